/*
 * Shows the pages of one attachment as swipeable, zoomable images and, in some states, lets the
 * user delete it. The id, title, type, status, sign count, page count and opener name come from
 * intent extras read in initViews; initPresenters uses them, so it must run after. The pager
 * adapter hands out PhotoView instances built up front, one per page, and loads page position+1
 * into each as it is attached. Deletion goes through AttachmentModel, which answers through the
 * AttachmentView callbacks; on success the cached first page is evicted, the delete broadcast is
 * sent and the screen closes.
 */
package com.gy.jaltenia.ui.activity;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.mvp.view.AttachmentView;
import com.gy.jaltenia.ui.mvp.sign.AttachmentModel;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.rajesh.zlbum.widget.AlbumViewPager;
import com.rajesh.zlbum.widget.PhotoView;
import com.cynelin.jaltenia.R;

import java.util.ArrayList;
import java.util.List;

public class AttachmentPictureDetailsActivity extends BaseActivity implements AttachmentView {


    private TextView titleText;
    private LinearLayout backButton;
    private AlbumViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * One PhotoView per page, created in initViews and reused by the adapter; its size is the
     * pager's page count.
     */
    private List<PhotoView> pages = new ArrayList<>();

    private String attachmentId;
    private String attachmentTitle;
    private String attachmentStatus;
    private String activityName;
    private int signCount;

    /**
     * Page count from the intent; 0 when absent, which leaves the pager empty.
     */
    private int pageCount;

    private RelativeLayout deleteLayout;

    /**
     * Defaults to 1; only type 0 can ever show the delete button.
     */
    private int attachmentType;

    private AttachmentModel presenter;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_attachment_picture_details;
    }

    // Drops the first page image of the attachment from the image pipeline caches.
    private void loadImage(String id) {
        Uri uri = Uri.parse(ImageUrlUtils.getAttachmentPageUrl(id, 1));
        ImagePipeline builder = Fresco.getImagePipeline();
        builder.evictFromMemoryCache(uri);
        builder.evictFromDiskCache(uri);
        builder.evictFromCache(uri);

    }

    @Override
    protected void initViews() {
        attachmentId = getIntent().getStringExtra("INTENT_ATTACHMENT_ID");
        attachmentTitle = getIntent().getStringExtra("INTENT_ATTACHMENT_TITLE");
        attachmentType = getIntent().getIntExtra("INTENT_ATTACHMENT_TYPE", 1);
        attachmentStatus = getIntent().getStringExtra("INTENT_ATTACHMENT_STATUS");
        signCount = getIntent().getIntExtra("INTENT_ATTACHMENT_SIGNCOUNT",0);
        pageCount = getIntent().getIntExtra("INTENT_ATTACHMENT_PAGESCOUNT", 0);
        activityName = getIntent().getStringExtra("INTENT_ATTACHMENT_ACTIVITY");

        // This activity is passed as the view that receives the model's results.
        presenter = new AttachmentModel(getBaseContext(),this);

        if (pageCount > 0) {
            // Builds every page view before the pager exists; with a page count of 3 the list
            // holds three views, and each gets its own page URI again when the adapter attaches
            // it.
            for (int i = 0; i < pageCount; i++) {
                PhotoView simpleDraweeView = new PhotoView(this);
                Uri uri = Uri.parse(ImageUrlUtils.getAttachmentPageUrl(attachmentId, pageCount));
                simpleDraweeView.setImageURI(uri);
                LogUtils2.logErrorTagged(BaseActivity.tag,uri.toString());
                pages.add(simpleDraweeView);
            }
        }
    }

    @Override
    protected void initPresenters() {
        titleText = (TextView) findViewById(R.id.title);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_ll);
        titleText.setText(attachmentTitle);
        viewPager = (AlbumViewPager) findViewById(R.id.content);
        backButton = (LinearLayout) findViewById(R.id.back_btn);

        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setPageMargin(DeviceConstants.DP * 10);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0,false);

        // Delete is visible only for type 0 attachments that are not SIGNED, have no signatures,
        // were opened with an activity name and are not INVALIDING; for example type 0, status
        // null, sign count 0 and a name set shows it, and every other case hides it.
        if (attachmentType==0 && !TextUtils.equals(attachmentStatus,"SIGNED")) {
            if (signCount > 0) {
                deleteLayout.setVisibility(View.GONE);
            } else if (activityName == null) {
                deleteLayout.setVisibility(View.GONE);
            } else {
                if(TextUtils.equals(attachmentStatus,"INVALIDING")){
                    deleteLayout.setVisibility(View.GONE);
                }else{
                    deleteLayout.setVisibility(View.VISIBLE);
                }

            }
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until onAttachmentDeleted or showDeleteError hides
                // it.
                progressDialog.show();
                presenter.deleteAttachment(attachmentId);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils2.logErrorTagged(tag,"onClick: ");
                finish();
            }
        });
    }

    /**
     * The list, upload and progress callbacks are empty here; only the two delete results act.
     */
    @Override
    public void showAttachments(List<Attachment> attachments, int unreadCount) {

    }

    @Override
    public void showLoadError(String errorMsg) {

    }

    @Override
    public void onUploaded(Attachment attachment) {

    }

    @Override
    public void showUploadError(String reason, String errorMsg) {

    }

    @Override
    public void onAttachmentDeleted(String attachmentId, String resultMsg) {
        // Evicts the first page from the image caches, shows a toast, sends the delete broadcast
        // and closes the screen.
        loadImage(attachmentId);
        Toast.makeText(getApplicationContext(), R.string.delete_succeed, Toast.LENGTH_SHORT).show();
        sendAttachmentDeleteBroadcast();
        progressDialog.hide();
        finish();
    }

    @Override
    public void showDeleteError(String errorMsg) {
        progressDialog.hide();
        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadProgress(int errorCode, String errorMsg) {

    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Count follows the prebuilt list, so the pager only asks for positions that exist in
            // it.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // A true tag under tag_gallery reports the view as gone so the pager recreates it;
            // false keeps its position. The cast needs a Boolean tag to be set on the view.
            if ((Boolean) ((PhotoView) object).getTag(R.id.tag_gallery)) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt view for this position and sets its URI; position 0 loads page
            // 1.
            PhotoView simpleDraweeView = pages.get(position);
            Uri uri = Uri.parse(ImageUrlUtils.getAttachmentPageUrl(attachmentId, position+1));
            simpleDraweeView.setImageURI(uri);
            LogUtils2.logErrorTagged(BaseActivity.tag,uri.toString());
            container.addView(simpleDraweeView);
            return simpleDraweeView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            PhotoView photoView = (PhotoView) object;
            AlbumViewPager viewPager = (AlbumViewPager) container;
            // Tells the AlbumViewPager which PhotoView is currently in front.
            viewPager.setCurrPhotoView(photoView);
        }
    }

}
