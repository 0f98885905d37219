/*
 * Hands out one BackupRunner per process, created on the first call. The method is synchronized,
 * so two simultaneous first calls cannot create two writers.
 */
package org.garrilio.totalbackup.service.persistence;

import android.content.Context;

public final class ObjectWriterFactory {

    private static BackupRunner instance;

    private ObjectWriterFactory() {
    }

    public static synchronized BackupRunner getInstance(Context context) {
        if (instance == null) {
            instance = new BackupRunner();
        }
        return instance;
    }
}
