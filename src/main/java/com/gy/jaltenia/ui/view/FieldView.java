/*
 * Compound row view that inflates custom_field_view and fills its title, info text, icon, status
 * tag and trailing arrow from FieldView attributes, taken either from XML at construction or from
 * a style resource through setStyle. Both paths end in applyAttributes, which resets the
 * attribute-backed fields and their child views, so a later setStyle overrides earlier setter
 * calls. When fieldShowChildren is true it also builds a vertical list of InfoItem rows under the
 * main row, which addChild extends. Each public setter changes one child view directly.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.adapter.InfoAdapter;
import com.gy.jaltenia.ui.model.InfoItem;

import java.util.ArrayList;

public class FieldView extends LinearLayout implements View.OnClickListener{

    private String title;
    private boolean showIcon;

    private int iconRes;
    private String info;
    private boolean showInfo;
    private boolean statusEnabled;
    private String status;
    private float titleSize;
    private boolean showMoreIcon;
    private TextView titleView;
    private TextView infoView;
    private FrescoView iconView;
    private TextView statusView;
    private ImageView moreIconView;
    private int statusColor;
    private RecyclerView childRecycler;
    private ArrayList<InfoItem> childList;
    private InfoAdapter childAdapter;
    private View dividerView;
    private View childDivider;
    int padding = 15;
    /**
     * The initial true is always replaced by applyAttributes, where the attribute defaults to
     * false.
     */
    private boolean showChildren = true;
    public FieldView(Context context) {
        super(context);
        initView(null, 0);
    }

    public FieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public FieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }


    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_field_view, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        infoView = (TextView) findViewById(R.id.tv_info);
        statusView = (TextView) findViewById(R.id.tv_status);
        iconView = (FrescoView) findViewById(R.id.iv_icon);
        moreIconView = (ImageView) findViewById(R.id.iv_more);
        dividerView =  findViewById(R.id.divider_view);

        // defStyle is passed as the default style attribute; the trailing 0 means no default style
        // resource.
        TypedArray tp = getContext().obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.FieldView, defStyle, 0);
        applyAttributes(tp);

    }

    /**
     * Reads the FieldView attributes. setStyle also calls this, so every field is overwritten on
     * each call.
     */
    private void applyAttributes(TypedArray tp) {
        title = tp.getString(com.gy.jaltenia.R.styleable.FieldView_fieldTitle);
        info = tp.getString(com.gy.jaltenia.R.styleable.FieldView_fieldInfo);
        status = tp.getString(com.gy.jaltenia.R.styleable.FieldView_fieldStatus);
        iconRes = tp.getResourceId(com.gy.jaltenia.R.styleable.FieldView_fieldIcon, R.drawable.icon_logo);
        // statusColor holds a color resource id, not a color value, and is turned into a color
        // with getColor when the status text is styled.
        statusColor = tp.getResourceId(com.gy.jaltenia.R.styleable.FieldView_fieldStatusColor, android.R.color.black);
        showMoreIcon = tp.getBoolean(com.gy.jaltenia.R.styleable.FieldView_fieldShowMoreIcon, true);
        showIcon = tp.getBoolean(com.gy.jaltenia.R.styleable.FieldView_fieldShowIcon, true);
        // Info visibility follows the text, not an attribute: a missing or empty fieldInfo hides
        // the info view.
        showInfo = !(TextUtils.isEmpty(info));
        // After attributes are applied the status view is always shown, even when fieldStatus is
        // absent.
        statusEnabled = true;
        // -1 marks a missing fieldTitleSize, so the check below keeps the layout's own text size;
        // getDimension returns pixels, hence COMPLEX_UNIT_PX.
        titleSize = tp.getDimension(com.gy.jaltenia.R.styleable.FieldView_fieldTitleSize, -1);
        showChildren = tp.getBoolean(com.gy.jaltenia.R.styleable.FieldView_fieldShowChildren, false);

        infoView.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        infoView.setText(info);
        iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        iconView.setImageResource(iconRes);
        moreIconView.setVisibility(showMoreIcon ? View.VISIBLE : View.GONE);
        statusView.setVisibility(statusEnabled ? View.VISIBLE : View.GONE);
        statusView.setText(status);
        statusView.setTextColor(getResources().getColor(statusColor));
        titleView.setText(title);
        if (titleSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

        // The child list, its adapter and the child divider are created only here, so they exist
        // only after attributes with fieldShowChildren true have been applied.
        if (showChildren) {
            childRecycler = (RecyclerView) findViewById(R.id.rv_child_container);
            childRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
            childList = new ArrayList<>();
            childAdapter = new InfoAdapter(getContext(), childList, R.layout.layout_signator_item);
            childRecycler.setAdapter(childAdapter);
            childDivider = findViewById(R.id.divider_child);
            // The clickable row gets this view as its listener only when children are shown.
            findViewById(R.id.ll_clickable_item).setOnClickListener(this);
        }
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * Applies a style resource with the same attributes as the XML ones, but with no default
     * style.
     */
    public void setStyle(int resId) {
        TypedArray tp = getContext().obtainStyledAttributes(resId, com.gy.jaltenia.R.styleable
                .FieldView);
        applyAttributes(tp);
    }

    public void setShowIcon(boolean isShow) {
        this.showIcon = isShow;
        iconView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setShowInfo(boolean isShow) {
        this.showInfo = isShow;

        infoView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * size is a dimension resource id, not pixels; it is resolved and applied as PX, and
     * setInfoSize and setStatusSize work the same way.
     */
    public void setTitleSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    public void setInfo(String info) {
        this.info = info;
        // Unlike setShowInfo, visibility here follows the text, so empty or null text hides the
        // info view.
        infoView.setVisibility(TextUtils.isEmpty(info) ? GONE : VISIBLE);
        infoView.setText(info);
    }

    public void setInfoSize(int size) {
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    /**
     * Always shows the status; enabled picks white text on icon_tag_done or the secondary text
     * color on icon_tag_waiting, replacing any fieldStatusColor.
     */
    public void setStatus(String status, boolean enabled) {
        this.status = status;
        statusView.setVisibility(VISIBLE);
        statusView.setText(status);
        if (enabled) {
            statusView.setTextColor(Color.WHITE);
            statusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_tag_done));
        } else {
            statusView.setTextColor(getResources().getColor(R.color.common_secondly_text_color));
            statusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_tag_waiting));
        }
    }

    public void setStatusSize(int size) {
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    public void setIcon(int resId) {
        this.iconRes = resId;
        iconView.setImageResource(iconRes);
    }

    /**
     * iconRes is left unchanged, so a later setStyle puts the style's icon resource back over this
     * picture.
     */
    public void setIconUri(String url) {
        iconView.setImageURIWithMemory(Uri.parse(url));
    }

    /**
     * Passing View.INVISIBLE hides the arrow but keeps its space; any other value is used as a
     * drawable resource.
     */
    public void setMoreIcon(int resId) {
        if (View.INVISIBLE == resId) {
            moreIconView.setVisibility(View.INVISIBLE);
        } else {
            moreIconView.setImageResource(resId);
            moreIconView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Needs attributes with fieldShowChildren true to have been applied at least once, since only
     * that creates childRecycler, childDivider and childList; duplicates become separate rows.
     */
    public void addChild(InfoItem item) {
        childRecycler.setVisibility(VISIBLE);
        childDivider.setVisibility(VISIBLE);
        childList.add(item);
        childAdapter.refresh();
    }


    @Override
    public void onClick(View view) {

    }
}
