package com.alderel.umplus.dao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import com.alderel.umplus.func.UniTrustFunc;
import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import java.net.URLDecoder;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Handler;
import android.view.KeyEvent;
import com.alderel.umplus.service.GetAppLicenceService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONObject;
import org.spongycastle.util.encoders.Base64;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.Toast;
import com.alderel.umplus.activity.CertBizsListActivity;
import com.alderel.umplus.activity.DaoActivity;
import com.alderel.umplus.activity.GetSMSCodeActivity;
import com.alderel.umplus.activity.SetCertPwdActivity;
import com.alderel.umplus.model.CertBizs;
import java.lang.reflect.Field;
import java.util.ArrayList;
import com.alderel.umplus.activity.DaoScanActivity;
import java.util.UUID;
import net.sf.json.JSONArray;
import android.util.Log;
import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.SealInfo;
import com.alderel.umplus.model.OrgInfo;
import com.alderel.umplus.util.WebClientUtil;
import com.alderel.umplus.model.CertAppInfo;
import android.widget.Button;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import com.alderel.javasafeengine;
import com.alderel.umplus.util.WebUtil;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.Properties;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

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
    //声明账户唯一标识
    /**
     * These fields are read inside the worker thread's run(), not when the thread is started, so a
     * value changed after the call but before the thread reaches the request is the one sent.
     */
    /**
     * Request parameters for the operations above. They start empty and are passed to the SDK as
     * they stand, except strCertification, which is parsed to an int, so each must be set before
     * its operation runs.
     */
    //记录当前选择的账户以及证书信息
    private String strAccountName = "";
    /**
     * The default "1" selects a personal account.
     */
    //声明账户名称
    /**
     * Stays "1" unless the caller sets it. It is passed as the first argument of
     * userRegisterFromTPA.
     */
    private String strAccountType = "1";//账号类型，  0:机构账号； 1：个人账号； 2：业务代表； （默认：1）

    /**
     * strResult holds the incoming message or random number until a result handler replaces it
     * with the JSON response.
     */
    //声明账户类型
    //所有入参数据
    private String strResult = "";//结果json
    private String strSign = "";//签名值
    private String strServiecNo = "";//服务业务流水号
    // 用户账号
    /**
     * The worker thread reads these request fields when it reaches the call, not when the
     * operation method is invoked, so values changed in between are the ones sent.
     */
    private String strCertSN = "";//证书SN
    //声明反馈结果
    private String strCertType = "";//证书类型 ： 0:签名证书；1：加密证书; 2:仅加密证书；3:双证书
    private String strContainerID = "";//证书容器ID
    private String strCert = "";//Base64编码的证书
    //声明证书类型
    //证书类型
    private String strAppName = "";//应用名称
    private String strAppURL = "";//应用网址
    private String strSource = "";//来源标记
    //应用名
    private String strUniCode = "";//统一社会信用代码
    //统一身份标识
    private String strAccName = "";//集团APP下1类虚拟账号登录的操作名称
    //账户名
    private String strAccPwd = "";//集团APP下1类虚拟账号密码
    private String strMsgWrapper = "";//加解密的data json结构
    private String strCallbackURL = "";//回调地址
    private String strScanMode = "";//扫描类型
    private String strScanType = "";//操作类型
    private String strDecryptMsg = "";//扫码后解密并回调给第三方的序列化字符串
    private String strQRContent = "";//二维码内容
    //声明TPA的appID
    private String strMobile = "";//手机号码
    private String strValiationCode = "";//短信验证码
    private String strPwdHash = "";//集团内部快速申请证书哈希验证报文
    //声明账户手机号码
    private String strPwd = "";//集团内部快速申请证书密码
    //声明账户密码
    private String strEmail = "";//邮箱
    //声明账户邮箱
    private String strOrgName = "";//组织名称
    private String strNotifyMode = "";//扫码密文推送方式
    /**
     * The default "2" selects shared over-the-air MAC writing.
     */
    private String strMACType = "2";//MAC请求类型 0:LTE空中写MAC；1：WIFI空中写MAC；2:共享空中写MAC
    private String strCertAlias = "";//证书别名
    private String strCertAppInfo = "";//证书应用信息(英文编码逗号分隔)
    //声明账户所在单位名称
    private String strLicence = "";//营业执照号
    //声明证书申请许可
    private String strLoginRequest = "";//登录请求报文
    //声明登录请求
    //账户口令
    private String strAuthKeyID = "";//人脸识别令牌
    //声明appInfoList列表对应的KeyID
    //认证密钥ID
    private String strSignAlg = "";//签名算法
    //签名算法
    private String strSignature  = "";//人脸认证签名值
    // 用户密码
    //声明签名算法和签名值
    //签名信息
    /**
     * Workers read the current selection when they reach the call, not when they start, so a
     * change made in between is the one used.
     */
    private String strTokenID = "";//信鸽云推送时的token
    // -----------------------分配的TokenID
    // tokenID
    //声明令牌口令
    //登录令牌
    private String strCommonName = "";//证书申请人名称
    //声明用户姓名
    //用户名称
    private String strPaperType = "";//证书申请人证件种类
    //声明证件类型
    //证件类型
    private String strPaperNo = "";//证书申请人证件号码
    private String strLRName = "";//法人名称
    private String strLRPaperType = "";//法人证件类型
    private String strLRPaperNO = "";//法人证件号码
    private String strLRMobile = "";//法人手机号
    private String strOrgType = "";//组织类型
    //机构证书参数
    //声明证件号码
    //证件号
    private String strCreditNumber = "";//统一社会信用代码
    //声明社会信用代码
    //统一信用代码
    private String strOrganizationCode = "";//机构代码
    //声明组织机构代码
    //组织机构代码
    private String strIcRegistrationNumber = "";//工商注册号
    //声明工商注册号
    //工商注册号
    private String strTaxationNumber = "";//税务登记号
    //声明税务登记代码
    //税务登记号
    private String strInstitutionsNumber = "";//事业单位证书号
    //声明事业单位代码
    //事业单位证书号
    private String strInsuranceNumber = "";//社会保险证书号
    //声明社会保险号码
    //社保证书号
    private String strAgentName = "";//业务代表姓名
    //声明经办人姓名
    //申请代理人名称
    private String strAgentMobile = "";//业务代表手机号
    //声明经办人手机
    //申请代理人联系方式
    private String strAgentPaperType = "1";//业务代表证件类型
    //声明经办人证件类型
    //申请代理人证件类型
    private String strAgentPaperNO = "";//业务代表证件号码
    //声明经办人证件号码
    //申请代理人证件号
    private String strAgentEmail = "";//业务代表邮箱
    /**
     * It is passed as-is to getApplyCertReq when no other validity has been set.
     */
    /**
     * Default validity passed to authorizeCertApplication when nothing else sets it; it is a
     * String, not a number.
     */
    //声明经办人邮箱
    /**
     * Passed to the certificate calls as a string, not a number.
     */
    //申请代理人邮箱
    private String strValidity = "3";//证书有效期
    //声明证书有效年限，默认3年
    //证书有效期
    private String strCertPwd = "";//证书口令
    //声明证书密码
    //证书保护口令
    private String strDevType = "1";//获取绑定信息的终端类型 1：手机端；2：WEB端
    // ----选中的证书主体公用名
    //设备类型
    /**
     * Used as the certificate ID, the envelope SN or the certificate SN, depending on which lookup
     * runs.
     */
    private String strCertID = "";//证书唯一ID
    //证书ID
    private String strOldCertPwd = "";//旧证书口令
    //旧证书保护口令
    private String strNewCertPwd = "";//新证书口令
    private String strItemNo = "";//业务唯一编码 10号位
    private String strCertChain = "";//证书链集合，证书应从下层往上层，用@分隔
    //新证书保护口令
    private String strOCRFlag = "";//OCR AI识别服务标识
    private String strOCRKey = "";//OCR AI识别密钥
    /**
     * Flags like this one are kept as the strings "true" and "false", not as booleans, so compare
     * them as text.
     */
    private String strAuthFlag = "true";//登录扫码认证弹窗标识
    private String strCopyIDPhoto = "";//拷贝的证件照字串(头像和国徽面用分号连接)
    //声明证书介质设备类型
    private String strPackageName = "";//包名
    /**
     * Only the unified-order call reads this.
     */
    private String strRequestNumber = "";//月度约定交易流水号
    private String strExtInfos = "";//json数据格式关键字,多个用分号相隔
    /**
     * This gates the progress dialog in every task and is also forwarded to reissueCert.
     */
    /**
     * Controls only whether a progress dialog is shown. closeProgDlg is posted in every outcome
     * whether or not this is set.
     */
    // ----选中的证书CertID
    /**
     * Only the progress dialog depends on this flag. closeProgDlg is posted whether or not a
     * dialog was shown, so closeProgDlg must cope with no open dialog.
     */
    /**
     * This is a boxed Boolean that is unboxed on the worker thread outside the try, so a null here
     * ends that thread before any result is reported.
     */
    /**
     * Default true; when false, no progress dialog is shown, but the close calls are still posted.
     */
    //声明证书扩展信息集合，Key/Value集
    /**
     * When false, no progress dialog is shown, yet closeProgDlg is still posted on every path of
     * every operation.
     */
    /**
     * When false, no progress dialog is shown, but the worker still posts closeProgDlg.
     */
    private Boolean bNeedTip = true;//是否提示
    //是否需要提示
    private Boolean bNeedFaceAuth = false;//是否强制人脸认证
    /**
     * This is forwarded only to getApplyCertReq.
     */
    //是否需要人脸识别
    private Boolean bIsDebug = false;//SDK调试模块
    // 是否需要人脸识别
    private boolean isJSONDate = false;//密钥数据是否为json数据
    //是否是调试模式
    private String strBGColor = "";//背景颜色
    //背景色
    private String strTextColor = "";//字体颜色
    //声明是否需要进度提示框
    private String strSignPri = "";//签名私钥
    private String strPubKey = "";//签名公钥
    private String strCertification = "";//证书链字串
    private String strCientName = "";//个人名称
    private String strCurrentVersion = "";//印章升级标识
    /**
     * This starts at 3.
     */
    /**
     * 3 selects faceAuth in showFaceAuthActivity; any other value selects faceAuthLogin.
     */
    private int actionNumber = 3;//刷新本地证书次数
    //声明TPA的公钥
    private String strUMSPServerUrl = "";//UMSP请求地址
    //声明UMSP网址
    private String strUCMServerUrl = "";//UCM请求地址
    //声明UCM网址
    private String strUMSPServerUrlOld = "";//umsp
    //声明UMSP网址-老
    private String strUCMServerUrlOld = "";//ucm
    // 是否需要提示框（默认有）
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
    /**
     * The bar flag is passed to eBLManage as "1" unless it is set elsewhere.
     */
    private String strIsBar = "1";//是否支持二维码解析
    // ---操作是否显示进度条
    private String strUserType = "";//扫码用户类型
    private String strUserName = "";//扫码用户名称
    //印章参数
    // ---用户类型
    private String strSealID = "";//印章ID
    private String strSealName="";//印章名称
    // ---电子印章的ID
    private String strSealStatus="";//印章状态
    private String strPicData = "";//要转换为印章的PNG图片base64数据
    private String strPicType = "";//要转换印章类型：0：普通印章；1：圆形印章；2：椭圆形印章；3：长方形印章；4：正方形印章；
    /**
     * Only the order query reads this.
     */
    private String strOutTradeNo = "";//外部商户号
    /**
     * Passed unchanged to the IFAA register, auth, deregister and status calls. isSupportIFAA does
     * not use it.
     */
    private String strIFAAReq = "";//生物ukey用户身份认证
    // ---印章状态
    private String strAppOids = "";//自定义应用ID
    // -----------------------需要开通的应用类型
    private String strOrderUid = "";//下单生成唯一商户号
    // -----------------------需要支付的订单号
    private String strAmount = "";//支付金额
    private String strOrgUID = "";//扫码页面传入的企业统一社会代码或身份证号
    private String strOrgBankName = "";//银行帐号名称
    private String strOrgBankNO = "";//银行帐号
    private String strBankID = "";//扫码页面传入的银行ID
    private String strTxSN = "";//扫码页面传入的支付流水号
    // 授权证书申请相关的参数
    //声明UCM网址-老
    //前景字体色
    private String strPartnerReqNO = "";//合作伙伴请求流水号
    private String strDelegateeName = "";//经办人姓名
    private String strDelegateePaperType = "";//经办人证件类型
    private String strDelegateePaperNO = "";//经办人证件号
    private String strDelegateeMobile = "";//经办人手机号
    //声明企业第三方请求流水号
    private String strCertLevel = "";//认证级别
    private String strSealState = "";//印章所属状态
    /**
     * The default "0" selects the old scan interface.
     */
    // 扫码结果是否以JSON形式返回
    private String strScanAlgType = "0";//兼容新老扫码传入 0：老扫码接口  1：新扫码接口
    // 印章状态
    private String strBizType = "";//合同预览SDK类型
    private String strBizTime = "";//合同预览合同日期
    private String strPersonNameEditFlag = "true";//个人信息采集是否允许修改名称
    private String strPersonIDEditFlag = "true";//个人信息采集是否允许修改证件号
    private String strPersonIDDisplayFlag = "false";//个人信息采集是否允许显示证件号
    
    /**
     * Both of these start as null.
     */
    /**
     * This must be assigned before any show method runs. Otherwise the call inside try throws, and
     * the method reports its failure code.
     */
    /**
     * Every worker thread dereferences this inside its try block. If it is still null, the
     * NullPointerException is caught and reported as that operation's failure code.
     */
    // -----------------------需要支付的订单的金额
    /**
     * This must be assigned before any show method runs. If it is still null, the call throws
     * inside the try and is reported with that operation's failure code.
     */
    /**
     * If this is still null when an operation runs, the call throws a NullPointerException, which
     * the catch reports as a 10084 result.
     */
    //声明企业证书类型
    //用于扫码签名使用的密钥算法 0：不设置 1：RSA 2：SM2
    /**
     * Must be assigned before any show method runs; while null, every call throws inside the try,
     * so the caller gets that operation's failure code with "null" appended as the message.
     */
    /**
     * Must be assigned before any operation starts. While it is null, each call throws
     * NullPointerException inside the try, and that operation's failure code is reported.
     */
    //是否使用对话框做提示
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
    
    /**
     * This is passed unchanged to every ShowResultDlg call, so it must be set before a task
     * starts.
     */
    /**
     * Handed to ShowResultDlg after every result, success or failure, so it must be set before any
     * of these methods start.
     */
    /**
     * This is passed unchanged to ShowResultDlg after every outcome, so it must be set before the
     * operation starts.
     */
    /**
     * Passed unchanged to ShowResultDlg by every operation; nothing in this class assigns it.
     */
    /**
     * Passed unchanged to every ShowResultDlg call; none of these methods modifies it.
     */
    /**
     * Every operation hands this value to ShowResultDlg unchanged.
     */
    /**
     * Passed unchanged to every ShowResultDlg call, so all outcomes report under the same state.
     */
    //sdk对外暴露的方法
    /**
     * Passed unchanged to ShowResultDlg on success, on null and on exception, so the dialog can
     * tell which operation finished.
     */
    private int operateState = 0;//操作状态
    private int resState = 1;//操作状态
    /**
     * Decides what back does: true hands over to DoResultActivity, false cancels with code 10030.
     */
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

        if (m_bIsInited == false && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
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

    /**
     * Runs one TPA operation, stores a JSON result {returnCode, returnMsg, optional result} through
     * Result.setPayResult, then reports it. A returnCode of 0 means success. Each operation has its
     * own failure code, e.g. 10024 for certificates, 10025 for init and 10030 for cancel.
     */

	
	@Override
    public void onBackPressed() {
        if(bLock){
        	DoResultActivity();
        }else{
        	showExitFrame();
        }
    }

	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event){
	    // Back key-downs are consumed here and never reach super.onKeyDown. All other keys get the
	    // default handling.
	    if (KeyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(KeyCode, event);
	}

	
	//取消操作并退出
	private void showExitFrame() {
		JSONObject resultData = new JSONObject();
			
		resultData.put("returnCode", 10030);
		resultData.put("returnMsg", "操作取消");
			
		// The result must be stored before the notify below, because the woken caller picks it up
		// from Result.
		strResult = resultData.toString();
		Result.setPayResult(strResult);
			
		//唤醒等待结果的调用方
		synchronized(UniTrust.sLock) {
			try {
				UniTrust.sLock.notify();
			} catch (Exception e) {
			}
		}
		
		finish();//结束当前Activity
	}

	
	//初始化tpa
	private void showGetAppLicenceActivity()
	{
		// Bound to the main looper so the worker thread can post dialog calls onto the UI thread.
		final Handler handler = new Handler(getMainLooper());
		
		//取到当前顶部包名
		String _pkgName = "";
		try {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Only the topmost task is requested. An empty list makes get(0) throw, which is
			// reported as 10025 like any other failure. In that case _pkgName stays empty.
			List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		    ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		    _pkgName = componentInfo.getPackageName();
		}catch(Exception e)
		{
			//获取不到顶部包名
			JSONObject resultData = new JSONObject();
			
			resultData.put("returnCode", 10025);
			resultData.put("returnMsg", "初始化应用失败:" + e.getMessage());
			
			Result.setPayResult(resultData.toString());
			
			//反馈结果
			ShowResultDlg(operateState);
		}
		
		final String pkgName = _pkgName;
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					// The progress dialog is suppressed for this one calling package even when
					// bNeedTip is true.
					if(!"com.custle.credit".equals(pkgName)){
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgDlg("正在获取应用授权许可中...");
							}	
						});
					}
				}
				
				try {
					// commit() blocks until the server URLs and public key are written, so they
					// are stored before getAppLicence runs.
					SharedPreferences.Editor editor = sharedPrefs.edit();
				    editor.putString("UMSP_SERVER_URL", strUMSPServerUrl);
				    editor.putString("UMSP_SERVER_URL_OLD", strUMSPServerUrlOld);
				    editor.putString("UCM_SERVER_URL", strUCMServerUrl);
				    editor.putString("UCM_SERVER_URL_OLD", strUCMServerUrlOld);
				    
				    editor.putString("PUBLIC_KEY", strPubKey);
				    
					editor.commit();

					//向TPA获取appLicence
					int nLicState = -1;
					nLicState = uniTrustFunc.getAppLicence(strAppName, strAuthKeyID, strPackageName, strSignAlg, strSignature, strSignPri);									

					// The dialog is closed before any result dialog on both outcomes, so the two
					// never overlap.
					handler.post(new Runnable() {
	                @Override
	                public void run() {
	                	//关闭进度条
						closeProgDlg();
	                }
	            });
					
					// Only 1 counts as success. Any other value, including the initial -1, gives
					// 10025.
					if(1 == nLicState) {
						// Parameters are saved only while GET_APP_LICENCE is still empty, i.e. on
						// the first success. Later successes skip this block, so on this path the
						// counter only goes from 0 to 1.
						if("".equals(sharedPrefs.getString("GET_APP_LICENCE", "")))
						{
							GetAppLicenceService.mActivity = MainActivity.this;
								
					    	//保存应用授权参数
				    		SharedPreferences.Editor licenceEditor = sharedPrefs.edit();
				    		licenceEditor.putString("GET_APP_LICENCE", "1");
				    		licenceEditor.putString("appID", strAppName);
				    		licenceEditor.putString("authKeyID", strAuthKeyID);
				    		licenceEditor.putString("appPackageName", strPackageName);
				    		licenceEditor.putString("signAlg", strSignAlg);
				    		licenceEditor.putString("signature", strSignature);
				    		int count = sharedPrefs.getInt("GET_APP_LICENCE_COUNT", 0);
				    		licenceEditor.putInt("GET_APP_LICENCE_COUNT", ++count);
				    		licenceEditor.commit();
				    		
				    		//更新全局变量
							UniTrustFunc.m_Licence = sharedPrefs.getString("licence", "");
						}
							
						JSONObject resultData = new JSONObject();
						Map<String, Object> transObj = new HashMap<String, Object>();
						JSONObject transMap = new JSONObject();
						
						// Example: with a licence and isLicenseProperty 2, result is
						// {"hasLicense":true,"property":2}. Without one it is
						// {"hasLicense":false,"property":0}.
						if(!"".equals(UniTrustFunc.m_Licence)) {
							transObj.put("hasLicense", true);
							transMap = JSONObject.fromObject(transObj);
							transMap.put("property", sharedPrefs.getInt("isLicenseProperty",0));
						}
						else
						{
							transObj.put("hasLicense", false);
							transMap = JSONObject.fromObject(transObj);
							transMap.put("property", 0);
						}
							
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "获取应用授权许可成功");
						resultData.put("result", transMap);
						Result.setPayResult(resultData.toString());
							
						//反馈结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject resultData = new JSONObject();
						
						resultData.put("returnCode", 10025);
						resultData.put("returnMsg", "初始化应用失败");
						
						Result.setPayResult(resultData.toString());
							
						//反馈结果
						ShowResultDlg(operateState);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					
					handler.post(new Runnable() {
	                @Override
	                public void run() {
	                	//关闭进度条
						closeProgDlg();
	                }
	            });
					
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10025);
					resultData.put("returnMsg", "初始化应用失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	
	//用户注册
	private void showUserRegisterActivity() {
		
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在注册账户中...");
						}
					});
				}
				
				try {
					String strAccountUID = "";
					// Any exception here is reported as 10035 with the exception message appended.
					strAccountUID = uniTrustFunc.userRegisterFromTPA(strAccountType, strAccountName, strCommonName, strPaperType, strPaperNo, strAppName, strPwd, strAuthKeyID,
							strSignAlg, strSignature, strLicence, strMobile, strEmail, strOrgName);

					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
				
					// Success requires a non-empty account UID. The UID is returned as
					// result.accountUID.
					if(!"".equals(strAccountUID)) {
						Map<String, Object> transObj = new HashMap<String, Object>();				
						transObj.put("accountUID", strAccountUID);
					
						JSONObject transMap = JSONObject.fromObject(transObj);
						
						
						JSONObject resultData = new JSONObject();
					
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "注册账户成功");
						resultData.put("result", transMap);
					
						Result.setPayResult(resultData.toString());
					
						//反馈结果
						ShowResultDlg(operateState);
					}					
				} catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
		            
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10035);
					resultData.put("returnMsg", "注册账户失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
	
	
	//获取当前登录请求
	private void showLoginRequestActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取登录请求中...");
						}
					});
				}
				
				try {
					String strRequest = "";
					// Any exception here is reported as 10004. A non-empty request is returned as
					// result.loginRequest.
					strRequest = uniTrustFunc.getTPALoginRequest(strAccountID);
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });

					if(!"".equals(strRequest)) {
						Map<String, Object> transObj = new HashMap<String, Object>();				
						transObj.put("loginRequest", strRequest);				
						JSONObject transMap = JSONObject.fromObject(transObj);
					
						JSONObject resultData = new JSONObject();
					
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "获取登录请求成功");
						resultData.put("result", transMap);
					
						Result.setPayResult(resultData.toString());
					
						//反馈结果
						ShowResultDlg(operateState);
					}					
				} catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
		            
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10004);
					resultData.put("returnMsg", "获取登录请求失败:" + e.getMessage());
									
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	
	//用户登录
	private void showUserLoginActivity(){
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在登录中...");
						}
					});
				}
				
				try {
					String strToken = "";
					// The trailing false is passed as is. Exceptions become 10005, and a non-empty
					// token is returned as result.tokenID.
					strToken = uniTrustFunc.loginFromTPA(strAccountID, strLoginRequest, strSignAlg, strSignature, strAuthKeyID, strSignPri,false);							

					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
			
					if(!"".equals(strToken)) {
						Map<String, Object> transObj = new HashMap<String, Object>();				
						transObj.put("tokenID", strToken);		
						JSONObject transMap = JSONObject.fromObject(transObj);
					
						JSONObject resultData = new JSONObject();
					
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "用户登录成功");
						resultData.put("result", transMap);
					
						Result.setPayResult(resultData.toString());
					
						//反馈结果
						ShowResultDlg(operateState);
					}						
				} catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
		            
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10005);
					resultData.put("returnMsg", "用户登录失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
	
	
	//用户登出
	private void showUserLogoutActivity(){
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				//显示进度提示框
				if(bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("账户正在退出中...");
						}
					});
				}
				
				try {
					String strRet = "";
					// Exceptions become 10006. Success carries no result field.
					strRet = uniTrustFunc.userLogout(strTokenID);
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
					
					if(!"".equals(strRet)) {
						JSONObject resultData = new JSONObject();
					
						resultData.put("returnCode", 0);
						resultData.put("returnMsg", "用户退出成功");
	
						Result.setPayResult(resultData.toString());
					
						//反馈结果
						ShowResultDlg(operateState);
					}					
				} catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
		                @Override
		                public void run() {
		                	//关闭进度条
							closeProgDlg();
		                }
		            });
		            
					JSONObject resultData = new JSONObject();
					
					resultData.put("returnCode", 10006);
					resultData.put("returnMsg", "用户退出失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}
	
	
	//申请证书
	private void showApplyCertActivity() {
		
		//令牌须含有"&"分隔的内容，否则抛出异常
		String strInfo = new String(Base64.decode(strTokenID));		
		// The substring result is discarded, since the call exists only as a check. Without '&',
		// indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException. A
		// malformed Base64 token throws at decode. Either way the exception leaves this method on
		// the calling thread, before any worker starts and without setting a result.
		strInfo.substring(0, strInfo.indexOf("&"));
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				try {					
					// The worker thread only hands off. applyCert itself runs on the main thread,
					// so the outer catch sees only failures of post.
					handler.post(new Runnable() {
		                @Override
		                public void run() {
							try {
								// bNeedTip is forwarded, not handled here. On success this path
								// sets no result itself.
								uniTrustFunc.applyCert(strTokenID, strAuthKeyID, strCommonName, strPaperType, strPaperNo, strCertType, strSignAlg, strSignature, strValidity, strCertPwd, strDevType, bNeedTip, strExtInfos);
							} catch (Exception e) {
								e.printStackTrace();
								//关闭进度条
								closeProgDlg();
							
								JSONObject resultData = new JSONObject();
									
								resultData.put("returnCode", 10024);
								resultData.put("returnMsg", "申请证书失败:" + e.getMessage());
								
								Result.setPayResult(resultData.toString());
								
								//反馈结果
								ShowResultDlg(operateState);
							}
		                }
		            });
				} catch (Exception e) {
					e.printStackTrace();
					//关闭进度条
					closeProgDlg();
						
					JSONObject resultData = new JSONObject();
						
					resultData.put("returnCode", 10024);
					resultData.put("returnMsg", "申请证书失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	
	//申请证书（简版）
	private void showApplyCertLiteActivity() {

		//令牌须含有"&"分隔的内容，否则抛出异常
		String strInfo = new String(Base64.decode(strTokenID));		
		// Same token check as the full application: a token without '&' throws here on the calling
		// thread.
		strInfo.substring(0, strInfo.indexOf("&"));
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
			@Override
			public void run() {
				try {					
					// As with applyCert, the actual call runs on the main thread, and the worker
					// only posts it.
					handler.post(new Runnable() {
		          
						@Override
		                public void run() {
							try {
								//申请证书,返回申请证书流水号
								String strTransNO = "";
								// A failure is reported as 10024 with the exception message.
								// Success always reports code 0 with whatever string came back.
								strTransNO = uniTrustFunc.applyCertLite(strTokenID, strAuthKeyID, strCommonName, strPaperType, strPaperNo, strCertType, strSignAlg, strSignature, strValidity, strCertPwd, strDevType, bNeedTip, strExtInfos);
											
								JSONObject resultData = new JSONObject();				
								resultData.put("returnCode", 0);
								resultData.put("returnMsg", "申请证书成功");
								// result is the transaction number string itself, not an object
								// wrapping it.
								resultData.put("result", strTransNO);
								Result.setPayResult(resultData.toString());
						
								//反馈结果
								ShowResultDlg(operateState);
							} catch (Exception e) {
								e.printStackTrace();
								//关闭进度条
								closeProgDlg();
							
								JSONObject resultData = new JSONObject();
									
								resultData.put("returnCode", 10024);
								resultData.put("returnMsg", "申请证书失败:" + e.getMessage());
								Result.setPayResult(resultData.toString());
							
								//反馈结果
								ShowResultDlg(operateState);
							}
		                }
		            });
				} catch (Exception e) {
					e.printStackTrace();
					//关闭进度条
					closeProgDlg();
						
					JSONObject resultData = new JSONObject();
						
					resultData.put("returnCode", 10024);
					resultData.put("returnMsg", "申请证书失败:" + e.getMessage());
					
					Result.setPayResult(resultData.toString());
					
					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	//申请单位证书
	private void showApplyOrgCertActivity() {

		//令牌须含有"&"分隔的内容，否则抛出异常
		String strInfo = new String(Base64.decode(strTokenID));
		// Same token check as the personal certificate: decode, then require '&', or throw on the
		// calling thread.
		strInfo.substring(0, strInfo.indexOf("&"));

		final Handler handler = new Handler(getMainLooper());

		new Thread() {
			@Override
			public void run() {
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Runs on the main thread like applyCert. Organization codes,
								// agent fields, strPartnerReqNO and strCertLevel are passed
								// through as set. strAgentPaperType defaults to "1" and strDevType
								// to "1".
								uniTrustFunc.applyOrgCert(strTokenID, strAuthKeyID, strCommonName, strPaperType,
										strPaperNo, strCertType, strCreditNumber, strOrganizationCode, strIcRegistrationNumber, strTaxationNumber, strInstitutionsNumber,
										strInsuranceNumber, strAgentPaperType, strAgentPaperNO, strAgentEmail, strAgentName, strAgentMobile,
										strSignAlg, strSignature, strValidity, strCertPwd, strDevType, bNeedTip, strExtInfos,
										strPartnerReqNO, strCertLevel);
							} catch (Exception e) {
								e.printStackTrace();
								//关闭进度条
								closeProgDlg();

								JSONObject resultData = new JSONObject();

								resultData.put("returnCode", 10024);
								resultData.put("returnMsg", "申请证书失败:" + e.getMessage());

								Result.setPayResult(resultData.toString());

								//反馈结果
								ShowResultDlg(operateState);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					//关闭进度条
					closeProgDlg();

					JSONObject resultData = new JSONObject();

					resultData.put("returnCode", 10024);
					resultData.put("returnMsg", "申请证书失败:" + e.getMessage());

					Result.setPayResult(resultData.toString());

					//反馈结果
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

    /**
     * Collects request parameters in fields; each show* method reports its outcome as JSON
     * {returnCode, returnMsg[, result]} via Result.setPayResult and then ShowResultDlg(operateState).
     * A returnCode of 0 means success.
     */

	
	private void showApplyOrgCertLiteActivity()
	{
		String strUserID = "";
		// The decoded token must contain '&'. If it does not, indexOf gives -1 and substring(0,
		// -1) throws before the thread starts, outside any catch here.
		String strTokenID = new String(Base64.decode(this.strTokenID));
		int nPos = strTokenID.indexOf("&");
		strUserID = strTokenID.substring(0, nPos);
		
		Handler handler = new Handler(this.getMainLooper());
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					// The whole call is posted back to the main looper, so applyOrgCertLite runs
					// on the UI thread, not on this thread. The outer catch only sees failures of
					// post itself.
					handler.post(new Runnable(){
						@Override
							public void run() {
							try {
								String certID = uniTrustFunc.applyOrgCertLite(MainActivity.this.strTokenID,strAuthKeyID,strCommonName,
										strPaperType, strPaperNo, strCertType,strCreditNumber,strOrganizationCode,strIcRegistrationNumber,
										strTaxationNumber,strInstitutionsNumber,strInsuranceNumber, strAgentPaperType, strAgentPaperNO, strAgentEmail, strAgentName, strAgentMobile,
										strSignAlg,strSignature,strValidity,strCertPwd,strDevType, bNeedTip, strExtInfos, 
										strPartnerReqNO,strCertLevel);
								
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("returnCode", 0);
								jsonObject.put("returnMsg", "申请证书成功");
								jsonObject.put("result", certID);
								
								Result.setPayResult(jsonObject.toString());
								// On success the new certificate ID is returned in "result".
								ShowResultDlg(operateState);
					        } catch (Exception e) {
								e.printStackTrace();
								closeProgDlg();
								
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("returnCode", 10024);
								jsonObject.put("returnMsg", "申请证书失败:" + e.getMessage());
								Result.setPayResult(jsonObject.toString());
								ShowResultDlg(operateState);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					closeProgDlg();
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("returnCode", 10024);
					jsonObject.put("returnMsg", "申请证书失败:" + e.getMessage());
					Result.setPayResult(jsonObject.toString());
					ShowResultDlg(operateState);
				}
			}
		};
		
		thread.start();
	}

	
	
	private void showApplyCertByFaceActivity()
	{
		try {
			// With face auth off, this fails with 10026 and applyCertByFace is never called.
			if (bNeedFaceAuth.booleanValue() == true)
			{
				uniTrustFunc.applyCertByFace(strTokenID,strAuthKeyID,strCertType, strOCRFlag, strOCRKey,
						strValidity,strCertPwd,strDevType, strAccName, strUniCode, strBGColor, strTextColor ,
						strPersonNameEditFlag,strPersonIDEditFlag,strPersonIDDisplayFlag,bIsDebug);
			} else {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10026);
				jsonObject.put("returnMsg", "人脸识别申请证书失败:");
				
				Result.setPayResult(jsonObject.toString());
				ShowResultDlg(operateState);
			}
		} catch (Exception e) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10026);
			jsonObject.put("returnMsg", "人脸识别申请证书失败:" + e.getMessage());
			
			Result.setPayResult(jsonObject.toString());
			ShowResultDlg(operateState);
		}
	}

	
	private void showChangeCertPwdActivity()
	{
		
		// The handler is bound to the main looper so that dialog show and close run on the UI
		// thread while the password change runs on the worker thread.
		Handler handler = new Handler(this.getMainLooper());
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				if (bNeedTip == true)
				{
					handler.post(new Runnable(){
						@Override
						public void run() {
							showProgDlg("修改证书口令中...");
						}
					});
				}
				
				try {
					String bRes = "";
					
					// Result mapping: "" means wrong protection password (10008), "2" means
					// certificate not found (10009), anything else is success. An exception gives
					// 10007.
					bRes = uniTrustFunc.changeCertPwd(strTokenID, strCertID, strOldCertPwd, strNewCertPwd);
					
					// Posted whether or not the progress dialog was shown, because bNeedTip may
					// have been false.
					handler.post(new Runnable(){
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					if ("".equals(bRes))
					{				
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 10008);
						jsonObject.put("returnMsg", "证书保护口令错误");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
					} else if ("2".equals(bRes)) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 10009);
						jsonObject.put("returnMsg", "证书不存在");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 0);
						jsonObject.put("returnMsg", "修改证书保护口令成功");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
						
					}

				}catch (final Exception e){
					e.printStackTrace();
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("returnCode", 10007);
					jsonObject.put("returnMsg", "修改证书保护口令失败:" + e.getMessage());
					
					Result.setPayResult(jsonObject.toString());
					ShowResultDlg(operateState);
				}
			}
		};
		
		thread.start();
	}
				

	
	private void showDeleteCertActivity()
	{
		
		Handler handler = new Handler(this.getMainLooper());
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				if (bNeedTip == true)
				{
					handler.post(new Runnable(){
						@Override
						public void run() {
							showProgDlg("删除证书中...");
						}
					});
				}
				
				try {
					String bRes = "";
					
					// Same mapping as the password change: "" gives 10008, "2" gives 10009, any
					// other value is success, and an exception gives 10010.
					bRes = uniTrustFunc.deleteCert(strTokenID, strCertID, strCertPwd);
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					if ("".equals(bRes))
					{				
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 10008);
						jsonObject.put("returnMsg", "证书保护口令错误");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
					} else if ("2".equals(bRes)) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 10009);
						jsonObject.put("returnMsg", "证书不存在");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 0);
						jsonObject.put("returnMsg", "删除证书成功");
						
						Result.setPayResult(jsonObject.toString());
						ShowResultDlg(operateState);
						
					}
					
				}catch (final Exception e){
					e.printStackTrace();
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("returnCode", 10010);
					jsonObject.put("returnMsg", "删除证书失败:" + e.getMessage());
					
					Result.setPayResult(jsonObject.toString());
					ShowResultDlg(operateState);
				}
			}
		};
		
		thread.start();
	}
		
	
	private void showCertPwdActivity(final int pwdTpye) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, MResource.getIdByName(this, "style", "dialogNoBg"));

		builder.setTitle("请输入证书密码");
		builder.setCancelable(false);
		View dlg_pri_pwd = LayoutInflater.from(this).inflate(
				MResource.getIdByName(this, "layout", "set_prikey_pwd"), null);
		builder.setView(dlg_pri_pwd);
		final EditText prikeyPasswordView = (EditText) dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id",  "et_prikey_password"));
		final EditText prikeyPasswordView2 = (EditText) dlg_pri_pwd.findViewById(MResource.getIdByName(this, "id",  "et_prikey_password2"));
		prikeyPasswordView2.setText("");
		prikeyPasswordView.setText("");
		SpannableString ss = new SpannableString("请输入CA证书密码(6-16位数字或字母)"); // 定义hint的值
		AbsoluteSizeSpan spSize = new AbsoluteSizeSpan(12, true);
		// 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE. The span covers the whole hint, and 12 with
		// dip=true means 12dp.
		ss.setSpan(spSize, 0, ss.length(), 33);
		prikeyPasswordView.setHint(new SpannedString(ss)); // 设置hint

		SpannableString ss2 = new SpannableString("再次输入CA证书密码(6-16位数字或字母)"); // 定义hint的值
		AbsoluteSizeSpan spSize2 = new AbsoluteSizeSpan(12, true);
		ss2.setSpan(spSize2, 0, ss2.length(), 33);
		prikeyPasswordView2.setHint(new SpannedString(ss2)); // 设置hint

		prikeyPasswordView.requestFocus();
		prikeyPasswordView.setFocusable(true);
		prikeyPasswordView.setFocusableInTouchMode(true);
		
		// The confirmation field is hidden by default and only shown for apply (type 4), the only
		// type that requires both entries to match.
		prikeyPasswordView2.setVisibility(View.GONE);
		if(pwdTpye==4){
			prikeyPasswordView2.setVisibility(View.VISIBLE);
		}
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 输入不合法时阻止对话框关闭
				try {
					// Clearing the dialog's mShowing makes the dismiss that follows this click do
					// nothing. Every early return below therefore leaves the dialog open for
					// another try.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					// Trimmed length must be within 6..16 inclusive. Empty input is reported
					// separately from too short.
					String priKeyPwd = prikeyPasswordView.getText().toString().trim();
					if (TextUtils.isEmpty(priKeyPwd)) {
						Toast.makeText(MainActivity.this, "证书密码不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (priKeyPwd.length() < 6) {
						Toast.makeText(MainActivity.this, "证书密码不能小于6位", Toast.LENGTH_SHORT).show();
						return;
					}
					if (priKeyPwd.length() > 16) {
						Toast.makeText(MainActivity.this, "证书密码不能大于16位", Toast.LENGTH_SHORT).show();
						return;
					}
					if(pwdTpye==4){
						if (!priKeyPwd.equals(prikeyPasswordView2.getText().toString().trim())) {
							Toast.makeText(MainActivity.this, "2次输入的证书密码不一致", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// 恢复对话框的正常关闭
					try {
						// Must be reset to true before dispatching. Otherwise the dialog would
						// never close, even on valid input.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					strCertPwd = priKeyPwd;

					// Dispatch by type: 8 login, 9 sign, 10 scan, 4 apply, 34 renew, 35 revoke.
					// Any other value falls back to login.
					if (pwdTpye == 8) {//登录
						showCertLoginActivity();
					} else if (pwdTpye == 9) {//签名
						showSignActivity();
					} else if (pwdTpye == 10) {//扫码
						showScanActivity();
					} else if (pwdTpye == 4) {//申请
						showApplyCertActivity();
					} else if (pwdTpye == 34) {//更新
						showRenewCertActivity();
					} else if (pwdTpye == 35) {
						showRevokeCertActivity();
					} else {
						showCertLoginActivity();
					}
				} catch (Exception ex) {
					// Any exception thrown by the dispatched method also lands here and is
					// reported only as an invalid password. No JSON result is set on this path.
					Toast.makeText(MainActivity.this, "无效的证书密码", Toast.LENGTH_SHORT).show();
					dialog.dismiss();

					return;
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling always reports 10402 before closing.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("returnCode", 10402);
				jsonObject.put("returnMsg", "取消输入证书保护口令");

				Result.setPayResult(jsonObject.toString());
				ShowResultDlg(operateState);
				dialog.dismiss();
			}
		});

		builder.show();
	}

	
	private void showGetCertBizs()
	{
		
		Handler handler = new Handler(this.getMainLooper());
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				
				try {
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							try{
								Intent intent;
								// Runs on the main thread because it is posted to the handler. A
								// null list throws here and is reported as 10042 by the catch
								// below.
								ArrayList<CertBizs> arrCertList = uniTrustFunc.getCertBizs(strTokenID);
								// An empty list is treated as a revoke failure (10042) and the
								// list screen is not opened.
								if (arrCertList.size() <= 0)
								{
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("returnCode", 10042);
									jsonObject.put("returnMsg", "撤销证书失败:无有效撤销证书列表数据");
									
									Result.setPayResult(jsonObject.toString());
									ShowResultDlg(operateState);
								} else {
									intent = new Intent(MainActivity.this,CertBizsListActivity.class);
									intent.putExtra("CertBizsList", arrCertList);
									intent.putExtra("appid", strAppName);
									// Request code 16 is what onActivityResult receives for this
									// list.
									startActivityForResult(intent, 16);
								}
							} catch (Exception e) {
								e.printStackTrace();
								closeProgDlg();
								
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("returnCode", 10042);
								jsonObject.put("returnMsg", "撤销证书失败:" + e.getMessage());
								Result.setPayResult(jsonObject.toString());
								ShowResultDlg(operateState);
							}
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
					closeProgDlg();
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("returnCode", 10042);
					jsonObject.put("returnMsg", "撤销证书失败:" + e.getMessage());
					Result.setPayResult(jsonObject.toString());
					ShowResultDlg(operateState);
				}
			}
		};
		
		thread.start();
	}

	
	private void showSetCertPwdActivity(int type) {
		Intent intent;
		intent = new Intent(MainActivity.this,SetCertPwdActivity.class);
		Bundle bundle = new Bundle();
		// The type is sent as a string extra, not an int.
		bundle.putString("type", type + "");
		intent.putExtras(bundle);
		// Request code 14 identifies this result in onActivityResult.
		startActivityForResult(intent, 14);
	}


	/**
	 * 获取手机号
     */
	private void showGetMobileActivity() {

		Intent intent = new Intent(MainActivity.this, GetSMSCodeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("appid", strAppName);
		intent.putExtras(bundle);
		// Request code 15 identifies this result in onActivityResult.
		startActivityForResult(intent, 15);
	}


	private void showCertLoginActivity()
	{
		Intent intent;
		String strUserID = "";
		String strTokenID = "";
		int nPos = 0;
		
		// With an empty token, decoding, token validation and the licence check are all skipped,
		// and the login screen opens anyway.
		if ("".equals(this.strTokenID) == false)
		{
			strTokenID = new String(Base64.decode(this.strTokenID));
		}
		
		try {
			
			if ("".equals(strTokenID) == false )
			{
				// An invalid token or licence throws into the catch below and is reported as
				// 10011.
				if (uniTrustFunc.checkUserTokenIDValid(strTokenID) == false)
				{
					throw new Exception("登录令牌非法,无法操作");
				}
				
				nPos = strTokenID.indexOf("&");
				// Requires '&' in the decoded token. Without it substring throws and the error is
				// reported as 10011.
				strUserID = strTokenID.substring(0, nPos);
				
				boolean bRes = uniTrustFunc.checkAppLicence();
				if (bRes == false)
				{
					throw new Exception("应用授权许可码非法或已过期，请联系商务重新申请");
				}
			}
		
			intent = new Intent(MainActivity.this,DaoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("OriginInfo", strResult);
			bundle.putString("ServiecNo", strServiecNo);
			bundle.putString("AppName", strAppName);
			bundle.putString("OperateState", "1");
			bundle.putBoolean("NeedFaceAuth", bNeedFaceAuth);
			// Optional values are only added when non-empty, so the receiver sees a missing key
			// rather than "".
			if ("".equals(this.strAccName) == false)
			{
				bundle.putString("AccountName", this.strAccName);
			}
			if ("".equals(this.strAccPwd) == false)
			{
				bundle.putString("AccountPwd", this.strAccPwd);
			}
			
			if ("".equals(this.strCertID) == false)
			{
				bundle.putString("CertID", this.strCertID);
			}
			
			if ("".equals(this.strCertPwd) == false)
			{
				bundle.putString("CertPwd", this.strCertPwd);
			}
			intent.putExtras(bundle);
			// The no-animation flag and overridePendingTransition(0, 0) together suppress the
			// transition into DaoActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 11);
			overridePendingTransition(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("returnCode", 10011);
			jsonObject.put("returnMsg", "证书登录失败:" + e.getMessage());
			
			Result.setPayResult(jsonObject.toString());
			ShowResultDlg(operateState);
		}
	}

    /**
     * Entry activity that validates the caller's inputs, then either starts a signing or scan activity
     * or runs a certificate query. Every outcome is written as a JSON string with returnCode/returnMsg
     * through Result.setPayResult, followed by ShowResultDlg(operateState).
     */


	// ----------------------------------------------------------------	

	// 显示数字签名Activity
	private void showSignActivity() {
		String strOid = "";
		// An empty token skips both the token check and the licence check, so signing proceeds
		// without either.
		if (!"".equals(strTokenID)) {
			strOid = new String(Base64.decode(strTokenID));
		}

		try {
			if (!"".equals(strOid)) {
				if (!uniTrustFunc.checkUserTokenIDValid(strOid)) {
					throw new Exception("登录令牌非法,无法操作");
				}

				// 令牌中须含有"&"分隔符
				int nPos = strOid.indexOf("&");
				// With no "&" in the decoded token, indexOf returns -1 and substring throws. The
				// catch below turns that into a 10012 result.
				strOid = strOid.substring(0, nPos);

				if (!uniTrustFunc.checkAppLicence()) {
					throw new Exception("应用授权许可码非法或已过期，请联系商务重新申请");
				}
			}

			Intent intent = new Intent(this, DaoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("OriginInfo", strResult);
			bundle.putString("ServiecNo", strServiecNo);
			bundle.putString("AppName", strAppName);
			bundle.putString("CertSN", strCertSN);
			bundle.putString("MsgWrapper", strMsgWrapper);
			bundle.putString("OperateState", "2");
			bundle.putBoolean("NeedFaceAuth", bNeedFaceAuth);

			if ("1".equals(strMsgWrapper)) {
				bundle.putString("IsJson", "IsJson");
			}

			if (!"".equals(strCertID)) {
				bundle.putString("CertID", strCertID);
			}

			if (!"".equals(strCertPwd)) {
				bundle.putString("CertPwd", strCertPwd);
			}
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Each flow starts its child with its own request code (12 sign, 17 batch sign, 13
			// scan).
			startActivityForResult(intent, 12);

			//去除Activity间跳转无动画效果
			overridePendingTransition(0, 0);//动画从空到空
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("returnCode", 10012);
			result.put("returnMsg", "数字签名失败:" + e.getMessage());
			Result.setPayResult(result.toString());

			ShowResultDlg(operateState);

		}

	}

	
	// 显示批量数字签名Activity
	private void showSignExActivity() {
		// The token is decoded outside the try and unconditionally, unlike the sign and scan
		// flows. A decode exception therefore leaves this method instead of producing the 10058
		// result.
		String strOid = new String(Base64.decode(strTokenID));

		try {
			if (!uniTrustFunc.checkUserTokenIDValid(strOid)) {
				throw new Exception("登录令牌非法,无法操作");
			}

			// 令牌中须含有"&"分隔符
			int nPos = strOid.indexOf("&");
			strOid = strOid.substring(0, nPos);

			if (!uniTrustFunc.checkAppLicence()) {
				throw new Exception("应用授权许可码非法或已过期，请联系商务重新申请");
			}
			
			//如果工作流的消息摘要数组里面带有消息主题，则进行数据格式的转换
			JSONObject obj = JSONObject.fromObject(strResult); 
			 if(obj.has("messages")){
				 JSONArray jsonArray=obj.getJSONArray("messages");
				 String temp2 ="";
				 // Flattens the array into a comma-joined string with a trailing comma, e.g.
				 // ["a","b"] becomes "a,b,". Without a "messages" key, strResult is passed through
				 // unchanged.
				 for(int i=0;i<jsonArray.size();i++){
						temp2=temp2+jsonArray.getString(i)+",";
				 }
				strResult = temp2;
			}

			Intent intent = new Intent(this, DaoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("OriginInfo", strResult);
			bundle.putString("ServiecNo", strServiecNo);
			bundle.putString("AppName", strAppName);
			bundle.putString("CertSN", strCertSN);
			bundle.putString("MsgWrapper", strMsgWrapper);

			if ("1".equals(strMsgWrapper)) {
				bundle.putString("IsJson", "IsJson");
			}

			bundle.putString("OperateState", "3");
			bundle.putString("IsSignEx", "isSignEx");
			bundle.putBoolean("NeedFaceAuth", bNeedFaceAuth);

			if (!"".equals(strCertID)) {
				bundle.putString("CertID", strCertID);
			}

			if (!"".equals(strCertPwd)) {
				bundle.putString("CertPwd", strCertPwd);
			}
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 17);

			//去除Activity间跳转无动画效果
			overridePendingTransition(0, 0);//动画从空到空
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("returnCode", 10058);
			result.put("returnMsg", "批量数字签名失败:" + e.getMessage());
			Result.setPayResult(result.toString());

			ShowResultDlg(operateState);

		}

	}


	// 显示扫一扫Activity
	private void showScanActivity() {
		String strOid = "";
		if (!"".equals(strTokenID)) {
			strOid = new String(Base64.decode(strTokenID));
		}

		try {
			if (!"".equals(strOid)) {
				if (!uniTrustFunc.checkUserTokenIDValid(strOid)) {
					throw new Exception("登录令牌非法,无法操作");
				}

				// 令牌中须含有"&"分隔符
				int nPos = strOid.indexOf("&");
				strOid = strOid.substring(0, nPos);

				if (!uniTrustFunc.checkAppLicence()) {
					throw new Exception("应用授权许可码非法或已过期，请联系商务重新申请");
				}
			}

			// A non-numeric scan mode, including the empty default, makes parseInt throw, which
			// reports 10013. Modes other than 0 skip QR parsing and forward the fields as already
			// set.
			if(Integer.parseInt(strScanMode)==0) {
				// Wraps bare content in braces so it parses as a JSON object, e.g. "a":1 becomes
				// {"a":1}.
				if(!strQRContent.startsWith("{")) {
					strQRContent = "{"+strQRContent;
				}
				if(!strQRContent.endsWith("}")) {
					strQRContent += "}";
				}
				
				JSONObject obj=JSONObject.fromObject(strQRContent);
				if(obj.containsKey("type")) {
					// A DIGEST QR gets a fresh lowercase UUID as its service number.
					// strScanAlgType is not touched here, so it keeps its earlier value.
					if("DIGEST".equals(obj.getString("type").toUpperCase())) {
						strScanType = "QRSealEx";
						strServiecNo=UUID.randomUUID().toString().toLowerCase();
						strCallbackURL=obj.getString("infoUrl");
						this.isSealEx = true;
					}
				}else {
					// Underscores are removed from actionName so "QR_Login" matches "QRLogin". The
					// comparisons below ignore case.
					strScanType = getScanParam(strQRContent, "actionName", false).replace("_", "");
					strServiecNo = getScanParam(strQRContent, "bizSN", false);
					strCallbackURL = getScanParam(strQRContent, "serviceUrl", false);
					this.isSealEx = false;
					// A missing or unrecognised appAlg maps to "0", which keeps AlgType out of the
					// bundle.
					if(obj.containsKey("appAlg")) {
						if("SM2".equals(obj.getString("appAlg").toUpperCase())) {
							strScanAlgType = "2";
						}else if("RSA".equals(obj.getString("appAlg").toUpperCase())) {
							strScanAlgType = "1";
						}else {
							strScanAlgType = "0";
						}
					}else {
						strScanAlgType = "0";
					}
				}

				// Each recognised type is rewritten to the short name that DaoScanActivity
				// receives in "ScanType". Unrecognised types are forwarded unchanged.
				if ("QRLogin".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "Login";
					strResult = getScanParam(strQRContent, "randomNumber", false);
				} else if ("QRSignEx".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "SignEx";
					strResult = getScanParam(strQRContent, "messages", true);
					strMsgWrapper = getScanParam(strQRContent, "msgWrapper", false);
				} else if ("QREnvelopeDecrypt".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "EnvelopeDecrypt";
					strResult = getScanParam(strQRContent, "encryptData", false);
					strCertSN = getScanParam(strQRContent, "certSN", false);
				} else if ("QRSign".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "Sign";
					strResult = getScanParam(strQRContent, "message", false);
					strMsgWrapper = getScanParam(strQRContent, "msgWrapper", false);
				} else if ("QRSeal".toLowerCase().equals(strScanType.toLowerCase())) {
					//单个签章
					if(!this.isSealEx) {
						strScanType = "Seal";
						JSONObject obj1=JSONObject.fromObject(strQRContent);
						// If randomNumber is absent, strResult keeps whatever value it already
						// held.
						if(obj1.containsKey("randomNumber")) {
							strResult = getScanParam(strQRContent, "randomNumber", false);
						}
						strMsgWrapper = getScanParam(strQRContent, "msgWrapper", false);
						strCertSN = getScanParam(strQRContent, "certSN", false);
					}else {
						//批量签章
						strScanType = "SealEx";
						JSONObject obj1 = JSONObject.fromObject(strQRContent);
						// getString throws when zwdtAccessToken or certSn is missing, and that
						// ends in the 10013 result.
						strResult = obj1.getString("zwdtAccessToken");
						strMsgWrapper = "1";
						strCertSN = obj1.getString("certSn");
					}
				} else if ("QRSealEx".toLowerCase().equals(strScanType.toLowerCase())) {
					strScanType = "SealEx";
					JSONObject obj1 = JSONObject.fromObject(strQRContent);
					strResult = obj1.getString("zwdtAccessToken");
					strMsgWrapper = "1";
					strCertSN = obj1.getString("certSn");
				}
			}

			Intent intent = new Intent(this, DaoScanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ServiecNo", strServiecNo);
			bundle.putString("AppName", strAppName);
			bundle.putString("OriginInfo", strResult);
			bundle.putString("ScanMode", strScanMode);
			bundle.putString("CallbackURL", strCallbackURL);
			bundle.putString("ScanType", strScanType);

			// MsgWrapper and CertSN are added only for the types that use them; Login carries
			// neither.
			if (strScanType.equals("Sign")) {
				bundle.putString("MsgWrapper", strMsgWrapper);
			} else if (strScanType.equals("SignEx")) {
				bundle.putString("MsgWrapper", strMsgWrapper);
			} else if (strScanType.equals("EnvelopeDecrypt")) {
				bundle.putString("CertSN", strCertSN);
			} else if (strScanType.equals("Seal")) {
				if (!this.isSealEx) {
					bundle.putString("CertSN", strCertSN);
					bundle.putString("MsgWrapper", strMsgWrapper);
				} else {
					bundle.putString("CertSN", strCertSN);
					bundle.putString("MsgWrapper", strMsgWrapper);
				}
			} else if (strScanType.equals("SealEx")) {
				bundle.putString("CertSN", strCertSN);
				bundle.putString("MsgWrapper", strMsgWrapper);
			}

			if (!"".equals(strCertID)) {
				bundle.putString("CertID", strCertID);
			}

			if (!"".equals(strCertPwd)) {
				bundle.putString("CertPwd", strCertPwd);
			}

			if (!"0".equals(strScanAlgType)) {
				bundle.putString("AlgType", strScanAlgType);
			}

			bundle.putString("OperateState", "3");

			// Unlike the sign flows, IsJson here depends on isJSONDate rather than on MsgWrapper
			// being "1".
			if (isJSONDate) {
				bundle.putString("IsJson", "IsJson");
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 13);
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("returnCode", 10013);
			result.put("returnMsg", "扫一扫操作失败:" + e.getMessage());
			Result.setPayResult(result.toString());

			ShowResultDlg(operateState);
		}
	}


	// ----------------------------------------------------------------
	
	// 枚举证书信息Activity
	private void showEnumCertIDsActivity() {
		final Handler handler = new Handler(getMainLooper());
		// The query runs off the main thread. The progress dialog is shown and closed only through
		// the main-looper handler.
		new Thread() {
			@Override
			public void run() {
				// The progress dialog is shown only when bNeedTip is set, but the close is posted
				// on every path.
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("枚举证书中...");
						}
					});
				}

				try {
					String strRet = uniTrustFunc.enumCertIDs(strTokenID);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// An empty return means no certificates and reports 10009. Otherwise the
					// comma-separated IDs become objects, e.g. "a,b" becomes
					// {"certs":[{"certID":"a"},{"certID":"b"}]}.
					if (!"".equals(strRet)) {
						JSONObject result = new JSONObject();
						result.put("returnCode", 0);
						result.put("returnMsg", "枚举证书成功");
						ArrayList<String> certList = new ArrayList<String>();
						JSONArray jsonArray = new JSONArray();
						for (int i = 0; i < strRet.split(",").length; i++) {
							certList.add(i, strRet.split(",")[i]);

							JSONObject obj = new JSONObject();
							obj.put("certID", strRet.split(",")[i]);
							jsonArray.element(obj);
						}
						JSONObject obj1 = new JSONObject();
						obj1.put("certs", jsonArray);
						result.put("result", obj1);

						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					} else {
						JSONObject result = new JSONObject();
						result.put("returnCode", 10009);
						result.put("returnMsg", "证书不存在");
						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject result = new JSONObject();
					result.put("returnCode", 10017);
					result.put("returnMsg", "枚举证书失败:" + e.getMessage());
					Result.setPayResult(result.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	// 获取证书Activity
	private void showGetCertByIDActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书中...");
						}
					});
				}

				try {
					// An empty return is treated as not found (10009). Exceptions report 10018
					// instead.
					String strRet = uniTrustFunc.getCertByID(strCertID);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					if (!"".equals(strRet)) {
						JSONObject result = new JSONObject();
						result.put("returnCode", 0);
						result.put("returnMsg", "获取证书成功");
						Map<String, String> map = new HashMap<String, String>();
						map.put("cert", strRet);
						result.put("result", JSONObject.fromObject(map));

						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					} else {
						JSONObject result = new JSONObject();
						result.put("returnCode", 10009);
						result.put("returnMsg", "证书不存在");
						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject result = new JSONObject();
					result.put("returnCode", 10018);
					result.put("returnMsg", "获取证书失败:" + e.getMessage());
					Result.setPayResult(result.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	// 获取证书基本项Activity
	private void showGetCertItemActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书基本项中...");
						}
					});
				}

				try {
					String strRet = uniTrustFunc.getCertItem(strCert, strItemNo);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// Only "-1" means not found here, so an empty string is reported as success.
					if (!"-1".equals(strRet)) {
						JSONObject result = new JSONObject();
						result.put("returnCode", 0);
						result.put("returnMsg", "获取证书基本项成功");
						Map<String, String> map = new HashMap<String, String>();
						map.put("certItem", strRet);
						result.put("result", JSONObject.fromObject(map));

						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					} else {
						JSONObject result = new JSONObject();
						result.put("returnCode", 10009);
						result.put("returnMsg", "证书不存在");
						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject result = new JSONObject();
					result.put("returnCode", 10019);
					result.put("returnMsg", "获取证书基本项失败:" + e.getMessage());
					Result.setPayResult(result.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	// 获取证书扩展项Activity
	private void showGetCertExtActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书扩展项中...");
						}
					});
				}

				try {
					String strRet = uniTrustFunc.getCertExt(strCert, strItemNo);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// As with base items, "-1" is the not-found marker; any other value, including
					// empty, is returned as certExt.
					if (!"-1".equals(strRet)) {
						JSONObject result = new JSONObject();
						result.put("returnCode", 0);
						result.put("returnMsg", "获取证书扩展项成功");
						Map<String, String> map = new HashMap<String, String>();
						map.put("certExt", strRet);
						result.put("result", JSONObject.fromObject(map));

						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					} else {
						JSONObject result = new JSONObject();
						result.put("returnCode", 10009);
						result.put("returnMsg", "证书不存在");
						Result.setPayResult(result.toString());

						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject result = new JSONObject();
					result.put("returnCode", 10020);
					result.put("returnMsg", "获取证书扩展项失败:" + e.getMessage());
					Result.setPayResult(result.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

    /**
     * Each show* operation reports its outcome as JSON {returnCode, returnMsg[, result]} through
     * Result.setPayResult and then ShowResultDlg(operateState). returnCode 0 means success; each
     * operation has its own failure code, and exception messages are appended after a colon.
     */


	private void showVerifyCertActivity() {
		// The handler is bound to the main looper, so dialog calls posted from the worker thread
		// run on the UI thread.
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("验证证书中...");
						}
					});
				}
				try {
					// This local shadows the strResult field, which verifySign, encryptDate and
					// decryptDate take as their input data.
					String strResult = uniTrustFunc.verifyCert(strCertID);
					// Close is posted even when no dialog was shown. Both posts go through one
					// handler to the main looper, so they run in FIFO order and close cannot
					// overtake show.
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// verifyCert codes: "-1" missing (10009), "1" valid (0), "0" expired (10021);
					// anything else is 10022.
					if ("-1".equals(strResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10009);
						jsonobject.put("returnMsg", "证书不存在");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else if ("1".equals(strResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "验证证书成功");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else if ("0".equals(strResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10021);
						jsonobject.put("returnMsg", "证书已过期");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10022);
						jsonobject.put("returnMsg", "验证证书失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					// A thrown exception gets the same code as a non-matching result (10022), with
					// the message appended.
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10022);
					jsonobject.put("returnMsg", "验证证书失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	// 调用验证签名
	private void showVerifySignActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("验证签名中...");
						}
					});
				}
				try {
					String strVerifyResult = uniTrustFunc.verifySign(strResult, strMsgWrapper, strSignAlg, strSignature, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// verifySign uses the opposite sense from verifyCert: "0" is success and "1"
					// is failure, and any other value is reported as a missing certificate
					// (10009).
					if ("0".equals(strVerifyResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "验证签名成功");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else if ("1".equals(strVerifyResult)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10023);
						jsonobject.put("returnMsg", "验证签名失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10009);
						jsonobject.put("returnMsg", "证书不存在");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10023);
					jsonobject.put("returnMsg", "验证签名失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	// 调用数据加密
	private void showEncryptActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("数据加密中...");
						}
					});
				}
				try {
					String strEncryptData = uniTrustFunc.encryptDate(strResult, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// An empty string from encryptDate means failure (10027). On success the
					// ciphertext is returned under result.encryptData.
					if (!"".equals(strEncryptData)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "数据加密成功");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("encryptData", strEncryptData);
						jsonobject.put("result", JSONObject.fromObject(map));
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10027);
						jsonobject.put("returnMsg", "数据加密失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10027);
					jsonobject.put("returnMsg", "数据加密失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	// 调用数据解密
	private void showDecryptActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("数据解密中...");
						}
					});
				}
				try {
					String strDecryptData = uniTrustFunc.decryptDate(strResult,
							strCertID, strCertPwd);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// An empty string from decryptDate means failure (10028). On success the
					// plaintext is returned under result.message.
					if (!"".equals(strDecryptData)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "数据解密成功");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("message", strDecryptData);
						jsonobject.put("result", JSONObject.fromObject(map));
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10028);
						jsonobject.put("returnMsg", "数据解密失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10028);
					jsonobject.put("returnMsg", "数据解密失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	//调用人脸识别审核
	private void showFaceAuthActivity() {
		// Runs on the calling thread with no progress dialog. Only the disabled and exception
		// paths set a result here; nothing is reported after faceAuth or faceAuthLogin returns.
		try {
			if (bNeedFaceAuth) {
				if (actionNumber == 3) {
					uniTrustFunc.faceAuth(strOCRFlag, strOCRKey, strCopyIDPhoto, strAccName, strUniCode, strAuthFlag, strBGColor, strTextColor);
				} else {
					uniTrustFunc.faceAuthLogin(strAccName, strUniCode, strBGColor, strTextColor);
				}
			} else {
				// Face auth turned off is reported as failure 10029, not skipped.
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("returnCode", 10029);
				jsonobject.put("returnMsg", "人脸识别审核失败");
				Result.setPayResult(jsonobject.toString());
				ShowResultDlg(operateState);
			}
		} catch (Exception ex) {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("returnCode", 10029);
			jsonobject.put("returnMsg", "人脸识别审核失败:" + ex.getMessage());
			Result.setPayResult(jsonobject.toString());
			ShowResultDlg(operateState);
		}
	}


	// 调用获取证书下载列表时
	private void showGetCertInfoListActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取证书列表中...");
						}
					});
				}
				try {
					String strCertInfoList = uniTrustFunc
							.getCertInfoList(strTokenID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (!"".equals(strCertInfoList)) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "获取证书下载列表成功");
						// The list string is parsed as a JSON object; non-JSON text throws and is
						// reported as 10031 with the parser message.
						jsonobject.put("result",
								JSONObject.fromObject(strCertInfoList));
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10031);
						jsonobject.put("returnMsg", "获取证书列表失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10031);
					jsonobject.put("returnMsg", "获取证书列表失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	// 调用下载证书
	private void showDownloadCertActivity() {
		String strAuthCode = new String(Base64.decode(strTokenID));
		int index = strAuthCode.indexOf("&");
		strAuthCode = strAuthCode.substring(0, index);
		// The worker thread only posts, so downloadCertByList runs on the main looper and gets
		// bNeedTip itself; no progress dialog is opened here, unlike the other operations.
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								uniTrustFunc.downloadCertByList(strTokenID, strCommonName, strRequestNumber,
										strCertType, strCertPwd, strDevType, bNeedTip, strCertLevel, strValidity,
										bPwdHash);
							} catch (Exception ex) {
								ex.printStackTrace();
								closeProgDlg();
								JSONObject jsonobject = new JSONObject();
								jsonobject.put("returnCode", 10032);
								jsonobject.put("returnMsg",
										"下载证书失败:" + ex.getMessage());
								Result.setPayResult(jsonobject.toString());
								ShowResultDlg(operateState);
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
					closeProgDlg();
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10032);
					jsonobject.put("returnMsg", "下载证书失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	// 调用获取登录短信验证码
	private void showGetLoginValidationCodeActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取登录短信验证码中...");
						}
					});
				}
				try {
					// This local shadows the strValiationCode field, so the field used for login
					// is not updated here.
					String strValiationCode = uniTrustFunc.getLoginValidationCode(strMobile, 2);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// An empty code reports nothing and shows no dialog; only an exception
					// produces 10033.
					if (!"".equals(strValiationCode)) {
						// The mobile is saved only on success, for the later SMS login to read
						// back.
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("mobile", strMobile);
						editor.commit();

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("valiationCode", strValiationCode);

						JSONObject valiationCodeObject = JSONObject
								.fromObject(map);

						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "获取登录短信验证码成功");
						jsonobject.put("result", valiationCodeObject);
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10033);
					jsonobject.put("returnMsg",
							"获取登录短信验证码失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	// 调用短信验证码登录
	private void showUserLoginByValidationCodeActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在短信验证码登录中...");
						}
					});
				}
				try {
					// Mobile and app ID come from preferences, not the fields, so this depends on
					// a prior getLoginValidationCode or getMAC call having stored "mobile".
					strAppName = sharedPrefs.getString("appID", "");
					strMobile = sharedPrefs.getString("mobile", "");
					// This local shadows the strTokenID field, which stays unchanged.
					String strTokenID = uniTrustFunc
							.userLoginByValidationCode(strAccName, strAppName,
									strValiationCode, strMobile);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// An empty token reports nothing; only an exception produces 10034.
					if (!"".equals(strTokenID)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("tokenID", strTokenID);

						JSONObject tokenObject = JSONObject.fromObject(map);

						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "用户短信验证码登录成功");
						jsonobject.put("result", tokenObject);
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10034);
					jsonobject.put("returnMsg",
							"短信验证码登录失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	//调用获取短信验证码
	private void showGetMacActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取短信验证码中...");
						}
					});
				}
				try {
					String strMAC = uniTrustFunc.getMAC(strMobile, strMACType, strAppName);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// This shares failure code 10033 and its message with the login validation
					// code request.
					if (!"".equals(strMAC)) {
						// The mobile is saved on success so the SMS login can read it back.
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("mobile", strMobile);
						editor.commit();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("MAC", strMAC);

						JSONObject valiationCodeObject = JSONObject
								.fromObject(map);

						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "获取短信验证码成功");
						jsonobject.put("result", valiationCodeObject);
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10033);
						jsonobject.put("returnMsg", "获取登录短信验证码失败");
						Result.setPayResult(jsonobject.toString());
						ShowResultDlg(operateState);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10033);
					jsonobject.put("returnMsg",
							"获取登录短信验证码失败:" + ex.getMessage());
					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

    /**
     * Each show method below runs one UniTrustFunc call on a new worker thread. It posts the opening
     * and closing of the progress dialog to the main thread, stores a JSON string with returnCode (0
     * on success), returnMsg and sometimes result through Result.setPayResult, and then calls
     * ShowResultDlg(operateState).
     */

	
	/**
	 * 短信验证码登录
	 */
	private void showLoginByMacActivity() {
		// Bound to the main looper so the dialog calls posted through it run on the UI thread
		// while the blocking request stays on the worker thread.
		final Handler handler = new Handler(getMainLooper());
		new Thread() {		   		
	         public void run() {
		    		// The dialog is shown only when bNeedTip is true, but closeProgDlg is posted
		    		// on every path regardless.
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("正在短信验证码登录中...");
							}
						});
		    		}

		    		try {
		    			// The app name is reread from the "appID" preference on each login, with
		    			// an empty string when the key is absent; a null sharedPrefs throws here
		    			// and ends as code 10034.
		    			strAppName = sharedPrefs.getString("appID", "");
		    			strMobile = sharedPrefs.getString("mobile", "");
		    			// This local hides the field of the same name, so the token returned here
		    			// goes into the result but is not kept in the field used by the
		    			// certificate and seal methods.
		    			String strTokenID = uniTrustFunc.loginByMAC(strAccName, strValiationCode, strAppName);
		    			
		    			// Posted through the same handler after the show request, so the message
		    			// queue runs the close after the show, never before it.
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			// An empty token is the failure signal; success reports
		    			// {"returnCode":0,"returnMsg":...,"result":{"tokenID":...}}.
		    			if (!"".equals(strTokenID)){
		    				
		    				Map map1 = new HashMap();
		    				map1.put("tokenID", strTokenID);
		    				JSONObject jsObj1 = JSONObject.fromObject(map1);
		    				JSONObject jsonObject = new JSONObject();
		    				jsonObject.put("returnCode", 0);
		    				jsonObject.put("returnMsg", "用户短信验证码登录成功");
		    				jsonObject.put("result", jsObj1);
		    				Result.setPayResult(jsonObject.toString());
		    				
		    				ShowResultDlg(operateState);
	    				}
	    				else{
	    					JSONObject jsonObject = new JSONObject();
		    				jsonObject.put("returnCode", 10034);
		    				jsonObject.put("returnMsg", "短信验证码登录失败");
		    				Result.setPayResult(jsonObject.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}

					} catch (Exception e) {
						e.printStackTrace();
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsonObject = new JSONObject();
	    				jsonObject.put("returnCode", 10034);
	    				// The exception message is appended as is; a null message appears as the
	    				// text "null".
	    				jsonObject.put("returnMsg", "短信验证码登录失败:"+e.getMessage());
	    				Result.setPayResult(jsonObject.toString());

    					ShowResultDlg(operateState);
					}
		         }
	    	}.start();
	}

	
	/**
	 * 用户账户密码登录
	 */
	private void showUserLoginByPwdActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("正在账户登录中...");
							}
						});
		    		}
		    		try {
		    			String strTokenID = uniTrustFunc.userLoginByPwd(strAccName, strAppName, strPwd, false);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			if (!"".equals(strTokenID)){
		    				
		    				Map map1 = new HashMap();
		    				map1.put("tokenID", strTokenID);
		    				JSONObject jsObj1 = JSONObject.fromObject(map1);
		    				
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 0);
		    				jsObj2.put("returnMsg", "用户登录成功");
		    				jsObj2.put("result", jsObj1);
		    				Result.setPayResult(jsObj2.toString());
	    				
		    				ShowResultDlg(operateState);
	    				}
	    				
					} catch (Exception e) {
						e.printStackTrace();
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10005);
	    				jsObj2.put("returnMsg", "用户登录失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}


	/**
	 * 更新证书
	 */
	private void showRenewCertActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("更新证书中...");
							}
						});
		    		}
		    		try {
		    			uniTrustFunc.renewCert(strTokenID, strCertID, strCertPwd, bNeedTip);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
	    				
					} catch (Exception e) {
						e.printStackTrace();
						
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10041);
	    				jsObj2.put("returnMsg", "更新证书失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}

	
	/**
	 * 撤销证书
	 */
	private void showRevokeCertActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("撤销证书中...");
							}
						});
		    		}
		    		try {
		    			String strResult = uniTrustFunc.revokeCert(strTokenID, strCertID, strCertPwd, bNeedTip);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			if (!"".equals(strResult)){
		    				// "2" maps to 10009, any other non-empty result counts as success, and
		    				// an empty one gives 10042.
		    				if("2".equals(strResult))//证书不存在
		    				{
		    					JSONObject jsObj2 = new JSONObject();
			    				jsObj2.put("returnCode", 10009);
			    				jsObj2.put("returnMsg", "证书不存在");
			    				Result.setPayResult(jsObj2.toString());
		    					
		    					ShowResultDlg(operateState);
		    				}
		    				else{
			    				JSONObject jsObj2 = new JSONObject();
			    				jsObj2.put("returnCode", 0);
			    				jsObj2.put("returnMsg", "撤销证书成功");
			    				Result.setPayResult(jsObj2.toString());
		    		    		
			    				ShowResultDlg(operateState);
		    				}
		    			}
		    			
		    			else{
			    			JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10042);
		    				jsObj2.put("returnMsg", "撤销证书失败");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
		    			}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10042);
	    				jsObj2.put("returnMsg", "撤销证书失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}

	
	/**
	 * 变更证书
	 */
	private void showModifyCertActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("变更证书中...");
							}
						});
		    		}
		    		try {
						// Here renewCert runs inside a Runnable on the main thread, not on the
						// worker thread; its exceptions are handled by the inner catch, so the
						// outer catch only sees failures raised while posting.
						handler.post(new Runnable() {
							public void run() {
								try {
									uniTrustFunc.renewCert(strTokenID, strCertID, strCertPwd, bNeedTip);
									// Already on the main thread, this close is queued and runs
									// after the current Runnable returns.
									handler.post(new Runnable() {
										public void run() {
											closeProgDlg();
										}
									});

								} catch (Exception e) {
									e.printStackTrace();

									handler.post(new Runnable() {
										public void run() {
											closeProgDlg();
										}
									});

									JSONObject jsObj2 = new JSONObject();
									jsObj2.put("returnCode", 10080);
									jsObj2.put("returnMsg", "变更证书失败:" + e.getMessage());
									Result.setPayResult(jsObj2.toString());
									ShowResultDlg(operateState);
									return;
								}

							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10080);
	    				jsObj2.put("returnMsg", "变更证书失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}



	private void showMakeSeal() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("申请制章中...");
							}
						});
		    		}
		    		try {
		    			String strNewSealID = uniTrustFunc.makeSeal(strTokenID, strUserType, strUserName, 
		    					strSealID, strSealName, strPicData, strPicType, strCertID, strCertPwd);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
	    				
		    			// An empty seal ID gives 10051, the same code used when the call throws,
		    			// where the exception message is added.
		    			if (!"".equals(strNewSealID)){
		    				Map map1 = new HashMap();
		    				map1.put("sealID", strNewSealID);
		    				JSONObject jsObj1 = JSONObject.fromObject(map1);
		    				JSONObject jsonObject = new JSONObject();
		    				jsonObject.put("returnCode", 0);
		    				jsonObject.put("returnMsg", "申请制章成功");
		    				jsonObject.put("result", jsObj1);
		    				Result.setPayResult(jsonObject.toString());
		    				
							ShowResultDlg(operateState);
							}
		    			else{
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10051);
		    				jsObj2.put("returnMsg", "申请制章失败");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10051);
	    				jsObj2.put("returnMsg", "申请制章失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}

	
	private void showApplySeal() {
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("申请印章中...");
							}
						});
		    		}
		    		try {
		    			String strNewSealID = uniTrustFunc.applySeal(strTokenID, strUserType, strUserName, 
		    					strSealID, strSealName, strPicData, strPicType, strCertID, strCertPwd);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
	    				
		    			// An empty seal ID gives 10038, the same code used when the call throws,
		    			// where the exception message is added.
		    			if (!"".equals(strNewSealID)){
		    				Map map1 = new HashMap();
		    				map1.put("sealID", strNewSealID);
		    				JSONObject jsObj1 = JSONObject.fromObject(map1);
		    				JSONObject jsonObject = new JSONObject();
		    				jsonObject.put("returnCode", 0);
		    				jsonObject.put("returnMsg", "申请印章成功");
		    				jsonObject.put("result", jsObj1);
		    				Result.setPayResult(jsonObject.toString());
		    				
							ShowResultDlg(operateState);
							}
		    			else{
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10038);
		    				jsObj2.put("returnMsg", "申请印章失败");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10038);
	    				jsObj2.put("returnMsg", "申请印章失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}

	
	/**
	 * 枚举印章
	 */
	private void showEnumSealIDsActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("枚举印章中...");
							}
						});
		    		}
		    		try {
		    			String strSealIDs = uniTrustFunc.enumSealIDs(strTokenID);
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			// No seal IDs is reported as 10039, distinct from 10040 used when the call
		    			// throws.
		    			if (!"".equals(strSealIDs)){
		    				
		    				JSONObject jsonObject = new JSONObject();
	    					jsonObject.put("returnCode", 0);
	    					jsonObject.put("returnMsg", "枚举印章成功");
	    					
    						ArrayList list = new ArrayList();
    						JSONArray jsonArray=new JSONArray();
    						
    						// The IDs arrive comma separated; "s1,s2" yields sealInfos
    						// ["s1","s2"]. String.split drops trailing empty pieces, so "s1,s2,"
    						// also yields two entries, while a leading comma yields an empty first
    						// entry.
    						for(int i=0;i<strSealIDs.split(",").length;i++)
    						{
    							list.add(i, (strSealIDs.split(",")[i]));
    							
    							JSONObject jsonSingleObject=new JSONObject();
    							jsonSingleObject.put("certID", strSealIDs.split(",")[i]);
    							jsonArray.element(jsonSingleObject);
    						}
	    					
	    					JSONObject jsonObject_result=new JSONObject();
    						// The collected IDs are written as a JSON array under "sealInfos" in
    						// the result object.
    						jsonObject_result.element("sealInfos", list);
    						
    						jsonObject.put("result", jsonObject_result);
    		    		
	    					Result.setPayResult(jsonObject.toString());
	    					ShowResultDlg(operateState);
							}
		    			else{
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10039);
		    				jsObj2.put("returnMsg", "印章不存在");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10040);
	    				jsObj2.put("returnMsg", "枚举印章失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}

	
	/**
	 * 获取账户是否存在
	 */
	private void showIsAccountExistedActivity() {
		
		final Handler handler = new Handler(getMainLooper());
		
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("获取账户是否存在中...");
							}
						});
		    		}
		    		try {
		    			String strAccount = uniTrustFunc.getIsAccountExisted(strAccountName, strAppName);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			// An empty answer and an exception both give 10047.
		    			if (!"".equals(strAccount)){

    						JSONObject jsObj2 = new JSONObject();
    						jsObj2.put("returnCode", 0);
    						jsObj2.put("returnMsg", "获取账户是否存在成功");
    						// Boolean.valueOf is true only for "true" in any letter case; "TRUE"
    						// gives true, while "1" or "yes" give false.
    						jsObj2.put("result", Boolean.valueOf(strAccount));
    						Result.setPayResult(jsObj2.toString());
	    					
    						ShowResultDlg(operateState);
	    				}
		    			else{

		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10047);
		    				jsObj2.put("returnMsg", "获取账户是否存在失败");
    						Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
	    				}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10047);
	    				jsObj2.put("returnMsg", "获取账户是否存在失败:"+e.getMessage());
    					Result.setPayResult(jsObj2.toString());
    					
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}

	
	/**
	 * 重置证书保护口令
	 */
	private void showResetCertPwdActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
		         public void run() {
		    		if (bNeedTip){
						handler.post(new Runnable() {
							public void run() {
								showProgDlg("重置证书口令中...");
							}
						});
		    		}
		    		try {
		    			String strResult = uniTrustFunc.resetCertPwd(strTokenID, strCertID, strNewCertPwd);
		    			
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
    		    		
		    			// Three outcomes: empty means a wrong protection password (10008), "2"
		    			// means the certificate is missing (10009), and anything else is success;
		    			// an exception gives 10049.
		    			if (!"".equals(strResult)){
		    				if("2".equals(strResult))//证书不存在
		    				{
		    					JSONObject jsObj2 = new JSONObject();
			    				jsObj2.put("returnCode", 10009);
			    				jsObj2.put("returnMsg", "证书不存在");
			    				Result.setPayResult(jsObj2.toString());
		    					
		    					ShowResultDlg(operateState);
		    				}
		    				else{
		    					JSONObject jsObj2 = new JSONObject();
			    				jsObj2.put("returnCode", 0);
			    				jsObj2.put("returnMsg", "重置证书保护口令成功");
			    				Result.setPayResult(jsObj2.toString());
		    		    		
			    				ShowResultDlg(operateState);
		    				}
		    			}
		    			
		    			else{
		    				JSONObject jsObj2 = new JSONObject();
		    				jsObj2.put("returnCode", 10008);
		    				jsObj2.put("returnMsg", "证书保护口令错误");
		    				Result.setPayResult(jsObj2.toString());
	    					
	    					ShowResultDlg(operateState);
		    			}
					} catch (Exception e) {
						e.printStackTrace();
						
		    			handler.post(new Runnable() {
							public void run() {
								closeProgDlg();
							}
						});
		    			
		    			JSONObject jsObj2 = new JSONObject();
	    				jsObj2.put("returnCode", 10049);
	    				jsObj2.put("returnMsg", "重置证书保护口令失败:"+e.getMessage());
	    				Result.setPayResult(jsObj2.toString());
    					ShowResultDlg(operateState);
    					return;
					}
		         }
	    	}.start();
		
	}

    /**
     * Each show...Activity method makes one UniTrustFunc call on a new worker thread. It reports the
     * outcome as JSON through Result.setPayResult, with returnCode 0 on success and an
     * operation-specific code on failure, then calls ShowResultDlg with operateState.
     */

	
	
	private void showSetMobileActivity(){	
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		// The SDK call runs off the main thread; only showing and closing the progress dialog go
		// through mainHandler.
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在重置手机号中...");
						}
					});
				}

				try {

					String bMobileRets;
					bMobileRets = uniTrustFunc.setMobile(strTokenID, strMobile);
					
					// Posted through the same Handler as the show, so the main looper runs the
					// close after the show even when setMobile returns at once.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// Apart from an exception, an empty string is the only failure signal; any
					// other returned text counts as success and is not read further.
					if(!"".equals(bMobileRets)){
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "重置账户手机号码成功");
						
						Result.setPayResult(obj.toString());

						ShowResultDlg(operateState);
					}
					else{
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10050);
						obj.put("returnMsg", "重置账户手机号码失败");
						
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10050);
					// e.getMessage() may be null, in which case the message ends in "失败:null".
					obj.put("returnMsg", "重置账户手机号码失败:" + e.getMessage());
					Result.setPayResult(obj.toString());
					
					ShowResultDlg(operateState);
				}
			}
		}.start();	
			
	}

	
	private void showQuerySealStatusActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("查询电子印章状态中...");
						}
					});
				}
			

				try {
					String szResult;
					
					szResult = uniTrustFunc.querySealStatus(strTokenID, strUserType, strSealID);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					if(!"".equals(szResult)){
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "查询电子印章状态成功");
				
						Map<String, String> mapRet = new HashMap<String, String>();
						mapRet.put("sealStatus", szResult);
						// The raw status string is wrapped as a map, e.g. status "1" becomes
						// result {"sealStatus":"1"}.
						obj.put("result", JSONObject.fromObject(mapRet));
						
						Result.setPayResult(obj.toString());

						ShowResultDlg(operateState);					
					}
					else{
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10052);
						obj.put("returnMsg", "查询电子印章状态失败");
						
						Result.setPayResult(obj.toString());
						
						ShowResultDlg(operateState);	
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10052);
					obj.put("returnMsg", "查询电子印章状态失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					
					ShowResultDlg(operateState);	
				}
			}
		}.start();
		
	}

	
	
	private void showGetSealActivity(){	
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取电子印章中...");
						}
					});
				}

				try {
					String szRets;
					
					szRets = uniTrustFunc.getSeal(strTokenID, strUserType, strSealID, strCertID);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					

					if(!"".equals(szRets)){
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "获取电子印章成功");
						// The seal data must be JSON object text. Anything else makes fromObject
						// throw, which reaches the catch and reports 10053 instead of 0.
						obj.put("result", JSONObject.fromObject(szRets));
											
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
					else{
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10053);
						obj.put("returnMsg", "获取电子印章失败");
						
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10053);
					obj.put("returnMsg", "获取电子印章失败:" + e.getMessage());
					Result.setPayResult(obj.toString());
					
					ShowResultDlg(operateState);
				}
			}
		}.start();

					
	}

	
	private void showResetUserPasswordActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("重置账户密码中...");
						}
					});
				}

				try {
					
					// Any return value is not read; success is reported whenever this call does
					// not throw.
					uniTrustFunc.setAccountPassword(strTokenID, strAccountName, strPwd, strAppName);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 0);
					obj.put("returnMsg", "重置账户密码成功");
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
					
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10054);
					obj.put("returnMsg", "重置账户密码失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}
			}		
		
		}.start();
		
	}

	
	
	
	private void showRegisterPersonalAccountActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在账户短信验证码注册中...");
						}
					});
				}
				
				try {
					String userUID = "";
					userUID = uniTrustFunc.userRegisterPersonalAccount(strAccountName, strAppName, strValiationCode, strMobile);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// With an empty UID, no result is set and ShowResultDlg is not called; only
					// the progress dialog is closed.
					if(!"".equals(userUID)){

						 Map<String, String> mapRet = new HashMap<String, String>();
						 mapRet.put("accountUID", userUID);
						 									
						 JSONObject json = JSONObject.fromObject(mapRet);
						 	 
						 JSONObject obj = new JSONObject();
						 obj.put("returnCode", 0);
						 obj.put("returnMsg", "注册账户成功");
						 obj.put("result", json);
						 
						 Result.setPayResult(obj.toString());
						 ShowResultDlg(operateState);
					}
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10035);
					obj.put("returnMsg", "注册账户失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}
				
				
				
			}
		}.start();	
					
	}


	
	
	
	private void showGetAccountCertificationActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取账户认证等级中...");
						}
					});
				}
								
				try {
					String szRets = "";
					// Appending "" turns the SDK result into text, e.g. 2 becomes "2" and a null
					// reference becomes "null". So the empty check below only fails when the SDK
					// itself returns an empty string.
					szRets = uniTrustFunc.getAccountCertification(strTokenID, strAccountName, strAppName)+"";
				
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// As with registration, an empty result sets nothing and shows no result
					// dialog.
					if(!"".equals(szRets)){

						 Map<String, String> mapRet = new HashMap<String, String>();
						 mapRet.put("certification", szRets);
						 									
						 JSONObject json = JSONObject.fromObject(mapRet);
						 	 
						 JSONObject obj = new JSONObject();
						 obj.put("returnCode", 0);
						 obj.put("returnMsg", "获取账户认证等级成功");
						 obj.put("result", json);
						 
						 Result.setPayResult(obj.toString());
						 ShowResultDlg(operateState);
					}
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10055);
					obj.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}	
			}	
		}.start();
		
	}


	
	
	private void showSetAccountCertificationActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在设置账户认证等级中...");
						}
					});
				}
				
				try {					
					// Arguments are evaluated before the call, so an empty or non-numeric
					// strCertification such as "" or "A" throws NumberFormatException before the
					// SDK is reached. It is caught and reported as 10056.
					uniTrustFunc.setAccountCertification(strTokenID, strCommonName, strPaperType, strPaperNo,  Integer.parseInt(strCertification));
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 0);
					obj.put("returnMsg", "设置账户认证等级成功");
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10056);
					obj.put("returnMsg", "设置账户认证等级失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}	
			}
		}.start();
		
	}

	
	
	
	
	private void showGetClientLatestInfoActivity() {
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("正在获取客户端最新信息中...");
						}
					});
				}
				
				try {					
					String szRets;
					szRets = uniTrustFunc.getClientLatestInfo(strCientName, strCurrentVersion);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// An empty result sets nothing and shows no result dialog; only a non-empty
					// string is reported, under "result".
					if (!"".equals(szRets)) {
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "获取客户端最新信息成功");
						obj.put("result", szRets);
											
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10057);
					obj.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					ShowResultDlg(operateState);
				}	
			}
		}.start();
		
	}

	

	private void showGetPersonalInfoActivity() {
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取账户信息中...");
						}
					});
				}
				
				try {					
					String personalInfo = "";
					
					//调用SDK函数，获取账户信息
					personalInfo = uniTrustFunc.getPersonalInfo(strTokenID);
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// Success is decided by a non-empty string only; the text is stored under
					// "result" without being parsed here.
					if(!"".equals(personalInfo)){
						
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "获取账户信息成功");
						obj.put("result", personalInfo);
												
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);
					}
					else{
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10052);
						obj.put("returnMsg", "查询电子印章状态失败");
						
						Result.setPayResult(obj.toString());
						ShowResultDlg(operateState);	
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10052);
					obj.put("returnMsg", "查询电子印章状态失败:" + e.getMessage());
					
					Result.setPayResult(obj.toString());
					
					ShowResultDlg(operateState);	
				}
			}
		}.start();
	
	}

	
	
	private void showGetAccountActivity(){
		
		final Handler mainHandler = new Handler(this.getMainLooper());
		new Thread() {
			public void run() {
				// 等待对话框
				if(bNeedTip){
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取已登录账户信息中...");
						}
					});
				}

				try {
					
					Account accountRet = uniTrustFunc.getAccount(strTokenID) ;
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					// This operation reports through setPayResultAccount rather than setPayResult.
					// A null account is passed both when the SDK returns none and when it throws.
					if(accountRet != null)
					{
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 0);
						obj.put("returnMsg", "设置账户实名认证成功");
						
						obj.toString();
						Log.d("umsdk", "GetAccount:"+accountRet.toString());
						Result.setPayResultAccount(accountRet, strAccountName);
						ShowResultDlg(operateState);
						
					}
					else
					{
						JSONObject obj = new JSONObject();
						obj.put("returnCode", 10054);
						obj.put("returnMsg", "重置账户密码失败");	
						Log.d("umsdk", "GetAccount:"+strAccountName+"账户不存在");
						
						obj.toString();
						Result.setPayResultAccount(null, strAccountName);
						ShowResultDlg(operateState);
						
					}
					
				} 
				catch (Exception e){
					e.printStackTrace();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
									
					JSONObject obj = new JSONObject();
					obj.put("returnCode", 10054);
					obj.put("returnMsg", "重置账户密码失败:" + e.getMessage());
					Log.d("umsdk", "GetAccount:"+e.getMessage());
					
					obj.toString();
					Result.setPayResultAccount(null, strAccountName);
					ShowResultDlg(operateState);
				}
				
				
				
			}
		}.start();	
					
	}

    /**
     * Activity that runs the account, certificate and seal queries. Each query runs on its own worker
     * thread and ends by calling ShowResultDlg with operateState.
     */


    /**
     * Loads personal info for strTokenID and strAccountName. Result code 0 means success; 10054
     * covers both a null account and an exception.
     */
    private void showGetAccountExActivity() {
        // Bound to the main looper so the dialog calls posted from the worker run on the UI
        // thread.
        final Handler handler = new Handler( getMainLooper() );

        // The SDK call blocks, so it runs off the UI thread.
        new Thread() {
            @Override
            public void run() {
                // This post is queued before any closeProgDlg post on the same handler, so the
                // main thread always shows the dialog before closing it.
                if(bNeedTip) {
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取已登录账户信息中..." );
                        }
                    });
                }
                try {
                    final Account user = uniTrustFunc.getPersonalInfoEx(strTokenID, strAccountName);
                    // Closing is posted before the result is handled, so the progress dialog goes
                    // away whatever the outcome.
                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    // A null return is treated as "account does not exist", not as an error.
                    if (user != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Log.d("umsdk", "GetAccountEx:"+user.toString());
                        // The result is stored before ShowResultDlg is called, in that order, in
                        // every branch.
                        Result.setPayResultAccount( user, strAccountName);
                        ShowResultDlg(operateState);
                    }
                    else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10054);
                        jsonObj.put("returnMsg", "重置账户密码失败");
                        Log.d("umsdk", "GetAccountEx:账户不存在" );
                        jsonObj.toString();
                        // A null is stored, so anything reading the account result sees the same
                        // value for "not found" and for a failure.
                        Result.setPayResultAccount( null, strAccountName);
                        ShowResultDlg(operateState);
                    }

                } catch (Exception e) {
                    // The exception branch posts its own closeProgDlg because the post in the try
                    // block may not have run.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10054);
                    // The exception message is appended after the colon; it may be null.
                    jsonObj.put("returnMsg", "重置账户密码失败:"+ e.getMessage());
                    Log.d("umsdk", "GetAccountEx:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultAccount( null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        }.start();
    }


    /**
     * Same flow as showGetAccountExActivity, but looked up by strTokenID alone. The result is
     * still stored under strAccountName.
     */
    private void showGetLoginAccountActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip) {
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取已登录账户信息中..." );
                        }
                    });
                }
                try {
                    // Only the token is passed; strAccountName is not used for the lookup.
                    final Account user = uniTrustFunc.getLoginAccount(strTokenID);
                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (user != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Log.d("umsdk", "GetAccountEx:"+user.toString());
                        Result.setPayResultAccount( user, strAccountName);
                        ShowResultDlg(operateState);
                    }
                    else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10054);
                        jsonObj.put("returnMsg", "重置账户密码失败");
                        Log.d("umsdk", "GetAccountEx:账户不存在" );
                        jsonObj.toString();
                        Result.setPayResultAccount( null, strAccountName);
                        ShowResultDlg(operateState);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10054);
                    jsonObj.put("returnMsg", "重置账户密码失败:"+ e.getMessage());
                    Log.d("umsdk", "GetAccountEx:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultAccount( null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        }.start();
    }


    /**
     * Loads every certificate of the account. Code 0 means success; 10055 covers a null list and
     * an exception.
     */
    private void showGetAccountAllCertActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {

                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户所有证书中..." );
                        }
                    });
                }
                try {
                    // An empty list is not null, so it takes the success path and logs a count of
                    // 0.
                    final List<Cert> certList = uniTrustFunc.getAccountAllCert(strTokenID, strAccountName);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (certList != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllCert:证书个数"+certList.size() );
                        jsonObj.toString();
                        // The list reference is stored as the SDK returned it.
                        Result.setPayResultCertList( certList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObj = new JSONObject();
                        // 10055 is shared by both certificate list queries, so the code alone does
                        // not tell which one failed.
                        jsonObj.put("returnCode", 10055);
                        jsonObj.put("returnMsg", "获取账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllCert:无证书");
                        jsonObj.toString();
                        Result.setPayResultCertList( null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10055);
                    jsonObj.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllCert:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCertList( null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        }.start();
    }


    /**
     * Same flow as showGetAccountAllCertActivity, but uses getAccountAllCertNoSeal. The log tags
     * are the same, so the two queries cannot be told apart in the log.
     */
    private void showGetAccountAllCertNoSealActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {

                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户所有证书中..." );
                        }
                    });
                }
                try {
                    // A null list and an exception both store null through setPayResultCertList.
                    final List<Cert> certList = uniTrustFunc.getAccountAllCertNoSeal(strTokenID, strAccountName);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (certList != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllCert:证书个数"+certList.size() );
                        jsonObj.toString();
                        Result.setPayResultCertList( certList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10055);
                        jsonObj.put("returnMsg", "获取账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllCert:无证书");
                        jsonObj.toString();
                        Result.setPayResultCertList( null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10055);
                    jsonObj.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllCert:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCertList( null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        }.start();
    }


    /**
     * Loads every seal of the account. Code 0 means success; 10056 covers a null list and an
     * exception.
     */
    private void showGetAccountAllSealActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户所有印章中..." );
                        }
                    });
                }
                try {

                    // Raw List type; the element type is not checked here, and it is passed on as
                    // is.
                    final List certSealList = uniTrustFunc.getAccountAllSealInfo(strTokenID, strAccountName);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    // An empty list counts as success, and the log shows 0 seals.
                    if (certSealList != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllSeal:印章个数"+certSealList.size() );
                        jsonObj.toString();

                        Result.setPayResultSealInfoList( certSealList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObj = new JSONObject();
                        // 10056 is used only by the seal query in this class.
                        jsonObj.put("returnCode", 10056);
                        jsonObj.put("returnMsg", "设置账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllSeal:无印章");
                        jsonObj.toString();
                        Result.setPayResultSealInfoList( null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                 } catch (Exception e) {
                    e.printStackTrace();
                     handler.post(new Runnable() {
                         public void run() {
                             closeProgDlg();
                         }
                     });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10056);
                    jsonObj.put("returnMsg", "设置账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllSeal:" + e.getMessage());
                    jsonObj.toString();
                     Result.setPayResultSealInfoList( null, strAccountName);
                     ShowResultDlg(operateState);
                }
            }
        }.start();
    }



    /**
     * Loads one certificate by strCertID. Code 0 means success; 10057 covers a null certificate
     * and an exception.
     */
    private void showGetAccountCertByIDActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户指定证书中..." );
                        }
                    });
                }
                try {

                    // The token is passed along with the ID; strAccountName is used only as the
                    // key for the stored result.
                    final Cert benefitCert = uniTrustFunc.getAccountCert( strTokenID,  strCertID);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (benefitCert != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Result.setPayResultCert( benefitCert, strAccountName);

                        ShowResultDlg(operateState);

                    } else {
                        JSONObject jsonObj = new JSONObject();
                        // 10057 is shared by all three single certificate lookups.
                        jsonObj.put("returnCode", 10057);
                        jsonObj.put("returnMsg", "获取客户端最新信息失败");
                        jsonObj.toString();
                        Result.setPayResultCert( null, strAccountName);

                        ShowResultDlg(operateState);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10057);
                    jsonObj.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCert( null, strAccountName);

                    ShowResultDlg(operateState);

                }
            }
        }.start();
    }



    /**
     * Same flow as showGetAccountCertByIDActivity, but strCertID is used as an envelope SN.
     */
    private void showGetAccountCertByEnvSNActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户指定证书中..." );
                        }
                    });
                }
                try {

                    // strCertID must hold an envelope SN for this call.
                    final Cert benefitCert = uniTrustFunc.getAccountCertByEnvSN( strTokenID,  strCertID);

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (benefitCert != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Result.setPayResultCert( benefitCert, strAccountName);

                        ShowResultDlg(operateState);

                    } else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10057);
                        jsonObj.put("returnMsg", "获取客户端最新信息失败");
                        jsonObj.toString();
                        Result.setPayResultCert( null, strAccountName);

                        ShowResultDlg(operateState);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10057);
                    jsonObj.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCert( null, strAccountName);

                    ShowResultDlg(operateState);

                }
            }
        }.start();

    }


    /**
     * Same flow as showGetAccountCertByIDActivity, but strCertID is used as a certificate SN.
     */
    private void showGetAccountCertByCertSNActivity() {
        final Handler handler = new Handler( getMainLooper() );

        new Thread() {
            @Override
            public void run() {
                if(bNeedTip){
                    handler.post( new Runnable() {
                        public void run() {
                            showProgDlg( "获取账户指定证书中..." );
                        }
                    });
                }
                try {

                    // strCertID must hold a certificate SN here. All three single lookups store
                    // through setPayResultCert, so the last one to finish overwrites the others.
                    final Cert benefitCert = uniTrustFunc.getAccountCertByCertSN(strTokenID,  strCertID );

                    handler.post( new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    if (benefitCert != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 0);
                        jsonObj.put("returnMsg", "设置账户实名认证成功");
                        jsonObj.toString();
                        Result.setPayResultCert( benefitCert, strAccountName);
                        ShowResultDlg(operateState);

                    } else {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("returnCode", 10057);
                        jsonObj.put("returnMsg", "获取客户端最新信息失败");
                        jsonObj.toString();
                        Result.setPayResultCert( null, strAccountName);
                        ShowResultDlg(operateState);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10057);
                    jsonObj.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
                    jsonObj.toString();
                    Result.setPayResultCert( null, strAccountName);
                    ShowResultDlg(operateState);

                }
            }
        }.start();

    }

    // Background tasks that call the UniTrust service for certificate, seal, WeChat pay and
    // reissue operations, then report the outcome. The helpers used here are declared
    // elsewhere in the class:
    //   private void ShowResultDlg(int i)
    //   private void showProgDlg(String s)
    //   private void closeProgDlg()


	private void showGetAccountCertByDeviceSNActivity() {
		// A handler on the main looper lets this worker hand dialog calls to the UI thread.
		// ShowResultDlg, however, is called directly from the worker.
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("获取账户指定证书中...");
						}
					});
				}

				//获取证书
				Cert info = null;
				try {
					info = uniTrustFunc.getAccountCertByDeviceSN(strTokenID, strCertID, strCertType);						
					// Both the show and the close are posted to the same handler from this thread,
					// so they run in FIFO order. The close never overtakes the show. It is posted
					// even when bNeedTip is false, so closeProgDlg must cope with no open dialog.
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// A null cert and a thrown exception both report 10057 and store a null cert.
					// Only the exception path appends the message.
					if (null != info) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "设置账户实名认证成功");
						String jsonString = json.toString();

						Result.setPayResultCert(info, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10057);
						json.put("returnMsg", "获取客户端最新信息失败");
						String jsonString = json.toString();

						Result.setPayResultCert(null, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10057);
					// If getMessage() returns null, string concatenation yields a message ending
					// in ":null".
					json.put("returnMsg", "获取客户端最新信息失败:" + e.getMessage());
					String jsonString = json.toString();

					Result.setPayResultCert(null, strAccountName);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}

	
	private void showGetAccountSealByIDActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("获取账户指定印章中...");
						}
					});
				}

				//获取印章信息
				SealInfo info = null;
				try {
					// Failure here, whether a null seal or an exception, stores a null SealInfo
					// under code 10058.
					info = uniTrustFunc.getAccountSealInfo(strTokenID, strSealID);						
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (null != info) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "设置账户实名认证成功");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(info, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10058);
						json.put("returnMsg", "批量数字签名失败");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(null, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10058);
					json.put("returnMsg", "批量数字签名失败:" + e.getMessage());
					String jsonString = json.toString();
					
					Result.setPayResultSealInfo(null, strAccountName);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}

	
	private void showGetAccountSealBySealSNActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("获取账户指定印章中...");
						}
					});
				}

				//获取印章信息
				SealInfo info = null;
				try {
					// strSealID is passed here as a seal SN. The same field serves as a seal ID or
					// cert SN in the sibling methods, so it must be set to whichever one the
					// chosen method expects.
					info = uniTrustFunc.getAccountSealInfoBySealSN(strTokenID, strSealID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (null != info) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "设置账户实名认证成功");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(info, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10058);
						json.put("returnMsg", "批量数字签名失败");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(null, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10058);
					json.put("returnMsg", "批量数字签名失败:" + e.getMessage());
					String jsonString = json.toString();
					
					Result.setPayResultSealInfo(null, strAccountName);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}

	
	private void showGetAccountSealByCertSNActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("获取账户指定印章中...");
						}
					});
				}

				//获取印章信息
				SealInfo info = null;
				try {
					// strSealID is forwarded as the certificate SN for this lookup.
					info = uniTrustFunc.getAccountSealInfoByCertSN(strTokenID, strSealID);						
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (null != info) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "设置账户实名认证成功");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(info, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10058);
						json.put("returnMsg", "批量数字签名失败");
						String jsonString = json.toString();
						
						Result.setPayResultSealInfo(null, strAccountName);
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10058);
					json.put("returnMsg", "批量数字签名失败:" + e.getMessage());
					String jsonString = json.toString();
					
					Result.setPayResultSealInfo(null, strAccountName);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}

		
	private void showWeChatPayUnifiedorderActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("微信支付统一下单中...");
						}
					});
				}

				//微信支付统一下单
				String strReturn = "";
				try {
					// strRequestNumber is sent as the order reference. A non-empty reply is stored
					// raw under "result".
					strReturn = uniTrustFunc.weChatPayUnifiedorder(strTokenID, strRequestNumber);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();

						}
					});
					// Only an empty string counts as failure. A null return is not equal to "" and
					// takes the success branch with a null result.
					if (!("".equals(strReturn))) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "微信支付统一下单成功");
						json.put("result", strReturn);
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10059);
						json.put("returnMsg", "证书批量签名操作取消");
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10059);
					json.put("returnMsg", "证书批量签名操作取消:" + e.getMessage());
					Result.setPayResult(json.toString());
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}

	
	private void showWeChatPayQueryOrderActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("微信支付查询订单中...");
						}
					});
				}

				//微信支付查询订单
				String strReturn = "";
				try {
					// strOutTradeNo must identify the order to query. Results use code 10060 on
					// empty return or exception.
					strReturn = uniTrustFunc.weChatPayQueryOrder(strTokenID, strOutTradeNo);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (!("".equals(strReturn))) {
						JSONObject json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "微信支付查询订单成功");
						json.put("result", strReturn);
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10060);
						json.put("returnMsg", "获取账户信息失败");
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10060);
					json.put("returnMsg", "获取账户信息失败:" + e.getMessage());
					Result.setPayResult(json.toString());
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}

	
	private void showGetApplyCertRequestActivity() {
		// The bytes are turned into text with the platform default charset.
		String strAccountIDTemp = new String(Base64.decode(strTokenID));
		// The token must Base64-decode to text containing '&'. The part before the first '&' is
		// kept, so "abc&xyz" gives "abc". With no '&', indexOf returns -1 and substring throws
		// here, on the caller's thread, before any worker starts and outside every catch below.
		final String strAccountID = strAccountIDTemp.substring(0, strAccountIDTemp.indexOf("&"));
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// The whole request runs inside a runnable posted to the main looper, so
					// getApplyCertReq executes on the UI thread. The outer try only covers the
					// post call itself; failures inside the runnable reach the inner catch.
					handler.post(new Runnable() {
						public void run() {
							// 获取申请证书请求
							String strRequestString = "";
							try {
								strRequestString = uniTrustFunc.getApplyCertReq(strTokenID, strCommonName, strPaperType, strPaperNo, strCertType, strAuthKeyID, strValidity, bIsDebug);
								if (!("".equals(strRequestString))) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("requestNumber", strRequestString);
									// The result is nested, e.g.
									// {"returnCode":0,"returnMsg":"...","result":{"requestNumber":"REQ1"}}.
									JSONObject json = JSONObject.fromObject(map);

									JSONObject jsonObject = new JSONObject();
									jsonObject.put("returnCode", 0);
									jsonObject.put("returnMsg", "获取申请证书请求成功");
									jsonObject.put("result", json);
									Result.setPayResult(jsonObject.toString());
									// 显示结果
									ShowResultDlg(operateState);
								}
								else {
									JSONObject json = new JSONObject();
									json.put("returnCode", 10064);
									json.put("returnMsg", "获取账户指定证书失败,数据为空");
									Result.setPayResult(json.toString());
									//显示结果
									ShowResultDlg(operateState);
								}
							}
							catch (Exception e) {
								e.printStackTrace();
								// This runs on the main thread already, so the dialog is closed
								// directly. This method never shows a progress dialog, so
								// closeProgDlg must tolerate none being open.
								closeProgDlg();
								
								JSONObject json = new JSONObject();
								json.put("returnCode", 10064);
								json.put("returnMsg", "获取账户指定证书失败:" + e.getMessage());
								String jsonString = json.toString();
								Result.setPayResult(jsonString);
								//显示结果
								ShowResultDlg(operateState);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					closeProgDlg();
					
					JSONObject json = new JSONObject();
					json.put("returnCode", 10064);
					json.put("returnMsg", "获取账户指定证书失败:" + e.getMessage());
					String jsonString = json.toString();
					Result.setPayResult(jsonString);
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}


	private void showChangeCertAliasActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("修改证书别名中中...");
						}
					});
				}

				// 修改证书别名
				try {
					// A non-empty return is taken as the MAC. An empty one reports 10072, while an
					// exception reports a separate code.
					String strMAC = uniTrustFunc.changeCertAlias(strTokenID, strCertID, strCertAlias);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					if (!("".equals(strMAC))) {
						// As in the request method, the MAC is nested under "result", e.g.
						// {"result":{"MAC":"..."}}.
						Map<String, String> map = new HashMap<String, String>();
						map.put("MAC", strMAC);
						JSONObject json = JSONObject.fromObject(map);

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("returnCode", 0);
						jsonObject.put("returnMsg", "修改证书别名成功");
						jsonObject.put("result", json);
						Result.setPayResult(jsonObject.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
					else {
						JSONObject json = new JSONObject();
						json.put("returnCode", 10072);
						json.put("returnMsg", "修改证书别名失败");
						Result.setPayResult(json.toString());
						//显示结果
						ShowResultDlg(operateState);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject json = new JSONObject();
					json.put("returnCode", 10033);
					json.put("returnMsg", "获取登录短信验证码失败:" + e.getMessage());
					Result.setPayResult(json.toString());
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}


	private void showReissueCertActivity() {
		final Handler handler = new Handler(this.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {				
				if (bNeedTip) {
					handler.post(new Runnable() {
						public void run() {
							showProgDlg("证书重签中...");
						}
					});
				}

				//证书重签
				try {
					// reissueCert runs on the UI thread inside this posted runnable. On success
					// nothing is written to Result and ShowResultDlg is not called; only a thrown
					// exception reports 10073.
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								uniTrustFunc.reissueCert(strTokenID, strCertSN, strCommonName, strPaperType, strPaperNo, strCertType, strCertPwd, bNeedTip);
								
								// Posting from the main thread queues the close until this
								// runnable has returned, rather than running it immediately.
								handler.post(new Runnable() {
									@Override
									public void run() {
										closeProgDlg();
									}
								});
							}
							catch (Exception e) {
								e.printStackTrace();
								
								handler.post(new Runnable() {
									@Override
									public void run() {
										closeProgDlg();
									}
								});
								
								JSONObject json = new JSONObject();
								json.put("returnCode", 10073);
								json.put("returnMsg", "证书重签失败:" + e.getMessage());
								Result.setPayResult(json.toString());
								//显示结果
								ShowResultDlg(operateState);
							}
						}
					});
				}
				catch (Exception e) {
					e.printStackTrace();
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					
					JSONObject json = new JSONObject();
					json.put("returnCode", 10073);
					json.put("returnMsg", "证书重签失败:" + e.getMessage());
					Result.setPayResult(json.toString());
					//显示结果
					ShowResultDlg(operateState);
				}
			}
		};
		thread.start();
	}

    /**
     * Runs UniTrustFunc account and IFAA operations off the main thread. Each outcome is reported as a
     * JSON string or org-info payload through Result, followed by ShowResultDlg(operateState). Success
     * always carries returnCode 0, and each operation has its own failure code.
     */



    /**
     * Auto-logs in with strTokenID. On success the result carries WebClientUtil.mAuthToken, and on
     * failure or exception it carries 10074. The method returns at once, and the outcome arrives
     * later from the worker thread.
     */
    private void showUserAutoLoginActivity() {
        // Bound to the main looper, so the dialog calls posted through it run on the UI thread
        // rather than the worker.
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("账户自动登录中...");
                        }
                    });
                }

                // The progress post is queued before this blocking call, and the close post after
                // it. Both go through the same handler onto one looper, so the close always runs
                // after the show, even if the call returns at once.
                try {
                    // Auto-unboxed in the if below. A null return throws NullPointerException,
                    // which lands in the catch and is reported as 10074 with the exception message
                    // appended.
                    final Boolean bResult = uniTrustFunc.userAutoLogin(strTokenID);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "账户自动登录成功");
                        // Read only after userAutoLogin returned true, so the token placed in the
                        // result is whatever that call left in the static field.
                        jsonObject.put("result", WebClientUtil.mAuthToken); // 自动登录成功后返回mAuthToken
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10074);
                        jsonObject.put("returnMsg", "账户自动登录失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10074);
                    jsonObject.put("returnMsg", "账户自动登录失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        // The thread is not kept or joined, and nothing here cancels it. Calling this method twice
        // starts two independent requests that each report a result.
        thread.start();
    }


    /**
     * Registers IFAA for strTokenID using strIFAAReq. A false return and an exception both report
     * 10075; only the exception path appends a message.
     */
    private void showIFAARegisterActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("ifaa注册中...");
                        }
                    });
                }

                try {
                    // A null Boolean here is unboxed in the if and ends in the catch as 10075.
                    final Boolean bResult = uniTrustFunc.ifaaRegister(strTokenID, strIFAAReq);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "ifaa注册成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10075);
                        jsonObject.put("returnMsg", "ifaa注册失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10075);
                    jsonObject.put("returnMsg", "ifaa注册失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }


    /**
     * Same flow as registration, but calls ifaaAuth and uses failure code 10076.
     */
    private void showIFAAAuthActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("ifaa认证中...");
                        }
                    });
                }

                try {
                    final Boolean bResult = uniTrustFunc.ifaaAuth(strTokenID, strIFAAReq);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "ifaa认证成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10076);
                        jsonObject.put("returnMsg", "ifaa认证失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10076);
                    jsonObject.put("returnMsg", "ifaa认证失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }


    /**
     * Same flow as registration, but calls ifaaDeRegister and uses failure code 10077.
     */
    private void showIFAADeRegisterActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("ifaa注销中...");
                        }
                    });
                }

                try {
                    final Boolean bResult = uniTrustFunc.ifaaDeRegister(strTokenID, strIFAAReq);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "ifaa注销成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10077);
                        jsonObject.put("returnMsg", "ifaa注销失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10077);
                    jsonObject.put("returnMsg", "ifaa注销失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }


    /**
     * Calls ifaaCheckStatus. Only true gives 0; false and exceptions both give 10078, so a caller
     * cannot tell "not registered" from a failed query by code alone.
     */
    private void showCheckIFAAStatusActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("查询ifaa注册状态中...");
                        }
                    });
                }

                try {
                    final Boolean bResult = uniTrustFunc.ifaaCheckStatus(strTokenID, strIFAAReq);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "查询ifaa注册状态成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10078);
                        jsonObject.put("returnMsg", "查询ifaa注册状态失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10078);
                    jsonObject.put("returnMsg", "查询ifaa注册状态失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }


    /**
     * Needs neither token nor request string. An unsupported device (false) and a thrown exception
     * both come back as 10079.
     */
    private void showIsSupportIFAAActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("检测设备是否支持ifaa中...");
                        }
                    });
                }

                try {
                    // Unlike the other IFAA calls, this takes no arguments, so it works before
                    // strTokenID is set.
                    final Boolean bResult = uniTrustFunc.isSupportIFAA();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "检测设备是否支持ifaa成功");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10079);
                        jsonObject.put("returnMsg", "检测设备是否支持ifaa失败");
                        Result.setPayResult(jsonObject.toString());
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10079);
                    jsonObject.put("returnMsg", "检测设备是否支持ifaa失败:" + e.getMessage());
                    Result.setPayResult(jsonObject.toString());
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }


    /**
     * Fetches every org entry for strAccountName. The payload given to Result is the list itself
     * plus the account name, not the JSON object built alongside it.
     */
    private void showGetAccountAllOrgInfoActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("获取账户所有单位信息中...");
                        }
                    });
                }

                try {
                    // Both strTokenID and strAccountName are passed; strAccountName is also
                    // attached to the result.
                    final List<OrgInfo> orgInfoList = uniTrustFunc.getAccountAllOrgInfo(strTokenID, strAccountName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    // Only null counts as failure. An empty list is a success and is passed
                    // through with size 0 in the log.
                    if (orgInfoList != null)
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllOrgInfo:证书个数" + orgInfoList.size());
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfoList(orgInfoList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10055);
                        jsonObject.put("returnMsg", "获取账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllCert:无证书");
                        String str = jsonObject.toString();

                        // Failure is signalled to Result by a null list. The 10055 code built here
                        // is only logged via the JSON object and is not passed on.
                        Result.setPayResultOrgInfoList(null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10055);
                    jsonObject.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllOrgInfo:" + e.getMessage());
                    String str = jsonObject.toString();

                    // The exception path also hands a null list, so callers see it the same way as
                    // a null return.
                    Result.setPayResultOrgInfoList(null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }


    /**
     * Same flow and codes as the all-org query above, but calls getAccountAllAuthOrgInfo.
     */
    private void showGetAccountAllAuthOrgInfoActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("获取账户所有单位信息中...");
                        }
                    });
                }

                try {
                    // Same arguments as getAccountAllOrgInfo; only the lookup differs, and the
                    // null/empty handling below is identical.
                    final List<OrgInfo> orgInfoList = uniTrustFunc.getAccountAllAuthOrgInfo(strTokenID, strAccountName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (orgInfoList != null)
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "设置账户实名认证成功");
                        Log.d("umsdk", "GetAccountAllOrgInfo:证书个数" + orgInfoList.size());
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfoList(orgInfoList, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10055);
                        jsonObject.put("returnMsg", "获取账户认证等级失败");
                        Log.d("umsdk", "GetAccountAllCert:无证书");
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfoList(null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10055);
                    jsonObject.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
                    Log.d("umsdk", "GetAccountAllOrgInfo:" + e.getMessage());
                    String str = jsonObject.toString();

                    Result.setPayResultOrgInfoList(null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }


    /**
     * Looks up one org entry by strCommonName. Result receives the entry, or null on a missing
     * entry or an exception, together with strAccountName.
     */
    private void showGetAccountOrgInfoByNameActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("获取账户指定单位信息中...");
                        }
                    });
                }

                try {
                    // The lookup key is strCommonName, while the account name attached to the
                    // result below is strAccountName.
                    final OrgInfo orgInfo = uniTrustFunc.getAccountOrgInfoByCommonName(strTokenID, strCommonName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    // A null entry is the only failure signal. The JSON built in each branch is
                    // not passed to Result.
                    if (orgInfo != null)
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "设置账户实名认证成功");
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfo(orgInfo, strAccountName);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10058);
                        jsonObject.put("returnMsg", "批量数字签名失败");
                        String str = jsonObject.toString();

                        Result.setPayResultOrgInfo(null, strAccountName);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10058);
                    jsonObject.put("returnMsg", "批量数字签名失败:" + e.getMessage());
                    String str = jsonObject.toString();

                    Result.setPayResultOrgInfo(null, strAccountName);
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }


    /**
     * Deletes the org entry matching strCommonName. This reports through setPayResult with the
     * JSON string, unlike the org lookups, which pass objects.
     */
    private void showDeleteOrgInfoByNameActivity() {
        final Handler handler = new Handler(getMainLooper());
        Thread thread = new Thread() {

            @Override
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgDlg("删除账户指定单位信息中...");
                        }
                    });
                }

                try {
                    // Held as a primitive boolean, so the branch below tests it directly.
                    final boolean bResult = uniTrustFunc.deleteOrgInfoByCommonName(strTokenID, strCommonName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    if (bResult)
                    {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 0);
                        jsonObject.put("returnMsg", "设置账户实名认证成功");
                        String str = jsonObject.toString();

                        // Here the JSON string itself is the payload, so its returnCode reaches
                        // the caller: 0 on success, 10058 otherwise.
                        Result.setPayResult(str);
                        ShowResultDlg(operateState);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("returnCode", 10058);
                        jsonObject.put("returnMsg", "批量数字签名失败");
                        String str = jsonObject.toString();

                        Result.setPayResult(str);
                        ShowResultDlg(operateState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("returnCode", 10058);
                    jsonObject.put("returnMsg", "批量数字签名失败:" + e.getMessage());
                    String str = jsonObject.toString();

                    // The exception message is appended to returnMsg. It may be null, in which
                    // case the text ends in "null".
                    Result.setPayResult(str);
                    ShowResultDlg(operateState);
                }
            }
        };
        thread.start();
    }

    /**
     * Each operation below follows the same pattern: an optional progress dialog, a blocking
     * uniTrustFunc call on a new thread, closing the dialog on the main looper, then publishing the
     * outcome through Result and ShowResultDlg(operateState). The str* fields are the request inputs,
     * and the org operations write back into them from the worker thread.
     */


	/**
	 * 用证书序列号获取证书关联应用
	 */
	private void showGetCertAppInfoByCertSNActivity() {
		// The Handler is bound to the main looper, so the dialog calls run on the UI thread while
		// the uniTrustFunc call stays on the worker thread.
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					// Posts go through one FIFO queue, so this show always runs before the close
					// posted after the call. Dropping the post or reordering it could leave a
					// dialog open.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书对应的开通应用中...");
						}
					});
				}

				try {
					final CertAppInfo certAppInfo = uniTrustFunc.getCertAppInfoByCertSN(strTokenID, strCertSN);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The close is posted even when bNeedTip is false, so closeProgDlg
							// must tolerate having no dialog showing.
							closeProgDlg();
						}
					});

					if (certAppInfo != null) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "设置账户实名认证成功");

						jsonobject.toString();

						// Callers tell success from failure by whether certAppInfo is null. The
						// null and exception paths both pass null with the same account name and
						// serial number.
						Result.setPayResultCertAppInfo(certAppInfo, strAccountName, strCertSN);
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10058);
						jsonobject.put("returnMsg", "批量数字签名失败");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// Code 10058 covers both a null lookup and an exception. Only the exception
					// path appends the exception message.
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10058);
					jsonobject.put("returnMsg", "批量数字签名失败:" + e.getMessage());

					jsonobject.toString();

					Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}


	/**
	 * 用证书ID获取证书关联应用
	 */
	private void showGetCertAppInfoByCertIDActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取证书对应的开通应用中...");
						}
					});
				}

				try {
					final CertAppInfo certAppInfo = uniTrustFunc.getCertAppInfoByCertID(strTokenID, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					if (certAppInfo != null) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "设置账户实名认证成功");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(certAppInfo, strAccountName, strCertSN);
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10058);
						jsonobject.put("returnMsg", "批量数字签名失败");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10058);
					jsonobject.put("returnMsg", "批量数字签名失败:" + e.getMessage());

					jsonobject.toString();

					Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}


	/**
	 * 获取所有证书开通应用
	 */
	private void showGetAllCertAppInfoActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取所有证书开通应用中...");
						}
					});
				}

				try {
					// This lookup uses only the token, yet strCertSN is still passed to Result
					// below.
					final CertAppInfo certAppInfo = uniTrustFunc.getAllCertAppInfo(strTokenID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					if (certAppInfo != null) {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 0);
						jsonobject.put("returnMsg", "设置账户实名认证成功");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(certAppInfo, strAccountName, strCertSN);
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonobject = new JSONObject();
						jsonobject.put("returnCode", 10058);
						jsonobject.put("returnMsg", "批量数字签名失败");

						jsonobject.toString();

						Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
						ShowResultDlg(operateState);
					}
				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10058);
					jsonobject.put("returnMsg", "批量数字签名失败:" + e.getMessage());

					jsonobject.toString();

					Result.setPayResultCertAppInfo(null, strAccountName, strCertSN);
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}


	/**
	 * 单位信息认证
	 */
	private void showAuthOrgActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("单位信息认证中...");
						}
					});
				}

				try {
					boolean result = uniTrustFunc.authOrg(strTokenID, strOrgName, strPaperType, strPaperNo, strLRName,
							strLRPaperType, strLRPaperNO);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// The authOrg outcome is stored in the same slot that verifyOrg and getOrgInfo
					// fill with bLegal. It is recorded whether it is true or false, with an empty
					// mobile number and org type "1".
					uniTrustFunc.addAuthOrg(strOrgName, strPaperType, strPaperNo, result, strLRName, strLRPaperType,
							strLRPaperNO, "", "1");

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 0);
					jsonobject.put("returnMsg", "单位信息认证成功");
					jsonobject.put("result", result);

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// Any failure here, including one from addAuthOrg, reports 10081 with the
					// exception message appended.
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10081);
					jsonobject.put("returnMsg", "单位信息认证失败:" + e.getMessage());

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}


	/**
	 * 校验单位信息
	 */
	private void showVerifyOrgActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("单位信息认证中...");
						}
					});
				}

				try {
					String result = uniTrustFunc.verifyOrg(strTokenID, strOrgName, strPaperType, strPaperNo, strLRName,
							strLRPaperType, strLRPaperNO);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// result must be JSON object text. Otherwise fromObject throws, and the outer
					// catch reports 10081 after the dialog is already closed.
					JSONObject obj = JSONObject.fromObject(result);

					// Absent keys leave the caller-supplied field values in place. Present keys
					// overwrite them for the addAuthOrg call and any later operation.
					if (obj.containsKey("LRName")) {
						strLRName = obj.getString("LRName");
					}
					if (obj.containsKey("LRPaperType")) {
						strLRPaperType = obj.getString("LRPaperType");
					}
					if (obj.containsKey("LRPaperNO")) {
						strLRPaperNO = obj.getString("LRPaperNO");
					}
					if (obj.containsKey("LRMobile")) {
						strLRMobile = obj.getString("LRMobile");
					}
					if (obj.containsKey("orgType")) {
						strOrgType = obj.getString("orgType");
					} else {
						// A missing orgType always becomes "1" rather than keeping the earlier
						// value.
						strOrgType = "1";
					}

					if (strLRName == null) {
						strLRName = "";
					}
					if (strLRPaperNO == null) {
						strLRPaperNO = "";
					}
					if (strLRMobile == null) {
						strLRMobile = "";
					}
					if (strOrgType == null) {
						strOrgType = "1";
					}
					if (strLRPaperType == null) {
						strLRPaperType = "1";
					}
					// A JSON null read through getString arrives as the text "null". It is treated
					// the same as an empty value and defaults to "1".
					if ("".equals(strLRPaperType) || "null".equals(strLRPaperType)) {
						strLRPaperType = "1";
					}
					if ("".equals(strPaperType) || "null".equals(strPaperType)) {
						strPaperType = "1";
					}
					if ("".equals(strOrgType) || "null".equals(strOrgType)) {
						strOrgType = "1";
					}

					// 101 marks the logged-in account as the legal representative
					int m = 0;
					try {
						String LoginActIDName = uniTrustFunc.getLoginActIDName();

						// If getLoginActIDName throws or returns null, the inner catch keeps m at
						// 0. An unknown login name marks the account as not the legal
						// representative instead of failing the whole verification.
						if (LoginActIDName.equals(strLRName)) {
							m = 101;
						}
					} catch (Exception e) {
					}

					boolean bLegal = m == 101;
					uniTrustFunc.addAuthOrg(strOrgName, strPaperType, strPaperNo, bLegal, strLRName, strLRPaperType,
							strLRPaperNO, strLRMobile, strOrgType);

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 0);
					jsonobject.put("returnMsg", "单位信息认证成功");
					// The reply carries the raw verifyOrg string, not the normalized field values.
					jsonobject.put("result", result);

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10081);
					jsonobject.put("returnMsg", "单位信息认证失败:" + e.getMessage());

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}


	/**
	 * 获取单位信息
	 */
	private void showGetOrgInfoActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("单位信息认证中...");
						}
					});
				}

				try {
					String result = uniTrustFunc.getOrgInfo(strTokenID, strPaperType, strPaperNo);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// Same rules as showVerifyOrgActivity. In addition, orgName is read from the
					// reply and falls back to "测试企业" when it is absent, null, empty or the text
					// "null".
					JSONObject obj = JSONObject.fromObject(result);

					if (obj.containsKey("orgName")) {
						strOrgName = obj.getString("orgName");
					}
					if (obj.containsKey("LRName")) {
						strLRName = obj.getString("LRName");
					}
					if (obj.containsKey("LRPaperType")) {
						strLRPaperType = obj.getString("LRPaperType");
					}
					if (obj.containsKey("LRPaperNO")) {
						strLRPaperNO = obj.getString("LRPaperNO");
					}
					if (obj.containsKey("LRMobile")) {
						strLRMobile = obj.getString("LRMobile");
					}
					if (obj.containsKey("orgType")) {
						strOrgType = obj.getString("orgType");
					} else {
						strOrgType = "1";
					}

					if (strOrgName == null) {
						strOrgName = "测试企业";
					}
					if (strLRName == null) {
						strLRName = "";
					}
					if (strLRPaperNO == null) {
						strLRPaperNO = "";
					}
					if (strLRMobile == null) {
						strLRMobile = "";
					}
					if (strOrgType == null) {
						strOrgType = "1";
					}
					if (strLRPaperType == null) {
						strLRPaperType = "1";
					}
					if ("".equals(strLRPaperType) || "null".equals(strLRPaperType)) {
						strLRPaperType = "1";
					}
					if ("".equals(strPaperType) || "null".equals(strPaperType)) {
						strPaperType = "1";
					}
					if ("".equals(strOrgType) || "null".equals(strOrgType)) {
						strOrgType = "1";
					}
					if ("".equals(strOrgName) || "null".equals(strOrgName)) {
						strOrgName = "测试企业";
					}

					// 101 marks the logged-in account as the legal representative
					int m = 0;
					try {
						String LoginActIDName = uniTrustFunc.getLoginActIDName();

						if (LoginActIDName.equals(strLRName)) {
							m = 101;
						}
					} catch (Exception e) {
					}

					boolean bLegal = m == 101;
					uniTrustFunc.addAuthOrg(strOrgName, strPaperType, strPaperNo, bLegal, strLRName, strLRPaperType,
							strLRPaperNO, strLRMobile, strOrgType);

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 0);
					jsonobject.put("returnMsg", "单位信息认证成功");
					jsonobject.put("result", result);

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10081);
					jsonobject.put("returnMsg", "单位信息认证失败:" + e.getMessage());

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}


	/**
	 * 添加单位信息
	 */
	private void showAddOrgInfoActivity() {
		final Handler handler = new Handler(getMainLooper());
		Thread thread = new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("添加单位信息中...");
						}
					});
				}

				try {
					// strCertification is used only by this operation. No reply is parsed, so
					// success means only that addOrgInfo did not throw.
					uniTrustFunc.addOrgInfo(strTokenID, strOrgName, strPaperType, strPaperNo, strCertification,
							strLRName, strLRPaperType, strLRPaperNO);

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 0);
					jsonobject.put("returnMsg", "单位信息认证成功");
					jsonobject.put("result", null);

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonobject = new JSONObject();
					jsonobject.put("returnCode", 10081);
					jsonobject.put("returnMsg", "单位信息认证失败:" + e.getMessage());

					Result.setPayResult(jsonobject.toString());
					ShowResultDlg(operateState);
				}
			}
		};

		thread.start();
	}

    /**
     * Each show method follows one pattern. A worker thread makes one UniTrustFunc call and builds a
     * JSON result with returnCode (0 on success), returnMsg and result. It saves that through Result
     * and then calls ShowResultDlg(operateState), on both success and failure.
     */


	// 设置印章状态
	private void showSetSealStatusActivity() {
		// The handler is bound to the main looper so dialog work runs on the UI thread while the
		// blocking call runs on the worker.
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					// Show and close are posted to the same handler and run in posting order, so
					// the close can never run before the show.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("设置印章状态中...");
						}
					});
				}
				try {
					// The fields are read when the worker runs, not when it starts. Changing them
					// while an operation is in flight can change what it sends.
					uniTrustFunc.setSealStatus(strTokenID, strUserType, strSealStatus, strSealID, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "设置印章状态成功");
					jsonObj.put("result", null);

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					// 10082 and 10083 belong to the seal operations. Every app, query and payment
					// operation below fails with the same 10084, so the code alone does not say
					// which one failed.
					jsonObj.put("returnCode", 10082);
					jsonObj.put("returnMsg", "设置印章状态失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}


	// 撤销电子印章
	private void showRevokeSealActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("撤销电子印章中...");
						}
					});
				}
				try {
					// Revoking uses the same setSealStatus call with a fixed status, so
					// strSealStatus is ignored here.
					uniTrustFunc.setSealStatus(strTokenID, strUserType, "3", strSealID, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "撤销电子印章成功");
					jsonObj.put("result", null);

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10083);
					jsonObj.put("returnMsg", "撤销电子印章失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}


	// 查询所有应用列表
	private void showQueryAllCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("查询所有应用列表中...");
						}
					});
				}
				try {
					String appInfo = uniTrustFunc.queryAllCertApp(strTokenID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// Only an empty string counts as failure without an exception. Any other
					// value, null included, takes the success path.
					if (!"".equals(appInfo)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("orgs", appInfo);
						JSONObject resObj = JSONObject.fromObject(map);

						JSONObject jsonObj = new JSONObject();
						jsonObj.put("returnCode", 0);
						jsonObj.put("returnMsg", "查询所有应用列表成功");
						jsonObj.put("result", resObj);

						// The local save runs before the result is stored. If it throws, the catch
						// replaces the success with 10084 and posts closeProgDlg a second time.
						uniTrustFunc.addCertAppInfo(strTokenID, resObj.toString());

						// 保存结果
						Result.setPayResult(jsonObj.toString());
					} else {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("returnCode", 10084);
						jsonObj.put("returnMsg", "查询所有应用列表失败");

						// 保存结果
						Result.setPayResult(jsonObj.toString());
					}
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}


	// 查询证书已开通的应用列表
	private void showQueryCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("查询已开通应用列表中...");
						}
					});
				}
				try {
					// Unlike the all-apps query, there is no empty check here, so an empty appInfo
					// is still reported as success.
					String appInfo = uniTrustFunc.queryCertApp(strTokenID, strCertID);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					Map<String, String> map = new HashMap<String, String>();
					map.put("orgs", appInfo);
					JSONObject resObj = JSONObject.fromObject(map);

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", resObj);

					// If this local update throws, the success JSON is never saved. The catch
					// stores 10084 and posts closeProgDlg again.
					uniTrustFunc.updateCertAppInfoByCertID(strTokenID, resObj.toString(), strCertID);

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);
				}
			}

		}.start();
	}


	// 设置指定证书的开通的应用
	private void showSetCertAppInfoByCertSNActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("设置指定证书的开通应用中...");
						}
					});
				}
				try {
					// strCertAppInfo is sent as given, and success reports a null result.
					uniTrustFunc.updateCertAppInfoByCertSN(strTokenID, strCertAppInfo, strCertSN);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", null);
					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}


	// 开通应用
	private void showApplyCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("开通应用中...");
						}
					});
				}
				try {
					// strAppOids is passed through unchanged. The apply, renew and revoke app
					// calls all take the same token, CertID and OIDs.
					uniTrustFunc.applyCertApp(strTokenID, strCertID, strAppOids);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", null);

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}


	// 更新应用
	private void showRenewCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("更新应用中...");
						}
					});
				}
				try {
					uniTrustFunc.renewCertApp(strTokenID, strCertID, strAppOids);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", null);
					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}


	// 撤销应用
	private void showRevokeCertAppActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("撤销应用中...");
						}
					});
				}
				try {
					uniTrustFunc.revokeCertApp(strTokenID, strCertID, strAppOids);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", null);

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}


	// 获取证书
	private void showGetAccountAllCertByOrgNameActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("获取账户所有证书中...");
						}
					});
				}
				try {
					List accountCertList = uniTrustFunc.getAccountAllCertByOrgName(strTokenID, strAccountName,
							strCommonName);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					// Only a null list counts as failure. An empty list takes this branch and logs
					// a count of 0.
					if (accountCertList != null) {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("returnCode", 0);
						jsonObj.put("returnMsg", "设置账户实名认证成功");
						Log.d("umsdk", "GetAccountAllCert:证书个数" + accountCertList.size());
						jsonObj.toString();
						// Results from this operation are stored through setPayResultCertList, not
						// setPayResult, together with strAccountName.
						Result.setPayResultCertList(accountCertList, strAccountName);
						ShowResultDlg(operateState);
					} else {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("returnCode", 10055);
						jsonObj.put("returnMsg", "获取账户认证等级失败");
						Log.d("umsdk", "GetAccountAllCert:无证书");
						jsonObj.toString();
						// On failure a null list is stored with the account name, so a reader of
						// Result must handle null.
						Result.setPayResultCertList(null, strAccountName);
						ShowResultDlg(operateState);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10055);
					jsonObj.put("returnMsg", "获取账户认证等级失败:" + e.getMessage());
					Log.d("umsdk", "GetAccountAllCert:" + e.getMessage());
					jsonObj.toString();
					Result.setPayResultCertList(null, strAccountName);
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	private void showAliPayActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("支付宝支付中...");
						}
					});
				}
				try {
					// The order string from aliPay goes into result unchanged, for the caller to
					// use.
					String orderStr = uniTrustFunc.aliPay(strTokenID, strOrderUid, strAmount);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", orderStr);

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();

					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);
				}
			}
		}.start();
	}


	private void showWXPayActivity() {
		final Handler handler = new Handler(getMainLooper());
		new Thread() {
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgDlg("微信支付中...");
						}
					});
				}
				try {
					// The order string from wxPay goes into result unchanged, for the caller to
					// use.
					String orderStr = uniTrustFunc.wxPay(strTokenID, strOrderUid, strAmount);
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 0);
					jsonObj.put("returnMsg", "查询所有应用列表成功");
					jsonObj.put("result", orderStr);

					// 保存结果
					Result.setPayResult(jsonObj.toString());

					ShowResultDlg(operateState);

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeProgDlg();
						}
					});
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("returnCode", 10084);
					jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
					// 保存结果
					Result.setPayResult(jsonObj.toString());
					ShowResultDlg(operateState);
				}
			}

		}.start();
	}

    /**
     * Activity that runs UniTrustFunc calls on a worker thread. Every operation follows the same
     * pattern: an optional progress dialog, one call, closing the dialog, then reporting a JSON string
     * through Result.setPayResult and ShowResultDlg. Success carries returnCode 0 and the call's
     * return string under "result". Any exception gives returnCode 10084 and no "result" key.
     */


    /**
     * Queries the pay result for strOrderUid. Each call starts a new thread, so operations can run
     * at the same time and all write to the same result slot through Result.setPayResult.
     */
    private void showQueryPayActivity() {
        // Bound to the main looper so posted dialog work runs on the UI thread. Both posts go to
        // this one handler with no delay, so the show always runs before the close.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                // The close is posted whatever this flag is, so closeProgDlg also runs when no
                // dialog was shown and has to cope with that.
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("查询支付结果中...");
                        }
                    });
                }

                try {

                    // The call runs here on the worker thread; only dialog work is posted to the
                    // UI thread.
                    String strResultXml = uniTrustFunc.queryPay(strTokenID, strOrderUid);
                    // The close is only queued here, so it may run after ShowResultDlg below has
                    // already been called.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    // Called directly on the worker thread, not through the handler.
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    // Any exception from the try lands here, including one thrown by setPayResult
                    // or ShowResultDlg after a success result. In that case the close is posted
                    // twice and a 10084 result follows the success one.
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    // getMessage() may be null, which concatenates as the text "null": an
                    // exception without a message gives "查询所有应用列表失败:null".
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }


    /**
     * Fetches the bank list using strTokenID alone, with the same pattern and codes as
     * showQueryPayActivity.
     */
    private void showGetBankListActivity() {
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("获取银行列表中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.getBankList(strTokenID);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }


    //region 对公打款能力

    /**
     * 对公打款接口
     */
    private void showApplyOrgPayActivity() {
        // Sends strPaperType, strPaperNo, strOrgBankName, strOrgBankNO and strBankID with the
        // token; any field never set goes out as an empty string.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("申请对公打款中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.applyOrgPay(strTokenID, strPaperType, strPaperNo, strOrgBankName, strOrgBankNO, strBankID);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }


    /**
     * 支付验证对公打款接口
     */
    private void showAuthOrgPayActivity() {
        // strTxSN and strAmount are passed as strings as they stand; nothing here parses or
        // range-checks the amount.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("查询支付结果中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.authOrgPay(strTokenID, strTxSN, strAmount);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }


    /**
     * 查询对公打款结果接口
     */
    private void showQueryOrgPayActivity() {
        // Looks up the result by strPaperType and strPaperNo, not by strTxSN.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("查询支付结果中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.queryOrgPay(strTokenID, strPaperType, strPaperNo);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    //endregion

    //region 法定代表人身份验证能力

    /**
     * 法定代表人身份验证接口
     */
    private void showAuthLRByMACActivity() {
        // strValiationCode is sent as it stands; an empty value still reaches the call.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.authLRByMAC(strTokenID, strPaperType, strPaperNo, strValiationCode);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    //endregion

    /**
     * 验章接口
     */
    private void showVerifySealActivity() {
        // Uses strSealID and reports through the same result slot and codes as the pay operations.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.verifySeal(strTokenID, strSealID);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }


    //region 企业免证书接口
    /**
     * 查询是否申请过免证书接口
     */
    private void showIsOrgCertFreeActivity() {
        // Keyed by strPaperType and strPaperNo; the raw return string is reported without
        // interpretation.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.isOrgCertFree(strTokenID, strPaperType, strPaperNo);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }


    /**
     * 按证书序列号查询免证书更新接口
     */
    private void showIsOrgCertFreeUpdateActivity() {
        // Keyed by strCertSN rather than by paper type and number.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.isOrgCertFreeUpdate(strTokenID, strCertSN);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    //endregion

    //region 证书延期能力接口

    /**
     * 发送延期提示短信接口
     */
    private void showSendSMSNotifyActivity() {
        // strMobile and strNotifyMode go to the call unchecked; their allowed values are not
        // enforced here.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.sendSMSNotify(strTokenID, strMobile, strNotifyMode);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }


    /**
     * 延期申请接口
     */
    private void showRenewCertApplyActivity() {
        // Keyed by strCertSN; reads the same field as showIsOrgCertFreeUpdateActivity.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    String strResultXml = uniTrustFunc.renewCertApply(strTokenID, strCertSN);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 0);
                    jsonObj.put("returnMsg", "查询所有应用列表成功");
                    jsonObj.put("result", strResultXml);
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }


    /**
     * 延期下载接口
     */
    private void showRenewCertDownloadActivity() {
        // Needs strRequestNumber and strPwd along with strCertSN.
        final Handler handler = new Handler(getMainLooper());
        new Thread() {
            public void run() {
                if (bNeedTip) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showProgDlg("验证法定代表人中...");
                        }
                    });
                }

                try {

                    // On success only the progress dialog is closed; no result is reported
                    uniTrustFunc.renewCertDownload(strTokenID, strRequestNumber, strCertSN, strPwd);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });
                } catch (Exception e) {
                    // Failure still reports 10084, so for this operation ShowResultDlg is called
                    // only when the download throws.
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            closeProgDlg();
                        }
                    });

                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("returnCode", 10084);
                    jsonObj.put("returnMsg", "查询所有应用列表失败:" + e.getMessage());
                    Result.setPayResult(jsonObj.toString());
                    ShowResultDlg(operateState);
                }

            }
        }.start();
    }

    /**
     * Each show*Activity method below follows one pattern. A worker thread makes a single blocking
     * uniTrustFunc call. Progress-dialog calls are posted to the main looper. A JSON result is stored
     * via Result, then ShowResultDlg runs with operateState.
     */


	private void showAuthorizeCertApplicationActivity() {
		// The Handler is bound to getMainLooper() explicitly, so posted dialog calls run on the UI
		// thread even if this method is entered from another thread.
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// bNeedTip only gates showing the dialog. closeProgDlg is still posted on both
				// success and failure, so it must tolerate being called when nothing was shown.
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				// This first JSONObject is never used; every branch builds a fresh one.
				JSONObject json = new JSONObject();
				// The empty default is only put into the result on the success path, after the
				// call has returned, so it never reaches the output.
				String str = "";
				try {
					str = uniTrustFunc.authorizeCertApplication(strTokenID, strCertID, strPwd, strPartnerReqNO,
							strDelegateeName, strDelegateePaperType, strDelegateePaperNO, strDelegateeMobile,
							strCommonName, strPaperType, strPaperNo, strCertType, strCertLevel, strValidity,
							strExtInfos);
					// Posts go to one looper and run in order, so this close always runs after the
					// show posted above it.
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					// The result is stored before ShowResultDlg is called on the worker thread.
					// Both steps always run, with the same operateState, whether the call
					// succeeded or threw.
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					// 10085 is used only for the authorize-cert path; most other failures below
					// share 10084.
					json.put("returnCode", 10085);
					// getMessage() may be null, in which case the text ends in the literal "null".
					json.put("returnMsg", "\u6388\u6743\u8bc1\u4e66\u7533\u8bf7\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	private void showGetAuthorizationsActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					str = uniTrustFunc.getAuthorizations(strTokenID, strCertID);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					// This failure code is the same as in the isPwdSet, setSealState,
					// isValidApplication, uploadRecord, getSealPics, getCertChain, getQRCodeSN and
					// getSignBizData paths. The code alone does not tell which call failed; only
					// the message text does.
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	private void showIsPwdSetActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// This call takes the account name and app name rather than the token, so it
					// does not depend on strTokenID being set.
					str = uniTrustFunc.isPwdSet(strAccountName, strAppName);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	/**
	 * Unlike the other methods, this one stores a certificate list through
	 * Result.setPayResultCertList rather than a JSON string. The JSON built here is never passed
	 * to Result.
	 */
	private void showGetAccountCertsByCommonNameActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u83b7\u53d6\u8d26\u6237\u6240\u6709\u8bc1\u4e66\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				try {
					List cs = uniTrustFunc.getAccountCertsByCommonName(strTokenID, strAccountName, strCommonName);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// A non-null list, even an empty one, takes the success branch. In that case
					// the log shows a count of 0.
					if (cs != null) {
						json = new JSONObject();
						json.put("returnCode", 0);
						json.put("returnMsg", "\u8bbe\u7f6e\u8d26\u6237\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f");

						// The count is logged with cs.size(), which is safe here only because cs
						// was checked for null.
						Log.d("umsdk", "GetAccountAllCert:\u8bc1\u4e66\u4e2a\u6570" + cs.size());
						json.toString();
						Result.setPayResultCertList(cs, strAccountName);
						ShowResultDlg(operateState);
					} else {
						json = new JSONObject();
						json.put("returnCode", 10055);
						json.put("returnMsg", "\u83b7\u53d6\u8d26\u6237\u8ba4\u8bc1\u7b49\u7ea7\u5931\u8d25");
						Log.d("umsdk", "GetAccountAllCert:\u65e0\u8bc1\u4e66");
						json.toString();
						Result.setPayResultCertList(null, strAccountName);
						ShowResultDlg(operateState);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10055);
					json.put("returnMsg", "\u83b7\u53d6\u8d26\u6237\u8ba4\u8bc1\u7b49\u7ea7\u5931\u8d25:" + e.getMessage());
					Log.d("umsdk", "GetAccountAllCert:" + e.getMessage());
					json.toString();
					Result.setPayResultCertList(null, strAccountName);
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	/**
	 * 设置印章状态
	 */
	private void showSetSealStateActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				try {
					// setSealState returns nothing used here, so the success JSON below carries no
					// "result" key.
					uniTrustFunc.setSealState(strTokenID, strCertID, strSealState);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					// Success is reported as code 0 with the same returnMsg text used by most
					// other methods, so callers must tell operations apart by operateState.
					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	private void showIsValidApplicationActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// The returned string is stored as-is under "result"; it is not parsed or
					// checked here.
					str = uniTrustFunc.isValidApplication(strTokenID, strAppName);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	private void showUploadRecordActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				try {
					// strResult is sent as an input to uploadRecord; it is not filled from the
					// response. As with setSealState, success stores JSON without a "result" key.
					uniTrustFunc.uploadRecord(strTokenID, strBizType, strBizTime, strResult, strAppName);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	private void showGetSealPicsActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// Both paper fields are sent as given; empty defaults are not rejected before
					// the call.
					str = uniTrustFunc.getSealPics(strTokenID, strPaperType, strPaperNo);
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	private void showGetCertChainActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// strIssuerName defaults to empty and is sent as-is if nothing sets it.
					str = uniTrustFunc.getCertChain(strTokenID, strIssuerName);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	private void showGetQRCodeSNActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// strQRCodeSN is the input; the returned string replaces nothing in the field
					// and is only placed in the result JSON.
					str = uniTrustFunc.getQRCodeSN(strTokenID, strQRCodeSN);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}


	private void showGetSignBizDataActivity() {
		Handler handler = new Handler(getMainLooper());
		new Thread() {
			@Override
			public void run() {
				if (bNeedTip) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showProgDlg("\u9a8c\u8bc1\u6cd5\u5b9a\u4ee3\u8868\u4eba\u4e2d...");
						}
					});
				}

				JSONObject json = new JSONObject();
				String str = "";
				try {
					// Only the token and strSignBizNO are sent; the returned business data is
					// passed through unchanged as "result".
					str = uniTrustFunc.getSignBizData(strTokenID, strSignBizNO);

					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 0);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u6210\u529f");
					json.put("result", str);
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {

						@Override
						public void run() {
							closeProgDlg();
						}
					});

					json = new JSONObject();
					json.put("returnCode", 10084);
					json.put("returnMsg", "\u67e5\u8be2\u6240\u6709\u5e94\u7528\u5217\u8868\u5931\u8d25:" + e.getMessage());
					Result.setPayResult(json.toString());
					ShowResultDlg(operateState);
				}

			}
		}.start();
	}

	
    /**
     * Runs the upload on a worker thread. The progress dialog calls are posted through a handler
     * on the main looper so they run on the UI thread.
     */
    private void showUploadSignValueActivity() {	
		final Handler handler = new Handler(this.getMainLooper());		
		new Thread(){
			@Override
			public void run() {
				// bNeedTip is a Boolean and is unboxed here, so it must not be null. It defaults
				// to true.
				if (bNeedTip){
					handler.post(new Runnable(){
						public void run() {
							showProgDlg("验证法定代表人中...");
						}				
					});	
				}
				try {						
					// The progress dialog is closed on both the success and the failure path, so
					// it never stays up after the call returns or throws.
					String uploadTime=uniTrustFunc.uploadSignValue(strTokenID, strSignBizNO, strSignValue,strErrMsg);
					handler.post(new Runnable(){
						public void run() {
							closeProgDlg();
						}				
					});	
					JSONObject result = new JSONObject();		
					result.put("returnCode", 0);
					result.put("returnMsg", "查询所有应用列表成功");
					result.put("result", uploadTime);
					// The result is stored before ShowResultDlg, because ShowResultDlg wakes the
					// waiter on UniTrust.sLock, and the waiter must find the result already set.
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {		
					e.printStackTrace();
					handler.post(new Runnable(){
						public void run() {
							closeProgDlg();
						}				
					});	
					JSONObject result = new JSONObject();		
					result.put("returnCode", 10084);
					// Failures are reported as code 10084 with the exception message appended.
					result.put("returnMsg", "查询所有应用列表失败:"+e.getMessage());
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

    
    /**
     * Same worker-thread pattern as showUploadSignValueActivity, but the success result carries no
     * "result" field.
     */
    private void showEBLManageActivity() {			
		final Handler handler = new Handler(this.getMainLooper());		
		new Thread(){
			@Override
			public void run() {
				if (bNeedTip){
					handler.post(new Runnable(){
						public void run() {
							showProgDlg("验证法定代表人中...");
						}				
					});	
				}
				try {
					uniTrustFunc.eBLManage(strTokenID,strBizType,strIsBar, strQRContent, strCreditNumber);
					handler.post(new Runnable(){
						public void run() {
							closeProgDlg();
						}				
					});	
					JSONObject result = new JSONObject();		
					result.put("returnCode", 0);
					result.put("returnMsg", "查询所有应用列表成功");
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				} catch (Exception e) {		
					e.printStackTrace();
					handler.post(new Runnable(){
						public void run() {
							closeProgDlg();
						}				
					});	
					JSONObject result = new JSONObject();		
					result.put("returnCode", 10084);
					result.put("returnMsg", "查询所有应用列表失败:"+e.getMessage());
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}
			}
		}.start();
	}

	
	/**
	 * Every branch ends the flow through DoResultActivity. Only type 12 also shows the signature
	 * and certificate serial and leaves a 完成 button visible.
	 */
	private void ShowResultDlg(int nType) {
		int id= -1;
		if (nType==12){
				// DoResultActivity runs before the views below are changed, so the waiter is
				// released first. The 完成 button calls it again.
				DoResultActivity();
				id = MResource.getIdByName(MainActivity.this, "id", "textSignLabel");
				((TextView) findViewById(id)).setVisibility(View.VISIBLE);
				id = MResource.getIdByName(MainActivity.this, "id", "textSignView");
				((TextView) findViewById(id)).setVisibility(View.VISIBLE);
				((TextView) findViewById(id)).setText(strSign);
				
				id = MResource.getIdByName(MainActivity.this, "id", "CertSnLabel");
				((TextView) findViewById(id)).setVisibility(View.VISIBLE);
				id = MResource.getIdByName(MainActivity.this, "id", "CertSnView");
				((TextView) findViewById(id)).setVisibility(View.VISIBLE);
				((TextView) findViewById(id)).setText(strCertSN);

				id = MResource.getIdByName(MainActivity.this, "id", "AppLabel");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "AppView");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				
				id = MResource.getIdByName(MainActivity.this, "id", "URLLabel");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "URLView");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				
				
				id = MResource.getIdByName(MainActivity.this, "id", "textOrgLabel");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "textOrgView");
				((TextView) findViewById(id)).setVisibility(View.GONE);
				
				id = MResource.getIdByName(MainActivity.this, "id", "btn_ok");
				((Button) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "btn_back");
				((Button) findViewById(id)).setVisibility(View.GONE);
				id = MResource.getIdByName(MainActivity.this, "id", "btn_exit");
				Button btn = (Button)findViewById(id);
				btn.setVisibility(View.VISIBLE);
				btn.setText("完成");
				btn.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View view) {
						DoResultActivity();
					}
				});
		}else if (nType==13){
				DoResultActivity();
		}else{
				DoResultActivity();
		}
	}


	/**
	 * Every type is handled the same way: release the waiter and finish.
	 */
	private void ShowCancelDlg(int nType) {
		if (nType==12){	
				DoResultActivity();	
		}else if (nType==13){	
				DoResultActivity();
		}else{
				DoResultActivity();
		}
	}

	
/**
 * notify() needs the monitor of sLock, hence the synchronized block. It wakes only one thread
 * waiting on sLock, and the activity always finishes afterwards.
 */
private void DoResultActivity(){
synchronized (UniTrust.sLock) {
try{
UniTrust.sLock.notify();
}catch (Exception e){
}
}
this.finish();
}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		
		// Each case reads data.getExtras(), so a null Intent on any handled path throws.
		switch(requestCode){
			case 14:{
				if(resultCode==RESULT_OK){
					Bundle bdl = data.getExtras();
					// "type" must be a numeric string, or parseInt throws NumberFormatException.
					int iType = Integer.parseInt(bdl.getString("type"));
					strCertPwd = bdl.getString("pwd");				
					if (iType == 8) {
						showCertLoginActivity();
					} else if (iType == 9) {
						showSignActivity();
					}else if (iType == 58) {
						showSignExActivity();
					} else if (iType == 10) {
						showScanActivity();
					} else if (iType == 4) {
						showApplyCertActivity();
					} else if (iType == 34) {
						showRenewCertActivity();
					} else if (iType == 35) {				
						showRevokeCertActivity();
					} else if (iType == 79) {
						showReissueCertActivity();
					} else if (iType == 46) {
						// For a password reset, the entered password is also used as the new
						// password.
						strNewCertPwd=strCertPwd;
						showResetCertPwdActivity();
					} 
					else {
						// Any type not listed falls back to certificate login.
						showCertLoginActivity();
					}					
				}else if(resultCode==RESULT_CANCELED){
					JSONObject result = new JSONObject();
					result.put("returnCode", 10402);
					result.put("returnMsg", "取消输入证书保护口令");
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}	
				break;
			}
			case 15:{
				if(resultCode==RESULT_OK){
					Bundle bdl = data.getExtras();
					String mobile = bdl.getString("mobile");
					
					Map<String,String> map = new HashMap<String,String>();
					map.put("mobile", mobile);
					// The mobile number is wrapped as an object, e.g. {"mobile":"..."}, under
					// "result".
					JSONObject tokens = JSONObject.fromObject(map);					
					JSONObject result = new JSONObject();
					result.put("returnCode", 0);
					result.put("returnMsg", "获取账户手机号码成功");
					result.put("result", tokens);
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}else if(resultCode==RESULT_CANCELED){
					JSONObject result = new JSONObject();
					result.put("returnCode", 10403);
					result.put("returnMsg", "取消输入手机验证码");
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}	
				break;
			}
			case 16:{
				if (resultCode == RESULT_OK){	
					Bundle bdl = data.getExtras();
	
					JSONObject result = new JSONObject();
					result.put("returnCode", 0);
					result.put("returnMsg", "撤销证书成功");
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}else if (resultCode==RESULT_CANCELED){
					Bundle bdl = data.getExtras();
					String errmsg = bdl.getString("errmsg");
					JSONObject result = new JSONObject();
					result.put("returnCode", 10042);
					// Only an empty errmsg gets the default cancel text.
					if("".equals(errmsg))
						result.put("returnMsg", "撤销证书失败,撤销操作取消");
					else
						result.put("returnMsg", "撤销证书失败," + errmsg);
					Result.setPayResult(result.toString());
					ShowResultDlg(operateState);
				}
				break;
			}
			case 17:{
				if(resultCode==RESULT_OK){
					bLock = true;
					Bundle bdl = data.getExtras();
					strSign = bdl.getString("Sign");
					strCert = bdl.getString("Cert");
					strCertSN = bdl.getString("CertSN");
					resState = bdl.getInt("Code");
					strUniCode = bdl.getString("UniqueID");
					strCertType = bdl.getString("CertType");
					strContainerID = bdl.getString("ContainerID");
					
					Date date = new Date();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					String time = simpleDateFormat.format(date);
					
					// This rebuilds strSign, and String.split drops trailing empty pieces. For
					// example, "s1,s2,," becomes "s1,s2". An empty strSign gives "," and then "",
					// and the array holds one "" entry. A null strSign throws.
					String strtemp="";
					for(int i=0;i<strSign.split(",").length;i++){
						strtemp += new String(strSign.split(",")[i]) + ",";					
					}
					strSign=strtemp.substring(0,strtemp.lastIndexOf(","));
					JSONArray jsonArray=new JSONArray();
					for(int i=0;i<strSign.split(",").length;i++){
						jsonArray.add(new String(strSign.split(",")[i]));
					}
					
					// The algorithm is picked by a case-insensitive "SM2" match on the certificate
					// type. Every other type is reported as SHA256withRSA.
					if (strCertType.toUpperCase().contains("SM2")) {
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						// strResult is read here while it still holds the messages that were
						// signed. It is overwritten with the response only afterwards.
						map.put("messages", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SM3WithSM2");
						JSONObject result = JSONObject.fromObject(map);
						result.put("signatures", jsonArray);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "批量数字证书签名成功");
						response.put("result", result);
						strResult = response.toString();
					}else{
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						map.put("messages", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SHA256withRSA");
						JSONObject result = JSONObject.fromObject(map);
						result.put("signatures", jsonArray);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "批量数字证书签名成功");
						response.put("result", result);
						strResult = response.toString();
					}
					Result.setPayResult(strResult);
					ShowResultDlg(operateState);
				}else if (resultCode==0){
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");

					if (resState == 1) {
						JSONObject result = new JSONObject();		
						result.put("returnCode", 10058);
						// A null or empty errMsg falls back to the default cancel text. Otherwise
						// the callee's message is passed through.
						if (bdl.getString("errMsg") == null || "".equals(bdl.getString("errMsg")))
							result.put("returnMsg", "证书批量签名操作取消");
						else
							result.put("returnMsg", bdl.getString("errMsg"));

						strResult = result.toString();
						Result.setPayResult(strResult);
						ShowCancelDlg(operateState);
					}
				}	
				break;
			}
			case 11:{
				if(resultCode==RESULT_OK){
					
					bLock = true;
					Bundle bdl = data.getExtras();
					strSign = bdl.getString("Sign");
					strCert = bdl.getString("Cert");
					strCertSN = bdl.getString("CertSN");
					resState = bdl.getInt("Code");
					strUniCode = bdl.getString("UniqueID");
					strCertType = bdl.getString("CertType");
					strContainerID = bdl.getString("ContainerID");
				
					if (strCertType.toUpperCase().contains("SM2")) {
					Map<String,String> map = new HashMap<String,String>();
					map.put("bizSN", strServiecNo);						
					// The login challenge in strResult is echoed back as randomNumber before
					// strResult is replaced.
					map.put("randomNumber", strResult);
					map.put("IDNumber", strUniCode);
					map.put("cert", strCert);
					map.put("certSN", strCertSN);
					map.put("sigAlg", "SM3WithSM2");
					map.put("signature", strSign);

					JSONObject result = JSONObject.fromObject(map);
					JSONObject response = new JSONObject();
					response.put("returnCode", 0);
					response.put("returnMsg", "数字证书登录成功");
					response.put("result", result);
					strResult = response.toString();
					}else{
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						map.put("randomNumber", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SHA256withRSA");
						map.put("signature", strSign);

						JSONObject result = JSONObject.fromObject(map);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "数字证书登录成功");
						response.put("result", result);
						strResult = response.toString();
					}
					Result.setPayResult(strResult);
					ShowResultDlg(operateState);
				}else if (resultCode==0){
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");
					if (resState == 1){
						JSONObject result = new JSONObject();		
						result.put("returnCode", 10014);
						if (bdl.getString("errMsg") == null || "".equals(bdl.getString("errMsg")))
							result.put("returnMsg", "证书登录操作取消");
						else
							result.put("returnMsg", bdl.getString("errMsg"));

						strResult = result.toString();
						Result.setPayResult(strResult);
						ShowCancelDlg(operateState);
					}
				}			
				break;
			}
			case 12:{
				if(resultCode==RESULT_OK){
					bLock = true;
					Bundle bdl = data.getExtras();
					strSign = bdl.getString("Sign");
					strCert = bdl.getString("Cert");
					strCertSN = bdl.getString("CertSN");
					resState = bdl.getInt("Code");
					strUniCode = bdl.getString("UniqueID");
					strCertType = bdl.getString("CertType");
					strContainerID = bdl.getString("ContainerID");
					
					Date date = new Date();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					String time = simpleDateFormat.format(date);

					if (strCertType.toUpperCase().contains("SM2")) {
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						// The single signed message is reported under "message", whereas batch
						// signing in case 17 uses "messages" and a signatures array.
						map.put("message", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SM3WithSM2");
						map.put("signature", strSign);

						JSONObject result = JSONObject.fromObject(map);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "数字证书签名成功");
						response.put("result", result);
						strResult = response.toString();
					}else{
						Map<String,String> map = new HashMap<String,String>();
						map.put("bizSN", strServiecNo);						
						map.put("message", strResult);
						map.put("IDNumber", strUniCode);
						map.put("cert", strCert);
						map.put("certSN", strCertSN);
						map.put("sigAlg", "SHA256withRSA");
						map.put("signature", strSign);

						JSONObject result = JSONObject.fromObject(map);
						JSONObject response = new JSONObject();
						response.put("returnCode", 0);
						response.put("returnMsg", "数字证书签名成功");
						response.put("result", result);
						strResult = response.toString();
					}
					Result.setPayResult(strResult);
					ShowResultDlg(operateState);
				}else if (resultCode==0){
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");
					if (resState == 1){
						JSONObject result = new JSONObject();		
						result.put("returnCode", 10015);
						if (bdl.getString("errMsg") == null || "".equals(bdl.getString("errMsg")))
							result.put("returnMsg", "证书签名操作取消");
						else
							result.put("returnMsg", bdl.getString("errMsg"));

						strResult = result.toString();
						Result.setPayResult(strResult);
						ShowCancelDlg(operateState);
					}
				}			
				break;
			}
			
			case 13:{	
				if(resultCode==RESULT_OK){
					bLock = true;
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");
					strCertSN = bdl.getString("CertSN");
					
					Map<String,String> map = new HashMap<String,String>();
					map.put("bizSN", strServiecNo);						
					map.put("certSN", strCertSN);
					map.put("message", bdl.getString("SignMsg"));
					JSONObject result = JSONObject.fromObject(map);
					JSONObject response = new JSONObject();

					// Code 0 means success. returnMsg is set only for the scan types listed, so
					// any other type yields a response without returnMsg.
					if (resState == 0) {						
						response.put("returnCode", 0);
						if ("Login".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("Sign".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("SignEx".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("EnvelopeDecrypt".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("Seal".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");
						else if ("SealEx".equals(strScanType)) 
							response.put("returnMsg","扫码数据提交成功");

					} else{
						// Any nonzero Code on an OK result is reported as 10016 with the result
						// still attached.
						response.put("returnCode", 10016);
						response.put("returnMsg", "扫一扫操作异常");
					}
					response.put("result", result);
					strResult = response.toString();
					Result.setPayResult(strResult);
		    		ShowResultDlg(operateState);
				}else if (resultCode==0){
					Bundle bdl = data.getExtras();
					resState = bdl.getInt("Code");
	        		Map<String,String> map = new HashMap<String,String>();
	        		map.put("bizSN", strServiecNo);	        		
	        		JSONObject result = JSONObject.fromObject(map);
	        		// As in the other cancel branches, only Code 1 reports anything. The response
	        		// always includes the bizSN.
	        		if (resState == 1){
	    				JSONObject response = new JSONObject();
	    				response.put("returnCode", 10016);
	    				if (bdl.getString("errMsg") == null || "".equals(bdl.getString("errMsg")))
	    					response.put("returnMsg", "扫一扫操作异常");
	    				else
	    					response.put("returnMsg", bdl.getString("errMsg"));
	    				response.put("result", result);
	    				strResult = response.toString();
	    				Result.setPayResult(strResult);
	            		ShowCancelDlg(operateState);
	        		}	        		
				}	
				break;
			}
		}
	}

	
	
	/**功能描述：获取证书标识
	 * 输入：base64证书
	 * 输出：证书ID**/
	private String getPersonID(String cert) {
		javasafeengine eSafe = new javasafeengine();
		Object prop = eSafe.getCertFromBuffer(Base64.decode(cert));
		X509Certificate signCert = (X509Certificate) prop;
		String id = "";
		// The first extension is tried first; the second is read only when the first yields an
		// empty value.
		id = eSafe.getCertExtInfo("1.2.156.10260.4.1.1", signCert);
		if ("".equals(id) || id == null)
			id = eSafe.getCertExtInfo("1.2.156.1.8888.148", signCert);
		
		// If "SF" appears anywhere in the ID, the first two characters are dropped, e.g. "SF12345"
		// becomes "12345".
		if (id.indexOf("SF") != -1)  
			return id.substring(2);
		else
			return id;
	}

	
	/**功能描述:从assets/CertChain.properties读取证书链
	 * 输入：null
	 * 输出：null */
	private void getCertChain(){
		InputStream inputStream = null;
		try {
			Properties prop = new Properties() ;
			
			// Cleared first so a reload replaces the chain instead of appending to it.
			WebClientUtil.mCertChainList.clear();
			inputStream = this.getAssets().open("CertChain.properties");
			prop.load(inputStream);
			// Without CertChainNum the parse throws, the catch below swallows it, and the chain
			// list stays empty.
			Integer certnum = Integer.parseInt(prop.getProperty("CertChainNum"));
			String certBase64 = "";
			String strKey = "";
			//需遵守顺序放入集合中
			for(int i=0; i < certnum; i++){
				strKey = String.format("CertChain%s", i + "");
				certBase64 = prop.getProperty(strKey);
				WebClientUtil.mCertChainList.add(certBase64);
			}
			
		} catch (Exception ex) {
			ex.getMessage();
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	
	/**功能描述：解析扫描的二维码获得参数
	 * 输入：二维码中扫出来字符串,key
	 * 输出：key所对应的值**/
	private String getScanParam(String scanDate, String paramname, boolean isList) throws Exception {
		if ("".equals(scanDate))
			throw new Exception("二维码格式错误");
		
		String result = "";
		// A '?' anywhere marks URL form; otherwise the whole string must parse as JSON.
		if (scanDate.indexOf("?") != -1 ) {
			//URL格式
			isJSONDate = false;
			Map<String, String> params = WebUtil.getParamURLRequest(scanDate);
			if (paramname.equals("serviceUrl")) {
				result = WebUtil.getUrlPath(scanDate);
				// One wrapping brace is removed from each end, e.g. "{host/path}" becomes
				// "host/path".
				if (result.startsWith("{"))
					result = result.substring(1);
				if (result.endsWith("}"))
					result = result.substring(0,result.length()-1);
			} else
				if (paramname.equals("actionName")) {
					// QRLogin is matched before QRSign; if neither appears, the result is an empty
					// string.
					if (scanDate.indexOf("QRLogin") != -1)
						result = "QRLogin";
					else if (scanDate.indexOf("QRSign") != -1)
						result = "QRSign";
				} else
					if (paramname.equals("msgWrapper")) {
						// A missing or empty msgWrapper defaults to "0", in both formats.
						if (params.get(paramname) == null || "".equals(params.get(paramname)))
							result = "0";
						else
							result = params.get(paramname);
					} else
						result = params.get(paramname);
			
		} else {
			//JSON格式
			isJSONDate = true;
			JSONObject obj = JSONObject.fromObject(scanDate);
			String serviceUrl = "", actionName = "", bizSN = "";
			if (obj.containsKey("serviceUrl"))
				serviceUrl = "1";
			if (obj.containsKey("actionName"))
				actionName = "1";
			if (obj.containsKey("bizSN"))
				bizSN = "1";
			// A JSON code is rejected unless serviceUrl, actionName and bizSN are all present,
			// whatever parameter is asked for.
			if ("1".equals(serviceUrl) && "1".equals(actionName) && "1".equals(bizSN)) {
				if (paramname.equals("msgWrapper")) {
					if (!obj.containsKey(paramname))
						result = "0";
					else
						result = obj.getString(paramname);
				}else if (obj.containsKey(paramname)) {
					if (isList) {
						JSONArray list = obj.getJSONArray(paramname);
						for (int i = 0; i < list.size(); i++){
							// Items are joined with a trailing comma, e.g. ["a","b"] gives "a,b,".
							result += list.getString(i) + ",";
						}
					} else
						result = obj.getString(paramname);
				} else
					throw new Exception("二维码格式错误");
			} else
				throw new Exception("二维码格式错误");
		}
		return result;
	}

	
	/**功能描述：加载提示函数
	 * 输入：提示文字,是否使用Dao加载视图
	 * 输出：null**/
	private void showLoadingView (String text, boolean isDao) {
		if (!isDao) {
			GifImageView gifImageView = (GifImageView) findViewById(MResource.getIdByName(this, "id", "launch_loading"));
			try {
				// If the GIF can't be loaded, the view is hidden instead of showing a blank image.
				Drawable gifDrawable = new GifDrawable(getResources(), MResource.getIdByName(this, "drawable", "launchloading"));
				gifImageView.setImageDrawable(gifDrawable);
				gifImageView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				gifImageView.setVisibility(View.GONE);
			}
			((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("数据加载中,请耐心等待...");
		} else
			showLoadingViewDao (text);
	}

	
	private void showLoadingApplyCertView (String text) {
		GifImageView gifImageView = (GifImageView) findViewById(MResource.getIdByName(this, "id", "launch_loading"));
		try {
			Drawable gifDrawable = new GifDrawable(getResources(), MResource.getIdByName(this, "drawable", "cert_download_loading"));
			gifImageView.setImageDrawable(gifDrawable);
			gifImageView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			gifImageView.setVisibility(View.GONE);
		}
		((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("申请证书中,请耐心等待...");
	}

	
	private void showLoadingApplySealView (String text) {
		GifImageView gifImageView = (GifImageView) findViewById(MResource.getIdByName(this, "id", "launch_loading"));
		try {
			Drawable gifDrawable = new GifDrawable(getResources(), MResource.getIdByName(this, "drawable", "apply_seal_loading"));
			gifImageView.setImageDrawable(gifDrawable);
			gifImageView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			gifImageView.setVisibility(View.GONE);
		}
		((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("申请印章中,请耐心等待...");
	}

	
	/**功能描述：加载提示函数
	 * 输入：提示文字
	 * 输出：null**/
	@SuppressLint("NewApi")
	private void showLoadingViewDao (String text) {
		GifImageView gifImageView = (GifImageView) findViewById(MResource.getIdByName(this, "id", "launch_loading"));
		try {
			Drawable gifDrawable = new GifDrawable(getResources(), MResource.getIdByName(this, "drawable", "launchloading"));
			gifImageView.setImageDrawable(gifDrawable);
			if (!"".equals(strTokenID)) { 
				gifImageView.setVisibility(View.GONE);
			} else
				gifImageView.setVisibility(View.GONE);
			
		} catch (Exception e) {
			gifImageView.setVisibility(View.GONE);
		}
		((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("数据加载中,请耐心等待...");
		// With a token, the text is hidden and the bar background becomes fully transparent.
		if (!"".equals(strTokenID)) {
			((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setVisibility(View.GONE);
			((LinearLayout) findViewById(MResource.getIdByName(this, "id", "bg_bar"))).setBackgroundColor(0);
			((LinearLayout) findViewById(MResource.getIdByName(this, "id", "bg_bar"))).getBackground().setAlpha(0);
		} else
			((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setVisibility(View.VISIBLE);
		
	}

	
	/**功能描述：加载提示函数
	 * 输入：提示文字
	 * 输出：null**/
	private void showProgDlg(String msg) {
		progDialog = new ProgressDialog(this);

		progDialog.setMessage(msg);
		// The user can't dismiss it; only closeProgDlg closes it.
		progDialog.setCancelable(false);
		progDialog.show();
	}

	
	/**功能描述：取消加载提示函数
	 * 输入：null
	 * 输出：null**/
	private void closeProgDlg() {
		// The reference is cleared only when the dialog was showing.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
			progDialog = null;
		}
	}

    //endregion
}
