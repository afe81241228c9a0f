/*
 * Shows certificate signers in a RecyclerView, one row per CertListBean, and reports a tap on a
 * row's detail button to an optional listener. onCreateViewHolder inflates each row and caches its
 * views in CertViewHolder. onBindViewHolder fills in the signer name and wires the button.
 * onItemClick then passes the row's bean to whatever OnCertClickListener was last set through
 * setOnCertClickListener.
 */
package com.gy.jaltenia.business.contract.sign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.CertListBean;

import java.util.ArrayList;

/**
 * 证书签名列表适配器
 */
public class CertAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor stores the caller's list reference without copying it, and getItemCount and
     * onBindViewHolder read it directly, so it must not be null.
     */
    private ArrayList<CertListBean> certs;

    public CertAdapter(Context context, ArrayList<CertListBean> documents) {
        this.context = context;
        this.certs = documents;
    }

    /**
     * Does nothing while no listener is set; the view argument is not used.
     */
    private void onItemClick(final CertListBean certListBean, View view) {
        if (listener != null) {
            listener.onCertClick(certListBean);
        }
    }

    /**
     * Null until setOnCertClickListener is called, and each click reads the current value, so a
     * listener set after binding still receives clicks.
     */
    private OnCertClickListener listener;

    public void setOnCertClickListener(OnCertClickListener ocl) {
        listener = ocl;
    }

    /**
     * 点击证书项监听
     */
    public interface OnCertClickListener {

        void onCertClick(CertListBean cert);
    }

    @Override
    public int getItemCount() {
        return certs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Relies on onCreateViewHolder creating only CertViewHolder instances; any other holder
        // type would throw ClassCastException here.
        final CertViewHolder certViewHolder = (CertViewHolder) holder;
        final CertListBean cert = certs.get(position);
        // The signer name is inserted into a formatted string resource rather than shown raw.
        certViewHolder.signName.setText(context.getString(R.string.cert_signature_sign_name,
                    cert.getSignerName()));
        // A fresh click listener is set on every bind, so a recycled holder reports the cert at
        // its current position, not one it showed earlier.
        certViewHolder.detailButton.setOnClickListener(v -> onItemClick(cert, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cert_signature, null);
        return new CertViewHolder(view);
    }

    private class CertViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView  signName;
        private TextView  desc;
        private TextView  detailButton;

        public CertViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            signName = (TextView) view.findViewById(R.id.tv_sign_name);
            desc = (TextView) view.findViewById(R.id.tv_des);
            detailButton = (TextView) view.findViewById(R.id.btn_show_sign_detail);


        }
    }
}
