package com.gy.jaltenia.ui.activity.alderel;

import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.R;
import com.alderel.umplus.func.UniTrustFunc;
import com.jaltenia.library.utils.PrefUtils;

/**
 * The mobile certificate of the older certificate screens, kept by the UM engine (UniTrustFunc)
 * under the user's engine token (PrefUtils.getAlderelTokenId). prepare checks the application's
 * licence; applyCert applies, under the given password, for the certificate in the user's name
 * and ID card and stores the engine's certificate id; modifyCertPassword changes the password of
 * the stored certificate. An engine failure comes back as its message. The engine's stand-in
 * refuses the licence and supports none of these calls.
 */
public class AlderelCertChecker {
    private static AlderelCertChecker instance;
    private final UniTrustFunc engine = new UniTrustFunc(null, MyApp.getInstance());

    public interface PrepareCallback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    public interface ApplyCertCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    public interface ModifyPasswordCallback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    public static synchronized AlderelCertChecker getInstance() {
        if (instance == null) {
            instance = new AlderelCertChecker();
        }
        return instance;
    }

    public void prepare(PrepareCallback callback) {
        try {
            if (engine.checkAppLicence()) {
                callback.onSuccess();
            } else {
                callback.onFailure(MyApp.getInstance().getString(R.string.alderel_licence_refused));
            }
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * The engine takes what the app knows of the user (name and ID card); its own settings are
     * left empty for it to fill.
     */
    public void applyCert(String certPwd, ApplyCertCallback callback) {
        String token = PrefUtils.getAlderelTokenId();
        try {
            engine.applyCert(token, "", PrefUtils.getUserName(MyApp.getInstance()), "", PrefUtils.getRealIdcardNo(),
                    "", "", "", "", certPwd, "", false, "");
            PrefUtils.setAlderelUkeyCertId(engine.enumCertIDs(token));
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * The engine answers "" for a wrong old password and "2" for a certificate it doesn't hold;
     * the screens' type takes no part in it.
     */
    public void modifyCertPassword(String oldPwd, String newPwd, String type, ModifyPasswordCallback callback) {
        try {
            String result = engine.changeCertPwd(PrefUtils.getAlderelTokenId(), PrefUtils.getAlderelUkeyCertId(), oldPwd, newPwd);
            if (TextUtils.isEmpty(result) || "2".equals(result)) {
                callback.onFailure(MyApp.getInstance().getString(R.string.alderel_cert_modify_fail));
            } else {
                callback.onSuccess();
            }
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }
}
