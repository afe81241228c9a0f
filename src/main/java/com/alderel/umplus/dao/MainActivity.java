package com.alderel.umplus.dao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import com.alderel.umplus.func.UniTrustFunc;
import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * This activity holds its request and result values as string fields. Most fields start empty; the
 * ones below that start otherwise have defaults that matter.
 */
public class MainActivity extends Activity {
    /**
     * This stays null until it is assigned.
     */
    private SharedPreferences sharedPrefs = null;
    
    private String strAccountID = "";
    private String strAccountName = "";
    /**
     * The default "1" selects a personal account.
     */
    private String strAccountType = "1";//账号类型，  0:机构账号； 1：个人账号； 2：业务代表； （默认：1）

    private String strResult = "";//结果json
    private String strSign = "";//签名值
    private String strServiecNo = "";//服务业务流水号
    private String strCertSN = "";//证书SN
    private String strCertType = "";//证书类型 ： 0:签名证书；1：加密证书; 2:仅加密证书；3:双证书
    private String strContainerID = "";//证书容器ID
    private String strCert = "";//Base64编码的证书
    private String strAppName = "";//应用名称
    private String strAppURL = "";//应用网址
    private String strSource = "";//来源标记
    private String strUniCode = "";//统一社会信用代码
    private String strAccName = "";//集团APP下1类虚拟账号登录的操作名称
    private String strAccPwd = "";//集团APP下1类虚拟账号密码
    private String strMsgWrapper = "";//加解密的data json结构
    private String strCallbackURL = "";//回调地址
    private String strScanMode = "";//扫描类型
    private String strScanType = "";//操作类型
    private String strDecryptMsg = "";//扫码后解密并回调给第三方的序列化字符串
    private String strQRContent = "";//二维码内容
    private String strMobile = "";//手机号码
    private String strValiationCode = "";//短信验证码
    private String strPwdHash = "";//集团内部快速申请证书哈希验证报文
    private String strPwd = "";//集团内部快速申请证书密码
    private String strEmail = "";//邮箱
    private String strOrgName = "";//组织名称
    private String strNotifyMode = "";//扫码密文推送方式
    /**
     * The default "2" selects shared over-the-air MAC writing.
     */
    private String strMACType = "2";//MAC请求类型 0:LTE空中写MAC；1：WIFI空中写MAC；2:共享空中写MAC
    private String strCertAlias = "";//证书别名
    private String strCertAppInfo = "";//证书应用信息(英文编码逗号分隔)
    private String strLicence = "";//营业执照号
    private String strLoginRequest = "";//登录请求报文
    private String strAuthKeyID = "";//人脸识别令牌
    private String strSignAlg = "";//签名算法
    private String strSignature  = "";//人脸认证签名值
    private String strTokenID = "";//信鸽云推送时的token
    private String strCommonName = "";//证书申请人名称
    private String strPaperType = "";//证书申请人证件种类
    private String strPaperNo = "";//证书申请人证件号码
    private String strLRName = "";//法人名称
    private String strLRPaperType = "";//法人证件类型
    private String strLRPaperNO = "";//法人证件号码
    private String strLRMobile = "";//法人手机号
    private String strOrgType = "";//组织类型
    private String strCreditNumber = "";//统一社会信用代码
    private String strOrganizationCode = "";//机构代码
    private String strIcRegistrationNumber = "";//工商注册号
    private String strTaxationNumber = "";//税务登记号
    private String strInstitutionsNumber = "";//事业单位证书号
    private String strInsuranceNumber = "";//社会保险证书号
    private String strAgentName = "";//业务代表姓名
    private String strAgentMobile = "";//业务代表手机号
    private String strAgentPaperType = "1";//业务代表证件类型
    private String strAgentPaperNO = "";//业务代表证件号码
    private String strAgentEmail = "";//业务代表邮箱
    private String strValidity = "3";//证书有效期
    private String strCertPwd = "";//证书口令
    private String strDevType = "1";//获取绑定信息的终端类型 1：手机端；2：WEB端
    private String strCertID = "";//证书唯一ID
    private String strOldCertPwd = "";//旧证书口令
    private String strNewCertPwd = "";//新证书口令
    private String strItemNo = "";//业务唯一编码 10号位
    private String strCertChain = "";//证书链集合，证书应从下层往上层，用@分隔
    private String strOCRFlag = "";//OCR AI识别服务标识
    private String strOCRKey = "";//OCR AI识别密钥
    /**
     * Flags like this one are kept as the strings "true" and "false", not as booleans, so compare
     * them as text.
     */
    private String strAuthFlag = "true";//登录扫码认证弹窗标识
    private String strCopyIDPhoto = "";//拷贝的证件照字串(头像和国徽面用分号连接)
    private String strPackageName = "";//包名
    private String strRequestNumber = "";//月度约定交易流水号
    private String strExtInfos = "";//json数据格式关键字,多个用分号相隔
    private Boolean bNeedTip = true;//是否提示
    private Boolean bNeedFaceAuth = false;//是否强制人脸认证
    private Boolean bIsDebug = false;//SDK调试模块
    private boolean isJSONDate = false;//密钥数据是否为json数据
    private String strBGColor = "";//背景颜色
    private String strTextColor = "";//字体颜色
    private String strSignPri = "";//签名私钥
    private String strPubKey = "";//签名公钥
    private String strCertification = "";//证书链字串
    private String strCientName = "";//个人名称
    private String strCurrentVersion = "";//印章升级标识
    /**
     * This starts at 3.
     */
    private int actionNumber = 3;//刷新本地证书次数
    private String strUMSPServerUrl = "";//UMSP请求地址
    private String strUCMServerUrl = "";//UCM请求地址
    private String strUMSPServerUrlOld = "";//umsp
    private String strUCMServerUrlOld = "";//ucm
    private String strIssuerName = "";//签发者名称
    private String strQRCodeSN = "";//返回扫码序列号
    private String strSignBizNO = "";//业务流水号
    private String strSignValue = "";//签名值
    private String strErrMsg = "";//错误信息
    private Boolean bPwdHash = false;//离线修改证书口令验证新旧口令哈希值
    /**
     * The default "10" falls in the certificate authorization group (10, 11, 12).
     */
    private String strAuthType = "10";//获取指令类型id权限（0,1,2：支持印章授权；3，4：支持短信验证码授权；10,11,12：支持证书授权；
    private String strIsBar = "1";//是否支持二维码解析
    private String strUserType = "";//扫码用户类型
    private String strUserName = "";//扫码用户名称
    private String strSealID = "";//印章ID
    private String strSealName="";//印章名称
    private String strSealStatus="";//印章状态
    private String strPicData = "";//要转换为印章的PNG图片base64数据
    private String strPicType = "";//要转换印章类型：0：普通印章；1：圆形印章；2：椭圆形印章；3：长方形印章；4：正方形印章；
    private String strOutTradeNo = "";//外部商户号
    private String strIFAAReq = "";//生物ukey用户身份认证
    private String strAppOids = "";//自定义应用ID
    private String strOrderUid = "";//下单生成唯一商户号
    private String strAmount = "";//支付金额
    private String strOrgUID = "";//扫码页面传入的企业统一社会代码或身份证号
    private String strOrgBankName = "";//银行帐号名称
    private String strOrgBankNO = "";//银行帐号
    private String strBankID = "";//扫码页面传入的银行ID
    private String strTxSN = "";//扫码页面传入的支付流水号
    private String strPartnerReqNO = "";//合作伙伴请求流水号
    private String strDelegateeName = "";//经办人姓名
    private String strDelegateePaperType = "";//经办人证件类型
    private String strDelegateePaperNO = "";//经办人证件号
    private String strDelegateeMobile = "";//经办人手机号
    private String strCertLevel = "";//认证级别
    private String strSealState = "";//印章所属状态
    /**
     * The default "0" selects the old scan interface.
     */
    private String strScanAlgType = "0";//兼容新老扫码传入 0：老扫码接口  1：新扫码接口
    private String strBizType = "";//合同预览SDK类型
    private String strBizTime = "";//合同预览合同日期
    private String strPersonNameEditFlag = "true";//个人信息采集是否允许修改名称
    private String strPersonIDEditFlag = "true";//个人信息采集是否允许修改证件号
    private String strPersonIDDisplayFlag = "false";//个人信息采集是否允许显示证件号
    
    /**
     * Both of these start as null.
     */
    private UniTrustFunc uniTrustFunc = null;
    private ProgressDialog progDialog = null;
    private Intent intentAppService = null;
    
    //日志记录类型
    private final int LOG_TYPE_LOGIN = 11;//登录
    private final int LOG_TYPE_SIGN = 12;//签名
    private final int LOG_TYPE_SIGNEX= 17;//分离式签名
    private final int LOG_TYPE_SCAN = 13;//扫码
    private final int SET_CERT_PWD_CODE = 14;//设置证书口令
    private final int GET_SMS_MSG_CODE = 15;//获取短信验证码
    private final int GET_CERT_BIZS_CODE = 16;//获取证书绑定用户
    
    /**
     * The class names below include this package prefix, so they are full names within the
     * package.
     */
    private final String UM_PACKAGE_NAME = "com.alderel.umandroid";//Dao应用包名
    private final String UM_CLASS_NAME = "com.alderel.umandroid.DaoActivity";//Dao应用名称
    private final String UM_SCAN_CLASS_NAME = "com.alderel.umandroid.DaoScanActivity";//Dao应用名称
    private final String LOGIN_RESULT_OK_DESC = "数字证书登录成功";//数字证书登录成功提示语
    private final String SIGN_RESULT_OK_DESC = "数字证书签名成功";//数字证书签名成功提示语
    private final String SCAN_LOGIN_RESULT_OK_DESC = "扫码登录成功";//扫码登录成功提示语
    private final String SCAN_SIGN_RESULT_OK_DESC = "扫码签名成功";//扫码签名成功提示语
    
    private int operateState = 0;//操作状态
    private int resState = 1;//操作状态
    private boolean bLock = false;//回调锁状态(默认是解锁状态)
    private boolean isSealEx = false;//分离式
    
    /**
     * Success is 2 and failure is 1. These two must stay different for the results to be told
     * apart.
     */
    private static final int LOGIN_SIGN_SUCCESS = 2;//数字证书签名登录成功提示
    private static final int LOGIN_SIGN_FAILURE = 1;//数字证书签名登录失败提示
    
    /**
     * This is static and public, so it is shared by every instance and lasts beyond a single
     * activity. Its starting value is false.
     */
    public static boolean m_bIsInited = false;

    static {
        // The static block runs once when the class loads, before any instance exists. Position 1
        // puts the SpongyCastle provider ahead of every installed one, so any JCA lookup in the
        // process that names no provider gets it first. If a provider with the same name is
        // already installed, the call returns -1 and the order stays as it is.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

}
