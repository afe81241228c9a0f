package com.gy.jaltenia.util;

import android.text.TextUtils;

import com.jaltenia.library.utils.PrefUtils;

/**
 * The word the current company uses for itself (its configured enterprise name, e.g. "企业",
 * "公司" or "机构"), and texts that carry that word in place of the default "企业".
 */
public class ProprietaryNames {

    public static final String DEFAULT_DESCRIBE = "企业";
    private static final String UNKNOWN = "未知";

    /** The company's word, "企业" when none is configured. */
    public static String getProprietaryDescribe() {
        String describe = PrefUtils.getCompanyProprietaryDescribe();
        return TextUtils.isEmpty(describe) ? DEFAULT_DESCRIBE : describe;
    }

    public static String getProprietaryLabel() {
        return getProprietaryDescribe();
    }

    /** "未知" plus the company's word: how a company without a name is shown. */
    public static String getUnknownCompanyLabel() {
        return UNKNOWN + getProprietaryDescribe();
    }

    public static String replaceUnknownCompany(String text) {
        return text == null ? null : text.replace(UNKNOWN + DEFAULT_DESCRIBE, getUnknownCompanyLabel());
    }

    /** A seal or action title with the default word replaced by the company's. */
    public static String resolveSealTitle(String name) {
        return name == null ? null : name.replace(DEFAULT_DESCRIBE, getProprietaryDescribe());
    }
}
