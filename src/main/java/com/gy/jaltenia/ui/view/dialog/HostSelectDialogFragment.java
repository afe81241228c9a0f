/*
 * Lets a user point the app's network layer at one of several fixed hosts or at a custom host they
 * type in. On open, the host saved in preferences is matched against the fixed list to pre-check a
 * radio button. An empty value counts as the test host, and any unmatched value is shown in the
 * custom field. Confirm maps the checked button back to a host string, saves it under TEMP_HOST,
 * assigns it to HttpConfig.BASE_URL and then calls RetrofitManager.clear before closing.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;

public class HostSelectDialogFragment extends BaseDialog {
    private RadioGroup hostGroup;
    private RadioButton testRadio;
    private RadioButton productRadio;
    private RadioButton betaRadio;
    private RadioButton orgRadio;
    private RadioButton cnRadio;
    private RadioButton customRadio;

    private Button confirmButton;

    private EditText customHostEdit;

    /**
     * Holds the saved host while the selection is restored, then the host chosen on confirm.
     */
    private String selectedHost;

    @Override
    protected void initData() {
        // Each label is built from a string resource with the host filled in, so the shown text
        // matches the value confirm saves.
        testRadio.setText(getString(R.string.host_select_test, "http://m.test-host.example/"));
        productRadio.setText(getString(R.string.host_select_product, "https://m.product-host.example/"));
        betaRadio.setText(getString(R.string.host_select_release, "https://m.beta-host.example/"));
        cnRadio.setText(getString(R.string.host_select_cn, "https://m.cn-host.example/"));
        orgRadio.setText(getString(R.string.host_select_org, "https://m.org-host.example/"));
    }

    @Override
    protected void initEvents() {
        customRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The custom field is visible only while the custom option is checked.
                customHostEdit.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (hostGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_test:
                        selectedHost = "http://m.test-host.example/";
                        break;
                    case R.id.rb_product:
                        selectedHost = "https://m.product-host.example/";
                        break;
                    case R.id.rb_beta:
                        selectedHost = "https://m.beta-host.example/";
                        break;
                    case R.id.rb_org:
                        selectedHost = "https://m.org-host.example/";
                        break;
                    case R.id.rb_cn:
                        selectedHost = "https://m.cn-host.example/";
                        break;
                    case R.id.rb_custom:
                        // The custom text is taken exactly as typed, with no format check; an
                        // empty field yields an empty host.
                        selectedHost = customHostEdit.getText().toString();
                        break;
                }

                PrefUtils.putString(MyApp.getAppContext(), "TEMP_HOST", selectedHost);
                // BASE_URL is updated before RetrofitManager.clear runs, so the clear happens with
                // the new host already in place.
                HttpConfig.BASE_URL = selectedHost;
                RetrofitManager.clear();
                dismiss();
            }
        });

        // Runs after the custom listener is attached, so checking the custom button below also
        // makes its edit field visible.
        selectedHost = PrefUtils.getHost(MyApp.getAppContext());
        // Matching ignores case, so a saved host that differs only in letter case still selects
        // its fixed option.
        if (TextUtils.isEmpty(selectedHost) || selectedHost.equalsIgnoreCase("http://m.test-host.example/")) {
            hostGroup.check(R.id.rb_test);
        } else if (selectedHost.equalsIgnoreCase("https://m.beta-host.example/")) {
            hostGroup.check(R.id.rb_beta);
        } else if (selectedHost.equalsIgnoreCase("https://m.product-host.example/")) {
            hostGroup.check(R.id.rb_product);
        } else if (selectedHost.equalsIgnoreCase("https://m.cn-host.example/")) {
            hostGroup.check(R.id.rb_cn);
        } else {
            // Any value not matched above is treated as custom, and the saved text is put into the
            // now-visible field.
            hostGroup.check(R.id.rb_custom);

            customHostEdit.setText(selectedHost);
        }
    }


    @Override
    protected void initView() {
        hostGroup = (RadioGroup) contentView.findViewById(R.id.rg_host);
        testRadio = (RadioButton) contentView.findViewById(R.id.rb_test);
        productRadio = (RadioButton) contentView.findViewById(R.id.rb_product);
        cnRadio = (RadioButton) contentView.findViewById(R.id.rb_cn);
        betaRadio = (RadioButton) contentView.findViewById(R.id.rb_beta);
        orgRadio = (RadioButton) contentView.findViewById(R.id.rb_org);
        customRadio = (RadioButton) contentView.findViewById(R.id.rb_custom);

        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);

        customHostEdit = (EditText) contentView.findViewById(R.id.edit_host);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_select_host_dialog;
    }
}
