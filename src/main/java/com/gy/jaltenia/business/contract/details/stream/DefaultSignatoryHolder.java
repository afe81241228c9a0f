/*
 * Binds one Signatory row of a contract's detail screen: the name with an authentication icon, the
 * status and sponsor tags, the pending-task text, the operator and contact lines, the attachment
 * counts and the notice buttons. The constructor captures the contract, its sponsor flag and its
 * tenant id. bind reads the signatory each time and then calls updateOperator, updateAttachments
 * and updateNotice in that order. Click and touch handlers are set again on every bind so that
 * they capture the current signatory; they forward to the inherited listener or start an activity.
 * The name's maximum width is worked out after layout, once the items beside it have their final
 * visibility.
 */
package com.gy.jaltenia.business.contract.details.stream;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.details.ContractUpdateSignatoryActivity;
import com.gy.jaltenia.business.contract.details.views.ItemNeedOperatorView;
import com.gy.jaltenia.business.contract.details.views.ItemStreamView;
import com.gy.jaltenia.business.contract.ContractStorage;
import com.gy.jaltenia.config.ContractStatusUtils;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.ui.activity.AttachmentUploadActivity;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.view.IconImageSpan;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.SignatoryUtils;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.gy.jaltenia.ui.view.TagShapeView;

import java.util.ArrayList;
import java.util.List;

public class DefaultSignatoryHolder extends BaseSignatoryHolder {

    private LinearLayout tenantLayout;

    private ImageView cloudSignIcon;            //公有云签署信息

    private IconFontView editIcon;

    private TextView tenantNameText;            //信息中的签署方名称

    private TextView operatorText;              //操作者

    private TextView operatorDescText;

    private TextView backlogText;               //待办事项

    private TextView attachmentNumText;

    private TextView attachmentUploadNumText;

    private LinearLayout attachmentLayout;

    private RelativeLayout noticeLayout;

    private TextView smsNoticeText;

    private TextView wechatNoticeText;

    private TagShapeView statusTag;

    private ItemNeedOperatorView operatorView;

    /**
     * The contract's sponsor flag, read once at construction.
     */
    private boolean sponsor;


    private IconFontView moreIcon;

    private Contract contract;

    private String tenantId;

    private TagShapeView sponsorTag;

    private RelativeLayout rootLayout;

    private ItemStreamView streamView;

    /**
     * Shown only for personal signatories. updateNameMaxWidth also reads its visibility.
     */
    private final TextView contactText;

    public DefaultSignatoryHolder(View itemView, Contract contract) {
        super(itemView);

        this.contract = contract;
        sponsor = contract.isSponsor();
        tenantId = contract.getTenantId();

        tenantNameText = itemView.findViewById(R.id.item_tv_tentant_name);
        tenantLayout = itemView.findViewById(R.id.ll_tenant_holder);
        operatorText = itemView.findViewById(R.id.tv_operator);
        operatorDescText = itemView.findViewById(R.id.item_tv_operator_desc);
        attachmentNumText = itemView.findViewById(R.id.tv_attachment_num);
        attachmentUploadNumText = itemView.findViewById(R.id.tv_attachment_upload_num);
        attachmentLayout = itemView.findViewById(R.id.ll_attachment_holder);
        operatorView = itemView.findViewById(R.id.item_need_operator_view);
        cloudSignIcon = itemView.findViewById(R.id.cloud_sign);
        editIcon = itemView.findViewById(R.id.ifv_edit_signatory);

        rootLayout = itemView.findViewById(R.id.rel_root_holder);
        streamView = itemView.findViewById(R.id.item_stream_view);
        statusTag = itemView.findViewById(R.id.item_signatory_status);
        sponsorTag = itemView.findViewById(R.id.item_tag_sponor);
        backlogText = itemView.findViewById(R.id.item_tv_backlog);

        moreIcon = itemView.findViewById(R.id.icon_more);
        contactText = itemView.findViewById(R.id.tv_person_contact);
        noticeLayout = itemView.findViewById(R.id.rl_notice);
        smsNoticeText = itemView.findViewById(R.id.tv_sms_notice);
        wechatNoticeText = itemView.findViewById(R.id.tv_wechat_notice);
    }

    /**
     * The fill color comes from ContractStatusUtils for the status code and text. When noSign is
     * true, a space and the iconfont_scan glyph are added after the status text. bind passes
     * isSweepCodeAddReceiver as noSign.
     */
    private void setStatusTag(String status, String statusText, boolean noSign){
        statusTag.setSolidColor(ContractStatusUtils.getStatusColor(status, statusText));
        statusTag.setText(noSign ? statusText + " " + context.getString(R.string.iconfont_scan) : statusText);
    }

    private CharSequence buildOperateText(Signatory signatory) {
        // Returns an empty string when the signatory has no operation. Otherwise it formats
        // contract_detail_operate_time with the operate time and the operation, in that order.
        return TextUtils.isEmpty(signatory.getOperation()) ? "" :
                context.getString(R.string.contract_detail_operate_time, signatory.getOperateTime(), signatory.getOperation());
    }

    private Drawable getDrawableById(int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * 是否当前等待签署的人员
     */
    private boolean isCurrentSigning(Signatory signatory) {
        // True only when the status is exactly "SIGNING" and the signatory's id matches the
        // contract's current signatory. A contract with no current signatory makes isCurrentUser,
        // and so this method, return false.
        return isSigningStatus(signatory.getStatus()) && isCurrentUser(signatory.getId());
    }

    private boolean isCurrentUser(String id) {
        if (contract.getCurrentSignatory() == null) return false;
        return TextUtils.equals(contract.getCurrentSignatory().getId(), id);
    }

    private boolean isSigningStatus(String status) {
        return TextUtils.equals(status, "SIGNING");
    }

    //点击公有云签署信息
    private void onCloudSignClick(View view){
        ToastUtils.show(context.getString(R.string.privatetopublic_info));
    }

    /**
     * Gives the name text whatever width the tenant row leaves after the side items that are
     * VISIBLE: 25dp for the cloud icon, 102dp for the contact and 30dp for the edit icon. For
     * example, if a 600px row converts those widths to 50, 204 and 60px, the name gets at most
     * 286px when all three are visible. getWidth() is 0 before layout, which is why bind posts
     * this call.
     */
    private void updateNameMaxWidth(){
        int contentWidth = tenantLayout.getWidth();
        int other = 0;
        if (cloudSignIcon.getVisibility() == View.VISIBLE)
            other += DisplayUtil.dp2px(25);
        if (contactText.getVisibility() == View.VISIBLE)
            other += DisplayUtil.dp2px(102);
        if (editIcon.getVisibility() == View.VISIBLE)
            other += DisplayUtil.dp2px(30);

        tenantNameText.setMaxWidth(contentWidth - other);
    }

    private void onMoreClick(Signatory signatory,View view){
        // Forwards the tap to the listener with both boolean flags set to false.
        if (listener != null)  listener.onSignatoryMoreClick(false,false,signatory);
    }

    private void onStatusClick(Signatory signatory,View view){
        if (listener != null) {
            signatory.isSweepCodeAddReceiver();
        }
    }

    /**
     * Handles touches on the name. On ACTION_DOWN it checks for a right compound drawable, which
     * is index 2 of getCompoundDrawables. If one exists and the raw X of the touch falls within
     * the drawable's width of the view's right edge, it shows the person or company unauth toast,
     * but only when voucherRegistered is false and the tenant is not deleted. Every ACTION_DOWN is
     * consumed by returning true, and any other action returns false.
     */
    private boolean onNameTouch(boolean voucherRegistered, Signatory signatory, boolean isPersonal, View view, MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            TextView textView = (TextView) view;
            Drawable drawable = textView.getCompoundDrawables()[2];
            // 如果右边没有图片，不再处理
            if (drawable != null && event.getRawX() >= (textView.getRight() - drawable.getBounds().width())) {
                if (!voucherRegistered && !signatory.isTenantDelete())
                    ToastUtils.show(context.getString(isPersonal ? R.string.contract_detail_signatory_unauth_person : R.string.contract_detail_signatory_unauth_company));
            }
            return true;
        }
        return false;
    }

    /**
     * Opens ContractUpdateSignatoryActivity with the signatory's id under INTENT_EXTRA.
     * canModifyContact becomes true if any document has both a non-empty channel and a non-empty
     * record-success value, and it is passed as INTENT_EXTRA_VF_MOBLIE. A null or empty document
     * list leaves it false.
     */
    private void onEditClick(Signatory signatory,View view){
        Intent intent = new Intent(context, ContractUpdateSignatoryActivity.class);
        ArrayList<Document> documents = contract.getDocuments();
        boolean canModifyContact = false;
        if (documents != null && documents.size() > 0) {
            for (int i = 0; i < documents.size(); i++) {
                Document document = documents.get(i);
                if (!TextUtils.isEmpty(document.getChannel()) && !TextUtils.isEmpty(document.getRecordSuccess())) {
                    canModifyContact = true;
                }
            }
        }
        intent.putExtra("INTENT_EXTRA_VF_MOBLIE", canModifyContact);
        intent.putExtra("INTENT_EXTRA", signatory.getId());
        context.startActivity(intent);
    }

    private boolean isPresent(Signatory signatory) {
        return signatory.isPresent();
    }

    /**
     * Decides whether the attachment block shows and what its two counters say. The block hides
     * when the signatory has no attachments. It also hides when the contract is FILLING, at the
     * FILL step, and has a signatory id other than "0".
     */
    private void updateAttachments(final Signatory signatory) {
        if (contract == null) return;
        boolean hasUploadFunc = SignatoryUtils.hasAttachments(signatory);
        boolean isFillStatus = TextUtils.equals("FILLING", contract.getStatus());
        boolean isFillStep = TextUtils.equals(ActStepType.FILL.name(), contract.getActStep());
        boolean hasSignatoryId = !TextUtils.equals(contract.getSignatoryId(), "0");
        if (!hasUploadFunc ||
                (isFillStatus && isFillStep && hasSignatoryId)) {
            attachmentLayout.setVisibility(View.GONE);
        } else {
            attachmentLayout.setVisibility(View.VISIBLE);
            List attachments = signatory.getAttachments();
            String progress = SignatoryUtils.getUploadProgress(attachments);
            int uploadedCount = SignatoryUtils.countUploadedFiles(attachments);
            int attachmentMust = SignatoryUtils.countRequiredAttachments(attachments);
            int mustNum = SignatoryUtils.countRequiredAttachmentsMissingFile(attachments);
            // Cleared first so that a recycled row never keeps a previous signatory's count.
            attachmentNumText.setText("");
            // The missing-count text appears only when some attachments are required. For example,
            // two required attachments without files give attachment_un_info formatted with "2".
            // In a contract that cannot be edited, only the present signatory sees it.
            if (attachmentMust <= 0) {//不存在必传了
                attachmentNumText.setText("");
            } else {
                //不可编辑合同
                if (!SignatoryUtils.canEditContract(contract) && signatory.isPresent()) {
                    if (mustNum > 0)//---显示附件补充
                        attachmentNumText.setText(String.format(context.getString(R.string.attachment_un_info), mustNum + ""));
                } else {//可编辑合同
                    attachmentNumText.setText(mustNum > 0 ? String.format(context.getString(R.string.attachment_un_info), mustNum + "") : "");
                }
            }
            // For the present signatory, the progress string is shown with its first characters
            // colored. The span covers as many characters as uploadedCount has digits, so 12
            // uploaded colors the first two characters.
            if (signatory.isPresent()) {
                String pre_ = String.format(progress);
                if (pre_ != null && pre_.length() > 0) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(pre_);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#418ad3"));
                    spannableStringBuilder.setSpan(foregroundColorSpan, 0, ("" + uploadedCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    attachmentUploadNumText.setText(spannableStringBuilder);
                }
            } else {
                // Other signatories show the real progress only once they are SIGNED, INVALIDED,
                // INVALIDING or END. Before that the text is "0/" plus the attachment count, for
                // example "0/3".
                if (TextUtils.equals(signatory.getStatus(), "SIGNED") || TextUtils.equals(signatory.getStatus(), "INVALIDED") || TextUtils.equals(signatory.getStatus(), "INVALIDING") || TextUtils.equals(signatory.getStatus(), "END"))
                    attachmentUploadNumText.setText(progress);
                else
                    attachmentUploadNumText.setText("0/" + attachments.size());
            }
            // The upload counter shows only when mustNum is 0, which is also when the
            // missing-count text is left empty.
            attachmentUploadNumText.setVisibility(mustNum == 0 ? View.VISIBLE : View.GONE);
        }
        // The click listener is set even when the block is hidden. The contract is saved to
        // ContractStorage before AttachmentUploadActivity starts, and FLAG_ACTIVITY_NEW_TASK
        // allows starting it from a context that is not an activity.
        attachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AttachmentUploadActivity.class);
                ContractStorage.saveContract(contract);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    /**
     * The operate-description line needs both an operate time and an operation. If either one is
     * empty, the line is hidden.
     */
    private void updateOperator(Signatory signatory, boolean isPersonal) {
        if (TextUtils.isEmpty(signatory.getOperateTime()) || TextUtils.isEmpty(signatory.getOperation())) {
            operatorDescText.setVisibility(View.GONE);
        } else {
            operatorDescText.setVisibility(View.VISIBLE);
            operatorDescText.setText(buildOperateText(signatory));
        }

        // Both lines start hidden on every bind. A personal row may then show its contact in
        // brackets, and a company row may show the operator line, as the Signatory's show* rules
        // decide from the contract's sponsor flags.
        contactText.setVisibility(View.GONE);
        operatorText.setVisibility(View.GONE);
        boolean isSponsor = contract.isSponsor();
        boolean showSponsor = contract.isShowSponsorName();
        boolean showContact = false;
        boolean showOperate = false;
        if (isPersonal) {
            boolean showSignatoryContact = signatory.showSignatoryContact(isSponsor);
            contactText.setVisibility(showSignatoryContact && !TextUtils.isEmpty(signatory.getContact()) ? View.VISIBLE : View.GONE);
            contactText.setText("[" + signatory.getContact() + "]");
        } else {
            showOperate = signatory.showSignatoryOperator(isSponsor, showSponsor);
            showContact = signatory.showSignatoryOperatorContact(isSponsor, showOperate);
        }
        operatorText.setVisibility(showOperate ? View.VISIBLE : View.GONE);

        // operatorName stays empty when there is no recipient name. With a name, the contact is
        // added only when showContact is true and a contact exists, with a leading "+" when
        // ResUtils.needsPlusPrefix says so.
        String operatorName = "";
        if (!TextUtils.isEmpty(signatory.getRecipientName())) {
            if (!TextUtils.isEmpty(signatory.getContact()) && showContact) {
                String contact = signatory.getContact();
                String contractNum = (ResUtils.needsPlusPrefix(contact) ? "+" : "") + contact;
                operatorName = context.getString(R.string.contract_detail_signatory_operator, signatory.getRecipientName(), contractNum);
            } else {
                operatorName = context.getString(R.string.item_contract_detail_signatory_operator
                        , signatory.getRecipientName());
            }
        }
        operatorText.setText(operatorName);
    }

    private void updateNotice(Signatory signatory) {
        // The notice buttons show only when the signatory is not present, the contract reports
        // isSponsor, and the signatory is SIGNING or PREPARING.
        if (!signatory.isPresent() && contract.isSponsor()
                && ("SIGNING".equals(signatory.getStatus()) || "PREPARING".equals(signatory.getStatus()))) {
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
        // The first button reads as an email notice when the contact is an email address and as
        // SMS otherwise. It calls onSmsNoticeClick either way.
        smsNoticeText.setText(ResUtils.isEmail(signatory.getContact())
                ? R.string.contract_detail_notice_email : R.string.contract_detail_notice_sms);

        smsNoticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS/email notice calls onSmsNoticeClick, and the WeChat notice calls
                // onWechatNoticeClick.
                if (listener != null)  listener.onSmsNoticeClick(signatory);
            }
        });
        wechatNoticeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)  listener.onWechatNoticeClick(signatory);
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void bind(int position, List<Signatory> signatories) {
        final Signatory signatory = signatories.get(position);
        boolean isPersonal = signatory.isPersonal();
        boolean isCompanyRegister = signatory.isSignatoryAuth();
        boolean isSignatoryRegister = signatory.isSignatoryRegister();

        // The name text is the tenant name plus a trailing space. The icon span set below covers
        // only that final space.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(signatory.getTenantName() + " ");
        Drawable drawable = null;
        int iconRes = -1;
        // Icon choice: a personal signatory gets the authed, unauth or unregister icon depending
        // on its register and auth flags. A company gets the auth-yes or auth-no icon, and a
        // deleted company tenant gets iconRes -1.
        if (isPersonal) {
            if (isSignatoryRegister) {
                if (isCompanyRegister) {
                    iconRes = R.drawable.icon_person_authed;
                    drawable = getDrawableById(iconRes);
                } else {
                    iconRes = R.drawable.icon_person_unauth;
                    drawable = getDrawableById(iconRes);
                }
            } else {
                iconRes = R.drawable.icon_person_unregister;
                drawable = getDrawableById(iconRes);
            }
        } else {
            if (isCompanyRegister) {
                iconRes = R.drawable.icon_company_auth_yes;
                drawable = getDrawableById(iconRes);
            } else {
                if (signatory.isTenantDelete()) {
                    iconRes = -1;
                } else {
                    iconRes = R.drawable.icon_company_auth_no;
                    drawable = getDrawableById(iconRes);
                }
            }
        }
        int iconPx = DisplayUtil.dp2px(16);
        if (drawable != null) {
            drawable.setBounds(0, 0, iconPx, iconPx);
        }

        IconImageSpan imageSpan = new IconImageSpan(iconRes);
        // The span runs from length-1 to length, which is just the appended space. IconImageSpan
        // receives the resource id, including -1.
        spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tenantNameText.setText(spannableStringBuilder);
        // The cloud icon and its toast on tap appear only for the sponsor signatory of a contract
        // that isPrivateToPub reports true for.
        if (contract.isPrivateToPub() && signatory.isSponsor()) {
            cloudSignIcon.setVisibility(View.VISIBLE);
            cloudSignIcon.setOnClickListener(v -> onCloudSignClick(v));
        } else {
            cloudSignIcon.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the icon's slot in the layout, but updateNameMaxWidth subtracts its 30dp
        // only when it is VISIBLE.
        editIcon.setVisibility(signatory.isAllowEdit() ? View.VISIBLE : View.INVISIBLE);
        // The current signer gets the blue-bordered background and every other row gets the dashed
        // one.
        rootLayout.setBackgroundResource(isCurrentSigning(signatory) ?
                R.drawable.rect_line_blue_r3 : R.drawable.shape_r4_divide_dash);
        setStatusTag(signatory.getStatus(), signatory.getStatusDesc(), signatory.isSweepCodeAddReceiver());
        sponsorTag.setVisibility(signatory.isSponsor() ? View.VISIBLE : View.GONE);
        // This is the same test as isCurrentSigning. The wording then depends on whether the
        // signatory is present.
        if (isCurrentUser(signatory.getId()) && isSigningStatus(signatory.getStatus())) {
            backlogText.setVisibility(View.VISIBLE);
            backlogText.setText(isPresent(signatory) ?
                    context.getString(R.string.item_contract_detail_waitting_self)
                    : context.getString(R.string.item_contract_detail_waitting_other));
        } else {
            backlogText.setVisibility(View.GONE);
        }
        moreIcon.setVisibility(View.GONE);
        operatorView.bind(contract,signatory, listener);

        // The stream view is bound, and given the listener, only when the signatory says its
        // stream should show for this contract.
        if (signatory.isShowStream(contract)) {
            streamView.bindSignatory(signatory, contract);
            streamView.setOnActionClickLister(listener);
        } else {
            streamView.setVisibility(View.GONE);
        }

        // updateOperator sets the contact visibility that the posted width update reads later.
        updateOperator(signatory, isPersonal);

        updateAttachments(signatory);

        updateNotice(signatory);

        // Posted so that it runs after layout, when tenantLayout has a real width and the
        // visibility of the cloud, contact and edit items is final.
        tenantNameText.post(()->{updateNameMaxWidth();});

        moreIcon.setOnClickListener(v->{onMoreClick(signatory,v);});

        statusTag.setOnClickListener(v->{onStatusClick(signatory,v);});

        // The auth flag isCompanyRegister is passed as voucherRegistered, so the unauth toast
        // depends on authentication and not on registration.
        tenantNameText.setOnTouchListener((v, event) -> onNameTouch(isCompanyRegister,signatory,isPersonal,v,event));

        //编辑按钮
        editIcon.setOnClickListener(v->{onEditClick(signatory,v);});
    }
}
