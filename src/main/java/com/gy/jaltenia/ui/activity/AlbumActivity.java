/*
 * Shows the image URIs passed in the launching intent as a swipeable pager, starting at the
 * requested index, with a title of the form "current of total" that is rewritten on every page
 * change. onCreate looks up the views, loads the data, then attaches listeners. A tap on the pager
 * toggles the top bar with show and hide animations, and barVisible records which way the last
 * toggle went. A missing or empty URI list closes the screen before any listener is attached.
 */
package com.gy.jaltenia.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.rajesh.zlbum.widget.AlbumViewPager;
import com.gy.jaltenia.ui.view.gallery.adapter.AlbumAdapter;

import java.util.ArrayList;

/**
 * 照片相册浏览
 */

public class AlbumActivity extends BaseActivity {
    private LinearLayout actionBar;
    private ImageView backButton;
    private TextView titleView;
    private AlbumViewPager viewPager;
    private AlbumAdapter adapter;
    private ArrayList<Uri> imageUris = null;
    private int currentIndex = 0;
    private int imageCount = 0;
    /**
     * Starts false, so the first tap on the pager always runs showActionBar, whatever the layout
     * first shows.
     */
    private boolean barVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Views must exist before initAlbumData writes the title and pager. setCurrentItem runs before
        // the page listener is attached, so the first title is set directly in initAlbumData.
        initAlbumViews();
        initAlbumData();
        initAlbumListeners();
    }

    private void initAlbumViews() {
        actionBar = findViewById(R.id.action_bar);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        viewPager = findViewById(R.id.content);
        initWindow();
        // From KitKat up, initWindow lets content draw under the status bar, so the bar is pushed
        // down by 20dp (60px at density 3.0) to clear it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            actionBar.setPadding(0, dpToPx(20), 0, 0);
        } else {
            actionBar.setPadding(0, 0, 0, 0);
        }
    }

    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Lollipop and later clear the translucent flags and instead lay content out full
            // screen under a transparent, app-drawn status bar. KitKat only has the
            // translucent-status flag.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visibility);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initAlbumData() {
        // An absent extra gives null, which the next two lines turn into a count of 0 and a
        // finish().
        imageUris = (ArrayList<Uri>) getIntent().getSerializableExtra("INTENT_EXTRA");
        currentIndex = getIntent().getIntExtra("INTENT_INDEX", 0);
        imageCount = imageUris == null ? 0 : imageUris.size();
        if (imageUris != null && imageCount != 0) {
            // The index is 0-based and the title is 1-based: index 2 with 5 URIs formats the
            // string with 3 and 5.
            titleView.setText(String.format(getString(R.string.index), currentIndex + 1, imageCount));
            adapter = new AlbumAdapter(MyApp.getInstance(), imageUris);
            viewPager.setPageMargin(30);
            viewPager.setAdapter(adapter);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            // false jumps straight to the page without a scroll animation.
            viewPager.setCurrentItem(currentIndex, false);
        } else {
            finish();
        }
    }

    private void initAlbumListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the pager so the title always matches the
                // visible page.
                currentIndex = position;
                titleView.setText(String.format(getString(R.string.index), currentIndex + 1, imageCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (barVisible) {
                    hideActionBar();
                } else {
                    showActionBar();
                }
            }
        });
    }

    private void showActionBar() {
        barVisible = true;
        actionBar.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.action_bar_show);
        // Fill-after holds the final animation frame, so the bar stays where the animation leaves
        // it.
        animation.setFillAfter(true);
        actionBar.startAnimation(animation);
    }

    private void hideActionBar() {
        barVisible = false;
        // The bar is set to GONE only in onAnimationEnd, so the slide-out can be seen.
        // clearAnimation then drops the held fill-after transform so it does not carry into the
        // next show.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.action_bar_hide);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actionBar.setVisibility(View.GONE);
                actionBar.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        actionBar.startAnimation(animation);
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates: 20dp at density
     * 2.75 gives 55px.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MyApp.getInstance().getResources().getDisplayMetrics());
    }
}
