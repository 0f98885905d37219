/*
 * Builds a PremiumNotifier from a Context. It fills the writer from ObjectWriterFactory, and fills
 * the activity only when the context is an Activity.
 */
package org.garrilio.totalbackup.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class PremiumNotifierImpl extends PremiumNotifier {

    private Context context;

    private PremiumNotifierImpl(Context context) {
        this.context = context;
        init();
    }

    /**
     * The only way to construct this class; the private constructor runs init immediately.
     */
    public static PremiumNotifierImpl create(Context context) {
        return new PremiumNotifierImpl(context);
    }

    private void init() {
        storageWriter = ObjectWriterFactory.getInstance(context);
        // With a non-Activity context, activity stays null and only a warning is logged, so the
        // dialog and purchase screen need an Activity context.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            Log.w("PremiumNotifier_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }
}
