/*
 * Concrete application class that puts the storage config, reader and writer into the protected
 * fields of CoreApplication before its startup runs.
 */
package org.garrilio.totalbackup.core;

import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class Application_ extends CoreApplication {

    private static CoreApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        // Must come before super.onCreate, which reads settings, schedule, statistics and license
        // through dataStore and storageConfig and would otherwise find those fields null.
        initServices();
        super.onCreate();
    }

    private void initServices() {
        storageConfig = StorageConfigSingleton.getInstance(this);
        dataStore = ObjectReaderFactory.getInstance(this);
        storageWriter = ObjectWriterFactory.getInstance(this);
    }
}
