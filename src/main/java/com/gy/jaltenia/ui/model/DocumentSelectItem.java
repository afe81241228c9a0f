/*
 * Describes one document in a selection list: whether the user checked it, its page count and
 * type, its authority type, and two flags recording whether a signature or a time stamp has been
 * placed on it. Fields are set one by one through setters, and refresh resets only the two
 * placement flags.
 */
package com.gy.jaltenia.ui.model;

/**
 * 参与文档选择项
 */

public class DocumentSelectItem {

    private String docId;
    private String title;
    /**
     * The checked selection state is separate from the placement flags, and refresh does not reset
     * it.
     */
    private boolean checked;
    private int pageNum;
    /**
     * Set while a signature has been placed on this document. refresh clears it together with
     * timeOperate.
     */
    private boolean signOperate;
    private boolean timeOperate;
    /**
     * Read through isNeedAcrossPage, which reports whether a seal may be placed across several
     * pages.
     */
    private boolean needAcrossPage;
    private String authorityType;
    private String documentType;

    /**
     * 是否是允许多页盖章
     */
    public boolean isNeedAcrossPage() {
        return needAcrossPage;
    }

    /**
     * 获取文档id
     */
    public String getDocId() {
        return docId;
    }

    /**
     * 文档是否选中操作
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 获取文档文档类型
     */
    public String getDocumentType() {
        return documentType;
    }

    /**
     * 获取文档权限类型
     */
    public String getAuthorityType() {
        return authorityType;
    }

    /**
     * 文档页数
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * 获取文档名称
     */
    public String getTitle() {
        return title;
    }

    /**
     * Reports whether a signature has been placed on this document. refresh resets it to false.
     */
    public boolean isSignOperate() {
        return signOperate;
    }

    /**
     * 是否操作时间
     */
    public boolean isTimeOperate() {
        return timeOperate;
    }

    /**
     * 设置文档权限类型
     */
    public void setAuthorityType(String authorityType) {
        this.authorityType = authorityType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setNeedAcrossPage(boolean needAcrossPage) {
        this.needAcrossPage = needAcrossPage;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setSignOperate(boolean signOperate) {
        this.signOperate = signOperate;
    }

    public void setTimeOperate(boolean timeOperate) {
        this.timeOperate = timeOperate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Clears the marks of what was placed on the document, after the placed signatures are taken
     * back.
     */
    public void refresh() {
        // Only the two placement flags are reset. The selection, page count, types and title stay
        // as they were.
        signOperate = false;
        timeOperate = false;
    }

    @Override
    public String toString() {
        // Note that the checked field is printed under the label isCheck.
        return "DocumentSelectItem{" +
                "docId='" + docId + '\'' +
                ", title='" + title + '\'' +
                ", isCheck=" + checked +
                ", pageNum=" + pageNum +
                ", signOperate=" + signOperate +
                ", timeOperate=" + timeOperate +
                ", needAcrossPage=" + needAcrossPage +
                ", authorityType='" + authorityType + '\'' +
                ", documentType='" + documentType + '\'' +
                '}';
    }
}
