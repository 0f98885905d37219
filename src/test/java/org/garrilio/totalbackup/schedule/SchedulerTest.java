/*
 * Robolectric tests that follow a backup schedule from the scheduler screen to the saved schedule
 * file, then to the shadow alarm, then to SchedulerReceiver_, and finally to the intent that
 * starts BackupService_. setUp reloads phone data for each test. It keeps the application's live
 * BackupSchedule, so tests change that object in place rather than saving it. It also clears
 * started services, so getNextStartedService only sees starts a test causes. Broadcasts and alarm
 * firings are followed by idling the main looper, so receivers have run before the assertions.
 */
package org.garrilio.totalbackup.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.stream.Collectors;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.activity.SchedulerActivity_;
import org.garrilio.totalbackup.broadcastreceiver.SchedulerReceiver_;
import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.core.StorageConfig;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.service.BackupService_;
import org.garrilio.totalbackup.service.persistence.ObjectReaderFactory;
import org.garrilio.totalbackup.service.scheduling.BackupScheduler_;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scheduler screen saves the schedule and arms the alarm; the alarm and the boot receiver
 * start the scheduled backup, which prunes old scheduled restore points.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), used as the furthest an armed
     * alarm may lie ahead.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;
    /**
     * The scheduler and receiver see changes made through these setters without any save step, as
     * the boot test's extras show.
     */
    private BackupSchedule schedule;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.restartWithPhoneData();
        schedule = CoreApplication.getInstance().getScheduler();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Without this, services started while the app restarted would make the assertNull in the
        // plugged-in test fail.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void leavingTheSchedulerScreenSavesTheScheduleAndArmsTheAlarm() {
        ActivityController<SchedulerActivity_> screen = Robolectric.buildActivity(SchedulerActivity_.class).setup();
        SchedulerActivity_ activity = screen.get();
        // performClick runs the box's click handling, unlike the plain setChecked calls below.
        activity.findViewById(R.id.enableScheduledBackupsCheckBox).performClick();
        ((Spinner) activity.findViewById(R.id.intervalSpinner)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.monthDaySpinner)).setSelection(14);
        ((CheckBox) activity.findViewById(R.id.contactJoinsCheckBox)).setChecked(false);
        activity.findViewById(R.id.limitNumberOfBackupsCheckBox).performClick();
        ((EditText) activity.findViewById(R.id.limitNumberOfBackupsEditText)).setText("99999");
        // Pending UI updates must run before the visibility checks: monthly shows the day-of-month
        // row and disables inexact repeating.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.monthDayRelativeLayout).isShown());
        assertFalse(activity.findViewById(R.id.allowInexactRepeatingCheckBox).isEnabled());
        // Pausing and stopping the screen is the only thing here that saves the schedule and arms
        // the alarm.
        screen.pause().stop();

        StorageConfig config = CoreApplication.getInstance().getStorageConfig();
        // Reading the file back from the bin directory proves the schedule reached disk, not just
        // memory.
        BackupSchedule saved = ObjectReaderFactory.getInstance(app).read(BackupSchedule.class, config.getBinDir(),
                config.getSchedulerFile());
        assertTrue(saved.getEnabled());
        assertEquals(RepeatInterval.MONTHLY, saved.getInterval());
        assertEquals(Integer.valueOf(15), saved.getDayOfMonth());
        assertEquals(Integer.valueOf(99999), saved.getLimitNumberOfBackups());
        assertEquals(Arrays.asList(BackupType.CALL_LOG, BackupType.CONTACT_GROUPS), saved.getBackupTypes());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(RepeatInterval.MONTHLY.getIntervalMilliseconds().longValue(), alarm.interval);
        assertEquals(SchedulerReceiver_.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The first trigger falls on the chosen day 15, and the repeat interval equals MONTHLY's
        // milliseconds.
        assertEquals(15, calendar(alarm.triggerAtTime).get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void bootReArmsTheAlarmWhoseBroadcastStartsTheScheduledBackup() {
        schedule.setEnabled(true);
        schedule.setBackupTypes(Arrays.asList(BackupType.CONTACT_JOINS));
        schedule.setLimitNumberOfBackups(4);
        // The boot broadcast must arm an alarm, or peekNextScheduledAlarm returns null and
        // fireAlarm below fails.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        // Firing sends the alarm's intent to SchedulerReceiver_, which starts BackupService_ with
        // extras that mirror the schedule: only joins, limit 4, scheduled.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Intent backup = shadowOf(app).getNextStartedService();
        assertEquals(BackupService_.class.getName(), backup.getComponent().getClassName());
        assertTrue(backup.getBooleanExtra("backupContactJoins", false));
        // A default of true means a false result proves the extra was set to false explicitly.
        assertFalse(backup.getBooleanExtra("backupCallLog", true));
        assertTrue(backup.getBooleanExtra("scheduled", false));
        assertEquals(4, backup.getIntExtra("limitNumberOfBackups", 0));
    }

    @Test
    public void onlyWhenPluggedInSkipsTheBackupWhileNotCharging() {
        schedule.setExecuteOnlyWhenPluggedIn(true);
        // No battery broadcast has been sent yet, so the receiver finds no plugged-in state and
        // starts nothing.
        new SchedulerReceiver_().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());

        // The broadcast is sticky, so it is still there when the receiver runs afterwards and sees
        // AC power.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        new SchedulerReceiver_().onReceive(app, new Intent());
        assertEquals(BackupService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aScheduledBackupDeletesTheOldestScheduledRestorePointsPastTheLimit() throws Exception {
        // Four runs share one folder, each with a limit of 2. After runs 1 (scheduled), 2 (manual)
        // and 3 (scheduled, zipped), only two scheduled points exist. Run 4 makes three scheduled
        // points, so the oldest, 1,000,000, is deleted. Manual point 2,000,000 is never counted.
        String dir = app.getFilesDir() + "/Backups";
        backup(dir, 1000000L, true, false);
        backup(dir, 2000000L, false, false);
        backup(dir, 3000000L, true, true);
        backup(dir, 4000000L, true, false);
        // The names are sorted, so the comparison does not depend on the order in which the file
        // system lists them.
        assertEquals(Arrays.asList(TestSupport.folder(2000000L), TestSupport.folder(3000000L) + ".zip", TestSupport.folder(4000000L)),
                Arrays.stream(new File(dir).list()).sorted().collect(Collectors.toList()));
    }

    @Test
    public void theAlarmFirstFiresAtTheNextMatchingDayAndTime() {
        schedule.setEnabled(true);
        // Date(0) fixes the time of day to the epoch's hour in the default zone, which the hour
        // check below compares against.
        schedule.setTime(new Date(0));
        schedule.setInterval(RepeatInterval.MONTHLY);
        // Day 31 lands on the last day of shorter months, so the trigger equals that month's
        // actual maximum and is at most 31 days away.
        schedule.setDayOfMonth(31);
        Calendar next = armed();
        assertEquals(next.getActualMaximum(Calendar.DAY_OF_MONTH), next.get(Calendar.DAY_OF_MONTH));
        assertTrue(next.getTimeInMillis() - System.currentTimeMillis() <= 31 * DAY);

        schedule.setInterval(RepeatInterval.WEEKLY);
        schedule.setDayOfWeek(WeekDay.WEDNESDAY);
        next = armed();
        assertEquals(Calendar.WEDNESDAY, next.get(Calendar.DAY_OF_WEEK));
        assertTrue(next.getTimeInMillis() - System.currentTimeMillis() <= 7 * DAY);
        assertEquals(calendar(0).get(Calendar.HOUR_OF_DAY), next.get(Calendar.HOUR_OF_DAY));

        // Scheduling a disabled schedule cancels the alarm, leaving no scheduled alarms.
        schedule.setEnabled(false);
        BackupScheduler_.getInstance(app).schedule(schedule);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Arms the current schedule, checks that the first trigger lies in the future, and returns it
     * as a calendar in the default zone.
     */
    private Calendar armed() {
        BackupScheduler_.getInstance(app).schedule(schedule);
        long trigger = alarms.peekNextScheduledAlarm().triggerAtTime;
        assertTrue(trigger > System.currentTimeMillis());
        return calendar(trigger);
    }

    /**
     * Runs BackupService_ synchronously for the call log only, with a limit of 2, so each call
     * finishes before the next one.
     */
    private void backup(String dir, long time, boolean scheduled, boolean zip) {
        Intent intent = new Intent(app, BackupService_.class).putExtra("storagePath", dir).putExtra("timestamp", time)
                .putExtra("backupCallLog", true).putExtra("archiveRestorePoints", zip)
                .putExtra("scheduled", scheduled).putExtra("limitNumberOfBackups", 2);
        TestSupport.handleIntent(BackupService_.class, intent);
    }

    /**
     * Uses the default zone, matching how the trigger day and hour are checked.
     */
    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
