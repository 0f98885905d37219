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
	protected ObjectReader objectStore;
	protected BackupRunner restorePointStore;
	protected ZipArchive syncService;
	protected AesRestorePointCipher transferService;
	private CoreApplication coreState = CoreApplication.getInstance();
	
	public List<Date> listRestorePointDates(String rootFolderString) {
		List<Date> res = new ArrayList<Date>();
		File rootFolder = new File(rootFolderString);
		String[] children = rootFolder.list();
		if(children != null) {
			for (String entryName : children) {
				if (new File(rootFolder + File.separator + entryName).isDirectory() || new File(rootFolder + File.separator + entryName).isFile()) {
					try {
						res.add(coreState.getStorageConfig().getTimestampFormat().parse(entryName));
					} catch (ParseException e) {
						Log.e("RestorePointService", "ParseException when reading restore points!");
						e.printStackTrace();
					}
				}
			}
		}
		return res;
	}
	
	public List<String> formatDates(List<Date> rawDates) {
		List<String> formattedDates = new ArrayList<String>();
		for (Date date : rawDates) {
			formattedDates.add(coreState.getStorageConfig().getDateTimeFormat().format(date));
		}
		return formattedDates;
	}
	
	private List<BackupType> listBackupTypes(String rootFolderString, Date date) {
		List<BackupType> res = new ArrayList<BackupType>();
		File rootFolder = new File(rootFolderString + File.separator + coreState.getStorageConfig().getTimestampFormat().format(date));
		if (rootFolder.exists() && rootFolder.isDirectory()) {
			String[] children = rootFolder.list();
			if (children != null) {
				for (String entryName : children) {
					for (final BackupType backupType : BackupType.values()) {
						if (new File(rootFolder + File.separator + entryName).isDirectory() && entryName.equals(backupType.getCode())) {
							res.add(backupType);
						}
					}
				}
			}
		}
		return res;
	}

	public Map<String, List<BackupType>> mapBackupTypes(String rootFolder, List<Date> pointDates) {
		Map<String, List<BackupType>> res = new HashMap<String, List<BackupType>>();
		for(Date date : pointDates) {
			res.put(coreState.getStorageConfig().getDateTimeFormat().format(date), this.listBackupTypes(rootFolder, date));
		}
		return res;
	}

	public Map<String, RestorePoint> mapRestorePoints(String rootFolderString, List<Date> pointDates) {
		Map<String, RestorePoint> res = new HashMap<String, RestorePoint>();
		for(Date date : pointDates) {
			res.put(coreState.getStorageConfig().getDateTimeFormat().format(date), this.loadRestorePoint(rootFolderString, date));
		}
		return res;
	}
	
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

	public void deleteRestorePoint(String rootFolderString, Date date) {
		File rootFolder = new File(rootFolderString + File.separator + coreState.getStorageConfig().getTimestampFormat().format(date));
		if (rootFolder.exists() && rootFolder.isDirectory()) {
			FileUtils.deleteRecursive(rootFolder);
		} else {
			FileUtils.deleteRecursive(new File(rootFolderString + File.separator + coreState.getStorageConfig().getTimestampFormat().format(date) + "." + coreState.getStorageConfig().getZipExtension()));
		}
	}

	public void saveRestorePoint(String rootFolder, List<BackupType> rawPointBackupTypes, Date rawPointDate, Boolean fallBackToParent, Boolean fallBackToRelated) {
		RestorePoint restorePoint = new RestorePoint(rawPointBackupTypes, rawPointDate, fallBackToParent, fallBackToRelated);
		this.restorePointStore.save(restorePoint, rootFolder + File.separator + coreState.getStorageConfig().getTimestampFormat().format(rawPointDate), coreState.getStorageConfig().getRestorePointFile());
	}
	
	public void persistRestorePoint(RestorePoint point, String rootFolder) {
		this.restorePointStore.save(point, rootFolder + File.separator + coreState.getStorageConfig().getTimestampFormat().format(point.getDate()), coreState.getStorageConfig().getRestorePointFile());
	}

	public RestorePoint loadRestorePoint(String rootFolder, Date pointDate) {
		RestorePoint rp;
		
		if (new File(rootFolder + File.separator + coreState.getStorageConfig().getTimestampFormat().format(pointDate) + File.separator + coreState.getStorageConfig().getRestorePointFile()).exists()) {
			rp = this.objectStore.read(RestorePoint.class, rootFolder + File.separator + coreState.getStorageConfig().getTimestampFormat().format(pointDate), coreState.getStorageConfig().getRestorePointFile());
		} else {
			syncService.extractFile(rootFolder, coreState.getStorageConfig().getTempDir(), coreState.getStorageConfig().getRestorePointFile(), pointDate);
			rp = this.objectStore.read(RestorePoint.class, coreState.getStorageConfig().getTempDir() + File.separator + coreState.getStorageConfig().getTimestampFormat().format(pointDate), coreState.getStorageConfig().getRestorePointFile());
			FileUtils.deleteRecursive(new File(coreState.getStorageConfig().getTempDir() + File.separator + coreState.getStorageConfig().getTimestampFormat().format(pointDate)));
		}
		return rp;
	}

	public Long getRestorePointSize(String rootFolder, Date pointDate) {
		Long res;
		File rootFolderFile = new File(rootFolder + File.separator + coreState.getStorageConfig().getTimestampFormat().format(pointDate));
		if (rootFolderFile.exists()) {
			res = FileUtils.folderSize(rootFolderFile);
		} else {
			res = FileUtils.folderSize(new File(rootFolderFile.getAbsoluteFile() + "." + coreState.getStorageConfig().getZipExtension()));
		}
		return res;
	}

	public Long getArchiveSize(String rootFolder, Date pointDate) {
		return syncService.getUncompressedSize(rootFolder, pointDate);
	}

	public Boolean uploadRestorePointWithRetries(String rootFolder, String pendingUploadFolder, Date pointDate, Integer numTry, Boolean wipePrevious) {
		return syncService.zip(rootFolder, pendingUploadFolder, pointDate, numTry, wipePrevious);
	}
	
	public Boolean uploadRestorePoint(String rootFolder, String pendingUploadFolder, Date pointDate, Boolean wipePrevious) {
		return syncService.unzip(rootFolder, pendingUploadFolder, pointDate, wipePrevious);
	}

	public Boolean transferRestorePoint(String sourceRootFolder, String destinationRootFolder, final RestorePoint point, final EncryptionAlgorithm cipher, String encryptionKey) {
		return transferService.encryptRestorePoint(sourceRootFolder, destinationRootFolder, point, cipher, encryptionKey);
	}

	public Boolean receiveRestorePoint(String destinationRootFolder, String sourceRootFolder, final RestorePoint point, final EncryptionAlgorithm cipher, String encryptionKey) {
		return transferService.decryptRestorePoint(destinationRootFolder, sourceRootFolder, point, cipher, encryptionKey);
	}
}
