/*
 * File-system helpers for backups: recursive delete and clear, size totals, a channel-based copy,
 * and a listing of files relative to a base directory. The delete, the size total and the listing
 * all walk directories depth-first by recursion.
 */
package org.garrilio.totalbackup.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static void deleteRecursive(File file) {
        // Children are deleted before their directory, since File.delete fails on a non-empty
        // directory; the results of delete are ignored.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }

        file.delete();
    }

    /**
     * Empties the directory but keeps it; a path that is not a directory is left untouched.
     */
    public static void clearDirectory(File directory) {
        if (directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                deleteRecursive(child);
            }
        }
    }

    /**
     * Adds up file lengths through the whole tree; for a plain file the result is just that file's
     * length.
     */
    public static Long folderSize(File fileOrDirectory) {
        long size = 0;

        if (fileOrDirectory.isDirectory()) {
            for (File file : fileOrDirectory.listFiles()) {
                if (fileOrDirectory.isFile()) {
                    size += file.length();
                } else {
                    size += folderSize(file);
                }
            }
        } else {
            size = fileOrDirectory.length();
        }

        return size;
    }

    public static void copyFile(File source, File destination) throws IOException {
        // Missing parent directories are created first so that the output stream can be opened.
        if (!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }

        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(destination)) {
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            // transferTo may move fewer bytes than asked, so it runs until the whole file is copied.
            long position = 0;
            while (position < inChannel.size()) {
                position += inChannel.transferTo(position, inChannel.size() - position, outChannel);
            }
        }
    }

    /**
     * Lists only files, never directories, under absolutePath. With relative set, directory and
     * the separator after it are cut off: directory "/sd/bk" with "/sd/bk/calls/log.xml" gives
     * "calls/log.xml". For that, absolutePath must start with directory plus a separator.
     */
    public static List<String> listRelativePaths(String directory, String absolutePath, Boolean relative) {
        List<String> paths = new ArrayList<>();
        File file = new File(absolutePath);

        if (file.isFile()) {
            if (relative) {
                paths.add(absolutePath.substring(directory.length() + 1, absolutePath.length()));
            } else {
                paths.add(absolutePath);
            }
        } else {
            // A missing or unreadable directory lists nothing.
            String[] children = file.list();
            for (String child : children == null ? new String[0] : children) {
                paths.addAll(listRelativePaths(directory, absolutePath + File.separator + child, relative));
            }
        }

        return paths;
    }
}
