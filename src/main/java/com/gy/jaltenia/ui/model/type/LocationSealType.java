/*
 * Seal and signature kinds placed on documents; labels come from string resources and are resolved
 * once, when the enum class initializes.
 */
package com.gy.jaltenia.ui.model.type;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.ResUtils;

import java.io.Serializable;

/**
 * 印章类型
 */
public enum LocationSealType implements Serializable {
    PERSONAL(getString(R.string.action_personal)),// 个人签章
    OPERATOR(getString(R.string.action_operate)),//经办人
    LEGAL_PERSON(getString(R.string.action_legal)),  // 法定代表人
    SEAL(ResUtils.getString(R.string.action_seal)),        //公章
    AUDIT_SIGN(getString(R.string.action_audit_sign)),  //审核签章
    TIMESTAMP(getString(R.string.action_time)),   //时间戳
    ACROSS_PAGE(getString(R.string.contract_across)),  //公章骑缝章
    /**
     * Shares its label with ACROSS_PAGE, so display names cannot tell the two apart.
     */
    ACROSS_PAGE_ODD(getString(R.string.contract_across)); //法人骑缝章

    private String displayName;

    LocationSealType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Called during constant construction, so the app context must already exist; labels then stay
     * fixed afterwards.
     */
    private static String getString(int resId) {
        return MyApp.getAppContext().getString(resId);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name();
    }
}
