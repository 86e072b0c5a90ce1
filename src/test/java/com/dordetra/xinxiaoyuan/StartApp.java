/*
 * Runs as a plain program as well as a test: main runs the single test through JUnit, prints each
 * failure's trace and exits with 0 or 1. The test starts the app's launcher activity. It then
 * loops, pumping the looper and following every activity the current screen starts. It stops when
 * a dialog shows, when the visible texts stay unchanged for 3 s, or after 30 s. It then prints the
 * final screen's texts and any dialog's, and writes a screenshot.
 */
package com.dordetra.xinxiaoyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the backend replacement on 127.0.0.1, launches the manifest's
 * launcher under Robolectric against it, runs until a screen waits for the user, prints that
 * screen's texts and saves a screenshot as target/start-screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure f : result.getFailures()) {
            System.out.println("FAILED: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("server: " + AppTestRunner.server().url());
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry; if the package had none, the intent would
        // be null and the test would fail on it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Dialog dialog = null;
        String seen = "";
        long stableSince = System.currentTimeMillis();
        long deadline = stableSince + 30_000;
        while (System.currentTimeMillis() < deadline) {
            // Each pass advances the looper clock 100 ms and sleeps 20 ms of real time so network
            // answers can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Only activities started by the current screen are followed; once replaced, the
            // earlier screen is no longer polled.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            Dialog latest = AppTestBase.latestDialog();
            // A showing dialog ends the loop at once, since it is taken as the screen waiting for
            // the user.
            if (latest != null && latest.isShowing()) {
                dialog = latest;
                break;
            }
            String texts = AppTestBase.visibleTexts(screen.getWindow().getDecorView()).toString();
            // Texts are compared as the list's string form. Any change restarts the 3 s window: if
            // the texts last change at t=5 s, the loop ends at about t=8 s.
            if (!texts.equals(seen)) {
                seen = texts;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 3000) {
                break;
            }
        }
        System.out.println("screen: " + screen.getClass().getName());
        print(AppTestBase.visibleTexts(screen.getWindow().getDecorView()));
        if (dialog != null) {
            System.out.println("dialog:");
            print(AppTestBase.visibleTexts(dialog.getWindow().getDecorView()));
        }
        // Written under the directory named by app.buildDir, or target relative to the working
        // directory when that property is unset.
        File out = new File(System.getProperty("app.buildDir", "target"), "start-screen.png");
        screenshot(screen, dialog, out);
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(List<String> texts) {
        for (String t : texts) {
            System.out.println("  " + t);
        }
    }

    private static void screenshot(Activity screen, Dialog dialog, File out) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap is sized to the decor view's laid-out size, so the screen must have been
        // measured and laid out first.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog != null) {
            // Dims the screen with black at alpha 120 of 255, then centres the dialog. For a 720
            // px wide screen and a 600 px wide dialog, the offset is (720-600)/2 = 60 px.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            View d = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
