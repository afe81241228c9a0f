/*
 * Shows one Authorization record, passed in through the intent, as read-only labelled text plus a
 * certificate image. onCreate first reads the record and only then binds views, because every
 * label is filled straight from the record. If the extra is absent, the activity finishes and
 * onCreate returns before any view lookup or text assignment runs.
 */
package com.gy.jaltenia.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.dal.jsonbean.Authorization;
import com.gy.jaltenia.ui.view.FrescoView;

public class AuthorizationBaseViewActivity extends BaseActivity {

    private TextView companyNameView, companyCertView, areaView, corporationNameView;
    private FrescoView certImageView;
    private Authorization authorization;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_base_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // loadAuthorization can only schedule finish(), which does not stop onCreate, so the null
        // check below is what actually skips bindViews.
        loadAuthorization();
        if (authorization == null) {
            return;
        }
        bindViews();
    }

    private void bindViews() {
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        companyCertView = (TextView) findViewById(R.id.tv_company_cert);
        areaView = (TextView) findViewById(R.id.tv_area);
        corporationNameView = (TextView) findViewById(R.id.tv_corporation_name);
        certImageView = (FrescoView) findViewById(R.id.fv_cert);
        // Each label is built from a localized prefix string followed by the field value. The
        // legal-person line calls getLegalPerson().getName(), so the record must carry a non-null
        // legal person.
        companyNameView.setText(getString(R.string.authorization_company) + authorization.getName());
        companyCertView.setText(getString(R.string.authorization_code) + authorization.getRegisterNo());
        // Province and city share one label, joined by a single space.
        areaView.setText(getString(R.string.authorization_area) + authorization.getProvince() + " " +
                authorization.getCity());
        corporationNameView.setText(getString(R.string.authorization_corporation_name) + authorization.getLegalPerson().getName());
        // The image URL is the API base URL plus "enterprise/lisence/" plus the record id, so an
        // id of 42 requests base + "enterprise/lisence/42". It is loaded without the cache, so a
        // replaced certificate shows up on the next visit.
        certImageView.setImageURINoCache(Uri.parse(UrlHelper.getApiBaseUrl() + "enterprise/lisence/"
                + authorization.getId()));
    }

    private void loadAuthorization() {
        // The record arrives as a Serializable extra under the "INTENT_EXTRA" key.
        authorization = (Authorization) getIntent().getSerializableExtra("INTENT_EXTRA");
        if (authorization == null) {
            finish();
        }
    }
}
