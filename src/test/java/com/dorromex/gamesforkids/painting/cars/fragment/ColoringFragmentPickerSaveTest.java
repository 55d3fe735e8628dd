/*
 * Robolectric tests of the colouring screen's colour picker, clearing, saving and share flows on a
 * phone screen, some in landscape. Tests drive real clicks and touch events, then read the PNG
 * files under files/images after a pause, since pausing writes image_<tag>.png; the pixel at 448,
 * 448, where a tap in the middle of the view lands, carries the result. launch opens picture TAG
 * or a given one, and idle advances the looper 400 ms after each step so posted and delayed UI
 * work finishes before the next assert. Dialogs are found by fragment tag and answered by clicking
 * a button in their view.
 */
package com.dorromex.gamesforkids.painting.cars.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.ColoringActivity;
import com.dorromex.gamesforkids.painting.cars.activity.ShareActivity;
import com.dorromex.gamesforkids.painting.cars.utility.ColoringUtility;
import com.dorromex.gamesforkids.painting.cars.viewmodel.ColoringViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class ColoringFragmentPickerSaveTest {

    /**
     * Picture tag for most tests; it names the files image_7.png and image_full7.png and is
     * expected back in the share intent.
     */
    private static final int TAG = 7;
    /**
     * Opaque cyan in ARGB, the colour pickCyan's touches are expected to produce.
     */
    private static final int CYAN = 0xFF00FFFF;

    // The brush palette's picker swatch opens the picker; hue bar + square pick a colour,
    // the colour tap confirms it, and the brush then paints with it. On a phone on its side the
    // colour to tap is whole on screen.
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pickedColourBecomesBrushColour() {
        ActivityController<ColoringActivity> controller = launch();
        ColoringActivity activity = controller.get();
        click(activity, R.id.coloring_brush);
        click(activity, R.id.color_picker);

        View picker = pickCyan(activity);
        View chosen = picker.findViewById(R.id.color_picker_actual_color);
        Rect shown = new Rect();
        // A visible height equal to the layout height means the colour preview is not cut off by
        // the landscape window.
        assertTrue(chosen.getGlobalVisibleRect(shown));
        assertEquals(chosen.getLayoutParams().height, shown.height());
        chosen.performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ColorPickerDialogFragment"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_picker_middle).getVisibility());

        tapCentre(activity);
        // Pausing writes the colouring to disk so pixel can read it.
        controller.pause();
        assertEquals(CYAN, pixel(activity, "image_" + TAG));
    }

    // The dark-colour rule: a pick with every channel <= 30 becomes #1e1e1e, here for the bucket,
    // confirmed by a tap beside the picker, and the bucket fills with it.
    @Test
    public void darkPickBecomesGreyBucketColour() throws Exception {
        ActivityController<ColoringActivity> controller = launch();
        ColoringActivity activity = controller.get();
        click(activity, R.id.coloring_zoom);
        click(activity, R.id.color_picker_bucket);
        View picker = pickerView(activity);
        View square = picker.findViewById(R.id.color_picker_select_color);
        // Near the square's bottom right: full saturation but only about 5% value, so each channel
        // ends near 0.05 * 255 = 13, under the 30 limit, and the dark rule applies.
        touch(square, square.getWidth() * 0.9f, square.getHeight() * 0.95f);
        picker.performClick();
        idle();

        ImageView middle = activity.findViewById(R.id.color_picker_middle_bucket);
        // The middle bucket swatch is a GradientDrawable carrying the chosen colour: #1e1e1e, not
        // the near-black that was touched.
        assertEquals(0xFF1E1E1E, ((GradientDrawable) middle.getDrawable()).getColor().getDefaultColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coloring_bottom_scroll_bucket).getVisibility());

        ColoringViewModel viewModel = new ViewModelProvider(activity).get(ColoringViewModel.class);
        tapCentre(activity);
        // The fill runs on the TaskRunner thread and reports through the LiveData.
        for (int i = 0; i < 300 && !Boolean.TRUE.equals(viewModel.getUpdateOpenGL().getValue()); i++) {
            // Up to 300 polls of 10 ms, about three seconds; sleeping lets the fill thread run and
            // idling delivers its LiveData value on the main thread.
            Thread.sleep(10);
            idle();
        }
        controller.pause();
        assertEquals(0xFF1E1E1E, pixel(activity, "image_" + TAG));
    }

    // The bin asks first; only "yes" clears the colouring.
    @Test
    public void deleteClearsColouringAfterConfirm() {
        ActivityController<ColoringActivity> controller = launch();
        ColoringActivity activity = controller.get();
        click(activity, R.id.coloring_brush);
        // The brush paints the centre with its starting colour, so there is something to delete.
        tapCentre(activity);

        click(activity, R.id.coloring_delete);
        answer(activity, "ChoiseDialog", R.id.choise_cancel);
        controller.pause();
        // Full alpha at the centre shows the paint survived the cancelled delete.
        assertEquals(0xFF, Color.alpha(pixel(activity, "image_" + TAG)));
        // Resumed before the second delete, since the controller was paused for the save check.
        controller.resume();
        idle();
        click(activity, R.id.coloring_delete);
        answer(activity, "ChoiseDialog", R.id.choise_ok);

        controller.pause();
        // After yes the saved centre is fully transparent: the colouring was cleared before the
        // pause wrote it.
        assertEquals(Color.TRANSPARENT, pixel(activity, "image_" + TAG));
    }

    // Pause saves image_<tag>.png; the recreated screen reads it back (its own save keeps it).
    // Picture 0, as tag 0 is a real picture too.
    @Test
    public void progressSavedOnPauseAndReadBack() {
        ActivityController<ColoringActivity> controller = launch(0);
        ColoringActivity activity = controller.get();
        click(activity, R.id.coloring_brush);
        tapCentre(activity);
        controller.pause();
        int painted = pixel(activity, "image_0");
        assertEquals(0xFF, Color.alpha(painted));

        // recreate builds a new activity from the same intent, and its own pause overwrites
        // image_0, so equal pixels show it loaded the earlier paint instead of starting blank.
        controller.resume().recreate();
        idle();
        controller.pause();
        assertEquals(painted, pixel(controller.get(), "image_0"));
    }

    // Share saves the composed picture (white paper, colouring, outline) and opens the
    // share screen as "finished".
    @Test
    public void shareSavesPictureAndOpensShareScreen() {
        ColoringActivity activity = launch().get();
        click(activity, R.id.coloring_brush);
        tapCentre(activity);

        click(activity, R.id.coloring_share);
        // The share click writes image_full<tag>.png; 448, 448 holds the brush's starting blue,
        // and 300, 448 is paper that was not painted.
        Bitmap full = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "images/image_full" + TAG + ".png").getPath());
        int blue = ContextCompat.getColor(activity, ColoringUtility.COLORS_MAPS.get("blue"));
        assertEquals(blue, full.getPixel(448, 448));
        assertEquals(Color.WHITE, full.getPixel(300, 448));
        assertShareOpened(activity, true);
        assertFalse(activity.isFinishing());
    }

    // Done and back each ask first; "no" stays, "yes" saves and opens the share screen.
    @Test
    public void doneAndBackSaveAfterConfirm() {
        // The same confirm flow runs twice: once from the done button, once from the back key.
        for (boolean back : new boolean[]{false, true}) {
            ColoringActivity activity = launch().get();
            File full = new File(activity.getFilesDir(), "images/image_full" + TAG + ".png");
            // Deleted first so that the file existing after cancel or ok reflects this run's save,
            // not the previous iteration's.
            full.delete();
            for (int id : new int[]{R.id.choise_cancel, R.id.choise_ok}) {
                if (back) {
                    activity.onBackPressed();
                } else {
                    click(activity, R.id.coloring_done);
                }
                idle();
                // The two prompts use different fragment tags, Choise_Dialog for back and
                // ChoiseDialog for done.
                answer(activity, back ? "Choise_Dialog" : "ChoiseDialog", id);
                if (id == R.id.choise_cancel) {
                    assertFalse(full.exists());
                    assertNull(shadowOf(activity).getNextStartedActivity());
                    assertFalse(activity.isFinishing());
                }
            }
            // After ok the full picture is saved, the share screen opens as not finished, and the
            // colouring screen closes.
            assertTrue(full.exists());
            assertShareOpened(activity, false);
            assertTrue(activity.isFinishing());
        }
    }

    private static ActivityController<ColoringActivity> launch() {
        return launch(TAG);
    }

    private static ActivityController<ColoringActivity> launch(int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColoringActivity.class)
                .putExtra(ColoringActivity.INTENT_IMAGE_RESOURCE, tag);
        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // Advances the main looper clock by 400 ms, running anything posted with up to that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void click(ColoringActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * A down and an up 50 ms later at the same point make a tap; both events are recycled after
     * dispatch.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    private static void tapCentre(ColoringActivity activity) {
        View view = activity.findViewById(R.id.coloring_view);
        // Guards against a view not yet laid out, where the tap would land at 0, 0.
        assertTrue(view.getHeight() > 0);
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static View pickerView(ColoringActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ColorPickerDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    // Hue bar middle = hue 180; the square's top right = full saturation and value: cyan.
    private static View pickCyan(ColoringActivity activity) {
        View picker = pickerView(activity);
        View hue = picker.findViewById(R.id.hue_bgr);
        touch(hue, hue.getWidth() / 2f, hue.getHeight() / 2f);
        View square = picker.findViewById(R.id.color_picker_select_color);
        // x equal to the width and y 0 is the square's top right corner.
        touch(square, square.getWidth(), 0);
        return picker;
    }

    private static void answer(ColoringActivity activity, String tag, int button) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(button).performClick();
        idle();
    }

    /**
     * Reads the saved file, not the live bitmap, so callers pause first to write it.
     */
    private static int pixel(ColoringActivity activity, String name) {
        File file = new File(activity.getFilesDir(), "images/" + name + ".png");
        return BitmapFactory.decodeFile(file.getPath()).getPixel(448, 448);
    }

    private static void assertShareOpened(ColoringActivity activity, boolean finished) {
        // getBooleanExtra's default is the opposite of the expected value, so a missing extra
        // fails instead of matching.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TAG, next.getIntExtra("INTENT_IMAGE_RESOURCE", 0));
        assertEquals(finished, next.getBooleanExtra("INTENT_COLORING_FINISHED", !finished));
    }
}
