/*
 * Drives the app from its launcher through whatever screens it starts by itself, printing each one
 * and saving an image of the last. The server address goes both into the stored preference and
 * into AppGlobals.BASE_URL. Permissions are granted up front so no screen stops at a request. A
 * loop then advances the main looper and checks for a started activity, and each started intent is
 * built into a real activity that becomes the next screen. print and collect walk that screen's
 * view tree for its visible text.
 */
package com.oblero.empresslite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblero.empresslite.activities.SplashScreenActivity;
import com.oblero.empresslite.utils.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, as the README shows: `mvn test -Dtest=AppStart [-Dapp.url=...]`.
 * Does the host's part only: grants the permissions a user would grant, starts the launcher,
 * follows the activities the app starts, prints each screen with its visible text and saves a
 * PNG of the last one as target/last-screen.png. app.url is the server address a user sets in
 * URLActivity (Registration's setURL); by default the HR stand-in on this machine's port 8089.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The -Dapp.url system property wins; without it the local address on port 8089 is used.
        String url = System.getProperty("app.url", "http://127.0.0.1:8089/");
        // commit() writes synchronously, so the setting is stored before the splash screen is
        // built and reads it.
        app.getSharedPreferences(AppGlobals.BASE_URL_PREF, Context.MODE_PRIVATE).edit()
                .putString(AppGlobals.BASE_URL_PREF, url).commit();
        // Set directly as well, so code that reads the static field sees the same address without
        // waiting for the app to apply the preference.
        AppGlobals.BASE_URL = url;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        print(screen);
        // At most 20 screens are followed, so an app that keeps starting activities cannot keep
        // the test running forever.
        for (int step = 0; step < 20; step++) {
            Intent next = null;
            // Each wait advances app time by 500 ms, so 40 waits give the 20 s noted. The 50 ms
            // real sleep lets work running off the main thread make progress before the next
            // check.
            for (int wait = 0; wait < 40 && next == null; wait++) {   // up to 20 s of app time
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
                next = shadowOf(screen).getNextStartedActivity();
            }
            // Stops when nothing was started within the wait, or when the intent names no
            // component. In both cases the current screen stays the last one.
            if (next == null || next.getComponent() == null) break;
            // The intent is passed to buildActivity so the new activity receives its extras.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            print(screen);
        }
        View root = screen.getWindow().getDecorView();
        // The size comes from the decor view's layout done by setup, and NATIVE graphics mode
        // makes the canvas draw real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/last-screen.png");
    }

    private static void print(Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("== " + screen.getClass().getSimpleName() + text);
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not visible skips its whole subtree, so text inside hidden containers is
        // not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty text is added, each piece on its own indented line under the screen's
        // class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
