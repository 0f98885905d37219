package android.support.v4.b;

import android.graphics.Paint;
import android.view.View;

/**
 * The view operations that m and p implement.
 */
interface y {
  void a(View view, int i, Paint paint);

  int a(View view);

  boolean b(View view);

  void a(View view, boolean value);
}
