/*
 * Shows one contract category and lets the user either create a new one or edit an existing one.
 * onCreate binds the views, reads the mode and the caller's permission from the intent, and fills
 * the screen: create mode shows the confirm button, and view mode shows the stored category and
 * fetches its seal names. Each field opens a picker or editor for a result. onActivityResult
 * writes the returned choice into the matching SelectView and id list and, outside create mode,
 * sends it to the server at once. The name strings, id lists, permission flags and
 * contractCategory are shared by all these steps and are reset by reloadCategory.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.api.ApiClient;
import com.gy.jaltenia.net.api.SealApi;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.dal.jsonbean.AddCategory;
import com.gy.jaltenia.dal.jsonbean.CategoryPermission;
import com.gy.jaltenia.dal.jsonbean.CategorySeal;
import com.gy.jaltenia.dal.jsonbean.ContractCategory;
import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.model.MemberItem;
import com.gy.jaltenia.ui.view.SelectView;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Every screen change runs on the UI thread, in onActivityResult or an ApiCallback. The progress
 * dialog is shown before each request and hidden in both of its callbacks.
 */
public class ContractCategoryViewActivity extends BaseActivity {

    /**
     * These request codes are kept distinct so that onActivityResult can send each picker's result
     * to the one field it belongs to.
     */
    private final static int REQUEST_CODE_EDIT_TITLE = 0x2001;
    private final static int REQUEST_CODE_SELECT_MANAGER = 0x2002;
    private final static int REQUEST_CODE_SELECT_SEALS = 0x2003;
    private final static int REQUEST_CODE_SELECT_SIGNER = 0x2004;
    private final static int REQUEST_CODE_SELECT_SENDER = 0x2005;
    private final static int REQUEST_CODE_SELECT_VIEWER = 0x2006;
    /**
     * Held so that the anonymous ApiCallback classes can call getString without naming the outer
     * activity.
     */
    private Context context;
    private Button confirmButton;
    private LinearLayout categoryViewLayout;
    /**
     * Each SelectView shows a label with a message text. Its select icon marks whether the user
     * may change the field, and isEditable is read back from the view when a picker is opened.
     */
    private SelectView titleView, manageView, sealsView, signerView, senderView, viewerView, needVerifyView;
    /**
     * Display strings are built by appending each member name plus " | ", so they carry a trailing
     * separator until it is cut off when shown.
     */
    private String adminNames = "";
    private String senderNames = "";
    private String viewerNames = "";
    private String signerNames = "";
    /**
     * The id lists mirror the name strings. They are passed to the pickers so current members show
     * as selected, and they are sent to the server on update or create.
     */
    private ArrayList<String> adminIds = new ArrayList<>();
    private ArrayList<String> senderIds = new ArrayList<>();
    private ArrayList<String> viewerIds = new ArrayList<>();
    private ArrayList<String> signerIds = new ArrayList<>();
    /**
     * Seal ids come from the loaded category or the seal picker. In create mode they go into the
     * AddCategory request.
     */
    private ArrayList<String> sealIds = new ArrayList<>();
    /**
     * Null in create mode until the server returns the new category. In view mode it comes from
     * the intent and is replaced by every reload.
     */
    private ContractCategory contractCategory;
    private String companyId;
    private String userId;
    private Switch needVerifySwitch;
    private RelativeLayout needVerifyToggleLayout;
    private boolean isCreate;
    /**
     * Bit flags: bit 4 unlocks the title, manager and seal fields, and bit 2 unlocks the member
     * fields and the verify switch. It starts at the intent value, which is 1 when the extra is
     * missing, and gains 2 when the current user is an admin.
     */
    private int permission;
    private SealApi sealApi;
    private ApiClient apiClient;

    {
        // Runs before any constructor body, so context points at the activity before any callback
        // can use it.
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_category_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views must be bound first, because setupData changes their visibility and
        // showCategoryInfo writes into them.
        bindViews();
        setupData();
        bindClickListeners();
    }

    private void bindClickListeners() {
        // The title editor opens only while the seals view reports itself editable, so the title
        // and seals are unlocked together by showCreateActions.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否可以编辑
                if (sealsView.isEditable()) {
                    Intent intent = new Intent(ContractCategoryViewActivity.this, EditActivity.class);
                    intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.contact_category_title_label));
                    intent.putExtra("INTENT_EXTRA_HINT", getString(R.string.contact_category_title_hint));
                    intent.putExtra("INTENT_EXTRA_MENU", getString(R.string.save));
                    startActivityForResult(intent, REQUEST_CODE_EDIT_TITLE);
                }
            }
        });

        senderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender, signer and viewer pickers all use the same SelectMemberActivity with
                // multi-select on. They open in show-only mode when the field is not editable, so
                // users without rights can still see the current members.
                Intent intent = new Intent(ContractCategoryViewActivity.this, SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                // An editable field gets the settings prefix in front of its label, and a
                // read-only field gets the bare label.
                intent.putExtra("INTENT_EXTRA_TITLE", senderView.isEditable() ? getString(R.string.settings_title) + getString(R.string.contact_category_sender_label) : getString(R.string.contact_category_sender_label));
                intent.putExtra("INTENT_EXTRA_IS_MULTIPLY", true);
                intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID_LIST", senderIds);
                intent.putExtra("INTENT_EXTRA_IS_SHOW_ONLY", !senderView.isEditable());
                startActivityForResult(intent, REQUEST_CODE_SELECT_SENDER);
            }
        });

        signerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContractCategoryViewActivity.this, SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                intent.putExtra("INTENT_EXTRA_TITLE", signerView.isEditable() ? getString(R.string.settings_title) + getString(R.string.contact_category_signer_label) : getString(R.string.contact_category_signer_label));
                intent.putExtra("INTENT_EXTRA_IS_MULTIPLY", true);
                intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID_LIST", signerIds);
                intent.putExtra("INTENT_EXTRA_IS_SHOW_ONLY", !signerView.isEditable());
                startActivityForResult(intent, REQUEST_CODE_SELECT_SIGNER);
            }
        });

        viewerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContractCategoryViewActivity.this, SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                intent.putExtra("INTENT_EXTRA_TITLE", viewerView.isEditable() ? getString(R.string.settings_title) + getString(R.string.contact_category_viewer_label) : getString(R.string.contact_category_viewer_label));
                intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID_LIST", viewerIds);
                intent.putExtra("INTENT_EXTRA_IS_MULTIPLY", true);
                // Only the viewer picker is allowed to return an empty selection, which is why the
                // viewer result handler checks for an empty message before cutting it.
                intent.putExtra("INTENT_EXTRA_IS_MULTIPLY_WITH_NONE", true);
                intent.putExtra("INTENT_EXTRA_IS_SHOW_ONLY", !viewerView.isEditable());
                startActivityForResult(intent, REQUEST_CODE_SELECT_VIEWER);
            }
        });

        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContractCategoryViewActivity.this, SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                intent.putExtra("INTENT_EXTRA_TITLE", manageView.isEditable() ? getString(R.string.settings_title) + getString(R.string.contact_category_manage_label) : getString(R.string.contact_category_manage_label));
                // In create mode there is no current admin yet, so no preselected id or show-only
                // flag is passed. In view mode adminIds must already hold at least one id from
                // showCategoryInfo.
                if (!isCreate) {
                    intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID", adminIds.get(0));
                    intent.putExtra("INTENT_EXTRA_IS_SHOW_ONLY", !manageView.isEditable());
                }
                startActivityForResult(intent, REQUEST_CODE_SELECT_MANAGER);
            }
        });

        sealsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContractCategoryViewActivity.this, SelectMemberActivity.class);
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                intent.putExtra("INTENT_EXTRA_TITLE", sealsView.isEditable() ? getString(R.string.settings_title) + getString(R.string.contact_category_seals_label) : getString(R.string.contact_category_seals_label));
                intent.putExtra("INTENT_EXTRA_IS_MULTIPLY", true);
                intent.putExtra("INTENT_EXTRA_IS_SHOW_ONLY", !sealsView.isEditable());
                intent.putExtra("INTENT_EXTRA_SELECT_MEMBER_ID_LIST", sealIds);
                // The same member picker is reused for seals. This mode value is passed as is, and
                // the seal ids travel in the member id list extra.
                intent.putExtra("INTENT_EXTRA_SELECT_MODE", 2308);
                startActivityForResult(intent, REQUEST_CODE_SELECT_SEALS);
            }
        });
    }

    /**
     * Must run after bindViews, because both branches touch views. In view mode the progress
     * dialog stays up until the seal name request in loadSeals finishes.
     */
    private void setupData() {
        isCreate = getIntent().getBooleanExtra("INTENT_EXTRA_CREATE", false);
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        userId = getIntent().getStringExtra("INTENT_EXTRA_USER_ID");
        // With the default of 1, neither bit 2 nor bit 4 is set, so a caller that sends no
        // permission gets a read-only screen unless the user turns out to be an admin.
        permission = getIntent().getIntExtra("INTENT_EXTRA_PERMISSION", 1);

        sealApi = new SealApi(this);
        apiClient = new ApiClient(this);
        // Create mode needs no server data: the fields start empty and the confirm button stays
        // disabled until updateConfirmState sees a title and a manager.
        if (isCreate) {
            confirmButton.setVisibility(View.VISIBLE);
            showCreateActions();
        } else {
            categoryViewLayout.setVisibility(View.VISIBLE);
            progressDialog.show();
            // The category must be passed as a Serializable extra in view mode. showCategoryInfo
            // and loadSeals both read it without a null check.
            contractCategory = (ContractCategory) getIntent().getSerializableExtra("INTENT_EXTRA");
            showCategoryInfo();
            loadSeals();
        }
    }

    /**
     * Rebuilds the name strings and id lists from contractCategory, sets the permission bits, and
     * writes every field. It only appends, so a caller running it again must clear the strings,
     * lists and permission first, as reloadCategory does.
     */
    private void showCategoryInfo() {
        setTitle(contractCategory.getName());

        // One permission entry can carry several roles, so one user may be added to several lists
        // in a single pass.
        for (CategoryPermission p : contractCategory.getPermissions()) {
            if (p.isAdmin()) {
                if (userId.equals(p.getUserId())) {
                    // Example: an intent permission of 4 plus an admin match gives 6, so both the
                    // bit 4 and bit 2 branches below run. An intent of 1 with a match gives 3,
                    // which unlocks only the member fields.
                    permission += 2;
                }
                adminNames += p.getUserName() + " | ";
                adminIds.add(p.getUserId());
            }
            if (p.isSender()) {
                senderNames += p.getUserName() + " | ";
                senderIds.add(p.getUserId());
            }

            if (p.isSigner()) {
                signerNames += p.getUserName() + " | ";
                signerIds.add(p.getUserId());
            }
            if (p.isViewer()) {
                viewerNames += p.getUserName() + " | ";
                viewerIds.add(p.getUserId());
            }
        }

        // Bit 4 only adds the select icons and the icon images for the title, manager and seal
        // fields. Bit 2 below unlocks the member fields and swaps the verify text for the switch.
        if (4 == (permission & 4)) {
            showCreateActions();
        }

        if (2 == (permission & 2)) {
            enableSelectIcons();
        }

        titleView.setMessage(contractCategory.getName());
        // The admin, sender and signer lists need at least one entry, since the substring cuts
        // back into the separator the loop appended last. The viewer list may be empty.
        manageView.setMessage(adminNames.substring(0, adminNames.length() - 2));
        senderView.setMessage(senderNames.substring(0, senderNames.length() - 2));
        signerView.setMessage(signerNames.substring(0, signerNames.length() - 2));
        // An empty viewer string is written as is, because cutting it would give a negative end
        // index.
        viewerView.setMessage(!TextUtils.isEmpty(viewerNames) ? viewerNames.substring(0, viewerNames.length() - 2) : viewerNames);

        // Any level other than BASIC is shown as verification required. Setting the switch here
        // also fires its change listener, which compares against the stored level and so sends no
        // request.
        if (contractCategory.getAuthorize() == AuthLevelType.BASIC) {
            needVerifyView.setMessage(getString(R.string.no));
            needVerifySwitch.setChecked(false);
        } else {
            needVerifyView.setMessage(getString(R.string.yes));
            needVerifySwitch.setChecked(true);
        }
    }

    /**
     * Only turns icons on. reloadCategory turns the member icons off before it calls
     * showCategoryInfo again, so rights lost after an admin change are taken away.
     */
    private void enableSelectIcons() {
        senderView.setWithSelectIcon(true);
        viewerView.setWithSelectIcon(true);
        signerView.setWithSelectIcon(true);
        // Swaps the read-only yes/no text for the switch, so that only users with bit 2 can change
        // the verify level.
        needVerifyToggleLayout.setVisibility(View.VISIBLE);
        needVerifyView.setVisibility(View.GONE);
    }

    /**
     * Used in create mode and for permission bit 4. It sets the editable state that the title,
     * manager and seal click handlers read through isEditable.
     */
    private void showCreateActions() {
        titleView.setWithSelectIcon(true);
        titleView.setIcon(R.drawable.icon_replace);
        manageView.setWithSelectIcon(true);
        sealsView.setWithSelectIcon(true);
        sealsView.setIcon(R.drawable.icon_modify_seal);
    }

    /**
     * Seal names are not part of the category, so the stored seal ids are sent in one request and
     * the joined names come back in the callback.
     */
    private void loadSeals() {
        JSONArray sealArray = new JSONArray();
        // The ids go into both the JSON request body and sealIds, so the seal picker can later
        // preselect the current seals.
        for (CategorySeal seal : contractCategory.getSeals()) {
            sealArray.put(seal.getSeal());
            sealIds.add(seal.getSeal());
        }

        // The activity class name is passed as the request tag. On failure the seals view keeps
        // its empty message and only the dialog is hidden.
        sealApi.fetchSealNames(ContractCategoryViewActivity.class.getName(), sealArray, new ApiCallback<String>() {
            @Override
            public void onSuccess(String names, String msg) {
                sealsView.setMessage(names);
                progressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                progressDialog.hide();
            }
        });
    }

    /**
     * Also registers the confirm, text-change and switch listeners, because they need the views
     * that are looked up here.
     */
    private void bindViews() {
        titleView = (SelectView) findViewById(R.id.view_title);
        manageView = (SelectView) findViewById(R.id.view_manage);
        sealsView = (SelectView) findViewById(R.id.view_seals);
        categoryViewLayout = (LinearLayout) findViewById(R.id.ll_category_view);
        signerView = (SelectView) findViewById(R.id.view_signer);
        senderView = (SelectView) findViewById(R.id.view_sender);
        viewerView = (SelectView) findViewById(R.id.view_viewer);
        needVerifyView = (SelectView) findViewById(R.id.view_need_verify);
        needVerifySwitch = (Switch) findViewById(R.id.sw_need_verify);
        needVerifyToggleLayout = (RelativeLayout) findViewById(R.id.view_need_verify_toggle);

        // The confirm button is only made visible in create mode by setupData.
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the create request from the screen state: the first admin id, the company
                // from the intent, the title text and the chosen seal ids. The type is always
                // CUSTOM.
                AddCategory category = new AddCategory();
                // In create mode adminIds holds only the latest manager pick. The button stays
                // disabled until a manager name is shown.
                category.setAdminId(adminIds.get(0));
                category.setCompany(companyId);
                category.setType("CUSTOM");
                category.setCategoryName(titleView.getMessage());
                // In this request the seal list may be empty if the user cleared the seal picker.
                category.setSeals(sealIds);

                // On success the server's category is returned to the caller with RESULT_OK and
                // the screen closes. On failure the user stays here with the entered values and
                // sees the server message.
                apiClient.createCategory(category, new ApiCallback<ContractCategory>() {
                    @Override
                    public void onSuccess(ContractCategory category, String msg) {
                        ToastUtils.show(R.string.contact_category_create_success);
                        contractCategory = category;
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_EXTRA", contractCategory);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        ToastUtils.show(errorMessage);
                    }
                });
            }
        });

        // The title and manager watchers both re-evaluate the confirm button, so it follows
        // whichever of the two texts changed last.
        titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        });
        manageView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        });

        // The switch is only visible with permission bit 2, so only such users can change the
        // level from the UI.
        needVerifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real difference from the stored level sends an update. Example: stored
                // FULL and checked true compares true with true, so nothing is sent. This keeps
                // the programmatic setChecked in showCategoryInfo from causing a request.
                if (isChecked != (contractCategory.getAuthorize() == AuthLevelType.FULL)) {
                    progressDialog.show();
                    // A checked switch maps to FULL and an unchecked one to BASIC.
                    // contractCategory is not changed here, because reloadCategory replaces it
                    // after the update succeeds.
                    apiClient.updateAuthLevel(contractCategory.getId(), isChecked ? AuthLevelType.FULL : AuthLevelType.BASIC, new ApiCallback() {
                        @Override
                        public void onSuccess(Object result, String msg) {
                            ToastUtils.show(R.string.approve_save_success);
                            // Reloaded so the stored level matches the server. The loading dialog
                            // is hidden in reloadCategory's callbacks.
                            reloadCategory();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            progressDialog.hide();
                            // An error code of -1 is shown with the app's generic server error
                            // text, and any other code shows the message from the server. The
                            // result handlers below use the same rule.
                            if (errorCode == -1) {
                                ToastUtils.show(context.getString(R.string.error_server));
                            } else {
                                ToastUtils.show(errorMessage);
                            }
                            progressDialog.hide();
                        }
                    });
                }
            }
        });
    }

    /**
     * The up button returns the current category to the caller with RESULT_OK, so a list screen
     * sees edits made here. The superclass then handles the navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_EXTRA", contractCategory);
                    setResult(RESULT_OK, intent);
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back works like up: the result is set before super.onBackPressed finishes the activity, so
     * the caller receives the current, possibly reloaded, category.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", contractCategory);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Both the title and the manager must be non-empty. Seals and members are not required for
     * creating a category.
     */
    private void updateConfirmState() {
        confirmButton.setEnabled(!TextUtils.isEmpty(titleView.getMessage())
                && !TextUtils.isEmpty(manageView.getMessage()));
    }

    /**
     * Results other than RESULT_OK, such as a cancelled picker, are ignored and leave every field
     * as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // In view mode the new title updates the action bar and the local category right
                // away, before the server confirms it. In create mode it is only shown and is read
                // when confirm is pressed.
                case REQUEST_CODE_EDIT_TITLE:
                    String title = data.getStringExtra("INTENT_EXTRA");
                    titleView.setMessage(title);
                    if (!isCreate) {
                        setTitle(title);
                        progressDialog.show();
                        contractCategory.setName(title);
                        apiClient.updateCategoryName(contractCategory.getId(), titleView.getMessage(), new ApiCallback() {
                            @Override
                            public void onSuccess(Object result, String msg) {
                                ToastUtils.show(R.string.approve_save_success);
                                progressDialog.hide();
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                ToastUtils.show(errorMessage);
                                progressDialog.hide();
                            }
                        });
                    }
                    break;
                // The manager picker returns a single MemberItem, not a list.
                case REQUEST_CODE_SELECT_MANAGER:
                    MemberItem admin = (MemberItem) data.getSerializableExtra("REQUEST_RESULT_SELECT");
                    manageView.setMessage(admin.getName());
                    // Writing the manager name into manageView fires its text watcher, which can
                    // enable the confirm button in create mode.
                    if (isCreate) {
                        // Replaces the previous pick; this id is used when the category is created.
                        adminIds.clear();
                        adminIds.add(admin.getId());
                    } else {
                        // Picking the current admin again sends nothing. A different admin
                        // replaces adminIds before the request, and on success the whole category
                        // is reloaded because permissions, including the user's own admin bonus,
                        // may have changed.
                        if (!admin.getId().equals(adminIds.get(0))) {
                            adminIds.clear();
                            adminIds.add(admin.getId());
                            progressDialog.show();
                            apiClient.updateCategoryAdmin(contractCategory.getId(), admin.getId(), new ApiCallback() {
                                @Override
                                public void onSuccess(Object result, String msg) {
                                    reloadCategory();
                                    ToastUtils.show(R.string.approve_save_success);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMessage) {
                                    progressDialog.hide();
                                    if (errorCode == -1) {
                                        ToastUtils.show(context.getString(R.string.error_server));
                                    } else {
                                        ToastUtils.show(errorMessage);
                                    }
                                }
                            });
                        }
                    }

                    break;
                // The seal ids are rebuilt from the picker result. Example: seals A and B give "A
                // | B | ", which is cut to "A | B".
                case REQUEST_CODE_SELECT_SEALS:
                    ArrayList<MemberItem> sealItems = (ArrayList<MemberItem>) data.getSerializableExtra("REQUEST_RESULT_SELECT");
                    String message = "";
                    sealIds.clear();
                    JSONArray sealArray = new JSONArray();
                    // An empty selection clears the message and sends an empty array in view mode,
                    // so all seals of the category are removed on the server.
                    if (sealItems.size() != 0) {
                        for (MemberItem seal : sealItems) {
                            message += seal.getName() + " | ";
                            sealIds.add(seal.getId());
                            sealArray.put(seal.getId());
                        }
                        sealsView.setMessage(message.substring(0, message.length() - 3));
                    } else {
                        sealsView.setMessage ("");
                        sealIds.clear();
                    }

                    // In create mode the chosen seals stay local until confirm sends them with
                    // AddCategory.
                    if (!isCreate) {
                        progressDialog.show();
                        apiClient.updateCategorySeals(contractCategory.getId(), sealArray, new ApiCallback() {
                            @Override
                            public void onSuccess(Object result, String msg) {
                                ToastUtils.show(R.string.approve_save_success);
                                progressDialog.hide();
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                progressDialog.hide();
                                if (errorCode == -1) {
                                    ToastUtils.show(context.getString(R.string.error_server));
                                } else {
                                    ToastUtils.show(errorMessage);
                                }
                            }
                        });
                    }
                    break;
                // The signer handler needs at least one returned member, because cutting the last
                // three characters of an empty message would give a negative end index.
                case REQUEST_CODE_SELECT_SIGNER:
                    ArrayList<MemberItem> signerItems = (ArrayList<MemberItem>) data.getSerializableExtra("REQUEST_RESULT_SELECT");
                    signerIds.clear();
                    message = "";
                    for (MemberItem item : signerItems) {
                        message += item.getName() + " | ";
                        signerIds.add(item.getId());
                    }
                    signerView.setMessage(message.substring(0, message.length() - 3));
                    progressDialog.show();
                    // Signer changes are sent with the SIGN role whatever the mode, so this path
                    // relies on contractCategory being loaded. The same call is used with SEND and
                    // VIEW for the other two roles.
                    apiClient.updateCategoryMembers(contractCategory.getId(), "SIGN", signerIds, new ApiCallback() {
                        @Override
                        public void onSuccess(Object result, String msg) {
                            ToastUtils.show(R.string.approve_save_success);
                            progressDialog.hide();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            progressDialog.hide();
                            if (errorCode == -1) {
                                ToastUtils.show(context.getString(R.string.error_server));
                            } else {
                                ToastUtils.show(errorMessage);
                            }
                        }
                    });
                    break;
                // The sender handler builds its text and ids the same way as the signer handler
                // and, like it, needs at least one returned member.
                case REQUEST_CODE_SELECT_SENDER:
                    ArrayList<MemberItem> senderItems = (ArrayList<MemberItem>) data.getSerializableExtra("REQUEST_RESULT_SELECT");
                    senderIds.clear();
                    message = "";
                    for (MemberItem item : senderItems) {
                        message += item.getName() + " | ";
                        senderIds.add(item.getId());
                    }
                    senderView.setMessage(message.substring(0, message.length() - 3));
                    progressDialog.show();
                    apiClient.updateCategoryMembers(contractCategory.getId(), "SEND", senderIds, new ApiCallback() {
                        @Override
                        public void onSuccess(Object result, String msg) {
                            ToastUtils.show(R.string.approve_save_success);
                            progressDialog.hide();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            progressDialog.hide();
                            if (errorCode == -1) {
                                ToastUtils.show(context.getString(R.string.error_server));
                            } else {
                                ToastUtils.show(errorMessage);
                            }
                        }
                    });
                    break;

                // Viewers may be cleared entirely, so an empty message is shown as is instead of
                // being cut.
                case REQUEST_CODE_SELECT_VIEWER:
                    ArrayList<MemberItem> ViewerItems = (ArrayList<MemberItem>) data.getSerializableExtra("REQUEST_RESULT_SELECT");
                    viewerIds.clear();
                    message = "";
                    for (MemberItem item : ViewerItems) {
                        message += item.getName() + " | ";
                        viewerIds.add(item.getId());
                    }
                    viewerView.setMessage(!TextUtils.isEmpty(message) ? message.substring(0, message.length() - 3) : message);
                    progressDialog.show();
                    apiClient.updateCategoryMembers(contractCategory.getId(), "VIEW", viewerIds, new ApiCallback() {
                        @Override
                        public void onSuccess(Object result, String msg) {
                            ToastUtils.show(R.string.approve_save_success);
                            progressDialog.hide();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            progressDialog.hide();
                            if (errorCode == -1) {
                                ToastUtils.show(context.getString(R.string.error_server));
                            } else {
                                ToastUtils.show(errorMessage);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Fetches the category by id and redraws the screen with it. The fetch uses the class name as
     * the request tag, like loadSeals.
     */
    private void reloadCategory() {
        apiClient.fetchCategory(getClass().getName(), contractCategory.getId(), new ApiCallback<ContractCategory>() {

            @Override
            public void onSuccess(ContractCategory category, String msg) {
                // 刷新操作，重置名称文本与选择图标
                adminNames = senderNames = signerNames = viewerNames = "";
                // permission is reset to the intent value before showCategoryInfo adds the admin
                // bonus again. Without this reset, repeated reloads would keep adding 2.
                permission = getIntent().getIntExtra("INTENT_EXTRA_PERMISSION", 1);
                // The id lists are cleared so that showCategoryInfo does not append the same
                // members a second time.
                adminIds.clear();
                senderIds.clear();
                signerIds.clear();
                viewerIds.clear();
                // The member icons are turned off so they only come back if the fresh permissions
                // still include bit 2. The title, manager and seal icons are not reset here.
                senderView.setWithSelectIcon(false);
                viewerView.setWithSelectIcon(false);
                signerView.setWithSelectIcon(false);

                contractCategory = category;
                showCategoryInfo();

                progressDialog.hide();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                progressDialog.hide();
            }
        });
    }
}
