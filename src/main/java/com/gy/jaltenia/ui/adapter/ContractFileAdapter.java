/*
 * Shows a list of contract files as draggable, swipeable rows followed by one extra footer row,
 * and turns taps on those rows into ContractFileListener callbacks. Each file row reflects the
 * file's type tag, upload step and progress, and page count. The footer shows an add-signatory
 * entry when the adapter is editable and a reset tag when isDataChanged finds that the files no
 * longer match the document list given at construction. Dragging starts from a row's handle
 * through the ItemTouchHelper supplied with setItemTouchHelper, and onMove swaps entries in the
 * files list. A one-time swipe hint on the last file row is armed by enableAddSignHint and cleared
 * by finishAddSignHint, which also writes to preferences.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.ui.model.ContractFile;
import com.gy.jaltenia.ui.view.CircleProgressView;
import com.gy.jaltenia.util.drag.DragAdapterListener;
import com.gy.jaltenia.util.drag.SwipeItemLayout;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContractFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragAdapterListener {

    private Context context;
    /**
     * The caller's list, not a copy: onMove swaps entries in it directly, so the caller sees the
     * new order.
     */
    private List<ContractFile> files;
    /**
     * Reference list of documents from construction. Only isDataChanged reads it, matching it
     * against the documents attached to the current files.
     */
    private List<Document> documents;
    private ItemTouchHelper itemTouchHelper;
    private ContractFileListener listener;
    /**
     * Decides whether the footer shows the add-signatory view.
     */
    private boolean editable;
    /**
     * Set by enableAddSignHint and cleared by finishAddSignHint. While it is true, binding the
     * last file row schedules the swipe hint.
     */
    private boolean showAddSign;

    public ContractFileAdapter(Context context, List<ContractFile> files, ArrayList<Document> documentList, boolean editable) {
        this.files = files;
        this.documents = documentList;
        this.context = context;
        this.editable = editable;
    }

    /**
     * Reports whether the current files differ from the reference documents. A null or empty
     * reference never counts as changed. Otherwise, having no files, a different count, or any
     * file document whose id is missing from the reference counts as changed, and files without a
     * document are skipped. Example: reference ids [a, b] and file documents [a, c] have equal
     * sizes, but c finds no match, so the result is true. [b, a] would give false, because order
     * is not compared.
     */
    private boolean isDataChanged() {
        if (documents == null || documents.size() == 0) {
            return false;
        }
        if (files == null || files.size() == 0) {
            return true;
        }
        if (files.size() != documents.size()) {
            return true;
        }
        for (ContractFile contractFile : files) {
            Document document = contractFile.getDocument();
            if (document == null) {
                continue;
            }
            boolean isExist = false;
            for (Document oldDocument : documents) {
                if (oldDocument == null) {
                    continue;
                }
                // TextUtils.equals treats two null ids as equal and a single null id as different.
                if (TextUtils.equals(document.getId(), oldDocument.getId())) {
                    isExist = true;
                }
            }
            if (!isExist) {
                return true;
            }
        }
        return false;
    }

    public interface ContractFileListener {
        void onItemDelete(int position);

        void onItemAction(int position, ContractFile file);

        void onEditableChange(int position, boolean readonly);

        void onRetry(int position);

        void onAddSignatory();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public int getItemCount() {
        // One row per file plus the footer. With 3 files the count is 4 and position 3 is the
        // footer.
        return files.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer (view type 2). Every other position maps directly
        // to files.get(position).
        if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Forwards a footer tap to onItemDelete with the position captured when the footer was bound.
     */
    private void onAddClick(int position, View view) {
        if (listener != null) {
            listener.onItemDelete(position);
        }
    }

    /**
     * Forwards a reset-tag tap to onAddSignatory. The view argument is not used.
     */
    private void onResetClick(View view) {
        if (listener != null) {
            listener.onAddSignatory();
        }
    }

    /**
     * Ends the hint: it closes the swipe, clears the flag and stores false under
     * IS_NEED_SHOW_FILE_ADDSIGN.
     */
    private void finishAddSignHint(ContractFileViewHolder holder) {
        holder.swipeLayout.close();
        showAddSign = false;
        PrefUtils.putBoolean(context, "IS_NEED_SHOW_FILE_ADDSIGN", false);
    }

    /**
     * Opens the row's swipe menu and closes it again through finishAddSignHint 500 ms later.
     * Together with the 500 ms delay in onBindViewHolder, the hint starts about half a second
     * after binding and stays open about half a second.
     */
    private void showSwipeHint(ContractFileViewHolder holder) {
        holder.swipeLayout.open();
        holder.swipeLayout.postDelayed(() -> finishAddSignHint(holder), 500);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddFileViewHolder) {
            AddFileViewHolder viewHolder = (AddFileViewHolder) holder;
            viewHolder.itemContainer.setOnClickListener(view -> onAddClick(position, view));
            // The add-signatory view follows editable and the reset tag follows isDataChanged. The
            // whole footer container is hidden only when both are hidden, so a read-only list with
            // unchanged files shows no footer.
            if (editable) {
                viewHolder.addPersonView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addPersonView.setVisibility(View.GONE);
            }
            if (!isDataChanged()) {
                viewHolder.resetTag.setVisibility(View.GONE);
            } else {
                viewHolder.resetTag.setVisibility(View.VISIBLE);
            }
            if (viewHolder.resetTag.getVisibility() == View.GONE
                    && viewHolder.addPersonView.getVisibility() == View.GONE) {
                viewHolder.itemContainer.setVisibility(View.GONE);
            } else {
                viewHolder.itemContainer.setVisibility(View.VISIBLE);
            }
            viewHolder.resetTag.setOnClickListener(view -> onResetClick(view));
        } else {
            ContractFileViewHolder viewHolder = (ContractFileViewHolder) holder;
            // The position here is below files.size(), because the footer takes the last position.
            ContractFile file = files.get(position);
            synchronized (context) {
                // Only the last file row (item count minus 2) starts the hint, and the check runs
                // while holding a lock on the context object.
                if (position == getItemCount() - 2 && showAddSign) {
                    viewHolder.swipeLayout.postDelayed(() -> showSwipeHint(viewHolder), 500);
                }
            }
            viewHolder.nameView.setText(file.getName());
            // Type 2 shows a green edit tag. Type 3 shows a blue parameters tag, with the same
            // look whether or not isParamNeedEdit is true. Any other type hides the tag, yet that
            // branch still resets colour and text so a recycled holder carries nothing over from
            // an earlier type.
            if (file.getType() == 2) {
                viewHolder.editableView.setVisibility(View.VISIBLE);
                viewHolder.editableView.setBackgroundResource(R.drawable.bg_corners_green);
                viewHolder.editableView.setTextColor(Color.parseColor("#5CC89C"));
                viewHolder.editableView.setText(context.getString(R.string.contract_start_list_edit));
            } else if (file.getType() == 3) {
                if (file.isParamNeedEdit()) {
                    viewHolder.editableView.setVisibility(View.VISIBLE);
                    viewHolder.editableView.setBackgroundResource(R.drawable.bg_corners_blue);
                    viewHolder.editableView.setTextColor(Color.parseColor("#459FE3"));
                    viewHolder.editableView.setText(context.getString(R.string.contract_start_list_params));
                } else {
                    viewHolder.editableView.setBackgroundResource(R.drawable.bg_corners_blue);
                    viewHolder.editableView.setTextColor(Color.parseColor("#459FE3"));
                    viewHolder.editableView.setText(context.getString(R.string.contract_start_list_params));
                    viewHolder.editableView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.editableView.setBackgroundResource(R.drawable.bg_corners_green);
                viewHolder.editableView.setTextColor(Color.parseColor("#5CC89C"));
                viewHolder.editableView.setText(context.getString(R.string.contract_start_list_edit));
                viewHolder.editableView.setVisibility(View.GONE);
            }
            // File rows always hide the delete icon and show the drag handle.
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.dragHandle.setVisibility(View.VISIBLE);
            // Steps 17, 18 and 19 show the progress ring with the file's progress, plus a waiting,
            // uploading or error icon and label. Any other step hides the ring and icon, sets the
            // ring to 100 and blanks the label.
            int status = file.getStep();
            int progress = file.getProgress();
            if (status == 17) {
                viewHolder.progressHolder.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setValue(progress);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.ic_file_upload_wait);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(context.getString(R.string.upload_wait));
            } else if (status == 18) {
                viewHolder.progressHolder.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setValue(file.getProgress());
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.ic_file_upload);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(context.getString(R.string.upload_progress));
            } else if (status == 19) {
                viewHolder.progressHolder.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setValue(progress);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.ic_file_upload_error);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(context.getString(R.string.upload_error));
            } else {
                viewHolder.progressHolder.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.GONE);
                viewHolder.progressView.setValue(100f);
                viewHolder.statusIcon.setVisibility(View.GONE);
                viewHolder.statusIcon.setImageResource(R.drawable.ic_file_upload);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText("");
            }
            // The page count is the number of document images; for example, 5 images fill the
            // pages string with "5". Rows without a document or image list hide the count.
            if (file.getDocument() != null && file.getDocument().getDocimgs() != null) {
                viewHolder.docCountView.setVisibility(View.VISIBLE);
                viewHolder.docCountView.setText(context.getString(R.string.pages, file.getDocument().getDocimgs().size() + ""));
            } else {
                viewHolder.docCountView.setVisibility(View.GONE);
            }
            // Caps the name width at screen width minus 120 dp, minus 90 px for each visible tag
            // view. It reads the editable tag's visibility, so it must run after that is set
            // above. Example: a 1080 px wide screen at density 3 with only the edit tag visible
            // gives 1080 - 360 - 90 = 630 px. privateView's visibility is not set in this adapter,
            // so it counts as whatever its layout gives.
            int width = context.getResources().getDisplayMetrics().widthPixels
                    - DisplayUtil.dp2px(120f)
                    - (viewHolder.editableView.getVisibility() == View.VISIBLE ? 90 : 0)
                    - (viewHolder.privateView.getVisibility() == View.VISIBLE ? 90 : 0);
            viewHolder.nameView.setMaxWidth(width);

            // status is captured at bind time and the position is read at click time. Retry fires
            // only for step 19 and the row action only for step 20.
            viewHolder.progressHolder.setOnClickListener(view -> onRetryClick(status, viewHolder.getAdapterPosition(), view));
            // Tapping deleteText asks the listener to change the file's editable state, passing
            // the opposite of its current read-only flag.
            viewHolder.deleteText.setOnClickListener(view -> onEditToggleClick(viewHolder.getAdapterPosition(), file, viewHolder, view));
            viewHolder.rootLayout.setOnClickListener(view -> onFileActionClick(status, viewHolder.getAdapterPosition(), file, view));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 inflates the footer layout. Any other type inflates a file row.
        if (viewType == 2) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_file_add, parent, false);
            return new AddFileViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_contract_file_selected, parent, false);
            return new ContractFileViewHolder(itemView);
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // A drop onto the footer position is pulled back to the last file, so the footer stays
        // last; with 3 files, a move to 3 becomes a move to 2. Collections.swap then exchanges
        // just those two entries.
        if (toPosition == files.size()) {
            toPosition = files.size() - 1;
        }
        Collections.swap(files, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onDragStart(int pos) {

    }

    @Override
    public void onComplete() {

    }

    private class AddFileViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout itemContainer;
        private TextView addPersonView;
        private TagShapeView resetTag;

        public AddFileViewHolder(View itemView) {
            super(itemView);
            itemContainer = (FrameLayout) itemView.findViewById(R.id.item);
            resetTag = (TagShapeView) itemView.findViewById(R.id.tsv_reset);
            addPersonView = (TextView) itemView.findViewById(R.id.add_person_signatory_holder);
        }

    }

    private class ContractFileViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        private RelativeLayout rootLayout;
        private TextView nameView;
        private ImageView deleteIcon;
        private ImageView dragHandle;
        private CircleProgressView progressView;
        private RelativeLayout progressHolder;
        private ImageView statusIcon;
        private TextView statusText;
        private TextView deleteText;
        private TextView editableView;
        private SwipeItemLayout swipeLayout;
        private TextView docCountView;
        private TextView privateView;

        public ContractFileViewHolder(View itemView) {
            super(itemView);
            statusIcon = (ImageView) itemView.findViewById(R.id.status_select_item);
            nameView = (TextView) itemView.findViewById(R.id.file_name_select_item);
            statusText = (TextView) itemView.findViewById(R.id.status_text_select_item);
            deleteIcon = (ImageView) itemView.findViewById(R.id.delete_select_item);
            editableView = (TextView) itemView.findViewById(R.id.editable);
            progressView = (CircleProgressView) itemView.findViewById(R.id.progress_select_item);
            progressHolder = (RelativeLayout) itemView.findViewById(R.id.progress_holder_select_item);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rel_root);
            swipeLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipelayout);
            docCountView = (TextView) itemView.findViewById(R.id.tv_doc_count);
            privateView = (TextView) itemView.findViewById(R.id.tv_private);
            dragHandle = (ImageView) itemView.findViewById(R.id.drag);
            dragHandle.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == dragHandle) {
                // itemTouchHelper must have been set with setItemTouchHelper before a handle is
                // touched. Every touch event on the handle starts a drag and slightly enlarges and
                // fades the row. Returning true consumes the event.
                itemTouchHelper.startDrag(this);
                itemView.setAlpha(0.8f);
                itemView.setScaleX(1.03f);
                itemView.setScaleY(1.03f);
            }
            return true;
        }
    }

    private void onRetryClick(int status, int position, View view) {
        if (status == 19) {
            if (listener != null) {
                listener.onRetry(position);
            }
        }
    }

    private void onEditToggleClick(int position, ContractFile file, ContractFileViewHolder holder, View view) {
        if (listener != null) {
            // The swipe menu is closed only when a listener is set.
            listener.onEditableChange(position, !file.isReadOnly());
            holder.swipeLayout.close();
        }
    }

    private void onFileActionClick(int status, int position, ContractFile file, View view) {
        if (listener != null && status == 20) {
            listener.onItemAction(position, file);
        }
    }

    public void setListener(ContractFileListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect the next time the last file row is bound, not immediately.
     */
    public void enableAddSignHint() {
        this.showAddSign = true;
    }

}
