package com.alderel.umplus.dao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderel.javasafeengine;
import com.alderel.umplus.util.WebClientUtil;
import com.alderel.umplus.util.WebUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.spongycastle.util.encoders.Base64;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.c;

public class MainActivity extends Activity {
		
	private String strTokenID         = "";
	private boolean isJSONDate        = false;
		
	private ProgressDialog progDialog = null;
	
	
	/**功能描述：获取证书标识
	 * 输入：base64证书
	 * 输出：证书ID**/
	private String getPersonID(String cert) {
		javasafeengine eSafe = new javasafeengine();
		Object prop = eSafe.getCertFromBuffer(Base64.decode(cert));
		X509Certificate signCert = (X509Certificate) prop;
		String id = "";
		// The first extension is tried first; the second is read only when the first yields an
		// empty value.
		id = eSafe.getCertExtInfo("1.2.156.10260.4.1.1", signCert);
		if ("".equals(id) || id == null)
			id = eSafe.getCertExtInfo("1.2.156.1.8888.148", signCert);
		
		// If "SF" appears anywhere in the ID, the first two characters are dropped, e.g. "SF12345"
		// becomes "12345".
		if (id.indexOf("SF") != -1)  
			return id.substring(2);
		else
			return id;
	}
	
	/**功能描述:从assets/CertChain.properties读取证书链
	 * 输入：null
	 * 输出：null */
	private void getCertChain(){
		InputStream inputStream = null;
		try {
			Properties prop = new Properties() ;
			
			// Cleared first so a reload replaces the chain instead of appending to it.
			WebClientUtil.mCertChainList.clear();
			inputStream = this.getAssets().open("CertChain.properties");
			prop.load(inputStream);
			// Without CertChainNum the parse throws, the catch below swallows it, and the chain
			// list stays empty.
			Integer certnum = Integer.parseInt(prop.getProperty("CertChainNum"));
			String certBase64 = "";
			String strKey = "";
			//需遵守顺序放入集合中
			for(int i=0; i < certnum; i++){
				strKey = String.format("CertChain%s", i + "");
				certBase64 = prop.getProperty(strKey);
				WebClientUtil.mCertChainList.add(certBase64);
			}
			
		} catch (Exception ex) {
			ex.getMessage();
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**功能描述：解析扫描的二维码获得参数
	 * 输入：二维码中扫出来字符串,key
	 * 输出：key所对应的值**/
	private String getScanParam(String scanDate, String paramname, boolean isList) throws Exception {
		if ("".equals(scanDate))
			throw new Exception("二维码格式错误");
		
		String result = "";
		// A '?' anywhere marks URL form; otherwise the whole string must parse as JSON.
		if (scanDate.indexOf("?") != -1 ) {
			//URL格式
			isJSONDate = false;
			Map<String, String> params = WebUtil.getParamURLRequest(scanDate);
			if (paramname.equals("serviceUrl")) {
				result = WebUtil.getUrlPath(scanDate);
				// One wrapping brace is removed from each end, e.g. "{host/path}" becomes
				// "host/path".
				if (result.startsWith("{"))
					result = result.substring(1);
				if (result.endsWith("}"))
					result = result.substring(0,result.length()-1);
			} else
				if (paramname.equals("actionName")) {
					// QRLogin is matched before QRSign; if neither appears, the result is an empty
					// string.
					if (scanDate.indexOf("QRLogin") != -1)
						result = "QRLogin";
					else if (scanDate.indexOf("QRSign") != -1)
						result = "QRSign";
				} else
					if (paramname.equals("msgWrapper")) {
						// A missing or empty msgWrapper defaults to "0", in both formats.
						if (params.get(paramname) == null || "".equals(params.get(paramname)))
							result = "0";
						else
							result = params.get(paramname);
					} else
						result = params.get(paramname);
			
		} else {
			//JSON格式
			isJSONDate = true;
			JSONObject obj = JSONObject.fromObject(scanDate);
			String serviceUrl = "", actionName = "", bizSN = "";
			if (obj.containsKey("serviceUrl"))
				serviceUrl = "1";
			if (obj.containsKey("actionName"))
				actionName = "1";
			if (obj.containsKey("bizSN"))
				bizSN = "1";
			// A JSON code is rejected unless serviceUrl, actionName and bizSN are all present,
			// whatever parameter is asked for.
			if ("1".equals(serviceUrl) && "1".equals(actionName) && "1".equals(bizSN)) {
				if (paramname.equals("msgWrapper")) {
					if (!obj.containsKey(paramname))
						result = "0";
					else
						result = obj.getString(paramname);
				}else if (obj.containsKey(paramname)) {
					if (isList) {
						JSONArray list = obj.getJSONArray(paramname);
						for (int i = 0; i < list.size(); i++){
							// Items are joined with a trailing comma, e.g. ["a","b"] gives "a,b,".
							result += list.getString(i) + ",";
						}
					} else
						result = obj.getString(paramname);
				} else
					throw new Exception("二维码格式错误");
			} else
				throw new Exception("二维码格式错误");
		}
		return result;
	}
	
	/**功能描述：加载提示函数
	 * 输入：提示文字,是否使用Dao加载视图
	 * 输出：null**/
	private void showLoadingView (String text, boolean isDao) {
		if (!isDao) {
			GifImageView gifImageView = (GifImageView) findViewById(MResource.getIdByName(this, "id", "launch_loading"));
			try {
				// If the GIF can't be loaded, the view is hidden instead of showing a blank image.
				Drawable gifDrawable = new c(getResources(), MResource.getIdByName(this, "drawable", "launchloading"));
				gifImageView.setImageDrawable(gifDrawable);
				gifImageView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				gifImageView.setVisibility(View.GONE);
			}
			((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("数据加载中,请耐心等待...");
		} else
			showLoadingViewDao (text);
	}
	
	private void showLoadingApplyCertView (String text) {
		GifImageView gifImageView = (GifImageView) findViewById(MResource.getIdByName(this, "id", "launch_loading"));
		try {
			Drawable gifDrawable = new c(getResources(), MResource.getIdByName(this, "drawable", "cert_download_loading"));
			gifImageView.setImageDrawable(gifDrawable);
			gifImageView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			gifImageView.setVisibility(View.GONE);
		}
		((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("申请证书中,请耐心等待...");
	}
	
	private void showLoadingApplySealView (String text) {
		GifImageView gifImageView = (GifImageView) findViewById(MResource.getIdByName(this, "id", "launch_loading"));
		try {
			Drawable gifDrawable = new c(getResources(), MResource.getIdByName(this, "drawable", "apply_seal_loading"));
			gifImageView.setImageDrawable(gifDrawable);
			gifImageView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			gifImageView.setVisibility(View.GONE);
		}
		((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("申请印章中,请耐心等待...");
	}
	
	/**功能描述：加载提示函数
	 * 输入：提示文字
	 * 输出：null**/
	@SuppressLint("NewApi")
	private void showLoadingViewDao (String text) {
		GifImageView gifImageView = (GifImageView) findViewById(MResource.getIdByName(this, "id", "launch_loading"));
		try {
			Drawable gifDrawable = new c(getResources(), MResource.getIdByName(this, "drawable", "launchloading"));
			gifImageView.setImageDrawable(gifDrawable);
			if (!"".equals(strTokenID)) { 
				gifImageView.setVisibility(View.GONE);
			} else
				gifImageView.setVisibility(View.GONE);
			
		} catch (Exception e) {
			gifImageView.setVisibility(View.GONE);
		}
		((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setText("数据加载中,请耐心等待...");
		// With a token, the text is hidden and the bar background becomes fully transparent.
		if (!"".equals(strTokenID)) {
			((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setVisibility(View.GONE);
			((LinearLayout) findViewById(MResource.getIdByName(this, "id", "bg_bar"))).setBackgroundColor(0);
			((LinearLayout) findViewById(MResource.getIdByName(this, "id", "bg_bar"))).getBackground().setAlpha(0);
		} else
			((TextView) findViewById(MResource.getIdByName(this, "id", "loading_txt"))).setVisibility(View.VISIBLE);
		
	}
	
	/**功能描述：加载提示函数
	 * 输入：提示文字
	 * 输出：null**/
	private void showProgDlg(String msg) {
		progDialog = new ProgressDialog(this);

		progDialog.setMessage(msg);
		// The user can't dismiss it; only closeProgDlg closes it.
		progDialog.setCancelable(false);
		progDialog.show();
	}
	
	/**功能描述：取消加载提示函数
	 * 输入：null
	 * 输出：null**/
	private void closeProgDlg() {
		// The reference is cleared only when the dialog was showing.
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
			progDialog = null;
		}
	}
}
