/*
 * Builds an enterprise seal from a form, shows a live preview image, and creates the seal on the
 * server. initViews seeds a SealStyleBean with the stored company id and name. Edits to the child
 * company, foot and credit code fields, a change of size, and the initial data load each run
 * fillStyleFromForm and then refreshPreview, so the preview follows those inputs. The seal's users
 * are not picked here: loadUserIds appends the ids of seal admins and legal persons to
 * selectedUserIds, and submitCreate copies that into sealUsers before checking the name, users and
 * credit code and posting the request. On success the new seal id is returned to the caller.
 */
package com.gy.jaltenia.business.mine.sealmanager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.Employee;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.api.cert.EmployeeService;
import com.gy.jaltenia.api.cert.SealService;
import com.gy.jaltenia.api.image.SealImageLoader;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.mine.bean.SealSizeConfig;
import com.gy.jaltenia.frame.mine.bean.SealStyleBean;
import com.gy.jaltenia.frame.mine.sealmanager.SealSpecificationSeletView;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

//快速生成公章页面
public class SealQuickCreateActivity extends BaseActivity implements TextWatcher {
    /**
     * The name field has no text watcher, so typing a name does not redraw the preview.
     */
    private EditText nameEdit;
    private SealStyleBean sealStyle;

    private LinearLayout advancedPanel;
    private IconFontView closeIcon;
    private SealSpecificationSeletView specSelector;
    private EditText contentEdit;
    private EditText childCompanyEdit;
    private EditText footEdit;
    private EditText enterpriseCodeEdit;
    private TextView errorTip;

    private ImageView sealImage;
    private RxManager rxManager;
    private RelativeLayout bottomBar;
    private Button nextButton;
    /**
     * These two are keys into SealSizeConfig.sizeCodeMap. applySpec overwrites them for the
     * selected size before they are first used in fillStyleFromForm.
     */
    private String lineWidth = "1.1mm";
    private String logoSizeSpec = "13mm*13mm";
    private String companyId;
    private String companyName;
    /**
     * The image loader loads into this view first, and the result is then copied into sealImage.
     * The visible preview therefore keeps the old image until the new one is ready.
     */
    private ImageView sealImagePreload;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_seal_quick_create;
    }

    @Override
    protected void initViews() {
        companyId = PrefUtils.getCompanyId(MyApp.getAppContext());
        companyName = PrefUtils.getCompanyName(MyApp.getAppContext());
        sealStyle = new SealStyleBean();
        sealStyle.companyId = companyId;
        // content is set only here. fillStyleFromForm never reads contentEdit, so the seal text is
        // the stored company name whatever that field shows.
        sealStyle.content = companyName;
        rxManager = RxManager.getInstance();
    }

    @Override
    protected void initPresenters() {
        getCommonHeader().setBackImageResource("取消");
        getCommonHeader().setBackImageSize(16);
        getCommonHeader().setTitle("自动生成公章");
        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);
        sealImage = findViewById(R.id.seal_image);
        sealImagePreload = findViewById(R.id.seal_image_pre_load);
        nameEdit = findViewById(R.id.et_seal_name);
        advancedPanel = findViewById(R.id.ll_style);
        closeIcon = findViewById(R.id.ifv_close);
        specSelector = findViewById(R.id.style_dia);
        contentEdit = findViewById(R.id.et_content);
        childCompanyEdit = findViewById(R.id.et_child_company_name);
        footEdit = findViewById(R.id.et_foot);
        enterpriseCodeEdit = findViewById(R.id.et_enterprise_code);
        errorTip = findViewById(R.id.tv_error_tip);
        bottomBar = findViewById(R.id.rl_bottom_btn);
        nextButton = findViewById(R.id.btn_next);

        //直径配置，默认选中最后一项
        specSelector.setInitPosition(SealSizeConfig.defaultSizes.length-1);
        applySpec(SealSizeConfig.defaultSizes.length-1);
        specSelector.setData("直径", Arrays.asList(SealSizeConfig.defaultSizes));
        //指针指向末尾
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        contentEdit.setText(companyName);
        // The credit code field accepts digits only.
        enterpriseCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Shared by the child company, foot and credit code fields. Any edit in one of them rebuilds
     * the style, reloads the preview and checks the code again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //实时刷新预览
        fillStyleFromForm();
        refreshPreview();
        //社会统一信用代码校验
        String code = enterpriseCodeEdit.getText().toString().trim();
        // An empty code counts as valid, so the error tip is hidden while the field is blank.
        if (!isValidEnterpriseCode(code)) {
            errorTip.setVisibility(View.VISIBLE);
            enterpriseCodeEdit.setBackgroundResource(R.drawable.edit_stroke_error);
        } else {
            enterpriseCodeEdit.setBackgroundResource(R.drawable.edit_stroke_selector);
            errorTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    protected void initData() {
        //初始化部分员工设置信息
        loadUserIds();
        //更新样式，公章预览
        fillStyleFromForm();
        refreshPreview();
    }

    @Override
    protected void initEvent() {
        childCompanyEdit.addTextChangedListener(this);
        footEdit.addTextChangedListener(this);
        enterpriseCodeEdit.addTextChangedListener(this);
        specSelector.setOnSelectChangeListener(this::onSpecChanged);
        closeIcon.setOnClickListener(this::onAdvancedToggleClick);
        nextButton.setOnClickListener(this::onSubmitClick);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes with RESULT_OK only when request 1 comes back carrying
        // INTENT_EXTRA_BOOL set to true; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null && data.getBooleanExtra("INTENT_EXTRA_BOOL", false)) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    //同步表单到印章样式
    private void fillStyleFromForm() {
        // The category is always "enterprise". If the selected key, line width or logo size is
        // missing from sizeCodeMap, get returns null and putIfNotEmpty leaves that field out.
        sealStyle.sealCategoty = "enterprise";
        sealStyle.spec = SealSizeConfig.sizeCodeMap.get(specSelector.getSelectKey());
        sealStyle.edgeWidth = SealSizeConfig.sizeCodeMap.get(lineWidth);
        sealStyle.logoSize = SealSizeConfig.sizeCodeMap.get(logoSizeSpec);
        // Not trimmed, unlike foot and the credit code. Its spaces reach the request as they are
        // when buildSealParams appends it to the content.
        sealStyle.childContent = childCompanyEdit.getText().toString();
        sealStyle.foot = footEdit.getText().toString().trim();
        sealStyle.enterpriseCode = enterpriseCodeEdit.getText().toString().trim();
    }

    //提交
    private void submitCreate() {

        //用户设置
        sealStyle.sealUsers = selectedUserIds.toString();
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入印章名称");
            return;
        }
        if (TextUtils.isEmpty(sealStyle.sealUsers)) {
            // With no users loaded yet, it fetches them again and stops. The user has to press
            // submit again once the load has finished.
            loadUserIds();
            return;
        }
        // Stops without a message, because afterTextChanged is already showing the error tip for
        // an invalid code.
        if (!isValidEnterpriseCode(sealStyle.enterpriseCode)) {
            return;
        }
        //拥有者跟随公司
        sealStyle.name = name;
        sealStyle.owner = sealStyle.companyId;
        // Same handling as the employee load: a non-cancelable dialog while the request runs, and
        // on code 0 with a result, the seal id is returned in INTENT_EXTRA.
        rxManager.addObserver(RetrofitManager.getApiService(SealService.class).createAutoCompanySeal(buildSealParams())
                , new RxObservableListener<BaseResponse<Seal>>(null) {
                    @Override
                    public void onNext(BaseResponse<Seal> response) {
                        if (response.code == 0 && response.result != null) {
                            String sealId = response.result.getId();
                            Intent intent = new Intent();
                            intent.putExtra("INTENT_EXTRA", sealId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.show(response.message);
                        }
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                        super.onNetError(throwable);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNetStart(String netDesc) {
                        super.onNetStart(netDesc);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * A comma-terminated list of user ids, filled by loadUserIds and read by submitCreate.
     */
    StringBuilder selectedUserIds = new StringBuilder();

    //加载用户
    private void loadUserIds() {
        rxManager.addObserver(RetrofitManager.getApiService(EmployeeService.class).getAvailableEmployees(companyId), new RxObservableListener<BaseResponse<ArrayList<Employee>>>(null) {
            @Override
            public void onNext(BaseResponse<ArrayList<Employee>> allResponse) {
                if (allResponse.code == 0 && allResponse.result != null) {
                    //默认已有权限的用户处于选中状态
                    for (Employee employee : allResponse.result) {
                        if (employee.isSealAdmin() || employee.isLegalPerson()) {
                            // Each qualifying employee adds its user id followed by a comma;
                            // employees who are neither seal admin nor legal person are skipped.
                            selectedUserIds.append(employee.getUser().getId() + ",");
                        }
                    }
                } else {
                    ToastUtils.show(allResponse.message);
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable throwable) {
                super.onNetError(throwable);
                progressDialog.dismiss();
            }

            @Override
            public void onNetStart(String netDesc) {
                super.onNetStart(netDesc);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressDialog.dismiss();
            }
        });
    }

    //构建参数
    private HashMap<String, Object> buildSealParams() {
        HashMap<String, Object> params = new HashMap<>();
        putIfNotEmpty(params, "companyId", sealStyle.companyId);
        putIfNotEmpty(params, "sealUsers", sealStyle.sealUsers);
        putIfNotEmpty(params, "owner", sealStyle.owner);
        putIfNotEmpty(params, "name", sealStyle.name);
        putIfNotEmpty(params, "spec", sealStyle.spec);
        putIfNotEmpty(params, "sealCategoty", sealStyle.sealCategoty);
        // The main content and the untrimmed child company text are joined directly; for example,
        // "Acme" plus " East" becomes "Acme East".
        putIfNotEmpty(params, "content", sealStyle.content + (sealStyle.childContent == null ? "" : sealStyle.childContent));
        putIfNotEmpty(params, "innerContent", sealStyle.innerContent);
        putIfNotEmpty(params, "foot", sealStyle.foot);
        putIfNotEmpty(params, "head", sealStyle.head);
        putIfNotEmpty(params, "enterpriseCode", sealStyle.enterpriseCode);
        // Concatenating with "" makes this value non-empty, so sealLogo is always sent.
        putIfNotEmpty(params, "sealLogo", "" + sealStyle.sealLogo);
        putIfNotEmpty(params, "edgeWidth", sealStyle.edgeWidth);
        putIfNotEmpty(params, "innerEdgeWidth", sealStyle.innerEdgeWidth);
        putIfNotEmpty(params, "logoSize", sealStyle.logoSize);
        return params;
    }

    /**
     * A null or empty value leaves the key out, so optional style fields are simply absent from
     * the request.
     */
    private void putIfNotEmpty(HashMap<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    //企业信用代码要求长度13-15之间
    private boolean isValidEnterpriseCode(String code) {
        // An empty code is allowed. Otherwise only lengths 13 to 15 pass: a 12-character code
        // fails, and 13 or 15 characters pass.
        return TextUtils.isEmpty(code) || (code.length() >= 13 && code.length() <= 15);
    }

    //线粗和大小更新
    private void onSpecChanged(int position) {
        // Must come before fillStyleFromForm, which reads the lineWidth and logoSizeSpec that this
        // call sets.
        applySpec(position);
        //更新预览
        fillStyleFromForm();
        refreshPreview();

    }

    private void applySpec(int position) {
        //0 1.1，1.2 13，14
        lineWidth = position == 0 ? "1.1mm" : "1.2mm";
        logoSizeSpec = position == 0 ? "13mm*13mm" : "14mm*14mm";
    }

    private void onAdvancedToggleClick(View view) {
        // Toggles the advanced panel. Hiding it sets the arrow_up icon, and showing it sets
        // arrow_down.
        boolean isOpened = advancedPanel.getVisibility() == View.VISIBLE;
        advancedPanel.setVisibility(isOpened ? View.GONE : View.VISIBLE);
        closeIcon.setText(getString(isOpened ? R.string.iconfont_arrow_up : R.string.iconfont_arrow_down));
    }

    private void onSubmitClick(View view) {
        submitCreate();
    }

    //刷新公章预览
    private void refreshPreview() {
        // The URL is built from the whole style, so every field that fillStyleFromForm writes
        // changes the preview.
        final String imageUrl = ImageUrlUtils.getSealPreviewUrl(sealStyle);
        SealImageLoader.load(this, imageUrl, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // If loading into the preload view fails, the URL is loaded straight into
                // sealImage. Returning false leaves Glide's usual failure handling for the preload
                // target in place.
                SealImageLoader.loadImage(context, imageUrl, sealImage);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Copies the loaded drawable into the visible view. Returning false still lets
                // Glide deliver it to the preload target.
                sealImage.setImageDrawable(resource);
                return false;
            }
        }, sealImagePreload);
    }

}
