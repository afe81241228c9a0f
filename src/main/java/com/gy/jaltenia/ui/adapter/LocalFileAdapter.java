/*
 * Lists downloaded LocalFileBean entries in a RecyclerView, each with a name and a type icon. Taps
 * on a row and on its delete label go to an optional FileActionListener. Binding hides the
 * download label, truncates long names in the middle and picks the icon from the bean's download
 * type through setFileIcon. Both callbacks get the position captured when the row was bound.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.LocalFileBean;

import java.util.List;

public class LocalFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list, read directly for count and binding.
     */
    private List<LocalFileBean> files;
    /**
     * Optional; while it is null, row and delete taps do nothing.
     */
    private FileActionListener clickListener;

    public LocalFileAdapter(Context context, List<LocalFileBean> files) {
        this.context = context;
        this.files = files;
    }

    public void setActionListener(FileActionListener actionListener) {
        this.clickListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        LocalFileBean item = files.get(position);
        final FileViewHolder fileHolder = (FileViewHolder) holder;

        // Hidden on every bind, so this list never shows the download label.
        fileHolder.downloadText.setVisibility(View.GONE);
        fileHolder.nameText.setText(item.getFileName());
        // The one-argument setTextSize uses scaled pixels, so this is 16sp.
        fileHolder.nameText.setTextSize(16);
        fileHolder.nameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);//文件部分隐藏...

        setFileIcon(fileHolder.nameText, item.getDownloadType());

        fileHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(position, v);
            }
        });

        fileHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(position, v);
            }
        });
    }

    private void onRowClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    private void onDeleteClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onDeleteItem(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params on the item root are not applied.
        View convertView = View.inflate(context, R.layout.item_download_file_manager, null);
        return new FileViewHolder(convertView);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout contentLayout;
        private TextView nameText;
        private TextView downloadText;
        private TextView deleteText;

        public FileViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.rel_content_holder);
            nameText = itemView.findViewById(R.id.item_tv_file_name);
            downloadText = itemView.findViewById(R.id.item_tv_download);
            deleteText = itemView.findViewById(R.id.tv_delete);
        }
    }


    //设置文件类型图标
    private void setFileIcon(TextView textView, int type) {
        int dtype;
        // Types 2 and 3 have their own icons. Every other value, including 0 and negative values,
        // gets the default download icon.
        if (type == 2) {
            dtype = R.drawable.icon_report;
        } else if (type == 3) {
            dtype = R.drawable.icon_annex;
        } else {
            dtype = R.drawable.icon_file_download;
        }
        // The icon is placed to the left of the name at its intrinsic size, and any other compound
        // drawables are cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(dtype), null, null, null);
    }

    /**
     * Both methods receive the position captured when the row was bound.
     */
    public interface FileActionListener {
        void onDeleteItem(int position);

        void onItemClick(int position);
    }
}
