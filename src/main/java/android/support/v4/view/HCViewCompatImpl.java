/*
 * Overrides the layer and activation methods inherited from GBViewCompatImpl so that they call
 * ViewCompatHC. hasOverlappingRendering and the other methods stay as inherited.
 */
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

/**
 * Each override forwards its arguments to ViewCompatHC unchanged.
 */
class HCViewCompatImpl
  extends GBViewCompatImpl
{
  @Override
  public void setLayerType(View view, int layerType, Paint paint)
  {
    ViewCompatHC.setLayerType(view, layerType, paint);
  }
  
  @Override
  public int getLayerType(View view)
  {
    return ViewCompatHC.getLayerType(view);
  }
  
  @Override
  public void setActivated(View view, boolean activated)
  {
    ViewCompatHC.setActivated(view, activated);
  }
}
