/*
 * Lists a company's contract categories fetched through ContractBizHandler and opens
 * ContractCategoryViewActivity, either on a tapped category (request 106) or from the add menu to
 * create one (request 107). The company id, user id and edit flag come from the launching intent.
 * Fetched categories are kept in `categories` and copied by name into `items`, the list the
 * adapter was built on, so adapter positions match indexes into `categories`. Either child
 * returning RESULT_OK triggers a fresh fetch.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.ContractCategory;
import com.gy.jaltenia.ui.adapter.ContractCategoryAdapter;
import com.gy.jaltenia.ui.model.CategoryItem;
import com.gy.jaltenia.ui.view.EmptyView;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

public class ContractCategoryActivity extends BaseActivity {

  private ContractCategoryAdapter categoryAdapter;
  private ArrayList<ContractCategory> categories;
  private RecyclerView categoryList;
  private Context context = this;
  /**
   * This is the same list instance the adapter holds, so refreshItems refills it in place rather
   * than replacing it.
   */
  private ArrayList<CategoryItem> items = new ArrayList<>();
  private EmptyView emptyView;
  private String companyId;
  private boolean canEdit;
  private String userId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_category);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // findViews must run before setItemClickListener, which needs categoryAdapter.
    findViews();
    initIntentData();
    setItemClickListener();
  }

  private void setItemClickListener() {
    categoryAdapter.setItemClickListener(new ContractCategoryAdapter.ItemClickListener() {
      @Override
      public void onItemClick(int position, String name) {
        Intent intent = new Intent(ContractCategoryActivity.this, ContractCategoryViewActivity.class);
        // position indexes categories directly because refreshItems builds items one for one, in
        // the same order.
        intent.putExtra("INTENT_EXTRA", categories.get(position));
        intent.putExtra("INTENT_EXTRA_USER_ID", userId);
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
        // Passes 4 when the list was opened editable, otherwise 1.
        intent.putExtra("INTENT_EXTRA_PERMISSION", canEdit ? 4 : 1);
        startActivityForResult(intent, 106);
      }
    });
  }

  private void initIntentData() {
    companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
    if (TextUtils.isEmpty(companyId)) {
      finish();
    }
    userId = getIntent().getStringExtra("INTENT_EXTRA_USER_ID");
    // The edit flag defaults to false, so the add menu stays hidden unless the caller sets it.
    canEdit = getIntent().getBooleanExtra("INTENT_EXTRA", false);
    contractBizHandler = new ContractBizHandler(this);
    loadCategories();
  }

  private void loadCategories() {
    progressDialog.show();
    contractBizHandler.getCategoryPermission(getClass().getName(), companyId, null, new ResultCallback<ArrayList<ContractCategory>>() {
      @Override
      public void onSuccess(ArrayList<ContractCategory> object, String message) {
        categories = object;
        // refreshItems runs before the dialog is hidden, so the list and empty view are updated
        // while the progress dialog still shows.
        refreshItems();
        progressDialog.hide();
      }

      @Override
      public void onFailure(int code, String message) {
        progressDialog.hide();
        // A code of -1 shows the generic server-error text. Any other code shows the message from
        // the response.
        if (code == -1) {
          ToastUtils.show(context.getString(R.string.error_server));
        } else {
          ToastUtils.show(message);
        }
      }
    });
  }

  private void findViews() {
    categoryList = findViewById(R.id.rv_category);
    emptyView = findViewById(R.id.empty_category);
    categoryAdapter = new ContractCategoryAdapter(this, items);
    categoryList.setLayoutManager(new LinearLayoutManager(this));
    categoryList.setAdapter(categoryAdapter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // canEdit is set in onCreate, before the menu is built, so only editable lists get the add
    // item.
    if (canEdit) {
      getMenuInflater().inflate(R.menu.menu_add, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item != null) {
      switch (item.getItemId()) {
        case android.R.id.home:
          finish();
          break;
        case R.id.menu_add:
          Intent intent = new Intent(this, ContractCategoryViewActivity.class);
          intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
          intent.putExtra("INTENT_EXTRA_CREATE", true);
          startActivityForResult(intent, 107);
          break;
        default:
          break;
      }
    }
    // Returns true for every item, consuming even unmatched ids.
    return true;
  }

  private void refreshItems() {
    items.clear();
    // Only the name is copied into each row.
    for (ContractCategory item : categories) {
      CategoryItem categoryItem = new CategoryItem();
      categoryItem.setName(item.getName());
      items.add(categoryItem);
    }
    updateEmptyView();
    categoryAdapter.notifyDataSetChanged();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both child requests reload the list on success. A cancelled result or any other request code
    // changes nothing.
    if(resultCode == RESULT_OK) {
      switch (requestCode) {
        case 106:
        case 107:
          loadCategories();
          break;
        default:
          break;
      }
    }
  }

  private void updateEmptyView() {
    emptyView.setEmptyContent(getString(R.string.contact_category_empty_title), getString(R.string.contact_category_empty_info), R.drawable.icon_empty_contract_category, false);
    // The empty view shows only when no items are loaded, and hides as soon as there is at least
    // one.
    emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
  }
}
