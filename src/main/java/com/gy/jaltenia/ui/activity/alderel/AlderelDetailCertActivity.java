/*
 * Shows the stored certificate's details and lets the user toggle ukey signing and change the
 * certificate password. initData loads the certificate record whose ID is stored in preferences
 * and Base64-decodes it. It then reads the serial number, issuer and validity dates through
 * javasafeengine and Spongy Castle into the text views. Switching ukey on calls the server
 * directly, while switching it off first asks for confirmation. The ignoreSwitchEvent flag lets
 * code put the switch back without that change counting as a user toggle.
 */
package com.gy.jaltenia.ui.activity.alderel;

import android.widget.Switch;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.view.IconFontView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.activity.alderel.AlderelCertChecker.ModifyPasswordCallback;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.alderel.javasafeengine;
import com.alderel.umplus.dao.CertDao;
import com.alderel.umplus.model.Cert;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.x509.X509CertificateStructure;
import org.spongycastle.util.encoders.Base64;
import org.spongycastle.util.encoders.Hex;

public class AlderelDetailCertActivity extends BaseActivity {
    private TextView tvUsername;
    private TextView tvPublishDate;
    private TextView tvTerminateTime;
    private TextView tvCertSerial;
    private TextView tvIssuer;
    private Switch ukeySwitch;
    private IconFontView modifyPwdButton;

    /**
     * Set just before each programmatic setChecked; the next listener call clears it and returns
     * without acting.
     */
    private boolean ignoreSwitchEvent;

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_alderel_detail_cert;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvPublishDate = (TextView) findViewById(R.id.tv_date_publish);
        tvTerminateTime = (TextView) findViewById(R.id.tv_teminate_time);
        tvCertSerial = (TextView) findViewById(R.id.tv_cert_imme);
        tvIssuer = (TextView) findViewById(R.id.tv_cert_issuer);
        ukeySwitch = (Switch) findViewById(R.id.switch_ukey);
        modifyPwdButton = (IconFontView) findViewById(R.id.tv_modify_cert_pwd);
    }

    @Override
    protected void initData() {
        userApi = new UserApi(this);

        tvUsername.setText(PrefUtils.getUserName(this));
        ukeySwitch.setChecked(PrefUtils.isUserAlderelUkey());
        try {
            CertDao certDao = new CertDao(this);
            // Integer.parseInt throws on a null or non-numeric ID. The catch below logs that, and
            // the detail views keep their layout text.
            String certID = PrefUtils.getAlderelUkeyCertId();
            String certSerial;
            String issuer;
            String notBefore;
            String notAfter;
            Cert certInfo = certDao.getCertByID(Integer.parseInt(certID));
            // With no record for that ID, none of the detail fields are filled in.
            if (certInfo != null) {
                byte[] certBytes = Base64.decode(certInfo.getCertificate());
                javasafeengine engine = new javasafeengine();
                X509Certificate x509Certificate = (X509Certificate) engine.getCertFromBuffer(certBytes);

                BigInteger bi = x509Certificate.getSerialNumber();
                // toByteArray gives the big-endian two's-complement form, so a serial whose top
                // bit is set gains a leading zero byte. For example, 255 becomes {0x00, 0xFF} and
                // shows as "00ff"; Hex.encode writes lowercase digits.
                byte[] data = bi.toByteArray();
                certSerial = new String(Hex.encode(data));
                tvCertSerial.setText(certSerial);

                // The issuer comes from a second parse of the same bytes with the ASN.1 structure
                // classes, separate from the engine's certificate object.
                ASN1InputStream in = new ASN1InputStream(new ByteArrayInputStream(certBytes));
                X509CertificateStructure cert = X509CertificateStructure.getInstance(in.readObject());
                issuer = cert.getIssuer().toString();
                tvIssuer.setText(issuer);

                // The engine's date strings must match the 14-digit yyyyMMddHHmmss pattern. They
                // are reformatted with dashes and colons, and the output formatter uses the
                // device's default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC+8"));
                notBefore = engine.getCertDetail(11, certBytes);
                notAfter = engine.getCertDetail(12, certBytes);
                Date notBeforeDate = simpleDateFormat.parse(notBefore);
                Date notAfterDate = simpleDateFormat.parse(notAfter);
                tvPublishDate.setText(formatter.format(notBeforeDate));
                tvTerminateTime.setText(formatter.format(notAfterDate));
            }
        } catch (Exception e) {
            // Any failure in the block, including a date parse error, is only logged, and the
            // views filled before it keep their values.
            LogUtils.e(activityName, e.getMessage());
        }
    }

    @Override
    protected void initEvents() {
        ukeySwitch.setOnCheckedChangeListener((v, isCheck) -> {
            if (ignoreSwitchEvent) {
                ignoreSwitchEvent = false;
                return;
            }
            if (isCheck) {
                //Ukey switch on 可以直接调用接口进行开启
                switchUkey(true);
            } else {
                // Switching off sends no request yet; the confirmation dialog decides whether
                // switchUkey(false) runs.
                initReLoginDialog();
            }
        });

        modifyPwdButton.setOnClickListener(v -> getTopActivityClassName());
    }

    private void initReLoginDialog() {
        ThemeDialog.ThemeDialogBuilder builder = new ThemeDialog.ThemeDialogBuilder();
        builder.setMessage("关闭后将不再强制使用移动证书进行文件签署")
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel), () -> {
                    // Cancel puts the switch back on, and the flag stops that change from sending
                    // switchUkey(true).
                    ignoreSwitchEvent = true;
                    ukeySwitch.setChecked(true);
                })
                .setPositiveButton(getString(R.string.ok), () -> switchUkey(false))
                .build().show(getSupportFragmentManager(), activityName);
    }

    private void getTopActivityClassName() {
        // Mode 2 shows the old-password field, so passwords[0] is the old password and
        // passwords[1] the new one. A failure only shows the message.
        AlderelApplyCertSetPwdDialog certPwdDialog = AlderelApplyCertSetPwdDialog.newInstance(2);
        certPwdDialog.show(getSupportFragmentManager(), activityName);
        certPwdDialog.setCallback(passwords -> {
            AlderelCertChecker.getInstance().modifyCertPassword(passwords[0], passwords[1], "1", new ModifyPasswordCallback() {
                @Override
                public void onSuccess() {
                    certPwdDialog.dismiss();
                    ToastUtils.show(R.string.alderel_cert_modify_success);
                }

                @Override
                public void onFailure(String errorMsg) {
                    ToastUtils.show(errorMsg);
                }
            });
        });
    }

    /**
     * close is the switch's new checked state: true when switched on, false after the off
     * confirmation. Only a successful request stores it as the ukey preference and broadcasts it.
     * On failure the switch is set back to !close, with the flag set so the revert sends no new
     * request.
     */
    private void switchUkey(boolean close) {
        userApi.updateAppUkeySign(activityName, close, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                PrefUtils.setUserAlderelUkey(close);
                sendUkeyStatusBroadcast();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ignoreSwitchEvent = true;
                ukeySwitch.setChecked(!close);
            }
        });
    }
}
