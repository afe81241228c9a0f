package com.gy.jaltenia.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.net.api.SealApi;
import com.gy.jaltenia.dal.jsonbean.TodoModel;
import com.gy.jaltenia.dal.jsonbean.TodoSeal;
import com.gy.jaltenia.ui.adapter.TodoAdapter;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TodoListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private TodoAdapter adapter;

    private SealApi sealApi;

    private List<TodoModel> todoModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sealApi = new SealApi(this);
        recyclerView = (RecyclerView) findViewById(R.id.todo_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.requestFocus();
        adapter = new TodoAdapter(this, todoModels);
        adapter.setOnTodoClickListener(new TodoAdapter.OnTodoClickListener() {
            @Override
            public void onTodoClick(TodoModel model) {
                showTodoDetail(model);
            }
        });
        recyclerView.setAdapter(adapter);

        // The class name is passed as the first argument to each sealApi call in this file; on
        // failure the current list is kept and only the message is shown.
        sealApi.getTodoList(getClass().getName(), new ApiCallback<ArrayList<TodoModel>>() {
            @Override
            public void onSuccess(ArrayList<TodoModel> todoList, String message) {
                // Clearing before addAll replaces the contents instead of appending, so a repeated
                // load does not duplicate items.
                todoModels.clear();
                todoModels.addAll(todoList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String message) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 待办详细弹窗
     */
    private void showTodoDetail(TodoModel todoModel){
        // The progress dialog shown here is hidden in both the success and the failure callback of
        // getTodoSeal.
        progressDialog.show();
        sealApi.getTodoSeal(getClass().getName(), todoModel.getBusinessId(), new ApiCallback<TodoSeal>() {
            @Override
            public void onSuccess(final TodoSeal todoSeal, String message) {
                progressDialog.hide();
                new ThemeDialogFragment.ThemeDialogFragmentBuilder().setMessage(todoSeal.toString()).setTitle("待办详情")
                        .setPositiveButton("用印", new ThemeDialogFragment.FragmentClickListener() {
                            @Override
                            public void onClick() {
                                progressDialog.hide();
                                sealApi.useSeal(getClass().getName(), todoSeal.getId(),
                                        new ApiCallback<String>() {
                                            @Override
                                            public void onSuccess(String verifyCode, String message) {
                                                ToastUtils.show(message);
                                            }

                                            @Override
                                            public void onFailure(int statusCode, String message) {
                                                ToastUtils.show(message);
                                            }
                                        });
                            }
                        }).setAllowCancel(true).build().show(TodoListActivity.this.getSupportFragmentManager(), getClass().getName());
            }

            @Override
            public void onFailure(int statusCode, String message) {
                progressDialog.hide();
                ToastUtils.show(message);
            }
        });
    }
}
