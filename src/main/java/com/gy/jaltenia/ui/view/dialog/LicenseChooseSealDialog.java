/*
 * Collects an approve or reject decision: approving with a seal asks for a seal and a count, and
 * rejecting asks for a reason. newInstance stores the two flags, and onViewCreated reads them,
 * picks the title and wires the buttons. The host supplies the seal in two steps:
 * SealSelectListener is told when the user wants to pick one, and the host later calls bindSeal,
 * which fills in sealId. The positive button checks the inputs for the chosen mode and hands
 * agree, sealId, count and message to SubmitListener.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.PhysicalSealWithDevice;
import com.gy.jaltenia.ui.view.CountView;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.jaltenia.library.utils.toast.ToastUtils;

public class LicenseChooseSealDialog extends BaseDialog {

    private TextView titleView;
    private EditText messageEdit;
    private CountView countView;
    private LinearLayout sealDetailHolder;
    private TextView addSealHolder;
    private TextView sealNameView;

    //是否同意
    private boolean agree;
    //是否需要盖章
    private boolean needSeal;

    /**
     * Null until bindSeal runs. It is also the value SealSelectListener receives, so the first
     * pick request passes null.
     */
    private String sealId;

    private PhysicalSealWithDevice physicalSeal;

    private SubmitListener submitListener;
    private SealSelectListener sealSelectListener;

    private void onNegativeClick(View e) {
        dismiss();
    }

    /**
     * Both this handler and onAddSealClick only notify the host; the dialog itself changes only
     * when the host calls bindSeal.
     */
    private void onSealEditClick(View e) {
        if (sealSelectListener != null) {
            sealSelectListener.onSealSelected(sealId);
        }
    }

    private void onAddSealClick(View e) {
        if (sealSelectListener != null) {
            sealSelectListener.onSealSelected(sealId);
        }
    }

    /**
     * The checks run in order, and the first failure shows a toast and returns, keeping the dialog
     * open. Approving with a seal needs a bound seal and a count of at least 1; rejecting needs a
     * non-empty reason. Approving without a seal passes straight through with whatever sealId and
     * count hold. Once the checks pass, the dialog dismisses even if no SubmitListener is set.
     */
    private void onPositiveClick(View e) {
        if (agree && needSeal) {
            if (TextUtils.isEmpty(sealId)) {
                ToastUtils.show(getContext().getString(R.string.license_choose_select_seal));
                return;
            }

            if (countView.getCount() < 1) {
                ToastUtils.show(getContext().getString(R.string.license_choose_seal_count_not_null));
                return;
            }
        }
        if (!agree && TextUtils.isEmpty(messageEdit.getText().toString())) {
            ToastUtils.show(getContext().getString(R.string.license_choose_count_refuse_reason));
            return;
        }
        if (submitListener != null) {
            submitListener.onSubmit(agree, sealId, countView.getCount(), messageEdit.getText().toString());
        }
        dismiss();
    }

    private void onCloseClick(View e) {
        dismiss();
    }

    public static LicenseChooseSealDialog newInstance(boolean agree, boolean needSeal) {
        LicenseChooseSealDialog dialog = new LicenseChooseSealDialog();
        Bundle args = new Bundle();
        args.putBoolean("INTENT_EXTRA", agree);
        args.putBoolean("INTENT_EXTRA_BOOL", needSeal);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_license_choose_seal_dialog;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setSealSelectListener(SealSelectListener sealSelectListener) {
        this.sealSelectListener = sealSelectListener;
    }

    /**
     * Touches view fields, so it works only after onViewCreated has found them. It swaps the add
     * prompt for the seal-name row and records the id that onPositiveClick checks.
     */
    public void bindSeal(PhysicalSealWithDevice sealManage) {
        this.physicalSeal = sealManage;
        this.addSealHolder.setVisibility(View.GONE);
        this.sealDetailHolder.setVisibility(View.VISIBLE);
        this.sealId = sealManage.getId();
        this.sealNameView.setText(sealManage.getSealName());
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    /**
     * Three outcomes: no bound seal gives false, a bound seal without a device gives true, and
     * otherwise the result is true only when the device version equals VERSION_TWO.
     */
    public boolean isVersionTwo() {
        if (physicalSeal == null) {
            return false;
        }
        if (physicalSeal.getDevice() == null) {
            return true;
        }

        return "VERSION_TWO".equals(physicalSeal.getDevice().getVersion());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flags are read here rather than in onCreate. Both default to false when missing,
        // which selects the reject title.
        if (getArguments() != null) {
            agree = getArguments().getBoolean("INTENT_EXTRA");
            needSeal = getArguments().getBoolean("INTENT_EXTRA_BOOL");
        }

        titleView = view.findViewById(R.id.title);
        messageEdit = view.findViewById(R.id.ed_message);
        // Limits the reason text through MaxLengthFilter with 500.
        messageEdit.setFilters(new InputFilter[]{new MaxLengthFilter(500)});
        addSealHolder = view.findViewById(R.id.tv_addseal_holder);
        sealDetailHolder = view.findViewById(R.id.ll_seal_detail_holder);
        sealNameView = view.findViewById(R.id.tv_seal_name);


        // Title choice: approving with a seal also shows the add-seal prompt and clears the
        // title's compound drawables, while plain approval and rejection only change the text.
        if (agree) {
            if (needSeal) {
                titleView.setText(getString(R.string.license_choose_seal_title));
                addSealHolder.setVisibility(View.VISIBLE);
                titleView.setCompoundDrawables(null, null, null, null);
            } else {
                titleView.setText(getString(R.string.phy_seal_audit_agree_title));
            }
        } else {
            titleView.setText(getString(R.string.phy_seal_audit_reject_title));
        }

        ImageView sealEditView = view.findViewById(R.id.iv_seal_edit);
        countView = view.findViewById(R.id.countview);
        // Starts at 1, so the count check in onPositiveClick passes unless the user lowers the
        // count.
        countView.setCount(1);
        contentView.findViewById(R.id.tv_negative).setOnClickListener(this::onNegativeClick);
        contentView.findViewById(R.id.tv_positive).setOnClickListener(this::onPositiveClick);
        sealEditView.setOnClickListener(this::onSealEditClick);
        addSealHolder.setOnClickListener(this::onAddSealClick);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
    }

    public interface SubmitListener {
        void onSubmit(boolean agree, String sealId, int count, String message);
    }

    public interface SealSelectListener {
        void onSealSelected(String sealId);
    }
}
