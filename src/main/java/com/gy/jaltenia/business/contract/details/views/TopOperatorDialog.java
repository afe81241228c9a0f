/*
 * Shows a full-width menu of contract actions: download, share, postpone and delete. Each entry is
 * shown or hidden from the contract's status and permission flags, and the chosen action goes back
 * through OperatorListener. Callers create it with newInstance and call setContract, and
 * optionally setListener, before it is shown; with no contract, initData dismisses it at once. An
 * action click notifies the listener, if set, with that contract and then dismisses. A tap on the
 * background layout dismisses without any callback.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;

public class TopOperatorDialog extends BaseDialog {

    private RelativeLayout backgroundLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout postponeLayout;
    private Contract contract;
    /**
     * May stay null; clicks then only dismiss the menu.
     */
    private OperatorListener listener;
    private View downloadShareDivider;
    private View sharePostponeDivider;
    private View postponeDeleteDivider;

    public static TopOperatorDialog newInstance() {
        TopOperatorDialog instance = new TopOperatorDialog();
        return instance;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public void setListener(OperatorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        super.initData();
        // With no contract no entry can be evaluated, so the dialog closes before any status is
        // read.
        if (contract == null) {
            dismiss();
            return;
        }
        // keep the content below the status bar
        backgroundLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        // Share is hidden for RECALLED and DRAFT. Calling equals on the literal keeps a null
        // status from throwing; share then stays visible.
        boolean hideShare = "RECALLED".equals(contract.getStatus()) || "DRAFT".equals(contract.getStatus());
        shareLayout.setVisibility(hideShare ? View.GONE : View.VISIBLE);
        boolean isDraft = TextUtils.equals(contract.getStatus(), "DRAFT");
        // Download needs both a non-DRAFT status and the downloadable flag; for example, a DRAFT
        // contract hides download even when isDownloadable is true.
        boolean isCanDwonload = !isDraft && contract.isDownloadable();
        downloadLayout.setVisibility(isCanDwonload ? View.VISIBLE : View.GONE);

        boolean canModify = contract.isExpireModifiable();
        postponeLayout.setVisibility(canModify ? View.VISIBLE : View.GONE);

        boolean canDelete = contract.isDeleteable();
        deleteLayout.setVisibility(canDelete ? View.VISIBLE : View.GONE);

        // Each divider depends on two flags: download-share needs download shown and share hidden,
        // share-postpone needs share hidden and postpone shown, and postpone-delete needs both
        // postpone and delete shown.
        downloadShareDivider.setVisibility(isCanDwonload && hideShare ? View.VISIBLE : View.GONE);
        sharePostponeDivider.setVisibility(hideShare && canModify ? View.VISIBLE : View.GONE);
        postponeDeleteDivider.setVisibility(canModify && canDelete ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        downloadLayout.setOnClickListener(v -> onDownloadClick(v));
        shareLayout.setOnClickListener(v -> onShareClick(v));

        deleteLayout.setOnClickListener(v -> onDeleteClick(v));
        postponeLayout.setOnClickListener(v -> onPostponeClick(v));
    }

    /**
     * Each action handler notifies the listener before dismissing, so the callback runs while the
     * dialog is still showing.
     */
    private void onDownloadClick(View v) {
        if (listener != null) {
            listener.onDownload(contract);
        }
        dismiss();
    }

    private void onShareClick(View v) {
        if (listener != null) {
            listener.onShare(contract);
        }
        dismiss();
    }

    private void onDeleteClick(View v) {
        if (listener != null) {
            listener.onDelete(contract);
        }
        dismiss();
    }

    private void onPostponeClick(View v) {
        if (listener != null) {
            listener.onPostpone(contract);
        }
        dismiss();
    }

    @Override
    protected void initView() {
        super.initView();
        backgroundLayout = contentView.findViewById(R.id.rl_bg);
        downloadLayout = contentView.findViewById(R.id.download);
        shareLayout = contentView.findViewById(R.id.share);
        deleteLayout = contentView.findViewById(R.id.delete);
        postponeLayout = contentView.findViewById(R.id.postpone);
        downloadShareDivider = contentView.findViewById(R.id.divider_download_share);
        sharePostponeDivider = contentView.findViewById(R.id.divider_share_postpone);
        postponeDeleteDivider = contentView.findViewById(R.id.divider_postpone_delete);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Same size, animation and gravity as the QR dialog, but no dim amount is set here.
        return new DialogConfig.DialogConfigBuilder()
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.dialogWindowAnim)
                .setGravity(Gravity.CENTER)
                .build();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.item_contract_pop;
    }

    /**
     * Implemented by the caller; each method receives the contract passed to setContract.
     */
    public interface OperatorListener {
        void onDownload(Contract contract);

        void onShare(Contract contract);

        void onDelete(Contract contract);

        void onPostpone(Contract contract);
    }

}
