/*
 * Dialog fragment presenting an AppUpdateInfo: newInstance stores it as a Serializable argument,
 * onCreate reads it back, and onCreateView fills the title and message. A do-not-show checkbox
 * appears only when the remind flag is set and writes its state to PrefUtils at once. The update
 * button runs the optional listener and then dismisses; the other button only dismisses.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.AppUpdateInfo;
import com.jaltenia.library.utils.PrefUtils;

public class UpdateAppDialog extends DialogFragment {
    private OnConfirmListener onConfirmListener;
    private AppUpdateInfo appUpdateInfo ;

    private void onConfirmClick(View view) {
        if (null != onConfirmListener) {
            onConfirmListener.onClick();
        }

        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Passing the info through arguments lets it survive fragment recreation; creating the dialog
     * any other way leaves getArguments null and onCreate throws.
     */
    public static UpdateAppDialog newInstance(AppUpdateInfo info) {
        UpdateAppDialog fragment = new UpdateAppDialog();
        Bundle args = new Bundle();
        args.putSerializable("INTENT_EXTRA", info);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUpdateInfo = (AppUpdateInfo) getArguments().getSerializable("INTENT_EXTRA");
        setStyle(R.style.CustomDialog, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //实例化
        View view = inflater.inflate(R.layout.fragment_app_update_dialog,null);
        TextView tvInfo = view.findViewById(R.id.tv_info);
        TextView tvTitle = view.findViewById(R.id.tv_title);

        CheckBox checkBox = view.findViewById(R.id.check_view);
        TextView tvNoShow = view.findViewById(R.id.tv_no_show);

        TextView btnUpdate = view.findViewById(R.id.btn_update);
        TextView btnNo = view.findViewById(R.id.btn_no);

        tvInfo.setText(appUpdateInfo.getToast());
        tvTitle.setText(appUpdateInfo.getTitle());

        if (appUpdateInfo.getRemind()){
            checkBox.setVisibility(View.VISIBLE);
            tvNoShow.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            tvNoShow.setVisibility(View.GONE);
        }

        // Saved on every toggle, not on a button press, so unchecking before closing undoes it.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> PrefUtils.setUnShowAppUpdate(isChecked));

        btnUpdate.setOnClickListener(v -> onConfirmClick(v));
        btnNo.setOnClickListener(v -> onCancelClick(v));

        return view;
    }


    /**
     * 回调接口
     */
    public interface OnConfirmListener {
        /**
         * Called from the update button before the dialog dismisses.
         */
        void onClick();
    }
}
