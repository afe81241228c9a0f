/*
 * Shows a swipeable full-screen preview of the contract images passed in the launching intent,
 * starting at the page given by the "index" extra, and lets the user replace the current image.
 * The camera (request 3) and editor (request 5) results overwrite the item at currentIndex and
 * mark its page so the adapter rebuilds it, while an album pick (request 4) is routed into the
 * editor first. The adapter keeps live pages in photoViews, which it shares with onActivityResult.
 * initData needs the views looked up in initPresenters. Leaving through the back button or system
 * back returns the whole, possibly updated, list.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.model.ContractImageItem;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.rajesh.zlbum.widget.AlbumViewPager;
import com.rajesh.zlbum.widget.PhotoView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ContractImagePreviewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout actionBarHolder;
    private LinearLayout operateHolder;

    private ImageButton backButton;
    private TextView filterButton;
    private TextView cameraButton;
    private TextView albumButton;
    private TextView countText;
    private AlbumViewPager photoPager;

    /**
     * Replaced in initViews by the list from the intent; the adapter's page count and every page
     * image come from it.
     */
    private ArrayList<ContractImageItem> items = new ArrayList<>();

    private ImagePagerAdapter pagerAdapter;

    private int totalCount = 0;
    /**
     * Pages the pager currently holds, keyed by position. createPhotoView adds entries and
     * destroyItem removes them, so an entry exists only while its page is instantiated.
     */
    private HashMap<Integer, PhotoView> photoViews = new HashMap<>();
    /**
     * Tracks the visible page; onActivityResult writes replacement items to this index and the
     * filter button edits this item.
     */
    private int currentIndex = 0;

    private boolean barsVisible = true;

    //
    // 生命周期
    //

    @Override
    protected void initViews() {
        // If the extra is absent the cast yields null, which the check below turns into finishing
        // the activity.
        items = (ArrayList<ContractImageItem>)getIntent().getSerializableExtra("INTENT_EXTRA");
        currentIndex = getIntent().getIntExtra("index", 0);

        if (items == null || items.size() == 0) {
            finish();
        } else {
            totalCount = items.size();
        }
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarAlpha(this, 0.0F);
        actionBarHolder = (LinearLayout)findViewById(R.id.action);
        backButton = (ImageButton)findViewById(R.id.back);
        photoPager = (AlbumViewPager)findViewById(R.id.content);
        countText = (TextView)findViewById(R.id.count);

        operateHolder = (LinearLayout)findViewById(R.id.operate_holder);
        filterButton = (TextView)findViewById(R.id.filter);
        cameraButton = (TextView)findViewById(R.id.camera);
        albumButton = (TextView)findViewById(R.id.album);

        // From KitKat on, the action bar gets top padding equal to the status bar height, so its
        // content starts below the status bar area made transparent above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            actionBarHolder.setPadding(0, DeviceConstants.STATUS_BAR_HEIGHT, 0, 0);
        } else {
            actionBarHolder.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void initData() {
        pagerAdapter = new ImagePagerAdapter();
        // Gap between adjacent pages of 10 times DeviceConstants.DP.
        photoPager.setPageMargin(10* DeviceConstants.DP);
        photoPager.setAdapter(pagerAdapter);
        // With a limit of 1 the pager keeps only the current page and one neighbour on each side,
        // so photoViews holds at most three views.
        photoPager.setOffscreenPageLimit(1);
        // Passing false jumps straight to the start page without a scroll animation.
        photoPager.setCurrentItem(currentIndex, false);

        // The counter is 1-based: starting at index 0 of 3 images formats the numbers 1 and 3.
        countText.setText(String.format(getString(R.string.contract_image_preview_index), currentIndex + 1, totalCount));
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);

        photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping currentIndex in step with the visible page is what makes later activity
                // results land on the image the user is looking at.
                currentIndex = position;
                countText.setText(String.format(getString(R.string.contract_image_preview_index), currentIndex + 1, totalCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 点击显示OR隐藏头和底部栏
        photoPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barsVisible) {
                    hideBars();
                } else {
                    showBars();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, so cancelled screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        // A camera result counts only when its "mode" extra is 1, which is also the default when
        // the extra is missing.
        if (requestCode == 3 && data.getIntExtra("mode", 1) == 1) {
            // 拍照返回机制
            ContractImageItem item = (ContractImageItem)data.getSerializableExtra("INTENT_EXTRA");
            items.set(currentIndex, item);
            // Setting the tag to true makes getItemPosition return POSITION_NONE for this view, so
            // notifyDataSetChanged drops the page and instantiateItem builds a new one from the
            // replaced item's path.
            photoViews.get(currentIndex).setTag(R.id.tag_gallery, true);
            pagerAdapter.notifyDataSetChanged();
        }

        if (requestCode == 4) {
            List<String> result = Matisse.obtainPathResult(data);
            // Only a result with exactly one path is accepted; it goes to the editor, whose output
            // comes back as request 5.
            if (result != null && result.size() == 1) {
                String filePath = result.get(0);
                openImageEditor(filePath);
            } else {
                LogUtils2.logErrorTagged("alice", "相册返回数据失败!");
            }
        }

        if (requestCode == 5) {
            ContractImageItem item = (ContractImageItem)data.getSerializableExtra("INTENT_EXTRA");
            items.set(currentIndex, item);
            photoViews.get(currentIndex).setTag(R.id.tag_gallery, true);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishWithResult();
                break;
            case R.id.filter:
                // The editor is opened on the item's original path, not on its current path.
                openImageEditor(items.get(currentIndex).getOriginalPath());
                break;
            case R.id.camera:
                openCamera();
                break;
            case R.id.album:
                openAlbum();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_image_preview;
    }

    /**
     * Builds a page view that loads the item's path as a file URI, tags it unmodified (false) and
     * registers it in photoViews; the caller adds it to the container.
     */
    private PhotoView createPhotoView(int index) {
        PhotoView photoView = new PhotoView(context);
        String imagePath = items.get(index).getPath();
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setImageURI(Uri.parse("file://" + imagePath));
        photoView.setTag(R.id.tag_gallery, false);
        photoViews.put(Integer.valueOf(index), photoView);
        return photoView;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
            // Dropping the map entry makes the next instantiateItem for this position create a
            // fresh view.
            PhotoView gp = photoViews.get(Integer.valueOf(position));
            if (gp != null) {
                photoViews.remove(Integer.valueOf(position));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The gallery tag decides reuse: true (set after a replacement) tells the pager to
            // destroy and recreate the page, false keeps it as is.
            Boolean modify = (Boolean)((PhotoView)object).getTag(R.id.tag_gallery);
            if (modify) {
                return PagerAdapter.POSITION_NONE;
            } else {
                return PagerAdapter.POSITION_UNCHANGED;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached unmodified view is reused; a modified one is discarded and rebuilt from the
            // current item.
            PhotoView photoView = photoViews.get(position);
            if (photoView == null) {
                photoView = createPhotoView(position);
            } else {
                Boolean modify = (Boolean)photoView.getTag(R.id.tag_gallery);
                if (modify) {
                    photoViews.remove(position);
                    photoView = createPhotoView(position);
                }
            }

            container.addView(photoView);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity is the test.
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Hands the primary page's PhotoView to AlbumViewPager.
            PhotoView photoView = photoViews.get(Integer.valueOf(position));
            ((AlbumViewPager)container).setCurrPhotoView(photoView);
        }
    }

    //
    // private
    //

    private void finishWithResult() {
        // Returns the full list under "INTENT_EXTRA" with RESULT_OK, including any items replaced
        // while previewing.
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", items);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setViewMargins(View v, float left, float top, float right, float bottom) {
        // Margins are applied only when the view's layout params support them; otherwise nothing
        // changes. The float values are truncated to int.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)v.getLayoutParams()).setMargins((int)left, (int)top, (int)right, (int)bottom);
            v.requestLayout();
        }
    }

    private void hideBars() {
        barsVisible = false;

        Animation hideAction = AnimationUtils.loadAnimation(this, R.anim.action_bar_hide);
        // Fill-after keeps the bars at their hidden end state until they are set GONE below.
        hideAction.setFillAfter(true);
        actionBarHolder.startAnimation(hideAction);

        Animation hideOperate = AnimationUtils.loadAnimation(this, R.anim.down_to_hide);
        hideOperate.setFillAfter(true);
        operateHolder.startAnimation(hideOperate);

        // After a 300 ms timer on the main thread the bars become GONE, their animations are
        // cleared so the filled state no longer applies, and the counter's bottom margin drops to
        // 30 times DeviceConstants.DP.
        Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        actionBarHolder.setVisibility(View.GONE);
                        actionBarHolder.clearAnimation();
                        operateHolder.setVisibility(View.GONE);
                        operateHolder.clearAnimation();

                        setViewMargins(countText, 0, 0, 0, 30* DeviceConstants.DP);
                    }
                });
    }

    private void showBars() {
        barsVisible = true;

        // The counter's bottom margin goes back to 87 times DeviceConstants.DP before the bars
        // reappear.
        setViewMargins(countText, 0, 0, 0, 87* DeviceConstants.DP);

        // Each bar is made visible before its animation starts, since a GONE view would not show
        // the animation.
        actionBarHolder.setVisibility(View.VISIBLE);
        Animation showAction = AnimationUtils.loadAnimation(this, R.anim.action_bar_show);
        showAction.setFillAfter(true);
        actionBarHolder.startAnimation(showAction);

        operateHolder.setVisibility(View.VISIBLE);
        Animation showOperate = AnimationUtils.loadAnimation(this, R.anim.up_to_show);
        showOperate.setFillAfter(true);
        operateHolder.startAnimation(showOperate);
    }

    private void openImageEditor(String imagePath) {
        // Builds a new item whose original and current paths are both the given path, so the
        // editor starts from that file.
        ContractImageItem item = new ContractImageItem();
        item.setOriginalPath(imagePath);
        item.setPath(imagePath);

        Intent intent = new Intent(this, ImageHandleActivity.class);
        intent.putExtra("INTENT_EXTRA", item);
        startActivityForResult(intent, 5);
    }

    private void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        // The "mode" value of 1 is the one onActivityResult requires before accepting the camera
        // result.
        intent.putExtra("mode", 1);
        startActivityForResult(intent, 3);
    }

    private void openAlbum() {
        // Opens the Matisse picker restricted to images, using Glide to load thumbnails; the
        // chosen paths arrive as request 4.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_JalteNia)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(4);
    }
}
