/*
 * Holds the logged-in user's session for the whole process. A lazily created singleton keeps the
 * UserInfo, a company flag and two cached date ranges, while static fields keep the token and the
 * new-app tip flag. saveUserInfo and updateUser copy user, tenant, company and role fields into
 * PrefUtils so they persist, with saveUserInfo choosing between a personal and a company tenant.
 * The date ranges are built on first read and cached until resetRanges or the setters change them.
 */
package com.gy.jaltenia.frame.common;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.Company;
import com.gy.jaltenia.dal.jsonbean.User;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.mine.bean.CompanyConfigBean;
import com.gy.jaltenia.util.DateUtils;
import com.jaltenia.library.utils.PrefUtils;

import java.util.Calendar;

public class UserSession {
    private boolean hiddenContact;
    private UserInfo userInfo;
    private static UserSession instance;
    /**
     * Static rather than per instance, so clearInstance does not clear it.
     */
    private static String token = "";

    /**
     * Whether the home list shows the tip about the new app. Each start of the app shows it again;
     * closing the tip hides it until the next start.
     */
    public static boolean showNewAppTip = true;

    /**
     * Each range is a two-element array holding start and end.
     */
    private Calendar[] recentRange;
    private Calendar[] fullRange;

    /**
     * After clearInstance, the next call builds a new session with no user info and both ranges
     * unset.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        UserSession.token = token;
    }


    /**
     * With a null bean, the stored enterprise description becomes empty and hiddenContact goes
     * back to false.
     */
    public static void saveCompanyConfig(CompanyConfigBean bean) {
        if (bean != null) {
            getInstance().hiddenContact = bean.hiddenContact;
            PrefUtils.setCompanyProprietaryDescribe(bean.getEnterpriseName());
        } else {
            PrefUtils.setCompanyProprietaryDescribe("");
            getInstance().hiddenContact = false;
        }
    }

    /**
     * userInfo and its user must be non-null because both are dereferenced; resetting the ranges
     * first makes them rebuild from the current time for the new user.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        getInstance().resetRanges();
        getInstance().setUserInfo(userInfo);

        User user = userInfo.getUser();

        PrefUtils.putUserId(MyApp.getAppContext(), user.getId());
        PrefUtils.putUserName(MyApp.getAppContext(), user.getName());
        PrefUtils.putUserPhone(MyApp.getAppContext(), user.getMobile());
        // A null email is stored as an empty string.
        PrefUtils.putUserEmail(MyApp.getAppContext(), user.getEmail() == null ? "" : user.getEmail());
        PrefUtils.setUserRealName(MyApp.getAppContext(), user.isRealNamed());

        PrefUtils.putUserActive(MyApp.getAppContext(), userInfo.isActiveUser());
        PrefUtils.setJoinCompany(MyApp.getAppContext(), userInfo.isJoin());
        //保存企业联系人
        PrefUtils.putUserContact(MyApp.getAppContext(), user.getContact());
        // An active user, or one with no employee or no company, gets a personal tenant: company
        // id and name are emptied, and tenant id and name come from the user.
        if (userInfo.isActiveUser() || userInfo.getEmployee() == null || userInfo.getEmployee().getCompany() == null) {
            PrefUtils.setCompanyId(MyApp.getAppContext(), "");
            PrefUtils.setCompanyName(MyApp.getAppContext(), "");
            PrefUtils.setTenantId(MyApp.getAppContext(), user.getId());
            PrefUtils.setTenantName(MyApp.getAppContext(), user.getName());
        } else {
            // Otherwise the company is the tenant, e.g. an employee of company X stores X's id as
            // both company id and tenant id.
            Company company = userInfo.getEmployee().getCompany();
            PrefUtils.setCompanyId(MyApp.getAppContext(), company.getId());
            PrefUtils.setCompanyName(MyApp.getAppContext(), company.getName());
            PrefUtils.setTenantId(MyApp.getAppContext(), company.getId());
            PrefUtils.setTenantName(MyApp.getAppContext(), company.getName());
            PrefUtils.setTenantName(MyApp.getAppContext(), company.getName());
            // The auth level is stored as its String form.
            PrefUtils.setCompanyAuthLevel(MyApp.getAppContext(), String.valueOf(company.getAuthLevel()));
            PrefUtils.setCompanyLegalperson(MyApp.getAppContext(), userInfo.getEmployee().isLegalPerson());
            PrefUtils.setCompanySealAdmin(userInfo.getEmployee().isSealAdmin());
        }
        // Role flags are written here whichever tenant branch ran, so with no employee admin, seal
        // admin and legal person are all stored as false.
        if (userInfo.getEmployee() != null) {
            PrefUtils.setCompanyAdmin(MyApp.getAppContext(), userInfo.getEmployee().isAdmin());
            PrefUtils.setCompanySealAdmin(userInfo.getEmployee().isSealAdmin());
            PrefUtils.setCompanyLegalperson(MyApp.getAppContext(), userInfo.getEmployee().isLegalPerson());
        }else {
            PrefUtils.setCompanyAdmin(MyApp.getAppContext(),false);
            PrefUtils.setCompanySealAdmin(false);
            PrefUtils.setCompanyLegalperson(MyApp.getAppContext(), false);
        }
    }

    /**
     * Only the user part changes; stored company and tenant values stay. With no session user
     * info, only preferences are updated. user must not be null.
     */
    public static void updateUser(User user) {
        if (UserSession.getInstance().getUserInfo() != null) {
            UserSession.getInstance().getUserInfo().setUser(user);
        }

        PrefUtils.putUserId(MyApp.getAppContext(), user.getId());
        PrefUtils.putUserName(MyApp.getAppContext(), user.getName());
        PrefUtils.putUserPhone(MyApp.getAppContext(), user.getMobile());
        PrefUtils.putUserEmail(MyApp.getAppContext(), user.getEmail() == null ? "" : user.getEmail());
        PrefUtils.setUserRealName(MyApp.getAppContext(), user.isRealNamed());
        PrefUtils.putUserContact(MyApp.getAppContext(), user.getContact());

    }

    public void resetRanges() {
        fullRange = null;
        recentRange = null;
    }

    /**
     * From three months back up to now, built on the first call; that "now" stays fixed until
     * resetRanges or setRecentRange.
     */
    public Calendar[] getRecentRange() {
        if (recentRange == null) {
            recentRange = new Calendar[2];
            recentRange[0] = DateUtils.addMonths(-3);
            recentRange[1] = DateUtils.getCurrentCalendar();
        }
        return recentRange;
    }

    public Calendar[] getFullRange() {
        // The start is a fixed calendar and the end is the time of the first call, cached like the
        // recent range.
        if (fullRange == null) {
            fullRange = new Calendar[2];
            fullRange[0] = DateUtils.createCalendar(2016, 0, 1);
            fullRange[1] = DateUtils.getCurrentCalendar();
        }
        return fullRange;
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * True for a legal person or an admin; false with no user info or no employee, and seal admin
     * alone does not count.
     */
    public boolean isCompanyManager() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.getEmployee() != null && (userInfo.getEmployee().isLegalPerson() || userInfo.getEmployee().isAdmin());

    }

    public boolean isHiddenContact() {
        return hiddenContact;
    }

    /**
     * Only the static reference is dropped; callers holding this object can still use it, and
     * getInstance then returns a new one.
     */
    public void clearInstance() {
        instance = null;
    }

    public void setRecentRange(Calendar st, Calendar et) {
        // Once the array exists it is filled in place, so an array returned earlier by
        // getRecentRange shows the new dates.
        if (recentRange == null) {
            recentRange = new Calendar[2];
        }
        recentRange[0] = st;
        recentRange[1] = et;
    }

    public void setFullRange(Calendar st, Calendar et) {
        // Once the array exists it is filled in place, so an array returned earlier by
        // getFullRange shows the new dates.
        if (fullRange == null) {
            fullRange = new Calendar[2];
        }
        fullRange[0] = st;
        fullRange[1] = et;
    }


    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
