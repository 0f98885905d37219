package org.garrilio.totalbackup;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.amazon.device.iap.PurchasingService;
import com.android.vending.billing.InAppBillingService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.garrilio.totalbackup.core.Application_;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.core.StorageConfigSingleton;
import org.garrilio.totalbackup.util.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.provider.ContactsCallLogProvider;

/**
 * Shared test set-up: every test starts the application as a new process would, and the tests
 * that touch the phone's data register the contacts and call log provider stand-in.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the application again as a new process would: the host created it before this test
     * could drop what the test before left, so the singletons of the app's classes are nulled, the
     * application's own fields get the values of a new instance, files/bin is emptied and the store
     * stand-ins own nothing.
     */
    public static CoreApplication restartApplication() throws Exception {
        Path root = classesRoot();
        List<Path> classFiles;
        // Lists every compiled class file under the app's package, nested classes included, as
        // found on the test class path.
        try (Stream<Path> walk = Files.walk(root.resolve("org/garrilio/totalbackup"))) {
            classFiles = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path classFile : classFiles) {
            // Turns a relative path such as org/garrilio/totalbackup/core/CoreApplication.class
            // into the binary name org.garrilio.totalbackup.core.CoreApplication by swapping
            // separators for dots and dropping ".class".
            String name = root.relativize(classFile).toString().replace(File.separatorChar, '.');
            // Passing false skips static initialisation, so loading a class to inspect it runs
            // none of its code.
            Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                    TestSupport.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Nulls only static, non-final, non-primitive fields whose declared type is the
                // class itself or one of its supertypes, the shape of a lazily held instance such
                // as BackupScheduler_.instance. Application classes are skipped because the
                // running application object is kept and reset below instead.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && !field.getType().isPrimitive() && field.getType().isAssignableFrom(type) && !android.app.Application.class.isAssignableFrom(type)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        Application_ newInstance = new Application_();
        // Copies every instance field from a fresh Application_ into the running application. The
        // walk goes up from Application_ and stops before android.app.Application, so the
        // framework's own fields stay as they are.
        for (Class<?> type = Application_.class; type != Application.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(app, field.get(newInstance));
                }
            }
        }
        // Removes the bin folder with everything under it, which is where saved objects such as
        // the statistics file are kept.
        FileUtils.deleteRecursive(new File(StorageConfigSingleton.getInstance(app).getBinDir()));
        InAppBillingService.reset();
        PurchasingService.setPurchased(null);
        com.samsung.android.sdk.iap.lib.a.a.setPurchased(null, null, null);
        // Runs last, so application start-up sees only the reset state.
        app.onCreate();
        return app;
    }

    /** A new start on a phone whose contacts and call log are served by the provider stand-in. */
    public static CoreApplication restartWithPhoneData() throws Exception {
        CoreApplication app = restartApplication();
        registerProviders();
        grantPermissions();
        return app;
    }

    /**
     * The user grants what the home screen requests, on a GSM phone; below API 26 targets a
     * permission group is granted whole, so the call log's write permission comes with its read.
     */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
    }

    public static void registerProviders() {
        Robolectric.setupContentProvider(ContactsCallLogProvider.class, ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY);
    }

    /** Runs a started intent service's work on the test's thread, as its worker thread would. */
    public static void handleIntent(Class<? extends IntentService> type, Intent intent) {
        // create followed by handleIntent runs onHandleIntent on the test thread, so its effects
        // are visible as soon as this returns.
        Robolectric.buildIntentService(type, intent).create().handleIntent();
    }

    /** The folder name of the restore point made at time. */
    public static String folder(long time) {
        return CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(new Date(time));
    }

    private static Path classesRoot() throws URISyntaxException {
        String resource = "org/garrilio/totalbackup/core/CoreApplication.class";
        Path classFile = Path.of(TestSupport.class.getClassLoader().getResource(resource).toURI());
        // The resource path has five segments, so dropping the last five names from the class
        // file's path leaves the class-path root. For example,
        // .../classes/org/garrilio/totalbackup/core/CoreApplication.class gives .../classes.
        // subpath returns a relative path, hence it is resolved against the root. This needs the
        // classes in a directory, not a jar.
        return classFile.getRoot().resolve(classFile.subpath(0, classFile.getNameCount() - 5));
    }
}
