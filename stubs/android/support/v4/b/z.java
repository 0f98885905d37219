package android.support.v4.b;

import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the support library's (support-v4) view compatibility helpers for API 11 and up,
 * under their short name: static helpers p forwards to; they call the View methods directly.
 */
class z {
  public static void a(View view, int i, Paint paint)
  {
    view.setLayerType(i, paint);
  }

  public static int a(View view)
  {
    return view.getLayerType();
  }

  public static void a(View view, boolean value)
  {
    view.setActivated(value);
  }
}
