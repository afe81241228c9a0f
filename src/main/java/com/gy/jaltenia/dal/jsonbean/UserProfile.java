/*
 * Pairs the signed-in user's personal profile with the profiles of their companies. The static
 * factory builds a personal-only instance from a User.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.type.TenantStatusType;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProfile implements Serializable {

    private Profile user;
    private ArrayList<Profile> companies;

    /**
     * Copies the user's id and name into a new Profile and sets its tenant status to REALNAMED
     * when the user is real-named, or REGISTERED otherwise. The user must not be null, since its
     * getters are called directly. The companies list stays null.
     */
    public static UserProfile getUserProfileByUserInfo(User user) {
        UserProfile userProfile = new UserProfile();
        Profile profile = new Profile();
        profile.setTenantId(user.getId());
        profile.setTenantName(user.getName());
        profile.setTenantStatus(user.isRealNamed() ? TenantStatusType.REALNAMED : TenantStatusType.REGISTERED);
        userProfile.setUser(profile);
        return userProfile;
    }

    public ArrayList<Profile> getCompanies() {
        return companies;
    }

    public Profile getUser() {
        return user;
    }

    public void setCompanies(ArrayList<Profile> companies) {
        this.companies = companies;
    }

    public void setUser(Profile user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "UserProfile{" +
                "user=" + user +
                ", companies=" + companies +
                '}';
    }
}
