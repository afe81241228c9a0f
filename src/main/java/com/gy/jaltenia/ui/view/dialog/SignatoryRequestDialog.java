/*
 * Lets the user choose which signing actions to request from three fixed kinds, OPERATOR,
 * LEGAL_PERSON and SEAL, and returns them as SignatoryAction objects. initData builds one config
 * per kind. It pre-checks those matching the constructor's actions, copying their locations and
 * read-only flag. It then shows the configs through a SignatoryConfigAdapter subclass with its own
 * row layout and check icons. Submit turns every checked config back into an action and passes the
 * list to the listener before closing; cancel just closes.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.ui.adapter.SignatoryConfigAdapter;
import com.gy.jaltenia.ui.model.SignatoryActionConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because the class declares a constructor that takes
 * arguments.
 */
@SuppressLint("ValidFragment")
public class SignatoryRequestDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private SignatoryConfigAdapter adapter;
    private List<SignatoryActionConfig> configs;

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    /**
     * Actions to pre-select, held as a plain field rather than in the arguments; null, as left by
     * the no-argument constructor, means nothing starts checked.
     */
    private ArrayList<SignatoryAction> initialActions;

    public SignatoryRequestDialog(){

    }

    @SuppressLint("ValidFragment")
    public SignatoryRequestDialog(ArrayList<SignatoryAction> actions) {
        this.initialActions = actions;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_signatory_request;
    }

    @Override
    protected void initData() {
        // This order fixes both the row order and the order of the actions that submitSelection
        // returns.
        configs = new ArrayList<>();
        configs.add(createConfig("OPERATOR"));
        configs.add(createConfig("LEGAL_PERSON"));
        configs.add(createConfig("SEAL"));

        if(initialActions != null) {
            // Each incoming action marks the first config with the same type, and types other than
            // the three kinds are ignored. E.g. a read-only SEAL action gives a checked, read-only
            // SEAL row and two unchecked rows.
            for(SignatoryAction action : initialActions) {
                for(SignatoryActionConfig config : configs) {
                    if(TextUtils.equals(action.getActionType(), config.getType())) {
                        config.setCheck(true);
                        config.setLocations(action.getLocations());
                        config.setReadOnly(action.isReadonly());
                        break;
                    }
                }
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SignatoryConfigAdapter(getContext(), configs) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                SignatoryConfigAdapter.ViewHolder mViewHolder = (SignatoryConfigAdapter.ViewHolder)holder;
                SignatoryActionConfig config = SignatoryRequestDialog.this.configs.get(position);

                // Icon, drawable and hint are cleared before this config's state is applied, so
                // nothing left over from an earlier bind shows.
                mViewHolder.checkView.setBackground(null);
                mViewHolder.checkView.setImageDrawable(null);
                mViewHolder.hintView.setVisibility(View.GONE);

                // Read-only rows always show the unchecked company icon, whatever their checked
                // state.
                if(config.isReadOnly()) {
                    mViewHolder.checkView.setBackgroundResource(R.drawable.icon_company_unchecked);
                } else {
                    mViewHolder.checkView.setBackgroundResource(config.isCheck()
                            ? R.drawable.icon_circle_blue_check_selected : R.drawable.icon_circle_blue_check_normal);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                enabled = false;
                View itemView = inflater.inflate(R.layout.item_signatory_action_dialog, parent, false);
                return new SignatoryConfigAdapter.ViewHolder(itemView);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private SignatoryActionConfig createConfig(String type) {
        SignatoryActionConfig config = new SignatoryActionConfig();
        config.setInfo(SignatoryAction.getActionTypeDisplayName(type));
        config.setCheck(false);
        config.setType(type);
        return config;
    }

    @Override
    protected void initEvents() {
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(this::onCancelClicked);
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this::onSubmitClicked);
    }

    @Override
    protected void initView() {
        recyclerView = contentView.findViewById(R.id.recyclerview);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onSubmitClicked(View view) {
        submitSelection();
    }

    /**
     * Collects checked configs in list order, copying type, locations and read-only flag and
     * adding the display name. The listener is called even with an empty list, and the dialog
     * closes whether or not a listener is set.
     */
    private void submitSelection() {
        ArrayList<SignatoryAction> datas = new ArrayList<>();
        for(SignatoryActionConfig config : configs) {
            if(config.isCheck()) {
                SignatoryAction action = new SignatoryAction();
                action.setReadonly(config.isReadOnly());
                action.setActionType(config.getType());
                action.setLocations(config.getLocations());
                action.setName(SignatoryAction.getActionTypeDisplayName(config.getType()));
                datas.add(action);
            }
        }
        if(listener != null) {
            listener.onActionsSelected(datas);
        }
        dismiss();
    }

    public interface OnActionsSelectedListener {
        void onActionsSelected(ArrayList<SignatoryAction> actions);
    }

    private OnActionsSelectedListener listener;

    public void setListener(OnActionsSelectedListener listener) {
        this.listener = listener;
    }
}
