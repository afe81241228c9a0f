/*
 * Shows the user's own page: a header with avatar, real-name state and display name, a list of the
 * user's companies, and links to settings, signatures, balance, contacts and authorization
 * screens. onViewCreated binds the views, then initData fills the header from the arguments,
 * follows the settings-notice stream and starts a profile load. When the load succeeds, the loaded
 * profile replaces userProfile and refills the companies list that ProfileAdapter shares.
 * updateCompanyList then picks between the list and the approve prompt and refreshes the avatar
 * and tenant header. Pull-to-refresh runs the same load again, and the notice subscription is
 * disposed in onDestroy.
 */
package com.gy.jaltenia.mine;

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
import com.gy.jaltenia.api.callback.ApiCallback;
import com.gy.jaltenia.api.handler.UserBizHandler;
import com.gy.jaltenia.dal.jsonbean.Authorization;
import com.gy.jaltenia.dal.jsonbean.Profile;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.dal.jsonbean.UserProfile;
import com.gy.jaltenia.mine.personsignature.SignatureActivity;
import com.gy.jaltenia.ui.activity.AuthorizationStatusActivity;
import com.gy.jaltenia.ui.activity.BalanceActivity;
import com.gy.jaltenia.ui.activity.CompanyOrganizationActivity;
import com.gy.jaltenia.ui.activity.CompanySealActivity;
import com.gy.jaltenia.ui.activity.ContactsActivity;
import com.gy.jaltenia.ui.activity.EmployeeInviteActivity;
import com.gy.jaltenia.ui.activity.PersonalInfoActivity;
import com.gy.jaltenia.ui.activity.SettingsActivity;
import com.gy.jaltenia.ui.activity.personauth.PersonAuthLauncher;
import com.gy.jaltenia.ui.adapter.ProfileAdapter;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.model.type.CompanyAuthStepType;
import com.gy.jaltenia.ui.model.type.TenantStatusType;
import com.gy.jaltenia.ui.model.type.UserType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.ScrollviewForRecyclerView;
import com.gy.jaltenia.util.AccountUtil;
import com.gy.jaltenia.util.ImageUrlUtil;
import com.gy.jaltenia.util.ImageUtil;
import com.jaltenia.library.utils.LogUtils;
import com.gy.jaltenia.util.RxManager;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private UserInfo userInfo;
    private FrescoView avatarView;
    private ImageView checkedIcon;
    private ImageView settingsIcon;
    private LinearLayout signHolder;
    private LinearLayout feeCenterHolder;
    private LinearLayout contactHolder;
    private TextView userNameText;
    private Button realNameNoticeButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView contentList;
    private ProfileAdapter profileAdapter;
    private RelativeLayout floatTitleHolder;
    private ScrollviewForRecyclerView scrollView;
    private TextView floatTitleText;
    private LinearLayout approveHolder;
    private View settingsPoint;
    /**
     * Starts as an empty instance so that the field is never null before the first load. A
     * successful load or onUserChanged replaces it.
     */
    private UserProfile userProfile = new UserProfile();
    /**
     * Settings-notice subscription made in initData and disposed in onDestroy.
     */
    private Disposable subscription = null;
    /**
     * ProfileAdapter holds this same list instance, so it is refilled in place with clear and
     * addAll. Assigning a new list would leave the adapter showing the old rows.
     */
    private ArrayList<Profile> companies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData uses the views that bindViews finds, and setListeners needs the
        // profileAdapter that initData creates.
        bindViews(view);
        initData();
        setListeners();
        onViewsReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops notice emissions from reaching settingsPoint after the fragment is destroyed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private void initData() {
        companies = new ArrayList<>();
        // The adapter must be set before loadUserProfile at the end of this method, because the
        // load callback notifies it.
        profileAdapter = new ProfileAdapter(getActivity(), companies);
        contentList.setAdapter(profileAdapter);
        // This handler serves both the profile load and the authorization lookup in onClick.
        bizHandler = new UserBizHandler(getActivity());
        if (getArguments() != null) {
            // Header set from the arguments is provisional. updateTenantStatus overwrites it with
            // tenant-based values once the profile loads. The code assumes the extra is a UserInfo
            // that holds a user.
            userInfo = (UserInfo) getArguments().getSerializable("INTENT_EXTRA");
            if (userInfo.getUser().isRealNamed()) {
                // 已实名
                checkedIcon.setImageResource(R.drawable.icon_home_checked);
                userNameText.setText(userInfo.getUser().getName());
                realNameNoticeButton.setVisibility(View.GONE);
            } else {
                // 未实名
                checkedIcon.setImageResource(R.drawable.icon_home_unchecked);
                userNameText.setText(userInfo.getUser().getMobile());
                realNameNoticeButton.setVisibility(View.VISIBLE);
            }
        }
        // Sets the red point from the current stored flag so it is right before the stream emits
        // anything.
        if (AccountUtil.hasSettingsNotice()) {
            settingsPoint.setVisibility(View.VISIBLE);
        } else {
            settingsPoint.setVisibility(View.GONE);
        }
        // Keep the settings red point in sync with notice updates on the main thread
        subscription = RxManager.getInstance().observeSettingsNotice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            settingsPoint.setVisibility(View.VISIBLE);
                        } else {
                            settingsPoint.setVisibility(View.GONE);
                        }
                    }
                });
        // Runs last, because its callback uses companies, profileAdapter and the bound views.
        loadUserProfile();
    }

    private void updateCompanyList() {
        if (userProfile == null) {
            return;
        }
        // Shows the company list when there is at least one company. A null or empty list shows
        // the approve prompt instead.
        if (userProfile.getCompanies() != null && userProfile.getCompanies().size() > 0) {
            contentList.setVisibility(View.VISIBLE);
            approveHolder.setVisibility(View.GONE);
        } else {
            contentList.setVisibility(View.GONE);
            approveHolder.setVisibility(View.VISIBLE);
        }
        // Both refreshes read the newly stored userProfile, so they run after it has been
        // replaced.
        loadAvatar();
        updateTenantStatus();
    }

    @Override
    public void reloadAvatar() {
        loadAvatar();
    }

    @Override
    public void onUserChanged(User user) {
        if (user != null) {
            userProfile = UserProfile.getUserProfileByUserInfo(user);
            updateTenantStatus();
            loadAvatar();
        }
    }

    private void loadAvatar() {
        // The avatar URL comes from the user's tenant id. When the image loads, the bitmap is
        // encoded to a string and saved through AccountUtil. A null bitmap stores an empty value
        // instead.
        avatarView.loadImage(Uri.parse(ImageUrlUtil.getAvatarUrl(userProfile.getUser().getTenantId())), new FrescoView.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                LogUtils.i("alex", "头像加载");
                if (bitmap != null) {
                    Bitmap bmp = Bitmap.createBitmap(bitmap);
                    String avatar = ImageUtil.bitmapToString(bmp);
                    AccountUtil.saveAvatar(getContext(), avatar);
                    // Releases bmp through ImageUtil once it has been encoded.
                    ImageUtil.recycle(bmp);
                } else {
                    AccountUtil.saveAvatar(getContext(), "");
                }
            }
        });
    }

    private void updateTenantStatus() {
        // The state counts as real-named only when the tenant status equals REALNAMED; any other
        // value, including unset, counts as not real-named.
        boolean checked = false;
        if (TenantStatusType.REALNAMED == userProfile.getUser().getTenantStatus()) {
            checked = true;  // 已实名
        }
        checkedIcon.setImageResource(checked ? R.drawable.icon_home_checked : R.drawable.icon_home_unchecked);

        if (checked) {
            // 已实名
            checkedIcon.setImageResource(R.drawable.icon_home_checked);
            // A real-named user shows the tenant name and hides the notice button. Otherwise the
            // contact is shown and the button invites the user to complete real-name
            // authentication.
            userNameText.setText(userProfile.getUser().getTenantName());
            realNameNoticeButton.setVisibility(View.GONE);
        } else {
            // 未实名
            checkedIcon.setImageResource(R.drawable.icon_home_unchecked);
            userNameText.setText(userProfile.getUser().getContact());
            realNameNoticeButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sw_mine);
        // The casts below depend on the view types in fragment_new_mine matching these ids.
        refreshLayout.setColorSchemeResources(R.color.color_primary);
        contentList = (RecyclerView) view.findViewById(R.id.rv_content);
        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        avatarView = (FrescoView) view.findViewById(R.id.fv_avatar);
        checkedIcon = (ImageView) view.findViewById(R.id.iv_checked);
        settingsIcon = (ImageView) view.findViewById(R.id.iv_settings);
        userNameText = (TextView) view.findViewById(R.id.tv_user);
        signHolder = (LinearLayout) view.findViewById(R.id.sign_holder_mine);
        feeCenterHolder = (LinearLayout) view.findViewById(R.id.fee_center_holder_mine);
        contactHolder = (LinearLayout) view.findViewById(R.id.contact_holder_mine);
        realNameNoticeButton = (Button) view.findViewById(R.id.btn_real_name_notice);
        floatTitleHolder = (RelativeLayout) view.findViewById(R.id.rl_float_title);
        scrollView = (ScrollviewForRecyclerView) view.findViewById(R.id.scroll_view);
        floatTitleText = (TextView) view.findViewById(R.id.tv_float_mine_title);
        approveHolder = (LinearLayout) view.findViewById(R.id.ll_approve);
        settingsPoint = view.findViewById(R.id.point_settings);
    }

    private void setListeners() {
        // The fragment is the shared click listener for these views, and onClick dispatches by
        // view id.
        avatarView.setOnClickListener(this);
        checkedIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        signHolder.setOnClickListener(this);
        feeCenterHolder.setOnClickListener(this);
        contactHolder.setOnClickListener(this);
        approveHolder.setOnClickListener(this);
        realNameNoticeButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both load callbacks turn the refresh spinner off, so success and failure each
                // end the pull gesture.
                loadUserProfile();
            }
        });
        // Adapter row actions open company screens keyed by the profile's tenant id. The admin
        // flag is passed to the organization and seal screens.
        profileAdapter.setProfileClickListener(new ProfileAdapter.ProfileClickListener() {
            @Override
            public void onOrganizationClick(Profile profile) {
                Intent intent = new Intent(getContext(), CompanyOrganizationActivity.class);
                intent.putExtra("admin", profile.isAdmin());
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", profile.getTenantId());
                getActivity().startActivity(intent);
            }

            @Override
            public void onSealClick(Profile profile) {
                Intent intent = new Intent(getContext(), CompanySealActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", profile.getTenantId());
                intent.putExtra("INTENT_EXTRA_IS_ADMIN", profile.isAdmin());
                getActivity().startActivity(intent);
            }

            @Override
            public void onInviteEmployeeClick(Profile profile) {
                Intent intent = new Intent(getContext(), EmployeeInviteActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", profile.getTenantId());
                intent.putExtra("INTENT_EXTRA_COMPANY_NAME", profile.getTenantName());
                getActivity().startActivity(intent);
            }

            @Override
            public void onEnterpriseAuthClick(Profile profile) {
                Intent intent = new Intent(getContext(), AuthorizationStatusActivity.class);
                // Enterprise authorization passes the enterprise id. Tenant authorization below
                // passes the tenant id under the same "INTENT_EXTRA" key.
                intent.putExtra("INTENT_EXTRA", profile.getEnterpriseId());
                getActivity().startActivity(intent);
            }

            @Override
            public void onTenantAuthClick(Profile profile) {
                Intent intent = new Intent(getActivity(), AuthorizationStatusActivity.class);
                intent.putExtra("INTENT_EXTRA", profile.getTenantId());
                startActivity(intent);
            }
        });
        scrollView.setScrollViewListener(new ScrollviewForRecyclerView.ScrollListener() {
            @Override
            public void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY) {
                // Only the vertical offset affects the title.
                updateTitleAlpha(y);
            }
        });
    }

    private void updateTitleAlpha(int y) {
        // Alpha grows linearly with scroll until one nav height. For example, with a 200px nav
        // height and y = 50, the ratio is 0.25 and alpha is 255 × 0.25 = 63.75, which the cast
        // truncates to 63. At y = 300 the ratio is capped at 1, so alpha is 255.
        int alpha = (int) (255 * Math.min(1, (float) y / getResources().getDimensionPixelOffset(R.dimen.mine_nav_height)));
        int titleColor = getResources().getColor(R.color.colorPrimary);
        floatTitleHolder.setBackgroundColor(Color.argb(alpha, Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor)));
        // The title text appears only once the bar is fully opaque.
        floatTitleText.setVisibility(alpha >= 255 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settings:
                Intent settingsIntent = new Intent(getContext(), SettingsActivity.class);
                // SettingsActivity opens even when the user is unknown; it then gets no id or
                // realName extras.
                if (userProfile.getUser() != null) {
                    settingsIntent.putExtra("id", userProfile.getUser().getTenantId());
                    settingsIntent.putExtra("realName", TenantStatusType.REALNAMED == userProfile.getUser().getTenantStatus() ? true : false);
                }
                getActivity().startActivity(settingsIntent);
                break;
            case R.id.fv_avatar:
                // The personal info screen opens only when a user is known.
                if (userProfile.getUser() != null) {
                    Intent personalInfoIntent = new Intent(getContext(), PersonalInfoActivity.class);
                    personalInfoIntent.putExtra("id", userProfile.getUser().getTenantId());
                    personalInfoIntent.putExtra("realName", TenantStatusType.REALNAMED == userProfile.getUser().getTenantStatus() ? true : false);
                    getActivity().startActivity(personalInfoIntent);
                }
                break;
            case R.id.ll_approve:
                // Looks up the authorizations, then opens AuthorizationStatusActivity. An
                // authorization id is passed only when an unpassed one exists.
                bizHandler.getAuthorizations(tag, new ApiCallback<ArrayList<Authorization>>() {
                    @Override
                    public void onSuccess(ArrayList<Authorization> authorizations, String s) {
                        Intent intent = new Intent(getActivity(), AuthorizationStatusActivity.class);
                        if (authorizations != null && !authorizations.isEmpty()) {
                            // Authorizations that have not passed come first
                            Collections.sort(authorizations, new Comparator<Object>() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    Authorization authorization1 = (Authorization) o1;
                                    Authorization authorization2 = (Authorization) o2;
                                    return compareStatus(authorization1, authorization2);
                                }

                                public int compareStatus(Authorization a1, Authorization a2) {
                                    boolean passed1 = a1.getStatus() == CompanyAuthStepType.PASSED;
                                    boolean passed2 = a2.getStatus() == CompanyAuthStepType.PASSED;
                                    if (passed1 == passed2) {
                                        return 0;
                                    }
                                    // A passed authorization sorts after an unpassed one.
                                    // Collections.sort is stable, so items with the same status
                                    // keep their order. For example, [PASSED a, PENDING b, PASSED
                                    // c] becomes [b, a, c].
                                    return passed1 ? 1 : -1;
                                }
                            });
                            Authorization authorization = authorizations.get(0);
                            // After the sort, an unpassed first entry means at least one
                            // authorization is still pending, and its id is sent. If every entry
                            // passed, or the list was null or empty, the screen opens with no
                            // extra.
                            if (authorization.getStatus() != CompanyAuthStepType.PASSED) {
                                intent.putExtra("INTENT_EXTRA", authorization.getId());
                            }
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // Code -1 shows the generic server error. Any other code shows the message
                        // the server returned.
                        if (i == -1) {
                            ToastUtils.show(getActivity().getString(R.string.error_server));
                        } else {
                            ToastUtils.show(s);
                        }
                    }
                });
                break;
            case R.id.sign_holder_mine:
                Intent signatureIntent = new Intent(getContext(), SignatureActivity.class);
                // Opens the signature screen for a personal user.
                signatureIntent.putExtra("type", UserType.PERSONAL);
                getActivity().startActivity(signatureIntent);
                break;
            case R.id.fee_center_holder_mine:
                Intent balanceIntent = new Intent(getContext(), BalanceActivity.class);
                getActivity().startActivity(balanceIntent);
                break;
            case R.id.contact_holder_mine:
                getActivity().startActivity(new Intent(getContext(), ContactsActivity.class));
                break;
            case R.id.btn_real_name_notice:
                // Starts the personal real-name authentication flow from the header notice button.
                PersonAuthLauncher.with(getActivity())
                        .start();
                break;
        }
    }

    private void loadUserProfile() {
        // The callback's userProfile parameter shadows the field, so the field is reached as
        // MineFragment.this.userProfile.
        bizHandler.getUserProfile(tag, new ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile userProfile, String s) {
                refreshLayout.setRefreshing(false);
                contentList.setFocusable(false);
                // A null result keeps the previous profile and list. The spinner has already been
                // stopped.
                if (userProfile == null) {
                    return;
                }
                MineFragment.this.userProfile = userProfile;
                companies.clear();
                if (MineFragment.this.userProfile.getCompanies() != null) {
                    companies.addAll(MineFragment.this.userProfile.getCompanies());
                }
                // The adapter is notified after the shared list is refilled, and before the
                // visibility check that reads the same profile.
                profileAdapter.notifyDataSetChanged();
                updateCompanyList();
            }

            @Override
            public void onFailure(int i, String s) {
                refreshLayout.setRefreshing(false);
                // Code -1 shows a server error toast, code 200 is only logged, and any other
                // failure code is ignored silently.
                if (i == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else if (i == 200) {
                    LogUtils.e(tag, s);
                }
            }
        });
    }
}
