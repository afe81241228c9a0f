/*
 * Turns page-range text such as "1-3,5" into a sorted set of zero-based page indexes. It first
 * unifies the separators, then splits the text on commas, and expands each piece into one page or
 * an inclusive range. Pieces it cannot read are logged and skipped.
 */
package com.gy.jaltenia.frame.contract.sign;

import com.gy.jaltenia.util.LogUtils2;

import java.util.TreeSet;

/**
 * 页码解析类
 */
public class PageRangeParser {
    static final String COMMA = ",";
    static final String DELIMITER = "-";

    /**
     * 解析页码字符串，转换成Set<Integer>（页码从0开始）
     *
     * @param pageRange 页码
     */
    public static TreeSet<Integer> parse(String pageRange) {
        // TreeSet keeps the indexes sorted and drops duplicates, so "1-3,2" yields {0,1,2}.
        TreeSet<Integer> pageNumbers = new TreeSet<Integer>();
        try {
            pageRange = pageRange.replaceAll(" ", "");
            pageRange = pageRange.replaceAll("，", COMMA);
            pageRange = pageRange.replaceAll("~", DELIMITER);
            pageRange = pageRange.replaceAll("～", DELIMITER);
            pageRange = pageRange.replaceAll("-", DELIMITER);
            pageRange = pageRange.replaceAll("-", DELIMITER);
            String[] listPageNumbers = pageRange.split(COMMA);

            int intStartPageNumber;
            int intEndPageNumber;
            for (String listPageNumber : listPageNumbers) {
                try {
                    if (listPageNumber.contains(DELIMITER)) {
                        // Only the first two parts are read. "3-" has no second part, so the outer
                        // handler catches the error and stops the loop, keeping the pages gathered
                        // so far.
                        String[] startEndPageNumbers = listPageNumber.split(DELIMITER);
                        intStartPageNumber = Integer.parseInt(startEndPageNumbers[0]);
                        intEndPageNumber = Integer.parseInt(startEndPageNumbers[1]);
                        // A reversed range such as "5-3" adds nothing.
                        if (intStartPageNumber <= intEndPageNumber) {
                            for (int i = 0; i <= intEndPageNumber - intStartPageNumber; i++) {
                                // Shifts to zero-based, so "2-4" adds 1, 2 and 3.
                                pageNumbers.add(intStartPageNumber + i - 1);
                            }
                        }
                    } else {
                        int pageNumber = Integer.parseInt(listPageNumber);
                        pageNumbers.add(pageNumber - 1);
                    }
                } catch (NumberFormatException e) {
                    LogUtils2.logInfo(e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        } finally {
            // Returning from finally hands back the set even after a null input or any other
            // exception, so callers always get a set, possibly empty.
            return pageNumbers;
        }
    }
}
