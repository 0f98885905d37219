package org.garrilio.totalbackup.ads;

import android.content.Context;

import org.a.a.a.c;

public final class AdManager extends AdBase {

    private static AdManager instance;
    private Context context;

    private AdManager(final Context context) {
        super(context);
        this.context = context;
    }

    public static AdManager getInstance(final Context context) {
        if (instance == null) {
            c previousNotifier = c.a((c) null);
            instance = new AdManager(context.getApplicationContext());
            instance.init();
            c.a(previousNotifier);
        }

        return instance;
    }

    private void init() {
    }
}
