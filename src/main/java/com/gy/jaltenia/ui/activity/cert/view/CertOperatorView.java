/*
 * A panel that inflates cert_operator_view and switches between a selected-cert child and a
 * signing child. showCert or showKey first records the request key and, if the local certificate
 * database holds at least one cert, shows the selected child; otherwise it hides the panel and
 * reports onEmpty. checkCertStatus then binds the chosen cert to that key on the server and, on
 * success, hands both to the signing child, so a key must be set before it is called.
 */
package com.gy.jaltenia.ui.activity.cert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.ui.activity.cert.CertDbService;
import com.gy.jaltenia.ui.activity.cert.CertItemCallback;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.observers.DisposableObserver;

public class CertOperatorView extends RelativeLayout {

    private String requestKey;
    private Context mContext;
    /**
     * The bind request in flight, kept so a newer checkCertStatus can dispose it first and only
     * the latest response is handled.
     */
    private DisposableObserver<BaseResponse<String>> pendingRequest;
    private CertItemCallback operatorCallback;
    private CertSelectedView selectedView;
    private CertSigningView signingView;
    private CertDbService certDao;

    public CertOperatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CertOperatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        setVisibility(GONE);
        LayoutInflater.from(mContext).inflate(R.layout.cert_operator_view, this);
        selectedView = findViewById(R.id.cert_selected_view);
        signingView = findViewById(R.id.cert_signing_view);
        certDao = new CertDbService();
    }

    public void hideOperator() {
        // Resets the children to their starting state, so the next showing begins on the selected
        // view.
        selectedView.setVisibility(VISIBLE);
        signingView.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void showKey(String key) {
        showCert(key, null);
    }

    public void showCert(String key, CertDbEntity cert) {
        this.requestKey = key;
        // The database count, not the passed cert, decides what shows; showKey passes a null cert
        // to populate.
        if (certDao.count() > 0) {
            setVisibility(View.VISIBLE);
            selectedView.setVisibility(View.VISIBLE);
            selectedView.populate(cert);
            signingView.setVisibility(View.GONE);
        } else {
            hideOperator();
            if (operatorCallback != null) {
                operatorCallback.onEmpty();
            }
        }
    }

    public void checkCertStatus(CertDbEntity cert) {
        // Disposes an earlier request still pending, so a late reply can't switch the panel to
        // signing for an earlier cert.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
        CertService api = RetrofitManager.getApiService(CertService.class);
        pendingRequest = RxManager.getInstance().addObserver(api.bindCert(requestKey, cert.getPubDigest()), new RxObservableListener<BaseResponse<String>>(null) {

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onNext(BaseResponse<String> response) {
                if (response.code == 0) {
                    setVisibility(View.VISIBLE);
                    selectedView.setVisibility(View.GONE);
                    signingView.startSigning(requestKey, cert);
                } else {
                    ToastUtils.show(response.message);
                }
            }
        });
    }

    public void setOnCertOperatorCallback(CertItemCallback operatorCallback) {
        this.operatorCallback = operatorCallback;
        // A null callback is stored but not passed to the children, which keep any earlier one.
        if (operatorCallback != null) {
            if (signingView != null) {
                signingView.setOnCertOperatorCallback(operatorCallback);
            }
            if (selectedView != null) {
                selectedView.setOnCertOperatorCallback(operatorCallback);
            }
        }
    }
}
