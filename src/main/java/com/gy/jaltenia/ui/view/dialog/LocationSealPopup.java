/*
 * Shows a small transparent popup over a chosen screen point, offering seal, time and an optional
 * across action, and forwards each tap to an ActionListener before closing itself. The constructor
 * inflates the layout and wires the clicks once. Each showAt call then resizes the window,
 * rewrites the seal label and toggles the across action. The listener may be set at any time,
 * since each click reads it when it happens.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.jaltenia.library.utils.DisplayUtil;

/**
 * 描述:定位签章
 */
public class LocationSealPopup {
    private Context context;
    private PopupWindow popupWindow;
    private TextView sealTextView;
    private TextView timeTextView;
    private TextView acrossTextView;
    private LinearLayout popLayout;
    private ActionListener listener;
    /**
     * Label mode; only the value "SEAL" makes the constructor show the across action and the seal
     * label.
     */
    private String sealType = "PERSONAL";

    public LocationSealPopup(Context context) {
        this(context, "PERSONAL");
    }

    /**
     * sealType must be assigned before initViews, which reads it to pick the first label and to
     * decide whether the across action starts visible.
     */
    public LocationSealPopup(Context context, String sealType) {
        this.context = context;
        this.sealType = sealType;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_seal, null);
        popupWindow = new PopupWindow(view);
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        // Making the popup both focusable and outside-touchable lets a tap outside it or the back
        // key close it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   // 点击window与pop内容区域不重合处是否消失
        popupWindow.setOutsideTouchable(true);
        initViews(view);
    }

    private void initViews(View view) {
        popLayout = (LinearLayout) view.findViewById(R.id.ll_pop);
        sealTextView = (TextView) view.findViewById(R.id.tv_seal);
        acrossTextView = (TextView) view.findViewById(R.id.tv_across);
        acrossTextView.setVisibility(View.GONE);
        if ("SEAL".equals(sealType)) {
            sealTextView.setText(context.getString(R.string.contract_sign_pop_seal));
            acrossTextView.setVisibility(View.VISIBLE);
        } else {
            sealTextView.setText(context.getString(R.string.contract_sign_pop_sign));
        }
        // Each action calls the listener when one is set and then dismisses, so the popup closes
        // even without a listener.
        sealTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSeal();
                }
                popupWindow.dismiss();
            }
        });
        timeTextView = (TextView) view.findViewById(R.id.tv_time);
        timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTime();
                }
                popupWindow.dismiss();
            }
        });
        acrossTextView.setOnClickListener(v -> {
            onAcrossClick(v);
        });
    }

    private void onAcrossClick(View view) {
        if (listener != null) {
            listener.onAcross();
        }
        popupWindow.dismiss();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Width depends on isVisibleAcross, and height is pop_height plus 20 pixels. The label and
     * across visibility set in the constructor are overwritten here, so the type argument, not the
     * constructor's sealType, decides what is shown.
     */
    public void showAt(View view, LocationSealType type, int x, int y, boolean isVisibleAcross) {
        if (isVisibleAcross) {
            popupWindow.setWidth((int) context.getResources().getDimension(R.dimen.pop_more_width));
        } else {
            popupWindow.setWidth((int) context.getResources().getDimension(R.dimen.pop_width));
        }
        popupWindow.setHeight((int) context.getResources().getDimension(R.dimen.pop_height) + 20);
        sealType = type.name();
        if (type == LocationSealType.SEAL) {
            sealTextView.setText(context.getString(R.string.location_seal));
        } else {
            sealTextView.setText(context.getString(R.string.contract_sign_pop_sign));
        }
        if (isVisibleAcross) {
            acrossTextView.setVisibility(View.VISIBLE);
            // With the across action shown, the content row gets the wider width and a fixed 37dp
            // height.
            popLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.pop_more_width), DisplayUtil.dp2px(37.0F)));
            popLayout.setBackgroundResource(R.drawable.button_bg_more);
        } else {
            acrossTextView.setVisibility(View.GONE);
            popLayout.setBackgroundResource(R.drawable.pop_bg);
        }
        // The offsets place the popup's bottom centre at (x, y): a 200 by 100 window requested at
        // (500, 800) is drawn from (400, 700) within the window that holds view.
        x = x - popupWindow.getWidth() / 2;
        y = y - popupWindow.getHeight();
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    public interface ActionListener {
        void onAcross();

        void onTime();

        void onSeal();

    }
}
