/*
 * Holds the filter state behind a contract list and turns it into server queries. Filters are
 * FilterModel lists keyed by a numeric type: 1 company, 2 seal type, 3 status, 4 category, 5 date
 * range and 7 tag. initFilters seeds them, and a filter screen edits copies from collectFilters
 * and writes them back through splitFilters, replaceFilters and updateDateRange. applySelection
 * then turns the checked entries into comma-joined request fields and header labels, which
 * buildQueryJson packs for loadContracts. setCompanyFilters and loadCategories rebuild the lists
 * from server data and restore the last applied company and category ids.
 */
package com.gy.jaltenia.core.contract;

import android.content.Context;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.callback.ObjectCallback;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.dal.jsonbean.ContractListEntity;
import com.gy.jaltenia.presenter.BasePresenter2;
import com.gy.jaltenia.ui.model.FilterModel;
import com.gy.jaltenia.ui.model.TagBean;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.frame.common.UserSession;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractList extends BasePresenter2 {

    private ContractBizHandler api;

    /**
     * After initFilters or setCompanyFilters, index 0 is the all entry and index 1 the personal
     * entry. Real companies follow from index 2, each with its CompanyCategory as data.
     */
    public ArrayList<FilterModel> companyFilters = new ArrayList<>();

    public ArrayList<FilterModel> sealTypeFilters = new ArrayList<>();

    public ArrayList<FilterModel> tagFilters = new ArrayList<>();

    public ArrayList<FilterModel> statusFilters = new ArrayList<>();

    public ArrayList<FilterModel> categoryFilters = new ArrayList<>();

    /**
     * Header labels stay null until applySelection first runs. After that, each falls back to its
     * default resource text when nothing specific is chosen.
     */
    public String statusText = null;
    public String timeText = null;
    public String categoryText = null;

    //筛选条件--数据数组
    private String[] statusNames;
    /**
     * Matches statusNames by index. Entry 0 is the all choice, and its code is never read because
     * its filter gets null data.
     */
    private String[] statusCodes;
    private String[] sealTypeNames;
    /**
     * Matches sealTypeNames by index, and index 0 again becomes the all choice.
     */
    private String[] sealTypeCodes;

    //采用时间范围
    public FilterModel dateFilter;

    //筛选条件--请求参数
    private String kw = null;
    /**
     * Request values written by applySelection. A null value makes JSONObject.put drop the key, so
     * the server sees that filter as absent.
     */
    private String statusCode = null;
    private String createTimeFrom = null;
    private String createTimeTo = null;
    private String publishTimeFrom = null;
    private String publishTimeTo = null;
    private String companyId = null;
    private String userType = null;
    private String category = null;
    private String tag = null;

    /**
     * Title of the first checked company entry. It becomes moreTitle when the company is the only
     * filter set.
     */
    private String selectedTitle;

    /**
     * Label for the combined company, category, seal-type and tag choice, recomputed at the end of
     * applySelection.
     */
    public String moreTitle = MyApp.getAppContext().getString(R.string.common_more);

    public ContractList(Context context, String token) {
        super(context, token);
        api = new ContractBizHandler(this.context);

        statusNames = this.context.getResources().getStringArray(R.array.status_list);
        statusCodes = this.context.getResources().getStringArray(R.array.status_list_code);

        sealTypeNames = this.context.getResources().getStringArray(R.array.seal_type_list);
        sealTypeCodes = this.context.getResources().getStringArray(R.array.seal_type_list_code);
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (api != null) {
            api.cancelRequests(token);
        }
    }

    /**
     * Returns a clone of one filter so that edits don't reach the live list, or null when cloning
     * throws.
     */
    public FilterModel copyFilter(FilterModel model) {
        FilterModel filter = null;
        try {
            filter = model.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Clones the entries in order. If a clone throws, only the entries cloned before it are
     * returned.
     */
    public ArrayList<FilterModel> copyFilters(ArrayList<FilterModel> models) {
        ArrayList<FilterModel> result = new ArrayList<>();
        try {
            for (int i = 0; i < models.size(); i++) {
                result.add(models.get(i).clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies in the order company, seal type, category, tag. Status and date filters are left out;
     * they come back through replaceFilters and updateDateRange, while splitFilters takes this
     * list back.
     */
    public ArrayList<FilterModel> collectFilters() {
        ArrayList<FilterModel> filters = new ArrayList<>();
        filters.addAll(copyFilters(companyFilters));
        filters.addAll(copyFilters(sealTypeFilters));
        filters.addAll(copyFilters(categoryFilters));
        filters.addAll(copyFilters(tagFilters));
        return filters;
    }

    /**
     * Must run before applySelection, which reads dateFilter's Calendar array. It only appends, so
     * a second call duplicates the seal-type, status, company, category and tag entries.
     */
    public void initFilters() {
        //合同种类可多选；默认全部
        for (int i = 0; i < sealTypeNames.length; i++) {
            // Entry 0 is checked and carries null data, which applySelection skips, so by default
            // every seal type is requested.
            FilterModel filter = new FilterModel<>();
            //设置类型
            filter.setType(2);
            //设置初始选中
            filter.setChecked(i == 0);
            //设置标题
            filter.setTitle(sealTypeNames[i]);
            //设置数据
            filter.setData(i == 0 ? null : sealTypeCodes[i]);
            sealTypeFilters.add(filter);
        }

        //合同状态可多选；默认全部
        for (int i = 0; i < statusNames.length; i++) {
            FilterModel filter = new FilterModel<>();
            //设置类型
            filter.setType(3);
            //设置初始选中
            filter.setChecked(i == 0);
            //设置标题
            filter.setTitle(statusNames[i]);
            //设置数据
            filter.setData(i == 0 ? null : statusCodes[i]);
            statusFilters.add(filter);
        }

        //时间范围：创建时间起止、发起时间起止
        dateFilter = new FilterModel<>();
        dateFilter.setType(5);
        dateFilter.setChecked(false);
        dateFilter.setTitle("");
        // The data layout is [createFrom, createTo, publishFrom, publishTo]. Creation bounds come
        // from the session's full range and publish bounds from its recent range, and
        // applySelection reads them by these indexes.
        Calendar[] recentRange = UserSession.getInstance().getRecentRange();
        Calendar[] fullRange = UserSession.getInstance().getFullRange();
        dateFilter.setData(new Calendar[]{fullRange[0], fullRange[1], recentRange[0], recentRange[1]});

        // Both fixed entries have null data, so applySelection tells them apart by title: personal
        // maps to the user id and all to no tenant.
        companyFilters.add(new FilterModel(1, getString(R.string.common_all), true, null));
        companyFilters.add(new FilterModel(1, getString(R.string.nav_user_type_personal), false, null));

        categoryFilters.add(new FilterModel(4, getString(R.string.common_all), true, null));

        tagFilters.add(new FilterModel(7, getString(R.string.common_all), true, null));
    }

    /**
     * Clears kw and the stored ids, so a later setCompanyFilters or loadCategories checks its all
     * entry. Publish times and tag are left as they are, and the next applySelection overwrites
     * every field except kw from the filter lists.
     */
    public void resetFilters() {
        kw = null;
        statusCode = null;
        createTimeFrom = null;
        createTimeTo = null;
        companyId = null;
        userType = null;
        category = null;
    }

    /**
     * Ignores any filter whose type isn't 5. The new Calendar array is shared by reference.
     */
    public void updateDateRange(FilterModel filter) {
        if (filter.getType() == 5) {
            dateFilter.setData(filter.getData());
        }
    }

    /**
     * Handles only type 3 (status) and type 4 (category); any other type leaves every list
     * unchanged. The given entries are stored directly, not copied.
     */
    public void replaceFilters(ArrayList<FilterModel> filters, int filterType) {
        if (filterType == 3) {
            statusFilters.clear();
            statusFilters.addAll(filters);
        } else if (filterType == 4) {
            categoryFilters.clear();
            categoryFilters.addAll(filters);
        }
    }

    public void setKeyword(String kw) {
        this.kw = kw;
    }

    /**
     * The inverse of collectFilters: sorts edited entries back by type. Entries of type 3, 5 or
     * any other unlisted type are dropped, since status and date are kept separately.
     */
    public void splitFilters(ArrayList<FilterModel> list) {
        companyFilters.clear();
        sealTypeFilters.clear();
        categoryFilters.clear();
        tagFilters.clear();

        for (FilterModel filter : list) {
            if (filter.getType() == 1) {
                companyFilters.add(filter);
            } else if (filter.getType() == 2) {
                sealTypeFilters.add(filter);
            } else if (filter.getType() == 4) {
                categoryFilters.add(filter);
            } else if (filter.getType() == 7) {
                tagFilters.add(filter);
            }
        }
    }

    /**
     * Reads the current checked state and rewrites every request field except kw, plus the header
     * labels. buildQueryJson reflects a change only after this has run.
     */
    public void applySelection() {
        companyId = null;
        // Only the first checked company counts. A company entry gives its id, and the personal
        // entry gives the stored user id. The all entry leaves companyId null but still sets
        // selectedTitle.
        for (int i = 0; i < companyFilters.size(); i++) {
            FilterModel filter = companyFilters.get(i);
            if (!filter.isChecked()) {
                continue;
            }
            if (filter.getData() != null) {
                CompanyCategory company = (CompanyCategory) filter.getData();
                //设置公司ID
                companyId = company.getId();
            } else if (filter.getTitle().equals(getString(R.string.nav_user_type_personal))) {
                //设置用户ID
                companyId = PrefUtils.getUserId(MyApp.getAppContext());
            }
            selectedTitle = filter.getTitle();
            break;
        }

        StringBuilder statusCodes = new StringBuilder();
        StringBuilder statusNames = new StringBuilder();
        // Skips entries that are unchecked or carry null data, which is the all entry. Example:
        // checked codes 1 and 3 build "1,3,", and the trailing comma is trimmed to "1,3". With
        // none checked, statusCode becomes null and the label falls back to the status text.
        for (int i = 0; i < statusFilters.size(); i++) {
            FilterModel filter = statusFilters.get(i);
            if (!filter.isChecked() || filter.getData() == null) {
                continue;
            }
            statusNames.append(filter.getTitle()).append(",");
            statusCodes.append((String) filter.getData()).append(",");
        }
        //合同状态
        this.statusCode = statusCodes.toString();
        if (statusCode.length() > 0) {
            this.statusCode = statusCode.substring(0, statusCode.length() - 1);
            String statusString = statusNames.toString();
            this.statusText = statusString.substring(0, statusString.length() - 1);
        } else {
            this.statusCode = null;
            this.statusText = getString(R.string.status);
        }

        //采用两种时间，创建时间和发起时间
        //发起时间显示字符由这里解析生成
        StringBuilder timeTextBuilder = new StringBuilder();

        // The indexes follow the layout set in initFilters, and a null bound means that end is
        // open.
        Calendar createFrom = ((Calendar[]) dateFilter.getData())[0];
        Calendar createTo = ((Calendar[]) dateFilter.getData())[1];
        Calendar publishFrom = ((Calendar[]) dateFilter.getData())[2];
        Calendar publishTo = ((Calendar[]) dateFilter.getData())[3];
        //创建时间
        if (createFrom != null) {
            this.createTimeFrom = DateUtils.formatDate(createFrom);
        } else {
            this.createTimeFrom = null;
        }
        if (createTo != null) {
            this.createTimeTo = DateUtils.formatDate(createTo);
        } else {
            this.createTimeTo = null;
        }

        //发起时间
        if (publishFrom != null) {
            // The label shows only the publish bounds, as from~to with ∞ for an open end; a
            // missing end bound, for instance, gives from~∞. Creation bounds reach the query but
            // not the label.
            publishTimeFrom = DateUtils.formatDate(publishFrom);
            timeTextBuilder.append(publishTimeFrom);
        } else {
            publishTimeFrom = null;
            timeTextBuilder.append("∞");
        }
        timeTextBuilder.append("~");
        if (publishTo != null) {
            publishTimeTo = DateUtils.formatDate(publishTo);
            timeTextBuilder.append(publishTimeTo);
        } else {
            publishTimeTo = null;
            timeTextBuilder.append("∞");
        }
        // When both publish ends are open, the default time label is used. Otherwise every hyphen
        // in the formatted text becomes a dot for display.
        if (publishTimeFrom == null && publishTimeTo == null) {
            this.timeText = getString(R.string.time);
        } else {
            this.timeText = timeTextBuilder.toString().replaceAll("-", ".");
        }

        //合同分类
        StringBuilder categoryIds = new StringBuilder();
        StringBuilder categoryNames = new StringBuilder();
        // Uses the same join-and-trim as statuses, with each Category's id. A null result means
        // every category.
        for (int i = 0; i < categoryFilters.size(); i++) {
            FilterModel filter = categoryFilters.get(i);
            if (!filter.isChecked() || filter.getData() == null) {
                continue;
            }
            categoryNames.append(filter.getTitle()).append(",");
            categoryIds.append(((Category) (filter.getData())).getId()).append(",");
        }
        this.category = categoryIds.toString();
        if (category.length() > 0) {
            this.category = category.substring(0, category.length() - 1);
            String statusString = categoryNames.toString();
            this.categoryText = statusString.substring(0, statusString.length() - 1);
        } else {
            this.category = null;
            this.categoryText = getString(R.string.category);
        }

        //采用标签
        StringBuilder tagIds = new StringBuilder();
        // Tag ids are joined the same way but get no label of their own; they only affect
        // moreTitle.
        for (FilterModel filter : tagFilters) {
            if (!filter.isChecked() || filter.getData() == null) {
                continue;
            }
            tagIds.append(((TagBean)filter.getData()).getId()).append(",");
        }
        this.tag = tagIds.toString();
        if (tag.length() > 0) {
            this.tag = tag.substring(0, tag.length() - 1);
        } else {
            this.tag = null;
        }

        //合同种类
        StringBuilder userTypes = new StringBuilder();
        // Seal-type codes go out as categoryType in the query.
        for (int i = 0; i < sealTypeFilters.size(); i++) {
            FilterModel filter = sealTypeFilters.get(i);
            if (!filter.isChecked() || filter.getData() == null) {
                continue;
            }
            userTypes.append((String) filter.getData()).append(",");
        }
        this.userType = userTypes.toString();
        if (userType.length() > 0) {
            this.userType = userType.substring(0, userType.length() - 1);
        } else {
            this.userType = null;
        }

        // With no company or personal id (null or empty), the label stays generic. With one, any
        // category, seal-type or tag choice shows the multiple label; otherwise the chosen entry's
        // title is shown.
        if (TextUtils.isEmpty(companyId)) {
            moreTitle = MyApp.getAppContext().getString(R.string.common_more);
        } else if (category != null || userType != null || tag != null) {
            moreTitle = MyApp.getAppContext().getString(R.string.multiple);
        } else {
            moreTitle = selectedTitle;
        }
    }

    /**
     * Maps the fields set by applySelection and setKeyword onto query keys: userType is sent as
     * categoryType and category as categoryIds. Null fields are left out by JSONObject.put, so
     * only pageNo is always present.
     */
    public JSONObject buildQueryJson(int currPage) {
        JSONObject json = new JSONObject();
        try {
            json.put("tenantId", companyId);
            json.put("keyword", kw);
            json.put("status", statusCode);
            json.put("createTimeFrom", createTimeFrom);
            json.put("createTimeTo", createTimeTo);
            json.put("publishTimeFrom", publishTimeFrom);
            json.put("publishTimeTo", publishTimeTo);
            json.put("categoryType", userType);
            json.put("categoryIds", category);
            json.put("tagIds", tag);
            json.put("pageNo", currPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The kw argument shadows the keyword field and is sent as given. The request starts on
     * subscription on the io scheduler, and -1 becomes the generic server error text. Failures are
     * passed on only while the subscriber is still attached.
     */
    public Observable<ArrayList<TagBean>> loadTags(String kw) {
        return Observable.create(new ObservableOnSubscribe<ArrayList<TagBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<TagBean>> emitter) throws Exception {
                api.getTagList(token, kw, new ResultCallback<ArrayList<TagBean>>() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (errCode == -1) {
                            errMsg = MyApp.getAppContext().getString(R.string.common_error_server);
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(errMsg));
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<TagBean> entity, String msg) {
                        emitter.onNext(entity);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ContractListBean> loadContracts(final JSONObject params) {
        return Observable.create(new ObservableOnSubscribe<ContractListBean>() {
            @Override
            public void subscribe(final ObservableEmitter<ContractListBean> emitter) throws Exception {
                api.getBusinessList(token, params, new ObjectCallback<ArrayList<ContractListEntity>>() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (errCode == -1) {
                            errMsg = MyApp.getAppContext().getString(R.string.common_error_server);
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(errMsg));
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<ContractListEntity> data, JSONObject extra, String msg) {
                        // Page numbers come from pageNo and totalPages in extra. If pageNo is
                        // missing, both numbers stay 0; if only totalPages is missing, only the
                        // total stays 0. The caught JSONException doesn't stop the list from being
                        // emitted.
                        ContractListBean wrapper = new ContractListBean();
                        try {
                            int currPage = extra.getInt("pageNo");
                            int totalPage = extra.getInt("totalPages");
                            wrapper.setCurrPage(currPage);
                            wrapper.setTotalPage(totalPage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        wrapper.setLists(data);
                        emitter.onNext(wrapper);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rebuilds the category list for one company, with the all entry at index 0 unchecked at
     * first, then restores the last applied ids. Example: a stored category of "a,b" with a
     * company offering b and c checks b only. If no id matches or none is stored, the all entry is
     * checked instead.
     */
    public void loadCategories(CompanyCategory companyCategory) {
        categoryFilters.clear();
        FilterModel defaultCategory = new FilterModel(4, getString(R.string.common_all), false, null);
        categoryFilters.add(defaultCategory);
        int firstIndex = 0;
        if (companyCategory != null && companyCategory.getCategories() != null) {
            ArrayList<Category> categories = companyCategory.getCategories();
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                FilterModel filter = new FilterModel<>();
                filter.setType(4);
                filter.setChecked(false);
                filter.setTitle(category.getName());
                filter.setData(category);
                categoryFilters.add(filter);
            }
        }
        if (this.category != null) {
            String[] categoryIds = this.category.split(",");
            boolean found = false;
            // Starts after the all entry, so every entry inspected holds a Category. An entry is
            // checked if its id matches any stored id.
            for (int i = firstIndex + 1; i < categoryFilters.size(); i++) {
                FilterModel filter = categoryFilters.get(i);
                Category category = (Category) filter.getData();
                String id = category.getId();
                for (int j = 0; j < categoryIds.length; j++) {
                    if (id.equals(categoryIds[j])) {
                        filter.setChecked(true);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                FilterModel filter = categoryFilters.get(firstIndex);
                filter.setChecked(true);
            }
        } else {
            FilterModel filter = categoryFilters.get(firstIndex);
            filter.setChecked(true);
        }
    }

    /**
     * Rebuilds the company entries as all, personal, then each given company, all unchecked, and
     * checks one of them from companyId. The personal entry is checked when companyId equals the
     * stored user id, otherwise the matching company. The all entry is checked when companyId is
     * null or matches nothing.
     */
    public void setCompanyFilters(ArrayList<CompanyCategory> companies) {
        companyFilters.clear();
        companyFilters.add(new FilterModel(1, getString(R.string.common_all), false, null));
        companyFilters.add(new FilterModel(1, getString(R.string.nav_user_type_personal), false, null));
        if (companies != null && companies.size() > 0) {
            for (int i = 0; i < companies.size(); i++) {
                CompanyCategory company = companies.get(i);
                FilterModel filter = new FilterModel<>();
                filter.setType(1);
                filter.setChecked(false);
                filter.setTitle(company.getName());
                filter.setData(company);
                companyFilters.add(filter);
            }
        }

        if (companyId != null) {
            if (!companyId.equals(PrefUtils.getUserId(MyApp.getAppContext()))) {
                boolean found = false;
                // Starts at 2 to skip the two fixed entries, whose data is null. A match also
                // reloads that company's categories, so the category list follows the restored
                // company.
                for (int i = 2; i < companyFilters.size(); i++) {
                    FilterModel filter = companyFilters.get(i);
                    CompanyCategory company = (CompanyCategory) filter.getData();
                    if (company.getId().equals(companyId)) {
                        filter.setChecked(true);
                        //加载合同分类
                        loadCategories(company);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    FilterModel filter = companyFilters.get(0);
                    filter.setChecked(true);
                }
            } else {
                FilterModel filter = companyFilters.get(1);
                filter.setChecked(true);
            }
        } else {
            FilterModel filter = companyFilters.get(0);
            filter.setChecked(true);
        }
    }

    /**
     * One page of results from loadContracts: the page number, the total page count and that
     * page's entries.
     */
    public class ContractListBean implements Serializable {

        private int currPage;
        private int totalPage;
        private ArrayList<ContractListEntity> lists;

        public int getCurrPage() {
            return currPage;
        }

        public ArrayList<ContractListEntity> getLists() {
            return lists;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setCurrPage(int currPage) {
            this.currPage = currPage;
        }

        public void setLists(ArrayList<ContractListEntity> lists) {
            this.lists = lists;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
