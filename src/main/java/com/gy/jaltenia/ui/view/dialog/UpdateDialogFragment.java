/*
 * Shows a version-update dialog from a VersionInfo passed in the arguments bundle and starts
 * downloading the new package as soon as its view is built. A DownloadInstaller owns the download
 * and drives the progress button. Its click callback makes the dialog non-cancelable, and
 * stopUpdate lets it be cancelled again. The installer is created in onCreateView and unbound in
 * onDestroyView.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.util.DownloadInstaller;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.ui.view.ProgressImageView;

public class UpdateDialogFragment extends DialogFragment {
    private VersionInfo versionInfo;
    private ProgressImageView progressView;
    private DownloadInstaller updater;

    /**
     * Use this factory rather than the constructor: onCreate reads the info back from the same
     * "INTENT_EXTRA" key and fails without arguments.
     */
    public static UpdateDialogFragment newInstance(VersionInfo info) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_EXTRA", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing until onCreateView has created the installer; after that it calls startInstall
     * and makes the dialog cancelable again.
     */
    public void stopUpdate() {
        if (updater != null) {
            updater.startInstall();
            setCancelable(true);
        }
    }

    /**
     * Triggers the progress button's own click handling, if the view exists.
     */
    public void clickUpdateButton() {
        if (progressView != null) {
            progressView.performClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionInfo = (VersionInfo) getArguments().getSerializable("INTENT_EXTRA");
        setStyle(R.style.CustomDialog, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvUpdateTitle = (TextView) view.findViewById(R.id.tv_message_title);
        TextView tvUpdateInfo = (TextView) view.findViewById(R.id.tv_message_info);
        progressView = (ProgressImageView) view.findViewById(R.id.btn_update);
        tvTitle.setText(versionInfo.getLatest().getVersion());
        tvUpdateTitle.setText(getString(R.string.version_msg_force, versionInfo.getLatest().getVersion()));
        tvUpdateInfo.setText(versionInfo.getLatest().getChangelog());
        updater = new DownloadInstaller(getActivity(), progressView);
        // The download starts here, before the click callback below is attached.
        updater.startDownload("jaltenia.apk", versionInfo.getLatest().getUrl());
        updater.setCallback(new DownloadInstaller.Callback() {
            @Override
            public void onClick() {
                LogUtils2.logWarnTagged("devlog", "设置弹窗不可消失");
                UpdateDialogFragment.this.setCancelable(false);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        updater.unbindService();
    }
}
