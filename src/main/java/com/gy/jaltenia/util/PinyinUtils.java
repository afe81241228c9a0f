package com.gy.jaltenia.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The pinyin of Chinese text, in lower-case Latin letters without tones ("张三" gives "zhang san");
 * other characters stay as they are. Used to sort and search names by their letters.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    public static synchronized String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).toLowerCase(Locale.ROOT);
    }

    public static String getPinyin(String text) {
        return toPinyin(text);
    }
}
