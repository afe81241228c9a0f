/*
 * Combines a region-code label, a divider and an input field into one account field that holds
 * either a phone number with a region code or an email address. Tapping the code label opens a
 * four-item picker through the FragmentManager passed to setFragmentManager. The chosen position
 * sets mobileType and the label, and clears the input when the region changes. setCurrentType
 * switches between phone and email modes and reports the new type to the registered listener. Text
 * edits are forwarded to an optional TextChangeListener, and getAccountWithCode reads the trimmed
 * input and prefixes the region digits for the current mobileType.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.util.LogUtils2;

/**
 * desc:自定义
 */
public class MobileCodeSelectLayout extends LinearLayout {
    private Context context;
    private TextView mobileCodeView;
    private ClearEditText accountEdit;
    private View divideView;
    /**
     * Stays null until setFragmentManager is called, and while it is null the code picker does not
     * open.
     */
    private FragmentManager fragmentManager;
    /**
     * Starts as TYPE_86; the picker only sets the four phone types, while setCurrentType can also
     * set TYPE_EMAIL.
     */
    private MobileType mobileType = MobileType.TYPE_86;
    private LinearLayout rootLayout;
    private TextChangeListener textChangeListener;

    private OnMobileTypeChangedListener mobileTypeListener;

    public MobileCodeSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileCodeSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_mobile_code_select, this);
        rootLayout = findViewById(R.id.ll_root);
        mobileCodeView = findViewById(R.id.tv_mobile_code);
        accountEdit = findViewById(R.id.account);
        divideView = findViewById(R.id.v_divide);
        // Phone mode is the starting state, so the field accepts digits only until setCurrentType
        // switches to email.
        accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileCodeView.setOnClickListener(this::onMobileCodeClick);
        // Each callback checks textChangeListener at the moment of the event, so the listener can
        // be set or replaced at any time, and text set through setValue is forwarded too.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    private void onMobileCodeClick(View view) {
        showMobileCodeDialog();
    }

    /**
     * pos is the index chosen in the picker and follows the order of the array built in
     * showMobileCodeDialog: 0 is mainland +86, 1 is Taiwan +886, 2 is Hong Kong +852, and any
     * other index is Macao +853. The input is cleared only when the region actually changes, so
     * picking the current region again keeps the typed number. This path updates the label and the
     * type but does not call mobileTypeListener; only setCurrentType does.
     */
    private void changeMobileCode(String item, int pos) {
        if (pos == 0) {
            if (mobileType != MobileType.TYPE_86) {
                setValue("");
            }
            this.mobileType = MobileType.TYPE_86;
            mobileCodeView.setText("+86");
        } else if (pos == 1) {
            if (mobileType != MobileType.TYPE_TW) {
                setValue("");
            }
            this.mobileType = MobileType.TYPE_TW;
            mobileCodeView.setText("+886");
        } else if (pos == 2) {
            if (mobileType != MobileType.TYPE_HK) {
                setValue("");
            }
            this.mobileType = MobileType.TYPE_HK;
            mobileCodeView.setText("+852");
        } else {
            if (mobileType != MobileType.TYPE_MC) {
                setValue("");
            }
            this.mobileType = MobileType.TYPE_MC;
            mobileCodeView.setText("+853");
        }
    }

    private void showMobileCodeDialog() {
        // Without a FragmentManager the tap is dropped with no feedback.
        if (fragmentManager == null) return;
        ItemChooseListView mobileSelectView =
                ItemChooseListView.newInstanceWithShow(new String[]{context.getString(R.string.mobile_code_mainland),
                        context.getString(R.string.mobile_code_taiwan),
                        context.getString(R.string.mobile_code_hongkang),
                        context.getString(R.string.mobile_code_macao)}, true);
        mobileSelectView.show(fragmentManager, "MobileCodeSelect");
        // The selection callback is attached after show; only the chosen position is used by
        // changeMobileCode.
        mobileSelectView.setItemSelectListener((item, pos) -> changeMobileCode(item, pos));
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public String getAccount() {
        // Trimmed, so a number typed with surrounding spaces comes back without them; an empty
        // field gives an empty string.
        return accountEdit.getText().toString().trim();
    }

    /**
     * Only Hong Kong, Taiwan and Macao get their digits and a space as a prefix; +86 and email
     * values are returned as typed. For example, TYPE_HK with input 91234567 gives "852 91234567",
     * and an empty input stays empty with no prefix.
     */
    public String getAccountWithCode() {
        String res = getAccount();
        if (!TextUtils.isEmpty(res)) {
            if (mobileType == MobileType.TYPE_HK) {
                res = "852 " + res;
            } else if (mobileType == MobileType.TYPE_TW) {
                res = "886 " + res;
            } else if (mobileType == MobileType.TYPE_MC) {
                res = "853 " + res;
            }
        }
        return res;
    }

    public ClearEditText getEdittextView() {
        return accountEdit;
    }

    public MobileType getMobieType() {
        return mobileType;
    }

    public void setCurrentType(MobileType mobileType) {
        // The input is cleared only when crossing between email and phone modes, so switching from
        // one phone region to another through this method keeps the digits, unlike the picker.
        if ((mobileType != MobileType.TYPE_EMAIL && this.mobileType == MobileType.TYPE_EMAIL)
                || (mobileType == MobileType.TYPE_EMAIL && this.mobileType != MobileType.TYPE_EMAIL)) {
            setValue("");
        }
        this.mobileType = mobileType;
        // Email mode hides the code label and divider and switches the keyboard to email text; any
        // phone type shows them again and restores digit-only input.
        if (mobileType == MobileType.TYPE_EMAIL) {
            mobileCodeView.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
            accountEdit.setHint(R.string.account_login_password_user_email_hint_new);
            accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            mobileCodeView.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.VISIBLE);
            accountEdit.setHint(R.string.account_login_password_user_hint_new);
            // The label is rewritten from the type, so it matches even when the type was set from
            // outside the picker.
            if (mobileType == MobileType.TYPE_86) {
                mobileCodeView.setText("+86");
            } else if (mobileType == MobileType.TYPE_HK) {
                mobileCodeView.setText("+852");
            } else if (mobileType == MobileType.TYPE_TW) {
                mobileCodeView.setText("+886");
            } else if (mobileType == MobileType.TYPE_MC) {
                mobileCodeView.setText("+853");
            }
            accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Called after the views are updated, on every call, including when the type did not
        // change.
        if (mobileTypeListener != null) {
            mobileTypeListener.onMobileTypeChanged(this.mobileType);
        }
    }

    public void setOnMobileTypeChangedListener(OnMobileTypeChangedListener listener) {
        this.mobileTypeListener = listener;
    }

    /**
     * Style 2 uses the rect_invite_edit background, style 3 removes the background, and any other
     * value falls back to edit_line_normal.
     */
    public void setRootBackgroundStyle(int style) {
        if (style == 2) {
            rootLayout.setBackgroundResource(R.drawable.rect_invite_edit);
        } else if (style == 3) {
            rootLayout.setBackground(null);
        } else {
            rootLayout.setBackgroundResource(R.drawable.edit_line_normal);
        }
    }

    public void setTextWatcherListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /**
     * 设置文字
     *
     * @param value
     */
    public void setValue(String value) {
        // Null is ignored and leaves the current text; any other value replaces the text and puts
        // the cursor after its last character.
        if (value != null) {
            accountEdit.setText(value);
            try {
                accountEdit.setSelection(value.length());
            } catch (IndexOutOfBoundsException e) {
                // A failed cursor move is only logged, so the text change itself still stands.
                LogUtils2.logInfo(e.getMessage());
            }
        }
    }

    /**
     * Same three callbacks as TextWatcher, with the arguments passed straight through from the
     * input field.
     */
    public interface TextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
        void onTextChanged(CharSequence s, int start, int before, int count);
        void afterTextChanged(Editable s);
    }

    /**
     * Fired only from setCurrentType, with the type just stored.
     */
    public interface OnMobileTypeChangedListener {
        void onMobileTypeChanged(MobileType mobileType);
    }
}
