/*
 * Keeps the app language as a preference code, "cn" or "en", and maps it to a Locale or a code;
 * when nothing is saved, the cached system language decides. Until cacheSystemLanguage runs,
 * SYSTEM_LANGUAGE is null and both getters fall back to Chinese.
 */
package com.jaltenia.library.utils.locale;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltenia.library.utils.PrefUtils;

import java.util.Locale;

/**
 * 语言设置工具：读取、保存应用语言，并缓存系统语言
 */
public class LanguageUtil {
    public static final String CHINESE = "cn";

    public static final String ENGLISH = "en";

    // 缓存的系统语言
    public static String SYSTEM_LANGUAGE;

    private static final String TAG = "LANGUAGE";

    /**
     * 缓存系统语言
     */
    public static void cacheSystemLanguage(){
        // Only the language part is kept, so en_US and en_GB both cache "en".
        SYSTEM_LANGUAGE = Locale.getDefault().getLanguage();// zh en
        Log.i(TAG, "****缓存系统语言：" + SYSTEM_LANGUAGE);
    }

    /**
     * Any saved value other than "cn" gives English, e.g. a stored "fr" returns Locale.ENGLISH.
     */
    public static Locale getLanguage(Context context) {
        String language = PrefUtils.getLanguage(context);
        if(TextUtils.isEmpty(language)){// 没有数据 语言跟随系统
            if(TextUtils.equals(SYSTEM_LANGUAGE, "en")){
                return Locale.ENGLISH;
            }else{
                return Locale.SIMPLIFIED_CHINESE;
            }
        }else if(CHINESE.equals(language)){// 中文
            return Locale.SIMPLIFIED_CHINESE;
        } else {// 英文
            return Locale.ENGLISH;
        }
    }

    public static String getSystemLanguage(){
        if(TextUtils.isEmpty(SYSTEM_LANGUAGE)){
            try {
                throw new Exception("未缓存系统语言");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SYSTEM_LANGUAGE;
    }

    /**
     * Here any saved value other than "en" gives "cn", and the follow-system path prints a stack
     * trace if nothing is cached.
     */
    public static String getTargetLanguage(Context context){
        String language = PrefUtils.getLanguage(context);
        String target;
        if(TextUtils.isEmpty(language)){// 内部没有数据 根据系统语言
            target = "en".equals(getSystemLanguage()) ? ENGLISH : CHINESE;
        } else {// 内部有数据 根据内部语言
            target = language.equals(ENGLISH) ? ENGLISH : CHINESE;
        }
        return target;
    }

    /**
     * 设置语言并缓存起来，传空值则清空设置
     */
    public static void setLanguage(String language){
        // Clearing writes an empty preference and leaves the default Locale as it was last set.
        if(TextUtils.isEmpty(language)){
            Log.i(TAG, "****清空设置语言");
            PrefUtils.setLanguage("");
        }else{
            if(CHINESE.equals(language)){
                Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            }else{
                Locale.setDefault(Locale.ENGLISH);
            }
            Log.i(TAG, "****保存设置语言：" + language);
            PrefUtils.setLanguage(language);
        }

    }
}
