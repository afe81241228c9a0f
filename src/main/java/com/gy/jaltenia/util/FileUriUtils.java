/*
 * Turns a File or path into a Uri: a FileProvider content Uri under the fixed authority on Android
 * 7.0 (N) and later, and a plain file Uri before that.
 */
package com.gy.jaltenia.util;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.gy.jaltenia.MyApp;

import java.io.File;

public class FileUriUtils {

    private static String authority = "com.cynelin.jaltenia.qys.fileprovider";

    public static Uri getUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getFileProviderUri(file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getUriFromPath(String path) {
        return getUri(new File(path));
    }

    private static Uri getFileProviderUri(File file) {
        return FileProvider.getUriForFile(MyApp.getAppContext(), authority, file);
    }
}
