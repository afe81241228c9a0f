package com.valmeza.etas.implememt;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon.IFAAErrorCodeEnum;
import com.valmeza.etas.IfaaCommon.IFAAProcess;
import com.valmeza.etas.IfaaRequestBaseInfo;
import com.valmeza.etas.biz.EtasStatus;
import com.valmeza.etas.callback.IfaaHttpCallback;
import com.valmeza.etas.callback.IfaaStatusCallback;
import com.valmeza.etas.utils.IfaaClient;
import com.valmeza.etas.utils.IfaaClientImpl;
import com.valmeza.etas.utils.IfaaCommonUtils;
import com.valmeza.etas.utils.KPI;
import com.valmeza.etas.utils.MyLog;

/**
 * 状态查询 through the IfaaClient: EtasStatus builds the "request/cap" request, the client sends it, and
 * the reply is parsed and checked against the local authenticator; a registered device ends in onOK with
 * the token, anything else in onError.
 */
public class IfaaStatus implements IfaaHttpCallback {

    private IfaaStatusCallback ifaaStatusCallback = null;
    private IfaaBaseInfo ifaaBaseInfo = null;
    private IfaaClient ifaaClient = null;
    private EtasStatus etasStatus = null;
    private KPI kpiBizServer = new KPI("kpiBizServer");

    public IfaaStatus(IfaaBaseInfo ifaaBaseInfo, IfaaStatusCallback ifaaStatusCallback, IfaaClient ifaaClient) {
        this.ifaaStatusCallback = ifaaStatusCallback;
        this.ifaaBaseInfo = ifaaBaseInfo;
        this.etasStatus = new EtasStatus(ifaaBaseInfo);
        // 没有传入 ifaaClient 时用 sdk 自带的 IfaaClientImpl
        this.ifaaClient = null == ifaaClient ? new IfaaClientImpl() : ifaaClient;
    }

    public void check() {
        EtasResult etasResult = etasStatus.checkStatusInit();
        IfaaRequestBaseInfo ifaaRequest = new IfaaRequestBaseInfo(etasResult.getMsg(), IFAAProcess.STATUS_REQ);
        ifaaRequest.setUrl(ifaaBaseInfo.getUrl());

        kpiBizServer.start("查询状态 ");
        IfaaCommonUtils.ifaaClientExcute(ifaaClient, ifaaRequest, this);
    }

    @Override
    public void onCompeleted(int statusCode, String info, IFAAProcess ifaaProcess) {
        MyLog.info(kpiBizServer.end());
        if (statusCode != 200) {
            MyLog.error(ifaaProcess + " 错误，错误信息如下 ： \n" + info);
            ifaaStatusCallback.onError(IFAAErrorCodeEnum.NETWORK_ERROR, info);
            return;
        }

        EtasResult etasResult = etasStatus.parseResult(info);
        if (etasResult.getCode() == IFAAErrorCodeEnum.SUCCESS) {
            // the server knows the token: the local authenticator must hold it too
            etasResult = etasStatus.checkLocalStatus(etasResult.getMsg());
        }
        if (etasResult.getCode() == IFAAErrorCodeEnum.SUCCESS) {
            ifaaStatusCallback.onOK(etasResult.getMsg());
        } else {
            ifaaStatusCallback.onError(etasResult.getCode(), etasResult.getMsg());
        }
    }
}
