package com.gy.jaltenia.business.contract.details;

import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.FlagLabelBean;
import com.gy.jaltenia.frame.mine.bean.CompanyConfigBean;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.api.cert.ContractService;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.RetrofitManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Every method fetches a service from RetrofitManager and returns its Observable unchanged. No mapping,
 * error handling or threading is added here, so callers get exactly what the service declares.
 */
public class ContractDetailM implements ContractDetailInterface.ContractDetailInterfaceM {

    /**
     * Used only by submitJsonRequest. The charset makes the string body go out as UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Observable<BaseResponse> getContractDetail() {
        return RetrofitManager.getApiService(ContractService.class).getPersonalAutoSeal();
    }

    @Override
    public Observable<BaseResponse<Boolean>> verifyOperation(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).checkAdminCategory(map);
    }

    @Override
    public Observable<BaseResponse<Boolean>> checkSealExists(String pwd) {
        return RetrofitManager.getApiService(ContractService.class)
                .checkResendPermission(pwd);
    }

    @Override
    public Observable<BaseResponse> submitContractAction(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).applyInvitationJoin(map);
    }

    @Override
    public Observable<BaseResponse<FlagLabelBean>> getSignInfo(String contract, String signerId) {
        return RetrofitManager.getApiService(ContractService.class)
                .getContractExpiredTime(contract, signerId);
    }

    @Override
    public Observable<BaseResponse> cancelContract(String contractId, String comment) {
        return RetrofitManager.getApiService(ContractService.class)
                .deleteContract(contractId, comment);
    }

    @Override
    public Observable<BaseResponse> deleteContract(String contractId, String comment) {
        return RetrofitManager.getApiService(ContractService.class)
                .modifyContractExpireTime(contractId, comment);
    }

    @Override
    public Observable<BaseResponse<ArrayList<CertListBean>>> getCertList(String contract) {
        return RetrofitManager.getApiService(ContractService.class).queryContractCerts(contract);
    }

    @Override
    public Observable<BaseResponse<String>> createContractCopy(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).getWeixinUrl(map);
    }

    @Override
    public Observable<UserInfo> getUserInfo(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).activateCompanyByForm(map);
    }

    @Override
    public Observable<BaseResponse> renameContract(String contractId, String name) {
        return RetrofitManager.getApiService(ContractService.class)
                .closeContractJoin(contractId, name);
    }

    @Override
    public Observable<BaseResponse> submitJsonRequest(JSONObject object) {
        // The JSON is sent as its toString() text. A null object throws NullPointerException
        // before any request is made.
        RequestBody requestBody = RequestBody.create(ContractDetailM.JSON_MEDIA_TYPE, object.toString());
        return RetrofitManager.getApiService(ContractService.class)
                .forwardCompanyAuth(requestBody);
    }

    @Override
    public Observable<BaseResponse<CompanyConfigBean>> getCompanyConfig(String companyid) {
        // This is the only call here that goes to AccountService. The others use ContractService.
        return RetrofitManager.getApiService(AccountService.class)
                .getCompanyGlobalConfig(companyid);
    }

    @Override
    public Observable<BaseResponse> updateContract(String type, String r) {
        return RetrofitManager.getApiService(ContractService.class).recallContract(type, r);
    }

    @Override
    public Observable<BaseResponse> deleteDraft(String r) {
        return RetrofitManager.getApiService(ContractService.class).getJoinUrl(r);
    }

    @Override
    public Observable<BaseResponse> saveContract(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).startContractBack(map);
    }

    @Override
    public Observable<BaseResponse<Contract>> getContract(String type, String contractId) {
        // type and contractId are both Strings and are passed in this order. Swapping them still
        // compiles.
        return RetrofitManager.getApiService(ContractService.class).getContract(type, contractId);
    }

    @Override
    public Observable<BaseResponse<ContractBackListEntity>> getBackList(String contractId) {
        return RetrofitManager.getApiService(ContractService.class)
                .getContractBackActions(contractId);
    }

    @Override
    public Observable<BaseResponse> updateContractInfo(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).rejectInvalidContract(map);
    }

    @Override
    public Observable<BaseResponse<ContractNextActivityBean>> getNextActivity(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).getNextActivity(map);
    }

    @Override
    public Observable<BaseResponse> cancelSigning(String id) {
        return RetrofitManager.getApiService(ContractService.class).removeCopySend(id);
    }

    @Override
    public Observable<BaseResponse<ContractCopySendBean>> sendCopy(RequestBody b) {
        // The RequestBody and its content type come from the caller and are passed through unchanged.
        return RetrofitManager.getApiService(ContractService.class).addCopySend(b);
    }

    @Override
    public Observable<BaseResponse> uploadRequestBody(RequestBody b) {
        return RetrofitManager.getApiService(ContractService.class).updateContract(b);
    }

    @Override
    public Observable<BaseResponse> submitFormBody(RequestBody b) {
        return RetrofitManager.getApiService(ContractService.class).auditContract(b);
    }

    @Override
    public Observable<BaseResponse<ArrayList<ContractCopySendBean>>> getCopySendList(String contractId) {
        return RetrofitManager.getApiService(ContractService.class).listCopySend(contractId);
    }

    @Override
    public Observable<BaseResponse> modifyContract(String type, String r, String r1) {
        // The three Strings keep their positional order into the service call.
        return RetrofitManager.getApiService(ContractService.class).rejectContract(type, r, r1);
    }

    @Override
    public Observable<BaseResponse<String>> getContractStatus(String contractId) {
        return RetrofitManager.getApiService(ContractService.class).getCopySendType(contractId);
    }

    @Override
    public Observable<BaseResponse> submitParams(Map<String, String> params) {
        return RetrofitManager.getApiService(ContractService.class).notifyMobile(params);
    }
}
