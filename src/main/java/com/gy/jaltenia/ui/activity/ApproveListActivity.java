/*
 * Lists approve records fetched from the server and opens ApproveBaseActivity either to view an
 * existing record or to add a new one. onCreate binds the views; setupRecyclerView then creates
 * the client and adapter and starts the first load, and setupListeners wires the item and help
 * clicks. Both launches share one request code, and a RESULT_OK from either schedules a reload
 * through the handler. Each load swaps between the record list and the empty placeholder,
 * depending on whether any record came back.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.api.ApiClient;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.util.StatusBarUtils;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.dal.jsonbean.ApproveInfo;
import com.gy.jaltenia.ui.adapter.ApproveListAdapter;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;

import java.util.ArrayList;

public class ApproveListActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private String tag;
    private ApiClient apiClient;
    /**
     * Shared by the item-click and add-button launches, so onActivityResult treats them alike.
     */
    private final int requestCode = 1001;
    /**
     * Backing list owned by this activity and shared with the adapter; each load replaces its
     * contents in place rather than swapping in a new list.
     */
    private ArrayList<ApproveInfo> approveList = new ArrayList<>();
    private ApproveListAdapter approveAdapter;

    private LinearLayout recordHolder;
    private RelativeLayout emptyHolder;
    private TextView helpText;
    private Button addButton;
    private RecyclerView recyclerView;

    /**
     * Created in a field initializer, so it posts to the thread that built the activity; message 0
     * is the only one acted on, and it triggers loadApproveList.
     */
    private Handler handler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    loadApproveList();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_list);

        bindViews();
        setupRecyclerView();
        setupListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.menu_confirm:
                    // The menu_confirm item from menu_help opens the same help page as the help
                    // text.
                    openHelpPage();
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void bindViews(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recordHolder= (LinearLayout)findViewById(R.id.record_holder_approve_list);
        emptyHolder=(RelativeLayout)findViewById(R.id.empty_holder_approve_list);
        helpText=(TextView)findViewById(R.id.help_approve_list);
        addButton=(Button)findViewById(R.id.add_approve_list);
        recyclerView=(RecyclerView) findViewById(R.id.content);

        // The placeholder height is the screen height minus 280 dp, the status bar and the action
        // bar; e.g. a 1920 px screen with 840 px for 280 dp, a 72 px status bar and a 168 px
        // action bar gives 840 px.
        emptyHolder.setLayoutParams(new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels - DisplayUtil
                .dp2px(280) - StatusBarUtils.getStatusBarHeight(context) - getSupportActionBar().getHeight()));
    }

    private void setupRecyclerView(){
        // The class name serves as the request tag passed to getApproveList.
        tag=ApproveListActivity.class.getSimpleName();
        apiClient=new ApiClient(context);

        addButton.setOnClickListener(this);

        FullyLinearLayoutManager linearLayoutManager=new FullyLinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        approveAdapter=new ApproveListAdapter(context,approveList);
        recyclerView.setAdapter(approveAdapter);
        recyclerView.setFocusable(false);

        // The first load runs here, after the adapter is attached, so the callback's
        // notifyDataSetChanged has an adapter to update.
        loadApproveList();
    }

    private void setupListeners(){
        approveAdapter.setOnItemClickListener(new ApproveListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(context,ApproveBaseActivity.class);
                // Only the record id is passed, under "INTENT_EXTRA"; the add button sends no
                // extra.
                intent.putExtra("INTENT_EXTRA",approveList.get(position).getId());
                startActivityForResult(intent, requestCode);
            }
        });
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpPage();
            }
        });
    }

    private void loadApproveList(){
        progressDialog.show();
        apiClient.getApproveList(tag, new ApiCallback<ArrayList<ApproveInfo>>() {
            @Override
            public void onSuccess(ArrayList<ApproveInfo> result, String endCursor) {
                progressDialog.hide();

                approveList.clear();
                approveList.addAll(result);
                approveAdapter.notifyDataSetChanged();

                // An empty result hides the record list and shows the placeholder; one or more
                // records do the reverse.
                if (result.size() > 0) {
                    recordHolder.setVisibility(View.VISIBLE);
                    emptyHolder.setVisibility(View.GONE);
                } else {
                    recordHolder.setVisibility(View.GONE);
                    emptyHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                // A code of -1 shows a generic server-error message; any other code shows the
                // server's message.
                if (code == -1)
                    ToastUtils.show(context.getString(R.string.error_server));
                else
                    ToastUtils.show(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_approve_list:
                startActivityForResult(new Intent(context, ApproveBaseActivity.class),
                        requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and RESULT_OK must match; cancelled or unrelated results leave the
        // list as it is.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // 延迟500毫秒刷新列表
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void openHelpPage() {
        Intent intent = new Intent(this, ImageHelpActivity.class);
        // ImageHelpActivity receives a drawable id and a title string as extras.
        intent.putExtra("image", R.drawable.icon_approve_help);
        intent.putExtra("title", getString(R.string.approve_help));
        startActivity(intent);
    }
}
