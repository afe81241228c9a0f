/*
 * Lets the user set sizes and seal text for the style chosen on the previous screen, shows a live
 * preview, and submits or forwards the result. The fields sealType and sealStyleBean, both set in
 * initViews, drive the whole flow: every text edit or size selection rewrites the bean through
 * collectSealStyle, then reloads the preview from a URL built from that bean. In edit mode, when a
 * cert entry extra is present, next posts the bean as JSON and stores the returned file key;
 * otherwise the bean is passed to SealPermissionsSetActivity. initData reads the views found in
 * initPresenters and the bean made in initViews, so both must run before it.
 */
package com.gy.jaltenia.business.mine.sealmanager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.CertService;
import com.gy.jaltenia.api.image.SealImageLoader;
import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.mine.bean.SealSizeConfig;
import com.gy.jaltenia.frame.mine.bean.SealStyleBean;
import com.gy.jaltenia.frame.mine.sealmanager.SealSpecificationSeletView;
import com.gy.jaltenia.ui.activity.cert.CertDbService;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.logic.KeyboardUtil;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.greendao.entities.CertDbEntity;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 印章规格设置
 */

public class SetSealSpecificationActivity extends BaseActivity implements TextWatcher, SealSpecificationSeletView.OnSelectChangeListener {
    /**
     * Content type of the request body built in submitCert.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private ImageView imageView;
    private ImageView preloadImageView;
    // 印章外形
    private TextView tvSealAppearance;
    private TextView tvFirstInputTitle;
    private EditText etFirstInput;
    // 子公司名称
    private EditText etChildCompanyName;
    // 下方横排文字的title
    private TextView tvSecondInputTitle;
    // 环排文字
    private EditText etSecondInput;
    // 信息编码
    private TextView tvThirdInputTitle;
    private EditText etThirdInput;
    // 下边的保存bar
    private RelativeLayout rlBottomBtn;
    // 印章规格
    private SealSpecificationSeletView styleOne;
    private SealSpecificationSeletView styleTwo;
    private SealSpecificationSeletView styleThree;
    private NestedScrollView bottomScrollview;
    private TextView tvInputSecondErrorTip;
    private TextView tvErrorTip;
    private Button btnNext;
    // 上一页选择的印章样式（1-5）
    private int sealType;

    private String companyId;
    private String companyName;

    /**
     * Single shared state: it is never recreated after initViews, so a field that collectSealStyle
     * does not set for the current type keeps its earlier value.
     */
    private SealStyleBean sealStyleBean;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        sealType = intent.getIntExtra("INTENT_EXTRA", 1);
        // In edit mode the company id and name come from the cert entry passed in; otherwise they
        // come from the stored preferences.
        if (isEditMode()) {
            companyId = getCertEntry().getCompanyId();
            companyName = getCertEntry().getCertAlias();
        } else {
            companyId = PrefUtils.getCompanyId(MyApp.getAppContext());
            companyName = PrefUtils.getCompanyName(MyApp.getAppContext());
        }
        sealStyleBean = new SealStyleBean();
        sealStyleBean.companyId = companyId;
        // Default seal text is the company name; style 3 replaces it with a fixed text in
        // setupSealTypeViews, and style 5 replaces it with the second input on each collect.
        sealStyleBean.content = companyName;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_set_seal_specification;
    }

    @Override
    protected void initData() {
        // The selectors must get their options before collectSealStyle reads their selected keys,
        // and the bean must be filled before the preview URL is built from it.
        setupSealTypeViews();
        collectSealStyle();
        loadSealPreview();
    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setBackImageSize(22);
        getCommonHeader().setBackImageColor(ThemeColors.getColor(com.jaltenia.library.R.color.text_second));
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);

        setTitleText(getString(R.string.seal_set_title));
        imageView = findViewById(R.id.seal_image);
        preloadImageView = findViewById(R.id.seal_image_pre_load);
        bottomScrollview = findViewById(R.id.scrollview);
        styleOne = findViewById(R.id.style_one);
        styleTwo = findViewById(R.id.style_two);
        styleThree = findViewById(R.id.style_three);
        tvSealAppearance = findViewById(R.id.tv_seal_appearance);
        // 第一个item的title input
        tvFirstInputTitle = findViewById(R.id.tv_input_title_first);
        etFirstInput = findViewById(R.id.et_input_first);
        etChildCompanyName = findViewById(R.id.et_child_company_name);
        // 第二个item的title input
        tvSecondInputTitle = findViewById(R.id.tv_input_title_second);
        etSecondInput = findViewById(R.id.et_input_second);
        tvInputSecondErrorTip = findViewById(R.id.tv_input_second_error_tip);
        //信息编码
        tvThirdInputTitle = findViewById(R.id.tv_input_title_third);
        etThirdInput = findViewById(R.id.et_input_third);
        tvErrorTip = findViewById(R.id.tv_error_tip);
        rlBottomBtn = findViewById(R.id.rl_bottom_btn);
        btnNext = findViewById(R.id.btn_next);
        // The label shows that edit mode finishes here, while create mode goes on to another
        // screen.
        btnNext.setText(getString(isEditMode() ? R.string.common_complete : R.string.common_next));
    }

    @Override
    protected void initEvent() {
        btnNext.setOnClickListener(v -> onNextClick(v));
        // All four inputs share one watcher, so any edit recollects the whole bean and reloads the
        // preview.
        etFirstInput.addTextChangedListener(this);
        etSecondInput.addTextChangedListener(this);
        etThirdInput.addTextChangedListener(this);
        etChildCompanyName.addTextChangedListener(this);
        styleOne.setOnSelectChangeListener(this);
        styleTwo.setOnSelectChangeListener(this);
        styleThree.setOnSelectChangeListener(this);
        // Hides the bottom save bar while the keyboard is up and shows it again when the keyboard
        // closes.
        KeyboardUtil.addKeyboardListener(this, isShow -> setBottomVisible(isShow));
    }


    @Override
    public void onItemSelected(int position) {
        // One handler serves all three selectors, and position is the index from whichever one
        // changed. For style 1, index 0 gives an edge of 1.1mm and a logo of 13mm*13mm, and any
        // other index gives 1.2mm and 14mm*14mm. For style 3, the logo is 6mm*6mm only when the
        // width selector reads "1.5mm", and otherwise it is 10mm*10mm.
        if (sealType == 1) {
            styleTwo.setData(getString(R.string.seal_set_seal_width_yuan), Arrays.asList(new String[]{position == 0 ? "1.1mm" : "1.2mm"}));
            styleThree.setData(getString(R.string.seal_set_xing_zhijing), Arrays.asList(new String[]{position == 0 ? "13mm*13mm" : "14mm*14mm"}));
        } else if (sealType == 3) {
            styleThree.setData(getString(R.string.seal_set_xing_zhijing), Arrays.asList(new String[]{"1.5mm".equals(styleTwo.getSelectKey()) ? "6mm*6mm" : "10mm*10mm"}));

        }

        collectSealStyle();

        loadSealPreview();
    }

    private void loadSealPreview() {
        // Loads into the hidden preloadImageView first and copies the drawable to the visible
        // image only when it is ready, so the old preview stays until the new one arrives. On
        // failure the URL is loaded straight into the visible view. Returning false leaves Glide's
        // normal target handling in place.
        final String imageUrl = ImageUrlUtils.getSealPreviewUrl(sealStyleBean);
        SealImageLoader.load(this, imageUrl, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                SealImageLoader.loadImage(context, imageUrl, imageView);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                             DataSource dataSource, boolean isFirstResource) {
                imageView.setImageDrawable(resource);
                return false;
            }
        }, preloadImageView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //leave blank
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //leave blank
    }

    @Override
    public void afterTextChanged(Editable editable) {
        collectSealStyle();

        loadSealPreview();
        // For example, a 14-digit code passes, while a 12-digit code shows the tip and the error
        // border; an empty code is accepted.
        if (!isValidEnterpriseCode(sealStyleBean.enterpriseCode)) {
            tvErrorTip.setVisibility(View.VISIBLE);
            etThirdInput.setBackgroundResource(R.drawable.edit_stroke_error);
        } else {
            etThirdInput.setBackgroundResource(R.drawable.edit_stroke_selector);
            tvErrorTip.setVisibility(View.INVISIBLE);
        }
        // Only clears the required-text error shown by onNextClick, once style 5 has non-empty
        // seal text.
        if (isContentFilled()
                && tvInputSecondErrorTip.getVisibility() == View.VISIBLE) {
            tvInputSecondErrorTip.setVisibility(View.GONE);
            etSecondInput.setBackgroundResource(R.drawable.edit_stroke_selector);
        }
    }


    /**
     * Spec and edge width map the selectors' displayed labels such as "1.2mm" to codes through
     * sizeCodeMap, and a label missing from the map yields whatever get returns for it.
     * etFirstInput is never read here, so the ring text stays whatever content was set elsewhere.
     */
    private void collectSealStyle() {
        sealStyleBean.sealCategoty = "enterprise";
        sealStyleBean.spec = SealSizeConfig.sizeCodeMap.get(styleOne.getSelectKey());
        sealStyleBean.edgeWidth = SealSizeConfig.sizeCodeMap.get(styleTwo.getSelectKey());
        switch (sealType) {
            case 1:
                // This text is not trimmed, unlike the other inputs, and buildRequestJson appends
                // it directly to content.
                sealStyleBean.childContent = etChildCompanyName.getText().toString();
                sealStyleBean.foot = etSecondInput.getText().toString().trim();
                sealStyleBean.enterpriseCode = etThirdInput.getText().toString().trim();
                sealStyleBean.logoSize = SealSizeConfig.sizeCodeMap.get(styleThree.getSelectKey());
                break;
            case 2:

                sealStyleBean.foot = etSecondInput.getText().toString().trim();
                sealStyleBean.sealLogo = false;
                break;
            case 4:
                sealStyleBean.foot = etSecondInput.getText().toString().trim();
                sealStyleBean.enterpriseCode = etThirdInput.getText().toString().trim();
                sealStyleBean.sealLogo = false;
                break;
            case 3:
                // Style 3 uses its own category; the disabled company name becomes the top line
                // and the third input becomes the bottom line.
                sealStyleBean.sealCategoty = "youth_league";
                sealStyleBean.head = companyName;
                sealStyleBean.foot = etThirdInput.getText().toString().trim();
                sealStyleBean.logoSize = SealSizeConfig.sizeCodeMap.get(styleThree.getSelectKey());
                break;
            case 5:
                sealStyleBean.content = etSecondInput.getText().toString();
                sealStyleBean.innerContent = companyName;
                sealStyleBean.enterpriseCode = etThirdInput.getText().toString().trim();
                // Style 5 fixes both border widths instead of taking them from the width selector.
                sealStyleBean.edgeWidth = SealSizeConfig.sizeCodeMap.get("1.0mm");
                sealStyleBean.innerEdgeWidth = SealSizeConfig.sizeCodeMap.get("0.5mm");
                sealStyleBean.sealLogo = false;
                break;
        }
    }

    /**
     * A null result means create mode; see isEditMode.
     */
    private CertDbEntity getCertEntry() {
        return (CertDbEntity) getIntent().getSerializableExtra("INTENT_EXTRA_CERT_ENTRY");
    }

    private String buildRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            putIfNotEmpty(jsonObject, "spec", sealStyleBean.spec);
            putIfNotEmpty(jsonObject, "sealCategory", sealStyleBean.sealCategoty);
            // Joins the two texts: "ABC" with childContent "DEF" sends "ABCDEF", and a null
            // childContent adds nothing.
            putIfNotEmpty(jsonObject, "content", sealStyleBean.content + (sealStyleBean.childContent == null ? "" : sealStyleBean.childContent));
            putIfNotEmpty(jsonObject, "innerContent", sealStyleBean.innerContent);
            putIfNotEmpty(jsonObject, "foot", sealStyleBean.foot);
            putIfNotEmpty(jsonObject, "head", sealStyleBean.head);
            putIfNotEmpty(jsonObject, "enterpriseCode", sealStyleBean.enterpriseCode);
            // Always a non-empty "true" or "false", so this key is always sent.
            putIfNotEmpty(jsonObject, "sealLogo", "" + sealStyleBean.sealLogo);
            putIfNotEmpty(jsonObject, "edgeWidth", sealStyleBean.edgeWidth);
            putIfNotEmpty(jsonObject, "innerEdgeWidth", sealStyleBean.innerEdgeWidth);
            putIfNotEmpty(jsonObject, "logoSize", sealStyleBean.logoSize);
            // Only called from submitCert in edit mode, where the cert entry is non-null.
            putIfNotEmpty(jsonObject, "pubDigest", getCertEntry().getPubDigest());
            putIfNotEmpty(jsonObject, "replacedSealKey", getCertEntry().getFileKey());
        } catch (JSONException e) {
            // If put fails, the JSON built so far is still returned and sent.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private boolean isContentFilled() {
        // True only for style 5, the one style whose seal text comes from an input.
        return sealType == 5 && !TextUtils.isEmpty(sealStyleBean.content);
    }

    private JSONObject putIfNotEmpty(JSONObject jsonObject, String key, String v) throws JSONException {
        // Null or empty values are left out of the request rather than sent as empty strings.
        if (!TextUtils.isEmpty(v)) {
            jsonObject.put(key, v);
        }
        return jsonObject;
    }

    private boolean isValidEnterpriseCode(String oldText) {
        // && binds tighter than ||, so this reads as empty OR a length from 13 to 15.
        return TextUtils.isEmpty(oldText) || oldText.length() >= 13 && oldText.length() <= 15;
    }

    private boolean isEditMode() {
        return getCertEntry() != null;
    }


    private void setupSealTypeViews() {
        // The 15-character cap matches the upper bound in isValidEnterpriseCode, so typing cannot
        // pass it; only a too-short code can fail.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(15) {
        }};
        tvSealAppearance.setText(getString(R.string.seal_set_seal_content));
        switch (sealType) {
            case 1:
                String[] sealSpec = SealSizeConfig.defaultSizes;
                // Style 1 opens with the last entry of defaultSizes selected.
                styleOne.setInitPosition(sealSpec.length - 1);
                styleOne.setData(getString(R.string.seal_set_seal_diam), Arrays.asList(sealSpec));
                styleTwo.setData(getString(R.string.seal_set_seal_width_yuan), Arrays.asList(new String[]{"1.2mm"}));
                styleThree.setData(getString(R.string.seal_set_xing_zhijing), Arrays.asList(new String[]{"14mm*14mm"}));
                tvFirstInputTitle.setText(getString(R.string.seal_set_huanrao_wenzi));
                tvSecondInputTitle.setText(getString(R.string.seal_set_hengpai_wenzi));
                tvThirdInputTitle.setText(getString(R.string.seal_set_xinxi_bianma));

                etFirstInput.setText(companyName);
                etChildCompanyName.setVisibility(View.VISIBLE);
                etChildCompanyName.setHint(getString(R.string.seal_set_tianjiafen_gongsi));
                etSecondInput.setHint(getString(R.string.xiafang_hengpai_wenzi));
                etThirdInput.setHint(getString(R.string.seal_set_seal_shuzi));
                etThirdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                etThirdInput.setFilters(filters);
                break;
            case 2:

                styleOne.setData(getString(R.string.seal_set_seal_diam), Arrays.asList(new String[]{"42mm"}));
                styleTwo.setData(getString(R.string.seal_set_seal_width_yuan), Arrays.asList(new String[]{"1.2mm"}));
                styleThree.setVisibility(View.GONE);
                tvFirstInputTitle.setText(getString(R.string.seal_set_huanrao_wenzi));
                tvSecondInputTitle.setText(getString(R.string.seal_set_hengpai_wenzi));
                tvThirdInputTitle.setVisibility(View.GONE);

                etFirstInput.setText(companyName);
                etChildCompanyName.setVisibility(View.GONE);
                etSecondInput.setHint(getString(R.string.xiafang_hengpai_wenzi));
                etThirdInput.setVisibility(View.GONE);
                break;
            case 4:
                styleOne.setData(getString(R.string.seal_set_size), Arrays.asList(new String[]{"45mm*30mm"}));
                styleTwo.setData(getString(R.string.seal_set_seal_width_yuan), Arrays.asList(new String[]{"1.0mm"}));
                styleThree.setVisibility(View.GONE);
                tvFirstInputTitle.setText(getString(R.string.seal_set_huanrao_wenzi));
                tvSecondInputTitle.setText(getString(R.string.seal_set_hengpai_wenzi));
                tvThirdInputTitle.setText(getString(R.string.seal_set_xinxi_bianma));

                etFirstInput.setText(companyName);
                etChildCompanyName.setVisibility(View.GONE);
                etSecondInput.setHint(getString(R.string.xiafang_hengpai_wenzi));
                etThirdInput.setHint(getString(R.string.seal_set_seal_shuzi_13));
                etThirdInput.setFilters(filters);
                etThirdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:

                styleOne.setData(getString(R.string.seal_set_seal_diam), Arrays.asList(SealSizeConfig.sizeOptions));
                styleTwo.setData(getString(R.string.seal_set_seal_width_yuan), Arrays.asList(new String[]{"1.2mm", "1.5mm"}));
                styleThree.setData(getString(R.string.seal_set_xing_zhijing), Arrays.asList(new String[]{"10mm*10mm"}));
                tvFirstInputTitle.setText(getString(R.string.seal_set_huanrao_wenzi));
                tvSecondInputTitle.setText(getString(R.string.seal_set_shangfang_hengpai));
                tvThirdInputTitle.setText(getString(R.string.seal_set_xiafang_hengpai));

                // Because collectSealStyle never reads etFirstInput, the fixed ring text is also
                // written straight into the bean's content.
                etFirstInput.setText("中国共产主义青年团");
                etChildCompanyName.setVisibility(View.GONE);
                etSecondInput.setText(companyName);
                // Shown disabled because collectSealStyle takes the top line from companyName, not
                // from this input.
                etSecondInput.setEnabled(false);
                etThirdInput.setHint(getString(R.string.xiafang_hengpai_wenzi));
                sealStyleBean.content = "中国共产主义青年团";

                break;
            case 5:
                styleOne.setData(getString(R.string.seal_set_waiyuan_banjing), Arrays.asList(new String[]{"45mm*30mm"}));
                styleTwo.setData(getString(R.string.seal_set_neiyuan_banjing), Arrays.asList(new String[]{"33mm*18mm"}));
                styleThree.setData(getString(R.string.seal_set_yuanbiankuan), Arrays.asList(new String[]{"1.0mm/0.5mm"}));
                tvFirstInputTitle.setText(getString(R.string.seal_set_huanpai_zhongjian));
                tvSecondInputTitle.setText(getString(R.string.seal_set_huanpai_wenzi));
                tvThirdInputTitle.setText(getString(R.string.seal_set_xinxi_bianma));

                etFirstInput.setText(companyName);
                etChildCompanyName.setVisibility(View.GONE);
                etSecondInput.setHint(getString(R.string.seal_set_yingwen_wenzi));
                etSecondInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                etThirdInput.setHint(getString(R.string.seal_set_seal_shuzi_13));
                etThirdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                etThirdInput.setFilters(filters);
                break;
        }
    }

    private void onNextClick(View v) {
        collectSealStyle();

        // An invalid code stops here before any network call or navigation; the error tip itself
        // is already shown by afterTextChanged.
        if (!isValidEnterpriseCode(sealStyleBean.enterpriseCode)) {
            etThirdInput.requestFocus();
            KeyboardUtil.hideKeyboard(etSecondInput);
            return;
        }

        // Style 5 requires ring text, so the missing value is marked here, and afterTextChanged
        // removes the mark once text is entered.
        if (sealType == 5 && TextUtils.isEmpty(sealStyleBean.content)) {
            etSecondInput.requestFocus();
            KeyboardUtil.hideKeyboard(etSecondInput);
            etSecondInput.setBackgroundResource(R.drawable.edit_stroke_error);
            tvInputSecondErrorTip.setVisibility(View.VISIBLE);
            return;
        }
        if (isEditMode()) {
            submitCert();
        } else {
            Intent intent = new Intent(this, SealPermissionsSetActivity.class);
            // The whole bean goes to the permissions screen as an extra; its result comes back
            // through onActivityResult with request code 1.
            intent.putExtra("INTENT_EXTRA", sealStyleBean);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the permissions screen's result back to SelectSealStyleActivity, which forwards
        // it again.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void setBottomVisible(boolean isShow) {
        if (isShow) {
            rlBottomBtn.setVisibility(View.GONE);
        } else {
            rlBottomBtn.setVisibility(View.VISIBLE);
        }
    }

    private void submitCert() {
        // The dialog is hidden in both callbacks, whether the request fails on the network or
        // returns a response.
        progressDialog.show();
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, buildRequestJson());
        CertService apiService = RetrofitManager.getApiService(CertService.class);
        RxManager.getInstance().addObserver(apiService.applyAutoSeal(body), new RxObservableListener<BaseResponse<AutoSealResult>>(null) {
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
                progressDialog.hide();
                ToastUtils.show(responseThrowable.getMessage());
            }

            @Override
            public void onNext(BaseResponse<AutoSealResult> baseResponse) {
                progressDialog.hide();
                // Success needs both code 0 and a non-null result; any other response only shows
                // its message, and the screen stays open.
                if (baseResponse.code == 0 && baseResponse.result != null) {
                    AutoSealResult autoSealResult = baseResponse.result;
                    CertDbEntity certDbEntity = getCertEntry();
                    // Stores the new file key on the cert entry and saves it with CertDbService
                    // before reporting RESULT_OK with no data.
                    certDbEntity.setFileKey(autoSealResult.getFileKey());
                    new CertDbService().update(certDbEntity);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(baseResponse.message);
                }
            }
        });
    }
}
