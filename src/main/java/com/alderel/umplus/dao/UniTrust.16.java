package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Bridges string requests to MainActivity. Each public method checks its required parameters, then
 * starts MainActivity with them in a Bundle plus an OperateState code. It then blocks on sLock
 * until the outcome can be read from Result.
 */
public class UniTrust {
    /**
     * One static monitor shared by every instance and every operation. Each method blocks on it
     * after launching MainActivity, and a notify on it wakes a waiter no matter which operation
     * that waiter started.
     */
    public static final Object sLock = new Object();
    /**
     * Must hold a live Activity before any operation is called; every method builds its Intent
     * from it and starts MainActivity through it.
     */
    private Activity mContext = null;
    /**
     * Holds the last string result returned by any operation on this instance.
     */
    private String mStrResValue = "";

    /**
     * Sent to MainActivity as "NeedTip" on every call; it starts as true.
     */
    private boolean mBNeedTip = true;


    /**
     * 续期证书申请
     */
    public String RenewCertApp(final String paramString) {
        try {
            // Only the keys checked below are copied into the Bundle; any other key in the request
            // is not forwarded.
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            // URLEncoder leaves letters unchanged, so encode("tokenID") is just "tokenID". A
            // missing or empty value returns code 10001 before any activity is started.
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("certID")) || "".equals(param.get(URLEncoder.encode("certID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("certID", param.get(URLEncoder.encode("certID")));
            }
            if (null == param.get(URLEncoder.encode("appOIDs")) || "".equals(param.get(URLEncoder.encode("appOIDs")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("appOIDs", param.get(URLEncoder.encode("appOIDs")));
            }
            // Tells MainActivity which operation to run; each method here sends its own value, so
            // two methods must never share one.
            bundle.putString("OperateState", "104");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    // Blocks the calling thread until sLock is notified, with no timeout. Call
                    // these methods off the main thread, because the activity just started needs
                    // that thread to run and produce its result.
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing lets the outer catch turn an interrupted wait into a 10501 reply.
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            // Code 10501 covers any exception from parsing, launching or waiting; the exception
            // message is appended to the fixed text.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        // The result is read only after the wait returns, so it has to be stored in Result before
        // sLock is notified.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 注销证书申请
     */
    public String RevokeCertApp(final String paramString) {
        // Same flow and same three required parameters as RenewCertApp; only the OperateState
        // value differs.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("certID")) || "".equals(param.get(URLEncoder.encode("certID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("certID", param.get(URLEncoder.encode("certID")));
            }
            if (null == param.get(URLEncoder.encode("appOIDs")) || "".equals(param.get(URLEncoder.encode("appOIDs")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("appOIDs", param.get(URLEncoder.encode("appOIDs")));
            }
            bundle.putString("OperateState", "105");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 根据组织名称获取账户所有证书
     */
    public List<Cert> getAcountAllCertsByOrgName(final String paramString) {
        // Unlike the other operations, this one returns null both for a missing parameter and for
        // an exception. The codes put into the JSON objects below are not returned, so callers see
        // only null in either case.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            // This check encodes the value rather than the key. Encoding keeps an empty string
            // empty, so empty values are still rejected. The null test runs first, so encode is
            // never given null. param.get("accountName") and
            // param.get(URLEncoder.encode("accountName")) read the same entry.
            if (null == param.get(URLEncoder.encode("accountName")) || "".equals(URLEncoder.encode(param.get("accountName")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                bundle.putString("accountName", param.get(URLEncoder.encode("accountName")));
            }
            // Same pattern as the accountName check; the encoded and plain keys are identical.
            if (null == param.get(URLEncoder.encode("commonName")) || "".equals(URLEncoder.encode(param.get("commonName")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return null;
            } else {
                bundle.putString("commonName", param.get(URLEncoder.encode("commonName")));
            }
            bundle.putString("OperateState", "115");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }

        // The certificate list is read from Result after the wait and handed back unchanged.
        return Result.getPayResultCertList();
    }


    /**
     * 支付宝支付
     */
    public String AliPay(final String paramString) {
        // Requires tokenID, orderUID and amount, checked in that order; the first missing or empty
        // one ends the call with 10001.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("orderUID")) || "".equals(param.get(URLEncoder.encode("orderUID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("orderUID", param.get(URLEncoder.encode("orderUID")));
            }
            // Only presence is checked; amount is forwarded as the original string without
            // parsing, so any format reaches MainActivity.
            if (null == param.get(URLEncoder.encode("amount")) || "".equals(param.get(URLEncoder.encode("amount")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("amount", param.get(URLEncoder.encode("amount")));
            }
            bundle.putString("OperateState", "98");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);
            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 微信支付
     */
    public String WXPay(final String paramString) {
        // Same required parameters and checks as AliPay; only the OperateState value differs.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("orderUID")) || "".equals(param.get(URLEncoder.encode("orderUID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("orderUID", param.get(URLEncoder.encode("orderUID")));
            }
            if (null == param.get(URLEncoder.encode("amount")) || "".equals(param.get(URLEncoder.encode("amount")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("amount", param.get(URLEncoder.encode("amount")));
            }
            bundle.putString("OperateState", "99");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);
            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 查询支付结果
     */
    public String QueryPay(final String paramString) {
        // Needs only tokenID and orderUID; no amount is sent.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("orderUID")) || "".equals(param.get(URLEncoder.encode("orderUID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("orderUID", param.get(URLEncoder.encode("orderUID")));
            }
            bundle.putString("OperateState", "100");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);
            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }


        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 通过MAC标识认证
     */
    public String AuthLRByMAC(final String paramString) {
   // Requires tokenID, MAC, paperType and paperNO, checked in that order; the first missing or
   // empty one ends the call with 10001 before MainActivity is started.
   try {
       Map<String, String> param = WebUtil.getURLRequest(paramString);
       Intent newIntent = new Intent(mContext, MainActivity.class);
       Bundle bundle = new Bundle();
       if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("returnCode", 10001);
           jsonObject.put("returnMsg", "请求参数格式错误");
           return jsonObject.toString();
       } else {
           bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
       }
       if (null == param.get(URLEncoder.encode("MAC")) || "".equals(param.get(URLEncoder.encode("MAC")))) {
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("returnCode", 10001);
           jsonObject.put("returnMsg", "请求参数格式错误");
           return jsonObject.toString();
       } else {
           bundle.putString("MAC", param.get(URLEncoder.encode("MAC")));
       }

       if (null == param.get(URLEncoder.encode("paperType")) || "".equals(param.get(URLEncoder.encode("paperType")))) {
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("returnCode", 10001);
           jsonObject.put("returnMsg", "请求参数格式错误");
           return jsonObject.toString();
       } else {
           bundle.putString("paperType", param.get(URLEncoder.encode("paperType")));
       }

       if (null == param.get(URLEncoder.encode("paperNO")) || "".equals(param.get(URLEncoder.encode("paperNO")))) {
           JSONObject jsonObject = new JSONObject();
           jsonObject.put("returnCode", 10001);
           jsonObject.put("returnMsg", "请求参数格式错误");
           return jsonObject.toString();
       } else {
           bundle.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
       }
       bundle.putString("OperateState", "116");
       bundle.putBoolean("NeedTip", mBNeedTip);
       newIntent.putExtras(bundle);
       mContext.startActivity(newIntent);
       // 等待处理结果
       synchronized (sLock) {
           try {
               sLock.wait();
           } catch (Exception e) {
               e.printStackTrace();
               throw new Exception(e.getMessage());
           }
       }


   } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


    /**
     * 查询企业证书是否免费
     */
    public String IsOrgCertFree(final String paramString) {
        // Requires tokenID, paperType and paperNO, the same identity fields as AuthLRByMAC without
        // MAC.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("paperType")) || "".equals(param.get(URLEncoder.encode("paperType")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("paperType", param.get(URLEncoder.encode("paperType")));
            }
            if (null == param.get(URLEncoder.encode("paperNO")) || "".equals(param.get(URLEncoder.encode("paperNO")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
            }
            bundle.putString("OperateState", "118");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    /**
     * 查询企业证书更新是否免费
     */
    public String IsOrgCertFreeUpdate(final String paramString) {
        // Needs only tokenID and tbrCertSN; the value of tbrCertSN is forwarded as received.
        try {
            Map<String, String> param = WebUtil.getURLRequest(paramString);
            Intent newIntent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            if (null == param.get(URLEncoder.encode("tokenID")) || "".equals(param.get(URLEncoder.encode("tokenID")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
            }
            if (null == param.get(URLEncoder.encode("tbrCertSN")) || "".equals(param.get(URLEncoder.encode("tbrCertSN")))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("returnCode", 10001);
                jsonObject.put("returnMsg", "请求参数格式错误");
                return jsonObject.toString();
            } else {
                bundle.putString("tbrCertSN", param.get(URLEncoder.encode("tbrCertSN")));
            }
            bundle.putString("OperateState", "120");
            bundle.putBoolean("NeedTip", mBNeedTip);
            newIntent.putExtras(bundle);
            mContext.startActivity(newIntent);

            // 等待处理结果
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Exception(e.getMessage());
                }
            }
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("returnCode", 10501);
            jsonObject.put("returnMsg", "调用操作异常," + e.getMessage());
            return jsonObject.toString();
        }

        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }


}
