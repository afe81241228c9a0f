/*
 * Shows the companies tied to the signed-in user and offers three actions: starting authorization
 * of a new company, continuing an existing one, and asking to recover a company through a
 * find-back request. Loading runs in two steps: loadCompanyList fetches the user's companies, then
 * fetchAuthorizedCompanies queries recovery status and puts those entries in front before
 * refreshAdapter rebuilds the list. Starting a new company and the find-back request both need a
 * real-named user. When the user is not real-named, the chosen name waits in pendingCompanyName
 * until onActivityResult resumes the authorization. Recovery and join requests return a URL, which
 * openAuthLive opens in a web view screen.
 */
package com.gy.jaltenia.business.mine;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.mine.adapter.CompanyAuthAdapter;
import com.gy.jaltenia.business.mine.company.CompanyInfoActivity;
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthUtil;
import com.gy.jaltenia.business.mine.dialogs.CompanyFindBackDialog;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.api.cert.CompanyRecoverService;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.logic.KeyboardUtil;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.convertor.JsonConvertor;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCompanyActivity extends BaseActivity {
    private TextView descriptionText, authNewCompanyText;
    private LinearLayout bottomLayout, companyFindLayout;
    private SwipeRefreshLayout refreshLayout;
    private EmptyView emptyView, errorView;
    private RecyclerView recyclerView;
    private DialogHelper realNameDialog;
    private CompanyAuthAdapter adapter;
    /**
     * Company name chosen while the user was not yet real-named; openPendingCompanyAuth reads it
     * later, and it is an empty string when the request came from the bottom "auth new company"
     * text.
     */
    private String pendingCompanyName;

    private CompanyFindBackDialog findBackDialog;
    private ItemChooseListView chooseListView;

    /**
     * Latest recovery-status list from a response with code 0. The field keeps its value across
     * refreshes, so a later response with another code still prepends this earlier list.
     */
    private List<CompanyAuthStatusBean> remoteCompanies;
    /**
     * The list object from the latest successful getUserCompanies call. Recovery entries are
     * inserted into this same list, and the adapter is rebuilt from it.
     */
    private ArrayList<CompanyAuthStatusBean> authorizedCompanies;

    private RxManager rxManager;
    private CompanyRecoverService apiService;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_my_company;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 4097 resumes the deferred company authorization; any
        // other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 4097) {
            openPendingCompanyAuth();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume with the progress dialog, so the list is fresh when the user
        // comes back from the info, auth or web view screens.
        loadCompanyList(true);
    }

    @Override
    protected void initViews() {
        userApi = new UserApi(context);
        rxManager = RxManager.getInstance();
        apiService = RetrofitManager.getApiService(CompanyRecoverService.class);

        // Reason options come from a string array resource; the index the user picks is passed to
        // findBackDialog by the listener set in initEvent.
        chooseListView = ItemChooseListView.newInstanceFromRoles(getResources().getStringArray(R.array.company_recovery_reasons));
    }

    @Override
    protected void initPresenters() {
        descriptionText = (TextView) findViewById(R.id.tv_description);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_holder);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        companyFindLayout = (LinearLayout) findViewById(R.id.ll_company_find);
        authNewCompanyText = findViewById(R.id.tv_auth_new_company);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        errorView = (EmptyView) findViewById(R.id.error_view);
        // Moves the pull-to-refresh spinner so it starts 10dp above the top and rests 44dp down,
        // with both values scaled by DeviceConstants.DP.
        refreshLayout.setProgressViewOffset(true, -10 * DeviceConstants.DP, 44 * DeviceConstants.DP);
        String productName = ProprietaryNames.getProprietaryLabel();
        // The product label is appended to both the empty-state title and its button text.
        emptyView.setEmptyContent(getString(R.string.auth_new_company_join_tip) + productName,
                getString(R.string.auth_new_company_click_add) + productName,
                R.drawable.icon_empty_data, false);
        authNewCompanyText.setText(getString(R.string.mine_company_auth_new, productName));
    }

    @Override
    protected void initData() {
        setTitleText(ResUtils.getResString(R.string.mine_company_list_title));
        // Starts with no data; refreshAdapter later clears and fills getItems() and casts it to
        // ArrayList, so getItems must return a mutable ArrayList.
        adapter = new CompanyAuthAdapter(context, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // Pull-to-refresh loads without the progress dialog because the swipe spinner is
                // already showing; both callbacks of loadCompanyList turn it off.
                loadCompanyList(false);
            }
        });

        adapter.setActionListener(new CompanyAuthAdapter.OnCompanyActionListener() {
            @Override
            public void onAuthClick(String companyId, boolean isExisting) {
                // An existing entry fetches its recovery detail URL and opens it. Otherwise the
                // value is passed to onNewCompanyClick as the company name to authorize.
                if (isExisting) {
                    joinCompany(companyId);
                } else {
                    onNewCompanyClick(companyId);
                }
            }

            @Override
            public void onCompanyClick(CompanyAuthStatusBean auth) {
                boolean isAdmin = PrefUtils.isCompanyAdmin(MyApp.getAppContext());
                boolean isCompanyLegalperson = PrefUtils.isCompanyLegalperson(MyApp.getAppContext());
                Intent intent = new Intent(MyCompanyActivity.this, CompanyInfoActivity.class);

                // The admin flag comes from stored preferences, not from the clicked item, and is
                // true if the user is either admin or legal person.
                intent.putExtra("INTENT_EXTRA_IS_ADMIN", isAdmin || isCompanyLegalperson);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", auth.getCompanyId());
                intent.putExtra("INTENT_EXTRA_COMPANY_NAME", auth.getName());
                startActivity(intent);
            }
        });
        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCompanyList(true);
            }
        });
        authNewCompanyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name starts authorization with no preset company.
                onNewCompanyClick("");
            }
        });
        chooseListView.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
            @Override
            public void onItemSelected(String item, int index) {
                // The check is needed because the reason list can report a choice before the
                // find-back dialog has been created.
                if (findBackDialog != null) {
                    findBackDialog.setSelectedReason(index);
                }
            }
        });
        companyFindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //首先判断是否已经实名
                if (!PrefUtils.isUserRealName(MyApp.getAppContext())) {
                    // A user who is not real-named only gets a prompt to verify, and the find-back
                    // dialog is not opened.
                    new ThemeDialog.ThemeDialogBuilder()
                            .setTitle(getString(R.string.common_notice_soft))
                            .setMessage(getString(R.string.mine_company_find_realname_tip))
                            .setPositiveButton(getString(R.string.common_go_real_name), () -> {
                                RealNameVerifier.getInstance(MyCompanyActivity.this).startVerify();
                            })
                            .setNegativeButton(getString(R.string.common_cancel), null).setCancelable(false)
                            .setWindowParams(DialogConfig.createWithSideMargin(50)).build()
                            .show(getSupportFragmentManager(), tag);
                    return;
                }
                //显示Dialog
                if (findBackDialog == null) {
                    // The dialog is created once and reused on later clicks, so its listener is
                    // attached only at creation.
                    findBackDialog = CompanyFindBackDialog.newInstance();
                    findBackDialog.setListener(new CompanyFindBackDialog.CompanyFindBackListener() {
                        @Override
                        public void onReasonTypeClick() {
                            try {
                                // Any exception while hiding the keyboard is logged, so the reason
                                // list still opens.
                                KeyboardUtil.hideKeyboard(findBackDialog.getView());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chooseListView.show(getSupportFragmentManager(), tag);
                        }

                        @Override
                        public void onSubmit(String companyName, String reason) {
                            // The first submit always sends force=false, so the server can answer
                            // 104 and ask for confirmation before a forced request.
                            submitCompanyFindBack(companyName, reason, false);
                            findBackDialog.dismiss();
                        }
                    });
                }
                findBackDialog.show(getSupportFragmentManager(), tag);
            }
        });
    }

    private void submitCompanyFindBack(String companyName, String reason, boolean force) {
        // Body fields are companyName, reason, applicant (the stored user id) and force. A
        // JSONException is only logged, and the body is still sent with whatever fields were put
        // before it.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("companyName", companyName);
            jobj.put("reason", reason);
            jobj.put("applicant", PrefUtils.getUserId(MyApp.getInstance()));
            jobj.put("force", force);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = JsonConvertor.getRequestBodybyJson(jobj.toString());
        // The progress dialog is shown on network start and hidden on completion or network error.
        rxManager.addObserver(apiService.createRecoverUrl(body), new RxObservableListener<BaseResponse<String>>(null) {
            @Override
            public void onComplete() {
                super.onComplete();
                progressDialog.hide();
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                progressDialog.hide();
            }

            @Override
            public void onNetStart(String t) {
                progressDialog.show();
            }

            @Override
            public void onNext(BaseResponse<String> stringBaseResponse) {
                // The server code picks the outcome: 0 opens the returned URL, 100 and 102 show
                // the server message, 104 asks a legal person to confirm, and 103 shows the admin
                // notice.
                switch (stringBaseResponse.code) {
                    case 0://跳转
                        openAuthLive(stringBaseResponse.url);
                        break;
                    case 102:
                    case 100:
                        ToastUtils.show(stringBaseResponse.message);
                        break;
                    case 104://是法定代表人
                        // The negative "still" button resubmits the same name and reason with
                        // force=true, while the positive button only closes the notice.
                        new ThemeDialog.ThemeDialogBuilder()
                                .setTitle(getString(R.string.common_notice_soft))
                                .setMessage(getString(R.string.mine_company_find_legaltip))
                                .setNegativeButton(getString(R.string.mine_company_find_still), () -> {
                                    submitCompanyFindBack(companyName, reason, true);
                                    findBackDialog.dismiss();
                                })
                                .setPositiveButton(getString(R.string.common_dialog_i_know), null)
                                .setCancelable(false)
                                .setWindowParams(DialogConfig.createWithSideMargin(50))
                                .build()
                                .show(getSupportFragmentManager(), tag);
                        break;
                    case 103://不是管理员
                        // Not-admin notice with a single acknowledge button and no retry.
                        new ThemeDialog.ThemeDialogBuilder()
                                .setTitle(getString(R.string.common_notice_soft))
                                .setMessage(getString(R.string.mine_company_find_admin_tip))
                                .setNeutralButton(getString(R.string.common_dialog_i_know), null)
                                .setCancelable(false)
                                .setWindowParams(DialogConfig.createWithSideMargin(50))
                                .build()
                                .show(getSupportFragmentManager(), tag);
                    default:
                        break;
                }
            }
        });

    }

    private void loadCompanyList(boolean showLoading) {
        if (showLoading) {
            progressDialog.show();
        }
        userApi.getUserCompanies(tag, new ResultCallback<ArrayList<CompanyAuthStatusBean>>() {
            @Override
            public void onFailure(int code, String message) {
                // On failure both loading indicators stop, and the error view replaces the empty
                // view.
                refreshLayout.setRefreshing(false);
                progressDialog.hide();
                emptyView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ArrayList<CompanyAuthStatusBean> response, String message) {
                progressDialog.hide();
                refreshLayout.setRefreshing(false);
                errorView.setVisibility(View.INVISIBLE);
                // A null or empty response shows the empty view and returns early, so the adapter
                // and the description text are not touched.
                if (response == null || response.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                emptyView.setVisibility(View.INVISIBLE);
                authorizedCompanies = response;
                // The count uses only the user's own companies, taken before recovery entries are
                // added; 3 companies pass the string "3" into the format.
                descriptionText.setText(context.getString(R.string.mine_company_all_size, ProprietaryNames.getProprietaryLabel(), response.size() + ""));

                // The adapter is refreshed only at the end of this chained request, not here.
                fetchAuthorizedCompanies();
            }
        });
        // Runs as soon as the request is issued, not when it answers, so the broadcast goes out on
        // every call whatever the result.
        hideLoadingState();
    }

    private void openPendingCompanyAuth() {
        RealNameVerifier.getInstance(context).verifyAndMerge(new RealNameVerifier.VerifyCallback() {
            @Override
            public void onSuccess() {
                // Authorization starts only after verification succeeds, using the name saved in
                // onNewCompanyClick; a failed verification does nothing.
                CompanyAuthUtil.getInstance(MyCompanyActivity.this, tag).startAuth(pendingCompanyName);
            }

            @Override
            public void onFailure() {

            }
        }, false);
    }

    private void fetchAuthorizedCompanies() {
        String userId = PrefUtils.getUserId(this);

        // Recovery status is looked up by the stored user id.
        rxManager.addObserver(apiService.queryRecoverStatus(userId), new RxObservableListener<BaseResponse<List<CompanyAuthStatusBean>>>(null) {
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                // On a network error the user's own companies are shown without recovery entries.
                refreshAdapter(authorizedCompanies);
            }

            @Override
            public void onNext(BaseResponse<List<CompanyAuthStatusBean>> listBaseResponse) {
                if (listBaseResponse.code == 0) {
                    remoteCompanies = listBaseResponse.result;
                }
                if (remoteCompanies != null && !remoteCompanies.isEmpty() && authorizedCompanies != null) {
                    // Recovery entries go first. For example, companies [A, B] and recovery result
                    // [R] become [R, A, B] before the current company is moved up.
                    authorizedCompanies.addAll(0, remoteCompanies);
                }
                refreshAdapter(authorizedCompanies);
            }
        });
    }

    private void onNewCompanyClick(String companyName) {
        boolean isRealNamed = PrefUtils.isUserRealName(MyCompanyActivity.this);
        if (!isRealNamed) {
            // The name is kept so openPendingCompanyAuth can start authorization with it once the
            // user is verified.
            pendingCompanyName = companyName;
            showRealNameDialog();
        } else {
            CompanyAuthUtil.getInstance(MyCompanyActivity.this, tag).startAuth(companyName);
        }
    }

    private void joinCompany(final String companyId) {
        rxManager.addObserver(apiService.getRecoverDetailUrl(companyId), new RxObservableListener<BaseResponse<String>>(null) {
            @Override
            public void onNext(BaseResponse<String> stringBaseResponse) {
                // Only code 0 opens the detail URL; any other code does nothing on screen.
                if (stringBaseResponse.code == 0) {
                    openAuthLive(stringBaseResponse.url);
                }
            }
        });
    }
    //打开认证，使用webview来渲染
    private void openAuthLive(String url) {
        // The channel is appended with "&", so the URL must already carry a query string; a URL
        // ending in ?id=1 becomes ?id=1&channel=CORP_AUTH_APP.
        String processUrl = url + "&channel=CORP_AUTH_APP";
        Intent intent = new Intent(MyCompanyActivity.this, AuthLiveActivity.class);
        intent.putExtra("intent_webview_url", processUrl);
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        intent.putExtra("intent_webview_show_refresh", true);
        intent.putExtra("intent_webview_title", ResUtils.getResString(R.string.mine_company_find_title));
        startActivity(intent);
    }

    private void refreshAdapter(ArrayList<CompanyAuthStatusBean> data) {
        // Contents are replaced in place. The data always comes from authorizedCompanies, which
        // loadCompanyList sets before this runs.
        adapter.getItems().clear();
        adapter.getItems().addAll(data);
        //把当前企业移到最上方
        moveCurrentCompanyToTop((ArrayList<CompanyAuthStatusBean>) adapter.getItems());
        adapter.notifyDataSetChanged();
    }

    private void hideLoadingState() {
        // Loading ends by broadcasting a company-list refresh so other parts of the app can
        // update.
        sendCompanyListRefreshBroadcast();
    }

    private DialogHelper getRealNameDialog() {
        // Built once. The callback wires the buttons each time the dialog is shown, because the
        // views exist only after the layout is inflated.
        if (realNameDialog == null) {
            realNameDialog = new DialogHelper();
            realNameDialog.setCallback(new DialogCallback() {
                @Override
                public void onShown(AlertDialog dialog) {
                    // Without a window the buttons can't be found, so the dialog is closed at
                    // once.
                    if (dialog.getWindow() == null) { //没有窗口时直接关闭
                        realNameDialog.dismiss();
                        return;
                    }
                    // view_contract_need_realname must contain the ok, cancel and hint ids, or
                    // these lookups return null.
                    dialog.getWindow().findViewById(R.id.ok).setOnClickListener(v -> realNameBtnClick());
                    dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(v -> cancelBtnClick());
                    TextView hintText = (TextView) dialog.getWindow().findViewById(R.id.hint);
                    hintText.setText(getString(R.string.company_auth_need_real_named));
                }

                @Override
                public void onDismissed(AlertDialog dialog) {

                }

                private void cancelBtnClick() {
                    realNameDialog.dismiss();
                }

                private void realNameBtnClick() {
                    // Verification starts first, then the dialog closes; the pending company name
                    // stays stored for the later resume.
                    RealNameVerifier.getInstance(context).startVerify();
                    realNameDialog.dismiss();
                }
            });
        }
        return realNameDialog;
    }

    private void showRealNameDialog() {
        getRealNameDialog().showWithLayout(this, R.layout.view_contract_need_realname);
    }

    /**
     * Scans the whole list and keeps the last item whose id matches the stored company id, then
     * moves it to index 0. For example, [R, A, B] with current company B becomes [B, R, A]. With
     * no match the order is unchanged. The list is changed in place, and refreshAdapter ignores
     * the return value.
     */
    private ArrayList<CompanyAuthStatusBean> moveCurrentCompanyToTop(ArrayList<CompanyAuthStatusBean> data) {
        if (data == null) {
            return data;
        }
        String companyId = PrefUtils.getCompanyId(context);
        CompanyAuthStatusBean companyItem = null;
        for (int i = 0; i < data.size(); i++) {
            CompanyAuthStatusBean item = data.get(i);
            if (item != null && TextUtils.equals(item.getCompanyId(), companyId)) {
                companyItem = item;
            }
        }
        if (companyItem != null) {
            data.remove(companyItem);
            data.add(0, companyItem);
        }
        return data;
    }

}
