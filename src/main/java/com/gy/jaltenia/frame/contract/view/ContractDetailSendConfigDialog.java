/*
 * Lets the user pick an expiry date, edit the description and choose a recipient type before a
 * contract is sent, then runs a chain of requests. newInstance puts the Contract in the arguments,
 * and initData fills the views from it. On confirm, a changed description is saved first; on
 * success a transmit is generated for the chosen type, and then its expiry is set to the date
 * shown. Each step starts only after the previous one returns code 0, and any other code shows the
 * server message and ends the chain. The listener is told about the transmit whenever the expiry
 * request answers; the dialog dismisses only on code 0.
 */
package com.gy.jaltenia.frame.contract.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.ContractService;
import com.gy.jaltenia.business.contract.details.ContractDetailM;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.frame.contract.bean.TransmitCreateBean;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.util.DateUtils;
import com.jaltenia.library.base.BaseResponse;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.convertor.JsonConvertor;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送配置弹出框
 */
public class ContractDetailSendConfigDialog extends BaseDialog {

    private TextView expireDateView;
    private IconFontView calendarIcon;
    private EditText memoEdit;

    private String contractId;
    /**
     * Stays null until a radio button is checked. The unlimited option sets it to "", and that
     * value is passed to generateTransmit as is.
     */
    private String sendType;
    /**
     * Set to "" in initData when the contract has no description, so an absent description and an
     * empty edit box compare as equal.
     */
    private String originalMemo;

    private Contract contract;

    private OnTransmitListener listener;

    private DatePickerDialog datePicker;

    /**
     * The contract travels as a Serializable argument, so initData reads a copy held in the
     * arguments.
     */
    public static ContractDetailSendConfigDialog newInstance(Contract contract) {
        ContractDetailSendConfigDialog dialog = new ContractDetailSendConfigDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contract", contract);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        confirmSend();
    }

    /**
     * Maps each radio id to a type string; an unknown id keeps the previous value.
     */
    private void onTypeChecked(RadioGroup group, int id) {
        switch (id) {
            case R.id.rb_unlimit:
                sendType = "";
                break;
            case R.id.rb_company:
                sendType = "COMPANY";
                break;
            case R.id.rb_personal:
                sendType = "PERSONAL";
                break;
            default:
                break;
        }
    }

    /**
     * The picker opens on today plus 7 days if the shown date is past, and otherwise on the shown
     * date. If parsing throws, the error is logged and the calendar stays at today.
     */
    private void showDatePicker(View view) {
        Calendar calendar = Calendar.getInstance();
        try {
            if (DateUtils.isBeforeToday(expireDateView.getText().toString())) {
                calendar.add(Calendar.DATE, 7);
            } else {
                calendar.setTime(DateUtils.parseDate(expireDateView.getText().toString(), "yyyy-MM-dd"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        datePicker = new DatePickerDialog(getContext(), (picker, year, month, dayOfMonth) -> onDateSet(picker, year, month, dayOfMonth), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // The minimum is the current moment, so days before today cannot be picked.
        datePicker.getDatePicker().setMinDate(new Date().getTime());
        datePicker.show();
    }

    /**
     * DatePicker months count from zero, as Calendar.set does, so the value passes through
     * unchanged; March 5 arrives as month 2.
     */
    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        expireDateView.setText(DateUtils.formatDate(calendar));
    }

    private void confirmSend() {
        // The comparison uses the trimmed text. For example, with an original of "" and only
        // spaces typed, the values match and the update call is skipped.
        if (TextUtils.equals(memoEdit.getText().toString().trim(), originalMemo)) {
            createTransmit();
        } else {
            updateDescription();
        }
    }

    private void updateDescription() {
        JSONObject object = new JSONObject();
        try {
            object.put("contractId", contractId);
            object.put("description", memoEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = JsonConvertor.getRequestBodybyJson(object.toString());
        RxManager rxManager = RxManager.getInstance();
        // Sends contractId and the new description as JSON. On success the local Contract takes
        // the new text, then the transmit is generated.
        rxManager.addObserver(new ContractDetailM().updateContract(body), new RxObservableListener<BaseResponse>(null) {
            @Override
            public void onNext(BaseResponse response) {
                if (response.code == 0) {
                    // Reads the edit box again when the response arrives, so text typed in between
                    // is what gets stored locally.
                    contract.setDescription(memoEdit.getText().toString().trim());
                    createTransmit();
                } else {
                    ToastUtils.show(response.message);
                }
            }
        });
    }

    private void createTransmit() {
        ContractService service = RetrofitManager.getApiService(ContractService.class);
        RxManager rxManager = RxManager.getInstance();
        rxManager.addObserver(service.generateTransmit(contractId, sendType), new RxObservableListener<BaseResponse<TransmitCreateBean>>(null) {
            @Override
            public void onNext(BaseResponse<TransmitCreateBean> response) {
                if (response.code == 0) {
                    // The generated transmit's id is needed for the expiry call, which is why
                    // these steps run one after another.
                    sendTransmit(response.result);
                } else {
                    ToastUtils.show(response.message);
                }
            }
        });

    }

    private void sendTransmit(final TransmitCreateBean transmit) {
        ContractService service = RetrofitManager.getApiService(ContractService.class);
        RxManager rxManager = RxManager.getInstance();
        // Sends the date text exactly as shown. Its format comes from initData, from the
        // contract's stored value, or from DateUtils.formatDate after a pick.
        rxManager.addObserver(service.changeTransmitExpireTime(transmit.getId(), expireDateView.getText().toString()), new RxObservableListener<BaseResponse>(null) {
            @Override
            public void onNext(BaseResponse response) {
                if (listener != null) {
                    listener.onTransmitCreated(transmit);
                }
                if (response.code == 0) {
                    dismiss();
                } else {
                    ToastUtils.show(response.message);
                }
            }
        });
    }

    public void setOnTransmitListener(OnTransmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        // Without arguments the views stay blank and contractId stays null.
        if (getArguments() == null) {
            return;
        }
        contract = (Contract) getArguments().getSerializable("contract");
        contractId = contract.getId();
        originalMemo = contract.getDescription();
        if (originalMemo == null) {
            originalMemo = ""; 
        }
        // An expiry that has already passed is replaced by the date seven days from today, written
        // as yyyy-MM-dd. Otherwise the contract's own expiry text is shown unchanged.
        if (DateUtils.isBeforeToday(contract.getExpireTime())) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 7);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            expireDateView.setText(format.format(calendar.getTime()));            
        } else {
            expireDateView.setText(contract.getExpireTime());
        }
        if (!TextUtils.isEmpty(originalMemo)) {
            memoEdit.setText(originalMemo);
            // Puts the cursor after the last character so editing continues from the end.
            memoEdit.setSelection(originalMemo.length());
        }
    }

    @Override
    protected void initEvents() {
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(view -> onCancelClick(view));
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(view -> onConfirmClick(view));
        ((RadioGroup) contentView.findViewById(R.id.radio_group)).setOnCheckedChangeListener((group, checkedId) -> onTypeChecked(group, checkedId));
        // Only the calendar icon opens the picker; the date text has no click listener here.
        calendarIcon.setOnClickListener(view -> showDatePicker(view));
    }

    @Override
    protected void initView() {
        expireDateView = (TextView) contentView.findViewById(R.id.tv_date);
        calendarIcon = (IconFontView) contentView.findViewById(R.id.ifv_calendar);
        memoEdit = (EditText) contentView.findViewById(R.id.tv_memo);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_contract_detail_config_send;
    }

    public interface OnTransmitListener {
        void onTransmitCreated(TransmitCreateBean transmit);
    }

}
