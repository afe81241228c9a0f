package com.gy.jaltenia.upload.system;

import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.PrefUtils;

/**
 * How a signatory's names and contact show in the signatory lists: names that are missing or
 * still placeholders (a signatory to be filled in by joining), the operator line of a company,
 * and which of them need the warning colour.
 */
public class NameChecker {

    private static final String UNKNOWN_PERSON = "未知个人";

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** A placeholder standing in for a name not given yet ("未知..."). */
    public static boolean isPlaceholderName(String name) {
        return isBlank(name) || name.startsWith("未知");
    }

    public static int getWarningColor() {
        return ThemeColors.getWarningColor();
    }

    // ---- contract detail rows (Signatory) ----

    /** The signatory's name: its company, or for a person the receiver. */
    public static String getJoinTypeText(Signatory signatory) {
        String name = signatory.isPersonal() ? signatory.getReceiverName() : signatory.getTenantName();
        if (isBlank(name)) {
            name = signatory.getTenantName();
        }
        if (isBlank(name)) {
            return signatory.isPersonal() ? UNKNOWN_PERSON : ProprietaryNames.getUnknownCompanyLabel();
        }
        return ProprietaryNames.replaceUnknownCompany(name);
    }

    /** The signatory has no name yet, or its company was deleted. */
    public static boolean needsWarning(Signatory signatory) {
        String name = signatory.isPersonal() ? signatory.getReceiverName() : signatory.getTenantName();
        return isPlaceholderName(name) || signatory.isTenantDelete();
    }

    /** Without a receiver and a contact there is no operator line to show. */
    public static boolean isHideOperator(Signatory signatory) {
        return isBlank(signatory.getContact()) && isBlank(signatory.getReceiverName()) && isBlank(signatory.getRecipientName());
    }

    /** The company's receiver is the user himself. */
    public static boolean isRecipientSelf(Signatory signatory) {
        String userId = PrefUtils.getUserId(MyApp.getAppContext());
        return !isBlank(userId) && TextUtils.equals(userId, signatory.getRecipientId());
    }

    public static String getSelfRecipientName() {
        return MyApp.getAppContext().getString(R.string.myself);
    }

    public static String getRecipientName(Signatory signatory) {
        String name = signatory.getRecipientName();
        return isBlank(name) ? signatory.getReceiverName() : name;
    }

    public static boolean shouldHighlightName(Signatory signatory) {
        return isPlaceholderName(getRecipientName(signatory));
    }

    public static String getContactText(Signatory signatory) {
        return ResUtils.formatContact(signatory.getContact());
    }

    public static boolean shouldHighlightContact(Signatory signatory) {
        return isBlank(signatory.getContact());
    }

    // ---- signatory configuration rows (SignatoryItem) ----

    public static String getName(SignatoryItem item) {
        String name = item.isPersonalType() ? item.getName() : item.getTenantName();
        return isBlank(name) ? "" : name;
    }

    public static String getCompanyName(SignatoryItem item) {
        return isBlank(item.getTenantName()) ? "" : item.getTenantName();
    }

    public static String getMobile(SignatoryItem item) {
        return ResUtils.formatPhone(item.getContact());
    }

    /** A slot with neither a name nor a contact: still to be filled in. */
    public static boolean isEmptySignatory(SignatoryItem item) {
        return isBlank(item.getContact()) && isBlank(getName(item));
    }

    /** The company row's operator line: the receiver and the contact. */
    public static String getOperatorText(SignatoryItem item, String company, String mobile) {
        return MyApp.getAppContext().getString(R.string.add_signatory_operate, isBlank(item.getName()) ? "" : item.getName(), mobile == null ? "" : mobile);
    }

    /** Receivers listed after the first are labelled with their number when named. */
    public static boolean needsReceiverLabel(String name) {
        return !isBlank(name);
    }
}
