/*
 * Connects the contract-start screen to its model: it edits the model's draft, sorts contract
 * files into uploaded ones and templates, runs the model's async requests and passes results or
 * errors to the view. The constructor registers the presenter with the view. subscribe() binds the
 * model and then reacts to file-upload events. unsubscribe() cancels every pending request through
 * the shared CompositeDisposable. Most edits are followed by syncDraftDocuments() so that the
 * draft's documents match the file list before the view reads the filled-parameter state.
 */
package com.gy.jaltenia.contract.start;

import android.text.TextUtils;
import android.util.Log;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.ui.model.ContractFile;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.ui.model.type.SealAssign;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Presenter between the contract-start model and view. Every RxJava subscription it makes is
 * handed to disposables, and each async call that starts with view.showProgress() calls
 * view.hideProgress() on both success and error.
 */
public class ContractStartPresenterImpl implements ContractStartPresenter {

    private ContractStartView view;
    private ContractStartModel model;
    /**
     * Collects each subscription so unsubscribe() can cancel them together; after it is disposed,
     * RxJava disposes anything added later right away, so requests made after unsubscribe() never
     * deliver.
     */
    private CompositeDisposable disposables;
    /**
     * Set to true when a new draft is created in submitDraft and to false when a category draft
     * replaces the model's draft in setCategoryId.
     */
    private boolean isNewContract;

    public ContractStartPresenterImpl(ContractStartModel model, ContractStartView view) {
        this.model = model;
        this.view = view;

        disposables = new CompositeDisposable();

        // Comes after the fields are assigned, so the view can call back into the presenter
        // straight away.
        view.setPresenter(this);
    }


    @Override
    public void addSelfSignatory() {
        model.addDefaultSignatory();
        view.refreshSignatories();
    }

    @Override
    public ContractFile removeFile(int index) {
        ContractFile contractFile = model.removeContractFile(index);
        // The draft's documents are rebuilt from the remaining files before the filled-parameter
        // state is recomputed; otherwise the view would count parameters of the removed file.
        model.syncDraftDocuments();

        view.setParamsFilled(model.allParamsFilled());
        view.updateParamsInfo(model.hasSignatoryParams(), model.allParamsFilled());

        return contractFile;
    }

    @Override
    public void requeueUpload(int index) {
        model.requeueUpload(index);
    }

    @Override
    public void setReceiveType(int circular) {
        //是否是连环签
        //101 连环签(SEQ), 其他为 SIMUL
        if (circular == 101) {
            model.getDraft().setReceiveType("SEQ");
        } else {
            model.getDraft().setReceiveType("SIMUL");
        }
    }

    @Override
    public void setSn(String contractName) {
        model.getDraft().setSn(contractName);
    }

    @Override
    public void setTemplates(ArrayList<ContractFile> list) {
        // The result is the given templates first, then the UPLOAD files already held, in their
        // current order; held non-UPLOAD files and files without a document are dropped. Example:
        // held [T1 (TEMPLATE), U1 (UPLOAD)] and list [T2] give [T2, U1].
        ArrayList<ContractFile> filterResult = new ArrayList<>();
        filterResult.addAll(list);

        //将当前文件集合中 UPLOAD 类型的文件 放入filterResult
        List<ContractFile> currentContractFiles = model.getContractFiles();
        for (ContractFile item : currentContractFiles) {
            //当前文件的文档为null不处理
            if (item.getDocument() == null) {
                continue;
            }
            //非 UPLOAD 类型的文件 不处理
            if (!TextUtils.equals("UPLOAD", item.getDocument().getDocumentType())) {
                continue;
            }
            //将 UPLOAD 类型的文件放入 filterResult
            filterResult.add(item);
        }

        model.setContractFiles(filterResult);
        // Same order as in removeFile: sync the documents first, then refresh the parameter state.
        model.syncDraftDocuments();
        view.setParamsFilled(model.allParamsFilled());
        view.updateParamsInfo(model.hasSignatoryParams(), model.allParamsFilled());
    }

    @Override
    public ContractStartModel getDataModel() {
        return model;
    }

    @Override
    public void unsubscribe() {
        disposables.dispose();
    }

    @Override
    public void submitDraft(boolean signOrder, int position) {
        // hideProgress is called in both consumers below, so the progress indicator ends on
        // success and on error.
        view.showProgress();
        //后台缓存草稿
        model.getPickerItemsWithCounts();
        model.rebuildLocationMap();

        // The parameters are built after the two model calls above, so they reflect whatever those
        // calls changed in the model.
        JSONObject params = model.buildDraftParams(signOrder);
        Disposable disposable = model.createDraft(params)
                .subscribe(new Consumer<ContractDraft>() {
                    @Override
                    public void accept(ContractDraft draft) throws Exception {
                        isNewContract = true;
                        view.hideProgress();
                        // Only the server's signatories and id are copied into the local draft.
                        // The view gets the returned draft before the local id is set.
                        model.getDraft().setSignatories(draft.getSignatories());
                        view.showDraft(position, draft);
                        model.getDraft().setId(draft.getId());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideProgress();
                        // getMessage() may be null, and the toast then gets null.
                        view.toast(throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public boolean canStart() {
        return model.validateDraft();
    }

    @Override
    public void updateDocument(int index, Document document) {
        model.replaceTemplateFile(index, document);
    }

    @Override
    public boolean isSealAssigned() {
        // True only when all three hold: the submitter assigns the seal, a seal id is chosen and
        // the draft has no seal list. Example: role SUBMITTER, seal id set, seals empty gives
        // true; the same with one seal in the list gives false.
        return getSealApplyRole() == SealAssign.SUBMITTER
                && !TextUtils.isEmpty(model.getDraft().getSealId())
                && (model.getDraft().getSeals() == null || model.getDraft().getSeals().isEmpty());
    }

    @Override
    public boolean isDraftValid() {
        // Same check as canStart, but a failure also shows the model's tip.
        boolean success = model.validateDraft();
        if (!success) {
            view.toast(model.getTip());
        }
        return success;
    }

    @Override
    public void setCategoryId(String categoryId) {
        view.showProgress();
        Disposable disposable = model.loadCategoryDraft(categoryId)
                .subscribe(new Consumer<ContractDraft>() {
                    @Override
                    public void accept(ContractDraft draft) throws Exception {

                        // Documents become read-only unless the draft has a contract config that
                        // allows deletion; with no config, every document is read-only.
                        if (draft.getDocuments() != null && draft.getDocuments().size() > 0) {
                            for (Document document : draft.getDocuments()) {
                                document.setReadOnly(draft.getContractConfig() == null || !draft.getContractConfig().isCanDelete());
                            }
                        }
                        isNewContract = false;
                        view.hideProgress();
                        // The loaded draft replaces the model's draft before bindModel, so the
                        // view binds the new draft and its category.
                        model.setDraft(draft);
                        model.setCategoryId(categoryId);
                        view.bindModel(model);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideProgress();
                        view.toast(throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void deleteCopySend(final ContractCopySendBean bean, final int position) {
        // A null bean is reported as not removed and no request is sent.
        if (bean == null) {
            view.onCopySendRemoved(false, position);
            return;
        }
        // A bean without an id is reported as removed without any request.
        if (TextUtils.isEmpty(bean.id)) {
            view.onCopySendRemoved(true, position);
            return;
        }

        Disposable disposable = model.removeCopySend(bean.id)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        view.onCopySendRemoved(aBoolean, position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is reported the same way as a refused removal; the
                        // error itself is dropped.
                        view.onCopySendRemoved(false, position);
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public ArrayList<ContractFile> getTemplates() {

        // The inverse of the filter in setTemplates: only files whose document is present and not
        // of type UPLOAD, in their current order.
        ArrayList<ContractFile> resultList = new ArrayList<>();

        //将当前文件集合中非 UPLOAD 类型的文件 放入resultList
        List<ContractFile> currentContractFiles = model.getContractFiles();
        for (ContractFile item : currentContractFiles) {
            //当前文件的文档为null不处理
            if (item.getDocument() == null) {
                continue;
            }
            //UPLOAD 类型的文件 不处理
            if (TextUtils.equals("UPLOAD", item.getDocument().getDocumentType())) {
                continue;
            }
            //将非 UPLOAD 类型的文件放入 resultList
            resultList.add(item);
        }

        return resultList;
    }

    @Override
    public String getExpireTime() {
        return model.getExpireTime();
    }

    @Override
    public void setContractEndDate(String endDate) {
        model.setContractEndDate(endDate);
    }

    @Override
    public ContractDraft getContractDraft() {
        return model.getDraft();
    }

    @Override
    public boolean needEditParams() {
        return model.canSend();
    }

    @Override
    public void loadSealName() {
        // The seal name is requested for the draft's current seal id. Errors are ignored, so the
        // view keeps what it showed before.
        Disposable disposable = model.loadSealName(model.getDraft().getSealId())
                .subscribe(s -> showSealName(s), throwable -> {
                });
        disposables.add(disposable);
    }

    @Override
    public void updateDocuments(ArrayList<Document> list) {
        // The given documents' parameters are merged into the model, then both view indicators are
        // recomputed from the merged state.
        model.mergeDocumentParams(list);

        view.setParamsFilled(model.allParamsFilled());
        view.updateParamsInfo(model.hasSignatoryParams(), model.allParamsFilled());
    }

    @Override
    public void setSeal(String sealId, String sealName) {
        model.getDraft().setSealId(sealId);
        model.getDraft().setSealName(sealName);
    }

    @Override
    public void updateSignatory(SignatoryItem item, int index) {
        // replaceSignatory returns false when the contact is already in the list; in that case
        // nothing is refreshed.
        if (model.replaceSignatory(item, index)) {
            view.refreshSignatory(index);
        } else {
            view.toast(MyApp.getInstance().getString(R.string.contact_has_in_list));
        }
    }

    @Override
    public ArrayList<String> getSignatoryNames(String types, int excludeIndex) {
        // Collects names of signatories whose type equals types, skipping excludeIndex (-1 skips
        // none). COMPANY and C_NO_RECEIVER signatories give their tenant name, other types their
        // contact. Example: types "COMPANY", items [A COMPANY, B PERSON, C COMPANY] and
        // excludeIndex 2 give [A's tenant name].
        ArrayList<String> results = new ArrayList<>();
        ArrayList<SignatoryItem> items = model.getDraft().getSignatoryViewModels();
        for (int i = 0; i < items.size(); i++) {
            if (i == excludeIndex) {
                continue;
            }
            SignatoryItem item = items.get(i);
            if (TextUtils.equals(types, item.getType())) {
                if (TextUtils.equals(types, "COMPANY") || TextUtils.equals(types, "C_NO_RECEIVER")) {
                    results.add(item.getTenantName());
                } else {
                    results.add(item.getContact());
                }
            }
        }
        return results;
    }

    @Override
    public void setActions(ArrayList<String> list, int selectedIndex) {
        model.setSignatoryActionTypes(list, selectedIndex);
        // Only the changed signatory row is redrawn, at the same index that was passed to the
        // model.
        view.refreshSignatory(selectedIndex);
    }

    @Override
    public void setExpireTime(String expireTime) {
        model.setExpireTime(expireTime);
    }

    @Override
    public SealAssign getSealApplyRole() {
        return model.getSealAssign();
    }

    @Override
    public ArrayList<Document> getDocuments() {
        // A copy: the parameter step puts the saved draft's documents in it, while the draft keeps
        // the ones its files hold, which the reloaded parameter values go into.
        return new ArrayList<>(model.getDraft().getDocuments());
    }

    @Override
    public void addFile(ContractFile contractFile) {
        model.addContractFile(contractFile);
        model.syncDraftDocuments();
    }

    @Override
    public void updateDraftInfo(String subject, int count, boolean isEnabled) {
        model.getDraft().setSubject(subject);
        // A count of -1 leaves the draft's count unchanged. Subject and the away flag are always
        // written.
        if (count != -1) {
            model.getDraft().setCount(count);
        }
        model.getDraft().setAway(isEnabled);
        model.syncDraftDocuments();
    }

    @Override
    public void submitSealApply() {
        view.showProgress();
        // The save parameters come from the current draft. On success the server's returned id
        // goes to the view.
        JSONObject params = model.buildDraftSaveParams();
        Disposable disposable = model.submitDraft(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String id) throws Exception {
                        view.hideProgress();
                        view.onSealApplySent(id);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideProgress();
                        view.toast(throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public boolean isSealApplyValid() {
        // Checks the send settings rather than the whole draft and shows the model's tip on
        // failure.
        boolean success = model.validateSendSettings();
        if (!success) {
            view.toast(model.getTip());
        }
        return success;
    }

    @Override
    public void start() {
        // A failed copy-send load is only logged and the view is not told. String.valueOf turns a
        // null message into "null" for Log.e.
        Disposable disposable = model.loadCopySendList()
                .subscribe(new Consumer<ArrayList<ContractCopySendBean>>() {
                    @Override
                    public void accept(ArrayList<ContractCopySendBean> items) throws Exception {
                        view.showCopySendList(items);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("getCopySendsInfo", String.valueOf(throwable.getMessage()));
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void addSignatory(SignatoryItem item) {
        // Returns false for a contact already in the list, which is shown as a toast instead of a
        // refresh.
        if (model.addSignatory(item)) {
            view.refreshSignatories();
        } else {
            view.toast(MyApp.getInstance().getString(R.string.contact_has_in_list));
        }
    }

    @Override
    public void subscribe() {
        // Binding comes first, so file events below refresh a view that already shows the model.
        view.bindModel(model);

        Disposable disposable = model.getFileSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ContractFile>() {
                    @Override
                    public void accept(ContractFile file) throws Exception {
                        // indexOf finds the file by equals in the current list. An event for a
                        // file no longer held gives -1, and the whole list is redrawn.
                        int index = model.getContractFiles().indexOf(file);
                        if (index >= 0) {
                            // A finished upload changes the draft's documents, so they are synced
                            // before the row is redrawn.
                            if (file.getStep() == ContractFile.UPLOAD_SUCCESS) {
                                model.syncDraftDocuments();
                            }
                            view.refreshFile(index);

                            if (file.getStep() == ContractFile.UPLOAD_ERROR) {
                                view.toast(file.getErrorMsg());
                            }
                        } else {
                            view.refreshFiles();
                        }

                        // Runs whether or not the file was found; the suggested subject is always
                        // the first file's name.
                        if (model.getContractFiles().size() > 0) {
                            view.suggestSubject(model.getContractFiles().get(0).getName());
                        }
                    }
                });
        disposables.add(disposable);

        // If the real-name check fails, basic auth is disabled. On success the flag takes the
        // returned value, and a false result also stops the view from forcing a real-name request.
        model.checkNeedRealname(new ResultCallback<Boolean>() {
            @Override
            public void onFailure(int code, String msg) {
                model.setBasicAuthDisabled(true);
            }

            @Override
            public void onSuccess(Boolean data, String msg) {
                model.setBasicAuthDisabled(data);
                if (!data) {
                    view.setForceRequestRealName(false);
                }
            }
        });
    }

    @Override
    public int getUnfilledParamCount() {
        return model.countRequiredUnfilledParams();
    }

    @Override
    public void removeSignatory(int position) {
        model.requeueUpload(position);
    }

    @Override
    public String getContractEndDate() {
        return model.getContractEndDate();
    }

    @Override
    public void setDescription(String contractTitle) {
        model.getDraft().setDescription(contractTitle);
    }

    @Override
    public void setLocations(ArrayList<Document> list) {
        // The documents carry the placed locations. Once they are synced, the locations are marked
        // as no longer dirty.
        model.syncDocuments(list);
        model.setLocationsDirty(false);
    }

    @Override
    public SignatoryItem getSponsorItem() {
        return model.buildSelfSignatory();
    }

    @Override
    public void setCategories(ArrayList<Category> allCategories) {
        //默认选中
        String currentCategoryId = model.getDraft().getCategoryId();
        // The current draft's category is preselected. The categories are shown only if its id is
        // found. Example: draft category "c2" in [c1, c2] shows the list with index 1, while a
        // null list, an empty id or no match shows nothing.
        int defaultIndex = -1;
        if (allCategories != null && !TextUtils.isEmpty(currentCategoryId)) {
            int count = allCategories.size();
            for (int i = 0; i < count; i++) {
                if (allCategories.get(i).getId().equals(currentCategoryId)) {
                    defaultIndex = i;
                    break;
                }
            }
        }
        if (defaultIndex >= 0) {
            view.showCategories(allCategories, defaultIndex);
        }
    }

    /**
     * Used as the success consumer in loadSealName. The throws clause matches Consumer.accept.
     */
    private void showSealName(String sealName) throws Exception {
        view.showSealName(sealName);
    }
}
