/*
 * Shows the progress of one authorization, read from the "INTENT_EXTRA" id, in two steps: basic
 * info and remittance account. Each step gets a status icon, a status text and a collapsible
 * panel. initData embeds AuthorizationBaseInfoActivity as a fragment in the container. With an id,
 * it fetches an AuthorizationInfo through ApiClient and sets the icons, texts and panels from its
 * step values. Without one, it shows a fixed not-done state. setPanels is the single place that
 * opens and closes both panels, and the remittance panel can open only while its header row is
 * visible. initListeners reads historyMenuFlag, so it depends on initViews having stored it first.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.api.callback.ApiCallback;
import com.gy.jaltenia.api.client.ApiClient;
import com.gy.jaltenia.dal.jsonbean.authcompany.AuthorizationInfo;
import com.gy.jaltenia.ui.activity.companyauth.AuthReasonDialog;
import com.gy.jaltenia.ui.view.WaveView;
import com.jaltenia.library.utils.LogUtils;

public class AuthorizationStatusActivity extends BaseActivity implements View.OnClickListener {

  private ImageView accountStatusIcon;
  private ImageView basicStatusIcon;
  private ImageView authorizationMoreIcon;
  private ImageView remittanceMoreIcon;
  private TextView basicStatusText;
  private TextView accountStatusText;
  private TextView remittanceNameText;
  private FrameLayout containerLayout;
  private RelativeLayout successModule;
  private LinearLayout failureModule;
  private LinearLayout baseLayout;
  private LinearLayout remittanceLayout;
  private LinearLayout remittanceLan;
  private WaveView waveView;
  private FragmentTransaction transaction;
  private AuthorizationBaseInfoActivity baseInfoFragment;
  private AuthorizationInfo authInfo;
  /**
   * Holds the value the list screen sends to keep this screen from showing its history link.
   */
  private String historyMenuFlag;

  private String authId;

  @Override
  protected void initViews() {
    userApi = new ApiClient(this);
    // The id is null or empty when no extra was sent, and initData then shows the offline state
    // without making a request.
    authId = getIntent().getStringExtra("INTENT_EXTRA");
    historyMenuFlag = getIntent().getStringExtra("cancel_history_menu");
  }

  @Override
  protected int getExtraLayoutId() {
    return R.layout.activity_authorization_status;
  }

  @Override
  protected int getContentLayoutId() {
    return 0;
  }

  @Override
  protected void initListeners() {
    accountStatusIcon = (ImageView) findViewById(R.id.auth_account_status_icon);
    basicStatusIcon = (ImageView) findViewById(R.id.auth_basic_status_icon);
    waveView = (WaveView) findViewById(R.id.auth_status_wave_view);
    authorizationMoreIcon = (ImageView) findViewById(R.id.authorization_more_view);
    remittanceNameText = (TextView) findViewById(R.id.remittance_entertainment_name_text);
    baseLayout = (LinearLayout) findViewById(R.id.ll_base);
    remittanceMoreIcon = (ImageView) findViewById(R.id.remittance_more_img);
    remittanceLayout = (LinearLayout) findViewById(R.id.remittance_layout);
    remittanceLan = (LinearLayout) findViewById(R.id.remittance_lan);
    containerLayout = (FrameLayout) findViewById(R.id.container);
    successModule = (RelativeLayout) findViewById(R.id.remittance_success_module);
    failureModule = (LinearLayout) findViewById(R.id.remittance_failure_module);
    basicStatusText = (TextView) findViewById(R.id.tv_step_base_status);
    accountStatusText = (TextView) findViewById(R.id.tv_step_account_status);
    // A null or other flag shows the history link. Only a match with the value
    // AuthorizationListActivity sends hides it.
    if (!"CANCEL_HISTORY_MENU".equals(historyMenuFlag)) {
      setHeaderRightText(R.string.authorization_history);
      setHeaderRightTextVisible(true);
    }
  }

  @Override
  protected void initEvents() {
    findViewById(R.id.tv_account_commit).setOnClickListener(this);
    findViewById(R.id.ll_base).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The base header toggles the base panel and always collapses the remittance panel: if the
        // base panel is open, both close; if it is closed, the base opens and remittance closes.
        if (containerLayout.getVisibility() == View.VISIBLE) {
          setPanels(false, false);
        } else {
          setPanels(true, false);
        }
      }
    });
    findViewById(R.id.remittance_lan).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This mirrors the base toggle. Opening remittance always closes the base panel, so these
        // handlers never leave both panels open.
        if (remittanceLayout.getVisibility() == View.VISIBLE) {
          setPanels(false, false);
        } else {
          setPanels(false, true);
        }
      }
    });

  }

  @Override
  protected void initData() {
    // The fragment is added before any status is known. Whether it shows depends only on the
    // container's visibility, which setMainPanel controls.
    transaction = getSupportFragmentManager().beginTransaction();
    baseInfoFragment = new AuthorizationBaseInfoActivity();
    transaction.add(R.id.container, baseInfoFragment).show(baseInfoFragment).commit();
    // With no id there is no request. The account step shows as undone, the base panel opens, and
    // the remittance header is hidden, so setRemittancePanel cannot open that panel later.
    if (TextUtils.isEmpty(authId)) {
      initReLoginDialog();
      setPanels(true, false);
      findViewById(R.id.remittance_lan).setVisibility(View.GONE);
    } else {
      loadAuthorization(authId);
    }
    // The tappable tip is set up on both paths, with or without an id.
    isLoginTopActivity();
  }

  @Override
  public void onHeaderRightClick() {
    Intent intent = new Intent(context, AuthorizationListActivity.class);
    startActivity(intent);
  }

  private void initHeaderTitle() {
    // authInfo must already be set. This runs only from onSuccess, after it is assigned.
    remittanceNameText.setText(getString(R.string.auth_remittance_account) + authInfo.getName());
    // 2: account step done
    if (authInfo.getAccountStep() != 2) {
      accountStatusIcon.setImageResource(R.drawable.icon_auth_undone);
      accountStatusText.setText(R.string.authorization_status_account_undo);
    } else {
      accountStatusIcon.setImageResource(R.drawable.icon_success_auth);
      accountStatusText.setText(R.string.authorization_status_account_done);
    }
  }

  private void applyEnterTransition() {
    // Any step value other than 1, 2 or 3, such as 0, falls to the default undone state.
    switch (authInfo.getBasicInfoStep()) {
      case 1: // applied, pending review
        basicStatusIcon.setImageResource(R.drawable.icon_pending_auth);
        basicStatusText.setText(R.string.authorization_status_base_applied);
        break;
      case 2: // done
        basicStatusText.setText(R.string.authorization_status_base_done);
        basicStatusIcon.setImageResource(R.drawable.icon_success_auth);
        break;
      case 3: // rejected
        basicStatusIcon.setImageResource(R.drawable.icon_auth_error);
        basicStatusText.setText(getString(R.string.authorization_status_base_reject));
        break;
      default:
        basicStatusIcon.setImageResource(R.drawable.icon_auth_undone);
        basicStatusText.setText(R.string.authorization_status_base_undo);

    }
  }

  private void initReLoginDialog() {
    accountStatusIcon.setImageResource(R.drawable.icon_auth_undone);
    accountStatusText.setText(R.string.authorization_status_account_undo);
    // This matches the module state loadAuthorization sets when the account step is not 2.
    failureModule.setVisibility(View.VISIBLE);
    successModule.setVisibility(View.GONE);
    remittanceLayout.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_account_commit:
        // The commit button just acts as the back key.
        AuthorizationStatusActivity.this.onBackPressed();
        break;
      case R.id.remittance_more_img:
        // After the toggle, control falls into default, which only breaks.
        getTopActivityClassName();
      default:
        break;
    }
  }

  private void getTopActivityClassName() {
    // This is the same toggle the remittance header's listener performs.
    if (remittanceLayout.getVisibility() == View.VISIBLE) {
      setPanels(false, false);
    } else {
      setPanels(false, true);
    }
  }

  private void loadAuthorization(String authId) {
    ((ApiClient) userApi).getAuthorizationInfo(activityName, authId, new ApiCallback<AuthorizationInfo>() {
      @Override
      public void onSuccess(AuthorizationInfo authorizationInfo, String message) {
        authInfo = authorizationInfo;
        // An account step of 2 shows the success module. Any other value shows the failure module.
        if (authInfo.getAccountStep() == 2) {
          failureModule.setVisibility(View.GONE);
          successModule.setVisibility(View.VISIBLE);
        } else {
          failureModule.setVisibility(View.VISIBLE);
          successModule.setVisibility(View.GONE);
        }
        // applyEnterTransition and initHeaderTitle both read authInfo, so they must run after the
        // assignment above.
        applyEnterTransition();
        initHeaderTitle();
        // Panel choice: account step 2 closes both panels. When online and isHidePay are both
        // true, the remittance header is hidden and both close. Otherwise the header is shown and
        // remittance opens. For example, step 1, online true and isHidePay false opens the
        // remittance panel.
        if (authInfo.getAccountStep() == 2) {
          setPanels(false, false);
        } else if (authInfo.online && authInfo.isHidePay) {
          remittanceLan.setVisibility(View.GONE);
          setPanels(false, false);
        } else {
          // The header must become visible before setPanels, because setRemittancePanel opens the
          // panel only while the header is visible.
          remittanceLan.setVisibility(View.VISIBLE);
          setPanels(false, true);
        }
      }

      @Override
      public void onFailure(int errorCode, String error) {
        // On failure authInfo stays null and no view changes apart from the toast. An errorCode of
        // -1 shows the generic server string.
        if (errorCode == -1) {
          com.jaltenia.library.utils.toast.ToastUtils.show(context.getString(R.string.error_server));
        } else {
          com.jaltenia.library.utils.toast.ToastUtils.show(error);
        }
      }
    });
  }

  /**
   * The base panel is set first, then the remittance panel. Passing false for both collapses
   * everything.
   */
  public void setPanels(boolean isBaseShow, boolean isRemittanceShow) {
    setMainPanel(isBaseShow);
    setRemittancePanel(isRemittanceShow);
  }

  /**
   * 是否显示基本信息面板
   *
   * @param isBaseShow 显示?
   */
  private void setMainPanel(boolean isBaseShow) {
    if (isBaseShow) {
      waveView.setVisibility(View.VISIBLE);
      containerLayout.setVisibility(View.VISIBLE);
      // The arrow is rotated 270 while the panel is open and 90 while it is closed.
      // setRemittancePanel uses the same pair.
      authorizationMoreIcon.setRotation(270);
    } else {
      waveView.setVisibility(View.GONE);
      containerLayout.setVisibility(View.GONE);
      authorizationMoreIcon.setRotation(90);
    }
  }

  /**
   * 是否显示汇款账户面板
   *
   * @param isRemittanceShow 显示?
   */
  private void setRemittancePanel(boolean isRemittanceShow) {
    // The panel opens only if the header row is visible. While remittanceLan is GONE, any request
    // to show it collapses it instead.
    if (isRemittanceShow && remittanceLan.getVisibility() == View.VISIBLE) {
      remittanceLayout.setVisibility(View.VISIBLE);
      remittanceMoreIcon.setRotation(270);
    } else {
      remittanceLayout.setVisibility(View.GONE);
      remittanceMoreIcon.setRotation(90);
    }
  }

  private void isLoginTopActivity() {
    TextView seekCauseText = (TextView) findViewById(R.id.seek_cause);
    String textTip1 = getString(R.string.auth_seek_cause_tip1);
    String textTip2 = getString(R.string.auth_seek_cause_tip2);
    SpannableStringBuilder styleTip = new SpannableStringBuilder(
        textTip1 + textTip2);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#00A0E9"));
    // The span runs from the end of tip1 to the end of the joined text, so it colours only tip2.
    // For example, lengths 10 and 4 give the range 10 to 14.
    styleTip.setSpan(colorSpan, textTip1.length(), (textTip1 + textTip2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        LogUtils.d("Robin", "123");
        AuthReasonDialog dialog = new AuthReasonDialog();
        // The dialog is shown with activityName as its fragment tag.
        dialog.show(getSupportFragmentManager(), activityName);
      }
    };
    // The clickable span covers the same range as the colour, so only tip2 reacts to taps.
    styleTip.setSpan(clickableSpan, textTip1.length(), (textTip1 + textTip2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
    seekCauseText.setMovementMethod(LinkMovementMethod.getInstance());
    seekCauseText.setText(styleTip);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Requests are cancelled by the activityName tag. An empty name skips all cancelling, and each
    // client may be null.
    if (!TextUtils.isEmpty(activityName)) {
      if (contractBizHandler != null)
        contractBizHandler.cancelRequests(activityName);
      if (contactBizHandler != null)
        contactBizHandler.cancelRequests(activityName);
      if (messageApi != null)
        messageApi.cancelRequests(activityName);
      if (sealBizHandler != null)
        sealBizHandler.cancelRequests(activityName);
      if (supportApi != null)
        supportApi.cancelRequests(activityName);
      if (userApi != null)
        userApi.cancelRequests(activityName);
    }
    // The left-to-right exit animation is applied only when the activity is not full screen.
    if (!isFullScreen()) {
      overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
  }

}
