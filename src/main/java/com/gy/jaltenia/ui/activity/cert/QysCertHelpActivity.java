/*
 * Shows certificate help and, unless told otherwise, a footer whose apply action opens the
 * certificate manager and closes this screen.
 */
package com.gy.jaltenia.ui.activity.cert;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;

public class QysCertHelpActivity extends BaseActivity{

    private RelativeLayout applyRoot;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        // Looked up here and used in initData, so initData must run after this.
        applyRoot = findViewById(R.id.rel_apply_root);
    }

    @Override
    protected void initData() {
        // The manager screen passes true, so help opened from there shows no apply footer; a
        // missing extra shows it.
        boolean showFooter = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        applyRoot.setVisibility(showFooter ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_qys_cert_help;
    }
    
    public void applycert(View view) {
        startActivity(new Intent(this ,QysCertManageActivity.class));
        finish();
    }
}
