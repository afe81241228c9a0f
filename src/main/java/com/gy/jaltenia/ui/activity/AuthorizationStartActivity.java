/*
 * Entry screen of the authorization flow. It hosts an AuthorizationStepFragment and acts as that
 * fragment's ConfirmListener. When the fragment confirms, control moves to
 * AuthorizationBaseInfoActivity and this screen closes. An intent flag decides whether an options
 * menu with a history entry is shown, and that entry opens AuthorizationListActivity.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.fragment.AuthorizationStepFragment;

public class AuthorizationStartActivity extends BaseActivity implements AuthorizationStepFragment.ConfirmListener {
    private AuthorizationStepFragment stepFragment;
    private FragmentTransaction transaction;
    private boolean showMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The history menu is shown unless the caller passes false under "INTENT_EXTRA". A missing
        // extra counts as true.
        showMenu = getIntent().getBooleanExtra("INTENT_EXTRA", true);
        // The activity is handed over as the StepListener, so the fragment can call
        // onConfirm.
        stepFragment = AuthorizationStepFragment.newInstance(this);
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_container, stepFragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showMenu) {
            getMenuInflater().inflate(R.menu.menu_authorization, menu);
        }
        // The showMenu flag is already set here, because onCreate runs before the system asks for
        // the options menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.menu_history: {
                startActivity(new Intent(context, AuthorizationListActivity.class));
                break;
            }
        }
        // Every item is reported as handled, including ids that match neither case.
        return true;
    }

    @Override
    public void onConfirm() {
        startActivity(new Intent(this, AuthorizationBaseInfoActivity.class));
        // Finishing after the start means Back from the base-info screen skips this step screen.
        finish();
    }
}
