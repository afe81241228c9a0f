/*
 * Mutable holder for one document's thumbnail in the UI: a thumbnail Uri plus document id, name,
 * check type, document type and a list of signature-position pages. Fields start null and are
 * filled only through setters. Getters hand back the stored references as-is, so the page list
 * returned is the same ArrayList the caller set, and changes to it show through.
 */
package com.gy.jaltenia.ui.model.type;

import android.net.Uri;

import com.gy.jaltenia.ui.model.DocPageSurface;

import java.util.ArrayList;

/**
 * 文档的缩略图
 */
public class DocThumbUIItem {

    /**
     * 缩略图的URL
     */
    private Uri thumbUrl;
    /**
     * 文档ID
     */

    private String docId;
    /**
     * 文档名称
     */

    private String docName;
    /**
     * 文档的校验类型
     */

    private String authorityType;
    /**
     * 文档的类型
     */

    private String documentType;
    /**
     * 签章位置信息列表
     */
    private ArrayList<DocPageSurface> docPageList;

    public String getAuthorityType() {
        return authorityType;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public ArrayList<DocPageSurface> getDocPageList() {
        return docPageList;
    }

    public String getDocumentType() {
        return documentType;
    }

    public Uri getThumbUrl() {
        return thumbUrl;
    }

    public void setAuthorityType(String authorityType) {
        this.authorityType = authorityType;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocPageList(ArrayList<DocPageSurface> docPageList) {
        this.docPageList = docPageList;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    /**
     * Alias of setThumbUrl: both write the same thumbUrl field, so whichever is called last wins.
     */
    public void setImgUri(Uri imgUri) {
        this.thumbUrl = imgUri;
    }

    public void setThumbUrl(Uri thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Prints the page list via ArrayList.toString, which calls toString on each DocPageSurface;
     * null fields print as the text null.
     */
    @Override
    public String toString() {
        return "DocThumbUIItem{" +
                "thumbUrl=" + thumbUrl +
                ", docId='" + docId + '\'' +
                ", docName='" + docName + '\'' +
                ", authorityType='" + authorityType + '\'' +
                ", documentType='" + documentType + '\'' +
                ", docPageList=" + docPageList +
                '}';
    }
}
