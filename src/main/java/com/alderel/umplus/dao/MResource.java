package com.alderel.umplus.dao;

import android.content.Context;

/**
 * Looks resources up by type and name, so that the SDK screens run inside whichever app package
 * hosts them.
 */
public class MResource {

    private static String packageName;

    public static void setPackageNamet(String name) {
        packageName = name;
    }

    /** The id of the resource of that type ("layout", "id", "drawable", ...) and name, 0 if none. */
    public static int getIdByName(Context context, String type, String name) {
        String pkg = packageName != null ? packageName : context.getPackageName();
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
