/*
 * Loads a signing configuration and lets the user edit the ordered list of signing actions for the
 * current company's signatory, then passes that list on to sign-position placement. initData reads
 * an activity id and a company id from the intent and calls loadConfig. loadConfig chains three
 * callback requests, each wrapped as an Observable: the configuration draft, then the available
 * categories, then the selected category's draft. refreshActions merges the category's sponsor
 * actions with the signatory's configured actions into `actions`, which is the same list the
 * adapter displays. Add, delete, drag and edit all change that list in place and then call
 * notifyDataSetChanged; sub-screens report back through onActivityResult with request codes 1, 2
 * and 18, and onRightClick builds the outgoing draft from the list.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.contract.start.AppointSignPositionActivity;
import com.gy.jaltenia.contract.start.CategoryListActivity;
import com.gy.jaltenia.contract.start.ContractStartModel;
import com.gy.jaltenia.contract.start.DraftHolder;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.CategoryDetail;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.CustomOpratorResponse;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.adapter.SignatoryActionAdapter2;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ItemClickListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.drag.DragCallback;
import com.gy.jaltenia.util.drag.SwipeItemLayout;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SignatoryConfigActivity extends BaseActivity {

    /**
     * Same list instance the adapter was built with, so it is only ever cleared and refilled,
     * never reassigned; it holds the rows shown and the actions submitted by onRightClick.
     */
    private ArrayList<SignatoryAction> actions;
    /**
     * Scratch list rebuilt by refreshActions before being copied into `actions`.
     */
    private ArrayList<SignatoryAction> displayActions = new ArrayList<>();
    /**
     * True when the category's contract config has its flow switch off, which makes every template
     * action undeletable and hides the delete control.
     */
    private boolean readonly = false;
    private SignatoryActionAdapter2 adapter;
    private RecyclerView recyclerView;
    private TextView categoryText;
    private TextView alreadyConfiguredText;
    /**
     * Categories of the first CompanyCategory returned by fetchCompanyCategories; the index picked
     * in the category dialog refers to positions in this list.
     */
    private ArrayList<Category> categories;
    private Category selectedCategory;
    /**
     * Draft of the selected category, supplying sponsor actions and the contract config flags; it
     * is null while a load is running or after one fails.
     */
    private ContractDraft categoryDraft;
    /**
     * Signatory from the configuration draft whose tenant id equals companyId; its actions are the
     * ones marked as required by the sender.
     */
    private Signatory tenantSignatory;
    private String companyId;
    private String activityId;
    private RelativeLayout addSignLayout;
    /**
     * Configuration draft from fetchContractDraft; onRightClick reuses its documents.
     */
    private ContractDraft contractDraft;
    private SwipeItemLayout.SwipeItemTouchListener swipeListener;
    /**
     * Collects the load subscriptions so onDestroy can cancel any still running.
     */
    private CompositeDisposable disposables;
    private ItemClickListView categoryDialog;
    private ItemChooseListView actionChooseDialog;

    /**
     * Clears all category state first, so if any step fails, refreshActions sees null and builds
     * only the signatory's configured actions plus a default seal.
     */
    private void loadConfig() {
        categories = null;
        selectedCategory = null;
        categoryDraft = null;
        displayActions.clear();
        progressDialog.show();
        // Each step runs only after the previous request succeeds; any exception thrown inside an
        // apply ends the chain at the error consumer.
        Disposable subscription = fetchContractDraft().flatMap(new Function<ContractDraft, ObservableSource<ArrayList<CompanyCategory>>>() {
            @Override
            public ObservableSource<ArrayList<CompanyCategory>> apply(ContractDraft draft) throws Exception {
                ArrayList<Signatory> signatories = draft.getSignatories();
                if (signatories == null || signatories.size() == 0) {
                    throw new Exception(getString(R.string.common_error_server));
                }
                // Picks the first signatory whose tenant id equals companyId; with no match the
                // load fails with the generic server error.
                for (int i = 0; i < signatories.size(); ++i) {
                    Signatory signatory = signatories.get(i);
                    if (companyId.equals(signatory.getTenantId())) {
                        tenantSignatory = signatory;
                        break;
                    }
                }
                if (tenantSignatory == null) {
                    LogUtils2.logInfo("配置详情中没有对应的签署方");
                    throw new Exception(getString(R.string.common_error_server));
                } else {
                    contractDraft = draft;
                    // Stamped as a contract type no matter what the server sent.
                    contractDraft.setType(Category.TYPE_CONTRACT);
                    return fetchCompanyCategories();
                }

            }
        }).flatMap(new Function<ArrayList<CompanyCategory>, ObservableSource<ContractDraft>>() {
            @Override
            public ObservableSource<ContractDraft> apply(ArrayList<CompanyCategory> companyCategories) throws Exception {
                if (companyCategories == null || companyCategories.size() == 0) {
                    throw new Exception(getString(R.string.common_error_server));
                }
                // Selection rule, traced: if the draft already names a category id, only an id
                // match counts and the primary flag is ignored; if it names none, the first
                // primary category wins. For example, with categories [A, B(primary)] and no id, B
                // is chosen; with id "x" matching neither, the loop finds nothing and the fallback
                // below picks A.
                categories = companyCategories.get(0).getCategories();
                for (int i = 0; i < categories.size(); ++i) {
                    Category category = categories.get(i);
                    if (!TextUtils.isEmpty(contractDraft.getCategoryId())) {
                        if (TextUtils.equals(contractDraft.getCategoryId(), category.getId())) {
                            selectedCategory = category;
                            break;
                        }
                    } else {
                        if (category.isPrimary()) {
                            selectedCategory = category;
                            break;
                        }
                    }
                }
                if (selectedCategory == null) {
                    selectedCategory = categories.get(0);
                }
                return fetchCategoryDraft(selectedCategory.getId());
            }
        }).subscribe(new Consumer<ContractDraft>() {
            @Override
            public void accept(ContractDraft draft) throws Exception {
                // Runs on the main thread because each fetch observes on
                // AndroidSchedulers.mainThread, so views can be touched here.
                progressDialog.hide();
                List<String> items = new ArrayList<>();
                for (int i = 0; i < categories.size(); ++i) {
                    items.add(categories.get(i).getName());
                }
                // Category names are listed in the same order as `categories`, so a clicked
                // position indexes straight back into that list.
                categoryDialog = ItemClickListView.newInstanceFromList(items);
                categoryDialog.setItemClickListener(new ItemClickListView.ItemClickListener() {
                    @Override
                    public void onItemSelected(String item, int position) {
                        selectedCategory = categories.get(position);
                        reloadCategoryDraft();
                    }
                });
                // Set before refreshActions, which reads it to build the rows.
                categoryDraft = draft;
                refreshActions();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.hide();
                ToastUtils.show(throwable.getMessage());
                // The list is still rebuilt on failure, so the screen shows whatever state
                // survived (possibly only configured actions) instead of stale rows.
                refreshActions();
            }
        });
        disposables.add(subscription);
    }

    /**
     * Fetches only the draft of the already chosen selectedCategory, reusing the signatory and
     * categories from loadConfig; failure leaves categoryDraft null and refreshActions falls back
     * as in loadConfig.
     */
    private void reloadCategoryDraft() {
        categoryDraft = null;
        displayActions.clear();
        progressDialog.show();
        Disposable subscription = fetchCategoryDraft(selectedCategory.getId()).subscribe(new Consumer<ContractDraft>() {
            @Override
            public void accept(ContractDraft draft) throws Exception {
                progressDialog.hide();
                categoryDraft = draft;
                refreshActions();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.hide();
                ToastUtils.show(throwable.getMessage());
                refreshActions();
            }
        });
        disposables.add(subscription);
    }

    /**
     * 填充动作的描述
     *
     */
    private void fillOperatorDescriptions() {
        // Fires one independent request per SEAL or LEGAL_PERSON action; responses may arrive in
        // any order and each updates only its own action before refreshing the list. A failed
        // request leaves the description that refreshActions gave the action.
        for (SignatoryAction action : actions) {
            if ("SEAL".equals(action.getActionType())) {
                // An action without a seal id sends an empty string as the seal id.
                String sealUID = TextUtils.isEmpty(action.getSealId()) ? "" : action.getSealId();
                sealBizHandler.getSealOperatorsOfCompany(tag, PrefUtils.getCompanyId(SignatoryConfigActivity.this), sealUID, new ResultCallback<CustomOpratorResponse>() {
                    @Override
                    public void onSuccess(CustomOpratorResponse operatorResponse, String status) {
                        // Replaces any description set earlier, including the sender-request text
                        // from refreshActions.
                        action.setDescOprator(operatorResponse.result);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
            }
            if ("LEGAL_PERSON".equals(action.getActionType())) {
                sealBizHandler.getLpOperators(tag, PrefUtils.getCompanyId(SignatoryConfigActivity.this), new ResultCallback<CustomOpratorResponse>() {
                    @Override
                    public void onSuccess(CustomOpratorResponse operatorResponse, String status) {
                        // Merges the names in lpSeal, split on "、", with lp, removes duplicates
                        // through a HashSet and joins them again with "、". Example: lpSeal "X、Y"
                        // and lp "X" give list [X, Y, X] and set {X, Y}, so the result is "X、Y" or
                        // "Y、X", since HashSet order is not defined. With an empty lpSeal, lp is
                        // used as it is.
                        String result = operatorResponse.lp;
                        if (!TextUtils.isEmpty(operatorResponse.lpSeal)) {
                            String[] split = operatorResponse.lpSeal.split("、");
                            List<String> list = new ArrayList<>();
                            if (split != null && split.length > 0) {
                                for (int i = 0; i < split.length; i++) {
                                    list.add(split[i]);
                                }
                                if (!TextUtils.isEmpty(operatorResponse.lp)) {
                                    list.add(operatorResponse.lp);
                                }
                                Set<String> treeSet = new HashSet<>();
                                treeSet.addAll(list);
                                int size = 0;
                                result = "";
                                for (String name : treeSet) {
                                    size++;
                                    if (size == 1) {
                                        result = result + name;
                                    } else {
                                        result = result + "、" + name;
                                    }
                                }
                            }
                        }
                        // Falls back to the legal-person label when neither field produced a name.
                        if (TextUtils.isEmpty(result)) {
                            result = getString(R.string.action_legal);
                        }
                        action.setDescOprator(result);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
            }
        }
    }

    /**
     * Null or empty input counts as having no seal action.
     */
    private boolean hasSealAction(ArrayList<SignatoryAction> actions) {
        if (actions == null || actions.isEmpty()) {
            return false;
        }
        for (SignatoryAction action : actions) {
            if ("SEAL".equals(action.getActionType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 选择业务
     *
     */
    private void showCategoryPicker(View view) {
        // Opens the category list screen only when the current category can be found by id in
        // `categories`; with no categories, an empty id or no match, the tap does nothing.
        if (selectedCategory == null) {
            return;
        }
        String id = selectedCategory.getId();
        int index = -1;
        if (categories != null && !TextUtils.isEmpty(id)) {
            int size = categories.size();
            for (int i = 0; i < size; i++) {
                if (categories.get(i).getId().equals(id)) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            startCategoryList(categories, index);
        }
    }

    /**
     * 添加签名
     *
     */
    private void onAddSignClick(View view) {
        showAddActionDialog();
    }

    /**
     * `index` is an adapter position; it equals the index in `actions` because the adapter renders
     * that list directly. Read-only rows are never removed and explain why in a dialog instead.
     */
    private void deleteAction(int index) {
        if (actions.get(index).isReadonly()) {
            showUndeletableDialog(index);
        } else {
            actions.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Request code 2 is matched in onActivityResult, which puts the edited action back at the same
     * position.
     */
    private void editAuditSign(int position, SignatoryAction action) {
        Intent intent = new Intent(this, AddAuditSignActivity.class);
        intent.putExtra("INTENT_EXTRA", action);
        intent.putExtra("INTENT_EXTRA_INDEX", position);
        startActivityForResult(intent, 2);
    }

    /**
     * Dispatches on the label text chosen in the dialog. Audit sign opens a sub-screen (request
     * code 1), seal and legal person fetch operator names first and add their row only on success,
     * and operate adds an OPERATOR row at once. The SignatoryAction built below is used only on
     * the operate path.
     */
    private void onActionChosen(String item, int position) {
        if (TextUtils.equals(item, getString(R.string.add_audit_sign_title))) {
            startActivityForResult(new Intent(this, AddAuditSignActivity.class), 1);
        } else {
            SignatoryAction action = new SignatoryAction();
            action.setName(item);
            action.setReadonlyType("RECEIVER_FALSE");
            // Returns right away because addSealAction builds and adds its own action once the
            // request succeeds.
            if (TextUtils.equals(item, ResUtils.getString(R.string.action_seal))) {
                addSealAction(tag, PrefUtils.getCompanyId(SignatoryConfigActivity.this));
                return;
            } else if (TextUtils.equals(item, getString(R.string.action_operate))) {
                action.setActionType("OPERATOR");
            } else {
                /*"法定代表人"*/
                addLegalPersonAction(tag, PrefUtils.getCompanyId(SignatoryConfigActivity.this));
                return;
            }
            actions.add(action);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Offers at most one each of seal, operate and legal person by removing an entry whose type
     * already exists in `actions`; the audit-sign entry is always offered, so several audit
     * actions can be added.
     */
    private void showAddActionDialog() {
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add(ResUtils.getString(R.string.action_seal));
        actionList.add(getString(R.string.action_operate));
        actionList.add(getString(R.string.action_legal));
        actionList.add(getString(R.string.add_audit_sign_title));
        for (SignatoryAction action : actions) {
            if (TextUtils.equals(action.getActionType(), "OPERATOR")) {
                actionList.remove(getString(R.string.action_operate));
            }
            if (TextUtils.equals(action.getActionType(), "LEGAL_PERSON")) {
                actionList.remove(getString(R.string.action_legal));
            }
            if (TextUtils.equals(action.getActionType(), "SEAL")) {
                actionList.remove(ResUtils.getString(R.string.action_seal));
            }
        }
        actionChooseDialog = ItemChooseListView.newInstanceFromList(actionList, true);
        actionChooseDialog.show(getSupportFragmentManager(), tag);
        actionChooseDialog.setItemSelectListener((item, position) -> onActionChosen(item, position));
    }

    /**
     * Builds the LEGAL_PERSON row from a fresh request. The description keeps lpSeal if it already
     * contains lp; otherwise it becomes lp, plus "," and lpSeal when lpSeal is not empty. Example:
     * lp "X", lpSeal "Y" gives "X,Y"; lp "X", lpSeal "X、Y" stays "X、Y"; both null give "" and so
     * the legal-person label.
     */
    private void addLegalPersonAction(String tag, String companyId) {
        progressDialog.show();
        sealBizHandler.getLpOperators(tag, companyId, new ResultCallback<CustomOpratorResponse>() {
            @Override
            public void onSuccess(CustomOpratorResponse operatorResponse, String status) {
                progressDialog.hide();
                SignatoryAction action = new SignatoryAction();
                action.setActionType("LEGAL_PERSON");
                String result = operatorResponse.lpSeal;
                if (result == null || (operatorResponse.lp != null && !result.contains(operatorResponse.lp))) {
                    result = (operatorResponse.lp != null ? operatorResponse.lp : "") + (!TextUtils.isEmpty(operatorResponse.lpSeal) ? "," + operatorResponse.lpSeal : "");
                }
                action.setDescOprator(TextUtils.isEmpty(result) ? getString(R.string.action_legal) : result);
                action.setName(getString(R.string.action_legal));
                action.setReadonlyType("RECEIVER_FALSE");
                actions.add(action);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure nothing is added and no message is shown.
                progressDialog.hide();
            }
        });
    }

    /**
     * Adds a SEAL row described by the company's seal operators; on failure nothing is added.
     */
    private void addSealAction(String tag, String companyId) {
        progressDialog.show();
        sealBizHandler.getSealOperators(tag, companyId, new ResultCallback<CustomOpratorResponse>() {
            @Override
            public void onSuccess(CustomOpratorResponse operatorResponse, String status) {
                progressDialog.hide();
                SignatoryAction action = new SignatoryAction();
                action.setActionType("SEAL");
                action.setName(ResUtils.getString(R.string.action_seal));
                action.setDescOprator(operatorResponse.result);
                action.setReadonlyType("RECEIVER_FALSE");
                actions.add(action);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.hide();
            }
        });
    }

    /**
     * 刷新签名数据
     *
     */
    private void refreshActions() {
        // Builds the rows from scratch: the category's sponsor actions first, a default seal when
        // allowed, then the signatory's configured actions, either merged into matching rows or
        // inserted by type. The flags computed here also drive the add button, the delete control
        // and the already-configured notice.
        readonly = false;
        displayActions.clear();
        if (selectedCategory != null && categoryDraft != null) {
            categoryText.setText(selectedCategory.getName());
            ArrayList<SignatoryAction> senderActions = categoryDraft.getSponsorActions();
            if (senderActions != null && senderActions.size() > 0) {
                displayActions.addAll(senderActions);
            }
            if (categoryDraft.getContractConfig() != null) {
                readonly = !categoryDraft.getContractConfig().isFlowSwitch();
            }
        }

        //配置自由度
        boolean flowSwitch = categoryDraft != null && categoryDraft.getContractConfig() != null
                && categoryDraft.getContractConfig().isFlowSwitch();
        // Adding is shown when either the flow switch or flow-addable is set; both are false when
        // categoryDraft or its config is null.
        boolean flowAddable = categoryDraft != null && categoryDraft.getContractConfig() != null
                && categoryDraft.getContractConfig().isFlowAddable();
        actions.clear();
        addSignLayout.setVisibility(flowSwitch || flowAddable ? View.VISIBLE : View.GONE);
        adapter.setHideDelete(readonly);
        // The already-configured notice shows only when rows are locked and nothing can be added
        // either.
        alreadyConfiguredText.setVisibility(readonly && !flowAddable ? View.VISIBLE : View.GONE);

        ArrayList<SignatoryAction> configuredActions = new ArrayList<>();
        if (tenantSignatory != null && tenantSignatory.getActions() != null) {
            configuredActions.addAll(tenantSignatory.getActions());
        }

        // A default SEAL row is added only if neither source has one and rows are editable, so a
        // locked template never gains an extra seal.
        if (!hasSealAction(configuredActions) && !hasSealAction(displayActions) && !readonly) {
            SignatoryAction sealAction = new SignatoryAction();
            sealAction.setActionType("SEAL");
            sealAction.setName(getString(R.string.common_seal));
            displayActions.add(sealAction);
        }
        // Applies the template-wide lock before the configured actions below lock their own rows
        // individually.
        for (SignatoryAction action : displayActions) {
            action.setReadonly(readonly);
        }

        // A configured action merges into the first display row of the same type, taking over its
        // readonly type, locations and sender-request description and locking it. An unmatched
        // action is inserted by type: OPERATOR at the front, SEAL at the end, LEGAL_PERSON just
        // before the first SEAL. An action of any other type is not added. Example: rows [SEAL]
        // and configured [OPERATOR, LEGAL_PERSON] give [OPERATOR, SEAL] and then [OPERATOR,
        // LEGAL_PERSON, SEAL].
        for (SignatoryAction configuredAction : configuredActions) {
            int targetIndex = -1;
            for (int i = 0; i < displayActions.size(); ++i) {
                if (TextUtils.equals(configuredAction.getActionType(), displayActions.get(i).getActionType())) {
                    displayActions.get(i).setReadonlyType(configuredAction.getReadonlyType());
                    targetIndex = i;
                    break;
                }
            }
            boolean found = (targetIndex >= 0);
            String actionName = SignatoryAction.getActionTypeDisplayName(configuredAction.getActionType());
            if (found) {
                displayActions.get(targetIndex).setLocations(configuredAction.getLocations());
                displayActions.get(targetIndex).setDescOprator(String.format(getString(R.string.config_sender_request), actionName));
                displayActions.get(targetIndex).setFromSend(true);
                displayActions.get(targetIndex).setReadonly(true);
            } else {
                configuredAction.setFromSend(true);
                configuredAction.setReadonly(true);
                configuredAction.setDescOprator(String.format(getString(R.string.config_sender_request), actionName));
                if ("OPERATOR".equals(configuredAction.getActionType())) {
                    displayActions.add(0, configuredAction);
                } else if ("SEAL".equals(configuredAction.getActionType())) {
                    displayActions.add(configuredAction);
                } else if ("LEGAL_PERSON".equals(configuredAction.getActionType())) {
                    int sealIndex = -1;
                    for (int i = 0; i < displayActions.size(); ++i) {
                        if ("SEAL".equals(displayActions.get(i).getActionType())) {
                            sealIndex = i;
                            break;
                        }
                    }
                    if (sealIndex != -1) {
                        displayActions.add(sealIndex, configuredAction);
                    } else {
                        displayActions.add(configuredAction);
                    }
                }
            }
        }
        // `actions` was cleared above and is refilled here rather than replaced, keeping the
        // adapter's reference valid.
        actions.addAll(displayActions);
        adapter.notifyDataSetChanged();

        //填充操作者的描述
        fillOperatorDescriptions();
    }

    /**
     * The message tells apart rows locked by the sender's configuration (fromSend) from rows
     * locked for another reason.
     */
    private void showUndeletableDialog(int position) {
        SignatoryAction action = actions.get(position);
        String content = action.isFromSend() ? getString(R.string.sponor_require_undelete) : getString(R.string.self_require_undelete);
        new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(content)
                .setSingleButton(getString(R.string.common_confirm), null)
                .build()
                .show(getSupportFragmentManager(), tag);
    }


    @Override
    protected void initPresenters() {
        // Looks up the views that the other methods read and write.
        recyclerView = findViewById(R.id.content);
        categoryText = findViewById(R.id.category);
        addSignLayout = findViewById(R.id.rel_add_sign);
        alreadyConfiguredText = findViewById(R.id.tv_config_already);
        setRightTextVisible(true);
    }

    /**
     * 用于展示所有的业务
     *
     */
    public void startCategoryList(ArrayList<Category> categories, int index) {

        // Request code 18; the chosen Category comes back in "INTENT_EXTRA" and is handled in
        // onActivityResult.
        Intent intent = new Intent(this, CategoryListActivity.class);
        intent.putExtra("INTENT_EXTRA", categories);
        intent.putExtra("INTENT_EXTRA_INDEX", index);
        startActivityForResult(intent, 18);
    }

    /**
     * Wraps the convertCategory callback as an Observable that emits exactly one draft or one
     * error. A seal-type category yields its seal usage and any other type its contract detail;
     * each is stamped with its type and given the category's contract config, which refreshActions
     * reads.
     */
    public Observable<ContractDraft> fetchCategoryDraft(final String categoryId) {
        return Observable.create(new ObservableOnSubscribe<ContractDraft>() {
            @Override
            public void subscribe(final ObservableEmitter<ContractDraft> emitter) throws Exception {
                contractBizHandler.convertCategory(tag, categoryId, true, new ResultCallback<CategoryDetail>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Error code -1 is replaced with the generic server-error text.
                        if (errorCode == -1) {
                            errorMsg = MyApp.getAppContext().getString(R.string.common_error_server);
                        }
                        emitter.onError(new Throwable(errorMsg));
                    }

                    @Override
                    public void onSuccess(CategoryDetail category, String status) {
                        ContractDraft contractDetail;
                        String type = category.getType();
                        //判断是什么模板
                        if (type != null && type.equals(Category.TYPE_SEAL)) {

                            //印章
                            contractDetail = category.getSealUsage();
                            contractDetail.setType(Category.TYPE_SEAL);
                        } else {
                            //合同模板
                            contractDetail = category.getContractDetail();
                            contractDetail.setType(Category.TYPE_CONTRACT);
                        }
                        contractDetail.setContractConfig(category.getContractConfig());
                        emitter.onNext(contractDetail);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the company's available categories for companyId, passing an empty string as the
     * second request argument; error code -1 becomes the generic server-error text.
     */
    public Observable<ArrayList<CompanyCategory>> fetchCompanyCategories() {
        return Observable.create(new ObservableOnSubscribe<ArrayList<CompanyCategory>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<CompanyCategory>> emitter) throws Exception {
                userApi.getAvailableCategories(tag, "", companyId, new ResultCallback<ArrayList<CompanyCategory>>() {
                    @Override
                    public void onSuccess(ArrayList<CompanyCategory> companyCategories, String status) {
                        emitter.onNext(companyCategories);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (errorCode == -1) {
                            errorMsg = MyApp.getAppContext().getString(R.string.common_error_server);
                        }
                        emitter.onError(new Throwable(errorMsg));
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the configuration draft for activityId; error codes -1 and 10006 are both shown as the
     * generic server-error text instead of the server's message.
     */
    public Observable<ContractDraft> fetchContractDraft() {
        return Observable.create(new ObservableOnSubscribe<ContractDraft>() {
            @Override
            public void subscribe(final ObservableEmitter<ContractDraft> emitter) throws Exception {
                contractBizHandler.getConfigDetail(tag, activityId, new ResultCallback<ContractDraft>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (errorCode == -1 || errorCode == 10006) {
                            errorMsg = MyApp.getAppContext().getString(R.string.common_error_server);
                        }
                        emitter.onError(new Throwable(errorMsg));
                    }

                    @Override
                    public void onSuccess(ContractDraft contractDraft, String status) {
                        emitter.onNext(contractDraft);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onRightClick() {
        // Requires at least one action and a finished load; either check failing shows a toast and
        // stays on the screen.
        if (actions.size() == 0) {
            ToastUtils.show(R.string.signatory_config_empty);
            return;
        }
        if (tenantSignatory == null || contractDraft == null || selectedCategory == null) {
            ToastUtils.show(R.string.common_error_server);
            return;
        }
        // The outgoing draft carries one signatory: the tenant's name and type with the current
        // `actions` in their displayed, possibly dragged, order.
        ArrayList<Signatory> signatories = new ArrayList<>();
        Signatory signatory = new Signatory();
        signatory.setTenantName(tenantSignatory.getTenantName());
        signatory.setType(tenantSignatory.getType());
        signatory.setActions(actions);
        signatories.add(signatory);

        ContractDraft draft = new ContractDraft();
        ArrayList<Document> documents = contractDraft.getDocuments();
        // Clears locations on the configuration draft's own documents before reuse, so positions
        // are placed again on the next screen.
        for (int i = 0; i < documents.size(); ++i) {
            Document document = documents.get(i);
            document.setLocations(null);
        }
        draft.setDocuments(documents);
        draft.setSignatories(signatories);
        // The draft is normalized by ContractStartModel and handed over through the static
        // DraftHolder instead of the intent; only the mode and ids travel as extras.
        ContractStartModel model = new ContractStartModel();
        model.replaceDraft(draft);
        model.normalizeDraft();

        Intent intent = new Intent(context, AppointSignPositionActivity.class);
        DraftHolder.setDraft(model.getDraft());
        intent.putExtra("INTENT_EXTRA_TYPE", AppointSignPositionActivity.MODE_CONFIG);
        intent.putExtra("ActivityId", activityId);
        intent.putExtra("CategoryId", selectedCategory.getId());
        startActivity(intent);
    }

    @Override
    protected void initEvent() {
        // Connects the views and adapter to the handlers above; the adapter's listeners report
        // positions in `actions`.
        categoryText.setOnClickListener(v1 -> showCategoryPicker(v1));
        addSignLayout.setOnClickListener(v -> onAddSignClick(v));
        adapter.setOnDeleteListener(position -> deleteAction(position));
        adapter.setOnActionClickListener((position, action) -> editAuditSign(position, action));

    }

    @Override
    protected void initData() {
        // Created before any early return, because refreshActions and onRightClick use it.
        actions = new ArrayList<>();
        disposables = new CompositeDisposable();
        sealBizHandler = new SealBizHandler(this);
        setTitleText(getString(R.string.signatory_config));
        setRightText(getString(R.string.common_next));
        activityId = getIntent().getStringExtra("INTENT_EXTRA");
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        // Without both ids the screen stays empty: no handlers, no load and no adapter are set up.
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(companyId)) {
            return;
        }
        contractBizHandler = new ContractBizHandler(context);
        userApi = new UserApi(context);

        // Results of this load are delivered through the main-thread scheduler, so they are
        // handled after this method returns, when the adapter below already exists.
        loadConfig();

        //初始化RecycleView
        adapter = new SignatoryActionAdapter2(context, actions);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        //配置拖动
        DragCallback dragCallback = new DragCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchHelper(touchHelper);

        recyclerView.setFocusable(false);
        // Adds the swipe touch listener from SwipeItemLayout to the list's touch handling.
        swipeListener = new SwipeItemLayout.SwipeItemTouchListener(this);
        recyclerView.addOnItemTouchListener(swipeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // A new audit-sign action from AddAuditSignActivity is appended as an editable row.
            SignatoryAction action = (SignatoryAction) data.getSerializableExtra("INTENT_EXTRA");
            action.setReadonlyType("RECEIVER_FALSE");
            actions.add(action);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 2) {
            //编辑审批方
            SignatoryAction action = (SignatoryAction) data.getSerializableExtra("INTENT_EXTRA");
            // A negative position, which is also the default when the extra is missing, is
            // ignored; otherwise the edited action replaces the row at that index.
            int position = data.getIntExtra("INTENT_EXTRA_INDEX", -1);
            if (position < 0 || position > actions.size()) {
                return;
            }
            actions.remove(position);
            actions.add(position, action);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 18) {

            // Replaces the current category only when one was returned, then updates the label and
            // loads that category's draft.
            Category selectedCategory = (Category) data.getSerializableExtra("INTENT_EXTRA");
            this.selectedCategory = selectedCategory;
            if (this.selectedCategory != null) {
                categoryText.setText(this.selectedCategory.getName());
                reloadCategoryDraft();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any load still in progress so its callbacks do not run after the activity is
        // destroyed.
        disposables.dispose();
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0 while the screen's layout resource comes from getExtraLayoutId below.
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_signatory_config;
    }
}
