/*
 * Reads JSON files written by BackupRunner back into objects, reusing its Gson so dates come back
 * from epoch milliseconds. read and readList differ only in what a missing file yields, and both
 * send existing files through parse.
 */
package org.garrilio.totalbackup.service.persistence;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads objects that BackupRunner wrote.
 */
public class ObjectReader {

    /**
     * A file that does not exist yet reads as a fresh default object; one that cannot be read or
     * parsed reads as null.
     */
    public <T> T read(Class<T> type, String directory, String fileName) {
        File file = new File(directory, fileName);
        if (!file.exists()) {
            try {
                // Needs a no-argument constructor that newInstance can reach; a private or missing
                // one ends in the catch below. For example, a missing statistics file gives a new
                // Statistics with zero counters.
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.e("ObjectReader", "Cannot create " + type.getName(), e);
                return null;
            }
        }
        return parse(file, type);
    }

    /**
     * Reads a list of objects; an empty list when the file is missing, null when it cannot be
     * read or parsed.
     */
    public <T> List<T> readList(Class<T> type, String directory, String fileName) {
        File file = new File(directory, fileName);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        // Builds the runtime type List<type>, so Gson creates elements of that class instead of
        // generic maps.
        return parse(file, TypeToken.getParameterized(List.class, type).getType());
    }

    private <T> T parse(File file, Type type) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return BackupRunner.GSON.fromJson(reader, type);
        } catch (Exception e) {
            Log.e("ObjectReader", "Cannot read " + file, e);
            return null;
        }
    }
}
