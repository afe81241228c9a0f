/*
 * Presenter for the contract detail screen. loadContract stores the id, starts the next-activity
 * and restart-permission queries, then fetches the contract. On success it reorders the documents,
 * marks pre-signatories, works out which top action, bottom action and more-menu entries to show,
 * and starts follow-up queries for category admin, copy-send type and list, back list,
 * certificates and personal seal. The fetched Contract is kept in the contract field and read
 * throughout, so methods that dereference it without a null check need a successful load first.
 * User taps come back through onActionClicked using the same integer codes that updateActionState
 * sends to the view, and many successful mutations end with mView.reloadContract().
 */
package com.gy.jaltenia.business.contract.details;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.api.cert.ContractService;
import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.ContractBackListEntity;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.FlagLabelBean;
import com.gy.jaltenia.frame.contract.bean.TransmitCreateBean;
import com.gy.jaltenia.frame.contract.view.ContractDetailSendConfigDialog;
import com.gy.jaltenia.frame.contract.view.ContractDetailSendResultDialog;
import com.gy.jaltenia.frame.finger.FingerSignHelper;
import com.gy.jaltenia.frame.mine.bean.CompanyConfigBean;
import com.gy.jaltenia.frame.mine.bean.FingerPrintInitBean;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.ShareHelper;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.convertor.JsonConvertor;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most requests go through getRxManager() with a listener built on mView. The transmit-link calls
 * (view, close, change expiry) instead use RxManager.getInstance() with a listener built on null.
 * mView, mModel and getRxManager come from the ContractDetailInterface presenter base.
 */
public class ContractDetailP extends ContractDetailInterface.ContractDetailInterfaceP {

    /**
     * Holds the contract from the last successful fetch. It is null until then, is replaced on
     * every successful load, and is kept unchanged when a fetch returns a nonzero code. Public,
     * and also returned by getContract. The contractId field is set at the start of loadContract,
     * before any request, so callbacks that read it have an id even when the contract fetch fails.
     */
    public Contract contract = null;
    /**
     * 保存合同id
     */
    private String contractId = "";
    /**
     * 驳回时编辑数据  用于判断打回时是否显示可编辑的打回框
     */
    private ContractBackListEntity backList;

    /**
     * 保存当前合同是否可重启
     */
    private boolean canRestart;
    /**
     * 是否已请求个人印章授权
     */
    private boolean personalSealRequested = false;

    /**
     * Returns the transmit whose creator equals the logged-in user id from PrefUtils, otherwise
     * the first transmit. With no transmits it returns a new empty TransmitCreateBean, never null,
     * so the result can go straight into the result dialog. Example: transmits [A by u2, B by u1]
     * and user u1 gives B, and user u3 gives A. It dereferences contract, so a contract must be
     * loaded.
     */
    private TransmitCreateBean getCurrentUserTransmit() {
        ArrayList<TransmitCreateBean> transmits = contract.getTransmits();

        if(transmits == null || transmits.isEmpty()){
            return new TransmitCreateBean();
        }else{
            TransmitCreateBean currentUserTransmit = null;
            for(TransmitCreateBean transmit : transmits){
                if(TextUtils.equals(transmit.getCreateUser(), PrefUtils.getUserId(MyApp.getAppContext()))){
                    currentUserTransmit = transmit;
                    break;
                }
            }
            if(null == currentUserTransmit){
                currentUserTransmit = transmits.get(0);
            }
            return currentUserTransmit;
        }
    }

    /**
     * Uses the same selection as getCurrentUserTransmit but returns only the id. It returns an
     * empty string when there are no transmits, and that empty id is then sent as-is by the link
     * requests.
     */
    private String getCurrentUserTransmitId(){
        String currentUserTransmitId = "";
        ArrayList<TransmitCreateBean> transmits = contract.getTransmits();

        if(transmits == null || transmits.isEmpty()){
            return "";
        }else{
            for(TransmitCreateBean transmit : transmits){
                if(TextUtils.equals(transmit.getCreateUser(), PrefUtils.getUserId(MyApp.getAppContext()))){
                    currentUserTransmitId = transmit.getId();
                    break;
                }
            }
            // An empty id here means no creator matched, so the first transmit's id is used. A
            // matching transmit whose own id is empty also falls through to the first one.
            if("".equals(currentUserTransmitId)){
                currentUserTransmitId = transmits.get(0).getId();
            }
            return currentUserTransmitId;
        }
    }

    /**
     * 查询是否可执行重启按钮
     */
    private void loadCanRestart(String contractId) {
        // Only a code 0 response updates canRestart; any other code leaves it false or at its
        // earlier value. This request starts before the contract fetch, so it can finish either
        // first or last.
        getRxManager().addObserver(mModel.checkResendPermission(contractId), new RxObservableListener<BaseResponse<Boolean>>(mView) {
            @Override
            public void onNext(BaseResponse<Boolean> response) {
                if (response.code == 0) {
                    ContractDetailP.this.canRestart = response.result;
                    // If the contract has not arrived yet, nothing is redrawn here, and the later
                    // updateActionState in loadContract's callback picks up the new canRestart. If
                    // the contract is already shown, this call corrects its buttons.
                    if (contract != null) {
                        updateActionState(contract);
                    }
                }
            }
        });
    }

    /**
     * Loads the editable back data for the current activity. The result decides in onActionClicked
     * whether action 1 opens the editable back dialog or the normal one.
     */
    private void loadBackList() {
        // With no activity id there is nothing to query, so backList keeps whatever value it
        // already had.
        if (TextUtils.isEmpty(contract.getActivityId())) {
            return;
        }
        getRxManager().addObserver(mModel.getBackList(contract.getActivityId()),
                new RxObservableListener<BaseResponse<ContractBackListEntity>>(mView) {
                    @Override
                    public void onNext(BaseResponse<ContractBackListEntity> response) {
                        // Any delivered response is stored, whatever its code, and the result may
                        // be null. The view gets it first, then the buttons are recomputed so they
                        // match the new backList.
                        backList = response.result;
                        mView.showBackList(backList);
                        updateActionState(contract);
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                        // A network failure clears backList, so a BACK_ back type falls back to
                        // the normal back dialog.
                        backList = null;
                        updateActionState(contract);
                    }
                });
    }

    /**
     * Turns the contract's flags, status, actStep and back type into two codes for the view:
     * action for the top (-1 means none) and bottomAction (0 means none). It then builds the
     * more-menu code list. onActionClicked decodes the same numbers. It reads canRestart, and the
     * async callbacks that change canRestart or backList call it again.
     */
    private void updateActionState(Contract contractCreater) {
        String actStep = contractCreater.getActStep();
        String status = contractCreater.getStatus();
        Signatory currentSignatory = contractCreater.getCurrentSignatory();
        boolean currentNeedUploadAttachment = contractCreater.isCurrentNeedUploadAttachment();

        int action = -1;
        int bottomAction = 0;

        // Reject (1) wins over recall (2) when both flags are set. Both require the back type to
        // be empty or one of the two UNBACK_ values. A BACK_ back type gives 1 regardless of the
        // flags. Example: recallable only, with backType BACK_EDITABLE, fails the first two
        // branches and still gets 1 from the third.
        if (contractCreater.isRejectable() && (TextUtils.isEmpty(contractCreater.getBackType()) || TextUtils.equals(contractCreater.getBackType(), "UNBACK_UNEDITABLE") || TextUtils.equals(contractCreater.getBackType(), "UNBACK_EDITABLE"))) {
            action = 1;
        } else if (contractCreater.isRecallable() && (TextUtils.isEmpty(contractCreater.getBackType()) || TextUtils.equals(contractCreater.getBackType(), "UNBACK_UNEDITABLE") || TextUtils.equals(contractCreater.getBackType(), "UNBACK_EDITABLE"))) {
            action = 2;
        } else if (TextUtils.equals(contractCreater.getBackType(), "BACK_EDITABLE") || TextUtils.equals(contractCreater.getBackType(), "BACK_UNEDITABLE")) {
            action = 1;
        }

        // A REQUIRED contract that the user can sign gets a bottom action by step: AUDIT gives 3
        // (audit agree), AUDIT_SIGN gives 4, CONFIG_FLOW gives 7 (signatory config), and any other
        // step gives 5 (sign).
        if (TextUtils.equals("REQUIRED", status) && contractCreater.isSignable()) {
            if (TextUtils.equals(ActStepType.AUDIT.name(), actStep)) {
                bottomAction = 3;
            } else if (TextUtils.equals(ActStepType.AUDIT_SIGN.name(), actStep)) {
                bottomAction = 4;
            } else if (TextUtils.equals(ActStepType.CONFIG_FLOW.name(), actStep)) {
                bottomAction = 7;
            } else {
                bottomAction = 5;
            }
            // A required attachment replaces 3, 4 or 5 with 6 (attachment upload), but CONFIG_FLOW
            // keeps 7. Example: step AUDIT with an attachment needed ends as 6, and step
            // CONFIG_FLOW with an attachment needed stays 7.
            if (currentNeedUploadAttachment && bottomAction != 7) {
                bottomAction = 6;
            }
        } else if (TextUtils.equals("FILLING", status)) {
            // While FILLING, only the FILL step gets a bottom action. Any other step clears it to
            // 0.
            if (TextUtils.equals(ActStepType.FILL.name(), actStep)) {
                // A signatory id other than "0", including null, gives 8; exactly "0" gives 81.
                // onActionClicked handles both the same way by opening template parameters.
                if (!TextUtils.equals(contractCreater.getSignatoryId(), "0")) {
                    bottomAction = 8;
                } else {
                    bottomAction = 81;
                }
            } else {
                bottomAction = 0;
            }
        } else if (TextUtils.equals("DRAFT", status)) {
            bottomAction = 9;
            action = 10;
        } else if (TextUtils.equals("INVALIDING", status)) {
            // During invalidation, only the INVALID_SEAL and INVALID_PERSON steps offer signing
            // the invalidation (13) and refusing it (12). Other steps show no bottom action.
            if (TextUtils.equals(contractCreater.getActStep(), "INVALID_SEAL") || TextUtils.equals(contractCreater.getActStep(), "INVALID_PERSON")) {
                bottomAction = 13;
                action = 12;
            } else {
                bottomAction = 0;
            }
        } else if("REJECTED".equals(contractCreater.getStatus())
                || "RECALLED".equals(contractCreater.getStatus())
                || "INVALIDED".equals(contractCreater.getStatus())
                || "EXPIRED".equals(contractCreater.getStatus())){
            if(canRestart){
                action = 14;
            }else{
                action = -1;
            }
        }

        // 签署方权限校验结果优先于默认操作
        int criTypeCode = ContractAuthHelper.getSignatoryAuthCode(currentSignatory, contractCreater);
        // The helper returns -1 for no override. Any other code replaces the status-based bottom
        // action, even one that was 0.
        if (criTypeCode != -1) {
            bottomAction = criTypeCode;
        }

        // 无其他操作时，可发起作废且未终止的合同显示作废操作
        if (action == -1 && contractCreater.isSendInvalidable() && !TextUtils.equals("已终止", contractCreater.getStatusDesc())) {
            // Invalidate (11) fills the top slot only when nothing else claimed it, so reject,
            // recall, delete, refuse-invalidation and restart all take precedence.
            action = 11;
        }
        // Both codes go to the view together, before the more-menu list is built.
        mView.showBottomActions(action, bottomAction);
        //封装下方按钮显示数据
        ArrayList<Integer> list = new ArrayList<>();
        boolean isDraft = TextUtils.equals(contractCreater.getStatus(), "DRAFT");
        // Menu codes are appended in a fixed order: download 22 (never for drafts), modify expiry
        // 23, delete 21, share 20. Example: a recalled contract that is downloadable and deletable
        // yields [22, 21, 20].
        if (!isDraft && contractCreater.isDownloadable()) {
            list.add(22);
        }

        if (contractCreater.isExpireModifiable()) {
            list.add(23);
        }
        if (contractCreater.isDeleteable()) {
            list.add(21);
        }
        // isRecalled is true for both RECALLED and DRAFT, so drafts also get the share entry (20).
        boolean isRecalled = "RECALLED".equals(contractCreater.getStatus()) || "DRAFT".equals(contractCreater.getStatus());
        if (isRecalled) {
            list.add(20);
        }
        mView.showMoreMenu(list);
        mView.showTransmitEntry(contractCreater);

    }

    /**
     * 确认关闭签署链接
     */
    private void confirmCloseTransmit() {
        // Runs from the confirmation dialog's positive button and only delegates to closeTransmit.
        closeTransmit();
    }

    /**
     * 签署链接菜单的选择处理
     * 0 查看签署链接，1 关闭签署链接，2 修改链接访问期限
     */
    private void onTransmitOptionSelected(FragmentManager manager, String name, int actionIndex) {
        // Option indexes follow the order of the array built in showTransmitMenu. Option 0 first
        // asks the server about the current user's link. Only code 0 opens the result dialog;
        // 10006 shows the expired-link text, and any other code shows the server message.
        if (actionIndex == 0) {
            String currentTransmitId = getCurrentUserTransmitId();
            ContractService api = RetrofitManager.getApiService(ContractService.class);
            // The listener receives null instead of mView, unlike the getRxManager() requests in
            // this class.
            RxManager.getInstance().addObserver(api.getPublicTransmitSimple(currentTransmitId), new RxObservableListener<BaseResponse>(null){
                @Override
                public void onNext(BaseResponse o) {
                    int resultCode = o.code;
                    switch (resultCode) {
                        case 0:
                            // The dialog gets the held contract and the transmit chosen by
                            // getCurrentUserTransmit, which is the same one whose id was just
                            // checked.
                            ContractDetailSendResultDialog.newInstance(contract, getCurrentUserTransmit()).show(manager, "TAG");
                            break;
                        case 10006:
                            mView.toast("抱歉，该链接已失效，无法查看");
                            break;
                        default:
                            mView.toast(o.message);
                    }


                }
            });
        } else if (actionIndex == 1) {
            // Option 1 closes the link only after the user confirms. Cancelling passes a null
            // listener and does nothing more.
            new ThemeDialog.ThemeDialogBuilder().setTitle(MyApp.getAppContext().getString(R.string.common_notice_soft))
                    .setMessage(MyApp.getAppContext().getString(R.string.close_transmit_url_tips))
                    .setNegativeButton(MyApp.getAppContext().getString(R.string.cancel), null)
                    .setPositiveButton(MyApp.getAppContext().getString(R.string.ok), this::confirmCloseTransmit)
                    .build().show(manager, "TAG");
        } else if (actionIndex == 2) {
            // Option 2 opens the date picker; the chosen date goes through onExpireDateSet to
            // updateExpireTime.
            showExpireDatePicker();
        }
    }

    /**
     * Runs when the send-config dialog reports a newly created transmit. A contract reload is
     * requested before the result dialog opens, and the dialog receives the contract held at that
     * moment together with the returned transmit.
     */
    private void showSendResult(FragmentManager manager, TransmitCreateBean data) {
        mView.reloadContract();
        ContractDetailSendResultDialog.newInstance(contract, data).show(manager, "TAG");
    }

    /**
     * 修改签署链接有效期 选中日期，设置新的时间。
     */
    private void onExpireDateSet(DatePicker p, int year, int month, int dayOfMonth) {
        // The month arrives zero-based from DatePicker and Calendar.set uses the same base, so it
        // is passed through unchanged. Example: picking 15 March passes month 2. Hour and minute
        // stay at the current time before DateUtils.formatDate builds the string sent to the
        // server.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        updateExpireTime(DateUtils.formatDate(calendar));
    }

    /**
     * 多方加入类型的合同不能在当前文件中操作，需在接收方加入后新生成的文件中操作
     * @return false 无效操作
     */
    private boolean checkNotMultiJoin() {
        // Returns true, meaning proceed, when no contract is loaded or the join type is not MULTI.
        // For MULTI it shows a hint and returns false, and callers then abort the action.
        if (null == contract || !TextUtils.equals(contract.getJoinType(), "MULTI")) {

            return true;
        }else{
            mView.toast("请在接收方加入后新生成的文件中操作");
        }
        return false;
    }

    /**
     * 获取证书列表 获取 List<CertListBean>
     */
    private void loadCertList(Contract contract,String id) {
        // The id argument only serves as an emptiness guard; the request itself is built from the
        // contractId field.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        getRxManager().addObserver(mModel.getCertList(contractId), new RxObservableListener<BaseResponse<ArrayList<CertListBean>>>(mView) {
            @Override
            public void onNext(BaseResponse<ArrayList<CertListBean>> response) {
                if (response.code == 0) {
                    ArrayList<CertListBean> certListBeans = response.result;
                // Certificates are set on the passed contract only for code 0 with a non-empty
                // list. An empty result, a nonzero code or a network failure leaves the contract's
                // existing value untouched.
                if(certListBeans != null && certListBeans.size() > 0){
                    contract.setQuerSigncertlist(certListBeans);
                }
                }
            }
            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                // 获取证书信息失败
            }
        });
    }

    /**
     * 显示日期选择器
     */
    private void showExpireDatePicker() {
        // The picker opens on the link's current expiry date. If that date is already past, it
        // opens on today plus 7 days, so a lapsed link starts from a date that can actually be
        // picked.
        Calendar c =  Calendar.getInstance();
        try {
            // If either parse throws, the calendar stays at today and the picker still opens.
            if(DateUtils.isBeforeToday(contract.getExpireTime())){
                c.add(Calendar.DATE, 7);
            }else{
                c.setTime(DateUtils.parseDate(contract.getExpireTime(),"yyyy-MM-dd"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // mView is cast to ContractDetailActivity to serve as the dialog's Context, so this
        // presenter only works when attached to that activity.
        DatePickerDialog datePickerDialog = new DatePickerDialog((ContractDetailActivity)mView,
                ( p,  year,  month,  dayOfMonth) -> {
                    onExpireDateSet(p,year,month,dayOfMonth);
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // Dates before now are disabled, so the new link expiry can't be set in the past.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * 按文件类型分组重排合同文件，并给每组第一个文件设置标题
     */
    private void sortDocuments(Contract contract) {
        // Rebuilds the contract's own document list in place: contract files first, then
        // invalidation files, evidence files and attachments. Within each group the server order
        // is kept.
        ArrayList<Document> documents = contract.getDocuments();
        if (documents != null && !documents.isEmpty()) {

            ArrayList<Document> contractFiles = new ArrayList<Document>();
            ArrayList<Document> evidenceFiles = new ArrayList<Document>();
            ArrayList<Document> invalidFiles = new ArrayList<Document>();
            ArrayList<Document> attachFiles = new ArrayList<Document>();

            final int documentCount = documents.size();
            for (int i = 0; i < documentCount; i++) {
                final Document doc = documents.get(i);
                // EVIDENCE and INVALID documents and attachments go to their own groups; every
                // other document goes to the contract group.
                if (TextUtils.equals(doc.getDocumentType(), "EVIDENCE")) {// 证据文件
                    evidenceFiles.add(doc);
                }
                else if (TextUtils.equals(doc.getDocumentType(), "INVALID")) {// 作废文件
                    invalidFiles.add(doc);
                }
                else if (doc.isAttachmentDoc) {// 附件
                    attachFiles.add(doc);
                }
                else {//合同文件
                    contractFiles.add(doc);
                }
            }
            // The same list object is cleared and refilled rather than replaced, so the contract
            // keeps pointing at the reordered list.
            documents.clear();
            if (!contractFiles.isEmpty()) {
                // Only the first document of each non-empty group gets a title. Example:
                // [attachment A, contract B, evidence C, contract D] becomes [B titled, D, C
                // titled, A titled].
                contractFiles.get(0).setShowTitle(true);
                contractFiles.get(0).setFoldTitle(ResUtils.getString(R.string.contract_detail_contract_file));
                documents.addAll(contractFiles);
            }
            if (!invalidFiles.isEmpty()) {
                invalidFiles.get(0).setShowTitle(true);
                invalidFiles.get(0).setFoldTitle(ResUtils.getString(R.string.contract_detail_contract_invalid_file));
                documents.addAll(invalidFiles);
            }
            if (!evidenceFiles.isEmpty()) {
                evidenceFiles.get(0).setShowTitle(true);
                evidenceFiles.get(0).setFoldTitle(ResUtils.getString(R.string.contract_detail_contract_evidence_file));
                documents.addAll(evidenceFiles);
            }
            if (!attachFiles.isEmpty()) {
                attachFiles.get(0).setShowTitle(true);
                attachFiles.get(0).setFoldTitle(ResUtils.getString(R.string.contract_detail_contract_attach_file));
                documents.addAll(attachFiles);
            }
        }
        // showDocuments is called even when the list is null or empty.
        mView.showDocuments(documents);
    }

    /**
     * 标记预签署方，修改其itemViewType
     */
    private void markPreSignatories(Contract contract) {
        //预签署方使用单独的 itemViewType 显示
        ArrayList<Signatory> signatories = contract.getSignatories();
        if (signatories != null && signatories.size() > 0) {


            for (Signatory signatory : signatories) {
                // View type 1 selects the pre-signatory layout. All other signatories keep the
                // view type they already have.
                if (signatory.isPreSignagory()) {
                    signatory.setItemViewType(1);
                }
            }
        }
        // The view gets the whole contract, and is called even when there are no signatories.
        mView.showSignatories(contract);
    }

    /**
     * 修改签署链接有效期
     * @param time 新的期限
     */
    private void updateExpireTime(String time) {
        // Changes the expiry of the current user's link, picked the same way as in
        // getCurrentUserTransmitId. The time string comes from onExpireDateSet. Code 0 reloads the
        // contract; any other code shows the server message.
        ContractService api = RetrofitManager.getApiService(ContractService.class);
        RxManager.getInstance().addObserver(api.changeTransmitExpireTime(getCurrentUserTransmitId(), time), new RxObservableListener<BaseResponse>(null){
            @Override
            public void onNext(BaseResponse o) {
                if(o.code == 0){
                    mView.reloadContract();
                }else{
                    mView.toast(o.message);
                }
            }
        });
    }

    /**
     * 查询当前用户是否为合同分类管理员
     */
    private void loadCategoryAdmin() {
        // Every path ends by setting categoryAdmin and refreshing copy-send visibility. A
        // delivered response stores its result without checking the code, a network error stores
        // false, and a contract without a category id stores false without any request.
        if(!TextUtils.isEmpty(contract.getCategoryId())){
            HashMap<String, String> params = new HashMap<>();
            params.put("categoryId", contract.getCategoryId());
            getRxManager().addObserver(mModel.checkAdminCategory(params), new RxObservableListener<BaseResponse<Boolean>>(mView) {
                @Override
                public void onNext(BaseResponse<Boolean> booleanResult) {
                    contract.setCategoryAdmin(booleanResult.result);
                    mView.updateCopySendVisibility(contract);
                }

                @Override
                public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                    // 请求失败按无管理员权限处理
                    contract.setCategoryAdmin(false);
                    mView.updateCopySendVisibility(contract);
                }
            });
        }else{
            contract.setCategoryAdmin(false);
            mView.updateCopySendVisibility(contract);
        }
    }

    /**
     * 关闭当前用户的签署链接
     */
    private void closeTransmit() {
        // Closes the link chosen by getCurrentUserTransmitId. Code 0 reloads the contract and
        // shows a success toast; any other code shows the server message.
        String currentTransmitId = getCurrentUserTransmitId();
        ContractService api = RetrofitManager.getApiService(ContractService.class);
        RxManager.getInstance().addObserver(api.closeTransmit(currentTransmitId), new RxObservableListener<BaseResponse>(null){
            @Override
            public void onNext(BaseResponse o) {
                if(o.code == 0){
                    mView.reloadContract();
                    mView.toast("关闭成功");
                }else{
                    mView.toast(o.message);
                }
            }
        });
    }

    /**
     * 检查是否存在个人印章，如没有需要进行个人印章授权
     */
    private void ensurePersonalSeal() {
        // Runs only when the contract uses a personal seal for a personal sign and no earlier
        // personal-seal request in this presenter has succeeded.
        if(contract.isUsePersonalSeal() && contract.isPersonalSign() && !personalSealRequested){
            boolean ensured = false;
            ArrayList<Seal> seals = contract.getSeals();
            if(seals.size() > 0){
                // Any seal of type PERSONAL_AUTO among the contract's seals counts as already
                // present.
                for(Seal seal : seals){
                    if(seal.getType() == SealType.PERSONAL_AUTO){
                        ensured = true;
                    }
                }
            }
            if(!ensured){
                // With no such seal, the server is asked to provide one. Code 0 reloads the
                // contract and sets personalSealRequested, so later calls skip this request; a
                // failure leaves the flag false and the request is tried again on the next load.
                getRxManager().addObserver(mModel.getPersonalAutoSeal(), new RxObservableListener<BaseResponse>(mView) {
                            @Override
                            public void onNext(BaseResponse response) {
                                if (response.code == 0) {
                                    mView.reloadContract();
                                    personalSealRequested = true;
                                }
                            }
                        });
            }
        }
    }

    /**
     * If a link already exists and can be viewed, offers the three link options; their positions
     * (view 0, close 1, change expiry 2) must match onTransmitOptionSelected. Otherwise it opens
     * the send-config dialog to create a link, and the result is passed to showSendResult. Both
     * listeners keep the FragmentManager for the follow-up dialogs.
     */
    public void showTransmitMenu(FragmentManager manager) {
        if(contract.isTransmitViewable()){
            ItemChooseListView dialog = ItemChooseListView.newInstanceWithShow(new String[]{"查看签署链接",
                    "关闭签署链接", "修改链接访问期限"}, true);
            dialog.show(manager, "TAG");
            dialog.setItemSelectListener((name, actionIndex) -> onTransmitOptionSelected(manager, name, actionIndex));
        }else{
            ContractDetailSendConfigDialog dialog = ContractDetailSendConfigDialog.newInstance(contract);
            dialog.show(manager, "TAG");
            dialog.setOnTransmitListener((data) -> showSendResult(manager, data));
        }
    }

    /**
     * 删除合同
     */
    public void deleteContract() {
        // Does nothing when no contract is loaded.
        if (contract == null) {
            return;
        }
        // This text is handed to the listener and is also the fallback when the response is null
        // or carries no message.
        final String slientTip = ResUtils.getString(R.string.delete_falied);
        getRxManager().addObserver(mModel.deleteContract(contract.getId(), ""), new RxObservableListener<BaseResponse>(mView, slientTip) {
            @Override
            public void onNetStart(String message) {
                String content = ResUtils.getString(R.string.common_loading_delete_ing);
                mView.showLoadingDialog(content);
            }

            @Override
            public void onNext(BaseResponse response) {

                // On success mView is cast to ContractDetailActivity to send the change broadcast,
                // then a toast is shown and the view handles the deletion.
                if (response != null && response.code == 0) {//成功
                    ((ContractDetailActivity)mView).sendContactChangedBroadcast();
                    String toast = ResUtils.getString(R.string.delete_succeed);
                    mView.toast(toast);
                    mView.onContractDeleted();
                } else if (response != null && !TextUtils.isEmpty(response.message)) {//错误返回
                    mView.toast(response.message);
                } else {//系统异常
                    mView.toast(slientTip);
                }
            }

        });
    }

    /**
     * 删除抄送
     *
     * @param copyIt 抄送信息
     */
    public void deleteCopySend(ContractCopySendBean copyIt) {
        // Removes one copy recipient by its id. On success the whole copy list is fetched again
        // for the contractId field rather than the shown list being edited.
        if (contract == null || copyIt == null) {
            return;
        }
        final String slientTip = ResUtils.getString(R.string.delete_falied);
        getRxManager().addObserver(mModel.removeCopySend(copyIt.id), new RxObservableListener<BaseResponse>(mView, slientTip) {


            @Override
            public void onNetStart(String message) {
                String content = ResUtils.getString(R.string.contract_sign_msg_delete);
                mView.showLoadingDialog(content);
            }

            @Override
            public void onNext(BaseResponse response) {
                if (response != null && response.code == 0) {//成功
                    loadCopySendList(contractId);
                } else if (response != null && !TextUtils.isEmpty(response.message)) {//错误返回
                    mView.toast(response.message);
                } else {//系统异常
                    mView.toast(slientTip);
                }
            }

        });
    }

    /**
     * 打开指纹签署
     *
     * @param password 参数
     */
    public void openFingerSign(String password) {
        // Registers fingerprint signing for this device id with the given password.
        ApplicationUtils appUtils = ApplicationUtils.getInstance(ApplicationHelper.getAppContext());
        AccountService accountService = RetrofitManager.getApiService(AccountService.class);
        io.reactivex.Observable<BaseResponse<FingerPrintInitBean>> call = accountService.initFingerprint(appUtils.getDeviceId(), password);
        getRxManager().addObserver(call, new RxObservableListener<BaseResponse<FingerPrintInitBean>>(mView) {
            @Override
            public void onNext(BaseResponse<FingerPrintInitBean> response) {
                // Code 0 with a result saves the returned deviceNo and token. Any other outcome
                // resets the stored token for this device id and shows the server message.
                if (response.code == 0 && response.result != null) {
                    //保存 deviceNo token
                    FingerSignHelper.saveFingerSign(response.result.deviceNo, response.result.token);
                    ToastUtils.show(R.string.finger_sign_open_success);
                } else {
                    FingerSignHelper.resetFingerSignToken(appUtils.getDeviceId());
                    ToastUtils.show(response.message);
                }
            }
        });
    }

    /**
     * 获取公司配置并保存
     */
    public void loadCompanyConfig(String id) {

        // Saves the company configuration in UserSession only for code 0 with a result; other
        // outcomes leave the saved config as it was. loadUserInfo and loadDraftsmanInfo call this
        // after a successful profile load, with the same id they queried.
        getRxManager().addObserver(mModel.getCompanyConfig(id), new RxObservableListener<BaseResponse<CompanyConfigBean>>(mView) {
            @Override
            public void onNext(BaseResponse<CompanyConfigBean> baseResponse) {
                if (baseResponse.code == 0 && baseResponse.result != null) {
                    UserSession.saveCompanyConfig(baseResponse.result);
                }
            }
        });
    }
    /**
     * Returns the contract field as is, so it is null before the first successful load.
     */
    public Contract getContract() {
        return contract;
    }

    /**
     * Entry point for showing or reloading the screen. The next-activity and restart-permission
     * requests do not depend on the contract and start before the fetch. Every other step runs
     * from the successful response.
     */
    public void loadContract(String contractId, String tenantId) {
        this.contractId = contractId;
        loadNextActivity(contractId, tenantId);
        loadCanRestart(this.contractId);
        getRxManager().addObserver(mModel.getContract(contractId, tenantId), new RxObservableListener<BaseResponse<Contract>>(mView) {
            @Override
            public void onNext(BaseResponse<Contract> contractBaseResponse) {
                if (contractBaseResponse.code == 0) {
                    // The new contract replaces the field before the steps below, because most of
                    // them read the field rather than a parameter.
                    contract = contractBaseResponse.result;
                    mView.showNetworkError(false);
                    // The return value is ignored here: a failed legal check only shows a toast,
                    // and loading continues.
                    checkLegalPerson();
                    String currentTenantId = PrefUtils.getTenantId(MyApp.getAppContext());

                    // When the contract belongs to a tenant other than the one saved in prefs,
                    // that tenant's info is loaded with isTenantId true.
                    if (!TextUtils.equals(contract.getTenantId(), currentTenantId)) {


                        loadUserInfo(contract.getTenantId(), true);

                        // The next activity is requested a second time here, still with the
                        // tenantId argument rather than the contract's tenant.
                        loadNextActivity(contractId, tenantId);


                    }
                    mView.showContractInfo(contract);


                    /**
                     * 进行当前合同的文件集合进行重排
                     */
                    sortDocuments(contract);
                    markPreSignatories(contract);

                    // Buttons are computed after documents and signatories are shown. canRestart
                    // and backList may still be pending and will recompute them when they arrive.
                    updateActionState(contract);


                    // Sets categoryAdmin on this contract and refreshes copy-send visibility,
                    // either after its own request or at once when there is no category id.
                    loadCategoryAdmin();


                    // The copy-send type is fetched first, and its callback loads the copy-send
                    // list on both success and failure, so the list request always follows the
                    // stored type.
                    loadCopySendType(ContractDetailP.this.contractId);
                    loadBackList();
                    loadCertList(contract, ContractDetailP.this.contractId);


                    // Runs last, so its reloadContract comes after all the requests above have been
                    // started.
                    ensurePersonalSeal();
                    // The view is told the contract is loaded only after all the follow-up
                    // requests above have been started.
                    mView.onContractLoaded(contract);

                } else {
                    // A nonzero code hides the network-error state and shows the server message in
                    // a dialog instead. The field still holds the previous contract, if there was
                    // one.
                    mView.showNetworkError(false);
                    mView.showErrorDialog(contractBaseResponse.message);
                }
            }

            @Override
            public void onNetStart(String message) {
                // Replaces the default start handling with a loading dialog that has empty text.
                mView.showLoadingDialog("");
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                // After the base error handling, the view switches to its network-error state, so
                // a failed transport and a rejected request show differently.
                super.onNetError(e);
                mView.showNetworkError(true);
            }
        });
    }

    /**
     * 获取合同抄送类型
     */
    public void loadCopySendType(String entityId) {
        // Stores the copy-send type in prefs. A nonzero code or a network error stores COMPELETE
        // instead. The list that follows is loaded for the contractId field, not for entityId.
        getRxManager().addObserver(mModel.getCopySendType(entityId), new RxObservableListener<BaseResponse<String>>(mView) {

            @Override
            public void onNext(BaseResponse<String> response) {
                if (response.code == 0) {
                    PrefUtils.setCopySendType(MyApp.getAppContext(), response.result);
                } else {
                    PrefUtils.setCopySendType(MyApp.getAppContext(), "COMPELETE");
                }
                loadCopySendList(contractId);
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                PrefUtils.setCopySendType(MyApp.getAppContext(), "COMPELETE");
                loadCopySendList(contractId);
            }
        });
    }

    /**
     * 获取合同抄送列表
     *
     * @param entityId 合同id
     */
    public void loadCopySendList(String entityId) {
        // Passes the current contract to the view together with the recipient list on code 0 (the
        // list may be null), or with null on a nonzero code or a network error.
        getRxManager().addObserver(mModel.getCopySendList(entityId),
                new RxObservableListener<BaseResponse<ArrayList<ContractCopySendBean>>>(mView) {

                    @Override
                    public void onNext(BaseResponse<ArrayList<ContractCopySendBean>> response) {
                        if (response.code == 0) {
                            ArrayList<ContractCopySendBean> result = response.result;
                            mView.showCopyRecipients(contract, result);
                        } else {
                            mView.showCopyRecipients(contract, null);
                        }
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                        super.onNetError(e);
                        mView.showCopyRecipients(contract, null);
                    }
                });
    }

    /**
     * 复制合同签署链接
     *
     * @param signatory 签署方
     */
    public void copySignatoryLink(Signatory signatory) {
        // Fetches a signatory's join URL, and the fixed failure text doubles as the listener's
        // fallback.
        getRxManager().addObserver(mModel.getJoinUrl(signatory.getId()), new RxObservableListener<BaseResponse>(mView, "获取链接失败") {

            // This empty override means no loading dialog is shown for this request.
            @Override
            public void onNetStart(String message) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Success needs code 0 and a non-empty link. The link goes onto the clipboard as
                // plain text with a null label.
                if (baseResponse != null && baseResponse.code == 0 && !TextUtils.isEmpty(baseResponse.link)) {
                    ClipboardManager cmb = (ClipboardManager) MyApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, baseResponse.link);
                    // A missing clipboard service shows the same failure text as a failed request.
                    if (cmb != null) {
                        cmb.setPrimaryClip(clipData);
                        String toServeTip = ResUtils.getString(R.string.contract_detail_join_signatory_copy_link_success);
                        mView.toast(toServeTip);
                    } else {
                        mView.toast("获取链接失败");
                    }
                } else {
                    if (baseResponse != null && !TextUtils.isEmpty(baseResponse.message)) {
                        mView.toast(baseResponse.message);
                    } else {
                        mView.toast("获取链接失败");
                    }
                }
            }
        });
    }

    /**
     * 获取合同的下一步流程信息
     */
    public void loadNextActivity(String id, String tenantId) {
        // Sends entityId and tenantId.
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", id);
        params.put("tenantId", tenantId);
        getRxManager().addObserver(mModel.getNextActivity(params), new RxObservableListener<BaseResponse<ContractNextActivityBean>>(mView) {
            @Override
            public void onNext(BaseResponse<ContractNextActivityBean> expireResultBeanBaseResponse) {
                // The view gets the result for any delivered response, whatever its code; the
                // result may be null.
                mView.showNextActivity(expireResultBeanBaseResponse.result);
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                // On a network error the view gets null, the same as an empty result.
                mView.showNextActivity(null);
            }

            // onComplete is overridden with an empty body.
            @Override
            public void onComplete() {

            }

        });

    }


    /**
     * 法人信息校验，不通过时提示并返回 false
     *
     * @return boolean
     */
    public boolean checkLegalPerson() {
        // Passes when no contract is loaded. Only a loaded contract that failed the legal check
        // shows a toast and returns false, and callers then stop the user action.
        if (contract != null && !contract.isPassLegalCheck()) {
            ToastUtils.show(ResUtils.getString(R.string.contract_legal_person_info_error));
            return false;
        }
        return true;
    }

    /**
     * 更新期限 网络
     *
     * @param date 日期
     */
    public void modifyExpireTime(String date) {
        // Changes the contract's own expiry, not the link expiry handled by updateExpireTime. The
        // request content is built by formatting the date into a string resource.
        String requestContent = ResUtils.getFormattedString(R.string.contract_expire_upload, date);
        getRxManager().addObserver(mModel.modifyContractExpireTime(contract.getId(), requestContent), new RxObservableListener<BaseResponse>(mView) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                // Success reloads the contract. Any nonzero code shows the fixed failure text
                // rather than the server message.
                if (baseResponse.code == 0) {
                    String modify_suc = ResUtils.getString(R.string.modify_expire_suc);
                    ToastUtils.show(modify_suc);
                    mView.reloadContract();
                } else {
                    String modify_failed = ResUtils.getString(R.string.modify_expire_failed);
                    ToastUtils.show(modify_failed);
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                // This onNetError does not call super and hides the loading dialog itself before
                // showing the failure text.
                mView.hideLoadingDialog();
                String modify_failed = ResUtils.getString(R.string.modify_expire_failed);
                ToastUtils.show(modify_failed);
            }
        });
    }

    /**
     * 点击合同文件
     */
    public void onDocumentClick(int pos, Document doc) {
        // Nothing opens when the legal check fails.
        boolean flag = checkLegalPerson();
        if (!flag) {
            return;
        } else {
            // If the signatory still needs an authorization step, only the helper's tip is shown,
            // and only when it is non-empty.
            if (ContractAuthHelper.needsSignatoryAction(contract)) {
                if (!TextUtils.isEmpty(ContractAuthHelper.getAuthTip(contract))) {
                    ToastUtils.show(ContractAuthHelper.getAuthTip(contract));
                }
            } else {
                // Otherwise the tapped position opens the signing view with both flags false,
                // unlike the sign action (5), which passes true and true.
                mView.openSignAt(contract, pos, false, false);
            }

        }
    }

    /**
     * 执行撤回操作
     */
    public void recallContract(String opinion) {
        // Does nothing without a contract. Recalls with the user's opinion; success reloads, and
        // the fallback text covers a null response or an empty message.
        if (contract == null) {
            return;
        }
        final String slientTip = ResUtils.getString(R.string.recall_error);

        getRxManager().addObserver(mModel.recallContract(contract.getId(), opinion), new RxObservableListener<BaseResponse>(mView, slientTip) {
            @Override
            public void onNetStart(String message) {
                mView.showLoadingDialog("");
            }

            @Override
            public void onNext(BaseResponse response) {

                if (response != null && response.code == 0) {//成功
                    mView.reloadContract();
                } else if (response != null && !TextUtils.isEmpty(response.message)) {//错误返回
                    mView.toast(response.message);
                } else {//系统异常
                    mView.toast(slientTip);
                }
            }

        });
    }

    /**
     * 拒绝操作
     */
    public void rejectActivity(String opinion) {
        // Refuses the pending invalidation for the current activity, sending the opinion as
        // rejectReason. Success reloads the contract.
        if (contract == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", contract.getActivityId());
        params.put("rejectReason", opinion);
        getRxManager().addObserver(mModel.rejectInvalidContract(params), new RxObservableListener<BaseResponse>(mView) {
            @Override
            public void onNetStart(String message) {
                mView.showLoadingDialog("");
            }

            @Override
            public void onNext(BaseResponse response) {

                if (response != null && response.code == 0) {//成功
                    mView.reloadContract();
                } else if (response != null && !TextUtils.isEmpty(response.message)) {//错误返回
                    // No fallback text is set for this request, so a failure without a message
                    // shows nothing from this callback.
                    mView.toast(response.message);
                }

            }

        });
    }

    /**
     * 打回合同信息
     *
     * @param opinion 打回意见
     */
    public void backContract(String opinion) {
        // Sends the back request with the opinion and an empty third argument. Result handling is
        // the same as in recallContract.
        if (contract == null) {
            return;
        }
        final String slientTip = ResUtils.getString(R.string.back_error);
        getRxManager().addObserver(mModel.rejectContract(contract.getId(), opinion, ""), new RxObservableListener<BaseResponse>(mView, slientTip) {
            @Override
            public void onNetStart(String message) {
                mView.showLoadingDialog("");
            }

            @Override
            public void onNext(BaseResponse response) {

                if (response != null && response.code == 0) {//成功
                    mView.reloadContract();
                } else if (response != null && !TextUtils.isEmpty(response.message)) {//错误返回
                    mView.toast(response.message);
                } else {//系统异常
                    mView.toast(slientTip);
                }
            }

        });
    }

    /**
     * 获取修改期限的权限信息，拟稿人即创建人时直接允许
     */
    public void loadDraftsmanPermission() {
        // Asks whether the expiry may be postponed for this contract and draftsman. The answer
        // carries a flag (allowed) and a label (the limit).
        getRxManager().addObserver(mModel.getContractExpiredTime(contract.getId(), contract.getDraftsmanId()), new RxObservableListener<BaseResponse<FlagLabelBean>>(mView) {

            @Override
            public void onNext(BaseResponse<FlagLabelBean> response) {

                if (response.code == 0 && response.result != null) {//成功
                    boolean flag = response.result.flag;
                    String label = response.result.label;
                    // A missing label becomes "30".
                    if (TextUtils.isEmpty(label)) {
                        label = "30";//如果没有标识 默认 30
                    }
                    // When the draftsman is also the creator, the dialog is allowed with "30"
                    // whatever the server returned. Example: flag false, empty label and a
                    // different creator give showPostponeDialog(false, "30", contract).
                    if (contract.getDraftsmanId() != null && contract.getDraftsmanId().equals(contract.getCreatorId())) {
                        mView.showPostponeDialog(true, "30", contract);
                    } else {
                        mView.showPostponeDialog(flag, label, contract);
                    }
                } else {
                    if (!TextUtils.isEmpty(response.message)) {//错误返回
                        ToastUtils.show(response.message);
                    }
                }
            }
        });
    }

    /**
     * 发送短信提醒签署方
     *  @param sm 签署方
     */
    public void sendSmsNotice(Signatory sm) {
        // Sends an SMS reminder; it needs a passing legal check and a non-null signatory.
        boolean flag = checkLegalPerson();
        if (!flag || sm == null) {
            return;
        }

        // Only the signatory id is sent. A nonzero code and a network error both show the same SMS
        // failure text.
        Map<String, String> map = new HashMap<>();
        map.put("signatoryId", sm.getId());
        getRxManager().addObserver(mModel.notifyMobile(map), new RxObservableListener<BaseResponse>(mView) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.code == 0) {
                    String content = ResUtils.getString(R.string.contract_detail_notice_sms_success);
                    ToastUtils.show(content);
                } else {
                    String content = ResUtils.getString(R.string.contract_detail_notice_sms_fail);
                    ToastUtils.show(content);
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                String content = ResUtils.getString(R.string.contract_detail_notice_sms_fail);
                ToastUtils.show(content);
            }
        });

    }

    /**
     * 微信分享短链，进行分享合同
     *
     * @param isShare 分享/提醒
     */
    public void shareOrNoticeWechat(boolean isShare, Signatory contact) {
        // Share mode needs only a loaded contract. Reminder mode also needs a passing legal check
        // and a non-null contact.
        if (contract == null) {
            return;
        }
        //微信提醒 前置条件 （1）是否满足法人代表信息（2）提醒对象不能作为空
        if (!isShare) {
            boolean flag = checkLegalPerson();
            if (!flag || contact == null) {
                return;
            }
        }
        // contact and signatoryId are added only when present and non-empty, so a share without a
        // signatory sends contractId alone.
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("contractId", contract.getId());
            if (contact != null) {
                if (!TextUtils.isEmpty(contact.getContact())) {
                    params.put("contact", contact.getContact());
                }

                if (!TextUtils.isEmpty(contact.getId())) {
                    params.put("signatoryId", contact.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getRxManager().addObserver(mModel.getWeixinUrl(params), new RxObservableListener<BaseResponse<String>>(mView) {
            @Override
            public void onNetStart(String message) {
                super.onNetStart(message);
                mView.showLoadingDialog("");
            }

            @Override
            public void onNext(BaseResponse<String> contentBaseResponse) {
                // Only a code 0 response with a non-empty URL is shared. Both modes build their
                // text from the draftsman name and the subject, using different string resources
                // and titles.
                if (contentBaseResponse != null && contentBaseResponse.code == 0 && !TextUtils.isEmpty(contentBaseResponse.result)) {
                    String url = contentBaseResponse.result;
                    if (isShare) {
                        String formattedString = ResUtils.getFormattedString(R.string.contract_detail_share_wechat_info, contract.getDraftsmanName(), contract.getSubject());
                        LogUtils2.logVerbose(formattedString + "微信分享\nURL：" + url + "\n内容：" + formattedString);
                        ShareHelper.shareLink(url, ResUtils.getString(R.string.contract_detail_share_wechat_title), formattedString);
                    } else {
                        String content = ResUtils.getFormattedString(R.string.contract_detail_notice_wechat_info, contract.getDraftsmanName(), contract.getSubject());
                        LogUtils2.logVerbose(content + "微信提醒\nURL：" + url + "\n内容：" + content);
                        ShareHelper.shareLink(url, "示例签-领先的电子签约云平台", content);
                    }
                } else {//错误返回
                    // A failure without a message is silent, since no fallback text is set.
                    if (contentBaseResponse != null && !TextUtils.isEmpty(contentBaseResponse.message)) {
                        mView.toast(contentBaseResponse.message);
                    }
                }
            }
        });
    }

    /**
     * 授权转交
     *
     * @param receiverName   姓名
     * @param receiverPhone 联系方式
     */
    public void forwardAuth(String receiverName, String receiverPhone) {
        // Builds the forward-authorization body from the receiver's name and contact, the current
        // signatory's tenant name and the contractId field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("receiverName", receiverName);//接收方名称
            jsonObject.put("receiverContact", receiverPhone);//接收方联系方式
            // Dereferences the loaded contract's current signatory, so it must exist.
            jsonObject.put("companyName", contract.getCurrentSignatory().getTenantName());//机构名称
            jsonObject.put("contractId", contractId);//合同id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getRxManager().addObserver(mModel.forwardCompanyAuth(jsonObject), new RxObservableListener<BaseResponse>(mView) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                // Success shows a toast and closes the forward dialog; any other code shows the
                // server message and leaves the dialog open.
                if (baseResponse.code == 0) {//成功
                    mView.toast(ResUtils.getString(R.string.auth_forward_success));
                    mView.dismissForwardDialog();
                } else {//错误
                    mView.toast(baseResponse.message);
                }
            }
        });
    }

    /**
     * 合同标题修改
     *
     * @param newSubject 合同标题
     */
    public void updateSubject(String newSubject) {
        // Does nothing without a contract. The new subject is posted as a JSON body.
        if (contract == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contractId", contract.getId());
            jsonObject.put("subject", newSubject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody stringRequestBody = JsonConvertor.getRequestBodybyJson(jsonObject.toString());
        final String slientTip = ResUtils.getString(R.string.common_error_server);
        getRxManager().addObserver(mModel.updateContract(stringRequestBody), new RxObservableListener<BaseResponse>(mView, slientTip) {
            @Override
            public void onNext(BaseResponse response) {

                // Success reloads the contract, so the new title is shown only after it comes back
                // from the server.
                if (response.code == 0) {//成功
                    mView.reloadContract();
                } else {
                    mView.toast(response.message);
                }
            }

        });

    }

    /**
     * 添加抄送
     *
     * @param copyIt 抄送信息
     */
    public void addCopySend(ContractCopySendBean copyIt) {
        // Adds one copy recipient by name and contact; it needs a loaded contract and a non-null
        // recipient.
        if (contract == null || copyIt == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contractId", contract.getId());//合同id
            jsonObject.put("receiverName", copyIt.receiverName);//接收方名称
            jsonObject.put("receiverContact", copyIt.receiverContact);//接收方联系方式
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String silentTip = ResUtils.getString(R.string.contract_deatil_add_copy_send_fail);

        getRxManager().addObserver(mModel.addCopySend(JsonConvertor.getRequestBodybyJson(jsonObject.toString())),
                new RxObservableListener<BaseResponse<ContractCopySendBean>>(mView, silentTip) {


                    @Override
                    public void onNetStart(String message) {
                        mView.showLoadingDialog("");
                    }

                    @Override
                    public void onNext(BaseResponse<ContractCopySendBean> baseResponse) {
                        // Success reloads the copy list and shows a toast. A failure shows the
                        // server message, or the add-failed text when there is none.
                        if (baseResponse != null && baseResponse.code == 0) {
                            loadCopySendList(contractId);
                            mView.toast(ResUtils.getString(R.string.contract_deatil_add_copy_send_success));
                        } else {
                            if (baseResponse != null && !TextUtils.isEmpty(baseResponse.message)) {
                                mView.toast(baseResponse.message);
                            } else {
                                mView.toast(silentTip);
                            }
                        }
                    }
                });
    }

    /**
     * 申请加入企业
     */
    public void applyJoinCompany(Contract contract){
        // Applies to join the current signatory's company; without a contract or current signatory
        // nothing is sent.
        if(contract != null && contract.getCurrentSignatory() != null){
            Signatory currentSignatory = contract.getCurrentSignatory();
            HashMap<String, String> signatorys = new HashMap<>();
            String phone = PrefUtils.getUserContact(MyApp.getAppContext());
            String userName = PrefUtils.getUserName(MyApp.getAppContext());
            // The stored user name and contact are sent as empty strings when null, together with
            // a fixed reason text.
            signatorys.put("username",userName != null ? userName : "");
            signatorys.put("phone",phone != null ? phone : "");
            signatorys.put("companyName",currentSignatory.getTenantName());
            signatorys.put("reason", ResUtils.getString(R.string.contract_detail_join_company_reason));
            final String silentTip = ResUtils.getString(R.string.apply_commit_faild);

            getRxManager().addObserver(mModel.applyInvitationJoin(signatorys),
                    new RxObservableListener<BaseResponse>(mView, silentTip) {
                        @Override
                        public void onNetStart(String message) {
                            mView.showLoadingDialog("");
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            if (baseResponse != null && baseResponse.code == 0) {//成功
                                mView.toast(ResUtils.getString(R.string.apply_commit_succeed));
                            } else {//失败
                                if (baseResponse != null && !TextUtils.isEmpty(baseResponse.message)) {
                                    mView.toast(baseResponse.message);
                                } else {
                                    mView.toast(silentTip);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 审核同意/拒绝
     */
    public void submitAudit(boolean pass, String edit) {
        // Does nothing without a contract. Submits an audit decision with a comment for the
        // current activity.
        if (contract == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activityId", contract.getActivityId());
            // pass is sent as the string "true" or "false", not as a JSON boolean.
            jsonObject.put("result", pass + "");
            jsonObject.put("comments", edit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String slientTip = ResUtils.getString(R.string.audit_falied);

        getRxManager().addObserver(mModel.auditContract(JsonConvertor.getRequestBodybyJson(jsonObject.toString())),
                new RxObservableListener<BaseResponse>(mView, slientTip) {
                    @Override
                    public void onNetStart(String message) {
                        mView.showLoadingDialog("");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse != null && baseResponse.code == 0) {//成功
                            // Success reloads the contract. A failure shows the server message or
                            // the audit-failed text.
                            mView.reloadContract();
                        } else {//失败
                            if (baseResponse != null && !TextUtils.isEmpty(baseResponse.message)) {
                                mView.toast(baseResponse.message);
                            } else {
                                mView.toast(slientTip);
                            }
                        }
                    }
                });
    }

    /**
     * 提交流程操作
     *
     * @param actionId 操作id
     * @param edit     意见内容
     */
    public void submitAction(String actionId, String edit) {
        // Posts a chosen flow action for the current activity with the user's comments, and uses
        // the back-error text as its fallback.
        if (contract == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", contract.getActivityId());
        params.put("actionId", actionId);
        params.put("comments", edit);

        final String slientTip = ResUtils.getString(R.string.back_error);
        getRxManager().addObserver(mModel.startContractBack(params), new RxObservableListener<BaseResponse>(mView, slientTip) {
            @Override
            public void onNetStart(String message) {
                mView.showLoadingDialog("");
            }

            @Override
            public void onNext(BaseResponse response) {

                if (response != null && response.code == 0) {//成功
                    mView.reloadContract();
                } else if (response != null && !TextUtils.isEmpty(response.message)) {//错误返回
                    mView.toast(response.message);
                } else {//系统异常
                    mView.toast(slientTip);
                }
            }

        });
    }

    /**
     * 获取个人或者企业信息
     */
    public void loadUserInfo(String tenantOrPersonId, boolean isTenantId) {

        // The id is sent only when it is non-empty and differs from the logged-in user's id.
        // Asking for oneself therefore sends an empty map. Example: loadContract passes the
        // contract's tenant id with isTenantId true.
        HashMap<String, String> params = new HashMap<>(1);
        if (!TextUtils.isEmpty(tenantOrPersonId)) {
            if (!tenantOrPersonId.equals(PrefUtils.getUserId(MyApp.getAppContext()))) {
                params.put("id", tenantOrPersonId);
            }
        }

        getRxManager().addObserver(mModel.activateCompany(params), new RxObservableListener<UserInfo>(mView) {
            @Override
            public void onNext(UserInfo baseResponse) {
                // Code 0 notifies the view and loads the company config for the same id. A nonzero
                // code reports false together with the response.
                if (baseResponse.code == 0) {//成功
                    mView.onUserInfoLoaded(true, baseResponse, isTenantId);
                    loadCompanyConfig(tenantOrPersonId);
                } else {
                    mView.onUserInfoLoaded(false, baseResponse, isTenantId);
                }
            }

            @Override
            public void onNetStart(String message) {
                mView.showLoadingDialog("");
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                // A network error reports false with a null response, so the view must handle a
                // missing UserInfo.
                mView.onUserInfoLoaded(false, null, isTenantId);
            }
        });
    }

    /**
     * 关闭签署方的签署
     *
     * @param contract 合同
     */
    public void closeSignatory(Contract contract, Signatory signatory) {

        // Closes one signatory's join on the given contract. Success shows a toast and reloads; a
        // failure shows the server text or a fixed failure text.
        getRxManager().addObserver(mModel.closeContractJoin(contract.getId(), signatory.getId()), new RxObservableListener<BaseResponse>(mView) {
                    @Override
                    public void onNetStart(String message) {
                        mView.showLoadingDialog("");
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response != null && response.code == 0) {
                            mView.toast("关闭签署成功");
                            mView.reloadContract();
                        } else if (response != null && !TextUtils.isEmpty(response.message)) {
                            mView.toast(response.message);
                        } else {
                            mView.toast("关闭签署失败");
                        }
                    }
                });
    }

    /**
     * 设置签署密码
     */
    public void setSignerPwd(String pwd) {
        // Sets the signing password without a PIN.
        AccountService accountService = RetrofitManager.getApiService(AccountService.class);
        io.reactivex.Observable<BaseResponse<String>> call = accountService.setPasswordWithoutPin(pwd);
        getRxManager().addObserver(call, new RxObservableListener<BaseResponse<String>>(mView){
            @Override
            public void onNext(BaseResponse<String> response) {
                if(response.code == 0){
                    // The toast is chosen before the flag below is written, so hasSignerPwd still
                    // reports the old state: the reset text if a password already existed, the
                    // create text otherwise.
                    ToastUtils.show(PrefUtils.hasSignerPwd() ? R.string.reset_gesture_confim_correct : R.string.create_gesture_confirm_correct);
                    // KEY_SIGNER_PWD is saved as true only after the server accepts the password.
                    PrefUtils.putValueWithUserInfo("KEY_SIGNER_PWD", true);
                    mView.setLoadingVisible(true);
                }else{
                    if(!TextUtils.isEmpty(response.message)){
                        ToastUtils.show(response.message);
                    }

                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                ToastUtils.show(R.string.common_error_server);
            }

        });
    }

    /**
     * Dispatches the codes from updateActionState and the more menu. Every action is blocked when
     * the legal check fails, and -1 is ignored. Codes 3, 4, 5, 7, 8 and 81 also stop for MULTI
     * join contracts, and codes with no case do nothing.
     */
    public void onActionClicked(int actionType) {
        //按钮操作前置校验
        if (!checkLegalPerson() || actionType == -1) {
            return;
        }
        switch (actionType) {
            case 0:
                // Unlike onDocumentClick, this shows the auth tip even when it is empty.
                if (ContractAuthHelper.needsSignatoryAction(contract)) {
                    mView.toast(ContractAuthHelper.getAuthTip(contract));
                } else {
                    mView.openSignAt(contract, 0, false, false);
                }
                break;


            case 12:

                mView.showActionDialog("REFUSE_INVALID_DIALOG", contract);
                break;

            case 11:
                mView.showActionDialog("INVALID_DIALOG", contract);
                break;

            case 5://签署
                if(!checkNotMultiJoin()){
                    return;
                }
                // The real-name state comes from prefs, not from the contract.
                boolean nameCertificated = PrefUtils.isUserRealName(MyApp.getAppContext());
                // Face verification matters only when the contract requires it and the user is not
                // marked real-name; in that case the real-name dialog appears instead of the
                // signing view.
                if (contract != null && contract.isSignNeedFace() && !nameCertificated) {
                    mView.showActionDialog("REALNAMED_DIALOG", contract);
                } else {
                    mView.openSignAt(contract, 0, true, true);
                }
                break;

            case 6://提交附件
                mView.openAttachmentUpload(contract);
                break;

            case 13:

                mView.openInvalidSign(contract);
                break;
            case 1://拒绝
                // With a BACK_ back type, a loaded backList selects the editable back dialog.
                // Without it, or for any other back type, the normal back dialog is used.
                if (TextUtils.equals(contract.getBackType(), "BACK_EDITABLE") || TextUtils.equals(contract.getBackType(), "BACK_UNEDITABLE")) {//可编辑与不可编辑的打回
                    if (backList != null) {
                        mView.showActionDialog("REBACK_EDIT_DIALOG", contract);
                    } else {

                        mView.showActionDialog("REBACK_NORMAL_DIALOG", contract);
                    }
                } else {
                    mView.showActionDialog("REBACK_NORMAL_DIALOG", contract);
                }

                break;
            case 2://撤回
                mView.showActionDialog("RECALL_NORMAL_DIALOG", contract);
                break;
            // 8 and 81 differ only in the signatory id seen by updateActionState; both open
            // template parameters.
            case 8:
            case 81:
                if(!checkNotMultiJoin()){
                    return;
                }
                mView.openTemplateParams(contract);
                break;
            case 4:
                if(!checkNotMultiJoin()){
                    return;
                }
                mView.openAuditSign(contract);
                break;
            case 3://审核同意
                if(!checkNotMultiJoin()){
                    return;
                }
                mView.showActionDialog("AUDIT_DIALOG_AGREE", contract);
                break;

            case 10:
                mView.showActionDialog("DELETE_DIALOG", contract);
                break;

            case 7:
                if(!checkNotMultiJoin()){
                    return;
                }
                mView.openSignatoryConfig(contract);
                break;

            case 22:
                mView.openDownload(contract);
                break;

            case 20://分享
                mView.showActionDialog("SHOW_SHARE", contract);
                break;

            case 23://修改日期
                loadDraftsmanPermission();
                break;

            // Code 21 from the more menu and code 10 from a draft's top action open the same
            // delete dialog.
            case 21://删除合同
                mView.showActionDialog("DELETE_DIALOG", contract);
                break;

            case 14:
                mView.showActionDialog("RE_START_CONTRACT_DIALOG", contract);
                break;

            // Draft editing is opened with the contractId field rather than the contract object.
            case 9:
                mView.openDraftEdit(contractId);
                break;

            // Codes 15 to 17 all open identity verification; 18 and 19 lead to enterprise info and
            // the company join request.
            case 15:
            case 16:
            case 17:
                mView.startIdentityVerify(contract);
                break;

            case 18:
                mView.showEnterpriseInfo(contract);
                break;

            //申请加入企业
            case 19:
                applyJoinCompany(contract);
                break;
        }
    }

    /**
     * 获取合同拟稿人的用户信息
     */
    public void loadDraftsmanInfo(Contract contract) {
        // Loads the draftsman's profile by id and passes it to the view whatever the code. The
        // company config is loaded only on code 0.
        String contactId = contract.getDraftsmanId();
        //查询个人信息
        HashMap<String, String> params = new HashMap<>(1);
        params.put("id", contactId);
        getRxManager().addObserver(mModel.activateCompany(params), new RxObservableListener<UserInfo>(mView) {
            @Override
            public void onNext(UserInfo baseResponse) {
                if (baseResponse.code == 0) {//成功
                    mView.showUserInfo(baseResponse);
                    //公司配置信息
                    loadCompanyConfig(contactId);

                } else {
                    mView.showUserInfo(baseResponse);
                }
                // The resend screen opens after any delivered response, and also after a network
                // error below, so resend can go ahead without the profile.
                mView.openResend(contract);
            }

            @Override
            public void onNetStart(String message) {
                mView.showLoadingDialog("");
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                mView.openResend(contract);
            }
        });
    }
}
