package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.model.CertAppInfo;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Bridges URL-style requests to MainActivity. Each public method parses the query parameters and
 * rejects any missing or empty required one with returnCode 10001. It then passes the values in a
 * Bundle with an OperateState string and blocks the calling thread on sLock until another thread
 * notifies it. Only then does it read the outcome from Result.
 */
public class UniTrust {

	/**
	 * Used both as the Intent's context and to start MainActivity, so it must be set to a live
	 * Activity before any method is called.
	 */
	private Activity mContext = null;
	/**
	 * Holds the string most recently returned by a successful wait-and-read, not the 10001 or
	 * 10501 error JSON.
	 */
	private String mStrResValue = "";
	/**
	 * Forwarded as the NeedTip extra in every request this class sends.
	 */
	private boolean mBNeedTip = true;
	
	/**
	 * Static, so it is shared by every instance and every method here. A single notify() wakes
	 * only one of possibly several waiting callers, whichever operation each one started.
	 */
	public static final Object sLock = new Object();
	
    /**
     * 查询证书应用接口
     *
     * @return CertAppInfo
     */
	public CertAppInfo getAllCertAppInfo(String strURL)
	{
	    try {
	        // The parameter map comes from the query part of strURL. Every lookup below goes
	        // through this map.
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        // Keys are looked up in URL-encoded form. For plain letters and digits, as in
	        // "tokenID", encoding leaves the name unchanged, so the map must hold encoded keys
	        // only if a name ever gains spaces or symbols.
	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            
	            // A missing or empty tokenID returns before MainActivity is started, so no wait
	            // happens on this path.
	            return null;
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("accountName")) == null || "".equals(URLEncoder.encode(param.get("accountName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            
                return null;
	        }
	        else
	        {
	            b.putString("accountName", param.get(URLEncoder.encode("accountName")));
	        }

	        // Each method sends its own OperateState string: "93" here, then "94", "109", "131",
	        // "113", "110" and "111" in the methods below.
	        b.putString("OperateState", "93");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        // startActivity returns at once. The result is only available after the wait below
	        // ends.
	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock)
	        {
	            try {
	                // Returns only after notify or notifyAll on sLock, an interrupt, or a spurious
	                // wakeup. Because it blocks, the caller must not be the thread that runs the
	                // launched activity.
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                // Rewraps the failure, including an InterruptedException, so it reaches the
	                // outer catch and becomes returnCode 10501.
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());
	        
            return null;
	    }

	    // Read only after the wait. Reading earlier would return whatever a previous operation
	    // left in Result.
	    return Result.getPayResultCertAppInfo();
	}
	
	/**
	 * 企业认证接口
	 *
	 * @return String
	 */
	public String AuthOrg(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            // The error is returned as a JSON string, for example
	            // {"returnCode":10001,"returnMsg":"请求参数格式错误"}, instead of being thrown.
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("orgName")) == null || "".equals(param.get(URLEncoder.encode("orgName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("orgName", param.get(URLEncoder.encode("orgName")));
	        }

	        if(param.get(URLEncoder.encode("paperType")) == null || "".equals(param.get(URLEncoder.encode("paperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperType", param.get(URLEncoder.encode("paperType")));
	        }

	        if(param.get(URLEncoder.encode("paperNO")) == null || "".equals(param.get(URLEncoder.encode("paperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
	        }

	        if(param.get(URLEncoder.encode("LRName")) == null || "".equals(param.get(URLEncoder.encode("LRName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("LRName", param.get(URLEncoder.encode("LRName")));
	        }

	        if(param.get(URLEncoder.encode("LRPaperType")) == null || "".equals(param.get(URLEncoder.encode("LRPaperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("LRPaperType", param.get(URLEncoder.encode("LRPaperType")));
	        }

	        if(param.get(URLEncoder.encode("LRPaperNO")) == null || "".equals(param.get(URLEncoder.encode("LRPaperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("LRPaperNO", param.get(URLEncoder.encode("LRPaperNO")));
	        }

	        b.putString("OperateState", "94");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        // The message is the prefix plus the exception text. With no exception message it
	        // reads "调用操作异常,null".
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    // Stored in mStrResValue as well as returned.
	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}
	
	/**
	 * 企业认证校验接口（法人信息可选）
	 *
	 * @return String
	 */
	public String VerifyOrg(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("orgName")) == null || "".equals(param.get(URLEncoder.encode("orgName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("orgName", param.get(URLEncoder.encode("orgName")));
	        }

	        if(param.get(URLEncoder.encode("paperType")) == null || "".equals(param.get(URLEncoder.encode("paperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperType", param.get(URLEncoder.encode("paperType")));
	        }

	        if(param.get(URLEncoder.encode("paperNO")) == null || "".equals(param.get(URLEncoder.encode("paperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
	        }

	        // Optional fields are put in the Bundle only when present and non-empty. Otherwise the
	        // key is left out entirely rather than sent as an empty string.
	        if(param.get(URLEncoder.encode("LRName")) != null && !"".equals(param.get(URLEncoder.encode("LRName"))))
	        {
	            b.putString("LRName", param.get(URLEncoder.encode("LRName")));
	        }

	        if(param.get(URLEncoder.encode("LRPaperType")) != null && !"".equals(param.get(URLEncoder.encode("LRPaperType"))))
	        {
	            b.putString("LRPaperType", param.get(URLEncoder.encode("LRPaperType")));
	        }

	        if(param.get(URLEncoder.encode("LRPaperNO")) != null && !"".equals(param.get(URLEncoder.encode("LRPaperNO"))))
	        {
	            b.putString("LRPaperNO", param.get(URLEncoder.encode("LRPaperNO")));
	        }

	        b.putString("OperateState", "109");
	        b.putBoolean("NeedTip", mBNeedTip);

	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}
	
	/**
	 * 获取企业认证信息:
	 *
	 * @return String
	 */
	public String GetOrgInfo(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("paperType")) == null || "".equals(param.get(URLEncoder.encode("paperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperType", param.get(URLEncoder.encode("paperType")));
	        }

	        if(param.get(URLEncoder.encode("paperNO")) == null || "".equals(param.get(URLEncoder.encode("paperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
	        }

	        b.putString("OperateState", "131");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}

	/**
	 * 获取银行列表:
	 *
	 * @return String
	 */
	public String GetBankList(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        b.putString("OperateState", "113");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}
	
	/**
	 * 提交企业银行账户信息申请支付:
	 *
	 * @return String
	 */
	public String ApplyOrgPay(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("paperType")) == null || "".equals(param.get(URLEncoder.encode("paperType"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperType", param.get(URLEncoder.encode("paperType")));
	        }

	        if(param.get(URLEncoder.encode("paperNO")) == null || "".equals(param.get(URLEncoder.encode("paperNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("paperNO", param.get(URLEncoder.encode("paperNO")));
	        }

	        if(param.get(URLEncoder.encode("orgBankName")) == null || "".equals(param.get(URLEncoder.encode("orgBankName"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("orgBankName", param.get(URLEncoder.encode("orgBankName")));
	        }

	        if(param.get(URLEncoder.encode("orgBankNO")) == null || "".equals(param.get(URLEncoder.encode("orgBankNO"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("orgBankNO", param.get(URLEncoder.encode("orgBankNO")));
	        }

	        if(param.get(URLEncoder.encode("bankID")) == null || "".equals(param.get(URLEncoder.encode("bankID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("bankID", param.get(URLEncoder.encode("bankID")));
	        }

	        b.putString("OperateState", "110");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}
	
	/**
	 * 按交易流水号和金额进行企业支付认证:
	 *
	 * @return String
	 */
	public String AuthOrgPay(String strURL)
	{
	    try {
	        Map<String, String> param = WebUtil.getURLRequest(strURL);

	        Intent intent = new Intent(this.mContext, MainActivity.class);
	        Bundle b = new Bundle();

	        if(param.get(URLEncoder.encode("tokenID")) == null || "".equals(param.get(URLEncoder.encode("tokenID"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("tokenID", param.get(URLEncoder.encode("tokenID")));
	        }

	        if(param.get(URLEncoder.encode("txSN")) == null || "".equals(param.get(URLEncoder.encode("txSN"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("txSN", param.get(URLEncoder.encode("txSN")));
	        }

	        if(param.get(URLEncoder.encode("amount")) == null || "".equals(param.get(URLEncoder.encode("amount"))))
	        {
	            JSONObject jsonstr = new JSONObject();
	            jsonstr.put("returnCode", 10001);
	            jsonstr.put("returnMsg", "请求参数格式错误");
	            return jsonstr.toString();
	        }
	        else
	        {
	            b.putString("amount", param.get(URLEncoder.encode("amount")));
	        }

	        b.putString("OperateState", "111");
	        b.putBoolean("NeedTip", mBNeedTip);
	        
	        intent.putExtras(b);

	        mContext.startActivity(intent);

	        // 等待操作完成
	        synchronized (sLock) 
	        {
	            try {
	                sLock.wait();
	            } catch(Exception e)
	            {
	                e.printStackTrace();
	                throw new Exception(e.getMessage());
	            }
	        }
	    }catch (Exception ex) {
	        JSONObject jsonstr = new JSONObject();
	        jsonstr.put("returnCode", 10501);
	        jsonstr.put("returnMsg", "调用操作异常," + ex.getMessage());

	        return jsonstr.toString();
	    }

	    mStrResValue = Result.getPayResult();

	    return mStrResValue;
	}

}
