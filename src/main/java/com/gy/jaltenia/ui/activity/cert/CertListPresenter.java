/*
 * Presenter for the certificate list screen that sits between a CertApplyListView and a
 * CertApplyPresenter2 model, turning view events into model calls and server requests and feeding
 * results back to the view. Most flows end in refreshData, which asks the model to reload and
 * relays its list, auth-status and default-company events through a CertListCallback. Applying for
 * a certificate runs through showCertInfo, which stores the chosen cert info and then either
 * starts the apply or first requires real-name or liveness verification. The liveness token is
 * kept as the model's signOrigin and checked by setEnableApply(true). The view is cast to
 * QysCertListFragmentCopy wherever an Activity is needed.
 */
package com.gy.jaltenia.ui.activity.cert;

import android.content.Context;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.api.cert.FaceUkeyService;
import com.gy.jaltenia.upload.system.DeviceUtils;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.ui.fragment.QysCertListFragmentCopy;
import com.gy.jaltenia.ui.model.QysItemCertInfo;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.gy.jaltenia.util.FileUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CertListPresenter implements CertApplyView {
    private static final String TAG = "CertApplyPresenter";

    /**
     * Content type for JSON request bodies, used by the seal upload in showSealName.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    CertService apiService = RetrofitManager.getApiService(CertService.class);
    RxManager rxManager = RxManager.getInstance();
    private CertApplyListView view;
    private CertApplyPresenter2 model;
    private Context context = MyApp.getAppContext();
    /**
     * Certificate last chosen through showCertDetail; showSealName reads its digest and file key,
     * so showCertDetail must run first. This is separate from the model's selected cert returned
     * by getSelectedCert.
     */
    private CertDbEntity certEntity;
    /**
     * Relays apply progress from the model to the view: a finished apply reloads the list, and the
     * model's busy flag drives the view's face-verify state.
     */
    private CertApplyPresenter2.ApplyUiCallback callback = new CertApplyPresenter2.ApplyUiCallback() {
        @Override
        public void onApplyFinished() {
            CertListPresenter.this.refreshData();
        }

        @Override
        public void hideLoading() {
            view.hideProgress();
        }

        @Override
        public void showLoading() {
            view.showProgress();
        }

        @Override
        public void setBusy(boolean isBusy) {
            view.setShowFaceVerify(isBusy);
        }

        @Override
        public void onFirstCertCreated() {
            view.promptSetCertPwd();
        }

        @Override
        public void toast(String msg) {
            view.toast(msg);
        }
    };

    public CertListPresenter(CertApplyPresenter2 presenter, CertApplyListView certListFragment) {
        model = presenter;
        view = certListFragment;
        // The view is given its presenter here, so it can call back as soon as construction ends.
        view.setPresenter(this);
    }


    @Override
    public void showCertDetail(CertApplyType certType, CertDbEntity selectedCert) {
        certEntity = selectedCert;
        if (certType == CertApplyType.ENTERPRISE) {
            view.showCompanyCertDetail(selectedCert);
        } else {
            view.showPersonalCertDetail(selectedCert);
        }
    }

    @Override
    public void release() {
        // Drops observers added through rxManager and the model's own requests, so late responses
        // no longer reach the view.
        rxManager.clear();
        model.clearRequests();
    }

    @Override
    public void dismissLoading() {
        // Only shows the model's current auth-status list; no request is made.
        ArrayList<CompanyAuthStatusBean> statusBeans = model.getAuthStatusList();
        view.showCompanyAuthList(statusBeans);
    }

    @Override
    public void showSealName(String filePath) {
        // Builds the upload body: a 40 by 40 corporate seal whose image is the Base64 of filePath,
        // tied to the cert's public-key digest and replacing its current file key. A JSONException
        // is only logged, so the body is sent with whatever fields were put before it.
        JSONObject object = new JSONObject();
        try {
            object.put("type", "CORPORATE");
            object.put("width", "40");
            object.put("height", "40");
            object.put("pubDigest", certEntity.getPubDigest());
            object.put("replacedSealKey", certEntity.getFileKey());
            object.put("seal", FileUtils.fileToBase64(filePath));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, object + "");

        rxManager.addObserver(apiService.uploadSeal(body), new RxObservableListener<BaseResponse<AutoSealResult>>(null) {
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                view.toast(e.getMessage());
                view.hideProgress();
            }

            @Override
            public void onNext(BaseResponse<AutoSealResult> response) {
                view.hideProgress();
                // On code 0 the new file key is saved on the cert and written to the local
                // certificate database before the reload, so the list shows the updated seal.
                if (response.code == 0) {
                    certEntity.setFileKey(response.result.getFileKey());
                    new CertDbService().update(certEntity);
                    refreshData();
                } else {
                    view.toast(response.message);
                }
            }
        });
    }

    @Override
    public CertDbEntity getSelectedCert() {
        return model.getSelectedCert();
    }

    @Override
    public void refreshCertList() {
        // Without real-name status the user is first sent through verification; the list reloads
        // on both success and failure, so it refreshes either way.
        if (!PrefUtils.isUserRealName(context)) {
            RealNameVerifier.getInstance(((QysCertListFragmentCopy) this.view).getActivity()).verifyAndMerge(new RealNameVerifier.VerifyCallback() {
                @Override
                public void onSuccess() {
                    refreshData();
                }

                @Override
                public void onFailure() {
                    refreshData();
                }
            }, false);
        } else {
            refreshData();
        }
    }


    @Override
    public void setEnableApply(boolean isPersonal) {
        // When isPersonal is false, real-name verification runs; on success a personal apply (as
        // the model reports it) starts at once with the stored cert info, while an enterprise one
        // only reloads the list. A failed verification changes nothing.
        if (!isPersonal) {
            RealNameVerifier.getInstance(((QysCertListFragmentCopy) this.view).getActivity()).verifyAndMerge(new RealNameVerifier.VerifyCallback() {
                @Override
                public void onSuccess() {
                    view.setVerified(true);
                    if (model.isPersonal()) {
                        model.beginApply(model.getSelectedCertInfo(), callback);
                    } else {
                        refreshData();
                    }
                }

                @Override
                public void onFailure() {
                }
            }, false);
        } else {
            // When isPersonal is true, the liveness token saved by startLivenessAuth is checked
            // with the server; without a token there is nothing to check and the call does
            // nothing.
            if (model.getSignOrigin() == null) {
                return;
            }
            rxManager.addObserver(RetrofitManager.getApiService(FaceUkeyService.class).getUkeyFaceResult(model.getSignOrigin()), new RxObservableListener<BaseResponse<Integer>>(null) {
                @Override
                public void onComplete() {
                    super.onComplete();
                    view.hideProgress();
                }

                @Override
                public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                    super.onNetError(e);
                    view.hideProgress();
                    view.toast(e.getMessage());
                }

                @Override
                public void onNetStart(String msg) {
                    super.onNetStart(msg);
                    view.showProgress();
                }

                @Override
                public void onNext(BaseResponse<Integer> response) {
                    if (response != null && response.code == 0) {
                        // The token is cleared on any code-0 reply, so each liveness attempt is
                        // checked once; result 1 means passed and starts the apply with the stored
                        // cert info, any other value shows the failure tip.
                        model.setSignOrigin(null);
                        if (response.result == 1) {
                            view.setVerified(true);
                            model.beginApply(model.getSelectedCertInfo(), callback);
                        } else {
                            view.showTips(context.getString(R.string.qys_cert_face_auth_faild));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showCertInfo(QysItemCertInfo certInfo) {
        view.showProgress();
        if (view.isApplying()) {
            return;
        }
        model.setSelectedCertInfo(certInfo);
        // Decision order, traced: already verified goes straight to apply; a personal cert with a
        // real-named user gets liveness, one without real name gets the tip and the real-name
        // flow; an unverified enterprise cert always gets liveness.
        if (view.isVerified()) {
            model.beginApply(certInfo, callback);
        } else if (model.isPersonal()) {
            if (PrefUtils.isUserRealName(context)) {
                startLivenessAuth();
            } else {
                view.showTips(context.getString(R.string.qys_cert_auth_self_tips));
                view.startRealNameAuth();
            }
        } else {
            startLivenessAuth();
        }
    }

    /**
     * Asks the server for a liveness URL, telling it whether Alipay is installed. The returned tokenId becomes
     * signOrigin, which setEnableApply(true) later polls, and then the URL is opened.
     */
    private void startLivenessAuth() {
        RxManager.getInstance().addObserver(
                RetrofitManager.getApiService(FaceUkeyService.class)
                        .checkUkeyFace(DeviceUtils.isAlipayInstalled(context), true),
                new RxObservableListener<BaseResponse<String>>(null) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.hideProgress();
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                        super.onNetError(e);
                        view.hideProgress();
                    }

                    @Override
                    public void onNetStart(String msg) {
                        super.onNetStart(msg);
                        view.showProgress();
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        if (response != null && response.code == 0) {
                            LogUtils.i("url==" + response.result);
                            view.showTips(context.getString(R.string.qys_cert_auth_liveness_tips));
                            model.setSignOrigin(response.tokenId);
                            view.openUrl(response.result);
                        }
                    }
                });
    }

    @Override
    public void showUploadPath(String liveFilePath) {
        // Stores the liveness file path as the model's pending auth id; nothing is sent here.
        model.setPendingAuthId(liveFilePath);
    }

    @Override
    public void refreshData() {
        // Maps model list events onto the view. Both hideListLoading and onResult stop the
        // progress and the refresh indicator, and onDefaultCompany feeds the model's default entry
        // into showCertInfo, so a reload can start the apply flow by itself.
        final CertApplyPresenter2.CertListCallback callback = new CertApplyPresenter2.CertListCallback() {
            @Override
            public void onCertLoaded() {
                view.refreshList();
            }

            @Override
            public void hideListLoading() {
                view.hideProgress();
                view.finishRefresh();
            }

            @Override
            public void onDefaultCompany(QysItemCertInfo bean) {
                showCertInfo(bean);
            }

            @Override
            public void onAuthListReady(boolean hasAuth, boolean hasLegal, ArrayList<CompanyAuthStatusBean> authStatusList) {
                view.showAuthStatus(hasAuth, hasLegal, authStatusList);
            }

            @Override
            public void onResult(Object cert) {
                view.showCertResult(cert);
                view.hideProgress();
                view.finishRefresh();
            }

            @Override
            public void toast(String msg) {
                view.toast(msg);
            }
        };

        // The model does the loading and needs the hosting Activity, taken from the view cast to
        // QysCertListFragmentCopy.
        model.startApply(callback, ((QysCertListFragmentCopy) this.view).getActivity());
    }

    @Override
    public void bindCert(CertDbEntity certEntity) {
        // Only records the cert in the model; certEntity, used by the seal upload, is left
        // unchanged.
        model.setSelectedCert(certEntity);
    }
}
