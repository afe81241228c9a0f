/*
 * Shows a list of companies taken from the "roleList" argument and reports which one the user
 * taps. onCreate reads the list, and initView finds the ListView. initData then sizes the list and
 * attaches the inline adapter, and initEvents attaches the click handler. The adapter reuses row
 * views through CompanyViewHolder. It styles every row but the last by the company's auth level
 * and categories, while the last row always gets a plain style.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.jaltenia.library.commons.constants.DeviceConstants;

import java.util.List;

/**
 * 选择公司
 */
public class SignatorySenderChooseDialog extends BaseDialog{

    private ListView companyList;
    /**
     * Read in onCreate from the arguments; initData and the adapter dereference it, so the
     * "roleList" entry must be present.
     */
    private List<Company> companies;


    private Drawable authIcon;

    private int itemHeight;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return companies.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CompanyViewHolder companyViewHolder;

            // Row views are inflated and cached in a holder only when no recycled view is
            // supplied; a recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                companyViewHolder = new CompanyViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_company_item, null);
                companyViewHolder.holderLayout = (RelativeLayout) convertView.findViewById(R.id.company_holder);
                companyViewHolder.nameText = (TextView) convertView.findViewById(R.id.name_company);
                companyViewHolder.authImage = (ImageView) convertView.findViewById(R.id.auth_company);
                convertView.setTag(companyViewHolder);
            }else{
                companyViewHolder = (CompanyViewHolder) convertView.getTag();
            }
            Company company = companies.get(position);
            companyViewHolder.nameText.setText(company.getName());

            // Every row but the last is styled from its data. The auth icon shows only at FULL
            // level, and the name is in primary colour only at FULL level with at least one
            // category, otherwise in the second colour. E.g. with three companies, rows 0 and 1
            // follow these rules, while row 2 always gets primary colour and no icon.
            if(position < getCount() - 1){//前n-1个才需要设置
                if(company.getAuthLevel() == AuthLevelType.FULL){
                    companyViewHolder.authImage.setVisibility(View.VISIBLE);
                }else{
                    companyViewHolder.authImage.setVisibility(View.GONE);
                }

                if(company.getAuthLevel() == AuthLevelType.FULL && company.getCategories().size() > 0){
                    companyViewHolder.nameText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.network.R.color.text_primary));
                }else{
                    companyViewHolder.nameText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.library.R.color.text_second));
                }
            }else{
                companyViewHolder.nameText.setTextColor(MyApp.getAppContext().getResources().getColor(com.jaltenia.network.R.color.text_primary));
                companyViewHolder.authImage.setVisibility(View.GONE);
            }

            return convertView;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the company's name and index; the dialog is not dismissed here.
            if (listener != null) {
                listener.onCompanySelected(companies.get(position).getName(), position);
            }
        }
    };

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            companies = (List<Company>) getArguments().getSerializable("roleList");
        }
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_dialog_click;
    }

    @Override
    protected void initData() {
        authIcon = getActivity().getResources().getDrawable(R.drawable.icon_signatory_auth);
        authIcon.setBounds(0, 0, authIcon.getIntrinsicWidth(), authIcon.getIntrinsicHeight());

        // Used only to size the list below; the rows take their height from their own layout.
        itemHeight = 45 * DeviceConstants.DP;

        // Above four companies the list height is fixed to four and a half rows. With itemHeight
        // 135, integer division gives 135 / 2 = 67, and 67 * 9 = 603 pixels. With four or fewer,
        // the layout's own height applies.
        if(companies.size() > 4) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight / 2 * 9);
            companyList.setLayoutParams(params);
        }
        companyList.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        companyList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initView() {
        companyList = (ListView) contentView.findViewById(R.id.content_item_choose);
    }

    public interface OnCompanySelectedListener {
        void onCompanySelected(String companyName, int position);
    }

    private OnCompanySelectedListener listener;

    public void setOnCompanySelectedListener(OnCompanySelectedListener listener) {
        this.listener = listener;
    }

    private class CompanyViewHolder{
        public RelativeLayout holderLayout;
        public TextView nameText;//corporation name
        public ImageView authImage;//认证图片
    }
}
