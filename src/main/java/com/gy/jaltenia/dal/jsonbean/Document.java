/*
 * Holds one document with its identity, origin and state strings, page counts, flags, page images,
 * per-page locations, template parameters and sign rectangles. Most fields have setters, but
 * contractId, channel, recordSuccess, pages, template, editable, binding, terminated and
 * rectangles are read-only. isAttachmentDoc is public and is read directly as a field.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.LocationEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Document implements Serializable {
    private String id;
    private String title;
    private String contractId;
    private String documentType;
    private String documentFrom;
    private String origin;
    private String authorityType;
    private String channel;
    private String recordSuccess;
    private String foldTitle;
    /**
     * Pages and pageCount are separate fields. setPageCount leaves pages unchanged, and nothing
     * here keeps the two equal.
     */
    private int pages;
    private int pageCount;
    private int attachmentSignCount;
    private boolean template;
    private boolean editable;
    /**
     * Only readOnly has a setter, not editable, so calling setReadOnly never changes what
     * isEditable returns.
     */
    private boolean readOnly;
    private boolean binding;
    private boolean terminated;
    private boolean check;
    private boolean showTitle;
    private boolean hasAddAcrossPage;
    /**
     * This public field is set through setAttachmentDoc and has no getter, so readers use the
     * field itself.
     */
    public boolean isAttachmentDoc;
    private ArrayList<DocImg> docimgs;
    /**
     * The map is keyed by Integer. An int lookup is boxed, so get(1) finds the entry stored under
     * 1, but a Long key of 1 does not match.
     */
    private HashMap<Integer, ArrayList<LocationEntity>> locations;
    private ArrayList<TemplateParam> params;
    private ArrayList<LocationSign> rectangles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContractId() {
        return contractId;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getDocumentFrom() {
        return documentFrom;
    }

    public void setDocumentFrom(String documentFrom) {
        this.documentFrom = documentFrom;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(String authorityType) {
        this.authorityType = authorityType;
    }

    public String getChannel() {
        return channel;
    }

    public String getRecordSuccess() {
        return recordSuccess;
    }

    public String getFoldTitle() {
        return foldTitle;
    }

    public void setFoldTitle(String foldTitle) {
        this.foldTitle = foldTitle;
    }

    public int getPages() {
        return pages;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getAttachmentSignCount() {
        return attachmentSignCount;
    }

    public void setAttachmentSignCount(int attachmentSignCount) {
        this.attachmentSignCount = attachmentSignCount;
    }

    public boolean isTemplate() {
        return template;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isBinding() {
        return binding;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isHasAddAcrossPage() {
        return hasAddAcrossPage;
    }

    public void setHasAddAcrossPage(boolean hasAddAcrossPage) {
        this.hasAddAcrossPage = hasAddAcrossPage;
    }

    public ArrayList<DocImg> getDocimgs() {
        return docimgs;
    }

    /**
     * Stores the list passed in, not a copy, so a caller that keeps and later changes its list
     * also changes this document. The same holds for setLocations and setParams.
     */
    public void setDocimgs(ArrayList<DocImg> docimgs) {
        this.docimgs = docimgs;
    }

    /**
     * Null until it is set or deserialized, so check it before iterating.
     */
    public HashMap<Integer, ArrayList<LocationEntity>> getLocations() {
        return locations;
    }

    public void setLocations(HashMap<Integer, ArrayList<LocationEntity>> locations) {
        this.locations = locations;
    }

    public ArrayList<TemplateParam> getParams() {
        return params;
    }

    public void setParams(ArrayList<TemplateParam> params) {
        this.params = params;
    }

    public ArrayList<LocationSign> getRectangles() {
        return rectangles;
    }

    public void setAttachmentDoc(boolean attachmentDoc) {
        isAttachmentDoc = attachmentDoc;
    }
}
