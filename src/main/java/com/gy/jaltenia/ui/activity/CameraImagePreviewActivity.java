/*
 * Shows a swipeable full-screen preview of the ContractImageItem list passed in the intent, one
 * ClipImageView per page, and hands the possibly edited or shortened list back to the caller with
 * RESULT_OK. The inner adapter builds pages on demand and caches them in clipViews by position. An
 * integer stored under R.id.tag on each view decides whether the adapter keeps that view or
 * rebuilds it after notifyDataSetChanged. Editing goes through ImageHandleActivity with request
 * code 1, and deleting shifts later indexes, so both paths mark the affected views stale before
 * refreshing the pager.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.imageproc.ImageProcessor;
import com.gy.jaltenia.ui.model.ContractImageItem;
import com.gy.jaltenia.ui.view.ClipImageView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.ImageUtils;
import com.jaltenia.library.commons.constants.DeviceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * 图片预览界面
 */
public class CameraImagePreviewActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;

    private ViewPager viewPager;
    private ImageView deleteView;
    private ImageView filterView;
    private TextView countText;
    private ImagePagerAdapter pagerAdapter;

    /**
     * Working list returned to the caller; initViews replaces it from the intent, and editing and
     * deletion change it in place.
     */
    private ArrayList<ContractImageItem> items = new ArrayList<>();
    /**
     * Cached size of items, used for the counter label and for the index ranges in onDestroy and
     * deletion; it has to be reassigned whenever items changes size.
     */
    private int itemCount = 0;
    /**
     * Zero-based index of the page on screen; the counter label shows it plus one.
     */
    private int currentIndex = 0;

    private ImageProcessor imageTaskHelper;
    private Disposable disposable = null;
    /**
     * Views built by createClipView, keyed by page position; entries leave through
     * recycleClipView, so only pages the pager still holds stay here.
     */
    private HashMap<Integer, ClipImageView> clipViews = new HashMap<>();

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_camera_image_preview;
    }

    @Override
    protected void initViews() {
        // A missing or empty extra closes the screen at once, since every other method indexes
        // into items.
        items = (ArrayList<ContractImageItem>) getIntent().getSerializableExtra("INTENT_EXTRA");
        if (items == null || items.size() == 0) {
            finish();
            return;
        }
    }

    @Override
    protected void initPresenters() {
        backButton = (ImageButton) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.content);
        deleteView = (ImageView) findViewById(R.id.delete);
        filterView = (ImageView) findViewById(R.id.filter);
        countText = (TextView) findViewById(R.id.count);
    }

    @Override
    protected void initData() {
        imageTaskHelper = new ImageProcessor();
        itemCount = items.size();
        // For example, with three images on the first page the format receives 1 and 3.
        countText.setText(String.format(getString(R.string.camera_preview_index), (currentIndex + 1), itemCount));
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setPageMargin(10 * DeviceConstants.DP);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive, so clipViews usually holds no more than three decoded
        // bitmaps.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(currentIndex, false);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracked here because edit and delete act on currentIndex rather than asking the
                // pager.
                currentIndex = position;
                countText.setText(String.format(getString(R.string.camera_preview_index), (currentIndex + 1), itemCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 1 is the one openImageEditor uses.
        if (requestCode == 1) {
            ContractImageItem imageItem = (ContractImageItem) data.getSerializableExtra("INTENT_EXTRA");
            if (imageItem != null) {
                // Swapping in the edited item alone would not redraw the page: tag 4 makes
                // getItemPosition return POSITION_NONE and instantiateItem build a fresh view from
                // the new item's image and clip rect.
                items.set(currentIndex, imageItem);
                clipViews.get(currentIndex).setTag(R.id.tag, 4);
                pagerAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult, so the caller still gets the list even when nothing
        // changed.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishWithResult();
                break;

            case R.id.delete:
                if (items.size() > 0) {
                    showDeleteConfirm();
                }
                break;

            case R.id.filter:
                if (items.size() > 0) {
                    openImageEditor();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bitmap of each cached page; recycleClipView skips indexes that have no view.
        for (int i = 0; i < itemCount; i++) {
            recycleClipView(i);
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        imageTaskHelper.shutdownExecutor();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Returns the whole current list, which may be empty after deletions, always with
        // RESULT_OK.
        intent.putExtra("INTENT_EXTRA", items);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void openImageEditor() {
        Intent intent = new Intent(this, ImageHandleActivity.class);
        intent.putExtra("INTENT_EXTRA", items.get(currentIndex));
        intent.putExtra("request", ImageHandleActivity.REQUEST_CROP);
        startActivityForResult(intent, 1);
    }

    /**
     * Drops the view's bitmap and its cache entry but leaves the view in the pager container;
     * destroyItem detaches it from the container itself.
     */
    private void recycleClipView(int index) {
        ClipImageView clipImageView = clipViews.get(index);
        if (clipImageView != null) {
            clipImageView.setImageBitmap(null);
            clipViews.remove(index);
        }
    }

    private ClipImageView createClipView(int index, ContractImageItem imageItem) {
        ClipImageView clipImageView = new ClipImageView(context);
        clipImageView.setMode(2);
        // Decodes the original file with 1280 passed as both size arguments, then applies the
        // item's saved clip rect on top.
        Bitmap bitmap = ImageUtils.decodeBitmap(imageItem.getOriginalPath(), 1280, 1280);
        clipImageView.setImageBitmap(bitmap);
        clipImageView.setClipRect(imageItem.getClipRect());
        // Tag 1 marks the new view as current, so later refreshes keep it until something changes
        // its tag.
        clipImageView.setTag(R.id.tag, 1);
        clipViews.put(index, clipImageView);
        return clipImageView;
    }

    private void showDeleteConfirm() {
        // The 'no' text sits on the positive button, which has no listener; the 'yes' text sits on
        // the negative button, whose listener performs the delete.
        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.camera_preview_delete_tip))
                .setPositiveButton(getString(R.string.common_no), null)
                .setNegativeButton(getString(R.string.common_yes), new ThemeDialogFragment.FragmentClickListener() {
                    @Override
                    public void onClick() {
                        // Every page from the deleted one onward moves down one index, so its
                        // cached view no longer matches its position; tag 3 makes the pager drop
                        // it, and removing it from the cache makes instantiateItem rebuild it.
                        for (int i = currentIndex; i < itemCount; i++) {
                            ClipImageView view = clipViews.get(i);
                            if (view != null) {
                                view.setTag(R.id.tag, 3);
                            }
                            recycleClipView(i);
                        }
                        // On the last page the pager steps back first and the old last item is
                        // removed after. Example: three items at index 2 gives currentIndex 1,
                        // removes index 2 and shows 2 of 2; at index 1 the item at 2 slides into 1
                        // and the label also reads 2 of 2.
                        if (currentIndex == itemCount - 1) {
                            viewPager.setCurrentItem(--currentIndex, false);
                            items.remove(currentIndex + 1);
                        } else {
                            items.remove(currentIndex);
                        }
                        itemCount = items.size();
                        countText.setText(String.format(getString(R.string.camera_preview_index), (currentIndex + 1), itemCount));
                        pagerAdapter.notifyDataSetChanged();
                        // Deleting the only image returns the empty list to the caller.
                        if (itemCount == 0) {
                            finishWithResult();
                        }
                    }
                })
                .setAllowCancel(true)
                .build()
                .show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Page views carry a state in R.id.tag: 1 up to date, 2 clip rect to refresh,
     * 3 removed, 4 image edited.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ContractImageItem imageItem = items.get(position);
            ClipImageView clipImageView = clipViews.get(position);
            if (clipImageView != null && (int) clipImageView.getTag(R.id.tag) != 3
                    && (int) clipImageView.getTag(R.id.tag) != 4) {
                // Tag 2 only needs the clip rect reapplied, not a new decode.
                if ((int) clipImageView.getTag(R.id.tag) == 2) {
                    clipImageView.setClipRect(imageItem.getClipRect());
                    clipImageView.setTag(R.id.tag, 1);
                }
            } else {
                clipImageView = createClipView(position, imageItem);
                container.addView(clipImageView);
            }
            return clipImageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view.
            return view == object;
        }


        @Override
        public int getItemPosition(Object object) {
            // Any tag other than 1 returns POSITION_NONE, which makes notifyDataSetChanged destroy
            // the page and instantiate it again.
            if ((int) ((ClipImageView) object).getTag(R.id.tag) == 1) {
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view and clears its bitmap; for views already recycled during deletion,
            // the cache step does nothing.
            View imageItem = (View) object;
            container.removeView(imageItem);
            recycleClipView(position);
        }


    }
}
