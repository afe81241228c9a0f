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

import io.reactivex.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.a0;
import okhttp3.v;

import org.json.JSONObject;

/**
 * Every method fetches a service from RetrofitManager and returns its k unchanged. No mapping,
 * error handling or threading is added here, so callers get exactly what the service declares.
 */
public class ContractDetailM implements ContractDetailInterface$ContractDetailInterfaceM {

    /**
     * Used only by submitJsonRequest. The charset makes the string body go out as UTF-8.
     */
    public static final v JSON_MEDIA_TYPE = v.d("application/json; charset=utf-8");

    @Override
    public k<BaseResponse> getContractDetail() {
        return RetrofitManager.getApiService(ContractService.class).getPersonalAutoSeal();
    }

    @Override
    public k<BaseResponse<Boolean>> verifyOperation(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).checkAdminCategory(map);
    }

    @Override
    public k<BaseResponse<Boolean>> checkSealExists(String pwd) {
        return RetrofitManager.getApiService(ContractService.class)
                .checkResendPermission(pwd);
    }

    @Override
    public k<BaseResponse> submitContractAction(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).applyInvitationJoin(map);
    }

    @Override
    public k<BaseResponse<FlagLabelBean>> getSignInfo(String contract, String signerId) {
        return RetrofitManager.getApiService(ContractService.class)
                .getContractExpiredTime(contract, signerId);
    }

    @Override
    public k<BaseResponse> cancelContract(String contractId, String comment) {
        return RetrofitManager.getApiService(ContractService.class)
                .deleteContract(contractId, comment);
    }

    @Override
    public k<BaseResponse> deleteContract(String contractId, String comment) {
        return RetrofitManager.getApiService(ContractService.class)
                .modifyContractExpireTime(contractId, comment);
    }

    @Override
    public k<BaseResponse<ArrayList<CertListBean>>> getCertList(String contract) {
        return RetrofitManager.getApiService(ContractService.class).queryContractCerts(contract);
    }

    @Override
    public k<BaseResponse<String>> createContractCopy(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).getWeixinUrl(map);
    }

    @Override
    public k<UserInfo> getUserInfo(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).activateCompanyByForm(map);
    }

    @Override
    public k<BaseResponse> renameContract(String contractId, String name) {
        return RetrofitManager.getApiService(ContractService.class)
                .closeContractJoin(contractId, name);
    }

    @Override
    public k<BaseResponse> submitJsonRequest(JSONObject object) {
        // The JSON is sent as its toString() text. A null object throws NullPointerException
        // before any request is made.
        a0 requestBody = a0.create(ContractDetailM.JSON_MEDIA_TYPE, object.toString());
        return RetrofitManager.getApiService(ContractService.class)
                .forwardCompanyAuth(requestBody);
    }

    @Override
    public k<BaseResponse<CompanyConfigBean>> getCompanyConfig(String companyid) {
        // This is the only call here that goes to AccountService. The others use ContractService.
        return RetrofitManager.getApiService(AccountService.class)
                .getCompanyGlobalConfig(companyid);
    }

    @Override
    public k<BaseResponse> updateContract(String type, String r) {
        return RetrofitManager.getApiService(ContractService.class).recallContract(type, r);
    }

    @Override
    public k<BaseResponse> deleteDraft(String r) {
        return RetrofitManager.getApiService(ContractService.class).getJoinUrl(r);
    }

    @Override
    public k<BaseResponse> saveContract(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).startContractBack(map);
    }

    @Override
    public k<BaseResponse<Contract>> getContract(String type, String contractId) {
        // type and contractId are both Strings and are passed in this order. Swapping them still
        // compiles.
        return RetrofitManager.getApiService(ContractService.class).getContract(type, contractId);
    }

    @Override
    public k<BaseResponse<ContractBackListEntity>> getBackList(String contractId) {
        return RetrofitManager.getApiService(ContractService.class)
                .getContractBackActions(contractId);
    }

    @Override
    public k<BaseResponse> updateContractInfo(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).rejectInvalidContract(map);
    }

    @Override
    public k<BaseResponse<ContractNextActivityBean>> getNextActivity(HashMap<String, String> map) {
        return RetrofitManager.getApiService(ContractService.class).getNextActivity(map);
    }

    @Override
    public k<BaseResponse> cancelSigning(String id) {
        return RetrofitManager.getApiService(ContractService.class).removeCopySend(id);
    }

    @Override
    public k<BaseResponse<ContractCopySendBean>> sendCopy(a0 b) {
        // The a0 body and its content type come from the caller and are passed through unchanged.
        return RetrofitManager.getApiService(ContractService.class).addCopySend(b);
    }

    @Override
    public k<BaseResponse> uploadRequestBody(a0 b) {
        return RetrofitManager.getApiService(ContractService.class).updateContract(b);
    }

    @Override
    public k<BaseResponse> submitFormBody(a0 b) {
        return RetrofitManager.getApiService(ContractService.class).auditContract(b);
    }

    @Override
    public k<BaseResponse<ArrayList<ContractCopySendBean>>> getCopySendList(String contractId) {
        return RetrofitManager.getApiService(ContractService.class).listCopySend(contractId);
    }

    @Override
    public k<BaseResponse> modifyContract(String type, String r, String r1) {
        // The three Strings keep their positional order into the service call.
        return RetrofitManager.getApiService(ContractService.class).rejectContract(type, r, r1);
    }

    @Override
    public k<BaseResponse<String>> getContractStatus(String contractId) {
        return RetrofitManager.getApiService(ContractService.class).getCopySendType(contractId);
    }

    @Override
    public k<BaseResponse> submitParams(Map<String, String> params) {
        return RetrofitManager.getApiService(ContractService.class).notifyMobile(params);
    }
}
