/*
 * Shows a full-screen, swipeable gallery of images whose URL list, title and starting position
 * come from the launching intent. loadGallery checks those extras, builds a Volley image loader
 * over a small in-memory cache and attaches a pager adapter that creates one zooming image view
 * per page. Live page views are tracked by position in a shared map, so the adapter can hand the
 * current one to the pager and release bitmaps when a page is dropped. A handler given to every
 * page view toggles the top bar with animations on message 0 and closes the screen on message 1.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cynelin.jaltenia.R;
import com.android.volley.toolbox.ImageLoader;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.ui.view.GalleryViewPager;
import com.gy.jaltenia.ui.view.ZoomImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片浏览界面
 */
public class ContractGalleryActivity extends BaseActivity {

    /**
     * 类名
     */
    private final String className = getClass().getSimpleName();
    /**
     * 上下文对象
     */
    private Context context = this;

    /**
     * 标题栏
     */
    private LinearLayout actionBar = null;
    /**
     * 返回按钮
     */
    private ImageView backButton = null;
    /**
     * 标题文字
     */
    private TextView indexView = null;

    /**
     * 显示图片的viewPager
     */
    private GalleryViewPager viewPager = null;

    /**
     * 图片路径列表
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * 图片名字
     */
    private String galleryName;
    /**
     * 图片数量
     */
    private int imageCount = 0;

    /**
     * Live page views keyed by pager position. instantiateItem adds to it, destroyItem removes
     * from it and setPrimaryItem reads it. With the offscreen limit of one it holds at most three
     * entries.
     */
    private HashMap<Integer, ZoomImageView> zoomImageViews = new HashMap<>();

    /**
     * 当前页
     */
    private int currentIndex = 0;

    /**
     * 图片加载器
     */
    private ImageLoader imageLoader = null;

    /**
     * 图片请求队列
     */
    private RequestQueue requestQueue = null;

    /**
     * actionBar展示状态
     */
    private boolean actionBarVisible = true;

    /**
     * 消息处理者
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Message values other than 0 and 1 are ignored. Returning false lets the Handler also run
        // its own handleMessage, which does nothing here.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The visibility flag changes at the start of each animation, so a second
                    // message during a hide animation starts the show animation.
                    if (actionBarVisible) {
                        hideActionBar();
                    } else {
                        showActionBar();
                    }
                    break;

                case 1:
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contract_gallery);
        findViews();
        loadGallery();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen that finished in loadGallery before the queue was
        // created. Stopping the queue means queued image requests are no longer dispatched once
        // the screen is gone.
        if (null != requestQueue) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * 定位view
     */
    private void findViews() {
        actionBar = (LinearLayout) findViewById(R.id.actionbar_image_zoom);
        backButton = (ImageView) findViewById(R.id.back_image_zoom);
        indexView = (TextView) findViewById(R.id.index_image_zoom);
        viewPager = (GalleryViewPager) findViewById(R.id.zoom_image_container);
    }

    /**
     * 初始化数据
     */
    private void loadGallery() {
        // A non-empty "imageUrl" list and a non-empty "name" are required; without them the screen
        // finishes before any loader or adapter exists. "index" defaults to 0.
        imageUrls = getIntent().getStringArrayListExtra("imageUrl");
        galleryName = getIntent().getStringExtra("name");
        currentIndex = getIntent().getIntExtra("index", 0);
        if (null == imageUrls || imageUrls.size() == 0 || TextUtils.isEmpty(galleryName)) {
            finish();
            return;
        }

        imageCount = imageUrls.size();

        indexView.setText(galleryName);

        // Decoded pages are kept in memory by URL, at most eight at a time.
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(8);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        // The adapter has to be set after imageLoader and imageUrls exist, because instantiateItem
        // reads both while the pager lays out pages.
        viewPager.setAdapter(new GalleryPagerAdapter());
        // One page is kept on each side of the current one, so a neighbour is already loaded when
        // it is swiped to.
        viewPager.setOffscreenPageLimit(1);
        // Jumps to the page without a scroll animation. ViewPager clamps an index outside
        // 0..count-1, so index 7 with 5 URLs opens the last page.
        viewPager.setCurrentItem(currentIndex, false);
    }

    /**
     * 初始化监听
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d("devlog", "-------------> current: " + position, null);
                // Only the remembered index changes. The title is reset to the gallery name rather
                // than showing a page number.
                currentIndex = position;
                indexView.setText(galleryName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showActionBar() {
        // The flag and VISIBLE are set before the animation starts, so the bar is drawn while it
        // slides in. fillAfter keeps the bar at the animation's final frame.
        actionBarVisible = true;
        actionBar.setVisibility(View.VISIBLE);
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.action_bar_show);
        hideAnim.setFillAfter(true);
        actionBar.startAnimation(hideAnim);
    }

    private void hideActionBar() {
        // The bar stays VISIBLE while the hide animation plays and becomes GONE only in
        // onAnimationEnd.
        actionBarVisible = false;
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.action_bar_hide);
        hideAnim.setFillAfter(true);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            /**
             * 动画结束回调
             */
            @Override
            public void onAnimationEnd(Animation animation) {
                actionBar.setVisibility(View.GONE);
                // Clearing the animation drops the fill-after transform, so a later show starts
                // from the plain layout instead of the hidden end frame.
                actionBar.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        actionBar.startAnimation(hideAnim);
    }

    private class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the list live, so the page count always equals the number of URLs from the
            // intent.
            return imageUrls.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Null when the page has not been instantiated yet; the pager's zoomView then becomes null.
            ZoomImageView imageView = zoomImageViews.get(position);
            ((GalleryViewPager) container).zoomView = imageView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each instantiation creates a new view. The logo is shown both while loading and when
            // the request fails. If the URL's bitmap is already in the cache, ImageLoader delivers
            // it at once.
            ZoomImageView image = new ZoomImageView(context);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(image, R.drawable.logo, R.drawable.logo);
            imageLoader.get(imageUrls.get(position), listener);
            // Gives the page the handler whose messages 0 and 1 toggle the bar or close the
            // screen.
            image.setParentHandler(handler);

            LogUtils.d("devlog", "add: " + position, null);
            zoomImageViews.put(position, image);
            container.addView(zoomImageViews.get(position));

            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return zoomImageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            LogUtils.d("devlog", "remove: " + position, null);
            // Looks the view up by position rather than using object; if nothing is mapped for the
            // position, nothing is removed. Clearing the bitmap before removal drops the view's
            // reference to it.
            ZoomImageView image = zoomImageViews.get(position);
            if (null != image) {
                image.setImageBitmap(null);
                zoomImageViews.remove(position);
                container.removeView(image);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
