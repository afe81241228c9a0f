/*
 * Runs the side drawer that shows the signed-in user's avatar, name, real-name state, company or
 * contact line and roles, plus a menu list built from MineMenuHelper codes. The host supplies data
 * after the view exists: setUserInfo stores the user, loads the avatar and redraws the header and
 * menu, and setDrawerLayout keeps the drawer and reloads the menu for the stored company. Header
 * taps go to onClick by view id or to onCompanyStatusClick, while menu rows and the feedback,
 * settings and logout rows all pass a string code to handleMenuAction. The red-dot subscription on
 * the settings row lives from bindViews until onDestroyView disposes it.
 */
package com.gy.jaltenia.business.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.mine.adapter.NavigateAdapter;
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthUtil;
import com.gy.jaltenia.business.mine.menu.MineMenuHelper;
import com.gy.jaltenia.business.mine.mfa.VirtualMFAActivity;
import com.gy.jaltenia.business.mine.organization.CompanyOrganizationActivity;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.business.mine.personsignature.SignatureActivity;
import com.gy.jaltenia.business.mine.sealmanager.CompanySealActivity;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Role;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.activity.BalanceActivity;
import com.gy.jaltenia.ui.activity.EmployeeInviteActivity;
import com.gy.jaltenia.ui.activity.FeedBackActivity;
import com.gy.jaltenia.ui.activity.FileDownloadManegeActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.activity.SettingsActivity;
import com.gy.jaltenia.ui.activity.cert.CertDbService;
import com.gy.jaltenia.ui.activity.cert.QysCertHelpActivity;
import com.gy.jaltenia.ui.activity.cert.QysCertManageActivity;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.model.RoleItem;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.RedDotManager;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Stack;

public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts empty and nothing here adds to it; refreshUserInfoView only sets the checked flag on
     * its entries to match the current company.
     */
    private ArrayList<RoleItem> roleItems = new ArrayList<RoleItem>();
    private FrescoView avatarView;

    private ImageView certifiedIcon;
    private IconFontView companyStatusIcon;
    private TextView nameView;
    private TextView roleView;
    private TextView realNameView;
    private TextView companyStatusView;
    private LinearLayout companyStatusLayout;

    private DrawerLayout drawerLayout;
    private UserInfo userInfo;
    private RecyclerView menuRecycler;
    private NavigateAdapter menuAdapter;

    private LinearLayout feedbackLayout;
    private LinearLayout settingLayout;
    private LinearLayout logoutLayout;
    private View settingPoint;

    /**
     * Held so onDestroyView can dispose the red-dot stream; bindViews makes a new one each time
     * the view is built.
     */
    private Disposable pointSubscription = null;
    /**
     * Recomputed on every refreshUserInfoView; true only when the user has both an employee record
     * and a company.
     */
    private boolean hasCompany = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and returned without attaching, so the fragment manager
        // places the view in the container itself.
        View view = inflater.inflate(R.layout.drawer_main, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops red-dot events from touching settingPoint after its view is gone; the next view
        // gets its own subscription.
        if (pointSubscription != null && !pointSubscription.isDisposed()) {
            pointSubscription.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: bindListeners needs the views and the menuAdapter that bindViews creates,
        // and initData sets logTag and userTask, which later clicks and setDrawerLayout use.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindListeners();
        initData();
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        realNameView.setOnClickListener(this);
        companyStatusLayout.setOnClickListener(this);
        roleView.setOnClickListener(this);
        // This second listener replaces the `this` listener set above, so taps on the company row
        // reach onCompanyStatusClick, not onClick.
        companyStatusLayout.setOnClickListener(this::onCompanyStatusClick);
        feedbackLayout.setOnClickListener(this::onFeedBackClick);
        settingLayout.setOnClickListener(this::onSettingClick);
        logoutLayout.setOnClickListener(this::onLoginOutClick);

        // The adapter reports the tapped row's code, which goes through the same dispatch as the
        // bottom rows.
        menuAdapter.setListener(this::handleMenuAction);
    }

    private void onCompanyStatusClick(View v) {
        // Needs userInfo from setUserInfo. A joined user gets MainActivity's company dialog;
        // anyone else is sent to the company-opening flow.
        if (userInfo.isJoin()) {
            closeDrawerToMain();
        } else {
            CompanyAuthUtil.getInstance((AppCompatActivity) getActivity(), logTag).openMyCompany();
        }
    }

    private void closeDrawerToMain() {
        // When the host is not MainActivity, the tap does nothing and the drawer stays open.
        if (getActivity() instanceof MainActivity) {
            drawerLayout.closeDrawers();
            ((MainActivity) getActivity()).showCompanyDialog();
        }
    }

    private void onFeedBackClick(View v) {
        handleMenuAction("FEED_BACK");
    }

    private void onSettingClick(View v) {
        handleMenuAction("SYS_SETTING");
    }

    private void onLoginOutClick(View v) {
        handleMenuAction("LOGIN_OUT");
    }

    private void subscribeRedDot() {
        // Sets the dot from the stored flag first, so it is right before the stream's first event.
        if (PrefUtils.isNeedUpdatePoint()) {
            settingPoint.setVisibility(View.VISIBLE);
        } else {
            settingPoint.setVisibility(View.GONE);
        }
        // observeOn moves each event to the main thread, so settingPoint is changed only on the UI
        // thread whatever thread emits.
        pointSubscription = RedDotManager.getInstance().observeRedDot().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean needDot) throws Exception {
                if (needDot) {
                    settingPoint.setVisibility(View.VISIBLE);
                } else {
                    settingPoint.setVisibility(View.GONE);
                }
            }
        });
    }

    private void logoutAndClearStack() {
        // Finishes every stacked activity except MainActivity, reading the size once before the
        // loop; the host activity is finished after the login screen starts.
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            //不清除MainActivity
            if (activities.get(i) instanceof MainActivity) {
                continue;
            }
            activities.get(i).finish();
        }

        // Clears the in-memory session and stores an empty token before opening the login screen.
        UserSession.getInstance().clearInstance();
        PrefUtils.saveToken("");

        // Requires the host to be a BaseActivity, which supplies the login intent.
        startActivity(((BaseActivity) getActivity()).getLoginIntent());
        getActivity().finish();
    }

    private void saveUserIcon(Bitmap bitmap) {
        if (bitmap != null) {
            // Writes the bitmap to the cache through tmpBitmap, stores that path in prefs, then
            // recycles tmpBitmap; a null bitmap stores an empty path instead.
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmap);
            String userIconPath = ImageUtils.saveToCache(tmpBitmap);
            PrefUtils.putUserIcon(getContext(), userIconPath);
            ImageUtils.recycle(tmpBitmap);
        } else {
            PrefUtils.putUserIcon(getContext(), "");
        }
    }

    /**
     * Maps the four known role keys to local labels and uses the server name for any other key,
     * adding "、" after each. The trailing "、" is cut off by the substring. For example, ADMIN plus
     * a role named "Finance" gives "<admin label>、Finance". A null or empty list gives the
     * normal-role label, so at least one character is always removed from a non-empty builder.
     */
    private String buildRoleNames(ArrayList<Role> roles) {
        StringBuilder roleNames = new StringBuilder();
        if (roles != null && roles.size() > 0) {
            for (int j = 0; j < roles.size(); j++) {
                String key = roles.get(j).getKey();
                if (key.equals("ADMIN")) {
                    roleNames.append(getString(R.string.role_admin)).append("、");
                } else if (key.equals("SA")) {
                    roleNames.append(getString(R.string.role_seal_admin)).append("、");
                } else if (key.equals("LP")) {
                    roleNames.append(getString(R.string.role_legal_person)).append("、");
                } else if (key.equals("TPL_ADMIN")) {
                    roleNames.append(getString(R.string.role_tpl_admin)).append("、");
                } else {
                    roleNames.append(roles.get(j).getName()).append("、");
                }
            }
        } else {
            roleNames.append(getString(R.string.role_noraml)).append("、");
        }
        return roleNames.substring(0, roleNames.length() - 1);
    }

    private void bindViews(View view) {
        avatarView = view.findViewById(R.id.fv_avatar);
        companyStatusIcon = view.findViewById(R.id.iv_company_status);
        nameView = view.findViewById(R.id.tv_name);
        certifiedIcon = view.findViewById(R.id.iv_certified);
        roleView = view.findViewById(R.id.tv_role);
        realNameView = view.findViewById(R.id.tv_real_name);
        companyStatusView = view.findViewById(R.id.tv_company_status);
        companyStatusLayout = view.findViewById(R.id.ll_company_status);
        menuRecycler = view.findViewById(R.id.recyclerview_list);
        feedbackLayout = view.findViewById(R.id.ll_feed_back);
        settingLayout = view.findViewById(R.id.ll_setting);
        settingPoint = view.findViewById(R.id.setting_point);
        logoutLayout = view.findViewById(R.id.ll_login_out);

        // The adapter starts without menu codes; refreshUserInfoView and setDrawerLayout fill it
        // later through getItems().
        menuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        menuAdapter = new NavigateAdapter(getContext(), null);
        menuRecycler.setAdapter(menuAdapter);
        // Subscribing here ties the dot to this view instance, matching the dispose in
        // onDestroyView.
        subscribeRedDot();
    }

    private void initData() {
        logTag = "NavigationDrawerFragment";
        userTask = new UserApi(getActivity());
    }

    private void openFileManage() {
        Intent intent = new Intent(getActivity(), FileDownloadManegeActivity.class);
        getActivity().startActivity(intent);
    }

    private void openVirtualMfa() {
        startActivity(new Intent(getActivity(), VirtualMFAActivity.class));
    }

    private void openBalance() {
        Intent intent = new Intent(getActivity(), BalanceActivity.class);
        getActivity().startActivity(intent);
    }

    private void openCertPage() {
        // Any stored certificate opens the management page; a count of zero opens the help page.
        long count = new CertDbService().count();
        startActivity(new Intent(getActivity(), count > 0 ? QysCertManageActivity.class : QysCertHelpActivity.class));
    }

    private void openSealManager() {
        Intent i = new Intent(getActivity(), CompanySealActivity.class);
        // Needs an employee with a company. The admin flag is true for a legal person or a seal
        // admin.
        i.putExtra("INTENT_EXTRA_COMPANY_ID", userInfo.getEmployee().getCompany().getId());
        i.putExtra("INTENT_EXTRA_IS_ADMIN", userInfo.getEmployee().isLegalPerson() || userInfo.getEmployee().isSealAdmin());
        getActivity().startActivity(i);
    }

    // 个人签名
    private void openSignature() {
        Intent intent = new Intent(getActivity(), SignatureActivity.class);
        intent.putExtra("type", "PERSONAL");
        getActivity().startActivity(intent);
    }


    private void openMobileAlderel() {
    }

    private void openMyOrganization() {
        CompanyAuthUtil.getInstance((AppCompatActivity) getActivity(), logTag).openMyCompany();
    }

    private void openInvite() {
        Intent intent = new Intent(getContext(), EmployeeInviteActivity.class);
        // Unlike the seal page, the admin flag here comes from legal person or admin, not seal
        // admin.
        intent.putExtra("INTENT_EXTRA_IS_ADMIN",
                userInfo.getEmployee().isLegalPerson() || userInfo.getEmployee().isAdmin());
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", userInfo.getEmployee().getCompany().getId());
        intent.putExtra("INTENT_EXTRA_COMPANY_NAME", userInfo.getEmployee().getCompany().getName());
        getActivity().startActivity(intent);
    }

    private void openOrganization() {
        // Returns without action when there is no employee; the company is then used without its
        // own null check.
        if (userInfo.getEmployee() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), CompanyOrganizationActivity.class);
        intent.putExtra("INTENT_EXTRA_IS_ADMIN",
                userInfo.getEmployee().isLegalPerson() || userInfo.getEmployee().isAdmin());
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", userInfo.getEmployee().getCompany().getId());
        getActivity().startActivity(intent);
    }

    // 意见反馈
    private void openFeedBack() {
        startActivity(new Intent(getActivity(), FeedBackActivity.class));
    }

    // 系统设置
    private void openSettings() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        // The id and realName extras are sent only when a user object exists; otherwise the
        // settings page opens without them.
        if (userInfo.getUser() != null) {
            intent.putExtra("id", userInfo.getUser().getId());
            intent.putExtra("realName", userInfo.getUser().isRealNamed());
        }
        getActivity().startActivity(intent);
    }

    /**
     * Both callbacks hide the dialog and run logoutAndClearStack, so local logout goes ahead even
     * when the server call fails.
     */
    private void requestLogout() {
        ((BaseActivity) getActivity()).progressDialog.setMessage(getResources().getString(R.string.nav_logout));
        ((BaseActivity) getActivity()).progressDialog.show();
        userTask.logout(new ResultCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                ((BaseActivity) getActivity()).progressDialog.hide();
                logoutAndClearStack();
            }

            @Override
            public void onFailure(int code, String msg) {
                ((BaseActivity) getActivity()).progressDialog.hide();
                logoutAndClearStack();
            }
        });
    }


    /**
     * Codes come from the adapter and from the three bottom rows. A null or empty code returns
     * early, and an unknown code reaches default and does nothing.
     */
    private void handleMenuAction(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        switch (code) {
            case "FILE_MANEGE":
                openFileManage();
                break;
            case "VIRTUAL_MFA":
                openVirtualMfa();
                break;
            case "FEE":
                openBalance();
                break;
            case "QYS_CERT_MANEGE":
                openCertPage();
                break;
            case "SEAL_MANAGER":
                openSealManager();
                break;
            case "SIGNATURE":
                openSignature();
                break;
            case "MOBILE_ALDEREL":
                openMobileAlderel();
                break;
            case "MY_ORGANIZATION":
                openMyOrganization();
                break;
            case "ORGANIZATION":
                openOrganization();
                break;
            case "INVITE":
                openInvite();
                break;
            case "FEED_BACK":
                openFeedBack();
                break;
            case "SYS_SETTING":
                openSettings();
                break;
            case "LOGIN_OUT":
                requestLogout();
                break;
            default:
                break;
        }
    }

    private void refreshUserInfoView() {
        // getUser() is used here without a null check.
        if (userInfo.getUser().isRealNamed()) {
            nameView.setText(userInfo.getUser().getName());
            realNameView.setVisibility(View.GONE);
            certifiedIcon.setImageResource(R.drawable.icon_certified);
        } else {
            nameView.setText(getString(R.string.auth_personal_not_realname));
            realNameView.setVisibility(View.VISIBLE);
            certifiedIcon.setImageResource(R.drawable.icon_uncertified);
        }
        // An employee without a company counts as no company, so it gets the default menu and the
        // personal layout.
        hasCompany = (userInfo.getEmployee() != null && userInfo.getEmployee().getCompany() != null);
        if (hasCompany) {
            // Joining with "" turns a null company name into the text "null" instead of throwing.
            String companyName = "" + userInfo.getEmployee().getCompany().getName();
            companyStatusView.setText(companyName);
            companyStatusView.setTextColor(ThemeColors.getPrimaryColor());
            companyStatusIcon.setText(getString(R.string.iconfont_swap));
            companyStatusIcon.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.text_third));
            String roleName = buildRoleNames(userInfo.getEmployee().getRoles());
            roleView.setText(roleName);

            // Stores the seal-admin flag in prefs, and the no-company branch resets it to false,
            // so the stored value always follows the latest refresh.
            PrefUtils.setCompanySealAdmin(userInfo.getEmployee().isSealAdmin());

            // Clears and refills the adapter's list in place, then notifies, so the RecyclerView
            // redraws the new codes.
            menuAdapter.getItems().clear();
            menuAdapter.getItems().addAll(MineMenuHelper.getMenuCodes(userInfo));
            menuAdapter.notifyDataSetChanged();
        } else {
            menuAdapter.getItems().clear();
            menuAdapter.getItems().addAll(MineMenuHelper.getDefaultMenuCodes());
            menuAdapter.notifyDataSetChanged();
            PrefUtils.setCompanySealAdmin(false);

            // With no company, isJoin picks the label: a joined user sees the personal type with a
            // swap icon; others see an approve prompt in the highlight colour with an arrow.
            if (userInfo.isJoin()) {
                companyStatusView.setText(R.string.nav_user_type_personal);
                companyStatusView.setTextColor(ThemeColors.getPrimaryColor());
                companyStatusIcon.setText(getString(R.string.iconfont_swap));
                companyStatusIcon.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.text_third));
            } else {
                companyStatusView.setText(R.string.approve_user);
                companyStatusView.setTextColor(ThemeColors.getHighlightColor());
                companyStatusIcon.setText(getString(R.string.iconfont_arrow_right));
                companyStatusIcon.setTextColor(ThemeColors.getColor(com.jaltenia.library.R.color.text_hint));
            }
            // With no company, the role line shows the user's contact instead of roles.
            roleView.setText(userInfo.getUser().getContact());
        }

        if (roleItems != null) {
            // Uses an empty id when any link is missing, so the equals check below always compares
            // against a non-null value.
            String currentCompanyId = null;
            if (userInfo.getEmployee() != null
                    && userInfo.getEmployee().getCompany() != null
                    && userInfo.getEmployee().getCompany().getId() != null) {
                currentCompanyId = userInfo.getEmployee().getCompany().getId();
            } else {
                currentCompanyId = "";
            }
            // Each item whose company id equals the current one is checked and every other item is
            // unchecked, so switching company moves the mark.
            for (int i = 0; i < roleItems.size(); i++) {
                RoleItem roleItem = roleItems.get(i);
                if (roleItem.getCompany().getId().equals(currentCompanyId)) {
                    roleItem.setChecked(true);
                } else {
                    roleItem.setChecked(false);
                }
            }
        }
    }

    /**
     * Also reloads the menu when userInfo already has an employee with a company. It calls
     * activateCompany with the company id from prefs, replaces userInfo with the reply and
     * rebuilds only the menu, not the header. A failure leaves the menu unchanged. It depends on
     * userTask from initData.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        if (userInfo != null && userInfo.getEmployee() != null
                && userInfo.getEmployee().getCompany() != null) {
            //刷新菜单
            userTask.activateCompany(logTag, PrefUtils.getCompanyId(getActivity()), new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data, String msg) {
                    userInfo = data;
                    menuAdapter.getItems().clear();
                    menuAdapter.getItems().addAll(MineMenuHelper.getMenuCodes(userInfo));
                    menuAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar, role and real-name views reach this; the company row has its own
        // listener.
        switch (v.getId()) {
            case R.id.fv_avatar:
                if (userInfo.getUser() != null) {
                    Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
                    intent.putExtra("id", userInfo.getUser().getId());
                    intent.putExtra("realName", userInfo.getUser().isRealNamed());
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.tv_role:
                String roleText = roleView.getText().toString();
                // Text of 14 characters or fewer does nothing; a 15-character role list triggers
                // the toast.
                if (!TextUtils.isEmpty(roleText) && roleText.length() > 14) {
                    //显示完整字符串
                    ToastUtils.show(roleView.getText().toString());
                }
                break;
            case R.id.tv_real_name:
                // Starts real-name verification. The link is visible only while the user is not
                // real-named.
                RealNameVerifier.getInstance(getActivity()).startVerify();
                break;
            default:
                break;
        }
    }

    /**
     * Null is ignored and the previous user stays. It uses avatarView, so it must run after
     * onViewCreated. The avatar URL is built from the user id and the loaded bitmap goes to
     * saveUserIcon. The header and menu are redrawn only while the fragment is added; otherwise
     * they wait for the next call.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        avatarView.loadBitmap(Uri.parse(ImageUrlUtils.getAvatarUrl(userInfo.getUser().getId())), this::saveUserIcon);

        if (isAdded()) {
            refreshUserInfoView();
        }
    }
}
