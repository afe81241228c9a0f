/*
 * Shows the user's own page: a header with avatar, real-name status and name, shortcut rows, and
 * either a list of the user's companies or an approval entry when there are none. onViewCreated
 * finds the views, then initData fills the header from the "INTENT_EXTRA" argument, follows the
 * settings-notice stream and requests the profile, and only then are click, refresh and scroll
 * listeners bound. Each profile response replaces profile and refills companies, after which
 * refreshCompanyList switches between list and approval entry and redraws avatar and real-name
 * status. onUserChanged and onAvatarChanged redraw the header from outside events, and scrolling
 * fades in a floating title bar.
 */
package com.gy.jaltenia.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Authorization;
import com.gy.jaltenia.dal.jsonbean.Profile;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.UserProfile;
import com.gy.jaltenia.net.callback.ResponseCallback;
import com.gy.jaltenia.net.service.UserService;
import com.gy.jaltenia.ui.activity.AuthorizationStatusActivity;
import com.gy.jaltenia.ui.activity.BalanceActivity;
import com.gy.jaltenia.ui.activity.CompanyOrganizationActivity;
import com.gy.jaltenia.ui.activity.CompanySealActivity;
import com.gy.jaltenia.ui.activity.ContactsActivity;
import com.gy.jaltenia.ui.activity.EmployeeInviteActivity;
import com.gy.jaltenia.ui.activity.PersonalInfoActivity;
import com.gy.jaltenia.ui.activity.SettingsActivity;
import com.gy.jaltenia.ui.activity.SignatureActivity;
import com.gy.jaltenia.ui.activity.personauth.PersonAuthLauncher;
import com.gy.jaltenia.ui.adapter.CompanyAdapter;
import com.gy.jaltenia.ui.model.type.CompanyAuthStepType;
import com.gy.jaltenia.ui.model.type.TenantStatusType;
import com.gy.jaltenia.ui.model.type.UserType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.ScrollviewForRecyclerView;
import com.gy.jaltenia.util.BitmapUtil;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.PrefUtil;
import com.gy.jaltenia.util.SettingsNoticeManager;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.UrlUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private FrescoView avatarView;
    private ImageView realNameIcon;
    private ImageView settingsIcon;
    private TextView userNameText;
    private ScrollviewForRecyclerView scrollContainer;
    private RelativeLayout floatTitleLayout;
    private TextView floatTitleText;
    private LinearLayout signHolder;
    private LinearLayout feeCenterHolder;
    private LinearLayout contactHolder;
    private Button realNameNoticeButton;
    private View settingsRedDot;
    private LinearLayout approveLayout;
    private RecyclerView contentRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CompanyAdapter companyAdapter;
    /**
     * Backing list handed to companyAdapter in initData; loadUserProfile clears and refills this
     * same object rather than assigning a new list.
     */
    private ArrayList<Profile> companies;
    /**
     * Starts as a fresh UserProfile and is replaced wholesale by a non-null profile response or by
     * onUserChanged; header and click code read the user from whichever was set last.
     */
    private UserProfile profile = new UserProfile();
    /**
     * Subscription to the settings-notice stream, kept so x() can dispose it and stop red-dot
     * updates reaching these views.
     */
    private Disposable profileSubscription = null;
    /**
     * Header data read from the fragment arguments; only used to fill the header before the
     * profile request answers.
     */
    private UserInfo userInfo;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached to the container by the
        // fragment framework, not here.
        return inflater.inflate(R.layout.fragment_new_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initData uses the views found by initViews, and bindListeners sets a
        // click listener on companyAdapter, which initData creates.
        initViews(view);
        initData();
        bindListeners();
        afterViewCreated();
    }

    @Override
    public void x() {
        super.x();
        // Guarded because the subscription is only created in initData and may already be
        // disposed.
        if (profileSubscription != null && !profileSubscription.isDisposed()) {
            profileSubscription.dispose();
        }
    }

    private void initData() {
        companies = new ArrayList<>();
        companyAdapter = new CompanyAdapter(k(), companies);
        contentRecyclerView.setAdapter(companyAdapter);
        dataHelper = new UserService(k());
        // With arguments present the header is filled at once, so it is not blank while the
        // profile request is pending; updateRealNameStatus later overwrites it with tenant name or
        // contact.
        if (i() != null) {
            Bundle arguments = i();
            userInfo = (UserInfo) arguments.getSerializable("INTENT_EXTRA");

            // A real-named user is shown by name with the notice button hidden; otherwise the
            // mobile number is shown and the button that starts person authentication is offered.
            if (userInfo.getUser().isRealNamed()) {
                realNameIcon.setImageResource(R.drawable.icon_home_checked);
                userNameText.setText(userInfo.getUser().getName());
                realNameNoticeButton.setVisibility(View.GONE);
            } else {
                realNameIcon.setImageResource(R.drawable.icon_home_unchecked);
                userNameText.setText(userInfo.getUser().getMobile());
                realNameNoticeButton.setVisibility(View.VISIBLE);
            }
        }

        // Seeds the red dot from the stored flag, since the stream below only changes it when it
        // emits.
        if (PrefUtil.hasSettingsNotice()) {
            settingsRedDot.setVisibility(View.VISIBLE);
        } else {
            settingsRedDot.setVisibility(View.GONE);
        }

        profileSubscription = SettingsNoticeManager.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasUpgrade) {
                        if (hasUpgrade) {
                            settingsRedDot.setVisibility(View.VISIBLE);
                        } else {
                            settingsRedDot.setVisibility(View.GONE);
                        }
                    }
                });

        // Runs last, after the adapter exists, because its success callback fills companies and
        // notifies companyAdapter.
        loadUserProfile();
    }

    /**
     * 更新公司列表
     */
    private void refreshCompanyList() {
        // The list of companies itself is already refilled by loadUserProfile; this only decides
        // which of the two areas is visible and redraws the header.
        if (profile == null) {
            return;
        }

        // A null or empty company list hides the RecyclerView and shows approveLayout, whose click
        // opens the authorization status screen.
        if (profile.getCompanies() != null && profile.getCompanies().size() > 0) {
            contentRecyclerView.setVisibility(View.VISIBLE);
            approveLayout.setVisibility(View.GONE);
        } else {
            contentRecyclerView.setVisibility(View.GONE);
            approveLayout.setVisibility(View.VISIBLE);
        }

        loadAvatar();
        updateRealNameStatus();
    }


    @Override
    public void onAvatarChanged() {
        loadAvatar();
    }

    /**
     * Only the header is rebuilt from the new user; companies and the adapter keep their contents
     * until the next profile load.
     */
    @Override
    public void onUserChanged(User user) {
        if (user != null) {
            profile = UserProfile.getUserProfileByUserInfo(user);
            updateRealNameStatus();
            loadAvatar();
        }
    }

    private void loadAvatar() {
        // The avatar address is built from the profile user's tenant id, so it follows whichever
        // profile was set most recently.
        avatarView.loadImage(Uri.parse(UrlUtil.getAvatarUrl(profile.getUser().getTenantId())), new FrescoView.OnImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                LogUtils.d("tester", "头像加载");
                if (bitmap != null) {
                    // Cache an encoded copy of the avatar, then release the copy
                    Bitmap copyBitmap = Bitmap.createBitmap(bitmap);
                    String avatarCache = BitmapUtil.bitmapToString(copyBitmap);
                    PrefUtil.saveAvatar(j(), avatarCache);
                    BitmapUtil.recycle(copyBitmap);
                } else {
                    // With no bitmap loaded, an empty string is saved so a previously cached
                    // avatar is not kept.
                    PrefUtil.saveAvatar(j(), "");
                }
            }
        });
    }

    /**
     * Real-named means the tenant status equals TenantStatusType.REALNAMED; then the tenant name
     * is shown and the notice button hidden, otherwise the contact is shown with the button
     * visible.
     */
    private void updateRealNameStatus() {
        boolean realNamed = false;
        if (TenantStatusType.REALNAMED == profile.getUser().getTenantStatus()) {
            realNamed = true;
        }
        realNameIcon.setImageResource(realNamed ? R.drawable.icon_home_checked : R.drawable.icon_home_unchecked);

        if (realNamed) {
            realNameIcon.setImageResource(R.drawable.icon_home_checked);
            userNameText.setText(this.profile.getUser().getTenantName());
            realNameNoticeButton.setVisibility(View.GONE);
        } else {
            realNameIcon.setImageResource(R.drawable.icon_home_unchecked);
            userNameText.setText(this.profile.getUser().getContact());
            realNameNoticeButton.setVisibility(View.VISIBLE);
        }

    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sw_mine);
        refreshLayout.setColorSchemeResources(R.color.color_primary);
        contentRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        // The RecyclerView needs a layout manager before items can be laid out; the adapter is set
        // later in initData.
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(k()));
        avatarView = (FrescoView) view.findViewById(R.id.fv_avatar);
        realNameIcon = (ImageView) view.findViewById(R.id.iv_checked);
        settingsIcon = (ImageView) view.findViewById(R.id.iv_settings);
        userNameText = (TextView) view.findViewById(R.id.tv_user);
        signHolder = (LinearLayout) view.findViewById(R.id.sign_holder_mine);
        feeCenterHolder = (LinearLayout) view.findViewById(R.id.fee_center_holder_mine);
        contactHolder = (LinearLayout) view.findViewById(R.id.contact_holder_mine);
        realNameNoticeButton = (Button) view.findViewById(R.id.btn_real_name_notice);
        floatTitleLayout = (RelativeLayout) view.findViewById(R.id.rl_float_title);
        scrollContainer = (ScrollviewForRecyclerView) view.findViewById(R.id.scroll_view);
        floatTitleText = (TextView) view.findViewById(R.id.tv_float_mine_title);
        approveLayout = (LinearLayout) view.findViewById(R.id.ll_approve);
        settingsRedDot = (View) view.findViewById(R.id.point_settings);
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        realNameIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        signHolder.setOnClickListener(this);
        feeCenterHolder.setOnClickListener(this);
        contactHolder.setOnClickListener(this);
        approveLayout.setOnClickListener(this);
        realNameNoticeButton.setOnClickListener(this);

        // Pull-to-refresh reloads the whole profile; both callbacks of loadUserProfile stop the
        // spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserProfile();
            }
        });

        companyAdapter.setOnCompanyClickListener(new CompanyAdapter.OnCompanyClickListener() {
            @Override
            public void onOrganizationClick(Profile profile) {
                Intent intent = new Intent(j(), CompanyOrganizationActivity.class);
                // The admin flag goes out under the key "admin" here, but under
                // "INTENT_EXTRA_IS_ADMIN" for the seal screen, so each target reads its own key.
                intent.putExtra("admin", profile.isAdmin());
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", profile.getTenantId());
                k().startActivity(intent);
            }

            @Override
            public void onSealClick(Profile profile) {
                Intent intent = new Intent(j(), CompanySealActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", profile.getTenantId());
                intent.putExtra("INTENT_EXTRA_IS_ADMIN", profile.isAdmin());
                k().startActivity(intent);
            }

            @Override
            public void onInviteClick(Profile profile) {
                Intent intent = new Intent(j(), EmployeeInviteActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", profile.getTenantId());
                intent.putExtra("INTENT_EXTRA_COMPANY_NAME", profile.getTenantName());
                k().startActivity(intent);
            }

            @Override
            public void onEnterpriseAuthClick(Profile profile) {
                Intent intent = new Intent(j(), AuthorizationStatusActivity.class);
                // Enterprise authorization passes the enterprise id under "INTENT_EXTRA", while
                // onTenantAuthClick passes the tenant id under the same key to the same activity.
                intent.putExtra("INTENT_EXTRA", profile.getEnterpriseId());
                k().startActivity(intent);
            }

            @Override
            public void onTenantAuthClick(Profile profile) {
                Intent intent = new Intent(k(), AuthorizationStatusActivity.class);
                intent.putExtra("INTENT_EXTRA", profile.getTenantId());
                startActivity(intent);
            }
        });

        scrollContainer.setScrollViewListener(new ScrollviewForRecyclerView.ScrollViewListener() {
            @Override
            public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
                // Only the vertical offset drives the title fade.
                updateTitleAlpha(y);
            }
        });
    }

    private void updateTitleAlpha(int y) {
        // mineNavHeight is a float, so y / mineNavHeight is float division and fractions survive;
        // an int here would make the ratio jump from 0 to 1.
        float mineNavHeight = l().getDimensionPixelOffset(R.dimen.mine_nav_height);
        // Capped at 1 so alpha never passes 255. With a 200 px nav height, y = 100 gives 0.5 and
        // alpha 127; y = 300 gives 1 and alpha 255.
        float useY = Math.min(1, y / mineNavHeight);
        int currentAlpha = (int) (255 * useY);
        int color = l().getColor(R.color.colorPrimary);
        floatTitleLayout.setBackgroundColor(Color.argb(currentAlpha, Color.red(color), Color.green(color), Color.blue(color)));
        // The title text only shows once the bar is fully opaque, that is once y has reached the
        // nav height.
        floatTitleText.setVisibility(currentAlpha >= 255 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        boolean realNamed = false;
        switch (v.getId()) {
            // Only opens when the profile has a user, and passes the tenant id with the real-name
            // flag worked out as in updateRealNameStatus.
            case R.id.fv_avatar://头像
                if (profile.getUser() != null) {
                    Intent intentPersonInfo = new Intent(j(), PersonalInfoActivity.class);
                    intentPersonInfo.putExtra("id", profile.getUser().getTenantId());
                    realNamed = TenantStatusType.REALNAMED == profile.getUser().getTenantStatus();
                    intentPersonInfo.putExtra("realName", realNamed);
                    k().startActivity(intentPersonInfo);
                }
                break;
            case R.id.iv_settings:
                Intent intentSettings = new Intent(j(), SettingsActivity.class);
                // Settings always opens; id and realName extras are only added when a user is
                // known.
                if (profile.getUser() != null) {
                    intentSettings.putExtra("id", profile.getUser().getTenantId());
                    realNamed = TenantStatusType.REALNAMED == profile.getUser().getTenantStatus();
                    intentSettings.putExtra("realName", realNamed);
                }
                k().startActivity(intentSettings);
                break;
            case R.id.sign_holder_mine:
                Intent intentSignatureManagement = new Intent(j(), SignatureActivity.class);
                // Opens signature management for the personal user type, not for a company.
                intentSignatureManagement.putExtra("type", UserType.PERSONAL);
                k().startActivity(intentSignatureManagement);
                break;
            case R.id.fee_center_holder_mine:
                Intent intentFeeCenter = new Intent(j(), BalanceActivity.class);
                k().startActivity(intentFeeCenter);
                break;
            case R.id.contact_holder_mine:
                Intent intentContacts = new Intent(j(), ContactsActivity.class);
                k().startActivity(intentContacts);
                break;
            case R.id.btn_real_name_notice:
                PersonAuthLauncher.with(k()).start();
                break;
            case R.id.ll_approve:
                // Asks for the user's authorizations first, and only after the answer opens the
                // status screen, with or without an id to show.
                dataHelper.getAuthorizations(requestTag, new ResponseCallback<ArrayList<Authorization>>() {
                    @Override
                    public void onSuccess(ArrayList<Authorization> data, String msg) {
                        Intent intent = new Intent(k(), AuthorizationStatusActivity.class);
                        if (data != null && !data.isEmpty()) {
                            // The comparator ranks an element after the other when it is PASSED
                            // and before it otherwise, so non-PASSED authorizations move toward
                            // the front.
                            Collections.sort(data, new Comparator<Authorization>() {
                                @Override
                                public int compare(Authorization o1, Authorization o2) {
                                    if (o1.getStatus() == CompanyAuthStepType.PASSED) {
                                        return 1;
                                    } else {
                                        return -1;
                                    }
                                }
                            });
                            Authorization authorization = data.get(0);
                            // An id is passed only when the first entry is not PASSED; a null or
                            // empty list, or a PASSED first entry, opens the screen without an
                            // extra.
                            if (authorization.getStatus() != CompanyAuthStepType.PASSED) {
                                intent.putExtra("INTENT_EXTRA", authorization.getId());
                            }
                        }

                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        // Status -1 shows the generic server-error string; any other status shows
                        // the message from the response.
                        if (status == -1) {
                            ToastUtils.show(k().getString(R.string.error_server));
                        } else {
                            ToastUtils.show(msg);
                        }
                    }
                });
                break;
        }
    }

    private void loadUserProfile() {
        dataHelper.getUserProfile(requestTag, new ResponseCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile data, String msg) {
                // The spinner is stopped before the null check so a null response still ends the
                // refresh animation.
                refreshLayout.setRefreshing(false);
                contentRecyclerView.setFocusable(false);
                // A null body leaves the previous profile and company list on screen.
                if (data == null) return;
                profile = data;
                // Cleared even when the new profile has no companies, so an empty answer empties
                // the list and refreshCompanyList then shows approveLayout.
                companies.clear();
                if (profile.getCompanies() != null) {
                    companies.addAll(profile.getCompanies());
                }
                companyAdapter.notifyDataSetChanged();
                refreshCompanyList();
            }

            @Override
            public void onFailure(int status, String msg) {
                refreshLayout.setRefreshing(false);
                // Status -1 shows the server-error string and status 200 is only logged under
                // requestTag; other statuses just stop the spinner.
                if (status == -1) {
                    ToastUtils.show(MineFragment.this.a(R.string.error_server));
                } else if (status == 200) {
                    LogUtils.e(requestTag, msg);
                }
            }
        });
    }

}
