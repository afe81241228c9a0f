/*
 * Shows a fingerprint prompt screen and drives it from authentication status broadcasts. onStatus
 * starts the activity when input is awaited, then broadcasts every status as its enum ordinal
 * within this package. The activity registers a receiver in onCreate that maps each ordinal to a
 * UI change, and finishes on RESULT_COMPLETED. Tapping cancel or fallback, and onDestroy, each
 * call ETASManager.ifaaCancel; onPause finishes the activity, so it never stays in the background.
 * The static isfailback flag is shared by all instances and is set to true by a fallback tap;
 * nothing in this class sets it back to false.
 */
package com.valmeza.etas.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Debug;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmeza.etas.ETASManager;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.R;
import com.valmeza.etas.utils.MyLog;

import java.lang.ref.WeakReference;

public class FingerPrintAuthActivity extends Activity implements View.OnClickListener {
	private boolean isExiting = false;
	private TextView tv_fpCancel = null;
	private TextView tv_fallback = null;
	private TextView textView;
	private TextView dialog_title;
	private ImageView fingerprintImage;
	/**
	 * Read from the launch extra in initUI; when true, a failed match keeps the fallback hidden
	 * and success shows "开通中" rather than "认证中".
	 */
	Boolean registerStatus = false;
	private LinearLayout lo_fallback;
	ValueAnimator valueAnimator = null;

	private View parentView;
	private String title;

	public static final String BROADCAST_FINGERPRINTSENSOR_STATUS_ACTION = "com.valmeza.etas.activity.FINGERPRINTSENSOR_STATUS_ACTION";
	public static final String FINGERPRINTSENSOR_STATUS_VALUE = "com.valmeza.etas.activity.FINGERPRINTSENSOR_STATUS_VALUE";

	private BroadcastReceiver statusReciver;
	/**
	 * Static, so it outlives this activity; onClick sets it only when the tapped view is
	 * tv_fallback.
	 */
	public static Boolean isfailback = false;

	/**
	 * The status travels as an int ordinal, so sender and receiver must use the same
	 * AuthStatusCode order; setPackage limits delivery to this app's own package.
	 */
	public static void sendIdentifyStatusChangeMessage(Context context, int mStatusvalue) {
		Intent intent = new Intent(BROADCAST_FINGERPRINTSENSOR_STATUS_ACTION);
		intent.putExtra(FINGERPRINTSENSOR_STATUS_VALUE, mStatusvalue);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);// 发送广播
	}

	/**
	 * Only STATUS_WAITING_FOR_INPUT starts the screen, but every status, including that one, is
	 * then broadcast to any open instance.
	 */
	public static void onStatus(IfaaBaseInfo mIfaaBaseInfo, IfaaCommon.AuthStatusCode statusCode, Boolean registerStatus) {
		Context context = mIfaaBaseInfo.getContext().getApplicationContext();
		if (statusCode == IfaaCommon.AuthStatusCode.STATUS_WAITING_FOR_INPUT) {
			Intent newintent = new Intent();
			newintent.setClass(context, FingerPrintAuthActivity.class);
			newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newintent.putExtra("reasionTitle", mIfaaBaseInfo.getReasionTitle());
			newintent.putExtra("fallbackTitle", mIfaaBaseInfo.getFallbackTitle());
			newintent.putExtra("registerStatus", registerStatus);
			context.startActivity(newintent);
		} else if (statusCode == IfaaCommon.AuthStatusCode.RESULT_SYSTEMBLOCK) {
			try {
				// Delays the RESULT_SYSTEMBLOCK broadcast by 100 ms on the calling thread; if
				// interrupted, the trace is printed and the broadcast still goes out.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		sendIdentifyStatusChangeMessage(context, statusCode.ordinal());
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.stopMethodTracing();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_FINGERPRINTSENSOR_STATUS_ACTION);
		statusReciver = new MyBroadcastReceiver(this);
		// Registered here and unregistered in onDestroy, so each instance owns exactly one
		// receiver for its lifetime.
		registerReceiver(statusReciver, intentFilter);
		isExiting = false;
		initUI();
	}

	/**
	 * Static, with only a weak reference to the activity, so a pending broadcast does not keep a
	 * closed screen in memory; a cleared reference is logged and the message dropped.
	 */
	public static class MyBroadcastReceiver extends BroadcastReceiver {
		WeakReference<FingerPrintAuthActivity> weakrFingerPrintAuthActivity = null;

		public MyBroadcastReceiver(FingerPrintAuthActivity activity) {
			weakrFingerPrintAuthActivity = new WeakReference<FingerPrintAuthActivity>(activity);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			FingerPrintAuthActivity fingerPrintAuthActivity = weakrFingerPrintAuthActivity.get();
			if (fingerPrintAuthActivity == null) {
				MyLog.error("fingerPrintAuthActivity reference object has been cleared");
				return;
			}
			// A broadcast without the extra is read as RESULT_COMPLETED and closes the screen.
			int mFpSatus = intent.getIntExtra(FINGERPRINTSENSOR_STATUS_VALUE, IfaaCommon.AuthStatusCode.RESULT_COMPLETED.ordinal());
			if (mFpSatus == IfaaCommon.AuthStatusCode.STATUS_INPUTTING.ordinal()) {
				// nothing to do while inputting
			} else if (mFpSatus == IfaaCommon.AuthStatusCode.STATUS_WAITING_FOR_INPUT.ordinal()) {
				fingerPrintAuthActivity.textView.setText(R.string.input);
			} else if (mFpSatus == IfaaCommon.AuthStatusCode.STATUS_NO_MATCH.ordinal()) {
				fingerPrintAuthActivity.fingerprintImage.setBackgroundResource(R.mipmap.etas_fingerprint);
			    // The fallback row and the alternate background appear only after a failed match,
			    // and only when not registering.
			    if (!fingerPrintAuthActivity.registerStatus) {
					fingerPrintAuthActivity.tv_fallback.setVisibility(View.VISIBLE);
					fingerPrintAuthActivity.lo_fallback.setVisibility(View.VISIBLE);
					fingerPrintAuthActivity.parentView.setBackgroundResource(R.mipmap.etas_fp_auth_backgroud_1);
				}
				fingerPrintAuthActivity.dialog_title.setText("请再试一次");

				// Shakes the "请再试一次" title to draw attention to the retry.
				Animation shake = AnimationUtils.loadAnimation(fingerPrintAuthActivity, R.anim.shake); //加载动画资源文件
				fingerPrintAuthActivity.dialog_title.startAnimation(shake); //给组件播放动画效果
			} else if (mFpSatus == IfaaCommon.AuthStatusCode.RESULT_SUCCESS.ordinal()) {
				fingerPrintAuthActivity.fingerprintImage.setBackgroundResource(R.mipmap.etas_fingerprint3);
				// Restores the quoted reason title built in initUI, replacing the retry text.
				fingerPrintAuthActivity.dialog_title.setText(fingerPrintAuthActivity.title);
				 if (fingerPrintAuthActivity.registerStatus){
					 fingerPrintAuthActivity.textLoading("开通中");
				 }else {
					 fingerPrintAuthActivity.textLoading("认证中");
				 }
			} else if (mFpSatus == IfaaCommon.AuthStatusCode.RESULT_CANCELED.ordinal()) {
				// nothing to do on cancel
			} else if (mFpSatus == IfaaCommon.AuthStatusCode.RESULT_FAIL.ordinal()) {
				fingerPrintAuthActivity.textView.setText("本地认证失败");
			} else if (mFpSatus == IfaaCommon.AuthStatusCode.RESULT_TIMEOUT.ordinal()) {
				fingerPrintAuthActivity.textView.setText("认证超时");
			} else if (mFpSatus == IfaaCommon.AuthStatusCode.RESULT_SYSTEMBLOCK.ordinal()) {
				Toast.makeText(context, "连续出错次数太多，指纹已被禁，请稍后再试！！", Toast.LENGTH_SHORT).show();
			} else if (mFpSatus == IfaaCommon.AuthStatusCode.RESULT_COMPLETED.ordinal()) {
				// Finishing leads to onDestroy, which cancels the request and unregisters this
				// receiver.
				fingerPrintAuthActivity.finish();
			} else {
				// Any ordinal not handled above is shown as its raw number.
				fingerPrintAuthActivity.textView.setText("状态码未知" + mFpSatus);
			}
		}
	}

	private void initUI() {
		Intent intent = getIntent();
		String reasionTitle = intent.getStringExtra("reasionTitle");
		String fallbackTitle = intent.getStringExtra("fallbackTitle");
		 registerStatus = intent.getBooleanExtra("registerStatus", false);

		setContentView(R.layout.fingerprintauth);
		textView = (TextView) findViewById(R.id.fptext);
		dialog_title = (TextView) findViewById(R.id.textDialog_title);
		tv_fpCancel = (TextView) findViewById(R.id.tv_fpCancel);
		tv_fpCancel.setOnClickListener(this);
		tv_fallback = (TextView) findViewById(R.id.tv_fallback);
		lo_fallback = (LinearLayout) findViewById(R.id.lo_fallback);
		fingerprintImage = (ImageView) findViewById(R.id.dialog_title_image);
		// The click listener is attached only for a non-empty fallback title; otherwise tapping
		// tv_fallback never reaches onClick.
		if (!(fallbackTitle != null && fallbackTitle.length() != 0)) {
			// fallbackTitle null or empty
		} else {
			tv_fallback.setOnClickListener(this);
			tv_fallback.setText(fallbackTitle);
		}

		parentView = findViewById(R.id.fpdialog);

		// Prepends the quoted reason to the layout's own title text; a reason of "支付" before
		// layout text "X" gives “支付”X. The result is kept so a later success can restore it.
		title = "“" + reasionTitle + "”" + dialog_title.getText();
		dialog_title.setText(title);
	}

	protected void onResume() {
		super.onResume();
		textView.setText(R.string.input);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Runs on every exit path, so leaving the screen always cancels the fingerprint request,
		// even after onClick has already cancelled it.
		ETASManager.ifaaCancel(FingerPrintAuthActivity.this, IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FINGERPRINT);
		unregisterReceiver(statusReciver);
		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
	}

	protected void onStop() {
		super.onStop();
	};

	public void finish() {
		if (!isExiting) {
			// onCreate resets this flag, so it only marks that the current instance has begun to
			// finish.
			isExiting = true;
		}
		super.finish();
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, such as switching apps, ends the prompt, and onDestroy then cancels the
		// authentication.
		finish();
	}

	// 消费所有触摸事件
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void onClick(View v) {
		// Only tv_fpCancel and a titled tv_fallback have listeners here, so any other click is a
		// plain cancel.
		if (v.getId() == tv_fallback.getId()) {
			isfailback = true;
		}

		// Cancels before finishing, so the request is stopped even if the activity is slow to be
		// destroyed.
		ETASManager.ifaaCancel(FingerPrintAuthActivity.this, IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FINGERPRINT);
		finish();

	}

	protected void textLoading(final String s) {
		// The animated value runs 0 to 3 each second; step % 3 picks the dots, so 0 gives ". ", 2
		// gives "..." and 3 wraps back to ". ".
		valueAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000);
		// Repeats until onDestroy cancels it.
		valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final String dots[] = { ". ", ".. ", "..." };
				int step = (Integer) animation.getAnimatedValue();
				textView.setText(s + dots[step % dots.length]);
			}
		});
		valueAnimator.start();


	}
}
