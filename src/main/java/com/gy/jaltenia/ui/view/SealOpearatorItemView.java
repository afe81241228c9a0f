/*
 * Renders one seal task inside a signing detail screen: the remaining use count, who may operate
 * the seal, one row per operator who used it, a completion row and the count of attached after-use
 * images. bind is the only entry point; it stores the task, the request and the current user id in
 * fields that every show and check helper reads, then picks one of three branches by task state
 * (complete, active, or neither). Rows are inflated from a shared item layout into operatorHolder.
 * Taps on a row's exception count or on the file count are handed to an optional
 * OnOperatorClickListener.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.ExpRecordsBean;
import com.gy.jaltenia.dal.jsonbean.Operator;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.dal.jsonbean.SealUsageImage;
import com.gy.jaltenia.dal.jsonbean.Task;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签署详情中印章的任务,以及文件附件, 证明 这个页面 就是 一堆子View有规律的排列
 */

public class SealOpearatorItemView extends FrameLayout {
    /**
     * Kept from initViews and used to inflate rows and read strings and resources.
     */
    private Context context;
    private LinearLayout attachmentHolder;
    private LinearLayout operatorHolder;
    private TextView sealFacePhoto, sealFile;
    private TextView noPhotoTips;
    private TextView noSealText;
    private LinearLayout useRoot;
    private TextView useCount;
    private TextView useName;
    private TextView disconnectTip;
    private FrameLayout rootHolder;


    /**
     * These three are set only in bind, and every helper below reads them, so no helper may run
     * before bind has been called.
     */
    private SealRequest sealRequest;
    private Task task;
    private String currentUserId;
    private TextView verifyCodeText;
    /**
     * May be null; each click handler checks it before forwarding, so taps do nothing until a
     * listener is set.
     */
    private OnOperatorClickListener operatorClickListener;

    public SealOpearatorItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating and looking up all child views here means bind and the setters can use them as
     * soon as the view exists.
     */
    public SealOpearatorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 显示印章拓印时间列表 - 即本次任务对印章完成过的动作
     * 一个是需要校验的印章 核验通过时间列表
     * 一个是印章完成校验时间时间, 即实际完成印章操作回来的时间
     * 如果 未完成盖章. 这里只会显示需要校验的印章拓印列表
     */
    @SuppressLint("StringFormatMatches")
    private void showOperatorList(Task task) {
        // Clearing first keeps rows from an earlier bind from piling up when the same view is
        // bound again.
        operatorHolder.removeAllViews();
        ArrayList<SealAuth> authLogs = sealRequest.getAuthLogs();
        // 已授权印章操作人
        if (authLogs != null && !authLogs.isEmpty()) {
            // An auth log counts if it has at least one use, or if it has a completion time while
            // a device is attached to the request.
            final ArrayList<SealAuth> validAuthapeLogs = new ArrayList<>();
            for (SealAuth log : authLogs) {
                if (log.getUsedCount() > 0 || (!TextUtils.isEmpty(log.getCompleteTime()) && sealRequest.getDevice() != null)) {
                    if (sealRequest.getSealLogs() != null && !sealRequest.getSealLogs().isEmpty()) {
                        for (SealAuth sealLog : sealRequest.getSealLogs()) {
                            // The first seal log with the same user id wins, and its time is
                            // written into the auth log object held by the request;
                            // getEarliestCreateTime falls back to this value when it finds no
                            // better match.
                            if (TextUtils.equals(sealLog.getUserId(), log.getUserId())) {
                                // 同一操作人使用铺印记录的时间
                                log.setCreateTime(sealLog.getCreateTime());
                                break;
                            }
                        }
                    }
                    validAuthapeLogs.add(log);
                }
            }
            for (final SealAuth log : validAuthapeLogs) {
                View item = View.inflate(context, R.layout.item_phy_seal_use, null);
                final TextView name = item.findViewById(R.id.tv_record_name);
                TextView time = item.findViewById(R.id.tv_record_time);
                TextView tvPhotoUnuploadTip = item.findViewById(R.id.tv_photo_unupload_tip);
                TextView tvSealExp = item.findViewById(R.id.tv_seal_exp);
                LinearLayout llSealExp = item.findViewById(R.id.ll_seal_exp);
                // The "photo not uploaded" tip is hidden once this user has an after-image of type
                // SIGNATORY.
                if (hasSignatoryImage(log.getUserId())) {
                    tvPhotoUnuploadTip.setVisibility(GONE);
                } else {
                    tvPhotoUnuploadTip.setVisibility(VISIBLE);
                }

                final List<ExpRecordsBean> expRecords = log.getExpRecords();
                if (expRecords != null && expRecords.size() > 0) {
                    llSealExp.setVisibility(VISIBLE);
                    // The count is passed as a string, so a list of 3 records fills the format
                    // argument with "3".
                    tvSealExp.setText(context.getString(R.string.phy_seal_exp_times, expRecords.size() + ""));

                    // expRecords is final and captured per row, so a tap hands over exactly this
                    // operator's records.
                    tvSealExp.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (operatorClickListener != null) {
                                operatorClickListener.onExpRecordsClick(expRecords);
                            }
                        }
                    });
                } else {
                    llSealExp.setVisibility(GONE);
                }
                name.setText(context.getString(R.string.seal_operator_item_record_name, log.getUserName(), log.getUsedCount() + ""));
                time.setText(getEarliestCreateTime(log));

                operatorHolder.addView(item);
            }
        }
        // Added after the loop, so the completion row always sits below every operator row and
        // swaps in the completion icon.
        if (task.isComplete()) {
            View item = View.inflate(context, R.layout.item_phy_seal_use, null);
            TextView name = item.findViewById(R.id.tv_record_name);
            TextView time = item.findViewById(R.id.tv_record_time);
            ImageView iv_icon = item.findViewById(R.id.iv_icon);
            name.setText(context.getString(R.string.seal_operator_item_complete_name, task.getCompleteName()));
            time.setText(task.getCompleteTime());
            iv_icon.setImageResource(R.drawable.icon_seal_complete_item);
            operatorHolder.addView(item);
        }
    }

    /**
     * Among seal logs of the same user it takes the one with the smallest left count; because of
     * <=, ties go to the later entry. With left counts 3, 1, 1 it returns the time of the third
     * log. With no logs or no match it returns the auth log's own create time.
     */
    private String getEarliestCreateTime(SealAuth log) {
        ArrayList<SealAuth> sealLogs = sealRequest.getSealLogs();
        String createTime = log.getCreateTime();
        if (sealLogs != null && !sealLogs.isEmpty()) {
            // Starting at Integer.MAX_VALUE lets the first matching log always qualify.
            int earliestLeftTime = Integer.MAX_VALUE;
            for (SealAuth sealLog : sealLogs) {
                if (TextUtils.equals(log.getUserId(), sealLog.getUserId()) && sealLog.getLeftCount() <= earliestLeftTime) {
                    earliestLeftTime = sealLog.getLeftCount();
                    createTime = sealLog.getCreateTime();
                }
            }
        }
        return createTime;
    }

    /**
     * True only when the task is complete and the current user's auth log has its photo flag set;
     * when no device is attached, the current user must also be the task's completing user.
     * showFiles uses this to show the no-photo tip.
     */
    private boolean isCompletedByMe() {
        boolean photoAuthed = isPhotoAuthed();
        if (sealRequest.getDevice() == null && task.isComplete()) {
            if (TextUtils.equals(currentUserId, task.getCompleteUser()) && photoAuthed) {
                photoAuthed = true;
            } else {
                photoAuthed = false;
            }
        }
        return photoAuthed;
    }

    private void initViews(Context context) {
        this.context = context;
        // attachToRoot is true, so the layout becomes this frame's children and findViewById below
        // searches this view.
        LayoutInflater.from(context).inflate(R.layout.view_seal_operator_item, this, true);
        rootHolder = findViewById(R.id.fm_root_holder);
        attachmentHolder = findViewById(R.id.ll_fujian_holder);
        operatorHolder = findViewById(R.id.ll_operator_holder);
        sealFacePhoto = findViewById(R.id.tv_seal_face_photo);
        sealFile = findViewById(R.id.tv_seal_file);

        useRoot = findViewById(R.id.item_tv_use_root);
        useCount = findViewById(R.id.item_tv_use_count);
        useName = findViewById(R.id.item_tv_use_name);
        disconnectTip = findViewById(R.id.item_tv_disconnect_tip);
        noSealText = findViewById(R.id.item_tv_no_seal);
        noPhotoTips = findViewById(R.id.tv_no_photo_tips);
        verifyCodeText = findViewById(R.id.tv_verify_code);
    }

    /**
     * Matches on user id only; a null or empty list gives false.
     */
    private boolean isUserInAuthLogs() {
        ArrayList<SealAuth> authLogs = sealRequest.getAuthLogs();
        if (authLogs != null && !authLogs.isEmpty()) {
            for (SealAuth seal : authLogs) {
                if (TextUtils.equals(seal.getUserId(), currentUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasVertifyCode() {
        // Needs both an auth object and a non-empty code on it.
        return sealRequest.getSealAuth() != null && !TextUtils.isEmpty(sealRequest.getSealAuth().getVertifyCode());
    }

    private boolean isVersionOne() {
        // Comparing from the constant side means a null version gives false instead of throwing.
        return sealRequest.getDevice() != null && "VERSION_ONE".equals(sealRequest.getDevice().getVersion());
    }

    /**
     * Only images of type SIGNATORY that belong to the given user count; other image types are
     * ignored.
     */
    private boolean hasSignatoryImage(String userId) {
        ArrayList<SealUsageImage> afterImages = sealRequest.getAfterImages();
        if (afterImages != null && !afterImages.isEmpty()) {
            for (SealUsageImage afterImage : afterImages) {
                if (TextUtils.equals(afterImage.getUserId(), userId) && TextUtils.equals("SIGNATORY", afterImage.getType())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Forwards the whole after-image list as read by showFiles, which can be null when the request
     * has none.
     */
    private void onFilesClicked(final ArrayList<SealUsageImage> afterImages, View view) {
        if (operatorClickListener != null) {
            operatorClickListener.onUsageImagesClick(afterImages);
        }
    }

    /**
     * An incomplete task always gives false; otherwise the result is the photo flag of the first
     * auth log for the current user, or false if the user has none.
     */
    private boolean isPhotoAuthed() {
        boolean photoAuthed;
        if (!task.isComplete()) {
            return false;
        } else {
            photoAuthed = false;
        }
        ArrayList<SealAuth> authLogs = sealRequest.getAuthLogs();
        if (authLogs != null && !authLogs.isEmpty()) {
            for (SealAuth log : authLogs) {
                if (TextUtils.equals(log.getUserId(), currentUserId)) {
                    photoAuthed = log.isPhoto();
                    break;
                }
            }
        }
        return photoAuthed;
    }

    private void showOperatorInfo(boolean authOnly) {
        // The verify code is shown only for a VERSION_ONE device, a present code and a current
        // user listed in the auth logs.
        if (isVersionOne() && hasVertifyCode() && isUserInAuthLogs()) {
            verifyCodeText.setVisibility(VISIBLE);
            verifyCodeText.setText(context.getString(R.string.seal_usage_guild_code) + sealRequest.getSealAuth().getVertifyCode());
        }
        // In auth-only mode, with a VERSION_ONE device and status key AUTHED, only the first auth
        // log's user is named; every other case lists the task's operators.
        if (authOnly && isVersionOne() && "AUTHED".equals(sealRequest.getStatus().getKey())) {
            if (sealRequest.getAuthLogs() != null && !sealRequest.getAuthLogs().isEmpty()) {
                useName.setVisibility(VISIBLE);
                useName.setText(context.getString(R.string.phy_seal_operator_avalable) + sealRequest.getAuthLogs().get(0).getUserName());
            } else {
                useName.setVisibility(GONE);
            }
        } else {
            ArrayList<Operator> operators = task.getOperators();
            if (operators != null && !operators.isEmpty()) {
                useName.setVisibility(VISIBLE);
                StringBuilder builder = new StringBuilder();
                builder.append(context.getString(R.string.phy_seal_operator_avalable));
                for (Operator operator : operators) {
                    builder.append(operator.getOperatorName()).append("、");
                }
                // Each name is followed by "、" and the last character is dropped, so operators A
                // and B give the prefix followed by "A、B".
                useName.setText(builder.toString().substring(0, builder.toString().length() - 1));
            } else {
                useName.setVisibility(GONE);
            }
        }
        // An active task with no device attached shows the disconnect tip.
        if (task.isActive() && sealRequest.getDevice() == null) {
            disconnectTip.setVisibility(VISIBLE);
        }
    }

    /**
     * Callbacks for taps inside this view, each given the list behind the tapped item.
     */
    public interface OnOperatorClickListener {
        void onExpRecordsClick(List<ExpRecordsBean> expRecords);

        void onUsageImagesClick(List<SealUsageImage> usageImages);
    }

    private void showFiles() {
        ArrayList<SealUsageImage> afterImages = sealRequest.getAfterImages();
        // Both are set on every call, so the attachment section is shown and the face-photo entry
        // hidden whenever files are shown.
        attachmentHolder.setVisibility(VISIBLE);
        sealFacePhoto.setVisibility(GONE);
        if (afterImages != null && afterImages.size() > 0) {
            // A null or empty list shows a count of 0.
            sealFile.setText(String.format(context.getString(R.string.otem_seal_operator_files), String.valueOf(afterImages.size())));
        } else {
            sealFile.setText(String.format(context.getString(R.string.otem_seal_operator_files), String.valueOf(0)));
        }
        // The lambda captures the list read at the top of this call, so a later bind must call
        // showFiles again to update what a tap passes on.
        sealFile.setOnClickListener((view) -> onFilesClicked(afterImages, view));
        noPhotoTips.setVisibility(isCompletedByMe() ? VISIBLE : GONE);


    }

    /**
     * 一个印章任务 会显示对应的 文件 和 印章操作记录 还有 公共信息
     */
    public void bind(final Task task, final SealRequest request) {
        // The user id is read from preferences on every bind, so the photo and verify-code checks
        // follow the user who is signed in now.
        currentUserId = PrefUtils.getUserId(context);
        this.task = task;
        this.sealRequest = request;
        // The branches below only switch these on, so they are reset first to keep a reused view
        // from showing the previous task's state.
        noSealText.setVisibility(GONE);
        useRoot.setVisibility(GONE);
        useCount.setVisibility(GONE);
        setVisibility(VISIBLE);
        if (task.isComplete()) {
            showOperatorList(task);
            showFiles();
        } else if (task.isActive()) {
            {
                useRoot.setVisibility(VISIBLE);
                useCount.setVisibility(VISIBLE);
                String.format(context.getString(R.string.contract_start_seal_count));

                // The number is coloured and sized by spans running from the end of the prefix
                // over the digits; with a prefix of length p and leftCount 12 both spans cover p
                // to p+2.
                String countPrefix = context.getString(R.string.phy_seal_left_use_count);
                // The count text is set only when leftCount is positive.
                if (sealRequest.getLeftCount() > 0) {
                    int leftCount = sealRequest.getLeftCount();
                    SpannableStringBuilder builder = new SpannableStringBuilder(countPrefix + leftCount + context.getString(R.string.couut));
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.jaltenia.library.R.color.btn_normal)), countPrefix.length(), countPrefix.length() + String.valueOf(leftCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(15.0F)), countPrefix.length(), countPrefix.length() + String.valueOf(leftCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    useCount.setText(builder);
                }

                // Passing true allows the AUTHED single-operator case in showOperatorInfo.
                showOperatorInfo(true);
            }
            showFiles();
            showOperatorList(task);
        } else {
            operatorHolder.removeAllViews();
            attachmentHolder.setVisibility(GONE);
            verifyCodeText.setVisibility(GONE);
            noPhotoTips.setVisibility(GONE);
            // The no-seal text appears only when the request has no seal name, no auth seal name
            // and no device; otherwise operators are shown if the task has any.
            if (TextUtils.isEmpty(request.getSealName()) && TextUtils.isEmpty(request.getAuthSealName()) && sealRequest.getDevice() == null) {
                noSealText.setVisibility(VISIBLE);
            } else if (task.getOperators() != null && !task.getOperators().isEmpty()) {
                useRoot.setVisibility(VISIBLE);
                showOperatorInfo(false);
            }
        }
        // operatorHolder's visibility is never changed in this class, and attachmentHolder is shown
        // only for complete and active tasks. This check therefore depends on operatorHolder's
        // layout value.
        if (noSealText.getVisibility() == GONE && useRoot.getVisibility() == GONE && operatorHolder.getVisibility() == GONE && attachmentHolder.getVisibility() == GONE) {
            // White when all four sections are hidden, the theme background otherwise.
            rootHolder.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            rootHolder.setBackgroundColor(ThemeColors.getColor(com.jaltenia.library.R.color.color_bg));
        }
    }

    public void setOnOperatorClickListener(OnOperatorClickListener operatorClickListener) {
        this.operatorClickListener = operatorClickListener;
    }
}
