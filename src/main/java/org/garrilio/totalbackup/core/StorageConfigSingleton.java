/*
 * Keeps one process-wide StorageConfig built from the application context.
 */
package org.garrilio.totalbackup.core;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StorageConfigSingleton extends StorageConfig {

    private static StorageConfigSingleton instance;

    private Context context;

    private StorageConfigSingleton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the instance lazily on the first call. Later calls ignore their context and return
     * the same instance; the first context must be non-null.
     */
    public static StorageConfigSingleton getInstance(Context context) {
        if (instance == null) {
            // Sets the AndroidAnnotations view-change notifier to null during construction and
            // init, then restores the previous one.
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            // Passes the application context rather than the caller's, so an Activity given here
            // is not kept.
            instance = new StorageConfigSingleton(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(old);
        }
        return instance;
    }

    private void init() {

    }
}
