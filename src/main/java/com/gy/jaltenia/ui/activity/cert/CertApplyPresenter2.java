/*
 * Lists certificates that can be applied for and drives the apply request for one of them.
 * startApply stores the list listener and loads either the local personal cert or the server's
 * company auth statuses, which are merged with the locally stored certs. beginApply stores the UI
 * callback and runs a chain of asynchronous steps. It first fetches the id card or the company
 * register number, then generates keys on a pool thread. After that it has the server prepare a
 * digest and partially signs it, generates a seal, submits the apply and saves the returned cert
 * locally. Each step starts the next only on a zero response code; failures go through
 * onApplyFailed or reportFailure to the UI callback.
 */
package com.gy.jaltenia.ui.activity.cert;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.dal.CertDigestResult;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.ui.model.CertApplyData;
import com.gy.jaltenia.ui.model.QysItemCertInfo;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.gy.jaltenia.util.CertParser;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.RsaCipher;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.greendao.entities.ThresholdEntity;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.helper.ThreadPoolManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.jaltenia.common.tcrsa.KeyShare;
import net.jaltenia.common.tcrsa.PartialSignature;
import net.jaltenia.common.tcrsa.ThresholdDealer;
import net.jaltenia.common.tcrsa.ThresholdParams;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CertApplyPresenter2 {
    private static final String logTag = "CertApplyPresenter";
    /**
     * Content type of the JSON request bodies built in signCertDigest and submitCertApply.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private CertService apiService;
    private Context context;
    private CertDbService certDao;
    private RxManager rxManager;
    /**
     * Set from outside and cleared by saveCertEntity once a cert has been stored.
     */
    private QysItemCertInfo selectedCertInfo;//申请证书的信息
    /**
     * selectedCert and signOrigin are only stored and returned by this class.
     */
    private CertDbEntity selectedCert;
    private String signOrigin;

    /**
     * Rebuilt on each buildAuthItems call, in display order: authed legal-person companies first,
     * then the other lists.
     */
    private ArrayList<CompanyAuthStatusBean> authStatusList;
    private CertListCallback listener;
    private final UserApi alderelHelper;
    /**
     * Company auth id to preselect; consumed (set to null) the first time a matching authed
     * legal-person company arrives.
     */
    private String pendingAuthId;
    private CertApplyType applyType;
    /**
     * Set by beginApply; every apply-chain step checks it for null, so the chain still runs
     * without a UI.
     */
    private ApplyUiCallback uiCallback;

    /**
     * The apply type is fixed here and decides every personal-or-company branch, including the
     * list source, the id fetch and the seal type.
     */
    public CertApplyPresenter2(CertApplyType type) {
        context = MyApp.getAppContext();
        apiService = RetrofitManager.getApiService(CertService.class);
        rxManager = RxManager.getInstance();
        applyType = type;
        certDao = new CertDbService();
        alderelHelper = new UserApi(this.context);
    }

    /**
     * Receives the apply chain's progress: loading around each request, busy while keys are made
     * and signed, toasts for failures and the success tip, and the finish events after a cert is
     * saved.
     */
    interface ApplyUiCallback {
        void showLoading();

        void hideLoading();

        void setBusy(boolean isBusy);

        void toast(String msg);

        void onFirstCertCreated();

        void onApplyFinished();
    }

    /**
     * Receives list-side events from startApply: the built list or personal cert info, auth flags,
     * a preselected company, cert details refreshed, and network errors.
     */
    interface CertListCallback {
        void onCertLoaded();

        void hideListLoading();

        void onAuthListReady(boolean showTip, boolean showNoLpAuthTab, ArrayList<CompanyAuthStatusBean> companyAuthStatus);

        void onResult(Object items);

        void onDefaultCompany(QysItemCertInfo selectCompany);

        void toast(String msg);
    }

    /**
     *
     * @param infoList 数据服务器返回的公司数据
     */
    private List<QysItemCertInfo> buildAuthItems(ArrayList<CompanyAuthStatusBean> infoList) {
        // A null result is handled by loadAuthStatusList, which then shows only the new-company
        // item.
        if (null == infoList || infoList.isEmpty()) {
            return null;
        }
        //需要展示的认证公司列表
        List<CompanyAuthStatusBean> authedCompanyList = new ArrayList<>();
        //默认排序放到后面的列表
        List<CompanyAuthStatusBean> authedNotLpCompanyList = new ArrayList<>();
        //非法人认证、认证失败，或者未认证的列表
        List<CompanyAuthStatusBean> unauthedCompanyList = new ArrayList<>();

        CompanyAuthStatusBean defaultCompanyAuth = null;
        // Companies that are authed as legal person go to the shown list; companies that are
        // authed but not as legal person go to the unauthed list together with the unauthed ones.
        for (CompanyAuthStatusBean item : infoList) {
            if (item.isAuth()) {
                if (item.isLp()) {
                    authedCompanyList.add(item);
                } else {
                    unauthedCompanyList.add(item);
                }
            } else {
                unauthedCompanyList.add(item);
            }
            // Only an authed legal-person company can become the default, and pendingAuthId is
            // cleared so a later reload does not select it again.
            if (!TextUtils.isEmpty(pendingAuthId) && TextUtils.equals(pendingAuthId, item.getAuthId()) && item.isAuth() && item.isLp()) {
                pendingAuthId = null;
                defaultCompanyAuth = item;
            }
        }
        //把已经申请过证书的公司排到前面
        ArrayList<CertDbEntity> certDbEntities =  certDao.loadAll();
        // Reordering is only needed when both local certs and authed companies exist.
        if(!certDbEntities.isEmpty()&&!authedCompanyList.isEmpty()) {
            List<CompanyAuthStatusBean> temp = new ArrayList<>();
            // Certs are scanned from last to first, and each cert claims at most one company with
            // the same id. For example, authed [A, B, C] with certs [C-cert, A-cert] gives temp
            // [A, C], then B is appended: [A, C, B].
            for (int i = certDbEntities.size() - 1; i >= 0; i--) {
                CertDbEntity certDbEntity = certDbEntities.get(i);
                for (CompanyAuthStatusBean info : authedCompanyList) {

                    if(!TextUtils.equals(certDbEntity.getCompanyId(),info.getCompanyId())){
                        continue;
                    }
                    //已经申请过了
                    QysItemCertInfo certInfo = new QysItemCertInfo();
                    info.setHasApplyCert(true);//设置已经申请过了
                    certInfo.setEntity(certDbEntity);
                    // Unlike loadPersonalCert, this requests the cert details whether or not a
                    // serial is already stored.
                    loadCertDetails(certDbEntity);
                    info.setCertInfo(certInfo);
                    if (!temp.contains(info)) {
                        temp.add(info);
                    }
                    break;
                }
            }
            // Companies with no local cert keep their original relative order after those that
            // have one.
            for (CompanyAuthStatusBean info : authedCompanyList) {
                if (!temp.contains(info)) {
                    temp.add(info);
                }
            }
            authedCompanyList.clear();
            authedCompanyList.addAll(temp);
        }

        List<QysItemCertInfo> authedCompanyCertList = new ArrayList<>();

        // Reuses the cert info attached during reordering so its entity survives; other companies
        // get a fresh item.
        for (CompanyAuthStatusBean item : authedCompanyList) {
            QysItemCertInfo qysItemCertInfo = new QysItemCertInfo();
            if(null != item.getCertInfo()){
                qysItemCertInfo = item.getCertInfo();
            }
            qysItemCertInfo.setApplyType(applyType);
            qysItemCertInfo.setName(item.getName());
            qysItemCertInfo.setCompanyId(item.getCompanyId());

            item.setCertInfo(qysItemCertInfo);
            authedCompanyCertList.add(qysItemCertInfo);
        }

        // showTip needs shown companies plus others; showNoLpAuthTab is the case with no shown
        // companies but some others.
        boolean showTip = !authedCompanyList.isEmpty() && (!unauthedCompanyList.isEmpty() || !authedNotLpCompanyList.isEmpty());
        boolean showNoLpAuthTab = authedCompanyList.isEmpty() && (!unauthedCompanyList.isEmpty() || !authedNotLpCompanyList.isEmpty());
        authStatusList = new ArrayList<>();

        authStatusList.addAll(authedCompanyList);

        authStatusList.addAll(authedNotLpCompanyList);
        authStatusList.addAll(unauthedCompanyList);
        // Exactly one item is marked to show the company description: the first of the first
        // non-empty trailing list.
        if (!authedNotLpCompanyList.isEmpty()) {
            authedNotLpCompanyList.get(0).setShowCertCompanyDesc(true);
        } else if (!unauthedCompanyList.isEmpty()) {
            unauthedCompanyList.get(0).setShowCertCompanyDesc(true);
        }

        if (null != listener) {
            listener.onAuthListReady(showTip, showNoLpAuthTab, authStatusList);
        }
        // The default item carries only type, name and company id, not the company's local cert
        // entity.
        if (null != defaultCompanyAuth) {
            QysItemCertInfo qysItemCertInfo = new QysItemCertInfo();
            qysItemCertInfo.setApplyType(applyType);
            qysItemCertInfo.setName(defaultCompanyAuth.getName());
            qysItemCertInfo.setCompanyId(defaultCompanyAuth.getCompanyId());

            if (null != listener) {
                listener.onDefaultCompany(qysItemCertInfo);
            }
        }
        return authedCompanyCertList;
    }

    private void loadPersonalCert() {
        // Takes the first stored entity flagged personal. The result is sent even when none
        // exists, as an info with no entity.
        ArrayList<CertDbEntity> cert = certDao.loadAll();
        QysItemCertInfo certInfo = new QysItemCertInfo();
        certInfo.setApplyType(applyType);
        if (null != cert && !cert.isEmpty()) {
            for (CertDbEntity entity : cert) {
                if (entity.getIsPersonal()){
                    certInfo.setEntity(entity);
                    // Details are fetched only when no serial has been parsed yet, so known certs
                    // cause no request.
                    if (TextUtils.isEmpty(entity.getSericalizeId())) {
                        loadCertDetails(entity);
                    }
                    break;
                }
            }
        }
        if (listener != null) {
            listener.onResult(certInfo);
        }
    }

    /**
     * Runs on a pool thread via submitCertInfo, so key generation does not block the caller.
     */
    private void generateCertKeys(QysItemCertInfo info) {
        if (uiCallback != null) {
            uiCallback.setBusy(true);
        }
        ThresholdParams.KeyGenParams keyGenParams = new ThresholdParams.KeyGenParams();
        ThresholdDbService thresDao = new ThresholdDbService();
        // Stored safe primes are read and then deleted, so each stored prime feeds at most one
        // key; a missing one leaves that parameter unset.
        ThresholdEntity positive = thresDao.getPositiveThreshold();
        ThresholdEntity negative = thresDao.getNegativeThreshold();
        if (null != positive) {
            keyGenParams.setP(new BigInteger(positive.getSafePrimes()));
            thresDao.delete(positive);
        }
        if (null != negative) {
            keyGenParams.setQ(new BigInteger(negative.getSafePrimes()));
            thresDao.delete(negative);
        }
        // 生成新的密钥
        ThresholdDealer dealer = ThresholdDealer
                .create(2048, 2, 2, keyGenParams);
        ThresholdParams params = dealer.getParams();
        KeyShare[] shares = dealer.getShares();
        /**
         * 本地生成的证书公私钥
         */
        CertApplyData applyInfo = new CertApplyData(params, shares);
        applyInfo.setApplyType(applyType.name());

        applyInfo.setDocId(info.getDocId());
        applyInfo.setName(info.getName());
        applyInfo.setCompanyId(info.getCompanyId());
        // The local share shares[1] is used for the partial signature in the next step.
        signCertDigest(applyInfo, shares[1], params);
    }

    /**
     * Unlike reportFailure, this also clears the busy state set in generateCertKeys.
     */
    private void onApplyFailed(String msg) {
        reportFailure(msg);
        if (uiCallback != null) {
            uiCallback.setBusy(false);
        }
    }

    /**
     * Fetches the public cert by its pub digest, parses it and stores the serial, validity and
     * issuer on the entity.
     */
    private void loadCertDetails(final CertDbEntity certDbEntity) {
        rxManager.addObserver(apiService.getPublicCert(certDbEntity.getPubDigest()),new RxObservableListener<BaseResponse<String>>(null){
            @Override
            public void onNext(BaseResponse<String> response) {
                // Any non-zero code schedules the same request again after 10 seconds, and this
                // repeats while the server keeps failing.
                if (response.code == 0) {
                    X509Certificate cer = CertParser.decodeCertificate(response.result);
                    if (cer != null) {
                        // The serial number is stored as a decimal string; a non-empty value is
                        // what stops loadPersonalCert from refetching.
                        String serializedId = cer.getSerialNumber().toString();
                        certDbEntity.setSericalizeId(serializedId);
                        // 解析证书有效期
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                        // aftertime holds the start and beforetime the end; validity reads "start
                        // -  end" in yyyy/MM/dd form.
                        String aftertime = format.format(cer.getNotBefore());
                        String beforetime = format.format(cer.getNotAfter());
                        String expire = String.format("%s  -  %s", aftertime,
                                beforetime);
                        certDbEntity.setValidity(expire);
                        // 解析证书issure
                        String dn = cer.getIssuerDN().getName();
                        // The issuer is the text after "CN=" in the first comma-separated field
                        // that starts with it; for example "CN=Root CA,O=X" gives "Root CA".
                        if (null != dn) {
                            String[] fields = dn.split(",");
                            for (String field : fields) {
                                if (field.startsWith("CN=")) {
                                    certDbEntity.setIssure(field.replace("CN=", ""));
                                    break;
                                }
                            }
                        }
                        // The entity is written back to the database before the listener
                        // refreshes, so the list reads the new fields.
                        certDao.update(certDbEntity);
                        if(null != listener){
                            listener.onCertLoaded();
                        }
                    }
                } else {
                    // 失败，10秒后再请求
                    io.reactivex.Observable.timer(10, TimeUnit.SECONDS)
                            .subscribe(aLong -> loadCertDetails(certDbEntity));
                }
            }
        });
    }

    //加载证书列表,并合并
    private void loadAuthStatusList() {
        // Loads every company's auth status and sends the merged list to the listener.
        rxManager.addObserver(apiService.getAllCompanyAuthStatus(),new RxObservableListener<BaseResponse<ArrayList<CompanyAuthStatusBean>>>(null){
            @Override
            public void onNext(BaseResponse<ArrayList<CompanyAuthStatusBean>> response) {
                //处理证书数据
                List<Object> itemInfos = new ArrayList<>();
                if (response.code == 0) {
                    List<QysItemCertInfo> companyInfos = buildAuthItems(response.result);
                    if (companyInfos != null && !companyInfos.isEmpty()) {
                        itemInfos.addAll(companyInfos);
                    }
                }
                // The new-company entry is appended even on a non-zero code, so the list is never
                // empty.
                itemInfos.add(newCompanyItem());
                if (listener != null) {
                    listener.onResult(itemInfos);
                }
            }

            // On a network error no list is sent; the listener only hides its loading and toasts.
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
                if (listener != null) {
                    listener.hideListLoading();
                    listener.toast(responseThrowable.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the company's register number and uses it as the doc id for the apply.
     */
    private void fetchCompanyRegisterNo(final QysItemCertInfo info) {
        if (null == info) {
            return;
        }
        //获取对应的统一社会信用代码
        rxManager.addObserver(apiService.getCompanyInfo(info.getCompanyId()),new RxObservableListener<BaseResponse<Company>>(null){

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
                onApplyFailed(responseThrowable.getMessage());
            }

            @Override
            public void onNext(BaseResponse<Company> response) {
                // A zero code continues the chain; otherwise only the loading and a toast are
                // shown, since busy has not been set yet.
                if (response.code == 0) {
                    String registerId = response.result.getRegisterNo();
                    info.setDocId(registerId);
                    submitCertInfo(info);
                } else {
                    reportFailure(response.message);
                }
            }
        });
    }

    // 获取实名后的个人信息
    private void fetchPersonalIdCard(QysItemCertInfo info) {
        if (null == info) {
            return;
        }
        //获取对应的身份证信息
        alderelHelper.getIdcard(logTag, new ResultCallback<String>() {
            // A failure to get the id card ends the apply.
            @Override
            public void onFailure(int code, String message) {
                onApplyFailed(message);
            }

            @Override
            public void onSuccess(String encryptedIdNo,String message) {
                try {
                    // The id number arrives RSA-encrypted. A valid number is saved to prefs and
                    // sent on with the stored user name. Any other value, empty included, ends with
                    // the unsupported-type message.
                    String idno = RsaCipher.rsaDecrypt(encryptedIdNo);
                    if (ResUtils.isValidIdCardNo(idno)) {
                        PrefUtils.setRealIdcardNo(idno);
                        info.setDocId(idno);
                        info.setName(PrefUtils.getUserName(context));
                        // 获取到身份证号后信息提交至服务器
                        submitCertInfo(info);
                    }else {
                        reportFailure(MyApp.getAppContext().getString(R.string.alderel_regist_idcard_type_unsupport));
                    }
                } catch (Exception e) {
                    // Decrypt and other errors end the apply, with the exception's message as the
                    // toast.
                    onApplyFailed(e.getMessage());
                }
            }
        });
    }

    private void saveCertEntity(String certId, CertApplyData applyInfo) {
        // Checked before insert, because the insert makes count() non-zero: the first cert means
        // no local cert password and an empty table.
        boolean isFirstCert = TextUtils.isEmpty(PrefUtils.getLocalCertPwd()) && certDao.count() == 0;
        // 创建数据库数据，私钥
        CertDbEntity cert = applyInfo.toCertDbEntity(certId);
        // 保存证书公私钥信息
        certDao.insert(cert);
        // Clearing the selection marks that the apply for it is complete.
        selectedCertInfo = null;
        if (uiCallback != null) {
            // onFirstCertCreated comes before onApplyFinished.
            if (isFirstCert) {
                uiCallback.onFirstCertCreated();
            }
            uiCallback.onApplyFinished();
        }
    }

    private void submitCertApply(final CertApplyData applyInfo) {
        // Final submission: the body is the full apply data including the key, the partial
        // signature and the seal result.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE,applyInfo.toJson());
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).applyMobileCert(body),new RxObservableListener<BaseResponse<String>>(null){
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
                onApplyFailed(responseThrowable.getMessage());
            }

            @Override
            public void onNext(BaseResponse<String> response) {
                //签名成功并得到平台的证书Id
                if (response.code == 0) {
                    // response.result is the platform cert id used as the key of the saved entity.
                    LogUtils2.logErrorTagged("JC","ApplyCert complete: " + response.result);
                    // 保存本地证书
                    saveCertEntity(response.result, applyInfo);
                    // The success tip is shown through reportFailure, which hides loading and
                    // toasts the given message.
                    String tip = context.getString(isPersonal() ? R.string.qys_cert_apply_success_personal
                            : R.string.qys_cert_apply_success_company);
                    reportFailure(tip);

                    if (uiCallback != null) {
                        uiCallback.setBusy(false);
                    }
                } else {
                    onApplyFailed(response.message);
                }
            }
        });
    }

    private void loadCertList() {
        // Personal lists come from the local database; company lists come from the server.
        if (isPersonal()) {
            loadPersonalCert();
        } else {
            loadAuthStatusList();
        }
    }

    /**
     * Entry for authorizing a new company, added at the end of the company list.
     */
    private QysItemCertInfo newCompanyItem() {
        QysItemCertInfo info = new QysItemCertInfo();
        info.setApplyType(applyType);
        info.setAuthNewCompany(true);
        return info;
    }

    // 先将本地证书摘要交给服务器做签名
    private void signCertDigest(final CertApplyData applyInfo, final KeyShare share, final ThresholdParams params) {
        // Sends the key data so the server can return a digest p1 and an origin for the partial
        // signature.
        final RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, applyInfo.toKeyJson());
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).prepareCertApply(requestBody),new RxObservableListener<BaseResponse<CertDigestResult>>(null){
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
                onApplyFailed(responseThrowable.getMessage());
            }

            @Override
            public void onNext(BaseResponse<CertDigestResult> response) {
                if (response.code == 0) {
                    // p1 is Base64 text; it is decoded for signing but stored on the apply data in
                    // its encoded form.
                    String digest = response.result.getP1();
                    String origin = response.result.getOrigin();
                    // 对上一个步骤服务器返回的摘要进行部分签名
                    byte[] digestBytes = org.spongycastle.util.encoders.Base64
                            .decode(digest);
                    // Signs the digest bytes with the local key share and the dealer parameters
                    // from generateCertKeys.
                    PartialSignature signature = KeyShare.partialSign(share,
                            digestBytes, params);
                    // The origin, digest and signature are kept on the apply data for
                    // submitCertApply.
                    applyInfo.setSignatureInfo(origin, digest, signature);
                    // 生成电子印章
                    generateAutoSeal(applyInfo);
                } else {
                    onApplyFailed(response.message);
                }
            }
        });
    }

    private void generateAutoSeal(final CertApplyData applyInfo) {
        // Any type other than PERSONAL asks for a CORPORATE seal, under the name stored on the
        // apply data.
        String sealType = applyType == CertApplyType.PERSONAL ? "PERSONAL" : "CORPORATE";
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).generateSeal(applyInfo.getName(),sealType),new RxObservableListener<BaseResponse<AutoSealResult>>(null){
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
                onApplyFailed(responseThrowable.getMessage());
            }

            @Override
            public void onNext(BaseResponse<AutoSealResult> response) {
                if (response.code == 0) {
                    LogUtils2.logErrorTagged("JC","autoGenerateSeal : " + response.result.getFileKey());
                    // The seal result is merged into the apply data before submitting.
                    applyInfo.applyAutoSealResult(response.result);
                    submitCertApply(applyInfo);
                } else {
                    onApplyFailed(response.message);
                }
            }
        });
    }

    /**
     * Hides loading and toasts; busy is left unchanged.
     */
    private void reportFailure(String msg) {
        if (uiCallback != null) {
            uiCallback.hideLoading();
            uiCallback.toast(msg);
        }
    }

    private void submitCertInfo(final QysItemCertInfo info) {
        if (uiCallback != null) {
            uiCallback.showLoading();
        }
        // Loading is shown before the key generation starts on the pool thread.
        ThreadPoolManager.getInstance().executeTask(() -> generateCertKeys(info));
    }

    public CertDbEntity getSelectedCert() {
        return selectedCert;
    }

    //证书申请入口 合并认证信息
    public void startApply(final CertListCallback listener, final Activity activity) {
        // The listener must be set before loading, since every list result is sent through it.
        this.listener = listener;
        // A user without real-name status goes through the verifier first; the list loads on
        // success and on failure alike.
        if (PrefUtils.isUserRealName(context)) {
            loadCertList();
        } else {
            //添加实名信
            RealNameVerifier.getInstance(activity).verifyAndMerge(new RealNameVerifier.VerifyCallback() {
                @Override
                public void onSuccess() {
                    loadCertList();
                }

                @Override
                public void onFailure() {
                    loadCertList();
                }
            }, false);
        }
    }

    // 是否是个人证书
    public boolean isPersonal() {
        return applyType == CertApplyType.PERSONAL;
    }

    // 开始申请证书
    public void beginApply(QysItemCertInfo info, ApplyUiCallback listener) {
        // A null info returns before uiCallback is replaced, so the previous callback stays.
        if (null == info) {
            return;
        }
        // Each call replaces the UI callback that the whole chain reports to.
        uiCallback = listener;
        if (listener != null) {
            listener.showLoading();
        }
        if (isPersonal()) {
            fetchPersonalIdCard(info);
        } else {
            fetchCompanyRegisterNo(info);
        }
    }

    public void clearRequests() {
        // Clears the rxManager obtained in the constructor; the apply steps register with
        // RxManager.getInstance() too.
        rxManager.clear();
    }

    public void setSelectedCertInfo(QysItemCertInfo selectedCertInfo) {
        this.selectedCertInfo = selectedCertInfo;
    }

    /**
     * Consumed by the next buildAuthItems run that finds a matching authed legal-person company.
     */
    public void setPendingAuthId(String pendingAuthId) {
        this.pendingAuthId = pendingAuthId;
    }

    public void setSignOrigin(String checkedOrigin) {
        signOrigin = checkedOrigin;
    }

    public void setSelectedCert(CertDbEntity certDbEntity) {
        this.selectedCert = certDbEntity;
    }

    public QysItemCertInfo getSelectedCertInfo() {
        return selectedCertInfo;
    }

    public String getSignOrigin() {
        return signOrigin;
    }

    public ArrayList<CompanyAuthStatusBean> getAuthStatusList() {
        return authStatusList;
    }
}
