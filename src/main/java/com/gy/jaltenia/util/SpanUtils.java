package com.gy.jaltenia.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

    /**
     * Each step adds spans to the SpannableString made in the first step. The padded pass also
     * colours one character on each side of every match.
     */
    public static SpannableString buildSignerSpannable(String signer) {
        SpannableString s1 = colorMatches(ThemeColors.getHighlightColor(), signer, "未知个人");
        SpannableString s2 = highlightMatches(ThemeColors.getHighlightColor(), s1, "未知" + ProprietaryNames.getProprietaryDescribe());
        SpannableString s3 = highlightMatchesWithPadding(ThemeColors.getHighlightColor(), s2, "批量", 1, 1);
        return s3;
    }

    /**
     * Find all matches of specified pattern in input, and apply the coloring if matched.
     * @param input CharSequence to find and color the matches
     * @param pattern Pre-defined regex pattern
     * @return SpannableString containing the spannable coloring of the pattern
     */
    public static SpannableString highlightMatches(int color,
                                                   SpannableString input,
                                                   String pattern) {
        return highlightMatchesWithPadding(color, input, pattern, 0, 0);
    }

    public static SpannableString highlightMatchesWithPadding(int color,
                                                   SpannableString input,
                                                   String pattern,
                                                   int padStartOffset,
                                                   int padEndOffset) {
        if (input == null) {
            return new SpannableString("");
        }

        // Match the pattern against the text in input
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);

        // If a match is found, apply the highlight
        while (m.find()) {
            // The padded range must stay within the text, or setSpan throws. Example: a match at 0
            // with padStartOffset 1 starts at -1.
            input.setSpan(
                    new ForegroundColorSpan(color),
                    Math.max(0, m.start() - padStartOffset),
                    Math.min(input.length(), m.end() + padEndOffset),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Returns the same object it was given, now carrying the new spans.
        return input;
    }

    /**
     * Find all matches of specified pattern in input, and apply the coloring on if matched.
     * @param input CharSequence to find and color the matches
     * @param pattern Pre-defined regex pattern
     * @return SpannableString containing the spannable coloring of the pattern
     */
    public static SpannableString colorMatches(int color,
                                                   String input,
                                                   String pattern) {
        return colorMatchesWithBold(color, input, pattern, false);
    }

    public static SpannableString colorMatchesWithBold(int color,
                                               String input,
                                               String pattern,
                                               boolean bold) {
        // Create a spannable so that we can format it
        SpannableString outputSpannable = new SpannableString(input);

        // Match the pattern against the text in input
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(outputSpannable);

        // If a match is found, apply the highlight
        while (m.find()) {
            // Span to set text color to some RGB value
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);

            outputSpannable.setSpan(fcs, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (bold) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                outputSpannable.setSpan(boldSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return outputSpannable;
    }

    /**
     * start and stop must satisfy 0 <= start <= stop <= input length, or setSpan throws.
     */
    public static SpannableString colorRange(String input, int start, int stop, int color) {
        SpannableString styledString = new SpannableString(input);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        styledString.setSpan(fcs, start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }

    public static Spannable scaleRange(String input, int start, int stop, float scale) {
        Spannable styledString = new SpannableString(input);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(scale);
        styledString.setSpan(sizeSpan, start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }

}
