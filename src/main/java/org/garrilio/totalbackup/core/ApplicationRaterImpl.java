/*
 * Builds an ApplicationRater from a Context. It fills the writer from ObjectWriterFactory, and
 * fills the activity only when the context is an Activity.
 */
package org.garrilio.totalbackup.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class ApplicationRaterImpl extends ApplicationRater {

    private Context context;

    private ApplicationRaterImpl(Context context) {
        this.context = context;
        init();
    }

    /**
     * The only way to construct this class; the private constructor runs init straight away.
     */
    public static ApplicationRaterImpl create(Context context) {
        return new ApplicationRaterImpl(context);
    }

    private void init() {
        storageWriter = ObjectWriterFactory.getInstance(context);
        // With a non-Activity context, activity stays null and only a warning is logged, so the
        // parent's dialog and startActivity calls need an Activity context.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            Log.w("ApplicationRater_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }
}
