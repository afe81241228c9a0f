package com.gy.jaltenia.ui.view.gesture.util;

import com.gy.jaltenia.ui.view.pattern.widget.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * A gesture is stored as the SHA-1 of its dot indexes (0..8, row by row) in drawing order, so the
 * cache never holds the pattern itself.
 */
public class PatternUtils {

    public static byte[] patternToBytes(List<LockPatternView.PatternCell> pattern) {
        byte[] indexes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            indexes[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(indexes);
        } catch (NoSuchAlgorithmException e) {
            return indexes;
        }
    }

    /**
     * False when no gesture is saved.
     */
    public static boolean checkPattern(List<LockPatternView.PatternCell> pattern, byte[] saved) {
        if (pattern == null || saved == null) {
            return false;
        }
        return Arrays.equals(patternToBytes(pattern), saved);
    }
}
