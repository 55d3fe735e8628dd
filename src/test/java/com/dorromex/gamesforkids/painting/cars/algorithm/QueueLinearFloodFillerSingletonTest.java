package com.dorromex.gamesforkids.painting.cars.algorithm;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueLinearFloodFillerSingletonTest {

    // The fill spreads 4-connected through the start colour, around a painted wall through its
    // gap, under a faint overlay fringe, and stops at painted pixels and at the outline.
    @Test
    public void fillStopsAtOutlineAndOtherColours() {
        Bitmap overlay = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap coloring = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 8; y++) {
            overlay.setPixel(5, y, Color.BLACK);
            if (y < 7) {
                coloring.setPixel(2, y, Color.GREEN);
            }
        }
        overlay.setPixel(1, 1, Color.argb(0x40, 0, 0, 0));
        QueueLinearFloodFillerSingleton filler = QueueLinearFloodFillerSingleton.getInstance();
        filler.setup(overlay, coloring);

        filler.floodFill(0, 0, Color.RED, coloring);
        filler.floodFillFinish();
        for (int y = 0; y < 8; y++) {
            assertEquals(Color.RED, coloring.getPixel(0, y));
            assertEquals(Color.RED, coloring.getPixel(1, y));
            assertEquals(y < 7 ? Color.GREEN : Color.RED, coloring.getPixel(2, y));
            assertEquals(Color.RED, coloring.getPixel(4, y));
            assertEquals(0, coloring.getPixel(5, y));
            assertEquals(0, coloring.getPixel(6, y));
        }

        // A tap on the outline fills nothing.
        filler.floodFill(5, 3, Color.BLUE, coloring);
        filler.floodFillFinish();
        assertEquals(0, coloring.getPixel(5, 3));
        assertEquals(0, coloring.getPixel(6, 3));
    }
}
