// Stand-in for the tot launcher-badge library's IconBadgeNumManager (com.tot.badges): the badge count
// is given to the launcher through the notification's number.
package com.tot.badges;

import android.app.Application;
import android.app.Notification;

public class IconBadgeNumManager {

    public Notification setIconBadgeNum(Application application, Notification notification, int count) {
        notification.number = count;
        return notification;
    }
}
