/*
 * Lets the user build and edit the ordered list of signing actions for one signatory party, which
 * arrives as the "receiverItem" extra, and hands the edited item back to the caller. The shared
 * actions list is shown in a RecyclerView that supports drag reordering and swipe-to-delete. New
 * entries come from a chooser dialog: seal, operator, legal person, or a custom audit step created
 * in AddAuditSignActivity (request code 1). Tapping an entry opens it for editing (request code
 * 2). Seal and legal-person entries get their operator text from SealBizHandler asynchronously,
 * and each reply writes into the list and refreshes the adapter.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.CustomOpratorResponse;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.adapter.SignatoryActionAdapter;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.ui.view.ArrowTextView;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.util.drag.SwipeItemLayout;
import com.gy.jaltenia.util.drag.DragCallback;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 甲方执行动作人配置页
 *
 */
public class SignatorySponorActivity extends BaseActivity {

    /**
     * Shows the tenant name taken from signatoryItem.
     */
    private TextView companyNameView;
    private RecyclerView actionRecyclerView;
    private RelativeLayout addSignLayout;
    private TextView addSignView;
    private ArrowTextView actionArrowView;
    private ItemChooseListView actionChooser;
    /**
     * The list given to the adapter. Every add, remove or replace here is followed by
     * notifyDataSetChanged so the rows match it.
     */
    private ArrayList<SignatoryAction> actions;
    private SignatoryActionAdapter actionAdapter;
    /**
     * If this flag and flowAddEnabled are both false, initData hides the add-action row.
     */
    private boolean flowSwitchEnabled;
    private boolean flowAddEnabled;
    private SealBizHandler operatorApi;
    /**
     * Index of this signatory in the caller. It defaults to 0 and is echoed back unchanged in
     * finishWithResult.
     */
    private int position = 0;
    private SignatoryItem signatoryItem;
    /**
     * A copy of the list as loaded. It shares the same action objects, so descriptions filled in
     * by loadOperatorDescriptions also appear here. addSealAction reuses its SEAL entry instead of
     * fetching again.
     */
    private ArrayList<SignatoryAction> initialActions;

    private SwipeItemLayout.SwipeItemTouchListener swipeTouchListener;

    @Override
    protected void initViews() {
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initPresenters() {
        actionArrowView = findViewById(R.id.arrow_action);
        actionRecyclerView = findViewById(R.id.content);
        addSignLayout = findViewById(R.id.rel_add_sign);
        // The row is made visible here and may be hidden again in initData, once the intent flags
        // are read.
        addSignLayout.setVisibility(View.VISIBLE);
        addSignView = findViewById(R.id.tv_add_sign);
        companyNameView = findViewById(R.id.tv_company_name);
    }

    @Override
    public void onRightClick() {
        // The confirm button refuses to return an empty configuration and leaves the page open.
        if (actions.size() == 0) {
            ToastUtils.show(R.string.signatory_config_empty);
        } else {
            finishWithResult();
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initData() {
        getCommonHeader().setRightText(getString(R.string.common_confirm));
        getCommonHeader().setRightTextColor(ThemeColors.getThemeColor());
        getCommonHeader().setRightTextVisible(true);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        // signatoryItem must be present in the intent. A null action list on it is replaced by a
        // new empty list, which is not written back to the item until finishWithResult.
        signatoryItem = ((SignatoryItem) getIntent().getSerializableExtra("receiverItem"));
        flowSwitchEnabled = getIntent().getBooleanExtra("INTENT_ISFLOWSWITCH", false);
        flowAddEnabled = getIntent().getBooleanExtra("INTENT_ISFLOWADD", false);
        operatorApi = new SealBizHandler(this);
        if (!flowSwitchEnabled && !flowAddEnabled) {
            addSignLayout.setVisibility(View.GONE);
        }
        actions = signatoryItem.getSignatoryActions();
        companyNameView.setText(signatoryItem.getTenantName());
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actionAdapter = new SignatoryActionAdapter(context, actions);
        actionRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        actionRecyclerView.setAdapter(actionAdapter);
        ((DefaultItemAnimator) actionRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Attaching the ItemTouchHelper routes long-press and drag gestures on the list to
        // DragCallback, which is built around the adapter.
        DragCallback callback = new DragCallback(actionAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(actionRecyclerView);
        actionAdapter.setItemTouchHelper(helper);
        actionRecyclerView.setFocusable(false);
        // Starts one request per SEAL or LEGAL_PERSON entry. The snapshot on the next line is
        // taken right after, before any reply arrives.
        loadOperatorDescriptions();
        initialActions = new ArrayList<>(actions);
        // The swipe listener is created only once, so calling initData again does not create a
        // second instance.
        if (swipeTouchListener == null) {
            swipeTouchListener = new SwipeItemLayout.SwipeItemTouchListener(this);
        }
        actionRecyclerView.addOnItemTouchListener(swipeTouchListener);
    }

    /**
     * Fills in the operator text for existing entries. SEAL entries ask for the operators of that
     * seal, with a missing seal id sent as "". LEGAL_PERSON entries ask for the legal-person
     * operators. Other types are skipped, and a failed request leaves the entry's text unchanged.
     */
    private void loadOperatorDescriptions() {
        for (final SignatoryAction action : actions) {
            if ("SEAL".equals(action.getActionType())) {
                String sealId = TextUtils.isEmpty(action.getSealId()) ? "" : action.getSealId();
                operatorApi.getSealOperatorsOfCompany(tag, PrefUtils.getCompanyId(this), sealId, new ResultCallback<CustomOpratorResponse>() {
                    @Override
                    public void onSuccess(CustomOpratorResponse result, String msg) {
                        action.setDescOprator(result.result);
                        actionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
            if ("LEGAL_PERSON".equals(action.getActionType())) {
                operatorApi.getLpOperators(tag, PrefUtils.getCompanyId(this), new ResultCallback<CustomOpratorResponse>() {
                    @Override
                    public void onSuccess(CustomOpratorResponse result, String msg) {
                        String desc;
                        // When lpSeal already contains lp, lpSeal is used alone. For example, lp
                        // "A" with lpSeal "A,B" gives "A,B". lp "A" with lpSeal "B" falls to the
                        // else branch and gives "A,B".
                        if (result.lpSeal != null && (result.lp == null || result.lpSeal.contains(result.lp))) {
                            desc = result.lpSeal;
                        } else {
                            desc = result.lp + (TextUtils.isEmpty(result.lpSeal) ? "" : "," + result.lpSeal);
                        }
                        // An empty result falls back to the generic legal-person label.
                        desc = TextUtils.isEmpty(desc) ? getString(R.string.action_legal) : desc;
                        action.setDescOprator(desc);
                        actionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        }
    }

    @Override
    protected void initEvent() {
        // actionAdapter is created in initData, so these listeners can only be set after initData
        // has run.
        addSignView.setOnClickListener(this::onAddSignClick);
        actionAdapter.setOnDeleteListener(this::removeActionAt);
        actionAdapter.setOnActionClickListener((position1, action) -> openActionEditor(position1, action));
    }

    private void onAddSignClick(View view) {
        showActionChooser();
    }

    /**
     * Called by the adapter's delete action with the row index.
     */
    private void removeActionAt(int position) {
        actions.remove(position);
        actionAdapter.notifyDataSetChanged();
    }

    /**
     * The edited action and its index go out with request code 2. onActivityResult uses the
     * returned index to replace the entry.
     */
    private void openActionEditor(int position, SignatoryAction action) {
        Intent intent = new Intent(this, AddAuditSignActivity.class);
        intent.putExtra("INTENT_EXTRA", action);
        intent.putExtra("INTENT_EXTRA_INDEX", position);
        startActivityForResult(intent, 2);
    }


    /**
     * position is -1 when the chooser is dismissed. Otherwise the entry is matched by its display
     * text, not by an id. Only the operator choice is added at once; seal and legal person wait
     * for a network reply, and the audit step waits for AddAuditSignActivity.
     */
    private void onActionChosen(final String entry, int position) {
        if (position == -1)    //取消
        {
            return;
        }
        if (TextUtils.equals(entry, getString(R.string.add_audit_sign_title))) {
            Intent intent = new Intent(this, AddAuditSignActivity.class);
            startActivityForResult(intent, 1);
        } else {
            SignatoryAction sp = new SignatoryAction();
            sp.setName(entry);
            if (TextUtils.equals(entry, ResUtils.getString(R.string.action_seal))) {
                addSealAction(tag, PrefUtils.getCompanyId(this));
            } else if (TextUtils.equals(entry, getString(R.string.action_operate))) {
                sp.setActionType("OPERATOR");
                actions.add(sp);
                actionAdapter.notifyDataSetChanged();
            } else {
                requestLegalPerson(tag, PrefUtils.getCompanyId(this));
            }
        }
    }

    /**
     * All four choices are offered, minus any single-instance type already in the list, so seal,
     * operator and legal person can each appear at most once. The audit step is always offered.
     */
    private void showActionChooser() {
        ArrayList<String> actionEntries = new ArrayList<String>();
        actionEntries.add(ResUtils.getString(R.string.action_seal));
        actionEntries.add(getString(R.string.action_operate));
        actionEntries.add(getString(R.string.action_legal));
        actionEntries.add(getString(R.string.add_audit_sign_title));
        for (SignatoryAction action : actions) {
            if (TextUtils.equals(action.getActionType(), "OPERATOR")) {
                actionEntries.remove(getString(R.string.action_operate));
            }
            if (TextUtils.equals(action.getActionType(), "LEGAL_PERSON")) {
                actionEntries.remove(getString(R.string.action_legal));
            }
            if (TextUtils.equals(action.getActionType(), "SEAL")) {
                actionEntries.remove(ResUtils.getString(R.string.action_seal));
            }
        }
        actionChooser = ItemChooseListView.newInstanceFromList(actionEntries, true);
        actionChooser.show(getSupportFragmentManager(), tag);
        actionChooser.setItemSelectListener((s, i) -> onActionChosen(s, i));
    }

    /**
     * Shows a progress dialog and adds a LEGAL_PERSON entry only if the request succeeds. A
     * failure just hides the dialog.
     */
    private void requestLegalPerson(String tag, String companyId) {
        progressDialog.show();
        operatorApi.getLpOperators(tag, companyId, new ResultCallback<CustomOpratorResponse>() {
            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
            }

            @Override
            public void onSuccess(CustomOpratorResponse result, String msg) {
                progressDialog.hide();
                SignatoryAction sp = new SignatoryAction();
                sp.setActionType("LEGAL_PERSON");
                String nameToDisplay;
                if (TextUtils.isEmpty(result.lpSeal)) {
                    nameToDisplay = result.lp;
                } else {
                    // split drops trailing empty strings, so an lpSeal made only of "、" separators
                    // gives length 0 and takes the else branch.
                    String[] sealAuths = result.lpSeal.split("、");
                    List<String> names = new ArrayList<String>();
                    if (sealAuths != null && sealAuths.length > 0) {
                        for (int i = 0; i < sealAuths.length; i++) {
                            names.add(sealAuths[i]);
                        }
                        if (!TextUtils.isEmpty(result.lp)) {
                            names.add(result.lp);
                        }
                        // The HashSet removes duplicates but does not keep order. For example,
                        // lpSeal "A、B" with lp "A" gives {A, B}, which may be joined as "A、B" or
                        // "B、A".
                        Set<String> set = new HashSet<String>();
                        set.addAll(names);
                        nameToDisplay = "";
                        int count = 0;
                        for (String s : set) {
                            count++;
                            if (count == 1) {
                                nameToDisplay = nameToDisplay + s;
                            } else {
                                nameToDisplay = nameToDisplay + "、" + s;
                            }
                        }
                    } else {
                        nameToDisplay = result.lp;
                    }
                }
                nameToDisplay = TextUtils.isEmpty(nameToDisplay) ? getString(R.string.action_legal) : nameToDisplay;
                sp.setDescOprator(nameToDisplay);
                sp.setName(getString(R.string.action_legal));
                actions.add(sp);
                actionAdapter.notifyDataSetChanged();
            }

        });
    }


    /**
     * If a SEAL entry existed when the page opened, that same object is added back, marked
     * not-from-net, with no request. Otherwise the company's seal operators are fetched, and a new
     * SEAL entry is added when the request succeeds.
     */
    private void addSealAction(String tag, String companyId) {
        int existingSealIndex = -1;
        for (int i = 0; i < initialActions.size(); i++) {
            if (TextUtils.equals(initialActions.get(i).getActionType(), "SEAL")) {
                existingSealIndex = i;
                break;
            }
        }
        if (existingSealIndex != -1) {
            initialActions.get(existingSealIndex).setFromNet(false);
            actions.add(initialActions.get(existingSealIndex));
            actionAdapter.notifyDataSetChanged();
            return;
        }
        progressDialog.show();
        operatorApi.getSealOperators(tag, companyId, new ResultCallback<CustomOpratorResponse>() {
            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
            }

            @Override
            public void onSuccess(CustomOpratorResponse result, String msg) {
                progressDialog.hide();
                SignatoryAction sp = new SignatoryAction();
                sp.setActionType("SEAL");
                sp.setName(ResUtils.getString(R.string.action_seal));
                sp.setDescOprator(result.result);
                actions.add(sp);
                actionAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Writes the current list and its type codes into signatoryItem, then returns the type list,
     * the caller's position and the item with RESULT_OK.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        signatoryItem.setSignatoryActions(actions);
        signatoryItem.setActions(getActionTypes());
        intent.putExtra("INTENT_EXTRA", getActionTypes());
        intent.putExtra("position", position);
        intent.putExtra("receiverItem", signatoryItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns one type code per action in list order, with duplicates kept. Each call builds a new
     * list.
     */
    public ArrayList<String> getActionTypes() {
        ArrayList<String> actionTypes = new ArrayList<>();
        for (SignatoryAction actionPerson : actions) {
            actionTypes.add(actionPerson.getActionType());
        }
        return actionTypes;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            SignatoryAction action = (SignatoryAction) data.getSerializableExtra("INTENT_EXTRA");
            actions.add(action);
            actionAdapter.notifyDataSetChanged();
        } else if (requestCode == 2) {
            SignatoryAction action = (SignatoryAction) data.getSerializableExtra("INTENT_EXTRA");
            // -1 means no index came back and is rejected by the range check below.
            int position = data.getIntExtra("INTENT_EXTRA_INDEX", -1);
            if (position < 0 || position > actions.size()) {
                return;
            }
            // Removing and then inserting at the same index keeps the entry's place in the order.
            actions.remove(position);
            actions.add(position, action);
            actionAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected boolean isBottomTransition() {
        return true;
    }

    @Override
    protected int getExtraLayoutId() {
        // Supplies this page's layout, which holds the list, add row and company name views.
        return R.layout.activity_signatory_sponor;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
