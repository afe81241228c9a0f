/*
 * Drives the mobile seal certificate flow for one apply type and fills the QysCertListFragment
 * list. An application first passes an identity gate, which is a face result or a real-name check,
 * remembered in the activity's personal flag. It then gets a document number from the ID card or
 * the company record, builds threshold RSA key shares on a pool thread, and chains server calls:
 * prepare and partially sign a digest, generate a seal, submit, and store the certificate. Each
 * step starts the next only on success, and every failure goes through showError, which clears the
 * sealing flag.
 */
package com.gy.jaltenia.ui.activity.cert;

import android.content.Context;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.api.cert.FaceUkeyService;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.dal.CertDigestResult;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.ui.fragment.QysCertListFragment;
import com.gy.jaltenia.ui.model.CertApplyData;
import com.gy.jaltenia.ui.model.QysItemCertInfo;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.gy.jaltenia.util.CertParser;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.RsaCipher;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.greendao.entities.ThresholdEntity;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.helper.ThreadPoolManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.jaltenia.common.tcrsa.KeyShare;
import net.jaltenia.common.tcrsa.PartialSignature;
import net.jaltenia.common.tcrsa.ThresholdDealer;
import net.jaltenia.common.tcrsa.ThresholdParams;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CertApplyPresenter {
    /**
     * Passed as the tag argument of UserApi.getIdcard when the ID card is read.
     */
    private static final String TAG = "h";

    CertService apiService = RetrofitManager.getApiService(CertService.class);
    RxManager rxManager = RxManager.getInstance();

    private UserApi idCardReader;

    private CertDbService certDao;
    private QysCertListFragment listView;
    /**
     * Holds the authorized companies first, then pending ones, then the rest, as built by
     * handleAuthList. It stays null until the enterprise list has loaded once, and showCompanies
     * hands it to the dialog as it is.
     */
    private ArrayList<CompanyAuthStatusBean> companies;
    private CertDbEntity selectedCert;
    private Context context;
    /**
     * Authorization id set by setPendingAuthId. When a company list arrives in which that company
     * is authorized and marked legal person (isLp), handleAuthList clears this id and starts an
     * application for that company.
     */
    private String pendingAuthId;
    /**
     * Chosen in onCertSelected. True means verifyFaceOrPersonal queries the face result for
     * pendingRequestId; false means it runs real-name verification instead.
     */
    private boolean needFaceVerify;
    /**
     * Item waiting for identity confirmation. verifyFaceOrPersonal continues with it, and saveCert
     * clears it once a certificate is stored.
     */
    private QysItemCertInfo pendingCertInfo;
    /**
     * Request id of the face check, set by setPendingRequestId before verifyFaceOrPersonal queries
     * its result.
     */
    private String pendingRequestId;

    /**
     * Key parameters, shares, signature and seal data of the application in progress.
     * generateSealKeys builds it, later steps fill it in, submitCertApply sends it, and saveCert
     * turns it into a stored entity.
     */
    private CertApplyData applyData;
    /**
     * True from the start of key generation until the application is submitted successfully or
     * showError runs. While it is true, applyCertificate starts no new application.
     */
    private boolean sealing;
    private CertApplyType applyType;

    private CertApplyPresenter() {
    }

    /**
     * The fragment must already be attached, because its context is read here and used for
     * preferences and the ID card reader.
     */
    public CertApplyPresenter(CertApplyType applyType, QysCertListFragment listView) {
        this.applyType = applyType;
        this.listView = listView;
        certDao = new CertDbService();
        context = listView.getContext();
        idCardReader = new UserApi(context);
    }

    /**
     * While an application is running, this only shows loading. Otherwise identity gating starts
     * in onCertSelected.
     */
    public void applyCertificate(QysItemCertInfo info) {
        listView.showLoading();
        if (!sealing) {
            onCertSelected(info);
        }
    }

    /**
     * Uses the same real-name prompt that onCertSelected shows to a personal applicant who has not
     * completed real-name authentication.
     */
    public void showRealNameRequired() {
        listView.startFaceAuth("先完成实名认证,确认本人身份");
    }

    /**
     * Resumes after the face or real-name step that onCertSelected asked for; needFaceVerify
     * decides the branch.
     */
    public void verifyFaceOrPersonal() {
        if (needFaceVerify) {
            rxManager.addObserver(RetrofitManager.getApiService(FaceUkeyService.class).getUkeyFaceResult(this.pendingRequestId),
                    new RxObservableListener<BaseResponse<Integer>>(null) {

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            listView.dismissLoading();

                        }

                        @Override
                        public void onNetError(NetWorkCodeException.ResponseThrowable ex) {
                            super.onNetError(ex);
                            listView.dismissLoading();

                        }

                        @Override
                        public void onNetStart(String msg) {
                            super.onNetStart(msg);
                            listView.showLoading();

                        }

                        @Override
                        public void onNext(BaseResponse<Integer> response) {
                            // Only code 0 with result 1 counts as a passed face check. Any other
                            // code is ignored, and loading is cleared by onComplete or onNetError.
                            if (response != null && response.code == 0) {
                                if (response.result == 1) {
                                    ((QysCertManageActivity) listView.getActivity()).setPersonalFlag(true);
                                    // The personal flag is already set at this point, so later
                                    // applyCertificate calls skip the gate even when nothing is
                                    // pending here.
                                    if (pendingCertInfo == null) {
                                        return;
                                    }
                                    if (applyType == CertApplyType.PERSONAL) {
                                        verifyPersonalIdCard(pendingCertInfo);
                                    } else {
                                        fetchCompanyDocId(pendingCertInfo);
                                    }
                                } else {
                                    listView.showTopToast("人脸识别失败");
                                }
                            }
                        }
                    });
        } else {
            // This path passes true, while checkRealName and checkRealNameThenApply pass false. On
            // the enterprise path, success only reloads the list through checkRealName. The
            // pending company goes ahead on its next selection, when the personal flag skips the
            // gate.
            RealNameVerifier.getInstance(listView.getActivity()).verifyAndMerge(new RealNameVerifier.VerifyCallback() {
                @Override
                public void onSuccess() {
                    ((QysCertManageActivity) listView.getActivity()).setPersonalFlag(true);
                    if (applyType == CertApplyType.PERSONAL) {
                        if (pendingCertInfo == null) {
                            return;
                        }

                        verifyPersonalIdCard(pendingCertInfo);
                    } else {
                        checkRealName();
                    }
                }

                @Override
                public void onFailure() {
                }
            }, true);
        }
    }

    /**
     * Remembers the item and decides which identity step comes first. Once the activity's personal
     * flag is set, the item goes straight to the document lookup for its type. Here the type comes
     * from the item, whereas verifyFaceOrPersonal uses the presenter's applyType.
     */
    private void onCertSelected(QysItemCertInfo info) {
        pendingCertInfo = info;

        if (((QysCertManageActivity) listView.getActivity()).isPersonalFlag()) {
            if (info.getApplyType() == CertApplyType.PERSONAL) {
                verifyPersonalIdCard(pendingCertInfo);
            } else {
                fetchCompanyDocId(pendingCertInfo);
            }

            return;
        }
        // A personal applicant without real-name status is sent to real-name authentication
        // (needFaceVerify false). One who has that status is asked for face recognition
        // (needFaceVerify true).
        if (info.getApplyType() == CertApplyType.PERSONAL) {
            if (!PrefUtils.isUserRealName(context)) {
                needFaceVerify = false;
                listView.dismissLoading();
                listView.startFaceAuth("先完成实名认证,确认本人身份");
                return;
            } else {
                needFaceVerify = true;
                listView.dismissLoading();
                listView.requestFaceAuth("请先完成人脸识别,确认本人身份");
            }
        } else {
            // Enterprise items always ask for face recognition here, and loading is left shown.
            needFaceVerify = true;
            listView.requestFaceAuth("请先完成人脸识别,确认本人身份");
        }

    }

    /**
     * Runs on a pool thread through generateSealAsync. It sets sealing first so a second apply
     * cannot begin, then creates the key material and starts the server chain with signCertDigest.
     */
    private void generateSealKeys(QysItemCertInfo info) {
        sealing = true;
        ThresholdParams.KeyGenParams keyParams = new ThresholdParams.KeyGenParams();
        ThresholdDbService dao = new ThresholdDbService();
        ThresholdEntity primeP = dao.getPositiveThreshold();
        ThresholdEntity primeQ = dao.getNegativeThreshold();
        // Each stored safe prime is used once: it is set on the key parameters and then deleted
        // from the table. A prime that is not stored is simply not set.
        if (primeP != null) {
            keyParams.setP(new BigInteger(primeP.getSafePrimes()));
            dao.delete(primeP);
        }
        if (primeQ != null) {
            keyParams.setQ(new BigInteger(primeQ.getSafePrimes()));
            dao.delete(primeQ);
        }
        ThresholdDealer dealer = ThresholdDealer.create(2048, 2, 2, keyParams);
        ThresholdParams params = dealer.getParams();
        KeyShare[] shares = dealer.getShares();

        // The application record combines the dealer's output with the document number, name and
        // company id that the earlier lookup put on the item.
        applyData = new CertApplyData(params, shares);
        applyData.setApplyType(applyType.name());
        applyData.setDocId(info.getDocId());
        applyData.setName(info.getName());
        applyData.setCompanyId(info.getCompanyId());

        String keyString = applyData.toKeyJson();
        // The key JSON goes to prepareCertApply, and shares[1] and params are kept for signing the
        // digest it returns.
        signCertDigest(keyString, shares[1], params);
    }

    /**
     * Shared failure path of the apply chain; clearing sealing here is what lets the user try
     * again.
     */
    private void showError(String msg) {
        sealing = false;
        listView.dismissLoading();
        listView.toast(msg);
    }

    /**
     * Fills the display fields of a stored certificate from the server's public certificate for
     * its pubDigest, then saves it and redraws the list. A non-zero code or a certificate that
     * cannot be decoded leaves the entity unchanged.
     */
    private void fetchCertInfo(final CertDbEntity cert) {
        rxManager.addObserver(apiService.getPublicCert(cert.getPubDigest()),
                new RxObservableListener<BaseResponse<String>>(null) {


                    @Override
                    public void onNext(BaseResponse<String> t) {
                        if (t.code == 0) {
                            X509Certificate x509 = CertParser.decodeCertificate(t.result);
                            if (x509 != null) {
                                cert.setSericalizeId(x509.getSerialNumber().toString());
                                // Both bounds use the yyyy/MM/dd pattern and are joined by two
                                // spaces, a dash and two spaces.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                                String start = format.format(x509.getNotBefore());
                                String end = format.format(x509.getNotAfter());
                                cert.setValidity(String.format("%s  -  %s", start, end));

                                // The issuer name is split on commas, and the first part starting
                                // with CN= becomes the issuer; for example, O=Org,CN=Root CA gives
                                // Root CA. A part with a space before CN= does not match, and with
                                // no match the issuer keeps its old value.
                                String issure = x509.getIssuerDN().getName();
                                if (issure != null) {
                                    String[] commentParts = issure.split(",");
                                    for (String part : commentParts) {
                                        if (part.startsWith("CN=")) {
                                            cert.setIssure(part.replace("CN=", ""));
                                            break;
                                        }
                                    }
                                }
                                certDao.update(cert);
                                listView.notifyDataChanged();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Builds the enterprise list from the server's authorization states. Companies that are both
     * authorized and legal person become list items, with a stored certificate attached where the
     * companyId matches. Every other company goes to the lists that feed the tips and the company
     * dialog.
     */
    private void handleAuthList(ArrayList<CompanyAuthStatusBean> list) {
        List<CompanyAuthStatusBean> hasAuthList = new ArrayList<>();
        List<CompanyAuthStatusBean> pendingAuthList = new ArrayList<>();
        List<CompanyAuthStatusBean> abandonAuthList = new ArrayList<>();

        CompanyAuthStatusBean pendingAuthCompany = null;
        for (CompanyAuthStatusBean companyAuthState : list) {
            if (companyAuthState.isAuth()) {
                if (companyAuthState.isLp()) {
                    hasAuthList.add(companyAuthState);
                } else {
                    abandonAuthList.add(companyAuthState);
                }
            } else {
                abandonAuthList.add(companyAuthState);
            }

            // The pending id only matches once the company is both authorized and legal person, so
            // an id set before approval waits for a later reload. Clearing the id keeps the
            // automatic application from running twice.
            if (!TextUtils.isEmpty(pendingAuthId) && pendingAuthId.equals(companyAuthState.getAuthId()) &&
                    companyAuthState.isAuth() && companyAuthState.isLp()) {
                pendingAuthId = null;
                pendingAuthCompany = companyAuthState;
            }
        }

        List<CompanyAuthStatusBean> hasCertCompanyList = new ArrayList<>();
        ArrayList<CertDbEntity> certs = certDao.loadAll();
        if (!certs.isEmpty() && !hasAuthList.isEmpty()) {
            // Certificates are walked from the end of the list, and each attaches to the first
            // authorized company with the same companyId, overwriting any earlier attachment. With
            // certs [A, B], both for company c1, B is attached first and then A, so c1 keeps A,
            // yet fetchCertInfo runs for both.
            for (int i = certs.size() - 1; i >= 0; i--) {
                CertDbEntity cert = certs.get(i);
                for (CompanyAuthStatusBean auth : hasAuthList) {
                    if (TextUtils.equals(cert.getCompanyId(), auth.getCompanyId())) {
                        QysItemCertInfo certInfo = new QysItemCertInfo();
                        auth.setHasApplyCert(true);
                        certInfo.setEntity(cert);
                        fetchCertInfo(cert);
                        auth.setCertInfo(certInfo);
                        if (!hasCertCompanyList.contains(auth)) {
                            hasCertCompanyList.add(auth);
                        }
                        break;
                    }
                }
            }

            // Authorized companies without a certificate come after those with one, so certified
            // companies head the list.
            for (CompanyAuthStatusBean auth : hasAuthList) {
                if (!hasCertCompanyList.contains(auth)) {
                    hasCertCompanyList.add(auth);
                }
            }
            hasAuthList.clear();
            hasAuthList.addAll(hasCertCompanyList);
        }

        // Reuses the info attached above, so the item keeps its certificate entity; every
        // authorized company gets one list item.
        for (CompanyAuthStatusBean authCompany : hasAuthList) {
            QysItemCertInfo info;
            if (authCompany.getCertInfo() != null) {
                info = authCompany.getCertInfo();
            } else {
                info = new QysItemCertInfo();
            }
            info.setApplyType(applyType);
            info.setName(authCompany.getName());
            info.setCompanyId(authCompany.getCompanyId());
            authCompany.setCertInfo(info);
            listView.addCert(info);
        }

        // showCompanyTips means some company is usable and some other company is listed.
        // showHasNoAuth means none is usable but the server returned others. When every company is
        // usable, both are false.
        boolean showCompanyTips = !hasAuthList.isEmpty() && (!pendingAuthList.isEmpty() || !abandonAuthList.isEmpty());
        boolean showHasNoAuth = hasAuthList.isEmpty() && (!pendingAuthList.isEmpty() || !abandonAuthList.isEmpty());

        companies = new ArrayList<CompanyAuthStatusBean>();
        companies.addAll(hasAuthList);
        companies.addAll(pendingAuthList);
        companies.addAll(abandonAuthList);

        // Only the first non-authorized company is flagged to show the description, so it is
        // attached to a single company.
        if (!pendingAuthList.isEmpty()) {
            pendingAuthList.get(0).setShowCertCompanyDesc(true);
        } else if (!abandonAuthList.isEmpty()) {
            abandonAuthList.get(0).setShowCertCompanyDesc(true);
        }

        listView.updateCompanyView(showCompanyTips, showHasNoAuth, companies);

        // Runs after the view has been updated; applyCertificate then puts the newly authorized
        // company through the normal identity gate.
        if (pendingAuthCompany != null) {
            QysItemCertInfo info = new QysItemCertInfo();
            info.setApplyType(applyType);
            info.setName(pendingAuthCompany.getName());
            info.setCompanyId(pendingAuthCompany.getCompanyId());
            applyCertificate(info);
        }
    }

    /**
     * Personal mode rebuilds the list as a single item of the presenter's apply type. It holds the
     * first stored certificate flagged personal, or no entity when there is none. Details are
     * fetched only while the serial number is empty, so each certificate is looked up until its
     * details are saved.
     */
    private void loadLocalCerts() {
        listView.clearCerts();
        ArrayList<CertDbEntity> certs = certDao.loadAll();
        QysItemCertInfo info = new QysItemCertInfo();
        info.setApplyType(applyType);
        if (certs != null && !certs.isEmpty()) {
            for (CertDbEntity cert : certs) {
                if (cert.getIsPersonal()) {
                    info.setEntity(cert);
                    if (TextUtils.isEmpty(cert.getSericalizeId())) {
                        fetchCertInfo(cert);
                    }
                    break;
                }
            }
        }
        listView.addCertAndRefresh(info);
        listView.stopRefreshing();
    }

    /**
     * Enterprise mode loads every company's authorization state. On a response the list is rebuilt
     * and always ends with the authorize-new-company item, even when the code is non-zero or the
     * list is empty. On a network error the list is left as it was.
     */
    private void loadCompanyAuthList() {
        listView.showLoading();
        rxManager.addObserver(apiService.getAllCompanyAuthStatus(),
                new RxObservableListener<BaseResponse<ArrayList<CompanyAuthStatusBean>>>(null) {

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable ex) {
                        listView.dismissLoading();
                        listView.toast(ex.getMessage());
                        listView.stopRefreshing();
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<CompanyAuthStatusBean>> t) {
                        listView.dismissLoading();
                        listView.clearCerts();
                        if (t.code == 0) {
                            ArrayList<CompanyAuthStatusBean> authList = t.result;
                            if (authList == null || authList.size() <= 0) {
                                showAuthNewCompany();
                            } else {
                                handleAuthList(authList);
                                showAuthNewCompany();
                            }
                        } else {
                            showAuthNewCompany();
                        }
                        listView.notifyDataChanged();
                        listView.stopRefreshing();
                    }
                });
    }

    /**
     * Trailing item flagged authNewCompany instead of carrying a company.
     */
    private void showAuthNewCompany() {
        QysItemCertInfo info = new QysItemCertInfo();
        info.setApplyType(applyType);
        info.setAuthNewCompany(true);
        listView.addCert(info);
    }

    /**
     * Enterprise path: looks up the company by id and uses its registration number as the document
     * id before key generation. A null item is ignored.
     */
    private void fetchCompanyDocId(final QysItemCertInfo info) {
        if (info == null) {
            return;
        }
        listView.showLoading();
        rxManager.addObserver(apiService.getCompanyInfo(info.getCompanyId()),
                new RxObservableListener<BaseResponse<Company>>(null) {

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable ex) {
                        listView.dismissLoading();
                        listView.toast(ex.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<Company> t) {
                        if (t.code == 0) {
                            Company company = t.result;
                            info.setDocId(company.getRegisterNo());
                            generateSealAsync(info);
                        } else {
                            listView.dismissLoading();
                            listView.toast(t.message);
                        }
                    }
                });
    }

    /**
     * Personal path: reads the ID card number through UserApi and decrypts it with RsaCipher. If
     * ResUtils accepts the number, it is stored in preferences and the application uses the user's
     * saved name. A non-empty number that is not accepted only shows a message, and a read failure
     * or exception goes through showError.
     */
    private void verifyPersonalIdCard(final QysItemCertInfo info) {
        if (info == null) {
            return;
        }
        //调起id card
        listView.showLoading();
        idCardReader.getIdcard(TAG, new ResultCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                showError(msg);
            }

            @Override
            public void onSuccess(String idcard, String emblemPortraitUrl) {
                try {
                    String idcardNo = RsaCipher.rsaDecrypt(idcard);
                    if (ResUtils.isValidIdCard(idcardNo)) {
                        PrefUtils.setRealIdcardNo(idcardNo);
                        info.setDocId(idcardNo);
                        info.setName(PrefUtils.getUserName(context));
                        generateSealAsync(info);
                    } else if (!TextUtils.isEmpty(idcardNo)) {
                        listView.dismissLoading();
                        listView.toast(MyApp.getAppContext().getString(R.string.alderel_regist_idcard_type_unsupport));
                    }
                } catch (Exception e) {
                    showError(e.getMessage());
                }
            }
        });
    }

    private void saveCert(String cert) {
        // This is checked before the insert, so the password dialog appears only for the first
        // certificate, and only while no local certificate password exists.
        boolean needSetPwd = TextUtils.isEmpty(PrefUtils.getLocalCertPwd()) && certDao.count() == 0;
        if (needSetPwd) {
            listView.showPwdManagerDialog();
        }
        CertDbEntity entity = applyData.toCertDbEntity(cert);
        certDao.insert(entity);
        // Clearing the pending item means a later face result does not trigger another application
        // for this certificate.
        pendingCertInfo = null;
        checkRealName();
    }

    /**
     * Last server step: sends the complete applyData, and the returned string is the certificate
     * that saveCert stores.
     */
    private void submitCertApply() {

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, applyData.toJson());
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).applyMobileCert(body),
                new RxObservableListener<BaseResponse<String>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable ex) {
                        showError(ex.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<String> t) {
                        if (t.code == 0) {
                            LogUtils2.logErrorTagged("JC", "ApplyCert complete: " + t.result);
                            // sealing is cleared before saving, so the reload that saveCert
                            // triggers already allows a new application.
                            sealing = false;
                            listView.dismissLoading();
                            saveCert(t.result);
                            if (applyType == CertApplyType.PERSONAL) {
                                listView.showTopToast("个人移动印章申请成功");
                            } else {
                                listView.showTopToast("企业移动印章申请成功");
                            }
                        } else {
                            showError(t.message);
                        }
                    }
                });
    }

    /**
     * Sends the key JSON. The response's P1 is a Base64 digest, which is decoded and partially
     * signed with the given share. It is then recorded together with origin and the signature
     * before the seal is generated.
     */
    private void signCertDigest(String digest, KeyShare share, ThresholdParams params) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, digest);
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).prepareCertApply(body),
                new RxObservableListener<BaseResponse<CertDigestResult>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable ex) {
                        showError(ex.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<CertDigestResult> t) {
                        if (t.code == 0) {
                            String digestStr = t.result.getP1();
                            String digest = t.result.getOrigin();

                            byte[] digestBytes = org.spongycastle.util.encoders.Base64.decode(digestStr);
                            PartialSignature sign = KeyShare.partialSign(share, digestBytes, params);
                            applyData.setSignatureInfo(digest, digestStr, sign);
                            autoGenerateSeal();
                        } else {
                            showError(t.message);
                        }
                    }
                });
    }

    /**
     * Asks the server to generate a seal for the applicant's name, using PERSONAL for personal
     * applications and CORPORATE otherwise. The result is recorded in applyData before submitting.
     */
    private void autoGenerateSeal() {
        String type = applyType == CertApplyType.PERSONAL ? "PERSONAL" : "CORPORATE";
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).generateSeal(applyData.getName(), type),
                new RxObservableListener<BaseResponse<AutoSealResult>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable ex) {
                        showError(ex.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<AutoSealResult> t) {
                        if (t.code == 0) {
                            LogUtils2.logErrorTagged("JC", "autoGenerateSeal : " + t.result.getFileKey());
                            applyData.applyAutoSealResult(t.result);
                            submitCertApply();
                        } else {
                            showError(t.message);
                        }
                    }
                });
    }

    /**
     * Key generation runs off the calling thread; showLoading comes first so the screen stays busy
     * the whole time.
     */
    private void generateSealAsync(final QysItemCertInfo info) {
        listView.showLoading();
        ThreadPoolManager.getInstance().executeTask(() -> generateSealKeys(info));
    }

    /**
     * Reloads the list for the apply type: ENTERPRISE loads company authorizations, and every
     * other type loads the local personal certificate.
     */
    private void startApply() {
        if (applyType == CertApplyType.ENTERPRISE) {
            loadCompanyAuthList();
        } else {
            loadLocalCerts();
        }
    }

    /**
     * companies is null before the first enterprise list load.
     */
    public void showCompanies() {
        listView.showCompanyDialog(companies);
    }

    /**
     * Stores the certificate whose seal uploadSealImage will replace. Enterprise certificates open
     * the seal source chooser, and others open the seal board.
     */
    public void setSelectedCert(CertApplyType type, int div, CertDbEntity entity) {
        this.selectedCert = entity;
        if (type == CertApplyType.ENTERPRISE) {
            listView.showSealResourceChooser(entity);
        } else {
            listView.openSealBoard(entity);
        }
    }

    public void showPrompt(String company) {
        listView.showOperatorRecord(company);
    }

    /**
     * Reloads the list, first offering real-name verification if the user has none. The list is
     * reloaded whether that verification succeeds or fails.
     */
    public void checkRealName() {
        if (PrefUtils.isUserRealName(context)) {
            startApply();
        } else {
            RealNameVerifier.getInstance(listView.getActivity()).verifyAndMerge(new RealNameVerifier.VerifyCallback() {
                @Override
                public void onSuccess() {
                    startApply();
                }

                @Override
                public void onFailure() {
                    startApply();
                }
            }, false);
        }
    }

    /**
     * Requires setSelectedCert to have run, because the request carries that certificate's
     * pubDigest and its current fileKey as the seal to replace. The image is sent Base64-encoded
     * as a 40 by 40 CORPORATE seal. On success the new fileKey is stored on the certificate and
     * the list reloads.
     */
    public void uploadSealImage(String path) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "CORPORATE");
            object.put("width", "40");
            object.put("height", "40");
            object.put("pubDigest", selectedCert.getPubDigest());
            object.put("replacedSealKey", selectedCert.getFileKey());
            object.put("seal", readFileAsBase64(path));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, object.toString());
        rxManager.addObserver(apiService.uploadSeal(body),
                new RxObservableListener<BaseResponse<AutoSealResult>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable ex) {
                        listView.toast(ex.getMessage());
                        listView.dismissLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<AutoSealResult> t) {
                        listView.dismissLoading();
                        if (t.code == 0) {
                            selectedCert.setFileKey(t.result.getFileKey());
                            certDao.update(selectedCert);
                            checkRealName();
                        } else {
                            listView.toast(t.message);
                        }
                    }
                });
    }

    /**
     * Reads the whole file into one array sized by available() and returns it Base64-encoded, or
     * returns an empty string when the file cannot be opened.
     */
    private String readFileAsBase64(String path) {
        File file = new File(path);
        FileInputStream fis = null;
        byte[] bytes = null;
        try {
            fis = new FileInputStream(file);  //读取文件
            bytes = new byte[fis.available()];   //设置bye数组长度
            fis.read(bytes);   //读取
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes != null ? new String(org.spongycastle.util.encoders.Base64.encode(bytes)) : "";
    }

    /**
     * Consumed by handleAuthList on the next enterprise list load.
     */
    public void setPendingAuthId(String pendingAuthId) {
        this.pendingAuthId = pendingAuthId;
    }

    public void setPendingRequestId(String pendingRequestId) {
        this.pendingRequestId = pendingRequestId;
    }

    /**
     * When the user lacks real-name status, verification is offered first. Either way the flow
     * ends in checkRealName, which checks the status again.
     */
    public void checkRealNameThenApply() {
        if (!PrefUtils.isUserRealName(context)) {
            RealNameVerifier.getInstance(listView.getActivity()).verifyAndMerge(new RealNameVerifier.VerifyCallback() {
                @Override
                public void onSuccess() {
                    checkRealName();
                }

                @Override
                public void onFailure() {
                    checkRealName();
                }
            }, false);
        } else {
            checkRealName();
        }
    }

    /**
     * Content type of every JSON request body built here.
     */
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

}
