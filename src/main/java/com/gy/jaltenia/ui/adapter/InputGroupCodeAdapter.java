/*
 * Backs a 12-key number pad grid from a fixed string of key labels, one key per character in
 * order. getView reuses row views through a tagged holder. It styles three kinds of key: digits,
 * the C key, and the # key, which shows a delete icon instead of text. Both the text and the icon
 * report the key's position to an optional listener, which can map it back to its label with
 * getItem.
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

public class InputGroupCodeAdapter extends BaseAdapter {

    private Context context;
    /**
     * key值的文本内容顺序
     */
    private String keys = "123456789C0#";

    public InputGroupCodeAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return keys.length();
    }

    @Override
    public String getItem(int position) {
        // Returns the single character at the position as a string, e.g. 9 gives "C".
        return String.valueOf(keys.charAt(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KeyViewHolder holder = null;
        // A row is inflated only when none is recycled; the holder stored as the tag lets a reused
        // row skip the view lookups.
        if(convertView == null){
            holder = new KeyViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_view_input_group_code, null);
            holder.textView = (TextView) convertView.findViewById(R.id.number_textView);
            holder.deleteImageView = (ImageView) convertView.findViewById(R.id.number_delete_imageView);

            convertView.setTag(holder);
        }else{
            holder = (KeyViewHolder) convertView.getTag();
        }
        final String key = getItem(position);
        // Each branch sets the visibility of both views, since a recycled row may have shown the
        // other kind of key.
        if ("C".equals(key)){
            holder.deleteImageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(key);
            holder.textView.setBackgroundResource(R.drawable.bg_pwd_btn_selector);

        }else if ("#".equals(key)){
            holder.textView.setVisibility(View.GONE);
            holder.deleteImageView.setVisibility(View.VISIBLE);
            holder.textView.setBackgroundResource(R.drawable.bg_pwd_btn_selector);
        }else {
            holder.deleteImageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(key);
            holder.textView.setBackgroundResource(R.drawable.bg_pwd_text_selector);
        }

        // Listeners are set on every call because a recycled view may now stand for another
        // position.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyListener != null){
                    keyListener.onKeyClick(position);
                }
            }
        });

        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyListener != null){
                    keyListener.onKeyClick(position);
                }
            }
        });
        return convertView;
    }

    public void setOnKeyClickListener(OnKeyClickListener keyListener){
        this.keyListener = keyListener;
    }

    /**
     * Null until set, and taps are ignored while it is null.
     */
    private OnKeyClickListener keyListener;

    public interface OnKeyClickListener{
        void onKeyClick(int position);
    }

    private static class KeyViewHolder{
        TextView textView;
        ImageView deleteImageView;
    }
}
