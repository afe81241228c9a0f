package com.gy.jaltenia;

import com.facebook.soloader.SoLoader;

/**
 * The app as the tests and the start command run it: MyApp itself, with Fresco's native-library
 * loader put in its test mode first, since Robolectric gives the app no native-library folder.
 */
public class MyAppUnderRobolectric extends MyApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
