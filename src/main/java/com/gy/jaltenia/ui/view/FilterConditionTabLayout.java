/*
 * A filter bar of three toggle tabs (status, time and more) that opens a drop-down panel showing
 * the fragment container for whichever tab is checked. A tab click flips that tab's state. It then
 * either shows the tab's container through showTab and notifies the OnFilterStatusListener, or
 * closes the panel through hideConditions, and it unchecks the other two tabs. currentTab records
 * which container is open, with TYPE_NONE meaning the panel is closed; showTab updates it at once,
 * but hideConditions resets it only when its closing animation ends. The three fragments are
 * attached only once a caller passes a FragmentManager to setConditions, and the filter setters do
 * nothing until then.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.fragment.ConditionMoreFragment;
import com.gy.jaltenia.ui.fragment.ConditionStatusFragment;
import com.gy.jaltenia.ui.fragment.ConditionTimeFragment;
import com.gy.jaltenia.ui.model.FilterModel;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;

public class FilterConditionTabLayout extends RelativeLayout {
    private Context context;
    private FilterConditionTabView statusTab;
    private FilterConditionTabView timeTab;
    private FilterConditionTabView moreTab;
    private RelativeLayout conditionHolder;
    private View conditionBg;
    private RelativeLayout conditionPanel;
    private FrameLayout statusContainer;
    private FrameLayout timeContainer;
    private FrameLayout moreContainer;

    private FragmentManager fragmentManager;
    private ConditionStatusFragment statusFragment;
    private ConditionMoreFragment moreFragment;
    private ConditionTimeFragment timeFragment;

    private OnFilterStatusListener statusListener;
    /**
     * Starts at 0, which equals FilterConditionTabView.TYPE_NONE, so the first showTab treats the
     * panel as closed and fades the background in.
     */
    private int currentTab = 0;
    /**
     * When false, the more tab is hidden and setConditions never creates the more fragment, so
     * setMoreFilters has nothing to forward to.
     */
    private boolean hasJoinedCompany = true;

    public FilterConditionTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterConditionTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_filter_condition_layout, this, true);
        statusTab = (FilterConditionTabView) findViewById(R.id.status_holder);
        timeTab = (FilterConditionTabView) findViewById(R.id.time_holder);
        moreTab = (FilterConditionTabView) findViewById(R.id.more_holder);
        conditionHolder = (RelativeLayout) findViewById(R.id.condition_holder);
        conditionBg = findViewById(R.id.condition_bg);
        conditionPanel = (RelativeLayout) findViewById(R.id.condition);
        statusContainer = (FrameLayout) findViewById(R.id.condition_status);
        timeContainer = (FrameLayout) findViewById(R.id.condition_time);
        moreContainer = (FrameLayout) findViewById(R.id.condition_more);
        statusTab.setText(context.getString(R.string.status));
        timeTab.setText(context.getString(R.string.time));
        moreTab.setText(context.getString(R.string.common_more));
        statusTab.setType(FilterConditionTabView.TYPE_STATUS);
        timeTab.setType(FilterConditionTabView.TYPE_TIME);
        moreTab.setType(FilterConditionTabView.TYPE_MORE);
        // Read only here at construction, so both the more tab's visibility and later
        // setConditions calls use this snapshot of the preference.
        hasJoinedCompany = PrefUtils.hasJoinCompany(getContext());
        // fragmentManager is still null at this point, so this call returns at once; fragments are
        // added only when a caller invokes setConditions with a real manager.
        setConditions(fragmentManager);
        if (hasJoinedCompany) {
            moreTab.setVisibility(View.VISIBLE);
        } else {
            moreTab.setVisibility(View.GONE);
        }
        statusTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is toggled first and the branch uses the new state: checking opens this
                // tab's container and notifies the listener, while unchecking closes the whole
                // panel. The other two tabs are unchecked afterwards in both cases, so at most one
                // tab stays checked.
                statusTab.setChecked(!statusTab.isChecked());
                if (statusTab.isChecked()) {
                    showTab(FilterConditionTabView.TYPE_STATUS);
                    if (statusListener != null) {
                        statusListener.onStatusSelected();
                    }
                } else {
                    hideConditions();
                }
                timeTab.setChecked(false);
                moreTab.setChecked(false);
            }
        });
        timeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTab.setChecked(!timeTab.isChecked());
                if (timeTab.isChecked()) {
                    showTab(FilterConditionTabView.TYPE_TIME);
                    if (statusListener != null) {
                        statusListener.onTimeSelected();
                    }
                } else {
                    hideConditions();
                }
                statusTab.setChecked(false);
                moreTab.setChecked(false);
            }
        });
        moreTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A GONE view receives no touches, so this path is reached by tapping only when
                // hasJoinedCompany made the more tab visible.
                moreTab.setChecked(!moreTab.isChecked());
                if (moreTab.isChecked()) {
                    showTab(FilterConditionTabView.TYPE_MORE);
                    if (statusListener != null) {
                        statusListener.onMoreSelected();
                    }
                } else {
                    hideConditions();
                }
                statusTab.setChecked(false);
                timeTab.setChecked(false);
            }
        });
        // Unchecking here updates the tab colors right away, whereas hideConditions unchecks them
        // only after its animation finishes.
        conditionHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConditions();
                statusTab.setChecked(false);
                timeTab.setChecked(false);
                moreTab.setChecked(false);
            }
        });
    }

    /**
     * If nothing was open (oldType is TYPE_NONE), this reveals the holder and fades the background
     * in. Otherwise it plays the bg-hide animation on the previously open container and sets that
     * container GONE when the animation ends. In both cases the new container is then made visible
     * and animated in. Example: status open (1) and time clicked (2) makes the status container
     * animate out and go GONE while the time container animates in, and currentTab becomes 2.
     */
    private void showTab(int type) {
        if (type == FilterConditionTabView.TYPE_NONE) {
            return;
        }
        int oldType = currentTab;
        currentTab = type;

        if (oldType == FilterConditionTabView.TYPE_NONE) {
            if (conditionHolder.getVisibility() == View.GONE) {
                conditionHolder.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.condition_bg_show);
                conditionBg.startAnimation(animation);
            }
        } else {
            FrameLayout container = null;
            if (oldType == FilterConditionTabView.TYPE_STATUS) {
                container = statusContainer;
            } else if (oldType == FilterConditionTabView.TYPE_TIME) {
                container = timeContainer;
            } else {
                container = moreContainer;
            }
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.condition_bg_hide);
            container.startAnimation(animation);
            // The final copy lets the anonymous listener capture the outgoing container; because
            // it is hidden only at animation end, the outgoing and incoming containers animate at
            // the same time.
            final FrameLayout hidingContainer = container;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hidingContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // Same mapping as above, applied to the new tab; a TYPE_NONE request never reaches here
        // because of the early return.
        FrameLayout container = null;
        if (currentTab == FilterConditionTabView.TYPE_STATUS) {
            container = statusContainer;
        } else if (currentTab == FilterConditionTabView.TYPE_TIME) {
            container = timeContainer;
        } else {
            container = moreContainer;
        }
        container.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.condition_show);
        container.startAnimation(animation);
    }

    /**
     * Does nothing unless the holder is VISIBLE. The background and the panel get separate
     * animations, and only the background animation's end listener cleans up: it hides the holder
     * and all containers, unchecks the tabs and resets currentTab to TYPE_NONE. Until that end
     * fires, showTab still sees the old currentTab.
     */
    public void hideConditions() {
        if (conditionHolder.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.condition_bg_hide);
            conditionBg.startAnimation(animation);
            Animation holderAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.condition_hide);
            conditionPanel.startAnimation(holderAnimation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    conditionHolder.setVisibility(View.GONE);
                    statusContainer.setVisibility(View.GONE);
                    timeContainer.setVisibility(View.GONE);
                    moreContainer.setVisibility(View.GONE);
                    statusTab.setChecked(false);
                    timeTab.setChecked(false);
                    moreTab.setChecked(false);
                    currentTab = FilterConditionTabView.TYPE_NONE;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Each filter setter forwards to its fragment. It is a no-op while that fragment is null,
     * which is before setConditions has run with a manager or, for the more fragment, whenever
     * hasJoinedCompany is false.
     */
    public void setMoreFilters(ArrayList<FilterModel> filters) {
        if (moreFragment != null) {
            moreFragment.setFilters(filters);
        }
    }

    public void setStatusFilters(ArrayList<FilterModel> filters) {
        if (statusFragment != null) {
            statusFragment.setFilters(filters);
        }
    }

    public void setTimeFilter(FilterModel filter) {
        if (timeFragment != null) {
            timeFragment.bindModel(filter);
        }
    }

    /**
     * Texts are set before unchecking so that a tab going from checked to unchecked recomputes its
     * color against the new label. A tab that is already unchecked ignores setChecked(false) and
     * keeps its current color.
     */
    public void setTabTexts(String status, String time, String more) {
        statusTab.setText(status);
        timeTab.setText(time);
        moreTab.setText(more);
        statusTab.setChecked(false);
        timeTab.setChecked(false);
        moreTab.setChecked(false);

    }

    public void clearListener() {
        statusListener = null;
    }

    /**
     * Ignores a null manager. For each fragment field still null, it first looks the tag up in the
     * manager and reuses a fragment already held there, creating and adding one into its container
     * only when none is found. As a result, repeated calls never add a fragment twice. Each add is
     * committed in its own transaction, and the more fragment is handled only when
     * hasJoinedCompany is true.
     */
    public void setConditions(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        fragmentManager = fm;
        if (statusFragment == null) {
            statusFragment = (ConditionStatusFragment) fm.findFragmentByTag("TAG_STATUS");
            if (statusFragment == null) {
                statusFragment = ConditionStatusFragment.newInstance();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.condition_status, statusFragment, "TAG_STATUS");
                ft.commit();
            }
        }
        if (timeFragment == null) {
            timeFragment = (ConditionTimeFragment) fm.findFragmentByTag("TAG_TIME");
            if (timeFragment == null) {
                timeFragment = ConditionTimeFragment.newInstance();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.condition_time, timeFragment, "TAG_TIME");
                ft.commit();
            }
        }
        if (hasJoinedCompany && moreFragment == null) {
            moreFragment = (ConditionMoreFragment) fm.findFragmentByTag("TAG_MORE");
            if (moreFragment == null) {
                moreFragment = ConditionMoreFragment.newInstance();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.condition_more, moreFragment, "TAG_MORE");
                ft.commit();
            }
        }
    }

    public void setOnContractFilterViewStatusListener(OnFilterStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Each callback fires right after its tab becomes checked and its container is shown, never
     * when a tab is unchecked.
     */
    public static interface OnFilterStatusListener {
        void onStatusSelected();

        void onTimeSelected();

        void onMoreSelected();
    }
}
