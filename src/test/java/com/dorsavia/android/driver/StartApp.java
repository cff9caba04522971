/*
 * Runs the app against an in-process fleet server the way a device launch would: it starts with
 * the package's launch activity and, each time a screen starts another, builds that one from the
 * started intent. For each screen it prints the visible texts, and it stops once a screen starts
 * nothing within five seconds. The last screen is then drawn and written as a PNG under target.
 */
package com.dorsavia.android.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsavia.fleetstub.FleetServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command, {@code mvn -B test -Dtest=StartApp}: starts the fleet stand-in,
 * launches the manifest's launcher activity under Robolectric, opens each screen that it starts as
 * Android would, prints what each screen shows and saves the last one to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FleetServer fleet = new FleetServer().start("127.0.0.1", 0);
        Context app = RuntimeEnvironment.getApplication();
        // Points the app's API at the local server before any screen reads that setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("apiBaseUrl", fleet.getBaseUrl()).commit();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println(screen.getClass().getSimpleName() + " (fleet stand-in at " + fleet.getBaseUrl() + ") shows:");
            print(screen.getWindow().getDecorView());
            intent = null;
            // Polls for up to five seconds, advancing the main looper 10 ms and sleeping 10 ms
            // each round, for the next started activity; finding none ends the outer loop.
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }

        // Draws the last screen's decor view into a bitmap of its laid-out size; the native
        // graphics mode set on the class makes this produce real pixels.
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
        fleet.stop();
    }

    /**
     * Depth-first walk that prints each visible TextView with text, buttons included, under its
     * class name; a hidden group returns before its children, so its whole subtree is skipped.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
