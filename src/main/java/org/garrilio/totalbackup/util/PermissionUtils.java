/*
 * Runtime permission helpers that check a list of permissions against what the app holds and
 * request the missing ones. requestPermissions tags its request with requestCode, so a result
 * handler can recompute the same code from the same list to tell which request answered.
 */
package org.garrilio.totalbackup.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static List<String> getMissingPermissions(Context context, List<String> permissions) {
        List<String> missingPermissions = new ArrayList<>();

        for (String permission : permissions) {
            int selfPermission = ContextCompat.checkSelfPermission(context, permission);

            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions;
    }

    /**
     * Stops at the first permission not granted; an empty list counts as all granted.
     */
    public static Boolean hasAllPermissions(Context context, List<String> permissions) {
        for (String permission : permissions) {
            int selfPermission = ContextCompat.checkSelfPermission(context, permission);

            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as one permission is both missing and flagged by the system for a rationale;
     * granted permissions are skipped.
     */
    public static Boolean shouldShowRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            int selfPermission = ContextCompat.checkSelfPermission(activity, permission);

            if (
                    selfPermission != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            ) {
                return true;
            }
        }

        return false;
    }

    public static void requestPermissions(Activity activity, List<String> permissions) {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode(permissions));
    }

    /** The request code of a request for these permissions; Android takes no negative code. */
    public static int requestCode(List<String> permissions) {
        // The mask clears the sign bit, so a hash of -5 becomes 2147483643. List.hashCode depends
        // on order, so the same permissions in another order give another code.
        return permissions.hashCode() & 0x7FFFFFFF;
    }
}
