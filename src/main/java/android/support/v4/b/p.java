package android.support.v4.b;

import android.graphics.Paint;
import android.view.View;

/**
 * Each override forwards its arguments to z unchanged.
 */
class p
  extends o
{
  @Override
  public void a(View view, int i, Paint paint)
  {
    z.a(view, i, paint);
  }
  
  @Override
  public int a(View view)
  {
    return z.a(view);
  }
  
  @Override
  public void a(View view, boolean value)
  {
    z.a(view, value);
  }
}
