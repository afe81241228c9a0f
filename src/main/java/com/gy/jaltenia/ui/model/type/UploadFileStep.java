/*
 * Stages of a file's upload and then conversion (waiting, in progress, failed, succeeded), each
 * with a fixed display label; ordinal() follows this order.
 */
package com.gy.jaltenia.ui.model.type;

public enum  UploadFileStep {
    UPLOAD_WAIT("等待上传"),      //待上传
    UPLOAD_PROGRESS("上传中"),    //上传中
    UPLOAD_ERROR("上传失败"),     //上传失败
    UPLOAD_SUCCESS("上传成功"),   //上传成功
    TRANSLATE_WAIT("等待转换"),   //待转换
    TRANSLATE_PROGRESS("转换中"), //转换中
    TRANSLATE_ERROR("转换失败"),   //转换失败
    TRANSLATE_SUCCESS("转换成功");   //转换成功

    private String displayName;
    UploadFileStep(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
