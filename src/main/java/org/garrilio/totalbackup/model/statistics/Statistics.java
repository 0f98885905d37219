/*
 * Plain counters and dates of application use. Callers read a value, change it and write it back
 * through the setters. The object is saved and read back whole, so the defaults below are what a
 * first run starts from.
 */
package org.garrilio.totalbackup.model.statistics;

import java.util.Date;

/**
 * Usage counters of the application. On a fresh object the first run, last rater and last premium
 * notifier dates are equal, which marks that neither prompt has been shown yet.
 */
public class Statistics {

	/**
	 * The counters start at 0 rather than null, so a caller can add to them on a fresh object
	 * without a null check.
	 */
	private Integer numberOfApplicationRuns = 0;
	private Integer numberOfApplicationRunsSinceLastApplicationRater = 0;
	private Integer numberOfApplicationRunsSinceLastPremiumNotifier = 0;
	private Date firstApplicationRunDate;
	private Date lastApplicationRaterDate;
	private Date lastPremiumNotifierDate;
	private Integer numberOfBackupsCreated = 0;
	private Integer numberOfBackupsRestored = 0;

	/**
	 * The three dates come from one clock reading. The later two are new Date objects with the
	 * same time, not the same object, so changing one date object never moves the others.
	 */
	public Statistics() {
		firstApplicationRunDate = new Date();
		lastApplicationRaterDate = new Date(firstApplicationRunDate.getTime());
		lastPremiumNotifierDate = new Date(firstApplicationRunDate.getTime());
	}

	public Integer getNumberOfApplicationRuns() {
		return numberOfApplicationRuns;
	}

	public void setNumberOfApplicationRuns(Integer numberOfApplicationRuns) {
		this.numberOfApplicationRuns = numberOfApplicationRuns;
	}

	public Integer getNumberOfApplicationRunsSinceLastApplicationRater() {
		return numberOfApplicationRunsSinceLastApplicationRater;
	}

	public void setNumberOfApplicationRunsSinceLastApplicationRater(Integer numberOfApplicationRunsSinceLastApplicationRater) {
		this.numberOfApplicationRunsSinceLastApplicationRater = numberOfApplicationRunsSinceLastApplicationRater;
	}

	public Integer getNumberOfApplicationRunsSinceLastPremiumNotifier() {
		return numberOfApplicationRunsSinceLastPremiumNotifier;
	}

	public void setNumberOfApplicationRunsSinceLastPremiumNotifier(Integer numberOfApplicationRunsSinceLastPremiumNotifier) {
		this.numberOfApplicationRunsSinceLastPremiumNotifier = numberOfApplicationRunsSinceLastPremiumNotifier;
	}

	/**
	 * No setter exists for this date. It changes only when the object is constructed or filled in
	 * when it is read back.
	 */
	public Date getFirstApplicationRunDate() {
		return firstApplicationRunDate;
	}

	public Date getLastApplicationRaterDate() {
		return lastApplicationRaterDate;
	}

	public void setLastApplicationRaterDate(Date lastApplicationRaterDate) {
		this.lastApplicationRaterDate = lastApplicationRaterDate;
	}

	public Date getLastPremiumNotifierDate() {
		return lastPremiumNotifierDate;
	}

	public void setLastPremiumNotifierDate(Date lastPremiumNotifierDate) {
		this.lastPremiumNotifierDate = lastPremiumNotifierDate;
	}

	public Integer getNumberOfBackupsCreated() {
		return numberOfBackupsCreated;
	}

	public void setNumberOfBackupsCreated(Integer numberOfBackupsCreated) {
		this.numberOfBackupsCreated = numberOfBackupsCreated;
	}

	public Integer getNumberOfBackupsRestored() {
		return numberOfBackupsRestored;
	}

	public void setNumberOfBackupsRestored(Integer numberOfBackupsRestored) {
		this.numberOfBackupsRestored = numberOfBackupsRestored;
	}
}
