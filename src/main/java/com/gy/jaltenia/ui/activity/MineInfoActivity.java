/*
 * Shows company or personal profile details as value and label rows. The "info_type" extra picks
 * the mode: 101 loads company info for the company id kept in PrefUtils, any other nonzero value
 * loads personal info, and 0 or a missing extra finishes the activity. Each successful response
 * clears infoItems, which InfoAdapter shares, refills it and notifies the adapter. Certificate
 * numbers pass through CommonUtil.maskCertificateNo together with their type.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.client.AuthClient;
import com.gy.jaltenia.dal.jsonbean.CompanyInfo;
import com.gy.jaltenia.dal.jsonbean.PersonInfo;
import com.gy.jaltenia.ui.adapter.InfoAdapter;
import com.gy.jaltenia.ui.model.InfoItem;
import com.gy.jaltenia.util.CommonUtil;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class MineInfoActivity extends BaseActivity {

	private RecyclerView infoList;
	InfoAdapter infoAdapter;
	Context context = this;
	private String requestTag;
	private AuthClient authClient;
	List<InfoItem> infoItems = new ArrayList<InfoItem>();
	private int infoType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info);
		initToolbar();
		setupData();
	}

	private void initToolbar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		infoList = (RecyclerView) findViewById(R.id.rv_mine_info);
	}


	private void setupData() {
		requestTag = MineInfoActivity.class.getSimpleName();
		infoType = getIntent().getIntExtra("info_type", 0);
		// finish() does not return from this method, so the lines below still run for type 0.
		if (infoType == 0) {
			finish();
		}
		authClient = new AuthClient(context);
		if (infoType == 101) {
			getSupportActionBar().setTitle(getString(R.string.info_company));
			loadCompanyInfo();
		} else {
			getSupportActionBar().setTitle(getString(R.string.info_personal));
			loadPersonalInfo();
		}
		// The adapter is assigned right after the request is issued; the callbacks call
		// notifyDataSetChanged on it.
		infoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		infoAdapter = new InfoAdapter(context, infoItems);
		infoList.setAdapter(infoAdapter);

	}

	final void loadPersonalInfo() {
		progressDialog.show();
		authClient.getPersonInfo(requestTag, new FailureHandledCallback<PersonInfo>() {
			@Override
			public void onSuccess(PersonInfo response, String tag) {
				// The list is cleared before the null check, so a null response leaves it empty
				// without notifying the adapter.
				infoItems.clear();
				if (response != null) {
					infoItems.add(new InfoItem(emptyIfNull(response.getUsername()), getString(R.string.mine_info_name)));
					infoItems.add(new InfoItem(emptyIfNull(response.phone), getString(R.string.mine_info_phone)));
					// Each InfoItem takes the value first and the label second; the certificate
					// type is passed so masking can depend on it.
					infoItems.add(new InfoItem(CommonUtil.maskCertificateNo(emptyIfNull(response.getCertificateType()), emptyIfNull(response.getCertificateNo())), getString(R.string.mine_info_document_id)));
					infoItems.add(new InfoItem(emptyIfNull(response.getCertificateType()), getString(R.string.mine_info_document_type)));
					infoAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void loadCompanyInfo() {
		String id = PrefUtils.getCompanyId(context);
		progressDialog.show();
		authClient.getCompanyInfo(requestTag, id, new FailureHandledCallback<CompanyInfo>() {
			@Override
			public void onSuccess(CompanyInfo response, String tag) {
				infoItems.clear();
				if (response != null) {
					infoItems.add(new InfoItem(emptyIfNull(response.getCompanyName()), getString(R.string.mine_info_company_name)));
					infoItems.add(new InfoItem(emptyIfNull(response.getSocialCreditCode()), getString(R.string.mine_info_license_no)));
					infoItems.add(new InfoItem(emptyIfNull(response.getAddress()), getString(R.string.mine_info_company_address)));
					infoItems.add(new InfoItem(emptyIfNull(response.getCompanyPerson()), getString(R.string.mine_info_legal_name)));
					// The masked result is passed through emptyIfNull again, so a null or empty
					// masking result shows as "".
					infoItems.add(new InfoItem(emptyIfNull(CommonUtil.maskCertificateNo(emptyIfNull(response.getCompanyCertificateType()), emptyIfNull(response.getCompanyCertificateNo()))), getString(R.string.mine_info_legal_document_id)));
					infoItems.add(new InfoItem(emptyIfNull(response.getCompanyCertificateType()), getString(R.string.mine_info_legal_document_type)));
					infoItems.add(new InfoItem(emptyIfNull(response.getContact()), getString(R.string.mine_info_link_man)));
					infoItems.add(new InfoItem(emptyIfNull(response.getContactPhone()), getString(R.string.mine_info_link_phone)));
					infoAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Turns both null and "" into "", so rows never show the text "null".
	 */
	private String emptyIfNull(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}

}
