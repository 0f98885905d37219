/*
 * Lazily creates one shared AdManager bound to the application context, so the activity passed in
 * is not kept referenced. While the instance is built and initialized, the view-change notifier is
 * replaced with null and the previous one is restored afterwards.
 */
package org.garrilio.totalbackup.ads;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdManager extends AdBase {

    private static AdManager instance;
    private Context context;

    private AdManager(final Context context) {
        super(context);
        this.context = context;
    }

    public static AdManager getInstance(final Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AdManager(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void init() {
    }
}
