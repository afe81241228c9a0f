/*
 * Drives the app screen by screen under Robolectric. It starts a StubServer with every listed part
 * and points both the TEMP_HOST preference and HttpConfig.BASE_URL at it. It then builds the
 * launcher screen and follows each activity intent that a screen starts. In each round it lets the
 * main looper and network threads run for about three seconds, prints the visible texts and any
 * showing dialog, and saves a PNG of the decor view. The walk ends after MAX_SCREENS screens or
 * when a screen starts nothing with a component, and the server is stopped in finally in every
 * case.
 */
package com.gy.jaltenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gy.jaltenia.business.SplashActivity;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.Accounts;
import server.Billing;
import server.Categories;
import server.Certs;
import server.Contracts;
import server.Companies;
import server.Messages;
import server.Seals;
import server.Security;
import server.Settings;
import server.Signing;
import server.StubServer;
import server.VersionCheck;

/**
 * The start command (README): runs the program under Robolectric with its own manifest and MyApp
 * against the stand-in server, from the launcher on. For each screen that opens it prints the
 * screen's class and the texts it shows, and writes a PNG of it to target/screens/. Not a test of
 * its own (its name keeps it out of the test run): `mvn test -Dtest=ProgramStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    /**
     * Upper bound on screens followed, so two screens that keep starting each other cannot loop
     * forever; with 10 the pictures are numbered 01 to 10.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void run() throws Exception {
        // All twelve parts are registered so that whichever screen the flow reaches finds its
        // endpoints answered.
        StubServer server = StubServer.start(new VersionCheck(), new Accounts(), new Security(), new Settings(), new Messages(), new Contracts(), new Categories(), new Signing(), new Companies(), new Billing(), new Seals(), new Certs());
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The URL goes both into the TEMP_HOST preference and into HttpConfig.BASE_URL, and
            // RetrofitManager is cleared only after BASE_URL is set, so requests made through
            // either path go to this server.
            PrefUtils.putString(app, "TEMP_HOST", server.getBaseUrl());
            HttpConfig.BASE_URL = server.getBaseUrl();
            RetrofitManager.clear();
            System.out.println("stand-in server at " + server.getBaseUrl());

            // The path is relative to the working directory. The boolean from mkdirs is ignored,
            // so if the folder cannot be made, the failure shows up later as a FileOutputStream
            // error in show.
            File dir = new File("target/screens");
            dir.mkdirs();
            // The manifest's launcher intent is handed to the first screen, so it starts with the
            // intent a real launch would give it; the class built is still SplashActivity.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            for (int n = 1; n <= MAX_SCREENS && screen != null; n++) {
                // Gives each screen time for its replies and timed posts to land before its texts
                // and picture are taken.
                letRun(3000);
                // For example, a MainActivity reached third is saved as 03-MainActivity.png.
                show(screen, new File(dir, String.format("%02d-%s.png", n, screen.getClass().getSimpleName())));
                // Only the next started intent in the shadow's queue is followed; any other
                // activities the screen started are not visited.
                Intent next = shadowOf(screen).getNextStartedActivity();
                // An intent without a component cannot be mapped to a class to build, so the walk
                // stops there.
                if (next == null || next.getComponent() == null) {
                    break;
                }
                // asSubclass throws ClassCastException if the named class is not an Activity,
                // which ends the run with an error.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper run for about that long, while replies arrive on other threads. */
    private static void letRun(long millis) throws InterruptedException {
        // Each 50 ms step first sleeps in real time so replies on server threads can post to the
        // main looper, then advances the looper clock by 50 ms to run whatever became due. 3000 ms
        // gives 60 steps; a value that is not a multiple of 50 rounds up, so 120 gives 3 steps.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static void show(Activity screen, File png) throws Exception {
        System.out.println("== screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        for (String text : texts(root, new ArrayList<>())) {
            System.out.println("   " + text);
        }
        // Only the most recently created dialog is checked, so an older dialog still showing
        // beneath it is not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   -- dialog:");
            for (String text : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("   " + text);
            }
        }
        // A decor view that has not been laid out has zero width or height, and createBitmap
        // rejects zero sizes. In that case the picture is skipped while the text dump still
        // stands.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + png.getPath() + ")");
        }
    }

    /**
     * A depth-first, pre-order walk that appends into the list it is given and returns that same
     * list, so every recursive call fills one list. A view that is INVISIBLE or GONE is skipped
     * together with its whole subtree, and empty texts are left out.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
