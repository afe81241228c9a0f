/*
 * Describes one template or document entry: identity and title, type strings, a page count,
 * several flags, page images and fillable params. Id, title, document type, page size, checked and
 * readOnly can be changed in place; everything else is read-only through this class.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateItem implements Serializable {
    private String id;
    private String title;
    private String origin;
    private String documentType;
    private String authorityType;
    private String templateType;
    /**
     * An int page count that reads 0 when never set.
     */
    private int pageSize;
    /**
     * checked and readOnly are the mutable flags; template, editable, shared and original have
     * getters only.
     */
    private boolean checked;
    private boolean readOnly;
    private boolean template;
    private boolean editable;
    private boolean shared;
    private boolean original;
    private ArrayList<DocImg> docimgs;
    /**
     * docimgs and params may be null; the getters return the lists themselves, so changing a
     * returned list changes this item.
     */
    private ArrayList<TemplateParam> params;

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

    public String getOrigin() {
        return origin;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getAuthorityType() {
        return authorityType;
    }

    public String getTemplateType() {
        return templateType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isTemplate() {
        return template;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isOriginal() {
        return original;
    }

    public ArrayList<DocImg> getDocimgs() {
        return docimgs;
    }

    public ArrayList<TemplateParam> getParams() {
        return params;
    }
}
