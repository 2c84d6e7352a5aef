/*
 * Launches the app's launcher activity under Robolectric at 1280x720 landscape, signs in through
 * LoginActivity when the start.user property is set, then follows the chain of activities each
 * screen starts and renders every screen to a numbered PNG in target/screens. save lays out and
 * draws the window's decor view into a bitmap. start decides when each screen is captured, and the
 * number in each file name gives the order the screens were visited.
 */
package com.elneren.tv.v210;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, no test: launches the launcher activity against the stand-in server, signs in with
 * -Dstart.user and -Dstart.pass as a user would, follows each activity the app starts and saves a
 * PNG of each screen under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        var app = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the manifest; setup() then drives it through
        // create, start and resume before it is captured.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Both properties default to empty, so without start.user the login step is skipped and
        // the first screen is saved only as number 1.
        String user = System.getProperty("start.user", ""), pass = System.getProperty("start.pass", "");
        if (screen instanceof LoginActivity login && !user.isEmpty()) {
            login.userField.setText(user);
            login.passField.setText(pass);
            // Number 0 captures the login form filled in, before the click submits it.
            save(screen, 0);
            login.loginButton.performClick();
            // Blocks until the login activity's loading flag clears, so the activity the sign-in
            // starts has been recorded before the loop reads it.
            waitFor(() -> !login.loading);
        }
        for (int n = 1; ; n++) {
            save(screen, n);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once; the loop ends on the first screen that started none.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The new screen gets two waitFor passes with half a second between them before the
            // next iteration saves it.
            waitFor(() -> true);
            Thread.sleep(500);
            waitFor(() -> true);
        }
    }

    static void save(Activity screen, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        // EXACTLY specs force the 1280x720 size named in @Config, whatever the content wants, so
        // every PNG has the same dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bmp = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        String name = "target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png";
        // The result of mkdirs is ignored, so an existing folder is not an error.
        new java.io.File("target/screens").mkdirs();
        try (var out = new FileOutputStream(name)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + name + (screen.isFinishing() ? " (finished)" : ""));
    }
}
