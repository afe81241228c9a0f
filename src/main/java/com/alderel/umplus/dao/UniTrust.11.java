package com.alderel.umplus.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.SealInfo;
import com.alderel.umplus.util.WebUtil;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Turns a URL-style request string into a MainActivity launch and blocks the caller until a result
 * is ready. Every query follows the same steps: parse the parameters, return null for a missing or
 * empty one, pack them into a Bundle with an OperateState code, start the activity, wait on sLock,
 * then read the matching static getter on Result.
 */
public class UniTrust{
	/**
	 * One lock is shared by all instances and all methods, so whatever signals a result must
	 * notify this same object. A wakeup carries no request identity, and results come from static
	 * Result getters, so the value read after waking is not tied to a particular call.
	 */
	public final static Object sLock = new Object();

	/**
	 * This context builds each Intent and starts MainActivity, so every query depends on it being
	 * non-null.
	 */
	private Activity mContext = null;
	/**
	 * Sent to MainActivity as NeedTip with every request; it is true unless changed.
	 */
	private boolean mBNeedTip = true;


	/**
	 * 查询用户的所有证书,无印章图片
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 * @return Cert证书列表，失败时返回null
	 */
	public List<Cert> getAcountAllCertsNoSeal(String strURL){
		// Any exception from parsing, launching or waiting reaches the outer catch, and the method
		// returns null.
		try{
			// The lookups below pass each key through URLEncoder.encode. For plain ASCII letters
			// such as "tokenID", the encoded form equals the name, so the map must hold the keys
			// exactly as written.
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			// tokenID is checked first. A missing or empty value returns null before any Bundle
			// entry is used or any activity is started.
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			// All methods here target MainActivity, and this code is the only Bundle field that
			// tells this query (73) apart from the others.
			bundle.putString("OperateState", "73");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			// startActivity returns at once and the result arrives later, which is why the thread
			// waits below.
			mContext.startActivity(intent);
			// wait until the started activity has stored the result and notifies sLock
			synchronized (sLock) {
				try {
					// wait() needs the sLock monitor, hence the synchronized block. With no
					// timeout, the thread stays blocked until something notifies sLock or the
					// thread is interrupted.
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					// The rethrow keeps only the message, so an interrupt here ends in the outer
					// catch and a null return.
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		// This is read only after the wait ends and returns whatever Result holds at that moment.
		return Result.getPayResultCertList();
	}

	/**
	 * 查询用户的所有印章
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 * @return SealInfo印章列表，失败时返回null
	 */
	public List<SealInfo> getAcountAllSealInfos(String strURL){
		// This method follows the same flow as getAcountAllCertsNoSeal, requiring tokenID and
		// accountName. It sends OperateState 61 and reads the seal-list getter.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "61");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

			intent.putExtras(bundle);
			mContext.startActivity(intent);
			// This wait has the same rules as above: the monitor must be held, there is no
			// timeout, and an interrupt leads to a null return.
			synchronized (sLock) {
				try {
					sLock.wait();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultSealInfoList();
	}

	/**
	 * 查询用户的指定印章
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            sealID =印章ID
	 *            <br/>
	 * @return SealInfo印章类，失败时返回null
	 */
	public SealInfo getAccountSealInfoByID(String strURL){
		// tokenID, sealID and accountName are all required, and they are checked in that order.
		// The first one that is missing or empty returns null.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("sealID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("sealID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("sealID", params.get(URLEncoder.encode("sealID")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			// Code 63 selects the lookup by seal ID. The single SealInfo getter is shared with the
			// sealSN and certSN lookups.
			bundle.putString("OperateState", "63");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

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
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultSealInfo();
	}

	/**
	 * 查询用户的指定印章
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            sealSN =印章序列号
	 *            <br/>
	 * @return SealInfo印章类，失败时返回null
	 */
	public SealInfo getAccountSealInfoBySealSN(String strURL){
		// tokenID, sealSN and accountName are required, checked in that order, and OperateState 65
		// is sent. The result is read from the same single-SealInfo getter as the sealID lookup.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("sealSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("sealSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("sealSN", params.get(URLEncoder.encode("sealSN")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "65");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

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
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultSealInfo();
	}

	/**
	 * 查询用户的指定印章
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            certSN =证书序列号
	 *            <br/>
	 * @return SealInfo印章类，失败时返回null
	 */
	public SealInfo getAccountSealInfoByCertSN(String strURL){
		// tokenID, certSN and accountName are required, and OperateState 72 is sent. Although the
		// key is a certificate serial, the result is a SealInfo, not a Cert.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("certSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("certSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("certSN", params.get(URLEncoder.encode("certSN")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "72");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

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
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultSealInfo();
	}

	/**
	 * 查询用户的指定证书
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            certID =证书ID
	 *            <br/>
	 * @return Cert证书类，失败时返回null
	 */
	public Cert getAccountCertByID(String strURL){
		// tokenID, certID and accountName are required, checked in that order, and OperateState 62
		// is sent. The result comes from the single-Cert getter, which the envSN, certSN and
		// deviceSN lookups share.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("certID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("certID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("certID", params.get(URLEncoder.encode("certID")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "62");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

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
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultCert();
	}

	/**
	 * 根据环境标识查询用户的证书
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            envSN =环境标识
	 *            <br/>
	 * @return Cert证书类，失败时返回null
	 */
	public Cert getAccountCertByEnvSN(String strURL){
		// tokenID, envSN and accountName are required, and OperateState 74 is sent. The result
		// comes from the same single-Cert getter as getAccountCertByID.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("envSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("envSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("envSN", params.get(URLEncoder.encode("envSN")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "74");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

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
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultCert();
	}

	/**
	 * 根据证书序列号查询用户的证书
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            certSN =证书序列号
	 *            <br/>
	 * @return Cert证书类，失败时返回null
	 */
	public Cert getAccountCertByCertSN(String strURL){
		// tokenID, certSN and accountName are required, and OperateState 75 is sent. This lookup
		// returns a Cert, while getAccountSealInfoByCertSN uses the same key to return a SealInfo.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("certSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("certSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("certSN", params.get(URLEncoder.encode("certSN")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			bundle.putString("OperateState", "75");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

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
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultCert();
	}

	/**
	 * 查询用户的指定签名类型和设备下的证书
	 *
	 * @param strURL
	 *            请求信息 <br/>
	 *            tokenID =UniTrust Token的tokenID <br/>
	 *            accountName = Account Name <br/>
	 *            deviceSN =设备环境标识
	 *            certType =签名证书类型
	 *            <br/>
	 * @return Cert证书类，失败时返回null
	 */
	public Cert getAccountCertByDeviceSN(String strURL){
		// This is the only query with four required fields: tokenID, deviceSN, certType and
		// accountName, checked in that order. An empty value for any of them returns null.
		try{
			Map<String, String> params = WebUtil.getURLRequest(strURL);
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle = new Bundle();
			if (params.get(URLEncoder.encode("tokenID")) == null
					|| "".equals(params
					.get(URLEncoder.encode("tokenID")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("tokenID", params.get(URLEncoder.encode("tokenID")));

			if (params.get(URLEncoder.encode("deviceSN")) == null
					|| "".equals(params
					.get(URLEncoder.encode("deviceSN")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("deviceSN", params.get(URLEncoder.encode("deviceSN")));

			// certType is passed on as the raw string, with no check beyond being non-empty.
			if (params.get(URLEncoder.encode("certType")) == null
					|| "".equals(params
					.get(URLEncoder.encode("certType")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("certType", params.get(URLEncoder.encode("certType")));

			if (params.get(URLEncoder.encode("accountName")) == null
					|| "".equals(URLEncoder.encode(params
					.get("accountName")))) {
				JSONObject returnInfo = new JSONObject();
				returnInfo.put("returnCode", 10001);
				returnInfo.put("returnMsg", "请求参数格式错误");
				return null;
			}
			bundle.putString("accountName", params.get(URLEncoder.encode("accountName")));

			// Code 76 selects the lookup by device and certificate type. The result comes from the
			// same single-Cert getter as the other certificate lookups.
			bundle.putString("OperateState", "76");
			bundle.putBoolean("NeedTip", this.mBNeedTip);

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
		}catch (Exception e){
			JSONObject returnInfo = new JSONObject();
			returnInfo.put("returnCode", 10501);
			returnInfo.put("returnMsg", "调用操作异常," + e.getMessage());
			return null;
		}
		return Result.getPayResultCert();
	}

}
