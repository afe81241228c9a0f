/*
 * ClickableSpan that draws a name in the theme colour without an underline. Each tap asks UserApi
 * for the employee detail of the stored user and tenant. A successful answer opens an
 * EmployeeInfoDialog through the given FragmentManager with the stored callback attached; a
 * failure shows the returned message as a toast.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.Stream;
import com.gy.jaltenia.ui.view.dialog.EmployeeInfoDialog;
import com.gy.jaltenia.ui.view.dialog.callback.StringResultCallback;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.toast.ToastUtils;

/**
 * A user's name in a contract's stream text. A tap loads the user's employee card in the tenant
 * and shows it; the card hands a tapped phone number to the callback.
 */
public class CustomerNameClickSpan extends ClickableSpan {

    private final Context context;
    private final String userId;
    private final String tenantId;
    private final FragmentManager fragmentManager;
    /**
     * Handed to the dialog unchanged; this span never calls it itself.
     */
    private final StringResultCallback callback;

    public CustomerNameClickSpan(Context context, Stream stream, String userId, String tenantId,
                                 FragmentManager fragmentManager, StringResultCallback callback) {
        this.context = context;
        this.userId = userId;
        this.tenantId = tenantId;
        this.fragmentManager = fragmentManager;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        // Each tap sends its own request, tagged with this class's simple name.
        new UserApi(context).getEmployeeDetail(getClass().getSimpleName(), userId, tenantId, new ResultCallback<Employee>() {
            @Override
            public void onSuccess(Employee result, String message) {
                // The dialog class's simple name is used as the fragment tag.
                EmployeeInfoDialog.newInstance().setEmployee(result).setCallback(callback)
                        .show(fragmentManager, EmployeeInfoDialog.class.getSimpleName());
            }

            @Override
            public void onFailure(int code, String message) {
                // The message from the failure callback is shown as it is; the code is not looked
                // at.
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Called when the text is measured and drawn, so the colour follows what ThemeColors
        // returns at that time.
        paint.setColor(ThemeColors.getThemeColor());
        paint.setUnderlineText(false);
    }
}
