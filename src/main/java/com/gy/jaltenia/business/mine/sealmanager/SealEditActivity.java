/*
 * Edits which users may use one seal. It loads the seal and company id from the launching intent
 * and shows the current users as tags with a trailing "add" tile. The user can remove tags or pick
 * members in a selector screen, and the new user id list is saved through SealBizHandler.
 * sealUsers is the single list shared by the tag adapter, the selector launch, the result handler
 * and the submit call, and its last entry is always the placeholder with id "add". On success the
 * placeholder is stripped and the remaining users go back to the caller as the activity result.
 */
package com.gy.jaltenia.business.mine.sealmanager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealUser;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.flowlayout.FlowLayout;
import com.gy.jaltenia.frame.widget.flowlayout.FlowLayoutAdapter;
import com.gy.jaltenia.frame.widget.flowlayout.TagFlowLayout;
import com.gy.jaltenia.ui.activity.SelectMemberActivity;
import com.gy.jaltenia.ui.model.SelectItem;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.ArrayList;

import org.json.JSONArray;

public class SealEditActivity extends BaseActivity {

    private EditText sealNameInput;
    private TagFlowLayout tagFlowLayout;
    private String companyId;
    private Seal seal;
    private ArrayList<SealUser> sealUsers;
    private FlowLayoutAdapter<SealUser> userAdapter;
    /**
     * Request code that ties the member selector launch to the matching branch in
     * onActivityResult.
     */
    private final int selectRequestCode = 9;
    private LayoutInflater inflater;

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_seal_edit;
    }

    @Override
    protected void initViews()
    {
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        // The seal extra must be present, since getUsers is called on it at once.
        seal = (Seal) getIntent().getSerializableExtra("INTENT_EXTRA");
        sealUsers = seal.getUsers();
        sealBizHandler = new SealBizHandler(this);
    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setBackImageResource("取消");
        getCommonHeader().setBackImageSize(16);
        getCommonHeader().setShowRightText(true);
        getCommonHeader().setRightText("保存");
        sealNameInput = findViewById(R.id.et_seal_name);
        tagFlowLayout = findViewById(R.id.flow_layout);
        // Relies on seal having already been read from the intent in initViews.
        sealNameInput.setText(seal.getSealName());
    }

    @Override
    public void onRightClick() {
        submitSeal();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        initUserAdapter();
        tagFlowLayout.setAdapter(userAdapter);
    }

    private void initUserAdapter() {
        inflater = LayoutInflater.from(SealEditActivity.this.context);
        // The last entry is a placeholder that shows the "add" button
        SealUser user = new SealUser();
        user.setId("add");
        sealUsers.add(user);
        userAdapter = new FlowLayoutAdapter<SealUser>(sealUsers) {
            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
            }

            @Override
            public View getView(FlowLayout parent, int position, SealUser item) {
                View itemView = inflater.inflate(R.layout.item_seal_user, null, false);
                final LinearLayout rlItem = itemView.findViewById(R.id.rl_item);
                final IconFontView icon_add = itemView.findViewById(R.id.icon_add);
                final IconFontView iv_delete = itemView.findViewById(R.id.iv_delete);
                TextView tvName = itemView.findViewById(R.id.tv_user_name);
                tvName.setText(sealUsers.get(position).getName());
                // The last position is the placeholder, so its name row is hidden and only the add
                // icon shows. With three users plus the placeholder, positions 0 to 2 show names
                // and position 3 shows the add icon.
                if (position == sealUsers.size() - 1) {
                    rlItem.setVisibility(View.INVISIBLE);
                    icon_add.setVisibility(View.VISIBLE);
                } else {
                    rlItem.setVisibility(View.VISIBLE);
                    icon_add.setVisibility(View.INVISIBLE);
                }
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the entry behind this tile from the shared list, using the
                        // position captured when the view was built, then asks the adapter to
                        // redraw the tags.
                        sealUsers.remove(sealUsers.get(position));
                        userAdapter.notifyDataChanged();
                    }
                });
                icon_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMemberSelector();
                    }
                });
                return itemView;
            }
        };
    }

    //成员选择
    private void openMemberSelector() {
        // Collects the id of every entry in sealUsers, the placeholder included, as the
        // preselected ids for the selector.
        ArrayList<String> selectedMemberIds = new ArrayList<>();
        if (sealUsers != null && sealUsers.size() > 0) {
            for (SealUser companyMember : sealUsers) {
                selectedMemberIds.add(companyMember.getId());
            }
        }

        Intent intent = new Intent(this, SelectMemberActivity.class);
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
        intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID_LIST", selectedMemberIds);
        //传递印章管理员 不可移除
        intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID_REQUIRED", seal.getAdmin().getId());
        intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.company_seal_label_user));
        intent.putExtra("INTENT_FROM", getString(R.string.company_seal_label_user));
        intent.putExtra("INTENT_EXTRA_IS_MULTIPLY", true);
        intent.putExtra("INTENT_EXTRA_SELECT_MODE", 2304);
        startActivityForResult(intent, selectRequestCode);
    }

    private void submitSeal() {
        JSONArray jsonArray = new JSONArray();
        // Builds the request body from every id except the "add" placeholder. When only the
        // placeholder is left, an empty array is sent.
        if (sealUsers.size() != 0) {
            for (SealUser member : sealUsers) {
                if (!TextUtils.equals(member.getId(), "add")) {
                    jsonArray.put(member.getId());
                }
            }
        }
        progressDialog.show();
        sealBizHandler.updateSealUsers(tag, seal.getId(),
                jsonArray,
                new ResultCallback<String>() {
                    @Override
                    public void onFailure(int errorCode, String message) {
                        // On failure the dialog closes and the list, placeholder included, is left
                        // as it was, so the user can edit and save again.
                        progressDialog.hide();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }

                    @Override
                    public void onSuccess(String data, String message) {
                        progressDialog.hide();
                        userAdapter.notifyDataChanged();
                        Intent intent = new Intent();
                        // Drops the trailing placeholder so the result extra carries only real
                        // users. This relies on the placeholder still being the last entry.
                        sealUsers.remove(sealUsers.size() - 1);
                        intent.putExtra("INTENT_EXTRA", sealUsers);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == selectRequestCode) {
            // Assumes that when the selector reports RESULT_OK, it has returned a non-null list
            // under REQUEST_RESULT_SELECT.
            ArrayList<SelectItem> selectItems = (ArrayList<SelectItem>) data.
                    getSerializableExtra("REQUEST_RESULT_SELECT");
            // Replaces the whole user list with the selection, so tags removed earlier and not
            // picked again are gone. It then re-appends the placeholder to restore the last-entry
            // rule.
            sealUsers.clear();
            if (selectItems.size() != 0) {
                for (SelectItem item : selectItems) {
                    SealUser user = new SealUser();
                    user.setId(item.getId());
                    user.setName(item.getName());
                    sealUsers.add(user);
                }
            }
            SealUser user = new SealUser();
            user.setId("add");
            sealUsers.add(user);
            userAdapter.notifyDataChanged();

        }

    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
