/*
 * Builds the Intents that open the app's login, message center, contract detail and seal screens.
 * The launch path reads the stored login user name. When one exists it delegates to
 * createLoginIntent, which picks a login type from fingerprint support and a cached gesture entry;
 * otherwise it opens the plain login screen. The contract intents carry the id under the same
 * "INTENT_EXTRA" key that the login intent uses for the account.
 */
package com.gy.jaltenia.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.login.LoginConvenientActivity;
import com.gy.jaltenia.business.physical.IntelligentSealActivity;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.ui.activity.MessageCenterActivity;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;

public class IntentFactory {

    /**
     * 登录
     */
    public static Intent createLoginIntent(Context packageContext, String account) {
        Intent intent = new Intent(packageContext, LoginConvenientActivity.class);
        intent.putExtra("INTENT_EXTRA", account);
        // Type 3 needs both device fingerprint support and the in-app switch; if either is off,
        // the choice falls back to gesture or plain login.
        if (FingerprintHelper.isFingerprintAvailable(packageContext)
                && FingerLoginSwitch.isFingerSwitchOn()) {
            // 打开指纹登录又有生物支持 选用指纹登录
            intent.putExtra("INTENT_EXTRA_TYPE", 3);
        } else {
            int loginType = 1;
            // A cached binary entry under the account name plus "GesturePassword" marks a saved
            // gesture and gives type 2; otherwise the type stays 1. For example, account "alice"
            // checks the key "aliceGesturePassword".
            if (ACache.get(packageContext).getAsBinary(account + "GesturePassword") != null) {
                loginType = 2;
            }
            intent.putExtra("INTENT_EXTRA_TYPE", loginType);
        }

        return intent;
    }

    /**
     * 生成启动登录 启动APP的Intent
     */
    public static Intent createLaunchIntent(Context packageContext) {
        Intent intent;
        String accountName = PrefUtils.getLoginUserName(packageContext);
        // A null or empty stored name means there was no earlier login, so no login type is chosen
        // and the general login screen opens.
        if (!TextUtils.isEmpty(accountName)) {
            intent = createLoginIntent(packageContext, accountName);
        } else {
            intent = new Intent(packageContext, LoginActivityNew.class);
        }

        // NEW_TASK lets a non-Activity context start this intent, and it is added on both
        // branches.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** 消息中心 */
    public static Intent createMessageCenterIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, MessageCenterActivity.class);
        return intent;
    }

    public static Intent createContractDetailIntent(Context packageContext,
            String contractId) {
        Intent intent = new Intent(packageContext, ContractDetailActivity.class);
        intent.putExtra("INTENT_EXTRA", contractId);
        return intent;
    }

    public static Intent createIntelligentSealIntent(Context packageContext,
            String contractId) {
        Intent intent = new Intent(packageContext, IntelligentSealActivity.class);
        intent.putExtra("INTENT_EXTRA", contractId);
        return intent;
    }

}
