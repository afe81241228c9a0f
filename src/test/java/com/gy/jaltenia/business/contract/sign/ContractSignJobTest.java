package com.gy.jaltenia.business.contract.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.SigningJobs;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.business.setting.mvp.SettingM;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import server.Settings;

/**
 * Job 35: the signatory opens the contract sent to them, places their signature on the page,
 * confirms with the SMS code or the signing password, and the contract is complete on the server
 * and in its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractSignJobTest {

    @Rule
    public final SigningJobs jobs = new SigningJobs();

    @Test
    public void signWithSmsCode() throws Exception {
        jobs.logIn("13800000035", "secret123", "孙七");
        String id = jobs.send("服务合同", "13800000035", "孙七");
        ContractSignActivity sign = placeSignature(id);

        // Submit: the app asks for the code sent to the signer's phone.
        sign.findViewById(R.id.header_right_text).performClick();
        SigningJobs.waitFor(() -> shownDialog(sign) != null && shownDialog(sign).findViewById(R.id.sms_verify_btn_register) != null);
        View sms = shownDialog(sign);
        ((EditText) sms.findViewById(R.id.edit_current_phone)).setText("13800000035");
        sms.findViewById(R.id.sms_verify_btn_register).performClick();
        SigningJobs.waitFor(() -> jobs.signing.sentPin("13800000035") != null);
        ((EditText) sms.findViewById(R.id.sms_verify_register)).setText(jobs.signing.sentPin("13800000035"));
        sms.findViewById(R.id.btn_confirm).performClick();
        assertComplete(jobs, id);
    }

    /**
     * Job 35 with the signing password (job 52): a signatory who set one submits, the app asks for
     * it on its keypad, and the server signs when it is the password set.
     */
    @Test
    public void signWithSigningPassword() throws Exception {
        // The signing passwords are the settings part's: this job's server has it.
        Settings settings = new Settings();
        SigningJobs withSettings = new SigningJobs(settings);
        withSettings.before();
        try {
            withSettings.logIn("13800000053", "secret123", "郑十");
            // Set as the signing-password settings screen sets it: the SMS code, then code and password.
            SettingM calls = new SettingM();
            calls.sendVerifyCode(new HashMap<>()).subscribe(reply -> { });
            SigningJobs.waitFor(() -> settings.sentPin("13800000053") != null);
            HashMap<String, String> params = new HashMap<>();
            params.put("passwd", "246810");
            params.put("pin", settings.sentPin("13800000053"));
            calls.setSignerPwd(params).subscribe(reply -> PrefUtils.putValueWithUserInfo("KEY_SIGNER_PWD", reply.code == 0));
            SigningJobs.waitFor(PrefUtils::hasSignerPwd);

            String id = withSettings.send("服务合同", "13800000053", "郑十");
            ContractSignActivity sign = placeSignature(id);
            sign.findViewById(R.id.header_right_text).performClick();
            SigningJobs.waitFor(() -> shownDialog(sign) != null && shownDialog(sign).findViewById(R.id.gridView_number) != null);
            GridView keypad = shownDialog(sign).findViewById(R.id.gridView_number);
            for (char digit : "246810".toCharArray()) {
                for (int key = 0; key < keypad.getAdapter().getCount(); key++) {
                    if (String.valueOf(digit).equals(keypad.getAdapter().getItem(key))) {
                        keypad.getAdapter().getView(key, null, keypad).findViewById(R.id.number_textView).performClick();
                    }
                }
            }
            assertComplete(withSettings, id);
        } finally {
            withSettings.stop();
        }
    }

    /**
     * The signatory opens the contract from its detail, taps the page, adds the signature the
     * server made from the name and places it; the signing screen, ready to submit.
     */
    private static ContractSignActivity placeSignature(String id) throws Exception {
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, detailOf(id)).setup().get();
        View signButton = detail.findViewById(R.id.right_btn);
        SigningJobs.waitFor(() -> signButton.getVisibility() == View.VISIBLE && Integer.valueOf(5).equals(signButton.getTag()));
        signButton.performClick();
        Intent next = SigningJobs.nextStarted(detail);
        assertEquals(ContractSignActivity.class.getName(), next.getComponent().getClassName());

        // The screen starts VerifyCodeService and binds to it: Robolectric hands over the started service's binder.
        SigningJobs.verifyCodeService();

        // A tap on the page, "add signature", and the signature the server made from the name.
        ContractSignActivity sign = Robolectric.buildActivity(ContractSignActivity.class, next).setup().get();
        SigningJobs.waitFor(() -> false);
        View page = sign.findViewById(R.id.content_contract_detail_new);
        tap(page, page.getWidth() / 2, page.getHeight() / 3);
        sign.findViewById(R.id.add_sign).performClick();
        SigningJobs.waitFor(() -> shownDialog(sign) != null);
        View dialog = shownDialog(sign);
        assertNotNull(dialog);
        // The chooser's list, laid out as the dialog's window would.
        View seals = dialog.findViewById(R.id.recycleview);
        seals.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        seals.layout(0, 0, 320, 200);
        firstClickable(seals).performClick();
        SigningJobs.waitFor(() -> false);
        return sign;
    }

    /** The server holds the signatory's signature, and the contract's detail shows it complete. */
    private static void assertComplete(SigningJobs jobs, String id) throws Exception {
        SigningJobs.waitFor(() -> jobs.signing.signatures(id).length() > 0);
        assertEquals(1, jobs.signing.signatures(id).length());

        ContractDetailActivity after = Robolectric.buildActivity(ContractDetailActivity.class, detailOf(id)).setup().get();
        SigningJobs.waitFor(() -> SigningJobs.findText(after.getWindow().getDecorView(), "已完成") != null);
        assertNotNull(SigningJobs.findText(after.getWindow().getDecorView(), "已完成"));
    }

    private static Intent detailOf(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("INTENT_EXTRA", id);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View shownDialog(FragmentActivity activity) {
        View shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.isVisible()) {
                shown = f.getView();
            }
        }
        return shown;
    }

    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
