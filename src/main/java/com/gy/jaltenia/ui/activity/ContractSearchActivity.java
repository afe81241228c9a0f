/*
 * Search entry screen: the user types a keyword, and submitting it stores it in search history,
 * then either opens ContractListActivity with the keyword or returns it as the activity result, as
 * chosen by the "INTENT_EXTRA_BOOL" extra. History is loaded from SearchHistoryStore into
 * SearchHistoryAdapter, and every change is applied to both and then re-rendered. The history list
 * and its container are hidden while it is empty. initData needs the views from initPresenters,
 * and initEvent needs the adapter created in initData.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.callback.SearchHistoryStore;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.SearchHistoryAdapter;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.StatusBarUtils;
import com.jaltenia.library.greendao.entities.SearchHistoryEntity;
import com.jaltenia.library.utils.toast.ToastUtils;

public class ContractSearchActivity extends BaseActivity implements View.OnClickListener {
    private InputMethodManager inputMethodManager;

    private EditText keywordInput;
    private ImageView backButton;
    private TextView searchButton;
    private TextView clearButton;
    private LinearLayout historyContainer;
    private RecyclerView historyList;

    private SearchHistoryAdapter historyAdapter;
    private SearchHistoryStore historyRepository;
    private TextWatcher textWatcher;

    /**
     * Keeps at most five entries: with five stored, adding a sixth makes the count 6, so the entry
     * at the last position is deleted from the store and the adapter, leaving five. The new entry
     * is persisted afterwards.
     */
    private void saveHistory(SearchHistoryEntity history) {
        historyAdapter.addHistory(history);
        if (historyAdapter.getHistoryCount() > 5) {
            historyRepository.deleteEntry(historyAdapter.getHistory(historyAdapter.getHistoryCount() - 1));
            historyAdapter.removeHistoryAt(historyAdapter.getHistoryCount() - 1);

            LogUtils2.logVerboseTagged("bob", "删除第一个");
        }
        historyAdapter.notifyDataSetChanged();

        historyRepository.saveEntry(history);
    }

    private void hideKeyboard() {
        hideSoftInput(keywordInput);
    }

    /**
     * The list and its surrounding container are shown or hidden together, based on the adapter's
     * count.
     */
    private void updateHistoryVisibility() {
        if (historyAdapter.getHistoryCount() > 0) {
            historyList.setVisibility(View.VISIBLE);
            historyContainer.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.GONE);
            historyContainer.setVisibility(View.GONE);
        }
    }

    private void submitSearch() {
        String entryText = keywordInput.getText().toString();
        // Empty input only shows a hint toast; nothing is saved and the screen stays open.
        if (TextUtils.isEmpty(entryText)) {
            ToastUtils.show(getString(R.string.common_search_tip));
            return;
        }

        SearchHistoryEntity entry = new SearchHistoryEntity();
        entry.setText(entryText);
        // Uses the same type value that this class passes to loadHistory and clearAll.
        entry.setType("");
        entry.setCreateTime(System.currentTimeMillis());

        saveHistory(entry);
        hideKeyboard();

        // In list mode the keyword opens ContractListActivity and this screen finishes; otherwise
        // it goes back to the caller under "INTENT_EXTRA" with RESULT_OK.
        if (openListOnSubmit) {
            Intent intent = new Intent(this, ContractListActivity.class);
            intent.putExtra("INTENT_EXTRA", entryText);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA", entryText);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Read from the "INTENT_EXTRA_BOOL" extra, defaulting to false, which selects returning a
     * result.
     */
    private boolean openListOnSubmit = false;

    @Override
    protected void initViews() {
        tag = "ContractSearchActivity";

        openListOnSubmit = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        backButton = (ImageView)findViewById(R.id.back);
        keywordInput = (EditText)findViewById(R.id.keyword_search);
        keywordInput.requestFocus();
        searchButton = (TextView)findViewById(R.id.search_tv);
        clearButton = (TextView)findViewById(R.id.tv_clear);
        historyList = (RecyclerView)findViewById(R.id.rv_history);
        historyContainer = (LinearLayout)findViewById(R.id.ll_search_holder);
        historyList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Relies on inputMethodManager, which is assigned in initData.
     */
    protected void hideSoftInput(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showSoftInput(View view) {
        inputMethodManager.showSoftInput(view, 0);
    }

    @Override
    protected void initData() {
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        historyRepository = new SearchHistoryStore();
        historyAdapter = new SearchHistoryAdapter(this, historyRepository.loadHistory(""));
        historyList.setAdapter(historyAdapter);
        historyList.setClickable(true);

        updateHistoryVisibility();
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties both the store and the adapter, then hides the emptied history
                // section.
                historyRepository.clearAll("");
                historyAdapter.clearHistory();
                historyAdapter.notifyDataSetChanged();

                updateHistoryVisibility();
            }
        });
        historyAdapter.setOnHistoryClickListener(new SearchHistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onItemClick(SearchHistoryEntity item) {
                // Tapping an entry removes it from the store and the displayed list.
                historyRepository.deleteEntry(item);

                historyAdapter.removeHistory(item);
                historyAdapter.notifyDataSetChanged();

                updateHistoryVisibility();
            }

            @Override
            public void onItemDelete(SearchHistoryEntity item) {
                // The delete callback instead copies the entry's text into the input (empty when
                // the text is null), puts the cursor at its end and shows the keyboard.
                String text = item.getText() != null ? item.getText() : "";
                keywordInput.setText(text);
                keywordInput.setSelection(text.length());
                showSoftInput(keywordInput);
            }
        });
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }

                return false;
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search button is visible only while the input holds text.
                String keyword = keywordInput.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        keywordInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                hideKeyboard();
                finish();
                break;
            case R.id.search_tv:
                submitSearch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher is detached only when the input was found, since initPresenters may not have
        // run.
        if(keywordInput!=null)
            keywordInput.removeTextChangedListener(textWatcher);
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_search;
    }
}
