/*
 * Opens the contract start screen on either a new draft or an existing one named in the launch
 * intent, then hosts ContractStartFragment with a presenter over a shared ContractStartModel.
 * initViews reads the intent and creates the model, and initData picks the path. Users for whom
 * PrefUtils.isUserActive is false first load their company's categories, and that category's draft
 * supplies configuration such as read-only documents and seal data. Both paths end in
 * showFragment, and every subscription is kept in one CompositeDisposable that is disposed on
 * destroy.
 */
package com.gy.jaltenia.contract.start;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * 创建合同 首页
 */

public class ContractStartActivity extends BaseActivity {
    private String contractId;
    private String contractType;
    private String otherFilePath;
    /**
     * Holds the template draft between the chained requests in openDraft, so the last step can
     * merge the category draft into it.
     */
    private ContractDraft draft;
    /**
     * Is -1 when the intent carries no index, and is passed unchanged to the fragment.
     */
    private int selectedIndex;
    private CompositeDisposable disposables;
    private ContractStartModel model;
    private ContractStartFragment fragment;
    private ContractStartPresenter presenter;
    /**
     * Set only in createNewDraft, to the primary category or to the first one when none is
     * primary.
     */
    private Category selectedCategory;
    /**
     * Starts empty and is replaced by the first company's categories; it is handed to the fragment
     * when the fragment is created.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_start;
    }

    @Override
    protected void initViews() {
        otherFilePath = PrefUtils.getOtherFilePath(this);
        disposables=new CompositeDisposable();
        contractId = getIntent().getStringExtra("INTENT_EXTRA");
        contractType = getIntent().getStringExtra("INTENT_EXTRA_TYPE");
        selectedIndex = getIntent().getIntExtra("INTENT_EXTRA_NAME", -1);
        model=new ContractStartModel();
        // initData later passes skipSelfCheck as the fromTemplate flag of openDraft.
        model.skipSelfCheck=getIntent().getBooleanExtra("INTENT_EXTRA_BOOL",false);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Active users get a blank draft from the model straight away. Others need a category first:
     * its draft is fetched, and any failure shows a toast and finishes the activity.
     */
    private void createNewDraft(){
        if(PrefUtils.isUserActive(MyApp.getAppContext())){
            model.newDraft();
            showFragment();
        }else {
            progressDialog.show();
            final Disposable disposable = model.loadCompanyCategories()
                    .flatMap(new Function<ArrayList<CompanyCategory>, io.reactivex.ObservableSource<ContractDraft>>() {
                        @Override
                        public io.reactivex.ObservableSource<ContractDraft> apply(ArrayList<CompanyCategory> companyCategories) throws Exception {
                            // With a null or empty company list, categories keeps its earlier
                            // value. If that list is empty, categories.get(0) below throws and the
                            // error consumer closes the screen.
                            if(companyCategories!=null&&companyCategories.size()>0){
                                categories = companyCategories.get(0).getCategories();
                            }
                            for (int i = 0; i < categories.size(); i++) {
                                Category category=categories.get(i);
                                if (category.isPrimary()) {
                                    selectedCategory = category;
                                    break;
                                }
                            }
                            if(selectedCategory==null){
                                selectedCategory=categories.get(0);
                            }
                            return model.loadCategoryDraft(selectedCategory.getId());
                        }
                    })
                    .subscribe(new Consumer<ContractDraft>() {
                        @Override
                        public void accept(ContractDraft contractDraft) throws Exception {
                            progressDialog.hide();
                            contractDraft.setType(selectedCategory.getType());
                            // Files may be added only when the category draft brings no documents.
                            // For example, two preset documents give canAddFile false, and both
                            // become read-only unless the config allows deleting.
                            contractDraft.setCanAddFile(contractDraft.getDocuments() == null || contractDraft.getDocuments().size() == 0);
							//根据接口返回，是否只读
                            if(contractDraft.getDocuments()!=null&&contractDraft.getDocuments().size()>0) {
                                for (Document doc : contractDraft.getDocuments()) {
                                        // A missing config counts as not deletable, so documents
                                        // default to read-only.
                                        doc.setReadOnly(contractDraft.getContractConfig()==null||!contractDraft.getContractConfig().isCanDelete());
                                }
                            }
                            model.setDraft(contractDraft);
                            model.setCategoryId(selectedCategory.getId());
                            showFragment();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            progressDialog.hide();
                            LogUtils2.logVerbose(throwable.getMessage());
                            ToastUtils.show(R.string.contract_start_with_no_category);
                            finish();
                        }
                    });
            disposables.add(disposable);
        }
    }

    /**
     * When fromTemplate is false, templateId is an existing draft id and is copied onto the
     * result. type is always written onto the draft on the inactive-user path.
     */
    private void openDraft(final String templateId, final String type, final boolean fromTemplate) {
        progressDialog.show();
        // The progress dialog is shown for both paths and hidden in each success and error
        // consumer.
        if(PrefUtils.isUserActive(MyApp.getAppContext())){
            final Disposable disposable = model.loadDraftFromTemplate(templateId, type, fromTemplate)
                    .subscribe(new Consumer<ContractDraft>() {
                        @Override
                        public void accept(ContractDraft contractDraft) throws Exception {
                            progressDialog.hide();
                            // A SIMUL receive type sets draftOrder to true, and the type is then
                            // cleared; files can always be added on this path.
                            contractDraft.setDraftOrder(TextUtils.equals(contractDraft.getReceiveType(),"SIMUL"));
                            contractDraft.setReceiveType("");
                            contractDraft.setCanAddFile(true);
                            model.setDraft(contractDraft);
                            showFragment();
                        }

                    },new Consumer<Throwable>(){
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            progressDialog.hide();
                            ToastUtils.show(throwable.getMessage());
                        }

                    });
            disposables.add(disposable);
        }else {
            final Disposable disposable = model.loadCompanyCategories()
                    .flatMap(new Function<ArrayList<CompanyCategory>, io.reactivex.ObservableSource<ContractDraft>>() {
                        @Override
                        public io.reactivex.ObservableSource<ContractDraft> apply(ArrayList<CompanyCategory> companyCategories) throws Exception {
                            if(companyCategories!=null&&companyCategories.size()>0){
                                categories = companyCategories.get(0).getCategories();
                            }
                            return model.loadDraftFromTemplate(templateId, type, fromTemplate);
                        }
                    })
                    .flatMap(new Function<ContractDraft, io.reactivex.ObservableSource<ContractDraft>>() {
                        @Override
                        public io.reactivex.ObservableSource<ContractDraft> apply(ContractDraft contractDraft) throws Exception {
                            // The template draft is kept in the field because the next step
                            // receives only the category draft.
                            draft = contractDraft;
                            draft.setDraftOrder(TextUtils.equals(contractDraft.getReceiveType(),"SIMUL"));
                            return model.loadCategoryDraft(contractDraft.getCategoryId());
                        }
                    }).subscribe(new Consumer<ContractDraft>() {
                        @Override
                        public void accept(ContractDraft contractDraft) throws Exception {
                            progressDialog.hide();
                            // Sign, receive-type, numbering, config and seal settings all come
                            // from the category draft and override what the template draft held.
                            draft.setSignDefine(contractDraft.isSignDefine());
                            draft.setReceiveType(contractDraft.getReceiveType());
                            draft.setUseConfigSn(contractDraft.getUseConfigSn());
                            draft.setContractConfig(contractDraft.getContractConfig());
                            draft.setCanAddFile(contractDraft.getDocuments() == null || contractDraft.getDocuments().size() == 0);
							//根据接口返回，是否只读
                            if(contractDraft.getDocuments()!=null&&contractDraft.getDocuments().size()!=0) {
                                for (Document doc : contractDraft.getDocuments()) {
                                    if(draft.getDocuments() != null && draft.getDocuments().size() > 0){
                                        for(Document temp : draft.getDocuments()){
                                            if(TextUtils.equals(temp.getOrigin(), doc.getOrigin())){
                                                temp.setReadOnly(contractDraft.getContractConfig() == null || !contractDraft.getContractConfig().isCanDelete());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            if (!fromTemplate) {
                                draft.setId(templateId);
                            }
                            draft.setType(type);
                            draft.setContractConfig(contractDraft.getContractConfig());

                            draft.setSealId(contractDraft.getSealId());
                            draft.setSealName(contractDraft.getSealName());
                            draft.setSeals(contractDraft.getSeals());
                            draft.setSealUsage(contractDraft.getSealUsage());
                            model.setDraft(draft);
                            showFragment();
                        }

                    }, throwable -> handleError(throwable));
            disposables.add(disposable);
        }
    }

    private void handleError(Throwable throwable) throws Exception {
        progressDialog.hide();
        ToastUtils.show(throwable.getMessage());
    }

    /**
     * The fragment is added only once, tagged with its class name, so repeated calls keep the same
     * instance. The presenter is rebuilt on each call over the current model and that fragment.
     */
    private void showFragment() {
        if (fragment == null) {
            fragment = ContractStartFragment.newInstance(categories, selectedIndex);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, fragment, ContractStartFragment.class.getName());
            transaction.commit();
        }
        presenter = new ContractStartPresenterImpl(model, fragment);
    }

    /**
     * Picking from the album (1) or documents (3) needs storage, taking a photo (2) the camera too.
     * Returns true when granted; otherwise the fragment asks and gets the result with this code.
     */
    public boolean requestPickPermission(int requestCode) {
        String[] permissions = requestCode == 2
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // One missing permission is enough to request the whole array. For example, code 2 with
        // camera granted but storage denied still requests both. The request goes through
        // fragment, so fragment must already be set.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void initPresenters() {
        // A fragment already sitting in contentFrame is picked up here, so showFragment will not
        // add a second one.
        fragment = (ContractStartFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        setTitle(R.string.contract_start_title);
        setRightTextResource(R.string.common_save);
    }

    @Override
    public void onRightClick() {
        // Saving is handed to the fragment; any exception is printed and the screen stays open.
        try {
            if (fragment != null) {
                fragment.requestSaveDraft();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // A new draft starts when either extra is missing or empty. Otherwise that draft is
        // reopened, which relies on the model created in initViews.
        if(TextUtils.isEmpty(contractId)||TextUtils.isEmpty(contractType)){
            createNewDraft();
        }else {
            openDraft(contractId,contractType,model.skipSelfCheck);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending loads from calling showFragment or finish on a destroyed
        // activity.
        disposables.dispose();
        // Both add-sign hint flags are reset to true whenever this screen closes.
        PrefUtils.putBoolean(getApplicationContext(), "IS_NEED_SHOW_ADDSIGN", true);
        PrefUtils.putBoolean(getApplicationContext(), "IS_NEED_SHOW_FILE_ADDSIGN", true);

        PrefUtils.getBoolean(getApplicationContext(), "IS_NEED_SHOW_FILE_ADDSIGN", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
