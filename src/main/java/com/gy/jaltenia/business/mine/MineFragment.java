/*
 * Shows the signed-in user's personal page: a header with avatar, name and real-name badge, a list
 * of the user's company profiles, and shortcuts to other screens. onViewCreated finds the views
 * first. setupContent then fills the header from the UserInfo in the arguments, subscribes to the
 * red-dot stream for the settings badge and requests the profile. bindListeners wires clicks,
 * pull-to-refresh and the scroll fade. Each successful profile load replaces userProfile and
 * refills the list the adapter shares, then updateEmptyState picks between the list and the
 * approve prompt and refreshes avatar and name. The red-dot subscription lives until onDestroy
 * disposes it.
 */
package com.gy.jaltenia.business.mine;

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
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.business.mine.organization.CompanyOrganizationActivity;
import com.gy.jaltenia.business.mine.personsignature.SignatureActivity;
import com.gy.jaltenia.business.mine.sealmanager.CompanySealActivity;
import com.gy.jaltenia.dal.jsonbean.Authorization;
import com.gy.jaltenia.dal.jsonbean.Profile;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.UserProfile;
import com.gy.jaltenia.ui.activity.AuthorizationStatusActivity;
import com.gy.jaltenia.ui.activity.BalanceActivity;
import com.gy.jaltenia.ui.activity.ContactsActivity;
import com.gy.jaltenia.ui.activity.EmployeeInviteActivity;
import com.gy.jaltenia.ui.activity.SettingsActivity;
import com.gy.jaltenia.ui.activity.personauth.RealNameOcrManager;
import com.gy.jaltenia.ui.adapter.CompanyAdapter;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.model.type.CompanyAuthStepType;
import com.gy.jaltenia.ui.model.type.TenantStatusType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.ScrollviewForRecyclerView;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.util.RedDotManager;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Handles every header and shortcut click itself through onClick. Company row actions go to the
 * inner OnCompanyClickListener instead.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Made in setupContent before the first loadProfile call, and used again by pull-to-refresh
     * and the approve shortcut.
     */
    private UserBizHandler bizHandler;

    /**
     * Read only from the fragment arguments, and only used to fill the header before the first
     * profile load returns.
     */
    private UserInfo userInfo;

    /**
     * Starts as an empty object rather than null. It is replaced on each successful load and on
     * each real-name change, and the header and click handlers read the tenant fields from it.
     */
    private UserProfile userProfile = new UserProfile();

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private CompanyAdapter companyAdapter;

    /**
     * The same list instance is handed to the adapter, so loadProfile clears and refills it in
     * place instead of assigning a new list.
     */
    private ArrayList<Profile> companyProfiles;

    private FrescoView avatarView;

    private TextView userNameView;

    private ImageView checkedIcon;

    private ImageView settingsIcon;


    private LinearLayout signHolder;

    private LinearLayout feeCenterHolder;

    private LinearLayout contactHolder;

    private Button realNameNoticeButton;

    private TextView floatTitleView;
    private RelativeLayout floatTitleLayout;

    private ScrollviewForRecyclerView scrollView;

    private LinearLayout approveLayout;

    /**
     * Badge on the settings icon, driven first by preferences and then by the red-dot stream.
     */
    private View settingsPoint;

    /**
     * Held so onDestroy can end the red-dot subscription.
     */
    private Disposable subscription = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because every later step reads the view fields it assigns.
        initViews(view);

        // Must run before bindListeners, because companyAdapter is created here and bindListeners
        // sets its listener.
        setupContent();
        bindListeners();
        registerReceivers();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops emissions from reaching this fragment's views after it is destroyed; the
        // null check covers a fragment whose view was never created.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }


    private void setupContent() {
        companyProfiles = new ArrayList<>();
        companyAdapter = new CompanyAdapter(getActivity(), companyProfiles);
        recyclerView.setAdapter(companyAdapter);
        bizHandler = new UserBizHandler(getActivity());
        if (this.getArguments() != null) {
            // The header is shown at once from the passed UserInfo: the name and checked icon if
            // real-named, otherwise the mobile number and the real-name prompt button.
            userInfo = (UserInfo) this.getArguments().getSerializable("INTENT_EXTRA");
            if (userInfo.getUser().isRealNamed()) {
                checkedIcon.setImageResource(R.drawable.icon_home_checked);
                userNameView.setText(userInfo.getUser().getName());
                realNameNoticeButton.setVisibility(View.GONE);
            } else {
                checkedIcon.setImageResource(R.drawable.icon_home_unchecked);
                userNameView.setText(userInfo.getUser().getMobile());
                realNameNoticeButton.setVisibility(View.VISIBLE);
            }
        }
        // Sets the initial badge from the stored flag, before the stream emits anything.
        if (PrefUtils.isNeedUpdatePoint()) {
            settingsPoint.setVisibility(View.VISIBLE);
        } else {
            settingsPoint.setVisibility(View.GONE);
        }
        // keeps the settings badge in sync with later changes
        subscription = RedDotManager.getInstance().observeRedDot().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                // Each emission is cast to Boolean. observeOn above keeps this on the main thread,
                // where the view may be touched.
                updateSettingsPoint(((Boolean) o).booleanValue());
            }

            public void updateSettingsPoint(Boolean aBoolean) {
                if (aBoolean) {
                    settingsPoint.setVisibility(View.VISIBLE);
                } else {
                    settingsPoint.setVisibility(View.GONE);
                }
            }
        });
        // Asynchronous; its result later overwrites the header set from the arguments.
        loadProfile();
    }

    private void updateEmptyState() {
        // Leaves the views as they are when there is no profile.
        if (userProfile == null) {
            return;
        }
        // A null or empty company list hides the list and shows the approve layout in its place;
        // one or more companies do the reverse.
        if (userProfile.getCompanies() == null || userProfile.getCompanies().size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            approveLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            approveLayout.setVisibility(View.GONE);
        }
        loadAvatar();
        updateRealNameState();
    }

    @Override
    public void onAvatarChanged() {
        // Reloads from the same tenant-based URL, so a changed image on the server replaces the
        // shown one.
        loadAvatar();
    }

    @Override
    public void onRealNameChanged(User user) {
        if (user != null) {
            // Rebuilds the profile from the changed user alone, then redraws only the badge, name
            // and avatar.
            userProfile = UserProfile.getUserProfileByUserInfo(user);
            updateRealNameState();
            loadAvatar();
        }
    }

    private void loadAvatar() {
        // The avatar URL comes from the tenant id. After loading, the bitmap is saved to cache and
        // its path is stored in preferences; an empty string is stored when no bitmap arrives.
        avatarView.loadBitmap(Uri.parse(ImageUrlUtils.getAvatarUrl(userProfile.getUser().getTenantId())), new FrescoView.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                LogUtils.i("jdoe", "头像加载");
                if (bitmap != null) {
                    Bitmap tmp = Bitmap.createBitmap(bitmap);
                    String avatar = ImageUtils.saveToCache(tmp);
                    PrefUtils.putUserIcon(getContext(), avatar);
                    ImageUtils.recycle(tmp);
                } else {
                    PrefUtils.putUserIcon(getContext(), "");
                }
            }
        });
    }

    private void updateRealNameState() {
        // Real-name state is taken from the tenant status here, while setupContent uses
        // User.isRealNamed. When real-named the tenant name is shown, otherwise the contact.
        boolean isRealNamed = TenantStatusType.REALNAMED == userProfile.getUser().getTenantStatus();
        //实名
        checkedIcon.setImageResource(isRealNamed ? R.drawable.icon_home_checked : R.drawable.icon_home_unchecked);
        if (isRealNamed) {
            checkedIcon.setImageResource(R.drawable.icon_home_checked);
            userNameView.setText(userProfile.getUser().getTenantName());
            realNameNoticeButton.setVisibility(View.GONE);
        } else {
            checkedIcon.setImageResource(R.drawable.icon_home_unchecked);
            userNameView.setText(userProfile.getUser().getContact());
            realNameNoticeButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sw_mine);
        // Colours the pull-to-refresh spinner.
        refreshLayout.setColorSchemeResources(R.color.color_primary);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        avatarView = (FrescoView) view.findViewById(R.id.fv_avatar);
        checkedIcon = (ImageView) view.findViewById(R.id.iv_checked);
        settingsIcon = (ImageView) view.findViewById(R.id.iv_settings);
        userNameView = (TextView) view.findViewById(R.id.tv_user);

        signHolder = (LinearLayout) view.findViewById(R.id.sign_holder_mine);
        feeCenterHolder = (LinearLayout) view.findViewById(R.id.fee_center_holder_mine);
        contactHolder = (LinearLayout) view.findViewById(R.id.contact_holder_mine);

        realNameNoticeButton = (Button) view.findViewById(R.id.btn_real_name_notice);


        floatTitleLayout = (RelativeLayout) view.findViewById(R.id.rl_float_title);
        scrollView = (ScrollviewForRecyclerView) view.findViewById(R.id.scroll_view);
        floatTitleView = (TextView) view.findViewById(R.id.tv_float_mine_title);
        approveLayout = (LinearLayout) view.findViewById(R.id.ll_approve);

        settingsPoint = view.findViewById(R.id.point_settings);
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        checkedIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        signHolder.setOnClickListener(this);
        feeCenterHolder.setOnClickListener(this);
        contactHolder.setOnClickListener(this);
        approveLayout.setOnClickListener(this);
        realNameNoticeButton.setOnClickListener(this);

        // Pulling down repeats the profile request; both loadProfile callbacks stop the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProfile();
            }
        });

        // Row actions from the company list are routed to the inner listener class.
        companyAdapter.setOnCompanyActionListener(new OnCompanyClickListener());

        scrollView.setScrollViewListener(new ScrollviewForRecyclerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
                // Only the vertical offset matters for the title fade.
                updateTitleAlpha(y);
            }
        });
    }


    // fades the floating title bar in as the content scrolls up
    private void updateTitleAlpha(int scrollY) {
        // The fraction of the nav height scrolled, capped at 1. For example, with a nav height of
        // 200 px and y = 50, alpha is 0.25, giving an alpha byte of 63 on the primary colour. The
        // title text appears only once y reaches 200.
        float alpha = Math.min(1f, scrollY / (float) getResources().getDimensionPixelOffset(R.dimen.mine_nav_height));
        int normalColor = getResources().getColor(R.color.colorPrimary);
        int color = Color.argb((int) (alpha * 255), Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor));
        floatTitleLayout.setBackgroundColor(color);
        floatTitleView.setVisibility(alpha >= 1f ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Views are told apart by id; any id with no case here does nothing.
        switch (v.getId()) {
            case R.id.iv_settings:
                Intent settingsIntent = new Intent(getContext(), SettingsActivity.class);
                // Tenant extras are added only when a user is present; the settings screen opens
                // either way.
                if (userProfile.getUser() != null) {
                    settingsIntent.putExtra("id", userProfile.getUser().getTenantId());
                    settingsIntent.putExtra("realName", TenantStatusType.REALNAMED == userProfile.getUser().getTenantStatus());
                }
                getActivity().startActivity(settingsIntent);
                break;

            case R.id.sign_holder_mine:
                Intent intent = new Intent(getContext(), SignatureActivity.class);
                // The signature screen is opened with the type value "PERSONAL".
                intent.putExtra("type", "PERSONAL");
                getActivity().startActivity(intent);
                break;

            case R.id.fee_center_holder_mine:
                Intent intentFee = new Intent(getContext(), BalanceActivity.class);
                getActivity().startActivity(intentFee);
                break;

            case R.id.contact_holder_mine:
                getActivity().startActivity(new Intent(getContext(), ContactsActivity.class));
                break;

            case R.id.ll_approve:
                // Fetches the authorizations first and opens the status screen only from the
                // callback, so nothing opens if the request fails.
                bizHandler.getAuthorizations(logTag, new ResultCallback<ArrayList<Authorization>>() {
                    @Override
                    public void onSuccess(ArrayList<Authorization> list, String msg) {
                        final Intent authIntent = new Intent(getActivity(), AuthorizationStatusActivity.class);
                        if (list != null && !list.isEmpty()) {
                            // authorizations that have not passed yet come first
                            Collections.sort(list, new Comparator() {
                                @Override
                                public int compare(Object o, Object o2) {
                                    return compareAuthorizations((Authorization) o, (Authorization) o2);
                                }

                                public int compareAuthorizations(Authorization a, Authorization b) {
                                    boolean passedA = a.getStatus() == CompanyAuthStepType.PASSED;
                                    boolean passedB = b.getStatus() == CompanyAuthStepType.PASSED;
                                    if (passedA == passedB) {
                                        return 0;
                                    }
                                    return passedA ? 1 : -1;
                                }
                            });
                            // After sorting, the first entry is not passed if any entry is not
                            // passed. Its id is sent; if every entry has passed, the screen opens
                            // with no id.
                            Authorization authorization = list.get(0);
                            if (authorization.getStatus() != CompanyAuthStepType.PASSED) {
                                authIntent.putExtra("INTENT_EXTRA", authorization.getId());
                            }
                        }
                        startActivity(authIntent);

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Code -1 shows the generic server error string; any other code shows the
                        // message from the callback.
                        if (code == -1) {
                            ToastUtils.show(getActivity().getString(R.string.error_server));
                        } else {
                            ToastUtils.show(msg);
                        }
                    }
                });
                break;
            case R.id.fv_avatar:
                // Without a user the avatar click is ignored, because the personal info screen
                // needs the tenant id.
                if (userProfile.getUser() != null) {
                    Intent personalInfoIntent = new Intent(getContext(), PersonalInfoActivity.class);
                    personalInfoIntent.putExtra("id", userProfile.getUser().getTenantId());
                    personalInfoIntent.putExtra("realName", TenantStatusType.REALNAMED == userProfile.getUser().getTenantStatus());
                    getActivity().startActivity(personalInfoIntent);
                }
                break;
            case R.id.btn_real_name_notice:
                // Starts the real-name OCR flow, which is reached only from the prompt button
                // shown to users who are not real-named.
                RealNameOcrManager.with(getActivity()).start();
                break;
            default:
                break;
        }
    }

    private void loadProfile() {
        bizHandler.getUserProfile(logTag, new ResultCallback<UserProfile>() {
            @Override
            public void onSuccess(final UserProfile profile, String msg) {
                // The spinner is stopped before the null check, so an empty response still ends
                // the refresh.
                refreshLayout.setRefreshing(false);
                recyclerView.setFocusable(false);
                // A null profile keeps the previous profile and list.
                if (profile == null) {
                    return;
                }
                userProfile = profile;
                // Clears even when the new profile has no companies, so stale rows disappear
                // before notifyDataSetChanged.
                companyProfiles.clear();
                if (userProfile.getCompanies() != null) {
                    companyProfiles.addAll(userProfile.getCompanies());
                }
                companyAdapter.notifyDataSetChanged();
                // Runs after the list is refilled, so the visibility choice matches what the
                // adapter now shows.
                updateEmptyState();
            }

            @Override
            public void onFailure(final int code, String msg) {
                refreshLayout.setRefreshing(false);
                // Only -1 reaches the user as a toast; code 200 is only logged, and other codes
                // are silently ignored after the spinner stops.
                if (code == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else if (code == 200) {
                    LogUtils.e(logTag, msg);
                }
            }
        });
    }

    /**
     * Each action opens a company screen, keyed by the row's tenant id and, where the screen needs
     * it, the admin flag or name.
     */
    private class OnCompanyClickListener implements CompanyAdapter.OnCompanyActionListener {

        @Override
        public void onOrganizationClick(Profile profile) {
            Intent organizationIntent = new Intent(getContext(), CompanyOrganizationActivity.class);
            // The organization screen receives the admin flag under the key "admin", while the
            // seal screen uses "INTENT_EXTRA_IS_ADMIN".
            organizationIntent.putExtra("admin", profile.isAdmin());
            organizationIntent.putExtra("INTENT_EXTRA_COMPANY_ID", profile.getTenantId());
            getActivity().startActivity(organizationIntent);
        }

        @Override
        public void onSealClick(Profile profile) {
            Intent sealIntent = new Intent(getContext(), CompanySealActivity.class);
            sealIntent.putExtra("INTENT_EXTRA_COMPANY_ID", profile.getTenantId());
            sealIntent.putExtra("INTENT_EXTRA_IS_ADMIN", profile.isAdmin());
            getActivity().startActivity(sealIntent);
        }

        @Override
        public void onInviteClick(Profile profile) {
            Intent intent = new Intent(getContext(), EmployeeInviteActivity.class);
            intent.putExtra("INTENT_EXTRA_COMPANY_ID", profile.getTenantId());
            intent.putExtra("INTENT_EXTRA_COMPANY_NAME", profile.getTenantName());
            getActivity().startActivity(intent);
        }

        @Override
        public void onEnterpriseAuthClick(Profile profile) {
            Intent intent = new Intent(getContext(), AuthorizationStatusActivity.class);
            // Passes the enterprise id under "INTENT_EXTRA", while onAuthStatusClick passes the
            // tenant id under the same key.
            intent.putExtra("INTENT_EXTRA", profile.getEnterpriseId());
            getActivity().startActivity(intent);
        }

        @Override
        public void onAuthStatusClick(Profile profile) {
            Intent intentView = new Intent(getActivity(), AuthorizationStatusActivity.class);
            intentView.putExtra("INTENT_EXTRA", profile.getTenantId());
            // Started through the fragment's own startActivity, while the other actions go through
            // the host activity.
            startActivity(intentView);
        }
    }

}
