/*
 * Resolves and prepares the ESignFiles directory under the public DCIM folder on external storage.
 */
package com.gy.jaltenia.config;

import android.os.Environment;

import com.jaltenia.library.utils.LogUtils;

import java.io.File;

public class StorageDirs {
    /**
     * Computed once, when the class is first loaded.
     */
    public static String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    public static String getAppDirectory() {
        File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File storeDir = new File(sdDir, "ESignFiles");
        if (!storeDir.exists()) {
            LogUtils.i("创建文件目录成功：" + storeDir.mkdirs() + "," + storeDir.getAbsolutePath());
        } else {
            // A plain file with the directory's name is deleted so the directory can be created in
            // its place.
            if (!storeDir.isDirectory()) {
                storeDir.delete();
                LogUtils.i("创建文件目录成功：" + storeDir.mkdirs() + "," + storeDir.getAbsolutePath());
            }
        }
        return storeDir.getAbsolutePath();
    }
}
