/*
 * Provides a search bar with an edit box, a clear button, a cancel button and a result list, and
 * leaves the search itself to listeners. Typing is forwarded to an OnSearchTextListener, which
 * also gets the result list to fill, while the view shows or hides the list and the clear button
 * by whether the text is empty. The keyboard follows the edit box's focus, and setVisibility gives
 * or removes that focus, so showing the view opens the keyboard and hiding it closes it. The IME
 * search action, the cancel button and the back key end a search and notify the matching listener.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.KeyboardUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.greendao.entities.SearchHistoryEntity;

/**
 * A search bar with an edit box and a result list
 */
public class SearchTransparentView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = SearchTransparentView.class.getSimpleName();
    private EditText searchEdit;
    private ImageButton clearButton;
    private TextView cancelButton;
    private ListView resultList;
    private EmptyView emptyView;
    private LayoutInflater inflater;
    private InputMethodManager inputMethodManager;
    private OnCancelClickListener cancelClickListener;
    private OnSearchTextListener searchTextListener;
    private OnHistoryItemClickListener historyItemClickListener;
    private OnSearchEditorActionListener searchEditorActionListener;
    private boolean needClearData = true;
    private Context context;

    /**
     * Normalised to "" in setSearchType and stamped on the history entry built for each search
     * action.
     */
    private String searchType = "";

    private int sizeChangeCount = 0;

    /**
     * Receives the cancel button when it is tapped, or this whole view when the back key hides it.
     */
    public interface OnCancelClickListener {
        void onClick(View view);
    }

    public interface OnHistoryItemClickListener {
    }

    /**
     * Gets the raw editor event plus the current keyword and the result list.
     */
    public interface OnSearchEditorActionListener {
        boolean onEditorAction(TextView textView, int actionId, KeyEvent event, String searchKeyWord, ListView record);
    }

    /**
     * Each callback ends with the result list so the caller can fill or change it.
     */
    public interface OnSearchTextListener {
        void onTextChanged(CharSequence s, int start, int before, int count, ListView record);

        void onAfterTextChanged(Editable s, ListView record);

        void onBeforeTextChanged(CharSequence s, int start, int count, int after, ListView record);
    }

    public SearchTransparentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTransparentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, context);
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (null != searchTextListener) {
                    searchTextListener.onAfterTextChanged(s, resultList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (null != searchTextListener) {
                    searchTextListener.onBeforeTextChanged(s, start, count, after, resultList);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // List and clear-button visibility change only when a text listener is registered.
                // Non-empty text shows both before onTextChanged is forwarded; empty text hides
                // both and the callback is not forwarded.
                if (null != searchTextListener) {
                    if (s != null && s.toString().length() > 0) {
                        if (resultList.getVisibility() != VISIBLE) {
                            resultList.setVisibility(VISIBLE);
                        }
                        searchTextListener.onTextChanged(s, start, before, count, resultList);
                        clearButton.setVisibility(VISIBLE);
                    } else {
                        resultList.setVisibility(GONE);
                        clearButton.setVisibility(GONE);
                    }
                }
            }
        });
        // Tying the keyboard to focus means requestFocusOn and clearFocus in setVisibility also
        // open and close it.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(v);
                } else {
                    hideKeyboard(v);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with a listener set is handled; anything else returns
                // false so the default editor handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchEditorActionListener != null) {
                    // build a history entry from the user's keyword
                    String userInput = searchEdit.getText().toString();
                    // An empty keyword shows a toast and returns false without calling the
                    // listener.
                    if (TextUtils.isEmpty(userInput)) {
                        Toast.makeText(getContext(), context.getString(R.string.common_search_tip), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    SearchHistoryEntity data = new SearchHistoryEntity();
                    data.setText(userInput);
                    data.setType(searchType);
                    data.setCreateTime(System.currentTimeMillis());
                    // The keyboard is hidden before the listener runs, and true marks the action
                    // as handled.
                    hideKeyboard(searchEdit);
                    searchEditorActionListener.onEditorAction(v, actionId, event, searchEdit.getText().toString(), resultList);
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(AttributeSet attrs, Context context) {
        this.context = context;
        inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inflater = LayoutInflater.from(this.getContext());
        // attachToRoot is true, so the layout's views become this view's children and the lookups
        // below find them.
        inflater.inflate(R.layout.view_search_trans, this, true);
        this.setBackgroundResource(android.R.color.transparent);
        searchEdit = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.ib_clear);
        cancelButton = findViewById(R.id.ib_search_cancel);
        resultList = findViewById(R.id.lv_list);
        // The empty view starts hidden, and only setEmptyVisibility changes it.
        emptyView = new EmptyView(this.getContext());
        emptyView.setVisibility(GONE);
        // Listeners are bound after all child views are found, because they refer to them.
        bindListeners();
        resultList.setClickable(true);
    }

    /**
     * Enabling focus in touch mode is what lets requestFocus succeed while the device is in touch
     * mode.
     */
    private void requestFocusOn(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setSearchTextListener(OnSearchTextListener searchTextListener) {
        this.searchTextListener = searchTextListener;
    }

    /**
     * Emptying the text fires the watcher, which hides the list and the clear button when a text
     * listener is set.
     */
    public void clearSearch() {
        resultList.setAdapter(null);
        searchEdit.setText("");
    }

    protected void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboardFromView(getContext(), view);
    }

    public void setEmptyVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }

    protected void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(getContext(), view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Emptying the text hides the clear button through the watcher, and the keyboard is
            // shown again so typing can go on.
            case R.id.ib_clear:
                searchEdit.setText("");
                showKeyboard(searchEdit);
                break;
            case R.id.ib_search_cancel:
                // Cancel drops the list's adapter and text before notifying, so the listener sees
                // an empty search.
                resultList.setAdapter(null);
                searchEdit.setText("");
                if (null != cancelClickListener) {
                    cancelClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not key repeats, is handled, and only while this view is
        // visible; it hides the view, notifies the cancel listener with this view and consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getVisibility() == View.VISIBLE) {
                this.setVisibility(View.GONE);
                if (null != cancelClickListener) {
                    cancelClickListener.onClick(this);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils2.logDebugTagged(TAG, "onSizeChanged w:" + String.valueOf(w) + " h:" + String.valueOf(h) + " oldw:" + String.valueOf(oldw) + " oldh:" + String.valueOf(oldh));
        LogUtils2.logDebugTagged(TAG, "onSizeChangeCount: " + String.valueOf(sizeChangeCount));
    }

    public void setNeedClearData(boolean needClearData) {
        this.needClearData = needClearData;
    }

    public void setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.historyItemClickListener = listener;
    }

    public void setOnSearchEditorActionListener(OnSearchEditorActionListener searchEditorActionListener) {
        this.searchEditorActionListener = searchEditorActionListener;
    }

    /**
     * A null type is stored as "" so the history entry never gets a null type.
     */
    public void setSearchType(String type) {
        if (type == null) {
            searchType = "";
        } else {
            searchType = type;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view focuses the edit box, which opens the keyboard, and hides the list
        // while there is no text; any other visibility clears focus, which closes the keyboard.
        if (visibility == VISIBLE) {
            requestFocusOn(searchEdit);
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                resultList.setVisibility(View.GONE);
            }
        } else {
            searchEdit.clearFocus();
        }
    }
}
