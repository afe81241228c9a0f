/*
 * Drives the app's side drawer: it shows the user's identity with either a company menu or a
 * personal menu, and lets the user switch between their companies and a personal identity. Once
 * the view exists, the company list is fetched and turned into role items. The host supplies user
 * info through updateUserInfo and the DrawerLayout through setupDrawer, and refreshDrawerViews
 * redraws everything from the shared userInfo. The role adapter binds visibleRoles, which the
 * search box filters from allRoles; picking an entry fetches that company's user info, redraws the
 * drawer and informs the MainActivity host.
 */
package com.gy.jaltenia.ui.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.base.api.ApiClient;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.base.common.ApiCallback;
import com.gy.jaltenia.business.mine.PersonalInfoActivity;
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthHelper;
import com.gy.jaltenia.business.mine.organization.CompanyOrganizationActivity;
import com.gy.jaltenia.business.mine.personauth.PersonAuthLauncher;
import com.gy.jaltenia.business.mine.personsignature.SignatureActivity;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.Role;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.alderel.AlderelApplyActivity;
import com.gy.jaltenia.ui.activity.alderel.AlderelCertChecker;
import com.gy.jaltenia.ui.activity.alderel.AlderelDetailCertActivity;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.model.RoleItem;
import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.QysUmStatusLayout;
import com.gy.jaltenia.util.AnimationUtils2;
import com.gy.jaltenia.util.AvatarUrlUtils;
import com.gy.jaltenia.util.BitmapUtils;
import com.gy.jaltenia.util.CertPrefs;
import com.gy.jaltenia.util.KeyboardUtils;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.RxBus;
import com.gy.jaltenia.util.TextUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Handles every menu click itself through onClick, and re-filters the role list after each search
 * edit through afterTextChanged.
 */
public class NavigationDrawerFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    LinearLayout menuLayout;
    LinearLayout roleContainer;
    ClearEditText keywordSearch;
    /**
     * Current user info shared by every redraw. refreshDrawerViews, buildRoleItems, setupDrawer
     * and the click handlers dereference it, so it must be set before the company reply arrives
     * and before the drawer is used.
     */
    UserInfo userInfo;
    /**
     * Supplied by setupDrawer; most click handlers close it, so setupDrawer must run before the
     * user can tap a menu entry.
     */
    private DrawerLayout drawerLayout;
    private LinearLayout portraitLayout;
    private RecyclerView roleRecycler;
    private FrescoView avatarView;
    private ImageView checkedIcon;
    private ImageView changeRoleArrow;
    private TextView nameText;
    private TextView roleText;
    private TextView realNameText;
    private TextView companyNameText;
    private LinearLayout companyLayout;
    private TextView organizationView;
    private TextView sealView;
    private TextView feeView;
    private TextView inviteView;
    private TextView feedbackView;
    private LinearLayout personalLayout;
    private TextView signatureView;
    private TextView feePersonalView;
    private TextView addCompanyView;
    private TextView joinCompanyView;
    private TextView feedbackPersonalView;
    private TextView settingsView;
    private View pointView;
    private TextView companySettingsView;
    private View companyPointView;
    private TextView exitView;
    private TextView authView;
    private RelativeLayout changeRoleLayout;
    private TextView fileManageView;
    private TextView fileManagePersonalView;
    private QysUmStatusLayout alderelLayout;

    /**
     * Full list of role items: one per company plus a trailing personal entry, rebuilt on each
     * company reply and never filtered itself.
     */
    private ArrayList<RoleItem> allRoles = new ArrayList<>();
    /**
     * Subset of allRoles that matches the search keyword; this is the list the adapter binds and
     * indexes by position.
     */
    ArrayList<RoleItem> visibleRoles = new ArrayList<>();
    /**
     * True while the role list replaces the menu; it drives both the arrow rotation and which of
     * the two panels is visible.
     */
    boolean roleListExpanded = false;

    // 刷新消息
    private Disposable refreshSubscription = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drawer_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        bindClickListeners();

        // Fetches companies as soon as the views exist; this also creates the apiClient and sets
        // the tag that later requests reuse.
        loadCompanies();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops later bus events from touching views that belong to the destroyed
        // view hierarchy.
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) {
            refreshSubscription.dispose();
        }
    }

    /**
     * Sets the tag, creates the ApiClient and requests the user's companies. A null or empty reply
     * leaves both role lists untouched. On success both lists are rebuilt with visibleRoles
     * unfiltered, but the header is not redrawn, unlike reloadCompanies. Error -1 shows the server
     * error toast, 200 is only logged, and other codes are ignored.
     */
    private void loadCompanies() {
        tag = "NavigationDrawerFragment";
        apiClient = new ApiClient(getActivity());
        apiClient.getCompanies(tag, new ApiCallback<ArrayList<Company>>() {
            @Override
            public void onSuccess(ArrayList<Company> data, String userName) {
                if (data != null && data.size() > 0) {
                    allRoles = buildRoleItems(data);
                    visibleRoles.clear();
                    visibleRoles.addAll(allRoles);

                    roleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int error, String msg) {
                if (error == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else if (error == 200) {
                    LogUtils.d(tag, msg);
                }
            }
        });

    }

    /**
     * Looks up every drawer view, attaches the role adapter, sets the two settings dots from
     * CertPrefs, and subscribes to the bus so the dots follow later changes.
     */
    private void bindViews(View view){
        portraitLayout = (LinearLayout) view.findViewById(R.id.ll_portrait);
        menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
        roleRecycler = (RecyclerView) view.findViewById(R.id.rv_role);
        avatarView = (FrescoView) view.findViewById(R.id.fv_avatar);
        checkedIcon = (ImageView) view.findViewById(R.id.iv_checked);
        changeRoleArrow = (ImageView) view.findViewById(R.id.iv_change_role);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        roleText = (TextView) view.findViewById(R.id.tv_role);
        realNameText = (TextView) view.findViewById(R.id.tv_real_name);
        companyNameText = (TextView) view.findViewById(R.id.tv_company_name);
        companyLayout = (LinearLayout) view.findViewById(R.id.ll_company);
        personalLayout = (LinearLayout) view.findViewById(R.id.ll_personal);
        changeRoleLayout = (RelativeLayout) view.findViewById(R.id.ll_change_role);
        roleContainer = (LinearLayout) view.findViewById(R.id.ll_role_container);
        keywordSearch = (ClearEditText) view.findViewById(R.id.keyword_search);

        organizationView = (TextView)view.findViewById(R.id.drawer_organization);
        sealView = (TextView)view.findViewById(R.id.drawer_seal);
        feeView = (TextView)view.findViewById(R.id.drawer_fee);
        inviteView = (TextView)view.findViewById(R.id.drawer_invite);
        feedbackView = (TextView)view.findViewById(R.id.drawer_feedback);

        signatureView = (TextView)view.findViewById(R.id.drawer_signature);
        feePersonalView = (TextView)view.findViewById(R.id.drawer_fee_personal);
        addCompanyView = (TextView)view.findViewById(R.id.drawer_add_company_personal);
        joinCompanyView = (TextView)view.findViewById(R.id.drawer_join_company);
        feedbackPersonalView = (TextView)view.findViewById(R.id.drawer_feedback_personal);

        settingsView = (TextView)view.findViewById(R.id.drawer_settings);
        pointView = view.findViewById(R.id.drawer_point);
        companySettingsView = (TextView)view.findViewById(R.id.drawer_settings_company);
        companyPointView = view.findViewById(R.id.drawer_point_company);
        exitView = (TextView)view.findViewById(R.id.drawer_exit);

        authView = (TextView) view.findViewById(R.id.tv_auth);

        fileManageView = (TextView) view.findViewById(R.id.drawer_file_manege);
        fileManagePersonalView = (TextView) view.findViewById(R.id.drawer_file_manege_personal);
        alderelLayout = (QysUmStatusLayout) view.findViewById(R.id.qys_alderel_layout);

        roleRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached before any data exists; getItemCount returns 0 until a company
        // reply fills visibleRoles.
        roleRecycler.setAdapter(roleAdapter);

        // The personal and company settings dots are always shown or hidden together, here and in
        // the bus handler.
        if (CertPrefs.isShowSettingsPoint()) {
            pointView.setVisibility(View.VISIBLE);
            companyPointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.GONE);
            companyPointView.setVisibility(View.GONE);
        }

        // Each bus event is cast to Boolean, so anything posted on this bus while the drawer lives
        // must be a Boolean: true shows both dots, false hides them. observeOn keeps the view
        // changes on the main thread.
        refreshSubscription = RxBus.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                boolean isShowPoint = (Boolean) o;
                if (isShowPoint) {
                    pointView.setVisibility(View.VISIBLE);
                    companyPointView.setVisibility(View.VISIBLE);
                } else {
                    pointView.setVisibility(View.GONE);
                    companyPointView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Redraws header, menus and role checks from userInfo, whose user must be non-null. A user
     * with an employee and company gets the company menu with role labels and a seal entry;
     * otherwise the personal menu shows, with either the auth prompt or the role switcher.
     */
    final void refreshDrawerViews(){
        organizationView.setText(TextUtil.getString(R.string.drawer_organization));
        addCompanyView.setText(getString(R.string.mine_company_list_title,
                getString(R.string.config_propritary_enterprise)));

        // A real-named user sees their name and the checked icon; otherwise a placeholder name and
        // the verify prompt appear.
        if (userInfo.getUser().isRealNamed()) {
            checkedIcon.setImageResource(R.drawable.icon_home_checked);
            nameText.setText(userInfo.getUser().getName());
            realNameText.setVisibility(View.GONE);
        } else {
            checkedIcon.setImageResource(R.drawable.icon_home_unchecked);
            nameText.setText(R.string.type_not_real);
            realNameText.setVisibility(View.VISIBLE);
        }

        if(userInfo.getEmployee() != null && userInfo.getEmployee().getCompany() != null) {
            companyNameText.setText(userInfo.getEmployee().getCompany().getName());
            companyNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    userInfo.getEmployee().getCompany().getAuthLevel() == AuthLevelType.FULL ? R.drawable.icon_company_auth : R.drawable.icon_company_approve_no, 0);
            personalLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.VISIBLE);
            roleText.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();

            // Builds a space-separated label line: keys ADMIN, SA and LP map to localized labels,
            // and any other role shows its own name. Example: roles ADMIN and a custom role named
            // Finance give the admin label, a space, Finance and a trailing space. Roles and their
            // keys must be non-null.
            ArrayList<Role> roles = userInfo.getEmployee().getRoles();
            for (int i = 0; i < roles.size(); i++) {
                String key = roles.get(i).getKey();

                if (key.equals("ADMIN")) {
                    stringBuilder.append(getString(R.string.role_admin));
                    stringBuilder.append(" ");
                } else if (key.equals("SA")) {
                    stringBuilder.append(getString(R.string.role_seal_admin));
                    stringBuilder.append(" ");
                } else if (key.equals("LP")) {
                    stringBuilder.append(getString(R.string.role_legal_person));
                    stringBuilder.append(" ");
                } else {
                    stringBuilder.append(roles.get(i).getName());
                    stringBuilder.append(" ");
                }
            }
            // The seal-admin flag comes from the joined text, so it is true whenever the
            // seal-admin label appears anywhere in it, including inside a custom role name.
            CertPrefs.setSealAdmin(getActivity(),
                    stringBuilder.toString().contains(getString(R.string.role_seal_admin)));
            roleText.setText(stringBuilder.toString());
            authView.setVisibility(View.GONE);

            // The seal entry shows when any one of the three checks holds: view permission, manage
            // permission or the user having a seal.
            if (CertPrefs.canViewSeal(getActivity()) ||
                    CertPrefs.canManageSeal(getActivity()) ||
                    userInfo.isHasSeal()) {
                sealView.setVisibility(View.VISIBLE);
            } else {
                sealView.setVisibility(View.GONE);
            }
        } else {
            // Without a company the seal-admin flag is always cleared, so it cannot carry over
            // from a previous company identity.
            CertPrefs.setSealAdmin(getActivity(), false);
            personalLayout.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.GONE);
            roleText.setVisibility(View.GONE);
            // allRoles of size 0 or 1 holds at most the personal entry; a user who has not joined
            // and has no other entries gets the auth prompt and no switcher. Otherwise the header
            // reads personal and the switcher shows.
            if (!userInfo.isJoin() && allRoles.size() <= 1) {
                authView.setVisibility(View.VISIBLE);
                changeRoleLayout.setVisibility(View.GONE);
            } else {
                authView.setVisibility(View.GONE);
                companyNameText.setText(R.string.user_type_personal);
                companyNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                changeRoleLayout.setVisibility(View.VISIBLE);
            }
        }

        if (allRoles != null && roleAdapter != null) {
            // With no company, companyID stays equal to the personal entry's id, so the personal
            // entry is the checked one; each company item is checked only when its id equals the
            // current company id.
            String companyID = "";
            if (userInfo.getEmployee() != null && userInfo.getEmployee().getCompany() != null
                    && userInfo.getEmployee().getCompany().getId() != null) {
                companyID = userInfo.getEmployee().getCompany().getId();
            }
            for (int i = 0; i < allRoles.size(); i++) {
                RoleItem roleItem = allRoles.get(i);
                if (roleItem.getCompany().getId().equals(companyID)) {
                    roleItem.setChecked(true);
                } else {
                    roleItem.setChecked(false);
                }
            }
            roleAdapter.notifyDataSetChanged();
        }

        alderelLayout.refresh();
    }
    

    /**
     * Routes every menu view to onClick, the search box to the TextWatcher methods, and the status
     * layout's two actions to inline handlers.
     */
    private void bindClickListeners(){
        organizationView.setOnClickListener(this);
        sealView.setOnClickListener(this);
        feeView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        feePersonalView.setOnClickListener(this);
        addCompanyView.setOnClickListener(this);
        joinCompanyView.setOnClickListener(this);
        feedbackPersonalView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        companySettingsView.setOnClickListener(this);
        exitView.setOnClickListener(this);

        avatarView.setOnClickListener(this);
        realNameText.setOnClickListener(this);
        changeRoleLayout.setOnClickListener(this);
        authView.setOnClickListener(this);
        roleText.setOnClickListener(this);
        keywordSearch.addTextChangedListener(this);

        fileManageView.setOnClickListener(this);
        fileManagePersonalView.setOnClickListener(this);

        alderelLayout.setUmActionClickListern(new QysUmStatusLayout.OnUmActionListener() {
            @Override
            public void onActionTagClick() {
                PersonAuthLauncher.with(getActivity()).start();

                drawerLayout.closeDrawers();
            }

            @Override
            public void onUkeyHolderClick() {
                // The drawer closes only once the certificate count arrives; a count above zero
                // opens the certificate details, and zero or less opens the application screen.
                AlderelCertChecker.getInstance().queryCertCount(certSize -> {

                    if (certSize > 0) {
                        Intent intent = new Intent(getActivity(), AlderelDetailCertActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AlderelApplyActivity.class);
                        startActivity(intent);
                    }
                    drawerLayout.closeDrawers();
                });
            }
        });
    }

    /**
     * Dispatches on view id. Organization, seal and invite dereference the employee and its
     * company, so they need a company identity in userInfo; settings and avatar check for a null
     * user first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_organization:
                Intent intent = new Intent(getActivity(), CompanyOrganizationActivity.class);
                // Organization admin rights mean legal person or admin; the seal screen below uses
                // legal person or seal admin instead.
                intent.putExtra("INTENT_EXTRA_IS_ADMIN", (userInfo.getEmployee().isLegalPerson() || userInfo.getEmployee().isAdmin()));
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", userInfo.getEmployee().getCompany().getId());
                getActivity().startActivity(intent);
                drawerLayout.closeDrawers();
                break;
            case R.id.drawer_seal:
                Intent intent1 = new Intent(getActivity(), CompanySealActivity.class);
                intent1.putExtra("INTENT_EXTRA_COMPANY_ID", userInfo.getEmployee().getCompany().getId());
                intent1.putExtra("INTENT_EXTRA_IS_ADMIN", (userInfo.getEmployee().isLegalPerson() || userInfo.getEmployee().isSealAdmin()));
                getActivity().startActivity(intent1);
                drawerLayout.closeDrawers();
                break;
            case R.id.drawer_invite:
                Intent intent2 = new Intent(getContext(), EmployeeInviteActivity.class);
                intent2.putExtra("INTENT_EXTRA_IS_ADMIN",
                        (userInfo.getEmployee().isLegalPerson() || userInfo.getEmployee().isAdmin()));
                intent2.putExtra("INTENT_EXTRA_COMPANY_ID", userInfo.getEmployee().getCompany().getId());
                intent2.putExtra("INTENT_EXTRA_COMPANY_NAME", userInfo.getEmployee().getCompany().getName());
                getActivity().startActivity(intent2);
                break;
            case R.id.drawer_feedback:
                startActivity(new Intent(getActivity(),FeedBackActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.drawer_signature:
                Intent intent3 = new Intent(getActivity(), SignatureActivity.class);
                intent3.putExtra("type", "PERSONAL");
                getActivity().startActivity(intent3);
                drawerLayout.closeDrawers();
                break;
            case R.id.drawer_fee:
            case R.id.drawer_fee_personal:
                Intent intent4 = new Intent(getActivity(), BalanceActivity.class);
                getActivity().startActivity(intent4);
                drawerLayout.closeDrawers();
                break;
            case R.id.drawer_add_company_personal:
                CompanyAuthHelper.with(getActivity(), tag).start();
                break;
            case R.id.drawer_join_company:
                break;
            case R.id.drawer_feedback_personal:
                startActivity(new Intent(getActivity(),FeedBackActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.drawer_settings:
            case R.id.drawer_settings_company:
                Intent intent6 = new Intent(getActivity(), SettingsActivity.class);
                if (userInfo.getUser() != null) {
                    intent6.putExtra("id", userInfo.getUser().getId());
                    intent6.putExtra("realName", userInfo.getUser().isRealNamed());
                }
                getActivity().startActivity(intent6);
                drawerLayout.closeDrawers();
                break;
            // Shows the host's progress dialog, which requires a BaseActivity host, then logs out;
            // success and failure both end in restartToMain, so the user leaves the session
            // screens either way.
            case R.id.drawer_exit: {
                ((BaseActivity) getActivity()).progressDialog.setMessage(getResources().getString(R.string.logout));
                ((BaseActivity) getActivity()).progressDialog.show();
                apiClient.logout(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, String userName) {
                        ((BaseActivity) getActivity()).progressDialog.hide();
                        restartToMain();
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        ((BaseActivity) getActivity()).progressDialog.hide();
                        restartToMain();
                    }
                });
                break;
            }
            case R.id.drawer_file_manege:
            case R.id.drawer_file_manege_personal:
                Intent intent7 = new Intent(getActivity(), FileDownloadManegeActivity.class);
                getActivity().startActivity(intent7);
                drawerLayout.closeDrawers();
                break;

            case R.id.fv_avatar:
                if (userInfo.getUser() != null) {
                    Intent intent5 = new Intent(getContext(), PersonalInfoActivity.class);
                    intent5.putExtra("id",userInfo.getUser().getId());
                    intent5.putExtra("realName",userInfo.getUser().isRealNamed());
                    getActivity().startActivity(intent5);
                }
                drawerLayout.closeDrawers();
                break;
            case R.id.tv_real_name:
                PersonAuthLauncher.with(getActivity()).start();

                drawerLayout.closeDrawers();
                break;
            // The flag flips first because both the arrow animation and the panel swap read the
            // new value.
            case R.id.ll_change_role:
                roleListExpanded = !roleListExpanded;
                animateRoleArrow();
                toggleRoleList();
                break;
            case R.id.tv_role:
                String roleString = roleText.getText().toString();
                // Only role text longer than 25 characters is shown in full as a toast; shorter or
                // empty text does nothing.
                if (!TextUtils.isEmpty(roleString) && roleString.length() > 25) {
                    ToastUtils.show(roleText.getText().toString());
                }
                break;
            case R.id.tv_auth:
                CompanyAuthHelper.with(getActivity(), tag).start();
                break;
            default:
                break;
        }
    }

    /**
     * Rotates the arrow from 0 to 180 when expanded and from 180 back to 0 when collapsed, with
     * 500 as the duration argument; it reads roleListExpanded, so set the flag before calling.
     */
    final void animateRoleArrow() {
        if (roleListExpanded) {
            Animator animator = AnimationUtils2.rotate(0, 180, changeRoleArrow, 500);
            animator.start();
        } else {
            Animator animator = AnimationUtils2.rotate(180, 0, changeRoleArrow, 500);
            animator.start();
        }
    }

    /**
     * The role container and the menu are shown exclusively: exactly one of the two is visible
     * after each call.
     */
    private void toggleRoleList() {
        if (roleListExpanded) {
            roleContainer.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
        } else {
            roleContainer.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds visibleRoles; a checked item's name uses the theme blue colour and the rest use the
     * drawer colour. It is created with the fragment, so it already exists when bindViews attaches
     * it.
     */
    public RecyclerView.Adapter<RoleViewHolder> roleAdapter = new RecyclerView.Adapter<RoleViewHolder>() {
        @Override
        public RoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.view_role_item, null);
            RoleViewHolder roleViewHolder = new RoleViewHolder(view);
            return roleViewHolder;
        }

        @Override
        public void onBindViewHolder(final RoleViewHolder holder, int position) {
            RoleItem roleItem = visibleRoles.get(position);
            holder.nameView.setText(roleItem.getCompany().getName());
            if (roleItem.isChecked()) {
                holder.nameView.setTextColor(getResources().getColor(R.color.theme_blue));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.drawer_bg));
            }

            // Tapping an entry requests that company's user info; the personal entry sends its
            // empty id. On success userInfo is replaced, the tapped item becomes checked, the
            // drawer returns to the menu, and refreshDrawerViews recomputes checks over allRoles.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading(getResources().getString(R.string.change_role));

                    // The adapter position is read when the tap happens and read again when the
                    // reply arrives.
                    apiClient.getUserInfo(tag,
                            visibleRoles.get(holder.getAdapterPosition()).getCompany().getId(), new ApiCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo info, String userName) {
                            userInfo =  info;

                            clearAllChecked();
                            visibleRoles.get(holder.getAdapterPosition()).setChecked(true);
                            roleAdapter.notifyDataSetChanged();

                            roleContainer.setVisibility(View.GONE);
                            menuLayout.setVisibility(View.VISIBLE);
                            refreshDrawerViews();

                            roleListExpanded = false;
                            animateRoleArrow();

                            // Setting empty text fires afterTextChanged, so filterRoles restores
                            // visibleRoles to the full list before the keyboard is hidden.
                            keywordSearch.setText("");
                            KeyboardUtils.hideKeyboard(getActivity(), keywordSearch);

                            // Loading is hidden before the host, which must be a MainActivity,
                            // gets the new userInfo and is told the role changed.
                            hideLoading();

                            ((MainActivity)getActivity()).onUserInfoChanged(userInfo);
                            ((MainActivity)getActivity()).onRoleChanged();
                        }

                        @Override
                        public void onFail(int error, String msg) {
                            hideLoading();
                            // Error -1 shows the generic server error; any other code shows the
                            // message from the reply.
                            if(error == -1) {
                                ToastUtils.show(getString(R.string.error_server));
                            }else{
                                ToastUtils.show(msg);
                            }
                        }
                    });
                }
            });
        }

        // Unchecks only items in visibleRoles; items hidden by a filter keep their state until
        // refreshDrawerViews recomputes checks over allRoles.
        void clearAllChecked() {
            for (Iterator<RoleItem> itr = visibleRoles.iterator(); itr.hasNext(); ) {
                RoleItem roleItem = itr.next();
                roleItem.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return visibleRoles != null ? visibleRoles.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, so an item's id changes whenever filtering shifts its
            // position.
            return position;
        }
    };

    /**
     * Holds the single name text view of each role row, looked up once per created row.
     */
    class RoleViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public RoleViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name_role_item);
        }
    }

    /**
     * Wraps each company in a RoleItem, checks the one matching the current employee's company id,
     * and appends a personal entry with an empty id that is checked only when companyID stayed
     * empty. Example: companies with ids 7 and 9 and current company 9 give 7 unchecked, 9
     * checked, personal unchecked. userInfo must be set, and an employee here must have a company.
     */
    private ArrayList<RoleItem> buildRoleItems(ArrayList<Company> data) {
        ArrayList<RoleItem> items = new ArrayList<>();

        String companyID = "";
        if (userInfo.getEmployee() != null && userInfo.getEmployee().getCompany().getId() != null) {
            companyID = userInfo.getEmployee().getCompany().getId();
        }
        for(int i=0; i < data.size(); i++) {
            RoleItem roleItem = new RoleItem();
            roleItem.setCompany(data.get(i));
            if (data.get(i).getId().equals(companyID)) {
                roleItem.setChecked(true);
            } else {
                roleItem.setChecked(false);
            }
            items.add(roleItem);
        }

        Company c = new Company();
        c.setId("");
        c.setName(getString(R.string.user_type_personal));
        RoleItem personalRole = new RoleItem(c, TextUtils.isEmpty(companyID));
        items.add(personalRole);

        return items;
    }

    /**
     * Filtering waits for afterTextChanged, so the other two TextWatcher callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        filterRoles();
    }

    /**
     * Rebuilds visibleRoles from allRoles on each edit. An empty keyword restores every item;
     * otherwise String.contains keeps names holding the keyword, case-sensitively, so keyword Co
     * keeps Acme Co but not acme co. The personal entry is matched by its label like any company.
     */
    private void filterRoles() {
        visibleRoles.clear();

        String keyword = keywordSearch.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            visibleRoles.addAll(allRoles);
        } else {
            for (RoleItem roleItem : allRoles) {
                if (roleItem.getCompany().getName().contains(keyword)) {
                    visibleRoles.add(roleItem);
                }
            }
        }

        roleAdapter.notifyDataSetChanged();
    }

    /**
     * Lets the host supply user info: stores it, starts loading the avatar for the user's id, and
     * redraws the drawer at once without waiting for the image. The user must be non-null.
     */
    public void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;

        avatarView.loadImage(Uri.parse(AvatarUrlUtils.getAvatarUrl(userInfo.getUser().getId())),
                new FrescoView.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The bitmap is copied first and encoded. Only a real copy is
                            // recycled, and the loaded bitmap is left as it is. A null bitmap
                            // stores an empty avatar.
                            Bitmap createBitmap = Bitmap.createBitmap(bitmap);
                            String avatarBase64 = BitmapUtils.toBase64(createBitmap);
                            CertPrefs.saveAvatar(getContext(), avatarBase64);
                            if (createBitmap != bitmap) {
                                BitmapUtils.recycle(createBitmap);
                            }
                        } else {
                            CertPrefs.saveAvatar(getContext(), "");
                        }
                    }
                });
        refreshDrawerViews();
    }

    /**
     * Repeats the company request, creating an ApiClient if none exists, and also redraws the
     * drawer on success so check marks and the auth prompt follow the new list. Any exception
     * thrown while starting the request is printed and swallowed.
     */
    public void reloadCompanies() {
        try {
            if(apiClient == null) {
                apiClient = new ApiClient(getActivity());
            }
            apiClient.getCompanies(tag, new ApiCallback<ArrayList<Company>>() {
                @Override
                public void onSuccess(ArrayList<Company> data, String userName) {
                    if (data != null && data.size() > 0) {
                        allRoles = buildRoleItems(data);
                        visibleRoles.clear();
                        visibleRoles.addAll(allRoles);
                        roleAdapter.notifyDataSetChanged();
                        refreshDrawerViews();
                    }
                }

                @Override
                public void onFail(int error, String msg) {
                    if(error == -1) {
                        ToastUtils.show(getString(R.string.error_server));
                    }else if (error == 200) {
                        LogUtils.d(tag,msg);
                    }
                }
            });
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets the host refresh the status layout alone, without a full redraw from userInfo.
     */
    public void refreshAlderelLayout() {
        alderelLayout.refresh();
    }

    /**
     * Stores the DrawerLayout the click handlers close. For a company user it also fetches user
     * info for the company id kept in CertPrefs, then updates only userInfo and the seal entry,
     * using the same three checks as refreshDrawerViews. userInfo and apiClient must already be
     * set; failures are ignored.
     */
    public void setupDrawer(int drawerLayoutResId, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        if(userInfo.getEmployee() !=null && userInfo.getEmployee().getCompany() != null) {
            apiClient.getUserInfo(tag, CertPrefs.getCompanyId(getActivity()), new ApiCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data, String userName) {
                    userInfo = data;
                    if (userInfo.isHasSeal() ||
                            CertPrefs.canViewSeal(getActivity()) ||
                            CertPrefs.canManageSeal(getActivity())) {
                        sealView.setVisibility(View.VISIBLE);
                    } else {
                        sealView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(int error, String msg) {

                }
            });
        }
    }

    /**
     * Finishes every activity on the ActivityStack that is not a MainActivity, then starts the
     * host's login intent and finishes the host itself, so a MainActivity host closes too.
     */
    private void restartToMain(){
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        int size = activities.size();
        for (int i=0;i<size;i++){
            if (!(activities.get(i) instanceof MainActivity)){
                activities.get(i).finish();
            }
        }
        startActivity(((BaseActivity)getActivity()).getLoginIntent());
        getActivity().finish();
    }
}
