/*
 * Hands out one ObjectReader per process, created on the first call. The method is synchronized,
 * so two simultaneous first calls cannot create two readers.
 */
package org.garrilio.totalbackup.service.persistence;

import android.content.Context;

public final class ObjectReaderFactory {

    private static ObjectReader instance;

    private ObjectReaderFactory() {
    }

    public static synchronized ObjectReader getInstance(Context context) {
        if (instance == null) {
            instance = new ObjectReader();
        }
        return instance;
    }
}
