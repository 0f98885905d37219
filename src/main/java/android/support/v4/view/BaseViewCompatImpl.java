/*
 * Implements ViewCompatImpl with fixed answers that never read or change the view passed in. A
 * caller can therefore use the same interface on any view without calling a layer or activation
 * API.
 */
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Every method does nothing here: the setters ignore their input, getLayerType always gives
 * LAYER_TYPE_NONE and hasOverlappingRendering always gives true.
 */
class BaseViewCompatImpl implements ViewCompatImpl {
  WeakHashMap<View, Object> viewPropertyAnimatorMap = null;
  
  @Override
  public void setLayerType(View view, int layerType, Paint paint) {}
  
  @Override
  public int getLayerType(View view)
  {
    return View.LAYER_TYPE_NONE;
  }
  
  @Override
  public boolean hasOverlappingRendering(View view)
  {
    return true;
  }
  
  @Override
  public void setActivated(View view, boolean activated) {}
}
