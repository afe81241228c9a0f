/*
 * Shows a custom field's options as a checkable list and writes the chosen ones back to the field.
 * setCustomField copies the field's options and saved positions into the dialog's own lists. The
 * adapter and its view holders read those lists and change the selection as rows are tapped.
 * Submit joins the chosen options with ";" into the field's view value, replaces the field's saved
 * positions, passes the field to the listener and dismisses. Cancel dismisses without touching the
 * field.
 */
package com.gy.jaltenia.frame.contract.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.CustomField;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CustomChooseSealDialog extends BaseDialog {
    private TextView titleView;
    private RecyclerView recyclerView;

    private CustomField customField;
    /**
     * Backing list of the adapter; it is cleared and refilled rather than replaced, so the adapter
     * built in initData sees contents set later by setCustomField.
     */
    private List<String> options = new ArrayList<>();
    /**
     * Working copy of the checked indexes into options; it reaches the field only on submit, so
     * cancelling leaves the field's saved selection unchanged.
     */
    private ArrayList<Integer> selectPositions = new ArrayList<>();
    /**
     * Compared with "MULTIPLE_CHOICE" in onItemClick; any other value, including null, gives
     * single choice.
     */
    private String type;
    private OptionAdapter adapter;

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_custom_select;
    }

    @Override
    protected void initData() {
        // Relies on recyclerView having already been found in initView; it is null until then.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OptionAdapter(getContext(), options);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(v -> onCancelClick(v));
        contentView.findViewById(R.id.tv_submit).setOnClickListener(v -> onSubmitClick(v));
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        // The title is the name followed by the type description, and is set only when a name
        // exists.
        if (customField != null && !TextUtils.isEmpty(customField.getName())) {
            if (titleView != null) {
                titleView.setText(customField.getName() + customField.getTypeDesc());
            }
        }

    }

    @Override
    protected void initEvents() {

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    private void onSubmitClick(View view) {
        submitSelection();
    }

    private void submitSelection() {
        // If any of these is null the field is left as it is, but the listener is still called and
        // the dialog still closes.
        if (customField != null && customField.getOptions() != null && selectPositions != null) {
            customField.setViewValue("");
            String viewValue = "";
            try {
                // Values are joined in the order they were selected, not option order: options [A,
                // B, C] with positions [2, 0] give "C;A". An empty first value leaves viewValue
                // empty, so the next value starts the string without a separator.
                for (int i : selectPositions) {
                    String value = customField.getOptions().get(i);
                    if (TextUtils.isEmpty(viewValue)) {
                        viewValue = value;
                        continue;
                    }
                    viewValue = viewValue + ";" + value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            customField.setViewValue(viewValue);
            // Clearing and refilling replaces the field's saved selection with the dialog's
            // selection, including an empty one.
            customField.getSelectPositions().clear();
            customField.getSelectPositions().addAll(selectPositions);
        }
        if (listener != null) {
            listener.onSelect(customField);
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setCustomField(CustomField customField) {
        this.customField = customField;
        // With no options, the lists, title and type keep their earlier values even though the
        // field reference has changed.
        if (customField != null && customField.getOptions() != null && customField.getOptions().size() > 0) {
            options.clear();
            selectPositions.clear();
            options.addAll(customField.getOptions());
            selectPositions.addAll(customField.getSelectPositions());
            if (!TextUtils.isEmpty(customField.getName() + customField.getTypeDesc())) {
                // titleView is null until the view exists; initView sets the title itself in that
                // case.
                if (titleView != null) {
                    titleView.setText(customField.getName());
                }
            }
            type = customField.getType();
        }
        // adapter is null until initData runs, so there is nothing to refresh yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(CustomField field);
    }

    private class OptionViewHolder extends GenericViewHolder<String> {
        private TextView nameView;
        private ImageView checkView;
        private View itemView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
        }

        @Override
        public void bind(int adapterPosition, List<String> list) {
            String model = list.get(adapterPosition);
            if (!TextUtils.isEmpty(model)) {
                nameView.setText(model);
            }

            // INVISIBLE rather than GONE keeps the space for the check mark, so row text does not
            // shift when it is toggled.
            if (selectPositions.contains(adapterPosition)) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on each bind so it holds the row's current position.
            itemView.setOnClickListener(v -> {
                onItemClick(adapterPosition, v);
            });
        }

        private void onItemClick(int adapterPosition, View view) {
            // Multiple choice toggles the item, otherwise only one item stays selected
            if (TextUtils.equals(type, "MULTIPLE_CHOICE")) {
                if (selectPositions.contains(adapterPosition)) {
                    // The Object cast calls remove(Object), which removes the value; remove(int)
                    // would remove by index, e.g. removing 3 from [3, 0] must give [0], not an
                    // index error.
                    selectPositions.remove((Object) adapterPosition);
                } else {
                    selectPositions.add(adapterPosition);
                }
            } else {
                selectPositions.clear();
                selectPositions.add(adapterPosition);
            }
            // Refreshes every row so the row that was checked before also loses its mark.
            adapter.notifyDataSetChanged();
        }
    }

    private class OptionAdapter extends StatusAdapter<String> {

        public OptionAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(inflateView(R.layout.item_custom_select_action, parent));
        }
    }

}
