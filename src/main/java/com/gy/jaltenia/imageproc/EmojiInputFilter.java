/*
 * Drops a whole chunk of typed or pasted text when any character in it matches the pattern,
 * putting an empty string in its place; otherwise the source is passed back unchanged.
 */
package com.gy.jaltenia.imageproc;

import android.text.InputFilter;
import android.text.Spanned;

import com.gy.jaltenia.util.LogUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤emoji输入
 */

public class EmojiInputFilter implements InputFilter {

    private Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The match runs over the entire source, not only start to end, so one matching character
        // discards everything in this edit.
        Matcher emojiMather = emojiPattern.matcher(source);
        if(emojiMather.find()){
            LogUtils2.logVerboseTagged("EmojiFilter", "source: "+source.toString()+" is match.");
            source = "";
        }
        return source;
    }
}
