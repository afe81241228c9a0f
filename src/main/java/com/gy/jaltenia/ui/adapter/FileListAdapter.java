/*
 * Backs a ListView file browser, showing each LocalFile with an icon, its name and a size line.
 * getView reuses the row view and keeps its FileItemHolder in the view tag. It then chooses what
 * to display from the entry's path. The marker path "DOCUMENT" shows the template icon with no
 * size line. A directory shows the template icon and, for most directories, its size value with a
 * label. Any other file gets an icon chosen by name extension and a formatted size. Directory
 * detection asks the file system once for each bound row.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.config.FileUtils;
import com.gy.jaltenia.ui.model.LocalFile;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list, used as is; changes to it show after notifyDataSetChanged.
     */
    private ArrayList<LocalFile> files = null;

    public FileListAdapter(Context context, ArrayList<LocalFile> files) {
        this.context = context;
        this.files = files;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemHolder holder = null;

        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the item root are not applied.
            convertView = inflater.inflate(R.layout.item_file_manager, null);
            holder = new FileItemHolder();
            holder.iconView = convertView.findViewById(R.id.img_file_item);
            holder.nameText = convertView.findViewById(R.id.name_file_item);
            holder.sizeText = convertView.findViewById(R.id.size_file_item);
            // Storing the holder in the tag lets later calls with a recycled convertView skip
            // findViewById.
            convertView.setTag(holder);
        } else {
            holder = (FileItemHolder) convertView.getTag();
        }
        final String name = files.get(position).getName();
        holder.nameText.setText(name);
        final String path = files.get(position).getPath();

        // "DOCUMENT" is tested before any File is built, so this entry is never looked up on disk.
        if (path.equals("DOCUMENT")) {
            holder.iconView.setImageResource(R.drawable.icon_contract_template);
            holder.sizeText.setVisibility(View.GONE);
            // The size line is hidden, so this text only keeps a reused row from holding a
            // previous value.
            holder.sizeText.setText(context.getString(R.string.file_management_item));
        } else {
            File file = new File(path);
            if (file.isDirectory()) {
                holder.iconView.setImageResource(R.drawable.icon_contract_template);
                // A directory whose name equals the file_management_front_floor label shows no
                // size line. Any other directory shows its size value followed by the
                // file_management_item label; a size of 5 gives "5" plus the label.
                if (files.get(position).getName().equals(context.getString(R.string.file_management_front_floor))) {
                    holder.sizeText.setVisibility(View.GONE);
                    holder.sizeText.setText(context.getString(R.string.file_management_item));
                } else {
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setText(String.valueOf(files.get(position).getSize()) + context.getString(R.string.file_management_item));
                }
            } else {
                // Extensions are matched case-sensitively against the end of the name, so "a.docx"
                // is not caught by the ".doc" test, while "a.DOC" and names with no extension get
                // the generic file icon.
                if (name.endsWith(".doc")) {
                    holder.iconView.setImageResource(R.drawable.icon_doc);
                } else if (name.endsWith(".docx")) {
                    holder.iconView.setImageResource(R.drawable.icon_docx);
                } else if (name.endsWith(".ppt")) {
                    holder.iconView.setImageResource(R.drawable.icon_ppt);
                } else if (name.endsWith(".pptx")) {
                    holder.iconView.setImageResource(R.drawable.icon_pptx);
                } else if (name.endsWith(".xls")) {
                    holder.iconView.setImageResource(R.drawable.icon_xls);
                } else if (name.endsWith(".xlsx")) {
                    holder.iconView.setImageResource(R.drawable.icon_xlsx);
                } else if (name.endsWith(".pdf")) {
                    holder.iconView.setImageResource(R.drawable.icon_pdf);
                } else {
                    holder.iconView.setImageResource(R.drawable.icon_file);
                }
                // Visibility is set back to VISIBLE because a reused row may come from a branch
                // that hid it.
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(FileUtils.formatSize(files.get(position).getSize()));
            }
        }
        return convertView;
    }

    private class FileItemHolder {
        private TextView nameText;
        private TextView sizeText;
        private ImageView iconView;
    }
}
