/*
 * Shows one fixed-size card for a signatory item inside a horizontal picker. initViews inflates
 * the card layout and preloads icon drawables with bounds already set. bind fills the title,
 * counts and name according to the item's type, then works out the card width from two things:
 * whether the tenant row is shown and whether the seam-seal label is shown. refreshCounts redraws
 * only the counts after the item's numbers change, and it reads the item stored by bind, so bind
 * must run first. setPicked switches between the highlighted and dimmed colours and icons, and
 * onMeasure always reports pickerWidth × pickerHeight whatever the parent offers.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.upload.system.NameChecker;
import com.gy.jaltenia.ui.model.SignatoryPickerItem;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.view.picker.Pickable;
import com.jaltenia.library.utils.DisplayUtil;

public class SignatoryPickerView extends LinearLayout implements Pickable {
    /**
     * Default card width in pixels, converted once when the class loads; bind uses it when neither
     * the tenant row nor the seam label is visible.
     */
    private static final int ITEM_WIDTH =  DisplayUtil.dp2px(120);
    /**
     * Card height in pixels; pickerHeight starts from this and no code here changes it.
     */
    private static final int ITEM_HEIGHT =  DisplayUtil.dp2px(83);
    private static final int ITEM_PADDING = DisplayUtil.dp2px(12);

    private Context context;
    private SignatoryPickerItem item;

    /**
     * Recomputed on every bind and reported both through getPickerWidth and as the measured width
     * in onMeasure.
     */
    private int pickerWidth = ITEM_WIDTH;
    private int pickerHeight = ITEM_HEIGHT;

    private LinearLayout tenantHolder;

    private TextView signAcrossView;
    private TextView titleView;
    private TextView signView;
    private TextView timeView;
    private ImageView checkedIcon;
    private TextView tenantName;


    private Drawable signIcon;
    private Drawable signCheckedIcon;
    private Drawable sealSeamIcon;
    private Drawable sealSeamBlueIcon;
    private Drawable dateIcon;
    private Drawable dateCheckedIcon;

    /**
     * Index of this card in the picker row, set by bind; it also numbers the receiver label on the
     * tenant name.
     */
    private int position;

    private Drawable companyIcon;

    private Drawable personalIcon;
    private RelativeLayout holderLayout;

    public SignatoryPickerView(Context context) {
        this(context, null);
    }

    public SignatoryPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatoryPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Views are looked up only after inflating into this view, since findViewById searches the
     * children that the inflate attaches.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_scroll_picker_signatory, this, true);
        holderLayout = findViewById(R.id.holder);
        tenantHolder = findViewById(R.id.tenant_holder);
        tenantName = findViewById(R.id.tenant_name);
        titleView = findViewById(R.id.title);
        signView = findViewById(R.id.sign);
        signAcrossView = findViewById(R.id.sign_across);
        timeView = findViewById(R.id.time);
        checkedIcon = findViewById(R.id.checked);

        // Bounds must be set here because setCompoundDrawables, used in bind and setPicked, draws
        // nothing for a drawable without bounds.
        signIcon = getResources().getDrawable(R.drawable.ic_sign);
        signIcon.setBounds(0, 0, signIcon.getIntrinsicWidth(), signIcon.getIntrinsicHeight());

        signCheckedIcon = getResources().getDrawable(R.drawable.ic_sign_checked);
        signCheckedIcon.setBounds(0, 0, signCheckedIcon.getIntrinsicWidth(), signCheckedIcon.getIntrinsicHeight());

        sealSeamIcon = getResources().getDrawable(R.drawable.seal_seam);
        sealSeamIcon.setBounds(0, 0, sealSeamIcon.getIntrinsicWidth(), sealSeamIcon.getIntrinsicHeight());

        sealSeamBlueIcon = getResources().getDrawable(R.drawable.seal_seam_blue);
        sealSeamBlueIcon.setBounds(0, 0, sealSeamBlueIcon.getIntrinsicWidth(), sealSeamBlueIcon.getIntrinsicHeight());

        dateIcon = getResources().getDrawable(R.drawable.ic_date);
        dateIcon.setBounds(0, 0, dateIcon.getIntrinsicWidth(), dateIcon.getIntrinsicHeight());

        dateCheckedIcon = getResources().getDrawable(R.drawable.ic_date_checked);
        dateCheckedIcon.setBounds(0, 0, dateCheckedIcon.getIntrinsicWidth(), dateCheckedIcon.getIntrinsicHeight());

        companyIcon = getResources().getDrawable(R.drawable.icon_signatory_company);
        companyIcon.setBounds(0, 0, companyIcon.getIntrinsicWidth(), companyIcon.getIntrinsicHeight());

        personalIcon = getResources().getDrawable(R.drawable.icon_signatory_personal);
        personalIcon.setBounds(0, 0, personalIcon.getIntrinsicWidth(), personalIcon.getIntrinsicHeight());
    }

    /**
     * Width rule traced for every case: tenant shown and seam hidden gives 220dp, tenant shown and
     * seam shown gives 292dp, tenant hidden and seam hidden gives ITEM_WIDTH (120dp), tenant
     * hidden and seam shown gives 192dp. The inner holder is 180dp when the seam label shows and
     * 108dp otherwise.
     */
    public void bind(int position, SignatoryPickerItem item) {
        this.item = item;
        this.position = position;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holderLayout.getLayoutParams();
        // Resetting the holder to 108dp and hiding the seam label first keeps a rebound card from
        // carrying over the wider SEAL layout.
        params.width = DisplayUtil.dp2px(108);
        holderLayout.setLayoutParams(params);
        signAcrossView.setVisibility(View.GONE);
        // Only SEAL items can make the seam label visible; any type without a case here leaves the
        // title and sign text as they already were.
        switch (this.item.getType()) {
            case LEGAL_PERSON:
                titleView.setText(getResources().getString(R.string.location_type_legal));
                tenantName.setCompoundDrawables(null, companyIcon, null, null);
                signView.setText(String.format(getResources().getString(R.string.location_sign_count), this.item.getSignCount()));
                break;
            case OPERATOR:
                titleView.setText(getResources().getString(R.string.location_type_operate));
                tenantName.setCompoundDrawables(null, companyIcon, null, null);
                signView.setText(String.format(getResources().getString(R.string.location_sign_count), this.item.getSignCount()));
                break;
            case AUDIT_SIGN:
                titleView.setText(getResources().getString(R.string.location_type_audit));
                tenantName.setCompoundDrawables(null, companyIcon, null, null);
                signView.setText(String.format(getResources().getString(R.string.location_sign_count), this.item.getSignCount()));
                break;
            case PERSONAL:
                titleView.setText(getResources().getString(R.string.location_type_personal));
                tenantName.setCompoundDrawables(null, personalIcon, null, null);
                signView.setText(String.format(getResources().getString(R.string.location_sign_count), this.item.getSignCount()));
                break;
            case SEAL:
                // A non-empty action name replaces the generic seal title.
                if (!TextUtils.isEmpty(item.getActionName())) {
                    titleView.setText(item.getActionName());
                } else {
                    titleView.setText(getResources().getString(R.string.location_type_seal));
                }
                tenantName.setCompoundDrawables(null, companyIcon, null, null);
                // Seam seals are counted apart from ordinary seals, so signCount 5 with
                // acrossCount 2 shows 3 here.
                int signCount = this.item.getSignCount() - this.item.getAcrossCount();
                // For an alone document the seam label stays hidden and the holder stays 108dp;
                // otherwise the label shows and the holder widens to 180dp to fit it.
                if (this.item.getAloneDocument()) {
                    signAcrossView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams removeParams = (LinearLayout.LayoutParams) holderLayout.getLayoutParams();
                    removeParams.width =  DisplayUtil.dp2px(108);
                    holderLayout.setLayoutParams(removeParams);
                }else{
                    signAcrossView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams removeParams = (LinearLayout.LayoutParams) holderLayout.getLayoutParams();
                    removeParams.width =  DisplayUtil.dp2px(180);
                    holderLayout.setLayoutParams(removeParams);
                }
                signView.setText(String.format(getResources().getString(R.string.location_seal_count), signCount));
                // The shown seam count is sameDocumentsCount when acrossCount > 1 and
                // sameDocumentsCount is positive, 1 when acrossCount > 1 and sameDocumentsCount is
                // 0, and 0 when acrossCount is 0 or 1. So acrossCount 3 with sameDocumentsCount 4
                // gives 4, with 0 it gives 1, and acrossCount 1 gives 0.
                int acrossCount = this.item.getAcrossCount() > 1 ? this.item.getSameDocumentsCount() > 0 ? this.item.getSameDocumentsCount() : 1: 0;
                // The count is passed as a String, so the placeholder in sign_across must accept a
                // string argument.
                signAcrossView.setText(String.format(getResources().getString(R.string.sign_across), acrossCount+""));
                break;
        }
        timeView.setText(String.format(getResources().getString(R.string.location_date_count), this.item.getDateCount()));
        tenantName.setText( this.item.getName());
        // This branch reads the seam label's visibility set in the switch above, so it must stay
        // after the switch.
        if (this.item.isShowTenant()) {
            tenantHolder.setVisibility(View.VISIBLE);
            if (signAcrossView.getVisibility() == View.GONE) {
               pickerWidth = DisplayUtil.dp2px(220);
            } else {
                pickerWidth = DisplayUtil.dp2px(292);
            }
            tenantName.setText( this.item.getName());
            // The first card (position 0) never gets the prefix; for example, position 2 with name
            // "A" becomes "接收方2:A" when NameChecker asks for a label.
            if (position > 0 && NameChecker.needsReceiverLabel(this.item.getName())) {
                tenantName.setText( "接收方" + position +":"+this.item.getName());
            }
        } else {
            tenantHolder.setVisibility(View.GONE);
            if (signAcrossView.getVisibility() == View.GONE) {
                pickerWidth = ITEM_WIDTH;
            } else {
                pickerWidth = DisplayUtil.dp2px(192);
            }
        }
        Log.e("JC" , "index : " + position + "  mWidth : " + DisplayUtil.px2dp(pickerWidth) +  " getAloneDocument " + item.getAloneDocument());
        // onMeasure ignores the specs and sets pickerWidth × pickerHeight, so this gives the card
        // its measured size as soon as it is bound.
        measure(pickerWidth, pickerHeight);
    }

    /**
     * Repeats only the count and seam-label parts of bind; the title, name and pickerWidth are
     * recomputed only in bind, so pickerWidth keeps the value bind chose even if the seam label's
     * visibility changes here.
     */
    public void refreshCounts() {
        if (item.getType() == LocationSealType.SEAL) {
            int signCount = item.getSignCount() - item.getAcrossCount();
            if (item.getAloneDocument()) {
                signAcrossView.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holderLayout.getLayoutParams();
                params.width = DisplayUtil.dp2px(108);
                holderLayout.setLayoutParams(params);
            }else{
                signAcrossView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holderLayout.getLayoutParams();
                params.width = DisplayUtil.dp2px(180);
                holderLayout.setLayoutParams(params);
            }
            signView.setText(String.format(getResources().getString(R.string.location_seal_count), signCount));
            int acrossCount = item.getAcrossCount() > 1 ? item.getSameDocumentsCount() > 0 ? item.getSameDocumentsCount() : 1: 0;
            signAcrossView.setText(String.format(getResources().getString(R.string.sign_across), acrossCount+""));
        } else {
            signView.setText(String.format(getResources().getString(R.string.location_sign_count), item.getSignCount()));
        }
        timeView.setText(String.format(getResources().getString(R.string.location_date_count), item.getDateCount()));
    }

    public void setStatus(int status) {

    }

    /**
     * Owned by this view; setLocation copies values into it, and getLocation hands out this same
     * instance, so callers who change the returned Rect change the stored location.
     */
    private final Rect location = new Rect();

    @Override
    public Rect getLocation() {
        return location;
    }

    @Override
    public int getPickerHeight() {
        return pickerHeight;
    }

    @Override
    public int getPickerWidth() {
        return pickerWidth;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(pickerWidth, pickerHeight);
    }

    @Override
    public void setLocation(Rect rect) {
        // Copies the coordinates, so later changes to the caller's rect do not move the stored
        // location.
        location.set(rect);
    }

    @Override
    public void setPicked(boolean picked) {
        // The checked mark becomes INVISIBLE rather than GONE, so it keeps its space and the card
        // does not shift when the selection changes.
        if (picked) {
            holderLayout.setBackgroundResource(R.drawable.btn_round_line_blue);
            titleView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            signView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            signView.setCompoundDrawables(signCheckedIcon, null, null, null);
            signAcrossView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            signAcrossView.setCompoundDrawables(sealSeamBlueIcon, null, null, null);
            timeView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
            timeView.setCompoundDrawables(dateCheckedIcon, null, null, null);
            checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holderLayout.setBackgroundResource(R.drawable.btn_round_line_disable);
            titleView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_disabled));
            signView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_disabled));
            signView.setCompoundDrawables(signIcon, null, null, null);
            signAcrossView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_disabled));
            signAcrossView.setCompoundDrawables(sealSeamIcon, null, null, null);
            timeView.setTextColor(getResources().getColor(com.jaltenia.library.R.color.btn_disabled));
            timeView.setCompoundDrawables(dateIcon, null, null, null);
            checkedIcon.setVisibility(INVISIBLE);
        }
    }
}
