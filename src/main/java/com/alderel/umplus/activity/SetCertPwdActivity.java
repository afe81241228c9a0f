/*
 * Prompts for a certificate password and returns it to the caller together with the requested
 * operation type. The numeric "type" extra picks the form. Types 4 and 46 show a second field with
 * a set or reset title and require both entries to match; type 35 asks for confirmation before
 * returning; other types return right after the length checks. The password must be 6 to 16
 * characters after trimming. Success ends with RESULT_OK carrying "type" and "pwd", while the back
 * button or key ends with RESULT_CANCELED carrying only "type".
 */
package com.alderel.umplus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderel.umplus.dao.MResource;

public class SetCertPwdActivity extends Activity {

	private EditText mNewPasswordView;
	private EditText mNewPassword2View;

	/**
	 * Raw "type" extra. It is parsed with Integer.parseInt wherever it is used, so it must be a
	 * decimal integer string; if the extra is missing, the empty default makes onCreate throw
	 * NumberFormatException.
	 */
	private String strType = "";
	/**
	 * Set by checkCertPwd before the dialog opens, so the confirm handler returns the value that
	 * passed validation.
	 */
	private String prikeyPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(MResource.getIdByName(this, "layout", "set_prikey_pwd"));
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,MResource.getIdByName(this, "layout", "alderel_pwd_title"));

		TextView tvTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "header_text"));
		tvTitle.setText("输入证书密码");

		ImageButton btnBack = (ImageButton) findViewById(MResource.getIdByName(this,"id", "btn_goback"));
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelInputPwd();
			}
		});

		Intent intent = getIntent();
		// The launching intent must carry an extras bundle, since getExtras() is dereferenced
		// before the key is checked.
		if (intent.getExtras().getString("type") != null) {
			strType = intent.getExtras().getString("type");
		}

		mNewPasswordView = (EditText) findViewById(MResource.getIdByName(this, "id", "et_prikey_password"));
		mNewPassword2View = (EditText) findViewById(MResource.getIdByName(this, "id", "et_prikey_password2"));
		mNewPasswordView.setText("");
		mNewPassword2View.setText("");

		/*--------------设置输入框的提示信息大小------------------*/
		SpannableString s1 = new SpannableString("请输入CA证书密码(6-16位数字或字母)");
		AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(15, true); //dip
		s1.setSpan(ass1, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mNewPasswordView.setHint(new SpannedString(s1));
		SpannableString s2 = new SpannableString("再次输入CA证书密码(6-16位数字或字母)");
		AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(15, true); //dip
		s2.setSpan(ass2, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mNewPassword2View.setHint(new SpannedString(s2));
		/*--------------设置输入框的提示信息大小------------------*/

		mNewPasswordView.requestFocus();
		mNewPasswordView.setFocusable(true);
		mNewPasswordView.setFocusableInTouchMode(true);

		// Hidden by default. Only types 4 and 46 make it visible, and only those types compare it
		// in checkCertPwd.
		mNewPassword2View.setVisibility(View.GONE);

		if (Integer.parseInt(strType) == 4) {
			mNewPassword2View.setVisibility(View.VISIBLE);
			tvTitle.setText("设置证书密码");
		} else if (Integer.parseInt(strType) == 46) {
			mNewPassword2View.setVisibility(View.VISIBLE);
			tvTitle.setText("重置证书密码");
		}

		ImageView okBtn = (ImageView) findViewById(MResource.getIdByName(this, "id", "btn_set_password"));
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCertPwd();
			}
		});
	}

	private void checkCertPwd() {
		prikeyPassword = mNewPasswordView.getText().toString().trim();

		if (TextUtils.isEmpty(prikeyPassword)) {
			Toast.makeText(SetCertPwdActivity.this, "证书密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Lengths are measured after trimming, so "  abc123  " counts as 6 characters and passes.
		if (prikeyPassword.length() < 6) {
			Toast.makeText(SetCertPwdActivity.this, "证书密码不能小于6位", Toast.LENGTH_SHORT).show();
			return;
		}

		if (prikeyPassword.length() > 16) {
			Toast.makeText(SetCertPwdActivity.this, "证书密码不能大于16位", Toast.LENGTH_SHORT).show();
			return;
		}

		// For types other than 4 and 46 the second field is hidden and its content is never read.
		if ((Integer.parseInt(strType) == 4) || (Integer.parseInt(strType) == 46)) {
			String prikeyPassword2 = mNewPassword2View.getText().toString().trim();
			if (!(prikeyPassword.equals(prikeyPassword2))) {
				Toast.makeText(SetCertPwdActivity.this, "2次输入的证书密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// type 35 revokes the certificate, so ask for confirmation first
		if (Integer.parseInt(strType) == 35) {
			showDeleteCert();
		} else {
			// Returns the type unchanged along with the trimmed password under "pwd".
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("type", strType);
			bundle.putString("pwd", "" + prikeyPassword);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void showDeleteCert() {
		// "确定" sits on the negative button and finishes with the result, while "取消" on the
		// positive button only dismisses the dialog and leaves the form open for another try.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确定撤销证书？");
		builder.setIcon(MResource.getIdByName(this, "drawable", "alert"));
		builder.setTitle("提示");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("type", strType);
					bundle.putString("pwd", "" + prikeyPassword);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception ex) {
					Toast.makeText(SetCertPwdActivity.this,
							ex.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on ACTION_DOWN and routed through cancelInputPwd, so the caller
		// gets RESULT_CANCELED instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			cancelInputPwd();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancelInputPwd() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The cancel result echoes the type but has no "pwd" key.
		bundle.putString("type", strType);
		intent.putExtras(bundle);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
