/*
 * Lists an array of strings as plain single-line rows. Each row is built in code as a TextView
 * sized to ItemClickListView.ITEM_HEIGHT and cut with an ellipsis at the end.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.ui.view.dialog.ItemClickListView;
import com.jaltenia.network.R;

public class TextItemAdapter extends BaseAdapter{

    private Context context;
    private String[] items;

    public TextItemAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call, and convertView is not reused.
        TextView view = new TextView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ItemClickListView.ITEM_HEIGHT));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(14f);
        // The colour comes from the application context's resources, not from the context passed
        // in.
        view.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.text_primary));
        view.setText(items[position]);
        return view;
    }
}
