/*
 * Builds a bottom tab bar from the view_home_tab layout, with home, start and contract buttons and
 * a separate background view, and forwards taps on each to an OnTabClickListener. Only the home
 * and contract tabs have a highlighted state: setChecked swaps their icons and text colours, and
 * the start button never changes the highlight. The constructor installs click handlers, and
 * setOnTabClickListener replaces all four with equivalents that read the listener field at click
 * time. The background handler installed there also plays a hide animation through hideTabBg. No
 * tap does anything, not even change the highlight, until a listener is set.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;

public class HomeTabView extends LinearLayout {
    /**
     * The home and contract callbacks run before the view updates its own highlight, so the
     * listener sees the old state; start and background callbacks leave the highlight alone.
     */
    public interface OnTabClickListener {
        void onHomeClick();

        void onStartClick();

        void onContractClick();

        void onTabBgClick();
    }

    private Context context;

    private OnTabClickListener listener;

    private RelativeLayout homeHolder;
    private ImageView homeImage;
    private TextView homeText;
    private RelativeLayout startHolder;
    private RelativeLayout contractHolder;
    private ImageView contractImage;
    private TextView contractText;
    private View tabBg;

    public HomeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets child views draw past this layout's bounds instead of being cut off at its edges.
        setClipChildren(false);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_home_tab, this, true);
        startHolder = (RelativeLayout) findViewById(R.id.start_holder);
        homeHolder = (RelativeLayout) findViewById(R.id.home_holder);
        homeImage = (ImageView) findViewById(R.id.home_image);
        homeText = (TextView) findViewById(R.id.home_text);
        contractHolder = (RelativeLayout) findViewById(R.id.contract_holder);
        contractImage = (ImageView) findViewById(R.id.contract_image);
        contractText = (TextView) findViewById(R.id.contract_text);
        tabBg = findViewById(R.id.tab_bg);

        // Home starts highlighted before any listener exists.
        setChecked(1);

        // These handlers are in effect only until setOnTabClickListener replaces them; with no
        // listener the tap is ignored entirely, highlight included.
        homeHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHomeClick();
                    setChecked(1);
                }
            }
        });

        startHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartClick();
                }
            }
        });

        contractHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContractClick();
                    setChecked(2);
                }
            }
        });

        // This first background handler only notifies; the one installed by setOnTabClickListener
        // also calls hideTabBg.
        tabBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabBgClick();
                }
            }
        });
    }

    /**
     * The check uses VISIBLE and GONE is set only when the animation ends, so the view stays on
     * screen while it animates; a second call during the animation restarts it, because visibility
     * is still VISIBLE.
     */
    public void hideTabBg() {
        if (tabBg.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.condition_bg_hide);
            tabBg.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tabBg.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Only 2 selects the contract tab; any other value, including 0 or 3, highlights home. For
     * example, setChecked(2) gives contract the pressed icon and btn_normal colour, and gives home
     * the normal icon and text_second colour.
     */
    public void setChecked(int tab) {
        if (tab == 2) {
            homeImage.setImageResource(R.drawable.tab_home_normal);
            homeText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.text_second));
            contractImage.setImageResource(R.drawable.tab_contract_pressed);
            contractText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.btn_normal));
        }
        else {
            homeImage.setImageResource(R.drawable.tab_home_pressed);
            homeText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            contractImage.setImageResource(R.drawable.tab_contract_normal);
            contractText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.text_second));
        }
    }

    /**
     * Every handler looks up HomeTabView.this.listener when clicked, so a later call with null
     * silences all four tabs. The null checks skip any holder the layout did not provide.
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
        if (homeHolder != null) {
            homeHolder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeTabView.this.listener != null) {
                        HomeTabView.this.listener.onHomeClick();
                        setChecked(1);
                    }
                }
            });
        }
        if (startHolder != null) {
            startHolder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeTabView.this.listener != null) {
                        HomeTabView.this.listener.onStartClick();
                    }
                }
            });
        }
        if (contractHolder != null) {
            contractHolder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeTabView.this.listener != null) {
                        HomeTabView.this.listener.onContractClick();
                        setChecked(2);
                    }
                }
            });
        }
        // A background tap both reports the click and starts the hide animation.
        if (tabBg != null) {
            tabBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HomeTabView.this.listener != null) {
                        HomeTabView.this.listener.onTabBgClick();
                        hideTabBg();
                    }
                }
            });
        }
    }
}
