package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the support library's (support-v4) view compatibility helpers for API 11 and up:
 * static helpers HCViewCompatImpl forwards to; they call the View methods directly.
 */
class ViewCompatHC {
  public static void setLayerType(View view, int layerType, Paint paint)
  {
    view.setLayerType(layerType, paint);
  }

  public static int getLayerType(View view)
  {
    return view.getLayerType();
  }

  public static void setActivated(View view, boolean activated)
  {
    view.setActivated(activated);
  }
}
