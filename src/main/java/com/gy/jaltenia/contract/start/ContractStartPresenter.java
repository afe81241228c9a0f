/*
 * Declares what the contract start screen can ask of its presenter. It covers editing draft fields
 * such as description, expiry, seal, signatories, copy-sends, files and documents, reading them
 * back, and submitting the draft or a seal application. ContractStartActivity builds a
 * ContractStartPresenterImpl over its ContractStartModel and fragment, and holds it as this type.
 */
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
 * Extending LoadingView means an implementation must also provide whatever LoadingView declares,
 * alongside the draft operations below.
 */
public interface ContractStartPresenter extends LoadingView {

    void setDescription(String title);

    void setTemplates(ArrayList<ContractFile> files);

    String getExpireTime();

    ArrayList<Document> getDocuments();

    SealAssign getSealApplyRole();

    void setSeal(String sealId, String sealName);

    void setExpireTime(String expireTime);

    ArrayList<String> getSignatoryNames(String type, int excludeIndex);

    void setActions(ArrayList<String> actionTypes, int index);

    SignatoryItem getSponsorItem();

    int getUnfilledParamCount();

    void updateDraftInfo(String subject, int count, boolean away);

    void addSignatory(SignatoryItem contractSignatory);

    void updateSignatory(SignatoryItem signatory, int index);

    void removeSignatory(int index);

    ArrayList<ContractFile> getTemplates();

    void start();

    void loadSealName();

    boolean needEditParams();

    void submitDraft(boolean isSignConfig, int step);

    void setContractEndDate(String endDate);

    void requeueUpload(int index);

    /**
     * Takes the sign type the signatory view reports: 101 in order (SEQ), else all at once (SIMUL).
     */
    void setReceiveType(int signType);

    void updateDocument(int selectedIndex, Document data);

    void addFile(ContractFile file);

    ContractDraft getContractDraft();

    void setCategoryId(String categoryId);

    void deleteCopySend(ContractCopySendBean data, int position);

    ContractFile removeFile(int index);

    ContractStartModel getDataModel();

    void setCategories(ArrayList<Category> categories);

    boolean isSealAssigned();

    boolean isDraftValid();

    void setSn(String sn);

    void submitSealApply();

    boolean canStart();

    boolean isSealApplyValid();

    void setLocations(ArrayList<Document> documentList);

    void updateDocuments(ArrayList<Document> documents);

    String getContractEndDate();

    void addSelfSignatory();

}
