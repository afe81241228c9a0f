/*
 * Stores login passwords and a signing message encrypted with AES, keeping keys and ciphertext in
 * preferences and files. Both save methods run on a pool thread and create and store a key the
 * first time, so a read right after a save may not see the new value yet. The readers return ""
 * whenever a needed piece is missing.
 */
package com.gy.jaltenia.util;

import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.jaltenia.library.utils.AESUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.helper.ThreadPoolManager;

import java.io.File;

/**
 * 密码管理类，辅助处理密码的加密解密功能
 */
public class PasswordHelper {

    public static void clearLoginPassword(String type) {
        // Blanking this preference makes getLoginPassword return "" even though the file stays;
        // the next save then generates a new key.
        PrefUtils.putString(MyApp.getAppContext(), type + "LOGIN_PASSWORD_KEY", "");
    }

    public static String getLoginPassword(String type) {
        // The preference under type plus "LOGIN_PASSWORD_KEY" holds what saveLoginPassword stored
        // as the key, and the file named after type holds its ciphertext. Here they are passed to
        // decrypt as the preference value first, then the file content.
        String signed = PrefUtils.getString(MyApp.getAppContext(), type + "LOGIN_PASSWORD_KEY");
        if (TextUtils.isEmpty(signed)) {
            return "";
        }
        String fileName = FileUtils.getFilesDirPath() + File.separator + type;
        if (!FileUtils.isFileExists(fileName)) {
            return "";
        }
        String localKey = FileUtils.readFile(fileName);
        return AESUtils.decrypt(signed, localKey);
    }

    /**
     * 从SP中解密签署信息 采用AES加密
     */
    public static String getDecryptedSignMessage() {
        String localKey = PrefUtils.getSignMMKey();
        if (TextUtils.isEmpty(localKey)) {
            return "";
        }

        // Both the key and the stored message must be present; if either is empty, "" is returned
        // without decrypting.
        String signed = PrefUtils.getSignMM();
        if (TextUtils.isEmpty(signed)) {
            return "";
        }
        return AESUtils.decryptString(localKey, signed);
    }

    public static void saveLoginPassword(final String type, final String origin) {

        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                // 检查本地保存的Key是否存在 如果不存在创建
                String localKey = PrefUtils.getString(MyApp.getAppContext(), type + "LOGIN_PASSWORD_KEY");
                // A key is generated only when none is stored, so later saves for the same type
                // reuse it and only overwrite the file.
                if (TextUtils.isEmpty(localKey)) {
                    localKey = AESUtils.generateKey();
                    PrefUtils.putString(MyApp.getAppContext(), type + "LOGIN_PASSWORD_KEY", localKey);
                }

                FileUtils.writeFile(FileUtils.getFilesDirPath() + File.separator + type, AESUtils.encrypt(localKey,origin));
            }
        });
    }

    /**
     * AES加密后缓存签署信息至SP
     */
    public static void saveSignMessage(String message) {

        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                // 检查本地保存的Key是否存在 如果不存在创建
                String localKey = PrefUtils.getSignMMKey();
                if (TextUtils.isEmpty(localKey)) {
                    localKey = AESUtils.generateKey();
                    PrefUtils.setSignMMKey(localKey);
                }

                // The message is captured by the task, so the value stored is the one passed at
                // call time, written once the pool runs it.
                PrefUtils.setSignMM(AESUtils.encryptString(localKey, message));

            }
        });

    }

}
