package com.gy.jaltenia.business.contract.details;

import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.FlagLabelBean;
import com.gy.jaltenia.frame.mine.bean.CompanyConfigBean;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.mvp.BaseModel;

import io.reactivex.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.a0;

import org.json.JSONObject;

/**
 * Model side of the contract-detail screen. Each method returns a k of the server response, and
 * implementations only delegate to network services.
 */
public interface ContractDetailInterface$ContractDetailInterfaceM extends BaseModel {

    k<BaseResponse> getContractDetail();

    k<BaseResponse<Boolean>> verifyOperation(HashMap<String, String> map);

    k<BaseResponse<Boolean>> checkSealExists(String pwd);

    k<BaseResponse> submitContractAction(HashMap<String, String> map);

    k<BaseResponse<FlagLabelBean>> getSignInfo(String contract, String signerId);

    k<BaseResponse> cancelContract(String contractId, String comment);

    k<BaseResponse> deleteContract(String contractId, String comment);

    k<BaseResponse<ArrayList<CertListBean>>> getCertList(String contract);

    k<BaseResponse<String>> createContractCopy(HashMap<String, String> map);

    /**
     * This is the only result not wrapped in BaseResponse.
     */
    k<UserInfo> getUserInfo(HashMap<String, String> map);

    k<BaseResponse> renameContract(String contractId, String name);

    k<BaseResponse> submitJsonRequest(JSONObject object);

    k<BaseResponse<CompanyConfigBean>> getCompanyConfig(String companyid);

    /**
     * Both arguments are Strings, so their order must match the service call.
     */
    k<BaseResponse> updateContract(String type, String r);

    k<BaseResponse> deleteDraft(String r);

    k<BaseResponse> saveContract(HashMap<String, String> map);

    k<BaseResponse<Contract>> getContract(String type, String contractId);

    k<BaseResponse<ContractBackListEntity>> getBackList(String contractId);

    k<BaseResponse> updateContractInfo(HashMap<String, String> map);

    k<BaseResponse<ContractNextActivityBean>> getNextActivity(HashMap<String, String> map);

    k<BaseResponse> cancelSigning(String id);

    /**
     * Callers build the a0 body. Only submitJsonRequest builds it from JSON.
     */
    k<BaseResponse<ContractCopySendBean>> sendCopy(a0 b);

    k<BaseResponse> uploadRequestBody(a0 b);

    k<BaseResponse> submitFormBody(a0 b);

    k<BaseResponse<ArrayList<ContractCopySendBean>>> getCopySendList(String contractId);

    /**
     * Three String arguments are passed positionally, so swapping them compiles without error.
     */
    k<BaseResponse> modifyContract(String type, String r, String r1);

    k<BaseResponse<String>> getContractStatus(String contractId);

    /**
     * This method accepts any Map, while the other methods take a HashMap.
     */
    k<BaseResponse> submitParams(Map<String, String> params);
}
