/*
 * Declares the three MVP types of the contract-detail screen, which meet through the generic
 * parameters of BasePresenter: a model of server calls, a view of screen callbacks, and an
 * abstract presenter typed to both. The model's calls differ in how they take input (ids, HashMap
 * or Map parameters, a JSONObject, or a caller-built RequestBody) and in what they emit (a typed
 * BaseResponse, a raw BaseResponse, or a bare bean). The outer interface holds no members of its
 * own and only groups the three types so one screen's model, view and presenter are declared
 * together.
 */
package com.gy.jaltenia.business.contract.details;

import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.FlagLabelBean;
import com.gy.jaltenia.frame.mine.bean.CompanyConfigBean;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.mvp.BaseModel;
import com.jaltenia.network.mvp.BasePresenter;
import com.jaltenia.network.mvp.BaseView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Contract-detail MVP contract: model, view and presenter types.
 */
public interface ContractDetailInterface {

    /**
     * Model side of the contract-detail screen. Each method returns an Observable of the server response, and
     * implementations only delegate to network services.
     */
    interface ContractDetailInterfaceM extends BaseModel {

        Observable<BaseResponse> getPersonalAutoSeal();

        Observable<BaseResponse<Boolean>> checkAdminCategory(HashMap<String, String> map);

        Observable<BaseResponse<Boolean>> checkResendPermission(String activityId);

        Observable<BaseResponse> applyInvitationJoin(HashMap<String, String> map);

        /**
         * Takes the tenant id as well as the contract id, as getContract does, and the
         * FlagLabelBean it yields is the payload of the response.
         */
        Observable<BaseResponse<FlagLabelBean>> getContractExpiredTime(String contractId, String tenantId);

        /**
         * Needs an address string besides the contract id, the same extra argument rejectContract
         * takes along with its comments.
         */
        Observable<BaseResponse> deleteContract(String contractId, String address);

        /**
         * The new expiry goes as a String, so the caller formats it; the view's showPostponeDialog
         * likewise gets its maxDays as text.
         */
        Observable<BaseResponse> modifyContractExpireTime(String contractId, String expireTime);

        Observable<BaseResponse<ArrayList<CertListBean>>> getCertList(String contractId);

        Observable<BaseResponse<String>> getWeixinUrl(HashMap<String, String> map);

        /**
         * Unlike the other model calls here, emits a bare UserInfo with no BaseResponse wrapper,
         * so there is no response code to check on it.
         */
        Observable<UserInfo> activateCompany(HashMap<String, String> map);

        Observable<BaseResponse> closeContractJoin(String contractId, String signatoryId);

        Observable<BaseResponse> forwardCompanyAuth(JSONObject object);

        Observable<BaseResponse<CompanyConfigBean>> getCompanyConfig(String companyid);

        Observable<BaseResponse> recallContract(String contractId, String comments);

        Observable<BaseResponse> getJoinUrl(String signatoryId);

        Observable<BaseResponse> startContractBack(HashMap<String, String> map);

        Observable<BaseResponse<Contract>> getContract(String contractId, String tenantId);

        Observable<BaseResponse<ContractBackListEntity>> getBackList(String activityId);

        Observable<BaseResponse> rejectInvalidContract(HashMap<String, String> map);

        Observable<BaseResponse<ContractNextActivityBean>> getNextActivity(HashMap<String, String> map);

        /**
         * Takes the id of one copy-send entry, not a contract id; such entries come from
         * getCopySendList and addCopySend.
         */
        Observable<BaseResponse> removeCopySend(String id);

        /**
         * Callers build the RequestBody. Only forwardCompanyAuth builds it from JSON.
         */
        Observable<BaseResponse<ContractCopySendBean>> addCopySend(RequestBody body);

        /**
         * Like addCopySend and auditContract, sends a RequestBody the caller has already built.
         */
        Observable<BaseResponse> updateContract(RequestBody body);

        Observable<BaseResponse> auditContract(RequestBody body);

        Observable<BaseResponse<ArrayList<ContractCopySendBean>>> getCopySendList(String contractId);

        Observable<BaseResponse> rejectContract(String contractId, String comments, String address);

        Observable<BaseResponse<String>> getCopySendType(String contractId);

        /**
         * The only model call taking a plain Map rather than a HashMap, so any Map implementation
         * can be passed.
         */
        Observable<BaseResponse> notifyMobile(Map<String, String> params);
    }

    interface ContractDetailInterfaceV extends BaseView {

        void setLoadingVisible(boolean visible);

        void showNetworkError(boolean show);

        //显示下一环节
        void showNextActivity(ContractNextActivityBean activityBean);
        //显示回退列表
        void showBackList(ContractBackListEntity backListEntity);
        void openAttachmentUpload(Contract contract);
        void openDownload(Contract contract);

        void openDraftEdit(String contractId);

        void openInvalidSign(Contract contract);

        void onContractLoaded(Contract contract);

        void showEnterpriseInfo(Contract contract);

        void showSignatories(Contract contract);
        /**
         * Receives the menu's entries as a list of Integer ids.
         */
        void showMoreMenu(ArrayList<Integer> sealIds);

        void dismissForwardDialog();

        void showDocuments(ArrayList<Document> documents);

        void onContractDeleted();

        void showContractInfo(Contract contract);

        /**
         * Besides the user info, carries whether the signer changed and whether this load is a
         * reload, for the view to act on.
         */
        void onUserInfoLoaded(boolean signerChanged, UserInfo userInfo, boolean isReload);

        void startIdentityVerify(Contract contract);

        void showUserInfo(UserInfo userInfo);

        void showPhoneRequiredNotice();

        void openSignatoryConfig(Contract contract);

        void showTransmitEntry(Contract contract);

        void openTemplateParams(Contract contract);

        void showPostponeDialog(boolean canModify, String maxDays, Contract contract);

        void reloadContract();

        void showCopyRecipients(Contract contract, ArrayList<ContractCopySendBean> contractCopySendBeans);

        void openSignAt(Contract contract, int index, boolean cancel, boolean startForResult);

        void showErrorDialog(String errorMessage);

        /**
         * Both actions arrive as int codes, one for the left slot and one for the right.
         */
        void showBottomActions(int leftAction, int rightAction);

        void openResend(Contract contract);

        void updateCopySendVisibility(Contract contract);

        void showActionDialog(String dealType, Contract contract);

        void openAuditSign(Contract data);
    }

    /**
     * Declares no members; everything it has comes from BasePresenter, bound here to this
     * contract's model and view types.
     */
    abstract class ContractDetailInterfaceP
            extends BasePresenter<ContractDetailInterfaceM, ContractDetailInterfaceV> {
    }
}
