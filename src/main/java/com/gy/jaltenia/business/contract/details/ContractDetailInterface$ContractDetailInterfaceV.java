package com.gy.jaltenia.business.contract.details;

import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.jaltenia.network.mvp.BaseView;

import java.util.ArrayList;

/**
 * Callbacks the detail presenter drives on the screen. Calls that come from network results should
 * reach it on the thread its UI needs.
 */
public interface ContractDetailInterface$ContractDetailInterfaceV extends BaseView {

    void setLoadingVisible(boolean visible);

    void setActionEnabled(boolean enabled);

    //显示下一环节
    void showNextActivity(ContractNextActivityBean activityBean);
    //显示回退列表
    void showBackList(ContractBackListEntity backListEntity);
    //显示作废合同
    void showContractRevoke(Contract contract);
    //显示归档合同
    void showContractArchive(Contract contract);

    void showMessage(String message);

    void showContractCancel(Contract contract);

    void showContractCopy(Contract contract);

    void showContractSendOptions(Contract contract);

    void showContractSend(Contract contract);
    //显示签章序号
    void showSealIds(ArrayList<Integer> sealIds);

    void dismissDialog();

    void showDocuments(ArrayList<Document> documents);

    void showEmptyState();

    void showContractInfo(Contract contract);

    /**
     * isCreator and p are passed separately from the UserInfo.
     */
    void showUserPermission(boolean isCreator, UserInfo userInfo, boolean p);

    void showContractAction(Contract contract);

    void showUserInfo(UserInfo userInfo);

    void refreshContract();

    void showContractUpdate(Contract contract);

    void showContractSigned(Contract contract);

    void showContractDraft(Contract contract);

    /**
     * toastText accompanies both outcomes, success and failure.
     */
    void showContractResult(boolean isSuccess, String toastText, Contract contract);

    void resetView();

    void showCopyRecipients(Contract contract, ArrayList<ContractCopySendBean> contractCopySendBeans);

    /**
     * sealId is an int here, whereas showSealIds takes a list.
     */
    void showContractFlags(Contract contract, int sealId, boolean isSealExist, boolean completeSign);

    void showErrorDialog(String errorMessage);

    /**
     * Reports progress as i out of max.
     */
    void showProgress(int i, int max);

    void showContractStatus(Contract contract);

    void showContractSealInfo(Contract contract);

    void showContractWithId(String usr, Contract contract);

    void showContractPreview(Contract data);
}
