/*
 * Checks and formats contact data: mainland, Hong Kong, Taiwan and Macau phone numbers, emails, ID
 * and registration numbers, and passwords. It also masks contacts for display and formats money
 * with thousands separators. Each region check removes spaces and hyphens and then matches a
 * whole-string pattern, and the combined checks OR those results. Masking uses the same checks to
 * pick the region, and maskContactIfNeeded masks only under the UserSession flags. The second half
 * of the class consists of alternative names that delegate to the methods above.
 */
package com.gy.jaltenia.util;

import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.jaltenia.library.ApplicationHelper;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResUtils {

    /**
     * 香港号码验证（带852区号）
     */
    public static boolean isHongKongPhone(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The pattern is 852, then 5, 6 or 9, then seven digits, for 11 digits in total.
        Pattern p = Pattern.compile("^(852)(5|6|9)\\d{7}$");

        try {
            // Separators are removed before matching, so "852 9123-4567" becomes "85291234567" and
            // matches.
            str = str.replace(" ", "");
            str = str.replace("-", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 香港本地号码验证
     */
    public static boolean isHongKongLocalPhone(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The same rule without the code: eight digits starting with 5, 6 or 9.
        Pattern p = Pattern.compile("^(5|6|9)\\d{7}$");

        try {
            str = str.replace(" ", "");
            str = str.replace("-", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 台湾本地手机号码验证
     */
    public static boolean isTaiwanLocalMobile(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Either "09" plus eight digits (10 digits) or "9" plus eight digits (9 digits).
        Pattern p = Pattern.compile("^(09|9)\\d{8}$");
        try {
            str = str.replace(" ", "");
            str = str.replace("-", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 台湾号码验证
     */
    public static boolean isTaiwanPhone(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The local Taiwan form behind 886, so 12 or 13 digits in total.
        Pattern p = Pattern.compile("^(886)(09|9)\\d{8}$");
        try {
            str = str.replace(" ", "");
            str = str.replace("-", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 澳门号码验证
     */
    public static boolean isMacauPhone(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // 853, then 6, then seven digits, for 11 digits in total.
        Pattern p = Pattern.compile("^(853)(6)\\d{7}$");
        try {
            str = str.replace(" ", "");
            str = str.replace("-", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 中国大陆号码验证
     */
    public static boolean isChinaMainlandPhone(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // An optional +86 or 86, then 1 and ten more digits. "+86 138-0000-0000" passes once
        // spaces and hyphens are removed.
        Pattern p = Pattern.compile("^(\\+86|86)?1[0-9]{10}$");
        try {
            str = str.replace(" ", "");
            str = str.replace("-", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 港澳台号码验证
     */
    public static boolean isOverseasPhone(String str) {
        // Only numbers carrying their country code count, so local forms like "91234567" return
        // false.
        return isHongKongPhone(str) || isTaiwanPhone(str) || isMacauPhone(str);
    }

    /**
     * 是否为中国大陆号码，[同时能够兼容国际化手机号码]
     */
    public static boolean isAnyRegionPhone(String str) {
        return isChinaMainlandPhone(str) || isTaiwanPhone(str) || isHongKongPhone(str) || isMacauPhone(str);
    }

    /**
     * 中国移动手机号码验证
     */
    public static boolean isChinaMobileNumber(String str) {
        // An 11-digit number with one of the listed prefixes. Unlike the region checks, spaces are
        // not removed, so "138 0000 0000" fails outside debug builds.
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(166)|(17[3,5,6,7,8])|(18[0-9])|(19[8,9]))\\d{8}$";
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(str);
        // Debug builds accept any number that isAnyRegionPhone accepts, including Hong Kong,
        // Taiwan and Macau numbers with their codes.
        if (ApplicationHelper.isIsDebug()) {
            //调试模式下放宽为任意地区号码
            return isAnyRegionPhone(str);
        } else {
            return matcher.matches();
        }
    }

    /**
     * 邮箱验证
     */
    public static boolean isEmail(String mailNumber) {
        if (TextUtils.isEmpty(mailNumber)) {
            return false;
        }
        Pattern regex = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = regex.matcher(mailNumber);
        return matcher.matches();
    }

    /**
     * 筛查特殊符号
     */
    public static boolean containsSpecialChar(String str) {
        // Only space, "/", "-" and "_" are counted.
        return str.contains(" ") || str.contains("/") || str.contains("-") || str.contains("_");
    }

    /**
     * 身份证号码验证
     */
    public static boolean isIdCard(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return false;
        }
        // The first branch is the 18-character form: a 6-digit area code not starting with 0, a
        // year starting 18, 19, 2 or 3, month, day, three digits, and a final digit or X. The
        // second branch is the 15-digit form with a two-digit year. The check digit is not
        // computed.
        String reg = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
        Pattern regex = Pattern.compile(reg);
        Matcher matcher = regex.matcher(idNumber);
        return matcher.matches();
    }

    /**
     * url网址
     */
    public static boolean isUrl(String url) {
        String pattern = "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        return Pattern.matches(pattern, url);
    }

    public static boolean isValidPassword(String password) {
        // The password must be 8–16 characters. The lookaheads at the start then require either a
        // digit and a non-digit, or a letter and a non-letter. So "abcdefgh" fails and "abcdefg1"
        // passes.
        String regex = "((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$";
        return Pattern.matches(regex, password);
    }

    public static String getString(int resId) {
        return MyApp.getAppContext().getString(resId);
    }

    public static String getFormattedStringRes(int resId) {
        String proprietaryMsg = ResUtils.getString(resId);
        String finalMsg = formatWithArgs(proprietaryMsg);
        return finalMsg;
    }

    public static String formatWithArgs(String template) {
        String message = template;
        try {
            // The company label fills the template's %s. A template without %s comes back
            // unchanged, because String.format ignores extra arguments.
            message = String.format(template, ProprietaryNames.getProprietaryLabel());
        } catch (Exception e) {
            //格式化失败时返回原模板
        }
        return message;
    }

    public static String getStringResWithArgs(int resId, Object... formatArgs) {
        return MyApp.getAppContext().getString(resId, formatArgs);
    }

    public static boolean containsChinese(String str) {
        return str.matches(".*[\u4e00-\u9faf].*");
    }

    public static String randomUuid() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * 港台号码 加＋号
     */
    public static String addPlusPrefix(String str) {
        // Emails and empty text are returned as they are. Only Hong Kong and Taiwan numbers with
        // their codes get "+", while Macau and mainland numbers do not. The original spacing is
        // kept.
        if (TextUtils.isEmpty(str) || isEmail(str)) {
            return str;
        }
        if (isHongKongPhone(str) || isTaiwanPhone(str)) {
            str = "+" + str;
        }
        return str;
    }

    /**
     * 手机号码加分割
     */
    public static String formatPhoneWithSpaces(String phone) {
        // The second insert index counts the first space, so "13800000000" becomes "138 0000
        // 0000". Text of any other length is returned unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            StringBuilder stringBuilder = new StringBuilder(phone);
            stringBuilder.insert(3, ' ');
            stringBuilder.insert(8, ' ');
            return stringBuilder.toString();
        }

        return phone;
    }

    /**
     * 港台号码去掉区号和空格
     */
    public static String stripCountryCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        // Mainland numbers and emails pass through unchanged. Taiwan and Hong Kong numbers lose
        // their first 886 or 852 and their spaces, but not their hyphens. Macau numbers fall
        // through unchanged.
        if (isEmail(phone) || isChinaMainlandPhone(phone)) {
            return phone;
        } else if (isTaiwanPhone(phone)) {
            return phone.replaceFirst("886", "").replace(" ", "");
        } else if (isHongKongPhone(phone)) {
            phone = phone.replaceFirst("852", "").replace(" ", "");
            return phone;
        }

        return phone;
    }

    /**
     * The type of a contact as stripCountryCode reads it: an email, a Taiwan or Hong Kong number
     * with its code, else mainland (Macau numbers included, since their code stays in the value).
     */
    public static MobileType getMobileType(String contact) {
        if (isEmail(contact)) {
            return MobileType.TYPE_EMAIL;
        } else if (isTaiwanPhone(contact)) {
            return MobileType.TYPE_TW;
        } else if (isHongKongPhone(contact)) {
            return MobileType.TYPE_HK;
        }
        return MobileType.TYPE_86;
    }

    /**
     * 工商注册号: 15 digits, or the 18-character unified social credit code (digits and capitals
     * without I, O, S, V and Z).
     */
    public static boolean isRegisterNo(String registerNo) {
        return !TextUtils.isEmpty(registerNo)
                && registerNo.matches("^(\\d{15}|[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10})$");
    }

    /**
     * 去掉空格、横线、下划线和换行
     */
    public static String removeSeparators(String phone) {
        return phone.replaceAll(" ", "").replaceAll("-", "").replaceAll("_", "").replaceAll("\n", "");
    }

    /**
     * 判断是否含有\n,\-,空格
     */
    public static boolean hasSeparator(String str) {
        return str.contains(" ") || str.contains("-") || str.contains("\n");
    }

    /**
     * 联系方式脱敏
     */
    public static String maskContactIfNeeded(String contact) {
        // Contacts are masked only when the session hides contacts and the user is not a company
        // manager. Otherwise the value is shown in full, with null turned into "".
        boolean hiddenContact = UserSession.getInstance().isHiddenContact();
        boolean isCompanyManager = UserSession.getInstance().isCompanyManager();
        if (hiddenContact && !isCompanyManager) {
            return maskContactValue(contact);
        }

        return contact == null ? "" : contact;
    }

    public static String maskContactValue(String contact) {
        return maskContact(contact);
    }

    /**
     * 脱敏显示 - 17388888888 -》173****8888
     */
    public static String maskContact(String contact) {
        if (TextUtils.isEmpty(contact)) {
            return "";
        }
        // 港澳台号码去空格后的值，处理出错时作为结果
        String phoneNoSpace = null;
        try {
            if (isEmail(contact)) {//邮箱
                int suffixLength = contact.indexOf("@");
                String substring = contact.substring(0, suffixLength);
                int substringLength = substring.length();
                int starCount;
                if (substringLength >= 6) {
                    starCount = substringLength - 4;
                    contact = contact.replaceAll("(\\w{2})(\\w+)(\\w{2})(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
                } else if (substringLength >= 4) {
                    starCount = substringLength - 2;
                    contact = contact.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
                } else {
                    starCount = substringLength - 1;
                    // Group 3, the last character, is dropped here. A one-character local part
                    // cannot match, so it stays unmasked.
                    contact = contact.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$4");
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < starCount; i++) {
                    stringBuilder.append("*");
                }
                // The regexes insert a fixed "****" that is then replaced by exactly starCount
                // stars, so the visible star count follows the real length.
                contact = contact.replace("****", stringBuilder);
            } else if (isChinaMainlandPhone(contact)) {//大陆手机号
                // The middle four digits are hidden after hyphens are removed: "17388888888"
                // becomes "173****8888".
                contact = contact.replace("-", "").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            } else if (isHongKongPhone(contact)) {//香港手机号
                phoneNoSpace = contact.trim().replace(" ", "").replace("-", "");
                // A valid coded number is 11 digits long, so the 852 code is dropped before
                // masking and put back with a space. "85291234567" becomes "91234567", then
                // "912***67", then "852 912***67".
                if (phoneNoSpace.length() > 8)
                    contact = phoneNoSpace.substring(3);
                contact = "852 " + contact.replaceAll("(\\d{3})\\d{3}(\\d{2})", "$1***$2");
            } else if (isMacauPhone(contact)) {//澳门手机号
                phoneNoSpace = contact.trim().replace(" ", "").replace("-", "");
                // Same as Hong Kong: "85361234567" becomes "853 612***67".
                if (phoneNoSpace.length() > 8)
                    contact = phoneNoSpace.substring(3);
                contact = "853 " + contact.replaceAll("(\\d{3})\\d{3}(\\d{2})", "$1***$2");
            } else if (isTaiwanPhone(contact)) {//台湾手机号
                phoneNoSpace = contact.trim().replace(" ", "").replace("-", "");
                // A coded Taiwan number has at least 12 digits, so the code is dropped. A 9-digit
                // local part like "912345678" becomes "912****78", a 10-digit one hides five
                // digits, and "886 " is put back in front.
                if (phoneNoSpace.length() > 10)
                    contact = phoneNoSpace.substring(3);
                if (contact.length() == 9) {
                    contact = contact.replaceAll("(\\d{3})\\d{4}(\\d{2})", "$1****$2");
                } else if (contact.length() == 10) {
                    contact = contact.replaceAll("(\\d{3})\\d{5}(\\d{2})", "$1*****$2");
                }
                contact = "886 " + contact;
            }
        } catch (Exception e) {
            // On an exception, a regional number falls back to its space-stripped form. Emails and
            // mainland numbers keep whatever contact held.
            if (phoneNoSpace != null) {
                contact = phoneNoSpace;
            }
            LogUtils2.logErrorTagged("StringUtils", e.getMessage());
        }
        // The masked value is written to the debug log.
        LogUtils2.logDebug("encryptContract：" + contact);
        return contact;
    }

    public static String formatMoney(float money) {
        // This always gives two decimals, so the last three characters are the decimal point and
        // cents. For example, 1234567.5f becomes "1234567.50", then "1,234,567.50".
        String formatted = new DecimalFormat("0.00").format(money);
        int length = formatted.length();
        String integerPart = formatted.substring(0, length - 3);
        String floatPart = formatted.substring(length - 3, length);
        String s = addThousandsSeparator(integerPart);
        return s + floatPart;
    }

    public static String addThousandsSeparator(String value) {
        if (!TextUtils.isEmpty(value)) {
            int len = value.length();
            // A minus sign is split off and the rest is grouped recursively, so "-1234" becomes
            // "-1,234".
            if (value.startsWith("-")) {
                return "-" + addThousandsSeparator(value.substring(1, len));
            }
            StringBuilder sb = new StringBuilder();
            // The group count is len divided by 3, rounded up. The loop fills the groups from the
            // right, and tmp[0] takes the 1–3 leftover leading digits. For "1234567": len 7, three
            // groups, "567", "234", then "1", giving "1,234,567".
            int num = (len % 3 > 0) ? (len / 3 + 1) : (len / 3);
            String[] tmp = new String[num];
            for (int i = 0; i < num - 1; i++) {
                tmp[num - i - 1] = value.substring(len - (i + 1) * 3, len - i * 3);
            }
            tmp[0] = value.substring(0, len - (num - 1) * 3);
            for (int i = 0; i < tmp.length; i++) {
                sb.append(tmp[i]);
                sb.append(",");
            }
            return sb.substring(0, sb.length() - 1);
        } else {
            return "";
        }
    }

    // ---- The names the screens use for the checks and formats above ----

    /** Mainland mobile number (any region in a debug build, see isChinaMobileNumber). */
    public static boolean isMobile(String str) {
        // An empty guard is added, because isChinaMobileNumber does not check for null.
        return !TextUtils.isEmpty(str) && isChinaMobileNumber(str);
    }

    public static boolean isMobileNumber(String str) {
        return isMobile(str);
    }

    public static boolean isPhone(String str) {
        return isMobile(str);
    }

    /**
     * Accepts any of the four regions, unlike isMobile, which accepts mainland only in release
     * builds.
     */
    public static boolean isValidMobile(String str) {
        return isAnyRegionPhone(str);
    }

    /** A mobile number of the mainland, Hong Kong, Taiwan or Macau. */
    public static boolean isPhoneNumber(String str) {
        return isAnyRegionPhone(str);
    }

    public static boolean isValidPhone(String str) {
        return isAnyRegionPhone(str);
    }

    public static boolean isHongKongMobile(String str) {
        return isHongKongPhone(str);
    }

    public static boolean isTaiwanMobile(String str) {
        return isTaiwanPhone(str);
    }

    public static boolean isMacauMobile(String str) {
        return isMacauPhone(str);
    }

    /** Hong Kong, Taiwan or Macau number with its country code. */
    public static boolean isOverseasMobile(String str) {
        return isOverseasPhone(str);
    }

    public static boolean isHongKongMobileWithoutCode(String str) {
        return isHongKongLocalPhone(str);
    }

    public static boolean isTaiwanMobileWithoutCode(String str) {
        return isTaiwanLocalMobile(str);
    }

    /** A Hong Kong local number typed without its 852 code. */
    public static boolean needsHongKongAreaCode(String str) {
        return isHongKongLocalPhone(str);
    }

    public static boolean isHongKongLike(String str) {
        return isHongKongLocalPhone(str);
    }

    /** A Taiwan local number typed without its 886 code. */
    public static boolean needsTaiwanAreaCode(String str) {
        return isTaiwanLocalMobile(str);
    }

    public static boolean isTaiwanLike(String str) {
        return isTaiwanLocalMobile(str);
    }

    /** A Hong Kong or Taiwan local number typed without its country code. */
    public static boolean isMissingAreaCode(String str) {
        return isHongKongLocalPhone(str) || isTaiwanLocalMobile(str);
    }

    /** Digits behind a country code this app does not serve (e.g. "+1..."). */
    public static boolean isWrongAreaCode(String str) {
        // The "+" is removed before the region checks. "+85291234567" is accepted, while
        // "+1234567890" matches no region and is reported as wrong.
        return !TextUtils.isEmpty(str) && str.startsWith("+") && !isAnyRegionPhone(str.substring(1));
    }

    /** Hong Kong and Taiwan numbers with their code are shown with a leading "+". */
    public static boolean needsPlusPrefix(String str) {
        return !TextUtils.isEmpty(str) && (isHongKongPhone(str) || isTaiwanPhone(str));
    }

    public static boolean isValidEmail(String str) {
        return isEmail(str);
    }

    public static boolean isEmailAddress(String str) {
        return isEmail(str);
    }

    public static boolean isValidIdCard(String str) {
        return isIdCard(str);
    }

    public static boolean isValidIdCardNo(String str) {
        return isIdCard(str);
    }

    public static boolean isPasswordValid(String password) {
        // The null guard keeps null from reaching Pattern.matches.
        return password != null && isValidPassword(password);
    }

    public static boolean isBlank(String str) {
        // Text made only of whitespace also counts as blank.
        return str == null || str.trim().isEmpty();
    }

    /** A voice code can be sent only to a mainland mobile number. */
    public static boolean supportsVoicePin(String account) {
        return isChinaMainlandPhone(account);
    }

    /** An account typed without separators: plain letters, digits, "@", "." and "+". */
    public static boolean isPlainAccount(String str) {
        // Only space, hyphen and line break are rejected here, so underscores pass even though
        // normalizeAccount removes them.
        return !TextUtils.isEmpty(str) && !hasSeparator(str);
    }

    /** Whether normalizeAccount would change the text. */
    public static boolean needsNormalize(String str) {
        return !TextUtils.isEmpty(str) && !str.equals(normalizeAccount(str));
    }

    /** The account without spaces, hyphens, underscores or line breaks. */
    public static String normalizeAccount(String str) {
        return str == null ? "" : removeSeparators(str);
    }

    public static String normalizeInput(String str) {
        return normalizeAccount(str);
    }

    public static String formatInput(String str) {
        return normalizeAccount(str);
    }

    public static boolean containsFilteredChars(String str) {
        // Only spaces and line breaks count here, unlike removeSeparators, which also strips
        // hyphens and underscores.
        return !TextUtils.isEmpty(str) && (str.contains(" ") || str.contains("\n"));
    }

    public static String removeFilteredChars(String str) {
        return str == null ? "" : str.replace(" ", "").replace("\n", "");
    }

    /** An account as shown: Hong Kong and Taiwan numbers without their code. */
    public static String formatAccount(String account) {
        return stripCountryCode(account);
    }

    /** A mobile number shown as "123 4567 8901". */
    public static String formatPhone(String phone) {
        return formatPhoneWithSpaces(phone);
    }

    public static String formatMobile(String phone) {
        return formatPhoneWithSpaces(phone);
    }

    /** A contact masked where the company hides contacts. */
    public static String formatContact(String contact) {
        return maskContactIfNeeded(contact);
    }

    public static String maskAccount(String account) {
        return maskContact(account);
    }

    public static String maskMobile(String phone) {
        return maskContact(phone);
    }

    public static String formatName(String name) {
        return name == null ? "" : name;
    }

    /** A text whose "%s" is the company's word (ProprietaryNames). */
    public static String formatText(String template) {
        return formatWithArgs(template);
    }

    public static String getResString(int resId) {
        return getFormattedStringRes(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getStringResWithArgs(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getStringResWithArgs(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getStringResWithArgs(resId, args);
    }

    public static String formatAmount(float money) {
        return formatMoney(money);
    }

    /** The whole part of an amount, which MoneyView shows apart from its cents: "1234" -> "1,234". */
    public static String formatAmount(String money) {
        return addThousandsSeparator(money);
    }

    /** A scale value with thousands separators and no decimals. */
    public static String formatScale(float value) {
        // Math.round rounds to the nearest integer with halves going up, so 1234.5f becomes 1235
        // and then "1,235".
        return addThousandsSeparator(String.valueOf(Math.round(value)));
    }

    public static String generateId() {
        return randomUuid();
    }
}
