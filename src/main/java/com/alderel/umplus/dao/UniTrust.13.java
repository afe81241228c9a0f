package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.model.CertAppInfo;
import com.alderel.umplus.model.OrgInfo;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Bridges each call to MainActivity. Request values go in as Intent extras, the calling thread
 * then blocks on sLock, and the answer is read from Result once the thread is woken. Every public
 * method takes a URL query string, not the bare value its parameter name suggests.
 */
public class UniTrust {
    /**
     * Static, so every instance shares this one monitor. The side that finishes an operation must
     * notify on this exact object, or the caller stays blocked in wait().
     */
    public static final Object sLock = new Object();
    private Activity mContext = null;
    /**
     * Holds the last string result read from Result. Only the paths that get past the wait assign
     * it.
     */
    private String mStrResValue = "";
    /**
     * Never changed in this class, so every bundle built here carries NeedTip as true.
     */
    private boolean mBNeedTip = true;

    //ifaa注册
    public String IFAARegister(String ifaaReq) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            // Keys are looked up in their URL-encoded form. Plain ASCII names such as "tokenID"
            // come out of encoding unchanged, so the lookup is for "tokenID" itself. A missing or
            // empty tokenID returns 10001 before any activity is started.
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            // ifaaReq is optional. When it is absent or empty, the extra is left out of the
            // bundle.
            if ((mapUrlParam.get(URLEncoder.encode("ifaaReq")) != null) &&
                    !"".equals(mapUrlParam.get(URLEncoder.encode("ifaaReq")))) {
                b.putString("ifaaReq", mapUrlParam.get(URLEncoder.encode("ifaaReq")));
            }

            // The four IFAA methods build identical bundles and differ only in this OperateState
            // value.
            b.putString("OperateState", "83");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    // Blocks until something notifies on sLock. Call these methods off the main
                    // thread: MainActivity runs its lifecycle there, so waiting on the main thread
                    // would keep the activity from starting.
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    // Rethrown as a plain Exception with the same message, so the outer catch
                    // turns an interrupted wait into returnCode 10501 like any other failure.
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        // Read only after the wait returns. The early returns above leave mStrResValue as it was.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    //ifaa认证
    public String IFAAAuth(String ifaaReq) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("ifaaReq")) != null) &&
                    !"".equals(mapUrlParam.get(URLEncoder.encode("ifaaReq")))) {
                b.putString("ifaaReq", mapUrlParam.get(URLEncoder.encode("ifaaReq")));
            }
            // Same request shape as IFAARegister; only this OperateState value differs.
            b.putString("OperateState", "84");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    //ifaa反注册
    public String IFAADeRegister(String ifaaReq) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("ifaaReq")) != null) &&
                    !"".equals(mapUrlParam.get(URLEncoder.encode("ifaaReq")))) {
                b.putString("ifaaReq", mapUrlParam.get(URLEncoder.encode("ifaaReq")));
            }
            // Same request shape as IFAARegister; only this OperateState value differs.
            b.putString("OperateState", "85");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    //ifaa状态检查
    public String IFAACheckStatus(String ifaaReq) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));

            if ((mapUrlParam.get(URLEncoder.encode("ifaaReq")) != null) &&
                    !"".equals(mapUrlParam.get(URLEncoder.encode("ifaaReq")))) {
                b.putString("ifaaReq", mapUrlParam.get(URLEncoder.encode("ifaaReq")));
            }
            // Same request shape as IFAARegister; only this OperateState value differs.
            b.putString("OperateState", "86");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    //判断是否支持ifaa
    public String isSupportIFAA(String ifaaReq) {
        try {
            // No tokenID is required here. The bundle carries only OperateState and NeedTip.
            WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            b.putString("OperateState", "87");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    //根据AccountName获取全部相关联的机构信息
    public List<OrgInfo> getAcountAllOrgInfos(String accountName) {
        try {
            // The argument is a full query string that must carry both tokenID and accountName.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(accountName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                // Returns null for a missing parameter, the same as for an exception, so callers
                // cannot tell the two apart.
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            // Required. It is checked only after tokenID has passed.
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "88");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        // Reached only after a completed wait. The list comes from Result, not from this call's
        // own code.
        return Result.getPayResultOrgInfoList();
    }

    //根据AccountName获取全部具有鉴权相关联的机构信息
    public List<OrgInfo> getAcountAllAuthOrgInfos(String accountName) {
        try {
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(accountName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            // Same request shape as getAcountAllOrgInfos; only this OperateState value differs.
            b.putString("OperateState", "106");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        return Result.getPayResultOrgInfoList();
    }

    //根据CommonName获取机构信息
    public OrgInfo getOrgInfoByCommonName(String accountName) {
        try {
            // The argument must carry tokenID, commonName and accountName. They are checked in
            // that order, and the first missing or empty one returns null without starting the
            // activity.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(accountName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("commonName")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("commonName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("commonName", mapUrlParam.get(URLEncoder.encode("commonName")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "89");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        return Result.getPayResultOrgInfo();
    }

    //根据CommonName删除机构信息
    public String deleteOrgInfoByCommonName(String commonName) {
        try {
            // Needs tokenID, commonName and accountName. A missing or empty one returns 10001 as a
            // JSON string, unlike the lookup methods, which return null.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(commonName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("commonName")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("commonName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("commonName", mapUrlParam.get(URLEncoder.encode("commonName")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return retJson.toString();
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "90");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return retJson.toString();
        }
        // Assigned only after the wait returns.
        mStrResValue = Result.getPayResult();
        return mStrResValue;
    }

    //根据证书序列号获取证书应用信息
    public CertAppInfo getCertAppInfoByCertSN(String accountName) {
        try {
            // Needs tokenID, certSN and accountName, checked in that order. Any missing or empty
            // value returns null without starting the activity.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(accountName);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("certSN")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("certSN"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("certSN", mapUrlParam.get(URLEncoder.encode("certSN")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "91");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        return Result.getPayResultCertAppInfo();
    }

    //根据证书ID获取证书应用信息
    public CertAppInfo getCertAppInfoByID(String ifaaReq) {
        try {
            // Needs tokenID, certID and accountName, checked in that order. The activity is
            // started only if all three are present.
            Map<String, String> mapUrlParam = WebUtil.getURLRequest(ifaaReq);
            Intent action = new Intent(mContext, MainActivity.class);
            Bundle b = new Bundle();
            if ((mapUrlParam.get(URLEncoder.encode("tokenID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("tokenID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("tokenID", mapUrlParam.get(URLEncoder.encode("tokenID")));
            if ((mapUrlParam.get(URLEncoder.encode("certID")) == null) ||
                    ("".equals(mapUrlParam.get(URLEncoder.encode("certID"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("certID", mapUrlParam.get(URLEncoder.encode("certID")));
            if ((mapUrlParam.get(URLEncoder.encode("accountName")) == null) ||
                    ("".equals(URLEncoder.encode(mapUrlParam.get("accountName"))))) {
                JSONObject retJson = new JSONObject();
                retJson.put("returnCode", 10001);
                retJson.put("returnMsg", "请求参数格式错误");
                return null;
            }
            b.putString("accountName", mapUrlParam.get(URLEncoder.encode("accountName")));
            b.putString("OperateState", "92");
            //初始是否需要做出提示的值
            b.putBoolean("NeedTip", mBNeedTip);
            action.putExtras(b);
            mContext.startActivity(action);
            synchronized (sLock) {
                try {
                    sLock.wait();
                } catch (Exception err) {
                    err.printStackTrace();
                    throw (new Exception(err.getMessage()));
                }
            }
        } catch (Exception e) {
            JSONObject retJson = new JSONObject();
            retJson.put("returnCode", 10501);
            retJson.put("returnMsg", "调用操作异常," + e.getMessage());
            return null;
        }
        return Result.getPayResultCertAppInfo();
    }
}
