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
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.SealBizHandler;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.jaltenia.library.utils.PrefUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Companies;
import server.Seals;

/** The seal jobs' server (the companies and seals parts), a company to act in, and the screens' dialogs. */
public final class SealJobs extends JobServer {

    public final Companies companies;
    public final Seals seals;

    public SealJobs() {
        this(new Companies(), new Seals());
    }

    private SealJobs(Companies companies, Seals seals) {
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

    /** Applies to use a seal of the active company, as the seal-apply screen sends it; the request's id. */
    public static String apply(String subject) throws Exception {
        String[] applied = new String[1];
        JSONObject params = new JSONObject().put("subject", subject).put("description", subject).put("count", 2);
        new ContractBizHandler(RuntimeEnvironment.getApplication()).startSealUsage("test", params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String id, String message) {
                applied[0] = id;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        waitFor(() -> applied[0] != null);
        return applied[0];
    }

    /** The request as the seal-use screen loads it. */
    public static SealRequest detail(String id) throws Exception {
        SealRequest[] loaded = new SealRequest[1];
        new SealBizHandler(RuntimeEnvironment.getApplication()).getSealUsageDetail("test", id, null, new ResultCallback<SealRequest>() {
            @Override
            public void onSuccess(SealRequest request, String message) {
                loaded[0] = request;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        waitFor(() -> loaded[0] != null);
        return loaded[0];
    }

    /** Approves the request with that seal, as the approval dialog sends it. */
    public static void approve(String id, String sealId) throws Exception {
        JSONObject params = new JSONObject().put("activityId", detail(id).getCurrentActivity().getId())
                .put("result", true).put("comment", "").put("sealId", sealId);
        boolean[] done = new boolean[1];
        new SealBizHandler(RuntimeEnvironment.getApplication()).auditSealUsage("test", params, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        waitFor(() -> done[0]);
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
