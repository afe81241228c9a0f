/*
 * Row that shows a sender name and, when a receiver is given, an icon and the receiver name beside
 * it.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

public class ContractTenantItemView extends LinearLayout {

    private Context context;
    private TextView senderView;
    private ImageView sendIcon;
    private TextView receiverView;

    public ContractTenantItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractTenantItemView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.view_contract_tenant_item, this);
        senderView = findViewById(R.id.sender);
        receiverView = findViewById(R.id.receiver);
        sendIcon = findViewById(R.id.send_view);
    }


    /**
     * Returns early if any of the three views is missing from the layout. An empty sender keeps
     * the old sender text, and an empty receiver hides both the icon and the receiver. For
     * example, ("A", null) shows only A, while ("A", "B") shows A, the icon and B.
     */
    public void setSenderAndReceiver(String sender, String receiver) {
        if (senderView == null || receiverView == null || sendIcon == null) {
            return;
        }

        if (!TextUtils.isEmpty(sender)) {
            senderView.setText(sender);
        }
        if (!TextUtils.isEmpty(receiver)) {
            receiverView.setText(receiver);
            sendIcon.setVisibility(VISIBLE);
            receiverView.setVisibility(VISIBLE);
        } else {
            sendIcon.setVisibility(GONE);
            receiverView.setVisibility(GONE);
        }
    }
}
