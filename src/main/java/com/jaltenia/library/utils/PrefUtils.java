/*
 * Stores the app's user, company, sign-view and onboarding settings as key-value pairs in one
 * private SharedPreferences file named by PREF_NAME, using static getters and setters that mostly
 * funnel into the typed get/put helpers at the end of the class. Some accessors take the caller's
 * Context and others use ApplicationHelper.getAppContext(). Both open the same file, so a value
 * written one way is read back the other way. Many keys are scoped to a user by prefixing the
 * stored user id and an underscore, so putUserId should run before those values are written or
 * read. A few strings pass through AESUtils with QYS_MM on the way in and out, and every write
 * uses apply().
 */
package com.jaltenia.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltenia.library.ApplicationHelper;

/**
 * Sharedpreference 工具类
 *
 */
public class PrefUtils {

    /**
     * Keys for the signed-in user's profile. Each string is the literal key in the preferences
     * file, so editing a value here means entries saved under the old string are no longer found
     * and reads fall back to their defaults.
     */
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_ACTIVE = "KEY_USER_ACTIVE";
    public static final String KEY_USER_REAL_NAME = "KEY_USER_REAL_NAME";
    public static final String KEY_USER_JOIN = "KEY_USER_JOIN";
    public static final String KEY_USER_ICON = "KEY_USER_ICON";
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_USER_PHONE = "KEY_USER_PHONE";
    public static final String KEY_USER_EMAIL = "KEY_USER_EMAIN";
    public static final String KEY_USER_CONTACT = "KEY_USER_CONTACT";
    /**
     * Tenant and company keys. Their string getters default to an empty string and their boolean
     * getters default to false, so code that has never saved company data reads an empty,
     * non-admin state.
     */
    public static final String KEY_TENANT_NAME = "KEY_TENANT_NAME";
    public static final String KEY_TENANT_ID = "KEY_TENANT_ID";
    public static final String KEY_COMPANY_NAME = "KEY_COMPANY_NAME";
    public static final String KEY_COMPANY_ID = "KEY_COMPANY_ID";
    public static final String KEY_COMPANY_ADMIN = "KEY_COMPANY_ADMIN";
    public static final String KEY_COMPANY_LEGALPERSON = "KEY_COMPANY_LEGALPERSON";
    public static final String KEY_COMPANY_AUTHLEVEL = "KEY_COMPANY_AUTHLEVEL";
    public static final String KEY_COMPANY_ISHIDDENINFO = "KEY_COMPANY_ISHIDDENINFO";
    public static final String KEY_SIGN_TIMESTAMPFORMAT = "KEY_SIGN_TIMESTAMPFORMAT";
    public static final String KEY_COPY_SEND_TYPE = "KEY_COPY_SEND_TYPE";
    /**
     * The login name is stored under this key as-is. The password key is combined with a user id
     * with no separator, for example user id "42" gives "42KEY_LOGIN_PASSWORD".
     */
    public static final String KEY_LOGIN_USERNAME = "KEY_LOGIN_USERNAME";
    public static final String KEY_LOGIN_PASSWORD = "KEY_LOGIN_PASSWORD";
    public static final String KEY_COMPANY_SEALADMIN = "KEY_COMPANY_SEALADMIN";
    public static final String KEY_COMPANY_PROPRIETARY = "KEY_COMPANY_PROPRIETARY";
    /**
     * Fingerprint-sign keys are read and written only through the per-user methods below, so each
     * user id on the device keeps its own flags.
     */
    public static final String KEY_FINGER_SIGN_SUPPORT = "KEY_FINGER_SIGN_SUPPORT";
    public static final String KEY_FINGER_SIGN_REMIND = "KEY_FINGER_SIGN_REMIND";
    public static final String KEY_FINGER_SWITCH = "KEY_FINGER_SWITCH";

    /**
     * Every accessor in this class opens this single file with MODE_PRIVATE, so all keys share one
     * namespace. A new key constant must not repeat an existing string, or two settings would
     * overwrite each other.
     */
    public static final String PREF_NAME = "pref_utils";
    public static final String IS_NEED_SHOW_ADDSIGN = "IS_NEED_SHOW_ADDSIGN";
    public static final String IS_NEED_SHOW_FILE_ADDSIGN = "IS_NEED_SHOW_FILE_ADDSIGN";
    /**
     * Read and written only through putCacheLocalFilesPath and getCacheLocalFilesPath. It is
     * stored without a user prefix, so one value is shared by every account on the device.
     */
    private static final String KEY_LOCAL_FILE_PATH_LIST = "KEY_LOCAL_FILE_PATH_LIST";
    public static final String KEY_CACHE_CATEGORY = "KEY_CACHE_CATEGORY";
    public static final String KEY_IGNORE_VERSION = "KEY_IGNORE_VERSION";
    public static final String KEY_CA_IGNORE = "KEY_CA_IGNORE";
    public static final String KEY_PWD_NOTICE = "KEY_PWD_NOTICE";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String KEY_LOCAL_CERT_PWD = "KEY_LOCAL_CERT_PWD";
    public static final String KEY_LOCAL_CERT_OPEN_FINGER = "KEY_LOCAL_CERT_OPEN_FINGER";
    /**
     * The sign and token keys from here on are always combined with the current user id by their
     * accessors, giving entries such as "42_KEY_SIGN_MM".
     */
    public static final String KEY_SIGN_MM = "KEY_SIGN_MM";
    public static final String KEY_SIGN_MM_KEY = "KEY_SIGN_MM_KEY";
    public static final String KEY_SIGN_LOCATION = "KEY_SIGN_LOCATION";
    public static final String KEY_SIGN_TIME = "KEY_SIGN_TIME";
    public static final String IFAA_TOKEN = "IFAA_TOKEN";

    public static final String KEY_PATTERN_SHOW_LINE = "KEY_PATTERN_SHOW_LINE";
    public static final String KEY_UKEY_CERT_ID = "KEY_UKEY_CERT_ID";
    public static final String KEY_ALDEREL_TOKEN_ID = "KEY_ALDEREL_TOKEN_ID";
    /**
     * Push-reminder and push-switch keys are also per user, and their getters default to true when
     * nothing is stored yet.
     */
    public static final String KEY_REMIN_OPEN_UMENG_PUSH = "KEY_REMIN_OPEN_UMENG_PUSH";
    public static final String KEY_OPEN_UMENG_PUSH = "KEY_OPEN_UMENG_PUSH";
    public static final String KEY_UKEY_NEW_REMIND = "KEY_UKEY_NEW_REMIND";
    public static final String KEY_SIGNER_PWD = "KEY_SIGNER_PWD";
    public static final String KEY_ALDEREL_UKEY_USE = "KEY_ALDEREL_UKEY_USE";
    public static final String KEY_PERSON_IDCARD_NO = "KEY_PERSON_IDCARD_NO";
    public static final String KEY_SERVICE_PROCTOL = "KEY_SERVICE_PROCTOL";
    public static final String KEY_CONTRACT_DEATIL = "KEY_CONTRACT_DEATIL";

    /**
     * Holds an int that the code compares against LOGIN_PRE, LOGGED_IN and LOGOUT below.
     */
    public static final String APP_LOGIN_STATUS = "APP_STATUS";
    /**
     * Passed as the first argument to every AESUtils.encryptString and decryptString call in this
     * class. The same value must be used on both the write and the read side of a key.
     */
    public static final String QYS_MM = "jaltenia_security";
    public static final String VALUE_FULL = "FULL";
    //其他文件路径
    public static final String OTHER_FILE_PATH = "OTHER_FILE_PATH";
    /**
     * Sign-view angle and scale keys carry no user prefix, so the last rotation and scale are
     * remembered per device, not per account.
     */
    public static final String KEY_SIGNVIEW_LATEST_SIGNATURE_ANGLE = "KEY_SIGNVIEW_LATEST_SIGNATURE_ANGLE";
    public static final String KEY_SIGNVIEW_LATEST_COMPANY_SEAL_ANGLE = "KEY_SIGNVIEW_LATEST_COMPANY_SEAL_ANGLE";
    public static final String KEY_SIGNVIEW_LATEST_TIME_ANGLE = "KEY_SIGNVIEW_LATEST_TIME_ANGLE";
    public static final String KEY_SIGNVIEW_LATES_SIGNATURE_SCALE = "KEY_SIGNVIEW_LATES_SIGNATURE_SCALE";
    public static final String KEY_SIGNVIEW_LATES_TIME_SCALE = "KEY_SIGNVIEW_LATES_TIME_SCALE";
    //记录引导是否已完成标记
    public static final String POINT_OUT_START = "POINT_OUT_START";
    public static final String POINT_OUT_SIGN_STEP_1 = "POINT_OUT_SIGN_STEP_1";
    public static final String POINT_OUT_SIGN_STEP_2 = "POINT_OUT_SIGN_STEP_2";
    public static final String POINT_OUT_SIGN_STEP_3 = "POINT_OUT_SIGN_STEP_3";
    public static final String POINT_OUT_SIGN_STEP_4 = "POINT_OUT_SIGN_STEP_4";
    public static final String POINT_OUT_SIGN_STEP_5 = "POINT_OUT_SIGN_STEP_5";
    public static final String POINT_OUT_SEND_STEP_1 = "POINT_OUT_SEND_STEP_1";
    public static final String POINT_OUT_SEND_STEP_2 = "POINT_OUT_SEND_STEP_2";
    public static final String POINT_OUT_SEND_STEP_3 = "POINT_OUT_SEND_STEP_3";
    public static final String POINT_UPDATE = "POINT_UPDATE";

    /**
     * Login status values. 0 is the default for a fresh install, 1 means logged in and -1 means
     * logged out.
     */
    public static final int LOGIN_PRE = 0;
    public static final int LOGGED_IN = 1;
    public static final int LOGOUT = -1;

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private PrefUtils() {

    }

    /**
     * Returns an empty string until setLanguage has stored a value.
     */
    public static String getLanguage(Context context) {
        return getString(context, LANGUAGE, "");
    }

    /**
     * Writes through the application context, so it can be called without a Context at hand and
     * still land in the file that getLanguage reads.
     */
    public static void setLanguage(String language) {
        putString(ApplicationHelper.getAppContext(), LANGUAGE, language);
    }

    /**
     * The stored timestamp format, or an empty string if none has been saved.
     */
    public static String getSignTimeFormat(Context context) {
        return getString(context, KEY_SIGN_TIMESTAMPFORMAT, "");
    }

    public static void putSignTimeFormat(Context context, String format) {
        putString(context, KEY_SIGN_TIMESTAMPFORMAT, format);
    }

    /**
     * Goes through getString, so a missing name comes back as an empty string rather than null.
     */
    public static String getUserName(Context context) {
        return getString(context, KEY_USER_NAME);
    }

    public static void putUserName(Context context, String userName) {
        putString(context, KEY_USER_NAME, userName);
    }

    /**
     * Reads the file directly rather than through getBoolean. The result is the same, with false
     * when the key is absent.
     */
    public static boolean isUserActive(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_USER_ACTIVE, false);

    }

    public static void putUserActive(Context context, boolean active) {
        // apply() updates the in-memory preferences at once, so a following isUserActive call in
        // this process sees the new value. The disk write happens later and reports no failure.
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_USER_ACTIVE, active);
        editor.apply();
    }

    /**
     * False until setUserRealName(true) has been saved.
     */
    public static boolean isUserRealName(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_USER_REAL_NAME, false);
    }

    public static void setUserRealName(Context context, boolean realName) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_USER_REAL_NAME, realName);
        editor.apply();
    }

    /**
     * False until setJoinCompany(true) has been saved.
     */
    public static boolean hasJoinCompany(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_USER_JOIN, false);
    }

    public static void setJoinCompany(Context context, boolean join) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_USER_JOIN, join);
        editor.apply();
    }

    /**
     * Reads the encoded text stored by putUserPhone, or an empty string if nothing was stored, and
     * hands it to AESUtils.decryptString with the same QYS_MM argument used for encoding.
     */
    public static String getUserPhone(Context context) {
        String nombuPhone = getString(context, KEY_USER_PHONE);
        String resultNombuPhone = AESUtils.decryptString(QYS_MM, nombuPhone);
        return resultNombuPhone;
    }

    /**
     * Encodes the phone through AESUtils before storing it, so the raw entry in the file is not
     * the plain number and must be read back through getUserPhone.
     */
    public static void putUserPhone(Context context, String phone) {
        String nombuPhone = AESUtils.encryptString(QYS_MM, phone);
        putString(context, KEY_USER_PHONE, nombuPhone);
    }

    public static String getUserIcon(Context context) {
        return getString(context, KEY_USER_ICON);
    }

    public static void putUserIcon(Context context, String userIcon) {
        putString(context, KEY_USER_ICON, userIcon);
    }

    /**
     * Every per-user key in this class is built from this value plus "_" plus the key name. If no
     * id has been stored it returns an empty string, so per-user keys then become, for example,
     * "_KEY_SIGN_LOCATION" and are shared by all signed-out use.
     */
    public static String getUserId(Context context) {
        return getString(context, KEY_USER_ID);
    }

    /**
     * Changing the stored id switches every per-user read and write below to a different set of
     * keys. Values saved under the previous id stay in the file but are no longer visible.
     */
    public static void putUserId(Context context, String value) {
        putString(context, KEY_USER_ID, value);
    }

    public static String getUserEmail(Context context) {
        return getString(context, KEY_USER_EMAIL);
    }

    public static void putUserEmail(Context context, String userEmail) {
        putString(context, KEY_USER_EMAIL, userEmail);
    }

    public static String getUserContact(Context context) {
        return getString(context, KEY_USER_CONTACT);
    }

    public static void putUserContact(Context context, String userName) {
        putString(context, KEY_USER_CONTACT, userName);
    }

    /**
     * Tenant name and id default to an empty string when absent.
     */
    public static String getTenantName(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_TENANT_NAME, "");
    }

    public static void setTenantName(Context context, String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TENANT_NAME, value);
        editor.apply();
    }

    public static String getTenantId(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_TENANT_ID, "");
    }

    public static void setTenantId(Context context, String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TENANT_ID, value);
        editor.apply();
    }

    /**
     * Company name and id default to an empty string when absent.
     */
    public static String getCompanyName(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_COMPANY_NAME, "");
    }

    public static void setCompanyName(Context context, String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_COMPANY_NAME, value);
        editor.apply();
    }

    public static String getCompanyId(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_COMPANY_ID, "");
    }

    public static void setCompanyId(Context context, String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_COMPANY_ID, value);
        editor.apply();
    }

    /**
     * Reads through the caller's Context, while setCompanySealAdmin writes through the application
     * context. Both reach the same PREF_NAME file.
     */
    public static boolean isCompanySealAdmin(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_COMPANY_SEALADMIN, false);
    }

    public static void setCompanySealAdmin(boolean admin) {
        final SharedPreferences.Editor editor = ApplicationHelper.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_COMPANY_SEALADMIN, admin);
        editor.apply();
    }

    /**
     * False until setCompanyAdmin(context, true) has been saved.
     */
    public static boolean isCompanyAdmin(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_COMPANY_ADMIN, false);
    }

    public static void setCompanyAdmin(Context context, boolean admin) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_COMPANY_ADMIN, admin);
        editor.apply();
    }

    /**
     * False until setCompanyLegalperson(context, true) has been saved.
     */
    public static boolean isCompanyLegalperson(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_COMPANY_LEGALPERSON, false);
    }

    public static void setCompanyLegalperson(Context context, boolean legal) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_COMPANY_LEGALPERSON, legal);
        editor.apply();
    }

    /**
     * The authentication level is kept as a string and defaults to empty.
     */
    public static String getCompanyAuthLevel(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_COMPANY_AUTHLEVEL, "");
    }

    public static void setCompanyAuthLevel(Context context, String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_COMPANY_AUTHLEVEL, value);
        editor.apply();
    }

    /**
     * Stored per user: with user id "42" the key is "42_KEY_COMPANY_PROPRIETARY".
     * getCompanyProprietaryDescribe must therefore run under the same stored user id to see this
     * value.
     */
    public static void setCompanyProprietaryDescribe(String value) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_COMPANY_PROPRIETARY, value);
    }

    public static String getCompanyProprietaryDescribe() {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_COMPANY_PROPRIETARY);
    }

    /**
     * The copy-send type defaults to an empty string.
     */
    public static String getCopySendType(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_COPY_SEND_TYPE, "");
    }

    public static void setCopySendType(Context context, String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_COPY_SEND_TYPE, value);
        editor.apply();
    }

    /**
     * Uses the literal key "TOKEN" without a user prefix, so one token is shared by the whole app
     * and an empty string means none has been saved.
     */
    public static String getToken() {
        return getString(ApplicationHelper.getAppContext(), "TOKEN");
    }

    public static void saveToken(String token) {
        putString(ApplicationHelper.getAppContext(), "TOKEN", token);
    }

    /**
     * Stores the contract detail string app-wide under KEY_CONTRACT_DEATIL. getContract returns an
     * empty string until this has been called.
     */
    public static void saveContract(String contractDetail) {
        putString(ApplicationHelper.getAppContext(), KEY_CONTRACT_DEATIL, contractDetail);
    }

    public static String getContract() {
        return getString(ApplicationHelper.getAppContext(), KEY_CONTRACT_DEATIL, "");
    }

    /**
     * A single app-wide path, with an empty string when unset.
     */
    public static String getOtherFilePath(Context context) {
        return getString(context, OTHER_FILE_PATH);
    }

    public static void putOtherFilePath(Context context, String filePath) {
        putString(context, OTHER_FILE_PATH, filePath);
    }

    /**
     * Reads the literal key "REGISTRATION_ID" from the shared file, with an empty string if
     * nothing is stored under it.
     */
    public static String getPushRegisterId(Context context) {
        return getString(context, "REGISTRATION_ID");
    }

    /**
     * Reads the literal key "TEMP_HOST", with an empty string when absent.
     */
    public static String getHost(Context context) {
        return getString(context, "TEMP_HOST");
    }

    /**
     * The key includes the current version name, so with version "3.2.0" it reads
     * "3.2.0_needGuide". After an upgrade the new version's key does not exist yet, and the
     * default true makes the guide show again.
     */
    public static boolean isNeedGuide(Context context) {
        String version = ApplicationUtils.getInstance(context).getVersionName();
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(version + "_needGuide", true);
    }

    /**
     * Must be called in the same app version as isNeedGuide to affect it, because both build the
     * key from getVersionName().
     */
    public static void setNeedGuide(Context context, boolean needGuide) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(ApplicationUtils.getInstance(context).getVersionName() + "_needGuide", needGuide);
        editor.apply();
    }

    /**
     * Uses one fixed key with no version or user part, so once this flag is saved as false it
     * stays false across upgrades and accounts.
     */
    public static boolean isNeedReadProtocol(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("_needReadProtocol", true);
    }

    public static void setNeedReadProtocol(Context context, boolean needReadProtocol) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("_needReadProtocol", needReadProtocol);
        editor.apply();
    }

    /** The update dialog's "don't show again" choice. */
    public static void setUnShowAppUpdate(boolean unShow) {
        // Stored app-wide under the fixed key "_unShowAppUpdate", with no user or version prefix.
        final SharedPreferences.Editor editor = ApplicationHelper.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("_unShowAppUpdate", unShow);
        editor.apply();
    }

    /**
     * Stores the local files directory string as given, app-wide.
     */
    public static void putCacheLocalFilesPath(String localfileDir) {
        putString(ApplicationHelper.getAppContext(), KEY_LOCAL_FILE_PATH_LIST, localfileDir);
    }

    public static String getCacheLocalFilesPath() {
        return getString(ApplicationHelper.getAppContext(), KEY_LOCAL_FILE_PATH_LIST);
    }

    /**
     * Per user: user id "42" stores under "42_KEY_CACHE_CATEGORY". getCacheCategory returns an
     * empty string for a user who has none.
     */
    public static void putCacheCategory(String category) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_CACHE_CATEGORY, category);
    }

    public static String getCacheCategory() {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_CACHE_CATEGORY, "");
    }

    /**
     * Reads the ignored version string, which is an empty string if none is stored.
     */
    public static String getIgnoreVersion(Context context) {
        return getString(context, KEY_IGNORE_VERSION);
    }

    /**
     * Builds the key as KEY_CA_IGNORE plus bizType, and getValueWithUserInfo then adds the user
     * prefix. For example bizType "7" and user "42" read "42_KEY_CA_IGNORE7", which defaults to
     * false.
     */
    public static boolean getBankAccountIgnore(String bizType) {
        return getValueWithUserInfo(KEY_CA_IGNORE + bizType);
    }

    /**
     * Returns the negation of the stored notice flag. When nothing has been saved the flag reads
     * false, so this method returns true. The context parameter is not used in the lookup.
     */
    public static boolean getPwdIgnore(Context context) {
        return !getValueWithUserInfo(KEY_PWD_NOTICE);
    }

    /**
     * A per-user boolean that defaults to false.
     */
    public static boolean hasSignerPwd() {
        return getValueWithUserInfo(KEY_SIGNER_PWD);
    }

    /**
     * Per-user string under userId + "_" + KEY_LOCAL_CERT_PWD. It is stored and returned exactly
     * as passed, and reads as an empty string if unset.
     */
    public static String getLocalCertPwd() {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_LOCAL_CERT_PWD);
    }

    public static void setLocalCertPwd(String pwd) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_LOCAL_CERT_PWD, pwd);
    }

    /**
     * A per-user flag that defaults to false through the two-argument getBoolean.
     */
    public static boolean isLocalCertOpenFinger() {
        return getBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_LOCAL_CERT_OPEN_FINGER);
    }

    public static void setLocalCertOpenFinger(boolean openFingerSign) {
        putBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_LOCAL_CERT_OPEN_FINGER, openFingerSign);
    }

    /**
     * Passes LOGIN_PRE as the default explicitly. The two-argument getInt would default to -1,
     * which equals LOGOUT, so an unset status would otherwise look like a logout.
     */
    public static int getLoginStatus() {
        return getInt(ApplicationHelper.getAppContext(), APP_LOGIN_STATUS, LOGIN_PRE);
    }

    /**
     * The caller is expected to pass one of LOGIN_PRE, LOGGED_IN or LOGOUT. No range check is done
     * here.
     */
    public static void setLoginStatus(int loginStatus) {
        putInt(ApplicationHelper.getAppContext(), APP_LOGIN_STATUS, loginStatus);
    }

    public static void setRemindOpenUmengPush(boolean remind) {
        putBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_REMIN_OPEN_UMENG_PUSH, remind);
    }

    /**
     * Defaults to true, so a user with no saved choice is reminded.
     */
    public static boolean needRemindOpenUmengPush() {
        return getBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_REMIN_OPEN_UMENG_PUSH, true);
    }

    public static void setOpenUmengPush(boolean open) {
        putBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_OPEN_UMENG_PUSH, open);
    }

    /**
     * Defaults to true, so push is treated as on until a user saves false.
     */
    public static boolean isOpenUmengPush() {
        return getBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_OPEN_UMENG_PUSH, true);
    }

    public static void setSheUkeyNewRemind(boolean rem) {
        putBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_UKEY_NEW_REMIND, rem);
    }

    /**
     * A per-user flag that defaults to false.
     */
    public static boolean isSheUkeyNewRemind() {
        return getBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_UKEY_NEW_REMIND);
    }

    public static void setUserAlderelUkey(boolean alderelUkeyUse) {
        putBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_ALDEREL_UKEY_USE, alderelUkeyUse);
    }

    /**
     * A per-user flag that defaults to false.
     */
    public static boolean isUserAlderelUkey() {
        return getBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_ALDEREL_UKEY_USE);
    }

    /**
     * Encoded with AESUtils under one app-wide key, so only the most recent login name is kept,
     * regardless of user id.
     */
    public static void putLoginUserName(Context context, String loginUserName) {
        String userName = AESUtils.encryptString(QYS_MM, loginUserName);
        putString(context, KEY_LOGIN_USERNAME, userName);
    }

    /**
     * Returns whatever decryptString yields for the stored text. When nothing was saved, that
     * input is an empty string.
     */
    public static String getLoginUserName(Context context) {
        String loginUserName = getString(context, KEY_LOGIN_USERNAME);
        return AESUtils.decryptString(QYS_MM, loginUserName);
    }

    /**
     * Keyed by the userId argument instead of the stored user id, so a password can be saved
     * before putUserId runs. User "42" stores under "42KEY_LOGIN_PASSWORD".
     */
    public static void putLoginUserPwd(String userId, String pwd) {
        String nombuPwd = AESUtils.encryptString(QYS_MM, pwd);
        putString(ApplicationHelper.getAppContext(), userId + KEY_LOGIN_PASSWORD, nombuPwd);
    }

    /**
     * The caller must pass the same userId used in putLoginUserPwd, because the key is built from
     * the argument directly.
     */
    public static String getLoginUserPwd(String userId) {
        String nombuPwd = getString(ApplicationHelper.getAppContext(), userId + KEY_LOGIN_PASSWORD);
        return AESUtils.decryptString(QYS_MM, nombuPwd);
    }

    /**
     * App-wide flag that defaults to false.
     */
    public static boolean isNeedUpdatePoint() {
        return ApplicationHelper.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(POINT_UPDATE, false);
    }

    public static void setNeedUpdatePoint(boolean pointUpdateSuccess) {
        final SharedPreferences.Editor editor = ApplicationHelper.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(POINT_UPDATE, pointUpdateSuccess);
        editor.apply();
    }

    /**
     * Takes an arbitrary key name and prefixes the user id, so the caller picks the token slot.
     * getFingerSignToken must be given the same key.
     */
    public static void setFingerSignToken(String key, String token) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + key, token);
    }

    public static String getFingerSignToken(String key) {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + key);
    }

    /**
     * Both finger-sign flags are per user and default to false.
     */
    public static boolean getFingerSignSupport() {
        return getBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_FINGER_SIGN_SUPPORT, false);
    }

    public static void setFingerSignSupport(boolean support) {
        putBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_FINGER_SIGN_SUPPORT, support);
    }

    public static boolean getFingerSignRemind() {
        return getBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_FINGER_SIGN_REMIND, false);
    }

    public static void setFingerSignRemind(boolean remind) {
        putBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_FINGER_SIGN_REMIND, remind);
    }

    /**
     * Per-user sign location string, with an empty string when unset.
     */
    public static void setSignLocation(String location) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_SIGN_LOCATION, location);
    }

    public static String getSignLocation() {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_SIGN_LOCATION);
    }

    /**
     * Stored as a long per user. getSignTime returns 0 when no time has been saved.
     */
    public static void setSignTime(long time) {
        putLong(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_SIGN_TIME, time);
    }

    public static long getSignTime() {
        return getLong(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_SIGN_TIME, 0L);
    }

    /**
     * Per-user string under userId + "_" + KEY_SIGN_MM, stored as given.
     */
    public static void setSignMM(String mm) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_SIGN_MM, mm);
    }

    public static String getSignMM() {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_SIGN_MM);
    }

    /**
     * Per-user string under userId + "_" + KEY_SIGN_MM_KEY.
     */
    public static void setSignMMKey(String key) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_SIGN_MM_KEY, key);
    }

    public static String getSignMMKey() {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_SIGN_MM_KEY);
    }

    /**
     * Per-user token under userId + "_" + IFAA_TOKEN.
     */
    public static void setIfaaToken(String token) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + IFAA_TOKEN, token);
    }

    public static String getIfaaToken() {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + IFAA_TOKEN);
    }


    /**
     * The cert id and the token id below are both scoped to the current user id and default to an
     * empty string.
     */
    public static void setAlderelUkeyCertId(String ukeyCertId) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_UKEY_CERT_ID, ukeyCertId);
    }

    public static String getAlderelUkeyCertId() {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_UKEY_CERT_ID);
    }

    public static void setAlderelTokenId(String tokenId) {
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_ALDEREL_TOKEN_ID, tokenId);
    }

    public static String getAlderelTokenId() {
        return getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_ALDEREL_TOKEN_ID);
    }

    /**
     * Encodes the number with AESUtils, then stores it under the per-user key. getRealIdcardNo
     * must run under the same stored user id to find it.
     */
    public static void setRealIdcardNo(String idcardNo) {
        String nombuPI = AESUtils.encryptString(QYS_MM, idcardNo);
        putString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_PERSON_IDCARD_NO, nombuPI);
    }

    /**
     * Reads the per-user encoded text, which is an empty string if missing, and decodes it with
     * the same QYS_MM argument.
     */
    public static String getRealIdcardNo() {
        String nombuId = getString(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + KEY_PERSON_IDCARD_NO);
        return AESUtils.decryptString(QYS_MM, nombuId);
    }

    /**
     * App-wide flag under a literal key with no user prefix. It defaults to false and is shared by
     * every account on the device.
     */
    public static boolean isBaiduLiveSuccess() {
        return getBoolean(ApplicationHelper.getAppContext(), "qys_baidu_live");
    }

    public static void updateBaiduLiveSuccess(boolean baiduLiveSute) {
        putBoolean(ApplicationHelper.getAppContext(), "qys_baidu_live", baiduLiveSute);
    }

    /**
     * Scoped by the tenantId argument rather than the user id. Tenant "t1" stores under
     * "t1_KEY_SERVICE_PROCTOL".
     */
    public static void putNeedAgreeServiceProctol(String tenantId, boolean agree) {
        putBoolean(ApplicationHelper.getAppContext(), tenantId + "_" + KEY_SERVICE_PROCTOL, agree);
    }

    /**
     * Defaults to true, so a tenant with no saved answer is treated as still needing agreement.
     */
    public static boolean getNeedAgreeServiceProctol(String tenantId) {
        return getBoolean(ApplicationHelper.getAppContext(), tenantId + "_" + KEY_SERVICE_PROCTOL, true);
    }


    /**
     * Device-wide angle in whatever unit the caller uses, overwritten on each call.
     */
    public static void putSignViewLatestSignatureAngle(Context context, float angle) {
        putFloat(context, KEY_SIGNVIEW_LATEST_SIGNATURE_ANGLE, angle);
    }


    /**
     * Returns a boxed Float built from the primitive float that getFloat returns. An unset time
     * angle reads as 0.
     */
    public static Float getSignViewLatestTimeAngle(Context context) {
        return getFloat(context, KEY_SIGNVIEW_LATEST_TIME_ANGLE, 0);
    }

    public static void putSignViewLatestCompanySealAngle(Context context,float angle) {
        putFloat(context, KEY_SIGNVIEW_LATEST_COMPANY_SEAL_ANGLE, angle);
    }


    public static void putSignViewLatestTimeAngle(Context context,float angle) {
        putFloat(context, KEY_SIGNVIEW_LATEST_TIME_ANGLE, angle);
    }
    /**
     * An unset signature angle reads as 0, which means no rotation.
     */
    public static Float getSignViewLatestSignatureAngle(Context context) {
        return getFloat(context, KEY_SIGNVIEW_LATEST_SIGNATURE_ANGLE, 0);
    }

    /**
     * An unset company seal angle reads as 0.
     */
    public static Float getSignViewLatestCompanySealAngle(Context context) {
        return getFloat(context, KEY_SIGNVIEW_LATEST_COMPANY_SEAL_ANGLE, 0);
    }

    public static void putSignViewLatestSignatureScale(Context context, float scale) {
        putFloat(context, KEY_SIGNVIEW_LATES_SIGNATURE_SCALE, scale);
    }

    /**
     * Scales default to 1 rather than 0, so an unset value leaves the size unchanged when it is
     * used as a multiplier.
     */
    public static Float getSignViewLateSignaturestScale(Context context) {
        return getFloat(context, KEY_SIGNVIEW_LATES_SIGNATURE_SCALE, 1);
    }

    public static void putSignViewLatestTimeScale(Context context, float scale) {
        putFloat(context, KEY_SIGNVIEW_LATES_TIME_SCALE, scale);
    }


    /**
     * An unset time scale also reads as 1.
     */
    public static Float getSignViewLateTimeScale(Context context) {
        return getFloat(context, KEY_SIGNVIEW_LATES_TIME_SCALE, 1);
    }

    /**
     * Per-user guidance flag. With user "42" and POINT_OUT_START, the key is "42_POINT_OUT_START".
     * Missing flags read false, meaning the step is not yet done.
     */
    public static boolean getPointOutFlag(String FlagName) {
        return getBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + FlagName, false);
    }

    /**
     * Stores the same key shape as getValueWithUserInfo, so both methods can read a flag set here.
     */
    public static void setPointOutFlag(String FlagName, boolean flgvalue) {
        putBoolean(ApplicationHelper.getAppContext(), getUserId(ApplicationHelper.getAppContext()) + "_" + FlagName, flgvalue);
    }

    /**
     * The -1 default equals LOGOUT, so status reads should use the three-argument form, as
     * getLoginStatus does.
     */
    public static int getInt(Context context, String KEY) {
        return getInt(context, KEY, -1);
    }

    /**
     * SharedPreferences throws ClassCastException if the key already holds a value of a different
     * type. Each key must therefore stay with one type.
     */
    public static int getInt(Context context, String KEY, int defValue) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY, defValue);
    }

    public static void putInt(Context context, String KEY, int Value) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY, Value);
        editor.apply();
    }

    /**
     * Returns -1 when the key is absent. The sign-view getters above pass their own defaults
     * instead.
     */
    public static float getFloat(Context context, String KEY) {
        return getFloat(context, KEY, -1);
    }

    /**
     * The float is stored as written, and the same type rule as getInt applies.
     */
    public static float getFloat(Context context, String KEY, float defValue) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(KEY, defValue);
    }

    public static void putFloat(Context context, String KEY, float Value) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(KEY, Value);
        editor.apply();
    }

    /**
     * Returns -1 when the key is absent. getSignTime passes 0L explicitly.
     */
    public static long getLong(Context context, String KEY) {
        return getLong(context, KEY, -1);
    }

    public static long getLong(Context context, String KEY, long defValue) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getLong(KEY, defValue);
    }

    public static void putLong(Context context, String KEY, long Value) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY, Value);
        editor.apply();
    }

    /**
     * Most string getters in this class go through here. A stored empty string and a missing key
     * both come back as an empty string and cannot be told apart.
     */
    public static String getString(Context context, String KEY) {
        return getString(context, KEY, "");
    }

    /**
     * Returns null only if defValue is null or null was somehow stored. A key holding a non-String
     * value makes SharedPreferences throw ClassCastException.
     */
    public static String getString(Context context, String KEY, String defValue) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY, defValue);
    }

    /**
     * Passing a null value to Editor.putString removes the key, so a later getString returns the
     * default instead.
     */
    public static void putString(Context context, String KEY, String Value) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY, Value);
        editor.apply();
    }

    /**
     * Defaults to false. Callers that need a different default, such as the push flags, use the
     * three-argument form.
     */
    public static boolean getBoolean(Context context, String KEY) {
        return getBoolean(context, KEY, false);
    }

    /**
     * SharedPreferences throws ClassCastException if this key holds a non-boolean value.
     */
    public static boolean getBoolean(Context context, String KEY, boolean defValue) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY, defValue);
    }

    /**
     * Like every writer in this class, it commits asynchronously with apply(), so the file on disk
     * may lag briefly behind memory.
     */
    public static void putBoolean(Context context, String KEY, boolean Value) {
        final SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY, Value);
        editor.apply();
    }

    /**
     * Builds the key from the stored user id plus "_" plus KEY, the same shape as the per-user
     * getBoolean and putBoolean calls above. getPwdIgnore, hasSignerPwd and getBankAccountIgnore
     * read entries written here.
     */
    public static void putValueWithUserInfo(String KEY, boolean Value) {
        final SharedPreferences sp = ApplicationHelper.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(getUserId(ApplicationHelper.getAppContext()) + "_" + KEY, Value);
        editor.apply();
    }

    /**
     * Defaults to false. With user id "42" and KEY_SIGNER_PWD it reads "42_KEY_SIGNER_PWD".
     */
    public static boolean getValueWithUserInfo(String KEY) {
        final SharedPreferences sp = ApplicationHelper.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(getUserId(ApplicationHelper.getAppContext()) + "_" + KEY, false);
    }

    /**
     * Same lookup as the one-argument version, but the caller chooses the value returned when the
     * per-user key is absent.
     */
    public static boolean getValueWithUserInfo(String KEY, boolean defValue) {
        final SharedPreferences sp = ApplicationHelper.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(getUserId(ApplicationHelper.getAppContext()) + "_" + KEY, defValue);
    }
}
