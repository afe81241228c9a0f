/*
 * Shows a dialog listing the stored OTP accounts with their current PINs and a countdown bar, and
 * hands a chosen PIN to a registered listener. getWindowConfig creates the account service and
 * sizes the dialog from the account count. initView then reads every account through that service,
 * converts each to a PinInfo, builds the adapter and starts a TotpCounter, so getWindowConfig must
 * have run before initView. Each tick updates the adapter's progress, and each time step change
 * recomputes every PIN in place; dismissing the dialog stops the counter.
 */
package com.gy.jaltenia.business.login.fragment;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.mine.mfa.OtpAccountService;
import com.gy.jaltenia.business.mine.mfa.VirtualMfaAdapter;
import com.gy.jaltenia.business.mine.mfa.otp.OtpSourceException;
import com.gy.jaltenia.business.mine.mfa.otp.PinInfo;
import com.gy.jaltenia.business.mine.mfa.otp.TotpCounter;
import com.gy.jaltenia.business.mine.mfa.util.OtpAccountUtils;
import com.gy.jaltenia.business.mine.mfa.util.OtpTimeUtils;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MfaAccountDialogFragment extends BaseDialog {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private OtpAccountService accountRepository;
    private VirtualMfaAdapter adapter;
    /**
     * Non-null only while a countdown runs; startCountDown replaces it and cancelCountDown stops
     * and clears it, so at most one ticker is live at a time.
     */
    private TotpCounter countDownTicker;
    /**
     * Passed to the adapter in initView; the tick handlers use it only to check that at least one
     * account is listed.
     */
    private List<PinInfo> accounts = new ArrayList<>();
    private OnAccountSelectedListener listener;

    public interface OnAccountSelectedListener {
        void onAccountSelected(String pin);
    }

    /**
     * Rebuilds each item's PIN from its stored account and writes it back into the same PinInfo,
     * then redraws the whole list once; an account that throws OtpSourceException keeps its old
     * PIN and the stack trace is printed.
     */
    private void refreshCodes() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                PinInfo pinInfo = adapter.getItems().get(i);
                try {
                    pinInfo.setPin(OtpAccountUtils.toPinInfo(pinInfo.getAccount()).getPin());
                } catch (OtpSourceException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs when the time step rolls over: new PINs are computed first, then the bar is reset to
     * 100.
     */
    private void onCycleFinished() {
        refreshCodes();
        if (adapter != null && accounts.size() > 0) {
            adapter.updateProgress(100);
        }
    }

    private void cancelCountDown() {
        if (null != countDownTicker) {
            countDownTicker.stop();
            countDownTicker = null;
        }
    }

    private void startCountDown() {
        // Stops any earlier ticker first so repeated calls never leave two counters firing.
        cancelCountDown();
        countDownTicker = new TotpCounter(100L);
        countDownTicker.setListener(new TotpCounter.TotpListener() {
            @Override
            public void onTick(long remainingMs) {
                // Ticks that arrive while the dialog is hidden are dropped; the counter itself
                // keeps running until dismissal.
                if (!isVisible()) return;
                // Scales the time left to parts per thousand of the 30-second step length from
                // secondsToMillis; for example, if that length is 30000 ms, 12000 ms left gives
                // 12000 * 1000 / 30000 = 400.
                long remainingPermille = remainingMs * 1000 / OtpTimeUtils.secondsToMillis(30L);
                int progress = (int) remainingPermille;
                if (adapter != null && accounts.size() > 0) {
                    adapter.updateProgress(progress);
                }
            }

            @Override
            public void onTimeStepChanged() {
                if (!isVisible()) return;
                onCycleFinished();
            }
        });
        countDownTicker.start();
    }

    public void setOnAccountSelectedListener(OnAccountSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The adapter exists only when initView found accounts, so with no accounts no fill
        // listener is attached.
        if (null != adapter) {
            adapter.setListener(new VirtualMfaAdapter.ActionListener() {
                @Override
                public void onFill(String pin) {
                    // The dialog closes only after a listener has received the PIN; with no
                    // listener set, tapping fill does nothing.
                    if (listener != null) {
                        listener.onAccountSelected(pin);
                        dismiss();
                    }
                }

                @Override
                public void onDelete(OtpAccountEntity account) {

                }
            });
        }
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_fragment_mfa_account;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = contentView.findViewById(R.id.recycleview);
        emptyView = contentView.findViewById(R.id.ll_empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<OtpAccountEntity> accountList = accountRepository.loadAll();
        // Cleared before refilling so that a repeated initView does not duplicate entries.
        accounts.clear();
        if (accountList.size() > 0) {

            for (int i = 0; i < accountList.size(); i++) {
                OtpAccountEntity accountEntity = accountList.get(i);
                try {
                    // Accounts that throw during conversion are left out of the list, but they
                    // still count toward the height computed in getWindowConfig.
                    PinInfo pinInfo = OtpAccountUtils.toPinInfo(accountEntity);
                    accounts.add(pinInfo);
                } catch (OtpSourceException e) {
                    // skip accounts that cannot be parsed
                }
            }
            adapter = new VirtualMfaAdapter(getActivity(), accounts);
            adapter.setShowFillButton(true);
            recyclerView.setAdapter(adapter);
            // The countdown starts only when at least one stored account exists; with none, no
            // ticker is created.
            startCountDown();

            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected DialogConfig getWindowConfig() {
        accountRepository = new OtpAccountService();
        long count = accountRepository.countAccounts();
        // Allows 170 dp per account plus 35 dp; for example, 3 accounts need 3*170+35 = 545 dp in
        // pixels. Anything over 60% of SCREEN_HEIGHT, and the zero-account case, uses 60% instead.
        int height = (int) (count * DisplayUtil.dp2px(170f)) + DisplayUtil.dp2px(35f);
        if (height > DeviceConstants.SCREEN_HEIGHT * 0.6 || count == 0) {
            height = (int) (DeviceConstants.SCREEN_HEIGHT * 0.6);
        }

        return new DialogConfig.DialogConfigBuilder()
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, height)
                .build();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.i("MfaAccountDialogFragmentonDismiss()");
        // Stops the ticker so no PIN refreshes or progress updates run after the dialog is gone.
        cancelCountDown();
    }
}
