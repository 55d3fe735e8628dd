package com.dorromex.gamesforkids.painting.cars.algorithm;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * Bucket fill of the colouring bitmap, bounded by the outline of the overlay picture. The fill
 * runs on a background thread (ColoringViewModel), so the work is done on int[] copies of the
 * pixels and written back to the bitmap in one call by floodFillFinish.
 */
public class QueueLinearFloodFillerSingleton {
    /**
     * Overlay pixels at least half opaque are outline. The fill stops there and leaves the
     * faint anti-aliased fringe to be filled under, so no white seam shows beside the line.
     */
    private static final int OUTLINE_ALPHA = 0x80;

    private static QueueLinearFloodFillerSingleton mInstance;

    private boolean[] mOutline;
    private int[] mPixels;
    private Bitmap mColoringBitmap;
    private int mWidth;
    private int mHeight;
    private int mStartColor;
    private int mFillColor;
    //Set when the last floodFill changed pixels that floodFillFinish has to write back.
    private boolean mFilled;
    private final ArrayDeque<int[]> mRanges = new ArrayDeque<>();

    public static synchronized QueueLinearFloodFillerSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new QueueLinearFloodFillerSingleton();
        }
        return mInstance;
    }

    private QueueLinearFloodFillerSingleton() {
    }

    /**
     * Reads the outline once per picture. The mask has the colouring bitmap's size; overlay
     * pixels outside it are ignored.
     */
    public synchronized void setup(Bitmap overlay, Bitmap coloring) {
        mColoringBitmap = coloring;
        mWidth = coloring.getWidth();
        mHeight = coloring.getHeight();
        mPixels = null;
        mFilled = false;
        mOutline = new boolean[mWidth * mHeight];
        if (overlay == null) {
            return;
        }
        int[] overlayPixels = new int[mWidth * mHeight];
        overlay.getPixels(overlayPixels, 0, mWidth, 0, 0,
                Math.min(overlay.getWidth(), mWidth), Math.min(overlay.getHeight(), mHeight));
        for (int i = 0; i < overlayPixels.length; i++) {
            mOutline[i] = (overlayPixels[i] >>> 24) >= OUTLINE_ALPHA;
        }
    }

    /**
     * Fills the 4-connected region around (x, y) whose pixels have the start pixel's colour and
     * lie off the outline. Only the pixel copy changes; floodFillFinish writes it back.
     */
    public synchronized void floodFill(int x, int y, int color, Bitmap coloringBitmap) {
        mFilled = false;
        if (mOutline == null || coloringBitmap == null) {
            return;
        }
        mColoringBitmap = coloringBitmap;
        if (x < 0 || y < 0 || x >= mWidth || y >= mHeight
                || coloringBitmap.getWidth() != mWidth || coloringBitmap.getHeight() != mHeight) {
            return;
        }
        // The pixels are read again on every fill, as the brush and eraser change the bitmap.
        if (mPixels == null) {
            mPixels = new int[mWidth * mHeight];
        }
        coloringBitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);

        mStartColor = mPixels[y * mWidth + x];
        mFillColor = color;
        // Same colour: nothing would change, and filled pixels would still match the start.
        if (mStartColor == mFillColor || mOutline[y * mWidth + x]) {
            return;
        }

        mRanges.clear();
        linearFill(x, y);
        while (!mRanges.isEmpty()) {
            int[] range = mRanges.poll();
            int rowY = range[2];
            for (int neighbourY = rowY - 1; neighbourY <= rowY + 1; neighbourY += 2) {
                if (neighbourY < 0 || neighbourY >= mHeight) {
                    continue;
                }
                for (int i = range[0]; i <= range[1]; i++) {
                    if (matches(neighbourY * mWidth + i)) {
                        // linearFill covers the run from i to its right end, so skip past it.
                        i = linearFill(i, neighbourY);
                    }
                }
            }
        }
        mFilled = true;
    }

    /**
     * Writes the filled pixels into the colouring bitmap, which the brush canvas and the renderer
     * share.
     */
    public synchronized void floodFillFinish() {
        if (mFilled && mColoringBitmap != null && mPixels != null) {
            mColoringBitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
        }
        mFilled = false;
    }

    /**
     * Drops the previous picture's bitmaps so the next colouring screen starts clean.
     */
    public synchronized void clearImage() {
        mColoringBitmap = null;
        mPixels = null;
        mOutline = null;
        mFilled = false;
        mRanges.clear();
    }

    /**
     * Fills the row from (x, y) left and right while pixels match, queues the run and returns its
     * right end.
     */
    private int linearFill(int x, int y) {
        int row = y * mWidth;
        int left = x;
        while (left >= 0 && matches(row + left)) {
            mPixels[row + left] = mFillColor;
            left--;
        }
        int right = x + 1;
        while (right < mWidth && matches(row + right)) {
            mPixels[row + right] = mFillColor;
            right++;
        }
        mRanges.add(new int[]{left + 1, right - 1, y});
        return right - 1;
    }

    private boolean matches(int index) {
        return mPixels[index] == mStartColor && !mOutline[index];
    }
}
