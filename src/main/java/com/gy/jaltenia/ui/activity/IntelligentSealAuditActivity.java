/*
 * Lets a user pick one of the physical seals passed in by the launching Intent and approve a seal
 * request against it. initViews reads the request and seal list from the Intent extras,
 * initPresenters finds the views, initData builds the name list and the picker dialog, and
 * initEvent wires the seal field and the confirm button, each step relying on fields set by an
 * earlier one. Picking a name stores the matching seal by position. Confirming sends the request's
 * current activity id, the seal id and the typed comment to the server, and the screen closes with
 * RESULT_OK on success.
 */
package com.gy.jaltenia.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.PhysicalSealWithDevice;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.view.dialog.ItemClickListView;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligentSealAuditActivity extends BaseActivity implements View.OnClickListener {

    private TextView sealNameView;
    private EditText messageEdit;

    private SealRequest sealRequest;
    private ArrayList<PhysicalSealWithDevice> seals;
    private ArrayList<String> sealNames = new ArrayList<>();
    private PhysicalSealWithDevice selectedSeal;

    private ItemClickListView sealListDialog;

    /**
     * Builds the audit payload and posts it through the seal handler. On success the caller gets
     * RESULT_OK and this screen closes; on failure the progress dialog is hidden and the screen
     * stays open, so the user can confirm again. selectedSeal must already be set, since its id
     * goes into the payload.
     */
    private void submitAudit(boolean result, String comment) {
        JSONObject data = new JSONObject();
        try {
            data.put("activityId", sealRequest.getCurrentActivity().getId());
            data.put("result", result);
            data.put("comment", comment);
            data.put("sealId", selectedSeal.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        sealBizHandler.auditSealUsage(tag, data, new ResultCallback() {
            @Override
            public void onSuccess(Object t, String msg) {
                progressDialog.hide();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                progressDialog.hide();
                // An error code of -1 shows the generic server error text; any other code shows
                // the server's message as returned.
                if (errorCode == -1) {
                    ToastUtils.show(R.string.common_error_server);
                } else {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * The keyboard is hidden only when some view still holds focus after the comment field gives
     * it up; if none does, nothing else happens.
     */
    private void hideKeyboard() {
        messageEdit.clearFocus();
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        // Both extras are required: if either is missing, the screen finishes at once and the
        // handler is never created.
        sealRequest = (SealRequest) getIntent().getSerializableExtra("INTENT_EXTRA");
        seals = (ArrayList<PhysicalSealWithDevice>) getIntent().getSerializableExtra("seals");
        if (sealRequest == null || seals == null) {
            finish();
            return;
        }
        tag = "IntelligentSealAuditActivity";
        sealBizHandler = new SealBizHandler(context);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_seal_audit;
    }

    @Override
    protected void initPresenters() {
        sealNameView = findViewById(R.id.seal);
        messageEdit = findViewById(R.id.ed_message);
    }

    @Override
    protected void initData() {
        // Names are added in the same order as seals, so a dialog position maps directly to a
        // seal; for example, picking the second name selects seals.get(1).
        sealNames.clear();
        for (PhysicalSealWithDevice seal : seals) {
            sealNames.add(seal.getSealName());
        }
        // With an empty seal list no dialog is created, and tapping the seal field then does
        // nothing.
        if (sealNames.size() > 0) {
            sealListDialog = ItemClickListView.newInstanceFromList(sealNames);
            sealListDialog.setItemClickListener(new ItemClickListView.ItemClickListener() {
                @Override
                public void onItemSelected(String content, int position) {
                    hideKeyboard();
                    sealNameView.setText(content);
                    selectedSeal = seals.get(position);
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        sealNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (seals.size() > 0 && sealListDialog != null) {
                    sealListDialog.show(getSupportFragmentManager(), tag);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // Confirm is blocked until a seal is picked, and the audit is always sent as approved
            // (true) with the comment text, which may be empty.
            if (selectedSeal == null) {
                ToastUtils.show(R.string.intelligent_seal_audit_select);
            } else {
                submitAudit(true, messageEdit.getText().toString());
            }
        }
    }

}
