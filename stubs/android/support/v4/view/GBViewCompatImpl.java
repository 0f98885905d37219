package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the support library's (support-v4) view compatibility implementation that
 * HCViewCompatImpl extends: hasOverlappingRendering always gives true, as in BaseViewCompatImpl;
 * HCViewCompatImpl supplies the other members.
 */
abstract class GBViewCompatImpl implements ViewCompatImpl {
  @Override
  public boolean hasOverlappingRendering(View view)
  {
    return true;
  }
}
