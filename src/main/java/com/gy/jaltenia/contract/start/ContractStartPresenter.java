package com.gy.jaltenia.contract.start;

import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.view.LoadingView;
import com.gy.jaltenia.ui.model.ContractFile;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.ui.model.type.SealAssign;

import java.util.ArrayList;

/**
 * Presenter for the contract start screen. ContractStartActivity builds one in showFragment from
 * the model and the fragment, and rebuilds it each time a draft is shown.
 */
public interface ContractStartPresenter extends LoadingView {

    void setDescription(String title);

    void setTemplates(ArrayList<ContractFile> files);

    String getContractId();

    ArrayList<Document> getDocuments();

    SealAssign getSealApplyRole();

    void setSeal(String sealId, String signType);

    void setSealName2(String sealName);

    ArrayList<String> getSignatoryNames(String companyId, int sealStatus);

    void setActions(ArrayList<String> sealNameList, int status);

    SignatoryItem getSponsorItem();

    int getUnfilledParamCount();

    void updateDraftInfo(String signatoryId, int index, boolean checked);

    void addSignatory(SignatoryItem contractSignatory);

    void updateSignatory(SignatoryItem signatory, int index);

    void removeSignatory(int index);

    ArrayList<ContractFile> getTemplates();

    void start();

    void loadSeals();

    boolean needEditParams();

    void submitDraft(boolean checked, int type);

    void setReceiveType2(String type);

    /**
     * Takes an index into the current file list.
     */
    void deleteFile(int indexNumber);

    /**
     * Takes the sign type the signatory view reports: 101 in order (SEQ), else all at once (SIMUL).
     */
    void setReceiveType(int signType);

    /**
     * Takes an index into the document list and the document that takes its place.
     */
    void updateDocument(int selectedIndex, Document data);

    void addFile(ContractFile file);

    ContractDraft getContractDraft();

    void setCategoryId(String contractType);

    void deleteCopySend(ContractCopySendBean data, int position);

    ContractFile retryUpload(int position);

    /**
     * Gives the model the presenter was built with, holding the draft set by
     * ContractStartActivity.
     */
    ContractStartModel getDataModel();

    void setCategories(ArrayList<Category> categories);

    boolean isSealAssigned();

    boolean isDraftValid();

    void setSn(String charSequence);

    void submitSealApply();

    boolean canStart();

    boolean isSealApplyValid();

    void setLocations(ArrayList<Document> documentList);

    void updateDocuments(ArrayList<Document> documents);

    String getContractType();

    void addSelfSignatory();

}
