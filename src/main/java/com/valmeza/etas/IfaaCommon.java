package com.valmeza.etas;

/**
 * IFAA 公共枚举
 * <p>
 * The members are the names the client compares, passes on and reports; no numeric values are given
 * for them in this code, so each is a plain enum member. AuthStatusCode travels between the flows and
 * FingerPrintAuthActivity as its ordinal, and both sides read it from this one enum.
 */
public class IfaaCommon {

    /**
     * 结果码 of EtasResult and the callbacks' onError
     */
    public enum IFAAErrorCodeEnum {
        SUCCESS,
        STATUS_REGISTERED,
        STATUS_NOT_REGISTERED,
        STATUS_DELETED,
        STATUS_NOT_SUPPORT,
        STATUS_NOT_ENROLLED,
        POLICY_REJECTED,
        USER_REJECTED,
        WRONG_AUTHDATAINDEX,
        CLIENT_ERROR,
        CLIENT_ERROR_MULTI_FP_NOT_SUPPORT,
        SERVER_ERROR,
        NETWORK_ERROR
    }

    /**
     * 指纹认证过程中的状态
     */
    public enum AuthStatusCode {
        STATUS_WAITING_FOR_INPUT,
        STATUS_INPUTTING,
        STATUS_NO_MATCH,
        RESULT_SUCCESS,
        RESULT_FAIL,
        RESULT_CANCELED,
        RESULT_FALLBACK,
        RESULT_TIMEOUT,
        RESULT_SYSTEMBLOCK,
        RESULT_COMPLETED
    }

    /**
     * 网络请求所处的流程步骤, handed with each request to the IfaaClient and back to onCompeleted.
     * STATUS_REQ and TEMPLATE_UPDATE_REQ tag the requests of IfaaStatus and IfaaTemplateUpdater.
     */
    public enum IFAAProcess {
        REG_GETREQ,
        REG_SENDRESP,
        AUTH_GETREQ,
        AUTH_SENDRESP,
        DEREG_REQ,
        STATUS_REQ,
        TEMPLATE_UPDATE_REQ
    }

    /**
     * ETASManager.isSupportIFAA 的结果
     */
    public enum CheckSupportCodeEnum {
        STATUS_NOT_SUPPORT_IFAA,
        STATUS_SUPPORT_FINGERPRINT_UNSUPPORTED_FACE
    }
}
