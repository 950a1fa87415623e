/*
 * Reads and writes whole JSON objects as files at the given paths, plus existence checks and
 * deletion on the same paths.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * JSON files on the device's storage.
 */
public class FileStorageHelper {

    /**
     * @return the file's JSON object, or null when the file can't be read
     */
    public static JSONObject getJsonFromFile(String path) throws JSONException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB chunks until read returns -1 at end of file; try-with-resources closes
            // the stream on every path.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Only read failures yield null; text that is not a JSON object, an empty file
            // included, throws JSONException to the caller.
            Log.e("FileStorageHelper", "Can not read " + path + ": " + e.getMessage());
            return null;
        }
        // The bytes decode with the platform's default charset.
        return new JSONObject(new String(text.toByteArray()));
    }

    public static void saveJsonToFile(JSONObject json, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            // Replaces any existing content; write errors propagate as IOException.
            out.write(json.toString().getBytes());
        }
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static boolean removeFile(String path) {
        // False when nothing was deleted, e.g. for a missing file.
        return new File(path).delete();
    }
}
