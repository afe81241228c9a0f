/*
 * Lists a signatory's attachments as upload tiles in an AttachmentUploadActivity, capped at a
 * visible count. The constructor takes the list from the signatory and the contract from the
 * activity, then decides once whether uploading is allowed. Each bind picks one of two looks from
 * the file key. An uploaded file gets a thumbnail or unsupported notice, an optional uploader
 * name, and a delete button gated by contract and status. An empty slot gets an add icon or a
 * not-uploaded label. Taps go back to the activity together with this adapter, so the activity can
 * refresh the list after choosing or deleting a file.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.ui.activity.AttachmentUploadActivity;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.ProgressView;

import java.util.List;

/**
 * 合同附件适配器
 */

public class AttachmentUploadAdapter extends RecyclerView.Adapter{
    /**
     * Read from the signatory at construction; only the first maxVisibleCount entries are shown.
     */
    private List<Attachment> attachments;
    private AttachmentUploadActivity activity;
    private Contract contract;
    private int maxVisibleCount=3;
    /**
     * Computed once in the constructor, so later changes to the contract or status do not update
     * it.
     */
    private boolean canUpload=false;
    private String status;

    /**
     * Lets the anonymous click listeners pass this adapter to the activity, where a bare this
     * would mean the listener.
     */
    private AttachmentUploadAdapter self=this;
    private Signatory signatory;

    /**
     * The activity must be an AttachmentUploadActivity that already holds its contract, since
     * getContract is read here before checkUploadPermission runs.
     */
    public AttachmentUploadAdapter(Activity activity,Signatory signatory, String status) {
        this.activity = (AttachmentUploadActivity) activity;
        this.status=status;
        this.signatory=signatory;
        this.attachments = signatory.getAttachments();
        this.contract=this.activity.getContract();
        canUpload=checkUploadPermission();
    }


    private boolean canPreview(Attachment attachment) {
        return attachment.isViewable() && (!TextUtils.isEmpty(attachment.getPdfKey()) || isImageType(attachment.getFileType()));
    }

    private boolean isImageType(String fileType) {
        return TextUtils.equals(fileType, "jpeg")
                || TextUtils.equals(fileType, "jpg")
                || TextUtils.equals(fileType, "png");
    }



    /**
     * Returns false when there is no contract, the list is null or empty, or the signatory has no
     * tenant id. Otherwise upload is allowed when the signatory's tenant equals the contract's,
     * when the sponsor sees a COMPLETE contract or a SIGNED or INVALIDED status, or whenever the
     * status is INVALIDING. Example: a non-sponsor from another tenant with status SIGNED gets
     * false.
     */
    private boolean checkUploadPermission(){
        if(contract!=null) {
            String tenantId=contract.getTenantId();
            if(attachments!=null&&attachments.size()>0&&signatory.getTenantId()!=null){
                if(TextUtils.equals(signatory.getTenantId(),tenantId)){
                    return true;
                }else if(contract.isSponsor()&&TextUtils.equals(contract.getStatus(),"COMPLETE")){
                    return true;
                }else if(contract.isSponsor()&&TextUtils.equals(status,"SIGNED")){
                    return true;
                }else if(contract.isSponsor()&&TextUtils.equals(status,"INVALIDED")){
                    return true;
                }else if(TextUtils.equals(status,"INVALIDING")){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // With the default limit of 3, four attachments show three tiles and one shows one.
        return attachments.size()<maxVisibleCount?attachments.size():maxVisibleCount;
    }

    /**
     * Only stores the limit; the adapter must be notified before the row count changes.
     */
    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AttachmentHeadViewHolder h=(AttachmentHeadViewHolder)holder;
        final Attachment attachment=attachments.get(position);
        // The required label is set in both branches so a recycled tile does not keep a stale
        // label.
        if (attachment!=null) {
            if (attachment.isRequired()){
                h.requiredText.setVisibility(View.VISIBLE);
            }else{
                h.requiredText.setVisibility(View.GONE);
            }
        }
        if(attachments!=null&&attachments.size()>0){
            h.titleText.setText(activity.getString(R.string.attachment_head_title, ""+(position+1),attachment.getTitle()));
            // Hidden first, and shown again only for an empty slot the user cannot fill.
            h.unloadedText.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(attachment.getFileKey())){
                h.titleText.setTextColor(Color.parseColor("#666666"));
                h.contentLayout.setVisibility(View.VISIBLE);
                // The uploader name appears only for a present signatory with a non-empty name;
                // both other paths hide it so a recycled tile shows no old name.
                if (signatory.isPresent()) {
                    if (!TextUtils.isEmpty(attachment.getUploadUserName())) {
                        h.uploaderNameText.setVisibility(View.VISIBLE);
                        h.uploaderNameText.setText(activity.getString(R.string.updata_username, attachment.getUploadUserName()));
                    }else{
                        h.uploaderNameText.setVisibility(View.GONE);
                    }
                }else{
                    h.uploaderNameText.setVisibility(View.GONE);
                }

                // The thumbnail here follows canPreview, so a viewable jpg without a PDF key still
                // shows one, unlike the read-only adapter.
                if(canPreview(attachment)){
                    h.nonSupportText.setVisibility(View.GONE);
                    h.imageView.setImageURI(Uri.parse(ImageUrlUtils.getAttachmentThumbUrl(attachment.getId())));
                }else{
                    h.imageView.setBackgroundResource(R.drawable.un_uploaded);
                    h.nonSupportText.setVisibility(View.VISIBLE);
                    h.nonSupportText.setTextColor(Color.parseColor("#d9d9d9"));
                }

                // The SIGNED test reads the adapter's status, while the INVALIDED and INVALIDING
                // tests read the contract's own status.
                if(("SIGNED".equals(status)) ||
                        (contract.isSponsor()&&TextUtils.equals(contract.getStatus(),"COMPLETE"))  || //合同状态是已完成和作废时，也不可以删除图片
                        contract.getActivityId() == null ||
                        TextUtils.equals(contract.getStatus(),"INVALIDED") ||
                        TextUtils.equals(contract.getStatus(),"INVALIDING")){//以上情况隐藏关闭按钮
                    h.closeImage.setVisibility(View.GONE);
                }else{
                    // Outside those cases, an attachment already signed at least once keeps its
                    // delete button hidden.
                    if (attachment.getSignedCount() > 0) {
                        h.closeImage.setVisibility(View.GONE);
                    } else {
                        h.closeImage.setVisibility(View.VISIBLE);
                    }
                }

                h.lineLayout.setBackgroundResource(R.drawable.rect_round_edit_disable);

            }else{
                h.titleText.setTextColor(Color.parseColor("#d9d9d9"));
                h.unloadedText.setTextColor(Color.parseColor("#d9d9d9"));
                h.uploaderNameText.setVisibility(View.GONE);
                h.contentLayout.setVisibility(View.GONE);
                h.lineLayout.setBackgroundResource(R.drawable.rect_line);
                // The add icon is offered only when the contract is unlocked, the activity allows
                // acting on it, no tenant action is pending, and the cached canUpload is true;
                // otherwise the not-uploaded label shows.
                if(activity.isContractLocked() || !activity.canActOnContract() || activity.needsTenantAction() || !canUpload){
                    h.imageView.setBackgroundResource(R.drawable.un_uploaded);
                    h.unloadedText.setVisibility(View.VISIBLE);
                }else{
                    h.imageView.setBackgroundResource(R.drawable.icon_addfujian);
                }
            }

            // A non-zero progress swaps the tile for the progress view, so the tile cannot be
            // tapped during an upload; at 0 the tile returns.
            if (attachment.getProgress() == 0) {
                h.progressView.setVisibility(View.GONE);
                h.lineLayout.setVisibility(View.VISIBLE);
            } else {
                h.progressView.setVisibility(View.VISIBLE);
                h.lineLayout.setVisibility(View.GONE);
            }

            // The progress value is pushed even when the view is hidden, keeping it current for
            // the next swap.
            h.progressView.setProgress(attachment.getProgress());
        }


        h.lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty slot opens the photo chooser only when canUpload, passing this adapter
                // so the activity can refresh after the upload.
                if(TextUtils.isEmpty(attachment.getFileKey())){
                    if(canUpload){
                        activity.showPhotoChooser(attachment,self);
                    }
                }else{
                    if (!canPreview(attachment)) {
                        activity.showNonsupportPreview(attachment);
                    } else {
                        int filePageSize = attachment.getPages() != null && attachment.getPages().size() > 0
                                ? attachment.getPages().size() : 1;
                        // Passes 0 as the fourth argument and, unlike the read-only adapter, opens
                        // details whatever the status.
                        activity.openAttachmentDetails(attachment.getId(), attachment.getTitle(), attachment.getSignedCount(), 0, status, filePageSize);
                    }
                }
            }
        });

        h.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the attachment by the position bound here at click time and hands it,
                // with this adapter, to the activity for deletion.
                activity.deleteAttachment(attachments.get(position),self);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(this.activity).inflate(R.layout.view_attachment_head_upload,null);
        AttachmentHeadViewHolder h=new AttachmentHeadViewHolder(v);
        return h;
    }

    public class AttachmentHeadViewHolder extends RecyclerView.ViewHolder {
        public FrescoView imageView;
        public TextView titleText;
        public ImageView closeImage;
        public RelativeLayout lineLayout;
        public RelativeLayout contentLayout;
        public TextView unloadedText;
        public TextView requiredText;
        public TextView nonSupportText;
        public ProgressView progressView;
        public TextView uploaderNameText;

        public AttachmentHeadViewHolder(View itemView) {
            super(itemView);
            imageView=(FrescoView)itemView.findViewById(R.id.imageview);
            // FIT_XY stretches the thumbnail to fill the tile on both axes.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            titleText=(TextView)itemView.findViewById(R.id.textview);
            uploaderNameText=(TextView)itemView.findViewById(R.id.updatausername_text);
            requiredText=(TextView)itemView.findViewById(R.id.require);
            unloadedText=(TextView)itemView.findViewById(R.id.un_load_text);
            nonSupportText=(TextView)itemView.findViewById(R.id.nonsupport_text);
            closeImage=(ImageView) itemView.findViewById(R.id.close_imageview);
            contentLayout=(RelativeLayout) itemView.findViewById(R.id.layout_rr);
            lineLayout=(RelativeLayout)itemView.findViewById(R.id.line_layout);
            progressView = (ProgressView) itemView.findViewById(R.id.progress);
        }
    }
}
