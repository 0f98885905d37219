/*
 * Binds a license to this device by hashing the device's ANDROID_ID together with the purchase
 * transaction id. register stores the transaction id and date on the shared license object,
 * derives the code from them and saves the license through licenseService. isValid recomputes the
 * code and compares it with the stored one. A subclass must set context and licenseService before
 * either is called.
 */
package org.garrilio.totalbackup.service.license;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.service.persistence.BackupRunner;

public class LicenseBase {
	protected Context context;
	private CoreApplication coreState = CoreApplication.getInstance();
	protected BackupRunner licenseService;
	
	private String computeCode() {
		String res = null;
		
		// Calculate the SHA-512 digest of the device id and the transaction id
		String compute = ((Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) + coreState.getLicense().getTransactionId());
		MessageDigest messageDigest = null;
        try {
        	messageDigest = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
        	Log.e("LicenseControlService", "Algorithm not found!");
        	e.printStackTrace();
        	// Returning null here makes isValid reject any non-null stored code, since
        	// String.equals(null) is false.
        	return res;
        }
        		        
        if (messageDigest != null) {
        	messageDigest.update(compute.getBytes());
        	byte[] hash = messageDigest.digest();

        	// Create Hex String
	        StringBuilder hexString = new StringBuilder();
		    for (byte b : hash) {
	        	String h = Integer.toHexString(0xFF & b);
	          	// Integer.toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to
	          	// "0a"; every byte yields two characters, 128 in total.
	          	if (h.length() == 1) hexString.append('0');
	          	hexString.append(h);
	        }
		    
		    res = hexString.toString();
        } else {
        	Log.e("LicenseControlService", "MessageDigest is null!");
        }
        return res;
	}
	
	public Boolean isValid() {
		return coreState.getLicense().getCode().equals(computeCode());
	}
	
	public void register(String tid, Date date) {
		coreState.setLicenseValidationRequested(true);
		coreState.getLicense().setTransactionId(tid);
		coreState.getLicense().setTransactionDate(date);
		// Must run after setTransactionId, because computeCode reads the transaction id from this
		// same license object.
		coreState.getLicense().setCode(computeCode());
		licenseService.save(coreState.getLicense(), coreState.getStorageConfig().getBinDir(), coreState.getStorageConfig().getLicenseFile());
	}
}
