/*
 * Lets the user type a code to join a company and lists their earlier join requests, each with a
 * status. onCreate binds the views and builds the adapter over the shared records list. It then
 * triggers the first loadRecords through a 300 ms delayed handler message. A text watcher enables
 * the join button only while the code field has text. Pressing join hides the keyboard and sends
 * the code through UserBizHandler, and a successful join reloads the records. showRecords rebuilds
 * records in place, notifies the adapter and switches between the list and the empty placeholder.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.biz.handler.UserBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.JoinTeamRecord;
import com.gy.jaltenia.ui.adapter.JoinRecordAdapter;
import com.gy.jaltenia.ui.model.JoinCompanyRecordStatus;
import com.gy.jaltenia.ui.model.JoinRecordItem;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;
import com.gy.jaltenia.ui.view.LinearDividerDecoration;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

public class JoinCompanyActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    /**
     * TAG stays null until setupData assigns it, so anything that passes TAG to UserBizHandler or
     * to the adapter has to run after setupData.
     */
    private String TAG;
    private UserBizHandler userBizHandler;
    private RecyclerView recordList;
    private Button joinButton;
    private EditText codeInput;
    private EmptyView emptyView;

    private JoinRecordAdapter recordAdapter;
    /**
     * This is the one list the adapter was built over; showRecords clears and refills it instead
     * of replacing it, so the adapter keeps reading the same instance.
     */
    private ArrayList<JoinRecordItem> records = new ArrayList<>();
    /**
     * Only message 0 is handled. setupData queues it once to trigger the first records load.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                loadRecords();
            }
            // Returning false leaves the message unmarked as handled, so Handler goes on to its
            // own handleMessage, which this anonymous Handler does not override.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_company);

        // The order matters: setupData uses recordList and emptyView, and setupListeners uses
        // joinButton and codeInput, so findViews has to run first.
        findViews();
        setupData();
        setupListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join:
                hideKeyboard();
                // The code is passed exactly as typed, without trimming.
                String code = codeInput.getText().toString();
                joinCompany(code);
                break;

            default:
                break;
        }
    }

    private void findViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        codeInput = (EditText) findViewById(R.id.code_join);
        joinButton = (Button) findViewById(R.id.join);
        recordList = (RecyclerView) findViewById(R.id.content_join_company);
        // The button starts disabled, with the disabled text color. Only the watcher added in
        // setupListeners turns it on, and it reacts only to later edits of the field.
        joinButton.setEnabled(false);
        joinButton.setTextColor(getResources().getColor(R.color.text_second_disable));
        emptyView = (EmptyView) findViewById(R.id.empty_holder_join);
    }

    private void setupData() {
        TAG = "JoinCompanyActivity";
        userBizHandler = new UserBizHandler(context);
        // The adapter gets the same UserBizHandler and TAG, so any requests it makes are tagged
        // like this screen's own.
        recordAdapter = new JoinRecordAdapter(this, records, userBizHandler, TAG);
        recordList.setLayoutManager(new FullyLinearLayoutManager(this));
        // 添加分割线
        recordList.addItemDecoration(new LinearDividerDecoration(context, 1, 1,
                context.getResources().getColor(R.color.color_divider)));
        recordList.setAdapter(recordAdapter);

        // 设置空view提示
        emptyView.setEmptyContent(getString(R.string.no_invite_record), "",
                R.drawable.icon_empty_record);

        // The first load is not called directly; the delayed message goes through handler, and
        // handler calls loadRecords on the main thread after 300 ms.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    private void setupListeners() {
        joinButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 控制加入按钮的显示
                if (TextUtils.isEmpty(s)) {
                    // Both branches set the enabled flag and the text color together, so the two
                    // never disagree; for example, deleting the last character gives an empty s,
                    // which disables the button and greys its text.
                    joinButton.setEnabled(false);
                    joinButton.setTextColor(getResources().getColor(R.color.text_second_disable));
                } else {
                    joinButton.setEnabled(true);
                    joinButton.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 加入公司
     */
    private void joinCompany(String code) {
        progressDialog.setMessage(getString(R.string.join_company_msg_join));
        progressDialog.show();
        // Both callbacks hide the progress dialog first, so it closes whether the join succeeds or
        // fails.
        userBizHandler.joinCompany(TAG, code, new ResultCallback() {
            @Override
            public void onSuccess(Object object, String msg) {
                progressDialog.hide();
                ToastUtils.show(getString(R.string.join_company_msg_join_success));
                // After a successful join the records are fetched again, so the new request shows
                // up in the list.
                loadRecords();
            }

            @Override
            public void onFailure(int code, String msg) {
                progressDialog.hide();
                // A code of -1 gets the generic server error string; any other failure shows the
                // message that came back with it.
                if (code == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * 加载公司加入记录列表
     */
    private void loadRecords() {
        // Failures only show a toast; the list and the empty view keep whatever the last
        // successful load left in place.
        userBizHandler.queryJoinRecords(TAG, new ResultCallback<ArrayList<JoinTeamRecord>>() {
            @Override
            public void onSuccess(ArrayList<JoinTeamRecord> obj, String msg) {
                showRecords(obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == -1) {
                    ToastUtils.show(getString(R.string.error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * 展示记录
     */
    private void showRecords(ArrayList<JoinTeamRecord> list) {
        // records is cleared before it is refilled, so each load replaces the rows instead of
        // appending; a second load of 3 items leaves 3 rows, not 6.
        records.clear();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            JoinRecordItem item = new JoinRecordItem();
            item.setTenantId(list.get(i).getTenant());
            item.setTenantName(list.get(i).getTenantName());
            String status = list.get(i).getStatus();
            // Only the exact strings "CHECKED" and "REJECTED" are matched; every other status
            // string is shown as WAITING.
            if (status.equals("CHECKED")) {
                item.setStatus(JoinCompanyRecordStatus.JOINED);
            } else if (status.equals("REJECTED")) {
                item.setStatus(JoinCompanyRecordStatus.REJECT);
            } else {
                item.setStatus(JoinCompanyRecordStatus.WAITING);
            }
            records.add(item);
        }
        // The adapter is notified before the visibility switch, so the list already holds the new
        // rows when it becomes visible.
        recordAdapter.notifyDataSetChanged();
        // An empty result hides the list and shows the empty placeholder set up in setupData.
        if (len > 0) {
            recordList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recordList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        ((InputMethodManager) getApplicationContext().getSystemService(Context
                .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), 0);
    }
}
