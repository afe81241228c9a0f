/*
 * Hosts SealPassBackFragment and passes it the Bluetooth MAC, usage id, auth id and isPhoto flag
 * read from the intent. initData shows the submit text, deletes the FileUtils cache directory, and
 * adds the fragment to R.id.content only when one is not already there. While isPhoto is true, the
 * back action handled here only shows a toast and the hardware back key is consumed, so the user
 * cannot leave this way.
 */
package com.gy.jaltenia.ui.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.ui.fragment.SealPassBackFragment;
import com.jaltenia.library.utils.toast.ToastUtils;

public class SealPassBackActivity extends BaseActivity {

    private String sealUsageId;
    private String sealAuthId;
    private String blueToothMac;
    private boolean isPhoto;
    private SealPassBackFragment fragment;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

        isPhoto = getIntent().getBooleanExtra("isPhoto",false);
        blueToothMac = getIntent().getStringExtra("blueToothMac");
        sealUsageId = getIntent().getStringExtra("sealUsageId");
        sealAuthId = getIntent().getStringExtra("sealAuthId");
    }

    @Override
    public void onBackClick() {

        // In photo mode the screen does not close. A toast explains why.
        if (isPhoto){
            ToastUtils.show(getString(R.string.contract_seal_photo_back));
            return;
        }
        finish();
    }

    @Override
    protected void initPresenters() {
    }

    @Override
    protected void initData() {


        setRightTextVisible(true);
        setRightTextResource(R.string.common_submit);
        // The cache directory is emptied before the fragment is created, so the fragment starts
        // without leftover files.
        FileUtils.deleteDir(FileUtils.getCacheDir());

        // After the activity is recreated, the fragment manager may already hold the fragment.
        // Looking it up first avoids adding a second copy.
        fragment = (SealPassBackFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            fragment = SealPassBackFragment.newInstance(blueToothMac,sealUsageId,sealAuthId,isPhoto);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, fragment, SealPassBackFragment.class.getName());
            transaction.commit();
        }
    }

    @Override
    protected void initEvent() {


    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_seal_pass_back;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key in photo mode, so the default handling that would
        // close the activity never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPhoto){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
