/*
 * Runs up to three independent license actions per intent, each selected by a boolean extra.
 * Validation asks licenseChecker and, on a failed check, invalidates the app license and saves it
 * to the license file. A purchase request or a purchase query goes through samsungLicenser, only
 * when app.getStore() equals the one store constant checked. A subclass assigns all three
 * collaborators in onCreate.
 */
package org.garrilio.totalbackup.service;

import android.app.IntentService;
import android.content.Intent;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.core.store.AppStore;
import org.garrilio.totalbackup.service.license.LicenseBase;
import org.garrilio.totalbackup.service.license.PurchaseHandler;
import org.garrilio.totalbackup.service.persistence.BackupRunner;

/**
 * Validates the license of the application, or purchases and verifies it
 * through the Samsung store.
 *
 */
public class LicenseServiceBase
        extends IntentService {

    private final CoreApplication app = CoreApplication.getInstance();

    protected LicenseBase licenseChecker;

    protected BackupRunner licenseStatusSaver;

    protected PurchaseHandler samsungLicenser;

    public LicenseServiceBase() {
        super(LicenseServiceBase.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Boolean validateLicense = intent.getBooleanExtra("validateLicense", false);
        Boolean purchaseAndVerifyLicense = intent.getBooleanExtra("purchaseAndVerifyLicense", false);
        Boolean verifyLicense = intent.getBooleanExtra("verifyLicense", false);

        if (validateLicense) {
            // A valid result leaves the license untouched; only an invalid one changes the license
            // and rewrites the stored status.
            if (!licenseChecker.isValid()) {
                app.getLicense().invalidate();
                licenseStatusSaver.save(app.getLicense(),
                        app.getStorageConfig().getBinDir(),
                        app.getStorageConfig().getLicenseFile());
            }
        }

        // For any other store value, both purchase actions are skipped even when their flags are
        // set.
        if (purchaseAndVerifyLicense && app.getStore().equals(AppStore.SAMSUNG)) {
            samsungLicenser.requestPurchase();
        }

        if (verifyLicense && app.getStore().equals(AppStore.SAMSUNG)) {
            samsungLicenser.queryPurchases();
        }
    }

}
