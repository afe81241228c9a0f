package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Methods that parse a URL-style request string, check required parameters, pass them to an
 * activity through a bundle, wait for the activity to finish, and then return its result.
 */
public class UniTrust{

	/**
	 * Every operation in this class sends this flag to the activity under the key "NeedTip".
	 */
	private boolean mBNeedTip=true;
	private Activity mContext=null;
	/**
	 * Holds the result string read after the activity finishes; each call overwrites it.
	 */
	private String mStrResValue="";
    /**
     * One lock is shared by every instance and every operation, so a notify on it wakes whichever
     * request thread is waiting.
     */
    public static final Object sLock = new Object();

	/**
	 * tokenID, sealType, sealID and certID must all be present and non-empty. If any is missing,
	 * the 10001 JSON error is returned before the activity starts. Otherwise the call blocks until
	 * the activity side releases sLock.
	 */
	public String GetSeal(String strRequestValue)
	{
		try
		{
			// Any exception thrown from here on, including a parse failure on a malformed request
			// string, is caught below and turned into the same 10001 error.
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			// mContext must refer to an Activity before any call, because it is used both to build
			// the intent and to start it.
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			// URLEncoder.encode leaves ASCII letters and digits unchanged, so the encoded key
			// "tokenID" is the same map key as the plain "tokenID" used in the value lookup.
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(URLEncoder.encode(tmpMap.get("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				// The error reply has the shape {"returnCode":10001,"returnMsg":...}. Every
				// validation failure and every caught exception in this class returns this same
				// object.
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("sealType"))!=null 
				   && !"".equals(URLEncoder.encode(tmpMap.get("sealType"))) )
			{
				bundle.putString("sealType", tmpMap.get(URLEncoder.encode("sealType")));
	        }
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("sealID"))!=null 
				   && !"".equals(URLEncoder.encode(tmpMap.get("sealID"))) )
			{
				bundle.putString("sealID", tmpMap.get(URLEncoder.encode("sealID")));
	        }
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			// This check compares the raw value, while the three above compare its encoded form.
			// Encoding a non-empty string never yields "", so both forms reject exactly the empty
			// value.
			if( tmpMap.get(URLEncoder.encode("certID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certID"))) )
			{
				bundle.putString("certID", tmpMap.get(URLEncoder.encode("certID")));
	        }
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }			
			
			// All required parameters are checked before this point, so the activity is started
			// only when the bundle is complete. Each public method sends its own fixed
			// OperateState value.
			bundle.putString("OperateState", "50");
		    bundle.putBoolean("NeedTip", mBNeedTip);
		    intent.putExtras(bundle);
		    mContext.startActivity(intent);
		    // wait() must be called while holding the monitor, which is why it sits inside the
		    // synchronized block. There is no timeout, so the calling thread stays blocked until
		    // some code calls notify or notifyAll on sLock.
		    synchronized (sLock)
		    {
		        try {
		        	sLock.wait();
		    	} catch (InterruptedException e) {
		    		e.printStackTrace();
		    	}
		    }    
	    }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}
		
		// This is reached only after the wait returns. The reply comes from Result, not from the
		// intent.
		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}

	/**
	 * Only tokenID is required; it is sent with OperateState "43" and follows the same
	 * start-then-wait sequence as GetSeal.
	 */
	public String EnumSeals(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	

			bundle.putString("OperateState", "43");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
	        
            synchronized (sLock)
            {
		        try {
		    				sLock.wait();
				    	} catch (InterruptedException e) {
				    		e.printStackTrace();
				    	}
		        }
	    }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}	

	/**
	 * accountName and pwdHash are required, and the request is sent with OperateState "37".
	 */
	private String userPreLogin(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("accountName"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("accountName"))) )
			{
				bundle.putString("accountName", tmpMap.get(URLEncoder.encode("accountName")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	
			
			if( tmpMap.get(URLEncoder.encode("pwdHash"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("pwdHash"))) )
			{
				bundle.putString("pwdHash", tmpMap.get(URLEncoder.encode("pwdHash")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	
			
			bundle.putString("OperateState", "37");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
	        
            synchronized (sLock)
            {
		        try {
		    				sLock.wait();
				    	} catch (InterruptedException e) {
				    		e.printStackTrace();
				    	}
	        }
	    }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}	

	/**
	 * accountName, PWD and appID are required; a missing or empty one returns the 10001 error
	 * before the activity starts.
	 */
	public String LoginByPWD(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("accountName"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("accountName"))) )
			{
				bundle.putString("accountName", tmpMap.get(URLEncoder.encode("accountName")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }

			if( tmpMap.get(URLEncoder.encode("PWD"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("PWD"))) )
			{
				bundle.putString("PWD", tmpMap.get(URLEncoder.encode("PWD")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }

			if( tmpMap.get(URLEncoder.encode("appID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("appID"))) )
			{
				bundle.putString("appID", tmpMap.get(URLEncoder.encode("appID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			bundle.putString("OperateState", "38");
		    bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
		    
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
        }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}

	/**
	 * tokenID, oldPwd, newPwd and appID are required, and the request is sent with OperateState
	 * "32".
	 */
	public String ChangeUserPwd(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("oldPwd"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("oldPwd"))) )
			{
				bundle.putString("oldPwd", tmpMap.get(URLEncoder.encode("oldPwd")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("newPwd"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("newPwd"))) )
			{
				bundle.putString("newPwd", tmpMap.get(URLEncoder.encode("newPwd")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("appID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("appID"))) )
			{
				bundle.putString("appID", tmpMap.get(URLEncoder.encode("appID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			bundle.putString("OperateState", "32");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
		    
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
        }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}

	/**
	 * tokenID and certID are required. certPWD is optional and is copied only when it is present
	 * and non-empty; otherwise the bundle has no certPWD key.
	 */
	public String RenewCert(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("certID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certID"))) )
			{
				bundle.putString("certID", tmpMap.get(URLEncoder.encode("certID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	

			// Leaving out this value is not an error; the activity then receives no certPWD key at
			// all.
			if( tmpMap.get(URLEncoder.encode("certPWD"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certPWD"))) )
			{
				bundle.putString("certPWD", tmpMap.get(URLEncoder.encode("certPWD")));
			}
			
			bundle.putString("OperateState", "34");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
		    
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
        }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}

	/**
	 * Only tokenID is required. certID and certPWD are optional and are absent from the bundle
	 * when missing or empty.
	 */
	public String RevokeCert(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if(tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }	
			
			// A missing certID does not stop the request here, so the activity must cope with a
			// bundle that has no certID key.
			if( tmpMap.get(URLEncoder.encode("certID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certID"))) )
			{
				bundle.putString("certID", tmpMap.get(URLEncoder.encode("certID")));
			}	
			
			if( tmpMap.get(URLEncoder.encode("certPWD"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certPWD"))) )
			{
				bundle.putString("certPWD", tmpMap.get(URLEncoder.encode("certPWD")));
			}	
			
			bundle.putString("OperateState", "35");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
	        
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
	    }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}
	
	/**
	 * tokenID, tbrCertSN, commonName, paperType, paperNO and certType are required. certPWD,
	 * devType and extInfos are optional.
	 */
	public String ReissueCert(String strRequestValue)
	{
		try
		{
			Map<String,String> tmpMap=WebUtil.getURLRequest(strRequestValue);
			
			Intent intent=new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			
			if( tmpMap.get(URLEncoder.encode("tokenID"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tokenID"))) )
			{
				bundle.putString("tokenID", tmpMap.get(URLEncoder.encode("tokenID")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("tbrCertSN"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("tbrCertSN"))) )
			{
				bundle.putString("tbrCertSN", tmpMap.get(URLEncoder.encode("tbrCertSN")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("commonName"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("commonName"))) )
			{
				bundle.putString("commonName", tmpMap.get(URLEncoder.encode("commonName")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("paperType"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("paperType"))) )
			{
				bundle.putString("paperType", tmpMap.get(URLEncoder.encode("paperType")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("paperNO"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("paperNO"))) )
			{
				bundle.putString("paperNO", tmpMap.get(URLEncoder.encode("paperNO")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }
			
			if( tmpMap.get(URLEncoder.encode("certType"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certType"))) )
			{
				bundle.putString("certType", tmpMap.get(URLEncoder.encode("certType")));
			}
			else
			{
				net.sf.json.JSONObject jsonObj=new JSONObject();
				jsonObj.put("returnCode", 10001);
				jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
				
				return jsonObj.toString();
	        }

			// From here on, a missing or empty value is skipped rather than rejected.
			if( tmpMap.get(URLEncoder.encode("certPWD"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("certPWD"))) )
			{
				bundle.putString("certPWD", tmpMap.get(URLEncoder.encode("certPWD")));
			}
			
			if( tmpMap.get(URLEncoder.encode("devType"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("devType"))) )
			{
				bundle.putString("devType", tmpMap.get(URLEncoder.encode("devType")));
			}
			
			if( tmpMap.get(URLEncoder.encode("extInfos"))!=null 
				   && !"".equals(tmpMap.get(URLEncoder.encode("extInfos"))) )
			{
				bundle.putString("extInfos", tmpMap.get(URLEncoder.encode("extInfos")));
			}

			// This is the last bundle entry before launch; the checks above have already returned
			// for any missing required key.
			bundle.putString("OperateState", "79");
	        bundle.putBoolean("NeedTip", mBNeedTip);
	        intent.putExtras(bundle);
	        mContext.startActivity(intent);
		    
	        synchronized (sLock)
	        {
		        try {
	        			sLock.wait();
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        }
        }
		catch(Exception ex)
		{
			net.sf.json.JSONObject jsonObj=new JSONObject();
			jsonObj.put("returnCode", 10001);
			jsonObj.put("returnMsg", "\u8bf7\u6c42\u53c2\u6570\u683c\u5f0f\u9519\u8bef");
			
			return jsonObj.toString();
		}

		mStrResValue = Result.getPayResult();
		
		return mStrResValue;
	}
}
