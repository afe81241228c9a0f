/*
 * Shows up to a capped number of contract attachments as read-only tiles inside an
 * AttachmentUploadActivity. Each bind picks the tile's look from two things: whether the
 * attachment has a file key, and whether the status string given at construction is SIGNED or
 * INVALIDED. A thumbnail appears only when a PDF key exists. A tap is handed back to the hosting
 * activity, which shows either the unsupported-preview message or the attachment details. The
 * adapter keeps no state beyond the list, the status, the editable flag and the visible limit.
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.ui.activity.AttachmentUploadActivity;
import com.gy.jaltenia.ui.view.FrescoView;

import java.util.List;

public class AttachmentItemAdapter extends RecyclerView.Adapter{
    /**
     * Backing list; only its first maxVisibleCount entries become rows.
     */
    private List<Attachment> attachments;
    private AttachmentUploadActivity activity;
    /**
     * Upper bound on the row count, 3 unless changed through setMaxVisibleCount.
     */
    private int maxVisibleCount=3;
    private String status;
    private boolean editable=false;

    /**
     * The activity must be an AttachmentUploadActivity, because it is cast here and its preview
     * and detail methods are called on tap; any other Activity throws ClassCastException.
     */
    public AttachmentItemAdapter(Activity activity, List<Attachment> attachments, String status, boolean editable) {
        this.activity = (AttachmentUploadActivity) activity;
        this.status=status;
        this.attachments = attachments;
        this.editable = editable;
    }

    /**
     * Previewable means viewable plus either a PDF key or an image type, so a viewable file of
     * another type with no PDF key is not previewable.
     */
    private boolean canPreview(Attachment attachment) {
        return attachment.isViewable() && (!TextUtils.isEmpty(attachment.getPdfKey()) || isImageType(attachment.getFileType()));
    }

    /**
     * Exact, case-sensitive match on three lowercase names, so "JPG" or null gives false.
     */
    private boolean isImageType(String fileType) {
        return TextUtils.equals(fileType, "jpeg")
                || TextUtils.equals(fileType, "jpg")
                || TextUtils.equals(fileType, "png");
    }

    @Override
    public int getItemCount() {
        // Returns the smaller of list size and limit: 5 attachments with the default limit give 3
        // rows, and 2 attachments give 2.
        return attachments.size()<maxVisibleCount?attachments.size():maxVisibleCount;
    }

    /**
     * Only stores the limit; the row count changes once the adapter is notified or laid out again.
     */
    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AttachmentItemViewHolder h=(AttachmentItemViewHolder)holder;
        final Attachment attachment=attachments.get(position);
        if(attachments!=null&&attachments.size()>0) {
            if (attachment!=null) {
                // The shown number is position plus one, so the first tile reads 1.
                h.titleText.setText(activity.getString(R.string.attachment_head_title, ""+(position+1),attachment.getTitle()));
                if (attachment.isRequired()){
                    h.requiredText.setVisibility(View.VISIBLE);
                }else{
                    h.requiredText.setVisibility(View.GONE);
                }
            }
            // The finished look needs both an uploaded file and one of the two closed statuses; a
            // file under any other status falls to the placeholder branch.
            if (!TextUtils.isEmpty(attachment.getFileKey())
                    && (TextUtils.equals(status,"SIGNED") || TextUtils.equals(status,"INVALIDED"))) {
                h.titleText.setTextColor(Color.parseColor("#666666"));
                // The thumbnail is loaded by attachment id only when a PDF key exists; otherwise
                // the placeholder and the unsupported label show.
                if (!TextUtils.isEmpty(attachment.getPdfKey())) {
                    h.nonSupportText.setVisibility(View.GONE);
                    h.imageView.setImageURI(Uri.parse(ImageUrlUtils.getAttachmentThumbUrl(attachment.getId())));
                } else {
                    h.imageView.setBackgroundResource(R.drawable.un_uploaded);
                    h.nonSupportText.setVisibility(View.VISIBLE);
                    h.nonSupportText.setTextColor(Color.parseColor("#d9d9d9"));
                }
                h.lineLayout.setBackgroundResource(R.drawable.rect_round_edit_disable);
            } else {
                h.titleText.setTextColor(Color.parseColor("#d9d9d9"));
                h.imageView.setBackgroundResource(R.drawable.un_uploaded);
                h.nonSupportText.setVisibility(View.GONE);
                h.lineLayout.setBackgroundResource(R.drawable.rect_round_gray);
            }
        }
        // The listener is set again on every bind so a recycled tile acts on the attachment now
        // bound to it.
        h.lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(attachment.getFileKey())){
                    if (!canPreview(attachment)) {
                        activity.showNonsupportPreview(attachment);
                    } else if (editable || TextUtils.equals(status,"SIGNED") || TextUtils.equals(status,"INVALIDED") || TextUtils.equals(status,"INVALIDING")) {
                        // The page count falls back to 1 when pages are null or empty, so the
                        // details screen always gets at least one page.
                        int filePageSize = attachment.getPages() != null && attachment.getPages().size() > 0
                                ? attachment.getPages().size() : 1;
                        // The fourth argument is 1 here, while the upload adapter passes 0 for the
                        // same call.
                        activity.openAttachmentDetails(attachment.getId(), attachment.getTitle(), attachment.getSignedCount(), 1, status, filePageSize);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(this.activity).inflate(R.layout.view_attachment_item_upload,null);
        AttachmentItemViewHolder h=new AttachmentItemViewHolder(v);
        return h;
    }

    public class AttachmentItemViewHolder extends RecyclerView.ViewHolder {
        public FrescoView imageView;
        public TextView titleText;
        public RelativeLayout lineLayout;
        public TextView requiredText;
        public TextView nonSupportText;

        public AttachmentItemViewHolder(View itemView) {
            super(itemView);
            imageView=(FrescoView)itemView.findViewById(R.id.imageview);
            titleText=(TextView)itemView.findViewById(R.id.textview);
            requiredText=(TextView)itemView.findViewById(R.id.require);
            nonSupportText=(TextView)itemView.findViewById(R.id.nonsupport_text);
            lineLayout=(RelativeLayout)itemView.findViewById(R.id.line_layout);
        }
    }
}
