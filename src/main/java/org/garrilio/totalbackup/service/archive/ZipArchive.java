package org.garrilio.totalbackup.service.archive;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.util.FileUtils;

/**
 * Creates, extracts and inspects the zip archives of restore points.
 * 
 */
public class ZipArchive {

  /** Internal buffer used to read/write byte arrays */
  private byte[] buffer;

  /**
   * Empty constructor
   */
  public ZipArchive() {
    // One buffer is shared by every method, so one instance must not run two operations at the
    // same time.
    this.buffer = new byte[1024];
  }

  /**
   * Compresses the restore point directory into an archive.
   * 
   * @param sourcePath
   * @param destinationPath
   * @param timestamp
   * @param compressionLevel
   * @param delete
   * @return true when the archive was written, false when it failed and was removed again
   */
  public Boolean zip(final String sourcePath, final String destinationPath, final Date timestamp, final Integer compressionLevel, final Boolean delete) {
    // Reads the directory sourcePath/<formatted timestamp> and writes destinationPath/<formatted
    // timestamp>.<archive extension>.
    final String sourceFullPath =
        sourcePath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(timestamp);
    final String destinationFullPath =
        destinationPath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(timestamp);

    // create the parent directory if necessary
    File destinationFile = new File(destinationPath);
    // Only destinationPath is created; the archive file sits directly inside it.
    if (!destinationFile.exists()) {
      new File(destinationPath).mkdirs();
    }
    // create zip output stream
    try (ZipOutputStream zos = new ZipOutputStream(
        new FileOutputStream(destinationFullPath + "." + CoreApplication.getInstance().getStorageConfig().getZipExtension()))) {
      // set parameters
      zos.setMethod(ZipOutputStream.DEFLATED);
      // The Deflater accepts 0–9 or -1 (default). Any other value throws IllegalArgumentException,
      // which the IOException handler below does not catch.
      zos.setLevel(compressionLevel);
      // get all the relative paths to the files
      List<String> paths = FileUtils.listRelativePaths(sourceFullPath, sourceFullPath, true);
      for (String path : paths) {
        // create a new entry for the current file
        ZipEntry entry = new ZipEntry(path);
        zos.putNextEntry(entry);
        // read the file
        try (FileInputStream fis = new FileInputStream(sourceFullPath + File.separator + path)) {
          int len;
          while ((len = fis.read(buffer)) > 0) {
            zos.write(buffer, 0, len);
          }
        }
      }
      zos.closeEntry();
      zos.close();
      // check if backup files should be deleted
      if (delete) {
        File file = new File(sourcePath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(timestamp));
        FileUtils.deleteRecursive(file);
      }
    } catch (IOException e) {
      Log.e("ZipArchiveService", "IOException when creating restore point archive!");
      e.printStackTrace();
      // A partly written archive is removed; the restore point directory is kept.
      new File(destinationFullPath + "." + CoreApplication.getInstance().getStorageConfig().getZipExtension()).delete();
      return false;
    }
    return true;
  }

  /**
   * Extracts all files of the restore point archive.
   * 
   * @param sourcePath
   * @param destinationPath
   * @param timestamp
   * @param delete
   * @return true when every file was extracted, false when it failed
   */
  public Boolean unzip(final String sourcePath, final String destinationPath, final Date timestamp, final Boolean delete) {
    final String sourceFullPath =
        sourcePath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(timestamp);
    final String destinationFullPath =
        destinationPath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(timestamp);

    // create the parent directory if necessary
    File destinationFile = new File(destinationFullPath);
    // Only a directory that this extraction creates is removed again when it fails.
    final Boolean destinationExisted = destinationFile.exists();
    if (!destinationExisted) {
      new File(destinationFullPath).mkdirs();
    }
    // get the archive input stream
    try (ZipInputStream zis = new ZipInputStream(new FileInputStream(sourceFullPath + "." + CoreApplication.getInstance().getStorageConfig().getZipExtension()))) {
      // iterate each entry and extract the file
      ZipEntry entry = zis.getNextEntry();
      while (entry != null) {
        String filename = entry.getName();
        File newFile = new File(destinationFullPath + File.separator + filename);
        // only extract entries located within the destination directory
        if (!isWithinDirectory(destinationFile, newFile)) {
          Log.e("ZipArchiveService", "Skipping archive entry outside of the destination directory: " + filename);
          entry = zis.getNextEntry();
          continue;
        }
        // create all non existing folders
        new File(newFile.getParent()).mkdirs();
        // create a new file output stream
        try (FileOutputStream fos = new FileOutputStream(newFile)) {
          int len;
          // read() returns only the current entry's bytes and -1 at that entry's end.
          while ((len = zis.read(buffer)) > 0) {
            fos.write(buffer, 0, len);
          }
        }
        entry = zis.getNextEntry();
      }
      // free resources
      zis.closeEntry();
      zis.close();
      // check if archive file should be deleted
      if (delete) {
        // The archive is deleted only if extraction finished without an IOException.
        File file = new File(sourceFullPath + "." + CoreApplication.getInstance().getStorageConfig().getZipExtension());
        FileUtils.deleteRecursive(file);
      }
    } catch (IOException e) {
      Log.e("ZipArchiveService", "IOException when extracting restore point archive!");
      e.printStackTrace();
      // A partly extracted restore point is removed; the archive is kept.
      if (!destinationExisted) {
        FileUtils.deleteRecursive(destinationFile);
      }
      return false;
    }
    return true;
  }

  /**
   * Extracts a single file from the restore point archive.
   * 
   * @param sourcePath
   * @param destinationPath
   * @param filename
   * @param timestamp
   */
  public void extractFile(final String sourcePath, final String destinationPath, final String filename, final Date timestamp) {
    final String sourceFullPath =
        sourcePath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(timestamp);
    final String destinationFullPath =
        destinationPath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(timestamp);

    // destination path cannot be the same with the original
    if (sourceFullPath.equals(destinationFullPath)) {
      Log.e("ZipArchiveService", "Destination cannot be the same with the original path!");
      return;
    }
    // create the parent directory if necessary
    File destinationFile = new File(destinationFullPath);
    if (!destinationFile.exists()) {
      new File(destinationFullPath).mkdirs();
    }
    // get the archive input stream
    try (ZipInputStream zis = new ZipInputStream(new FileInputStream(sourceFullPath + "." + CoreApplication.getInstance().getStorageConfig().getZipExtension()))) {
      // iterate each entry to find and extract the desired file
      ZipEntry entry = zis.getNextEntry();
      // The name must match exactly, including any directory prefix. If no entry matches, nothing
      // is written and nothing is logged.
      while (entry != null && !entry.getName().equals(filename)) {
        entry = zis.getNextEntry();
      }
      if (entry != null) {
        String targetname = entry.getName();
        File targetFile = new File(destinationFullPath + File.separator + targetname);
        // only extract entries located within the destination directory
        if (isWithinDirectory(destinationFile, targetFile)) {
          // create all non existing folders
          new File(targetFile.getParent()).mkdirs();
          // create a new file output stream
          try (FileOutputStream fos = new FileOutputStream(targetFile)) {
            int len;
            while ((len = zis.read(buffer)) > 0) {
              fos.write(buffer, 0, len);
            }
          }
        } else {
          Log.e("ZipArchiveService", "Archive entry is outside of the destination directory: " + targetname);
        }
      }
      // free resources
      zis.closeEntry();
      zis.close();
    } catch (IOException e) {
      Log.e("ZipArchiveService", "IOException when extracting restore point file from archive!");
      e.printStackTrace();
    }
  }

  /**
   * Checks whether the given file is located inside the given directory.
   * 
   * @param directory
   * @param file
   * @return true if the file lies within the directory
   * @throws IOException
   */
  private static boolean isWithinDirectory(final File directory, final File file) throws IOException {
    // Canonical paths resolve ".." and symbolic links before the prefix test.
    String directoryPath = directory.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    // The trailing separator stops a sibling from matching by prefix: "/tmp/a" would otherwise
    // accept "/tmp/ab/x". The directory itself does not pass.
    return filePath.startsWith(directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator);
  }

  /**
   * Calculates the uncompressed size of the restore point archive.
   * 
   * @param sourcePath
   * @param timestamp
   * @return the uncompressed size in bytes, or null on error
   */
  public Long getUncompressedSize(final String sourcePath, final Date timestamp) {
    final String sourceFullPath =
        sourcePath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(timestamp);
    // Returns null on error and 0 for an archive with no entries.
    Long size = null;
    // get the archive input stream
    try (ZipInputStream zis = new ZipInputStream(new FileInputStream(sourceFullPath + "." + CoreApplication.getInstance().getStorageConfig().getZipExtension()))) {
      // iterate each entry to find and count length of each file
      ZipEntry entry = zis.getNextEntry();
      size = 0L;
      while (entry != null) {
        int len;
        // Bytes are counted by decompressing every entry, because an entry's declared size can be
        // -1 when unknown. The cost grows with the full uncompressed size.
        while ((len = zis.read(buffer)) > 0) {
          size += len;
        }
        entry = zis.getNextEntry();
      }
      // free resources
      zis.closeEntry();
      zis.close();
    } catch (IOException e) {
      Log.e("ZipArchiveService", "IOException when calculating uncompressed restore point archive size!");
      e.printStackTrace();
      // A partial count is discarded on error.
      size = null;
    }
    return size;
  }

}
