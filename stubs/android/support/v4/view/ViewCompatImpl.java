/*
 * Four of the real interface's many methods.
 */
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the support library's (support-v4) view compatibility interface: the view
 * operations that BaseViewCompatImpl and HCViewCompatImpl implement.
 */
interface ViewCompatImpl {
  void setLayerType(View view, int layerType, Paint paint);

  int getLayerType(View view);

  boolean hasOverlappingRendering(View view);

  void setActivated(View view, boolean activated);
}
