// Stand-in for the UM certificate SDK's engine UniTrustFunc (com.alderel.umplus.func), the client of
// the vendor's certificate and licence server, which can't be had: every call answers that the
// service is not supported (an Exception its callers catch); the licence is always refused, and
// payment (aliPay, wxPay, weChatPay*) never goes through.
package com.alderel.umplus.func;

import android.app.Activity;
import android.content.Context;

import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.CertAppInfo;
import com.alderel.umplus.model.CertBizs;
import com.alderel.umplus.model.OrgInfo;
import com.alderel.umplus.model.SealInfo;

import java.util.ArrayList;
import java.util.List;

public class UniTrustFunc {

    public static final String NOT_SUPPORTED = "UM certificate service not supported";

    /** the application licence the engine holds: none */
    public static String m_Licence = "";

    public UniTrustFunc(Activity activity, Context context) {
    }

    /** 获取应用授权码: the licence server refuses */
    public int getAppLicence(String appName, String authKeyID, String packageName, String signAlg,
                             String signature, String extra) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getMobileMac(String mobile, String type, String appID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String revokeCert(String tokenID, String certID, String certPwd, boolean needTip) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String revokeCertByMobile(String orgName, String certSN) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void addAuthOrg(String orgName, String paperType, String paperNo, boolean legal, String lrName, String lrPaperType, String lrPaperNO, String mobile, String orgType) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void addCertAppInfo(String tokenID, String certAppInfo) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void addOrgInfo(String tokenID, String orgName, String paperType, String paperNo, String certification, String lrName, String lrPaperType, String lrPaperNO) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String aliPay(String tokenID, String orderUid, String amount) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void applyCert(String tokenID, String authKeyID, String commonName, String paperType, String paperNo, String certType, String signAlg, String signature, String validity, String certPwd, String devType, Boolean needTip, String extInfos) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void applyCertApp(String tokenID, String certID, String appOids) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void applyCertByFace(String tokenID, String authKeyID, String certType, String ocrFlag, String ocrKey, String validity, String certPwd, String devType, String accName, String uniCode, String bgColor, String textColor, String personNameEditFlag, String personIDEditFlag, String personIDDisplayFlag, Boolean isDebug) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String applyCertLite(String tokenID, String authKeyID, String commonName, String paperType, String paperNo, String certType, String signAlg, String signature, String validity, String certPwd, String devType, Boolean needTip, String extInfos) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void applyOrgCert(String tokenID, String authKeyID, String commonName, String paperType, String paperNo, String certType, String creditNumber, String organizationCode, String icRegistrationNumber, String taxationNumber, String institutionsNumber, String insuranceNumber, String agentPaperType, String agentPaperNO, String agentEmail, String agentName, String agentMobile, String signAlg, String signature, String validity, String certPwd, String devType, Boolean needTip, String extInfos, String partnerReqNO, String certLevel) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String applyOrgCertLite(String tokenID, String authKeyID, String commonName, String paperType, String paperNo, String certType, String creditNumber, String organizationCode, String icRegistrationNumber, String taxationNumber, String institutionsNumber, String insuranceNumber, String agentPaperType, String agentPaperNO, String agentEmail, String agentName, String agentMobile, String signAlg, String signature, String validity, String certPwd, String devType, Boolean needTip, String extInfos, String partnerReqNO, String certLevel) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String applyOrgPay(String tokenID, String paperType, String paperNo, String orgBankName, String orgBankNO, String bankID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String applySeal(String tokenID, String userType, String userName, String sealID, String sealName, String picData, String picType, String certID, String certPwd) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String authLRByMAC(String tokenID, String paperType, String paperNo, String valiationCode) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public boolean authOrg(String tokenID, String orgName, String paperType, String paperNo, String lrName, String lrPaperType, String lrPaperNO) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String authOrgPay(String tokenID, String txSN, String amount) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String authorizeCertApplication(String tokenID, String certID, String pwd, String partnerReqNO, String delegateeName, String delegateePaperType, String delegateePaperNO, String delegateeMobile, String commonName, String paperType, String paperNo, String certType, String certLevel, String validity, String extInfos) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String changeCertAlias(String tokenID, String certID, String certAlias) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String changeCertPwd(String tokenID, String certID, String oldCertPwd, String newCertPwd) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public boolean checkAppLicence() throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public boolean checkUserTokenIDValid(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String decryptDate(String data, String certID, String certPwd) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String deleteCert(String tokenID, String certID, String certPwd) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public boolean deleteOrgInfoByCommonName(String tokenID, String commonName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void downloadCertByList(String tokenID, String commonName, String requestNumber, String certType, String certPwd, String devType, Boolean needTip, String certLevel, String validity, Boolean pwdHash) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void eBLManage(String tokenID, String bizType, String isBar, String qRContent, String creditNumber) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String encryptDate(String data, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String enumCertIDs(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String enumSealIDs(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void faceAuth(String ocrFlag, String ocrKey, String copyIDPhoto, String accName, String uniCode, String authFlag, String bgColor, String textColor) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void faceAuthLogin(String accName, String uniCode, String bgColor, String textColor) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Account getAccount(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public List<OrgInfo> getAccountAllAuthOrgInfo(String tokenID, String accountName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public List<Cert> getAccountAllCert(String tokenID, String accountName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public List<Cert> getAccountAllCertByOrgName(String tokenID, String accountName, String commonName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public List<Cert> getAccountAllCertNoSeal(String tokenID, String accountName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public List<OrgInfo> getAccountAllOrgInfo(String tokenID, String accountName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public List<SealInfo> getAccountAllSealInfo(String tokenID, String accountName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Cert getAccountCert(String tokenID, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Cert getAccountCertByCertSN(String tokenID, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Cert getAccountCertByDeviceSN(String tokenID, String certID, String certType) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Cert getAccountCertByEnvSN(String tokenID, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getAccountCertification(String tokenID, String accountName, String appName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public List<Cert> getAccountCertsByCommonName(String tokenID, String accountName, String commonName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public OrgInfo getAccountOrgInfoByCommonName(String tokenID, String commonName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public SealInfo getAccountSealInfo(String tokenID, String sealID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public SealInfo getAccountSealInfoByCertSN(String tokenID, String sealID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public SealInfo getAccountSealInfoBySealSN(String tokenID, String sealID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public CertAppInfo getAllCertAppInfo(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getApplyCertReq(String tokenID, String commonName, String paperType, String paperNo, String certType, String authKeyID, String validity, Boolean isDebug) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getAuthorizations(String tokenID, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getBankList(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public CertAppInfo getCertAppInfoByCertID(String tokenID, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public CertAppInfo getCertAppInfoByCertSN(String tokenID, String certSN) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public ArrayList<CertBizs> getCertBizs(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getCertByID(String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getCertChain(String tokenID, String issuerName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getCertExt(String cert, String itemNo) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getCertInfoList(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getCertItem(String cert, String itemNo) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getClientLatestInfo(String cientName, String currentVersion) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getIsAccountExisted(String accountName, String appName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Account getLoginAccount(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getLoginActIDName() throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getLoginValidationCode(String mobile, int type) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getMAC(String mobile, String mACType, String appName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getOrgInfo(String tokenID, String paperType, String paperNo) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getPersonalInfo(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Account getPersonalInfoEx(String tokenID, String accountName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getQRCodeSN(String tokenID, String qRCodeSN) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getSeal(String tokenID, String userType, String sealID, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getSealPics(String tokenID, String paperType, String paperNo) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getSignBizData(String tokenID, String signBizNO) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String getTPALoginRequest(String accountID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Boolean ifaaAuth(String tokenID, String iFAAReq) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Boolean ifaaCheckStatus(String tokenID, String iFAAReq) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Boolean ifaaDeRegister(String tokenID, String iFAAReq) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Boolean ifaaRegister(String tokenID, String iFAAReq) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String isOrgCertFree(String tokenID, String paperType, String paperNo) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String isOrgCertFreeUpdate(String tokenID, String certSN) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String isPwdSet(String accountName, String appName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Boolean isSupportIFAA() throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String isValidApplication(String tokenID, String appName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String loginByMAC(String accName, String valiationCode, String appName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String loginFromTPA(String accountID, String loginRequest, String signAlg, String signature, String authKeyID, String signPri, boolean needTip) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String makeSeal(String tokenID, String userType, String userName, String sealID, String sealName, String picData, String picType, String certID, String certPwd) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String queryAllCertApp(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String queryCertApp(String tokenID, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String queryOrgPay(String tokenID, String paperType, String paperNo) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String queryPay(String tokenID, String orderUid) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String querySealStatus(String tokenID, String userType, String sealID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void reissueCert(String tokenID, String certSN, String commonName, String paperType, String paperNo, String certType, String certPwd, Boolean needTip) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void renewCert(String tokenID, String certID, String certPwd, Boolean needTip) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void renewCertApp(String tokenID, String certID, String appOids) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String renewCertApply(String tokenID, String certSN) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void renewCertDownload(String tokenID, String requestNumber, String certSN, String pwd) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String resetCertPwd(String tokenID, String certID, String newCertPwd) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void revokeCertApp(String tokenID, String certID, String appOids) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String sendSMSNotify(String tokenID, String mobile, String notifyMode) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void setAccountCertification(String tokenID, String commonName, String paperType, String paperNo, int certification) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void setAccountPassword(String tokenID, String accountName, String pwd, String appName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String setMobile(String tokenID, String mobile) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void setSealState(String tokenID, String certID, String sealState) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void setSealStatus(String tokenID, String userType, String sealStatus, String sealID, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void updateCertAppInfoByCertID(String tokenID, String certAppInfo, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void updateCertAppInfoByCertSN(String tokenID, String certAppInfo, String certSN) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public void uploadRecord(String tokenID, String bizType, String bizTime, String data, String appName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String uploadSignValue(String tokenID, String signBizNO, String signValue, String errMsg) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public Boolean userAutoLogin(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String userLoginByPwd(String accName, String appName, String pwd, boolean needTip) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String userLoginByValidationCode(String accName, String appName, String valiationCode, String mobile) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String userLogout(String tokenID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String userRegisterFromTPA(String accountType, String accountName, String commonName, String paperType, String paperNo, String appName, String pwd, String authKeyID, String signAlg, String signature, String licence, String mobile, String email, String orgName) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String userRegisterPersonalAccount(String accountName, String appName, String valiationCode, String mobile) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String verifyCert(String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String verifyOrg(String tokenID, String orgName, String paperType, String paperNo, String lrName, String lrPaperType, String lrPaperNO) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String verifySeal(String tokenID, String sealID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String verifySign(String data, String msgWrapper, String signAlg, String signature, String certID) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String weChatPayQueryOrder(String tokenID, String outTradeNo) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String weChatPayUnifiedorder(String tokenID, String requestNumber) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }

    public String wxPay(String tokenID, String orderUid, String amount) throws Exception {
        throw new Exception(NOT_SUPPORTED);
    }
}
