package org.garrilio.totalbackup.schedule;

import android.app.AlarmManager;

import org.garrilio.totalbackup.R;

/**
 * The enumerated time intervals.
 */
public enum RepeatInterval {
	/**
	 * Milliseconds, as multiples of the long AlarmManager.INTERVAL_DAY, so the product cannot
	 * overflow an int. For example, 30 days is 2,592,000,000, which is above 2,147,483,647.
	 * MONTHLY is always 30 days.
	 */
	DAILY(R.string.scheduler_activity_interval_daily_content, AlarmManager.INTERVAL_DAY),
	WEEKLY(R.string.scheduler_activity_interval_week_content, 7L * AlarmManager.INTERVAL_DAY),
	MONTHLY(R.string.scheduler_activity_interval_month_content, 30L * AlarmManager.INTERVAL_DAY);
	
	private Integer code;
	private Long intervalMilliseconds;
	
	private RepeatInterval(Integer code, Long intervalMilliseconds) {
		this.code = code;
		this.intervalMilliseconds = intervalMilliseconds;
	}

	public Integer getCode() {
		return code;
	}

	public Long getIntervalMilliseconds() {
		return intervalMilliseconds;
	}
}
