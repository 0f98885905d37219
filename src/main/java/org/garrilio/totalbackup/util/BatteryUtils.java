/*
 * Tells whether the device is plugged into AC, USB or wireless power.
 */
package org.garrilio.totalbackup.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtils {
    public static Boolean isCharging(Context context) {
        // A null receiver just returns the sticky battery intent without registering anything;
        // with no intent or no plug extra, plugType stays -1 and the answer is false.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        Integer plugType = -1;
        if (intent != null) {
            plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        }

        return plugType == BatteryManager.BATTERY_PLUGGED_AC || plugType == BatteryManager.BATTERY_PLUGGED_USB
                || plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }
}
