package android.support.v4.b;

import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the support library's (support-v4) view compatibility interface, under its short
 * name: the view operations that m and p implement.
 */
interface y {
  void a(View view, int i, Paint paint);

  int a(View view);

  boolean b(View view);

  void a(View view, boolean value);
}
