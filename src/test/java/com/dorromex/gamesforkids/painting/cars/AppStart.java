/*
 * Robolectric drives the two activities in sequence: it shows the loading screen, lets the main
 * looper's clock run, and builds MainActivity from the intent the loading screen started. It then
 * draws the decor view into a bitmap and saves it as a PNG. Its checks are printed rather than
 * asserted.
 */
package com.dorromex.gamesforkids.painting.cars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorromex.gamesforkids.painting.cars.activity.LoadingActivity;
import com.dorromex.gamesforkids.painting.cars.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the host would (mvn -B test -Dtest=AppStart): the launcher's countdown, then
 * the main menu, whose screenshot goes to target/screens/main.png. Not part of the default run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        System.out.println("Showing: " + loading.getClass().getSimpleName());
        // This advances the paused main looper by 2000 ms, running delayed tasks due by then, so
        // the countdown must finish within that time or no started intent is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // Robolectric records started activities rather than launching them, so the next screen is
        // built by hand from this intent.
        Intent next = shadowOf(loading).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Loading finished: " + loading.isFinishing() + "; showing: " + main.getClass().getSimpleName());

        View root = main.getWindow().getDecorView();
        // The size follows the configured qualifiers, for example 400 by 700 dp at xhdpi's 2x
        // density gives 800 by 1400 pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File out = new File("target/screens/main.png");
        // The mkdirs result is ignored, so a directory that cannot be made shows up as
        // FileNotFoundException on the next line.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
