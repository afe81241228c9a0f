/*
 * Shows a static screen whose back button closes it and returns to whichever activity started it.
 */
package com.alderel.umplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gy.jaltenia.R;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout is taken from the generated R class here, not looked up by name through
		// MResource.
		setContentView(R.layout.alderel_pwd_title);
		
		ImageView backIcon = (ImageView) findViewById(R.id.btn_goback);
		
		//返回
		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMainActivity();
			}
		});
	}
	
	//------------------------------------------------------------------------------------------
	//显示主界面
	//------------------------------------------------------------------------------------------
	private void showMainActivity(){
		// Finishing pops this activity off the back stack; no result is set for the caller.
		this.finish();
	}
}
