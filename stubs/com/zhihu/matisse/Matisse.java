// Stand-in for the Matisse image picker (com.zhihu.matisse): picks through the system's document
// picker and hands the picked images back as file paths (a picked content is copied into the app's
// cache folder first).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {

    private static Context appContext;

    public static SelectionCreator from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new SelectionCreator(activity, null);
    }

    public static SelectionCreator from(Fragment fragment) {
        appContext = fragment.getActivity().getApplicationContext();
        return new SelectionCreator(fragment.getActivity(), fragment);
    }

    /**
     * Unlike Matisse, which reads the path list its own picker screen put in the result extras,
     * this stub collects the ClipData or data URIs that the system picker returns and turns each
     * into a file path, dropping any it cannot read.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        File file = new File(appContext.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
