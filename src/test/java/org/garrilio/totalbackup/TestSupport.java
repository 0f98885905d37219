package org.garrilio.totalbackup;

import android.Manifest;
import android.app.Application;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.provider.ContactsCallLogProvider;

/**
 * Shared test set-up: every test gets a fresh Application, so singletons of an earlier test are
 * dropped, and the contacts and call log provider stand-in is registered.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Nulls every static field of the app's classes that holds an instance of its own class, then
     * starts the application again: the host created it before this test could drop the singletons
     * of the test before.
     */
    public static void resetSingletons() throws Exception {
        Path root = classesRoot();
        List<Path> classFiles;
        try (Stream<Path> walk = Files.walk(root.resolve("org/garrilio/totalbackup"))) {
            classFiles = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path classFile : classFiles) {
            String name = root.relativize(classFile).toString().replace(File.separatorChar, '.');
            Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                    TestSupport.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && !field.getType().isPrimitive() && field.getType().isAssignableFrom(type) && !android.app.Application.class.isAssignableFrom(type)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        RuntimeEnvironment.getApplication().onCreate();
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

    private static Path classesRoot() throws URISyntaxException {
        String resource = "org/garrilio/totalbackup/core/CoreApplication.class";
        Path classFile = Path.of(TestSupport.class.getClassLoader().getResource(resource).toURI());
        return classFile.getRoot().resolve(classFile.subpath(0, classFile.getNameCount() - 5));
    }
}
