/*
 * Stores each key as one file in a folder under the app's cache directory. get hands out one
 * shared instance per folder path, so every caller synchronizes on the same object. Writes, reads
 * and deletes each go to the file named from the key, and the String methods pass through the byte
 * methods as UTF-8.
 */
package com.jaltenia.library.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small key/value store kept as files in the app's cache folder ("ACache"): one file per key,
 * holding bytes or text.
 */
public class ACache {

    /**
     * Keyed by the folder's absolute path, so every get for the same cache folder returns the same
     * instance.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, byte[] value) {
        // The folder is created again here because it may have been removed since the constructor
        // ran.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value);
        } catch (IOException e) {
            LogUtils.e("ACache", "put " + key + ": " + e.getMessage());
        }
    }

    public void put(String key, String value) {
        put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The bytes kept under key, null when there are none.
     */
    public synchronized byte[] getAsBinary(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            return null;
        }
    }

    public String getAsString(String key) {
        byte[] bytes = getAsBinary(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns false when no file exists for key or the file cannot be deleted.
     */
    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    /**
     * The file name is the decimal hashCode of key, so key "a" is stored in a file named "97"; a
     * negative hash gives a name starting with a minus sign.
     */
    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
