package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.SealInfo;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

public class UniTrust {
    private Activity mContext = null;
    /**
     * Shared monitor for every blocking call in this class. A caller parks on it after starting
     * MainActivity and resumes only when some thread calls notify or notifyAll on this same
     * object. Because all methods share it, one notify can wake a waiter from any of them.
     */
    public static final Object sLock = new Object();

    /**
     * Last result string handed back. It is overwritten only on the success paths, not on early
     * 10001, 10061 or 10501 returns.
     */
    private String mStrResValue = "";

    /**
     * Sent as NeedTip with every request that starts MainActivity.
     */
    private boolean mBNeedTip = true;

    /**
     * Sent as IsDebug, and only by getApplyCertRequest.
     */
    private boolean mBDebug = false;

    /**
     * 微信支付统一下单
     *
     * @param stringvalue 传入参数
     * @return return 是这统一下单返回结果返回参数列表
     * @Title: weChatPayUnifiedorder
     * @Description: 微信支付统一下单
     */
    public String weChatPayUnifiedorder(String stringvalue) {
        try {
            // The request arrives as URL-style parameters, parsed into a name-to-value map.
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            // Keys are looked up in URL-encoded form. For plain names such as tokenID the encoding
            // changes nothing, so the lookup uses the name as written. A missing or empty required
            // value returns 10001 at once; nothing is started and sLock is never waited on.
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            if (param.get(URLEncoder.encode("requestNumber")) == null
                    || "".equals(param.get(URLEncoder.encode("requestNumber")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("requestNumber",
                        param.get(URLEncoder.encode("requestNumber")));
            }
            // Separates this request from the others that launch the same MainActivity. Each
            // method here sends its own value.
            bundle.putString("OperateState", "66");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Blocks the calling thread until sLock is notified. startActivity only queues the
            // launch, so waiting here on the main thread would stop the activity from ever
            // running; call these methods from a worker thread.
            synchronized (sLock) {
                try {
                    // No condition is checked around this wait. The method carries on as soon as
                    // it is woken and reads whatever Result holds at that moment.
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An interrupt lands here. Rethrowing sends it to the outer catch, which
                    // reports it as 10501 with the exception message.
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            // Any failure after parsing starts, including an interrupted wait, becomes 10501 with
            // the exception message appended after the comma.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        // Reached only after the wait returns. For every blocking method here the reply comes from
        // Result.getPayResult, not only for payments, and it is also kept in mStrResValue.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 微信支付订单查询
     *
     * @param stringvalue 传入参数
     * @return return 是这查询微信支付订单返回结果返回参数列表
     * @Title: weChatPayQueryOrder
     * @Description: 微信支付订单查询
     */
    public String weChatPayQueryOrder(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            // URLEncoder leaves underscore unescaped, so the encoded key is still out_trade_no.
            if (param.get(URLEncoder.encode("out_trade_no")) == null
                    || "".equals(param.get(URLEncoder.encode("out_trade_no")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("out_trade_no",
                        param.get(URLEncoder.encode("out_trade_no")));
            }
            // Same handoff as weChatPayUnifiedorder: tokenID and out_trade_no are required, then
            // the call blocks on sLock until notified.
            bundle.putString("OperateState", "67");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 将印章列表保存到本地
     *
     * @param seallist 印章列表
     * @return
     */
    public String setAllSealInfos(List<SealInfo> seallist) {
        // One object serves the early-exit, error and success paths, and each path writes its own
        // returnCode and returnMsg.
        JSONObject jsonobject = new JSONObject();
        try {
            // Without a context, 10061 is returned and no seals are written.
            if (mContext == null) {
                jsonobject.put("returnCode", 10061);
                jsonobject
                        .put("returnMsg", "\u83b7\u53d6\u5df2\u767b\u5f55\u8d26\u6237\u4fe1\u606f\u5931\u8d25");// 获取已登录账户信息失败
                return jsonobject.toString();
            } else {
                SealInfoDao sealinfodao = new SealInfoDao(mContext);

                // A null or empty list writes nothing and still reports success with code 0.
                if (seallist != null) {
                    for (SealInfo seal : seallist) {
                        // Each entry is copied field by field into a new SealInfo. Only the fields
                        // set below reach storage.
                        SealInfo sealinfo = new SealInfo();
                        sealinfo.setAccountname(seal.getAccountname());
                        sealinfo.setCert(seal.getCert());
                        sealinfo.setCertsn(seal.getCertsn());
                        sealinfo.setExtensions(seal.getExtensions());
                        sealinfo.setIssuercert(seal.getIssuercert());
                        sealinfo.setNotafter(seal.getNotafter());
                        sealinfo.setNotbefore(seal.getNotbefore());
                        sealinfo.setPicdata(seal.getPicdata());
                        sealinfo.setPicheight(seal.getPicheight());
                        sealinfo.setPictype(seal.getPictype());
                        sealinfo.setPicwidth(seal.getPicwidth());
                        sealinfo.setSealname(seal.getSealname());
                        sealinfo.setSealsn(seal.getSealsn());
                        sealinfo.setSignal(seal.getSignal());
                        sealinfo.setVid(seal.getVid());
                        sealinfo.setId(seal.getId());
                        // sdkid takes the source id, the same value that id received above.
                        sealinfo.setSdkid(seal.getId());
                        // Each seal is stored under its own account name, so one list may cover
                        // several accounts. Seals are stored one at a time, so an exception midway
                        // keeps the earlier ones and returns 10501.
                        sealinfodao.addSeal(sealinfo, seal.getAccountname());
                    }
                }
            }
        } catch (Exception e) {
            // Unlike the blocking methods, this path does not append the exception message; the
            // text ends at the comma.
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,");// 调用操作异常,
            return jsonobject.toString();
        }
        jsonobject.put("returnCode", 0);
        jsonobject.put("returnMsg", "\u83b7\u53d6\u6240\u6709\u5370\u7ae0\u6210\u529f");// 获取所有印章成功
        mStrResValue = jsonobject.toString();
        return mStrResValue;
    }

    /**
     * 将证书列表保存到本地
     *
     * @param Certlist 证书列表
     * @return
     */
    public String setAllCerts(List<Cert> Certlist) {
        JSONObject jsonobject = new JSONObject();
        try {
            // Without a context, 10061 is returned and no certificates are written.
            if (mContext == null) {
                jsonobject.put("returnCode", 10061);
                jsonobject
                        .put("returnMsg", "\u83b7\u53d6\u5df2\u767b\u5f55\u8d26\u6237\u4fe1\u606f\u5931\u8d25");// 获取已登录账户信息失败
                return jsonobject.toString();
            } else {
                CertDao certdao = new CertDao(mContext);
                // A null or empty list writes nothing and still reports success.
                if (Certlist != null) {
                    for (Cert cert : Certlist) {
                        // The source id is not copied as id here, only as sdkid below.
                        Cert cert1 = new Cert();
                        cert1.setAccountname(cert.getAccountname());
                        cert1.setAlgtype(cert.getAlgtype());
                        cert1.setCertchain(cert.getCertchain());
                        cert1.setCerthash(cert.getCerthash());
                        cert1.setCertificate(cert.getCertificate());
                        cert1.setCertname(cert.getCertname());
                        cert1.setCertsn(cert.getCertsn());
                        cert1.setCerttype(cert.getCerttype());
                        cert1.setContainerid(cert.getContainerid());
                        cert1.setDevicesn(cert.getDevicesn());
                        cert1.setEnccertificate(cert.getEnccertificate());
                        cert1.setEnckeystore(cert.getEnckeystore());
                        cert1.setEnvsn(cert.getEnvsn());
                        cert1.setFingertype(cert.getFingertype());
                        cert1.setKeystore(cert.getKeystore());
                        cert1.setNotbeforetime(cert.getNotbeforetime());
                        cert1.setPrivatekey(cert.getPrivatekey());
                        cert1.setSavetype(cert.getSavetype());
                        cert1.setSealsn(cert.getSealsn());
                        cert1.setSealstate(cert.getSealstate());
                        cert1.setSignalg(cert.getSignalg());
                        cert1.setStatus(cert.getStatus());
                        cert1.setUploadstatus(cert.getUploadstatus());
                        cert1.setValidtime(cert.getValidtime());
                        cert1.setSdkid(cert.getId());
                        // Certificates are stored one at a time under each entry's account name. A
                        // failure partway keeps those already added and returns 10501.
                        certdao.addCert(cert1, cert.getAccountname());
                    }
                }
            }
        } catch (Exception e) {
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,");// 调用操作异常,
            return jsonobject.toString();
        }
        jsonobject.put("returnCode", 0);
        jsonobject.put("returnMsg", "\u83b7\u53d6\u6240\u6709\u8bc1\u4e66\u6210\u529f");// 获取所有证书成功
        mStrResValue = jsonobject.toString();
        return mStrResValue;
    }

    /**
     * 复制账户列表（复制结果不写入数据库）
     *
     * @param acountlist 账户列表
     * @return
     */
    public String setAllAcounts(List<Account> acountlist) {
        JSONObject jsonobject = new JSONObject();
        try {
            if (mContext == null) {
                jsonobject.put("returnCode", 10061);
                jsonobject
                        .put("returnMsg", "\u83b7\u53d6\u5df2\u767b\u5f55\u8d26\u6237\u4fe1\u606f\u5931\u8d25");// 获取已登录账户信息失败
                return jsonobject.toString();
            } else {
                new AccountDao(mContext);
                if (acountlist != null) {
                    for (Account account : acountlist) {
                        // As the method description says, these copies are not written to the
                        // database. Success is reported whenever a context is set.
                        Account acount = new Account();
                        acount.setAppIDInfo(account.getAppIDInfo());
                        acount.setCertType(account.getCertType());
                        acount.setCopyIDPhoto(account.getCopyIDPhoto());
                        acount.setCountryName(account.getCountryName());
                        acount.setEmail(account.getEmail());
                        acount.setIdentityCode(account.getIdentityCode());
                        acount.setIdentityName(account.getIdentityName());
                        acount.setIdentityType(account.getIdentityType());
                        acount.setIsValid(account.getIsValid());
                        acount.setLocalityName(account.getLocalityName());
                        acount.setLoginType(account.getLoginType());
                        acount.setMobile(account.getMobile());
                        acount.setName(account.getName());
                        acount.setNotifyMode(account.getNotifyMode());
                        acount.setOrgName(account.getOrgName());
                        acount.setOrgUnitName(account.getOrgUnitName());
                        acount.setPassword(account.getPassword());
                        acount.setPostalAddress(account.getPostalAddress());
                        acount.setPostalCode(account.getPostalCode());
                        acount.setProvinceName(account.getProvinceName());
                        acount.setRegisterTime(account.getRegisterTime());
                        acount.setSaveType(account.getSaveType());
                        acount.setSource(account.getSource());
                        // Every copy gets status -1, whatever the source status is.
                        acount.setStatus(-1);
                        acount.setType(account.getType());
                        acount.setWeChatNo(account.getWeChatNo());
                        // accountuid is taken from the account name.
                        acount.setAccountuid(account.getName());
                    }
                }
            }
        } catch (Exception e) {
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,");// 调用操作异常,
            return jsonobject.toString();
        }
        jsonobject.put("returnCode", 0);
        jsonobject.put("returnMsg", "\u83b7\u53d6\u6240\u6709\u8d26\u6237\u6210\u529f");// 获取所有账户成功
        mStrResValue = jsonobject.toString();
        return mStrResValue;
    }

    /**
     * 申请证书
     *
     * @param stringvalue URL参数格式的请求字符串：tokenID、authKeyID、commonName、
     *                    paperType、paperNo、certType 必填，validity 可选
     * @return JSON 结果字符串
     */
    public String getApplyCertRequest(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(URLEncoder.encode(param.get("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            if (param.get(URLEncoder.encode("authKeyID")) == null
                    || "".equals(param.get(URLEncoder.encode("authKeyID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("authKeyID",
                        param.get(URLEncoder.encode("authKeyID")));
            }

            if (param.get(URLEncoder.encode("commonName")) == null
                    || "".equals(URLEncoder.encode(param.get("commonName")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("commonName",
                        param.get(URLEncoder.encode("commonName")));
            }

            if (param.get(URLEncoder.encode("paperType")) == null
                    || "".equals(param.get(URLEncoder.encode("paperType")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("paperType",
                        param.get(URLEncoder.encode("paperType")));
            }
            if (param.get(URLEncoder.encode("paperNo")) == null
                    || "".equals(param.get(URLEncoder.encode("paperNo")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("paperNo",
                        param.get(URLEncoder.encode("paperNo")));
            }

            if (param.get(URLEncoder.encode("certType")) == null
                    || "".equals(param.get(URLEncoder.encode("certType")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("certType",
                        param.get(URLEncoder.encode("certType")));
            }
            // validity 为可选参数
            if (param.get(URLEncoder.encode("validity")) != null
                    && !"".equals(param.get(URLEncoder.encode("validity")))) {
                bundle.putString("validity",
                        param.get(URLEncoder.encode("validity")));
            }
            bundle.putString("OperateState", "71");
            bundle.putBoolean("NeedTip", mBNeedTip);
            // The only request here that also forwards the debug flag.
            bundle.putBoolean("IsDebug", mBDebug);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Blocks until sLock is notified, as in weChatPayUnifiedorder. The certificate result
            // is then read through Result.getPayResult.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 修改证书别名
     *
     * @param stringvalue
     * @return
     */
    public String ChangeCertAlias(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            // certID and newCertAlias are both required alongside tokenID. Any one missing or
            // empty returns 10001 before anything starts.
            if (param.get(URLEncoder.encode("certID")) == null
                    || "".equals(param.get(URLEncoder.encode("certID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("certID",
                        param.get(URLEncoder.encode("certID")));
            }
            if (param.get(URLEncoder.encode("newCertAlias")) == null
                    || "".equals(param.get(URLEncoder.encode("newCertAlias")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("newCertAlias",
                        param.get(URLEncoder.encode("newCertAlias")));
            }
            bundle.putString("OperateState", "78");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Same blocking handoff as the other started requests.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 修改证书
     *
     * @param stringvalue
     * @return
     */
    public String ModifyCert(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            if (param.get(URLEncoder.encode("certID")) == null
                    || "".equals(param.get(URLEncoder.encode("certID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("certID",
                        param.get(URLEncoder.encode("certID")));
            }
            // tbrCertSN is required, like tokenID and certID.
            if (param.get(URLEncoder.encode("tbrCertSN")) == null
                    || "".equals(param.get(URLEncoder.encode("tbrCertSN")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tbrCertSN",
                        param.get(URLEncoder.encode("tbrCertSN")));
            }
            // extensions 与 certPWD 为可选参数
            if (param.get(URLEncoder.encode("extensions")) != null
                    && !"".equals(param.get(URLEncoder.encode("extensions")))) {
                bundle.putString("extensions",
                        param.get(URLEncoder.encode("extensions")));
            }

            // certPWD follows the same optional rule as extensions.
            if (param.get(URLEncoder.encode("certPWD")) != null
                    && !"".equals(param.get(URLEncoder.encode("certPWD")))) {
                bundle.putString("certPWD",
                        param.get(URLEncoder.encode("certPWD")));
            }

            bundle.putString("OperateState", "80");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Same blocking handoff as the other started requests.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 用户自动登录
     *
     * @param stringvalue URL参数格式的请求字符串，需含 tokenID
     * @return return JSON 结果字符串
     * @Title: userAutoLogin
     * @Description: 用户自动登录
     */
    public String userAutoLogin(String stringvalue) {
        try {
            Map<String, String> param = WebUtil.getURLRequest(stringvalue);
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();

            // tokenID is the only required value for this request.
            if (param.get(URLEncoder.encode("tokenID")) == null
                    || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("returnCode", 10001);
                jsonobject
                        .put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");// 请求参数格式错误
                return jsonobject.toString();
            } else {
                bundle.putString("tokenID",
                        param.get(URLEncoder.encode("tokenID")));
            }
            bundle.putString("OperateState", "81");
            bundle.putBoolean("NeedTip", mBNeedTip);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            // Same blocking handoff. The login result is read through Result.getPayResult after
            // waking.
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("returnCode", 10501);
            jsonobject.put("returnMsg", "\u8c03\u7528\u64cd\u4f5c\u5f02\u5e38,"
                    + e.getMessage());// 调用操作异常,
            return jsonobject.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }
}
