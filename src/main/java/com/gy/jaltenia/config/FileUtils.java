/*
 * Helpers for the local-file picker: a comparator that orders LocalFile entries by index letter,
 * human-readable size text, discovery of mounted storage volumes, and the checks that decide
 * whether a file may be uploaded. isUploadableFile combines the extension and size checks, and
 * getMountedVolumePaths calls getVolumeState for each path it finds.
 */
package com.gy.jaltenia.config;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import com.gy.jaltenia.ui.model.LocalFile;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FileUtils {
    /**
     * Matched with String.endsWith, so the check is case-sensitive: "a.pdf" passes and "a.PDF"
     * does not.
     */
    public static final String[] documentExtensions = {".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".pdf"};

    /**
     * Shared formatter with two fixed decimals, for example 1536 bytes gives "1.50K".
     */
    public static DecimalFormat sizeFormat = new DecimalFormat("#.00");
    public static LocalFileComparator fileComparator = new LocalFileComparator();

    public static class LocalFileComparator implements Comparator<LocalFile> {
        private LocalFileComparator() {
        }

        @Override
        public int compare(LocalFile o1, LocalFile o2) {
            // Equal letters compare as 0; otherwise "#" sorts before every other letter and "@"
            // after every other letter, and the remaining letters use String order.
            if (o1.getLetter().equals(o2.getLetter())) {
                return 0;
            }
            if (o1.getLetter().equals("@") || o2.getLetter().equals("#")) {
                return 1;
            } else if (o1.getLetter().equals("#") || o2.getLetter().equals("@")) {
                return -1;
            }

            return o1.getLetter().compareTo(o2.getLetter());
        }
    }

    /**
     * Uses 1024-based units; for example 5,242,880 bytes is 5 × 1024 × 1024 and returns "5.00M",
     * while 1023 returns "1023B" unformatted.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size >= 1024 && size < 1024 * 1024) {
            return sizeFormat.format(size / 1024.0) + "K";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            return sizeFormat.format(size / (1024.0 * 1024.0)) + "M";
        } else {
            return sizeFormat.format(size / (1024.0 * 1024.0 * 1024.0)) + "G";
        }
    }

    public static List<String> getMountedVolumePaths(Activity activity) {
        List<String> volumePathList = new ArrayList<>();
        StorageManager mStorageManager = null;
        try {
            mStorageManager = (StorageManager) activity
                    .getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is looked up by reflection on StorageManager; any failure is only
            // logged, and the paths collected so far are returned, possibly none.
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            String[] volumePaths = null;
            volumePaths = (String[]) getVolumePaths.invoke(mStorageManager);
            for (int i = 0; i < volumePaths.length; i++) {
                String volumeState = getVolumeState(activity, volumePaths[i]);
                // getVolumeState returns "" when its own reflective call fails, so such volumes
                // are skipped rather than added.
                if (volumeState.equals(Environment.MEDIA_MOUNTED)) {
                    volumePathList.add(volumePaths[i]);
                }
            }
        } catch (Exception e) {
            Log.e("Storage", "error");
        }
        return volumePathList;
    }

    public static String getVolumeState(Activity activity, String volPath) {
        String status = "";
        StorageManager mStorageManager = null;
        try {
            mStorageManager = (StorageManager) activity
                    .getSystemService(Context.STORAGE_SERVICE);
            Method getVolumeState = StorageManager.class.getMethod("getVolumeState",
                    new Class[]{String.class});

            status = (String) getVolumeState.invoke(mStorageManager, volPath);
        } catch (Exception e) {
            Log.e("Storage state", "error");
        }

        return status;
    }

    public static boolean isDocumentFile(String fileName) {
        for (int i = 0; i < documentExtensions.length; i++) {
            if (fileName.endsWith(documentExtensions[i])) {
                return true;
            }
        }

        return false;
    }

    public static boolean isUploadableFile(LocalFile file) {
        return isDocumentFile(file.getName()) && isSizeAllowed(file.getSize());
    }

    public static boolean isSizeAllowed(long size) {
        // Accepts sizes strictly between 0 and 50 MiB: 52,428,800 bytes and 0 are both rejected.
        return size < 50 * 1024 * 1024 && size > 0;
    }
}
