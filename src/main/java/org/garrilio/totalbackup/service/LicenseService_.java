/*
 * Concrete license service that assigns the checker, the status writer and the purchase handler
 * from their getInstance(this) factories before super.onCreate().
 */
package org.garrilio.totalbackup.service;

import org.garrilio.totalbackup.service.license.LicenseManager;
import org.garrilio.totalbackup.service.license.PurchaseManager;
import org.garrilio.totalbackup.service.persistence.ObjectWriterFactory;

public final class LicenseService_
        extends LicenseServiceBase {

    @Override
    public void onCreate() {
        initDependencies();
        super.onCreate();
    }

    private void initDependencies() {
        licenseChecker = LicenseManager.getInstance(this);
        licenseStatusSaver = ObjectWriterFactory.getInstance(this);
        samsungLicenser = PurchaseManager.getInstance(this);
    }

}
