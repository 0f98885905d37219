/*
 * Keeps lifecycle state per instance for subclasses. created records that the permission check ran
 * for this instance. The permission lists and rationalePending start empty or false and are left
 * for subclasses to use.
 */
package org.garrilio.totalbackup.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.garrilio.totalbackup.core.CoreApplication;

/**
 * Base of the app's activities: starts the analytics tracker when allowed and, on the first resume
 * after each creation, lets the subclass check its permissions.
 */
public class BaseActivity extends Activity {

    /**
     * Taken from the application singleton when the activity object is constructed, before
     * onCreate runs.
     */
    protected CoreApplication app = CoreApplication.getInstance();

    protected Boolean created = false;

    protected List<String> permissions = new ArrayList<>();

    protected List<String> missingPermissions = new ArrayList<>();

    protected Boolean rationalePending = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference is read on every creation, so the tracker starts on each creation while
        // analytics are allowed.
        if (app.getPreferences().getAllowGoogleAnalytics()) {
            app.initTracker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // created is an instance field. A rotation or other recreation builds a new activity that
        // checks again, while resuming the same instance does not.
        if (!created) {
            created = true;
            checkPermissions();
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void checkPermissions() {
    }

    public void setRationalePending(final boolean rationalePending) {
        this.rationalePending = rationalePending;
    }
}
