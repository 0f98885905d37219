/*
 * Maps each weekday to a display string resource and to its java.util.Calendar day constant, so a
 * weekday chosen in the interface can be matched against Calendar values.
 */
package org.garrilio.totalbackup.schedule;

import java.util.Calendar;

import org.garrilio.totalbackup.R;

/**
 * The enumerated weekdays.
 */
public enum WeekDay {
	MONDAY(R.string.scheduler_activity_day_monday_content, Calendar.MONDAY),
	TUESDAY(R.string.scheduler_activity_day_tuesday_content, Calendar.TUESDAY),
	WEDNESDAY(R.string.scheduler_activity_day_wednesday_content, Calendar.WEDNESDAY),
	THURSDAY(R.string.scheduler_activity_day_thursday_content, Calendar.THURSDAY),
	FRIDAY(R.string.scheduler_activity_day_friday_content, Calendar.FRIDAY),
	SATURDAY(R.string.scheduler_activity_day_saturday_content, Calendar.SATURDAY),
	SUNDAY(R.string.scheduler_activity_day_sunday_content, Calendar.SUNDAY);
	
	private Integer nameCode;
	private Integer calendarCode;
	
	private WeekDay(Integer nameCode, Integer calendarCode) {
		this.nameCode = nameCode;
		this.calendarCode = calendarCode;
	}
	
	/**
	 * Scans the constants in declaration order for the one whose Calendar code equals the default
	 * locale's first day of week, for example SUNDAY for a locale whose week starts on Sunday. It
	 * returns null when none matches.
	 */
	public static WeekDay getFirstDayOfWeek() {
		Integer calendarFirstDay = Calendar.getInstance().getFirstDayOfWeek();
		
		for (WeekDay day : WeekDay.values()) {
			if (calendarFirstDay.equals(day.getCalendarCode())) return day;
		}
		
		return null;
	}

	public Integer getNameCode() {
		return nameCode;
	}

	public Integer getCalendarCode() {
		return calendarCode;
	}
}
