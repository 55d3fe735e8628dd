/*
 * Robolectric tests for the bitmap pixel helpers, the measuring of the custom square views and the
 * share screen's layout, plus a check that the main menu logs its opening event once. The slot
 * test builds a real selection activity and drains the main looper before reading sizes. The
 * share-screen test inflates its layout with no parent and sizes it through the layout helper, so
 * its results depend only on the given width, height and screen density.
 */
package com.dorromex.gamesforkids.painting.cars.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.MainActivity;
import com.dorromex.gamesforkids.painting.cars.activity.SelectPictureActivity;
import com.dorromex.gamesforkids.painting.cars.view.AspectImageView;
import com.dorromex.gamesforkids.painting.cars.view.SquareRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The utilities and the square views.
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Counts Main_Opened events among lines logged under the FirebaseAnalytics tag while the menu
     * is set up; each must carry a parameter of the same name, and any second report makes the
     * count fail.
     */
    @Test
    public void mainMenuReportsItsScreenOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();

        int events = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("logEvent Main_Opened ")) {
                assertTrue(item.msg, item.msg.contains("Main_Opened=Main_Opened"));
                events++;
            }
        }
        assertEquals(1, events);
    }

    // fillBitmapFromPixels reads row-major; refillBitmapWithOtherBitmap copies every pixel that
    // is not fully transparent, unblended, and keeps the rest.
    @Test
    public void pixelCopies() {
        int[] pixels = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        Bitmap current = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        BitmapUtility.fillBitmapFromPixels(current, pixels);
        for (int i = 0; i < pixels.length; i++) {
            // Index i maps to x = i % 3 and y = i / 3 for a width of 3, so pixels[3], yellow, sits
            // at (0, 1), the first column of the second row.
            assertEquals(pixels[i], current.getPixel(i % 3, i / 3));
        }

        Bitmap other = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        other.setPixel(1, 0, Color.BLACK);
        // Half-transparent red (alpha 0x80) must land exactly as given, not blended onto the
        // magenta beneath; the four pixels never set stay fully transparent, so current keeps its
        // colours there.
        other.setPixel(2, 1, 0x80FF0000);
        BitmapUtility.refillBitmapWithOtherBitmap(current, other);
        int[] expected = {Color.RED, Color.BLACK, Color.BLUE, Color.YELLOW, Color.CYAN, 0x80FF0000};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], current.getPixel(i % 3, i / 3));
        }
    }

    // The picture slots of the selection screen are square, the picture inside them too.
    @Test
    public void pictureSlotsAreSquare() {
        SelectPictureActivity activity = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
        // Drains work posted to the main thread during setup so the slots are laid out before
        // their sizes are read.
        shadowOf(Looper.getMainLooper()).idle();

        int[] roots = {R.id.pic_1_root, R.id.pic_2_root, R.id.pic_3_root, R.id.pic_4_root, R.id.pic_5_root, R.id.pic_6_root};
        int[] pictures = {R.id.pic_1, R.id.pic_2, R.id.pic_3, R.id.pic_4, R.id.pic_5, R.id.pic_6};
        // The picture is inset 8dp on each side, so it is expected to be the slot width less twice
        // that, rounded to pixels.
        int margin = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < roots.length; i++) {
            SquareRelativeLayout slot = activity.findViewById(roots[i]);
            AspectImageView picture = activity.findViewById(pictures[i]);
            // A zero width would let the square checks pass trivially, so the slot must really
            // have been laid out.
            assertTrue(slot.getWidth() > 0);
            assertEquals(slot.getWidth(), slot.getHeight());
            assertEquals(slot.getWidth() - 2 * margin, picture.getWidth());
            assertEquals(picture.getWidth(), picture.getHeight());
        }
    }

    // A parent may measure the two sides in different modes; the smaller size still wins.
    @Test
    public void aspectImageViewTakesTheSmallerSizeInAnyMode() {
        AspectImageView view = new AspectImageView(RuntimeEnvironment.getApplication());
        // The first pass is exactly 300 wide and at most 500 high; the second swaps the modes, and
        // both must give 300 by 300.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
    }

    // The shared picture is a square on the shorter side of the room above the buttons, upright
    // or wide.
    @Test
    public void sharedPictureIsSquareOnTheShorterSide() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Inflated with a null parent, so nothing else sizes it; only the layout helper below
        // measures and places it.
        View screen = LayoutInflater.from(activity).inflate(R.layout.fragment_share, null);
        View picture = screen.findViewById(R.id.share_image);
        float dp = activity.getResources().getDisplayMetrics().density;

        layout(screen, 320, 480);
        // Upright, the 320 width is the limit and 24dp of margin comes off it; at a density of 1
        // that gives a 296 by 296 picture.
        assertEquals(320 - Math.round(24 * dp), picture.getWidth());
        assertEquals(picture.getWidth(), picture.getHeight());

        // Wide, the 320 height becomes the limit, so the square follows the room left above the
        // buttons.
        layout(screen, 480, 320);
        // 320 less the back button (48dp), its margins and the picture's margins (24dp each)
        assertEquals(320 - Math.round(96 * dp), picture.getHeight());
        assertEquals(picture.getHeight(), picture.getWidth());
    }

    /**
     * EXACTLY specs force the root to the given size whatever its layout params say, and placing
     * it at the origin makes the children's widths and heights readable.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
