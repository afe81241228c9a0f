/*
 * Dialog that pages through two fixed signature examples, one for photo upload and one for
 * hand-drawing, with a line indicator and a close button. initView looks up the views, installs a
 * two-page adapter and binds the indicator to the pager. initEvents then wires the close button,
 * which depends on closeView already having been found by initView.
 */
package com.gy.jaltenia.frame.mine.signature;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.magicIndicator.MagicIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.ViewPagerHelper;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.CustomerLineNavigator;

/**
 * 签名示例弹窗
 */

public class SignatureExampleDialog extends BaseDialog {

    private ViewPager viewPager;
    private ImageView closeView;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = contentView.findViewById(R.id.viewpager);
        closeView = contentView.findViewById(R.id.iv_close);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Must match the indicator's total count of 2 set in initIndicator, or the
                // indicator and the pages fall out of step.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent and then added to the container by hand below; the
                // returned view doubles as the page key, which isViewFromObject compares by
                // identity.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_signature_example_item_view, null);
                TextView typeView = view.findViewById(R.id.tv_type);
                TextView desView = view.findViewById(R.id.tv_desc);
                ImageView pic = view.findViewById(R.id.iv_pic);
                // Page 0 gets the photo-upload title, hint and picture; any other position, here
                // only 1, gets the drawing variant.
                typeView.setText(position == 0 ? "拍照上传" : "绘制签名");
                desView.setText(position == 0 ? "请拍摄清晰可辨的手写签名或个人名章" : "请在手写区域内书写清晰可辨的签名");
                pic.setImageResource(position == 0 ? R.drawable.pic_signature_camera_upload : R.drawable.pic_signature_draw_upload);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page that instantiateItem added, so the container's children match
                // the pages the pager still holds.
                container.removeView((View) object);
            }
        });

        initIndicator();
    }

    private void initIndicator() {
        MagicIndicator indicator = contentView.findViewById(R.id.magic_indicator);
        CustomerLineNavigator navigator = new CustomerLineNavigator(getContext());
        navigator.setmTotalCount(2);
        indicator.setNavigator(navigator);
        // Runs after the adapter is set in initView, tying the indicator to this pager's page
        // changes.
        ViewPagerHelper.bind(indicator,viewPager);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_signature_example_view;
    }

}
