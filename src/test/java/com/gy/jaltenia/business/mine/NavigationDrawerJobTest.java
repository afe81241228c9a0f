package com.gy.jaltenia.business.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.mine.mfa.VirtualMFAActivity;
import com.gy.jaltenia.business.mine.organization.CompanyOrganizationActivity;
import com.gy.jaltenia.business.mine.personsignature.SignatureActivity;
import com.gy.jaltenia.business.mine.sealmanager.CompanySealActivity;
import com.gy.jaltenia.business.physical.SealJobs;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.activity.BalanceActivity;
import com.gy.jaltenia.ui.activity.EmployeeInviteActivity;
import com.gy.jaltenia.ui.activity.FileDownloadManegeActivity;
import com.gy.jaltenia.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Companies;

/**
 * The drawer's entries: on the main screen the user opens the drawer and taps each entry's row
 * with a finger; each opens its screen. The personal identity has one menu, a company member
 * another.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerJobTest {

    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        UserInfo user = jobs.logIn("13800000011", "secret123", "钱七");
        tapEach(user, SignatureActivity.class, MyCompanyActivity.class, BalanceActivity.class,
                FileDownloadManegeActivity.class, VirtualMFAActivity.class);

        SealJobs.activate(companies.found("13800000011", "戊己商贸有限公司", "钱七", "91310000111111111X"));
        // The founder is the company's admin and so its seal admin: seal management is offered too.
        tapEach(UserSession.getInstance().getUserInfo(), CompanyOrganizationActivity.class, CompanySealActivity.class,
                BalanceActivity.class, FileDownloadManegeActivity.class, EmployeeInviteActivity.class, VirtualMFAActivity.class);
    }

    /** Opens the main screen as that user and the drawer, and taps each row in turn: the screens that open. */
    private static void tapEach(UserInfo user, Class<?>... screens) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("INTENT_EXTRA", user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 40; i++) {
            JobServer.letRun();
        }
        tap(main.findViewById(R.id.iv_menu));
        // The drawer slides in as the screen draws its frames.
        View screen = main.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        JobServer.waitFor(() -> {
            screen.draw(frame);
            return drawer.isDrawerOpen(Gravity.START);
        });
        RecyclerView menu = main.findViewById(R.id.recyclerview_list);
        assertEquals(screens.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            // The drawer is short: the user scrolls the row into view first.
            menu.scrollToPosition(i);
            JobServer.letRun();
            tap(menu.getLayoutManager().findViewByPosition(i));
            assertEquals(screens[i].getName(), JobServer.nextStarted(main).getComponent().getClassName());
        }
    }

    /** A finger down and up at the view's centre, sent into the window as a touch arrives. */
    private static void tap(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 20; i++) {
            JobServer.letRun();
        }
    }
}
