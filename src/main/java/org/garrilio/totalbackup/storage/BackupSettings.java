/*
 * Holds the mutable backup configuration: where backups go, which backup types are kept as
 * defaults, and how restore points are ordered, archived, compressed and encrypted. It also holds
 * a stored password hash and several on/off flags. The constructor gives every field a default and
 * picks the destination by probing StorageLocation values at that moment. The getters and setters
 * read and replace fields without any checks.
 */
package org.garrilio.totalbackup.storage;

import java.util.ArrayList;
import java.util.List;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.storage.compression.CompressionLevel;
import org.garrilio.totalbackup.model.storage.encryption.EncryptionAlgorithm;

/**
 * A class of properties storing the backup configuration
 */
public class BackupSettings {
	private StorageLocation backupDestination;
	private Boolean saveDefaultBackupTypes;
	private List<BackupType> defaultBackupTypes;
	private Boolean ascendingRestorePoints;
	private Boolean archiveRestorePoints;
	private CompressionLevel compressionLevel;
	private Boolean encryptRestorePoint;
	private EncryptionAlgorithm algorithm;
	private String passwordHash;
	private Boolean allowGoogleAnalytics;
	private Boolean showApplicationRater;
	private Boolean showPremiumNotifier;
	private Boolean showPermissionRationale;
	
	/**
	 * The destination is the first of external, then internal public storage whose canReadWrite
	 * reports true. Internal private memory is the fallback and is taken without a check.
	 * canReadWrite reports false for a location until StorageLocation.updateToDeviceConfiguration
	 * has given it a root path, and also when CoreApplication.getInstance() yields null. So
	 * constructing this before any such update always ends on internal private memory.
	 */
	public BackupSettings() {
		if (StorageLocation.EXTERNAL_MEMORY.canReadWrite(CoreApplication.getInstance()))
			backupDestination = StorageLocation.EXTERNAL_MEMORY;
		else if (StorageLocation.INTERNAL_PUBLIC_MEMORY.canReadWrite(CoreApplication.getInstance()))
			backupDestination = StorageLocation.INTERNAL_PUBLIC_MEMORY;
		else
			backupDestination = StorageLocation.INTERNAL_PRIVATE_MEMORY;
		saveDefaultBackupTypes = false;
		// Starts with no default types, unlike BackupSchedule, which preselects three. The list is
		// handed out and replaced by reference.
		defaultBackupTypes = new ArrayList<BackupType>();
		ascendingRestorePoints = false;
		archiveRestorePoints = true;
		// Restore points default to being archived at CompressionLevel.LEVEL_6 and not encrypted.
		// The algorithm is still preset to AES128 even though encryption starts off.
		compressionLevel = CompressionLevel.LEVEL_6;
		encryptRestorePoint = false;
		algorithm = EncryptionAlgorithm.AES128;
		passwordHash = "";
		allowGoogleAnalytics = true;
		showApplicationRater = true;
		showPremiumNotifier = true;
		showPermissionRationale = true;
	}

	public StorageLocation getBackupDestination() {
		return backupDestination;
	}

	public void setBackupDestination(StorageLocation backupDestination) {
		this.backupDestination = backupDestination;
	}

	public Boolean getSaveDefaultBackupTypes() {
		return saveDefaultBackupTypes;
	}

	public void setSaveDefaultBackupTypes(Boolean saveDefaultBackupTypes) {
		this.saveDefaultBackupTypes = saveDefaultBackupTypes;
	}

	public List<BackupType> getDefaultBackupTypes() {
		return defaultBackupTypes;
	}

	/**
	 * Stores the given list object itself, so later changes the caller makes to it show up here,
	 * and null is stored as is.
	 */
	public void setDefaultBackupTypes(List<BackupType> defaultBackupTypes) {
		this.defaultBackupTypes = defaultBackupTypes;
	}

	public Boolean getAscendingRestorePoints() {
		return ascendingRestorePoints;
	}

	public void setAscendingRestorePoints(Boolean ascendingRestorePoints) {
		this.ascendingRestorePoints = ascendingRestorePoints;
	}

	public Boolean getArchiveRestorePoints() {
		return archiveRestorePoints;
	}

	public void setArchiveRestorePoints(Boolean archiveRestorePoints) {
		this.archiveRestorePoints = archiveRestorePoints;
	}

	public CompressionLevel getCompressionLevel() {
		return compressionLevel;
	}

	public void setCompressionLevel(CompressionLevel compressionLevel) {
		this.compressionLevel = compressionLevel;
	}

	public Boolean getEncryptRestorePoint() {
		return encryptRestorePoint;
	}

	public void setEncryptRestorePoint(Boolean encryptRestorePoint) {
		this.encryptRestorePoint = encryptRestorePoint;
	}

	public EncryptionAlgorithm getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(EncryptionAlgorithm algorithm) {
		this.algorithm = algorithm;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public Boolean getAllowGoogleAnalytics() {
		return allowGoogleAnalytics;
	}

	public void setAllowGoogleAnalytics(Boolean allowGoogleAnalytics) {
		this.allowGoogleAnalytics = allowGoogleAnalytics;
	}

	public Boolean getShowApplicationRater() {
		return showApplicationRater;
	}

	public void setShowApplicationRater(Boolean showApplicationRater) {
		this.showApplicationRater = showApplicationRater;
	}

	public Boolean getShowPremiumNotifier() {
		return showPremiumNotifier;
	}

	public void setShowPremiumNotifier(Boolean showPremiumNotifier) {
		this.showPremiumNotifier = showPremiumNotifier;
	}

	public Boolean getShowPermissionRationale() {
		return showPermissionRationale;
	}

	public void setShowPermissionRationale(Boolean showPermissionRationale) {
		this.showPermissionRationale = showPermissionRationale;
	}
}
