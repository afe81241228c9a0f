/*
 * Supplies the remote calls made around one contract. These cover reading the contract, its
 * certificates, next activity, back actions and expiry; changing, auditing, rejecting, recalling
 * or deleting it; managing copy-send entries; and company and invitation requests. Each method
 * looks up ContractService, or AccountService for the company config, from RetrofitManager when it
 * is called. The class keeps no state besides a media-type constant, so its methods carry no
 * call-order requirement of their own.
 */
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
     * Used only by forwardCompanyAuth. The charset makes the string body go out as UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Observable<BaseResponse> getPersonalAutoSeal() {
        // The response is a raw BaseResponse with no payload type, unlike the typed calls below.
        return RetrofitManager.getApiService(ContractService.class).getPersonalAutoSeal();
    }

    @Override
    public Observable<BaseResponse<Boolean>> checkAdminCategory(HashMap<String, String> map) {
        // The map is handed to the service as-is; this method neither copies nor checks its keys.
        return RetrofitManager.getApiService(ContractService.class).checkAdminCategory(map);
    }

    @Override
    public Observable<BaseResponse<Boolean>> checkResendPermission(String activityId) {
        // Permission is looked up by activity id, not by contract id.
        return RetrofitManager.getApiService(ContractService.class)
                .checkResendPermission(activityId);
    }

    @Override
    public Observable<BaseResponse> applyInvitationJoin(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).applyInvitationJoin(map);
    }

    @Override
    public Observable<BaseResponse<FlagLabelBean>> getContractExpiredTime(String contractId, String tenantId) {
        return RetrofitManager.getApiService(ContractService.class)
                .getContractExpiredTime(contractId, tenantId);
    }

    @Override
    public Observable<BaseResponse> deleteContract(String contractId, String address) {
        return RetrofitManager.getApiService(ContractService.class)
                .deleteContract(contractId, address);
    }

    @Override
    public Observable<BaseResponse> modifyContractExpireTime(String contractId, String expireTime) {
        return RetrofitManager.getApiService(ContractService.class)
                .modifyContractExpireTime(contractId, expireTime);
    }

    @Override
    public Observable<BaseResponse<ArrayList<CertListBean>>> getCertList(String contractId) {
        // getCertList is backed by the service method queryContractCerts; the two names differ.
        return RetrofitManager.getApiService(ContractService.class).queryContractCerts(contractId);
    }

    @Override
    public Observable<BaseResponse<String>> getWeixinUrl(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).getWeixinUrl(map);
    }

    @Override
    public Observable<UserInfo> activateCompany(HashMap<String, String> map) {
        // Unlike the other calls, the result is a bare UserInfo rather than one wrapped in
        // BaseResponse, and it comes from activateCompanyByForm.
        return RetrofitManager.getApiService(ContractService.class).activateCompanyByForm(map);
    }

    @Override
    public Observable<BaseResponse> closeContractJoin(String contractId, String signatoryId) {
        // Both arguments are Strings passed in the order contractId, signatoryId.
        return RetrofitManager.getApiService(ContractService.class)
                .closeContractJoin(contractId, signatoryId);
    }

    @Override
    public Observable<BaseResponse> forwardCompanyAuth(JSONObject object) {
        // object must be non-null because toString is called on it directly. Its JSON text becomes
        // the request body under the UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(ContractDetailM.JSON_MEDIA_TYPE, object.toString());
        return RetrofitManager.getApiService(ContractService.class)
                .forwardCompanyAuth(requestBody);
    }

    @Override
    public Observable<BaseResponse<CompanyConfigBean>> getCompanyConfig(String companyid) {
        // This is the only call that goes to AccountService; the id is passed to
        // getCompanyGlobalConfig.
        return RetrofitManager.getApiService(AccountService.class)
                .getCompanyGlobalConfig(companyid);
    }

    @Override
    public Observable<BaseResponse> recallContract(String contractId, String comments) {
        // The comments string travels with contractId; rejectContract below also takes an address.
        return RetrofitManager.getApiService(ContractService.class).recallContract(contractId, comments);
    }

    @Override
    public Observable<BaseResponse> getJoinUrl(String signatoryId) {
        return RetrofitManager.getApiService(ContractService.class).getJoinUrl(signatoryId);
    }

    @Override
    public Observable<BaseResponse> startContractBack(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).startContractBack(map);
    }

    @Override
    public Observable<BaseResponse<Contract>> getContract(String contractId, String tenantId) {
        // contractId and tenantId are both Strings and are passed in this order. Swapping them still
        // compiles.
        return RetrofitManager.getApiService(ContractService.class).getContract(contractId, tenantId);
    }

    @Override
    public Observable<BaseResponse<ContractBackListEntity>> getBackList(String activityId) {
        // Backed by getContractBackActions and keyed by activity id rather than contract id.
        return RetrofitManager.getApiService(ContractService.class)
                .getContractBackActions(activityId);
    }

    @Override
    public Observable<BaseResponse> rejectInvalidContract(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).rejectInvalidContract(map);
    }

    @Override
    public Observable<BaseResponse<ContractNextActivityBean>> getNextActivity(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).getNextActivity(map);
    }

    @Override
    public Observable<BaseResponse> removeCopySend(String id) {
        // Removal takes only the entry id, while adding uses a request body and listing uses a
        // contract id.
        return RetrofitManager.getApiService(ContractService.class).removeCopySend(id);
    }

    @Override
    public Observable<BaseResponse<ContractCopySendBean>> addCopySend(RequestBody body) {
        // The RequestBody and its content type come from the caller and are passed through unchanged.
        return RetrofitManager.getApiService(ContractService.class).addCopySend(body);
    }

    @Override
    public Observable<BaseResponse> updateContract(RequestBody body) {
        // The caller's RequestBody is passed through as in addCopySend, so the caller chooses the
        // body's content type.
        return RetrofitManager.getApiService(ContractService.class).updateContract(body);
    }

    @Override
    public Observable<BaseResponse> auditContract(RequestBody body) {
        return RetrofitManager.getApiService(ContractService.class).auditContract(body);
    }

    @Override
    public Observable<BaseResponse<ArrayList<ContractCopySendBean>>> getCopySendList(String contractId) {
        // Backed by the service method listCopySend.
        return RetrofitManager.getApiService(ContractService.class).listCopySend(contractId);
    }

    @Override
    public Observable<BaseResponse> rejectContract(String contractId, String comments, String address) {
        // The three String parameters go in the order contractId, comments, address, and a swapped
        // order would still compile.
        return RetrofitManager.getApiService(ContractService.class).rejectContract(contractId, comments, address);
    }

    @Override
    public Observable<BaseResponse<String>> getCopySendType(String contractId) {
        return RetrofitManager.getApiService(ContractService.class).getCopySendType(contractId);
    }

    @Override
    public Observable<BaseResponse> notifyMobile(Map<String, String> params) {
        // Takes a plain Map rather than the HashMap used by the other parameter-map calls.
        return RetrofitManager.getApiService(ContractService.class).notifyMobile(params);
    }
}
