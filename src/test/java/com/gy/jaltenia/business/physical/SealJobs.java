package com.gy.jaltenia.business.physical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.jaltenia.library.utils.PrefUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Companies;
import server.Seals;

/** The seal jobs' server (the companies and seals parts), a company to act in, and the screens' dialogs. */
public final class SealJobs extends JobServer {

    public final Companies companies;
    public final Seals seals;

    public SealJobs() throws Exception {
        this(new Companies(), new Seals());
    }

    private SealJobs(Companies companies, Seals seals) throws Exception {
        super(companies, seals);
        this.companies = companies;
        this.seals = seals;
    }

    /** Founds a company with the account as its admin and switches to it as the switch-company dialog does. */
    public String company(String admin, String name) throws Exception {
        String id = companies.found(admin, name, "孙七", "91310000555555555X");
        activate(id);
        return id;
    }

    /** Goes on as that user, whose session login kept, in the company. */
    public static void actAs(UserInfo user, String companyId) throws Exception {
        PrefUtils.putString(MyApp.getAppContext(), "TOKEN", user.getToken());
        UserSession.saveUserInfo(user);
        activate(companyId);
    }

    /** Switches the logged-in user to the company (UserApi.activateCompany, the session kept as the app keeps it). */
    public static void activate(String companyId) throws Exception {
        UserInfo[] info = new UserInfo[1];
        new UserApi(RuntimeEnvironment.getApplication()).activateCompany("test", companyId, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result, String message) {
                info[0] = result;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        waitFor(() -> info[0] != null);
        UserSession.saveUserInfo(info[0]);
    }

    /** The shown dialog fragment with that tag (null: the last one shown); null when none. */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && (tag == null || tag.equals(fragment.getTag()))
                    && ((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing()) {
                shown = (DialogFragment) fragment;
            }
        }
        return shown;
    }

    /** Picks the item at that position in the shown list dialog (ItemChooseListView). */
    public static void choose(FragmentActivity activity, String tag, int position) throws Exception {
        letRun();
        shadowOf(list(dialog(activity, tag).getDialog().getWindow().getDecorView())).performItemClick(position);
        letRun();
    }

    /**
     * Hands the finished screen's result back to the screen that started it for a result, under
     * the request code it was started with (screens that pass their own intent on are told apart).
     */
    public static void returnResult(Activity caller, ShadowActivity.IntentForResult started, Activity finished) {
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Lays the list out on a phone-sized area, so that its rows are there to tap. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
