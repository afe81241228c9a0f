/*
 * Builds a ListPopupWindow of company names anchored to the view each time showSwitcher runs and
 * checks each entry whose item reports itself selected. A tap dismisses the popup and passes the
 * CompanySelectItem at that position to the listener.
 */
package com.gy.jaltenia.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.gy.jaltenia.ui.model.CompanySelectItem;

import java.util.ArrayList;

/**
 * The companies to switch to, in a list that drops from the anchor with the current one checked;
 * picking one closes it and hands the company to the listener.
 */
public class CompanySwitchDialog {
    private final Activity activity;
    private final View anchor;
    /**
     * The names are built from this list in the same order, so a clicked position indexes straight
     * back into it.
     */
    private final ArrayList<CompanySelectItem> items;
    /**
     * Read when an entry is tapped, so it may be set after the popup is shown; when it is null, a
     * tap only closes the list.
     */
    private OnCompanySelectListener listener;

    public interface OnCompanySelectListener {
        void onCompanySelected(CompanySelectItem item);
    }

    public CompanySwitchDialog(Activity activity, View anchor, ArrayList<CompanySelectItem> items) {
        this.activity = activity;
        this.anchor = anchor;
        this.items = items;
    }

    public void setOnCompanySelectListener(OnCompanySelectListener listener) {
        this.listener = listener;
    }

    public void showSwitcher() {
        ArrayList<String> names = new ArrayList<>();
        for (CompanySelectItem item : items) {
            names.add(item.getName());
        }
        final ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAnchorView(anchor);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (listener != null) {
                listener.onCompanySelected(items.get(position));
            }
        });
        // The popup's ListView exists only once it is showing, so the choice mode and the checks
        // are applied after show().
        popup.show();
        popup.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < items.size(); i++) {
            popup.getListView().setItemChecked(i, items.get(i).isSelected());
        }
    }
}
