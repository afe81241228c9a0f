/*
 * Shows toasts through the static com.hjq.toast.ToastUtils, styled by ToastQysStyle. Most show
 * overloads take text from a string, a string resource or a format. They install a new
 * ToastQysStyle built on the application context, set the duration on the toast the library
 * returns, then show. show(View, ...) and showCenter pass a caller's view instead, and showTop
 * builds its own TextView from the style and places it near the top.
 */
package com.jaltenia.library.utils.toast;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.IToastStyle;
import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.utils.DisplayUtil;

public class ToastUtils {
    /**
     * Builds a wrap-content TextView that mirrors the style: a GradientDrawable with the style's
     * colour and corner radius as background, and padding, elevation and line limit from the
     * style. Text size is taken as pixels because the style returns sp already converted.
     */
    private static TextView createTextView(Context context, IToastStyle style) {
        // 创建带圆角的文本背景
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // 设置背景颜色
        backgroundDrawable.setColor(style.getBackgroundColor());
        // 设置圆角半径
        backgroundDrawable.setCornerRadius(style.getCornerRadius());

        TextView textView;

        textView = new TextView(context);
        // 消息展示跟随系统默认的ID
        textView.setId(android.R.id.message);
        // 设置文本颜色
        textView.setTextColor(style.getTextColor());
        // 设置文本大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());

        // 适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setPaddingRelative(style.getPaddingStart(), style.getPaddingTop(),
                    style.getPaddingEnd(), style.getPaddingBottom());
        } else {
            textView.setPadding(style.getPaddingStart(), style.getPaddingTop(),
                    style.getPaddingEnd(), style.getPaddingBottom());
        }
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 适配 Android 4.1 版本，过时方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(backgroundDrawable);
        } else {
            textView.setBackgroundDrawable(backgroundDrawable);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置视图 Z 轴上的高度
            textView.setZ(style.getZ());
        }

        // A max-lines value of zero or below leaves the TextView's default line limit.
        if (style.getMaxLines() > 0) {
            // 设置 TextView 最大显示行数
            textView.setMaxLines(style.getMaxLines());
        }

        return textView;
    }

    /**
     * 显示文本
     */
    public static void show(int id) {
        // Sets no duration, unlike the overloads below.
        com.hjq.toast.ToastUtils.initStyle(new ToastQysStyle(ApplicationHelper.getAppContext()));
        com.hjq.toast.ToastUtils.show(id);
    }

    /**
     * Overload resolution picks this method for any call with a resource id and one int, e.g.
     * show(id, 3) uses 3 as the duration rather than as a format argument.
     */
    public static void show(int resId, int duration) {
        Context appContext = ApplicationHelper.getAppContext();
        com.hjq.toast.ToastUtils.initStyle(new ToastQysStyle(appContext));
        Toast toast = com.hjq.toast.ToastUtils.getToast();
        toast.setDuration(duration);
        com.hjq.toast.ToastUtils.show(resId);
    }

    public static void show(CharSequence text) {
        // Null or empty text returns without showing anything or touching the style.
        if(!TextUtils.isEmpty(text)){
            Context appContext = ApplicationHelper.getAppContext();
            com.hjq.toast.ToastUtils.initStyle(new ToastQysStyle(appContext));
            Toast toast = com.hjq.toast.ToastUtils.getToast();
            toast.setDuration(Toast.LENGTH_SHORT);
            com.hjq.toast.ToastUtils.show(text);
        }
    }

    public static void show(int resId, Object... args) {
        Context appContext = ApplicationHelper.getAppContext();
        com.hjq.toast.ToastUtils.initStyle(new ToastQysStyle(appContext));
        Toast toast = com.hjq.toast.ToastUtils.getToast();
        toast.setDuration(Toast.LENGTH_SHORT);
        // String.format uses the default locale, which LanguageUtil.setLanguage changes; e.g. a
        // resource "%d files" with args 3 shows "3 files".
        com.hjq.toast.ToastUtils.show(String.format(ApplicationHelper.getAppContext().getResources().getString(resId), args));
    }

    public static void show(String format, Object... args) {
        Context appContext = ApplicationHelper.getAppContext();
        com.hjq.toast.ToastUtils.initStyle(new ToastQysStyle(appContext));
        Toast toast = com.hjq.toast.ToastUtils.getToast();
        toast.setDuration(Toast.LENGTH_SHORT);
        com.hjq.toast.ToastUtils.show(String.format(format, args));
    }

    public static void show(int resId, int duration, Object... args) {
        Context appContext = ApplicationHelper.getAppContext();
        com.hjq.toast.ToastUtils.initStyle(new ToastQysStyle(appContext));
        Toast toast = com.hjq.toast.ToastUtils.getToast();
        toast.setDuration(duration);
        com.hjq.toast.ToastUtils.show(String.format(ApplicationHelper.getAppContext().getResources().getString(resId), args));
    }

    public static void show(String format, int duration, Object... args) {
        Context appContext = ApplicationHelper.getAppContext();
        com.hjq.toast.ToastUtils.initStyle(new ToastQysStyle(appContext));
        Toast toast = com.hjq.toast.ToastUtils.getToast();
        toast.setDuration(duration);
        com.hjq.toast.ToastUtils.show(String.format(format, args));
    }

    /**
     * A call like show("%d left", 2) binds here, not to the format overload, so the text is shown
     * unformatted with 2 as the duration.
     */
    public static void show(String text, int duration) {
        Context appContext = ApplicationHelper.getAppContext();
        com.hjq.toast.ToastUtils.initStyle(new ToastQysStyle(appContext));
        Toast toast = com.hjq.toast.ToastUtils.getToast();
        toast.setDuration(duration);
        com.hjq.toast.ToastUtils.show(text);
    }

    /**
     * Sets the caller's view as the toast view without reapplying ToastQysStyle; gravity and
     * duration are not touched here.
     */
    public static void show(View view, String text) {
        com.hjq.toast.ToastUtils.setView(view);
        com.hjq.toast.ToastUtils.show(text);
    }

    public static void showCenter(View view, String text){
        com.hjq.toast.ToastUtils.setView(view);
        com.hjq.toast.ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        com.hjq.toast.ToastUtils.show(text);
    }

    public static void showTop(String text){
        Application appContext = ApplicationHelper.getAppContext();
        IToastStyle toastStyle = new ToastQysStyle(appContext);
        // The view is built from ToastQysStyle, but the style is not installed through initStyle
        // here.
        TextView textView = createTextView(appContext, toastStyle);
        com.hjq.toast.ToastUtils.setView(textView);
        // Top gravity with a 50 dp y offset replaces the style's bottom-centre placement.
        com.hjq.toast.ToastUtils.setGravity(Gravity.TOP, 0, DisplayUtil.dp2px(50));
        com.hjq.toast.ToastUtils.show(text);
    }
}
