/*
 * Drop-down panel with a title and a list of documents over a dimmed background. toggle either
 * opens it with a fade-in and slide-down or closes it with the reverse, and the root is set GONE
 * only after the slide-out ends. Tapping the background closes it, and picking a row closes it and
 * reports the row index to DocumentItemClickListener. The items list is shared with
 * DocumentSelectAdapter, so setData refills it in place.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.adapter.DocumentSelectAdapter;
import com.gy.jaltenia.ui.model.DocumentSelectItem;

import java.util.ArrayList;

public class DocumentSelectView extends RelativeLayout {

    private Context context;
    private RelativeLayout rootLayout;
    private LinearLayout contentHolder;
    private View bgView;
    private ListView listView;
    private ArrayList<DocumentSelectItem> items = new ArrayList<>();
    private DocumentSelectAdapter adapter;
    private DocumentItemClickListener itemClickListener;
    /**
     * Set while the slide-out runs so that repeated close requests are ignored.
     */
    private boolean animating = false;
    private TextView docTitleView;

    public DocumentSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentSelectView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void hide() {
        // Skips if the panel is already hidden or already closing.
        if (rootLayout.getVisibility() == View.GONE || animating) {
            return;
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

            // Hides the root only when the slide-out finishes, so the panel stays visible while it
            // moves.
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
        LayoutInflater.from(context).inflate(R.layout.view_document_select, this,
                true);
        rootLayout = findViewById(R.id.root);
        contentHolder = findViewById(R.id.content_holder);
        bgView = findViewById(R.id.bg);
        listView = findViewById(R.id.content);
        docTitleView = findViewById(R.id.tv_doc_title);

        adapter = new DocumentSelectAdapter(this.context, items);
        listView.setAdapter(adapter);
        bgView.setOnClickListener(this::onBackgroundClick);
        adapter.setOnItemClickListener(this::onItemSelected);
    }

    private void onBackgroundClick(View bgView) {
        hide();
    }

    /**
     * Closes the panel first, then passes the adapter's row index to the listener if one is set.
     */
    private void onItemSelected(int index) {
        hide();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(index);
        }
    }

    private void show() {
        // The root stays visible until a slide-out ends, so a show request made during a close is
        // dropped.
        if (rootLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);
        Animation alphaIn = AnimationUtils.loadAnimation(context,
                R.anim.alpha_show_300);
        bgView.startAnimation(alphaIn);
        Animation popShow = AnimationUtils.loadAnimation(context,
                com.lorsalia.sdk.R.anim.pop_down_show);
        contentHolder.startAnimation(popShow);
    }

    public void toggle() {
        if (rootLayout.getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Refills the shared list in place, and null leaves it empty. The adapter holds this same
     * list, so the reference must not be replaced.
     */
    public void setData(ArrayList<DocumentSelectItem> docs) {
        items.clear();
        if (docs != null) {
            items.addAll(docs);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setDocTitle(String title) {
        docTitleView.setText(title);

    }

    public void setOnItemClickListener(DocumentItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface DocumentItemClickListener {

        public void onItemClick(int index);
    }

}
