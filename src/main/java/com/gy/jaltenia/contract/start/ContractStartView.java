package com.gy.jaltenia.contract.start;

import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;

import java.util.ArrayList;

/**
 * Screen side of the contract start flow; the presenter hands itself over with setPresenter.
 */
public interface ContractStartView {

    void setPresenter(ContractStartPresenter presenter);

    void showProgress();

    void hideProgress();

    void toast(String msg);

    /**
     * Gives the view the model holding the current draft.
     */
    void bindModel(ContractStartModel model);

    void showCategories(ArrayList<Category> categories, int selected);

    void scrollToIndex(int indexNumber);

    /**
     * Takes the row index as its second argument.
     */
    void updateRowState(Boolean allowSealName, int indexNumber);

    void setAddEnabled(boolean enabled);

    void showSealAt(int indexNumber);

    void showCopySendList(ArrayList<ContractCopySendBean> items);

    void showEmptyView();

    void showNoContent();

    void showError(String errorMsg);

    void showDraft(int updateFlag, ContractDraft draft);

    void showTip(String errorMsg);

    void updateButtonState(boolean enabled, boolean visible);

    void showSealName(String sealName);

    void setSaveEnabled(boolean enabled);

}
