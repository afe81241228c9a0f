/*
 * Lists contract templates fetched from the server and returns a document chosen through the
 * template editor. Each response is flattened into one list of typed rows shared with the adapter.
 * A tap on a template opens the edit screen for a result, and a successful result is passed back
 * to this screen's caller before it closes. A failed fetch shows a retry view whose button repeats
 * the same request.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.client.TemplateApi;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Template;
import com.gy.jaltenia.dal.jsonbean.TemplateCategory;
import com.gy.jaltenia.dal.jsonbean.TemplateItem;
import com.gy.jaltenia.ui.adapter.TemplateAdapter;
import com.gy.jaltenia.ui.model.TemplateRow;
import com.gy.jaltenia.ui.view.EmptyView;

import java.util.ArrayList;

/**
 * 合同模板展示列表界面
 */
public class ContractTemplateActivity extends BaseActivity {

    /**
     * 上下文对象
     */
    private Context context = this;
    /**
     * Label passed with every fetchTemplates call; it is set in setupData.
     */
    private String tag;
    private TemplateApi templateApi;
    /**
     * 启动模板编辑界面的请求代码
     */
    private final int requestCode = 100;
    /**
     * 模板展示条目集合
     */
    private ArrayList<TemplateRow> items;
    /**
     * 模板集合展示列表
     */
    private RecyclerView recyclerView;
    /**
     * 模板集合适配器
     */
    private TemplateAdapter adapter;
    /**
     * 空视图
     */
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contract_template);
        findViews();
        setupData();
        setupListeners();
    }

    /**
     * 定位view
     */
    private void findViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.content_template);
        emptyView = (EmptyView) findViewById(R.id.empty_template);
    }

    /**
     * 初始化数据
     */
    private void setupData() {
        tag = "ContractTemplateActivity";

        templateApi = new TemplateApi(context);

        // The adapter is given this same list object, so loadTemplates fills it in place and only
        // needs notifyDataSetChanged.
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TemplateAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // The first fetch happens in onCreate, after the adapter is attached, so results can be
        // shown as soon as they arrive.
        loadTemplates();
    }

    /**
     * 初始化监听
     */
    private void setupListeners() {
        adapter.setOnItemClickListener(new TemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TemplateItem item) {
                // The title is sent as "title" and is also used, together with the template id, to
                // build the edit URL. The request code lets onActivityResult recognise the
                // editor's answer.
                Intent intent = new Intent(context, TemplateEditActivity.class);
                intent.putExtra("title", item.getTitle());
                String url = ImageUrlUtils.getTemplateEditUrl(item.getId(), item.getTitle());
                intent.putExtra("INTENT_EXTRA_URL", url);
                LogUtils.i("devlog", url);
                startActivityForResult(intent, requestCode);
            }
        });

        emptyView.setBtnEventOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry keeps the rows already shown; they are replaced only when a new response
                // succeeds.
                loadTemplates();
            }
        });
    }

    /**
     * 模板集合
     */
    private void loadTemplates() {
        // The dialog comes from the base activity, and both callback branches hide it.
        progressDialog.show();
        templateApi.fetchTemplates(tag, new ApiCallback<ArrayList<Template>>() {
            @Override
            public void onSuccess(ArrayList<Template> data, String message) {
                progressDialog.hide();

                // Rows are rebuilt from scratch on every success. Order: a company row, then for
                // each category a category row followed by one row carrying that category's whole
                // template list. One company with two categories yields 1 + 2 × 2 = 5 rows.
                items.clear();
                int companySize = data.size();
                for (int i = 0; i < companySize; i++) {
                    Template template = data.get(i);

                    // 条目类型: 0 公司, 1 分类, 2 分类下的模板
                    TemplateRow companyRow = new TemplateRow();
                    companyRow.setCompanyId(template.getCompanyId());
                    companyRow.setCompanyName(template.getCompanyName());
                    companyRow.setTemplatesCount(template.getTemplatesCount());
                    companyRow.setType(0);
                    items.add(companyRow);

                    ArrayList<TemplateCategory> categories = template.getCategories();
                    int categorySize = categories.size();
                    for (int j = 0; j < categorySize; j++) {
                        TemplateCategory category = categories.get(j);

                        TemplateRow categoryRow = new TemplateRow();
                        categoryRow.setCategoryId(category.getCategoryId());
                        categoryRow.setCategoryName(category.getCategoryName());
                        categoryRow.setType(1);
                        items.add(categoryRow);

                        ArrayList<TemplateItem> templates = category.getTemplates();

                        // The type-2 row repeats the company and category fields, so it carries
                        // them by itself even though its company and category rows come before it.
                        TemplateRow templatesRow = new TemplateRow();
                        templatesRow.setCompanyId(template.getCompanyId());
                        templatesRow.setCompanyName(template.getCompanyName());
                        templatesRow.setTemplatesCount(template.getTemplatesCount());
                        templatesRow.setCategoryId(category.getCategoryId());
                        templatesRow.setCategoryName(category.getCategoryName());
                        templatesRow.setTemplates(templates);
                        templatesRow.setType(2);
                        items.add(templatesRow);
                    }
                }
                adapter.notifyDataSetChanged();
                // Passing false only picks the no-templates message; the view is hidden whenever
                // at least one row exists.
                showEmptyView(false);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                progressDialog.hide();
                showEmptyView(true);
                // Code -1 shows the generic server error string; any other code shows the server's
                // own message.
                if (statusCode == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * 显示和加载空视图
     *
     * @param apiFail 网络请求是否失败
     */
    private void showEmptyView(boolean apiFail) {
        if (apiFail) {
            // The four-argument form with true adds the retry button text. The success form passes
            // an empty button text instead.
            emptyView.setEmptyContent(getString(R.string.retry_network_fail), getString(R.string.retry_click), R.drawable.icon_empty_network, true);
        } else {
            emptyView.setEmptyContent(getString(R.string.template_none), "", R.drawable.icon_empty_contract);
        }
        // Visibility depends only on the row count, so after a failed retry with rows still
        // present the empty view stays hidden.
        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode is needed because the parameter shadows the field. Only RESULT_OK from
        // the editor is acted on: the Document extra is forwarded under the same key, and this
        // screen closes with RESULT_OK.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            Document document = (Document) data.getSerializableExtra("INTENT_EXTRA_TEMPLATE");
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_TEMPLATE", document);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
