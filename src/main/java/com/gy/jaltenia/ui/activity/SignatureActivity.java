/*
 * Lists the user's seals in a RecyclerView, loaded through SealBizHandler behind a progress
 * dialog. Error code -1 gives a toast; other errors open a dialog offering retry or back. An empty
 * result shows the personal empty layout and reveals the add menu item through canAddSeal and
 * invalidateOptionsMenu. The add item and a seal click both open SealBoardActivity with type
 * "default" for a result. A RESULT_OK reply replaces the list with one local placeholder seal and
 * hides the add item again, without reloading from the server.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.biz.handler.SealBizHandler;
import com.gy.jaltenia.biz.callback.BizCallback;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.ui.adapter.SealAdapter;
import com.gy.jaltenia.ui.model.type.UserType;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

public class SignatureActivity extends BaseActivity {
    /**
     * Keeps a reference to this activity for building intents inside anonymous listeners, where
     * this means the listener.
     */
    private Context context = this;
    private RecyclerView recyclerView;
    private SealAdapter sealAdapter;

    private LinearLayout personalNoneLayout;
    private LinearLayout companyNoneLayout;

    /**
     * Shared by both launch points and checked in onActivityResult, whose parameter of the same
     * name shadows it, hence this.requestCode there.
     */
    private final int requestCode = 1000;

    private ArrayList<Seal> seals = new ArrayList<>();

    /**
     * Starts false so the add item stays hidden until a load returns an empty list.
     */
    private boolean canAddSeal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        setupAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent(context,SealBoardActivity.class);
            intent.putExtra("type","default");
            startActivityForResult(intent,requestCode);
        }
        // Returns true for every item, including ones handled by neither branch.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs again after each invalidateOptionsMenu call, so the item's visibility follows
        // canAddSeal.
        if (canAddSeal) {
            menu.findItem(R.id.menu_add).setVisible(true);
        } else {
            menu.findItem(R.id.menu_add).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or different result leaves the list and menu untouched.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            seals.clear();
            Seal seal = new Seal();
            // A new Seal whose only field set here is this id stands in for the just-created seal
            // until the next load.
            seal.setId("URL_LOCAL_ID");
            seals.add(seal);
            sealAdapter.notifyDataSetChanged();

            // The company empty layout is hidden in every branch of this screen, which uses
            // UserType.PERSONAL.
            personalNoneLayout.setVisibility(View.GONE);
            companyNoneLayout.setVisibility(View.GONE);

            canAddSeal = false;
            invalidateOptionsMenu();
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.content_signature);
        personalNoneLayout = (LinearLayout) findViewById(R.id.personal_none_signature);
        companyNoneLayout = (LinearLayout) findViewById(R.id.company_none_signature);
    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        // Requests below are tagged with this name.
        TAG = "SignatureActivity";

        sealBizHandler = new SealBizHandler(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter gets the seals list, which is later cleared and refilled in place and then
        // followed by notifyDataSetChanged.
        sealAdapter = new SealAdapter(this, seals, UserType.PERSONAL);
        recyclerView.setAdapter(sealAdapter);

        sealAdapter.setOnSealClickListener(new SealAdapter.OnSealClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,SealBoardActivity.class);
                intent.putExtra("type","default");
                startActivityForResult(intent,requestCode);
            }
        });
        //加载签章列表
        loadSeals();
    }

    /**
     * 加载签章列表
     */
    private void loadSeals() {
        // Shown before every load, including retries from the error dialog.
        mProgressDialog.show();
        sealBizHandler.getSeals(TAG, new BizCallback<ArrayList<Seal>>() {
            @Override
            public void onSuccess(ArrayList<Seal> data, String errMsg) {
                mProgressDialog.hide();
                onSealsLoaded(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mProgressDialog.hide();
                // Error code -1 only shows a toast and offers no retry; any other code opens the
                // dialog, where retry calls loadSeals again and back closes the screen.
                if (errCode == -1) {
                    ToastUtils.show(R.string.error_server);
                } else {
                    new ThemeDialogFragment.DialogBuilder()
                            .setTitle(getString(R.string.notice))
                            .setMessage((CharSequence) errMsg)
                            .setPositiveButton(getString(R.string.dialog_retry), new ThemeDialogFragment.DialogButtonListener() {
                                @Override
                                public void onClick() {
                                    loadSeals();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_back), new ThemeDialogFragment.DialogButtonListener() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            }).setCancelable(true)
                            .build()
                            .show(getSupportFragmentManager(), getClass().getName());
                }
            }
        });
    }

    private void onSealsLoaded(ArrayList<Seal> data) {
        seals.clear();
        // data must be non-null, since addAll throws on null.
        seals.addAll(data);
        sealAdapter.notifyDataSetChanged();
        // An empty list enables adding; a non-empty one leaves canAddSeal as it was.
        if (seals.size() == 0) {
            personalNoneLayout.setVisibility(View.VISIBLE);
            companyNoneLayout.setVisibility(View.GONE);
            canAddSeal = true;

            invalidateOptionsMenu();
        } else {
            personalNoneLayout.setVisibility(View.GONE);
            companyNoneLayout.setVisibility(View.GONE);
        }
    }

}
