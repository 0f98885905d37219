package android.support.v4.b;

import android.graphics.Paint;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Every method does nothing here: the setters ignore their input, a(View) always gives 0 and
 * b(View) always gives true.
 */
class m implements y {
  WeakHashMap<View, Object> a = null;
  
  @Override
  public void a(View view, int i, Paint paint) {}
  
  @Override
  public int a(View view)
  {
    return 0;
  }
  
  @Override
  public boolean b(View view)
  {
    return true;
  }
  
  @Override
  public void a(View view, boolean value) {}
}
