/*
 * Lets the user top up a personal or corporate balance and pay for it through BCPay with Alipay or
 * WeChat. The intent supplies the type, tenant id, name and current balance. The user types an
 * amount and taps a pay channel, and each change re-checks whether the confirm button is enabled.
 * Confirming shows a dialog, converts the amount to fen, asks the server for an order through
 * UserApi.createOrder, and then passes the order id and title to BCPay for the chosen channel.
 * BCPay reports to payCallback, which turns the outcome into a Message for handler. On success or
 * failure handler opens RechargeStatusActivity; on cancel it only shows a toast.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Order;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.WeixinKeyReader;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.StatusBarUtils;
import com.gy.jaltenia.ui.adapter.PaymentAdapter;
import com.gy.jaltenia.ui.model.PaymentItem;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.FullyLinearLayoutManager;
import com.gy.jaltenia.ui.view.MoneyView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

import java.util.ArrayList;

public class RechargeActivity extends BaseActivity {
    private FrescoView avatarView;

    private TextView balanceNameView;

    private IconFontView backButton;

    private EditText amountInput;

    private RecyclerView paymentListView;

    private Button rechargeButton;

    private MoneyView balanceView;

    private Context context = this;

    /**
     * CHANNEL_NONE is the state until a list item is tapped, and it keeps the confirm button
     * disabled.
     */
    private final int CHANNEL_NONE = -1;

    private final int CHANNEL_ALIPAY = 0;

    private final int CHANNEL_WECHAT = 1;

    /**
     * Message codes that payCallback sets in msg.what and handler switches on.
     */
    private final int MSG_PAY_SUCCESS = 100;

    private final int MSG_PAY_CANCEL = 101;

    private final int MSG_PAY_FAIL = 102;

    private ArrayList<PaymentItem> paymentItems = new ArrayList<PaymentItem>();

    private PaymentAdapter paymentAdapter;

    /**
     * This default is overwritten in initData by the "type" extra, which may be null.
     */
    private String payType = "PERSONAL";//默认为个人账户

    private String tenantId;

    private String tenantName;

    private String feeBalance;

    /**
     * Set only by the payment list's item click. createRechargeOrder reads it again when the order
     * comes back, to pick Alipay or WeChat.
     */
    private int payChannel = CHANNEL_NONE;

    @Override
    protected void initViews() {
        // A non-null return is treated as error text and added to the toast. A null return shows
        // nothing.
        String bcResult = BCPay.initWechatPay(this, WeixinKeyReader.getWeixinKey());
        if (bcResult != null) {
            Toast.makeText(this, getString(R.string.recharge_weixin_error) + bcResult, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void initPresenters() {
        StatusBarUtils.setColor(this, Color.WHITE);
        avatarView = (FrescoView) findViewById(R.id.avatar_balance);
        balanceNameView = (TextView) findViewById(R.id.name_balance);
        backButton = (IconFontView) findViewById(R.id.back_balance);
        amountInput = (EditText) findViewById(R.id.value);
        //限制EditText的数值输入
        amountInput.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        paymentListView = (RecyclerView) findViewById(R.id.payment_list_recharge);
        rechargeButton = (Button) findViewById(R.id.recharge);
        // Stays disabled until updateConfirmButton sees a nonzero amount and a chosen channel.
        rechargeButton.setEnabled(false);
        rechargeButton.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second_disable));
        balanceView = (MoneyView) findViewById(R.id.balance_recharge);
        //初始化字号
        balanceView.setTextSizes(10, 12, 10);
        // Shows "0" until initData replaces it with the "feeBalance" extra.
        balanceView.setMoneyNotChangeSize("0");
    }

    @Override
    protected void initData() {
        payType = getIntent().getStringExtra("type");
        tenantName = getIntent().getStringExtra("tenantName");
        tenantId = getIntent().getStringExtra("tenantId");
        feeBalance = getIntent().getStringExtra("feeBalance");
        // The type and tenant id are both required, and the screen finishes if either is empty.
        if (TextUtils.isEmpty(payType) || TextUtils.isEmpty(tenantId)) {
            finish();
        }
        // With no name extra, the stored user phone is shown as the account name and used in the
        // confirm dialog.
        if (TextUtils.isEmpty(tenantName)) {
            tenantName = PrefUtils.getUserPhone(context);
        }
        // Only "CORPORATE" loads the tenant logo. Any other type loads the avatar for the same
        // tenantId.
        if ("CORPORATE".equals(payType)) {
            avatarView.setImageURINoCache(Uri.parse(ImageUrlUtils.getLogoImageUrl(tenantId)));
        } else {
            avatarView.setImageURINoCache(Uri.parse(ImageUrlUtils.getAvatarUrl(tenantId)));
        }
        balanceNameView.setText(tenantName);
        // tag and userApi are inherited fields. createRechargeOrder passes tag to createOrder and
        // calls userApi.
        tag = "RechargeActivity";
        userApi = new UserApi(context);
        balanceView.setMoneyNotChangeSize(feeBalance);
        paymentListView.setLayoutManager(new FullyLinearLayoutManager(context));
        // The list must be filled before the adapter is built. It adds Alipay at position 0 and
        // WeChat at 1, and onItemClick depends on that order.
        addPaymentItems();
        paymentAdapter = new PaymentAdapter(context, paymentItems);
        paymentListView.setAdapter(paymentAdapter);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //监听EditText的输入变化，动态更新[确认充值]按钮
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入小数点时自动补齐0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }
                //以0开头时后面只能跟小数点
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        s = s.subSequence(0, 1);
                        amountInput.setText(s);
                        amountInput.setSelection(1);
                    }
                }
                //只能输入两位小数
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                String inputContent = s.toString();
                //已有小数点时去掉末尾重复输入的小数点
                if (inputContent.trim().length() > 1) {
                    String first = inputContent.substring(inputContent.length() - 1, inputContent.length());
                    String second = inputContent.substring(0, inputContent.length() - 1);
                    if (first.equals(".") && second.contains(".")) {
                        inputContent = second;
                        amountInput.setText(inputContent);
                        amountInput.setSelection(inputContent.length());
                    }

                }
                s = inputContent;
                // The button state is judged on the cleaned text together with whichever channel
                // is selected.
                updateConfirmButton(s.toString(), payChannel);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        paymentAdapter.setOnItemClickListener(new PaymentAdapter.PaymentItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is Alipay and any other position is WeChat. Exactly one item is left
                // checked, and the whole list is refreshed so both rows redraw.
                if (position == 0) {
                    paymentItems.get(0).setChecked(true);
                    paymentItems.get(1).setChecked(false);
                    payChannel = CHANNEL_ALIPAY;
                } else {
                    paymentItems.get(0).setChecked(false);
                    paymentItems.get(1).setChecked(true);
                    payChannel = CHANNEL_WECHAT;
                }
                // Picking a channel can be the step that makes the amount-plus-channel check pass,
                // so it is re-run here.
                updateConfirmButton(amountInput.getText().toString(), payChannel);
                paymentAdapter.notifyDataSetChanged();
            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only while isValidAmount accepts the text, so this parse
                // works on text it has already accepted.
                final float amount = Float.valueOf(amountInput.getText().toString());
                String message;
                if (payType.equals("CORPORATE")) {
                    // The dialog text is filled from tenantName and the float amount, using the
                    // corporate or personal template.
                    message = String.format(getString(R.string.recharge_company_ensure), tenantName, amount);
                } else {
                    message = String.format(getString(R.string.recharge_personal_ensure), tenantName, amount);
                }
                new ThemeDialogFragment.ThemeDialogFragmentBuilder().
                        setTitle(getString(R.string.common_notice)).
                        setMessage(message).
                        setPositiveButton(getString(R.string.common_confirm), new ThemeDialogFragment.FragmentClickListener() {
                            @Override
                            public void onClick() {
                                // Yuan become fen, for example 12.34 gives 1234. Math.round
                                // absorbs float error so a product just under a whole fen still
                                // lands on it.
                                int amountInFen = Math.round(amount * 100);
                                createRechargeOrder(amountInFen);
                            }
                        }).setNegativeButton(getString(R.string.common_cancel), null).
                        setAllowCancel(true).build().show(getSupportFragmentManager(), getClass().getName());
            }
        });

    }

    /**
     * 创建充值订单
     *
     * @param amount 金额（单位为分）
     */
    private void createRechargeOrder(final int amount) {
        // The dialog is hidden in both callbacks below. On success the pay methods show it again
        // with a new message.
        progressDialog.setMessage(getString(R.string.recharge_order));
        progressDialog.setCancelable(true);
        progressDialog.show();

        userApi.createOrder(tag, amount, payType, tenantId, new ResultCallback<Order>() {
            @Override
            public void onFailure(int code, String message) {
                progressDialog.hide();
                // Code -1 gets a generic server-error text, and any other code shows the server's
                // own message.
                if (code == -1) {
                    ToastUtils.show(context.getString(R.string.common_error_server));
                } else {
                    ToastUtils.show(message);
                }
            }

            @Override
            public void onSuccess(Order response, String message) {
                progressDialog.hide();
                // The amount in fen and the order's id and title go to the SDK. The order id
                // becomes the bill number.
                if (payChannel == CHANNEL_ALIPAY) {
                    payByAlipay(amount, response.getId(), response.getTitle());
                } else if (payChannel == CHANNEL_WECHAT) {
                    payByWeChat(amount, response.getId(), response.getTitle());
                }

            }
        });
    }

    /**
     * 开始支付宝SDK支付流程
     *
     * @param amount    支付金额(单位:分)
     * @param billNum   订单号
     * @param billTitle 支付订单名称
     */
    private void payByAlipay(int amount, String billNum, String billTitle) {
        // The dialog stays up while paying and is dismissed by handler once payCallback reports.
        progressDialog.setMessage(getString(R.string.recharge_wait));
        progressDialog.setCancelable(true);
        progressDialog.show();

        BCPay.PayParams pay = new BCPay.PayParams();
        pay.channelType = BCReqParams.BCChannelTypes.ALI_APP; //支付宝渠道
        pay.billTitle = billTitle;
        pay.billTotalFee = amount;
        pay.billNum = billNum;
        // The request is asynchronous, and its outcome arrives in payCallback.
        BCPay.getInstance(this).reqPaymentAsync(pay, payCallback);
    }

    /**
     * 开始微信SDK支付流程
     *
     * @param amount    支付金额(单位:分)
     * @param billNum   订单号
     * @param billTitle 支付订单名称
     */
    private void payByWeChat(int amount, String billNum, String billTitle) {
        progressDialog.setMessage(getString(R.string.recharge_wait));
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Both WeChat checks must pass. Otherwise a toast is shown, the dialog is hidden, and no
        // payment starts.
        if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
            BCPay.PayParams pay = new BCPay.PayParams();
            pay.channelType = BCReqParams.BCChannelTypes.WX_APP; //微信渠道
            pay.billTitle = billTitle;
            pay.billTotalFee = amount;
            pay.billNum = billNum;
            //调用发起支付
            BCPay.getInstance(this).reqPaymentAsync(pay, payCallback);
        } else {
            Toast.makeText(this, getString(R.string.recharge_weixin_install), Toast.LENGTH_LONG).show();
            progressDialog.hide();
        }
    }

    /**
     * 发起支付后的回调函数
     */
    BCCallback payCallback = new BCCallback() {
        @Override
        public void done(BCResult bcResult) {
            // The result string is mapped to one of three message codes. "UNKNOWN" and any
            // unlisted value both count as failure with the unknown-error text.
            BCPayResult bcPayResult = (BCPayResult) bcResult;
            String result = bcPayResult.getResult();
            // obtainMessage binds the message to handler, so sendToTarget moves the UI work onto
            // handler's thread.
            Message msg = handler.obtainMessage();
            if (result.equals("SUCCESS")) {
                msg.what = MSG_PAY_SUCCESS;
                msg.obj = getString(R.string.recharge_result_to_web);
            } else if (result.equals("CANCEL")) {
                msg.what = MSG_PAY_CANCEL;
                msg.obj = getString(R.string.recharge_result_cancel);
            } else if (result.equals("FAIL")) {
                msg.what = MSG_PAY_FAIL;
                //支付失败时拼接失败的具体信息
                String failMsg =
                        bcPayResult.getErrCode() + " # "
                                + bcPayResult.getErrMsg() + " # "
                                + bcPayResult.getDetailInfo(); //错误代码+错误信息+详细错误信息
                msg.obj = getString(R.string.recharge_result_error_reason) + failMsg;

                // This one errMsg, combined with a fixed detail prefix, replaces the joined text
                // with a dedicated message.
                if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") &&
                        bcPayResult.getDetailInfo().startsWith("\u652f\u4ed8\u5b9d\u53c2\u6570")) {
                    //支付宝参数未设置时显示专门的提示
                    msg.obj = getString(R.string.recharge_result_error_zhifubao);
                }

            } else if (result.equals("UNKNOWN")) {
                msg.what = MSG_PAY_FAIL;
                msg.obj = getString(R.string.recharge_result_error_unknown);
            } else {
                msg.what = MSG_PAY_FAIL;
                msg.obj = getString(R.string.recharge_result_error_unknown);
            }
            msg.sendToTarget();
        }
    };

    /**
     * 支付完成的回调Handler
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Success passes the same type, tenant and name extras on, plus status "SUCCESS"
                // and the info text. This activity is not finished.
                case MSG_PAY_SUCCESS:
                    progressDialog.dismiss();
                    Intent successIntent = new Intent(RechargeActivity.this.context, RechargeStatusActivity.class);
                    successIntent.putExtra("type", payType);//加入用于区分充值类别
                    successIntent.putExtra("tenantId", tenantId);//租户ID
                    successIntent.putExtra("tenantName", tenantName);//传递名称
                    successIntent.putExtra("status", "SUCCESS");//加入充值状态
                    successIntent.putExtra("info", ((String) msg.obj));// 传递提示文字
                    startActivity(successIntent);
                    Toast.makeText(RechargeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // A cancel only shows a toast, so the user stays here and can pay again.
                case MSG_PAY_CANCEL:
                    progressDialog.dismiss();
                    Toast.makeText(RechargeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // A failure opens the status screen with status "FAIL" and shows no toast.
                case MSG_PAY_FAIL:
                    progressDialog.dismiss();
                    Intent failIntent = new Intent(RechargeActivity.this.context, RechargeStatusActivity.class);

                    failIntent.putExtra("tenantId", tenantId);//租户ID
                    failIntent.putExtra("status", "FAIL");//充值错误
                    failIntent.putExtra("info", ((String) msg.obj));// 传递提示文字
                    failIntent.putExtra("type", payType);//加入用于区分充值类别
                    failIntent.putExtra("tenantName", tenantName);//传递名称
                    startActivity(failIntent);
                    break;
            }
            // Returning true marks every message as handled, including codes not listed.
            return true;
        }
    });

    /**
     * 初始化缴费渠道列表并添加到RecyclerView
     * 依次为支付宝支付和微信支付
     */
    private void addPaymentItems() {
        // Both items start unchecked, so payChannel stays CHANNEL_NONE until a tap.
        PaymentItem alipay = new PaymentItem();
        alipay.setImg(R.drawable.icon_zfb);
        alipay.setName(getString(R.string.recharge_zhifubao));
        alipay.setDesc(getString(R.string.recharge_zhifubao_slogan));
        alipay.setChecked(false);
        paymentItems.add(alipay);

        PaymentItem wechat = new PaymentItem();
        wechat.setImg(R.drawable.icon_wx);
        wechat.setName(getString(R.string.recharge_weixin));
        wechat.setDesc(getString(R.string.recharge_weixin_slogan));
        wechat.setChecked(false);
        paymentItems.add(wechat);
    }

    /**
     * 判定是否合法的充值金额
     *
     * @param amount 充值金额
     * @return true为合法
     */
    private boolean isValidAmount(String amount) {
        // Empty text is rejected.
        if (TextUtils.isEmpty(amount)) {
            return false;
        }

        try {
            // Any text that parses to a nonzero float passes. For example, "1." gives 1.0 and is
            // valid, while "0.00" gives 0 and is not. Text that cannot be parsed falls through to
            // false.
            if (Float.valueOf(amount) != 0) {
                return true;
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * 更新充值确认按钮，金额合法且已选择支付渠道时可点击
     */
    private void updateConfirmButton(String amount, int channel) {
        // The button is disabled, with the grey text colour, if either the amount or the channel
        // is missing. Otherwise it is enabled with white text.
        if (!isValidAmount(amount) || channel == CHANNEL_NONE) {
            rechargeButton.setEnabled(false);
            rechargeButton.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_second_disable));
        } else {
            rechargeButton.setEnabled(true);
            rechargeButton.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BCPay state and the WeChat setup made in initViews.
        BCPay.clear();

        BCPay.detachWechat();

    }
}
