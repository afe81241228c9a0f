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

    void setContractTitle(String title);

    void setFiles(ArrayList<ContractFile> files);

    String getContractId();

    ArrayList<Document> getDocuments();

    SealAssign getSealAssign();

    void setSealInfo(String sealId, String signType);

    void setSealName2(String sealName);

    ArrayList<String> getSealNames(String companyId, int sealStatus);

    void setSealNameList(ArrayList<String> sealNameList, int status);

    SignatoryItem getSignatory();

    int getSelectedIndex();

    void updateSignatoryAt(String signatoryId, int index, boolean checked);

    void addSignatory(SignatoryItem contractSignatory);

    void updateSignatory(SignatoryItem signatory, int index);

    void removeSignatory(int index);

    ArrayList<ContractFile> getFiles();

    void saveAndNext();

    void saveDraft();

    boolean hasSignatory();

    void updateSignSetting(boolean checked, int type);

    void setReceiveType2(String type);

    /**
     * Takes an index into the current file list.
     */
    void deleteFile(int indexNumber);

    /**
     * Takes an index into the document list and the document that takes its place.
     */
    void replaceDocument(int selectedIndex, Document data);

    void addFile(ContractFile file);

    ContractDraft getDraft();

    void setContractType(String contractType);

    void setCopySendItem(ContractCopySendBean data, int position);

    ContractFile getContractFile(int position);

    /**
     * Gives the model the presenter was built with, holding the draft set by
     * ContractStartActivity.
     */
    ContractStartModel getModel();

    void setCategories(ArrayList<Category> categories);

    boolean isReadOnly();

    boolean isCanAddFile();

    void setContractName(String charSequence);

    void clearDraft();

    boolean isSimultaneous();

    boolean isEditable();

    void setDocumentList(ArrayList<Document> documentList);

    void addDocuments(ArrayList<Document> documents);

    String getContractType();

    void dismissLoading();

}
