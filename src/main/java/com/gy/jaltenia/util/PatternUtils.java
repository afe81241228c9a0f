package com.gy.jaltenia.util;

import java.util.Locale;

public class PatternUtils {

    /**
     * Whether the path ends with one of the extensions (e.g. ".pdf"), ignoring case.
     */
    public static boolean matchesAny(String path, String[] extensions) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lower.endsWith(extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
