/*
 * Callbacks through which AttachmentModel reports loaded lists, completed deletions, upload
 * progress, finished uploads and each kind of failure. Upload progress and upload errors carry the
 * attachment id given to uploadAttachment.
 */
package com.gy.jaltenia.ui.mvp.view;

import com.gy.jaltenia.dal.jsonbean.Attachment;

import java.util.List;

public interface AttachmentView {
    void showLoadError(String message);

    /**
     * AttachmentModel passes the position given to loadAttachments here.
     */
    void showAttachments(List<Attachment> data, int position);

    void showDeleteError(String message);

    /**
     * progress is the integer percentage computed in AttachmentModel from the bytes sent so far
     * over the total.
     */
    void onUploadProgress(int progress, String id);

    void showUploadError(String message, String id);

    void onUploaded(Attachment attachment);

    void onAttachmentDeleted(String attachmentId, String msg);
}
