/*
 * Shows a list of coupon uses. setupData creates the API object and attaches an adapter to a
 * shared list. loadCoupons then fills that list with ten fixed entries in three month groups and
 * refreshes the adapter. The code here sends no request.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.ui.adapter.CouponUseAdapter;
import com.gy.jaltenia.ui.model.CouponModel;

import java.util.ArrayList;

/**
 * 代金券使用界面
 */
public class CouponUseActivity extends BaseActivity {

    /**
     * 上下文对象
     */
    private Context context = this;
    /**
     * 代金券集合
     */
    private ArrayList<CouponModel> coupons = new ArrayList<>();
    /**
     * 代金券列表
     */
    private RecyclerView recyclerView;
    /**
     * 代金券适配器
     */
    private CouponUseAdapter adapter;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_use);
        findViews();
        setupData();
    }

    /**
     * 定位view
     */
    private void findViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.content_coupon_use);
    }

    /**
     * 初始化数据
     */
    private void setupData() {
        tag = "CouponUseActivity";
        userApi = new UserApi(context);

        adapter = new CouponUseAdapter(this, coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loadCoupons();
    }

    /**
     * 加载代金券
     */
    private void loadCoupons() {
        // Five entries are labelled 本月, then three 7月 and two 3月. Each has the amount -5.00 and a
        // title built from its index within its group, so titles repeat across groups.
        for (int i = 0; i < 5; i++) {
            CouponModel model = new CouponModel();
            model.setTitle("测试" + i);
            model.setDate("2016.09.06");
            model.setAmount("-5.00");
            model.setMonth("本月");
            coupons.add(model);
        }

        for (int i = 0; i < 3; i++) {
            CouponModel model = new CouponModel();
            model.setTitle("测试" + i);
            model.setDate("2016.07.06");
            model.setAmount("-5.00");
            model.setMonth("7月");
            coupons.add(model);
        }

        for (int i = 0; i < 2; i++) {
            CouponModel model = new CouponModel();
            model.setTitle("测试" + i);
            model.setDate("2016.03.06");
            model.setAmount("-5.00");
            model.setMonth("3月");
            coupons.add(model);
        }
        // The adapter was built over this same list, so one notify after all the additions shows
        // the ten rows.
        adapter.notifyDataSetChanged();
    }
}
