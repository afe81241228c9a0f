/*
 * Wraps the single key of an uploaded face photo.
 */
package com.gy.jaltenia.dal.jsonbean;

public class FaceVeriFicationUpload {
    String facePhotoKey;

    public String getFacePhotoKey() {
        return facePhotoKey;
    }

    public void setFacePhotoKey(String facePhotoKey) {
        this.facePhotoKey = facePhotoKey;
    }
}
