/*
 * Runs this device's share of a threshold signing session and shows its progress. startSigning
 * decodes the cert's key share and threshold parameters and starts a two-second poll; each poll
 * fetches a pending digest, signs it partially with the local share and uploads the result, after
 * which the server's count and the file name update the display. The session ends when a poll
 * returns a false status or the user taps stop; both paths reach onSignFinished, which reports at
 * most once per session and then calls release to stop polling, clear the RxManager and stop the
 * animation.
 */
package com.gy.jaltenia.ui.activity.cert.view;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.dal.CertDigestResult;
import com.gy.jaltenia.frame.widget.common.CommonButton;
import com.gy.jaltenia.ui.activity.cert.CertItemCallback;
import com.gy.jaltenia.util.SpanUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.spongycastle.util.encoders.Base64;
import net.jaltenia.common.tcrsa.KeyShare;
import net.jaltenia.common.tcrsa.PartialSignature;
import net.jaltenia.common.tcrsa.ThresholdParams;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用本地秘钥对文档进行签名相关操作以及结果展示.
 */
public class CertSigningView extends RelativeLayout {

    private Context context;
    private CertDbEntity cert;
    private SimpleDraweeView animView;
    private TextView countView;
    private CommonButton stopButton;
    /**
     * Handle of the interval subscription; stopSign and release dispose it and set it to null.
     */
    private Disposable pollDisposable;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private CertItemCallback operatorCallback;

    /**
     * Decoded in startSigning; signWithKey needs both before the first poll fires.
     */
    private KeyShare keyShare;
    private ThresholdParams meta;
    private String signSid;
    /**
     * Mirrors the count returned by the server after each upload rather than being incremented
     * locally.
     */
    private int signedCount = 0;
    /**
     * File names of uploaded signatures in upload order, without duplicates.
     */
    private List<String> signedFiles = new ArrayList<>();
    /**
     * Set by startSigning and cleared after the first report, so onSignResult is called at most
     * once per session even if more than one path finishes.
     */
    private boolean reportPending = false;

    public CertSigningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CertSigningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cert_signing_view, this);
        // Kept hidden until startSigning makes it visible.
        this.setVisibility(GONE);
        countView = findViewById(R.id.tv_cert_signcount);
        stopButton = findViewById(R.id.cb_stop_certsign);
        animView = findViewById(R.id.simpledrawee_view);

        updateCountText();
        stopButton.setOnClickListener(view -> onStopClicked(view));
    }

    private void onStopClicked(View view) {
        stopSign();
    }

    private void onPoll(Long aLong) throws Exception {
        getDigest();
    }

    /**
     * Responses with a non-zero code or no result are ignored and polling goes on. A true status
     * with empty origin data means there is nothing to sign on this tick.
     */
    private void getDigest() {
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).getCertDigest(signSid),
                new RxObservableListener<BaseResponse<CertDigestResult>>(null) {
                    @Override
                    public void onNext(BaseResponse<CertDigestResult> response) {
                        CertDigestResult result = response.result;
                        if (response.code == 0 && result != null) {
                            if (result.isStatus()) {
                                if (!TextUtils.isEmpty(result.getOriginData())) {
                                    uploadSignature(result);
                                }
                            } else {
                                // A false status ends the session: a timeout message is shown, the
                                // result is reported and polling is cancelled.
                                ToastUtils.show(context.getString(R.string.qys_cert_sign_timeout));
                                onSignFinished();
                                if (pollDisposable != null && !pollDisposable.isDisposed()) {
                                    pollDisposable.dispose();
                                }
                            }
                        }
                    }
                });

    }

    private void startPolling() {
        // First tick after two seconds, then every two; ticks are observed on the main thread so
        // view updates and callbacks run there. In RxJava an exception thrown from onPoll goes to
        // the empty error handler and ends the subscription, so polling stops silently.
        pollDisposable = Observable.interval(2, 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onPoll(aLong), throwable -> {
                });
    }

    private void updateCountText() {
        // Formats the count into the label and colours the count's text, default colour at zero
        // and highlight colour once anything is signed.
        String content = String.format(context.getString(R.string.cert_signed_count), signedCount);
        SpannableString spanString = SpanUtils.colorMatches(signedCount == 0 ? ThemeColors.getDefaultColor() : ThemeColors.getHighlightColor(), content, String.valueOf(signedCount));
        countView.setText(spanString);
    }

    private void onSignFinished() {
        if (operatorCallback != null && reportPending) {
            // Joins names with a newline between them and none at the end, e.g. [a.pdf, b.pdf]
            // gives "a.pdf\nb.pdf"; an empty list gives an empty string.
            String names = "";
            for (int i = 0; i < signedFiles.size(); i++) {
                names += signedFiles.get(i);
                if (i != signedFiles.size() - 1) {
                    names += "\n";
                }
            }
            operatorCallback.onSignResult(names, cert.getCertAlias(), signedCount);
            reportPending = false;
        }
        release();
    }

    private void showAnimation(int resid) {
        // A res URI whose path is the resource id lets Fresco load the raw animation, and
        // auto-play starts it once loaded.
        Uri uri = new Uri.Builder().scheme("res")
                .path(String.valueOf(resid))
                .build();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri).setAutoPlayAnimations(true).build();

        animView.setController(controller);
    }

    private void stopSign() {
        // Polling is cancelled before the finish request so no more digests are fetched or signed
        // while the session closes. The result is reported whether the request succeeds or fails
        // on the network.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).finishThresholdSign(signSid),
                new RxObservableListener<BaseResponse<String>>(null) {

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
                        onSignFinished();
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        onSignFinished();
                    }
                });
    }

    /**
     * Signs the digest locally, sends the partial signature as JSON and, on success, records the
     * file name and takes the new count from the server. A network failure leaves the count
     * unchanged while polling continues.
     */
    private void uploadSignature(CertDigestResult digest) {
        PartialSignature partialSig = signWithKey(digest.getOriginData());
        String signResult = buildSignJson(digest.getActionId(), partialSig);
        RequestBody signResponse = RequestBody.create(JSON_MEDIA_TYPE, signResult);

        RxManager.getInstance().addObserver(RetrofitManager.getApiService(CertService.class).uploadSignResult(signResponse),
                new RxObservableListener<BaseResponse<CertDigestResult>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {

                    }

                    @Override
                    public void onNext(BaseResponse<CertDigestResult> response) {
                        if (response.code == 0 && response.result != null) {
                            if (!TextUtils.isEmpty(digest.getFileName())
                                    && !signedFiles.contains(digest.getFileName())) {
                                signedFiles.add(digest.getFileName());
                            }
                            signedCount = response.result.getCount();
                            updateCountText();
                        }
                    }
                });
    }

    private PartialSignature signWithKey(String base64Digest) {
        // The digest arrives as Base64; partialSign combines the decoded bytes with this device's
        // key share and the threshold parameters.
        byte[] digest = Base64.decode(base64Digest);
        return KeyShare.partialSign(keyShare, digest, meta);
    }

    /**
     * Holds the session id, the action id, the signature value's string form under xi and the
     * share id under id. A JSONException is only printed, so the result may lack fields after the
     * failing put.
     */
    private String buildSignJson(String actionId, PartialSignature partialSig) {
        JSONObject json = new JSONObject();
        try {
            json.put("signSid", signSid);
            json.put("signActionId", actionId);
            json.put("xi", partialSig.getValue().toString());
            json.put("id", partialSig.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Session entry point: all state is set before polling starts, because the first tick uses
     * keyShare, meta and signSid.
     */
    public void startSigning(String signSid, CertDbEntity cert) {
        setVisibility(VISIBLE);
        this.cert = cert;
        this.signSid = signSid;
        showAnimation(R.raw.cert_connecting);

        String sharePms = cert.getBase64KeyShare();
        String metaPms = cert.getBase64Meta();
        keyShare = new KeyShare(Base64.decode(sharePms));
        meta = new ThresholdParams(Base64.decode(metaPms));
        signedCount = 0;
        updateCountText();
        signedFiles.clear();
        reportPending = true;
        startPolling();
    }

    /**
     * Runs at the end of onSignFinished and is public so the host can also stop everything. clear
     * is called on the same RxManager instance that every request here is registered with. The
     * animation is stopped only when one is loaded and running.
     */
    public void release() {
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
        RxManager.getInstance().clear();
        if (animView != null) {
            DraweeController controller = animView.getController();
            if (controller != null && controller.getAnimatable() != null) {
                if (controller.getAnimatable().isRunning()) {
                    controller.getAnimatable().stop();
                }
            }
        }
    }

    public void setOnCertOperatorCallback(CertItemCallback callback) {
        this.operatorCallback = callback;
    }
}
