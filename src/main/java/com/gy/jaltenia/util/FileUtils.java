package com.gy.jaltenia.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.config.StorageDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's folders and plain file work. Working files live under the app's cache folder: the
 * image cache, temp files, temp images of a contract being made and compressed uploads; downloads
 * under the app's files; pictures saved for the user in the public album folder.
 */
public class FileUtils {

    private static Context context() {
        return MyApp.getAppContext();
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getFilesDirPath() {
        return context().getFilesDir().getAbsolutePath();
    }

    /** The cache root; per-user folders sit directly in it. */
    public static String getCacheDirPath() {
        return context().getCacheDir().getAbsolutePath();
    }

    public static String getUserRootPath() {
        return getCacheDirPath();
    }

    public static String getImageCachePath() {
        return dir(context().getCacheDir(), "image");
    }

    public static String getCacheDir() {
        return getImageCachePath();
    }

    public static String getTempDir() {
        return dir(context().getCacheDir(), "temp");
    }

    /** The temp folder with a trailing separator, for appending a file name. */
    public static String getTempDirectory() {
        return getTempDir() + File.separator;
    }

    public static String getTempImageDir() {
        return dir(context().getCacheDir(), "temp_image");
    }

    public static String getImageDirectory() {
        return getTempImageDir();
    }

    public static String getCompressDir() {
        return dir(context().getCacheDir(), "compress");
    }

    public static String getDownloadDir(Context context) {
        return dir(context.getFilesDir(), "download");
    }

    public static String getSaveDir() {
        return StorageDirs.getAppDirectory();
    }

    public static String getSaveDirPath() {
        return StorageDirs.getAppDirectory();
    }

    public static String getPictureDir() {
        return StorageDirs.getAppDirectory();
    }

    public static String formatSize(long size) {
        return com.gy.jaltenia.config.FileUtils.formatSize(size);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * The whole file as text, "" when it can't be read.
     */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readBytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String fileToBase64(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return Base64.encodeToString(readBytes(in), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The files in a folder, an empty list when there are none or it doesn't exist.
     */
    public static List<File> listFiles(String dirPath) {
        File[] files = TextUtils.isEmpty(dirPath) ? null : new File(dirPath).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * The files in a folder and in all its subfolders (downloads are kept in one subfolder a
     * contract, file kind and id); an empty list when there are none.
     */
    public static List<File> listAllFiles(String dirPath) {
        List<File> files = new ArrayList<>();
        for (File file : listFiles(dirPath)) {
            if (file.isDirectory()) {
                files.addAll(listAllFiles(file.getPath()));
            } else {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    public static Uri getFileUri(File file) {
        return FileUriUtils.getUri(file);
    }

    /**
     * Offers the file to the apps that can open its type.
     */
    public static void openWithApplication(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(file), getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }

    /**
     * Offers the file to the apps that can send it.
     */
    public static void sendFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }

    /**
     * The file a file: uri names, or for a content: uri a copy of its content in the temp folder
     * under its display name; null when it can't be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            name = null;
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : uri.getLastPathSegment();
        }
        File file = new File(getTempDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            out.write(readBytes(in));
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        return com.jaltenia.library.utils.IOUtils.toByteArray(in);
    }
}
