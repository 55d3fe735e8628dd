package com.dorromex.gamesforkids.painting.cars.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the background, colouring and overlay bitmaps, in that order, on one square quad that
 * ColoringFragment zooms and pans. The fragment maps touches to bitmap pixels from the getters
 * here, so the quad's geometry below is the inverse of that mapping.
 */
public class ColoringGLRenderer implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER =
            "uniform vec2 uScale;\n"
                    + "uniform vec2 uOffset;\n"
                    + "attribute vec2 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "    vTexCoord = aTexCoord;\n"
                    + "    gl_Position = vec4(aPosition * uScale + uOffset, 0.0, 1.0);\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";

    /**
     * Triangle strip x, y, u, v. Texture row 0 (the bitmap's top row) is at y = 1, the top of
     * the screen.
     */
    private static final float[] QUAD = {
            -1f, 1f, 0f, 0f,
            -1f, -1f, 0f, 1f,
            1f, 1f, 1f, 0f,
            1f, -1f, 1f, 1f
    };

    private final FloatBuffer mQuad;
    private final int[] mTextures = new int[3];
    //A texture without an image samples black, so only uploaded ones are drawn.
    private final boolean[] mUploaded = new boolean[3];
    private int mProgram;

    private Bitmap mBackgroundBitmap;
    private Bitmap mColoringBitmap;
    private Bitmap mOverlayBitmap;
    //Set by the refresh calls, the colouring texture is uploaded again at the next frame.
    private volatile boolean mColoringDirty = false;

    // The UI thread reads these for its touch maths while the GL thread changes them.
    private volatile int mWidth = 0;
    private volatile int mHeight = 0;
    private volatile float mAspectRatio = 1f;
    private volatile float mScale = 1f;
    private volatile float mCenterX = 0f;
    private volatile float mCenterY = 0f;
    private volatile float mDistanceX = 0f;
    private volatile float mDistanceY = 0f;

    public ColoringGLRenderer(Context context) {
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        mBackgroundBitmap = bitmap;
    }

    public void setColoringBitmap(Bitmap bitmap) {
        mColoringBitmap = bitmap;
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        mOverlayBitmap = bitmap;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new EGL context has no program or textures, so everything is made and uploaded again.
        Arrays.fill(mUploaded, false);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);

        GLES20.glGenTextures(3, mTextures, 0);
        mColoringDirty = false;
        uploadTexture(0, mBackgroundBitmap);
        uploadTexture(1, mColoringBitmap);
        uploadTexture(2, mOverlayBitmap);

        GLES20.glClearColor(1f, 1f, 1f, 1f);
        // Android bitmaps are uploaded with premultiplied alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The geometry is recorded before any GL call, so the getters work without a context.
        mWidth = width;
        mHeight = height;
        if (width > 0 && height > 0) {
            mAspectRatio = (float) Math.max(width, height) / Math.min(width, height);
        }
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mColoringDirty) {
            mColoringDirty = false;
            uploadTexture(1, mColoringBitmap);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);

        // ColoringFragment maps a tap at normalised (x, y) (y up) to pixel
        // px = 448 / s * (s + x - tx) and py = 448 * a / s * (s / a + ty - y) when the view is
        // taller than wide, t being the total distance. Inverted: pixel 0..896 spans
        // x = tx - s..tx + s and y = ty + s / a..ty - s / a, so the unit quad is scaled by
        // (s, s / a) and moved by t; axes swap when the view is wider than tall.
        float scaleX = mScale;
        float scaleY = mScale / mAspectRatio;
        if (mWidth > mHeight) {
            scaleX = mScale / mAspectRatio;
            scaleY = mScale;
        }
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "uScale"), scaleX, scaleY);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "uOffset"), getTotalDistanceX(), getTotalDistanceY());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTexture"), 0);

        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mQuad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(position);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(texCoord);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        for (int i = 0; i < mTextures.length; i++) {
            if (mUploaded[i]) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
    }

    /**
     * Zoom tap: scale and centre are set and the pan is dropped.
     */
    public synchronized void setScaleRatio(float scale, float centerX, float centerY) {
        mScale = scale;
        mCenterX = centerX;
        mCenterY = centerY;
        mDistanceX = 0f;
        mDistanceY = 0f;
    }

    /**
     * Pinch: the focus drift since the last scale event moves the picture with the fingers.
     */
    public synchronized void setScaleRatio(float scale, float centerX, float centerY, float distanceX, float distanceY) {
        mScale = scale;
        mCenterX = centerX;
        mCenterY = centerY;
        mDistanceX -= distanceX;
        mDistanceY -= distanceY;
    }

    public synchronized void setScaleRatioResume(float scale, float centerX, float centerY, float distanceX, float distanceY) {
        mScale = scale;
        mCenterX = centerX;
        mCenterY = centerY;
        mDistanceX = distanceX;
        mDistanceY = distanceY;
    }

    /**
     * Drag: dx and dy are the finger's last step reversed, in normalised units.
     */
    public synchronized void handleMove(float dx, float dy) {
        mDistanceX -= dx;
        mDistanceY -= dy;
    }

    /**
     * The pan so far becomes part of the centre that a zoom or pinch starts from.
     */
    public synchronized void handleBeginScale() {
        mCenterX += mDistanceX;
        mCenterY += mDistanceY;
        mDistanceX = 0f;
        mDistanceY = 0f;
    }

    public void floodFillRefresh() {
        mColoringDirty = true;
    }

    public void pathDrawRefresh() {
        mColoringDirty = true;
    }

    /**
     * The view is gone; the GL thread may still draw a frame, so it uploads nothing more.
     */
    public void onDestroyView() {
        mColoringDirty = false;
        mBackgroundBitmap = null;
        mColoringBitmap = null;
        mOverlayBitmap = null;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getDistanceX() {
        return mDistanceX;
    }

    public float getDistanceY() {
        return mDistanceY;
    }

    public float getTotalDistanceX() {
        return mCenterX + mDistanceX;
    }

    public float getTotalDistanceY() {
        return mCenterY + mDistanceY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeigh() {
        return mHeight;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    private void uploadTexture(int index, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[index]);
            // 896 is not a power of two: ES 2.0 then needs clamping and no mipmaps.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            mUploaded[index] = true;
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
