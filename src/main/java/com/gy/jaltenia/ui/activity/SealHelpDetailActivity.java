/*
 * Shows one seal help step, chosen by the int under "INTENT_EXTRA". getExtraLayoutId reads that
 * number into guideType and returns the matching step layout. initData then branches on guideType,
 * so it depends on getExtraLayoutId having run first. Only step 2 needs more setup: its two image
 * views get a width-based 16:9 size, and Fresco loads animated raw resources into them.
 */
package com.gy.jaltenia.ui.activity;

import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.jaltenia.library.utils.DisplayUtil;

public class SealHelpDetailActivity extends BaseActivity {

    private int guideType;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initPresenters() {
    }

    @Override
    protected void initData() {

        // Steps 1, 3 and 4 are fully described by their layouts, so only case 2 has code here.
        switch (guideType){
            case 2:
                SimpleDraweeView draweeView1  = (SimpleDraweeView) findViewById(R.id.simpledrawee_view1);
                SimpleDraweeView draweeView2  = (SimpleDraweeView) findViewById(R.id.simpledrawee_view2);
                DisplayMetrics display = getResources().getDisplayMetrics();
                int windowWidth = display.widthPixels;
                // The width is the screen width minus a 28dp margin on each side. For example, on
                // a 1080px screen where dp2px(28) gives 84, the width is 1080 - 168 = 912 and the
                // height is 912 * 9 / 16 = 513.
                int width = windowWidth - DisplayUtil.dp2px(28) * 2;
                // One LayoutParams instance is shared by both views, so they always get the same
                // size.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 9 / 16);
                draweeView1.setLayoutParams(layoutParams);
                draweeView2.setLayoutParams(layoutParams);
                loadImage(draweeView1,R.raw.finger);
                loadImage(draweeView2,R.raw.use_code);
                break;
        }
    }

    private void loadImage(SimpleDraweeView draweeView,int resourceId){

        // A "res" URI with the resource id as its path lets Fresco load the image from the app's
        // own resources.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resourceId))
                .build();
        DraweeController mAnimatedDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(mAnimatedDraweeController);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getExtraLayoutId() {

        // guideType is set here, before initData reads it. A missing extra falls back to step 1.
        guideType = getIntent().getIntExtra("INTENT_EXTRA",1);
        switch (guideType){

            case 1:
                return R.layout.view_seal_help_guild_step_1;
            case 2:
                return R.layout.view_seal_help_guild_step_2;
            case 3:
                return R.layout.view_seal_help_guild_step_3;
            case 4:
                return R.layout.view_seal_help_guild_step_4;
            default:
                // An unknown step returns layout id 0.
                return 0;
        }
    }
}
