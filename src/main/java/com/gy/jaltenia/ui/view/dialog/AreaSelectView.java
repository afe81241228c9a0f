/*
 * Shows a two-level province and city picker in a dialog. newInstance reads a raw JSON resource
 * into the arguments as a string, onCreate parses it, and initData flattens it into a province
 * list and a map from each province to its cities. A single list, displayedItems, backs the
 * ListView and is refilled in place. Tapping a province swaps in its cities and puts the adapter
 * in city mode, and tapping the province header swaps the provinces back. Tapping a city reports
 * the stored province and that city to the listener, and the dialog does not dismiss itself.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenia.library.R;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AreaSelectView extends BaseDialog {
    private ListView contentList;
    private TextView provinceView;
    private View provinceLine;
    private LinearLayout cityArea;
    /**
     * Parsed array of province objects; it stays null when the resource could not be read or
     * parsed.
     */
    private JSONArray provinceData = null;
    private ArrayList<String> provinces = new ArrayList<>();
    /**
     * Maps each province name to its city names; a duplicate province name replaces the earlier
     * cities while the name is listed twice in provinces.
     */
    private HashMap<String, ArrayList<String>> subItems = new HashMap<>();
    /**
     * The adapter holds this exact list, so it is always cleared and refilled in place and never
     * replaced; notifyDataSetChanged then redraws the rows from it.
     */
    private ArrayList<String> displayedItems = new ArrayList<>();
    private AreaListAdapter adapter;
    private AreaSelectListener customListener;
    /**
     * Set by a tap in province mode; read when marking the province row and when reporting a city.
     */
    private String selectedProvince;

    public interface AreaSelectListener {
        void onAreaSelected(String province, String city);
    }

    /**
     * The picker over the provinces and their cities of res/raw/areas.json.
     */
    public static AreaSelectView newInstance(Context context) {
        Bundle args = new Bundle();
        // Reads the whole resource as UTF-8 text; on an IOException the key is never put, so
        // onCreate finds null and provinceData stays null.
        try (InputStream in = context.getResources().openRawResource(com.cynelin.jaltenia.R.raw.areas)) {
            args.putString("INTENT_EXTRA", new String(IOUtils.toByteArray(in), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        AreaSelectView view = new AreaSelectView();
        view.setArguments(args);
        return view;
    }

    public void setOnAreaSelectedListener(AreaSelectListener listener) {
        this.customListener = listener;
    }

    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    protected void initView() {
        this.provinceView = (TextView)this.contentView.findViewById(com.cynelin.jaltenia.R.id.province_area);
        this.provinceLine = this.contentView.findViewById(com.cynelin.jaltenia.R.id.province_line_area);
        this.cityArea = (LinearLayout)this.contentView.findViewById(com.cynelin.jaltenia.R.id.city_area);
        this.contentList = (ListView)this.contentView.findViewById(com.cynelin.jaltenia.R.id.content_area);
    }

    protected int injectLayoutDependency() {
        return com.cynelin.jaltenia.R.layout.view_area_select;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            String intentExtra = getArguments().getString("INTENT_EXTRA");
            if(intentExtra != null) {
                try {
                    this.provinceData = new JSONArray(intentExtra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void initEvents() {
        this.provinceView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The adapter only exists after initData, so a header tap before then does
                // nothing.
                if(AreaSelectView.this.adapter != null) {
                    AreaSelectView.this.displayedItems.clear();
                    AreaSelectView.this.displayedItems.addAll(AreaSelectView.this.provinces);
                    // Mode 0 is province mode, where rows can show the check mark and a click
                    // drills down into cities.
                    AreaSelectView.this.adapter.setMode(0);
                    AreaSelectView.this.adapter.notifyDataSetChanged();
                    // Jumps back to the first row so the new list does not open at the old scroll
                    // position.
                    AreaSelectView.this.contentList.setSelection(0);
                    // The header is highlighted with its underline shown and the city area hidden,
                    // the reverse of what a province tap sets.
                    AreaSelectView.this.provinceView.setTextColor(AreaSelectView.this.getActivity().getResources().getColor(R.color.color_primary));
                    AreaSelectView.this.provinceLine.setVisibility(View.VISIBLE);
                    AreaSelectView.this.cityArea.setVisibility(View.GONE);
                }

            }
        });
    }

    protected void initData() {
        this.provinces.clear();
        this.displayedItems.clear();
        this.subItems.clear();

        // Each element needs a string name and a city array of objects with a name; a malformed
        // element is caught and skipped, but a name read before the failure stays in provinces
        // with no entry in subItems.
        for(int index = 0; index < this.provinceData.length(); ++index) {
            try {
                String name = this.provinceData.getJSONObject(index).getString("name");
                this.provinces.add(name);
                JSONArray jsonArray = this.provinceData.getJSONObject(index).getJSONArray("city");
                ArrayList citys = new ArrayList();

                for(int i = 0; i < jsonArray.length(); ++i) {
                    citys.add(jsonArray.getJSONObject(i).getString("name"));
                }

                this.subItems.put(name, citys);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Opens in province mode, showing every province.
        this.displayedItems.addAll(this.provinces);
        this.adapter = new AreaSelectView.AreaListAdapter(this.displayedItems);
        this.adapter.setMode(0);
        this.contentList.setAdapter(this.adapter);
    }

    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Each show forgets the last province, so the next drawing in province mode marks no row.
        if(this.selectedProvince != null) {
            this.selectedProvince = null;
        }

    }

    /**
     * Draws rows from items, which is the outer displayedItems list, and handles a click by mode:
     * 0 for provinces, 1 for cities.
     */
    public class AreaListAdapter extends BaseAdapter {
        private ArrayList<String> items;
        private int mode = 0;

        public AreaListAdapter(ArrayList<String> items) {
            this.items = items;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is ignored, so each row gets
            // its own click listener bound to its own item.
            TextView textView = new TextView(AreaSelectView.this.getActivity());
            // Each row is 44dp high with 12dp left padding.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 44 * DeviceConstants.DP));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(12 * DeviceConstants.DP, 0, 0, 0);
            textView.setTextSize(13.0F);
            textView.setTextColor(AreaSelectView.this.getActivity().getResources().getColor(com.jaltenia.network.R.color.text_primary));
            textView.setBackgroundResource(com.cynelin.jaltenia.R.drawable.image_choose_bg);
            final String item = this.items.get(position);
            // Only in province mode is a row marked. For example, selectedProvince "A" and item
            // "A" give the text "A √" in the primary color. In city mode, a city with the same
            // name as the province is drawn plain.
            if(!TextUtils.isEmpty(AreaSelectView.this.selectedProvince) && AreaSelectView.this.selectedProvince.equals(item) && this.mode == 0) {
                textView.setTextColor(AreaSelectView.this.getActivity().getResources().getColor(R.color.color_primary));
                textView.setText(item + " √");
            } else {
                textView.setTextColor(AreaSelectView.this.getActivity().getResources().getColor(com.jaltenia.network.R.color.text_primary));
                textView.setText(item);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(AreaListAdapter.this.mode == 0) {
                        // Stored first, because a later city tap reports this value together with
                        // the city.
                        AreaSelectView.this.selectedProvince = item;
                        AreaSelectView.this.displayedItems.clear();
                        // Refills the shared list with this province's cities and switches to mode
                        // 1, so the next tap on any row is treated as a city.
                        AreaSelectView.this.displayedItems.addAll((Collection)AreaSelectView.this.subItems.get(AreaSelectView.this.selectedProvince));
                        AreaSelectView.this.adapter.setMode(1);
                        AreaSelectView.this.adapter.notifyDataSetChanged();
                        AreaSelectView.this.contentList.setSelection(0);
                        // The header now shows the province in the normal text color with its
                        // underline hidden, and tapping it returns to the province list.
                        AreaSelectView.this.provinceView.setText(AreaSelectView.this.selectedProvince);
                        AreaSelectView.this.provinceView.setTextColor(AreaSelectView.this.getActivity().getResources().getColor(com.jaltenia.network.R.color.text_primary));
                        AreaSelectView.this.provinceLine.setVisibility(View.GONE);
                        AreaSelectView.this.cityArea.setVisibility(View.VISIBLE);
                    } else if(AreaSelectView.this.customListener != null) {
                        AreaSelectView.this.customListener.onAreaSelected(AreaSelectView.this.selectedProvince, item);
                    }

                }
            });
            return textView;
        }
    }
}
