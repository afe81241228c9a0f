package com.jaltenia.library.base;

/**
 * Paging of a list reply: the page returned and how many pages there are.
 */
public class BasePage {
    private int pageNo;
    private int totalPages;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
