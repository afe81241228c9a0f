/*
 * Edits one signatory text value and hands it back to the activity that launched this one.
 * applyIntentData reads a type code and a starting text from the launching Intent, then sets the
 * title, label, field height, length limit and hint for that type. The confirm menu item returns
 * the edited text with RESULT_OK, and the home button closes the screen without returning
 * anything.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class SignatoryInfoEditActivity extends BaseActivity {

    private TextView typeView;
    private EditText infoEdit;
    private String  initialInfo;
    /**
     * Default 100 applies when the Intent carries no type, and it yields the serial-number editor.
     */
    private int signatoryType = 100;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This dereferences typeView and infoEdit, so it must run only after initViews has
        // assigned them.
        this.applyIntentData();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_signatory_edit;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_confirm, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // True is returned for every item, including null or unknown ones, so the event is always
        // treated as handled.
        if (item != null) {
            switch (item.getItemId()) {
                // No setResult call here, so the caller receives Android's default RESULT_CANCELED
                // with no data.
                case android.R.id.home:
                    this.hideKeyboard();

                    this.finish();
                    break;

                case R.id.menu_confirm:
                    final Intent intent = new Intent();
                    // The text goes back under the same key it arrived under, and it may be an
                    // empty string.
                    intent.putExtra("INTENT_EXTRA", this.infoEdit.getText().toString());

                    this.setResult(Activity.RESULT_OK, intent);

                    this.hideKeyboard();
                    this.finish();
                    break;
            }
        }

        return true;
    }

    @Override
    protected void initViews() {
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.typeView = (TextView) this.findViewById(R.id.type_signatory);
        this.infoEdit = (EditText) this.findViewById(R.id.info_signatory);
    }

    private void applyIntentData() {
        this.signatoryType = this.getIntent().getIntExtra("INTENT_EXTRA_TYPE", 100);
        // 101 selects the extra-info editor, anything else the serial-number editor
        if (this.signatoryType == 101) {
            this.getSupportActionBar().setTitle(this.getString(R.string.send_signatory_contract_extra_edit));

            this.typeView.setText(this.getString(R.string.send_signatory_contract_extra_1));

            // The field is 230 dp high, scaled to pixels through DeviceConstants.DP.
            this.infoEdit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 230 * DeviceConstants.DP));

            // setFilters replaces any filters already on the field.
            this.infoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
            this.infoEdit.setHint(this.getString(R.string.send_signatory_contract_extra_limit));
        } else {
            this.getSupportActionBar().setTitle(this.getString(R.string.send_signatory_contract_sn_edit));

            this.typeView.setText(this.getString(R.string.send_signatory_seal_sn_1));

            this.infoEdit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            this.infoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
            this.infoEdit.setHint(this.getString(R.string.send_signatory_contract_sn_limit));
        }

        // This text is set after the filter is installed, so a longer value is cut to the limit;
        // for example, a 40-character serial keeps only its first 30.
        this.initialInfo = this.getIntent().getStringExtra("INTENT_EXTRA");

        // A missing extra becomes empty text instead of null.
        if (this.initialInfo == null) {
            this.initialInfo = "";
        }

        this.infoEdit.setText(this.initialInfo);
    }

    private void hideKeyboard() {
        final View view = this.getCurrentFocus();

        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
