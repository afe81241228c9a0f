/*
 * Shows the seal, legal-person and operator labels that a list of signatory actions turns on, plus
 * an optional add button, in a layout that flows visible children left to right and wraps them
 * into new rows. The children come from an inflated layout; setAction hides them all, then shows
 * those whose action type matches, or shows the receiver label when the list is empty. setCanAdd
 * must be called before setAction, because binding and the add button's visibility read canAdd
 * only then. Taps on the add button and on deletable labels go to the registered listeners.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SignatoryDotView extends ViewGroup {
    /**
     * Row width limit worked out in onMeasure and used by onLayout to decide when to wrap.
     */
    private int maxWidth;
    private TextView legalView;
    private TextView operateView;
    private TextView sealView;
    private ImageView addButton;
    private boolean canAdd;
    private TextView receiverSetView;
    private OnAddClickListener addListener;
    private OnDeleteListener deleteListener;

    private int horizontalSpacing = DisplayUtil.dp2px(8);
    /**
     * Layout cursor kept between calls but reset by the first visible child of every onLayout
     * pass.
     */
    private int currentX = 0;
    private int currentY = DisplayUtil.dp2px(9);
    private int lineHeight = 0;
    private int itemRight = 0;

    public SignatoryDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, defStyleAttr);
    }

    public SignatoryDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, 0);
    }

    /**
     * Space added above the first row; onLayout adds another 8dp for each wrap, and onMeasure adds
     * it once to the height.
     */
    int verticalPadding = DisplayUtil.dp2px(8);

    private void initView(Context context, int defStyleAttr) {
        // Attaches the inflated children straight to this group, so they are the views onMeasure
        // and onLayout place.
        LayoutInflater.from(getContext()).inflate(R.layout.signatory_dot_view, this, true);
        operateView = (TextView) findViewById(R.id.company_request_operate);
        legalView = (TextView) findViewById(R.id.company_request_legal);
        sealView = (TextView) findViewById(R.id.company_request_seal);
        receiverSetView = (TextView) findViewById(R.id.receiver_set);
        addButton = (ImageView) findViewById(R.id.company_request_add);

        receiverSetView.setOnClickListener(v -> {

        });

        addButton.setOnClickListener(v -> onAddClicked(v));
        sealView.setText(ResUtils.getString(R.string.action_seal));
    }

    private void onAddClicked(View view) {
        if (addListener != null) {
            addListener.onAddClick();
        }
    }

    /**
     * Reports only the action type string to the listener, not the action object.
     */
    private void onDeleteClicked(SignatoryAction action, View view) {
        if (deleteListener != null) {
            deleteListener.onDelete(action.getActionType());
        }
    }

    /**
     * Places visible children one after another with horizontalSpacing between them and starts a
     * new row when a child's right edge passes maxWidth. For example, with maxWidth 720, spacing
     * 24 and three 300-wide children, they start at 0 and 324, and the third would end at 948, so
     * it moves to x 0, one line height lower, with 8dp more padding above it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        int rowPadding = verticalPadding;
        List<View> visibleChildren = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visibleChildren.add(getChildAt(i));
            }
        }

        for (int i = 0; i < visibleChildren.size(); i++) {
            View childView = visibleChildren.get(i);
            if (i != 0) {
                // Steps past the previous visible child; after a wrap currentX is 0, so no spacing
                // comes before the first child of a row.
                currentX = currentX + visibleChildren.get(i - 1).getMeasuredWidth() + horizontalSpacing;
            } else {
                currentX = 0;
                currentY = 0;
                lineHeight = childView.getMeasuredHeight();
            }
            itemRight = currentX + childView.getMeasuredWidth();
            if (itemRight > maxWidth) {
                currentY += lineHeight;
                currentX = 0;
                lineHeight = childView.getMeasuredHeight();
                itemRight = childView.getMeasuredWidth();
                rowPadding += DisplayUtil.dp2px(8);
            } else {
                lineHeight = Math.max(lineHeight, childView.getMeasuredHeight());
            }
            childView.layout(currentX, currentY + rowPadding, itemRight, currentY + childView.getMeasuredHeight() + rowPadding);
        }
    }

    /**
     * EXACTLY uses the spec size, AT_MOST the larger of spec and default, and UNSPECIFIED the
     * default. For example, AT_MOST 600 with a default of 720 returns 720.
     */
    private int measureWidth(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.max(specSize, defaultSize);
                break;
            default:
                break;
        }
        return result;
    }

    private void updateAddVisibility() {
        addButton.setVisibility(canAdd ? VISIBLE : GONE);
    }

    /**
     * The label is always shown, but the enabled state, delete icon and click listener are set
     * only when canAdd is true. Read-only actions are disabled and get no cross icon, and a
     * disabled view delivers no clicks, so only editable actions reach onDeleteClicked.
     */
    private void bindActionView(SignatoryAction action, TextView view) {
        view.setVisibility(VISIBLE);
        if (!canAdd) {
            return;
        }
        boolean readonly = action.isReadonly();
        if (readonly) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.icon_cross_blue);
        // The cross icon is sized in sp units, 9sp square.
        drawable.setBounds(0, 0, DisplayUtil.sp2px(9), DisplayUtil.sp2px(9));
        view.setCompoundDrawables(null, null, readonly ? null : drawable, null);
        view.setCompoundDrawablePadding(DisplayUtil.dp2px(5));
        view.setOnClickListener(v -> onDeleteClicked(action, v));
    }

    /**
     * Estimates height instead of running the wrap logic: one row of the tallest child plus
     * verticalPadding, doubled when the widths plus spacing exceed maxWidth. For example, a
     * tallest child of 30 and padding of 24 give 54, or 108 when the widths overflow; the height
     * is at most twice a row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxWidth = measureWidth(widthMeasureSpec, DisplayUtil.dp2px(240));

        int total = 0;
        int maxHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child.getMeasuredWidth() > maxWidth) {

                child.measure(maxWidth, child.getMeasuredHeight());
            } else {
                child.measure(child.getMeasuredWidth(), child.getMeasuredHeight());
            }
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            total += child.getMeasuredWidth() + (i == 0 ? 0 : horizontalSpacing);
        }
        int h = maxHeight + verticalPadding;
        setMeasuredDimension(maxWidth, total > maxWidth ? h + h : h);
    }

    public void setAction(ArrayList<SignatoryAction> actions) {
        sealView.setVisibility(GONE);
        legalView.setVisibility(GONE);
        operateView.setVisibility(GONE);
        addButton.setVisibility(GONE);
        receiverSetView.setVisibility(GONE);
        // Types other than SEAL, LEGAL_PERSON and OPERATOR are ignored here; a repeated type
        // rebinds the same label, so the last one wins.
        if (actions != null && actions.size() > 0) {
            for (int i = 0; i < actions.size(); i++) {
                String action = actions.get(i).getActionType();
                if (action.equals("SEAL")) {
                    bindActionView(actions.get(i), sealView);
                } else if (action.equals("LEGAL_PERSON")) {
                    bindActionView(actions.get(i), legalView);
                } else if (action.equals("OPERATOR")) {
                    bindActionView(actions.get(i), operateView);
                }
            }
        } else {
            receiverSetView.setVisibility(VISIBLE);
        }
        updateAddVisibility();
        // Visibility changes alter which children count, so a new measure and layout pass is
        // requested.
        requestLayout();
    }

    /**
     * Takes effect only on the next setAction call.
     */
    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setOnAddClickLisener(OnAddClickListener listener) {
        this.addListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnDeleteListener {
        void onDelete(String actionType);
    }

}
