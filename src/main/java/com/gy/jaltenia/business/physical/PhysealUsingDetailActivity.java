/*
 * Shows a seal request's usage photos as a horizontal thumbnail strip kept in step with a
 * swipeable pager, plus a slide-in filter panel. initViews reads the images and seal users from
 * intent extras and sorts the images by creation time. initData depends on the views bound in
 * initPresenters and the list set in initViews. It adds the filter fragment, creates both adapters
 * and shows the current user's photos by default. initEvent then links thumbnail taps to pager
 * pages and pager swipes back to the thumbnail selection.
 */
package com.gy.jaltenia.business.physical;

import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealUsageImage;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.SealUsageImageAdapter;
import com.gy.jaltenia.ui.fragment.PhysealUsingFilterFragment;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.jaltenia.library.utils.PrefUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用印照片详情
 */
public class PhysealUsingDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private LinearLayout picHolderLayout;
    private ViewPager viewPager;
    private FrameLayout conditionFilterContainer;
    private RelativeLayout conditionHolder;
    private View conditionBg;
    private SealUsageImageAdapter thumbnailAdapter;
    /**
     * Chooses the filter icon in updateFilterIcon. It is set to true when the screen opens on the
     * current user's photos.
     */
    public boolean filterSelected = false;
    /**
     * The full photo list, never null after initViews. Filtered views pass a sub-list to
     * showImages, and this list remains the reference for the empty-message check.
     */
    private ArrayList<SealUsageImage> usageImages;
    private ArrayList<SealAuth> sealUsers;
    private PhysealImagePagerAdapter imagePagerAdapter;
    private PhysealUsingFilterFragment filterFragment;

    @Override
    protected void initViews() {
        getCommonHeader().showRightImage(true);
        updateFilterIcon();
        // Unchecked casts of the "INTENT_EXTRA" and "INTENT_SEAL_USER" extras. Only the image list
        // is replaced with an empty list when missing, so sealUsers may stay null.
        usageImages = (ArrayList<SealUsageImage>) getIntent().getSerializableExtra("INTENT_EXTRA");
        sealUsers = (ArrayList<SealAuth>) getIntent().getSerializableExtra("INTENT_SEAL_USER");
        if (usageImages == null) usageImages = new ArrayList<>();
        try {
            // Sorts oldest first by "yyyy-MM-dd HH:mm:ss" times. When a parse fails, the times not
            // yet parsed stay 0 for that comparison.
            Collections.sort(usageImages, (image, otherImage) -> {
                long time1 = 0, time2 = 0;
                try {
                    time1 = DateUtils.parseMillis(image.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                    time2 = DateUtils.parseMillis(otherImage.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return new Long(time1).compareTo(new Long(time2));
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_physeal_using_detail;
    }

    @Override
    protected void initPresenters() {
        // Only binds view fields. initData and initEvent use these views, so this must run before
        // them.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        picHolderLayout = (LinearLayout) findViewById(R.id.ll_pic_holder);
        conditionFilterContainer = (FrameLayout) findViewById(R.id.condition_filter);
        conditionHolder = (RelativeLayout) findViewById(R.id.condition_holder);
        conditionBg = findViewById(R.id.condition_bg);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
    }

    /**
     * Compares each image's userId with the logged-in user id from PrefUtils.
     */
    public boolean hasCurrentUserImage() {
        for(SealUsageImage image : usageImages){
            if(TextUtils.equals(PrefUtils.getUserId(MyApp.getAppContext()), image.getUserId())){
                return true;
            }
        }

        return false;
    }

    public void updateFilterIcon() {
        getCommonHeader().setRightImageResource(filterSelected ? R.drawable.icon_filter_select : R.drawable.icon_filter);
    }

    @Override
    protected void initData() {
        emptyView.setEmptyContent("未上传用印照片！", "", R.drawable.icon_empty_contract);
        // The fragment receives the full list and the seal users, and it is placed in the
        // condition_filter container.
        filterFragment = PhysealUsingFilterFragment.newInstance(usageImages, sealUsers);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.condition_filter, filterFragment);
        transaction.commit();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no images. showImages fills both the strip and the pager.
        thumbnailAdapter = new SealUsageImageAdapter(this, null);
        recyclerView.setAdapter(thumbnailAdapter);
        imagePagerAdapter = new PhysealImagePagerAdapter();
        viewPager.setAdapter(imagePagerAdapter);

        // 默认展示当前登录用户的用印照片
        if(hasCurrentUserImage()){
            filterSelected = true;
            updateFilterIcon();
            ArrayList<SealUsageImage> selected = new ArrayList<>();
            for(SealUsageImage image : usageImages){
                if(TextUtils.equals(PrefUtils.getUserId(this), image.getUserId())){
                    selected.add(image);
                }
            }
            // The userid "0" tells showImages that no specific user is being filtered.
            showImages(selected, "0");
        }
        else{
            showImages(usageImages, "0");
        }
    }

    @Override
    protected void initEvent() {
        // Tapping a thumbnail moves the pager, and changing a page highlights and scrolls to the
        // matching thumbnail, so both stay on one index.
        thumbnailAdapter.setOnImageSelectedListener((position,image) -> onImageSelected(position,image));
        conditionHolder.setOnClickListener(view -> onConditionHolderClick(view));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                thumbnailAdapter.setSelectedPosition(position);
                recyclerView.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onImageSelected(int position, SealUsageImage image) {
        // Ignores positions beyond the pager's page count.
        if (position < imagePagerAdapter.getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    private void onConditionHolderClick(View view) {
        hideConditionFilter();
    }

    private void showConditionFilter() {
        conditionHolder.setVisibility(View.VISIBLE);
        conditionFilterContainer.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.condition_show);
        conditionFilterContainer.startAnimation(animation);
    }

    /**
     * Toggles the panel. While it is open the icon shows as selected, and hideConditionFilter
     * restores the icon from filterSelected.
     */
    @Override
    public void onRightImageClick() {
        if (conditionHolder.getVisibility() == View.VISIBLE) {
            hideConditionFilter();
        } else {
            getCommonHeader().setRightImageResource(R.drawable.icon_filter_select);
            showConditionFilter();
        }
    }

    /**
     * A userid of "0" means no user filter. On an empty result with a real userid, the full list
     * is checked for that user. If they have photos the text is "无相关照片！" (photos exist but none
     * match); otherwise it is "未上传用印照片！".
     */
    public void showImages(List<SealUsageImage> images, String userid) {
        if (images == null || images.isEmpty()) {
            String text = "未上传用印照片！";
            if(!"0".equals(userid)){
                boolean hasImage = false;
                for(SealUsageImage image : usageImages){
                    if(TextUtils.equals(userid, image.getUserId())){
                        hasImage = true;
                        break;
                    }
                }
                if(hasImage) {
                    text = "无相关照片！";
                }
            }

            emptyView.setEmptyContent(text, "", R.drawable.icon_empty_contract);
            picHolderLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            picHolderLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Only the first image is marked checked, matching the pager reset to page 0 below.
            for (int i = 0; i < images.size(); i++) {
                images.get(i).setChecked(i == 0);
            }
            thumbnailAdapter.setImages(images);
            imagePagerAdapter.setImages(images);
            viewPager.setCurrentItem(0);
        }
    }

    public void hideConditionFilter() {
        // Runs only while the panel is showing. The views are hidden when the background animation
        // ends, so the panel stays visible while it animates out.
        if (conditionHolder.getVisibility() == View.VISIBLE) {
            updateFilterIcon();
            Animation bganimation = AnimationUtils.loadAnimation(this, R.anim.condition_bg_hide);
            conditionBg.startAnimation(bganimation);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.condition_hide);
            conditionFilterContainer.startAnimation(animation);
            bganimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    conditionHolder.setVisibility(View.GONE);
                    conditionFilterContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Builds one page per image and uses the inflated view itself as the page key.
     */
    class PhysealImagePagerAdapter extends PagerAdapter {
        List<SealUsageImage> images;

        /**
         * Joins type, source and creation time with two spaces, for example "用印人脸照  APP拍摄
         * <time>". Any source other than DEVICE_IMAGE or APP_IMAGE reads "本地上传".
         */
        private String describeImage(SealUsageImage image){
            String description = "";
            description += "FACE".equals(image.getType()) ? "用印人脸照" : "用印文件照";
            description += "  ";
            description += "DEVICE_IMAGE".equals(image.getSigSourceType()) ? "印控仪拍摄"
                    : "APP_IMAGE".equals(image.getSigSourceType()) ? "APP拍摄" : "本地上传";
            description += "  ";
            description += image.getCreateTime() != null ? image.getCreateTime() : "";
            return description;
        }

        public void setImages(List<SealUsageImage> images) {
            this.images = images;

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A pager with no images set has zero pages.
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.item_viewpage_seal_image, null);
            FrescoView iv_target = (FrescoView) view.findViewById(R.id.iv_target);
            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            SealUsageImage image = images.get(position);
            // Loads the picture by image id through ImageUrlUtils.getSealDocImageUrl.
            iv_target.setImageURIWithMemory(Uri.parse(ImageUrlUtils.getSealDocImageUrl(image.getId())));
            tv_desc.setText(describeImage(image));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
