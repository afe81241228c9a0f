/*
 * Lets the user enter one receiver, personal (receiverType 100) or company (101), and returns it
 * as a SignatoryItem along with the received position. initViews reads extras, initPresenters
 * binds views, initData configures per type, prefills, loads contacts and sets up the action dots,
 * and initEvent attaches watchers. Typing or tapping in the name fields filters the loaded
 * contacts on an io thread and shows matches. A pick fills the fields and sets suppressSearch so
 * the next result hides the list. Confirm runs local checks, then a server check of any entered
 * contact, before setting the result and finishing.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContactBizHandler;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.upload.system.NameChecker;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.ui.adapter.ContactAdapter;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.SignatoryDotView;
import com.gy.jaltenia.ui.view.dialog.SignatoryRequestDialog;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.gy.jaltenia.imageproc.EmojiInputFilter;
import com.gy.jaltenia.logic.KeyboardUtil;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.library.widgets.pop.BubblePopupWindow;
import com.jaltenia.library.widgets.pop.PopWindowConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加接收方页面
 */
public class SignatoryAddActivity extends BaseActivity {

    private ContactAdapter contactAdapter;
    /**
     * Holds the suggestion list; it is shown when a search finds matches and hidden after a pick,
     * on an empty result, or after the keyboard closes. It is package-private because the static
     * watchers reach it through their activity reference.
     */
    NestedScrollView scrollView;

    private ClearEditText nameEdit;
    /**
     * Package-private so the static CompanyNameWatcher can rewrite its text through the activity
     * reference.
     */
    ClearEditText companyNameEdit;
    private ClearEditText contactEdit;

    private TextView fillTipView;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    //联络方式
    private TextView mobileSubtitle;

    //是否要求个人接收方使用手机号
    private boolean verifyMobile;

    private RecyclerView recyclerView;

    /**
     * 当前选择了的条目的位置
     */
    private int mItemPosition = 0;

    /**
     * The item passed in for editing, or null for a new one until setupDotView replaces null with
     * an empty item; onRightClick writes the result into this same object.
     */
    private SignatoryItem signatoryItem;

    /**
     * Captured in initViews before setupDotView fills in signatoryItem, so it still tells whether
     * an item came in; only a new item gets the default SEAL action.
     */
    private boolean isNewItem;

    /**
     * 联系人列表
     */
    private List<Contact> allItems = new ArrayList<>();

    /**
     * 搜索项列表
     */
    private List<Contact> items = new ArrayList<>();

    private SignatoryDotView dotView;

    private RelativeLayout signHolder;
    private TextView requestText;
    private LinearLayout companyNameHolder;
    private View companyDivider;

    private SignatoryRequestDialog requestDialog;

    /**
     * Sign actions for this receiver, shown by dotView and edited by removeAction and the request
     * dialog; on confirm they are saved into company items only.
     */
    ArrayList<SignatoryAction> actions;

    /**
     * 100 selects the personal layout and PERSONAL types, 101 the company layout and COMPANY
     * types; the default matches the intent default in initViews.
     */
    int receiverType = 100;

    /**
     * Keys the caller already holds: validateInput compares them with the company name for company
     * receivers and with the contact for personal ones.
     */
    private ArrayList<String> existingNames;

    /**
     * Set by validateInput when the receiver is already in the list.
     */
    private boolean inList;

    private View errorDivider;
    private TextView errorText;

    private UserApi signatoryModel;

    /**
     * Package-private so DismissTipClickListener can dismiss it; setupTipPopup rebuilds it on
     * every onResume.
     */
    BubblePopupWindow tipPopup;

    private DialogHelper hintDialog;

    /**
     * Request code for ContactChooseActivity; as a final constant it can serve as a switch label
     * in onActivityResult.
     */
    private final int contactRequestCode = 1;

    /**
     * 指示此次搜索是否从联系人拾取到搜索，避免进行不必要的搜索
     */
    private boolean suppressSearch;

    /**
     * 接收方信息校验
     */
    private boolean validateInput(String companyName, String name, String contact) {

        //隐藏键盘
        hideKeyboard();
        // Cleared first so a duplicate flag left by an earlier confirm cannot block this one;
        // onRightClick reads it right after the call.
        inList = false;

        //校验接收方
        if (TextUtils.isEmpty(contact)) {
            // An empty contact fails without a message, and onRightClick then still returns the
            // item as a no-receiver type without a server check.
            return false;
        }
        // Any phone number or email format that ResUtils recognises passes; anything else shows a
        // toast and fails.
        boolean valid = (ResUtils.isPhoneNumber(contact) || ResUtils.isEmail(contact));
        if (!valid) {
            ToastUtils.show(getString(R.string.contact_not_valid));
            return false;
        }

        //校验接收方名称
        if (receiverType == 101) {
            // The company name is required only for company receivers.
            if (TextUtils.isEmpty(companyName)) {
                return false;
            }
        }

        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // Each existing key is compared with the company name for 101 or with the contact for 100.
        // For example, a personal contact already in existingNames sets inList, and the confirm
        // stops.
        for (String item : existingNames) {
            if (TextUtils.equals(item, receiverType == 101 ? companyName : contact)) {
                ToastUtils.show(getString(R.string.contact_has_in_list));
                inList = true;
                return false;
            }
        }
        return true;
    }

    /**
     * 校验联系方式
     */
    private void checkAccount(final Intent resultIntent) {
        // Sends the typed contact to the server. resultIntent is delivered only from the success
        // path, so the page stays open on a network failure, a rejection or a parse error.
        signatoryModel.validateContact(tag, contactEdit.getText().toString(), new ResultCallback<JSONObject>() {

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);
            }

            @Override
            public void onSuccess(JSONObject response, String apiName) {
                try {
                    int code = response.getInt("code");
                    String msg = response.getString("message");
                    // For code 111 the server message is shown under the contact field and the
                    // page stays open; any other code returns the item and closes.
                    if (code == 111) {
                        showError(msg);
                    } else {
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                } catch (JSONException e) {

                    // A response without code or message ends here, leaving the page open with
                    // nothing shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 搜索联系人
     *
     * @param filterText 搜索支持的文本
     */
    final void searchContacts(String filterText) {
        // A fresh list per call is filled on an io thread by filterContacts and copied into items
        // only on the main thread, so the filtering never writes to items.
        final List<Contact> items = new ArrayList<>();
        Observable
                .<Boolean>create(emitter ->
                        filterContacts(filterText, items, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Skips the view updates once the activity is finishing.
                if (!isFinishing()) {
                    // items is refilled in place rather than reassigned, so the list object handed
                    // to ContactAdapter stays the same.
                    SignatoryAddActivity.this.items.clear();
                    SignatoryAddActivity.this.items.addAll(items);
                    contactAdapter.notifyDataSetChanged();

                    //当搜索结果存在且未禁用
                    if (!SignatoryAddActivity.this.items.isEmpty() && !suppressSearch) {
                        scrollView.setVisibility(View.VISIBLE);
                    } else {
                        //当搜索结果为空或禁用时，则隐藏列表
                        //为了方便下次搜索，通变更标识
                        suppressSearch = false;
                        // After a pick, onContactSelected has set suppressSearch and its setText
                        // has fired a watcher search; that result lands here, hides the list and
                        // consumes the flag.
                        scrollView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected boolean isBottomTransition() {
        return true;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_signatory_add;
    }

    private void hideKeyboard() {
        // With nothing focused there is no window token to use, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager im = (InputMethodManager) getApplicationContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 构建提示对话框
     */
    private void showHintDialog(final String hint) {
         // Only prepares the helper and its callback; showUnstartDialog shows it right after,
         // which needs hintDialog assigned here first.
         hintDialog = new DialogHelper();
        hintDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {
                // Runs once the dialog is on screen, so the views of the inflated layout exist;
                // both buttons only dismiss.
                TextView dialogText = dialog.getWindow().findViewById(R.id.hint);
                dialogText.setText(hint);
                dialog.getWindow().findViewById(R.id.ok).setOnClickListener(v -> onOkClicked(v));
                dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(v -> onCancelClicked(v));
            }

            private void onOkClicked(View v) {
                hintDialog.dismiss();
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }

            private void onCancelClicked(View v) {
                hintDialog.dismiss();
            }

        });

    }

    @Override
    protected void initViews() {
        // Reads the caller's extras; when they are missing, the defaults describe a new personal
        // receiver at position 0.
        receiverType = getIntent().getIntExtra("receiverType", 100);
        mItemPosition = getIntent().getIntExtra("position", 0);
        signatoryItem = (SignatoryItem) getIntent().getSerializableExtra("receiverItem");
        //默认新建数据
        isNewItem = signatoryItem == null;
        existingNames = getIntent().getStringArrayListExtra("INTENT_EXTRA_NAME");
        verifyMobile = getIntent().getBooleanExtra("INTENT_EXTRA_VF_MOBLIE", false);
    }

    @Override
    protected void initPresenters() {
        fillTipView = findViewById(R.id.tv_fill_tip);
        companyNameHolder = findViewById(R.id.company_name_holder_signatory);
        companyNameEdit = findViewById(R.id.company_name_edit_signatory);
        nameEdit = findViewById(R.id.name_edit_signatory);
        recyclerView = findViewById(R.id.content_signatory_add);
        scrollView = findViewById(R.id.scroll_view);
        companyDivider = findViewById(R.id.company_divider);
        signHolder = findViewById(R.id.rel_sign_holder);
        requestText = findViewById(R.id.tv_request);
        contactEdit = findViewById(R.id.account);
        errorDivider = findViewById(R.id.error_divider);
        errorText = findViewById(R.id.error_text);
        mobileSubtitle = findViewById(R.id.tv_signatory_mobile_subtitle);

        TextView tvName = findViewById(R.id.company_tv_name);
        tvName.setText(ResUtils.getString(R.string.signatory_add_company_name));

        companyNameEdit.setHint(ResUtils.getString(R.string.company_edit_tip));
        // Company names are capped at 100 characters and receiver names at 30; setFilters replaces
        // any filters the fields had.
        companyNameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(100)});
        nameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(30)});
        updateConfirmColor();
    }

    /**
     * Output flag of filterCompanyName, read by CompanyNameWatcher right after each call.
     */
    boolean hasInvalidChars;

    /**
     * 过滤并忽略表情及其他特殊字符
     */
    public String filterCompanyName(String input) {
        // Reset per call so the flag only describes the latest input.
        hasInvalidChars = false;
        StringBuilder result = new StringBuilder();
        int len = input.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = input.charAt(i);
            // Keeps CJK ideographs in U+4E00..U+9FA5, ASCII letters and digits, half- and
            // full-width parentheses, period, comma and space. For example, "Acme, Inc!" becomes
            // "Acme, Inc" with the flag set. Emoji arrive as surrogate pairs whose halves fall
            // outside every range, so they are dropped.
            if ((c >= 0x4e00 && c <= 0x9fa5)    // 判断是否为汉字
                    || (c >= '0' && c <= '9')   // 数字
                    || (c >= 'A' && c <= 'Z')   // 英文大写
                    || (c >= 'a' && c <= 'z')   // 英文小写
                    || c == '(' || c == ')'     // 半角括号
                    || c == '（' || c == '）'   // 全角括号
                    || c == '.'                 // 半角句点
                    || c == ','                 // 半角逗号
                    || c == ' ') {
                result.append(c);
            } else {
                hasInvalidChars = true;
            }
        }
        return result.toString();
    }

    /**
     * 每当输入变更时，动态修改确认按钮的颜色状态
     */
    class ConfirmStateWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refreshes the header confirm text on every change in a field that uses this watcher.
            updateConfirmColor();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 企业名称输入监听
     */
    private static class CompanyNameWatcher extends ConfirmStateWatcher {
        private final SignatoryAddActivity context;

        CompanyNameWatcher(SignatoryAddActivity context) {
            // ConfirmStateWatcher is an inner class, so this static subclass must supply its
            // enclosing instance; context.super() makes the given activity that instance.
            context.super();
            this.context = context;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);

            // Only company receivers search by company name; the list is shown at once, and the
            // async result may hide it again.
            if (context.receiverType == 101) {
                //更新搜索结果
                String value = s.toString();
                context.scrollView.setVisibility( View.VISIBLE);
                context.searchContacts(value);
            }
            // If a character was dropped, the cleaned text replaces the field and fires this
            // method again. That second pass finds nothing to drop, so the rewrite stops there,
            // with the cursor at the end.
            String result = context.filterCompanyName(s.toString());
            if (context.hasInvalidChars) {
                context.companyNameEdit.setText(result);
                context.companyNameEdit.setSelection(result.length());
            }
        }



    }

    private static class NameWatcher extends ConfirmStateWatcher {
        private final SignatoryAddActivity context;

        NameWatcher(SignatoryAddActivity context) {
            // Same enclosing-instance rule as CompanyNameWatcher.
            context.super();
            this.context = context;
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            String value = s.toString();
            // Personal receivers search by name after each edit; company receivers search through
            // the company field instead.
            if (context.receiverType == 100) {
                context.searchContacts(value);
            }
        }
    }

    private class ContactTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateConfirmColor();
            // Validates on every keystroke so format errors show under the field before confirm.
            validateContactInput(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Fetches the company's contacts for the given role and keyword into allItems, the source that
     * every later local search filters.
     */
    public void loadContacts(String role, String keyword) {
        // contactBizHandler is assigned in initData, so this must not run earlier.
        contactBizHandler.searchContacts(tag, role, PrefUtils.getCompanyId(this), keyword, new ResultCallback<ArrayList<Contact>>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failures with code -1 are not toasted; other failures show the server message.
                // Either way the previous lists are kept.
                if (errorCode != -1) {
                    ToastUtils.show(errorMessage);
                }
            }

            @Override
            public void onSuccess(ArrayList<Contact> response, String msg) {
                // Both lists are refilled in place; items starts as the full list, so suggestions
                // show everything until the user types.
                allItems.clear();
                allItems.addAll(response);
                items.clear();
                //搜索结果默认与所有条目相同
                items.addAll(allItems);
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps actions to their type strings in list order; an empty actions list gives an empty
     * result. It needs actions, which setupDotView sets.
     */
    public ArrayList<String> getActionTypes() {
        ArrayList<String> result = new ArrayList<>();
        for (SignatoryAction action : actions) {
            result.add(action.getActionType());
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();

        // Hides the keyboard on every close path, including after a successful confirm.
        hideKeyboard();
    }

    /**
     * Confirm handler: builds the result item and returns it either at once or after checkAccount
     * accepts the contact.
     */
    @Override
    public void onRightClick() {

        // Clears any earlier contact error before re-checking.
        showError("");

        String companyName = companyNameEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String contact = contactEdit.getText().toString();

        Intent resultIntent = new Intent();

        // With verifyMobile set, a personal receiver with an email contact gets a hint dialog
        // instead of a result, and the page stays open.
        if (verifyMobile && ResUtils.isEmail(contact) && receiverType == 100) {
            showUnstartDialog("根据杭州人社局要求，需要预留个人用户手机号，否则将无法备案，请先调整联系方式");
        }else {
            // setupDotView has already replaced a null signatoryItem during initData, so this
            // normally edits the passed-in item, or that empty one, in place.
            SignatoryItem tmpItem = signatoryItem;
            if (tmpItem == null) {
                tmpItem = new SignatoryItem();
                tmpItem.setRandomId("" + System.currentTimeMillis());
            }
            // A failed validation does not stop the confirm: unless the entry is a duplicate, the
            // item is still returned, typed as having no receiver. For example, a company with an
            // empty contact becomes C_NO_RECEIVER and is returned without a server check.
            boolean noReceiver = !validateInput(companyName, name, contact);
            // A receiver already in the list is not returned; the page stays open to change it.
            if (inList) {
                return;
            }
            if (receiverType == 101) {
                // A company receiver may not be the user's own company unless the item is the
                // sponsor.
                if (!tmpItem.isSponsor() && TextUtils.equals(companyName, PrefUtils.getCompanyName(MyApp.getAppContext()))) {
                    ToastUtils.show("接收方不允许填写发起方企业");
                    return;
                }
                tmpItem.setTenantName(TextUtils.isEmpty(companyName) ? "" : companyName);
                tmpItem.setName(TextUtils.isEmpty(name) ? "" : name);
                tmpItem.setType(noReceiver ? "C_NO_RECEIVER" : "COMPANY");
                tmpItem.setSignatoryActions(actions);
                tmpItem.setActions(getActionTypes());
                // Company results also carry the action type list as an extra.
                resultIntent.putExtra("INTENT_EXTRA", getActionTypes());
            } else {
                // Personal receivers store the name in both tenantName and name, which is why
                // initData reads tenantName back for the prefill.
                tmpItem.setTenantName(TextUtils.isEmpty(name) ? "" : name);
                tmpItem.setName(name);
                tmpItem.setType(noReceiver ? "P_NO_RECEIVER" : "PERSONAL");
            }
            // Every confirm stamps a new id from the current time in milliseconds, replacing
            // whatever id the item came in with.
            tmpItem.setRandomId("" + System.currentTimeMillis());
            tmpItem.setContact(contact);
            // position is returned as received, or 0 by default.
            resultIntent.putExtra("position", mItemPosition);
            resultIntent.putExtra("receiverItem", tmpItem);
            //如果输入了联系方式则需要校验联系方式
            if (!TextUtils.isEmpty(contact)) {
                // The page closes only inside checkAccount's success path.
                checkAccount(resultIntent);
            } else {
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    @Override
    protected void initData() {

        setRightTextResource(R.string.common_confirm);

        setRightTextVisible(true);

        // The personal layout hides the company name row and its divider; the company layout shows
        // them.
        if (receiverType == 100) {
            setTitleText(getString(R.string.add_signatory_personal));
            companyNameHolder.setVisibility(View.GONE);
            companyDivider.setVisibility(View.GONE);
            nameEdit.setHint(getString(R.string.add_signatory_personal_name_hint));
            contactEdit.setHint(getString(R.string.add_signatory_personal_mobile_hint));
        } else {
            setTitleText(ResUtils.getString(R.string.add_signatory_company));
            companyNameHolder.setVisibility(View.VISIBLE);
            companyDivider.setVisibility(View.VISIBLE);
            nameEdit.setHint(getString(R.string.add_signatory_company_operate_hint));
            contactEdit.setHint(getString(R.string.add_signatory_company_mobile_hint));
        }

        // contactBizHandler must be set before loadContacts below; contactAdapter wraps items, the
        // list every search refills.
        contactBizHandler = new ContactBizHandler(context);
        signatoryModel = new UserApi(context);
        contactAdapter = new ContactAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(contactAdapter);

        // Emoji are filtered out of the contact field; the company field is cleaned by
        // filterCompanyName through its watcher instead.
        contactEdit.setFilters(new InputFilter[]{new EmojiInputFilter()});

        // The prefill mirrors onRightClick's mapping: a personal name comes from tenantName, while
        // a company fills the company field from tenantName and the person field from name.
        if (signatoryItem != null) {
            if (receiverType == 100) {
                String userName = NameChecker.isBlank(signatoryItem.getTenantName()) ? "" : signatoryItem.getTenantName();
                nameEdit.setText(userName);
                nameEdit.setSelection(nameEdit.getText().toString().length());
            } else {
                String userName = NameChecker.isBlank(signatoryItem.getName()) ? "" : signatoryItem.getName();
                nameEdit.setText(userName);
                String companyName = NameChecker.isBlank(signatoryItem.getTenantName()) ? "" : signatoryItem.getTenantName();
                companyNameEdit.setText(companyName);
                companyNameEdit.setSelection(companyNameEdit.getText().toString().length());
            }
            String userContact = signatoryItem.getContact();
            // A passed-in item may have no contact, which leaves the field empty.
            if (userContact != null) {
                contactEdit.setText(userContact);
                contactEdit.setSelection(userContact.length());
            }
            // Suggestions are hidden when editing an existing item.
            scrollView.setVisibility(View.GONE);
        }

        // An empty keyword loads the whole list for the role matching receiverType.
        loadContacts(receiverType == 100 ? "PERSONAL" : "COMPANY", "");

        setupDotView();

        updateConfirmColor();
    }

    @Override
    protected void initEvent() {
        // The returned listener is kept so onDestroy can remove it; keyboard open and close events
        // drive updateScrollVisibility.
        onGlobalLayoutListener = KeyboardUtil.addKeyboardListener(this, active -> updateScrollVisibility(active));



        // Tapping the company field searches with its current text, which can show suggestions
        // without typing.
        companyNameEdit.setOnClickListener(v -> onCompanyNameClick(v));
        contactAdapter.setClickListener(pos -> onContactSelected(pos));

        companyNameEdit.addTextChangedListener(new CompanyNameWatcher(this));
        nameEdit.addTextChangedListener(new NameWatcher(this));
        // For personal receivers each touch re-runs the search with the trimmed text. Returning
        // false leaves the touch to normal handling, such as focusing the field.
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (receiverType == 100) {
                    searchContacts(nameEdit.getText().toString().trim());
                }
                return false;
            }
        });
        contactEdit.addTextChangedListener(new ContactTextWatcher());

        findViewById(R.id.menu_contact_from_user).setOnClickListener(v -> onContactMenuClick(v));
    }



    private void setupDotView() {
        // Only company receivers show the sign action row.
        if (receiverType == 101) {
            signHolder.setVisibility(View.VISIBLE);
        }
        dotView = findViewById(R.id.signatory_dotview);
        // From here on signatoryItem is non-null.
        if (signatoryItem == null) {
            signatoryItem = new SignatoryItem();
        }
        if (signatoryItem.getSignatoryActions() == null) {
            actions = new ArrayList<>();
        } else {
            actions = signatoryItem.getSignatoryActions();
        }
        int size = signatoryItem.getCopyActions() == null ? 0 : signatoryItem.getCopyActions().size();
        // A new item with no actions starts with one SEAL action; an existing item with none stays
        // empty.
        if (actions.isEmpty() && isNewItem) {
            SignatoryAction action = new SignatoryAction();
            action.setName(ResUtils.getString(R.string.action_seal));
            action.setActionType("SEAL");
            actions.add(action);
        }
        // The add button state is computed here only and is not recomputed when actions change
        // later.
        dotView.setCanAdd((canAddAction()));
        dotView.setAction(actions);
        dotView.setOnAddClickLisener(() -> showRequestDialog());
        dotView.setOnDeleteListener(actionType -> removeAction(actionType));
    }

    private void setupTipPopup() {
        // Built anew on every onResume; tapping the tip text shows the popup below it unless it is
        // already showing.
        tipPopup = new BubblePopupWindow(this, new PopWindowConfig.Builder()
                .setAlpha(0)
                .setWidth(DisplayUtil.dp2px(240))
                .setOutsideTouchable(true).build());
        View view = LayoutInflater.from(this).inflate(R.layout.layout_signatory_add_tip_view, null);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new DismissTipClickListener(this));
        tipPopup.setBubbleView(view);
        fillTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tipPopup.isShowing()) {
                    tipPopup.showAtBottom(fillTipView);
                }
            }
        });
        // The automatic show happens only while the preference is true and then clears it, so it
        // pops up once; later shows need a tap.
        if (PrefUtils.getBoolean(context, "SHOW_FILL_TIP")) {
            fillTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipPopup.showAtBottom(fillTipView);
                    PrefUtils.putBoolean(context, "SHOW_FILL_TIP", false);
                }
            }, 100);
        }
    }

    private boolean canAddAction() {
        // For example, two actions give true, three readonly actions give false, and three with
        // one editable give true.
        if (actions.size() < 3) {
            return true;
        }
        for (SignatoryAction action : actions) {
            if (!action.isReadonly()) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelfOrSponsor() {
        return signatoryItem != null && (signatoryItem.isMySelf() || signatoryItem.isSponsor());
    }

    /**
     * 打开联系人选择页面
     */
    private void openContactPicker() {
        hideKeyboard();
        Intent intent = new Intent(context, ContactChooseActivity.class);
        startActivityForResult(intent, contactRequestCode);
    }

    /**
     * 基于提供的筛选项来过滤所有条目
     *
     * @param key  筛选词项
     * @param dest 接收过滤结果的列表
     */
    private void filterContacts(String key, List dest, ObservableEmitter<Boolean> emitter) throws Exception {
        // An empty key copies all contacts. Otherwise only contacts whose non-empty tenantName
        // contains the key, case-sensitive, are kept; for example, "Li" matches "Lin Co" but not
        // "li co". One true value is emitted for searchContacts to react to.
        if (TextUtils.isEmpty(key)) {
            dest.addAll(allItems);
        } else {
            for (int i = 0; i < allItems.size(); i++) {
                if (!TextUtils.isEmpty(allItems.get(i).getTenantName()) && allItems.get(i).getTenantName().contains(key)) {
                    dest.add(allItems.get(i));
                }
            }
        }
        emitter.onNext(true);
    }

    private void updateScrollVisibility(boolean active) {
        //输入法隐藏时,确保提示视图被隐藏
        if (!active && scrollView.getVisibility() == View.VISIBLE) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }
    }

    private void onCompanyNameClick(View v) {
        String filterText = companyNameEdit.getText().toString();
        searchContacts(filterText);
    }

    private void onContactSelected(int pos) {
        // pos indexes items, the filtered list the adapter shows.
        Contact contact = items.get(pos);
        // Set before the setText calls, so the search they trigger hides the list instead of
        // reopening it.
        suppressSearch = true;
        if (receiverType == 101) {
            // A company pick fills the company and person fields; a personal pick puts tenantName
            // into the name field, matching how personal items store names.
            companyNameEdit.setText(contact.getTenantName());
            nameEdit.setText(contact.getRecipientName());
            companyNameEdit.setSelection(companyNameEdit.getText().toString().length());
        } else {
            nameEdit.setText(contact.getTenantName());
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
        String con = contact.getContact();
        contactEdit.setText(con);
        contactEdit.setSelection(con.length());
    }

    private void onContactMenuClick(View v) {
        openContactPicker();
    }

    private void onActionsChanged(ArrayList newActions) {
        // Replaces actions with the dialog's list, so a later confirm saves that list.
        actions = newActions;
        dotView.setAction(actions);
    }

    private void showRequestDialog() {
        // Items marked as self or sponsor cannot open the dialog; the click is ignored.
        if (!isSelfOrSponsor()) {
            requestDialog = new SignatoryRequestDialog(actions);
            requestDialog.show(getSupportFragmentManager(), tag);
            // The dialog is built with the current actions and hands back its list through
            // onActionsChanged.
            requestDialog.setListener(list -> onActionsChanged(list));
        }
    }

    private void removeAction(String actionType) {
        // Removes only the first action of this type; for example, types [A, B] with "B" leave
        // [A]. With no match the list stays as it is, but the view is still refreshed.
        int pos = -1;
        for (int i = 0; i < actions.size(); i++) {
            if (TextUtils.equals(actionType, actions.get(i).getActionType())) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            actions.remove(pos);
        }
        dotView.setAction(actions);
    }



    private void updateConfirmColor() {
        // Enables the header confirm text in the accent color without checking the field contents,
        // so every call sets the same state.
        getCommonHeader().setRightTextState(true,
                ThemeColors.getColor(com.jaltenia.library.R.color.colorAccent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves all fields unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case contactRequestCode://选择联系人
                if (resultCode == RESULT_OK) {
                    Contact rcpt = (Contact) data.getSerializableExtra("INTENT_EXTRA");
                    if (rcpt != null) {
                        // Normalises the picked number: "+86 138-0000-0000" loses its spaces and
                        // dashes to become "+8613800000000", then its +86 prefix to become
                        // "13800000000". A leading "86" without the plus is stripped the same way.
                        String mobile = rcpt.getContact().replaceAll(" ", "").replaceAll("-", "");
                        if (mobile.startsWith("+86")) {
                            mobile = mobile.replaceFirst("\\+86", "");
                        }
                        if (mobile.startsWith("86")) {
                            mobile = mobile.replaceFirst("86", "");
                        }
                        String company = rcpt.getCompanyName();
                        String name = rcpt.getTenantName();
                        // Only non-empty values overwrite fields, so a contact without a company
                        // keeps the company name already typed.
                        if (!TextUtils.isEmpty(company)) {
                            companyNameEdit.setText(company);
                        }
                        if (!TextUtils.isEmpty(name)) {
                            nameEdit.setText(name);
                        }
                        if (!TextUtils.isEmpty(mobile)) {
                            contactEdit.setText(mobile);
                            contactEdit.setSelection(mobile.length());
                        }
                    }
                }
                break;
        }
    }

    private void showError(String msg) {
        // An empty message restores the normal divider color and hides the text; any other message
        // turns the divider red and shows the text.
        if (TextUtils.isEmpty(msg)) {
            errorDivider.setBackgroundColor(ThemeColors.getColor(com.jaltenia.network.R.color.color_divider));
            errorText.setVisibility(View.GONE);
        } else {
            errorDivider.setBackgroundColor(ThemeColors.getColor(com.jaltenia.library.R.color.theme_red));
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(msg);
        }
    }

    private void validateContactInput(String contact) {
        // Empty input and any recognised format clear the error.
        if (TextUtils.isEmpty(contact)) {
            showError("");
        } else if (ResUtils.isMobile(contact) || ResUtils.isHongKongMobile(contact)
                || ResUtils.isTaiwanMobile(contact) || ResUtils.isEmail(contact) || ResUtils.isOverseasMobile(contact)) {
            showError("");
        } else {
            // The checks run in order so the most specific hint wins: an '@' means a malformed
            // email, and a Hong Kong or Taiwan number lacking its area code gets a hint with "852"
            // or "886". Anything else gets the generic phone hint.
            if (contact.contains("@") && !ResUtils.isEmail(contact)) {
                showError(getString(R.string.common_input_correct_email_tip));
            } else if (ResUtils.isHongKongMobileWithoutCode(contact)) {
                showError(getString(R.string.common_input_correct_area_code_tip, "852"));
            } else if (ResUtils.isTaiwanMobileWithoutCode(contact)) {
                showError(getString(R.string.common_input_correct_area_code_tip, "886"));
            } else {
                showError(getString(R.string.common_input_correct_phone_tip));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy; it is null if initEvent never ran.
        if (onGlobalLayoutListener != null) {
            KeyboardUtil.removeKeyboardListener(this, onGlobalLayoutListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the popup and its click handler are rebuilt each time.
        setupTipPopup();
    }

    /**
     * 显示弹框
     */
    public void showUnstartDialog(String hint) {
        // showHintDialog must run first, because it creates hintDialog and the callback that fills
        // in the hint text when the dialog appears.
        showHintDialog(hint);
        hintDialog.showWithLayoutAndGravity(this, R.layout.dialog_un_start, Gravity.CENTER);
    }
}
