/*
 * Shows a vertical list of companies with their authentication state; for each row it works out
 * the next step the user can take, labels and colors the row's action to match, and sends taps to
 * a CertOperatorCallback. The list starts hidden and appears once setUpData receives at least one
 * entry, and the adapter reads the same companyList that setUpData refills.
 */
package com.gy.jaltenia.ui.activity.cert.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.activity.cert.CertOperatorCallback;
import com.gy.jaltenia.ui.model.QysItemCertInfo;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.gy.jaltenia.ui.model.type.CertTodoEnum;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.ArrayList;
import java.util.List;

public class CertCompanyDescView extends RecyclerView {

    private Context context;
    private CompanyDescAdapter adapter;
    private CertOperatorCallback clickListener;

    private List<CompanyAuthStatusBean> companyList = new ArrayList<>();

    public CertCompanyDescView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CertCompanyDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Checked in this order: an unauthenticated company gives COMPANY_AUTH; an authenticated one
     * with a user lacking real name gives LP_AUTH; otherwise an issued cert gives DISPLAY_CERT,
     * isLp true gives APPLY_CERT and anything else NO_PERMISSION. Example: isAuth true, user
     * real-named, isHasApplyCert false, isLp false gives NO_PERMISSION. Every branch assigns, so
     * the result is never null.
     */
    private CertTodoEnum resolveTodo(CompanyAuthStatusBean companyStatus) {
        CertTodoEnum certTodoEnum = null;
        if (companyStatus.isAuth()) {
            if (PrefUtils.isUserRealName(context)) {
                if (companyStatus.isHasApplyCert()) {
                    certTodoEnum = CertTodoEnum.DISPLAY_CERT;
                } else {
                    if (companyStatus.isLp()) {
                        certTodoEnum = CertTodoEnum.APPLY_CERT;
                    } else {
                        certTodoEnum = CertTodoEnum.NO_PERMISSION;
                    }
                }
            } else {
                certTodoEnum = CertTodoEnum.LP_AUTH;
            }
        } else {
            certTodoEnum = CertTodoEnum.COMPANY_AUTH;
        }
        return certTodoEnum;
    }

    private void init(Context context) {
        // Hidden until setUpData gets data.
        setVisibility(GONE);
        this.context = context;
        setLayoutManager(new LinearLayoutManager(context));
        this.adapter = new CompanyDescAdapter(this.context, companyList);
        setAdapter(adapter);
    }

    public void setCertCompanyClickListener(CertOperatorCallback listener) {
        clickListener = listener;
    }

    public void setUpData(List<CompanyAuthStatusBean> list) {
        // A null or empty list is ignored, leaving the previous rows and visibility as they were,
        // so the list can't be emptied through this method.
        if (list == null || list.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);
        companyList.clear();
        companyList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    class CompanyDescAdapter extends StatusAdapter<CompanyAuthStatusBean> {
        public CompanyDescAdapter(Context context, List<CompanyAuthStatusBean> items) {
            super(context, items);
            // Points items at the outer companyList, so refills done in setUpData are what
            // notifyDataSetChanged shows.
            this.items = companyList;
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CompanyDescViewHolder(inflateView(R.layout.item_cert_company_desc, parent));
        }

        class CompanyDescViewHolder extends GenericViewHolder<CompanyAuthStatusBean> {
            private IconFontView descIcon;
            private IconFontView rightDescIcon;
            private TextView companyNameView;

            public CompanyDescViewHolder(View itemView) {
                super(itemView);
                descIcon = itemView.findViewById(R.id.ifv_item_desc);
                rightDescIcon = itemView.findViewById(R.id.ifv_right_desc);
                companyNameView = itemView.findViewById(R.id.tv_company_name);
            }

            private void handleClick(CertTodoEnum todo, CompanyAuthStatusBean companyStatus, View v) {
                // Taps before a listener is set are dropped.
                if (clickListener == null) {
                    return;
                }
                // NO_PERMISSION and DISPLAY_CERT have no case, so tapping those rows does nothing.
                switch (todo) {
                    case COMPANY_AUTH:
                        clickListener.onCertSubmitted(companyStatus.getAuthId(), companyStatus.getCompanyId());
                        break;
                    case LP_AUTH:
                        clickListener.onCancel();
                        break;
                    case APPLY_CERT:
                        // Builds an enterprise cert request from the row's name and company id and
                        // hands it to the listener.
                        QysItemCertInfo certInfo = new QysItemCertInfo();
                        certInfo.setApplyType(CertApplyType.ENTERPRISE);
                        certInfo.setName(companyStatus.getName());
                        certInfo.setCompanyId(companyStatus.getCompanyId());
                        clickListener.onCertSelected(certInfo);
                        break;
                }
            }

            private void onNameClick(View v) {
                // getLayout() returns null before the view is laid out; any exception here is
                // swallowed, so such a tap does nothing.
                try {
                    // show the full name only when it is ellipsized
                    Layout layout = companyNameView.getLayout();
                    // Checks the last line only; a positive ellipsis count there triggers the
                    // toast.
                    int ellipsisCount = layout.getEllipsisCount(companyNameView.getLineCount() - 1);
                    if (ellipsisCount > 0) {
                        ToastUtils.show(companyNameView.getText().toString());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void bind(int position, List<CompanyAuthStatusBean> items) {
                CompanyAuthStatusBean companyStatus = items.get(position);
                companyNameView.setText(companyStatus.getName());
                descIcon.setVisibility(companyStatus.isShowCertCompanyDesc() ? View.VISIBLE : View.GONE);
                descIcon.setText(String.format(context.getString(R.string.cert_company_desc_tips), ProprietaryNames.getProprietaryLabel()));
                CertTodoEnum todo = CertCompanyDescView.this.resolveTodo(companyStatus);
                switch (todo) {
                    case LP_AUTH:
                        rightDescIcon.setText(context.getString(R.string.qys_cert_company_auth));
                        rightDescIcon.setTextColor(ThemeColors.getPrimaryColor());
                        break;
                    case COMPANY_AUTH:
                        rightDescIcon.setText(context.getString(R.string.qys_cert_company_auth_continue));
                        rightDescIcon.setTextColor(ThemeColors.getPrimaryColor());
                        break;
                    case APPLY_CERT:
                        rightDescIcon.setText(String.format(context.getString(R.string.qys_cert_company_apply_cert), ProprietaryNames.getProprietaryLabel()));
                        rightDescIcon.setTextColor(ThemeColors.getPrimaryColor());
                        break;
                    case NO_PERMISSION:
                        rightDescIcon.setText(context.getString(R.string.qys_cert_company_not_lp));
                        rightDescIcon.setTextColor(ThemeColors.getSecondaryColor());
                        break;
                    case DISPLAY_CERT:
                        rightDescIcon.setText(context.getString(R.string.qys_cert_company_already_apply));
                        // DISPLAY_CERT uses the library's green theme color instead of a
                        // ThemeColors value.
                        rightDescIcon.setTextColor(context.getResources().getColor(com.jaltenia.library.R.color.theme_green));
                        break;
                }
                rightDescIcon.setOnClickListener(v -> handleClick(todo, companyStatus, v));
                companyNameView.setOnClickListener(v -> onNameClick(v));
            }
        }
    }
}
