/*
 * Lets the user pick the role they act as, personal or one of their companies, from a searchable,
 * pull-to-refresh list and passes the choice to a listener on confirm. Company data comes in
 * through setCompanies or a refresh request, and updateItems turns it into allItems with a
 * personal entry first; filterItems copies the matching subset into filteredItems and then into
 * the adapter's own list. The RoleItem objects are shared by allItems, filteredItems and the
 * adapter, so a checked flag set through one list shows in the others. selectedItem tracks the
 * current choice and is what the listener receives.
 */
package com.gy.jaltenia.frame.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.mine.adapter.RoleAdapter;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.model.RoleItem;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.ArrayList;
import java.util.List;

public class CompanyListToChangeDialog extends BaseDialog {

    private ClearEditText searchEditText;// 搜索
    private RecyclerView recyclerView; // 列表View
    private ArrayList<Company> companies; //公司列表
    private RoleItem selectedItem; // 选中的角色
    private UserInfo userInfo; // 用户信息
    private TagShapeView confirmButton; //底部确定按钮
    private SwipeRefreshLayout refreshLayout; // 下拉刷新
    private RoleAdapter adapter;
    /**
     * Full role list rebuilt by updateItems; filteredItems and the adapter hold references to
     * these same objects.
     */
    private ArrayList<RoleItem> allItems = new ArrayList<RoleItem>();
    private ArrayList<RoleItem> filteredItems = new ArrayList<RoleItem>(); // 搜索过滤以后的数据
    private UserApi apiClient; // api 请求接口

    //选中角色后的回调
    public interface OnCompanySelectedListener {
        /**
         * Receives the role chosen when confirm is tapped, after the dialog has been dismissed; it
         * is null when no entry was checked.
         */
        void onSelected(RoleItem item);
    }

    private OnCompanySelectedListener listener;

    /**
     * Unchecks the items held by the adapter; it needs the adapter created in initView.
     */
    private void clearCheckedState() {
        for (RoleItem item : adapter.getItems()) {
            item.setChecked(false);
        }
    }

    // 转化成角色列表，首项为个人
    private ArrayList<RoleItem> buildRoleItems(ArrayList<Company> companies, UserInfo userInfo) {
        // The user's current company id, or empty when there is none, decides which entry starts
        // checked, and the personal entry has an empty id so it matches that empty case. With user
        // company c2 and companies c1, c2, the result is personal, c1, c2 with only c2 checked and
        // selectedItem set to it.
        ArrayList<RoleItem> items = new ArrayList<>();
        String companyId = "";
        if (userInfo != null && userInfo.getEmployee() != null && userInfo.getEmployee().getCompany().getId() != null)
            companyId = userInfo.getEmployee().getCompany().getId();

        Company company = new Company();
        company.setId("");
        company.setName(ResUtils.getString(R.string.nav_user_type_personal));
        RoleItem personalItem = new RoleItem(company, TextUtils.isEmpty(companyId) ? true : false);
        if (TextUtils.isEmpty(companyId))
            selectedItem = personalItem;
        items.add(personalItem);

        for (int i = 0; i < companies.size(); i++) {
            RoleItem item = new RoleItem();
            item.setCompany(companies.get(i));
            if (companies.get(i).getId().equals(companyId)) {
                item.setChecked(true);
                selectedItem = item;
            } else
                item.setChecked(false);
            items.add(item);
        }
        return items;
    }

    /**
     * Checks every item whose company id equals the user's current id, empty meaning personal, and
     * returns the last such item or null; flags already set are not cleared here.
     */
    private RoleItem findCheckedItem(UserInfo userInfo) {
        if (this.allItems != null) {
            String companyID = "";
            if (userInfo != null && userInfo.getEmployee() != null && userInfo.getEmployee().getCompany().getId() != null)
                companyID = userInfo.getEmployee().getCompany().getId();
            RoleItem checkeditem = null;
            for (RoleItem item : this.allItems) {
                if (item.getCompany().getId().equals(companyID)) {
                    item.setChecked(true);
                    checkeditem = item;
                }
            }
            return checkeditem;
        } else
            return null;
    }

    /**
     * Returns the position in the adapter list of the item with the same company id, compared
     * null-safely; it falls back to 0 for a null item or no match, so the scroll then goes to the
     * top.
     */
    private int indexOfItem(RoleItem roleItem) {
        if (roleItem == null)
            return 0;

        int index = 0;
        List<RoleItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            RoleItem item = items.get(i);
            if (TextUtils.equals(roleItem.getCompany().getId(), item.getCompany().getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    // 绑定刷新、搜索、列表点击和确定按钮事件
    private void bindListeners() {
        // Pull-to-refresh reloads companies, and every text change in the search box reruns
        // filterItems.
        refreshLayout.setOnRefreshListener(this::refreshCompanies);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterItems();
            }
        });
        // 切换操作，点击一项，切换
        adapter.setItemClickListener((view, position) -> onItemClick(view, position));
        //底部按钮事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when a listener is set. Clearing the search first triggers filterItems
                // and restores the full list before the dialog closes; exceptions from these steps
                // are caught and printed.
                try {
                    if (listener != null) {
                        searchEditText.setText("");
                        dismiss();
                        listener.onSelected(selectedItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The position indexes the adapter's filtered list, so the item is read from there rather than
     * from allItems; the whole list is redrawn so every check mark updates.
     */
    private void onItemClick(View v, int position) {
        clearCheckedState();
        RoleItem item = adapter.getItems().get(position);
        this.selectedItem = item;
        item.setChecked(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds allItems and resets filteredItems to match without touching the adapter;
     * filterItems is what pushes the change to the screen.
     */
    private void updateItems(ArrayList<Company> companies) {
        this.allItems = buildRoleItems(companies, this.userInfo);
        filteredItems.clear();
        filteredItems.addAll(allItems);

    }

    // 搜索过滤
    private void filterItems() {
        // An empty key keeps every item; otherwise an item stays when its company name contains
        // the key as a case-sensitive substring, e.g. key Tech keeps Acme Tech but not acme tech.
        // The adapter's list is then replaced in place, since the adapter was built with its own
        // copy of filteredItems.
        filteredItems.clear();
        String key = searchEditText.getText().toString();
        if (TextUtils.isEmpty(key)) {
            filteredItems.addAll(allItems);
        } else {
              for (RoleItem item : allItems) {
                  if (item.getCompany().getName().contains(key)) {
                      filteredItems.add(item);
                  }
              }
        }

        if (this.adapter != null) {
            adapter.getItems().clear();
            adapter.getItems().addAll(filteredItems);
            this.adapter.notifyDataSetChanged();
        }
    }

    // 查询公司列表
    public void refreshCompanies() {
        String tag = "CompanyListToChangeDialog";
        if (apiClient == null)
            this.apiClient = new UserApi(getActivity());
        refreshLayout.setRefreshing(true);
        apiClient.listCompanies(tag, new ResultCallback<ArrayList<Company>>() {
            @Override
            public void onSuccess(ArrayList<Company> companies, String requestTag) {
                // Updates only when the server returns at least one company and setCompanies has
                // supplied the list to refill; an empty result keeps the current list. The spinner
                // is stopped on every path.
                if (companies != null && companies.size() > 0 && CompanyListToChangeDialog.this.companies != null) {
                    CompanyListToChangeDialog.this.companies.clear();
                    CompanyListToChangeDialog.this.companies.addAll(companies);
                    CompanyListToChangeDialog.this.updateItems(CompanyListToChangeDialog.this.companies);
                    CompanyListToChangeDialog.this.filterItems();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // -1 shows a server-error toast, 200 is only logged under the request tag, and any
                // other code just stops the spinner.
                if (statusCode == -1) {
                    ToastUtils.show(getString(R.string.common_error_server));
                } else if (statusCode == 200) {
                    LogUtils2.logVerboseTagged(tag, errorMsg);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // 选取用户信息
        clearCheckedState();
        // Reads the user from UserSession, replacing any value given to setUserInfo, then checks
        // the entry for that user's current company.
        this.userInfo = UserSession.getInstance().getUserInfo();
        this.selectedItem = findCheckedItem(userInfo);
        adapter.notifyDataSetChanged();
        // Scrolling is posted so it runs after the RecyclerView has laid out the updated items;
        // selectedItem is read when the runnable runs.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(indexOfItem(selectedItem));
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        LogUtils.i("CompanyListToChangeDialog ====>initView" + filteredItems.isEmpty());
        searchEditText = (ClearEditText) contentView.findViewById(R.id.keyword_search);
        recyclerView = contentView.findViewById(R.id.recycleview);
        refreshLayout = contentView.findViewById(R.id.refresh_holder);
        confirmButton = contentView.findViewById(R.id.tv_comfirm);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets its own copy of filteredItems, which is empty unless setCompanies ran
        // before this point; filterItems later fills that copy.
        adapter = new RoleAdapter(getContext(), new ArrayList<>(filteredItems));
        recyclerView.setAdapter(adapter);
        // The refresh spinner starts 36dp and ends 90dp from the top, each scaled by
        // DeviceConstants.DP.
        refreshLayout.setProgressViewOffset(true, 36 * DeviceConstants.DP, 90 * DeviceConstants.DP);
        bindListeners();

    }

    public void setOnCompanySelectedListener(OnCompanySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Full width and 85% of the screen height truncated to int, e.g. 1632px on a 1920px
        // screen.
        return new DialogConfig.DialogConfigBuilder()
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DeviceConstants.SCREEN_HEIGHT * 0.85))
                .build();
    }

    /**
     * Keeps this list object, which refreshCompanies later clears and refills in place, and builds
     * allItems from it using the userInfo held at that moment.
     */
    public void setCompanies(ArrayList<Company> companies) {
        this.companies = companies;
        updateItems(this.companies);
    }

    /**
     * Read by buildRoleItems; initData replaces it with the UserSession user.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_change_role_company_list;
    }


}
