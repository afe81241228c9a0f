/*
 * Lists the accounts linked to a recovery request and lets the user open one. The list of
 * RecoverUserBean arrives as the "INTENT_EXTRA" serializable extra in initViews. The adapter built
 * in initPresenters shows each entry with an avatar, name, masked mobile or email, and a warning
 * when the account is unbound; tapping a row hands its id to RetrievalAccountChangeActivity. A
 * CaptchaController, and the CaptchaVerifyDialog it asks for when needed, both end in
 * startSmsVerify, which opens SMS code entry with type 7. The controller is released in onDestroy.
 */
package com.gy.jaltenia.business.login.account.retrieval;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.login.bean.SceneType;
import com.gy.jaltenia.frame.mine.bean.RecoverUserBean;
import com.gy.jaltenia.frame.widget.adapter.BaseListAdapter;
import com.gy.jaltenia.frame.widget.adapter.CachedViewHolder;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.activity.account.SmsCaptchaEnterActivity;
import com.gy.jaltenia.ui.view.dialog.CaptchaVerifyDialog;

import java.util.ArrayList;

public class RetrievalAccountListActivity extends CommonActivity {
    private RecyclerView recyclerView;
    private BaseListAdapter<RecoverUserBean> adapter;
    private ArrayList<RecoverUserBean> users = new ArrayList<>();
    /**
     * Avatars are fetched by appending the bean id to this fixed path, so an id of 42 loads the
     * prefix followed by 42.
     */
    private static final String AVATAR_URL_PREFIX = UrlHelper.getPassportUrl() + "accountsecurity/recover/related/avatar/";

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    private String account;
    private CaptchaController verifier;

    /**
     * When the base class reports expired authorization, the user is sent to
     * RetrievalAccountByAuthActivity instead of staying on the list.
     */
    @Override
    public void onAuthExpired() {
        openAuthRetrieval();
    }

    @Override
    protected void initViews() {
        // Replaces the empty default list with the one passed by the caller. The adapter captures
        // whatever list users holds when initAdapter runs, so this must run before initPresenters
        // for the rows to show.
        users = (ArrayList<RecoverUserBean>) getIntent().getSerializableExtra("INTENT_EXTRA");
        verifier = new CaptchaController(this);
        // Verification started from this screen runs in the login scene.
        verifier.setType(SceneType.SCENE_LOGIN);
    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_retrieval_account_login;
    }

    private void initAdapter() {
        // Rows are bound from users, and every row uses item_retrieval_account whatever its
        // position.
        adapter = new BaseListAdapter<RecoverUserBean>(this, users) {
            @Override
            public void convert(CachedViewHolder viewHolder, int position, RecoverUserBean bean) {
                SimpleDraweeView avatarView = (SimpleDraweeView) viewHolder.getView(R.id.sdv_avatar);
                TextView nameView = (TextView) viewHolder.getView(R.id.tv_name);
                TextView accountView = (TextView) viewHolder.getView(R.id.tv_account);
                RelativeLayout warningLay = (RelativeLayout) viewHolder.getView(R.id.rl_warning);

                avatarView.setImageURI(Uri.parse(AVATAR_URL_PREFIX + bean.id));
                nameView.setText(bean.name);
                // Mobile takes precedence over email. When both are empty the text is cleared, so
                // a recycled row does not keep the previous account.
                if (!TextUtils.isEmpty(bean.mobile)) {
                    accountView.setText(ResUtils.maskAccount(bean.mobile));
                } else if (!TextUtils.isEmpty(bean.email)) {
                    accountView.setText(ResUtils.maskAccount(bean.email));
                } else {
                    accountView.setText("");
                }

                // The warning is shown only for accounts whose binding flag is false.
                warningLay.setVisibility(bean.binding ? View.GONE : View.VISIBLE);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RetrievalAccountListActivity.this, RetrievalAccountChangeActivity.class);
                        // Only the id is forwarded; the change screen receives it under
                        // INTENT_EXTRA.
                        intent.putExtra("INTENT_EXTRA", bean.id);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemLayoutId(int position) {
                return R.layout.item_retrieval_account;
            }
        };
    }

    @Override
    protected void initEvent() {
        // Both callbacks lead to the same SMS step. A passed check goes there directly, while a
        // required check first opens the dialog, whose result arrives through the private
        // onVerifyResult below.
        verifier.setListener(new CaptchaController.CaptchaListener() {
            @Override
            public void onVerifyResult(int type, boolean hasReg) {
                // account is passed to the SMS screen as the phone number.
                startSmsVerify(account, hasReg);
            }

            @Override
            public void onVerifyRequired(String account, int type) {
                showCaptchaVerifyDialog();
            }
        });
    }

    /**
     * Shared end point of both verification paths; the hasReg flag reported by the check is
     * forwarded unchanged together with type 7.
     */
    private void startSmsVerify(String phone, boolean hasReg) {
        Intent intent = new Intent(RetrievalAccountListActivity.this, SmsCaptchaEnterActivity.class);
        intent.putExtra("INTENT_EXTRA", phone);
        intent.putExtra("INTENT_EXTRA_HAS_REG", hasReg);
        intent.putExtra("INTENT_EXTRA_TYPE", 7);
        startActivity(intent);
    }

    /**
     * Mirrors the listener's onVerifyResult, so the dialog path ends in the same startSmsVerify
     * call.
     */
    private void onVerifyResult(int type, boolean hasReg) {
        startSmsVerify(account, hasReg);
    }

    private void openAuthRetrieval() {
        Intent intent = new Intent(this, RetrievalAccountByAuthActivity.class);
        startActivity(intent);
    }

    private void showCaptchaVerifyDialog() {
        // The dialog is signed with account and shown through the support fragment manager under
        // the base activity's tag.
        CaptchaVerifyDialog captchaVerifyDialog = CaptchaVerifyDialog.newInstance(17);
        captchaVerifyDialog.setListener((type, hasReg) -> onVerifyResult(type, hasReg));
        captchaVerifyDialog.setSignToken(account);
        captchaVerifyDialog.setMode(1);
        captchaVerifyDialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // verifier is created in initViews, so the check covers a destroy that happens before
        // that.
        if (verifier != null){
            verifier.release();
        }
    }
}
