/*
 * Describes one fillable field of a template document: the document and template it belongs to,
 * its name, HTML and param types, description, required flag, page and x/y offsets, its value, its
 * signatory, an extension string, a readonly flag, a related data source and an update time.
 * Nearly every field has both a getter and a setter, so one instance can be edited in place and
 * then read back.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class TemplateParam implements Serializable {
    private String id;
    private String documentId;
    private String documentTitle;
    private String templateId;
    private String name;
    private String htmlType;
    private String paramType;
    private String description;
    /**
     * required defaults to false when never set.
     */
    private boolean required;
    /**
     * page, offsetX and offsetY are primitives and read 0 when never set, so a missing position
     * looks like page 0 at offsets 0,0.
     */
    private int page;
    private float offsetX;
    private float offsetY;
    /**
     * value is a String whatever htmlType or paramType is set to; no parsing or checking happens
     * here.
     */
    private String value;
    /**
     * signatory is a plain String, not a Signatory object.
     */
    private String signatory;
    /**
     * extensionParam is carried as an opaque String.
     */
    private String extensionParam;
    /**
     * readonly is exposed as getReadonly and setReadonly, not isReadonly.
     */
    private boolean readonly;
    /**
     * relatedDataSource is a String, and no lookup is done here.
     */
    private String relatedDataSource;
    /**
     * updateTime is a String; no date parsing happens here.
     */
    private String updateTime;
    private boolean htmlFrom;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHtmlType() {
        return htmlType;
    }

    public void setHtmlType(String htmlType) {
        this.htmlType = htmlType;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSignatory() {
        return signatory;
    }

    public void setSignatory(String signatory) {
        this.signatory = signatory;
    }

    public String getExtensionParam() {
        return extensionParam;
    }

    public void setExtensionParam(String extensionParam) {
        this.extensionParam = extensionParam;
    }

    public boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public String getRelatedDataSource() {
        return relatedDataSource;
    }

    public void setRelatedDataSource(String relatedDataSource) {
        this.relatedDataSource = relatedDataSource;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setHtmlFrom(boolean htmlFrom) {
        this.htmlFrom = htmlFrom;
    }
}
