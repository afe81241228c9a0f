/*
 * Shows the user's current company: a header with name, check mark and avatar, a fixed menu, one
 * of two fee panels (admin balance and coupons, or an employee note), a company switch entry and a
 * coupon entry. The UserInfo from newInstance seeds userInfo in onCreate. onViewCreated binds
 * views, then initData caches company data in PrefUtils, builds the menu and starts a fee request.
 * Pull-to-refresh and company selection reach AuthClient and merge the reply through
 * applyUserInfo, while the switch entry refreshes the list and opens the dialog. authClient and
 * tag are set only in initData, so every network call needs it first.
 */
package com.gy.jaltenia.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.client.AuthClient;
import com.gy.jaltenia.callback.ResultCallback;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.FeeInfo;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.adapter.CompanyMenuAdapter;
import com.gy.jaltenia.ui.activity.CouponActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.model.CompanySelectItem;
import com.gy.jaltenia.ui.model.MenuItem;
import com.gy.jaltenia.ui.view.CompanySwitchDialog;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;

import java.util.ArrayList;

public class CompanyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key that newInstance writes the UserInfo under and onCreate reads it back from;
     * CouponClickListener reuses the same literal as an Intent extra key for the fee type.
     */
    private static final String INTENT_COMPANY = "INTENT_EXTRA";

    private LinearLayout feeAdminHolder;

    private RelativeLayout feeNormalHolder;

    /**
     * Note icon in the employee fee panel; RoleCreateCallback shows it when the normal-fee request
     * succeeds and hides it when it fails.
     */
    ImageView feeNormalInfo;

    private RelativeLayout changeRoleHolder;

    private RelativeLayout couponCompanyHolder;

    /**
     * Companies the user can switch between; initData takes the list held by userInfo, then
     * applyUserInfo and CompanyLoadCallback refill this same object in place. The switch entry is
     * visible only with two or more entries.
     */
    ArrayList<Company> companies = new ArrayList<>();

    private View companyView;
    private CompanySwitchDialog companyDialog;
    private FrescoView avatarView;
    private ImageView checkedIcon;
    private TextView nameText;
    TextView balanceText;
    TextView couponText;
    private RecyclerView contentList;
    SwipeRefreshLayout refreshLayout;

    private CompanyMenuAdapter menuAdapter;
    /**
     * Backing list passed to CompanyMenuAdapter in initData; buildMenuItems refills this same
     * instance and then notifies the adapter.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    /**
     * Starts as an empty UserInfo and is replaced in onCreate when arguments exist; afterwards
     * applyUserInfo updates its parts through setters instead of replacing the object.
     */
    UserInfo userInfo = new UserInfo();

    /**
     * Request tag passed with every AuthClient call in this class; assigned in initData.
     */
    private String tag;
    private AuthClient authClient;

    /**
     * The UserInfo travels as a Serializable fragment argument, so a fragment recreated by the
     * framework gets it back in onCreate under INTENT_COMPANY.
     */
    public static CompanyFragment newInstance(UserInfo userInfo) {
        CompanyFragment companyFragment = new CompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_COMPANY, userInfo);
        companyFragment.setArguments(bundle);
        return companyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userInfo = (UserInfo) getArguments().getSerializable(INTENT_COMPANY);
            // Caches the admin flag before any view exists; applyUserInfo writes it again after
            // each refresh or company switch.
            PrefUtils.setCompanyAdmin(getContext(), userInfo.getEmployeeRole().isAdmin());
        }

        registerReceivers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Views are always bound, but data loading and the refresh and click listeners are
        // attached only when a UserInfo is present.
        if (userInfo != null) {
            initData();
            bindListeners();
        }
    }

    private void bindViews(View view) {
        companyView = view.findViewById(R.id.dialog_company);

        //基本信息
        avatarView = (FrescoView) view.findViewById(R.id.avatar);
        checkedIcon = (ImageView) view.findViewById(R.id.checked);
        nameText = (TextView) view.findViewById(R.id.name);
        balanceText = (TextView) view.findViewById(R.id.balance);
        couponText = (TextView) view.findViewById(R.id.coupon);
        //菜单显示
        contentList = (RecyclerView) view.findViewById(R.id.content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.color_primary);

        changeRoleHolder = (RelativeLayout) view.findViewById(R.id.change_role);
        feeAdminHolder = (LinearLayout) view.findViewById(R.id.fee_admin_holder);
        feeNormalHolder = (RelativeLayout) view.findViewById(R.id.fee_normal_holder);
        feeNormalInfo = (ImageView) view.findViewById(R.id.fee_normal_info);
        couponCompanyHolder = (RelativeLayout) view.findViewById(R.id.coupon_company);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // tag and authClient get their first values here, so refresh, switching and both fee loads
        // all depend on initData having run.
        tag = "CompanyFragment";

        authClient = new AuthClient(getContext());

        // The cached company id and name are overwritten only when a current company exists;
        // otherwise earlier stored values stay.
        if (userInfo.getCompany() != null) {
            PrefUtils.setCompanyId(getContext(), userInfo.getCompany().getId());
            PrefUtils.setCompanyName(getContext(), userInfo.getCompany().getName());
        }

        // A null list from the server becomes an empty one, so the size check and the later clear
        // and addAll calls have a list to work on.
        companies = userInfo.getCompanies();
        if (companies == null) {
            companies = new ArrayList<>();
        }
        if (companies.size() > 1) {
            changeRoleHolder.setVisibility(View.VISIBLE);
        } else {
            changeRoleHolder.setVisibility(View.GONE);
        }

        menuAdapter = new CompanyMenuAdapter(getActivity(), menuItems);
        contentList.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        contentList.setAdapter(menuAdapter);

        // The menu is built after the adapter is created because buildMenuItems notifies
        // menuAdapter.
        buildMenuItems();

        // Chooses which fee panel is visible and starts the matching fee request.
        updateRoleView(userInfo.getEmployeeRole().isAdmin());

        refreshUserInfo();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        changeRoleHolder.setOnClickListener(new RoleClickListener(this));
        couponCompanyHolder.setOnClickListener(new CouponClickListener(this));
    }

    /**
     * Rebuilds the three fixed entries, each an icon and a title; clearing first keeps repeated
     * calls from duplicating them.
     */
    private void buildMenuItems() {
        menuItems.clear();

        MenuItem item = new MenuItem();
        item.setIcon(R.drawable.discover_company);
        item.setTitle("企业信息");
        menuItems.add(item);

        item = new MenuItem();
        item.setIcon(R.drawable.discover_seal);
        item.setTitle("公章信息");
        menuItems.add(item);

        item = new MenuItem();
        item.setIcon(R.drawable.discover_member);
        item.setTitle("企业员工");
        menuItems.add(item);

        menuAdapter.notifyItemsChanged();
    }

    /**
     * Exactly one fee panel is visible. Both requests use fee type CORPORATE: admins go through
     * RoleLoadCallback, which fills the balance and coupon texts, and everyone else through
     * RoleCreateCallback, which only toggles the note icon.
     */
    private void updateRoleView(boolean isAdmin) {
        if (isAdmin) {
            feeAdminHolder.setVisibility(View.VISIBLE);
            feeNormalHolder.setVisibility(View.GONE);
            loadAdminFee("CORPORATE");
        } else {
            feeAdminHolder.setVisibility(View.GONE);
            feeNormalHolder.setVisibility(View.VISIBLE);
            loadNormalFee("CORPORATE");
        }
    }

    private void refreshUserInfo() {
        // The header always uses the non-person form (isPerson false), so a verified user sees the
        // company name when a company is set.
        updateNameAndIcon(userInfo.getUser().isRealNamed(), false);
        if (userInfo.getCompany() != null) {
            String companyId = userInfo.getCompany().getId();
            // The avatar URL is derived from the company id and loaded through setImageURINoCache,
            // so a switched company gets its own image request.
            avatarView.setImageURINoCache(Uri.parse(ImageUrlUtils.getAvatarUrl(companyId)));//读取头像
        }
    }

    /**
     * 加载用户可切换的公司
     */
    void loadCompanies(boolean force) {
        // force true comes from pull-to-refresh and applies the whole reply; false comes from the
        // switch entry and only refreshes the company list before opening the switcher.
        authClient.loadUserInfo(tag, new CompanyLoadCallback(this, force));
    }

    final void showCompanySwitcher() {
        ((MainActivity) getActivity()).progressDialog.show();
        // The dialog gets a fresh item list built from companies, with one entry preselected by
        // buildCompanyItems.
        companyDialog = new CompanySwitchDialog(getActivity(), companyView, buildCompanyItems(companies));
        companyDialog.setOnCompanySelectListener(new CompanySelectListener(this));

        ((MainActivity) getActivity()).progressDialog.hide();
        companyDialog.showSwitcher();
    }

    private void loadAdminFee(String type) {
        authClient.loadAdminFee(tag, type, new RoleLoadCallback(this));
    }

    private void loadNormalFee(String type) {
        authClient.loadNormalFee(tag, type, new RoleCreateCallback(this));
    }

    /**
     * Maps name length to a text size: up to 6 characters gives 17, 7 to 9 gives 14, and anything
     * longer keeps 11. For example, an 8-character name yields 14 and a 12-character name yields
     * 11.
     */
    int getNameTextSize(String name) {
        int size = 11;
        int length = name.length();
        if (length <= 6) {
            size = 17;
        } else if (length > 6 && length <= 9) {
            size = 14;
        }
        return size;
    }

    /**
     * The check mark follows realNamed. An unverified user is greeted by mobile number through the
     * hi format string, and a verified person by name. Otherwise the company name is shown; with
     * no current company, the text stays as it was.
     */
    private void updateNameAndIcon(boolean realNamed, boolean isPerson) {
        checkedIcon.setImageResource(realNamed ? R.drawable.icon_confirm : R.drawable.icon_unconfirm);
        if (!realNamed) {
            nameText.setText(String.format(getString(R.string.hi), userInfo.getUser().getMobile()));
        } else if (isPerson) {
            nameText.setText(String.format(getString(R.string.hi), userInfo.getUser().getName()));
        } else {
            if (userInfo.getCompany() != null) {
                nameText.setText(userInfo.getCompany().getName());
            }
        }
    }

    @Override
    public void onRefresh() {
        LogUtils.d("janedoe", "刷新");
        // The spinner is set explicitly here; CompanyLoadCallback clears it on both success and
        // failure.
        refreshLayout.setRefreshing(true);
        loadCompanies(true);
    }

    /**
     * Selects one item: the current company's id when it is non-empty, else the first company's
     * id, else none. Example: with an empty current id and companies [A, B], A is selected; with
     * current id B, B is selected; a current id matching no entry leaves every item unselected.
     */
    private ArrayList<CompanySelectItem> buildCompanyItems(ArrayList<Company> companies) {
        ArrayList<CompanySelectItem> items = new ArrayList<>();

        String currentId = "";
        if (userInfo.getCompany() != null) {
            currentId = userInfo.getCompany().getId();
        }
        String defaultSelectedId;
        if (TextUtils.isEmpty(currentId)) {
            if (companies.size() > 0) {
                defaultSelectedId = companies.get(0).getId();
            } else {
                defaultSelectedId = "";
            }
        } else {
            defaultSelectedId = currentId;
        }
        for (int i = 0; i < companies.size(); ++i) {
            CompanySelectItem item = new CompanySelectItem();
            item.setId(companies.get(i).getId());
            item.setName(companies.get(i).getName());
            item.setTenantType(companies.get(i).getTenantType());
            // equals is called on each list entry's id, so every company needs a non-null id.
            if (companies.get(i).getId().equals(defaultSelectedId)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            items.add(item);
        }

        return items;
    }

    /**
     * Refills companies in place and copies companies, company and role into the existing
     * userInfo. The user is replaced only when the reply carries one, so a reply without a user
     * keeps the earlier name and mobile. It then re-caches preferences, redraws the fee panel,
     * starts its fee request and refreshes the header.
     */
    void applyUserInfo(UserInfo userInfo) {
        companies.clear();
        companies.addAll(userInfo.getCompanies());
        if (companies.size() > 1) {
            changeRoleHolder.setVisibility(View.VISIBLE);
        } else {
            changeRoleHolder.setVisibility(View.GONE);
        }

        this.userInfo.setCompanies(userInfo.getCompanies());
        this.userInfo.setCompany(userInfo.getCompany());
        this.userInfo.setEmployeeRole(userInfo.getEmployeeRole());
        if (userInfo.getUser() != null) {
            this.userInfo.setUser(userInfo.getUser());
        }

        if (this.userInfo.getCompany() != null) {
            PrefUtils.setCompanyId(getContext(), this.userInfo.getCompany().getId());
            PrefUtils.setCompanyName(getContext(), this.userInfo.getCompany().getName());
        }
        // The admin flag is always re-cached, while the company id and name are written only when
        // a company is present.
        PrefUtils.setCompanyAdmin(getContext(), this.userInfo.getEmployeeRole().isAdmin());

        updateRoleView(this.userInfo.getEmployeeRole().isAdmin());

        refreshUserInfo();
    }

    /**
     * The user's companies: a refresh (force) takes the whole user in; a tap on the switch entry
     * takes the companies and opens the switcher.
     */
    private static class CompanyLoadCallback implements ResultCallback<UserInfo> {
        private final CompanyFragment fragment;
        private final boolean force;

        CompanyLoadCallback(CompanyFragment fragment, boolean force) {
            this.fragment = fragment;
            this.force = force;
        }

        @Override
        public void onSuccess(UserInfo info, String message) {
            // Clears the spinner on both paths, including the non-force path where it was never
            // started.
            fragment.refreshLayout.setRefreshing(false);
            if (force) {
                fragment.applyUserInfo(info);
            } else {
                // The non-force path only updates the list. userInfo and the cached preferences
                // stay unchanged until a company is picked in the dialog.
                fragment.companies.clear();
                fragment.companies.addAll(info.getCompanies());
                fragment.showCompanySwitcher();
            }
        }

        @Override
        public void onFailure(int code, String message) {
            fragment.refreshLayout.setRefreshing(false);
            ToastUtils.show(message);
        }
    }

    /**
     * The admin panel shows the company's balance and coupons.
     */
    private static class RoleLoadCallback implements ResultCallback<FeeInfo> {
        private final CompanyFragment fragment;

        RoleLoadCallback(CompanyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(FeeInfo fee, String message) {
            fragment.balanceText.setText(fee.getBalance());
            fragment.couponText.setText(fee.getRemianFee());
        }

        @Override
        public void onFailure(int code, String message) {
            ToastUtils.show(message);
        }
    }

    /**
     * The employee panel shows its fee note once the company's fees are known.
     */
    private static class RoleCreateCallback implements ResultCallback<FeeInfo> {
        private final CompanyFragment fragment;

        RoleCreateCallback(CompanyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(FeeInfo fee, String message) {
            fragment.feeNormalInfo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(int code, String message) {
            fragment.feeNormalInfo.setVisibility(View.GONE);
        }
    }

    private static class RoleClickListener implements View.OnClickListener {
        private final CompanyFragment fragment;

        RoleClickListener(CompanyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Fetches the latest company list from the server before the switcher opens instead of
            // reusing the cached one.
            fragment.loadCompanies(false);
        }
    }

    /**
     * The company's coupons, as the fee centre opens them.
     */
    private static class CouponClickListener implements View.OnClickListener {
        private final CompanyFragment fragment;

        CouponClickListener(CompanyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Sends fee type CORPORATE under INTENT_EXTRA and the current company id as tenantId.
            // A current company must be set when this runs, because its id is read directly.
            Intent intent = new Intent(fragment.getContext(), CouponActivity.class);
            intent.putExtra("INTENT_EXTRA", "CORPORATE");
            intent.putExtra("tenantId", fragment.userInfo.getCompany().getId());
            fragment.startActivity(intent);
        }
    }

    /**
     * Switching activates the picked company and takes the user it comes back with.
     */
    private static class CompanySelectListener implements CompanySwitchDialog.OnCompanySelectListener {
        private final CompanyFragment fragment;

        CompanySelectListener(CompanyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCompanySelected(CompanySelectItem item) {
            // The local view changes only when the server reply arrives and passes through
            // applyUserInfo. On failure only the message is shown, and the previous company stays
            // displayed.
            fragment.authClient.activateCompany(fragment.tag, item.getId(), new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo info, String message) {
                    fragment.applyUserInfo(info);
                }

                @Override
                public void onFailure(int code, String message) {
                    ToastUtils.show(message);
                }
            });
        }
    }
}
