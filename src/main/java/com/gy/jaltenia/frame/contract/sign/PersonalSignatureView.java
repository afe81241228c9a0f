/*
 * Shows the user's seals as a vertical list with a placeholder for the empty case, and passes taps
 * on a seal or on its delete icon to an OnSignatureClickListener. Nothing is inflated at
 * construction. setSeals copies the seals and builds the layout and adapter, and after that
 * refreshSeals swaps the adapter's items in place. SealViewHolder binds each row: it sizes the
 * seal image from the seal's spec and chooses a remote or local image source from the URL's form.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealSpec;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.ArrayList;
import java.util.List;

public class PersonalSignatureView extends LinearLayout {

    private Context context;
    private LinearLayout emptyView;
    private SealAdapter adapter;
    private RecyclerView recyclerView;
    private OnSignatureClickListener listener;
    private List<Seal> loadSeals;

    private int selectedIndex;

    public PersonalSignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setSignatureClickListener(OnSignatureClickListener listener) {
        this.listener = listener;
    }

    public PersonalSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list exists before init so that setSeals can fill it before init hands it to the
        // adapter.
        loadSeals = new ArrayList<>();
        selectedIndex = -1;
        this.context = context;
    }

    /**
     * Inflated with a null parent and then added, so the layout_* attributes on the XML root are
     * not applied against this view.
     */
    private void init() {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.view_sign_personal_signature, null);
        recyclerView = layoutView.findViewById(R.id.recycleview);
        emptyView = layoutView.findViewById(R.id.personal_none_viewpager);
        // The placeholder shows for a size of zero or less and is hidden otherwise.
        updateEmptyView(loadSeals.size());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SealAdapter(context, loadSeals);
        recyclerView.setAdapter(adapter);
        addView(layoutView);
    }

    private void updateEmptyView(int listSize) {
        if (listSize <= 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing until setSeals has created the adapter, and ignores a null list. An empty list
     * clears the rows and brings back the placeholder.
     */
    public void refreshSeals(List<Seal> seals) {
        if (adapter == null || seals == null) {
            return;
        }
        updateEmptyView(seals.size());
        adapter.getItems().clear();
        adapter.getItems().addAll(seals);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call runs init, which inflates and adds another copy of the layout, so later changes to
     * the same view go through refreshSeals.
     */
    public void setSeals(List<Seal> seals, ActStepType actStepType, boolean lp) {
        this.loadSeals.clear();
        this.loadSeals.addAll(seals);
        init();
    }

    /**
     * Overrides only row creation. Item storage and binding dispatch come from StatusAdapter.
     */
    private class SealAdapter extends StatusAdapter<Seal> {

        public SealAdapter(Context context, List<Seal> items) {
            super(context, items);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflateView(R.layout.item_personal_signature, parent);
            return new SealViewHolder(itemView);
        }
    }

    private class SealViewHolder extends GenericViewHolder<Seal> {

        private View itemView;
        private FrescoView sealImage;
        private TextView defaultLabel;
        private IconFontView deleteButton;


        public SealViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sealImage = itemView.findViewById(R.id.content_personal_sign);
            defaultLabel = itemView.findViewById(R.id.tv_default);
            deleteButton = itemView.findViewById(R.id.icon_delete);
        }

        private void onSealClick(Seal seal, View view) {
            if (listener != null) {
                listener.onSealSelect(seal);
            }
        }

        @Override
        public void bind(int position, List<Seal> items) {

            Seal seal = items.get(position);
            if (seal == null) {
                return;

            }
            // The form of this URL decides which image-loading path is used below.
            String imgUrl = ImageUrlUtils.getSealImageUrl(this.context, seal.getId());
            SealSpec spec = seal.getSpec();

            // INVISIBLE keeps the label's space so rows stay aligned. The delete icon is removed
            // for the primary seal and for LP-type seals, so those cannot be deleted from a row.
            defaultLabel.setVisibility(seal.isPrimary() ? View.VISIBLE : View.INVISIBLE);
            deleteButton.setVisibility((  seal.isPrimary() || seal.getType() == SealType.LP) ? View.GONE : View.VISIBLE);

            // The ratio is width over height, so a 300x100 spec gives 3.0. Without a spec, the
            // PERSONALSEAL type is square and anything else is 3:1.
            if (spec != null) {
                sealImage.setAspectRatio((float) spec.getWidth() / spec.getHeight());
            } else if ("PERSONALSEAL".equals(seal.getType())) {
                sealImage.setAspectRatio(1f);
            } else {
                sealImage.setAspectRatio(3f);
            }
            // URLs starting with http load through the no-cache path, and paths starting with "/"
            // are decoded as local files. Any other form sets no image, so a recycled row may
            // still show the previous seal.
            if (imgUrl.startsWith("http")) {
                sealImage.setImageURINoCache(Uri.parse(imgUrl));
            } else if (imgUrl.startsWith("/")) {
                sealImage.setImageBitmap(ImageUtils.decodeBitmap(imgUrl, 300, 100));
            }
            // Listeners are set again on every bind so they capture this row's seal, not the seal
            // a recycled holder showed before.
            itemView.setOnClickListener(v -> onSealClick(seal, v));
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSealDelete(seal);
                    }
                }
            });
        }
    }

    public interface OnSignatureClickListener {

        void onSealDelete(Seal seal);

        void onSealSelect(Seal seal);
    }
}
