/*
 * Declares what the contract start screen does for its presenter. This includes showing or hiding
 * progress, toasts, the draft and its categories, files, signatories, copy-send lists, parameter
 * state and the seal name.
 */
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

    void bindModel(ContractStartModel model);

    void showCategories(ArrayList<Category> categories, int selected);

    void refreshFile(int index);

    void onCopySendRemoved(Boolean success, int position);

    void setForceRequestRealName(boolean enabled);

    void refreshSignatory(int index);

    void showCopySendList(ArrayList<ContractCopySendBean> items);

    void refreshFiles();

    void refreshSignatories();

    void onSealApplySent(String id);

    void showDraft(int updateFlag, ContractDraft draft);

    void suggestSubject(String subject);

    void updateParamsInfo(boolean visible, boolean allFilled);

    void showSealName(String sealName);

    void setParamsFilled(boolean filled);

}
