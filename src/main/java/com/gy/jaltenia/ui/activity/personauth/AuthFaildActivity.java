/*
 * Shows why an identity check failed and offers the next step, choosing one of four layouts from
 * the status of the AuthInfo parcel in the intent. onCreate binds every view first, then
 * showAuthInfo reads the extras and sets visibility and text, then bindListeners wires the
 * buttons, so the listeners can read the status and authInfo fields set earlier. Each button
 * leaves by starting another activity and finishing this one: AuthNextActivity to retry,
 * RealNameManMadeActivity for manual review, or a screen picked from the face-verification status
 * query.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ResUtils;

public class AuthFaildActivity extends BaseActivity {
    private UserBizHandler userBizHandler;
    private LinearLayout idCardHolder;
    private LinearLayout ocrHolder;
    private LinearLayout bankHolder;
    private LinearLayout realNameOcrHolder;
    private TextView errReason;
    private RelativeLayout authAccountHolder, realNameHolder, idCardNoHolder, bankNoHolder, bankMobileHolder;
    private TextView authAccount, realName, idCardNo, bankNo, bankMobile;
    private LinearLayout realNameSection;
    private LinearLayout goOrcHolder;
    private TextView leftButton, rightButton;

    /**
     * Parcel read from the INTENT_EXTRA extra; it stays null when no such extra is supplied.
     */
    private AuthInfo authInfo;
    /**
     * Defaults to 1, so with no AuthInfo the status-1 layout is shown; the left button's listener
     * reads it again at click time.
     */
    private int status = 1;
    private RelativeLayout memoHolder;
    private TextView memo;
    private TextView faildTitle;
    private LinearLayout errIvsReasonHolder;
    private TextView errReasonIvs;
    private TextView cardName;

    private RelativeLayout contactHolder, picHolder, picFrontHolder;
    private TextView contact;
    private FrescoView idCardImage;
    private FrescoView idCardFrontImage;
    /**
     * Taken from INTENT_EXTRA_BOOL; in statuses 2 and 3 it reveals the real-name face-verification
     * section.
     */
    private boolean showOcrHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_faild);
        bindViews();
        showAuthInfo();
        bindListeners();
    }

    private void bindViews() {
        idCardHolder = (LinearLayout) findViewById(R.id.ll_idcard_holder);
        ocrHolder = (LinearLayout) findViewById(R.id.ll_orc_holder);
        bankHolder = (LinearLayout) findViewById(R.id.ll_bank_holder);
        errReason = (TextView) findViewById(R.id.tv_err_reason);
        authAccountHolder = (RelativeLayout) findViewById(R.id.rel_auth_account_holder);
        realNameHolder = (RelativeLayout) findViewById(R.id.rel_real_name_holder);
        idCardNoHolder = (RelativeLayout) findViewById(R.id.rel_idcardno_holder);
        bankNoHolder = (RelativeLayout) findViewById(R.id.rel_bankno_holder);
        bankMobileHolder = (RelativeLayout) findViewById(R.id.rel_bank_mobile_holder);
        authAccount = (TextView) findViewById(R.id.tv_auth_account);
        realName = (TextView) findViewById(R.id.tv_real_name);
        idCardNo = (TextView) findViewById(R.id.tv_idcardno);
        bankNo = (TextView) findViewById(R.id.tv_bankno);
        bankMobile = (TextView) findViewById(R.id.tv_bank_mobile);
        realNameSection = (LinearLayout) findViewById(R.id.ll_realname_holder);
        goOrcHolder = (LinearLayout) findViewById(R.id.ll_goorc_holder);
        leftButton = (TextView) findViewById(R.id.tv_default_leftbtn);
        rightButton = (TextView) findViewById(R.id.tv_default_rightbtn);

        contactHolder = (RelativeLayout) findViewById(R.id.rel_contact_holder);
        contact = (TextView) findViewById(R.id.tv_contact);
        picHolder = (RelativeLayout) findViewById(R.id.rel_pic_holder);
        picFrontHolder = (RelativeLayout) findViewById(R.id.rel_pic_front_holder);
        idCardImage = (FrescoView) findViewById(R.id.frescoview_idcard);
        idCardFrontImage = (FrescoView) findViewById(R.id.frescoview_idcard_front);

        memoHolder = (RelativeLayout) findViewById(R.id.rel_memo_holder);
        memo = (TextView) findViewById(R.id.tv_memo);
        faildTitle = (TextView) findViewById(R.id.tv_default_faild_title);
        errIvsReasonHolder = (LinearLayout) findViewById(R.id.ll_err_ivs_reason);
        errReasonIvs = (TextView) findViewById(R.id.tv_err_reason_ivs);

        cardName = (TextView) findViewById(R.id.tv_card_name);
        realNameOcrHolder = (LinearLayout) findViewById(R.id.ll_realname_holder_for_ocr);
    }

    private void showAuthInfo() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showOcrHint = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        this.userBizHandler = new UserBizHandler(context);
        authInfo = (AuthInfo) getIntent().getParcelableExtra("INTENT_EXTRA");
        // status changes only when authInfo is present, so cases 3 and 4, which use authInfo
        // without a check, run only with a non-null parcel; case 1 keeps its own null check
        // because it is also the default.
        if (authInfo != null)
            status = authInfo.getStatus();
        // A status outside 1 to 4 leaves every optional section as the layout declares it, and
        // only the shared fields after the switch are filled.
        switch (status) {
            case 1:
                idCardHolder.setVisibility(View.VISIBLE);

                if (authInfo != null && !TextUtils.isEmpty(authInfo.getIvsErrorReason())) {
                    errIvsReasonHolder.setVisibility(View.VISIBLE);
                    errReasonIvs.setText(authInfo.getIvsErrorReason());
                }

                break;
            case 2:
                ocrHolder.setVisibility(View.VISIBLE);
                if (showOcrHint) {
                    realNameOcrHolder.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                bankHolder.setVisibility(View.VISIBLE);

                bankNoHolder.setVisibility(View.VISIBLE);
                bankMobileHolder.setVisibility(View.VISIBLE);

                bankNo.setText(authInfo.getBankNo());
                // The masked account, mobile and contact values go through ResUtils.formatAccount,
                // but the bank number is shown as stored.
                bankMobile.setText(ResUtils.formatAccount(authInfo.getBankMobile()));

                if (showOcrHint) {
                    realNameOcrHolder.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                idCardHolder.setVisibility(View.VISIBLE);
                // Status 4 reuses the status-1 holder but hides the real-name rows and adds
                // contact, ID photos and memo; the right button is hidden and the left button is
                // restyled as the single action.
                realNameSection.setVisibility(View.GONE);
                // withoutFace is set when this screen is reopened from a rejected
                // face-verification query, and it keeps the link to start face verification again
                // hidden.
                if (!authInfo.isWithoutFace()) {
                    goOrcHolder.setVisibility(View.VISIBLE);
                }
                rightButton.setVisibility(View.GONE);
                leftButton.setTextColor(getResources().getColor(R.color.colorAccent));
                leftButton.setBackgroundResource(R.drawable.shape_r3_blue_dash);

                contactHolder.setVisibility(View.VISIBLE);
                contact.setText(ResUtils.formatAccount(authInfo.getContact()));
                picHolder.setVisibility(View.VISIBLE);
                // The front photo row is hidden when there is no front image path, though both
                // image views are still given a URI built by ImageUrlUtils.getFullUrl.
                picFrontHolder.setVisibility(TextUtils.isEmpty(authInfo.getIdCardFrontImage()) ? View.GONE : View.VISIBLE);
                idCardImage.setImageURINoCache(Uri.parse(ImageUrlUtils.getFullUrl(authInfo.getIdCardImage())));
                idCardFrontImage.setImageURINoCache(Uri.parse(ImageUrlUtils.getFullUrl(authInfo.getIdCardFrontImage())));
                memoHolder.setVisibility(View.VISIBLE);
                // An empty memo is replaced in authInfo itself with the "none" string, so the memo
                // row never shows blank text.
                if (TextUtils.isEmpty(authInfo.getMemo())) {
                    authInfo.setMemo(getString(R.string.none));
                }
                memo.setText(authInfo.getMemo());
                faildTitle.setText(getString(R.string.auth_faild_realname));
                cardName.setText(R.string.authorization_corporation_cert_num);
                break;
        }
        // Runs after the switch for every status that came with a parcel; in status 4 the ID
        // number row keeps its value, but its label was changed above to the corporation
        // certificate number.
        if (authInfo != null) {
            errReason.setText(authInfo.getErrorReason());
            authAccount.setText(ResUtils.formatAccount(authInfo.getAccount()));
            idCardNo.setText(authInfo.getIdCardNo());
            realName.setText(authInfo.getName());
        }
    }

    private void bindListeners() {
        // Right-hand buttons pass retry=true and left-hand ones false; startAuthNext forwards the
        // flag as INTENT_EXTRA_EXIT_AUTH.
        this.findViewById(R.id.tv_bank_leftbtn).setOnClickListener(v -> startAuthNext(false));
        this.findViewById(R.id.tv_bank_rightbtn).setOnClickListener(v -> startAuthNext(true));
        this.findViewById(R.id.tv_ocr_leftbtn).setOnClickListener(v -> startAuthNext(false));
        this.findViewById(R.id.tv_ocr_rightbtn).setOnClickListener(v -> startAuthNext(true));
        this.leftButton.setOnClickListener(v -> {
            // Status 1 sends the left button back into the auth flow. Any other status can only
            // come from a parcel, so authInfo is non-null here, and the user goes to manual review
            // with without_fase added when authInfo is marked withoutFace.
            if (status == 1) {
                startAuthNext(false);
            } else {
                Intent intent = new Intent(AuthFaildActivity.this, RealNameManMadeActivity.class);
                intent.putExtra("INTENT_EXTRA_BOOL", true);
                if (authInfo.isWithoutFace()) {
                    intent.putExtra("without_fase", true);
                }
                startActivity(intent);
                finish();
            }
        });

        this.findViewById(R.id.tv_default_rightbtn).setOnClickListener(v -> startAuthNext(true));
        this.findViewById(R.id.tv_auth_by_realman).setOnClickListener(v -> {
            startActivity(new Intent(AuthFaildActivity.this, RealNameManMadeActivity.class));
            finish();
        });

        // Queries the face-verification status and routes on the result string. Null opens manual
        // review with without_fase, audit opens the pending screen, reject reopens this activity
        // with the manager's AuthInfo marked withoutFace, pass opens the success screen with 4,
        // and any other value opens manual review.
        this.findViewById(R.id.tv_auth_by_realman_ocr).setOnClickListener(v -> RealNameOcrManager.getInstance(context).queryAuthStatus(new RealNameOcrManager.OcrResultListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String result) {
                // The dialog is hidden before routing on every result; onStart showed it when the
                // query began.
                progressDialog.hide();
                Intent intent = new Intent();
                if (result == null) {
                    intent.setClass(context, RealNameManMadeActivity.class);
                    intent.putExtra("without_fase", true);
                } else if (result.equals("audit")) {       // 等待审核
                    intent.setClass(context, RealNameAuditActivity.class);
                    intent.putExtra("INTENT_EXTRA_BOOL", true);
                } else if (result.equals("reject")) {       // 认证不通过
                    intent.setClass(context, AuthFaildActivity.class);
                    // This local authInfo shadows the field; it is the one held by
                    // RealNameOcrManager, not the one shown on this screen.
                    AuthInfo authInfo = RealNameOcrManager.getInstance(context).getAuthInfo();
                    authInfo.setWithoutFace(true);
                    intent.putExtra("INTENT_EXTRA", authInfo);
                } else if (result.equals("pass")) {         // 认证通过
                    intent.setClass(context, AuthSuccessActivity.class);
                    intent.putExtra("INTENT_EXTRA", 4);
                } else {
                    intent.setClass(context, RealNameManMadeActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }));

        // Goes to AuthNextActivity with the int 1 under INTENT_EXTRA, instead of the caller name
        // and retry extras that startAuthNext sets.
        this.findViewById(R.id.tv_go_ocr).setOnClickListener(v -> {
            Intent intent = new Intent(AuthFaildActivity.this, AuthNextActivity.class);
            intent.putExtra("INTENT_EXTRA", 1);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Opens AuthNextActivity with this class's simple name as the caller and finishes, so Back
     * does not return to the failure page.
     */
    private void startAuthNext(boolean retry) {
        Intent intent = new Intent(this, AuthNextActivity.class);
        intent.putExtra("INTENT_EXTRA_NAME", this.getClass().getSimpleName());
        intent.putExtra("INTENT_EXTRA_EXIT_AUTH", retry);
        startActivity(intent);
        finish();
    }
}
