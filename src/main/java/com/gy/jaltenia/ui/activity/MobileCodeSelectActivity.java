/*
 * Lets the user pick one of three dialing regions and hands the choice back to the calling screen.
 * The caller's MobileType arrives in the "INTENT_EXTRA" extra, and its position in mobileTypes
 * becomes both the starting and the current selection. The adapter's select listener updates only
 * the current selection. On confirm, a result carrying the chosen MobileType is set only if the
 * selection moved, and the screen finishes either way.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.adapter.CountryCodeAdapter;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.util.StatusBarUtils;

import java.util.Arrays;
import java.util.List;

//国家变更界面
public class MobileCodeSelectActivity extends BaseActivity {

    /**
     * The rows are in the same order as mobileTypes and as the cases of getSelectedType, so
     * indexes 0, 1 and 2 mean the same region in all three; reordering one means changing the
     * other two as well.
     */
    private String countryCodes[][] = {{"中国大陆", "+86"}, {"中国台湾", "+886"},
            {"中国香港", "+852"}}; //contries
    private MobileType[] mobileTypes = {MobileType.TYPE_86, MobileType.TYPE_TW, MobileType.TYPE_HK};

    private int initialIndex;
    private int selectedIndex;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_code_select);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initSelection();
        bindClicks();
    }

    private void initSelection() {
        MobileType mobileType = (MobileType) getIntent().getSerializableExtra("INTENT_EXTRA");
        List<MobileType> typeList = Arrays.asList(mobileTypes);
        // indexOf gives -1 when the extra is null or is not one of the three types, and that -1 is
        // then handed to the adapter as the selected index.
        initialIndex = typeList.indexOf(mobileType);
        selectedIndex = initialIndex;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CountryCodeAdapter adapter = new CountryCodeAdapter(this, countryCodes, selectedIndex);
        recyclerView.setAdapter(adapter);
        // The listener only records the index; nothing is returned to the caller until
        // confirmSelection runs.
        adapter.setOnSelectListener(index -> selectedIndex = index);
    }

    private void bindClicks() {
        findViewById(R.id.back).setOnClickListener(v->finish());
        findViewById(R.id.function).setOnClickListener(v->confirmSelection());
    }

    private void confirmSelection() {
        // If the user ends on the row they started on, no result is set, so the caller gets the
        // default RESULT_CANCELED with no data.
        if (selectedIndex != initialIndex) {
            Intent intent = new Intent();
            MobileType mobileType = getSelectedType();
            intent.putExtra("INTENT_EXTRA", mobileType);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    private MobileType getSelectedType() {
        // Maps the row index back to its type; index 0 and any index other than 1 or 2 give
        // TYPE_86.
        switch (selectedIndex) {
            case 1:
                return MobileType.TYPE_TW;
            case 2:
                return MobileType.TYPE_HK;
            default:
                return MobileType.TYPE_86;
        }
    }
}
