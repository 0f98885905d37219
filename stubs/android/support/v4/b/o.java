package android.support.v4.b;

import android.view.View;

/**
 * Stand-in for the support library's (support-v4) base view compatibility implementation, under
 * its short name: the base of p; b(View) always gives true, as in m; p supplies the other members.
 */
abstract class o implements y {
  @Override
  public boolean b(View view)
  {
    return true;
  }
}
