/*
 * Registration screen that hosts one registration fragment and lets the user switch between phone
 * and email sign-up. mobileType holds the chosen mode. updateRegisterStyle turns that mode into
 * the heading, the switch link text and the fragment's mobile type, and runs once at the end of
 * onCreate and again on every switch. Below the form, a protocol line makes only its trailing
 * agreement text coloured and clickable, opening it in the common web view. A separate link moves
 * to the login screen and closes this one.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.activity.CommonWebViewActivity;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.util.StatusBarUtils;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {
    private final String tag = "RegisterActivity";

    private Toolbar toolbar;

    private RegisterFragment registerFragment;

    private TextView protocolText;
    private TextView moreText;
    private TextView styleSwitchText;
    private TextView labelText;

    /**
     * Starts in phone mode; the switch alternates only between TYPE_86 and TYPE_EMAIL.
     */
    private MobileType mobileType = MobileType.TYPE_86;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0.0f);
        }
        StatusBarUtils.setColor(this, Color.WHITE);


        protocolText = (TextView) findViewById(R.id.protocol);
        moreText = (TextView) findViewById(R.id.more);
        styleSwitchText = (TextView) findViewById(R.id.tv_regist_style);
        labelText = (TextView) findViewById(R.id.tv_register_lable);

        // Reuses a fragment restored into the container after recreation instead of adding
        // another.
        registerFragment = (RegisterFragment) this.getSupportFragmentManager().findFragmentById(R.id.content);
        if (registerFragment == null) {
            registerFragment = RegisterFragment.newInstance();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, registerFragment, tag);
            transaction.commit();
        }

        String prefix = getString(R.string.account_register_protocol_tip);
        String tip = getString(R.string.account_register_protocol);

        // The spans cover only the agreement part. Example: a 6-character prefix and a 4-character
        // tip give start 6 and end 10, so the prefix stays plain.
        int start = prefix.length();
        int end = (prefix + tip).length();
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(prefix + tip);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the agreement page in CommonWebViewActivity, whose address is passed in
                // the "url" extra.
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("url", "http://www.esign.example/agreement.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline; the colour comes from the separate foreground
                // span.
                ds.setUnderlineText(false);
            }
        };

        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(
                        getResources().getColor(R.color.theme_blue)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }
        });

        styleSwitchText.setOnClickListener(v -> {
            if (mobileType == MobileType.TYPE_EMAIL) {
                mobileType = MobileType.TYPE_86;
            } else {
                mobileType = MobileType.TYPE_EMAIL;
            }
            updateRegisterStyle();
        });

        // Applies the initial TYPE_86 state; registerFragment is non-null here because it was
        // found or created above.
        updateRegisterStyle();
    }

    private void updateRegisterStyle() {
        // The switch link always names the mode opposite to the heading.
        if (mobileType == MobileType.TYPE_EMAIL) {
            labelText.setText(R.string.account_register_email);
            styleSwitchText.setText(R.string.account_register_mobile);
        } else {
            labelText.setText(R.string.account_register_mobile);
            styleSwitchText.setText(R.string.account_register_email);
        }
        registerFragment.setMobileType(mobileType);
    }
}
