/*
 * Certificate management screen with an enterprise tab and a personal tab, each a list fragment in
 * a ViewPager driven by a tab indicator. initPresenters binds the views. initData sets the header
 * icons, builds both fragments, the indicator and the pager, then opens the personal tab when the
 * shared database holds exactly one cert and it is personal. initEvent wires the operator panel: a
 * confirmed password or a successful fingerprint check leads to a status check, and a sign result
 * closes the panel and shows the completion dialog. Activity results are passed on to both
 * fragments.
 */
package com.gy.jaltenia.ui.activity.cert;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.finger.FingerConfirmDialog;
import com.gy.jaltenia.ui.activity.cert.view.CertOperatorView;
import com.gy.jaltenia.ui.fragment.QysCertListFragmentCopy;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.gy.jaltenia.ui.view.dialog.CertCompleteDialog;
import com.gy.jaltenia.ui.view.dialog.QysCertPwdManagerDialog;
import com.gy.jaltenia.ui.view.magicIndicator.MagicIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.CommonNavigator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.greendao.entities.CertDbEntity;

import java.util.ArrayList;
import java.util.List;

public class QysCertManageActivity extends BaseActivity{

    /**
     * Tab labels by position. Entry 0 is replaced in initData by the ProprietaryNames label, and
     * the array length sets both the tab count and the page count.
     */
    private String[] titles = {MyApp.getAppContext().getString(R.string.common_company),
            MyApp.getAppContext().getString(R.string.qys_cert_person)};
    /**
     * Kept in the same order as titles: index 0 is enterprise, index 1 is personal.
     */
    private ArrayList<QysCertListFragmentCopy> fragments = new ArrayList<>();

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private FragmentPagerAdapter pagerAdapter;

    private CertOperatorView certOperatorView;

    private boolean companyFlag;
    private boolean personalFlag;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    public boolean isCompanyFlag() {
        return companyFlag;
    }

    public boolean isPersonalFlag(){
        return personalFlag;
    }

    public void setCompanyFlag(boolean companyFlag) {
        this.companyFlag = companyFlag;
    }

    @Override
    public void onRightSecondClick() {
        // The second header icon opens the cert password manager dialog.
        QysCertPwdManagerDialog.newInstance().show(getSupportFragmentManager(), BaseActivity.tag);
    }

    public void setPersonalFlag(boolean personalFlag) {
        this.personalFlag = personalFlag;
    }

    /**
     * Hands a serial number and a stored cert to the operator panel, whose callbacks are set in
     * initEvent.
     */
    public void showCertOperator(String certSN, CertDbEntity certEntity){
        certOperatorView.showCert(certSN, certEntity);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        viewPager = findViewById(R.id.viewpager);
        magicIndicator = findViewById(R.id.magic_indicator);
        // Operator panel shown over the list; its callbacks are registered in initEvent.
        certOperatorView = findViewById(R.id.cert_opterator_view);
    }

    @Override
    protected void initData() {
        // Replaced before setupIndicator reads titles, so the first tab shows this label.
        titles[0] = ProprietaryNames.getProprietaryLabel();
        setRightText(getString(R.string.iconfont_cert_question));
        setRightTextVisible(true);
        setRightTextColor(ThemeColors.getThemeColor());
        // Both header icons get size 22 and the theme color. The first opens help, the second
        // opens the password manager.
        getCommonHeader().getTvRight().setTextSize(22);
        setRightSecondText(getString(R.string.iconfont_cert_pwd));
        setRightSecondVisible(true);
        getCommonHeader().getTvRightSecond().setTextColor(ThemeColors.getThemeColor());
        getCommonHeader().getTvRightSecond().setTextSize(22);
        // Added before setupViewPager so the adapter can look pages up by position.
        fragments.add(QysCertListFragmentCopy.newInstance(CertApplyType.ENTERPRISE));
        fragments.add(QysCertListFragmentCopy.newInstance(CertApplyType.PERSONAL));
        setupIndicator();
        setupViewPager();

        // Open the personal tab when the only stored cert is a personal one
        CertDbService certManager = new CertDbService();
        int def = 0;
        // Passes only when exactly one row exists. For example, one personal row gives def 1,
        // while two rows of any kind keep def 0.
        if (certManager.count() > 0L && certManager.count() == 1L) {
            ArrayList<CertDbEntity> certList = certManager.loadAll();
            if (certList.get(0).getIsPersonal()){
                def = 1;
            }
        }
        // Smooth-scrolls to the chosen tab; the page listener keeps the indicator in step.
        viewPager.setCurrentItem(def, true);
    }

    @Override
    protected void initEvent() {
        certOperatorView.setOnCertOperatorCallback(new CertItemCallback() {
            @Override
            public void onPasswordConfirmed(final CertDbEntity certDbEntity) {
                // A confirmed password goes straight to the cert status check.
                certOperatorView.checkCertStatus(certDbEntity);
            }

            @Override
            public void onCancel() {
                certOperatorView.hideOperator();
            }

            @Override
            public void onFingerprintConfirm(final CertDbEntity certDbEntity) {
                final FingerConfirmDialog dialog = FingerConfirmDialog.newInstance();
                // The dialog can be dismissed. Its failure, cancel and error callbacks do nothing,
                // so the panel stays open.
                dialog.setCancelable(true);
                dialog.show(getSupportFragmentManager(), BaseActivity.tag);
                dialog.setConfirmListener(new FingerConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSuccess() {
                        // Closes the fingerprint dialog before the status check, the same step a
                        // confirmed password takes.
                        dialog.dismiss();
                        certOperatorView.checkCertStatus(certDbEntity);
                    }

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            @Override
            public void onSignResult(String certPwd, String certSN, int certStatus) {
                // The panel is hidden before the completion dialog receives the status, password
                // and serial.
                certOperatorView.hideOperator();
                CertCompleteDialog.newInstance(certStatus, certPwd, certSN).show(getSupportFragmentManager(), getClass().getSimpleName());
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_cert_apply;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to every fragment, not only the one that made the request.
        for (QysCertListFragmentCopy f : fragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(this, QysCertHelpActivity.class);
        // True hides the help screen's apply footer, which would otherwise open another manager
        // screen.
        intent.putExtra("INTENT_EXTRA_BOOL", true);
        startActivity(intent);
    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows titles, matching the pager count.
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                List<Integer> colorList = new ArrayList<>();
                // A single indicator line color, the button color.
                colorList.add(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
                indicator.setColorList(colorList);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

                com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.titles.SimplePagerTitleView titleView = new com.gy.jaltenia.ui.view.magicIndicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setNormalColor(getResources().getColor(com.jaltenia.network.R.color.text_primary));
                titleView.setSelectedColor(getResources().getColor(com.jaltenia.library.R.color.btn_normal));
                titleView.setTextSize(16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                // The plain title is wrapped in a badge view; no badge is set here.
                badgePagerTitleView.setInnerPagerTitleView(titleView);
                return badgePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    private void setupViewPager() {
        // getItem returns the prebuilt fragments instead of creating new ones, and getCount uses
        // titles, so fragments needs at least two entries.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        };
        // Forwards each page event to the indicator so the tab highlight and line follow swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The adapter is set after the listener is added; setCurrentItem in initData needs both.
        viewPager.setAdapter(pagerAdapter);
    }

}
