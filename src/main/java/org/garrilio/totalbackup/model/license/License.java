/*
 * Holds the licence's transaction id, transaction date and code. Validity is not computed from
 * these fields here. It is asked of the LicenseManager, and only for the object the application
 * holds as its licence.
 */
package org.garrilio.totalbackup.model.license;

import java.util.Date;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.service.license.LicenseManager;

/**
 * The premium licence: the store transaction and the code that binds it to this phone. A fresh
 * licence has an empty code, which never matches.
 */
public class License {

	/**
	 * These start as empty strings, so the getters of a fresh licence give "" rather than null.
	 * transactionDate has no default and stays null until it is set.
	 */
	private String transactionId = "";
	private Date transactionDate;
	private String code = "";

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Valid only when the code matches the one LicenseBase computes for this phone and the
	 * application's licence, which this object is.
	 */
	public Boolean isValid() {
		CoreApplication app = CoreApplication.getInstance();
		// The identity test runs first, so any other License object, even a copy with equal
		// fields, is invalid without the LicenseManager being asked.
		return app.getLicense() == this && LicenseManager.getInstance(app).isValid();
	}

	public void invalidate() {
		code = "";
	}
}
