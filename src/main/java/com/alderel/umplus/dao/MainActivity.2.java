package com.alderel.umplus.dao;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import com.alderel.umplus.func.UniTrustFunc;
import java.net.URLDecoder;

public class MainActivity extends Activity {

    public static boolean m_bIsInited = false;
    private String strAccountID = "";
    private String strAccountName = "";
    private String strAccountType = "1";
    private String strResult = "";
    private String strServiecNo = "";
    private String strCertSN = "";
    private String strCertType = "";
    private String strContainerID = "";
    private String strCert = "";
    private String strAppName = "";
    private String strUniCode = "";
    private String strAccName = "";
    private String strMsgWrapper = "";
    private String strCallbackURL = "";
    private String strScanMode = "";
    private String strScanType = "";
    private String strQRContent = "";
    private String strMobile = "";
    private String strValiationCode = "";
    private String strPwd = "";
    private String strEmail = "";
    private String strOrgName = "";
    private String strNotifyMode = "";
    private String strMACType = "2";
    private String strCertAlias = "";
    private String strCertAppInfo="";

    private String strLicence = "";
    private String strLoginRequest = "";
    private String strAuthKeyID = "";
    private String strSignAlg = "";
    private String strSignature = "";
    private String strTokenID = "";

    private String strCommonName = "";
    private String strPaperType = "";
    private String strPaperNo = "";

    private String strLRName = "";
    private String strLRPaperType = "";
    private String strLRPaperNO = "";
    //机构证书参数
    private String strCreditNumber = "";
    private String strOrganizationCode = "";
    private String strIcRegistrationNumber = "";
    private String strTaxationNumber = "";
    private String strInstitutionsNumber = "";
    private String strInsuranceNumber = "";
    private String strAgentName = "";
    private String strAgentMobile = "";
    private String strAgentPaperType = "1";
    private String strAgentPaperNO = "";
    private String strAgentEmail = "";

    private String strValidity = "3";

    private String strCertPwd = "";
    private String strDevType = "1";

    private String strCertID = "";
    private String strOldCertPwd = "";
    private String strNewCertPwd = "";
    private String strItemNo = "";

    private String strOCRFlag = "";
    private String strOCRKey = "";
    private String strAuthFlag = "true";
    private String strCopyIDPhoto = "";
    private String strPackageName = "";
    private String strRequestNumber = "";
    private String strExtInfos = "";

    private Boolean bNeedTip = true;
    private Boolean bNeedFaceAuth = false;
    private Boolean bIsDebug = false;

    private String strBGColor = "";
    private String strTextColor = "";

    private String strSignPri = "";
    private String strPubKey = "";
    private String strCertification = "";
    private String strCientName = "";
    private String strCurrentVersion = "";

    private int actionNumber = 3;
    private String strUMSPServerUrl = "";
    private String strUCMServerUrl = "";
    private String strUMSPServerUrlOld = "";
    private String strUCMServerUrlOld = "";

    private String strIssuerName = "";
    private String strQRCodeSN = "";
    private String strSignBizNO = "";
    private String strSignValue = "";
    private String strErrMsg = "";
    private Boolean bPwdHash =false;
    private String strAuthType = "10";
    private String strIsBar = "1";
    private String strUserType = "";
    private String strUserName = "";
    private String strSealID = "";
    private String strSealName = "";
    private String strSealStatus = "";
    private String strPicData = "";
    private String strPicType = "";
    private String strOutTradeNo = "";
    private String strIFAAReq = "";
    private String strAppOids = "";
    private String strOrderUid = "";
    private String strAmount = "";
    private String strOrgBankName = "";
    private String strOrgBankNO = "";
    private String strBankID = "";
    private String strTxSN = "";
    private String strPartnerReqNO = "";
    private String strDelegateeName = "";
    private String strDelegateePaperType = "";
    private String strDelegateePaperNO = "";
    private String strDelegateeMobile = "";
    private String strCertLevel = "";
    private String strSealState = "";
    private String strScanAlgType="0";
    private String strBizType="";
    private String strBizTime="";
    private String strPersonNameEditFlag = "true";
    private String strPersonIDEditFlag = "true";
    private String strPersonIDDisplayFlag = "false";


    private int operateState;
    private SharedPreferences sharedPrefs;
    private UniTrustFunc uniTrustFunc = null;

    private boolean isSealEx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View decorView = getWindow().getDecorView();
        //hide the status bar
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        Intent intent = getIntent();
        this.operateState = Integer.parseInt(intent.getExtras().getString("OperateState"));

        this.strResult = "";
        this.strServiecNo = "";
        this.strAppName = "";
        this.strCertType = "个人移动证书_ALDEREL";
        this.strContainerID = "";
        this.strAccountID = "";
        this.strCertID = "";
        this.strCertPwd = "";
        this.strOCRKey = "";
        this.strPackageName = "";
        this.strAgentPaperType = "1";
        this.strDelegateePaperType = "1";
        this.strCertLevel = "3";
        this.strSealState = "0";
        this.strScanAlgType="0";

        this.isSealEx = false;

        uniTrustFunc = new UniTrustFunc(this, this);
        getCertChain();

        sharedPrefs = getSharedPreferences("alderel_settings", Activity.MODE_PRIVATE);

        if (m_bIsInited == false && Build.VERSION.SDK_INT > 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());

            m_bIsInited = true;
        }


        if (this.operateState == 20) //20 应用授权
        {
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));
            this.strAuthKeyID = URLDecoder.decode(intent.getExtras().getString("authKeyID"));
            this.strPackageName = URLDecoder.decode(intent.getExtras().getString("appPackageName"));
            this.strSignAlg = URLDecoder.decode(intent.getExtras().getString("sigAlg"));
            this.strSignature = URLDecoder.decode(intent.getExtras().getString("signature"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");
            this.bNeedFaceAuth = intent.getExtras().getBoolean("NeedFaceAuth");
            this.strSignPri = intent.getExtras().getString("SignPri");
            this.strPubKey = intent.getExtras().getString("PubKey");

            this.strUMSPServerUrl = intent.getExtras().getString("UMSPServer");
            this.strUCMServerUrl = intent.getExtras().getString("UCMServer");

            this.strUMSPServerUrlOld = intent.getExtras().getString("UMSPServerOld");
            this.strUCMServerUrlOld = intent.getExtras().getString("UCMServerOld");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在获取应用授权许可中,请耐心等待...", false);

            showGetAppLicenceActivity();//获取应用许可
        } else if (this.operateState == 1)  //1 登录请求
        {
            this.strAccountID = URLDecoder.decode(intent.getExtras().getString("accountUID"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");
            this.bNeedFaceAuth = intent.getExtras().getBoolean("NeedFaceAuth");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在获取登录请求中,请耐心等待...", false);

            showLoginRequestActivity();//获取登录请求
        } else if (this.operateState == 31)  //31 账户注册
        {
            if (intent.getExtras().getString("accountType") != null)
                this.strAccountType = URLDecoder.decode(intent.getExtras().getString("accountType"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));

            this.bNeedFaceAuth = intent.getExtras().getBoolean("NeedFaceAuth");


            if (intent.getExtras().getString("PWD") != null)
                this.strPwd = URLDecoder.decode(intent.getExtras().getString("PWD"));
            if (intent.getExtras().getString("mobile") != null)
                this.strMobile = URLDecoder.decode(intent.getExtras().getString("mobile"));
            if (intent.getExtras().getString("email") != null)
                this.strEmail = URLDecoder.decode(intent.getExtras().getString("email"));
            if (intent.getExtras().getString("orgName") != null)
                this.strOrgName = URLDecoder.decode(intent.getExtras().getString("orgName"));
            if (intent.getExtras().getString("licence") != null)
                this.strLicence = URLDecoder.decode(intent.getExtras().getString("licence"));
            if (intent.getExtras().getString("authKeyID") != null)
                this.strAuthKeyID = URLDecoder.decode(intent.getExtras().getString("authKeyID"));
            if (intent.getExtras().getString("sigAlg") != null)
                this.strSignAlg = URLDecoder.decode(intent.getExtras().getString("sigAlg"));
            if (intent.getExtras().getString("signature") != null)
                this.strSignature = URLDecoder.decode(intent.getExtras().getString("signature"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在注册账户中,请耐心等待...", false);

            showUserRegisterActivity();//注册账户
        } else if (this.operateState == 2)  //2 登录
        {
            this.strAccountID = URLDecoder.decode(intent.getExtras().getString("accountUID"));
            this.strLoginRequest = URLDecoder.decode(intent.getExtras().getString("loginRequest"));
            this.strAuthKeyID = URLDecoder.decode(intent.getExtras().getString("authKeyID"));
            this.strSignAlg = URLDecoder.decode(intent.getExtras().getString("sigAlg"));
            this.strSignature = URLDecoder.decode(intent.getExtras().getString("signature"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");
            this.bNeedFaceAuth = intent.getExtras().getBoolean("NeedFaceAuth");
            this.strSignPri = intent.getExtras().getString("SignPri");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在登录中,请耐心等待...", false);

            showUserLoginActivity();//登录
        } else if (this.operateState == 3)  //3 注销登录
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在退出中,请耐心等待...", true);

            showUserLogoutActivity();//注销登录
        } else if (this.operateState == 4)  //4 证书申请
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            if (intent.getExtras().getString("validity") != null)
                this.strValidity = URLDecoder.decode(intent.getExtras().getString("validity"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            if (intent.getExtras().getString("devType") != null)
                this.strDevType = URLDecoder.decode(intent.getExtras().getString("devType"));
            if (intent.getExtras().getString("extInfos") != null)
                this.strExtInfos = URLDecoder.decode(intent.getExtras().getString("extInfos"));
            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingApplyCertView("申请证书中,请耐心等待...");
            if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0) {
                showSetCertPwdActivity(4);
            } else
                showApplyCertActivity();//证书申请
        } else if (this.operateState == 95)  //95 证书申请(Lite)
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            if (intent.getExtras().getString("validity") != null)
                this.strValidity = URLDecoder.decode(intent.getExtras().getString("validity"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            if (intent.getExtras().getString("devType") != null)
                this.strDevType = URLDecoder.decode(intent.getExtras().getString("devType"));
            if (intent.getExtras().getString("extInfos") != null)
                this.strExtInfos = URLDecoder.decode(intent.getExtras().getString("extInfos"));
            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingApplyCertView("申请证书中,请耐心等待...");
            showApplyCertLiteActivity();//证书申请(Lite)
        } else if (this.operateState == 5)  //5 人脸识别申请证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));
            this.strOCRFlag = URLDecoder.decode(intent.getExtras().getString("OCRFlag"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");
            this.strBGColor = intent.getExtras().getString("bgcolor");
            this.strTextColor = intent.getExtras().getString("textcolor");
            this.bIsDebug = intent.getExtras().getBoolean("IsDebug");

            if (intent.getExtras().getString("authKeyID") != null)
                this.strAuthKeyID = URLDecoder.decode(intent.getExtras().getString("authKeyID"));
            if (intent.getExtras().getString("validity") != null)
                this.strValidity = URLDecoder.decode(intent.getExtras().getString("validity"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            if (intent.getExtras().getString("devType") != null)
                this.strDevType = URLDecoder.decode(intent.getExtras().getString("devType"));
            if (intent.getExtras().getString("OCRKey") != null)
                this.strOCRKey = URLDecoder.decode(intent.getExtras().getString("OCRKey"));

            if (intent.getExtras().getString("personName") != null)
                this.strAccName = URLDecoder.decode(intent.getExtras().getString("personName"));
            if (intent.getExtras().getString("personID") != null)
                this.strUniCode = URLDecoder.decode(intent.getExtras().getString("personID"));

            if (intent.getExtras().getString("personNameEditFlag") != null)
                this.strPersonNameEditFlag = URLDecoder.decode(intent.getExtras().getString("personNameEditFlag"));
            if (intent.getExtras().getString("personIDEditFlag") != null)
                this.strPersonIDEditFlag = URLDecoder.decode(intent.getExtras().getString("personIDEditFlag"));
            if (intent.getExtras().getString("personIDDisplayFlag") != null)
                this.strPersonIDDisplayFlag = URLDecoder.decode(intent.getExtras().getString("personIDDisplayFlag"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");
            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("人脸识别申请证书中,请耐心等待...", false);

            showApplyCertByFaceActivity();//人脸识别申请证书
        } else if (this.operateState == 6)  //6 修改证书口令
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strOldCertPwd = URLDecoder.decode(intent.getExtras().getString("oldCertPWD"));
            this.strNewCertPwd = URLDecoder.decode(intent.getExtras().getString("newCertPWD"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("修改证书口令中,请耐心等待...", false);

            showChangeCertPwdActivity();//修改证书口令
        } else if (this.operateState == 7)  //7 删除证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));

            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("删除证书中,请耐心等待...", false);

            showDeleteCertActivity();//删除证书
        } else if (this.operateState == 8)  //8 证书登录
        {
            if (intent.getExtras().getString("tokenID") != null)
                this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            else
                this.strTokenID = "";

            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));
            this.strServiecNo = URLDecoder.decode(intent.getExtras().getString("bizSN"));
            this.strResult = URLDecoder.decode(intent.getExtras().getString("randomNumber"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            if (intent.getExtras().getString("certID") != null)
                this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("证书登录中,请耐心等待...", true);

            if (!"".equals(this.strCertID)) {
                if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0) {
                    showSetCertPwdActivity(8);
                } else
                    showCertLoginActivity();//证书登录
            } else
                showCertLoginActivity();//证书登录
        } else if (this.operateState == 9)  //9 证书签名
        {
            if (intent.getExtras().getString("tokenID") != null)
                this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            else
                this.strTokenID = "";

            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));
            this.strServiecNo = URLDecoder.decode(intent.getExtras().getString("bizSN"));
            this.strResult = URLDecoder.decode(intent.getExtras().getString("message"));
            this.strMsgWrapper = URLDecoder.decode(intent.getExtras().getString("msgWrapper"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            if (intent.getExtras().getString("certID") != null)
                this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("证书签名中,请耐心等待...", true);

            if (!"".equals(this.strCertID)) {
                if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0) {
                    showSetCertPwdActivity(9);
                } else
                    showSignActivity();//证书签名
            } else
                showSignActivity();//证书签名
        } else if (this.operateState == 58)  //58 证书批量签名
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));
            this.strServiecNo = URLDecoder.decode(intent.getExtras().getString("bizSN"));
            this.strResult = URLDecoder.decode(intent.getExtras().getString("messages"));
            this.strMsgWrapper = URLDecoder.decode(intent.getExtras().getString("msgWrapper"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            if (intent.getExtras().getString("certID") != null)
                this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("证书批量签名中,请耐心等待...", true);

            if (!"".equals(this.strCertID)) {
                if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0) {
                    showSetCertPwdActivity(58);
                } else
                    showSignExActivity();
            } else
                showSignExActivity();
        } else if (this.operateState == 10)  //10 证书扫码
        {
            if (intent.getExtras().getString("tokenID") != null)
                this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            else
                this.strTokenID = "";

            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));
            this.strServiecNo = URLDecoder.decode(intent.getExtras().getString("bizSN"));
            this.strScanMode = URLDecoder.decode(intent.getExtras().getString("scanMode"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            if (intent.getExtras().getString("scanType") != null)
                this.strScanType = URLDecoder.decode(intent.getExtras().getString("scanType"));
            if (intent.getExtras().getString("callbackURL") != null)
                this.strCallbackURL = URLDecoder.decode(intent.getExtras().getString("callbackURL"));
            if (intent.getExtras().getString("message") != null)
                this.strResult = URLDecoder.decode(intent.getExtras().getString("message"));
            if (intent.getExtras().getString("msgWrapper") != null)
                this.strMsgWrapper = URLDecoder.decode(intent.getExtras().getString("msgWrapper"));
            if (intent.getExtras().getString("QRContent") != null)
                this.strQRContent = URLDecoder.decode(intent.getExtras().getString("QRContent"));

            if (intent.getExtras().getString("certID") != null)
                this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));

            //扫码模式0时补全二维码内容两端的大括号
            if (Integer.parseInt(this.strScanMode) == 0 && !"".equals(this.strQRContent)) {
                if (!this.strQRContent.startsWith("{")) {
                    this.strQRContent = "{" + this.strQRContent;
                }
                if (!this.strQRContent.endsWith("}")) {
                    this.strQRContent = this.strQRContent + "}";
                }
            }

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("证书扫码中,请耐心等待...", true);

            if (!"".equals(this.strCertID)) {
                if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0) {
                    showSetCertPwdActivity(10);
                } else
                    showScanActivity();//证书扫码
            } else
                showScanActivity();//证书扫码
        } else if (this.operateState == 14)  //14 枚举证书
        {
            if (intent.getExtras().getString("tokenID") != null)
                this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            else
                this.strTokenID = "";

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("枚举证书中,请耐心等待...", false);

            showEnumCertIDsActivity();//枚举证书
        } else if (this.operateState == 15)  //15 获取证书
        {
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取证书中,请耐心等待...", false);

            showGetCertByIDActivity();//获取证书
        } else if (this.operateState == 16)  //16 获取证书基本项
        {
            this.strCert = URLDecoder.decode(intent.getExtras().getString("cert"));
            this.strItemNo = URLDecoder.decode(intent.getExtras().getString("itemNo"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取证书基本项中,请耐心等待...", false);

            showGetCertItemActivity();//获取证书基本项
        } else if (this.operateState == 17)  //17 获取证书扩展项
        {
            this.strCert = URLDecoder.decode(intent.getExtras().getString("cert"));
            this.strItemNo = URLDecoder.decode(intent.getExtras().getString("oid"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取证书扩展项中,请耐心等待...", false);

            showGetCertExtActivity();//获取证书扩展项
        } else if (this.operateState == 18)  //18 验证证书
        {
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证证书中,请耐心等待...", false);

            showVerifyCertActivity();//验证证书
        } else if (this.operateState == 19)  //19 验证签名
        {
            this.strResult = URLDecoder.decode(intent.getExtras().getString("message"));
            this.strSignAlg = URLDecoder.decode(intent.getExtras().getString("sigAlg"));
            this.strSignature = URLDecoder.decode(intent.getExtras().getString("signature"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strMsgWrapper = URLDecoder.decode(intent.getExtras().getString("msgWrapper"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证签名中,请耐心等待...", false);

            showVerifySignActivity();//验证签名
        } else if (this.operateState == 21)  //21 加密
        {
            this.strResult = URLDecoder.decode(intent.getExtras().getString("message"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("数据加密中,请耐心等待...", false);

            showEncryptActivity();//加密
        } else if (this.operateState == 22)  //22 解密
        {
            this.strResult = URLDecoder.decode(intent.getExtras().getString("encryptData"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("数据解密中,请耐心等待...", false);

            showDecryptActivity();//解密
        } else if (this.operateState == 23)  //23 人脸识别
        {
            this.strOCRFlag = URLDecoder.decode(intent.getExtras().getString("OCRFlag"));
            if (intent.getExtras().getString("OCRKey") != null)
                this.strOCRKey = URLDecoder.decode(intent.getExtras().getString("OCRKey"));
            if (intent.getExtras().getString("copyIDPhoto") != null)
                this.strCopyIDPhoto = URLDecoder.decode(intent.getExtras().getString("copyIDPhoto"));

            if (intent.getExtras().getString("personName") != null)
                this.strAccName = URLDecoder.decode(intent.getExtras().getString("personName"));
            if (intent.getExtras().getString("personID") != null)
                this.strUniCode = URLDecoder.decode(intent.getExtras().getString("personID"));

            if (intent.getExtras().getString("authFlag") != null)
                this.strAuthFlag = URLDecoder.decode(intent.getExtras().getString("authFlag"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");
            this.bNeedFaceAuth = intent.getExtras().getBoolean("NeedFaceAuth");
            this.actionNumber = intent.getExtras().getInt("ActionNumber");
            this.strBGColor = intent.getExtras().getString("bgcolor");
            this.strTextColor = intent.getExtras().getString("textcolor");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("人脸识别中,请耐心等待...", false);

            showFaceAuthActivity();//识别人脸并身份认证

        } else if (this.operateState == 42)  //42 人脸识别和身份信息认证
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAuthType = URLDecoder.decode(intent.getExtras().getString("authType"));
            if (intent.getExtras().getString("identityType") != null)
                this.strPaperType = URLDecoder.decode(intent.getExtras().getString("identityType"));
            this.strAccName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strUniCode = URLDecoder.decode(intent.getExtras().getString("IDNumber"));
            this.strAuthFlag = "false";
            this.strPersonNameEditFlag = "false";
            this.strPersonIDEditFlag = "false";
            this.strPersonIDDisplayFlag = "false";
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");
            this.bNeedFaceAuth = intent.getExtras().getBoolean("NeedFaceAuth");
            this.actionNumber = intent.getExtras().getInt("ActionNumber");
            this.strBGColor = intent.getExtras().getString("bgcolor");
            this.strTextColor = intent.getExtras().getString("textcolor");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("人脸识别中,请耐心等待...", false);
            showFaceAuthActivity();
        } else if (this.operateState == 24)  //24 获取证书列表
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在获取证书列表中,请耐心等待...", false);

            showGetCertInfoListActivity();//获取证书列表
        } else if (this.operateState == 25)  //25 证书下载
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strRequestNumber = URLDecoder.decode(intent.getExtras().getString("requestNumber"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));
            if (intent.getExtras().getString("certLevel") != null)
                this.strCertLevel = URLDecoder.decode(intent.getExtras().getString("certLevel"));
            else
                this.strCertLevel = "3";
            if (intent.getExtras().getString("validity") != null)
                this.strValidity = URLDecoder.decode(intent.getExtras().getString("validity"));
            else
                this.strValidity = "3";
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");
            this.bPwdHash = intent.getExtras().getBoolean("IsPwdHash");
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            if (intent.getExtras().getString("devType") != null)
                this.strDevType = URLDecoder.decode(intent.getExtras().getString("devType"));

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("下载证书中,请耐心等待...", false);

            showDownloadCertActivity();//证书下载
        } else if (this.operateState == 29)  //29 获取登录短信验证码
        {
            this.strMobile = URLDecoder.decode(intent.getExtras().getString("mobile"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在 获取登录短信验证码中,请耐心等待...", false);

            showGetLoginValidationCodeActivity(); //获取登录短信验证码
        } else if (this.operateState == 30)  //30 短信验证码登录
        {
            this.strAccName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strValiationCode = URLDecoder.decode(intent.getExtras().getString("valiationCode"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在 短信验证码登录中,请耐心等待...", false);

            showUserLoginByValidationCodeActivity(); //短信验证码登录
        } else if (this.operateState == 51)  //51 获取短信验证码
        {
            this.strMobile = URLDecoder.decode(intent.getExtras().getString("mobile"));
            this.strMACType = URLDecoder.decode(intent.getExtras().getString("MACType"));
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在 获取短信验证码中,请耐心等待...", false);

            showGetMacActivity(); //获取短信验证码
        } else if (this.operateState == 52)  //52 短信验证码登录
        {
            this.strAccName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strValiationCode = URLDecoder.decode(intent.getExtras().getString("MAC"));
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在 短信验证码登录中,请耐心等待...", false);

            showLoginByMacActivity(); //短信验证码登录
        } else if (this.operateState == 48)  //48 制章
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strUserType = URLDecoder.decode(intent.getExtras().getString("userType"));
            this.strUserName = URLDecoder.decode(intent.getExtras().getString("userName"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("id"));
            this.strSealName = URLDecoder.decode(intent.getExtras().getString("sealName"));
            this.strPicData = URLDecoder.decode(intent.getExtras().getString("picData"));
            this.strPicType = URLDecoder.decode(intent.getExtras().getString("picType"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingApplySealView("申请制章中,请耐心等待...");
            showMakeSeal();//制章
        } else if (this.operateState == 39)  //39 申请印章
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strUserType = URLDecoder.decode(intent.getExtras().getString("userType"));
            this.strUserName = URLDecoder.decode(intent.getExtras().getString("userName"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("id"));
            this.strSealName = URLDecoder.decode(intent.getExtras().getString("sealName"));
            this.strPicData = URLDecoder.decode(intent.getExtras().getString("picData"));
            this.strPicType = URLDecoder.decode(intent.getExtras().getString("picType"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingApplySealView("申请印章中,请耐心等待...");

            showApplySeal();//申请印章
        } else if (this.operateState == 43)  //43 枚举印章
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("枚举印章中,请耐心等待...", false);

            showEnumSealIDsActivity();//枚举印章
        } else if (this.operateState == 38)  //38 帐号密码登录
        {
            this.strAccName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strPwd = URLDecoder.decode(intent.getExtras().getString("PWD"));
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("正在账户登录中,请耐心等待...", false);

            showUserLoginByPwdActivity(); //帐号密码登录
        } else if (this.operateState == 34)  //34 更新证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("更新证书中,请耐心等待...", false);
            if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0) {
                showSetCertPwdActivity(34);
            } else
                showRenewCertActivity();//更新证书
        } else if (this.operateState == 35)  //35 撤销证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            if (intent.getExtras().getString("certID") != null)
                this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("撤销证书中,请耐心等待...", false);

            if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0 || "".equals(this.strCertID)) {
                showGetCertBizs();//撤销证书
            } else
                showRevokeCertActivity();//撤销证书
        } else if (this.operateState == 80)  //80 证书变更
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strCertSN = URLDecoder.decode(intent.getExtras().getString("tbrCertSN"));
            if (intent.getExtras().getString("extensions") != null)
                this.strExtInfos = URLDecoder.decode(intent.getExtras().getString("extensions"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("变更证书中,请耐心等待...", false);

            if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0) {
                showSetCertPwdActivity(80);
            } else
                showModifyCertActivity();//变更证书
        } else if (this.operateState == 44)  //44 查询账户是否存在
        {
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("查询账户是否存在中,请耐心等待...", false);

            showIsAccountExistedActivity(); //查询账户是否存在
        } else if (this.operateState == 45)  //45 获取手机号
        {
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取手机号中,请耐心等待...", false);

            showGetMobileActivity(); //获取手机号
        } else if (this.operateState == 46)  //46 重置证书口令
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            if (intent.getExtras().getString("newCertPWD") != null)
                this.strNewCertPwd = URLDecoder.decode(intent.getExtras().getString("newCertPWD"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("重置证书口令中,请耐心等待...", false);

            if ("".equals(this.strNewCertPwd) || this.strNewCertPwd.length()<= 0) {
                showSetCertPwdActivity(46);
            }else
                showResetCertPwdActivity(); //重置证书口令
        } else if (this.operateState == 47)  //47 重置手机号
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strMobile = URLDecoder.decode(intent.getExtras().getString("mobile"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("重置手机号中,请耐心等待...", false);

            showSetMobileActivity(); //重置手机号
        } else if (this.operateState == 49)  //49 查询电子印章状态
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strUserType = URLDecoder.decode(intent.getExtras().getString("sealType"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("sealID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("查询电子印章状态中,请耐心等待...", false);

            showQuerySealStatusActivity(); //查询电子印章状态
        } else if (this.operateState == 50)  //50 获取电子印章
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strUserType = URLDecoder.decode(intent.getExtras().getString("sealType"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("sealID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取电子印章中,请耐心等待...", false);

            showGetSealActivity(); //获取电子印章
        } else if (this.operateState == 33)  //33 重置账户密码
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));
            this.strPwd = URLDecoder.decode(intent.getExtras().getString("PWD"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("重置账户密码中,请耐心等待...", false);

            showResetUserPasswordActivity();  //重置账户密码
        } else if (this.operateState == 53)  //53 注册个人账户
        {
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));
            this.strValiationCode = URLDecoder.decode(intent.getExtras().getString("MAC"));
            if (intent.getExtras().getString("mobile") != null)
                this.strMobile = URLDecoder.decode(intent.getExtras().getString("mobile"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("账户短信验证码注册中,请耐心等待...", false);

            showRegisterPersonalAccountActivity();//注册个人账户
        } else if (this.operateState == 54)  //54 获取账户认证等级
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户认证等级中,请耐心等待...", false);

            showGetAccountCertificationActivity();//获取账户认证等级
        } else if (this.operateState == 55)  //55 设置账户认证等级
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strCertification = URLDecoder.decode(intent.getExtras().getString("certification"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("设置账户认证等级中,请耐心等待...", false);

            showSetAccountCertificationActivity();//设置账户认证等级
        } else if (this.operateState == 57)  //57 获取客户端最新信息
        {
            this.strCientName = URLDecoder.decode(intent.getExtras().getString("clientName"));
            this.strCurrentVersion = URLDecoder.decode(intent.getExtras().getString("currentVersion"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取客户端最新信息中,请耐心等待...", false);

            showGetClientLatestInfoActivity();//获取客户端最新信息
        } else if (this.operateState == 58)  //58 获取账户信息(前面已处理58,此分支不会执行)
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户信息中,请耐心等待...", false);

            showGetPersonalInfoActivity();//获取账户信息
        } else if (this.operateState == 59)  //59 获取已登录账户信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取已登录账户信息中,请耐心等待...", false);

            showGetAccountActivity();//获取已登录账户信息
        } else if (this.operateState == 64)  //64 获取已登录账户信息
        {
            if (!"".equals(this.strTokenID) && this.strTokenID.length() > 0) {
                this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            }
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取已登录账户信息中,请耐心等待...", false);

            showGetAccountExActivity();//获取已登录账户信息
        } else if (this.operateState == 77)  //77 获取已登录账户信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取已登录账户信息中,请耐心等待...", false);

            showGetLoginAccountActivity();//获取已登录账户信息
        } else if (this.operateState == 60)  //60 获取账户所有证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showGetAccountAllCertActivity();//获取账户所有证书
        } else if (this.operateState == 73)  //73 获取账户所有证书(不含印章)
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showGetAccountAllCertNoSealActivity();//获取账户所有证书(不含印章)
        } else if (this.operateState == 61)  //61 获取账户所有印章
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有印章中,请耐心等待...", false);

            showGetAccountAllSealActivity();//获取账户所有印章
        } else if (this.operateState == 62)  //62 获取账户指定证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户指定证书中,请耐心等待...", false);

            showGetAccountCertByIDActivity();//获取账户指定证书
        } else if (this.operateState == 74)  //74 获取账户指定证书(环境编号)
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("envSN"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户指定证书中,请耐心等待...", false);

            showGetAccountCertByEnvSNActivity();//获取账户指定证书(环境编号)
        } else if (this.operateState == 75)  //75 获取账户指定证书(证书序列号)
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certSN"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户指定证书中,请耐心等待...", false);

            showGetAccountCertByCertSNActivity();//获取账户指定证书(证书序列号)
        } else if (this.operateState == 76)  //76 获取账户指定证书(设备序列号)
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("deviceSN"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户指定证书中,请耐心等待...", false);

            showGetAccountCertByDeviceSNActivity();//获取账户指定证书(设备序列号)
        } else if (this.operateState == 63)  //63 获取账户指定印章
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("sealID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户指定印章中,请耐心等待...", false);

            showGetAccountSealByIDActivity();//获取账户指定印章
        } else if (this.operateState == 65)  //65 获取账户指定印章(序列号)
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("sealSN"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户指定印章中,请耐心等待...", false);

            showGetAccountSealBySealSNActivity();//获取账户指定印章(序列号)
        } else if (this.operateState == 72)  //72 获取账户指定印章(证书序列号)
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("certSN"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户指定印章中,请耐心等待...", false);

            showGetAccountSealByCertSNActivity();//获取账户指定印章(证书序列号)
        } else if (this.operateState == 66)  //66 微信支付统一下单
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strRequestNumber = URLDecoder.decode(intent.getExtras().getString("requestNumber"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("微信支付统一下单中,请耐心等待...", false);

            showWeChatPayUnifiedorderActivity();
        } else if (this.operateState == 67)  //67 微信支付查询订单
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strOutTradeNo = URLDecoder.decode(intent.getExtras().getString("out_trade_no"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("微信支付查询订单中,请耐心等待...", false);

            showWeChatPayQueryOrderActivity();
        } else if (this.operateState == 71)  //71 生成证书请求
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAuthKeyID = URLDecoder.decode(intent.getExtras().getString("authKeyID"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNo"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");
            this.bIsDebug = intent.getExtras().getBoolean("IsDebug");

            if (intent.getExtras().getString("validity") != null)
                this.strValidity = URLDecoder.decode(intent.getExtras().getString("validity"));

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("生成证书请求中,请耐心等待...", false);

            showGetApplyCertRequestActivity();
        } else if (this.operateState == 78)  //78 修改证书别名
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strCertAlias = URLDecoder.decode(intent.getExtras().getString("newCertAlias"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("修改证书别名中,请耐心等待...", false);

            showChangeCertAliasActivity();
        } else if (this.operateState == 79)  //79 证书重签
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertSN = URLDecoder.decode(intent.getExtras().getString("tbrCertSN"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            if (intent.getExtras().getString("devType") != null)
                this.strDevType = URLDecoder.decode(intent.getExtras().getString("devType"));
            if (intent.getExtras().getString("extInfos") != null)
                this.strExtInfos = URLDecoder.decode(intent.getExtras().getString("extInfos"));

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("证书重签中,请耐心等待...", false);

            if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0) {
                showSetCertPwdActivity(79);
            } else
                showReissueCertActivity();
        } else if (this.operateState == 81)  //81 账户自动登录
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("账户自动登录中,请耐心等待...", false);

            showUserAutoLoginActivity();
        }else if (this.operateState == 82)  //82 申请单位证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));
            this.strAgentName=URLDecoder.decode(intent.getExtras().getString("agentName"));
            this.strAgentMobile=URLDecoder.decode(intent.getExtras().getString("agentMobile"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            if (intent.getExtras().getString("partnerReqNO")  != null)
                this.strPartnerReqNO = URLDecoder.decode(intent.getExtras().getString("partnerReqNO"));
            if (intent.getExtras().getString("creditNumber") != null)
                this.strCreditNumber = URLDecoder.decode(intent.getExtras().getString("creditNumber"));
            if (intent.getExtras().getString("organizationCode") != null)
                this.strOrganizationCode = URLDecoder.decode(intent.getExtras().getString("organizationCode"));
            if (intent.getExtras().getString("icRegistrationNumber")  != null)
                this.strIcRegistrationNumber = URLDecoder.decode(intent.getExtras().getString("icRegistrationNumber"));
            if (intent.getExtras().getString("taxationNumber") != null)
                this.strTaxationNumber = URLDecoder.decode(intent.getExtras().getString("taxationNumber"));
            if (intent.getExtras().getString("institutionsNumber")  != null)
                this.strInstitutionsNumber = URLDecoder.decode(intent.getExtras().getString("institutionsNumber"));
            if (intent.getExtras().getString("insuranceNumber")  != null)
                this.strInsuranceNumber = URLDecoder.decode(intent.getExtras().getString("insuranceNumber"));
            if (intent.getExtras().getString("agentPaperType") != null)
                this.strAgentPaperType = URLDecoder.decode(intent.getExtras().getString("agentPaperType"));
            if (intent.getExtras().getString("agentPaperNO") != null)
                this.strAgentPaperNO = URLDecoder.decode(intent.getExtras().getString("agentPaperNO"));
            if (intent.getExtras().getString("agentEmail") != null)
                this.strAgentEmail = URLDecoder.decode(intent.getExtras().getString("agentEmail"));
            if(intent.getExtras().getString("validity")!= null)
                this.strValidity = URLDecoder.decode(intent.getExtras().getString("validity"));
            if(intent.getExtras().getString("certLevel")!=null)
                this.strCertLevel = URLDecoder.decode(intent.getExtras().getString("certLevel"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            if (intent.getExtras().getString("devType") != null)
                this.strDevType = URLDecoder.decode(intent.getExtras().getString("devType"));
            if (intent.getExtras().getString("extInfos") != null)
                this.strExtInfos = URLDecoder.decode(intent.getExtras().getString("extInfos"));
            if("".equals(this.strAgentPaperType))
                this.strAgentPaperType = "1";

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingApplyCertView("申请单位证书中,请耐心等待...");

            if ("".equals(this.strCertPwd) || this.strCertPwd.length() <= 0) {
                showSetCertPwdActivity(82);
            } else
                showApplyOrgCertActivity();
        }else if (this.operateState == 96)  //96 申请单位证书(Lite)
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));
            this.strAgentName=URLDecoder.decode(intent.getExtras().getString("agentName"));
            this.strAgentMobile=URLDecoder.decode(intent.getExtras().getString("agentMobile"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            if (intent.getExtras().getString("partnerReqNO")  != null)
                this.strPartnerReqNO = URLDecoder.decode(intent.getExtras().getString("partnerReqNO"));
            if (intent.getExtras().getString("creditNumber") != null)
                this.strCreditNumber = URLDecoder.decode(intent.getExtras().getString("creditNumber"));
            if (intent.getExtras().getString("organizationCode") != null)
                this.strOrganizationCode = URLDecoder.decode(intent.getExtras().getString("organizationCode"));
            if (intent.getExtras().getString("icRegistrationNumber")  != null)
                this.strIcRegistrationNumber = URLDecoder.decode(intent.getExtras().getString("icRegistrationNumber"));
            if (intent.getExtras().getString("taxationNumber") != null)
                this.strTaxationNumber = URLDecoder.decode(intent.getExtras().getString("taxationNumber"));
            if (intent.getExtras().getString("institutionsNumber")  != null)
                this.strInstitutionsNumber = URLDecoder.decode(intent.getExtras().getString("institutionsNumber"));
            if (intent.getExtras().getString("insuranceNumber")  != null)
                this.strInsuranceNumber = URLDecoder.decode(intent.getExtras().getString("insuranceNumber"));
            if (intent.getExtras().getString("agentPaperType") != null)
                this.strAgentPaperType = URLDecoder.decode(intent.getExtras().getString("agentPaperType"));
            if (intent.getExtras().getString("agentPaperNO") != null)
                this.strAgentPaperNO = URLDecoder.decode(intent.getExtras().getString("agentPaperNO"));
            if (intent.getExtras().getString("agentEmail") != null)
                this.strAgentEmail = URLDecoder.decode(intent.getExtras().getString("agentEmail"));
            if(intent.getExtras().getString("certLevel")!=null)
                this.strCertLevel = URLDecoder.decode(intent.getExtras().getString("certLevel"));
            if(intent.getExtras().getString("validity")!= null)
                this.strValidity = URLDecoder.decode(intent.getExtras().getString("validity"));
            if (intent.getExtras().getString("certPWD") != null)
                this.strCertPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            if (intent.getExtras().getString("devType") != null)
                this.strDevType = URLDecoder.decode(intent.getExtras().getString("devType"));
            if (intent.getExtras().getString("extInfos") != null)
                this.strExtInfos = URLDecoder.decode(intent.getExtras().getString("extInfos"));
            if("".equals(this.strAgentPaperType))
                this.strAgentPaperType = "1";

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingApplyCertView("申请单位证书中,请耐心等待...");
            showApplyOrgCertLiteActivity();
        }else if (this.operateState == 83)  //83 ifaa注册
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            if (intent.getExtras().getString("ifaaReq") != null) {
                this.strIFAAReq = URLDecoder.decode(intent.getExtras().getString("ifaaReq"));
            }
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("ifaa注册中,请耐心等待...", false);

            showIFAARegisterActivity();
        }else if (this.operateState == 84)  //84 ifaa认证
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            if (intent.getExtras().getString("ifaaReq") != null) {
                this.strIFAAReq = URLDecoder.decode(intent.getExtras().getString("ifaaReq"));
            }
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("ifaa认证中,请耐心等待...", false);

            showIFAAAuthActivity();
        }else if (this.operateState == 85)  //85 ifaa注销
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            if (intent.getExtras().getString("ifaaReq") != null) {
                this.strIFAAReq = URLDecoder.decode(intent.getExtras().getString("ifaaReq"));
            }
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("ifaa注销中,请耐心等待...", false);

            showIFAADeRegisterActivity();
        }else if (this.operateState == 86)  //86 查询ifaa注册状态
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            if (intent.getExtras().getString("ifaaReq") != null) {
                this.strIFAAReq = URLDecoder.decode(intent.getExtras().getString("ifaaReq"));
            }
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("查询ifaa注册状态中,请耐心等待...", false);

            showCheckIFAAStatusActivity();
        }else if (this.operateState == 87)  //87 检测设备是否支持ifaa
        {
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("检测设备是否支持ifaa中,请耐心等待...", false);

            showIsSupportIFAAActivity();
        }else if (this.operateState == 88)  //88 获取账户所有单位信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有单位信息中,请耐心等待...", false);

            showGetAccountAllOrgInfoActivity();//获取账户所有单位信息
        }
        else if (this.operateState == 106)  //106 获取账户所有已认证单位信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有单位信息中,请耐心等待...", false);

            showGetAccountAllAuthOrgInfoActivity();//获取账户所有已认证单位信息
        }
        else if (this.operateState == 89)  //89 获取账户指定单位信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户指定单位信息中,请耐心等待...", false);

            showGetAccountOrgInfoByNameActivity();//获取账户指定单位信息
        }else if (this.operateState == 90)  //90 删除账户指定单位信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("删除账户指定单位信息中,请耐心等待...", false);

            showDeleteOrgInfoByNameActivity();//删除账户指定单位信息
        }else if (this.operateState == 91)  //91 获取证书(by证书序列号)对应的开通应用信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertSN = URLDecoder.decode(intent.getExtras().getString("certSN"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取证书对应的开通应用中,请耐心等待...", false);

            showGetCertAppInfoByCertSNActivity();//获取证书(by证书序列号)对应的开通应用信息
        }else if (this.operateState == 92)  //92 获取证书(by证书ID)对应的开通应用信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取证书对应的开通应用中,请耐心等待...", false);

            showGetCertAppInfoByCertIDActivity();//获取证书(by证书ID)对应的开通应用信息
        }else if (this.operateState == 93)  //93 获取所有证书对应的开通应用信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取所有证书开通应用中,请耐心等待...", false);

            showGetAllCertAppInfoActivity();//获取所有证书对应的开通应用信息
        }else if (this.operateState == 94)  //94 单位信息认证
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strOrgName = URLDecoder.decode(intent.getExtras().getString("orgName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strLRName = URLDecoder.decode(intent.getExtras().getString("LRName"));
            this.strLRPaperType = URLDecoder.decode(intent.getExtras().getString("LRPaperType"));
            this.strLRPaperNO = URLDecoder.decode(intent.getExtras().getString("LRPaperNO"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("单位信息认证中,请耐心等待...", false);

            showAuthOrgActivity();
        }else if (this.operateState == 109)  //109 验证单位信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strOrgName = URLDecoder.decode(intent.getExtras().getString("orgName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            if (intent.getExtras().getString("LRName")!= null)
                this.strLRName = URLDecoder.decode(intent.getExtras().getString("LRName"));
            if (intent.getExtras().getString("LRPaperType")!= null)
                this.strLRPaperType = URLDecoder.decode(intent.getExtras().getString("LRPaperType"));
            if (intent.getExtras().getString("LRPaperNO")!= null)
                this.strLRPaperNO = URLDecoder.decode(intent.getExtras().getString("LRPaperNO"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("单位信息认证中,请耐心等待...", false);

            showVerifyOrgActivity();
        }else if (this.operateState == 131)  //131 获取单位信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("单位信息认证中,请耐心等待...", false);

            showGetOrgInfoActivity();
        }else if (this.operateState == 112)  //112 添加单位信息
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strOrgName = URLDecoder.decode(intent.getExtras().getString("orgName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strCertification=URLDecoder.decode(intent.getExtras().getString("certification"));
            this.strLRName =URLDecoder.decode(intent.getExtras().getString("LRName"));
            this.strLRPaperType =URLDecoder.decode(intent.getExtras().getString("LRPaperType"));
            this.strLRPaperNO = URLDecoder.decode(intent.getExtras().getString("LRPaperNO"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("添加单位信息中,请耐心等待...", false);

            showAddOrgInfoActivity();
        }else if (this.operateState == 97)  //97 设置印章状态
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("sealID"));
            this.strUserType = URLDecoder.decode(intent.getExtras().getString("sealType"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strSealStatus = URLDecoder.decode(intent.getExtras().getString("sealStatus"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("设置印章状态中,请耐心等待...", false);

            showSetSealStatusActivity();
        }else if (this.operateState == 107)  //107 撤销电子印章
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("sealID"));
            this.strUserType = URLDecoder.decode(intent.getExtras().getString("sealType"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("撤销电子印章中,请耐心等待...", false);

            showRevokeSealActivity();
        }else if (this.operateState == 101)  //101 查询所有应用列表
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("查询所有应用列表中,请耐心等待...", false);

            showQueryAllCertAppActivity();
        }else if (this.operateState == 102)  //102 查询已开通应用列表
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("查询已开通应用列表中,请耐心等待...", false);

            showQueryCertAppActivity();
        }else if (this.operateState == 108)  //108 设置指定证书的开通应用
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertSN = URLDecoder.decode(intent.getExtras().getString("certSN"));
            this.strCertAppInfo = URLDecoder.decode(intent.getExtras().getString("certAPPInfo"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("设置指定证书的开通应用中,请耐心等待...", false);

            showSetCertAppInfoByCertSNActivity();
        }else if (this.operateState == 103)  //103 开通应用
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strAppOids = URLDecoder.decode(intent.getExtras().getString("appOIDs"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("开通应用中,请耐心等待...", false);

            showApplyCertAppActivity();
        }else if (this.operateState == 104)  //104 更新应用
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strAppOids = URLDecoder.decode(intent.getExtras().getString("appOIDs"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("更新应用中,请耐心等待...", false);

            showRenewCertAppActivity();
        }else if (this.operateState == 105)  //105 撤销应用
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strAppOids = URLDecoder.decode(intent.getExtras().getString("appOIDs"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("撤销应用中,请耐心等待...", false);

            showRevokeCertAppActivity();
        }else if (this.operateState == 115)  //115 获取账户指定单位的所有证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showGetAccountAllCertByOrgNameActivity();
        }else if (this.operateState == 98)  //98 支付宝支付
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strOrderUid = URLDecoder.decode(intent.getExtras().getString("orderUID"));
            this.strAmount = URLDecoder.decode(intent.getExtras().getString("amount"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("支付宝支付中,请耐心等待...", false);

            showAliPayActivity();
        }else if (this.operateState == 99)  //99 微信支付
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strOrderUid = URLDecoder.decode(intent.getExtras().getString("orderUID"));
            this.strAmount = URLDecoder.decode(intent.getExtras().getString("amount"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("微信支付中,请耐心等待...", false);

            showWXPayActivity();
        }else if (this.operateState == 100)  //100 查询支付结果
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strOrderUid = URLDecoder.decode(intent.getExtras().getString("orderUID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("查询支付结果中,请耐心等待...", false);

            showQueryPayActivity();
        }else if (this.operateState == 113)  //113 获取银行列表
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取银行列表中,请耐心等待...", false);

            showGetBankListActivity();
        }else if (this.operateState == 110)  //110 申请对公打款
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strOrgBankName = URLDecoder.decode(intent.getExtras().getString("orgBankName"));
            this.strOrgBankNO = URLDecoder.decode(intent.getExtras().getString("orgBankNO"));
            this.strBankID = URLDecoder.decode(intent.getExtras().getString("bankID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("申请对公打款中,请耐心等待...", false);

            showApplyOrgPayActivity();
        }else if (this.operateState == 111)  //111 认证对公打款
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strTxSN = URLDecoder.decode(intent.getExtras().getString("txSN"));
            this.strAmount = URLDecoder.decode(intent.getExtras().getString("amount"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("认证对公打款中,请耐心等待...", false);

            showAuthOrgPayActivity();
        }else if (this.operateState == 114)  //114 查询对公打款状态
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("查询对公打款中,请耐心等待...", false);

            showQueryOrgPayActivity();
        }else if (this.operateState == 116)  //116 通过短信验证码认证单位法人
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strValiationCode = URLDecoder.decode(intent.getExtras().getString("MAC"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showAuthLRByMACActivity();
        }else if (this.operateState == 117)  //117 验证电子印章
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strSealID = URLDecoder.decode(intent.getExtras().getString("sealID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showVerifySealActivity();
        }else if (this.operateState == 118)  //118 查询单位证书是否免费
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showIsOrgCertFreeActivity();
        }else if (this.operateState == 119)  //119 发送SMS通知
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strMobile = URLDecoder.decode(intent.getExtras().getString("mobile"));
            this.strNotifyMode = URLDecoder.decode(intent.getExtras().getString("notifyType"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showSendSMSNotifyActivity();
        }else if (this.operateState == 120)  //120 查询单位证书更新是否免费
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertSN = URLDecoder.decode(intent.getExtras().getString("tbrCertSN"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showIsOrgCertFreeUpdateActivity();
        }else if (this.operateState == 121)  //121 申请证书更新
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertSN = URLDecoder.decode(intent.getExtras().getString("tbrCertSN"));
            if(intent.getExtras().getString("validity")!= null)
                this.strValidity = URLDecoder.decode(intent.getExtras().getString("validity"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showRenewCertApplyActivity();
        }else if (this.operateState == 122)  //122 获取更新后的证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strRequestNumber = URLDecoder.decode(intent.getExtras().getString("requestNumber"));
            this.strCertSN = URLDecoder.decode(intent.getExtras().getString("tbrCertSN"));
            this.strPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showRenewCertDownloadActivity();
        }else if (this.operateState == 123)  //123 授权证书申请
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strPwd = URLDecoder.decode(intent.getExtras().getString("certPWD"));
            if(intent.getExtras().getString("partnerReqNO") != null)
                this.strPartnerReqNO = URLDecoder.decode(intent.getExtras().getString("partnerReqNO"));
            this.strDelegateeName = URLDecoder.decode(intent.getExtras().getString("delegateeName"));
            this.strDelegateePaperType = URLDecoder.decode(intent.getExtras().getString("delegateePaperType"));
            this.strDelegateePaperNO = URLDecoder.decode(intent.getExtras().getString("delegateePaperNO"));
            this.strDelegateeMobile = URLDecoder.decode(intent.getExtras().getString("delegateeMobile"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));
            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));
            this.strCertType = URLDecoder.decode(intent.getExtras().getString("certType"));
            this.strCertLevel = URLDecoder.decode(intent.getExtras().getString("certLevel"));
            if(intent.getExtras().getString("validity") != null)
                this.strValidity = URLDecoder.decode(intent.getExtras().getString("validity"));
            if (intent.getExtras().getString("extInfos") != null)
                this.strExtInfos = URLDecoder.decode(intent.getExtras().getString("extInfos"));
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showAuthorizeCertApplicationActivity();
        }else if (this.operateState == 124)  //124 获取授权列表
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showGetAuthorizationsActivity();
        }else if (this.operateState == 125)  //125 检测用户是否已设置口令
        {

            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("验证法定代表人中,请耐心等待...", false);

            showIsPwdSetActivity();
        }else if (this.operateState == 126)  //126 按名称获取账户证书
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strAccountName = URLDecoder.decode(intent.getExtras().getString("accountName"));
            this.strCommonName = URLDecoder.decode(intent.getExtras().getString("commonName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showGetAccountCertsByCommonNameActivity();
        }else if (this.operateState == 127)  //127 设置电子印章的激活状态
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strCertID = URLDecoder.decode(intent.getExtras().getString("certID"));
            this.strSealState = URLDecoder.decode(intent.getExtras().getString("sealState"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showSetSealStateActivity();
        }else if (this.operateState == 128)  //128 检测应用是否有效
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showIsValidApplicationActivity();
        }
        else if (this.operateState == 129)  //129 上传记录
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.strBizType = URLDecoder.decode(intent.getExtras().getString("bizType"));
            this.strBizTime = URLDecoder.decode(intent.getExtras().getString("bizTime"));

            if(intent.getExtras().getString("message") != null)
                this.strResult = URLDecoder.decode(intent.getExtras().getString("message"));
            if(intent.getExtras().getString("appID") != null)
                this.strAppName = URLDecoder.decode(intent.getExtras().getString("appID"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showUploadRecordActivity();
        }
        else if (this.operateState == 130)  //130 获取签章图片列表
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.strPaperType = URLDecoder.decode(intent.getExtras().getString("paperType"));
            this.strPaperNo = URLDecoder.decode(intent.getExtras().getString("paperNO"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showGetSealPicsActivity();
        }else if (this.operateState == 132)  //132 获取证书链
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.strIssuerName = URLDecoder.decode(intent.getExtras().getString("issuerName"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showGetCertChainActivity();
        }else if (this.operateState == 133)  //133 获取二维码序列号
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.strQRCodeSN = URLDecoder.decode(intent.getExtras().getString("qrCodeSN"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showGetQRCodeSNActivity();
        }else if (this.operateState == 134)  //134 获取签名业务数据
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));

            this.strSignBizNO = URLDecoder.decode(intent.getExtras().getString("signBizNO"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showGetSignBizDataActivity();
        }else if (this.operateState == 135)  //135 上送签名值
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strSignBizNO = URLDecoder.decode(intent.getExtras().getString("signBizNO"));

            if(intent.getExtras().getString("signValue") != null)
                this.strSignValue = URLDecoder.decode(intent.getExtras().getString("signValue"));

            if(intent.getExtras().getString("errMsg") != null)
                this.strErrMsg = URLDecoder.decode(intent.getExtras().getString("errMsg"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showUploadSignValueActivity();
        }
        else if (this.operateState == 136)  //136 EBL管理
        {
            this.strTokenID = URLDecoder.decode(intent.getExtras().getString("tokenID"));
            this.strBizType = URLDecoder.decode(intent.getExtras().getString("bizType"));

            if(intent.getExtras().getString("isBar") != null)
                this.strIsBar = URLDecoder.decode(intent.getExtras().getString("isBar"));

            if(intent.getExtras().getString("QRContent") != null)
                this.strQRContent = URLDecoder.decode(intent.getExtras().getString("QRContent"));

            if(intent.getExtras().getString("creditNumber") != null)
                this.strCreditNumber = URLDecoder.decode(intent.getExtras().getString("creditNumber"));

            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("获取账户所有证书中,请耐心等待...", false);

            showEBLManageActivity();
        }
        else  //证书登录
        {
            this.bNeedTip = intent.getExtras().getBoolean("NeedTip");

            this.setContentView(MResource.getIdByName(this, "layout", "alderel_launch_activity"));
            showLoadingView("数据加载中,请耐心等待...", false);

            showCertLoginActivity();
        }
    }

}
