/*
 * Maps menu codes for the "mine" screen to their display text, icon-font glyph and colour, and
 * builds the ordered lists of codes to show. getMenuCodes and getDefaultMenuCodes produce lists of
 * string codes, and a caller then passes each code through getMenuTitle, getMenuIcon and
 * getMenuColor. Those three lookups switch on the same set of literal codes, so a new code has to
 * be added to each of them. No state is held, and every lookup reads resources or preferences when
 * it is called.
 */
package com.gy.jaltenia.business.mine.menu;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class MineMenuHelper {
    /**
     * Returns five fixed codes in display order, plus SEAL_MANAGER in second place when the stored
     * preferences mark the user as company seal admin or legal person, or when the user info
     * reports a seal. Because || short-circuits, userInfo is only dereferenced when both
     * preference checks are false, so a null userInfo fails only in that case.
     */
    public static List<String> getMenuCodes(UserInfo userInfo) {
        List<String> codes = new ArrayList<>();
        codes.add("ORGANIZATION");
        if (PrefUtils.isCompanySealAdmin(MyApp.getAppContext()) || PrefUtils.isCompanyLegalperson(MyApp.getAppContext()) || userInfo.isHasSeal()) {
            codes.add("SEAL_MANAGER");
        }
        codes.add("FEE");
        codes.add("FILE_MANEGE");
        codes.add("INVITE");
        codes.add("VIRTUAL_MFA");
        return codes;
    }

    /**
     * Returns an empty string for any code not listed, and a null menu throws NullPointerException
     * from the switch on String. Some cases read text through getResString and others through
     * getString.
     */
    public static String getMenuTitle(String menu) {
        String result = "";
        switch (menu) {
            case "ORGANIZATION":
                result = ResUtils.getResString(R.string.drawer_organization);
                break;
            case "MY_ORGANIZATION":
                // Fills the company-list format string with the configured enterprise label.
                result = ResUtils.getFormattedString(R.string.mine_company_list_title, ResUtils.getString(R.string.config_propritary_enterprise));
                break;
            case "SEAL_MANAGER":
                result = ResUtils.getResString(R.string.drawer_seal);
                break;
            case "SIGNATURE":
                result = ResUtils.getString(R.string.drawer_signature);
                break;
            case "FEE":
                result = ResUtils.getString(R.string.drawer_fee);
                break;
            case "QYS_CERT_MANEGE":
                result = ResUtils.getString(R.string.qys_cert_title);
                break;
            case "FILE_MANEGE":
                result = ResUtils.getString(R.string.file_download_manage_lable);
                break;
            case "INVITE":
                result = ResUtils.getResString(R.string.invite_employee_invite);
                break;
            case "MOBILE_ALDEREL":
                result = ResUtils.getString(R.string.drawer_alderel_ukey);
                break;
            case "JOIN_COMPANY":
                result = ResUtils.getString(R.string.drawer_join_company);
                break;
            case "VIRTUAL_MFA":
                result = ResUtils.getString(R.string.mfa_title);
                break;
        }
        return result;
    }

    public static String getMenuIcon(String menu) {
        // The cluster glyph is the fallback, so an unknown code gets the same icon as ORGANIZATION
        // rather than an empty string.
        String result = ResUtils.getString(R.string.iconfont_cluster);
        switch (menu) {
            case "ORGANIZATION":
                result = ResUtils.getString(R.string.iconfont_cluster);
                break;
            case "MY_ORGANIZATION":
                result = ResUtils.getString(R.string.iconfont_add_company);
                break;
            case "SEAL_MANAGER":
                result = ResUtils.getString(R.string.iconfont_seal);
                break;
            case "SIGNATURE":
                result = ResUtils.getString(R.string.iconfont_signature);
                break;
            case "FEE":
                result = ResUtils.getString(R.string.iconfont_fee);
                break;
            case "QYS_CERT_MANEGE":
                result = ResUtils.getString(R.string.iconfont_cert_drawer_seal);
                break;
            case "FILE_MANEGE":
                result = ResUtils.getString(R.string.iconfont_local_file);
                break;
            case "INVITE":
                result = ResUtils.getString(R.string.iconfont_share);
                break;
            case "MOBILE_ALDEREL":
                result = ResUtils.getString(R.string.iconfont_mobile_scheca);
                break;
            case "JOIN_COMPANY":
                // JOIN_COMPANY is the one code that yields an empty glyph.
                result = "";
                break;
            case "VIRTUAL_MFA":
                result = ResUtils.getString(R.string.iconfont_mfa);
                break;
        }
        return result;
    }

    public static int getMenuColor(String menu) {
        // theme_blue is the default, so ORGANIZATION, JOIN_COMPANY and any unknown code keep it.
        // SIGNATURE and FILE_MANEGE set the same value explicitly.
        int color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_blue);
        switch (menu) {
            case "ORGANIZATION":
                break;
            case "MY_ORGANIZATION":
                color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_green);
                break;
            case "SEAL_MANAGER":
                color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_green);
                break;
            case "SIGNATURE":
                color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_blue);
                break;
            case "FEE":
                color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_orange);
                break;
            case "QYS_CERT_MANEGE":
                color = ThemeColors.getColor(com.jaltenia.library.R.color.text_second);
                break;
            case "FILE_MANEGE":
                color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_blue);
                break;
            case "INVITE":
                color = ThemeColors.getColor(com.jaltenia.library.R.color.text_third);
                break;
            case "MOBILE_ALDEREL":
                color = ThemeColors.getColor(com.jaltenia.library.R.color.theme_red);
                break;
            case "JOIN_COMPANY":
                break;
            case "VIRTUAL_MFA":
                color = ThemeColors.getColor(com.jaltenia.library.R.color.text_third);
                break;
        }
        return color;
    }

    /**
     * Unlike getMenuCodes, this list takes no user or preference input, leads with SIGNATURE and
     * MY_ORGANIZATION, and has no ORGANIZATION, SEAL_MANAGER or INVITE entry.
     */
    public static List<String> getDefaultMenuCodes() {
        List<String> codes = new ArrayList<>();
        codes.add("SIGNATURE");
        codes.add("MY_ORGANIZATION");
        codes.add("FEE");
        codes.add("FILE_MANEGE");
        //默认加入虚拟MFA
        codes.add("VIRTUAL_MFA");
        return codes;
    }
}
