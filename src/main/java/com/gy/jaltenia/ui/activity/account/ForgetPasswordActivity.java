/*
 * Runs the forgotten-password flow for the account name passed in the launching intent. It first
 * fetches a captcha token and uses it to load a captcha image. Once the user types the captcha
 * text, it sends an SMS or voice code, and finally it submits a new password together with the
 * received code. The captcha token, the smsSent flag and the countdown callbacks from the base
 * activity are shared between these steps, so image and code requests depend on the token having
 * arrived. Countdown ticks drive the labels and enabled state of the SMS button and the voice-code
 * link.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.util.RsaCipher;
import com.gy.jaltenia.ui.view.ImageCaptchaView;
import com.gy.jaltenia.ui.view.PasswordEditText;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends ServiceBindActivity implements View.OnClickListener
{
	private TextView infoText;
	private EditText captchaInput;
	private ImageCaptchaView captchaImage;
	private EditText pinInput;
	private Button pinSendButton;
	private TextView voicePinText;
	private PasswordEditText passwordInput;
	private Button resetButton;

	// 当前用户名
	private String username;
	// 验证码Token
	private String captchaToken = "";
	// 短信是否已经发送
	private boolean smsSent = false;
	private UserApi accountService;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_forget_password;
	}

	@Override
	protected int getExtraLayoutId()
	{
		return -1;
	}

	@Override
	protected void initPresenters()
	{
	}

	/**
	 * 绑定布局控件并初始化布局
	 */
	@Override
	protected void initViews()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		infoText = (TextView) findViewById(R.id.info);
		captchaInput = (EditText) findViewById(R.id.captcha_code);
		captchaImage = (ImageCaptchaView) findViewById(R.id.captcha_img);
		pinInput = (EditText) findViewById(R.id.pin);
		pinSendButton = (Button) findViewById(R.id.pin_send);
		voicePinText = (TextView) findViewById(R.id.voice_pin);
		passwordInput = (PasswordEditText) findViewById(R.id.password);
		resetButton = (Button) findViewById(R.id.reset);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData()
	{
		tag = "ForgetPasswordActivity";
		Intent intent = getIntent();
		username = intent.getStringExtra("INTENT_EXTRA");
		// Without an account name nothing can be reset, so the screen closes before the API helper
		// is created.
		if (TextUtils.isEmpty(username))
		{
			finish();
			return;
		}
		else
		{
			accountService = new UserApi(context);
			infoText.setText(username);
		}
	}

	/**
	 * 设置控件监听器
	 */
	@Override
	protected void initEvent()
	{
		resetButton.setOnClickListener(this);
		captchaImage.setOnClickListener(this);
		pinSendButton.setOnClickListener(this);
		voicePinText.setOnClickListener(this);
		// Starts the chain: the token callback loads the first captcha image, so the image stays
		// empty until the token arrives.
		loadCaptchaToken();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.reset:
				// Checks run in order, empty pin first and then the password rule, so a request is
				// sent only when both pass.
				String pinCode = pinInput.getText().toString();
				if (TextUtils.isEmpty(pinCode))
				{
					ToastUtils.show("短信验证码不能为空");
				}
				else
				{
					// 密码有效性验证
					String password = passwordInput.getText().toString();
					if (!isPasswordValid(password))
					{
						ToastUtils.show(R.string.pwd_error);
					}
					else
					{
						resetPassword(password, pinCode);
					}
				}
				break;
			case R.id.captcha_img:
				refreshCaptcha();
				break;
			case R.id.pin_send:
				String captchaCode = captchaInput.getText().toString();
				if (TextUtils.isEmpty(captchaCode))
				{
					ToastUtils.show("图形验证码不能为空");
				}
				else
				{
					sendSmsCode(captchaCode);
				}
				break;
			case R.id.voice_pin:
				String captchacode = captchaInput.getText().toString();
				if (TextUtils.isEmpty(captchacode))
				{
					ToastUtils.show("图形验证码不能为空");
				}
				else
				{
					sendVoiceCode(captchacode);
				}
				break;
		}

	}

	@Override
	protected void onFirstCountdownEnd()
	{
		pinSendButton.setEnabled(true);
		// Restores the enabled color that updateSmsButton switches away from while counting.
		pinSendButton.setTextColor(Color.parseColor("#418ad3"));
	}

	@Override
	protected void onFirstCountdownTick(int sec)
	{
		// Reveals the voice-code option once the countdown reaches 30 seconds or fewer, and only
		// if an SMS was actually sent.
		if (smsSent && sec <= 30)
		{
			voicePinText.setVisibility(View.VISIBLE);
		}
		updateSmsButton(String.valueOf(sec));
	}

	public void updateSmsButton(String sec)
	{
		String text;
		// "0" ends the wait, so the original label comes back and the user can send again; any
		// other value shows, for example, "45s" with the button disabled.
		if (sec.equals("0"))
		{
			text = getString(R.string.register_get_code);
			pinSendButton.setEnabled(true);
			pinSendButton.setTextColor(Color.parseColor("#418ad3"));
		}
		else
		{
			text = sec + "s";
			pinSendButton.setEnabled(false);
			pinSendButton.setTextColor(Color.parseColor("#cecece"));
		}
		pinSendButton.setText(text);
	}

	@Override
	protected void onSecondCountdownEnd()
	{
		voicePinText.setEnabled(true);
		voicePinText.setTextColor(Color.parseColor("#418ad3"));
	}

	@Override
	protected void onSecondCountdownTick(int sec)
	{
		updateVoiceCountdown(String.valueOf(sec));
	}

	public void updateVoiceCountdown(String sec)
	{
		// The voice label keeps its base text and gets the seconds appended while counting, for
		// example base text plus "20s".
		String text = getString(R.string.voice_pin_gate);
		if (sec.equals("0"))
		{
			voicePinText.setEnabled(true);
			voicePinText.setTextColor(Color.parseColor("#418ad3"));
		}
		else
		{
			text = text + sec + "s";
			voicePinText.setEnabled(false);
			voicePinText.setTextColor(Color.parseColor("#cecece"));
		}
		voicePinText.setText(text);
	}

	/**
	 * 密码有效性验证
	 */
	private boolean isPasswordValid(String password)
	{
		// The lookaheads require either a digit plus a non-digit, or a letter plus a non-letter,
		// and the whole string must be 8 to 16 characters. For example, "abcd1234" passes.
		// "12345678" fails because it has no non-digit and no letter, "abcdefgh" fails because it
		// has no digit and no non-letter, and any 17-character string fails on length.
		return Pattern.matches("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,16}$", password);
	}

	/**
	 * 加载验证码令牌
	 */
	private void loadCaptchaToken()
	{
		accountService.prepareCaptcha(tag, new ResultCallback<String>()
		{
			@Override
			public void onSuccess(String docToken, String message)
			{
				// Stores the token before loading the image so the image request carries it.
				captchaToken = docToken;
				refreshCaptcha();
			}

			@Override
			public void onFailure(int error, String message)
			{
				// The dialog is skipped when the activity is already closing.
				if (!isFinishing())
				{
					new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(getString(R.string.notice))
							.setMessage(getString(R.string.error_server))
							.setPositiveButton(getString(R.string.dialog_retry), new ThemeDialogFragment.FragmentClickListener()
							{
								@Override
								public void onClick()
								{
									// Retry repeats the whole token request; Back closes the
									// screen.
									loadCaptchaToken();
								}
							}).setNegativeButton(getString(R.string.dialog_back), new ThemeDialogFragment.FragmentClickListener()
							{
								@Override
								public void onClick()
								{
									finish();
								}
							}).setAllowCancel(true).build().show(getSupportFragmentManager(), getClass().getName());
				}
			}
		});
	}

	/**
	 * 加载并显示验证码图片
	 */
	private void refreshCaptcha()
	{
		// Shows the loading state in the captcha view until the bitmap or an error arrives.
		captchaImage.showProgress();
		accountService.getCaptchaImage(tag, captchaToken, new ResultCallback<Bitmap>()
		{
			@Override
			public void onSuccess(Bitmap captchaBitmap, String message)
			{
				captchaImage.getCaptchaView().setImageBitmap(captchaBitmap);
				captchaImage.showCaptcha();
			}

			@Override
			public void onFailure(int error, String message)
			{
				if (!isFinishing())
				{
					new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(getString(R.string.notice))
							.setMessage(getString(R.string.error_network))
							.setPositiveButton(getString(R.string.dialog_retry), new ThemeDialogFragment.FragmentClickListener()
							{
								@Override
								public void onClick()
								{
									// Retry requests another image with the current token.
									refreshCaptcha();
								}
							}).setNegativeButton(getString(R.string.dialog_back), new ThemeDialogFragment.FragmentClickListener()
							{
								@Override
								public void onClick()
								{
									finish();
								}
							}).setAllowCancel(true).build().show(getSupportFragmentManager(), getClass().getName());
				}
			}
		});
	}

	/**
	 * 发送短信验证码
	 */
	private void sendSmsCode(String captcha)
	{
		progressDialog.show();
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("username", username);
		parameter.put("captcha", captcha);
		// The voice request uses the same three parameters; "RESET" marks the code as being for a
		// password reset.
		parameter.put("type", "RESET");
		accountService.loginPinSms(tag, captchaToken, parameter, new ResultCallback()
		{
			@Override
			public void onSuccess(Object result, String message)
			{
				progressDialog.hide();
				ToastUtils.show(getString(R.string.sms_success));
				// 短信发送成功
				smsSent = true;
				// 开始倒计时
				startFirstCountdown();
				// Sets the label to "60s" and disables the button at once, without waiting for the
				// first tick.
				updateSmsButton("60");
				// A new captcha image is requested after every send attempt, successful or not, so
				// the next send needs the text of a fresh image.
				refreshCaptcha();
			}

			@Override
			public void onFailure(int error, String message)
			{
				progressDialog.hide();
				refreshCaptcha();
				// -1 is shown as the generic server error; any other code shows the server's
				// message.
				if (error == -1)
				{
					ToastUtils.show(context.getString(R.string.error_server));
				}
				else
				{
					ToastUtils.show(message);
				}
			}
		});
	}

	/**
	 * 发送语音验证码
	 */
	private void sendVoiceCode(String captcha)
	{
		progressDialog.show();
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("username", username);
		parameter.put("captcha", captcha);
		parameter.put("type", "RESET");
		accountService.loginByVoice(tag, captchaToken, parameter, new ResultCallback()
		{
			@Override
			public void onSuccess(Object result, String message)
			{
				progressDialog.hide();
				ToastUtils.show(getString(R.string.voice_success));
				// 开始倒计时
				startSecondCountdown();
				updateVoiceCountdown("60");
				refreshCaptcha();
			}

			@Override
			public void onFailure(int error, String message)
			{
				progressDialog.hide();
				refreshCaptcha();
				if (error == -1)
				{
					ToastUtils.show(context.getString(R.string.error_server));
				}
				else
				{
					ToastUtils.show(message);
				}
			}
		});
	}

	/**
	 * 重置密码
	 */
	private void resetPassword(String password, String pin)
	{
		progressDialog.show();
		// The program's reset request (account/passwd/reset): RSA-encrypted password and the pin; the server
		// takes the account from the session.
		RxManager.getInstance().addObserver(RetrofitManager.getApiService(AccountService.class)
				.resetPassword(RsaCipher.rsaEncryptString(password, RsaCipher.publicKeyBase64), pin), new RxObservableListener<BaseResponse>(null)
		{
			@Override
			public void onNext(BaseResponse response)
			{
				progressDialog.hide();
				// Code 0 means the reset went through and the screen closes; any other code shows
				// the server's message and keeps the form.
				if (response.code == 0)
				{
					ToastUtils.show(getString(R.string.reset_pwd_success));
					finish();
				}
				else
				{
					ToastUtils.show(response.message);
				}
			}

			@Override
			public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable)
			{
				progressDialog.hide();
				// Network failures show the generic server error and leave the inputs as they are.
				ToastUtils.show(context.getString(R.string.error_server));
			}
		});
	}
}
