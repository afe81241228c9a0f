/*
 * Shows a list of seals as a swipeable pager with page dots and an "n/total" counter, and exposes
 * the seal currently on screen. setSeals copies the list, resets the selection to the first seal
 * and rebuilds the whole banner. buildBanner inflates a fresh layout, swaps it in for any previous
 * one, and attaches a new pager adapter and page listener. The adapter and the listener read the
 * shared count, seals and views fields, so setSeals must run before the pager can show anything.
 * The modify button is held in a static field set through setModifyBtn, so every instance shares
 * it.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SealView extends LinearLayout {
    private LinearLayout dotContainer;
    private TextView bannerTextContainer;
    private ViewPager bannerViewPager;
    private View bannerRoot;

    private Context context;
    /**
     * Pages the pager has currently instantiated, keyed by position; destroyItem looks pages up
     * here to remove them from the container.
     */
    private HashMap<Integer, View> views = new HashMap<Integer, View>();
    private static ImageView modifyButton;
    private List<Seal> seals = new ArrayList<>();
    /**
     * Cached size of seals, used by the adapter's getCount and by the dot and counter logic; only
     * setSeals refreshes it.
     */
    private int count = 0;
    /**
     * Index into seals of the page on screen, or -1 before any non-empty list has been set;
     * getSelectedSeal checks it against count.
     */
    private int selectedIndex = -1;

    private OnChangeSignatureListener changeSignatureListener;

    private boolean isAdmin;
    private ActStepType stepType;

    public SealView(Context context) {
        this(context, null);
    }

    public SealView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Replaces the seals and rebuilds the banner. isCompanyAdmin picks the empty-state text and
     * stepType picks which empty panel shows; isFromSign is not read here. The cached page views
     * are cleared first because the new banner gets a new pager whose pages start from scratch.
     */
    public void setSeals(List<Seal> seals, ActStepType stepType, boolean isCompanyAdmin, boolean isFromSign) {
        views.clear();
        this.isAdmin = isCompanyAdmin;
        this.stepType = stepType;
        this.seals.clear();
        this.seals.addAll(seals);
        this.count = this.seals.size();
        if (this.seals == null) {
            this.seals = new ArrayList<Seal>();
        }

        // With an empty list selectedIndex keeps its earlier value, but getSelectedSeal still
        // returns null because count is 0.
        if (this.count > 0) {
            selectedIndex = 0;
        }

        buildBanner();
        updateSelection(0);
    }

    private void updateSelection(int position) {
        if (modifyButton != null && seals != null && seals.size() > 0) {
            notifyPageChanged(position);
        }
    }

    private void notifyPageChanged(int position) {
    }

    /**
     * Inflates a new banner layout, chooses the empty-state panel, attaches a new adapter, builds
     * one dot per seal, then replaces the old banner with the new one.
     */
    private void buildBanner() {
        // Dot size and margins are raw pixel values, not dp.
        LayoutParams dotParams = new LayoutParams(10, 10);
        dotParams.rightMargin = 6;
        dotParams.leftMargin = 6;
        View root = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        bannerViewPager = (ViewPager) root.findViewById(R.id.banner_viewpager);
        LinearLayout llPersonalNone = (LinearLayout) root.findViewById(R.id.personal_none_viewpager);
        LinearLayout llCompanyNone = (LinearLayout) root.findViewById(R.id.company_none_viewpager);
        TextView tvCompanyNullInfo = (TextView) root.findViewById(R.id.tv_seal_null_info);
        if (isAdmin) {
            tvCompanyNullInfo.setText(R.string.signature_company_null_info_admin);
        } else {
            tvCompanyNullInfo.setText(R.string.signature_company_null_info);
        }
        // With no seals, a SEAL step shows the company empty panel and any other step shows the
        // personal one; with seals, both panels are hidden.
        if (count == 0) {
            if (stepType == ActStepType.SEAL) {
                llPersonalNone.setVisibility(GONE);
                llCompanyNone.setVisibility(VISIBLE);
            } else {
                llPersonalNone.setVisibility(VISIBLE);
                llCompanyNone.setVisibility(GONE);
            }
        } else {
            llPersonalNone.setVisibility(GONE);
            llCompanyNone.setVisibility(GONE);
        }
        dotContainer = (LinearLayout) root.findViewById(R.id.banner_dot_container);
        bannerTextContainer = (TextView) root.findViewById(R.id.banner_text_container);

        bannerViewPager.setAdapter(new SealPagerAdapter());
        bannerViewPager.setOffscreenPageLimit(1);
        dotContainer.removeAllViews();
        bannerTextContainer.setText("");

        // Dots, the counter and the page listener are added only for two or more seals, so a
        // single seal shows no indicator. With 3 seals the text starts as "1/3", with its first
        // character colored.
        if (count > 1) {
            for (int w = 0; w < count; w++) {
                View subDot = new View(context);
                subDot.setBackgroundResource(R.drawable.ic_dot_normal);
                dotContainer.addView(subDot, dotParams);
            }
            dotContainer.getChildAt(0).setBackgroundResource(R.drawable.ic_dot_focused);
            bannerViewPager.addOnPageChangeListener(new SealPageChangeListener());
            final String text = "1/" + count;
            bannerTextContainer.setText(SpanUtils.colorRange(text, 0, 1, Color.parseColor("#00a0e9")));
        }
        // Removes the previous banner so that repeated setSeals calls do not stack layouts inside
        // this view.
        if (bannerRoot != null) {
            this.removeView(bannerRoot);
        }
        bannerRoot = root;
        this.addView(root);
    }

    public static void setModifyBtn(ImageView imageView) {
        modifyButton = imageView;
    }

    /**
     * Returns the seal on screen, or null when the list is empty or the index is out of range.
     */
    public Seal getSelectedSeal() {
        if (count > 0 && selectedIndex >= 0 && selectedIndex < count) {
            return seals.get(selectedIndex);
        }
        return null;
    }

    public void setChangeSignatureClickListener(OnChangeSignatureListener listener) {
        this.changeSignatureListener = listener;
    }

    /**
     * Keeps the dots, the counter and selectedIndex in step with the page the user swipes to.
     */
    private class SealPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Page whose dot is currently focused, so only that dot needs resetting on the next
         * selection.
         */
        private int lastPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
            selectedIndex = position;
            try {
                dotContainer.getChildAt(lastPosition).setBackgroundResource(R.drawable.ic_dot_normal);
                dotContainer.getChildAt(position).setBackgroundResource(R.drawable.ic_dot_focused);
                // Only the current page number is colored: for page 10 of 12 the text is "10/12"
                // and the colored range is 0 to 2, the length of "10".
                final String text = (position + 1) + "/" + count;
                final String useText = String.valueOf(position + 1);
                bannerTextContainer.setText(SpanUtils.colorRange(text, 0, useText.length(), Color.parseColor("#00a0e9")));
                lastPosition = position;
            } catch (Throwable e) {
                lastPosition = 0;
            }
        }
    }

    /**
     * Builds one page per seal and stores each page in views, so destroyItem removes exactly the
     * view it added.
     */
    private class SealPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View root = LayoutInflater.from(context).inflate(R.layout.layout_sign_item, null);
            FrescoView signItemImg = (FrescoView) root.findViewById(R.id.img_sign_item);
            TextView signItemName = (TextView) root.findViewById(R.id.name_sign_item);
            LinearLayout llChange = (LinearLayout) root.findViewById(R.id.ll_change);

            final Seal seal = seals.get(position);
            signItemName.setText(seal.getSealName());
            // The change link is hidden by default and shown only for the personal seal types.
            llChange.setVisibility(GONE);
            // Personal seals show the image and the change link without the name; enterprise and
            // LP seals show the image and the name. Any other type gets no image.
            if (seal.getType() == SealType.PERSONAL || seal.getType() == SealType.PERSONALSEAL) {
                llChange.setVisibility(VISIBLE);
                signItemImg.setImageURINoCache(Uri.parse(ImageUrlUtils.getSealImageUrl(context, seals.get(position).getId())));
                signItemName.setVisibility(GONE);
            } else if (seal.getType() == SealType.ENTERPRISE) {
                signItemImg.setImageURINoCache(Uri.parse(ImageUrlUtils.getSealImageUrl(context, seals.get(position).getId())));
                signItemName.setVisibility(VISIBLE);
            } else if (seal.getType() == SealType.LP) {
                signItemImg.setImageURINoCache(Uri.parse(ImageUrlUtils.getSealImageUrl(context, seals.get(position).getId())));
                signItemName.setVisibility(VISIBLE);
            }

            // The listener captures this page's seal, so it reports the seal of the page tapped
            // rather than the current selection.
            llChange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeSignatureListener != null) {
                        changeSignatureListener.onChangeSignature(seal);
                    }
                }
            });

            container.addView(root);
            views.put(position, root);
            // Returns the inflated page itself, which isViewFromObject matches by identity.
            return views.get(position);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = views.get(position);
            if (null != view) {
                views.remove(position);
                container.removeView(view);
            }
        }
    }

    public interface OnChangeSignatureListener {
        void onChangeSignature(Seal seal);
    }
}
