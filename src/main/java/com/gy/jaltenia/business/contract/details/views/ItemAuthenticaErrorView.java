/*
 * Custom LinearLayout that inflates its authentication-error item layout into itself and keeps the
 * tip text and bottom divider views.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

public class ItemAuthenticaErrorView extends LinearLayout {

	private Context context;
	private TextView tipView;
	private View bottomDivider;

	public ItemAuthenticaErrorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemAuthenticaErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_item_authentica_error, this, true);
		tipView = findViewById(R.id.item_tv_auth_tip);
		bottomDivider = findViewById(R.id.v_bottom_divide);
		// The item starts hidden once its layout is inflated.
		setVisibility(GONE);
	}

}
