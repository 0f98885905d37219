/*
 * Each getInstance call builds a new CallLogSource on the application context, so the source never
 * holds on to an activity or service context.
 */
package org.garrilio.totalbackup.data.calllog;

import android.content.Context;

/**
 * Gives the call log services their reader and writer; they keep it, being single instances
 * themselves.
 */
public final class CallLogSourceFactory {

  private CallLogSourceFactory() {
  }

  public static CallLogSource getInstance(Context context) {
    return new CallLogSource(context.getApplicationContext());
  }

}
