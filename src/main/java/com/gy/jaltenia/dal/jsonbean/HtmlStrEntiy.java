/*
 * Wraps one HTML string as a bean.
 */
package com.gy.jaltenia.dal.jsonbean;

public class HtmlStrEntiy {

    String htmlStr;

    public String getHtmlStr() {
        return htmlStr;
    }

    public void setHtmlStr(String htmlStr) {
        this.htmlStr = htmlStr;
    }


}
