/*
 * Lists the stored one-time-password accounts with their current codes and a progress bar for the
 * code period. Accounts can be added, by QR scan or manual entry, and deleted. initData reads the
 * account count, then either loads all accounts into the adapter or shows the empty view.
 * onNewIntent repeats this, so the list reloads when an intent reaches an existing instance. A
 * TotpCounter, started in onStart and stopped in onStop, updates progress on each tick and
 * recomputes all codes when the time step changes.
 */
package com.gy.jaltenia.business.mine.mfa;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.mine.mfa.otp.OtpSourceException;
import com.gy.jaltenia.business.mine.mfa.otp.PinInfo;
import com.gy.jaltenia.business.mine.mfa.otp.TotpCounter;
import com.gy.jaltenia.business.mine.mfa.util.OtpAccountUtils;
import com.gy.jaltenia.business.mine.mfa.util.OtpTimeUtils;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.ui.activity.QrCodeScanActivity;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.util.drag.DragCallback;
import com.gy.jaltenia.util.drag.SwipeItemLayout;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;

import java.util.ArrayList;
import java.util.List;

public class VirtualMFAActivity extends CommonActivity {
    private List<PinInfo> pinInfos = new ArrayList<>();
    private VirtualMfaAdapter adapter;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private SwipeItemLayout.SwipeItemTouchListener swipeListener;
    private OtpAccountService accountService;
    private TotpCounter countdownTimer;
    private ItemChooseListView optionChooser;
    /**
     * Built during field initialisation from the static defaults; initViews replaces it with
     * localized labels.
     */
    private String[] optionLabels = {scanLabel, manualLabel};
    /**
     * Static so that onOptionSelected can compare a chosen label against it. initViews overwrites
     * both labels with localized strings, which keeps the comparison in step with what the chooser
     * shows.
     */
    public static String scanLabel = "扫描二维码";
    public static String manualLabel = "手动输入密钥";

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_virtual_m_f_a;
    }

    @Override
    protected void initViews() {
        accountService = new OtpAccountService();
        scanLabel = getString(R.string.mfa_add_by_qr_code);
        manualLabel = getString(R.string.mfa_add_by_input);
        optionLabels = new String[]{scanLabel, manualLabel};
        // The chooser is created once and reused by both the header button and the empty view's
        // button.
        optionChooser = ItemChooseListView.newInstanceWithShow(optionLabels, true);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initPresenters() {
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeListener = new SwipeItemLayout.SwipeItemTouchListener(context);
        recyclerView.addOnItemTouchListener(swipeListener);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new VirtualMfaAdapter(context, null);

        // The drag callback is built on the adapter so rows can be moved by dragging, and the
        // adapter also receives the helper.
        DragCallback dragCallback = new DragCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchHelper(itemTouchHelper);

        recyclerView.setAdapter(adapter);

        // The header's right text is an icon-font glyph that serves as the add button. It is
        // hidden while the empty state is shown, because the empty view offers its own add button.
        getCommonHeader().setRightText(getString(R.string.iconfont_circle_plus));
        getCommonHeader().setRightTextSize(22);
    }


    private  boolean hasStoredAccounts() {
        long count = getAccountCount();
        boolean hasAccount = count > 0;
        return hasAccount;
    }

    private long getAccountCount() {
        return accountService.countAccounts();
    }

    private void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
        setRightTextVisible(true);
    }

    @Override
    public void onRightClick() {
        optionChooser.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    private void openBindActivity(String actionMode) {
        Intent intent = new Intent(this, BindVirtualMfaActivity.class);
        intent.putExtra("INTENT_EXTRA", actionMode);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // Only the row count is queried here; full entities are loaded only when at least one
        // exists.
        boolean hasAccounts = hasStoredAccounts();
        if (hasAccounts) {
            refreshPins(true);
        } else {
            this.showEmptyState();
        }
    }

    @Override
    protected void initEvent() {
        adapter.setListener(new VirtualMfaAdapter.ActionListener() {
            @Override
            public void onDelete(OtpAccountEntity account) {
                confirmDelete(account);
            }

            @Override
            public void onFill(String code) {
            }


        });
        emptyView.setBtnEventOnClickListener(this::showOptionChooser);
        optionChooser.setItemSelectListener(this::onOptionSelected);
    }


    private void showOptionChooser(View view) {
        optionChooser.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    /**
     * Matched by label, not by index. Scanning opens the QR scanner, and manual entry opens the
     * bind screen in "INPUT" mode.
     */
    private void onOptionSelected(String selectedItem, int index) {
        if (TextUtils.equals(selectedItem, scanLabel)) {
            Intent intent = new Intent(this, QrCodeScanActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(selectedItem, manualLabel)) {
            openBindActivity("INPUT");
        }
    }

    @Override
    protected  void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from the database, so an account added on the bind screen appears when this
        // instance receives the intent.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer runs only while the activity is visible, paired with stopCountdown in onStop.
        startCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCountdown();
    }

    private void confirmDelete(OtpAccountEntity account) {
        ThemeDialog.ThemeDialogBuilder builder = new ThemeDialog.ThemeDialogBuilder();
        builder.setTitle(getString(R.string.contract_need_realname_title));
        builder.setMessage(getString(R.string.mfa_delete_confirm_tip));
        builder.setGravity(Gravity.CENTER);
        builder.setNegativeButton(getString(R.string.common_cancel), null);
        // The account is deleted only on confirm. A full reload follows, so the empty state
        // appears when the last account is removed.
        builder.setPositiveButton(getString(R.string.common_delete), () -> {
            deleteAccount(account);
        });
        builder.setWindowParams(DialogConfig.createWithSideMargin(50));
        final ThemeDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    private void deleteAccount(OtpAccountEntity account) {
        accountService.delete(account);
        refreshPins(true);
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyContent(getString(R.string.mfa_add_empty_tip), getString(R.string.common_add_now), R.drawable.icon_empty_contract, true);
        setRightTextVisible(false);
    }

    /**
     * With forceReload true, all stored accounts are loaded again and converted to PinInfo. An
     * account whose conversion throws OtpSourceException is left out with no message, so three
     * stored accounts with one failing give two rows. The adapter list is then replaced, and the
     * empty state is shown when no row is left.
     */
    private void refreshPins(boolean forceReload) {
        if (forceReload) {
            ArrayList<OtpAccountEntity> savedAccounts = accountService.loadAll();
            int total = savedAccounts.size();
            pinInfos.clear();
            if (total > 0) {
                for (int i = 0; i < total; i++) {
                    OtpAccountEntity account = savedAccounts.get(i);
                    try {
                        pinInfos.add(OtpAccountUtils.toPinInfo(account));
                    } catch (OtpSourceException e) {
                    }
                }
            }

            if (pinInfos != null && pinInfos.size() > 0) {
                adapter.getItems().clear();
                adapter.getItems().addAll(pinInfos);
                adapter.notifyDataSetChanged();
                hideEmptyState();
            } else {
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
                showEmptyState();
            }
        } else if (adapter != null) {
            // 刷新动态验证码
            int size = adapter.getItems().size();
            // Without a reload, each row already in the adapter gets a new code computed from its
            // own account in place, keeping the rows and their order. A row that fails keeps its
            // old code.
            for (int i = 0; i < size; i++) {
                PinInfo pinInfo = adapter.getItems().get(i);

                // 重新计算验证码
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
     * At the end of a cycle the codes are recomputed first, and then progress is set to 100, but
     * only when the last full load produced rows.
     */
    private void onCycleEnd() {
        refreshPins(false);
        if (adapter != null && pinInfos.size() > 0) {
            adapter.updateProgress(100);
        }
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    private void startCountdown() {
        // Stopping first means only one timer stays alive, even if onStart runs again before
        // onStop.
        stopCountdown();

        countdownTimer = new TotpCounter(100L);
        countdownTimer.setListener(new TotpCounter.TotpListener() {
            @Override
            public void onTick(long time) {
                // Ticks that arrive while the activity is finishing are ignored, so no view is
                // touched during teardown.
                if (isFinishing()) {
                    return;
                }
                long periodSeconds = 30;
                // The multiplication is done in long arithmetic before the int cast, and the
                // period here is fixed at 30 seconds rather than read from each account.
                int progress = (int) (time * 1000 / OtpTimeUtils.secondsToMillis(periodSeconds));
                if (adapter != null && pinInfos.size() > 0) {
                    adapter.updateProgress(progress);
                }
            }

            @Override
            public void onTimeStepChanged() {
                if (isFinishing()) {
                    return;
                }
                onCycleEnd();
            }
        });
        countdownTimer.start();
    }
}
