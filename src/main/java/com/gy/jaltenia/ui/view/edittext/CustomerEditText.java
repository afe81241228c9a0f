/*
 * A composite input field with a floating title. While the field is empty and unfocused, a large
 * title stands in for the hint; on focus, or once text exists, a small title appears above the
 * text in the focused or unfocused colour. The constructor reads styled attributes, inflates the
 * layout and attaches listeners, in that order, because inflation applies the title, hint and
 * input type just read. The hasFocus field, updated by the focus listener, is what the text, hint,
 * input type and selection setters pass to updateTitleState to redraw the titles and the clear
 * icon.
 */
package com.gy.jaltenia.ui.view.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.util.KeyboardUtils;
import com.gy.jaltenia.ui.view.ClearEditText;

/**
 * 描述: 自定义 EditText 控件
 */
public class CustomerEditText extends RelativeLayout {
    private Context context;
    private String title = "";
    private String hint = "";
    /**
     * -1 means no input type attribute was given, and the field keeps the layout's own type.
     */
    private int inputType = -1;
    private int titleColor;
    private int focusedColor;
    private int unfocusedColor;
    private TextView titleView;
    private TextView bigTitleView;
    private android.widget.EditText editText;
    private ImageView clearIcon;
    private LinearLayout contentLayout;
    private boolean clearEnabled;
    FocusChangeListener focusListener;
    ClearClickListener clearListener;
    /**
     * The last focus state reported by the inner field; false until the field first gains focus.
     */
    private boolean hasFocus;

    public CustomerEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.CustomerEditText);
        title = typedArray.getString(com.gy.jaltenia.R.styleable.CustomerEditText_cetTitle);
        hint = typedArray.getString(com.gy.jaltenia.R.styleable.CustomerEditText_cetHint);
        // Colours fall back to theme values when the attribute is absent; cetClearEnabled defaults
        // to true.
        titleColor = typedArray.getColor(com.gy.jaltenia.R.styleable.CustomerEditText_cetTitleColor, ThemeColors.getColor(com.jaltenia.library.R.color.text_color_38));
        focusedColor = typedArray.getColor(com.gy.jaltenia.R.styleable.CustomerEditText_cetFocusedColor, ThemeColors.getThemeColor());
        unfocusedColor = typedArray.getColor(com.gy.jaltenia.R.styleable.CustomerEditText_cetUnfocusedColor, ThemeColors.getColor(com.jaltenia.library.R.color.color_gray999999));
        clearEnabled = typedArray.getBoolean(com.gy.jaltenia.R.styleable.CustomerEditText_cetClearEnabled, true);
        inputType = typedArray.getInteger(com.gy.jaltenia.R.styleable.CustomerEditText_cetInputType, -1);
        if(inputType != -1) {
            // Attribute values are mapped to a base type before use; for example, 129 becomes 128.
            inputType = InputTypeMapper.toBaseInputType(inputType);
        }
        typedArray.recycle();

        this.context = context;
        inflateViews(context);
        setupListeners();
    }

    /**
     * When focused, the small title shows in focusedColor, the hint is shown, and the clear icon
     * appears only if text exists. When unfocused, the clear icon is hidden. With no text, the big
     * title replaces the small one and the hint is blanked; otherwise the small title stays in
     * unfocusedColor.
     */
    private void updateTitleState(boolean hasFocus) {
        if (hasFocus) {
            titleView.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the big title's space in the layout.
            bigTitleView.setVisibility(INVISIBLE);
            editText.setHint(hint);
            titleView.setTextColor(focusedColor);
            setClearIconVisible(getText().toString().length() > 0);
        } else {
            setClearIconVisible(false);
            if (TextUtils.isEmpty(editText.getText().toString())) {
                titleView.setVisibility(GONE);
                bigTitleView.setVisibility(VISIBLE);
                editText.setHint("");
            } else {
                titleView.setVisibility(VISIBLE);
                bigTitleView.setVisibility(INVISIBLE);
                titleView.setTextColor(unfocusedColor);
            }
        }
    }

    private void setupListeners() {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            onFocusChanged(v, hasFocus);
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon tracks text length only while the field is focused; unfocused
                // changes, such as setText, leave it to updateTitleState.
                if (hasFocus)
                    setClearIconVisible(s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Keeps the cursor at the end after every change; any exception from
                    // setSelection is printed and ignored.
                    editText.setSelection(s.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A tap anywhere on the content row focuses the field and opens the soft keyboard.
        contentLayout.setOnClickListener(v -> {
            onContentClick(v);
        });
        clearIcon.setOnClickListener(v -> {
            onClearClick(v);
        });
    }

    private void inflateViews(Context context) {
        View rootView = RelativeLayout.inflate(context, R.layout.layout_customer_edittext, this);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        bigTitleView = (TextView) rootView.findViewById(R.id.tv_title_big);
        editText = (android.widget.EditText) rootView.findViewById(R.id.et_name);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_et_content);
        clearIcon = (ImageView) rootView.findViewById(R.id.iv_clear);
        titleView.setText(title);
        bigTitleView.setText(title);
        bigTitleView.setTextColor(titleColor);
        if (inputType != -1) editText.setInputType(inputType);
        editText.setHint(hint);
        updateTitleState(hasFocus);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        updateTitleState(hasFocus);
        if (focusListener != null) {
            focusListener.onFocusStateChanged(hasFocus);
        }
    }

    private void onContentClick(View v) {
        editText.requestFocus();
        KeyboardUtils.showKeyboard(context, editText);
    }

    /**
     * Clearing goes through setText, so the titles are refreshed before the clear listener runs.
     */
    private void onClearClick(View v) {
        setText("");
        if(clearListener != null)
            clearListener.onClick();
    }

    public void addTextWatcher(TextWatcher watcher) {
        if(editText == null) return;
        editText.addTextChangedListener(watcher);
    }

    @Override
    public void clearFocus() {
        if(editText == null) return;
        // hasFocus is not changed here but by the focus listener that clearFocus triggers, which
        // has already redrawn the titles.
        editText.clearFocus();
        updateTitleState(hasFocus);
    }

    /**
     * Creates a new, detached EditText only when the inflated field is missing, and keeps it for
     * later calls.
     */
    public android.widget.EditText getEditText() {
        if(editText == null) {
            editText = new EditText(context);
        }
        return editText;
    }

    /**
     * When the row is missing, a fresh unattached layout is returned on each call and is not
     * stored.
     */
    public LinearLayout getLlEtContent() {
        if(contentLayout == null) {
            return new LinearLayout(context);
        }
        return contentLayout;
    }

    /**
     * Falls back to a detached ClearEditText, stored in the field, when no field was inflated.
     */
    public Editable getText() {
        if(editText == null) {
            editText = new ClearEditText(context);
        }
        return editText.getText();
    }

    /**
     * Turning clearing off with setEnableClear hides the icon only from the next update on; it
     * does not hide an icon already shown.
     */
    public void setClearIconVisible(boolean visible) {
        if(clearEnabled) {
            clearIcon.setVisibility(visible ? VISIBLE : GONE);
        } else {
            clearIcon.setVisibility(GONE);
        }
    }

    public void setEnableClear(boolean enableClear) {
        this.clearEnabled = enableClear;
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        focusListener = listener;
    }

    public void setHint(String hint) {
        this.hint = hint;
        updateTitleState(hasFocus);
    }

    public void setInputType(int inputType) {
        if(editText == null) return;
        editText.setInputType(inputType);
        updateTitleState(hasFocus);
    }

    public void setOnIvClearClickListener(ClearClickListener listener) {
        clearListener = listener;
    }

    public void setSelection(int pos) {
        if(editText == null) return;
        editText.setSelection(pos);
        updateTitleState(hasFocus);
    }

    /**
     * Passing the current focus state redraws the titles, so text set while unfocused switches
     * between the big and small title.
     */
    public void setText(String text) {
        if(editText == null) return;
        editText.setText(text);
        updateTitleState(hasFocus);
    }

    public void setTitle(String title) {
        this.title = title;
        if(titleView != null)
            titleView.setText(title);
        if(bigTitleView != null)
            bigTitleView.setText(title);
    }

    public interface FocusChangeListener {
        void onFocusStateChanged(boolean hasFocus);
    }

    public interface ClearClickListener {
        void onClick();
    }
}
