/*
 * Activity that only sets its layout in onCreate; it holds no state and handles no events of its
 * own.
 */
package com.gy.jaltenia.ui.activity.auth;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gy.jaltenia.R;

public class AuthorizationEntertainmentAcitivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_entertainment_acitivity);
    }
}
