/*
 * Lists the signature certificates of a contract passed in the launching intent and lets the user
 * open each one's details. initPresenters binds the views and gives CertAdapter the shared
 * certList, so it must run before initData, which reads the contract, fills that list and sets the
 * count text. Tapping a certificate fetches its detail through ContractBizHandler, which opens a
 * bottom dialog with signer, sign time and reason. From that dialog one button opens a second
 * bottom dialog with the certificate's CA, serial number, validity and algorithm, and the other
 * button starts real-name verification.
 */
package com.gy.jaltenia.business.contract.sign;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.sign.adapter.CertAdapter;
import com.gy.jaltenia.business.mine.personauth.RealNameVerifier;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.dal.CertDetailBean;
import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.view.dialog.DialogHelper;
import com.gy.jaltenia.ui.view.dialog.callback.DialogCallback;
import com.gy.jaltenia.util.StatusBarUtils;

import java.util.ArrayList;

public class ContractSigncertQueryActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in initData from the intent; its id is sent with every certificate detail request.
     */
    private Contract contract;
    private LinearLayout signListLayout;
    private TextView signatureCountText;
    private RecyclerView certRecyclerView;
    private CertAdapter certAdapter;
    private DialogHelper signListDialog, signDetailDialog;
    /**
     * The adapter holds this same instance, so initData adds to it in place and notifies the
     * adapter instead of assigning a new list.
     */
    private ArrayList<CertListBean> certList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contract_signcert_query;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        contractBizHandler = new ContractBizHandler(context);
        signListLayout = (LinearLayout) findViewById(R.id.ll_sign_list);
        signatureCountText = (TextView) findViewById(R.id.cert_signature_sign);
        certRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The list is empty here; rows appear only after initData fills certList and calls
        // notifyDataSetChanged.
        certAdapter = new CertAdapter(this, certList);
        certRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        certRecyclerView.setAdapter(certAdapter);
        // Each row tap starts a detail request for that certificate.
        certAdapter.setOnCertClickListener(new CertAdapter.OnCertClickListener() {
            @Override
            public void onCertClick(CertListBean cert) {
                loadCertDetail(cert);
            }
        });

    }

    @Override
    protected void initEvent() {

    }

    /**
     * Requests the detail for one certificate, keyed by the contract id and the certificate id. On
     * success it opens the summary dialog. onFailure leaves the screen unchanged.
     */
    private void loadCertDetail(CertListBean cert) {
        contractBizHandler.getCertDetail("", contract.getId(), cert.getId(), new com.gy.jaltenia.callback.ResultCallback<CertDetailBean>() {
            @Override
            public void onSuccess(CertDetailBean data, String extraInfo) {
                showSignDialog(data);
            }

            @Override
            public void onFailure(int errorCode, String reason) {

            }
        });
    }

    /**
     * Opens the full certificate dialog, reached from the summary dialog's detail button.
     */
    public void showCertDialog(final CertDetailBean detail){
        buildCertDialog(detail);
        signDetailDialog.showWithLayoutAndGravity(this, R.layout.dialog_cert_signature_content, Gravity.BOTTOM);
    }
    /**
     * Opens the summary dialog; loadCertDetail calls this first.
     */
    public void showSignDialog(final CertDetailBean detail){
        buildSignDialog(detail);
        signListDialog.showWithLayoutAndGravity(this, R.layout.dialog_cert_signature_list, Gravity.BOTTOM);
    }

    /**
     * Each call creates a new DialogHelper and overwrites signDetailDialog, so the dismiss calls
     * below act on the most recently built dialog.
     */
    private void buildCertDialog(final CertDetailBean detail){
        signDetailDialog = new DialogHelper();
        signDetailDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {

                // Views are looked up in the shown dialog's window and filled from the detail
                // captured by this closure.
                TextView signer = dialog.getWindow().findViewById(R.id.cert_signature_user);
                TextView signerCA = dialog.getWindow().findViewById(R.id.cert_signature_ca);
                TextView signerID = dialog.getWindow().findViewById(R.id.cert_signature_serialno);
                TextView signerBeginTime = dialog.getWindow().findViewById(R.id.cert_signature_begintime);
                TextView signerEndTime = dialog.getWindow().findViewById(R.id.cert_signature_endtime);
                TextView signerAlgorithm = dialog.getWindow().findViewById(R.id.cert_signature_algorithm);

                signer.setText(detail.getSignerName());
                signerCA.setText(detail.getCa());
                signerID.setText(detail.getSerialNo());
                signerBeginTime.setText(detail.getBeginTime());
                signerEndTime.setText(detail.getEndTime());
                signerAlgorithm.setText(detail.getAlgorithm());

                // OK, cancel and back all simply dismiss the dialog.
                dialog.getWindow().findViewById(R.id.ok).setOnClickListener(v-> onOkClick(v));
                dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(v-> onCancelClick(v));
                dialog.getWindow().findViewById(R.id.iv_back).setOnClickListener(v-> onBackClick(v));

            }

            private void onOkClick(View v) {
                signDetailDialog.dismiss();
            }

            private void onCancelClick(View v) {
                signDetailDialog.dismiss();
            }

            private void onBackClick(View v) {
                signDetailDialog.dismiss();
            }

            @Override
            public void onDismissed(AlertDialog dialog) {

            }
        });
    }
    /**
     * Each call replaces signListDialog in the same way that buildCertDialog replaces
     * signDetailDialog.
     */
    private void buildSignDialog(final CertDetailBean detail){
        signListDialog = new DialogHelper();
        signListDialog.setCallback(new DialogCallback() {
            @Override
            public void onShown(AlertDialog dialog) {

                TextView signUser = dialog.getWindow().findViewById(R.id.cert_signature_name);
                TextView signTime = dialog.getWindow().findViewById(R.id.cert_signature_time);
                TextView signReason = dialog.getWindow().findViewById(R.id.cert_signature_reason);
                signUser.setText(detail.getSignerName());
                signTime.setText(detail.getSignTime());
                signReason.setText(detail.getSignReason());

                // The detail button passes on the same detail object, so the second dialog needs
                // no further request.
                dialog.getWindow().findViewById(R.id.btn_show_sign_detail).setOnClickListener(v-> onDetailClick(detail, v));
                dialog.getWindow().findViewById(R.id.ok).setOnClickListener(v-> onOkClick(v));
                dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(v-> onCancelClick(v));

            }

            // Dismisses the summary first, so only one bottom dialog is visible at a time.
            private void onDetailClick(CertDetailBean detail, View v) {
                signListDialog.dismiss();
                showCertDialog(detail);
            }

            // Confirming starts real-name verification through the RealNameVerifier singleton
            // before closing the dialog.
            private void onOkClick(View v) {
                RealNameVerifier.getInstance(context).startVerify();
                signListDialog.dismiss();
            }

            private void onCancelClick(View v) {
                signListDialog.dismiss();
            }



            @Override
            public void onDismissed(AlertDialog dialog) {

            }
        });
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        // The contract arrives as a Serializable extra stored under the Intent.EXTRA_INTENT key.
        contract = (Contract)intent.getSerializableExtra(Intent.EXTRA_INTENT);
        ArrayList<CertListBean>certs = contract.getQuerSigncertlist();
        // With no certificates, the activity closes at once and skips the count text and the
        // adapter refresh.
        if (certs == null || certs.size() == 0) {
            finish();
            return;
        }
        // Copies the elements into certList one by one rather than swapping the list, which keeps
        // the adapter's reference valid.
        for (int i=0;i<certs.size();i++) {
            certList.add(certs.get(i));
        }
        // The size is passed as a string argument, so three certificates format the resource with
        // "3".
        signatureCountText.setText(getString(R.string.cert_signature_sign,""+certList.size()));
        certAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only a view with the id back reacts; it closes the activity.
        final int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
