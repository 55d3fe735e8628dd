package com.dorromex.gamesforkids.painting.cars.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.ColoringActivity;
import com.dorromex.gamesforkids.painting.cars.opengl.ColoringGLRenderer;
import com.dorromex.gamesforkids.painting.cars.task.TaskRunner;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The colouring screen driven by its tool buttons, swatches and touches on the colouring view.
 * The view is 400 x 556 px (700 less the 64 dp tool bar and the 80 dp palette, mdpi), so the
 * 896 px picture spans the view's width and y 278 is the picture's middle row at 1x. picture_3
 * is a ring outline: a disc inside (radius < 287 px around 448, 448), the ring, and outside.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class ColoringFragmentTest {

    private ColoringActivity mActivity;
    private GLSurfaceView mView;

    @Before
    public void launch() throws Exception {
        // The sound manager is a process-wide singleton; a fresh one per test, as in a new process.
        Field sound = MySoundManager.class.getDeclaredField("_instance");
        sound.setAccessible(true);
        sound.set(null, null);
        Intent intent = new Intent().putExtra(ColoringActivity.INTENT_IMAGE_RESOURCE, 3);
        mActivity = Robolectric.buildActivity(ColoringActivity.class, intent).setup().get();
        idle(0);
        mView = mActivity.findViewById(R.id.coloring_view);
        // Without a surface the GL thread never reports the size; tell the renderer on that thread.
        ColoringGLRenderer renderer = renderer();
        mView.queueEvent(() -> renderer.onSurfaceChanged(null, mView.getWidth(), mView.getHeight()));
        awaitGlThread();
    }

    // A bucket tap fills the region under it with the chosen colour, up to the outline.
    @Test
    public void bucketTapFillsRegionUnderItWithChosenColour() throws Exception {
        click(R.id.bucket_red);
        // y 128 is 150 px above the middle: 150 * 896 / 400 = 336 px above row 448, outside the ring.
        touch(200, 128);
        awaitFill();

        int red = colour(R.color.red);
        assertEquals(red, pixel(448, 112));
        assertEquals(red, pixel(20, 20));
        assertEquals(0, pixel(448, 149));
        assertEquals(0, pixel(448, 448));
    }

    // The brush button opens the sizes, a size closes them; a swatch plays its name and
    // rises; a stroke paints in that colour and width.
    @Test
    public void brushStrokesInChosenColourAndSize() {
        View sizes = mActivity.findViewById(R.id.coloring_pencils_size);
        click(R.id.coloring_brush);
        assertEquals(View.VISIBLE, sizes.getVisibility());
        click(R.id.coloring_pencils_size_5);
        idle(500);
        assertEquals(View.GONE, sizes.getVisibility());

        click(R.id.pencil_red);
        idle(500);
        assertEquals(1, soundPool().getResourcePlaybacks(R.raw.red).size());
        assertEquals(-18f, mActivity.findViewById(R.id.pencil_red).getTranslationY(), 0.5f);
        assertEquals(0f, mActivity.findViewById(R.id.pencil_blue).getTranslationY(), 0.5f);

        touch(100, 278, 150, 278, 200, 278, 250, 278, 300, 278);
        int red = colour(R.color.red);
        assertEquals(red, pixel(448, 448));
        // Size 5 is 50 px wide: 20 px off the line is painted, 35 px is not.
        assertEquals(red, pixel(448, 468));
        assertEquals(0, pixel(448, 483));
    }

    // An eraser stroke clears painted pixels along it and leaves the rest.
    @Test
    public void eraserStrokeClearsPaint() throws Exception {
        touch(200, 278);
        awaitFill();
        int blue = colour(R.color.blue);
        assertEquals(blue, pixel(448, 448));

        click(R.id.coloring_eraser);
        touch(100, 278, 150, 278, 200, 278, 250, 278, 300, 278);
        assertEquals(0, pixel(448, 448));
        assertEquals(0, pixel(300, 448));
        assertEquals(blue, pixel(448, 300));
    }

    // A zoom tap brings the tapped point to the middle at 5x, a drag with the bucket pans,
    // and a bucket tap then fills the region under the finger; a second zoom tap goes back to 1x.
    @Test
    public void zoomTapAndPanKeepTouchesOnTheirPixels() throws Exception {
        click(R.id.coloring_zoom);
        touch(280, 278);
        awaitGlThread();
        // Picture pixel 627 was under x 280 at 1x; at 5x it is mid-view.
        assertEquals(627.2f, pictureX(200, 5), 0.5f);

        idle(500);
        click(R.id.coloring_fill);
        touch(340, 278, 330, 278, 240, 278, 150, 278, 60, 278);
        awaitGlThread();
        float x = pictureX(300, 5);
        assertEquals(797.4f, x, 0.5f);

        touch(300, 278);
        awaitFill();
        // Pixel 797 lies outside the ring, so the outside is filled; without the pan, the zoom or
        // with the pan reversed the tap would land in the disc.
        int blue = colour(R.color.blue);
        assertEquals(blue, pixel(Math.round(x), 448));
        assertEquals(blue, pixel(20, 20));
        assertEquals(0, pixel(448, 448));

        click(R.id.coloring_zoom);
        idle(500);
        touch(300, 278);
        awaitGlThread();
        // Back at 1x the tapped picture point comes mid-view.
        assertEquals(x, pictureX(200, 1), 0.5f);
    }

    // A pinch scales about its focus, only within 1x..5x, and follows the fingers' drift.
    @Test
    public void pinchZoomsBetweenOneAndFiveTimes() throws Exception {
        click(R.id.coloring_zoom);
        // Focus at x 100 (-0.5): the point under it stays, so the picture moves by 0.5 * (s - 1).
        // 720 / 120 = 6x, held at 5x; the focus drifts down 139 px, a quarter of the view.
        pinch(100, 278, 100, 278, 120, 278, 400, 417, 720);
        awaitGlThread();
        assertEquals(2f, renderer().getTotalDistanceX(), 0.001f);
        assertEquals(-0.5f, renderer().getTotalDistanceY(), 0.001f);

        idle(500);
        // 5x / 7, held at 1x.
        pinch(100, 278, 720, 278, 700, 278, 400, 278, 100);
        awaitGlThread();
        assertEquals(0f, renderer().getTotalDistanceX(), 0.001f);
    }

    // Rule: a colour already chosen is not chosen again (no second name sound), in both palettes.
    @Test
    public void chosenColourIsNotChosenAgain() {
        click(R.id.pencil_blue);
        click(R.id.bucket_blue);
        assertEquals(0, soundPool().getResourcePlaybacks(R.raw.blue).size());

        click(R.id.pencil_red);
        click(R.id.pencil_red);
        assertEquals(1, soundPool().getResourcePlaybacks(R.raw.red).size());
        click(R.id.bucket_red);
        click(R.id.bucket_red);
        assertEquals(2, soundPool().getResourcePlaybacks(R.raw.red).size());
    }

    // Rule: only the brush and eraser buttons open the size panel; swatches and other tools don't.
    @Test
    public void sizePanelOpensOnlyFromBrushAndEraserButtons() {
        View sizes = mActivity.findViewById(R.id.coloring_pencils_size);
        click(R.id.pencil_red);
        assertEquals(View.GONE, sizes.getVisibility());
        click(R.id.coloring_fill);
        click(R.id.coloring_zoom);
        assertEquals(View.GONE, sizes.getVisibility());

        click(R.id.coloring_eraser);
        assertEquals(View.VISIBLE, sizes.getVisibility());
        click(R.id.coloring_pencils_size_cross);
        idle(500);
        assertEquals(View.GONE, sizes.getVisibility());

        click(R.id.coloring_brush);
        assertEquals(View.VISIBLE, sizes.getVisibility());
    }

    /**
     * The picture pixel under view x at scale s, from the renderer's geometry: the picture spans
     * total - s .. total + s of the normalised view (-1..1).
     */
    private float pictureX(float viewX, float s) {
        float x = viewX / mView.getWidth() * 2 - 1;
        return (x - (renderer().getTotalDistanceX() - s)) / (2 * s) * 896;
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One finger: down at the first point, moves through the others, up at the last. */
    private void touch(float... xy) {
        long down = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 1; i < n; i++) {
            mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, xy[2 * i], xy[2 * i + 1], 0));
        }
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * n, MotionEvent.ACTION_UP, xy[2 * n - 2], xy[2 * n - 1], 0));
    }

    /** Two fingers above and below the focus x, y, their half distance, for each (y, half) pair. */
    private void pinch(float x, float... yHalf) {
        long down = SystemClock.uptimeMillis();
        int last = yHalf.length - 2;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        pointers(down, down, MotionEvent.ACTION_DOWN, 1, x, yHalf[0], yHalf[1]);
        pointers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, x, yHalf[0], yHalf[1]);
        for (int i = 2; i <= last; i += 2) {
            pointers(down, down + 10 + 10 * i, MotionEvent.ACTION_MOVE, 2, x, yHalf[i], yHalf[i + 1]);
        }
        pointers(down, down + 20 + 10 * last, MotionEvent.ACTION_POINTER_UP | second, 2, x, yHalf[last], yHalf[last + 1]);
        pointers(down, down + 30 + 10 * last, MotionEvent.ACTION_UP, 1, x, yHalf[last], yHalf[last + 1]);
    }

    private void pointers(long down, long time, int action, int count, float fx, float fy, float half) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fx;
            coords[i].y = i == 0 ? fy - half : fy + half;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        mView.dispatchTouchEvent(MotionEvent.obtain(down, time, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** The renderer's state changes on the GL thread; wait until the events queued so far ran. */
    private void awaitGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        mView.queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Fills run on TaskRunner's single thread: a later task there ends after the fill. */
    private static void awaitFill() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        new TaskRunner().executeAsync(() -> {
            done.countDown();
            return true;
        }, result -> {
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        idle(0);
    }

    private int colour(int id) {
        return ContextCompat.getColor(mActivity, id);
    }

    private int pixel(int x, int y) {
        return ((Bitmap) field(fragment(), "mColoringBitmap")).getPixel(x, y);
    }

    private ColoringGLRenderer renderer() {
        return (ColoringGLRenderer) field(fragment(), "mRenderer");
    }

    private ShadowSoundPool soundPool() {
        return shadowOf((SoundPool) field(MySoundManager.getInstance(mActivity), "mSoundPool"));
    }

    private ColoringFragment fragment() {
        return (ColoringFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.colouring_fragment);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
