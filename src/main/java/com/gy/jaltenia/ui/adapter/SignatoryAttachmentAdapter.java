/*
 * Lists the signatories of a contract, one row each, with the signatory name, an uploaded/total
 * count and a nested RecyclerView of that signatory's attachments. Because getItemViewType returns
 * the position, only row 0 is built as a SignerAttachmentHolder with an AttachmentUploadAdapter.
 * Every later row is a PresentSignerAttachmentHolder with an AttachmentItemAdapter. Each row has a
 * fold toggle that limits the nested list to three entries or shows them all. Its state is kept
 * per signatory in foldStates, and the foldState field is only scratch space for the row being
 * bound or tapped.
 */
package com.gy.jaltenia.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.ui.activity.AttachmentUploadActivity;
import com.gy.jaltenia.util.SignatoryUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SignatoryAttachmentAdapter extends RecyclerView.Adapter {

    private ArrayList<Signatory> signatories;
    private AttachmentUploadActivity activity;
    /**
     * Replaced on every bind of row 0, so it refers to the nested adapter most recently created
     * for that row.
     */
    private AttachmentUploadAdapter attachmentAdapter;
    //0是默认状态，显示前3项，1是收起状态，2是展开状态
    private int foldState = 0;
    /**
     * These are the codes for foldState. foldState holds the state of the row being bound or
     * toggled, and is loaded from and saved to foldStates for each signatory.
     */
    private Map<Signatory, Integer> foldStates = new IdentityHashMap<Signatory, Integer>();
    private int stateDefault = 0;
    private int stateCollapsed = 1;
    private int stateExpanded = 2;
    private Contract contract;

    @Override
    public int getItemCount() {
        // A null list shows an empty screen instead of throwing.
        return signatories == null ? 0 : signatories.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final Signatory signer = signatories.get(position);
        final List<Attachment> attachments = signer.getAttachments();
        if (viewHolder instanceof SignerAttachmentHolder) {
            final SignerAttachmentHolder holder = (SignerAttachmentHolder) viewHolder;
            RecyclerView mRecyclerview = (RecyclerView) viewHolder.itemView.findViewById(R.id.rc);
            // Signatories without attachments keep their row, but the whole content block and the
            // toggle are hidden.
            if (signer.getAttachments() != null && signer.getAttachments().size() > 0) {
                viewHolder.itemView.findViewById(R.id.item_rr).setVisibility(View.VISIBLE);
                holder.nameText.setText(signer.getTenantName());
                // The colouring only applies when the signatory's tenant is the contract's own
                // tenant.
                if (TextUtils.equals(activity.getContract().getTenantId(), signer.getTenantId())) {
                    String progressText = SignatoryUtils.getUploadProgress(attachments);
                    int cuurentAlreadyUploadCount = SignatoryUtils.countUploadedFiles(attachments);
                    SpannableStringBuilder signBuilder = new SpannableStringBuilder(progressText);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#418ad3"));
                    // The blue span covers as many leading characters as the uploaded count has
                    // digits. For example, 12 uploaded files give "12".length() = 2, so the first
                    // two characters turn blue.
                    signBuilder.setSpan(blueSpan, 0, (cuurentAlreadyUploadCount + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.countText.setText(signBuilder);
                } else if (TextUtils.equals(signer.getStatus(), "SIGNED") || TextUtils.equals(signer.getStatus(), "INVALIDED") || TextUtils.equals(signer.getStatus(), "INVALIDING")) {
                    holder.countText.setText(SignatoryUtils.getUploadProgress(attachments));
                } else {
                    holder.countText.setText("0/" + attachments.size());
                }
                mRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
                // A new nested adapter is made on each bind and given the whole signatory, not
                // only its attachment list.
                attachmentAdapter = new AttachmentUploadAdapter(activity, signatories.get(position), signatories.get(position).getStatus());
                // Run before setAdapter, so the visible limit is already set when the nested list
                // first lays out.
                bindFoldButton(signer, signatories.get(position).getAttachments(), holder.foldLayout, holder.foldText, attachmentAdapter);
                mRecyclerview.setAdapter(attachmentAdapter);
            } else {
                viewHolder.itemView.findViewById(R.id.item_rr).setVisibility(View.GONE);
                holder.foldLayout.setVisibility(View.GONE);
            }

            // A lone signatory needs no separator line under its row.
            if (signatories.size() == 1) {
                ((SignerAttachmentHolder) viewHolder).lineLayout.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof PresentSignerAttachmentHolder) {
            final PresentSignerAttachmentHolder holder = (PresentSignerAttachmentHolder) viewHolder;
            RecyclerView mRecyclerview = (RecyclerView) viewHolder.itemView.findViewById(R.id.rc);
            if (signer.getAttachments() != null && signer.getAttachments().size() > 0) {
                // Hidden first. bindFoldButtonNested shows it again for more than three
                // attachments.
                holder.foldLayout.setVisibility(View.GONE);
                mRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
                mRecyclerview.setLayoutManager(new LinearLayoutManager(activity));

                AttachmentItemAdapter adapter = new AttachmentItemAdapter(activity, signatories.get(position).getAttachments(), signatories.get(position).getStatus(), signer.isPresent());
                // Sets the limit and the toggle before the adapter is attached, like the first-row
                // path.
                bindFoldButtonNested(signer, signatories.get(position).getAttachments(), holder.foldLayout, holder.foldText, adapter);
                mRecyclerview.setAdapter(adapter);
                viewHolder.itemView.findViewById(R.id.item_rr).setVisibility(View.VISIBLE);
                if (TextUtils.equals(signer.getStatus(), "SIGNED") || TextUtils.equals(signer.getStatus(), "INVALIDED") || TextUtils.equals(signer.getStatus(), "INVALIDING")) {
                    holder.countText.setText(SignatoryUtils.getUploadProgress(attachments));
                } else {
                    holder.countText.setText("0/" + attachments.size());
                }
            } else {
                viewHolder.itemView.findViewById(R.id.item_rr).setVisibility(View.GONE);
                holder.foldLayout.setVisibility(View.GONE);
            }
            holder.nameText.setText(signer.getTenantName());
            // Rows after the first never show the separator line.
            holder.lineLayout.setVisibility(View.GONE);
        }
    }

    private void bindFoldButton(final Signatory signer, final List<Attachment> attachments, final RelativeLayout foldLayout, final TextView foldText, final AttachmentUploadAdapter adapter) {
        // A signatory seen for the first time has no entry, and the lookup returns null, so it
        // starts in the default state.
        Integer savedState = foldStates.get(signer);
        foldState = savedState == null ? stateDefault : savedState;
        // Default and collapsed are drawn the same way, so the first bind simply turns default
        // into collapsed. With 7 attachments, the toggle label gets "4" (7 − 3), a down arrow
        // appears, and the nested list is capped at 3.
        if (foldState == stateDefault) {
            if (signer.getAttachments().size() > 3) {
                foldLayout.setVisibility(View.VISIBLE);
                foldText.setText(activity.getString(R.string.find_other_attachment, (signer.getAttachments().size() - 3) + ""));
                Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_down);
                leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
                foldText.setCompoundDrawables(null, null, leftArrowDown, null);
                adapter.setMaxVisibleCount(3);
                foldState = stateCollapsed;
            } else {
                // With three or fewer attachments, the toggle is hidden and the saved state is
                // left as it was.
                foldLayout.setVisibility(View.GONE);
            }
        } else if (foldState == stateCollapsed) {
            if (signer.getAttachments().size() > 3) {
                foldLayout.setVisibility(View.VISIBLE);
                foldText.setText(activity.getString(R.string.find_other_attachment, (signer.getAttachments().size() - 3) + ""));
                Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_down);
                leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
                foldText.setCompoundDrawables(null, null, leftArrowDown, null);
                adapter.setMaxVisibleCount(3);
                foldState = stateCollapsed;
            } else {
                foldLayout.setVisibility(View.GONE);
            }
        } else if (foldState == stateExpanded) {
            foldText.setText(activity.getString(R.string.pack_up));
            Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_up);
            leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
            foldText.setCompoundDrawables(null, null, leftArrowDown, null);
            adapter.setMaxVisibleCount(attachments.size());
            foldState = stateExpanded;
        }
        // Written back on every bind, so even the default state gets an entry after the first
        // bind.
        foldStates.put(signer, foldState);
        foldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the direction, not the foldState field, because that
                // field belongs to whichever row was bound last. Each row's own TextView is the
                // reliable record of its state.
                if (TextUtils.equals(foldText.getText().toString(), activity.getString(R.string.pack_up))) {
                    foldText.setText(activity.getString(R.string.find_other_attachment, (signer.getAttachments().size() - 3) + ""));
                    Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_down);
                    leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
                    foldText.setCompoundDrawables(null, null, leftArrowDown, null);
                    adapter.setMaxVisibleCount(3);
                    foldState = stateCollapsed;
                } else {
                    foldText.setText(activity.getString(R.string.pack_up));
                    Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_up);
                    leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
                    foldText.setCompoundDrawables(null, null, leftArrowDown, null);
                    // Expanding lifts the cap to the full attachment count, so with 7 attachments
                    // all 7 rows show; collapsing caps it at 3 again.
                    adapter.setMaxVisibleCount(attachments.size());
                    foldState = stateExpanded;
                }
                foldStates.put(signer, foldState);
                // Only the nested list is refreshed, so the outer row keeps its position and bound
                // views.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same fold logic as bindFoldButton, but for the AttachmentItemAdapter used on rows after the
     * first.
     */
    private void bindFoldButtonNested(final Signatory signer, final List<Attachment> attachments, final RelativeLayout foldLayout, final TextView foldText, final AttachmentItemAdapter adapter) {
        Integer savedState = foldStates.get(signer);
        foldState = savedState == null ? stateDefault : savedState;
        if (foldState == stateDefault) {
            if (signer.getAttachments().size() > 3) {
                foldLayout.setVisibility(View.VISIBLE);
                foldText.setText(activity.getString(R.string.find_other_attachment, (signer.getAttachments().size() - 3) + ""));
                Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_down);
                leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
                foldText.setCompoundDrawables(null, null, leftArrowDown, null);
                adapter.setMaxVisibleCount(3);
                foldState = stateCollapsed;
            } else {
                foldLayout.setVisibility(View.GONE);
            }
        } else if (foldState == stateCollapsed) {
            if (signer.getAttachments().size() > 3) {
                foldLayout.setVisibility(View.VISIBLE);
                foldText.setText(activity.getString(R.string.find_other_attachment, (signer.getAttachments().size() - 3) + ""));
                Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_down);
                leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
                foldText.setCompoundDrawables(null, null, leftArrowDown, null);
                adapter.setMaxVisibleCount(3);
                foldState = stateCollapsed;
            } else {
                foldLayout.setVisibility(View.GONE);
            }
        } else if (foldState == stateExpanded) {
            foldText.setText(activity.getString(R.string.pack_up));
            Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_up);
            leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
            foldText.setCompoundDrawables(null, null, leftArrowDown, null);
            // Unlike the first-row version, the expanded path also sets visibility, hiding the
            // toggle when there are three or fewer attachments.
            foldLayout.setVisibility(signer.getAttachments().size() > 3 ? View.VISIBLE : View.GONE);
            adapter.setMaxVisibleCount(attachments.size());
            foldState = stateExpanded;
        }
        foldStates.put(signer, foldState);
        foldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in bindFoldButton, the label text decides whether this tap collapses or
                // expands the list.
                if (TextUtils.equals(foldText.getText().toString(), activity.getString(R.string.pack_up))) {
                    foldText.setText(activity.getString(R.string.find_other_attachment, (signer.getAttachments().size() - 3) + ""));
                    Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_down);
                    leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
                    foldText.setCompoundDrawables(null, null, leftArrowDown, null);
                    adapter.setMaxVisibleCount(3);
                    foldState = stateCollapsed;
                } else {
                    foldText.setText(activity.getString(R.string.pack_up));
                    Drawable leftArrowDown = activity.getResources().getDrawable(R.drawable.icon_arrow_up);
                    leftArrowDown.setBounds(0, 0, leftArrowDown.getMinimumWidth(), leftArrowDown.getMinimumHeight());
                    foldText.setCompoundDrawables(null, null, leftArrowDown, null);
                    adapter.setMaxVisibleCount(attachments.size());
                    foldState = stateExpanded;
                }
                foldStates.put(signer, foldState);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 only comes from position 0, so exactly one row uses the first-signatory holder.
        // Both holders inflate the same layout and differ only in how onBindViewHolder fills them.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_attachment_upload, null);
            return new SignerAttachmentHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_attachment_upload, null);
            return new PresentSignerAttachmentHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets a distinct type, so rows are never recycled into another position's
        // holder and its view settings do not carry over between signatories.
        return position;
    }

    public class SignerAttachmentHolder extends RecyclerView.ViewHolder {
        public RecyclerView attachmentList;
        public TextView nameText;
        public TextView countText;
        public RelativeLayout foldLayout;
        public TextView foldText;
        public LinearLayout lineLayout;

        public SignerAttachmentHolder(View view) {
            super(view);
            this.attachmentList = (RecyclerView) view.findViewById(R.id.rc);
            // The text, toggle and line views are looked up inside the item_rr container, so they
            // need that container to be present in the layout.
            View inflatedLayout = (RelativeLayout) view.findViewById(R.id.item_rr);
            nameText = (TextView) inflatedLayout.findViewById(R.id.name_text);
            countText = (TextView) inflatedLayout.findViewById(R.id.count_textview);
            foldLayout = (RelativeLayout) inflatedLayout.findViewById(R.id.fold_layout);
            foldText = (TextView) inflatedLayout.findViewById(R.id.fold_text);
            lineLayout = (LinearLayout) inflatedLayout.findViewById(R.id.line_ll);
        }

    }

    public class PresentSignerAttachmentHolder extends RecyclerView.ViewHolder {
        public RecyclerView attachmentList;
        public TextView nameText;
        public TextView countText;
        public RelativeLayout foldLayout;
        public TextView foldText;
        public LinearLayout lineLayout;

        public PresentSignerAttachmentHolder(View view) {
            super(view);
            // Looks up the same views as SignerAttachmentHolder. The two classes are kept apart
            // only so onBindViewHolder can tell the first row from the others with instanceof.
            this.attachmentList = (RecyclerView) view.findViewById(R.id.rc);
            View inflatedLayout = (RelativeLayout) view.findViewById(R.id.item_rr);
            nameText = (TextView) inflatedLayout.findViewById(R.id.name_text);
            countText = (TextView) inflatedLayout.findViewById(R.id.count_textview);
            foldLayout = (RelativeLayout) inflatedLayout.findViewById(R.id.fold_layout);
            foldText = (TextView) inflatedLayout.findViewById(R.id.fold_text);
            lineLayout = (LinearLayout) inflatedLayout.findViewById(R.id.line_ll);
        }

    }

    /**
     * The activity must be an AttachmentUploadActivity, or the cast throws. The signatory list is
     * stored by reference, so changes the caller makes to it show up after the next notify.
     */
    public SignatoryAttachmentAdapter(Activity activity, ArrayList<Signatory> signatories) {
        this.activity = (AttachmentUploadActivity) activity;
        contract = this.activity.getContract();
        this.signatories = signatories;
    }
}
