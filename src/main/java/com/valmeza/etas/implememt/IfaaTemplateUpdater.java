package com.valmeza.etas.implememt;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon.IFAAErrorCodeEnum;
import com.valmeza.etas.IfaaCommon.IFAAProcess;
import com.valmeza.etas.IfaaRequestBaseInfo;
import com.valmeza.etas.biz.EtasTemplateUpdater;
import com.valmeza.etas.callback.IfaaHttpCallback;
import com.valmeza.etas.callback.IfaaTemplateUpdaterCallback;
import com.valmeza.etas.utils.IfaaClient;
import com.valmeza.etas.utils.IfaaClientImpl;
import com.valmeza.etas.utils.IfaaCommonUtils;
import com.valmeza.etas.utils.MyLog;

/**
 * 指位更新 through the IfaaClient: EtasTemplateUpdater builds the "request/addtemplateid" request from the
 * message that onTemplateMismatch handed out, the client sends it, and the reply ends in onOK with the
 * saved token or in onError.
 */
public class IfaaTemplateUpdater implements IfaaHttpCallback {

    private IfaaTemplateUpdaterCallback ifaaTemplateUpdaterCallback = null;
    private IfaaBaseInfo ifaaBaseInfo = null;
    private IfaaClient ifaaClient = null;
    private EtasTemplateUpdater etasTemplateUpdater = null;
    private String response = null;

    public IfaaTemplateUpdater(IfaaBaseInfo ifaaBaseInfo, IfaaTemplateUpdaterCallback ifaaTemplateUpdaterCallback, String response, IfaaClient ifaaClient) {
        this.ifaaTemplateUpdaterCallback = ifaaTemplateUpdaterCallback;
        this.ifaaBaseInfo = ifaaBaseInfo;
        this.response = response;
        // 没有传入 ifaaClient 时用 sdk 自带的 IfaaClientImpl
        this.ifaaClient = null == ifaaClient ? new IfaaClientImpl() : ifaaClient;
    }

    public void start() {
        // made here, so the round trip that templateUpdaFinish times starts now
        etasTemplateUpdater = new EtasTemplateUpdater(ifaaBaseInfo);
        EtasResult etasResult = etasTemplateUpdater.templateUpdaInit(response);
        IfaaRequestBaseInfo ifaaRequest = new IfaaRequestBaseInfo(etasResult.getMsg(), IFAAProcess.TEMPLATE_UPDATE_REQ);
        ifaaRequest.setUrl(ifaaBaseInfo.getUrl());
        IfaaCommonUtils.ifaaClientExcute(ifaaClient, ifaaRequest, this);
    }

    @Override
    public void onCompeleted(int statusCode, String info, IFAAProcess ifaaProcess) {
        if (statusCode != 200) {
            MyLog.error(ifaaProcess + " 错误，错误信息如下 ： \n" + info);
            ifaaTemplateUpdaterCallback.onError(IFAAErrorCodeEnum.NETWORK_ERROR, info);
            return;
        }

        EtasResult etasResult = etasTemplateUpdater.templateUpdaFinish(info);
        if (etasResult.getCode() == IFAAErrorCodeEnum.SUCCESS) {
            ifaaTemplateUpdaterCallback.onOK(etasResult.getMsg());
        } else {
            ifaaTemplateUpdaterCallback.onError(etasResult.getCode(), etasResult.getMsg());
        }
    }
}
