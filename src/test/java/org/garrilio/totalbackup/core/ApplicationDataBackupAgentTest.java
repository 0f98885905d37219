/*
 * Checks that the backup agent, once created under Robolectric, registers one file helper under
 * the key ApplicationDataBackupAgent. That helper must cover the settings, scheduler and
 * statistics JSON files in the bin directory, and the last of them must exist as a real file. The
 * dispatcher's and helper's fields are read through reflection by their declared names.
 */
package org.garrilio.totalbackup.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.core.backup.ApplicationDataBackupAgent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDataBackupAgentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.restartApplication();
    }

    @Test
    public void registersTheSettingsFilesUnderItsName() throws Exception {
        ApplicationDataBackupAgent agent = Robolectric.buildBackupAgent(ApplicationDataBackupAgent.class).get();
        agent.onCreate();

        // The helper map is taken from the dispatcher the agent exposes, so the check sees exactly
        // what onCreate registered.
        Map<String, BackupHelper> helpers = readField(agent.getDispatcher(), "mHelpers");
        BackupHelper helper = helpers.get("ApplicationDataBackupAgent");
        assertTrue(helper instanceof FileBackupHelper);
        String[] files = readField(helper, "mFiles");
        String bin = "bin" + File.separator;
        assertArrayEquals(new String[] {bin + "settings.json", bin + "scheduler.json", bin + "statistics.json"}, files);
        // The start has saved the statistics, so the helper's files resolve under the files directory
        assertTrue(new File(agent.getFilesDir(), files[2]).isFile());
    }

    @SuppressWarnings("unchecked")
    private static <T> T readField(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
