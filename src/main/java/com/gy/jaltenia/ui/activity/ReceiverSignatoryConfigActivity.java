/*
 * Lets the user choose which of three signatory actions (OPERATOR, LEGAL_PERSON and SEAL) a
 * receiver must perform, and returns the choice to the caller. initData builds one config per
 * action in that fixed order, checks the actions listed in INTENT_EXTRA and marks those in
 * INTENT_EXTRA_COPY read-only. It then hands the list to a draggable adapter. Each selection
 * change re-runs updateViewVisibility, which shows one label per checked action. The toolbar's
 * right button sends the checked types back along with the receiver index this screen was given.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.SignatoryConfigAdapter;
import com.gy.jaltenia.ui.model.SignatoryActionConfig;
import com.gy.jaltenia.ui.view.LinearDividerDecoration;
import com.gy.jaltenia.util.drag.DragCallback;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 签署主体配置
 */
public class ReceiverSignatoryConfigActivity extends BaseActivity {

    private List<SignatoryActionConfig> configList;
    private SignatoryConfigAdapter configAdapter;
    private RecyclerView recyclerView;
    private TextView operateView, legalView, sealView, receiverSetView;
    private CompositeDisposable disposable;
    /**
     * Receiver position from INTENT_INDEX (default 0), returned unchanged so the caller can tell
     * which receiver the result belongs to.
     */
    private int selectedIndex;//接收方位置

    /**
     * Tip string resource per action type. createSignatoryConfig looks its action up here, so only
     * these three keys are accepted.
     */
    private HashMap<String, Integer> tipResIdMap = new HashMap<String, Integer>() {{
        put("OPERATOR", R.string.receiver_request_operate);
        put("LEGAL_PERSON", R.string.receiver_request_legal);
        put("SEAL", R.string.receiver_request_seal);
    }};

    /**
     * New configs start unchecked and not read-only; initData applies the checked and read-only
     * states from the intent afterwards.
     */
    private SignatoryActionConfig createSignatoryConfig(String action) {
        SignatoryActionConfig config = new SignatoryActionConfig();
        config.setInfo(SignatoryAction.getActionTypeDisplayName(action));
        config.setTip(getString(tipResIdMap.get(action)));
        config.setCheck(false);
        config.setType(action);
        return config;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_signatory_config_receiver;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        operateView = (TextView) findViewById(R.id.operate);
        legalView = (TextView) findViewById(R.id.legal);
        sealView = (TextView) findViewById(R.id.seal);
        receiverSetView = (TextView) findViewById(R.id.receiver_set);
        recyclerView = (RecyclerView) findViewById(R.id.content);
    }

    @Override
    public void onRightClick() {
        // Collects checked configs in configList's current order and returns their type strings.
        // For example, with OPERATOR and SEAL checked in that list order the result is [OPERATOR,
        // SEAL]. With nothing checked, an empty list is returned.
        ArrayList<SignatoryActionConfig> configs = new ArrayList<>();
        for (int i = 0; i < configList.size(); i++) {
            SignatoryActionConfig config = configList.get(i);
            if (config.isCheck()) {
                configs.add(config);
            }
        }
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < configs.size(); i++) {
            result.add(configs.get(i).getType());
        }
        returnResult(result);
    }

    @Override
    protected void initData() {
        configList = new ArrayList<>();
        configList.add(createSignatoryConfig("OPERATOR"));
        configList.add(createSignatoryConfig("LEGAL_PERSON"));
        configList.add(createSignatoryConfig("SEAL"));
        disposable = new CompositeDisposable();

        // Both extras are optional: a missing list is treated as empty, and unknown action strings
        // are ignored. The index-based updates rely on configList having just been built in
        // OPERATOR, LEGAL_PERSON, SEAL order.
        ArrayList<String> configs = (ArrayList<String>) getIntent().getSerializableExtra("INTENT_EXTRA");
        ArrayList<String> readOnlyConfig = (ArrayList<String>) getIntent().getSerializableExtra("INTENT_EXTRA_COPY");
        selectedIndex = getIntent().getIntExtra("INTENT_INDEX", 0);
        if (configs == null) {
            configs = new ArrayList<>();
        }
        for (int i = 0; i < configs.size(); i++) {
            String action = configs.get(i);
            if (action.equals("OPERATOR")) {
                configList.get(0).setCheck(true);
            } else if (action.equals("LEGAL_PERSON")) {
                configList.get(1).setCheck(true);
            } else if (action.equals("SEAL")) {
                configList.get(2).setCheck(true);
            }
        }
        if (readOnlyConfig == null) {
            readOnlyConfig = new ArrayList<>();
        }
        for (int i = 0; i < readOnlyConfig.size(); i++) {
            String action = readOnlyConfig.get(i);
            if (action.equals("OPERATOR")) {
                configList.get(0).setReadOnly(true);
            } else if (action.equals("LEGAL_PERSON")) {
                configList.get(1).setReadOnly(true);
            } else if (action.equals("SEAL")) {
                configList.get(2).setReadOnly(true);
            }
        }
        // Labels are set from the initial checks before the adapter exists; later changes arrive
        // through the listener registered in initEvent.
        updateViewVisibility();
        configAdapter = new SignatoryConfigAdapter(context, configList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(configAdapter);
        recyclerView.addItemDecoration(new LinearDividerDecoration(context,
                LinearLayoutManager.VERTICAL, 1, Color.LTGRAY));
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        configAdapter.setCheckable(false);

        DragCallback callback = new DragCallback(configAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        configAdapter.setItemTouchHelper(helper);
        recyclerView.setFocusable(false);
    }

    @Override
    protected void initEvent() {
        configAdapter.setOnSelectionChangedListener(() -> onSelectionChanged());
    }

    private void onSelectionChanged() {
        updateViewVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }

    private void returnResult(ArrayList<String> result) {
        Intent data = new Intent();
        data.putExtra("INTENT_EXTRA", result);
        data.putExtra("INTENT_INDEX", selectedIndex);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Hides all four labels, then shows one per checked action. receiverSetView appears only when
     * none of the three action labels is visible. For example, only SEAL checked shows sealView
     * alone, and nothing checked shows receiverSetView.
     */
    private void updateViewVisibility() {
        operateView.setVisibility(View.GONE);
        legalView.setVisibility(View.GONE);
        sealView.setVisibility(View.GONE);
        receiverSetView.setVisibility(View.GONE);
        for (int i = 0; i < configList.size(); i++) {
            if (configList.get(i).isCheck()) {
                String type = configList.get(i).getType();
                if (type.equals("OPERATOR")) {
                    operateView.setVisibility(View.VISIBLE);
                } else if (type.equals("LEGAL_PERSON")) {
                    legalView.setVisibility(View.VISIBLE);
                } else if (type.equals("SEAL")) {
                    sealView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (operateView.getVisibility() == View.GONE && legalView.getVisibility() == View.GONE && sealView.getVisibility() == View.GONE) {
            receiverSetView.setVisibility(View.VISIBLE);
        } else {
            receiverSetView.setVisibility(View.GONE);
        }
    }
}
