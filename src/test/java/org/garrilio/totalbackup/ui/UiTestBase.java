/*
 * Gives each screen test an application restarted before every test, plus helpers that start
 * screens, read text views, press buttons of the latest alert dialog and take started intents.
 * After a start or a click the main looper is idled, so posted work has run before anything is
 * checked.
 */
package org.garrilio.totalbackup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.core.CoreApplication;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Shared start of the screen tests: Robolectric has created Application_ as Android would. */
abstract class UiTestBase {

    CoreApplication app;

    @Before
    public void startApplication() throws Exception {
        app = TestSupport.restartApplication();
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    <T extends Activity> T open(Class<T> type) {
        return start(type, null).get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    Intent nextStarted() {
        // Each call removes the intent it returns, and gives null once none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
