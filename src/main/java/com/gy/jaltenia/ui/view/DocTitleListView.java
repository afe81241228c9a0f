/*
 * Drop-down panel that lists contract documents over a dimmed background and can rotate an outside
 * arrow view as it opens and closes. show fades the background in and slides the panel down. hide
 * plays the reverse and sets the root GONE only when the slide-out ends. Tapping the background or
 * picking an item closes the panel, and a picked item's type, position and id go to
 * DocTitleItemClickListener. The items list is shared with ContractDocAdapter, so setItems refills
 * it in place instead of replacing it.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.ui.adapter.ContractDocAdapter;
import com.gy.jaltenia.ui.model.DocumentSelectItem;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.util.RotationAnimator;

import java.util.ArrayList;

public class DocTitleListView extends RelativeLayout {

    private Context context;
    private RelativeLayout rootLayout;
    private LinearLayout contentHolder;
    private View bgView;
    private ListView listView;
    /**
     * The same instance is given to the adapter in initView; assigning a new list here would leave
     * the adapter showing the old one.
     */
    private ArrayList<DocumentSelectItem> items = new ArrayList<>();
    private ContractDocAdapter adapter;
    private DocTitleItemClickListener itemClickListener;
    private View animView;
    /**
     * True from the start of the slide-out animation until it ends; hide ignores calls during that
     * time.
     */
    private boolean animating = false;
    private Contract contract;

    public DocTitleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocTitleListView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Rotates over 300 ms, from 0 to 180 degrees when opening and from 180 back to 0 when closing,
     * so the arrow is expected to start at 0.
     */
    private void animateArrow(View arrowView, boolean shouldRotateUp) {
        if (shouldRotateUp) {
            RotationAnimator.rotateView(0, 180, arrowView, 300).start();
        } else {
            RotationAnimator.rotateView(180, 0, arrowView, 300).start();
        }
    }

    private void hide() {
        // Does nothing if the panel is already hidden or a slide-out is running, so a second close
        // cannot start another animation.
        if (rootLayout.getVisibility() == View.GONE || animating) {
            return;
        }
        if (animView != null) {
            animateArrow(animView, false);
        }
        Animation alphaOut = AnimationUtils.loadAnimation(context,
                R.anim.alpha_hide_300);
        bgView.startAnimation(alphaOut);
        Animation popHide = AnimationUtils.loadAnimation(context,
                com.lorsalia.sdk.R.anim.pop_down_hide);
        popHide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Visibility is set to GONE only here, so the panel stays on screen while it slides
            // out; clearing the animation drops its final transform.
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                contentHolder.clearAnimation();
                rootLayout.setVisibility(View.GONE);

            }
        });
        contentHolder.startAnimation(popHide);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_doc_title, this,
                true);
        rootLayout = findViewById(R.id.root);
        contentHolder = findViewById(R.id.content_holder);
        bgView = findViewById(R.id.bg);
        listView = findViewById(R.id.content);
        adapter = new ContractDocAdapter(this.context, null, items);
        listView.setAdapter(adapter);
        bgView.setOnClickListener(this::onBackgroundClick);
        adapter.setOnDocClickListener(this::onItemSelected);
    }

    private void onBackgroundClick(View bgView) {
        hide();
    }

    /**
     * Closes the panel first, then passes on the adapter's type, position and id unchanged.
     */
    private void onItemSelected(int type,int pos,String uuid) {
        hide();
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(type,pos,uuid);
        }
    }

    private void show() {
        // The root stays visible until a slide-out ends, so a show request made during a close is
        // dropped.
        if (rootLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (animView != null) {
            animateArrow(animView, true);
        }
        rootLayout.setVisibility(View.VISIBLE);
        Animation alphaIn = AnimationUtils.loadAnimation(context,
                R.anim.alpha_show_300);
        bgView.startAnimation(alphaIn);
        Animation popShow = AnimationUtils.loadAnimation(context,
                com.lorsalia.sdk.R.anim.pop_down_show);
        contentHolder.startAnimation(popShow);
    }

    /**
     * Stops the arrow's animation and drops the arrow and listener references; expects setAnimView
     * to have been called first.
     */
    public void release() {
        animView.clearAnimation();
        animView = null;
        itemClickListener = null;
    }

    public ArrayList<DocumentSelectItem> getData() {
        return items;
    }

    /**
     * Copies the documents into the shared list (null leaves it empty), then gives the adapter the
     * step type and the sign flag before redrawing.
     */
    public void setItems(ArrayList<DocumentSelectItem> docs, ActStepType onlyStepType, boolean isSign) {
        items.clear();
        if (docs != null) {
            items.addAll(docs);
        }
        if (adapter != null) {
            adapter.setStepType(onlyStepType);
            adapter.setSignMode(isSign);
            adapter.notifyDataSetChanged();
        }
    }

    public void expand() {
        show();
    }

    public void toggle() {
        if (rootLayout.getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks every item whose title equals docId and unchecks the rest; the match is on the title.
     * A null docId leaves all check states as they are.
     */
    public void updateChecked(String docId) {
        if (adapter == null || docId == null) {
            return;
        }
        for (DocumentSelectItem item : items) {
            item.setChecked(TextUtils.equals(item.getTitle(),docId));
        }
        adapter.notifyDataSetChanged();
    }

    public void setChecked(String docId) {
    }

    /**
     * The view that show and hide rotate; without one the panel opens and closes with no arrow
     * animation.
     */
    public void setAnimView(View animView) {
        this.animView = animView;
    }

    /**
     * Stored here and also passed to the adapter.
     */
    public void setContract(Contract contract) {
        this.contract = contract;
        if (adapter != null) {
            adapter.setContract(contract);
        }
    }

    public void setOnItemClickListener(DocTitleItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface DocTitleItemClickListener {

        public void onItemSelected(int type,int index, String docId);
    }

}
