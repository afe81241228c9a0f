// Stand-in for the hjq Toast library's ToastUtils (com.hjq.toast): one app-wide toast whose text view
// is drawn from the last style given to initStyle.
package com.hjq.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.BaseToastStyle;

public final class ToastUtils {

    private static Toast toast;

    public static void initStyle(IToastStyle style) {
        // Unlike the hjq library's initStyle, which accepts any IToastStyle, this stub casts the
        // style to BaseToastStyle, so any other style class throws ClassCastException.
        Context context = ((BaseToastStyle) style).getContext().getApplicationContext();
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.getBackgroundColor());
        background.setCornerRadius(style.getCornerRadius());
        TextView textView = new TextView(context);
        textView.setId(android.R.id.message);
        textView.setTextColor(style.getTextColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        textView.setPaddingRelative(style.getPaddingStart(), style.getPaddingTop(),
                style.getPaddingEnd(), style.getPaddingBottom());
        textView.setBackground(background);
        textView.setZ(style.getZ());
        if (style.getMaxLines() > 0) {
            textView.setMaxLines(style.getMaxLines());
        }
        toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
    }

    public static Toast getToast() {
        return toast;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public static void setView(View view) {
        if (toast == null) {
            toast = new Toast(view.getContext().getApplicationContext());
        }
        toast.setView(view);
    }

    public static void show(int id) {
        show(toast.getView().getContext().getText(id));
    }

    public static void show(Object object) {
        show(String.valueOf(object));
    }

    public static void show(CharSequence text) {
        if (toast == null || text == null || text.length() == 0) {
            return;
        }
        TextView textView = toast.getView().findViewById(android.R.id.message);
        if (textView != null) {
            textView.setText(text);
        }
        toast.show();
    }
}
