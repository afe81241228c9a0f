/*
 * Shows a list of documents received in the intent under "INTENT_EXTRA" through DocumentAdapter.
 * When the right-hand title text is pressed, it returns the same list under the same key with
 * RESULT_OK. initViews reads the list before initData hands it to the adapter.
 */
package com.gy.jaltenia.business.contract.sign;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.sign.adapter.DocumentAdapter;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.StatusBarUtils;

import java.util.ArrayList;

public class SealSignChooseDocumentActivity extends BaseActivity {

    private RecyclerView documentRecyclerView;
    private ArrayList<Document> documents;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_seal_sign_choose_document;
    }

    @Override
    protected void initViews() {
        // Unchecked cast of the serializable extra; the result is null if the key is absent.
        documents = (ArrayList<Document>) getIntent().getSerializableExtra("INTENT_EXTRA");
        if (documents != null && documents.isEmpty()) {
            // an empty document list is left as it is
        }
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        documentRecyclerView = findViewById(R.id.rv_content);

        // The right-hand title text is labelled confirm and made visible; pressing it routes to
        // onRightClick.
        setTitleText(getString(R.string.seal_sign_choose_document_lable));
        setRightText(getString(R.string.common_confirm));
        setRightTextVisible(true);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        documentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same list instance that returnSelectedDocuments later sends
        // back.
        DocumentAdapter adapter = new DocumentAdapter(this, documents);
        documentRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRightClick() {
        returnSelectedDocuments();
    }

    /**
     * Sends back the whole list, under the key it arrived with, then closes so the caller receives
     * the result.
     */
    private void returnSelectedDocuments() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", documents);
        setResult(RESULT_OK, intent);
        finish();
    }
}
