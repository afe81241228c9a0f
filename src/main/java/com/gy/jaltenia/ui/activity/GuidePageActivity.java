/*
 * Shows a swipeable three-page introduction, each page pairing a background image with a text
 * image from two parallel arrays. A circle indicator follows the pager and fades out while the
 * last page scrolls in. The intent flag "isFromSplash" (default true) decides how the screen is
 * left. When set, the skip link and the last page's try link both open MainActivity and forward
 * the "updateInfo" extra. Otherwise skip is hidden and try just closes the screen.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.ui.view.magicIndicator.MagicIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.circlenavigator.CircleNavigator;

public class GuidePageActivity extends BaseActivity {

  private ViewPager viewPager;
  private MagicIndicator indicator;
  /**
   * Indexed by page position together with textImages, so both arrays need the same length.
   * bgImages.length alone sets the page count and the number of indicator circles.
   */
  private final int[] bgImages = {
      R.drawable.bg_guide_1,
      R.drawable.bg_guide_2,
      R.drawable.bg_guide_3,
  };
  private final int[] textImages = {
      R.drawable.text_guide_1,
      R.drawable.text_guide_2,
      R.drawable.text_guide_3,
  };

  private VersionInfo versionInfo = null;
  private boolean fromSplash = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide_page);
    fromSplash = getIntent().getBooleanExtra("isFromSplash", true);
    viewPager = findViewById(R.id.viewpager);
    viewPager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return bgImages.length;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and added by hand. The view itself is returned as the page
        // key, which is what isViewFromObject's identity check relies on.
        View view = getLayoutInflater().inflate(R.layout.layout_guide_page_item, null);
        ((ImageView) view.findViewById(R.id.iv_guide_pic)).setImageResource(bgImages[position]);
        ((ImageView) view.findViewById(R.id.iv_guide_text)).setImageResource(textImages[position]);
        TextView tryTxt = view.findViewById(R.id.tv_try);
        // The try link appears only on the last page, position 2 with three images.
        tryTxt.setVisibility(position == bgImages.length - 1 ? View.VISIBLE : View.GONE);
        tryTxt.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (fromSplash) {
              enterMain();
            } else {
              finish();
            }
          }
        });
        container.addView(view);
        return view;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }
    });

    initIndicator();
    TextView skipTxt = findViewById(R.id.tv_skip);
    skipTxt.setVisibility(fromSplash ? View.VISIBLE : View.GONE);
    skipTxt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        enterMain();
      }
    });
  }

  private void enterMain() {
    // Read when leaving the screen and passed on unchanged, including null when the caller sent
    // none.
    versionInfo = (VersionInfo) getIntent().getSerializableExtra("updateInfo");
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("updateInfo", versionInfo);
    startActivity(intent);
    // Finishing here keeps Back in MainActivity from returning to the guide.
    finish();
  }

  private void initIndicator() {
    indicator = findViewById(R.id.magic_indicator);
    CircleNavigator circleNavigator = new CircleNavigator(this);
    circleNavigator.setCircleCount(bgImages.length);
    circleNavigator.setCircleColor(getResources().getColor(R.color.color_primary));
    indicator.setNavigator(circleNavigator);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // This is the distance, in pages, still left before the last page. At position 1 with
        // offset 0.5 it is 3-1-1.5=0.5, giving alpha 1-sin(π/4)≈0.29. At distance 1 the alpha is 1
        // and at 0 it is 0. Earlier pages give values above 1, which leave the alpha untouched.
        float alpha = bgImages.length - 1 - (position + positionOffset);
        if (alpha <= 1) {
          indicator.setAlpha((float) (1.0 - Math.sin(Math.PI * (1 - alpha) / 2)));
        }
      }

      @Override
      public void onPageSelected(int position) {
        indicator.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
      }
    });
  }
}
