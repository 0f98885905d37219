/*
 * Turns a BackupSchedule into a single repeating alarm. schedule builds the broadcast
 * PendingIntent and cancels it when the schedule is disabled. Otherwise it arms the alarm at
 * getNextRun's time, repeating every interval's length in milliseconds. The context field must be
 * set before schedule runs.
 */
package org.garrilio.totalbackup.service.scheduling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.garrilio.totalbackup.broadcastreceiver.SchedulerReceiver_;
import org.garrilio.totalbackup.schedule.BackupSchedule;
import org.garrilio.totalbackup.schedule.RepeatInterval;

/**
 * Arms the alarm that broadcasts to SchedulerReceiver_ at the schedule's next run and then every
 * interval, or cancels it when the schedule is disabled.
 */
public class BackupScheduler {

	protected Context context;

	public void schedule(BackupSchedule schedule) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and the same explicit intent are used every time, so each call finds and
		// replaces the same alarm instead of adding another, and cancel removes that alarm.
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, SchedulerReceiver_.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		if (!schedule.getEnabled()) {
			alarmManager.cancel(operation);
			return;
		}

		long nextRun = getNextRun(schedule, Calendar.getInstance()).getTimeInMillis();
		long interval = schedule.getInterval().getIntervalMilliseconds();
		if (schedule.getAllowInexactRepeating()) {
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextRun, interval, operation);
		} else {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextRun, interval, operation);
		}
	}

	/**
	 * The first moment after now at the schedule's time of day that falls on its weekday (weekly)
	 * or on its day of month (monthly; the month's last day when the month is shorter).
	 */
	Calendar getNextRun(BackupSchedule schedule, Calendar now) {
		Calendar time = schedule.getCalendarTime();
		// Works on a clone, so the caller's now is left unchanged.
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		next.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);

		if (schedule.getInterval() == RepeatInterval.MONTHLY) {
			// A day beyond the month's length is clamped: a schedule for day 31 in a 30-day month
			// gives the 30th.
			next.set(Calendar.DAY_OF_MONTH, Math.min(schedule.getDayOfMonth(), next.getActualMaximum(Calendar.DAY_OF_MONTH)));
			if (!next.after(now)) {
				// Moving to the 1st before adding a month keeps add from clamping, and the new
				// month's own length then bounds the day. Example: day 31, missed on the 30th of a
				// 30-day month, lands on the 31st of a following 31-day month, or on the 28th of a
				// 28-day one.
				next.set(Calendar.DAY_OF_MONTH, 1);
				next.add(Calendar.MONTH, 1);
				next.set(Calendar.DAY_OF_MONTH, Math.min(schedule.getDayOfMonth(), next.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		} else {
			// Steps one day at a time from today at the scheduled time. A daily run at 08:00 with
			// now at 09:00 gives tomorrow at 08:00. A weekly run also skips days until the weekday
			// matches, so it is at most seven steps away.
			while (!next.after(now) || (schedule.getInterval() == RepeatInterval.WEEKLY
					&& next.get(Calendar.DAY_OF_WEEK) != schedule.getDayOfWeek().getCalendarCode())) {
				next.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return next;
	}
}
