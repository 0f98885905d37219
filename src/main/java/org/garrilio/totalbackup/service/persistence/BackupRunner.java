/*
 * Serializes any object to UTF-8 JSON with one shared Gson whose Date adapters use epoch
 * milliseconds. ObjectReader parses files with the same instance, so both sides agree on how dates
 * look.
 */
package org.garrilio.totalbackup.service.persistence;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Writes an object as JSON to a file in a directory, creating the directory first.
 */
public class BackupRunner {

    /**
     * Dates are kept as epoch milliseconds, so a date read back equals the one written.
     */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();

    /**
     * A missing directory is created with its parents. If that fails, only a log line follows and
     * the write is still tried, so its failure is logged as well. An IOException from opening,
     * writing or closing is logged rather than thrown, so save returns normally either way.
     */
    public void save(Object object, String directory, String fileName) {
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("BackupRunner", "Cannot create directory " + directory);
        }
        // Try-with-resources closes the writer, which flushes the JSON, and the file is created or
        // overwritten. For example, a Date of 1000 ms after the epoch is written as the number
        // 1000.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), StandardCharsets.UTF_8)) {
            GSON.toJson(object, writer);
        } catch (IOException e) {
            Log.e("BackupRunner", "Cannot write " + fileName, e);
        }
    }
}
