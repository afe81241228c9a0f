package com.gy.jaltenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import com.gy.jaltenia.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap work: decoding files scaled down to a size, reading the camera's rotation, rotating,
 * scaling, compressing to a size limit, saving, and converting to and from bytes and Base64.
 * Several callers name the same work differently; those names lead to one method each.
 */
public class ImageUtils {

    /** Folder of the signature and seal images kept on this device (one PNG per user id). */
    public static final String STORAGE_DIR = new File(MyApp.getAppContext().getFilesDir(), "seal").getAbsolutePath();
    public static final String imageDir = STORAGE_DIR;
    public static final String localDir = STORAGE_DIR;

    // ---- decoding ----

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmapWithConfig(path, reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * The image at path, decoded at the largest power-of-two reduction that still covers
     * reqWidth x reqHeight; null when it can't be decoded.
     */
    public static Bitmap decodeSampledBitmapWithConfig(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        return decodeSampledBitmapWithConfig(path, reqWidth, reqHeight, config);
    }

    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        return decodeSampledBitmapWithConfig(path, reqWidth, reqHeight, config);
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static String getImagePath(Context context, Uri uri) {
        File file = FileUtils.getFileFromUri(context, uri);
        return file == null ? null : file.getAbsolutePath();
    }

    public static String getPathFromUri(Uri uri) {
        return getImagePath(MyApp.getAppContext(), uri);
    }

    // ---- rotation ----

    /**
     * How far the camera turned the picture at path (0, 90, 180 or 270), from its EXIF data.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readRotation(String path) {
        return readPictureDegree(path);
    }

    public static int readRotationDegrees(String path) {
        return readPictureDegree(path);
    }

    public static int getRotateDegree(String path) {
        return readPictureDegree(path);
    }

    /**
     * The bitmap turned by degree; the bitmap itself when there is nothing to turn.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rewrites the picture file at path upright, as its EXIF rotation says; a file that is upright
     * already is left as it is.
     */
    public static void normalizeImage(String path) {
        int degree = readPictureDegree(path);
        if (degree != 0) {
            saveJpeg(rotateBitmap(loadBitmap(path), degree), path, 100);
        }
    }

    // ---- scaling and copying ----

    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, (float) width, (float) height);
    }

    public static Bitmap copyBitmap(Bitmap bitmap, boolean mutable) {
        return bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), mutable);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        recycle(bitmap);
    }

    // ---- compressing ----

    /**
     * JPEG bytes of the bitmap scaled to fit maxWidth x maxHeight, at the highest quality that stays
     * within maxKb kilobytes (down to quality 10).
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxWidth, int maxHeight, int maxKb) {
        Bitmap scaled = fit(bitmap, maxWidth, maxHeight);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out.toByteArray();
    }

    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        return scale >= 1f ? bitmap : scaleBitmap(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
    }

    /**
     * Writes compressBitmap's JPEG to path; false when the bitmap is missing or the write fails.
     */
    public static boolean compressToFile(Bitmap bitmap, String path, int maxWidth, int maxHeight, int maxKb) {
        return bitmap != null && saveBytesToFile(compressBitmap(bitmap, maxWidth, maxHeight, maxKb), path);
    }

    public static boolean compressAndSave(Bitmap bitmap, String path, int maxWidth, int maxHeight, int maxKb) {
        return compressToFile(bitmap, path, maxWidth, maxHeight, maxKb);
    }

    public static boolean saveScaledJpeg(Bitmap bitmap, String path, int maxWidth, int maxHeight, int maxKb) {
        return compressToFile(bitmap, path, maxWidth, maxHeight, maxKb);
    }

    /**
     * A picture file no larger than maxBytes and maxWidth x maxHeight: the path itself when it
     * already fits, else a compressed copy in the temp folder (the path itself if that fails).
     */
    public static String compressImage(String path, int maxWidth, int maxHeight, long maxBytes) {
        File source = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (source.length() <= maxBytes && options.outWidth <= maxWidth && options.outHeight <= maxHeight) {
            return path;
        }
        Bitmap bitmap = rotateBitmap(decodeSampledBitmapWithConfig(path, maxWidth, maxHeight, Bitmap.Config.RGB_565), readPictureDegree(path));
        if (bitmap == null) {
            return path;
        }
        String target = FileUtils.getTempDir() + File.separator + System.currentTimeMillis() + ".jpg";
        boolean ok = compressToFile(bitmap, target, maxWidth, maxHeight, (int) (maxBytes / 1024));
        recycle(bitmap);
        return ok ? target : path;
    }

    // ---- saving ----

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100, true, false);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, path, format, 100, true, false);
    }

    /**
     * Writes the bitmap to path in format and quality; makes the missing folders when makeDirs and
     * recycles the bitmap afterwards when recycle.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality,
                                     boolean makeDirs, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        if (makeDirs && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        boolean ok;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(format, quality, out);
        } catch (IOException e) {
            ok = false;
        }
        if (recycle) {
            recycle(bitmap);
        }
        return ok;
    }

    public static boolean saveJpeg(Bitmap bitmap, String path, int quality) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, quality, true, false);
    }

    public static boolean saveBytesToFile(byte[] bytes, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the bitmap as a PNG in the image cache and gives its path, null when that fails.
     */
    public static String saveToCache(Bitmap bitmap) {
        String path = FileUtils.getImageCachePath() + File.separator + System.currentTimeMillis() + ".png";
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG) ? path : null;
    }

    // ---- bytes and Base64 ----

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return bitmapToByteArray(bitmap, false);
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            recycle(bitmap);
        }
        return out.toByteArray();
    }

    /** PNG of the bitmap as Base64 text (transparency kept). */
    public static String bitmapToBase64(Bitmap bitmap) {
        return Base64.encodeToString(bitmapToBytes(bitmap), Base64.NO_WRAP);
    }

    public static String toBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap);
    }

    public static Bitmap base64ToBitmap(String base64, int flags) {
        byte[] bytes = Base64.decode(base64, flags);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The image in Base64 text, with or without a "data:image/...;base64," prefix. */
    public static Bitmap stringToBitmap(String base64) {
        int comma = base64.indexOf(',');
        return base64ToBitmap(comma >= 0 ? base64.substring(comma + 1) : base64, Base64.DEFAULT);
    }
}
