/*
 * Counter control with minus and plus buttons around a number field; the count is kept in a field
 * and copied into the text after each change.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;

public class CountView extends LinearLayout {

    private Context context;
    /**
     * The buttons keep this between 1 and 99, but setCount can set any value.
     */
    private int count = 1;
    private ImageView minusView;
    private ImageView plusView;
    private EditText countEdit;

    public CountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.view_count, this, true);
        initViews();
    }

    private void initViews() {
        minusView = findViewById(R.id.minus);
        plusView = findViewById(R.id.plus);
        countEdit = findViewById(R.id.count_et);
        countEdit.setText(String.valueOf(count));
        countEdit.setCursorVisible(false);
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus stops at 1 and plus stops at 99, so at 1 minus does nothing and at 99 plus
                // does nothing. After each change the caret is moved to the end of the new text.
                if (count > 1) {
                    count--;
                    countEdit.setText(String.valueOf(count));
                    countEdit.setSelection(countEdit.getText().toString().length());
                }
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count < 99) {
                    count++;
                    countEdit.setText(String.valueOf(count));
                    countEdit.setSelection(countEdit.getText().toString().length());
                }
            }
        });
    }

    /**
     * Returns the value held in count, which only the buttons and setCount update.
     */
    public int getCount() {
        return count;
    }

    /**
     * There is no range check, so any value is shown as given. For example, after setCount(150)
     * plus does nothing and minus gives 149.
     */
    public void setCount(int count) {
        this.count = count;
        countEdit.setText(String.valueOf(count));
        countEdit.setSelection(countEdit.getText().toString().length());
    }
}
