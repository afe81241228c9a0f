/*
 * Unlocks a remembered account with a drawn gesture. The account name comes from the launching
 * intent, the expected gesture bytes are read from ACache under the name plus "GesturePassword",
 * and a drawn pattern is compared locally with them. On a match the screen logs in through UserApi
 * with the password PasswordHelper holds for that name, then opens the main screen. A "more" menu
 * switches to password login, fingerprint login (offered only when the device supports it and the
 * switch is on) or account entry, each passing the name on and closing this screen. Back exits the
 * whole app, and an update dialog appears when the intent carries version info.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.finger.FingerLoginSwitch;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.ui.view.gesture.util.PatternUtils;
import com.gy.jaltenia.ui.view.pattern.widget.LockPatternView;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.utils.ACache;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureQuickLoginActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView avatarView;
	private TextView infoText;
	private LockPatternView patternView;
	private TextView lineToggleText;
	private TextView messageText;
	private TextView moreButton;

	// 当前用户名
	private String username;
	// 是否显示点点之间的连线
	private boolean showLine;
	// 当前用户头像图片
	private Bitmap avatarBitmap;
	// 密码存储对象
	private ACache secureStore;
	// 手势密码
	private byte[] gesturePassword;
	// 更多菜单列表
	private List<String> menuItems;
	// 更多菜单视图
	private ItemChooseListView moreMenu;
	// 返回的版本信息
	private VersionInfo versionInfo = null;
	/**
	 * Groups this screen's requests so goAccountEnter and goMain can cancel them on leaving.
	 */
	private String tag;

	/* 手势密码结果枚举类 */
	private enum PatternResult
	{
		/**
		 * Each outcome pairs the message text and the color resource that showResult applies to
		 * messageText.
		 */
		ERROR(R.string.gesture_error, R.color.patten_red), CORRECT(R.string.gesture_correct, R.color.patten_gray);
		private PatternResult(int messageRes, int colorRes)
		{
			this.messageRes = messageRes;
			this.colorRes = colorRes;
		}

		private int messageRes;
		private int colorRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_quick_login_gesture);
		// Views are bound first because loadAccount writes the name and avatar into them.
		bindViews();
		loadAccount();
		// 缺少用户名时页面已关闭，不再设置监听
		if (isFinishing())
		{
			return;
		}
		// Listeners rely on moreMenu and gesturePassword, which loadAccount sets only when a name
		// was given.
		setListeners();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 回收头像图片对象
		ImageUtils.recycleBitmap(avatarBitmap);
	}

	/**
	 * 绑定布局控件，并且初始化布局
	 */
	private void bindViews()
	{
		avatarView = (ImageView) findViewById(R.id.avatar);
		infoText = (TextView) findViewById(R.id.info);
		patternView = (LockPatternView) findViewById(R.id.lockPatternView);
		lineToggleText = (TextView) findViewById(R.id.tv_show_pattern_line);
		messageText = (TextView) findViewById(R.id.messageTv);
		moreButton = (TextView) findViewById(R.id.more);
	}

	/**
	 * 初始化数据
	 */
	private void loadAccount()
	{
		Intent intent = getIntent();
		username = intent.getStringExtra("INTENT_EXTRA");
		if (TextUtils.isEmpty(username))
		{
			finish();
			return;
		}
		else
		{
			PrefUtils.setLoginStatus(0);
			// 当前用户名
			infoText.setText(username);
			// 当前用户的头像
			String headPath = PrefUtils.getUserIcon(context);
			if (!TextUtils.isEmpty(headPath))
			{
				// The bitmap is kept in a field so onDestroy can recycle it.
				avatarBitmap = ImageUtils.loadBitmap(headPath);
				if (null != avatarBitmap)
				{
					avatarView.setImageBitmap(avatarBitmap);
				}
			}
			tag = "LoginGestureActivity";
			secureStore = ACache.get(this);
			userApi = new UserApi(context);
			progressDialog.setMessage(getString(R.string.progress_login));
			// The stored gesture is looked up per account name, so each account has its own
			// gesture.
			gesturePassword = secureStore.getAsBinary(username + "GesturePassword");

			menuItems = new ArrayList<String>();
			// Menu order is password, then the optional fingerprint entry, then switch account, so
			// positions shift when fingerprint is missing.
			menuItems.add(getString(R.string.more_function_password));
			// 获得系统是否有指纹功能
			if (FingerprintHelper.isFingerprintAvailable(this) && FingerLoginSwitch.isFingerSwitchOn())
			{
				menuItems.add(getString(R.string.more_function_fingerprint));
			}
			menuItems.add(getString(R.string.more_function_change));
			moreMenu = ItemChooseListView.newInstanceFromList(menuItems, true);
		}
	}

	/**
	 * 设置控件监听器
	 */
	private void setListeners()
	{
		// 绘制手势密码的监听
		patternView.setOnPatternListener(patternListener);
		//显示手势连线按钮功能
		initLineToggle();
		moreButton.setOnClickListener(this);
		moreMenu.setItemSelectListener(new ItemChooseListView.ItemSelectListener()
		{
			@Override
			public void onItemSelected(String item, int position)
			{
				// 密码登入
				if (item.equals(getString(R.string.more_function_password)))
				{
					goPasswordLogin();
				}
				// 指纹登入
				else if (item.equals(getString(R.string.more_function_fingerprint)))
				{
					goFingerprintLogin();
				}
				// 切换账号
				else if (item.equals(getString(R.string.more_function_change)))
				{
					goAccountEnter();
				}
			}
		});
		// 显示更新状态
		showUpdateDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Only the key-down event is handled; it finishes every activity in ActivityStack and
			// consumes the key so the default back handling does not run.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// 应用退出
				ActivityStack.getInstance().finishAll();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 手势点击事件监听
	private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener()
	{
		@Override
		public void onPatternStart()
		{
			// Cancels a pending delayed clear, so the 600 ms clear scheduled after a wrong gesture
			// cannot wipe a new pattern being drawn.
			patternView.cancelClearPattern();
		}

		@Override
		public void onPatternComplete(List<LockPatternView.PatternCell> pattern)
		{
			if (pattern != null)
			{
				// Compares the drawn cells with the stored bytes; a null pattern from the view is
				// ignored.
				boolean matched = PatternUtils.checkPattern(pattern, gesturePassword);
				showResult(matched ? PatternResult.CORRECT : PatternResult.ERROR);
			}
		}
	};

	/**
	 * 初始化用于控制密码显示与否的View
	 */
	private void initLineToggle()
	{
		// Defaults to true, so lines are shown until the user turns them off.
		showLine = PrefUtils.getBoolean(context, "KEY_PATTERN_SHOW_LINE", true);
		patternView.setShowLine(showLine);
		lineToggleText.setOnClickListener(this);
		updateLineToggleView();
	}

	/**
	 * 更新是否显示连线View
	 */
	private void updateLineToggleView()
	{
		if (showLine)
		{
			lineToggleText.setText(R.string.gesture_hide_line_hint);
			lineToggleText.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_visible), null, null, null);
		}
		else
		{
			lineToggleText.setText(R.string.gesture_show_line_hint);
			lineToggleText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					R.drawable.ic_invisible), null, null, null);
		}
	}

	private void showResult(PatternResult result)
	{
		messageText.setText(result.messageRes);
		messageText.setTextColor(getResources().getColor(result.colorRes));
		switch (result)
		{
			case ERROR:
				patternView.setPattern(LockPatternView.DisplayMode.ERROR);
				// The wrong pattern stays visible in error mode for 600 ms, then clears for the
				// next try.
				patternView.clearPatternDelayed(600L);
				break;
			case CORRECT:
				patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
				// 登入
				login();
				break;
		}
	}

	/**
	 * 密码登入
	 */
	private void login()
	{
		progressDialog.show();
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("username", username);
		// The password comes from PasswordHelper for this account, so the gesture only unlocks a
		// stored credential.
		parameter.put("password", PasswordHelper.getLoginPassword(username));
		userApi.login(tag, parameter, null, new ResultCallback<UserInfo>()
		{
			@Override
			public void onSuccess(UserInfo userInfo, String message)
			{
				progressDialog.hide();
				// A success callback with no user info shows the message instead of navigating.
				if (userInfo == null)
				{
					ToastUtils.show(message);
				}
				else
				{
					goMain(userInfo);
				}
			}

			@Override
			public void onFailure(int error, String message)
			{
				progressDialog.hide();
				// -1 maps to the generic server error; any other code shows the server's message.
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

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 更多控制
			case R.id.more:
				moreMenu.show(getSupportFragmentManager(), "GestureLogin");
				break;
			// 点击是否显示手势线
			case R.id.tv_show_pattern_line:
				// The toggle is saved right away so the next visit starts with the same choice.
				showLine = !showLine;
				patternView.setShowLine(showLine);
				PrefUtils.putBoolean(context, "KEY_PATTERN_SHOW_LINE", showLine);
				updateLineToggleView();
				break;
			default:
				// Only the more button and the line toggle register this listener here; any other
				// id closes the screen.
				finish();
				break;
		}
	}

	// 弹出更新消息
	private void showUpdateDialog()
	{
		versionInfo = (VersionInfo) (getIntent().getSerializableExtra("updateInfo"));
		if (null != versionInfo)
		{
			UpdateDialogFragment versionDialog = UpdateDialogFragment.newInstance(versionInfo);
			versionDialog.show(getFragmentManager(), getClass().getName());
			// A FORCE update, compared case-insensitively with the enum name, makes the dialog
			// non-cancelable.
			if (versionInfo.getUpdate().equalsIgnoreCase(VersionType.FORCE.name()))
			{
				versionDialog.setCancelable(false);
			}
		}
	}

	/**
	 * 去密码快速登录页面
	 */
	private void goPasswordLogin()
	{
		Intent intent = new Intent(this, PasswordQuickLoginActivity.class);
		// 将用户名带入密码登入
		intent.putExtra("INTENT_EXTRA", username);
		startActivity(intent);
		finish();
	}

	/**
	 * 去指纹快速登录页面
	 */
	private void goFingerprintLogin()
	{
		Intent intent = new Intent(this, FingerprintQuickLoginActivity.class);
		// 将用户名带入指纹登入
		intent.putExtra("INTENT_EXTRA", username);
		startActivity(intent);
		finish();
	}

	/**
	 * 去账户输入页面
	 */
	private void goAccountEnter()
	{
		// Pending requests under this screen's tag are cancelled before account entry opens.
		userApi.cancelRequests(tag);
		startActivity(new Intent(this, AccountEnterActivity.class));
		finish();
	}

	/**
	 * 成功登录后界面跳转至主界面
	 */
	private void goMain(UserInfo userInfo)
	{
		userApi.cancelRequests(tag);
		Intent mainIntent = new Intent(this, MainActivity.class);
		mainIntent.putExtra("INTENT_EXTRA", userInfo);
		startActivity(mainIntent);
		finish();
	}
}
