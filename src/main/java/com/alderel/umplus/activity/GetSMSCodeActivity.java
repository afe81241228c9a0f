/*
 * Collects a mobile number, requests a code for it, and on confirm checks the typed code against
 * the one recorded, returning the number to the caller. Tapping the send button validates the
 * number and then calls getMobileMac with the number, "2" and the app id from the intent. On
 * success the result goes into txtMac, the number into strCodeAccount, and a 60-second countdown
 * starts. Confirm succeeds only when the typed code equals txtMac's text and the typed number
 * equals strCodeAccount, so changing the number after sending needs a new request. The back button
 * or back key ends with RESULT_CANCELED.
 */
package com.alderel.umplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.umplus.dao.MResource;
import com.alderel.umplus.func.UniTrustFunc;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetSMSCodeActivity extends Activity {
	private Button btnCode;
	private TextView txtMac;
	/**
	 * Number the last successful code request was made for; it stays empty until a request
	 * succeeds, so confirm is rejected before any code has been sent.
	 */
	private String strCodeAccount = "";

	private EditText etAccount;
	private EditText etSMSCode;

	private ImageView okBtn;
	/**
	 * App id taken from the "appid" extra and passed to getMobileMac; it stays empty when the
	 * extra is absent.
	 */
	private String strAppID = "";
	private UniTrustFunc uniTrustFunc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(MResource.getIdByName(this, "layout","alderel_smslogin_activity"));
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,MResource.getIdByName(this, "layout", "alderel_pwd_title"));

		TextView tvTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "header_text"));
		tvTitle.setText("短信验证码验证");

		ImageButton btnBack = (ImageButton) findViewById(MResource.getIdByName(this,"id", "btn_goback"));
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelInputSMSCode();
			}
		});

		Intent intent = getIntent();
		// The launching intent must carry an extras bundle, since getExtras() is dereferenced
		// before the key is checked.
		if (intent.getExtras().getString("appid") != null) {
			strAppID = intent.getExtras().getString("appid");
		}

		uniTrustFunc = new UniTrustFunc(GetSMSCodeActivity.this,GetSMSCodeActivity.this);

		etAccount = (EditText) this.findViewById(MResource.getIdByName(this, "id", "et_account")); // 移动电话号码
		etSMSCode = (EditText) this.findViewById(MResource.getIdByName(this, "id", "et_sms")); // 短信密码(即验证码)
		txtMac = (TextView) this.findViewById(MResource.getIdByName(this, "id", "text_mac")); // 验证码

		etAccount.setText("");
		etSMSCode.setText("");

		/*--------------设置输入框的提示信息大小------------------*/
		SpannableString s1 = new SpannableString("手机号码");
		AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(15, true); //dip
		s1.setSpan(ass1, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		etAccount.setHint(new SpannedString(s1));
		SpannableString s2 = new SpannableString("短信验证码");
		AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(15, true); //dip
		s2.setSpan(ass2, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		etSMSCode.setHint(new SpannedString(s2));
		/*--------------设置输入框的提示信息大小------------------*/

		etAccount.requestFocus();
		etAccount.setFocusable(true);
		etAccount.setFocusableInTouchMode(true);
		btnCode = (Button) this.findViewById(MResource.getIdByName(this, "id", "btn_sms"));
		btnCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label changes before validation; each failure path in getMsgCode sets it
				// back to "获取验证码".
				btnCode.setText("正在发送...");
				getMsgCode();
			}
		});
		okBtn = (ImageView) this.findViewById(MResource.getIdByName(this, "id", "btn_set_password"));
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSMSCode();
			}
		});
	}

	private void checkSMSCode() {
		String strAccount = etAccount.getText().toString().trim();
		String strSMSCode = etSMSCode.getText().toString().trim();
		if (TextUtils.isEmpty(strAccount)) {
			Toast.makeText(GetSMSCodeActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(strSMSCode)) {
			Toast.makeText(GetSMSCodeActivity.this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		String tempCode = txtMac.getText().toString().trim();
		// Both checks are needed: the code must match the one shown and the number must equal the
		// one it was requested for. Example: request a code for one number, retype a different
		// number and enter the same code, and it is rejected.
		if (!(tempCode.equals(strSMSCode)) || !strAccount.equals(strCodeAccount)) {
			Toast.makeText(GetSMSCodeActivity.this, "短信验证码错误", Toast.LENGTH_SHORT).show();
			return;
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The success result carries an empty type and the trimmed number under "mobile".
			bundle.putString("type", "");
			bundle.putString("mobile", "" + strAccount);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the main
	 * looper and update() can touch btnCode when ticks arrive from the timer thread; only what ==
	 * 1 is acted on.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				update();
			}
			super.handleMessage(msg);
		}
	};
	private final int COUNT_DOWN_NUM = 60;
	/**
	 * Seconds remaining. update() decrements it once per tick and resets it to COUNT_DOWN_NUM when
	 * it reaches zero.
	 */
	private int count = COUNT_DOWN_NUM;
	private Timer timer = new Timer();
	private TimerTask task = null;

	private void getMsgCode() {
		// Bound to the main looper; the worker thread only posts to it, so getMobileMac and all
		// view updates run on the main thread.
		Handler mainHandler = new Handler(getMainLooper());
		// Not trimmed here, unlike in checkSMSCode, so a number padded with spaces fails
		// isAccountValid's 11-character check.
		final String account = etAccount.getText().toString();
		if (TextUtils.isEmpty(account)) {
			btnCode.setText("获取验证码");
			Toast.makeText(GetSMSCodeActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!isAccountValid(account)) {
			btnCode.setText("获取验证码");
			Toast.makeText(GetSMSCodeActivity.this, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
			return;
		}

		new Thread() {
			public void run() {
				try {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// Any exception from the request lands in the inner catch, which
								// restores the button and toasts the message; strCodeAccount and
								// the countdown are set only on success.
								String signMac = uniTrustFunc.getMobileMac(account, "2", strAppID);
								txtMac.setText(signMac);
								strCodeAccount = account;
								Toast.makeText(GetSMSCodeActivity.this, "短信已发送，请等待", Toast.LENGTH_SHORT).show();

								showCountDown(COUNT_DOWN_NUM);
							} catch (Exception e) {
								e.printStackTrace();
								btnCode.setText("获取验证码");
								Toast.makeText(GetSMSCodeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (final Exception ex) {
					ex.printStackTrace();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							btnCode.setText("获取验证码");
							Toast.makeText(GetSMSCodeActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
		}.start();
	}

	private void showCountDown(int countTotal) {
		// The button stays disabled until update() counts down to zero, which blocks repeat
		// requests.
		btnCode.setEnabled(false);
		btnCode.setText("等待" + COUNT_DOWN_NUM + "秒");
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// The first tick fires at once and then every 1000 ms, so the "等待60秒" label is immediately
		// replaced by "等待59秒".
		timer.schedule(task, 0, 1000);
	}

	private void update() {
		// Worked example: count starts at 60. The tick at 0 s gives 59 and the tick at 59 s gives
		// 0, which re-enables the button, cancels the timer and task, and resets count to 60 for
		// the next request.
		count--;
		if (count > 0) {
			btnCode.setText("等待" + count + "秒");
		} else {
			btnCode.setText("获取验证码");
			btnCode.setEnabled(true);

			timer.cancel();
			timer = null;
			task.cancel();
			task = null;

			count = COUNT_DOWN_NUM;
		}
	}

	private boolean isAccountValid(String strAccount) {
		Pattern phonePattern = Pattern.compile("^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$");
		Pattern emailPattern = Pattern.compile("\\p{Alpha}\\w{2,15}[@][a-z0-9]{3,}[.]\\p{Lower}{2,}");
		Matcher phoneMatcher = phonePattern.matcher(strAccount);
		Matcher emailMatcher = emailPattern.matcher(strAccount);

		boolean isAccountValid = false;

		if (phoneMatcher.matches() || emailMatcher.matches()) {
			isAccountValid = true;
		}

		// only 11-digit mobile numbers are accepted in the end
		if (strAccount.length() != 11) {
			return false;
		} else {
			// Example: 13812345678 passes, because 138 matches 13[0-9] and eight digits follow;
			// 12345678901 has 11 digits but fails, because no branch starts with 12.
			Pattern p = Pattern.compile(
					"^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$");
			Matcher m = p.matcher(strAccount);
			isAccountValid = m.matches();
		}

		return isAccountValid;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled on ACTION_DOWN and consumed, so the activity returns
		// RESULT_CANCELED through cancelInputSMSCode instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			cancelInputSMSCode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancelInputSMSCode() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The cancel result carries an empty type and no "mobile" key.
		bundle.putString("type", "");
		intent.putExtras(bundle);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
