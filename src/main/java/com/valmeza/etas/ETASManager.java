/*
 * Entry point that validates a shared IfaaBaseInfo and a transport, then hands each operation to a
 * new worker object. The transport is either a caller-supplied IfaaClient or a URL. Register,
 * deregister, verify and template update are driven by start(), and status by check(). Each
 * operation first requires ifaaBaseInfo.check() to pass and an IfaaClient or URL to be present;
 * otherwise it logs and returns without passing the callback on. Static helpers answer device
 * questions without an instance, and the static attempt count is shared by every instance in the
 * process.
 */
package com.valmeza.etas;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.a.a.b.a_2;
import com.a.a.c.g;
import com.a.a.e.b_2;
import com.valmeza.etas.callback.IfaaAuthenticationCallback;
import com.valmeza.etas.callback.IfaaDeregisterCallback;
import com.valmeza.etas.callback.IfaaRegisterCallback;
import com.valmeza.etas.callback.IfaaStatusCallback;
import com.valmeza.etas.callback.IfaaTemplateUpdaterCallback;
import com.valmeza.etas.implememt.IfaaAuthentication;
import com.valmeza.etas.implememt.IfaaDeregister;
import com.valmeza.etas.implememt.IfaaRegister;
import com.valmeza.etas.implememt.IfaaStatus;
import com.valmeza.etas.implememt.IfaaTemplateUpdater;
import com.valmeza.etas.utils.IfaaClient;
import com.valmeza.etas.utils.IfaaCommonUtils;
import com.valmeza.etas.utils.MyLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ETAS Manager 两种初始化方式，
 * 1、不传递 ifaaClient, ETASManager 按照 url 调用远端接口
 * 2、传递 ifaaClient, ETASManager 调用 ifaaClient 提供的网络接口类/回调 调用远端接口
 */
public class ETASManager {

    /**
     * Process-wide value shared by every instance and changed through setAuthNumber; it defaults
     * to 3 and no range check is applied here.
     */
    private static int authNumber = 3; // 设置指纹识别次数

    private IfaaBaseInfo ifaaBaseInfo = null;
    /**
     * Stays null when the URL constructor is used, and the operations then rely on ifaaBaseInfo's
     * URL instead.
     */
    private IfaaClient ifaaClient = null;

    /**
     * 初始化方法，两种方法只能选择一个使用
     */
    public ETASManager(IfaaBaseInfo ifaaBaseInfo, IfaaClient ifaaClient) {
        // Fields are assigned only when both arguments are non-null; if either is null, the error
        // is logged and both fields stay null.
        if (ifaaBaseInfo == null) {
            MyLog.error("ifaaBaseInfo == null");
        } else if (ifaaClient == null) {
            MyLog.error("ifaaClient == null");
        } else {
            this.ifaaBaseInfo = ifaaBaseInfo;
            this.ifaaClient = ifaaClient;
        }
    }

    public ETASManager(IfaaBaseInfo ifaaBaseInfo, String url) {
        // Logging is initialised from the info's context only when ifaaBaseInfo is non-null,
        // before the validation below logs anything.
        if (ifaaBaseInfo != null) {
            MyLog.init(ifaaBaseInfo.getContext());
        }
        if (ifaaBaseInfo == null) {
            MyLog.error("ifaaBaseInfo == null");
        } else if (b_2.a(url)) {
            MyLog.error("CommonUtils.isBlank(url)");
        } else {
            // The URL is written into the caller's IfaaBaseInfo object itself, so that shared
            // object carries it into the workers, while ifaaClient stays null.
            this.ifaaBaseInfo = ifaaBaseInfo;
            this.ifaaBaseInfo.setUrl(url);
        }
    }

    /**
     * 设备发起注册请求，实现设备注册的流程。
     *
     * @param ifaaRegisterCallback 注册结果回调
     */
    public void ifaaRegister(IfaaRegisterCallback ifaaRegisterCallback) {
        // check() logs every missing required field (context, appName, transactionID, userID) and
        // fails if any one is missing.
        if (!ifaaBaseInfo.check()) {
            return;
        }

        //如果没有使用自带的网络库就传递url
        if (ifaaClient == null && ifaaBaseInfo.getUrl() == null) {
            MyLog.error("ifaaClient==null && ifaaBaseInfo.getUrl() == null");
            return;
        }

        // Reached only when a transport exists, either the client from the first constructor or
        // the URL set by the second; ifaaClient may still be null here and is passed on as is.
        IfaaRegister ifaaRegister = new IfaaRegister(ifaaBaseInfo, ifaaRegisterCallback, ifaaClient);
        ifaaRegister.start();
        return;
    }

    /**
     * 解绑设备进行注销清除操作
     */
    public void ifaaDeregister(IfaaDeregisterCallback ifaaDeregisterCallback) {
        if (!ifaaBaseInfo.check()) {
            return;
        }

        //如果没有使用自带的网络库就传递url进行网络请求
        if (ifaaClient == null && ifaaBaseInfo.getUrl() == null) {
            MyLog.error("ifaaClient==null && ifaaBaseInfo.getUrl() == null");
            return;
        }

        // Same guard sequence as ifaaRegister, and the worker shares this manager's ifaaBaseInfo.
        IfaaDeregister ifaaDeregister = new IfaaDeregister(ifaaBaseInfo, ifaaDeregisterCallback, ifaaClient);
        ifaaDeregister.start();
        return;
    }

    /**
     * 开启指纹验证，验证结果返回到回调函数中
     *
     * @param ifaaAuthenticationCallback FP身份验证回调信息
     */
    public void ifaaVerify(IfaaAuthenticationCallback ifaaAuthenticationCallback) {
        if (!ifaaBaseInfo.check()) {
            return;
        }
        //如果没有使用自带的网络库就传递url进行网络请求
        if (ifaaClient == null && ifaaBaseInfo.getUrl() == null) {
            MyLog.error("ifaaClient==null && ifaaBaseInfo.getUrl() == null");
            return;
        }

        // The worker receives this manager's IfaaBaseInfo object, including the transaction fields
        // set on it before this call.
        IfaaAuthentication ifaaAuthentication = new IfaaAuthentication(ifaaBaseInfo, ifaaAuthenticationCallback, ifaaClient);
        ifaaAuthentication.start();
        return;
    }

    /**
     * 进行指纹模板更新，结果返回到回调函数中
     *
     * @param ifaaTemplateUpdaterCallback FP模板升级回调信息
     * @param response                    服务端携带的业务信息
     */
    public void ifaaTemplateUpdate(IfaaTemplateUpdaterCallback ifaaTemplateUpdaterCallback, String response) {
        if (!ifaaBaseInfo.check()) {
            return;
        }
        //如果没有使用自带的网络库就传递url进行网络请求
        if (ifaaClient == null && ifaaBaseInfo.getUrl() == null) {
            MyLog.error("ifaaClient==null && ifaaBaseInfo.getUrl() == null");
            return;
        }
        // response is passed unchanged to the updater, alongside the usual info, callback and
        // client.
        IfaaTemplateUpdater ifaaTemplateUpdater = new IfaaTemplateUpdater(ifaaBaseInfo, ifaaTemplateUpdaterCallback, response, ifaaClient);
        ifaaTemplateUpdater.start();
        return;
    }

    /**
     * 状态查询，指纹是否注册成功
     *
     * @param ifaaStatusCallback 状态查询回调信息
     */
    public void ifaaCheckStatus(IfaaStatusCallback ifaaStatusCallback) {
        if (!ifaaBaseInfo.check()) {
            return;
        }
        //如果没有使用自带的网络库就传递url进行网络请求
        if (ifaaClient == null && ifaaBaseInfo.getUrl() == null) {
            MyLog.error("ifaaClient==null && ifaaBaseInfo.getUrl() == null");
            return;
        }
        IfaaStatus ifaaStatus = new IfaaStatus(ifaaBaseInfo, ifaaStatusCallback, ifaaClient);
        // Unlike the other operations, the status worker is driven by check() rather than start().
        ifaaStatus.check();
        return;
    }


    /**
     * 取消当前客户端对指纹的调用
     */
    public void ifaaCancel() {
        // Uses the info's cached authenticator; when none could be obtained, getAuthenticator
        // supplies an implementation whose b() does nothing.
        ifaaBaseInfo.getAuthenticator().b();
    }

    public static void ifaaCancel(Context context, IfaaBaseInfo.IFAAAuthTypeEnum authTypeEnum) {
        // Builds a fresh authenticator from the application context with the literal name
        // "appName", independent of any configured IfaaBaseInfo.
        g authenticator = a_2.a(context.getApplicationContext(), authTypeEnum.getValue(), "appName");
        authenticator.b();
    }


    /**
     * 检查当前指纹驱动是否可用
     */
    public static IfaaCommon.CheckSupportCodeEnum isSupportIFAA(Context context) {

        IfaaCommon.CheckSupportCodeEnum checkSupportCodeEnum = null;
        // Returns null for a null context. Otherwise there are only two outcomes: the
        // fingerprint-supported code when a_2.a accepts type value 0x01, or else the not-supported
        // code.
        if (context == null) {
            MyLog.error("context == null");
        } else {
            // 判断是否支持指纹
            if (a_2.a(context, IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FINGERPRINT.getValue())) {
                checkSupportCodeEnum = IfaaCommon.CheckSupportCodeEnum.STATUS_SUPPORT_FINGERPRINT_UNSUPPORTED_FACE;
            } else {
                checkSupportCodeEnum = IfaaCommon.CheckSupportCodeEnum.STATUS_NOT_SUPPORT_IFAA;
            }
        }


        return checkSupportCodeEnum;
    }


    /**
     * 获取当前手机注册的应用 ID
     *
     * @return 当前手机注册的应用 ID
     */
    public static synchronized String getApplicationID(Context context) {
        // Synchronized on the ETASManager class and delegates to IfaaCommonUtils.
        return IfaaCommonUtils.getApplicationID(context);
    }

    /**
     * 打开系统的 指纹录入页面
     */
    public void startSystemEnrollManger() {
        // Calls f() on the cached authenticator, which does nothing when the fallback
        // implementation is in use.
        ifaaBaseInfo.getAuthenticator().f();
    }

    public static void startSystemEnrollManger(Context context, IfaaBaseInfo.IFAAAuthTypeEnum authTypeEnum) {
        // Same lookup as the static ifaaCancel, followed by a call to f().
        g authenticator = a_2.a(context.getApplicationContext(), authTypeEnum.getValue(), "appName");
        authenticator.f();
    }

    /**
     * 获取机器码
     */
    public static String getDeviceID(Context context) {
        return IfaaCommonUtils.getDeviceID(context);
    }

    /**
     * 判断当前是否录入的有指纹
     */
    public static boolean hasEnrolled(Context context) {
        // Unlike the static cancel and enroll helpers, this passes the context as given rather
        // than its application context; a null authenticator yields false.
        g authenticator = a_2.a(context, IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FINGERPRINT.getValue(), "appName");

        if (authenticator == null) {
            return false;
        }

        return authenticator.e();
    }

    /**
     * 获取当前指纹集合 ID，未录入指纹时返回 "0"
     */
    public static String getLocalFpSetId(Context context) {
        // Example results: no enrollment yields "0", an enrolled device yields the decimal form of
        // the returned id, and any failure of the reflective call yields "-1".
        if (!hasEnrolled(context)) {
            return "0";
        }
        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        Class cls = fm.getClass();
        try {
            // 使用反射的方法，抛出任何异常都返回-1
            Method method = cls.getDeclaredMethod("getAuthenticatorId");
            // The invoke result is cast to long before conversion, so a return value that is not a
            // Long ends in the catch-all branch.
            return String.valueOf((long) method.invoke(fm));
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
            return String.valueOf(-1L);
        } catch (Throwable ignore) {
            // Catches everything else, including the cast failure, and returns without printing a
            // stack trace.
            return String.valueOf(-1L);
        }
    }


    public static int getAuthNumber() {
        return authNumber;
    }

    public static void setAuthNumber(int authNumber) {
        // Changes the count for every ETASManager in the process.
        ETASManager.authNumber = authNumber;
    }

    public static String getVersion() {
        return "[2.5.0.release] [release]";
    }
}
