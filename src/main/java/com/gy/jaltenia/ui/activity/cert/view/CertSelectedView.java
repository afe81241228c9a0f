/*
 * Lets the user pick one of the locally stored certificates and unlock it with a local password,
 * either checking the saved password or setting one on first use, or hand over to fingerprint
 * confirmation. A caller sets a CertItemCallback and then calls populate, which loads the list,
 * chooses the initial cert and picks password or fingerprint mode. Tapping the seal name sets
 * showingDetail so refreshUi swaps the form for the list, and picking a row in the adapter swaps
 * it back. Results leave through the callback as onCancel, onPasswordConfirmed or
 * onFingerprintConfirm, the last two carrying the current selectedCert.
 */
package com.gy.jaltenia.ui.activity.cert.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.activity.cert.CertDbService;
import com.gy.jaltenia.ui.activity.cert.CertItemCallback;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.util.KeyboardUtils;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 选择印章及印章密码校验等相关功能.
 */
public class CertSelectedView extends RelativeLayout {

    private Context context;
    private TextView fileNameView;
    private LinearLayout certHolder;
    private IconFontView cancelIcon;
    private TextView confirmView;
    private RecyclerView certList;
    private TextView sealNameView;
    private IconFontView arrowIcon;
    private LinearLayout inputHolder;
    private TextView pwdErrorView;
    private TextView repeatErrorView;
    private ClearEditText pwdEditText;
    private ClearEditText repeatPwdEditText;
    /**
     * False shows the confirm form and true shows the cert list in its place; refreshUi reads it
     * to set visibility and the cancel/back label.
     */
    private boolean showingDetail = false;
    private IconFontView fingerIcon;
    /**
     * Filled and reordered by populate and read directly by the adapter, which reports zero items
     * while it is still null.
     */
    private List<CertDbEntity> certs;
    /**
     * The cert passed to the callbacks; it can stay null when the database holds no certs.
     */
    private CertDbEntity selectedCert;
    private CertItemCallback operatorCallback;

    /**
     * True once a password is stored in preferences; it chooses between verify mode, with one
     * field, and set mode, with a field plus its repeat.
     */
    private boolean hasLocalPwd;
    private CertItemAdapter certAdapter;

    public CertSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CertSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setListeners();
    }

    /**
     * Derives every mode-dependent visibility from showingDetail, so callers change the flag first
     * and call this afterwards. In list mode the left icon shows the back glyph at size 20; in
     * form mode it shows the cancel text at size 14.
     */
    private void refreshUi() {
        certHolder.setVisibility(showingDetail ? GONE : VISIBLE);
        confirmView.setVisibility(showingDetail ? GONE : VISIBLE);
        certList.setVisibility(showingDetail ? VISIBLE : GONE);

        // Re-applies the alias so a choice made in the list shows on the form when it returns.
        if (selectedCert != null) {
            sealNameView.setText(selectedCert.getCertAlias());
        }
        if (showingDetail) {
            cancelIcon.setText(context.getString(R.string.iconfont_action_bar_back));
            cancelIcon.setTextSize(20);
        } else {
            cancelIcon.setText(context.getString(R.string.cancel));
            cancelIcon.setTextSize(14);
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout directly, so the lookups below find
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.cert_selected_view, this);
        cancelIcon = findViewById(R.id.ifv_cancle);
        confirmView = findViewById(R.id.tv_comfirm);
        fileNameView = findViewById(R.id.tv_filename);
        sealNameView = findViewById(R.id.tv_sealname);
        pwdErrorView = findViewById(R.id.tv_err_tips2);
        repeatErrorView = findViewById(R.id.tv_err_tips3);
        pwdEditText = findViewById(R.id.cet_pwd);
        repeatPwdEditText = findViewById(R.id.cet_pwd_repeat);
        certList = findViewById(R.id.recyclerview);
        certHolder = findViewById(R.id.ll_cert_holder);
        arrowIcon = findViewById(R.id.ifv_arrow);
        inputHolder = findViewById(R.id.ll_input_holder);
        fingerIcon = findViewById(R.id.ifv_finger_comfirm);

        certList.setLayoutManager(new LinearLayoutManager(this.context));
        certAdapter = new CertItemAdapter();
        certList.setAdapter(certAdapter);
    }

    private void setListeners() {
        cancelIcon.setOnClickListener(view -> onBackClicked(view));
        confirmView.setOnClickListener(view -> onConfirmClicked(view));
        sealNameView.setOnClickListener(view -> onSealNameClicked(view));
        pwdEditText.setOnEditorActionListener((v, actionId, event) -> {
            return onPwdEditorAction(v, actionId, event);
        });
        repeatPwdEditText.setOnEditorActionListener((v, actionId, event) -> {
            return onRepeatEditorAction(v, actionId, event);
        });
        fingerIcon.setOnClickListener(view -> onFingerClicked(view));
    }

    /**
     * Back works in two stages: in list mode it only returns to the form, and only from the form
     * does it report cancellation.
     */
    private void onBackClicked(View view) {
        if (showingDetail) {
            showingDetail = false;
            refreshUi();
        } else {
            if (operatorCallback != null) {
                operatorCallback.onCancel();
            }
        }
    }

    private void onConfirmClicked(View view) {
        // In fingerprint mode the button acts as a switch to password entry: the first tap reveals
        // the inputs and relabels the button without validating anything.
        if (fingerIcon.getVisibility() == View.VISIBLE) {
            confirmView.setText(context.getString(R.string.ok));
            inputHolder.setVisibility(View.VISIBLE);
            fingerIcon.setVisibility(View.GONE);
            return;
        }

        // Both values are trimmed, so input made only of spaces counts as empty and the stored
        // password never has leading or trailing spaces.
        final String pwd = pwdEditText.getText().toString().trim();
        final String repeatPwd = repeatPwdEditText.getText().toString().trim();
        // Verify mode: the entry must be non-empty and equal the password in preferences; a
        // failure marks the field red and returns without calling back.
        if (hasLocalPwd) {
            if ("".equals(pwd)) {
                pwdErrorView.setVisibility(View.VISIBLE);
                pwdErrorView.setText(context.getString(R.string.qys_cert_inppt_pwd_with_20_digest));
                pwdEditText.setBackgroundResource(R.drawable.shape_r4_line_red);
                return;
            }
            if (!pwd.equals(PrefUtils.getLocalCertPwd())) {
                pwdErrorView.setVisibility(View.VISIBLE);
                pwdErrorView.setText(context.getString(R.string.qys_cert_error_pwd));
                pwdEditText.setBackgroundResource(R.drawable.shape_r4_line_red);
                return;
            }
        } else {
            // Set mode: password and repeat must both be non-empty and then equal, checked in that
            // order so only the first problem shows. For example "abc" and "abd" pass both empty
            // checks and stop at the mismatch, which marks both fields red.
            if ("".equals(pwd)) {
                pwdErrorView.setVisibility(View.VISIBLE);
                pwdErrorView.setText(context.getString(R.string.qys_cert_inppt_pwd_with_20_digest));
                pwdEditText.setBackgroundResource(R.drawable.shape_r4_line_red);
                return;
            }
            if ("".equals(repeatPwd)) {
                repeatErrorView.setVisibility(View.VISIBLE);
                repeatErrorView.setText(context.getString(R.string.qys_cert_input_pwd_again));
                repeatPwdEditText.setBackgroundResource(R.drawable.shape_r4_line_red);
                return;
            }
            if (!pwd.equals(repeatPwd)) {
                repeatErrorView.setVisibility(View.VISIBLE);
                repeatErrorView.setText(context.getString(R.string.qys_cert_pwd_error));
                pwdEditText.setBackgroundResource(R.drawable.shape_r4_line_red);
                repeatPwdEditText.setBackgroundResource(R.drawable.shape_r4_line_red);
                return;
            }

            // Saves the new password and switches to verify mode, so the next confirm in this view
            // checks against it instead of asking for a repeat.
            hasLocalPwd = true;
            PrefUtils.setLocalCertPwd(pwd);
        }
        // Reached only after validation passes; the keyboard is hidden before handing over to the
        // callback.
        KeyboardUtils.hideKeyboardFromView(context, pwdEditText);
        if (operatorCallback != null) {
            operatorCallback.onPasswordConfirmed(selectedCert);
        }
    }

    /**
     * Opens the list; populate enables this view only when more than one cert exists and none was
     * preset.
     */
    private void onSealNameClicked(View view) {
        KeyboardUtils.hideKeyboardFromView(context, pwdEditText);
        showingDetail = true;
        refreshUi();
    }

    /**
     * The IME Done key goes through the confirm button so it gets the same validation; returning
     * true consumes the action.
     */
    private boolean onPwdEditorAction(TextView view, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            confirmView.performClick();
            return true;
        }
        return false;
    }

    /**
     * Same handling as the password field, so Done from the repeat field also submits.
     */
    private boolean onRepeatEditorAction(TextView view, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            confirmView.performClick();
            return true;
        }
        return false;
    }

    private void onFingerClicked(View view) {
        if (operatorCallback != null) {
            operatorCallback.onFingerprintConfirm(selectedCert);
        }
    }

    /**
     * Shared by both fields: any edit clears the error state. The repeat error becomes GONE in
     * verify mode, where its field is hidden, and INVISIBLE otherwise so it keeps its space.
     */
    TextWatcher pwdWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            pwdErrorView.setVisibility(View.INVISIBLE);
            repeatErrorView.setVisibility(hasLocalPwd ? View.GONE : View.INVISIBLE);
            pwdEditText.setBackgroundResource(R.drawable.shape_r4_line_e5e7ea);
            repeatPwdEditText.setBackgroundResource(R.drawable.shape_r4_line_e5e7ea);
        }
    };

    /**
     * Resets and fills the view; set the callback before the user can act on it. A non-null
     * selected fixes the choice to that cert, while null lets this method choose one.
     */
    public void populate(CertDbEntity selected) {
        CertDbService dbService = new CertDbService();
        long count = dbService.count();
        // The list is reachable only when there is a choice to make: more than one stored cert and
        // no preset cert.
        if (count > 1 && selected == null) {
            sealNameView.setEnabled(true);
            arrowIcon.setVisibility(View.VISIBLE);
        } else {
            sealNameView.setEnabled(false);
            arrowIcon.setVisibility(View.GONE);
        }

        String localPsCertPwd = PrefUtils.getLocalCertPwd();
        // Recomputed from preferences on each call, which decides whether the repeat field is
        // shown.
        hasLocalPwd = !TextUtils.isEmpty(localPsCertPwd);
        if (hasLocalPwd) {
            repeatPwdEditText.setVisibility(View.GONE);
        } else {
            repeatPwdEditText.setVisibility(View.VISIBLE);
        }
        pwdEditText.setText("");
        repeatPwdEditText.setText("");

        // Reversed from load order, so the last loaded entity comes first.
        certs = dbService.loadAll();
        Collections.reverse(certs);

        if (selected == null) {
            // the first personal cert is moved to the top of the list
            CertDbEntity dbEntity = null;
            for (Iterator<CertDbEntity> it = certs.iterator(); it.hasNext(); ) {
                CertDbEntity cert = it.next();
                if (cert.getIsPersonal()) {
                    it.remove();
                    dbEntity = cert;
                    break;
                }
            }
            // With a personal cert moved to the front, the default choice is the entry right after
            // it. For example reversed [A, P, B] with P personal becomes [P, A, B] and A is
            // selected; a list of only [P] selects P.
            if (dbEntity != null) {
                certs.add(0, dbEntity);
                selectedCert = certs.size() > 1 ? certs.get(1) : certs.get(0);
            } else {
                // No personal cert: the first entry is chosen, or null when the list is empty.
                selectedCert = certs != null && !certs.isEmpty() ? certs.get(0) : null;
            }
        } else {
            selectedCert = selected;
        }
        if (selectedCert != null) {
            sealNameView.setText(selectedCert.getCertAlias());
        }
        certAdapter.notifyDataSetChanged();

        pwdEditText.addTextChangedListener(pwdWatcher);
        repeatPwdEditText.addTextChangedListener(pwdWatcher);

        // Fingerprint mode needs both the preference and an available sensor; it hides the inputs
        // and relabels the confirm button, whose first tap then switches to password entry.
        boolean needToAuth = PrefUtils.isLocalCertOpenFinger() &&
                FingerprintHelper.isFingerprintAvailable(context);

        if (needToAuth) {
            inputHolder.setVisibility(View.GONE);
            fingerIcon.setVisibility(View.VISIBLE);
            confirmView.setText(context.getString(R.string.qys_cert_auth_pwd));
        } else {
            inputHolder.setVisibility(View.VISIBLE);
            fingerIcon.setVisibility(View.GONE);
            confirmView.setText(context.getString(R.string.ok));
        }
    }

    public void setOnCertOperatorCallback(CertItemCallback callback) {
        this.operatorCallback = callback;
    }

    /**
     * Shows each cert's alias with a check mark on the selected one; tapping a row makes it the
     * selection and returns to the form.
     */
    class CertItemAdapter extends RecyclerView.Adapter<CertItemAdapter.CertItemHolder> {

        class CertItemHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView checkIcon;
            private View rootView;

            public CertItemHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                nameView = itemView.findViewById(R.id.tv_cert_name);
                checkIcon = itemView.findViewById(R.id.iv_check);
            }
        }

        @Override
        public CertItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_cert_sign_select, parent, false);
            return new CertItemHolder(view);
        }

        @Override
        public void onBindViewHolder(CertItemHolder holder, int position) {
            CertDbEntity cert = certs.get(position);

            holder.nameView.setText(cert.getCertAlias());
            // Compares by reference, so the mark appears only on the exact object held in
            // selectedCert, not on an equal entity loaded separately.
            holder.checkIcon.setVisibility(cert == selectedCert ? View.VISIBLE : View.GONE);
            holder.rootView.setOnClickListener(view -> onItemSelected(cert, view));
        }

        /**
         * refreshUi shows the new alias and hides the list; notifyDataSetChanged rebinds every row
         * so the check mark moves.
         */
        private void onItemSelected(CertDbEntity cert, View view) {
            selectedCert = cert;
            showingDetail = false;
            refreshUi();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return certs != null ? certs.size() : 0;
        }
    }
}
