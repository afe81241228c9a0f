/*
 * Holds the parameters shared by ETASManager's operations: context, app name, auth type,
 * transaction and user IDs, payload and type, URL, and optional titles for the built-in UI. Those
 * operations proceed only when check() passes. getAuthenticator creates the authenticator lazily
 * from context, authType and appName and caches it. When a_2.a returns null, it substitutes a
 * do-nothing implementation, and later changes to those three fields do not affect the cached
 * object.
 */
package com.valmeza.etas;

import android.content.Context;

import com.a.a.b.a_2;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.a.a.c.g;
import com.valmeza.etas.utils.MyLog;

/**
 * 放置参与验证校验的数据
 */
public class IfaaBaseInfo {


    public enum IFAAAuthTypeEnum{
        /**
         * The only auth type; its value 0x01 is what gets passed to a_2.a.
         */
        AUTHTYPE_FINGERPRINT(0x01);

        private final int value;

        IFAAAuthTypeEnum(int value){
            this.value=value;
        }

        public int getValue(){
            return value;
        }
    }

    private Context context = null;
    private String ifaaVersion = "2.0";
    private String requestVersion = "1.0.0";
    private String appName = null;
    private IFAAAuthTypeEnum authType = IFAAAuthTypeEnum.AUTHTYPE_FINGERPRINT;
    private g authenticator = null;

    /**
     * check() requires transactionID and userID, while transactionPayload and transactionType are
     * not checked.
     */
    private String transactionID;
    private String userID;
    private String transactionPayload;
    private String transactionType;

    /**
     * Stays null until setUrl is called, for example by ETASManager's URL constructor; with no
     * client, a null URL stops every operation.
     */
    private String url = null;

    private String reasionTitle = null;
    private String fallbackTitle = null;

    /**
     * Becomes true only through usingDefaultFPAuthUI, because its setter is private and nothing
     * shown resets it to false.
     */
    private Boolean usingDefaultFPAuthUI = false;

    public Boolean getUsingDefaultFPAuthUI() {
        return usingDefaultFPAuthUI;
    }

    private void setUsingDefaultFPAuthUI(Boolean usingDefaultFPAuthUI) {
        this.usingDefaultFPAuthUI = usingDefaultFPAuthUI;
    }

    public String getReasionTitle() {
        return reasionTitle;
    }

    private void setReasionTitle(String reasionTitle) {
        this.reasionTitle = reasionTitle;
    }

    public String getFallbackTitle() {
        return fallbackTitle;
    }

    private void setFallbackTitle(String fallbackTitle) {
        this.fallbackTitle = fallbackTitle;
    }

    /*
    *
    * 使用自带的 FpAuth UI
    *
    * @reasionTitle 验证的内容
    * @fallbackTitle 取消验证标题
     */
    public void usingDefaultFPAuthUI(String reasionTitle, String fallbackTitle) {
        // Sets both titles and the flag together, since the individual setters are private.
        setReasionTitle(reasionTitle);
        setFallbackTitle(fallbackTitle);
        setUsingDefaultFPAuthUI(true);
    }

    /**
     * Stores the context as passed, whereas setContext keeps its application context instead.
     */
    public IfaaBaseInfo(Context context) {
        this.context = context;
        MyLog.init(context);
    }

    protected boolean check() {
        // Every field is checked without stopping early, so all missing values are logged in one
        // call; payload, type and url are not required here.
        boolean result = true;
        if (context == null) {
            MyLog.error("请调用 faaBaseInfoi.setContext 初始化 context 数据");
            result = false;
        }
        if (appName == null) {
            MyLog.error("请调用 faaBaseInfoi.setAppName 初始化 appName 数据");
            result = false;
        }
        if (transactionID == null) {
            MyLog.error("请调用 faaBaseInfoi.setTransactionID 初始化 transactionID 数据");
            result = false;
        }
        if (userID == null) {
            MyLog.error("请调用 faaBaseInfoi.setUserID 初始化 userID 数据");
            result = false;
        }
        return result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // A null argument throws here, because getApplicationContext is called on it.
        this.context = context.getApplicationContext();
    }

    public IFAAAuthTypeEnum getAuthType() {
        return authType;
    }

    public void setAuthType(IFAAAuthTypeEnum authType) {
        this.authType = authType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public g getAuthenticator() {

        if (authenticator == null) {
            // Resolved only once, and context, authType and appName are read at this moment, so
            // they must be set before the first call.
            authenticator = a_2.a(context, authType.getValue(), appName);

            // 无可用实现时使用空实现
            if (authenticator == null) {
                // Fallback implementation: every query returns 0, false or null, and the void
                // calls do nothing, so callers such as ETASManager.ifaaCancel need no null check.
                authenticator = new g() {

                    @Override
                    public int a(String s) {
                        return 0;
                    }

                    @Override
                    public void a(com.a.a.c.a.a_2
                                          request, c callBack) {

                    }

                    @Override
                    public boolean a() {
                        return false;
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public String c() {
                        return null;
                    }

                    @Override
                    public b_2 d() {
                        return null;
                    }

                    @Override
                    public boolean e() {
                        return false;
                    }

                    @Override
                    public void f() {

                    }
                };
            }
        }
        return authenticator;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getIfaaVersion() {
        return ifaaVersion;
    }

    public void setIfaaVersion(String ifaaVersion) {
        this.ifaaVersion = ifaaVersion;
    }

    public String getRequestVersion() {
        return requestVersion;
    }

    public void setRequestVersion(String requestVersion) {
        this.requestVersion = requestVersion;
    }

    public String getTransactionPayload() {
        return transactionPayload;
    }

    public void setTransactionPayload(String transactionPayload) {
        this.transactionPayload = transactionPayload;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
