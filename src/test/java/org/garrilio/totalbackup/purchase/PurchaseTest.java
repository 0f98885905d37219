/*
 * Drives the buy premium screen against the Google billing service, the Amazon purchasing service
 * and the Samsung store, each told by the test whether a purchase exists. A click on the buy
 * button starts the store flow. A purchase ends with the app's code registering a licence whose
 * code is the SHA-512 hex of ANDROID_ID joined with the transaction id; the licence is saved to
 * the bin directory and HomeActivity_ is started with licenseValidated. A failure shows a toast
 * with the store's reason, and LicenseService_ can revalidate the saved licence against the
 * current ANDROID_ID.
 */
package org.garrilio.totalbackup.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Receipt;
import com.android.vending.billing.InAppBillingService;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.activity.BuyPremiumActivity_;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.garrilio.totalbackup.activity.SettingsActivity_;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.core.store.AppStore;
import org.garrilio.totalbackup.model.license.License;
import org.garrilio.totalbackup.service.LicenseService_;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;
import org.garrilio.totalbackup.util.HashUtils;

/**
 * The buy premium screen on the billing and store stand-ins: they answer "not purchased" unless the
 * test itself makes them answer "purchased"; the licence is then registered by the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Device id written into Settings.Secure, so assertLicensed can recompute the expected licence
     * code from it.
     */
    private static final String ANDROID_ID = "5f2b9c41d7e0a386";

    private CoreApplication app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.restartApplication();
        // Async tasks run inline on the calling thread, so the purchase work finishes within the
        // click and the following looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    private void useStore(AppStore store) {
        // Sets the application's store field by reflection so the buy flow takes that store's
        // path; tests that skip this call take the Google path.
        ReflectionHelpers.setField(app, "store", store);
    }

    /** The Play Store is there: binding the billing service gives the stand-in. */
    private void installPlayStore() {
        // Makes bindService for the billing action in com.android.vending succeed by binding to an
        // InAppBillingService instance; without this call binding fails and the purchase reports a
        // disconnected service.
        Intent bind = new Intent(InAppBillingService.BIND_ACTION).setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService(app));
    }

    /**
     * Sets up the activity, runs what setup posted, clicks the buy or verify button and idles
     * again. This way the toast, started activity or intent sender request is in place before the
     * assertions.
     */
    private BuyPremiumActivity_ openAndBuy() {
        BuyPremiumActivity_ activity = Robolectric.buildActivity(BuyPremiumActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buyVerifyLicenseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Checks the licence in memory and as saved: for transaction GPA.9 the code must equal
     * sha512Hex(ANDROID_ID + GPA.9), and the file read back from the bin directory must hold the
     * same code.
     */
    private void assertLicensed(String transactionId) {
        License license = app.getLicense();
        assertTrue(license.isValid());
        assertEquals(HashUtils.sha512Hex(ANDROID_ID + transactionId), license.getCode());
        License saved = ObjectReaderFactory.getInstance(app).read(License.class,
                app.getStorageConfig().getBinDir(), app.getStorageConfig().getLicenseFile());
        assertEquals(license.getCode(), saved.getCode());
    }

    private void assertHomeStartedValidated() {
        // Consumes the next started activity, so any activity started earlier and left unread
        // would make this check fail.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("licenseValidated", false));
    }

    @Test
    public void googleBuyButtonOpensThePlayStoreBuyScreenAndACancelledPurchaseIsTold() {
        installPlayStore();
        BuyPremiumActivity_ activity = openAndBuy();

        // Nothing owned: the task launched the Play Store's buy screen for the app's product.
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        // Request code 1 is the one the result is delivered with below.
        assertEquals(1, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // The user leaves the buy screen without paying.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);

        // The store's reason, here purchaseCanceled, is the format argument of the failure
        // message.
        assertEquals(app.getString(R.string.buy_premium_activity_purchase_failed_message, "purchaseCanceled"),
                ShadowToast.getTextOfLatestToast());
        assertFalse(app.getLicense().isValid());
    }

    @Test
    public void googleWithoutPlayStoreTellsTheServiceIsDisconnected() {
        // Without installPlayStore, binding fails and the toast names the disconnected billing
        // service.
        openAndBuy();

        assertEquals(app.getString(R.string.buy_premium_activity_purchase_failed_message,
                "disconnectedIInAppBillingService"), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getLicense().isValid());
    }

    @Test
    public void googleOwnedPurchaseRegistersLicenceAndUnlocksPremiumControls() {
        // The app's SKU is marked as owned before the screen opens, so the click registers the
        // licence at once instead of opening the buy screen.
        InAppBillingService.setPurchased(app.getString(R.string.google_iap_sku), "GPA.1234-5678", 1700000000000L);
        installPlayStore();
        openAndBuy();

        assertLicensed("GPA.1234-5678");
        // The transaction date comes from the purchase time in milliseconds given above.
        assertEquals(new Date(1700000000000L), app.getLicense().getTransactionDate());
        assertHomeStartedValidated();

        // The premium settings are unlocked: the compression level of archived restore points.
        app.getPreferences().setArchiveRestorePoints(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.findViewById(R.id.compressionLevelSpinner).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.premiumFeaturesMessage1TextView).getVisibility());
    }

    @Test
    public void googleBuyScreenResultWithThePurchaseRegistersLicence() {
        installPlayStore();
        BuyPremiumActivity_ activity = openAndBuy();

        // The Play Store's buy screen answers with the purchase of the app's product.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                InAppBillingService.purchaseData(activity.getProductId(), "GPA.9", 1700000000000L));
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, data);

        assertLicensed("GPA.9");
    }

    @Test
    public void amazonPurchaseFailureIsToldAndAReceiptOfThePremiumSkuRegistersLicence() {
        useStore(AppStore.AMAZON);
        BuyPremiumActivity_ activity = openAndBuy();

        // Nothing owned: the app asks to buy, the store answers FAILED.
        assertEquals(app.getString(R.string.buy_premium_activity_purchase_failed_message, "FAILED"),
                ShadowToast.getTextOfLatestToast());
        assertFalse(app.getLicense().isValid());

        // A receipt for the premium SKU exists only from here on, so the second click finds it and
        // uses the receipt id as the transaction id.
        PurchasingService.setPurchased(new Receipt("amzn-receipt-1", PremiumFeature.PREMIUM_FEATURES.getSku(app),
                new Date(1700000000000L)));
        activity.findViewById(R.id.buyVerifyLicenseButton).performClick();

        assertLicensed("amzn-receipt-1");
        assertHomeStartedValidated();
    }

    @Test
    public void samsungBuyButtonRunsLicenseServiceWhichRegistersThePurchase() {
        useStore(AppStore.SAMSUNG);
        com.samsung.android.sdk.iap.lib.a.a.setPurchased(app.getString(R.string.samsung_iap_item_id),
                "TPMTID20240102", "2024.01.02 03:04:05");
        ShadowApplication shadowApp = shadowOf(app);
        // Drops services started during restart, so the next started service is the one the click
        // triggers.
        shadowApp.clearStartedServices();
        openAndBuy();

        Intent serviceIntent = shadowApp.getNextStartedService();
        assertEquals(LicenseService_.class.getName(), serviceIntent.getComponent().getClassName());
        // The started service is run by hand here, and only after that is the licence expected.
        TestSupport.handleIntent(LicenseService_.class, serviceIntent);

        assertLicensed("TPMTID20240102");
        assertHomeStartedValidated();
    }

    @Test
    public void validateLicenseKeepsAMatchingLicenceAndInvalidatesAndSavesAMismatchingOne() {
        InAppBillingService.setPurchased(app.getString(R.string.google_iap_sku), "GPA.77", 1700000000000L);
        installPlayStore();
        openAndBuy();
        // An intent with only validateLicense set makes the service check the saved licence
        // against the current ANDROID_ID.
        Intent validate = new Intent(app, LicenseService_.class).putExtra("validateLicense", true);

        TestSupport.handleIntent(LicenseService_.class, validate);
        assertLicensed("GPA.77");

        // Another phone: the stored code no longer matches.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        // With a different ANDROID_ID the recomputed code no longer matches, so the service clears
        // the code both in memory and in the saved file.
        TestSupport.handleIntent(LicenseService_.class, validate);

        assertEquals("", app.getLicense().getCode());
        assertEquals("", ObjectReaderFactory.getInstance(app).read(License.class,
                app.getStorageConfig().getBinDir(), app.getStorageConfig().getLicenseFile()).getCode());
        assertFalse(app.getLicense().isValid());
    }
}
