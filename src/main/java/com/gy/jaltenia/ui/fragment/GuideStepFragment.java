/*
 * Shows one guide page, chosen by the step number given to newInstance. Steps 1 and 2 set a fixed
 * background and hide the button. Step 3 sets the login background and shows a button that opens
 * LoginActivityNew and finishes the host activity. The inflated root view is kept in a field and
 * returned again on later onCreateView calls, after it is detached from its old parent.
 * onViewCreated applies the step each time a view is delivered.
 */
package com.gy.jaltenia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.LoginActivityNew;

/**
 * 引导页面
 */
public class GuideStepFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Argument key for the step; newInstance stores one of the STEP_ constants under it.
     */
    private static final String GUIDE_STEP = "INTENT_EXTRA";

    private static final int STEP_NAV = 0x01;
    private static final int STEP_SPLASH = 0x02;
    private static final int STEP_LOGIN = 0x03;

    private ImageView guideImage;
    private Button goButton;

    private Context context = null;
    protected View rootView;

    public static GuideStepFragment newInstance(int loginStep) {
        GuideStepFragment fragment = new GuideStepFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(GUIDE_STEP, loginStep);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built earlier. A View can have only one parent, so it is removed from
        // its old container before being returned.
        if (rootView != null) {
            return detachRootView();
        }

        initViews(inflater);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handleStep(getArguments());
    }

    private View detachRootView() {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews(LayoutInflater inflater) {
        // Inflated with a null parent, so it is not attached to any container here; the fragment
        // framework adds it later.
        rootView = inflater.inflate(R.layout.fragment_guide_step, null);
        guideImage = (ImageView) rootView.findViewById(R.id.img_guide_step);
        goButton = (Button) rootView.findViewById(R.id.go_guide_step);
    }

    private void handleStep(Bundle data) {
        // A step that matches no case leaves the image and button as inflated.
        int step = data.getInt(GUIDE_STEP);
        switch (step) {
            case STEP_NAV:
                showNavStep();
                break;
            case STEP_SPLASH:
                showSplashStep();
                break;
            case STEP_LOGIN:
                showLoginStep();
                break;
        }
    }

    private void showNavStep() {
        guideImage.setBackgroundResource(R.drawable.nav_mine);
        goButton.setVisibility(View.GONE);
    }

    private void showSplashStep() {
        guideImage.setBackgroundResource(R.drawable.splash_bg);
        goButton.setVisibility(View.GONE);
    }

    private void showLoginStep() {
        guideImage.setBackgroundResource(R.drawable.login_bg);
        goButton.setVisibility(View.VISIBLE);
        // The click listener is registered only for the login step, the only step where the button
        // is visible.
        goButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_guide_step:
                getActivity().startActivity(new Intent(getActivity(), LoginActivityNew.class));
                // Finishing the host after starting login keeps the guide out of the back stack.
                getActivity().finish();
                break;
        }
    }
}
