/*
 * Serializable holder for one seal entry: an id, a count, the authorised seal name, the creator
 * id, the applicant name, the seal name and two boolean flags, one of which marks an uploaded seal
 * image. Every field is private and has a plain getter and setter that store or return the value
 * unchanged. Nothing is validated, so null strings and any int count pass straight through.
 */
package com.gy.jaltenia.frame.contract.bean;

import java.io.Serializable;

public class SealNextBean implements Serializable {
    private String id;
    private int count;

    private String authSealName;
    private String creatorId;// 创建人id
    private String applyerName;//申请人
    private String sealName;//名称
    private boolean away;
    private boolean uploadImage;//是否上传印章图片

    public String getApplyerName() {
        return applyerName;
    }

    public void setApplyerName(String applyerName) {
        this.applyerName = applyerName;
    }

    public String getAuthSealName() {
        return authSealName;
    }

    public void setAuthSealName(String authSealName) {
        this.authSealName = authSealName;
    }

    /**
     * Boolean accessors use the is-prefix of the JavaBeans convention, so the properties are named
     * away and uploadImage, not isAway.
     */
    public boolean isAway() {
        return away;
    }

    public void setAway(boolean away) {
        this.away = away;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSealName() {
        return sealName;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    public boolean isUploadImage() {
        return uploadImage;
    }

    public void setUploadImage(boolean uploadImage) {
        this.uploadImage = uploadImage;
    }
}
