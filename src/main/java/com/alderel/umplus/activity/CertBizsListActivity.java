/*
 * Lists certificate business records passed in the launching intent and lets the user revoke one
 * certificate. onCreate reads the extras and the app id, then showCertBizsList turns the records
 * into row maps on a worker thread and binds them to the list. When there is exactly one row whose
 * certificate is stored locally, the list is skipped and a certificate password is requested at
 * once. Picking a row asks for confirmation, then doApplyCertByCertList chooses the password route
 * for a locally stored certificate or the SMS code route otherwise. onActivityResult runs the
 * matching revoke call, and every path that does not succeed ends in cancelInputPwd.
 */
package com.alderel.umplus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.umplus.adapter.ApplicationAdapter;
import com.alderel.umplus.dao.AccountDao;
import com.alderel.umplus.dao.CertDao;
import com.alderel.umplus.dao.MResource;
import com.alderel.umplus.func.UniTrustFunc;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.CertBizs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示撤销证书列表
 */
public class CertBizsListActivity extends Activity {
    private ArrayList<CertBizs> list = new ArrayList<CertBizs>(); //所有证书业务列表
    private String strAppName = "";
    /**
     * Error text sent back to the caller by cancelInputPwd; it stays "" unless a revoke call
     * returned a known failure code.
     */
    private String strErr = "";
    private CertDao mCertDao = null;
    private AccountDao mAccountDao = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(MResource.getIdByName(this, "layout", "revokecertlist"));
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, MResource.getIdByName(this, "layout", "alderel_pwd_title"));
        TextView titleView = (TextView)findViewById(MResource.getIdByName(this, "id", "header_text"));
        titleView.setText("撤销证书");
        ImageButton back = (ImageButton) findViewById(MResource.getIdByName(this, "id", "btn_goback"));
        back.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		cancelInputPwd();
			}
        });
        mAccountDao = new AccountDao(this);
		mCertDao = new CertDao(this);
		
        Intent intent = getIntent();
        // The launching intent must carry extras; getExtras() returns null otherwise and this call
        // would throw.
        if (intent.getExtras().containsKey("CertBizsList")){
        	// Without a "CertBizsList" extra the list stays empty, so the screen shows no rows.
        	list = (ArrayList<CertBizs>)intent.getExtras().getSerializable("CertBizsList");     
        }
        if (intent.getExtras().containsKey("appid")){
        	strAppName = intent.getExtras().getString("appid");
        }
        
		mApplicationsView = (ListView) findViewById(MResource.getIdByName(this, "id", "revokecertlist"));

        // With no app id in the extras, the one saved under "appID" in alderel_settings is used. It
        // defaults to empty.
        if ("".equals(strAppName))
		{
        	sharedPrefs = getSharedPreferences(
    				"alderel_settings", Activity.MODE_PRIVATE);
    		strAppName = sharedPrefs.getString("appID", "");					
		}
        
		// Runs after the app id fallback, so the SMS route always has strAppName, even if it is
		// "".
		showCertBizsList();
    }
    
	private SharedPreferences sharedPrefs;
    private ListView mApplicationsView;
	/**
	 * Row maps built on the worker thread and read later by position in doApplyCertByCertList;
	 * list order is kept, so a row position indexes both this list and the adapter.
	 */
	private List<Map<String, String>> mApplications;
    //---------------------------------------------------------------------------------------------
    //显示证书列表
    //---------------------------------------------------------------------------------------------
	private void showCertBizsList(){
    	// Bound to the main looper so adapter binding, error toasts and the revoke steps posted
    	// later run on the UI thread.
    	final Handler handler = new Handler(getMainLooper());
        Thread t = new Thread(new Runnable(){
            public void run(){
                try {
                	//翻译数据
        			mApplications = getData(list);
           			// A single row skips the list; if its certificate is not found locally, the
           			// code falls through and shows that one row as usual.
           			if (mApplications.size() == 1 )
        			{
        				String strCertSN = mApplications.get(0).get("certSN");
    					
    					String accountName = mAccountDao.getLoginAccount().getName();					
        				// The lookup uses both the serial number and the logged-in account name,
        				// so the same serial stored under another account is not matched.
        				Cert cert = mCertDao.getCertByCertsn(strCertSN, accountName);
        				
				        if (cert != null){
				    		// Remembered for showRevokeCertActivity, which sends this id, not the
				    		// serial, to revokeCert.
				    		mCertID = cert.getId();
				            Intent intentPwd = new Intent(CertBizsListActivity.this, SetCertPwdActivity.class);
				    		Bundle bundle = new Bundle();
				    		// "35" marks the password as being for revocation; onActivityResult
				    		// goes on to revoke only when the same type comes back.
				    		bundle.putString("type", "35");
				    		intentPwd.putExtras(bundle);
				            startActivityForResult(intentPwd, SET_CERT_PWD_CODE);
				            // Returning here leaves the list without an adapter or click listener,
				            // since the password screen comes up at once.
				            return;
				        }
        			}
        	        
        	        final ApplicationAdapter adapter = new ApplicationAdapter(CertBizsListActivity.this, mApplications);

                    handler.post(new Runnable()
                    {
                        @Override
                        public void run() {
                            mApplicationsView.setAdapter(adapter);
                        }
                    });
                    
            		// Each tap passes the row position and the main-thread handler on to the
            		// confirmation dialog.
            		mApplicationsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                		@Override
                		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                			 //以Dialog方式提示用户是否确定撤销证书
                			 showDeleteCert(handler, position);
                  		}
                	});
                }  
                catch (final Exception exc) {
                	handler.post(new Runnable() {
						@Override
						public void run() {
				            String strExc = exc.getMessage();
				            // A message containing "peer" gets the invalid-server-request toast;
				            // every other failure, including one with no message, gets the general
				            // network toast.
				            if (strExc != null && strExc.indexOf("peer") != -1){
				            	 Toast.makeText(CertBizsListActivity.this, "无效的服务器请求", Toast.LENGTH_SHORT).show();
				            }else{
				            	 Toast.makeText(CertBizsListActivity.this, "网络连接或访问服务异常", Toast.LENGTH_SHORT).show();	
				            }
						}
                	});
                }
            }
        });
        t.start();
    }
    
    //---------------------------------------------------------------------------------
	//显示删除证书
    //---------------------------------------------------------------------------------
	private void showDeleteCert(final Handler handler, final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(CertBizsListActivity.this);
		builder.setMessage("是否确定撤销证书？");
		builder.setIcon(MResource.getIdByName(this, "drawable", "alert"));
		builder.setTitle("提示");
		// The button labelled as confirming is registered as the negative button and starts
		// revocation, while the positive one only dismisses the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					doApplyCertByCertList(handler, position);
				}
				catch(Exception e){
					Toast.makeText(CertBizsListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		builder.show();
	}
    
    /**
     * Makes one map per record in list order; numeric fields become strings through +"", and an
     * empty list gives an empty result.
     */
    private List<Map<String, String>> getData(List<CertBizs> list) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Map<String, String> map = null;

        for(CertBizs certbiz : list)
        {       	
        	map = new HashMap<String, String>();
        	map.put("requestNumber", certbiz.getRequestNumber());
        	map.put("certSN", certbiz.getCertSN());
        	map.put("commonName", certbiz.getCommonName());
            map.put("applyTime", certbiz.getApplyTime());
            map.put("applyStatus", certbiz.getApplyStatus()+"");
            map.put("certType", certbiz.getCertType());
            map.put("deviceUID", certbiz.getDeviceUID()+"");
            map.put("orderUID", certbiz.getOrderUID()+"");
            map.put("deviceNumber", certbiz.getDeviceNumber());
            map.put("deviceType", certbiz.getDeviceType()+"");
            map.put("deviceSys", certbiz.getDeviceSys()+"");
            map.put("deviceSysDes", certbiz.getDeviceSysDes());
            map.put("deviceStatus", certbiz.getDeviceStatus()+"");

            data.add(map);
        }	
        
        return data;
    }
    
    /**
     * Request codes that tell onActivityResult which screen returned: the certificate password
     * screen or the SMS code screen.
     */
    private final int SET_CERT_PWD_CODE = 14;
    private final int GET_SMS_MSG_CODE = 15;
    
    /**
     * Password returned by the password screen; it is only used by showRevokeCertActivity.
     */
    private String strCertPwd = "";
    /**
     * Stays -1 until a locally stored certificate is found for the chosen serial.
     */
    private int mCertID = -1;
    private void doApplyCertByCertList(Handler handler, final int position) {
    	
    	// The lookup and screen launch are posted to the handler, so they run on the main thread
    	// after the dialog callback returns.
    	handler.post(new Runnable() {
			@Override
			public void run() {
		    	// Saved in the field because the SMS route later revokes by serial through
		    	// showRevokeCertByMobileActivity.
		    	strCertSN = mApplications.get(position).get("certSN");
				String accountName = mAccountDao.getLoginAccount().getName();					
				Cert cert = mCertDao.getCertByCertsn(strCertSN, accountName);
		        if (cert != null){
		    		mCertID = cert.getId();
		            Intent intentPwd = new Intent(CertBizsListActivity.this, SetCertPwdActivity.class);
		    		Bundle bundle = new Bundle();
		    		bundle.putString("type", "35");
		    		intentPwd.putExtras(bundle);
		            startActivityForResult(intentPwd, SET_CERT_PWD_CODE);
		            return;
		        }
		        
				// With no local copy of the certificate, the user proves ownership with an SMS
				// code instead, and the app id goes with the request.
				Intent mainActivity = new Intent(CertBizsListActivity.this, GetSMSCodeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appid", strAppName);
				mainActivity.putExtras(bundle);
				startActivityForResult(mainActivity, GET_SMS_MSG_CODE);
			}
    	});
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);    	
    	switch(requestCode){
    	case SET_CERT_PWD_CODE:
    		if (resultCode == RESULT_OK){
    			Bundle Bnd = data.getExtras();
    			// The password screen must return a numeric "type"; Integer.parseInt throws on a
    			// missing or non-numeric value.
    			int nType = Integer.parseInt(Bnd.getString("type"));
    			strCertPwd = Bnd.getString("pwd");
    			// A successful result with any other type falls through to break and leaves this
    			// screen open.
    			if (nType == 35){
    				showRevokeCertActivity();
    				return;
    			}
    		}    			
    		if (resultCode == RESULT_CANCELED){
    			cancelInputPwd();
    		}    	
    		break;
    	case GET_SMS_MSG_CODE:
    		if (resultCode == RESULT_OK){
    			Bundle Bnd = data.getExtras();
    			Bnd.getString("mobile");
    			// After a successful SMS check, revocation goes by the saved serial and the
    			// account's organisation name, with no password.
    			showRevokeCertByMobileActivity();
    		}    			
    		if (resultCode == RESULT_CANCELED){
    			cancelInputPwd();
    		}    	
    		break;
    	}
    }
	/**
	 * Set only in doApplyCertByCertList; the single-row path keeps its serial in a local variable
	 * because it always takes the password route.
	 */
	private String strCertSN = "";
	
	//------------------------------------------------------------------------------------------
	//撤销证书（通过证书密码）
	//------------------------------------------------------------------------------------------
	private void showRevokeCertActivity(){
		UniTrustFunc pwdFunc = new UniTrustFunc(this, this);
		String result;
		try {
			// The id is sent as a string and the password as typed; "1" means revoked, "-1" a
			// wrong password, "2" that the certificate does not exist.
			result = pwdFunc.revokeCert(mAccountDao.getLoginAccount().getOrgName(), mCertID+"", strCertPwd, false);
			
			// An empty result or any unlisted code cancels with strErr left as it was.
			if (!"".equals(result)){
				if ("1".equals(result)){ //成功
					setResult(RESULT_OK, new Intent());
					this.finish();
					return;
				}
				else if ("-1".equals(result)){
					strErr = "证书密码错误";
				}
				else if ("2".equals(result)){
					strErr = "指定证书不存在";
				}
			}
			cancelInputPwd();			
		}
		catch(Exception ex){
			ex.printStackTrace();
			// An exception cancels without setting strErr, so the caller gets the previous message
			// or "".
			cancelInputPwd();
		}
	}

	//------------------------------------------------------------------------------------------
	//撤销证书（通过手机号验证码）
	//------------------------------------------------------------------------------------------
	private void showRevokeCertByMobileActivity(){
		UniTrustFunc pwdFunc = new UniTrustFunc(this, this);
		String result;
		try {
			result = pwdFunc.revokeCertByMobile(mAccountDao.getLoginAccount().getOrgName(), strCertSN);
			
			// Here only "1" and "-1" are recognised; any other result cancels just as in the
			// password route.
			if (!"".equals(result)){
				if ("1".equals(result)){ //成功
					setResult(RESULT_OK, new Intent());
					this.finish();
					return;
				}
				else if ("-1".equals(result)){
					strErr = "撤销证书失败";
				}
			}
			cancelInputPwd();			
		}
		catch(Exception ex){
			ex.printStackTrace();
			cancelInputPwd();
		}
	}
	
	//屏蔽键盘的返回按钮
	@Override 
	public boolean onKeyDown(int keyCode,KeyEvent event){ 
		// Only the press, not the release, of the back key is handled, and it ends the screen as a
		// cancel so the caller still gets type "35".
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) { 
			cancelInputPwd();
			return true; 
		} 
		else { 
			return super.onKeyDown(keyCode, event); 
		} 
	}	
	
	/**
	 * Every path that does not succeed ends here: RESULT_CANCELED with type "35" and the current
	 * strErr under "errmsg", then the activity finishes.
	 */
	private void cancelInputPwd(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("type", "35");
		bundle.putString("errmsg", strErr);
		intent.putExtras(bundle);
		setResult(RESULT_CANCELED, intent);
		this.finish();				
	}		
}
