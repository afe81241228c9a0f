package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.cynelin.jaltenia.R;

/**
 * Edits one line of text: the title, the field's hint and the label of the menu action come as
 * INTENT_EXTRA_TITLE, INTENT_EXTRA_HINT and INTENT_EXTRA_MENU; the action hands the text back as
 * INTENT_EXTRA with RESULT_OK.
 */
public class EditActivity extends BaseActivity {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("INTENT_EXTRA_TITLE"));
        editText = (EditText) findViewById(R.id.et_edit);
        editText.setHint(getIntent().getStringExtra("INTENT_EXTRA_HINT"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_edit_done, Menu.NONE, getIntent().getStringExtra("INTENT_EXTRA_MENU"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit_done) {
            setResult(RESULT_OK, new Intent().putExtra("INTENT_EXTRA", editText.getText().toString()));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
