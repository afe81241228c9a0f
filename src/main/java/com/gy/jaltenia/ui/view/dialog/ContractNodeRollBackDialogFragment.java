/*
 * Dialog for rolling a contract back to an earlier step. The user picks an action from radio
 * buttons and may enter a reason. newInstance stores the context, contract and action list in
 * static fields shared by all instances. When the contract is rejectable or recallable,
 * prepareBackList rewrites the list so that a fresh start entry comes first. initView builds one
 * button per action; the first is preselected, and the last is disabled and labelled with the
 * current user. Confirm hands the selected action's id and the trimmed reason to the BackCallback,
 * which setCallback must supply before either button is pressed.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class ContractNodeRollBackDialogFragment extends BaseDialog {

    private static Context context;
    private TextView confirmButton;
    private TextView cancelButton;
    private RadioGroup actionGroup;
    private EditText reasonEdit;
    private static ContractBackListEntity backList;
    private static Contract contract;
    /**
     * Id of the chosen action; set for the first button when the buttons are built, then updated
     * by the RadioGroup listener.
     */
    private String selectedId;
    private BackCallback callback;
    private TextView title;
    private TextView firstTitle;
    private TextView secondTitle;
    private ScrollView scrollView;

    /**
     * Reads the static context and contract, so newInstance assigns both before calling this. The
     * list is changed in place on the entity: a new entry named start_file_contract, with only its
     * name set, is placed first, and any incoming entry with that name is dropped. For example,
     * [A, start, B] becomes [new start, A, B].
     */
    private static void prepareBackList(ContractBackListEntity mBackList) {
        backList = mBackList;
        if (contract.isRejectable() || contract.isRecallable()) {
            if (backList != null && backList.getActions() != null && backList.getActions().size() > 0) {
                List<ContractBackListEntity.ActionsBean> eList = backList.getActions();
                List<ContractBackListEntity.ActionsBean> iList = new ArrayList<>();
                ContractBackListEntity.ActionsBean start = new ContractBackListEntity.ActionsBean();
                start.setName(context.getString(R.string.start_file_contract));
                iList.add(start);
                for (int i = 0; i < eList.size(); i++) {
                    ContractBackListEntity.ActionsBean bean = eList.get(i);
                    if (!TextUtils.equals(bean.getName(), context.getString(R.string.start_file_contract))) {
                        iList.add(bean);
                    }
                }
                backList.setActions(iList);
            }
        }

    }

    /**
     * Each button's id is the action's index in the list, which lets the change listener map a
     * checked id back to its action.
     */
    private void buildActionButtons() {
        if (backList != null && backList.getActions() != null && backList.getActions().size() > 0) {
            List<ContractBackListEntity.ActionsBean> list = backList.getActions();
            for (int i = 0; i < list.size(); i++) {
                ContractBackListEntity.ActionsBean bean = list.get(i);
                RadioButton rb = new RadioButton(getContext());
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 10, 10);
                rb.setLayoutParams(params);
                // Joins the non-empty operator names with "、", so operators A and B give "A、B".
                String signer = "";
                if (bean.getOperators() != null && bean.getOperators().size() > 0) {
                    for (int j = 0; j < bean.getOperators().size(); j++) {
                        ContractBackListEntity.ActionsBean.OperatorsBean operator = bean.getOperators().get(j);
                        if (!TextUtils.isEmpty(operator.getOperatorName())) {
                            if (j == bean.getOperators().size() - 1) {
                                signer = signer + operator.getOperatorName();
                            } else {
                                signer = signer + operator.getOperatorName() + "、";
                            }
                        }
                    }
                }

                // The last entry always shows the current user's name from preferences instead of
                // its operators.
                if (list.size() == i + 1) {
                    signer = PrefUtils.getUserName(context);
                }
                String backWay = "";
                // Both uneditable back types use back_info02. Otherwise the first entry uses
                // back_info01 and later entries use back_info03.
                if (TextUtils.equals(bean.getBackType(), "UNBACK_UNEDITABLE") || TextUtils.equals(bean.getBackType(), "BACK_UNEDITABLE")) {
                    backWay = getString(R.string.back_info02);
                } else {
                    if (i == 0) {
                        backWay = getString(R.string.back_info01);
                    } else {
                        backWay = getString(R.string.back_info03);
                    }
                }
                String tip = getContext().getString(R.string.contract_back_info, bean.getName(), signer, backWay);
                if (list.size() == i + 1) {
                    if (!TextUtils.isEmpty(signer) && !TextUtils.isEmpty(bean.getName())) {
                        // The span offsets assume the formatted tip starts with the name, then one
                        // character, then the signer. The first span greys everything after the
                        // name, the second recolours the part after the signer, and the size span
                        // shrinks everything after the name.
                        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), bean.getName().length() + 1, tip.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#c0c0c0")), bean.getName().length() + signer.length() + 1, tip.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.85f), bean.getName().length() + 1, tip.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rb.setText(builder);
                    }
                } else {
                    // && binds tighter than ||, so the first entry is always styled, even when its
                    // signer or name is empty.
                    if (!TextUtils.isEmpty(signer) && !TextUtils.isEmpty(bean.getName()) || i == 0) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), bean.getName().length() + 1, tip.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), bean.getName().length() + signer.length() + 1, tip.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.85f), bean.getName().length() + 1, tip.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rb.setText(builder);
                    } else {
                        // Middle entries that lack a signer or a name get plain, unstyled text.
                        rb.setText(tip);
                    }
                }
                rb.setLineSpacing(0, 1.2f);
                rb.setTextSize(14);
                rb.setButtonDrawable(R.drawable.radio_button_style);

                rb.setTextColor(Color.parseColor("#000000"));
                rb.setGravity(Gravity.CENTER_VERTICAL);
                rb.setPaddingRelative(20, 0, 10, 0);
                rb.setId(i);
                // Set before the change listener is attached, so selectedId has to be filled in
                // here by hand.
                if (i == 0) {
                    rb.setChecked(true);
                    selectedId = bean.getId();
                }
                // The last entry (the current user) is shown but cannot be selected.
                if (list.size() == i + 1) {
                    rb.setEnabled(false);
                    rb.setButtonDrawable(R.drawable.radio_button_style_diss);
                }
                actionGroup.addView(rb);
            }
        }

        actionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the index given by setId in the loop, so it indexes straight into
                // the actions list.
                ContractBackListEntity.ActionsBean bean = backList.getActions().get(checkedId);
                selectedId = bean.getId();
            }
        });
        // Scrolling is sent as a message so it runs after the newly added buttons have been laid
        // out, leaving the list scrolled to the bottom.
        scrollHandler.sendEmptyMessage(0);
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };

    /**
     * The arguments go into static fields instead of the fragment's arguments. context and
     * contract are assigned before prepareBackList because it reads both.
     */
    public static ContractNodeRollBackDialogFragment newInstance(Context mcontext, ContractBackListEntity mBackList,
                                                                 Contract mContract) {
        ContractNodeRollBackDialogFragment frag = new ContractNodeRollBackDialogFragment();
        context = mcontext;
        contract = mContract;
        prepareBackList(mBackList);
        return frag;
    }

    public void setCallback(BackCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initEvents() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString().trim();
                // Passes the trimmed reason, which may be empty, along with the selected id;
                // callback must already be set.
                callback.onConfirm(selectedId, reason);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                callback.onCancel("");
            }
        });
    }

    @Override
    protected void initView() {
        title = (TextView) contentView.findViewById(R.id.title);
        firstTitle = (TextView) contentView.findViewById(R.id.title01);
        secondTitle = (TextView) contentView.findViewById(R.id.title02);
        reasonEdit = (EditText) contentView.findViewById(R.id.edit);
        confirmButton = (TextView) contentView.findViewById(R.id.ok);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        actionGroup = (RadioGroup) contentView.findViewById(R.id.radio_group);
        reasonEdit.setSelection(reasonEdit.getText().toString().length());
        scrollView = contentView.findViewById(R.id.sc);
        // Buttons are built before the single-action check below, which needs backList and its
        // actions to be non-null.
        buildActionButtons();
        // With exactly one action there is nothing to choose, so the dialog becomes a recall
        // confirmation: the choice title, radio group and scroll view are hidden, and the second
        // title is replaced.
        if (backList.getActions().size() == 1) {
            title.setText(getString(R.string.contract_detail_recalled_confirm));
            firstTitle.setVisibility(View.GONE);
            actionGroup.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            secondTitle.setText(getString(R.string.contract_back_second_to_first));
        }
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_contract_back_edit_dialog;
    }

    /**
     * onCancel always receives an empty string. onConfirm receives the selected action id and the
     * trimmed reason text.
     */
    public interface BackCallback {
        void onCancel(String title);

        void onConfirm(String id, String msg);
    }
}
