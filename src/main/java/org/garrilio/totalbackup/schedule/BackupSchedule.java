/*
 * Holds one backup schedule as a mutable bean: whether it is on, how often it repeats, which
 * weekday or day of month and time of day it targets, which backup types it covers, and two
 * further flags. The constructor gives every field a default, and the getters and setters read and
 * replace those fields without any checks.
 */
package org.garrilio.totalbackup.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.garrilio.totalbackup.model.backup.BackupType;

/**
 * A class of properties storing the backup schedule configuration
 */
public class BackupSchedule {
	private Boolean enabled;
	private Integer limitNumberOfBackups;
	private RepeatInterval interval;
	private WeekDay dayOfWeek;
	private Integer dayOfMonth;
	private Date time;
	private List<BackupType> backupTypes;
	private Boolean allowInexactRepeating;
	private Boolean executeOnlyWhenPluggedIn;
	
	public BackupSchedule() {
		enabled = false;
		limitNumberOfBackups = 0;
		interval = RepeatInterval.WEEKLY;
		// Takes the first weekday of the default locale's calendar. If no WeekDay matches it, this
		// field starts as null.
		dayOfWeek = WeekDay.getFirstDayOfWeek();
		dayOfMonth = 1;

		// Builds today's date at 02:00:00.000 local time. For example, a schedule created at
		// 15:47:12 gets 02:00 of that same day, because only the hour is set and the smaller
		// fields are cleared.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 2);
		now.clear(Calendar.MINUTE);
		now.clear(Calendar.SECOND);
		now.clear(Calendar.MILLISECOND);
		time = now.getTime();
		
		List<BackupType> preselected = new ArrayList<BackupType>();
		preselected.add(BackupType.CALL_LOG);
		preselected.add(BackupType.CONTACT_GROUPS);
		preselected.add(BackupType.CONTACT_JOINS);
		backupTypes = preselected;
		allowInexactRepeating = false;
		executeOnlyWhenPluggedIn = false;
	}
	
	/**
	 * Wraps the stored time in a fresh Calendar on each call, so changing that Calendar leaves the
	 * stored Date as it was. Changes made to the Date returned by getTime do alter the stored
	 * Date.
	 */
	public Calendar getCalendarTime() {
		Calendar instance = Calendar.getInstance();
		instance.setTime(this.time);
		return instance;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getLimitNumberOfBackups() {
		return limitNumberOfBackups;
	}

	public void setLimitNumberOfBackups(Integer limitNumberOfBackups) {
		this.limitNumberOfBackups = limitNumberOfBackups;
	}

	public RepeatInterval getInterval() {
		return interval;
	}

	public void setInterval(RepeatInterval interval) {
		this.interval = interval;
	}

	public WeekDay getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(WeekDay dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public Integer getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(Integer dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public List<BackupType> getBackupTypes() {
		return backupTypes;
	}

	public void setBackupTypes(List<BackupType> backupTypes) {
		this.backupTypes = backupTypes;
	}

	public Boolean getAllowInexactRepeating() {
		return allowInexactRepeating;
	}

	public void setAllowInexactRepeating(Boolean allowInexactRepeating) {
		this.allowInexactRepeating = allowInexactRepeating;
	}

	public Boolean getExecuteOnlyWhenPluggedIn() {
		return executeOnlyWhenPluggedIn;
	}

	public void setExecuteOnlyWhenPluggedIn(Boolean executeOnlyWhenPluggedIn) {
		this.executeOnlyWhenPluggedIn = executeOnlyWhenPluggedIn;
	}
}
