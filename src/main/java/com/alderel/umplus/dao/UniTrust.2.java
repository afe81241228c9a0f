package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Entry point that turns a request URL into extras for MainActivity, starts it, and then blocks
 * until a result can be read through Result. Every failure before the activity starts is reported
 * as the same JSON object with returnCode 10001.
 */
public class UniTrust {
    /**
     * Used to build the Intent and to start MainActivity in every apply method, so it must refer
     * to a usable Activity before any call.
     */
    private Activity mContext = null;
    /**
     * Forwarded unchanged as the NeedTip extra on every apply call. It is true unless changed.
     */
    private boolean mBNeedTip = true;
    private String mStrResValue = "";
    /**
     * This object is shared by every UniTrust instance and by all three apply methods. A notify on
     * it can wake a call waiting in any of them.
     */
    public static final Object sLock = new Object();

    /**
     * 生成证书
     * <p>
     * 参数说明：<br/>
     * <p>
     * ${tokenID} 	用户身份认证令牌凭证ID <br>
     * ${commonName} 用户姓名 <br>
     * ${paperType} 证件类型 <br>
     * ${paperNO}  证件号码 <br>
     * ${certType} 证书类型ID <br>
     * ${validity} 证书有效期,单位为天 <br>
     * ${certPWD} 证书密码[可为空] <br>
     * ${devType} 存储介质代号[可为空] <br>
     * ${extInfos} 扩展信息 <br>
     * </p>
     *
     * @param strURL 调用url字符串
     * @return 返回结果
     */
    public String ApplyCert(String strURL) {
        try {
            // Parameter names are looked up through URLEncoder.encode. For these plain ASCII names
            // the encoded key equals the name, e.g. encode("tokenID") is "tokenID".
            Map<String, String> mapTemp = WebUtil.getURLRequest(strURL);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();

            //******* required params *******//
            String strtokenid = URLEncoder.encode("tokenID");
            // Required: a missing or empty tokenID returns 10001 before MainActivity is started,
            // so no wait happens. Encoding the value first does not change the empty test, since
            // only an empty string encodes to an empty string.
            if (mapTemp.get(strtokenid) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strtokenid)))) {
                bundle.putString("tokenID", mapTemp.get(strtokenid));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCommonName = URLEncoder.encode("commonName");
            if (mapTemp.get(strCommonName) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strCommonName)))) {
                bundle.putString("commonName", mapTemp.get(strCommonName));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCardType = URLEncoder.encode("paperType");
            if (mapTemp.get(strCardType) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperType")))) {
                bundle.putString("paperType", mapTemp.get(strCardType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strPaperNO = URLEncoder.encode("paperNO");
            if (mapTemp.get(strPaperNO) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperNO")))) {
                bundle.putString("paperNO", mapTemp.get(strPaperNO));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCertType = URLEncoder.encode("certType");
            if (mapTemp.get(strCertType) != null &&  !"".equals(mapTemp.get(strCertType))) {
                bundle.putString("certType", mapTemp.get(strCertType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }


            //******* param as option *******//

            String strValidity = URLEncoder.encode("validity");
            // Optional parameters are copied only when present and non-empty. An empty value
            // leaves the extra absent rather than set to an empty string.
            if (mapTemp.get(strValidity) != null &&  !"".equals(mapTemp.get(strValidity))) {
                bundle.putString("validity", mapTemp.get(strValidity));
            }

            String strCertPwd = URLEncoder.encode("certPWD");
            if (mapTemp.get(strCertPwd) != null &&  !"".equals(mapTemp.get(strCertPwd))) {
                bundle.putString("certPWD", mapTemp.get(strCertPwd));
            }

            String strDeviceType = URLEncoder.encode("devType");
            if (mapTemp.get(strDeviceType) != null &&  !"".equals(mapTemp.get(strDeviceType))) {
                bundle.putString("devType", mapTemp.get(strDeviceType));
            }

            String strExtend = URLEncoder.encode("extInfos");
            if (mapTemp.get(strExtend) != null &&  !"".equals(mapTemp.get(strExtend))) {
                bundle.putString("extInfos", mapTemp.get(strExtend));
            }

            // The three apply methods send different OperateState values: "4" here, "95" in
            // ApplyPersonCertLite and "82" in ApplyOrgCert.
            bundle.putString("OperateState", "4");
            //******* extension parameter *******//
            bundle.putBoolean("NeedTip", mBNeedTip);

            //******* Call MainActivty *******//
            intent.putExtras(bundle);
            // Start MainActivity, then block this thread on the shared sLock until another thread
            // calls notify on it. The result is read only after that wake-up, so this method
            // cannot be called on the thread that would deliver the notify. Nothing here limits
            // how long the wait lasts.
            mContext.startActivity(intent);
            // 等待线程返回结果
            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait. Execution still goes on to
                    // Result.getPayResult(), so whatever that holds at that moment is returned.
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Any exception while parsing the URL, filling the bundle or starting the activity
            // gives the same 10001 response as a missing required parameter. Callers cannot tell
            // the two cases apart.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode",10001);
            jsonObject.put("returnMsg","请求参数格式错误");
            return jsonObject.toString();
        }

        // The returned value comes from Result, not from the Intent or Bundle. It is also kept in
        // mStrResValue before being returned.
        mStrResValue = Result.getPayResult();
        return  mStrResValue;
    }

    /**
     * 生成个人实名轻证书
     * <p>
     * 参数说明：<br/>
     * <p>
     * ${tokenID} 用户身份认证令牌凭证ID <br>
     * ${commonName} 用户姓名 <br>
     * ${paperType} 证件类型 <br>
     * ${paperNO} 证件号码 <br>
     * ${certType} 证书类型ID <br>
     * ${validity} 证书有效期,单位为天 <br>
     * ${certPWD} 证书密码[可为空] <br>
     * ${devType} 存储介质代号[可为空] <br>
     * ${extInfos} 扩展信息 <br>
     */
    public String ApplyPersonCertLite(String strURL) {
        // Uses the same parameter rules and the same blocking flow as ApplyCert. Only the
        // OperateState value differs.
        try {
            Map<String, String> mapTemp = WebUtil.getURLRequest(strURL);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();

            //******* required params *******//
            String strtokenid = URLEncoder.encode("tokenID");
            if (mapTemp.get(strtokenid) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strtokenid)))) {
                bundle.putString("tokenID", mapTemp.get(strtokenid));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCommonName = URLEncoder.encode("commonName");
            if (mapTemp.get(strCommonName) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strCommonName)))) {
                bundle.putString("commonName", mapTemp.get(strCommonName));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCardType = URLEncoder.encode("paperType");
            if (mapTemp.get(strCardType) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperType")))) {
                bundle.putString("paperType", mapTemp.get(strCardType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strPaperNO = URLEncoder.encode("paperNO");
            if (mapTemp.get(strPaperNO) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperNO")))) {
                bundle.putString("paperNO", mapTemp.get(strPaperNO));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCertType = URLEncoder.encode("certType");
            if (mapTemp.get(strCertType) != null &&  !"".equals(mapTemp.get(strCertType))) {
                bundle.putString("certType", mapTemp.get(strCertType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            //******* param as option *******//

            String strValidity = URLEncoder.encode("validity");
            if (mapTemp.get(strValidity) != null &&  !"".equals(mapTemp.get(strValidity))) {
                bundle.putString("validity", mapTemp.get(strValidity));
            }

            String strCertPwd = URLEncoder.encode("certPWD");
            if (mapTemp.get(strCertPwd) != null &&  !"".equals(mapTemp.get(strCertPwd))) {
                bundle.putString("certPWD", mapTemp.get(strCertPwd));
            }

            String strDeviceType = URLEncoder.encode("devType");
            if (mapTemp.get(strDeviceType) != null &&  !"".equals(mapTemp.get(strDeviceType))) {
                bundle.putString("devType", mapTemp.get(strDeviceType));
            }

            String strExtend = URLEncoder.encode("extInfos");
            if (mapTemp.get(strExtend) != null &&  !"".equals(mapTemp.get(strExtend))) {
                bundle.putString("extInfos", mapTemp.get(strExtend));
            }
            // "95" marks this request apart from ApplyCert, which sends the same set of extras.
            bundle.putString("OperateState", "95");
            //******* extension parameter *******//
            bundle.putBoolean("NeedTip", mBNeedTip);

            //******* Call MainActivty *******//
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // 等待线程返回结果
            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode",10001);
            jsonObject.put("returnMsg","请求参数格式错误");
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return  mStrResValue;

    }

    /**
     * 生成企业证书
     * <p>
     * 参数说明：<br/>
     * <p>
     * ${tokenID} 用户身份认证令牌凭证ID <br>
     * ${partnerReqNO} 第三方请求流水号[可为空] <br>
     * ${commonName} 企业/单位名称，用来标明证书使用者身份 <br>
     * ${paperType} 组织类型 <br>
     * ${paperNO} 证件号码 <br>
     * ${certType} 证书类型ID <br>
     * ${creditNumber} 统一信用编码 <br>
     * ${organizationCode} 组织机构代码 <br>
     * ${icRegistrationNumber} 工商注册登记号 <br>
     * ${taxationNumber} 税务登记号 <br>
     * ${institutionsNumber} 事业单位证书号 <br>
     * ${insuranceNumber} 社会保险号 <br>
     * ${agentName} 经办人姓名 <br>
     * ${agentMobile} 经办人手机 <br>
     * ${agentPaperType} 经办人证件类型 <br>
     * ${agentPaperNO} 经办人证件号码 <br>
     * ${agentEmail} 经办人邮箱 <br>
     * ${certLevel} 证书级别 <br>
     * ${validity} 证书有效期,单位为天 <br>
     * ${certPWD} 证书密码[可为空] <br>
     * ${devType} 存储介质代号[可为空] <br>
     * ${extInfos} 扩展信息 <br>
     */
    public String ApplyOrgCert(String strURL) {
        // Required here: tokenID, commonName, paperType, paperNO, certType, agentName, agentMobile
        // and certLevel. Every other parameter is optional.
        try {
            Map<String, String> mapTemp = WebUtil.getURLRequest(strURL);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();

            //******* required params *******//
            String strtokenid = URLEncoder.encode("tokenID");
            if (mapTemp.get(strtokenid) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strtokenid)))) {
                bundle.putString("tokenID", mapTemp.get(strtokenid));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            // partnerReqNO has no else branch even though it sits among the required checks. If it
            // is missing or empty, the extra is simply omitted.
            String strReqNo = URLEncoder.encode("partnerReqNO");
            if (mapTemp.get(strReqNo) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strReqNo)))) {
                bundle.putString("partnerReqNO", mapTemp.get(strReqNo));
            }

            String strCommonName = URLEncoder.encode("commonName");
            if (mapTemp.get(strCommonName) != null &&  !"".equals(URLEncoder.encode(mapTemp.get(strCommonName)))) {
                bundle.putString("commonName", mapTemp.get(strCommonName));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCardType = URLEncoder.encode("paperType");
            if (mapTemp.get(strCardType) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperType")))) {
                bundle.putString("paperType", mapTemp.get(strCardType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strPaperNO = URLEncoder.encode("paperNO");
            if (mapTemp.get(strPaperNO) != null &&  !"".equals(mapTemp.get(URLEncoder.encode("paperNO")))) {
                bundle.putString("paperNO", mapTemp.get(strPaperNO));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strCertType = URLEncoder.encode("certType");
            if (mapTemp.get(strCertType) != null &&  !"".equals(mapTemp.get(strCertType))) {
                bundle.putString("certType", mapTemp.get(strCertType));
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            // The organisation numbers from creditNumber to insuranceNumber are all optional. No
            // check here requires at least one of them.
            String strCreditNumber = URLEncoder.encode("creditNumber");
            if (mapTemp.get(strCreditNumber) != null &&  !"".equals(mapTemp.get(strCreditNumber))) {
                bundle.putString("creditNumber", mapTemp.get(strCreditNumber));
            }

            String strOrgNumber = URLEncoder.encode("organizationCode");
            if (mapTemp.get(strOrgNumber) != null &&  !"".equals(mapTemp.get(strOrgNumber))) {
                bundle.putString("organizationCode", mapTemp.get(strOrgNumber));
            }

            String strRegNumber = URLEncoder.encode("icRegistrationNumber");
            if (mapTemp.get(strRegNumber) != null &&  !"".equals(mapTemp.get(strRegNumber))) {
                bundle.putString("icRegistrationNumber", mapTemp.get(strRegNumber));
            }

            String strTaxNumber = URLEncoder.encode("taxationNumber");
            if (mapTemp.get(strTaxNumber) != null &&  !"".equals(mapTemp.get(strTaxNumber))) {
                bundle.putString("taxationNumber", mapTemp.get(strTaxNumber));
            }

            String strInsNumber = URLEncoder.encode("institutionsNumber");
            if (mapTemp.get(strInsNumber) != null &&  !"".equals(mapTemp.get(strInsNumber))) {
                bundle.putString("institutionsNumber", mapTemp.get(strInsNumber));
            }

            String strSoc = URLEncoder.encode("insuranceNumber");
            if (mapTemp.get(strSoc) != null &&  !"".equals(mapTemp.get(strSoc))) {
                bundle.putString("insuranceNumber", mapTemp.get(strSoc));
            }

            // Of the agent fields, only agentName and agentMobile are required. agentPaperType,
            // agentPaperNO and agentEmail below are optional.
            String strOperName = URLEncoder.encode("agentName");
            if (mapTemp.get(strOperName) != null &&  !"".equals(mapTemp.get(strOperName))) {
                bundle.putString("agentName", mapTemp.get(strOperName));
            }else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strOperMobile = URLEncoder.encode("agentMobile");
            if (mapTemp.get(strOperMobile) != null &&  !"".equals(mapTemp.get(strOperMobile))) {
                bundle.putString("agentMobile", mapTemp.get(strOperMobile));
            }else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }

            String strOperPaperType = URLEncoder.encode("agentPaperType");
            if (mapTemp.get(strOperPaperType) != null &&  !"".equals(mapTemp.get(strOperPaperType))) {
                bundle.putString("agentPaperType", mapTemp.get(strOperPaperType));
            }

            String strOperPaperNO = URLEncoder.encode("agentPaperNO");
            if (mapTemp.get(strOperPaperNO) != null &&  !"".equals(mapTemp.get(strOperPaperNO))) {
                bundle.putString("agentPaperNO", mapTemp.get(strOperPaperNO));
            }

            String strOperEmail = URLEncoder.encode("agentEmail");
            if (mapTemp.get(strOperEmail) != null &&  !"".equals(mapTemp.get(strOperEmail))) {
                bundle.putString("agentEmail", mapTemp.get(strOperEmail));
            }

            // certLevel is required even though it follows a run of optional fields. If it is
            // missing or empty, the method returns 10001 before the activity starts.
            String strLevel = URLEncoder.encode("certLevel");
            if (mapTemp.get(strLevel) != null &&  !"".equals(mapTemp.get(strLevel))) {
                bundle.putString("certLevel", mapTemp.get(strLevel));
            }else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode",10001);
                jsonObject.put("returnMsg","请求参数格式错误");
                return jsonObject.toString();
            }


            //******* param as option *******//

            String strValidity = URLEncoder.encode("validity");
            if (mapTemp.get(strValidity) != null &&  !"".equals(mapTemp.get(strValidity))) {
                bundle.putString("validity", mapTemp.get(strValidity));
            }

            String strCertPwd = URLEncoder.encode("certPWD");
            if (mapTemp.get(strCertPwd) != null &&  !"".equals(mapTemp.get(strCertPwd))) {
                bundle.putString("certPWD", mapTemp.get(strCertPwd));
            }

            String strDeviceType = URLEncoder.encode("devType");
            if (mapTemp.get(strDeviceType) != null &&  !"".equals(mapTemp.get(strDeviceType))) {
                bundle.putString("devType", mapTemp.get(strDeviceType));
            }

            String strExtend = URLEncoder.encode("extInfos");
            if (mapTemp.get(strExtend) != null &&  !"".equals(mapTemp.get(strExtend))) {
                bundle.putString("extInfos", mapTemp.get(strExtend));
            }

            // "82" is the OperateState for this request; the other apply methods send "4" and
            // "95".
            bundle.putString("OperateState", "82");
            //******* extension parameter *******//
            bundle.putBoolean("NeedTip", mBNeedTip);


            //******* Call MainActivty *******//
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // 等待线程返回结果
            synchronized (sLock){
                try {
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode",10001);
            jsonObject.put("returnMsg","请求参数格式错误");
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return  mStrResValue;
    }
}
