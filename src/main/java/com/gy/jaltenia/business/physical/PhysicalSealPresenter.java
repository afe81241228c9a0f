/*
 * Runs a seal-usage detail screen. It turns button taps and dialog results from the view into
 * calls on three API handlers, and turns each callback back into view updates. The shared params
 * helper holds the business id, the tenant id and the current SealRequest. reload replaces that
 * request, and the button, document and start-use paths read it afterwards, so they depend on a
 * successful reload. Most of the operations that change state show a progress dialog, toast on
 * failure, and call refreshAfterOperation on success.
 */
package com.gy.jaltenia.business.physical;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.contract.bean.ContractNextActivityBean;
import com.gy.jaltenia.frame.contract.bean.SealExceptionListBean;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ble.DeviceState;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.ObservableSource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物理用印处理器
 */
public class PhysicalSealPresenter implements PhysealPresenter {

    /**
     * The application context, not the screen. It is used to build the handlers and to look up
     * string resources, so it does not tie this presenter to an activity's lifetime.
     */
    private Context context = MyApp.getAppContext();
    protected ContractBizHandler contractRepository = null;
    protected SealBizHandler sealRepository = null;
    protected UserApi userRepository = null;
    private PhysealView view;
    private PhysealActionHelper params;
    /**
     * Tag passed with most handler requests. The millisecond suffix set in the constructor gives
     * presenters created at different moments different tags.
     */
    private String requestTag = "";

    /**
     * Registers itself with the view before returning, so the view can call back into this
     * presenter as soon as construction ends.
     */
    public PhysicalSealPresenter(PhysealActionHelper params, PhysealView view) {
        this.sealRepository = new SealBizHandler(context);
        this.contractRepository = new ContractBizHandler(context);
        this.userRepository = new UserApi(context);
        this.params = params;
        this.view = view;
        view.setPresenter(this);
        requestTag = PhysicalSealPresenter.class.getSimpleName() +
                System.currentTimeMillis();
    }

    /**
     * 查询用印详情，可修改时重新发起，否则刷新
     */
    private void submitModifyRequest() {
        // Fetches the latest detail. A response that reports isAlter opens the restart flow for
        // the same businessId. A null response, or one that cannot be altered, goes to
        // refreshAfterOperation instead.
        sealRepository.getSealUsageDetail(requestTag, params.businessId,
                params.tenantId, new ResultCallback<SealRequest>() {

                    @Override
                    public void onFailure(int code, String message) {
                        view.hideProgressDialog();
                        // A failure code of -1 maps to the generic server-error string. Any other
                        // code shows the server's own message.
                        if (code == -1) {
                            view.toast(context.getString(R.string.common_error_server));
                        } else {
                            view.toast(message);
                        }
                    }

                    @Override
                    public void onSuccess(SealRequest sealRequest, String message) {
                        if (sealRequest == null || !sealRequest.isAlter()) {
                            refreshAfterOperation();
                        } else {
                            view.openRestart(params.businessId);
                        }
                    }
                });
    }


    /**
     * Called only after a successful audit when verification was requested. The SealAuth result is
     * not read; success simply triggers another refresh.
     */
    private void loadSealAuth() {
        view.setProgressMessage(context.getString(R.string.load_wait));
        // showProgressDialog is called before each request and hideProgressDialog once a response
        // arrives, keeping the two paired on both paths.
        view.showProgressDialog();
        sealRepository.getSealUsage(requestTag, params.businessId, new ResultCallback<SealAuth>() {
            @Override
            public void onFailure(int code, String message) {
                view.hideProgressDialog();
                if (code == -1) {
                    view.toast(context.getString(R.string.common_error_server));
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void onSuccess(SealAuth result, String message) {
                refreshAfterOperation();
            }
        });
    }

    /**
     * 激活企业账号
     */
    private void loadUserInfo() {
        // Activates the company for the loaded request's tenant. It needs params.sealRequest to be
        // set, which holds because reload calls it only after setSealRequest.
        userRepository.activateCompany(requestTag, params.sealRequest.getTenantId(),
                new ResultCallback<UserInfo>() {
                    @Override
                    public void onFailure(int code, String message) {
                        if (code == -1) {
                            view.toast(context.getString(R.string.common_error_server));
                        } else {
                            view.toast(message);
                        }
                    }

                    @Override
                    public void onSuccess(UserInfo result, String message) {
                        result.isActiveUser();
                        // Saving the tenant id makes the next reload's tenant comparison match, so
                        // activation is not repeated for the same tenant.
                        PrefUtils.setTenantId(MyApp.getAppContext(), params.sealRequest.getTenantId());
                        view.showUserInfo(result);
                    }
                });
    }

    /**
     * The exception list has no progress dialog or toast.
     */
    private void loadExceptionList() {
        contractRepository.getSealExceptionList(requestTag, params.businessId,
                new ResultCallback<SealExceptionListBean>() {
            @Override
            public void onSuccess(SealExceptionListBean result, String message) {
                view.showExceptionList(result);
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the view receives null, so showExceptionList must treat null as "no
                // list".
                view.showExceptionList(null);
            }
        });
    }

    /**
     * On failure nothing is sent to the view, so whatever next-activity display it already has
     * stays in place.
     */
    private void loadNextActivity() {
        contractRepository.getNextActivity(requestTag, params.tenantId, params.businessId,
                new ResultCallback<ContractNextActivityBean>() {
            @Override
            public void onSuccess(ContractNextActivityBean next, String message) {
                view.showNextActivity(next);
            }

            @Override
            public void onFailure(int code, String message) {  }
        });
    }



    /**
     * 刷新操作，当完成某个印章操作时调用
     */
    private void refreshAfterOperation() {
        // The view must be an IntelligentSealActivity. Any other PhysealView implementation makes
        // this cast throw ClassCastException.
        view.hideProgressDialog();
        ((IntelligentSealActivity)view).sendContactChangedBroadcast();
    }

    @Override
    public void onHelpClick() {
        view.showHelp(true);
    }

    /**
     * Maps each button type to a view action or a request. A null type is ignored, which covers
     * empty primary or secondary slots passed in from onPairButtonClick.
     */
    @Override
    public void onButtonClick(BtnType type) {
        if (type == null) { return; }
        switch (type) {
            case DETAIL://详情
                // Opens the document viewer at index 0 only when the request has at least one
                // document. Otherwise the tap does nothing.
                if (params.sealRequest.getDoc() != null && !params.sealRequest.getDoc().isEmpty()) {
                    view.showDocuments(params.sealRequest.getDoc(), 0);
                }
                break;
            case DRAFT_EDIT://编辑
                view.openDraftEdit(params.sealRequest.getId(), Category.TYPE_SEAL);
                break;
            case DRAFT_DELETE://删除
                view.showDeleteDraftDialog();
                break;
            case USE_SEAL://用印
                view.requestSealUsePermissions();
                break;
            case CANCEL_SEAL://取消用印
                view.showCancelSealDialog();
                break;
            case COMPLETE_SEAL://存档
                view.showCompleteSealDialog(params.sealRequest.getSubject());
                break;
            case FILE_AUDIT_CONFIRM://文件审核 通过
                // The three flags differ by case. File confirm passes (false, true, false). Seal
                // confirm passes (true, true, x), where x is true when the request has no seal id
                // yet. Both refuse cases share (false, false, false).
                view.showLicenseDialog(false, true, false, params);
                break;
            case SEAL_AUDIT_CONFIRM://印章审核 通过
                view.showLicenseDialog(true, true, TextUtils.isEmpty(params.sealRequest.getSealId()), params);
                break;
            case FILE_AUDIT_REFUSE://文件审核 拒绝
            case SEAL_AUDIT_REFUSE://印章审核 拒绝
                view.showLicenseDialog(false, false, false, params);
                break;
            case PASS_PHOTO://审核用印照片
                // Builds the extras for reviewing the usage photo. The usage id is always put; the
                // other two extras depend on what the request carries.
                Intent intent = new Intent();
                intent.putExtra("sealUsageId", params.sealRequest.getId());
                if (params.sealRequest.getDevice() != null && params.sealRequest.getSealAuth() != null) {
                    // 正常印章用印情况
                    intent.putExtra("blueToothMac", params.sealRequest.getDevice().getBluetoothNo());
                    intent.putExtra("sealAuthId", params.sealRequest.getSealAuth().getId());
                } else {
                    // Without both a device and a seal auth, the request id is placed under
                    // blueToothMac and the request's sealId under sealAuthId.
                    intent.putExtra("blueToothMac", params.sealRequest.getId());
                    intent.putExtra("sealAuthId", params.sealRequest.getSealId());
                }
                view.startPassBack(intent);
                break;
            case VERIFY_CODE://查看验证码
                view.showVerifyCode(params.sealRequest.getSealAuth().getVertifyCode());
                break;
            case MORE://更多
                view.showMoreButtons(params.getMoreButtons());
                break;
            case SEAL_AUDIT_MODIFY://修改
                // Unlike SEAL_RESTART, modifying first checks the server. The restart screen opens
                // only if the request is still alterable.
                submitModifyRequest();
                break;
            case SEAL_AUDIT_REVOKE://撤销
                view.showRevokeDialog();
                break;
            case SEAL_RESTART://重新发起
                view.openRestart(params.businessId);
                break;
        }
    }

    @Override
    public void onPairButtonClick(int which) {
        // Only 1 maps to the primary button; every other value, including 0 and negatives, maps
        // to the secondary one.
        if (which == 1) {
            // Both buttons come from params and may be null. onButtonClick returns early in that
            // case.
            onButtonClick(params.getPrimaryButton());
        } else {
            onButtonClick(params.getSecondaryButton());
        }
    }

    @Override
    public void deleteDraft() {
        // Deletes the whole business record.
        view.setProgressMessage(context.getString(R.string.common_loading_delete_ing));
        view.showProgressDialog();
        contractRepository.removeBusiness(requestTag, params.businessId, new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                view.hideProgressDialog();
                if (code == -1) {
                    view.toast(context.getString(R.string.common_error_server));
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void onSuccess(Object result, String message) {
                // After the refresh broadcast, the activity is closed, because the record it
                // showed no longer exists.
                refreshAfterOperation();
                ((IntelligentSealActivity)view).finish();
            }
        });
    }

    @Override
    public void completeSealUse() {
        view.setProgressMessage(context.getString(R.string.load_wait));
        view.showProgressDialog();
        // Archiving is sent as deletePersonalSeal with the businessId. Success only refreshes,
        // with no toast.
        sealRepository.deletePersonalSeal(requestTag, params.businessId, new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                view.hideProgressDialog();
                if (code == -1) {
                    view.toast(context.getString(R.string.common_error_server));
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void onSuccess(Object result, String message) {
                refreshAfterOperation();
            }
        });
    }

    @Override
    public void revokeSealUsage(String content) {
        view.setProgressMessage(context.getString(R.string.load_wait));
        view.showProgressDialog();
        // The user's text is sent as the revoke content. Success refreshes first and then shows
        // the recall-success toast.
        sealRepository.recallSealUsage("revoke", params.sealRequest.getId(),
                content, new ResultCallback<Boolean>() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.hideProgressDialog();
                        if (code == -1) {
                            view.toast(context.getString(R.string.common_error_server));
                        } else {
                            view.toast(message);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean result, String message) {
                        refreshAfterOperation();
                        view.toast(context.getString(R.string.physical_detail_recall_success));
                    }
                });
    }

    @Override
    public void submitException(String exceptionId, String reason) {
        // Shows the dialog without setting a progress message, so the view shows whatever message
        // was last set.
        view.showProgressDialog();
        // Uses the values passed in, not the ids in params, and calls hideProgressDialog on success
        // as well as on failure.
        sealRepository.operateSealException(requestTag, exceptionId,
                reason, new ResultCallback<Boolean>() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.hideProgressDialog();
                        if (code == -1) {
                            view.toast(context.getString(R.string.common_error_server));
                        } else {
                            view.toast(message);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean result, String message) {
                        view.hideProgressDialog();
                        // The check result and server message are passed straight through. This
                        // path does not refresh or broadcast.
                        view.showCheckResult(result, message);
                    }
                });
    }

    @Override
    public void onSealIdSelected(String sealId) {
        // Reports the device location for the chosen seal in a fire-and-forget way. The location
        // observable is flat-mapped into the position upload, and both success and error are only
        // logged. The returned subscription is not kept.
        sealRepository.getCurrentLocation()
                .flatMap(location -> buildPositionObservable(sealId, location))
                .subscribe(result -> {
                    // 忽略上报结果
                    LogUtils2.logInfo("postSealUsePosition subscribe");
                }, throwable -> {
                    LogUtils2.logInfo("postSealUsePosition throwable");
                });
    }

    /**
     * Declared to throw Exception so it can be called inside the RxJava flatMap lambda, whose
     * Function.apply may throw checked exceptions.
     */
    private ObservableSource buildPositionObservable(String sealId, BDLocation location) throws Exception {
        return sealRepository.setSealPositionObservable(sealId,
                params.buildLocationJson(location));
    }

    /**
     * Checks run in a fixed order, and the first failure stops the flow. The order is: device
     * bound, then other auth on devices that are not version two, then Bluetooth switched on, then
     * the device connected. Only when all pass does the seal picker open.
     */
    @Override
    public void startSealUse() {
        if (params.sealRequest.getDevice() == null) {
            // Toasts a fixed, hard-coded message when the request has no bound device.
            view.toast("\u5370\u7ae0\u548c\u5370\u63a7\u4eea\u6ca1\u6709\u7ed1\u5b9a");
            return;
        }
        // When another authorization exists and the device is not version two, the view shows that
        // authorization instead of starting Bluetooth use.
        if (params.sealRequest.getOtherAuth() != null && !params.isDeviceVersionTwo()) {
            view.showSealAuth(params.sealRequest.getOtherAuth());
            return;
        }
        DeviceState state = DeviceState.getInstance();
        // 判断手机蓝牙开关
        if (!state.isEnabled()) {
            view.showBluetoothHint(); return;
        }
        // 判断印控仪状态
        if (!state.isConnected()) {
            view.showBluetoothHint(); return;
        }
        // 选择印章
        view.openSealUse(params.sealRequest);
    }

    /**
     * 提交审核结果
     */
    @Override
    public void submitAudit(boolean result, String sealId, int count,
                            String comment, boolean requestVertify) {
        // Builds the audit body. activityId is added only when the request has a current activity.
        // org.json removes a key that is put with a null value, so a null sealId or comment leaves
        // that field out. For example, result=true, comment "ok" and sealId null send
        // {"activityId":..., "result":true, "comment":"ok"}.
        JSONObject jsonObject = new JSONObject();
        try {
            if (params.sealRequest != null && params.sealRequest.getCurrentActivity() != null) {
                jsonObject.put("activityId", params.sealRequest.getCurrentActivity().getId());
            }
            jsonObject.put("result", result);
            jsonObject.put("comment", comment);
            jsonObject.put("sealId", sealId);
        } catch (JSONException e) {
            // A JSON error is only logged. The request is still sent with the fields put before
            // the error.
            e.printStackTrace();
        }
        view.setProgressMessage(context.getString(R.string.load_wait));
        view.showProgressDialog();
        sealRepository.auditSealUsage(requestTag, jsonObject, new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {
                view.hideProgressDialog();
                if (code == -1) {
                    view.toast(context.getString(R.string.common_error_server));
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void onSuccess(Object result, String message) {
                refreshAfterOperation();
                // With requestVertify set, the refresh is followed by loadSealAuth. That call
                // shows the dialog again and refreshes a second time when it succeeds.
                if (requestVertify) {
                    loadSealAuth();
                }
            }
        });
    }

    @Override
    public void cancelSealUse() {
        view.setProgressMessage(context.getString(R.string.load_wait));
        view.showProgressDialog();
        // Cancels by businessId. Success only refreshes, with no toast.
        sealRepository.cancelSealUsage(requestTag, params.businessId,
                new ResultCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.hideProgressDialog();
                        if (code == -1) {
                            view.toast(context.getString(R.string.common_error_server));
                        } else {
                            view.toast(message);
                        }
                    }

                    @Override
                    public void onSuccess(Object result, String message) {
                        refreshAfterOperation();
                    }
                });
    }

    /**
     * Starts three requests at once: the detail, the next activity and the exception list. The
     * last two are issued right after the detail call and do not wait for its result.
     */
    @Override
    public void reload() {
        view.showProgressDialog();
        sealRepository.getSealUsageDetail(requestTag, params.businessId,
                params.tenantId, new ResultCallback<SealRequest>() {
                    @Override
                    public void onFailure(int code, String message) {
                        // A failed or null detail shows the empty view and ends pull-to-refresh,
                        // leaving params holding its previous request.
                        view.hideProgressDialog();
                        view.stopRefreshing();
                        view.setEmptyViewVisible(true);
                    }

                    @Override
                    public void onSuccess(SealRequest sealRequest, String message) {
                        view.hideProgressDialog();
                        if (sealRequest == null) {
                            view.stopRefreshing();
                            view.setEmptyViewVisible(true);
                            return;
                        }
                        // Replaces the shared request before anything reads it. The detail, the
                        // button pair and later taps all use this new value.
                        params.setSealRequest(sealRequest);
                        // TextUtils.equals treats two nulls as equal. So activation runs only when
                        // the request's tenant differs from the stored one, including when exactly
                        // one of them is null.
                        if (!TextUtils.equals(sealRequest.getTenantId(), PrefUtils.getTenantId(MyApp.getAppContext()))) {
                            loadUserInfo();
                        }
                        view.setEmptyViewVisible(false);
                        view.showSealDetail(params);
                        view.stopRefreshing();
                        // The button pair is computed after setSealRequest, so it reflects the
                        // newly loaded request state.
                        view.showButtonPair(params.getPrimaryButton(), params.getSecondaryButton());
                    }
                });
        loadNextActivity();
        loadExceptionList();
    }

    @Override
    public void openDocument(Document doc) {
        // Returns without showing anything when there is no loaded request or it has no documents.
        if (params.sealRequest == null ||
                (params.sealRequest.getDocuments() == null || params.sealRequest.getDocuments().isEmpty()))
        { return; }
        ArrayList<Document> docs = params.sealRequest.getDocuments();
        int position = 0;
        // Finds the tapped document by id. The loop does not break, so the last match wins, and
        // with no match the position stays 0. For example, ids [a, b, a] with tapped id a give
        // position 2.
        for (int i = 0; i < docs.size(); i++) {
            if (TextUtils.equals(doc.getId(), docs.get(i).getId())) {
                position = i;
            }
        }
        view.showDocuments(docs, position);
    }
}
