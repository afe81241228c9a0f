/*
 * Shows a company's invitation QR code and lets the user share an invitation link. The company id
 * and name arrive as arguments from newInstance. onViewCreated finds the views, sets up the
 * UserApi and starts the QR request, then binds the listeners. The QR image loads once on view
 * creation and again only when tapped after a failure. The share link is fetched on the first
 * share tap and kept in shareUrl, so later taps open the share dialog directly; the host must be
 * EmployeeInviteActivity, whose progress dialog covers that request.
 */
package com.gy.jaltenia.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.ui.activity.EmployeeInviteActivity;
import com.gy.jaltenia.ui.service.WeChatShare;
import com.gy.jaltenia.ui.view.dialog.SharePopView;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

public class InviteFaceFragment extends BaseFragment {

    private String companyId;
    private String companyName;

    private TextView companyNameView;
    private ImageView qrCodeView;
    private Button shareButton;
    private SharePopView sharePopView;
    private TextView qrErrorView;
    private ProgressBar qrProgress;

    private String shareUrl;
    private Context context;
    /**
     * Set by the QR failure callback; a tap on the QR view retries only while it is true.
     */
    private boolean qrLoadFailed = false;

    private void initViews(View view) {
        companyNameView = view.findViewById(R.id.company_name_invite);
        qrCodeView = view.findViewById(R.id.qrcode_invite);
        shareButton = view.findViewById(R.id.share_invite);
        // The share dialog is created here but shown only once a share URL exists.
        sharePopView = SharePopView.newInstanceHidingCircle(true);

        qrErrorView = view.findViewById(R.id.qrcode_error);
        qrProgress = view.findViewById(R.id.qrcode_progress);
        TextView qrcodeTipsView = view.findViewById(R.id.tv_invate_tips);
        qrcodeTipsView.setText(ResUtils.getString(R.string.qrcode_join_tip));
    }

    private void initData() {
        // logTag and userTask are set before loadQrCode, which uses both.
        context = getContext();
        logTag = "InviteFaceFragment";
        userTask = new UserApi(context);

        companyNameView.setText(companyName);
        loadQrCode();
    }

    private void bindListeners() {
        sharePopView.setListener(new SharePopView.ShareActionListener() {
            @Override
            public void onWechatShare() {
                // The share title inserts the company name through the format string.
                WeChatShare.getInstance().shareWebpage(getContext(), shareUrl,
                        String.format("%s邀请您使用示例签", companyName),
                        "示例签致力于为用户提供安全、可靠、合法的电子合同服务。");
            }

            @Override
            public void onWechatCircleShare() {

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap fetches the link and shows the dialog when it arrives; later taps
                // reuse the stored URL.
                if (TextUtils.isEmpty(shareUrl)) {
                    requestShareLink();
                } else {
                    sharePopView.show(getActivity().getSupportFragmentManager(), "sharePopView");
                }
            }
        });
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrLoadFailed) {
                    // The flag is cleared and the spinner shown before the retry, so taps made
                    // while that request runs do not start more loads.
                    qrLoadFailed = false;
                    qrErrorView.setVisibility(View.GONE);
                    qrProgress.setVisibility(View.VISIBLE);
                    loadQrCode();
                }
            }
        });
    }

    private void loadQrCode() {
        LogUtils2.logWarnTagged("wangwu", "加载二维码");
        userTask.getInvitationQrImage(logTag, companyId, new ResultCallback<Bitmap>() {
            @Override
            public void onFailure(int errno, String message) {
                qrLoadFailed = true;
                qrErrorView.setVisibility(View.VISIBLE);
                qrProgress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Bitmap bitmap, String msg) {
                qrCodeView.setImageBitmap(bitmap);
                qrLoadFailed = false;
                qrErrorView.setVisibility(View.GONE);
                qrProgress.setVisibility(View.GONE);
            }
        });
    }

    private void requestShareLink() {
        ((EmployeeInviteActivity) getActivity()).progressDialog.show();
        // The host activity's progress dialog stays up until one of the callbacks hides it.
        userTask.getInvitationUrl(logTag, companyId, new ResultCallback<String>() {
            @Override
            public void onFailure(int errno, String msg) {
                ((EmployeeInviteActivity) getActivity()).progressDialog.hide();
                // An errno of -1 gets a generic server-error message; any other code shows the
                // message from the callback.
                if (errno == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onSuccess(String url, String msg) {
                ((EmployeeInviteActivity) getActivity()).progressDialog.hide();
                // Cached so that later share taps skip the request.
                shareUrl = url;
                sharePopView.show(getActivity().getSupportFragmentManager(), "sharePopView");
            }
        });
    }

    public static InviteFaceFragment newInstance(String companyId, String companyName) {
        InviteFaceFragment fragment = new InviteFaceFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_EXTRA_COMPANY_ID", companyId);
        args.putString("INTENT_EXTRA_COMPANY_NAME", companyName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if (getArguments() != null) {
            companyId = getArguments().getString("INTENT_EXTRA_COMPANY_ID");
            companyName = getArguments().getString("INTENT_EXTRA_COMPANY_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_invite_face, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before initData sets the company name and the QR callbacks update them.
        initViews(view);
        initData();
        bindListeners();
    }

}
