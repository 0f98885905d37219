/*
 * Lists, describes and stores restore points kept under a root folder. Each point is named with
 * the timestamp format of its date and is either a plain folder or an archive ending in the
 * configured zip extension. listRestorePointDates turns entry names back into dates, and the other
 * methods format those dates again to find a point's folder, metadata file or archive, so the
 * timestamp format must round-trip. Metadata is written through objectWriter and read through
 * objectReader; a zipped point is first extracted into the temp dir. A subclass must set the
 * protected services before use.
 */
package org.garrilio.totalbackup.service.restorepoint;

import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.core.listener.RestorePointListListener;
import org.garrilio.totalbackup.model.backup.BackupType;
import org.garrilio.totalbackup.model.backup.RestorePoint;
import org.garrilio.totalbackup.model.storage.encryption.EncryptionAlgorithm;
import org.garrilio.totalbackup.service.archive.ZipArchive;
import org.garrilio.totalbackup.service.crypto.AesRestorePointCipher;
import org.garrilio.totalbackup.service.persistence.BackupRunner;
import org.garrilio.totalbackup.service.persistence.ObjectReader;
import org.garrilio.totalbackup.util.FileUtils;

public class RestorePointBase {
	// Services
	protected ObjectReader objectReader;
	protected BackupRunner objectWriter;
	protected ZipArchive zipArchive;
	protected AesRestorePointCipher restorePointCipher;
	private CoreApplication app = CoreApplication.getInstance();
	
	/**
	 * A missing or unreadable root makes File.list return null, giving an empty list. Names that
	 * don't parse are logged and skipped, so stray entries don't stop the listing.
	 */
	public List<Date> listRestorePointDates(String rootFolderString) {
		List<Date> res = new ArrayList<Date>();
		File rootFolder = new File(rootFolderString);
		String[] children = rootFolder.list();
		if(children != null) {
			for (String entryName : children) {
				// Both folders and files are accepted because a point may be an unpacked folder or
				// a zip archive.
				if (new File(rootFolder + File.separator + entryName).isDirectory() || new File(rootFolder + File.separator + entryName).isFile()) {
					try {
						// DateFormat.parse(String) need not consume the whole text, so an archive
						// name with its extension after the timestamp parses to the same date as
						// the folder name.
						res.add(app.getStorageConfig().getTimestampFormat().parse(entryName));
					} catch (ParseException e) {
						Log.e("RestorePointService", "ParseException when reading restore points!");
						e.printStackTrace();
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * mapBackupTypes and mapRestorePoints use the same display format for their keys, so these
	 * strings can be used to look up entries in those maps.
	 */
	public List<String> formatDates(List<Date> rawDates) {
		List<String> formattedDates = new ArrayList<String>();
		for (Date date : rawDates) {
			formattedDates.add(app.getStorageConfig().getDateTimeFormat().format(date));
		}
		return formattedDates;
	}
	
	/**
	 * Only subfolders whose name equals a BackupType code count; files and unknown names are
	 * ignored. A zipped point has no such folder, so it yields an empty list.
	 */
	private List<BackupType> listBackupTypes(String rootFolderString, Date date) {
		List<BackupType> res = new ArrayList<BackupType>();
		File restorePointFolder = new File(rootFolderString + File.separator + app.getStorageConfig().getTimestampFormat().format(date));
		if (restorePointFolder.exists() && restorePointFolder.isDirectory()) {
			String[] children = restorePointFolder.list();
			if (children != null) {
				for (String entryName : children) {
					for (final BackupType backupType : BackupType.values()) {
						if (new File(restorePointFolder + File.separator + entryName).isDirectory() && entryName.equals(backupType.getCode())) {
							res.add(backupType);
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * If two dates format to the same display string, they share one key and the later date in
	 * pointDates replaces the earlier one.
	 */
	public Map<String, List<BackupType>> mapBackupTypes(String rootFolder, List<Date> pointDates) {
		Map<String, List<BackupType>> res = new HashMap<String, List<BackupType>>();
		for(Date date : pointDates) {
			res.put(app.getStorageConfig().getDateTimeFormat().format(date), this.listBackupTypes(rootFolder, date));
		}
		return res;
	}

	public Map<String, RestorePoint> mapRestorePoints(String rootFolderString, List<Date> pointDates) {
		Map<String, RestorePoint> res = new HashMap<String, RestorePoint>();
		for(Date date : pointDates) {
			res.put(app.getStorageConfig().getDateTimeFormat().format(date), this.loadRestorePoint(rootFolderString, date));
		}
		return res;
	}
	
	/**
	 * Every point is loaded synchronously, and the full list is passed to the listener before it
	 * is returned. Because listener is called directly, it must not be null.
	 */
	public List<RestorePoint> collectRestorePoints(String rootFolderString, RestorePointListListener listener) {
		// Refresh list
		List<Date> pointDates = this.listRestorePointDates(rootFolderString);
		List<RestorePoint> res = new ArrayList<RestorePoint>();
		for(Date date : pointDates) {
			res.add(loadRestorePoint(rootFolderString, date));
		}
		listener.onRestorePointsLoaded(res);
		
		return res;
	}

	/**
	 * An unpacked folder is deleted if it exists; otherwise the path timestamp + "." + zip
	 * extension is removed.
	 */
	public void deleteRestorePoint(String rootFolderString, Date date) {
		File restorePointFolder = new File(rootFolderString + File.separator + app.getStorageConfig().getTimestampFormat().format(date));
		if (restorePointFolder.exists() && restorePointFolder.isDirectory()) {
			FileUtils.deleteRecursive(restorePointFolder);
		} else {
			FileUtils.deleteRecursive(new File(rootFolderString + File.separator + app.getStorageConfig().getTimestampFormat().format(date) + "." + app.getStorageConfig().getZipExtension()));
		}
	}

	/**
	 * Builds a new RestorePoint. persistRestorePoint writes an existing one to the same timestamp
	 * folder and file, so either call replaces what the other saved.
	 */
	public void saveRestorePoint(String rootFolder, List<BackupType> backupTypes, Date pointDate, Boolean encrypted, Boolean scheduled) {
		RestorePoint restorePoint = new RestorePoint(backupTypes, pointDate, encrypted, scheduled);
		this.objectWriter.save(restorePoint, rootFolder + File.separator + app.getStorageConfig().getTimestampFormat().format(pointDate), app.getStorageConfig().getRestorePointFile());
	}
	
	public void persistRestorePoint(RestorePoint point, String rootFolder) {
		this.objectWriter.save(point, rootFolder + File.separator + app.getStorageConfig().getTimestampFormat().format(point.getDate()), app.getStorageConfig().getRestorePointFile());
	}

	public RestorePoint loadRestorePoint(String rootFolder, Date pointDate) {
		RestorePoint restorePoint;
		
		// Metadata in an unpacked folder is read in place. Otherwise the point is treated as
		// zipped: only the metadata file is extracted to tempDir/<timestamp>, read from there, and
		// that temp folder is then deleted so repeated loads leave nothing behind.
		if (new File(rootFolder + File.separator + app.getStorageConfig().getTimestampFormat().format(pointDate) + File.separator + app.getStorageConfig().getRestorePointFile()).exists()) {
			restorePoint = this.objectReader.read(RestorePoint.class, rootFolder + File.separator + app.getStorageConfig().getTimestampFormat().format(pointDate), app.getStorageConfig().getRestorePointFile());
		} else {
			zipArchive.extractFile(rootFolder, app.getStorageConfig().getTempDir(), app.getStorageConfig().getRestorePointFile(), pointDate);
			restorePoint = this.objectReader.read(RestorePoint.class, app.getStorageConfig().getTempDir() + File.separator + app.getStorageConfig().getTimestampFormat().format(pointDate), app.getStorageConfig().getRestorePointFile());
			FileUtils.deleteRecursive(new File(app.getStorageConfig().getTempDir() + File.separator + app.getStorageConfig().getTimestampFormat().format(pointDate)));
		}
		return restorePoint;
	}

	public Long getRestorePointSize(String rootFolder, Date pointDate) {
		Long size;
		File restorePointFolder = new File(rootFolder + File.separator + app.getStorageConfig().getTimestampFormat().format(pointDate));
		// An existing folder is measured directly; otherwise the sibling archive path, built from
		// the absolute folder path plus "." and the zip extension, is measured.
		if (restorePointFolder.exists()) {
			size = FileUtils.folderSize(restorePointFolder);
		} else {
			size = FileUtils.folderSize(new File(restorePointFolder.getAbsoluteFile() + "." + app.getStorageConfig().getZipExtension()));
		}
		return size;
	}

	/**
	 * This and the remaining methods only delegate to zipArchive or restorePointCipher and return
	 * their Boolean or Long result unchanged.
	 */
	public Long getUncompressedSize(String rootFolder, Date pointDate) {
		return zipArchive.getUncompressedSize(rootFolder, pointDate);
	}

	public Boolean compressRestorePoint(String sourceRootFolder, String destinationRootFolder, Date pointDate, Integer compressionLevel, Boolean deleteSource) {
		return zipArchive.zip(sourceRootFolder, destinationRootFolder, pointDate, compressionLevel, deleteSource);
	}
	
	public Boolean decompressRestorePoint(String sourceRootFolder, String destinationRootFolder, Date pointDate, Boolean deleteArchive) {
		return zipArchive.unzip(sourceRootFolder, destinationRootFolder, pointDate, deleteArchive);
	}

	public Boolean encryptRestorePoint(String sourceRootFolder, String destinationRootFolder, final RestorePoint point, final EncryptionAlgorithm algorithm, String passwordHash) {
		return restorePointCipher.encryptRestorePoint(sourceRootFolder, destinationRootFolder, point, algorithm, passwordHash);
	}

	public Boolean decryptRestorePoint(String sourceRootFolder, String destinationRootFolder, final RestorePoint point, final EncryptionAlgorithm algorithm, String passwordHash) {
		return restorePointCipher.decryptRestorePoint(sourceRootFolder, destinationRootFolder, point, algorithm, passwordHash);
	}
}
