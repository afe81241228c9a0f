/*
 * Serializable record for one contract document in the upload flow: server ids, name, a type code
 * (TYPE_NORMAL, TYPE_HTML or TYPE_PARAM), the LocalFile, upload progress and a step code from
 * UPLOAD_WAIT to UPLOAD_SUCCESS, plus read-only and parameter-edit flags. Getters and setters copy
 * fields without checks, so any int is accepted for type, step or progress.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.ui.model.type.DocumentType;

import java.io.Serializable;

public class ContractFile implements Serializable {

    /**
     * Step codes run 17 to 20 and type codes 1 to 3; after the no-arg constructor step is 0, which
     * matches none of them.
     */
    public static final int UPLOAD_WAIT = 17;                   //文件等待上传
    public static final int UPLOAD_PROGRESS = 18;               //文件上传中
    public static final int UPLOAD_ERROR = 19;                  //文件上传失败
    public static final int UPLOAD_SUCCESS = 20;                //文件上传成功
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HTML = 2;        //模板
    public static final int TYPE_PARAM = 3;       //带参数文档

    /**
     * Set to the creation time in milliseconds, so two files made in the same millisecond share a
     * value; there is no setter.
     */
    private long serializedID = System.currentTimeMillis();
    private String id;
    private String originId;
    private String name;
    private int type;           //文档类型，1.普通文件 2.Html模板3.参数文件
    private LocalFile localFile;         //本地文件信息
    private int progress;                //上传进度
    private int step;                    //文件上传步骤
    private Document document;
    private String errorMsg;     //上传错误的错误信息

    private DocumentType documentType;          //文件类型

    private boolean isReadOnly;
    private boolean paramComplete;      //带参数合同，是否已编辑
    private boolean paramNeedEdit;      //带参数合同，是否必填

    /**
     * Leaves step 0, progress 0 and errorMsg null.
     */
    public ContractFile() {
    }

    /**
     * Starts a file in the waiting step with progress 0 and an empty error message, so getErrorMsg
     * is non-null until a setter stores null.
     */
    public ContractFile(LocalFile localFile) {
        super();
        this.localFile = localFile;
        this.progress = 0;
        this.step = UPLOAD_WAIT;
        this.errorMsg = "";
    }


    /**
     * Lists every field; localFile, document and documentType print through their own toString.
     */
    @Override
    public String toString() {
        return "ContractFile{" +
                "serializedID=" + serializedID +
                ", id='" + id + '\'' +
                ", originId='" + originId + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", localFile=" + localFile +
                ", progress=" + progress +
                ", step=" + step +
                ", document=" + document +
                ", errorMsg='" + errorMsg + '\'' +
                ", paramComplete=" + paramComplete +
                ", paramNeedEdit=" + paramNeedEdit +
                ", documentType=" + documentType +
                ", isReadOnly=" + isReadOnly +
                '}';
    }

    public Document getDocument() {
        return document;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getId() {
        return id;
    }

    public LocalFile getLocalFile() {
        return localFile;
    }

    public String getName() {
        return name;
    }

    public String getOriginId() {
        return originId;
    }

    public int getProgress() {
        return progress;
    }

    public long getSerializedID() {
        return serializedID;
    }

    public int getStep() {
        return step;
    }

    public int getType() {
        return type;
    }

    public boolean isParamComplete() {
        return paramComplete;
    }

    public boolean isParamNeedEdit() {
        return paramNeedEdit;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalFile(LocalFile localFile) {
        this.localFile = localFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setParamComplete(boolean paramComplete) {
        this.paramComplete = paramComplete;
    }

    public void setParamNeedEdit(boolean paramNeedEdit) {
        this.paramNeedEdit = paramNeedEdit;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setType(int type) {
        this.type = type;
    }

}
