/*
 * Row in the contract details that shows what a signatory must do before continuing, chosen from
 * the signatory's pre-action. bind hides the whole row when there is no pre-action. Otherwise it
 * shows the row and makes at most one of the join-company, real-name or company-authentication
 * holders visible. It fills that holder's texts from the signatory and contract. The view starts
 * hidden, and bind is the only place in this class that shows it.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.details.listener.DetailActionListener;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.ui.view.IconFontView;

public class ItemNeedOperatorView extends RelativeLayout {

    private Context context;

    //个人认证
    private LinearLayout personAuthHolder;
    private IconFontView authModeIcon;
    private TextView authModeDesc;

    //企业认证
    private LinearLayout companyAuthHolder, joinCompanyHolder;
    //申请企业认证
    private TextView companyAuthTip;

    //加入企业
    private TextView joinCompanyTip;

    //人脸识别
    private LinearLayout faceSignHolder, faceSignDetailHolder;
    private TextView faceSignTip, lookupPhotoTip;

    private DetailActionListener actionListener;

    public ItemNeedOperatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemNeedOperatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context is assigned before initViews because the inflation there reads this field, not
        // the parameter.
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // The row stays hidden from construction until bind finds a pre-action.
        setVisibility(GONE);
        LayoutInflater.from(this.context).inflate(R.layout.view_item_need_operator, this, true);
        personAuthHolder = findViewById(R.id.ll_item_person_auth_holder);
        companyAuthHolder = findViewById(R.id.ll_item_company_auth_holder);
        companyAuthTip = findViewById(R.id.tv_company_auth_tip);

        joinCompanyHolder = findViewById(R.id.ll_join_company_holder);
        joinCompanyTip = findViewById(R.id.tv_join_company_tip);

        faceSignHolder = findViewById(R.id.ll_item_facesign_holder);
        faceSignDetailHolder = findViewById(R.id.ll_item_facesign_detail_holder);
        faceSignTip = findViewById(R.id.tv_item_facesign);
        lookupPhotoTip = findViewById(R.id.tv_item_lookup_facesign_photo);

        authModeIcon = findViewById(R.id.item_tv_auth_mode);
        authModeDesc = findViewById(R.id.item_tv_auth_mode_desc);
    }

    public void bind(Contract contract, Signatory signatory, DetailActionListener actionListener) {
        // A null pre-action hides the row and returns before the listener is stored. So the switch
        // below always gets a non-null string.
        if (signatory.getPreAction() == null) {
            setVisibility(GONE);
            return;
        }
        setOnActionClickLister(actionListener);
        setVisibility(VISIBLE);
        // The face-sign, person, company and join-company holders are hidden first, so a rebind shows
        // only the holder for the current action. Unknown actions leave all four hidden.
        faceSignHolder.setVisibility(GONE);
        personAuthHolder.setVisibility(GONE);
        companyAuthHolder.setVisibility(GONE);
        joinCompanyHolder.setVisibility(GONE);
        String action = signatory.getPreAction();
        switch (action) {
            case "JOIN"://加入企业
                joinCompanyHolder.setVisibility(VISIBLE);
                break;
            case "REALNAME"://实名认证
                personAuthHolder.setVisibility(VISIBLE);
                // BANK and BANKORMANUAL share the bank texts, and FACE and FACEORMANUAL share the
                // face texts. Any other value, null included, falls back to the generic texts.
                // Each icon text is formatted with the warning icon-font glyph.
                String authMode = signatory.getUserAuthType();
                if ("BANK".equals(authMode) || "BANKORMANUAL".equals(authMode)) {
                    authModeIcon.setText(context.getString(R.string.contract_detail_person_unauth_bank, context.getString(R.string.iconfont_warning)));
                    authModeDesc.setText(context.getString(R.string.contract_detail_person_unauth_bank_desc));
                } else if ("FACE".equals(authMode) || "FACEORMANUAL".equals(authMode)) {
                    authModeIcon.setText(context.getString(R.string.contract_detail_person_unauth_face, context.getString(R.string.iconfont_warning)));
                    authModeDesc.setText(context.getString(R.string.contract_detail_person_unauth_face_desc));
                } else {
                    authModeIcon.setText(context.getString(R.string.contract_detail_person_unauth, context.getString(R.string.iconfont_warning)));
                    authModeDesc.setText(context.getString(R.string.contract_detail_person_unauth_desc));
                }
                break;
            case "APPLY"://申请企业认证
                companyAuthHolder.setVisibility(VISIBLE);
                // A contract admin, or a signatory whose tenant status is UNREGISTERED, sees the
                // cannot-sign text. Anyone else is told to contact the admin, whose name comes
                // from the signatory.
                if (contract.isAdmin() || TextUtils.equals(signatory.getTenantStatus(), "UNREGISTERED")) {
                    companyAuthTip.setText(ResUtils.getString(R.string.contract_detail_can_not_sign_auth_company));
                } else {
                    companyAuthTip.setText(ResUtils.getFormattedString(R.string.contract_detail_auth_contact_admin, signatory.getAdminName()));
                }
                break;
        }
    }

    /**
     * bind calls this with its listener, replacing any earlier one.
     */
    public void setOnActionClickLister(DetailActionListener actionListener) {
        this.actionListener = actionListener;
    }

}
