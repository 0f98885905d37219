/*
 * Describes the three places backups can be written. Each has a root folder, a Backups folder
 * beneath it and a cached read/write flag, all kept as mutable state on shared enum constants.
 * updateToDeviceConfiguration fills these in from the device's storage layout, by Android version.
 * canReadWrite then re-probes a root folder on demand. Until the update has run, the public and
 * external locations have no root path and report false, so callers such as BackupSettings can
 * only end up on internal private memory.
 */
package org.garrilio.totalbackup.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public enum StorageLocation {
	INTERNAL_PRIVATE_MEMORY("", "", false),
	INTERNAL_PUBLIC_MEMORY("", "", false),
	EXTERNAL_MEMORY("", "", false);
	
	private String rootPath;
	private String storagePath;
	private Boolean canReadWrite;
	
	private StorageLocation(String rootPath, String storagePath, Boolean canReadWrite) {
		this.rootPath = rootPath;
		this.storagePath = storagePath;
		this.canReadWrite = canReadWrite;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void updateToDeviceConfiguration(Context context) {
		// The internal private memory folder is the application's own files directory

		INTERNAL_PRIVATE_MEMORY.rootPath = context.getFilesDir().getAbsolutePath();
		INTERNAL_PRIVATE_MEMORY.storagePath = INTERNAL_PRIVATE_MEMORY.rootPath + File.separator + "Backups";
		File privateRootPath = new File(INTERNAL_PRIVATE_MEMORY.rootPath);
		INTERNAL_PRIVATE_MEMORY.canReadWrite = privateRootPath.canRead() && privateRootPath.canWrite();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Below Android 4.4 a non-removable or emulated primary "external" storage is treated
			// as the internal public memory; a removable one is treated as the external memory.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && !Environment.isExternalStorageRemovable()) || 
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Environment.isExternalStorageEmulated())) {
				// Readiness of the primary storage here comes from its mounted state rather than
				// from probing the folder.
				INTERNAL_PUBLIC_MEMORY.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				INTERNAL_PUBLIC_MEMORY.storagePath = INTERNAL_PUBLIC_MEMORY.rootPath + File.separator + "Total Backup" + File.separator + "Backups";
				INTERNAL_PUBLIC_MEMORY.canReadWrite = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

				// Probe for a secondary SD card mounted as "extSdCard" beside the primary storage.
				Boolean externalSdFound = false;
				// For example, with a primary directory of /storage/emulated/0 the first try is
				// /storage/emulated/extSdCard and the second is /storage/extSdCard. A folder
				// counts only if it is both readable and writable; if neither is, EXTERNAL_MEMORY
				// keeps its earlier values.
				File externalSdCard = new File(Environment.getExternalStorageDirectory().getParent() + File.separator + "extSdCard");
				if (externalSdCard.canRead() && externalSdCard.canWrite()) externalSdFound = true;
				if (!externalSdFound) {
					// try one level higher
					externalSdCard = new File(new File(Environment.getExternalStorageDirectory()
							.getParent()).getParent() + File.separator + "extSdCard");
					if (externalSdCard.canRead() && externalSdCard.canWrite()) externalSdFound = true;
				}
				if (externalSdFound) {
					EXTERNAL_MEMORY.rootPath = externalSdCard.getAbsolutePath();
					EXTERNAL_MEMORY.storagePath = EXTERNAL_MEMORY.rootPath + File.separator + "Total Backup" + File.separator + "Backups";
					EXTERNAL_MEMORY.canReadWrite = true;
				}
			} else {
				// On this path INTERNAL_PUBLIC_MEMORY keeps its earlier values and no extSdCard
				// probe is made.
				EXTERNAL_MEMORY.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				EXTERNAL_MEMORY.storagePath = EXTERNAL_MEMORY.rootPath + File.separator + "Total Backup" + File.separator + "Backups";
				EXTERNAL_MEMORY.canReadWrite = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			}
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			// For Android version 4.4 we can define one emulated and another real physical removable
			// partition.
			INTERNAL_PUBLIC_MEMORY.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			INTERNAL_PUBLIC_MEMORY.storagePath = INTERNAL_PUBLIC_MEMORY.rootPath + File.separator + "Total Backup" + File.separator + "Backups";
			INTERNAL_PUBLIC_MEMORY.canReadWrite = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
					!Environment.isExternalStorageRemovable();

			// The second app-specific external directory is used only when exactly two are
			// reported and the second is not null. Its backups go straight into a Backups folder,
			// with no Total Backup level.
			if (context.getExternalFilesDirs(null).length == 2 && context.getExternalFilesDirs(null)[1] != null) {
				EXTERNAL_MEMORY.rootPath = context.getExternalFilesDirs(null)[1].getAbsolutePath();
				EXTERNAL_MEMORY.storagePath = context.getExternalFilesDirs(null)[1] + File.separator + "Backups";
				EXTERNAL_MEMORY.canReadWrite = true;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Either an emulated or a physical external partition is used,
			// depending on the state of the device.
			if (Environment.isExternalStorageEmulated()) {
				// From API 21 on, a call sets only one of the two public locations. The other
				// keeps what it held before, which is no path and a false flag if no earlier call
				// set it.
				INTERNAL_PUBLIC_MEMORY.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				INTERNAL_PUBLIC_MEMORY.storagePath = INTERNAL_PUBLIC_MEMORY.rootPath + File.separator + "Total Backup" + File.separator + "Backups";
				INTERNAL_PUBLIC_MEMORY.canReadWrite = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
						!Environment.isExternalStorageRemovable();
			} else {
				// A null first entry leaves EXTERNAL_MEMORY unchanged.
				if (context.getExternalFilesDirs(null)[0] != null) {
					EXTERNAL_MEMORY.rootPath = context.getExternalFilesDirs(null)[0].getAbsolutePath();
					EXTERNAL_MEMORY.storagePath = context.getExternalFilesDirs(null)[0] + File.separator + "Backups";
					EXTERNAL_MEMORY.canReadWrite = true;
				}
			}
		}
	}
	
	public String getRootPath() {
		return this.rootPath;
	}
	
	public String getStoragePath() {
		return this.storagePath;
	}
	
	/**
	 * Re-probes the root folder on every call and overwrites the cached flag with the result. A
	 * null context or an unset root path gives false without touching the disk.
	 */
	public Boolean canReadWrite(Context context) {
		if (context != null && rootPath != null && !rootPath.equals("")) {
			File dir = new File(rootPath);
			this.canReadWrite = dir.canRead() && dir.canWrite();
		} else {
			this.canReadWrite = false;
		}
		
		return this.canReadWrite;
	}
}
