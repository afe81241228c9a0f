/*
 * Dialog that lists two cover-style choices, each shown as a title above a description, and
 * reports the tapped one to a listener. onViewCreated reuses a generic item-choice layout: it
 * hides that layout's title, shows the list backed by the inner adapter and shows the cancel text.
 * Tapping a row passes that row's title and index to the listener and closes the dialog, while
 * cancel only closes it. The listener has to be set before the user taps, because with none set a
 * tap neither reports nor dismisses.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;

public class AcrossCoverChooseDialog extends BaseDialog {

    private ListView coverList;
    private TextView cancelText;
    /**
     * Both arrays are read from the application context when the dialog object is built, and they
     * are matched by index, so titles and descriptions must keep the same length.
     */
    private String[] titles = new String[]{
        MyApp.getAppContext().getString(R.string.across_cover_all_title) ,
        MyApp.getAppContext().getString(R.string.across_cover_odd_title)
    };
    private String[] descriptions = new String[]{
        MyApp.getAppContext().getString(R.string.across_cover_all_desc),
        MyApp.getAppContext().getString(R.string.across_cover_odd_desc)
    };
    private CoverSelectListener listener;

    public static AcrossCoverChooseDialog newInstance() {
        return new AcrossCoverChooseDialog();
    }

    private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (null != listener) {
            listener.onCoverSelected(titles[position], position);
            dismiss();
        }
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    public void setCoverSelectListener(CoverSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_item;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coverList = (ListView) view.findViewById(R.id.content_item_choose);
        cancelText = (TextView) view.findViewById(R.id.tv_cancle);
        view.findViewById(R.id.title_item_choose).setVisibility(View.GONE);
        coverList.setVisibility(View.VISIBLE);
        coverList.setAdapter(adapter);
        coverList.setOnItemClickListener(this::onItemSelected);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Adapter over the two parallel arrays: the count follows titles, and both the item and its id
     * are just the position.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call inflates a new row view.
            View view = View.inflate(parent.getContext(), R.layout.item_across_cover_style, null);
            TextView titleText = (TextView) view.findViewById(R.id.item_tv_across_cover_title);
            TextView descText = (TextView) view.findViewById(R.id.item_tv_across_cover_desc);
            titleText.setText(titles[position]);
            descText.setText(descriptions[position]);
            return view;
        }
    };

    /**
     * Receives the chosen title and its index, 0 for the first choice and 1 for the second.
     */
    public interface CoverSelectListener {
        void onCoverSelected(String title, int index);
    }
}
