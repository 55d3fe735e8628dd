/*
 * Loads a picture's saved colour layer (or a blank one), decodes its line-art overlay and a
 * background, and lets the user colour it on a GLSurfaceView with a brush, an eraser, a bucket
 * fill and a zoom tool, each with its own colour palette strip. Touches reach a
 * ScaleGestureDetector (zoom tool only) and a GestureDetectorCompat through one touch listener.
 * Brush and eraser strokes are drawn straight into mColoringBitmap through mCanvas and the
 * renderer is asked to refresh. Bucket taps are turned into layer pixels and handed to the view
 * model's flood fill, whose LiveData emissions trigger a renderer refresh. Zoom and pan live in
 * the renderer and in mScaleFactor and mPrevScale, and every renderer update is posted with
 * queueEvent so it runs on the GL thread. onPause writes the layer to disk and copies the
 * renderer's pan into mRendererSaver, which onViewCreated hands to the next renderer.
 */
package com.dorromex.gamesforkids.painting.cars.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.ShareActivity;
import com.dorromex.gamesforkids.painting.cars.algorithm.QueueLinearFloodFillerSingleton;
import com.dorromex.gamesforkids.painting.cars.colorpicker.CustomColorPickerDialog;
import com.dorromex.gamesforkids.painting.cars.dialog.ChoiseDialog;
import com.dorromex.gamesforkids.painting.cars.firebase.ConfigSingleton;
import com.dorromex.gamesforkids.painting.cars.opengl.ColoringGLRenderer;
import com.dorromex.gamesforkids.painting.cars.task.TaskFragment;
import com.dorromex.gamesforkids.painting.cars.utility.ColoringUtility;
import com.dorromex.gamesforkids.painting.cars.utility.Const;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;
import com.dorromex.gamesforkids.painting.cars.view.CustomHorizontalScrollView;
import com.dorromex.gamesforkids.painting.cars.viewmodel.ColoringViewModel;

import java.io.File;
import java.io.FileOutputStream;

public class ColoringFragment extends TaskFragment {

    /**
     * Height a selected palette swatch rises, in density-independent pixels; popUpAnimation
     * converts it as 18 × density + 0.5, truncated to int, so at density 2.0 a swatch rises 36 px
     * and at density 1.5 it rises 27 px.
     */
    private final static int POP_UP_ANIMATION_SIZE = 18;

    //GLSurfaceView
    private GLSurfaceView mColoringView;
    //Tool animations
    private AnimatorSet mButtonInAnimator;
    /**
     * Both animators are inflated once in onCreate and shared by every tool button; setTouchEffect
     * retargets them to whichever button is being touched, so a new press takes them over from the
     * previous button.
     */
    private AnimatorSet mButtonOutAnimator;
    //Tool size
    private BrushSize mBrushSize = BrushSize.SIZE_2;
    /**
     * Current tool, starting as BUCKET. Every gesture callback branches on it to decide whether a
     * touch paints, erases, fills, pans or zooms, and onViewCreated passes it to setSelectedTool
     * so the toolbar and palettes match it when the view is built.
     */
    private Tool mSelectedTool = Tool.BUCKET;
    //Flag to know if older color in pencil is user own.
    private boolean mSelectedColorPicker = false;
    /**
     * True while a custom colour from the picker dialog is the active brush or bucket colour;
     * showColorPickerDialog then skips raising the picker button again. A plain swatch click, the
     * zoom tool or the eraser sets the matching flag back to false.
     */
    private boolean mSelectedColorPickerBucket = false;
    //String of choosen colour
    private String mStringBrushColor = "blue";
    /**
     * Palette keys of the current colours; animateActualColorBrush and animateActualColorBucket
     * look them up in the id maps to find the swatch to raise again. After a custom pick they hold
     * "color_picker".
     */
    private String mStringBucketColor = "blue";
    //Choosen colours
    private int mColorBucket = Color.BLUE;
    /**
     * Colours actually applied: mColorBrush is set on mPaint at every brush touch-down and
     * mColorBucket is passed to each flood fill. onViewCreated replaces these initial values with
     * the resource colour of the blue swatch.
     */
    private int mColorBrush = Color.BLUE;
    //Flag to know if our GLSurfaceView has renderer properly set.
    private boolean mRendererSet = false;
    //Scalling floats
    private float mScaleFactor = 1.f;
    /**
     * mScaleFactor is the live zoom, kept between 1 and 5 by onScale; mPrevScale is the zoom at
     * the end of the previous pinch, so onScale measures growth against the start of the current
     * gesture rather than the previous event. handleZoomTouch sets both to the same value.
     */
    private float mPrevScale = 1.f;
    /**
     * Set by onScaleBegin and cleared on each ACTION_DOWN in the view's touch listener; while it
     * is true the brush and eraser scroll branches return before drawing anything.
     */
    private boolean mIsScaling = false;
    //Scala detector
    private ScaleGestureDetector mScaleDetector;
    //Bottom scroll arrows
    private RelativeLayout mBottomRighArrow;
    private RelativeLayout mBottomLeftArrow;
    /**
     * The brush and bucket palettes share one strip: setSelectedTool shows one scroll view and
     * hides the other, and each palette has its own pair of arrows.
     */
    private CustomHorizontalScrollView mBottomScrollBrushView;
    //Bottom scroll arrows
    private RelativeLayout mBottomRighArrowBucket;
    private RelativeLayout mBottomLeftArrowBucket;
    private CustomHorizontalScrollView mBottomScrollBucketView;
    /**
     * Set when the zoom tool or eraser lowers every swatch. While set, the next switch to that
     * palette's tool raises the swatch of the remembered colour again, and a click on a swatch of
     * the same colour is still handled instead of being ignored as unchanged.
     */
    private boolean mBucketColorCleared;
    private boolean mBrushColorCleared;
    //Top scroll arrows
    private RelativeLayout mTopRightArrow;
    private RelativeLayout mTopLeftArrow;
    private CustomHorizontalScrollView mTopScrollView;
    /**
     * Starts true in onViewCreated and becomes false after the first global layout if the root
     * view is wider than the top scroll view, in which case both top arrows are hidden.
     */
    private boolean mShowTopArrows;
    /**
     * Text view whose text mUpdater keeps switching between 9 and 10.
     */
    private TextView mFuGoogleTv;
    //Wrapper for scaling variables kept across pause and resume
    private final ColoringGLRendererSaver mRendererSaver = new ColoringGLRendererSaver();
    //Picker colors
    private int mPickerBrushColor;
    /**
     * Last custom colours chosen in the picker dialog, used as its starting colour the next time
     * it opens for the same tool; each stays 0 until the first pick for that tool.
     */
    private int mPickerBucketColor;
    //GLSufaceView renderer
    private ColoringGLRenderer mRenderer;
    //Click sound manager
    private MySoundManager mSoundManager;
    //Registred touch values
    private float mX, mY;
    //User preferences data
    private Preferences mPreferences;
    //ViewModel
    private ColoringViewModel viewModel;
    //Canvas, Path, Paint
    private Canvas mCanvas;
    private Path mPath;
    /**
     * mPath and mPaint are shared by handleDrawDown and handleDrawMove: a touch-down resets the
     * path and each accepted move extends it. onDown sets the paint's colour and transfer mode for
     * the current tool, and hidePencilsAnimation sets its stroke width.
     */
    private Paint mPaint;
    //Gesture detector for drawing, filling and moving
    private GestureDetectorCompat mDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            // Closes the size panel without changing the size (argument 0) and restores the chosen
            // colour with a null transfer mode, undoing the CLEAR mode an earlier eraser stroke
            // may have left on the shared paint.
            if (mSelectedTool == Tool.BRUSH) {
                mSoundManager.playSF();
                hidePencilsAnimation(0);
                mPaint.setColor(mColorBrush);
                mPaint.setXfermode(null);
                // Example: writing W for Const.IMAGE_WIDTH, a touch at x 540 on a 1080-pixel-wide
                // view gives W / 2; handleDrawDown then applies zoom and pan to it.
                float x = event.getX() * Const.IMAGE_WIDTH / mColoringView.getWidth();
                float y = event.getY() * Const.IMAGE_HEIGHT / mColoringView.getHeight();
                handleDrawDown(x, y);
            } else if (mSelectedTool == Tool.ERASER) {
                // The eraser keeps the stroke width last chosen in the panel; the CLEAR transfer
                // mode makes every pixel the stroke covers fully transparent in mColoringBitmap,
                // the same state as a freshly created blank layer.
                hidePencilsAnimation(0);
                mPaint.setColor(Color.TRANSPARENT);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                float x = event.getX() * Const.IMAGE_WIDTH / mColoringView.getWidth();
                float y = event.getY() * Const.IMAGE_HEIGHT / mColoringView.getHeight();
                handleDrawDown(x, y);
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Filling happens on a single tap only, so a drag in bucket mode pans through onScroll
            // instead of filling.
            if (mSelectedTool == Tool.BUCKET) {
                mSoundManager.playSF();
                // Example: on a 1080 × 1920 view a tap at (270, 480) gives x = 270 / 1080 × 2 − 1
                // = −0.5 and y = −(480 / 1920 × 2 − 1) = 0.5; the sign flip puts the top of the
                // view at +1.
                float x = event.getX() / mColoringView.getWidth() * 2 - 1;
                float y = -(event.getY() / mColoringView.getHeight() * 2 - 1);
                handleFloodFillTouch(x, y);
            }
            if (mSelectedTool == Tool.ZOOM) {
                float x = event.getX() / mColoringView.getWidth() * 2 - 1;
                float y = -(event.getY() / mColoringView.getHeight() * 2 - 1);
                // The renderer gets the same begin-scale call it receives at the start of a pinch
                // before handleZoomTouch posts the new zoom and centre.
                mRenderer.handleBeginScale();
                handleZoomTouch(x, y);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent startEvent, MotionEvent event, float distanceX, float distanceY) {
            if (mSelectedTool == Tool.BRUSH) {
                if (mIsScaling) {
                    return true;
                }
                float x = event.getX() * Const.IMAGE_WIDTH / mColoringView.getWidth();
                float y = event.getY() * Const.IMAGE_HEIGHT / mColoringView.getHeight();
                handleDrawMove(x, y);
            } else if (mSelectedTool == Tool.ERASER) {
                if (mIsScaling) {
                    return true;
                }
                float x = event.getX() * Const.IMAGE_WIDTH / mColoringView.getWidth();
                float y = event.getY() * Const.IMAGE_HEIGHT / mColoringView.getHeight();
                handleDrawMove(x, y);
            } else if (mSelectedTool == Tool.ZOOM || mSelectedTool == Tool.BUCKET) {
                // distanceX and distanceY are the previous position minus the current one, so
                // dragging right gives a negative value. The view's width counts as 2 normalized
                // units, so a 108-pixel drag on a 1080-pixel view gives 0.2. Y is negated to match
                // the upward y axis, and the move is posted with queueEvent so the renderer
                // changes its state on its own thread.
                final float moveX = distanceX / mColoringView.getWidth() * 2;
                final float moveY = -(distanceY / mColoringView.getHeight() * 2);
                mColoringView.queueEvent(() -> mRenderer.handleMove(moveX, moveY));
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent event, float velocityX, float velocityY) {
            // Flings are ignored, so panning stops as soon as the finger lifts.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }
    });
    //Seleced colours
    private int mBrushColor;
    private int mBucketColor;
    //QueueLinearFloodFillerSingleton
    private QueueLinearFloodFillerSingleton mAlgorithmSingleton;
    //Bitmaps
    private Bitmap mColoringBitmap;
    private Bitmap mOverlayBitmap;
    private Bitmap mBackgroundBitmap;
    //Root view
    private View mRootView;
    //Imageviews
    private ImageView mImageViewBrush;
    private ImageView mImageViewBucket;
    private ImageView mImageViewZoom;
    private ImageView mImageViewErasor;
    //Brush size layout
    private RelativeLayout mPencilSizeView;
    private RelativeLayout mSizeImageView5;
    private RelativeLayout mSizeImageView4;
    private RelativeLayout mSizeImageView3;
    private RelativeLayout mSizeImageView2;
    private RelativeLayout mSizeImageView1;

    //Counter value shown in the text view, toggled between 9 and 10
    private int mCounter = 9;

    //Periodically toggles the counter text
    private Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            // The text is updated only while the fragment is ready, resumed and attached, but the
            // runnable reschedules itself in every case, so the loop keeps running until onPause
            // or onDestroy removes it from the handler.
            if (mFuGoogleTv != null && isTaskFragmentReady() && isResumed() && getActivity() != null) {
                mFuGoogleTv.setText(String.valueOf(mCounter));
                // Each run shows the current value and then switches it, so the text alternates 9,
                // 10, 9, 10 on successive runs.
                if (mCounter == 9) {
                    mCounter = 10;
                } else {
                    mCounter = 9;
                }
            }
            // Clearing all pending messages before posting keeps a single scheduled copy even when
            // onResume posts the runnable while one is already queued; the next run follows after
            // 32 ms.
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler.postDelayed(mUpdater, 32);
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment; mUpdater runs on that thread
     * and touches the text view from it.
     */
    private final Handler mTimerHandler = new Handler();

    //Enum for tools
    public enum Tool {
        /**
         * Exactly one tool is active at a time, held in mSelectedTool and switched through
         * setSelectedTool.
         */
        BRUSH, BUCKET, ZOOM, ERASER
    }

    //Enum for brush sizez
    public enum BrushSize {
        /**
         * hidePencilsAnimation maps panel buttons 1 to 5 onto these values and onto stroke widths
         * of 10 to 50 pixels; the default SIZE_2 matches the width of 20 that onCreate gives the
         * paint.
         */
        SIZE_1, SIZE_2, SIZE_3, SIZE_4, SIZE_5
    }

    //Wrapper for scaling variables kept across pause and resume
    private class ColoringGLRendererSaver {

        /**
         * Filled from the renderer's getters in onPause and passed back through
         * setScaleRatioResume in onViewCreated, so the renderer's centre and distances outlive a
         * destroyed and rebuilt view while this fragment instance lives; on first creation all
         * four are 0.
         */
        float mCenterScaleX = 0.f;
        float mCenterScaleY = 0.f;
        float mDistanceX = 0.f;
        float mDistanceY = 0.f;

        /**
         * Nothing to set up; the field initialisers already start every value at 0.
         */
        public ColoringGLRendererSaver() {

        }
    }

    //Scalling listener
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        //First focus point, previous differences and previous focus point
        float mFirstFocusX = 0.f;
        /**
         * mFirstFocus holds the pinch focus captured in onScaleBegin, in normalized coordinates,
         * and stays fixed for the whole gesture; mPrevDif holds the renderer centre at gesture
         * start divided by the previous zoom and negated, i.e. the existing pan expressed at zoom
         * 1.
         */
        float mFirstFocusY = 0.f;
        float mPrevDifX = 0.f;
        float mPrevDifY = 0.f;
        /**
         * Normalized focus from the previous onScale call, used to measure how far the fingers'
         * midpoint drifts between events; Float.MAX_VALUE marks that no onScale call has happened
         * yet in this gesture.
         */
        float mPrevCenterX;
        float mPrevCenterY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            //must match flag in main view - do not delete!
            mIsScaling = true;
            // Same screen-to-normalized mapping as a bucket tap: the view's left and right edges
            // become −1 and 1, its top and bottom 1 and −1.
            float centerX = detector.getFocusX() / mColoringView.getWidth() * 2 - 1;
            float centerY = -(detector.getFocusY() / mColoringView.getHeight() * 2 - 1);
            mFirstFocusX = centerX;
            mFirstFocusY = centerY;

            mRenderer.handleBeginScale();

            // Read after handleBeginScale has been called. Example: a renderer centre of 1.0 after
            // a pinch that ended at zoom 2 gives mPrevDif of −0.5.
            mPrevDifX = (mRenderer.getCenterX() / mPrevScale) * -1.f;
            mPrevDifY = (mRenderer.getCenterY() / mPrevScale) * -1.f;

            //Don't want to have garbage from previous touch.
            mPrevCenterX = Float.MAX_VALUE;
            mPrevCenterY = Float.MAX_VALUE;
            return true;
        }


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //Multiply current scale by the detector's scale factor and clamp it between 1 and 5.
            mScaleFactor *= detector.getScaleFactor();
            // Example: at 4.5 a detector factor of 1.2 gives 5.4, clamped to 5; at 1.0 a factor of
            // 0.8 gives 0.8, clamped to 1, so zoom never drops below 1.
            mScaleFactor = Math.max(1f, Math.min(mScaleFactor, 5f));

            // Ratio against the zoom at the end of the previous gesture, because mPrevScale
            // changes only in onScaleEnd. Example: pinching from 1 to 2 gives a ratio of 2 on the
            // last event of the gesture, however many events led there.
            float scaleRatio = mScaleFactor / mPrevScale;

            //Getting distance between sides and current focus point
            float leftDistanceX = 1.f - Math.abs(mFirstFocusX);
            // Distance from the fixed focus to the nearer edge along each axis: a focus at x 0.5
            // or −0.5 leaves 0.5.
            float leftDistanceY = 1.f - Math.abs(mFirstFocusY);

            float inverseScaleRatio = 1.f / scaleRatio;

            //Now we need to multiply left distance by scalo factor to get new left distance - this will show how big we need to set all variables and further by subtract new left distance by previous one, to get by which it's grown.
            float difDifLeftDistanceX = (1.0f - (leftDistanceX - (leftDistanceX / scaleRatio)));
            // Expanded, the unsigned shift equals (1 − left distance) × (1 − 1 / ratio), that is
            // |focus| × (1 − 1 / ratio). Example: focus 0.5 and ratio 2 give 1 − (0.5 − 0.25) =
            // 0.75, minus 0.5, so 0.25; a focus at the centre or a ratio of 1 gives no shift.
            float unsignedShiftX = difDifLeftDistanceX - inverseScaleRatio;

            float difDifLeftDistanceY = (1.0f - (leftDistanceY - (leftDistanceY / scaleRatio)));
            float unsignedShiftY = difDifLeftDistanceY - inverseScaleRatio;

            // The shift was computed from |focus|, so the side of the focus restores its sign; the
            // difDif variables are reused to hold the signed result.
            if (mFirstFocusX < 0.f) {
                difDifLeftDistanceX = unsignedShiftX * -1f;
            } else {
                difDifLeftDistanceX = unsignedShiftX;
            }

            if (mFirstFocusY < 0.f) {
                difDifLeftDistanceY = unsignedShiftY * -1f;
            } else {
                difDifLeftDistanceY = unsignedShiftY;
            }


            // Adds the shift, brought back to zoom-1 units, to the pan at gesture start. Example:
            // no earlier pan, mPrevScale 1 and shift 0.25 give 0.25, and handleScale then receives
            // −0.25 × 2 = −0.5 as the centre at zoom 2.
            float matrixCenterX = mPrevDifX + (difDifLeftDistanceX / mPrevScale);
            float matrixCenterY = mPrevDifY + (difDifLeftDistanceY / mPrevScale);

            // Current focus, recomputed on every event and used only for the drift between events,
            // unlike mFirstFocus which stays fixed.
            float focusX = (detector.getFocusX() / mColoringView.getWidth() * 2 - 1);
            float focusY = (detector.getFocusY() / mColoringView.getHeight() * 2 - 1);
            // Previous minus current, the same sign convention as the scroll distances in
            // onScroll.
            float diffX = mPrevCenterX - focusX;
            float diffY = mPrevCenterY - focusY;

            // On the first event after onScaleBegin the sentinel is still in place, so no drift is
            // applied instead of a huge difference against Float.MAX_VALUE.
            if (mPrevCenterX == Float.MAX_VALUE || mPrevCenterY == Float.MAX_VALUE) {
                diffX = 0f;
                diffY = 0f;
            }
            //Remembering focus point for the next scale event
            mPrevCenterX = focusX;
            mPrevCenterY = focusY;

            // The centre is negated and scaled back up to the renderer's scaled units. diffY is
            // negated because focusY is computed without the y flip used for the other
            // coordinates.
            handleScale(mScaleFactor, -matrixCenterX * mScaleFactor, -matrixCenterY * mScaleFactor, diffX, -diffY);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Commits the zoom so the next pinch's ratio starts from it; the pan reached here is
            // read back from the renderer in the next onScaleBegin.
            mPrevScale = mScaleFactor;
            mFirstFocusX = 0;
            mFirstFocusY = 0;
        }
    }

    //Colour picker callback
    private final CustomColorPickerDialog.CustomColorPickerListener mColorPickerListener = new CustomColorPickerDialog.CustomColorPickerListener() {
        @Override
        public void onColorPick(final int color, final boolean isPencil) {
            //Task parent method - checking if fragment is ready.
            runTaskCallback(() -> {
                int pickedColor = color;

                // Extracts the red, green and blue bytes; alpha is not examined. Example:
                // 0xFF0A0B0C gives 10, 11 and 12.
                final int r = (pickedColor >> 16) & 0xFF;
                final int g = (pickedColor >> 8) & 0xFF;
                final int b = (pickedColor >> 0) & 0xFF;

                // A colour whose three channels are all 30 or less is replaced by the opaque grey
                // "#1e1e1e", whose channels are each 30, the brightest value still inside the
                // check. Example: 0xFF0A0B0C becomes 0xFF1E1E1E, while 0xFF0A0B30 (blue 48) is
                // kept.
                final boolean colorDarkCheck = (r <= 30 && g <= 30 && b <= 30);

                if (colorDarkCheck) {
                    pickedColor = Color.parseColor("#1e1e1e");
                }

                // These flags tell showColorPickerDialog that the picker button already stands
                // raised for this tool.
                if (isPencil) {
                    mSelectedColorPicker = true;
                } else {
                    mSelectedColorPickerBucket = true;
                }
                // Picking a custom colour also switches to the matching tool; the one-argument
                // setSelectedTool keeps the size panel closed.
                if (isPencil) {
                    setSelectedTool(Tool.BRUSH);
                } else {
                    setSelectedTool(Tool.BUCKET);
                }
                if (isPencil) {
                    // The small circle inside the picker button is tinted with the picked colour;
                    // the cast requires that ImageView's drawable to be a GradientDrawable,
                    // otherwise a ClassCastException is thrown.
                    ImageView colorMiddle = mRootView.findViewById(R.id.color_picker_middle);
                    GradientDrawable shapeDrawable = (GradientDrawable) colorMiddle.getDrawable();
                    shapeDrawable.setColor(pickedColor);
                    colorMiddle.setVisibility(View.VISIBLE);
                    colorMiddle.invalidate();
                } else {
                    ImageView colorMiddle = mRootView.findViewById(R.id.color_picker_middle_bucket);
                    GradientDrawable shapeDrawable = (GradientDrawable) colorMiddle.getDrawable();
                    shapeDrawable.setColor(pickedColor);
                    colorMiddle.setVisibility(View.VISIBLE);
                    colorMiddle.invalidate();
                }
                // mPicker colours seed the next dialog; mBrushColor and mBucketColor feed the
                // "same colour" checks in the swatch listeners, so a later swatch click is handled
                // unless that swatch has exactly the picked colour.
                if (isPencil) {
                    mPickerBrushColor = pickedColor;
                    mBrushColor = pickedColor;
                } else {
                    mPickerBucketColor = pickedColor;
                    mBucketColor = pickedColor;
                }
                if (isPencil) {
                    // These are the values the touch handlers apply; "color_picker" is stored as
                    // the palette key for a custom colour.
                    mColorBrush = pickedColor;
                    mStringBrushColor = "color_picker";
                } else {
                    mColorBucket = pickedColor;
                    mStringBucketColor = "color_picker";
                }
            });

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //View Model reference
        viewModel = new ViewModelProvider(requireActivity()).get(ColoringViewModel.class);

        //Obtaining preferences
        mPreferences = new Preferences(getActivity());

        //Increasing number of played games
        int numberPlayed = mPreferences.getNumberPlayed();
        // Counted on every onCreate, so a recreated fragment also adds one to the stored total.
        numberPlayed = numberPlayed + 1;
        mPreferences.setNumberPlayed(numberPlayed);

        // Inflated once here and shared by all toolbar buttons through setTouchEffect.
        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);

        //Sound manager
        mSoundManager = MySoundManager.getInstance(getActivity());

        // Set when viewModel.imageResource is still 0 at this point (this method stores it further
        // down); the saved layer file is then ignored and a blank layer is made. When the
        // activity-scoped view model already holds a resource, e.g. on a later onCreate in the
        // same activity, the file written by onPause is loaded instead.
        boolean newBitmap = false;

        //Getting intent with image resource
        if (getActivity() != null && getActivity().getIntent() != null) {

            if (viewModel.imageResource == 0) {
                newBitmap = true;
            }

            Intent intent = getActivity().getIntent();
            // The picture tag comes from the "INTENT_IMAGE_RESOURCE" extra, default 0, and selects
            // a drawable named "picture_" plus the tag, e.g. tag 7 selects picture_7;
            // getIdentifier returns 0 when no such drawable exists.
            int imageTag = intent.getIntExtra("INTENT_IMAGE_RESOURCE", 0);
            int drawableId = getResources().getIdentifier("picture_" + imageTag, "drawable", getActivity().getPackageName());

            // Zero values leave the view model's stored tag and resource untouched, so a recreated
            // fragment keeps the picture it already had.
            if (imageTag != 0) {
                viewModel.imageResourceTag = imageTag;
            }

            if (drawableId != 0) {
                viewModel.imageResource = drawableId;
            }
        }

        //Loading coloring bitmap from file or creating new one
        try {

            // Layer files live in an images folder under the app's private files directory and are
            // named image_<tag>.png, the same name saveImageColoring writes.
            File path = new File(getActivity().getFilesDir(), "images");
            path.mkdirs();

            File file = new File(path, "image_" + viewModel.imageResourceTag + ".png");

            if (file.exists() && !newBitmap) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false; // Otherwise an image with ie. 1024x1024 size will become 2048x2048
                // The decoded bitmap must be mutable because mCanvas is constructed on it further
                // down, and a Canvas cannot be built on an immutable bitmap.
                options.inMutable = true;
                mColoringBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } else {

                // Blank layer: an ARGB_8888 bitmap of the fixed picture size with every pixel
                // transparent.
                mColoringBitmap = Bitmap.createBitmap(Const.IMAGE_WIDTH, Const.IMAGE_HEIGHT,
                        Bitmap.Config.ARGB_8888);
                mColoringBitmap.eraseColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            mColoringBitmap = Bitmap.createBitmap(Const.IMAGE_WIDTH, Const.IMAGE_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            mColoringBitmap.eraseColor(Color.TRANSPARENT);
            // Any exception while locating or decoding the file falls back to the same blank layer
            // and is only logged.
            Log.e("error", e.toString());
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false; // Otherwise an image with ie. 1024x1024 size will become 2048x2048
        // Line-art overlay of the chosen picture, decoded at its stored pixel size; saveShareImage
        // sizes the shared composite from it.
        mOverlayBitmap = BitmapFactory.decodeResource(getResources(), viewModel.imageResource, options);

        BitmapFactory.Options optionsBack = new BitmapFactory.Options();
        options.inScaled = false;
        // Background image handed to the renderer together with the other two layers.
        mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, optionsBack);

        //Flood algorithm object
        mAlgorithmSingleton = QueueLinearFloodFillerSingleton.getInstance();
        // The fill helper is a shared instance; it is given this fragment's overlay and layer
        // bitmaps on every onCreate, before any fill can be requested.
        mAlgorithmSingleton.setup(mOverlayBitmap, mColoringBitmap);
        // create a canvas for touch eventes
        mCanvas = new Canvas(mColoringBitmap);
        mPath = new Path();
        // paint object
        mPaint = new Paint();
        // Round joins and caps make strokes and single-tap dots round; width 20 matches the
        // default SIZE_2, and the red colour is replaced on the first brush touch-down.
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(20);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.RED);
        mPaint.setAlpha(0xff);
        mPaint.setXfermode(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and caches views; all wiring waits for onViewCreated, when mRootView is
        // available to the setup methods.
        View rootView = inflater.inflate(R.layout.fragment_coloring, container, false);
        mRootView = rootView;
        mFuGoogleTv = rootView.findViewById(R.id.fu_android_tv);
        mColoringView = rootView.findViewById(R.id.coloring_view);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShowTopArrows = true;
        //Setupping arrows
        setupBottomArrows();
        // These setup calls have to run before the setSelectedTool call below, since it touches
        // the tool icons, both palette scroll views, their arrows and the size panel that they
        // look up.
        setupTopArrows();
        //Inflating pencil size view and setting listener
        setupPencilsSizeSelector();
        //Setting up top tool buttons
        setupTopPallete(mRootView);
        //Setting up colorsPallete of pencils
        setupColorsPalleteBrush(mRootView);
        //Setting up colorsPallete of bucket
        setupColorsPalleteBucket(mRootView);
        //Showing ads depending on some conditions - with our coloring view or not.
        showAds();
        //Setting up starting tool
        setSelectedTool(mSelectedTool);

        //Setting up coloring view
        mColoringView.setEGLContextClientVersion(2);
        // The renderer receives its three bitmaps and the saved zoom and pan before setRenderer,
        // which starts the view's rendering thread; mRendererSet lets onResume and onPause forward
        // to the view only once a renderer exists.
        mRenderer = new ColoringGLRenderer(getActivity());

        mRenderer.setColoringBitmap(mColoringBitmap);
        mRenderer.setOverlayBitmap(mOverlayBitmap);
        mRenderer.setBackgroundBitmap(mBackgroundBitmap);
        // On first creation this passes zoom 1 and zero centre and distances, i.e. the whole
        // picture unpanned.
        mRenderer.setScaleRatioResume(mScaleFactor, mRendererSaver.mCenterScaleX, mRendererSaver.mCenterScaleY, mRendererSaver.mDistanceX, mRendererSaver.mDistanceY);

        mColoringView.setRenderer(mRenderer);
        mRendererSet = true;

        //Setting up scaling
        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());

        // ACTION_DOWN starts a new gesture with mIsScaling cleared. In zoom mode the scale
        // detector sees each event first, and while a pinch is in progress the gesture detector is
        // skipped, so a pinch neither pans nor counts as a tap. Returning true keeps the rest of
        // the gesture's events coming to this listener.
        mColoringView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mIsScaling = false;
            }
            if (mSelectedTool == Tool.ZOOM) {
                mScaleDetector.onTouchEvent(event);
                if (mScaleDetector.isInProgress()) {
                    return true;
                }
            }

            mDetector.onTouchEvent(event);
            return true;
        });

        final ViewTreeObserver observerParent = mRootView.getViewTreeObserver();
        if (observerParent.isAlive()) {
            // One-shot listener: it removes itself on the first layout pass, when widths are
            // known, and then decides whether the top arrows are needed. If the check throws, the
            // flag keeps its value and the hide step below still runs.
            observerParent.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        removeOnGlobalLayoutListener(mRootView, this);
                        // Example: a 1280-pixel root and a 1000-pixel top scroll view set the flag
                        // false and both top arrows are hidden.
                        if (mRootView.getWidth() > mTopScrollView.getWidth()) {
                            mShowTopArrows = false;
                        } else {
                            mShowTopArrows = true;
                        }
                    } catch (Exception e) {
                        Log.e("tag", e.toString());
                    }

                    if (!mShowTopArrows) {
                        mTopLeftArrow.setVisibility(View.GONE);
                        mTopRightArrow.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Blue starts selected in both palettes: both blue swatches are raised and the colour
        // fields are filled from the blue swatch's tag, so the first click on blue is treated as
        // no change.
        ImageView pencilBlue = mRootView.findViewById(R.id.pencil_blue);
        ImageView bucketBlue = mRootView.findViewById(R.id.bucket_blue);
        popUpAnimation(pencilBlue, null);
        popUpAnimation(bucketBlue, null);
        if (getActivity() != null) {
            String colorKeyBlue = (String) pencilBlue.getTag();
            // The swatch tag is a key into COLORS_MAPS, which yields a colour resource id;
            // ContextCompat turns it into the ARGB value.
            int colorValueBlue = ContextCompat.getColor(getActivity(), ColoringUtility.COLORS_MAPS.get(colorKeyBlue));

            mBrushColor = colorValueBlue;
            mBucketColor = colorValueBlue;
            mBucketColorCleared = false;
            mBrushColorCleared = false;
            mColorBrush = colorValueBlue;
            mColorBucket = colorValueBlue;
            mStringBrushColor = colorKeyBlue;
            mStringBucketColor = colorKeyBlue;
        }

        if(getActivity() != null) {
            // The activity is passed as the lifecycle owner, so this observer follows the
            // activity's lifecycle rather than this fragment's view.
            viewModel.getUpdateOpenGL().observe(getActivity(), updateOpenGLObserver);
        }
    }

    /**
     * The emitted value is ignored: every emission posts floodFillRefresh to the renderer's
     * thread.
     */
    final Observer<Boolean> updateOpenGLObserver = updated -> mColoringView.queueEvent(() -> mRenderer.floodFillRefresh());

    @Override
    public void onResume() {
        super.onResume();
        try {
            //Starting counter updater on smaller screens
            if (!getResources().getString(R.string.density).equals("sw600dp") && !getResources().getString(R.string.density).equals("sw720dp")) {
                mTimerHandler.removeCallbacksAndMessages(null);
                mTimerHandler.post(mUpdater);
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        // Forwarded to the GL view only once a renderer has been set, since GLSurfaceView needs
        // its renderer before onResume.
        if (mRendererSet) {
            mColoringView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Stops the counter, saves view-model data, writes the layer to disk, pauses the GL view
        // and copies the renderer's pan into mRendererSaver for the next onViewCreated.
        super.onPause();

        //Stopping counter updater
        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        if (viewModel != null) {
            viewModel.saveViewModelData();
        }

        //Saving our coloring page
        saveImageColoring();

        if (mRendererSet) {
            mColoringView.onPause();
        }
        //Saving variables after closing app or to sent intent
        if (mRenderer != null) {
            // The renderer's getters are read here on the main thread, after the GL view has been
            // paused.
            mRendererSaver.mCenterScaleX = mRenderer.getCenterX();
            mRendererSaver.mCenterScaleY = mRenderer.getCenterY();
            mRendererSaver.mDistanceX = mRenderer.getDistanceX();
            mRendererSaver.mDistanceY = mRenderer.getDistanceY();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The renderer is notified that the view is gone; this fragment keeps its bitmaps, which
        // the next onViewCreated hands to a new renderer.
        if (mRenderer != null) {
            mRenderer.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops any pending post of mUpdater once the fragment is destroyed.
            mTimerHandler.removeCallbacks(mUpdater);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

    }

    private void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Setting up tool buttons at the top and adding onclick listeners.
     */
    private void setupTopPallete(View rootView) {
        // Brush
        mImageViewBrush = rootView.findViewById(R.id.coloring_brush);
        // setTouchEffect only animates and returns false, so the click listeners set below still
        // fire.
        setTouchEffect(mImageViewBrush);
        // Bucket
        mImageViewBucket = rootView.findViewById(R.id.coloring_fill);
        setTouchEffect(mImageViewBucket);
        // Zoom
        mImageViewZoom = rootView.findViewById(R.id.coloring_zoom);
        setTouchEffect(mImageViewZoom);

        // Erasor
        mImageViewErasor = rootView.findViewById(R.id.coloring_eraser);
        setTouchEffect(mImageViewErasor);

        //Share button
        ImageView shareButton = rootView.findViewById(R.id.coloring_share);
        setTouchEffect(shareButton);

        //Done button
        ImageView doneButton = rootView.findViewById(R.id.coloring_done);
        setTouchEffect(doneButton);

        //Delete button
        ImageView deleteButton = rootView.findViewById(R.id.coloring_delete);
        setTouchEffect(deleteButton);

        // Brush and eraser pass true and open the size panel; bucket and zoom never do. Every tool
        // handler runs through runTaskCallback.
        mImageViewBrush.setOnClickListener(v -> runTaskCallback(() -> {
            //Click sound
            mSoundManager.playPencil();
            //Changing tool
            setSelectedTool(Tool.BRUSH, true);
        }));
        //Switch to bucket mode.
        mImageViewBucket.setOnClickListener(v -> runTaskCallback(() -> {
            //Click sound
            mSoundManager.playPaintBucket();
            //Changing tool
            setSelectedTool(Tool.BUCKET);
        }));
        //Switch to Zoom mode.
        mImageViewZoom.setOnClickListener(v -> runTaskCallback(() -> {

            //Click sound
            mSoundManager.playMagnifyingGlass();
            //Changing tool
            setSelectedTool(Tool.ZOOM);
        }));
        //Switch to eraser mode
        mImageViewErasor.setOnClickListener( v -> runTaskCallback(() -> {
            //Click sound
            mSoundManager.playEraser();
            //Changing tool
            setSelectedTool(Tool.ERASER, true);
        }));

        //Share
        shareButton.setOnClickListener(v -> runTaskCallback(() -> {
            // The composite is written first so that image_full<tag>.png exists before
            // ShareActivity starts with the same tag; this path sends INTENT_COLORING_FINISHED as
            // true, while the done and back paths send false.
            saveShareImage();

            //Sound
            mSoundManager.playShareYourArt();

            Intent intent = new Intent(getActivity(), ShareActivity.class);

            intent.putExtra("INTENT_IMAGE_RESOURCE", viewModel.imageResourceTag);
            intent.putExtra("INTENT_COLORING_FINISHED", true);

            startActivity(intent);
            //Transition animation
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.animation1, R.anim.animation2);
            }
        }));
        //Done coloring
        doneButton.setOnClickListener(view -> {
            // The done button asks for confirmation; the click itself is not wrapped in
            // runTaskCallback, only the positive answer is.
            mSoundManager.playThatsPretty();

            ChoiseDialog dialog = ChoiseDialog.newInstance(R.string.choise_quit);
            dialog.setListener(new ChoiseDialog.ChoiseListener() {
                @Override
                public void onPossitive() {
                    runTaskCallback(() -> {
                        saveShareImage();

                        if (getActivity() != null) {
                            // finish only schedules closing, so getActivity still returns this
                            // activity for starting ShareActivity and setting the transition right
                            // after.
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), ShareActivity.class);

                            intent.putExtra("INTENT_IMAGE_RESOURCE", viewModel.imageResourceTag);
                            intent.putExtra("INTENT_COLORING_FINISHED", false);
                            startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.animation1, R.anim.animation2);
                        }
                    });
                }

                @Override
                public void onNegative() {

                }
            });
            if (getActivity() != null) {
                dialog.show(getActivity().getSupportFragmentManager(), "ChoiseDialog");
            }


        });
        //Deleting
        deleteButton.setOnClickListener(v -> runTaskCallback(() -> {
            // clear all
            //Click sound
            mSoundManager.playTrashBin();

            // Deleting asks first; on confirmation the layer is erased in place and the renderer
            // refreshed on its thread. The file on disk changes only at the next onPause save.
            ChoiseDialog dialog = ChoiseDialog.newInstance(R.string.choise_delete);
            dialog.setListener(new ChoiseDialog.ChoiseListener() {
                @Override
                public void onPossitive() {
                    runTaskCallback(() -> {
                        mColoringBitmap.eraseColor(Color.TRANSPARENT);
                        mColoringView.queueEvent(() -> mRenderer.floodFillRefresh());

                    });
                }

                @Override
                public void onNegative() {

                }
            });
            if (getActivity() != null) {
                dialog.show(getActivity().getSupportFragmentManager(), "ChoiseDialog");
            }
        }));


    }

    private void setupPencilsSizeSelector() {
        // Hidden until the brush or eraser is chosen with animation; the empty click listener
        // makes the panel consume taps so they do not reach the views under it.
        mPencilSizeView = mRootView.findViewById(R.id.coloring_pencils_size);
        mPencilSizeView.setVisibility(View.GONE);
        mPencilSizeView.setOnClickListener(v -> {
            // do nothing
        });
        // The cross closes the panel with size 0, which keeps the current size.
        RelativeLayout sizeCross = mRootView.findViewById(R.id.coloring_pencils_size_cross);
        sizeCross.setOnClickListener(v -> runTaskCallback(() -> {
            mSoundManager.playTap();
            hidePencilsAnimation(0);
        }));

        mSizeImageView1 = mRootView.findViewById(R.id.coloring_pencils_size_1);
        mSizeImageView2 = mRootView.findViewById(R.id.coloring_pencils_size_2);
        mSizeImageView3 = mRootView.findViewById(R.id.coloring_pencils_size_3);
        mSizeImageView4 = mRootView.findViewById(R.id.coloring_pencils_size_4);
        mSizeImageView5 = mRootView.findViewById(R.id.coloring_pencils_size_5);
        //Highlighting choosen brush size
        switch (mBrushSize) {
            // Highlights the remembered size when the view is built, which matters when the view
            // is recreated with a size other than the default.
            case SIZE_1:
                mSizeImageView1.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case SIZE_2:
                mSizeImageView2.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case SIZE_3:
                mSizeImageView3.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case SIZE_4:
                mSizeImageView4.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case SIZE_5:
                mSizeImageView5.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            default:
                break;
        }

        // Buttons 1 to 5 pass their own number, which hidePencilsAnimation turns into a size and
        // stroke width.
        mSizeImageView1.setOnClickListener(v -> runTaskCallback(() -> {
            mSoundManager.playTap();
            hidePencilsAnimation(1);

        }));
        mSizeImageView2.setOnClickListener(v -> runTaskCallback(() -> {
            mSoundManager.playTap();
            hidePencilsAnimation(2);

        }));
        mSizeImageView3.setOnClickListener(v -> runTaskCallback(() -> {
            mSoundManager.playTap();
            hidePencilsAnimation(3);

        }));
        mSizeImageView4.setOnClickListener(v -> runTaskCallback(() -> {
            mSoundManager.playTap();
            hidePencilsAnimation(4);

        }));
        mSizeImageView5.setOnClickListener(v -> runTaskCallback(() -> {
            mSoundManager.playTap();
            hidePencilsAnimation(5);

        }));

    }

    /**
     * Animation to open pencils size selector
     */
    private void showPencilsAnimation() {
        // Returns when the panel is already shown, so repeated tool clicks do not restart the
        // drop-in.
        if (mPencilSizeView.getVisibility() == View.VISIBLE) {
            return;
        }
        mPencilSizeView.setVisibility(View.VISIBLE);

        // The panel slides from padding pixels above its place to its place in 300 ms with a
        // bounce, and fillAfter holds the end position.
        final int padding = getResources().getDimensionPixelSize(R.dimen.play_pencil_animation_top);
        TranslateAnimation translateActivityAnimationEnter = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, -padding, Animation.ABSOLUTE, 0.0f);
        translateActivityAnimationEnter.setDuration(300);
        translateActivityAnimationEnter.setFillAfter(true);
        translateActivityAnimationEnter.setInterpolator(new BounceInterpolator());
        mPencilSizeView.startAnimation(translateActivityAnimationEnter);
    }

    /**
     * Setting animation for pencil size selector and animation to close selector
     */
    private void hidePencilsAnimation(int size) {

        // Does nothing when the panel is hidden, which makes the call from every brush or eraser
        // touch-down cheap and means a size can only be chosen while the panel is open.
        if (mPencilSizeView.getVisibility() == View.GONE) {
            return;
        }
        // Size 0 closes the panel without touching the highlight or the paint.
        if (size != 0) {
            //Unselecting all sizez in selector
            mSizeImageView1.setBackgroundResource(0);
            mSizeImageView2.setBackgroundResource(0);
            mSizeImageView3.setBackgroundResource(0);
            mSizeImageView4.setBackgroundResource(0);
            mSizeImageView5.setBackgroundResource(0);
        }
        //Setting brush to new size and highlighting selected one in selector
        switch (size) {
            case 0:
                //nothing
                break;
            case 1:
                mBrushSize = BrushSize.SIZE_1;
                // Widths are in layer pixels because the paint draws straight into the layer
                // bitmap: each step adds 10, from 10 for size 1 to 50 for size 5.
                mPaint.setStrokeWidth(10.f);
                mSizeImageView1.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case 2:
                mBrushSize = BrushSize.SIZE_2;
                mPaint.setStrokeWidth(20.f);
                mSizeImageView2.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case 3:
                mBrushSize = BrushSize.SIZE_3;
                mPaint.setStrokeWidth(30.f);
                mSizeImageView3.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case 4:
                mBrushSize = BrushSize.SIZE_4;
                mPaint.setStrokeWidth(40.f);
                mSizeImageView4.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case 5:
                mBrushSize = BrushSize.SIZE_5;
                mPaint.setStrokeWidth(50.f);
                mSizeImageView5.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            default:
                break;
        }
        //Making selector size view dissapear
        final int padding = getResources().getDimensionPixelSize(R.dimen.play_pencil_animation_top);
        TranslateAnimation translateActivityAnimationExit = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -padding);
        translateActivityAnimationExit.setDuration(300);
        translateActivityAnimationExit.setFillAfter(false);
        translateActivityAnimationExit.setFillEnabled(false);
        translateActivityAnimationExit.setInterpolator(new BounceInterpolator());
        translateActivityAnimationExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runTaskCallback(() -> mPencilSizeView.setVisibility(View.GONE));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //nothing
            }
        });
        mPencilSizeView.startAnimation(translateActivityAnimationExit);
    }

    private void setupColorsPalleteBrush(View rootView) {
        // Each swatch's tag is the key into ColoringUtility's colour maps; one shared listener per
        // palette reads it on click.
        ImageView colorAquamarine = rootView.findViewById(R.id.pencil_aquamarine);
        ImageView colorBeige = rootView.findViewById(R.id.pencil_beige);
        ImageView colorBlack = rootView.findViewById(R.id.pencil_black);
        ImageView colorBlue = rootView.findViewById(R.id.pencil_blue);
        ImageView colorBrightGreen = rootView.findViewById(R.id.pencil_bright_green);
        ImageView colorBrown = rootView.findViewById(R.id.pencil_brown);
        ImageView colorCopper = rootView.findViewById(R.id.pencil_copper);
        ImageView colorCrimson = rootView.findViewById(R.id.pencil_crimson);
        ImageView colorGold = rootView.findViewById(R.id.pencil_gold);
        ImageView colorGreen = rootView.findViewById(R.id.pencil_green);
        ImageView colorGrey = rootView.findViewById(R.id.pencil_grey);
        ImageView colorLightBlue = rootView.findViewById(R.id.pencil_light_blue);
        ImageView colorMagenta = rootView.findViewById(R.id.pencil_magenta);
        ImageView colorOrange = rootView.findViewById(R.id.pencil_orange);
        ImageView colorPink = rootView.findViewById(R.id.pencil_pink);
        ImageView colorPurple = rootView.findViewById(R.id.pencil_purple);
        ImageView colorRed = rootView.findViewById(R.id.pencil_red);
        ImageView colorYellow = rootView.findViewById(R.id.pencil_yellow);
        ImageView colorVailet = rootView.findViewById(R.id.pencil_vailet);
        ImageView colorWhite = rootView.findViewById(R.id.pencil_white);

        colorAquamarine.setOnClickListener(mOnPencilClickListener);
        colorBeige.setOnClickListener(mOnPencilClickListener);
        colorBlack.setOnClickListener(mOnPencilClickListener);
        colorBlue.setOnClickListener(mOnPencilClickListener);
        colorBrightGreen.setOnClickListener(mOnPencilClickListener);
        colorBrown.setOnClickListener(mOnPencilClickListener);
        colorCopper.setOnClickListener(mOnPencilClickListener);
        colorCrimson.setOnClickListener(mOnPencilClickListener);
        colorGold.setOnClickListener(mOnPencilClickListener);
        colorGreen.setOnClickListener(mOnPencilClickListener);
        colorGrey.setOnClickListener(mOnPencilClickListener);
        colorLightBlue.setOnClickListener(mOnPencilClickListener);
        colorMagenta.setOnClickListener(mOnPencilClickListener);
        colorOrange.setOnClickListener(mOnPencilClickListener);
        colorPink.setOnClickListener(mOnPencilClickListener);
        colorPurple.setOnClickListener(mOnPencilClickListener);
        colorRed.setOnClickListener(mOnPencilClickListener);
        colorYellow.setOnClickListener(mOnPencilClickListener);
        colorVailet.setOnClickListener(mOnPencilClickListener);
        colorWhite.setOnClickListener(mOnPencilClickListener);

        RelativeLayout colorPicker = rootView.findViewById(R.id.color_picker);
        // The picker button opens the dialog in brush mode; the bucket palette's picker button
        // passes false.
        colorPicker.setOnClickListener(v -> showColorPickerDialog(true));
    }


    /** bucket pallete  **/

    private void setupColorsPalleteBucket(View rootView) {

        ImageView colorAquamarine = rootView.findViewById(R.id.bucket_aquamarine);
        ImageView colorBeige = rootView.findViewById(R.id.bucket_beige);
        ImageView colorBlack = rootView.findViewById(R.id.bucket_black);
        ImageView colorBlue = rootView.findViewById(R.id.bucket_blue);
        ImageView colorBrightGreen = rootView.findViewById(R.id.bucket_bright_green);
        ImageView colorBrown = rootView.findViewById(R.id.bucket_brown);
        ImageView colorCopper = rootView.findViewById(R.id.bucket_copper);
        ImageView colorCrimson = rootView.findViewById(R.id.bucket_crimson);
        ImageView colorGold = rootView.findViewById(R.id.bucket_gold);
        ImageView colorGreen = rootView.findViewById(R.id.bucket_green);
        ImageView colorGrey = rootView.findViewById(R.id.bucket_grey);
        ImageView colorLightBlue = rootView.findViewById(R.id.bucket_light_blue);
        ImageView colorMagenta = rootView.findViewById(R.id.bucket_magenta);
        ImageView colorOrange = rootView.findViewById(R.id.bucket_orange);
        ImageView colorPink = rootView.findViewById(R.id.bucket_pink);
        ImageView colorPurple = rootView.findViewById(R.id.bucket_purple);
        ImageView colorRed = rootView.findViewById(R.id.bucket_red);
        ImageView colorYellow = rootView.findViewById(R.id.bucket_yellow);
        ImageView colorVailet = rootView.findViewById(R.id.bucket_vailet);
        ImageView colorWhite = rootView.findViewById(R.id.bucket_white);

        colorAquamarine.setOnClickListener(mOnBucketClickListener);
        colorBeige.setOnClickListener(mOnBucketClickListener);
        colorBlack.setOnClickListener(mOnBucketClickListener);
        colorBlue.setOnClickListener(mOnBucketClickListener);
        colorBrightGreen.setOnClickListener(mOnBucketClickListener);
        colorBrown.setOnClickListener(mOnBucketClickListener);
        colorCopper.setOnClickListener(mOnBucketClickListener);
        colorCrimson.setOnClickListener(mOnBucketClickListener);
        colorGold.setOnClickListener(mOnBucketClickListener);
        colorGreen.setOnClickListener(mOnBucketClickListener);
        colorGrey.setOnClickListener(mOnBucketClickListener);
        colorLightBlue.setOnClickListener(mOnBucketClickListener);
        colorMagenta.setOnClickListener(mOnBucketClickListener);
        colorOrange.setOnClickListener(mOnBucketClickListener);
        colorPink.setOnClickListener(mOnBucketClickListener);
        colorPurple.setOnClickListener(mOnBucketClickListener);
        colorRed.setOnClickListener(mOnBucketClickListener);
        colorYellow.setOnClickListener(mOnBucketClickListener);
        colorVailet.setOnClickListener(mOnBucketClickListener);
        colorWhite.setOnClickListener(mOnBucketClickListener);

        // The bucket picker button is included in the bucket reset list too, so picking a bucket
        // swatch lowers it.
        RelativeLayout colorPicker = rootView.findViewById(R.id.color_picker_bucket);

        colorPicker.setOnClickListener(v -> showColorPickerDialog(false));

    }


    //Bucket color click - selects the color and pops its view up
    private final View.OnClickListener mOnBucketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A bucket swatch click switches to the bucket tool without the size panel and drops
            // the custom-colour flag, even when the colour is unchanged.
            if (getActivity() != null) {
                setSelectedTool(Tool.BUCKET, false);
                mSelectedColorPickerBucket = false;
                String key = (String) view.getTag();
                int color = ContextCompat.getColor(getActivity(), ColoringUtility.COLORS_MAPS.get(key));
                // Example: with blue selected, clicking blue again only switches the tool;
                // clicking red plays red's sound, stores it, lowers every other raised swatch and
                // raises red. After the zoom tool or eraser cleared the palette, blue is handled
                // as a change too.
                if (mBucketColor != color || mBucketColorCleared) {
                    mBucketColorCleared = false;
                    mStringBucketColor = key;
                    mSoundManager.playColorSound(key);
                    mBucketColor = color;
                    mColorBucket = color;
                    resetBucketAnimationToBegin(mRootView, view);
                    popUpAnimation(view, null);
                }
            }
        }
    };

    private final View.OnClickListener mOnPencilClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                // Mirrors the bucket listener for the brush palette; the one-argument
                // setSelectedTool keeps the size panel closed.
                setSelectedTool(Tool.BRUSH);
                mSelectedColorPicker = false;
                String key = (String) view.getTag();
                int color = ContextCompat.getColor(getActivity(), ColoringUtility.COLORS_MAPS.get(key));
                if (mBrushColor != color || mBrushColorCleared) {
                    mBrushColorCleared = false;
                    mStringBrushColor = key;
                    mSoundManager.playColorSound(key);
                    mBrushColor = color;
                    mColorBrush = color;
                    resetBrushAnimationToBegin(mRootView, view);
                    popUpAnimation(view, null);
                }
            }
        }
    };

    /**
     * Looks up the 20 bucket swatches and the picker button and lowers them. With selectedView
     * set, only raised views other than it move; with null, every view is sent back.
     */
    private void resetBucketAnimationToBegin(View rootView, View selectedView) {

        ImageView colorAquamarine = rootView.findViewById(R.id.bucket_aquamarine);
        ImageView colorBeige = rootView.findViewById(R.id.bucket_beige);
        ImageView colorBlack = rootView.findViewById(R.id.bucket_black);
        ImageView colorBlue = rootView.findViewById(R.id.bucket_blue);
        ImageView colorBrightGreen = rootView.findViewById(R.id.bucket_bright_green);
        ImageView colorBrown = rootView.findViewById(R.id.bucket_brown);
        ImageView colorCopper = rootView.findViewById(R.id.bucket_copper);
        ImageView colorCrimson = rootView.findViewById(R.id.bucket_crimson);
        ImageView colorGold = rootView.findViewById(R.id.bucket_gold);
        ImageView colorGreen = rootView.findViewById(R.id.bucket_green);
        ImageView colorGrey = rootView.findViewById(R.id.bucket_grey);
        ImageView colorLightBlue = rootView.findViewById(R.id.bucket_light_blue);
        ImageView colorMagenta = rootView.findViewById(R.id.bucket_magenta);
        ImageView colorOrange = rootView.findViewById(R.id.bucket_orange);
        ImageView colorPink = rootView.findViewById(R.id.bucket_pink);
        ImageView colorPurple = rootView.findViewById(R.id.bucket_purple);
        ImageView colorRed = rootView.findViewById(R.id.bucket_red);
        ImageView colorYellow = rootView.findViewById(R.id.bucket_yellow);
        ImageView colorVailet = rootView.findViewById(R.id.bucket_vailet);
        ImageView colorWhite = rootView.findViewById(R.id.bucket_white);


        RelativeLayout colorPicker = rootView.findViewById(R.id.color_picker_bucket);

        popBackAnimation(colorAquamarine, selectedView);
        popBackAnimation(colorBeige, selectedView);
        popBackAnimation(colorBlack, selectedView);
        popBackAnimation(colorBlue, selectedView);
        popBackAnimation(colorBrightGreen, selectedView);
        popBackAnimation(colorBrown, selectedView);
        popBackAnimation(colorCopper, selectedView);
        popBackAnimation(colorCrimson, selectedView);
        popBackAnimation(colorGold, selectedView);
        popBackAnimation(colorGreen, selectedView);
        popBackAnimation(colorGrey, selectedView);
        popBackAnimation(colorLightBlue, selectedView);
        popBackAnimation(colorMagenta, selectedView);
        popBackAnimation(colorOrange, selectedView);
        popBackAnimation(colorPink, selectedView);
        popBackAnimation(colorPurple, selectedView);
        popBackAnimation(colorRed, selectedView);
        popBackAnimation(colorYellow, selectedView);
        popBackAnimation(colorVailet, selectedView);
        popBackAnimation(colorWhite, selectedView);

        popBackAnimation(colorPicker, selectedView);

    }

    /**
     * Method to return all marks to starting state.
     * @param rootView main view.
     * @param selectedView icon color that has been pressed.
     */
    private void resetBrushAnimationToBegin(View rootView, View selectedView) {

        // Brush counterpart of resetBucketAnimationToBegin, over the 20 pencil swatches and the
        // brush picker button.
        ImageView colorAquamarine = rootView.findViewById(R.id.pencil_aquamarine);
        ImageView colorBeige = rootView.findViewById(R.id.pencil_beige);
        ImageView colorBlack = rootView.findViewById(R.id.pencil_black);
        ImageView colorBlue = rootView.findViewById(R.id.pencil_blue);
        ImageView colorBrightGreen = rootView.findViewById(R.id.pencil_bright_green);
        ImageView colorBrown = rootView.findViewById(R.id.pencil_brown);
        ImageView colorCopper = rootView.findViewById(R.id.pencil_copper);
        ImageView colorCrimson = rootView.findViewById(R.id.pencil_crimson);
        ImageView colorGold = rootView.findViewById(R.id.pencil_gold);
        ImageView colorGreen = rootView.findViewById(R.id.pencil_green);
        ImageView colorGrey = rootView.findViewById(R.id.pencil_grey);
        ImageView colorLightBlue = rootView.findViewById(R.id.pencil_light_blue);
        ImageView colorMagenta = rootView.findViewById(R.id.pencil_magenta);
        ImageView colorOrange = rootView.findViewById(R.id.pencil_orange);
        ImageView colorPink = rootView.findViewById(R.id.pencil_pink);
        ImageView colorPurple = rootView.findViewById(R.id.pencil_purple);
        ImageView colorRed = rootView.findViewById(R.id.pencil_red);
        ImageView colorYellow = rootView.findViewById(R.id.pencil_yellow);
        ImageView colorVailet = rootView.findViewById(R.id.pencil_vailet);
        ImageView colorWhite = rootView.findViewById(R.id.pencil_white);


        RelativeLayout colorPicker = rootView.findViewById(R.id.color_picker);

        popBackAnimation(colorAquamarine, selectedView);
        popBackAnimation(colorBeige, selectedView);
        popBackAnimation(colorBlack, selectedView);
        popBackAnimation(colorBlue, selectedView);
        popBackAnimation(colorBrightGreen, selectedView);
        popBackAnimation(colorBrown, selectedView);
        popBackAnimation(colorCopper, selectedView);
        popBackAnimation(colorCrimson, selectedView);
        popBackAnimation(colorGold, selectedView);
        popBackAnimation(colorGreen, selectedView);
        popBackAnimation(colorGrey, selectedView);
        popBackAnimation(colorLightBlue, selectedView);
        popBackAnimation(colorMagenta, selectedView);
        popBackAnimation(colorOrange, selectedView);
        popBackAnimation(colorPink, selectedView);
        popBackAnimation(colorPurple, selectedView);
        popBackAnimation(colorRed, selectedView);
        popBackAnimation(colorYellow, selectedView);
        popBackAnimation(colorVailet, selectedView);
        popBackAnimation(colorWhite, selectedView);

        popBackAnimation(colorPicker, selectedView);

    }

    /**
     * Setups arrows for top pallete color
     */
    private void setupTopArrows() {
        // Arrow clicks scroll by the view's right coordinate, which equals its width when its left
        // edge sits at 0, so about one visible page per click.
        mTopLeftArrow = mRootView.findViewById(R.id.top_left_arrow);
        mTopRightArrow = mRootView.findViewById(R.id.top_right_arrow);
        mTopScrollView = mRootView.findViewById(R.id.coloring_top_scroll);

        //Invisible cause first element is shown.
        mTopLeftArrow.setVisibility(View.GONE);
        mTopLeftArrow.setOnClickListener(v -> {
            mTopScrollView.smoothScrollTo(mTopScrollView.getScrollX() - mTopScrollView.getRight(), 0);
        });

        mTopRightArrow.setVisibility(View.VISIBLE);
        mTopRightArrow.setOnClickListener(v -> {
            mTopScrollView.smoothScrollTo(mTopScrollView.getScrollX() + mTopScrollView.getRight(), 0);
        });

        // The scroll view reports reaching either end or neither, and the arrows follow: only
        // arrows pointing towards hidden content are shown.
        mTopScrollView.setCustomScrollListener(new CustomHorizontalScrollView.CustomScrollListener() {
            @Override
            public void onRightReached() {
                mTopRightArrow.setVisibility(View.GONE);
                mTopLeftArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeftReached() {
                mTopRightArrow.setVisibility(View.VISIBLE);
                mTopLeftArrow.setVisibility(View.GONE);
            }

            @Override
            public void onNonReached() {
                mTopRightArrow.setVisibility(View.VISIBLE);
                mTopLeftArrow.setVisibility(View.VISIBLE);
            }
        });

        if(!mShowTopArrows) {
            mTopLeftArrow.setVisibility(View.GONE);
            mTopRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Setups arrows for bottom color pallete
     */
    private void setupBottomArrows() {
        //Arrows brush
        mBottomRighArrow = mRootView.findViewById(R.id.bottom_right_arrow);
        // Both bottom arrow pairs start hidden; setSelectedTool, through setupToolBottomArrows,
        // decides which pair to show from the visible palette's scroll position.
        mBottomLeftArrow = mRootView.findViewById(R.id.bottom_left_arrow);
        //Arrows bucket
        mBottomRighArrowBucket = mRootView.findViewById(R.id.bottom_right_arrow_bucket);
        mBottomLeftArrowBucket = mRootView.findViewById(R.id.bottom_left_arrow_bucket);

        //Scroll view brush
        mBottomScrollBrushView = mRootView.findViewById(R.id.coloring_bottom_scroll_brush);
        //Scroll view bucket
        mBottomScrollBucketView = mRootView.findViewById(R.id.coloring_bottom_scroll_bucket);
        //Invisible cause first element is shown.
        mBottomLeftArrow.setVisibility(View.GONE);
        mBottomLeftArrow.setOnClickListener(v -> {
            // Same page-sized step as the top arrows, based on getRight of the palette's scroll
            // view.
            mBottomScrollBrushView.smoothScrollTo(mBottomScrollBrushView.getScrollX() - mBottomScrollBrushView.getRight(), 0);
        });

        mBottomRighArrow.setVisibility(View.GONE);
        mBottomRighArrow.setOnClickListener(v -> {
            mBottomScrollBrushView.smoothScrollTo(mBottomScrollBrushView.getScrollX() + mBottomScrollBrushView.getRight(), 0);
        });

        mBottomLeftArrowBucket.setVisibility(View.GONE);
        mBottomLeftArrowBucket.setOnClickListener(v -> {
            mBottomScrollBucketView.smoothScrollTo(mBottomScrollBucketView.getScrollX() - mBottomScrollBucketView.getRight(), 0);
        });
        mBottomRighArrowBucket.setVisibility(View.GONE);
        mBottomRighArrowBucket.setOnClickListener(v -> {
            mBottomScrollBucketView.smoothScrollTo(mBottomScrollBucketView.getScrollX() + mBottomScrollBucketView.getRight(), 0);
        });

        //Listener for brush arrows
        mBottomScrollBrushView.setCustomScrollListener(new CustomHorizontalScrollView.CustomScrollListener() {
            @Override
            public void onRightReached() {
                mBottomRighArrow.setVisibility(View.GONE);
                mBottomLeftArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeftReached() {
                mBottomRighArrow.setVisibility(View.VISIBLE);
                mBottomLeftArrow.setVisibility(View.GONE);
            }

            @Override
            public void onNonReached() {
                mBottomRighArrow.setVisibility(View.VISIBLE);
                mBottomLeftArrow.setVisibility(View.VISIBLE);
            }
        });

        //Listener for bucket arrows
        mBottomScrollBucketView.setCustomScrollListener(new CustomHorizontalScrollView.CustomScrollListener() {
            @Override
            public void onRightReached() {
                mBottomRighArrowBucket.setVisibility(View.GONE);
                mBottomLeftArrowBucket.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeftReached() {
                mBottomRighArrowBucket.setVisibility(View.VISIBLE);
                mBottomLeftArrowBucket.setVisibility(View.GONE);
            }

            @Override
            public void onNonReached() {
                mBottomRighArrowBucket.setVisibility(View.VISIBLE);
                mBottomLeftArrowBucket.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Showing and creating ColorPicker
     *
     * @param isPencil if picker for pencil (brush) or bucket.
     */
    public void showColorPickerDialog(final boolean isPencil) {
        // Lowers the other swatches of the matching palette while keeping the picker button up,
        // and raises the picker button unless a custom colour is already active, in which case it
        // already stands raised. The dialog opens with the last custom colour for that tool and
        // reports back through mColorPickerListener.
        runTaskCallback(() -> {
            if (isPencil) {
                RelativeLayout colorPicker = mRootView.findViewById(R.id.color_picker);

                resetBrushAnimationToBegin(mRootView, colorPicker);

                if (!mSelectedColorPicker) {
                    popUpAnimation(colorPicker, null);
                }
            } else {
                RelativeLayout colorPickerBucket = mRootView.findViewById(R.id.color_picker_bucket);
                resetBucketAnimationToBegin(mRootView, colorPickerBucket);

                if (!mSelectedColorPickerBucket) {
                    popUpAnimation(colorPickerBucket, null);
                }
            }

            mSoundManager.playSelect();

            // 0 until the first pick for that tool.
            int actualColor = isPencil ? mPickerBrushColor : mPickerBucketColor;
            if (getActivity() != null) {
                CustomColorPickerDialog dialog = CustomColorPickerDialog.newInstance(actualColor, isPencil);
                dialog.setListener(mColorPickerListener);
                dialog.show(getActivity().getSupportFragmentManager(), "ColorPickerDialogFragment");

            }
        });


    }

    /**
     * Setting PopUP animation to view.
     *
     * @param view        view to pop up
     * @param animationListener to register in animation
     */
    private void popUpAnimation(View view, Animator.AnimatorListener animationListener) {

        // Adding 0.5 before the int cast rounds the pixel size to the nearest whole pixel.
        final int pixels = (int) (POP_UP_ANIMATION_SIZE * getResources().getDisplayMetrics().density + 0.5);

        // The animator targets an absolute translation of −pixels, so raising an already raised
        // view leaves it where it is.
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationY", -1 * pixels)).setDuration(300);
        if (animationListener != null) animator.addListener(animationListener);
        animator.setInterpolator(new BounceInterpolator());
        animator.start();
    }

    /**
     * Setting PopBack animation to view.
     *
     * @param view           view to pop back
     * @param selectedView   view that has been selected, or null to pop back all
     */
    private void popBackAnimation(View view, View selectedView) {
        // With selectedView null every view is sent back to 0. Otherwise only raised views other
        // than the selected one move, so the selected swatch stays up.
        if (selectedView == null || view.getTranslationY() != 0 && view != selectedView) {
            ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("translationY", 0)).setDuration(300);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();
        }

    }

    /**
     * Back uses the same confirmation as the done button, but here the composite is saved and
     * ShareActivity started before the activity finishes, and the positive callback is not wrapped
     * in runTaskCallback.
     */
    public void onBackPressed() {

        ChoiseDialog dialog = ChoiseDialog.newInstance(R.string.choise_quit);
        dialog.setListener(new ChoiseDialog.ChoiseListener() {
            @Override
            public void onPossitive() {
                if (getActivity() != null) {
                    saveShareImage();

                    Intent intent = new Intent(getActivity(), ShareActivity.class);

                    intent.putExtra("INTENT_IMAGE_RESOURCE", viewModel.imageResourceTag);
                    intent.putExtra("INTENT_COLORING_FINISHED", false);
                    getActivity().startActivity(intent);

                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.animation1, R.anim.animation2);

                }
            }

            @Override
            public void onNegative() {

            }
        });
        if (getActivity() != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "Choise_Dialog");
        }
    }

    private void saveImageColoring() {
        try {
            // The old file is deleted in its own try block, so a failed delete does not stop the
            // new write below.
            File path = new File(getActivity().getFilesDir(), "images");
            path.mkdirs();

            File image = new File(path, "image_" + viewModel.imageResourceTag + ".png");

            image.delete();

        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        try {

            File path = new File(getActivity().getFilesDir(), "images");
            path.mkdirs();

            // Concatenating the folder and name gives the same file as File(path, name) above.
            FileOutputStream out = new FileOutputStream(path + "/image_" + viewModel.imageResourceTag + ".png");

            // The layer is written with its transparency; PNG ignores the quality argument.
            // onCreate decodes this file back as the starting layer.
            mColoringBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

    }

    private void saveShareImage() {
        try {
            File path = new File(getActivity().getFilesDir(), "images");
            path.mkdirs();

            // The name has no underscore before the tag, unlike the layer file: tag 7 gives
            // image_full7.png next to image_7.png.
            File image = new File(path, "image_full" + viewModel.imageResourceTag + ".png");

            image.delete();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        try {
            File path = new File(getActivity().getFilesDir(), "images");
            path.mkdirs();

            // The composite takes the overlay's size and starts white; the layer and then the line
            // art are drawn at the origin without scaling, so the line art ends up on top of the
            // colours.
            Bitmap share = Bitmap.createBitmap(mOverlayBitmap.getWidth(), mOverlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            share.eraseColor(Color.WHITE);

            Canvas canvas = new Canvas(share);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            canvas.drawBitmap(mColoringBitmap, 0, 0, paint);
            canvas.drawBitmap(mOverlayBitmap, 0, 0, paint);

            FileOutputStream out = new FileOutputStream(path + "/image_full" + viewModel.imageResourceTag + ".png");

            share.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

    }

    /**
     * Set selected tool and change UI. Without showing the pencil size selector.
     */
    private void setSelectedTool(Tool tool) {
        // Plain tool switch used by swatch clicks, the picker and onViewCreated; only toolbar
        // clicks for brush and eraser pass true.
        setSelectedTool(tool, false);
    }

    /**
     * Set selected tool and change UI.
     */
    private void setSelectedTool(Tool tool, boolean showAnimation) {

        // Switching on a null tool throws NullPointerException, so callers pass one of the four
        // values.
        switch (tool) {
            case ZOOM:
                mSelectedTool = Tool.ZOOM;
                break;
            case BUCKET:
                mSelectedTool = Tool.BUCKET;
                break;
            case ERASER:
                mSelectedTool = Tool.ERASER;
                break;
            case BRUSH:
            default:
                mSelectedTool = Tool.BRUSH;
                break;
        }

        switch (tool) {
            // Zoom greys the other icons, closes the size panel and lowers every swatch in both
            // palettes; the cleared flags make the next switch to brush or bucket raise the
            // remembered colour again. The custom-colour flags are dropped because no swatch is
            // raised any more, and palette visibility is left as it was.
            case ZOOM:
                mImageViewErasor.setImageResource(R.drawable.tool_eraser_grayscale);
                mImageViewZoom.setImageResource(R.drawable.tool_zoom);
                mImageViewBucket.setImageResource(R.drawable.tool_paint_bucket_grayscale);
                mImageViewBrush.setImageResource(R.drawable.tool_brush_grayscale);

                hidePencilsAnimation(0);
                resetBucketAnimationToBegin(mRootView, null);
                resetBrushAnimationToBegin(mRootView, null);
                mBrushColorCleared = true;
                mBucketColorCleared = true;
                mSelectedColorPicker = false;
                mSelectedColorPickerBucket = false;
                break;
            case BUCKET:
                // Shows the bucket palette in place of the brush palette, then refreshes that
                // palette's arrows at the end of the case.
                mBottomScrollBrushView.setVisibility(View.GONE);
                mBottomScrollBucketView.setVisibility(View.VISIBLE);
                mImageViewErasor.setImageResource(R.drawable.tool_eraser_grayscale);
                mImageViewZoom.setImageResource(R.drawable.tool_zoom_grayscale);
                mImageViewBucket.setImageResource(R.drawable.tool_paint_bucket);
                mImageViewBrush.setImageResource(R.drawable.tool_brush_grayscale);

                hidePencilsAnimation(0);

                // Raises the remembered bucket colour only if zoom or eraser had lowered the
                // palette; animateActualColorBucket also clears the flag.
                if (mBucketColorCleared) {
                    animateActualColorBucket();
                }

                setupToolBottomArrows(false);
                break;
            case BRUSH:
                // Brush counterpart of the bucket case, with the size panel opened only on
                // request.
                mBottomScrollBrushView.setVisibility(View.VISIBLE);
                mBottomScrollBucketView.setVisibility(View.GONE);
                mImageViewErasor.setImageResource(R.drawable.tool_eraser_grayscale);
                mImageViewZoom.setImageResource(R.drawable.tool_zoom_grayscale);
                mImageViewBucket.setImageResource(R.drawable.tool_paint_bucket_grayscale);
                mImageViewBrush.setImageResource(R.drawable.tool_brush);

                if (showAnimation) {
                    showPencilsAnimation();
                }

                if (mBrushColorCleared) {
                    animateActualColorBrush();
                }

                setupToolBottomArrows(true);
                break;
            case ERASER:
                // The eraser shares the brush's stroke width, so it may open the size panel too;
                // like zoom, it lowers every swatch and leaves palette visibility as it was.
                mImageViewErasor.setImageResource(R.drawable.tool_eraser);
                mImageViewZoom.setImageResource(R.drawable.tool_zoom_grayscale);
                mImageViewBucket.setImageResource(R.drawable.tool_paint_bucket_grayscale);
                mImageViewBrush.setImageResource(R.drawable.tool_brush_grayscale);

                if (showAnimation) {
                    showPencilsAnimation();
                }
                resetBucketAnimationToBegin(mRootView, null);
                resetBrushAnimationToBegin(mRootView, null);
                mBrushColorCleared = true;
                mBucketColorCleared = true;
                mSelectedColorPicker = false;
                mSelectedColorPickerBucket = false;
                break;
            default:
                mBottomScrollBrushView.setVisibility(View.VISIBLE);
                mBottomScrollBucketView.setVisibility(View.GONE);
                mImageViewErasor.setImageResource(R.drawable.tool_eraser_grayscale);
                mImageViewZoom.setImageResource(R.drawable.tool_zoom_grayscale);
                mImageViewBucket.setImageResource(R.drawable.tool_paint_bucket_grayscale);
                mImageViewBrush.setImageResource(R.drawable.tool_brush);

                hidePencilsAnimation(0);
                break;
        }
    }

    /**
     * Setting up arrows for bottom menu.
     *
     * @param isBrush should it setup scroll for brush or bucket
     */
    private void setupToolBottomArrows(boolean isBrush) {
        // Hides the other palette's arrows, then shows the left arrow only when scrolled away from
        // 0 and the right arrow only while hasReachedEnd is false.
        if (isBrush) {
            mBottomLeftArrowBucket.setVisibility(View.GONE);
            mBottomRighArrowBucket.setVisibility(View.GONE);

            if (mBottomScrollBrushView.getScrollX() == 0) {
                mBottomLeftArrow.setVisibility(View.GONE);
            } else {
                mBottomLeftArrow.setVisibility(View.VISIBLE);
            }
            if (mBottomScrollBrushView.hasReachedEnd()) {
                mBottomRighArrow.setVisibility(View.GONE);
            } else {
                mBottomRighArrow.setVisibility(View.VISIBLE);
            }
        } else {
            mBottomLeftArrow.setVisibility(View.GONE);
            mBottomRighArrow.setVisibility(View.GONE);

            if (mBottomScrollBucketView.getScrollX() == 0) {
                mBottomLeftArrowBucket.setVisibility(View.GONE);
            } else {
                mBottomLeftArrowBucket.setVisibility(View.VISIBLE);
            }

            if (mBottomScrollBucketView.hasReachedEnd()) {
                mBottomRighArrowBucket.setVisibility(View.GONE);
            } else {
                mBottomRighArrowBucket.setVisibility(View.VISIBLE);
            }
        }

    }

    private void animateActualColorBrush() {
        // The flag is cleared before the lookup, so the swatch is raised once per clearing; the
        // key maps to the view id of the swatch in the brush palette.
        mBrushColorCleared = false;
        if (mStringBrushColor == null) return;
        int id = ColoringUtility.COLORS_BRUSH_ID_MAPS.get(mStringBrushColor);
        popUpAnimation(mRootView.findViewById(id), null);
    }

    private void animateActualColorBucket() {
        // Bucket counterpart of animateActualColorBrush, using the bucket id map.
        mBucketColorCleared = false;
        if (mStringBucketColor == null) return;
        int id = ColoringUtility.COLORS_BUCKET_ID_MAPS.get(mStringBucketColor);
        popUpAnimation(mRootView.findViewById(id), null);
    }

    /**
     * Method that shows or not up ads, depending on devide resolution, and if user purchased some products.
     */
    private void showAds() {
        // Banners are built only when neither premium preference is set and ConfigSingleton's
        // isReklamyOn flag is on, and only for the sw600dp and sw720dp densities; on other
        // densities the ad container is hidden, and when the outer check fails the container is
        // left as the layout defines it.
        if (!mPreferences.isPremiumAllInOne() && !mPreferences.isPremiumRemoveAds() && ConfigSingleton.getInstance().isReklamyOn()) {
            if (getActivity() != null) {

                if (getResources().getString(R.string.density).equals("sw600dp") || getResources().getString(R.string.density).equals("sw720dp")) {

                    ImageView bgr = mRootView.findViewById(R.id.banner_bgr);

                    bgr.setBackgroundResource(R.drawable.banner_background);

                    // The current default handler is captured first; afterwards exceptions from
                    // threads whose name starts with "AdWorker" are only logged, while any other
                    // uncaught exception goes to the captured handler, or is rethrown wrapped in a
                    // RuntimeException when none was set.
                    final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

                    Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
                        if (thread.getName().startsWith("AdWorker")) {
                            Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
                        } else {
                            if (defaultUncaughtExceptionHandler == null) {
                                throw new RuntimeException("No default uncaught exception handler.", ex);
                            } else {
                                defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
                            }
                        }
                    });

                    FrameLayout adMobViewMain = mRootView.findViewById(R.id.adMobViewMain);

                    // The banner width follows the current screen width and orientation, computed
                    // in getAdSize.
                    AdSize adSize = getAdSize(getActivity());

                    AdView adView = new AdView(getActivity());
                    adView.setAdUnitId(getString(R.string.admob_banner_id));
                    adView.setAdSize(adSize);
                    adMobViewMain.addView(adView);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);


                } else {
                    FrameLayout adMobViewMain = mRootView.findViewById(R.id.adMobViewMain);
                    adMobViewMain.setVisibility(View.GONE);
                }
            }
        }
    }

    private AdSize getAdSize(Activity context) {
        // Determine the screen width to use for the ad width.
        Display display = context.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Example: a 1600-pixel-wide screen at density 2 asks for an 800 dp anchored adaptive
        // banner.
        float adWidthPixels = outMetrics.widthPixels;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (adWidthPixels / density));
    }

    private void setTouchEffect(ImageView imageView) {

        imageView.setOnTouchListener((v, event) -> {
            // The view's bounds are moved into screen coordinates so they can be compared with the
            // raw touch position on ACTION_MOVE.
            Rect rect = new Rect();
            int[] location = new int[2];

            v.getDrawingRect(rect);
            v.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press shrinks the touched button with the shared press animator.
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // If the press animation is still running on release, the release animation is
                // chained to its end through a listener that removes itself and any other
                // listeners.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                }
                // When the release animation is not already running and the scale is more than
                // 0.01 away from 1, the press animation is cancelled and the release animation
                // started at once.
                if (!mButtonOutAnimator.isRunning()) {
                    if (Math.abs(v.getScaleX() - 1f) > 0.01) {
                        mButtonInAnimator.cancel();
                        mButtonOutAnimator.setTarget(v);
                        mButtonOutAnimator.start();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Dragging off the button restores it without waiting for the finger to lift,
                // using the same 0.01 tolerance.
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    if (!mButtonOutAnimator.isRunning()) {
                        if (Math.abs(v.getScaleX() - 1f) > 0.01) {
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture is handled like a release, so the button never stays shrunk.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                }
                if (!mButtonOutAnimator.isRunning()) {
                    if (Math.abs(v.getScaleX() - 1f) > 0.01) {
                        mButtonOutAnimator.setTarget(v);
                        mButtonOutAnimator.start();
                    }
                }
            }

            // Returning false leaves the event to the view's normal handling, so clicks still
            // fire.
            return false;
        });

    }

    /**
     * Handle scaling on - save and queue event to render.
     * @param scale Value of new scalling.
     * @param centerX center of canvas - new matrix.
     * @param centerY center of canvas - new matrix.
     * @param distanceX focus drift since the last scale event, added to the pan.
     * @param distanceY focus drift since the last scale event, added to the pan.
     */
    private void handleScale(final float scale, final float centerX, final float centerY, final float distanceX, final float distanceY) {
        // The new zoom and centre are applied on the renderer's thread; invalidate asks the view
        // to redraw.
        mColoringView.queueEvent(() -> mRenderer.setScaleRatio(scale, centerX, centerY, distanceX, distanceY));
        mColoringView.invalidate();
    }

    /**
     * Handling user tap on screen, when Flood fill algorithm in use.
     * x and y are normalized view coordinates in range -1..1.
     *
     * @param x screen x
     * @param y screen y
     */
    private void handleFloodFillTouch(float x, float y) {

        // Converts a normalized tap into a pixel of the layer from the renderer's total pan, the
        // zoom and the aspect ratio; all renderer values are read on the calling thread.
        final double matrixDistX = mRenderer.getTotalDistanceX();
        final double matrixDistY = mRenderer.getTotalDistanceY();

        double leftDistanceXFinal;
        double leftDistanceYFinal;

        // When the surface is wider than tall, the horizontal axis uses zoom divided by the
        // renderer's aspect ratio and the vertical axis the plain zoom; the taller case swaps
        // them. A positive pan is subtracted on x but added on y.
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            if (matrixDistX > 0) {
                leftDistanceXFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f - matrixDistX);
            } else {
                leftDistanceXFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f + (matrixDistX * -1));
            }
            if (matrixDistY > 0) {
                leftDistanceYFinal = ((mScaleFactor) - 1f + matrixDistY);
            } else {
                leftDistanceYFinal = ((mScaleFactor) - 1f - (matrixDistY * -1));
            }
        } else {
            if (matrixDistX > 0) {
                leftDistanceXFinal = ((mScaleFactor) - 1f - matrixDistX);
            } else {
                leftDistanceXFinal = ((mScaleFactor) - 1f + (matrixDistX * -1));
            }
            if (matrixDistY > 0) {
                leftDistanceYFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f + matrixDistY);
            } else {
                leftDistanceYFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f - (matrixDistY * -1));
            }
        }

        double onePixelXDown;
        double onePixelYDown;

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            // Example, taller-than-wide case, zoom 2, no pan: the x edge offset is 2 − 1 − 0 = 1
            // and one normalized unit covers 896 / 4 = 224 pixels.
            onePixelXDown = 896.0 / ((mScaleFactor / mRenderer.getAspectRatio()) * 2);
            onePixelYDown = 896.0 / (mScaleFactor * 2);
        } else {
            onePixelXDown = 896.0 / (mScaleFactor * 2);
            onePixelYDown = 896.0 / ((mScaleFactor / mRenderer.getAspectRatio()) * 2);
        }

        leftDistanceXFinal = leftDistanceXFinal * onePixelXDown;
        // Continuing the example, x −1 maps to 1 × 224 + 0 = 224 and x 1 to 224 + 2 × 224 = 672;
        // at zoom 1 the offset is 0 and the range runs from 0 to 896.
        final long leftDistanceXDown = Math.round(leftDistanceXFinal + ((x + 1) * onePixelXDown));

        leftDistanceYFinal = leftDistanceYFinal * onePixelYDown;
        // y is negated so the top of the view, y = 1, adds nothing beyond the edge offset and
        // gives the smallest row.
        final long leftDistanceYDown = Math.round(leftDistanceYFinal + (((y * -1) + 1) * onePixelYDown));

        // Taps mapping outside the layer are dropped, so the fill never receives an out-of-range
        // pixel.
        if (leftDistanceXDown < 0 || leftDistanceXDown >= Const.IMAGE_WIDTH
                || leftDistanceYDown < 0 || leftDistanceYDown >= Const.IMAGE_HEIGHT) {
            return;
        }

        // The fill runs in the view model with the pixel, the current bucket colour and the layer
        // bitmap; no refresh is requested here, updateOpenGLObserver requests it when the view
        // model's LiveData emits.
        viewModel.runFloodFill(new CoordinatesAsyns((int) leftDistanceXDown, (int) leftDistanceYDown, mColorBucket, mColoringBitmap), mAlgorithmSingleton);


    }

    /**
     * Method that handles zoom in Zoom mode (bigger zoom).
     * Working with normalized x and y.
     *
     * @param x x screen click
     * @param y y screen click
     */
    private void handleZoomTouch(float x, float y) {

        // Moves the tapped point to the centre: the current pan and the tap are both divided by
        // the zoom, and the tap's sign is flipped. Example: zoom 1, no pan, tap x 0.5 gives centre
        // −0.5, and after switching to zoom 5 the renderer receives −2.5.
        float centerX = mRenderer.getTotalDistanceX() / mScaleFactor;
        float centerY = mRenderer.getTotalDistanceY() / mScaleFactor;

        centerX = centerX + (x / mScaleFactor * -1);
        centerY = centerY + (y / mScaleFactor * -1);

        final float centerXFinal = centerX;
        final float centerYFinal = centerY;

        // Toggles between the extremes: below 2.5 jumps to zoom 5, otherwise back to 1; both
        // fields are set so a later pinch starts from the new zoom.
        if (mScaleFactor < 2.5f) {
            mScaleFactor = 5.0f;
            mPrevScale = 5.0f;
        } else {
            mScaleFactor = 1.0f;
            mPrevScale = 1.0f;
        }

        mColoringView.queueEvent(() -> mRenderer.setScaleRatio(mScaleFactor, mScaleFactor * centerXFinal, mScaleFactor * centerYFinal));
    }

    /**
     * Movement detection for coloring with our paint - ACTION_DOWN detection
     *
     * @param x - touch x in bitmap units
     * @param y - touch y in bitmap units
     */

    public void handleDrawDown(float x, float y) {

        // Same edge offsets and pixels per unit as handleFloodFillTouch, but the input is already
        // in layer units, so it is stretched by the aspect ratio along the longer axis and divided
        // by the zoom instead of being mapped from −1..1.
        final double matrixDistX = mRenderer.getTotalDistanceX();
        final double matrixDistY = mRenderer.getTotalDistanceY();

        double leftDistanceXFinal;
        double leftDistanceYFinal;

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            if (matrixDistX > 0) {
                leftDistanceXFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f - matrixDistX);
            } else {
                leftDistanceXFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f + (matrixDistX * -1));
            }
            if (matrixDistY > 0) {
                leftDistanceYFinal = ((mScaleFactor) - 1f + matrixDistY);
            } else {
                leftDistanceYFinal = ((mScaleFactor) - 1f - (matrixDistY * -1));
            }
        } else {
            if (matrixDistX > 0) {
                leftDistanceXFinal = ((mScaleFactor) - 1f - matrixDistX);
            } else {
                leftDistanceXFinal = ((mScaleFactor) - 1f + (matrixDistX * -1));
            }
            if (matrixDistY > 0) {
                leftDistanceYFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f + matrixDistY);
            } else {
                leftDistanceYFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f - (matrixDistY * -1));
            }
        }
        //Get pixel area of 1 point on screen.
        double onePixelXDown;
        double onePixelYDown;

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            onePixelXDown = 896.0 / ((mScaleFactor / mRenderer.getAspectRatio()) * 2);
            onePixelYDown = 896.0 / (mScaleFactor * 2);
        } else {
            onePixelXDown = 896.0 / (mScaleFactor * 2);
            onePixelYDown = 896.0 / ((mScaleFactor / mRenderer.getAspectRatio()) * 2);
        }
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            x = (x * mRenderer.getAspectRatio());
        } else {
            y = (y * mRenderer.getAspectRatio());
        }

        // Example, taller-than-wide case, no pan: at zoom 1 the x offset is 0 and finalX equals x;
        // at zoom 2 it becomes 224 + x / 2.
        float finalX = (float) ((leftDistanceXFinal * onePixelXDown) + (x / mScaleFactor));
        float finalY = (float) ((leftDistanceYFinal * onePixelYDown) + (y / mScaleFactor));

        // The path restarts at each touch-down; the quad to a point one pixel lower makes a plain
        // tap leave a round dot of the stroke width.
        mPath.reset();
        mPath.moveTo(finalX, finalY);
        mPath.quadTo(finalX, finalY, finalX, finalY + 1);
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);

        // The layer was changed on this thread; the renderer is asked on its own thread to refresh
        // from it.
        mColoringView.queueEvent(() -> mRenderer.pathDrawRefresh());

        // remember the last point for the next move
        mX = finalX;
        // Last point of the stroke in layer pixels; handleDrawMove starts its next curve from it.
        mY = finalY;

    }

    /**
     * Movement detection for coloring with our paint - ACTION_MOVE detection
     *
     * @param x - touch x in bitmap units
     * @param y - touch y in bitmap units
     */

    public void handleDrawMove(float x, float y) {

        // Repeats handleDrawDown's transform so both ends of each segment share one coordinate
        // space.
        double matrixDistX = mRenderer.getTotalDistanceX();
        double matrixDistY = mRenderer.getTotalDistanceY();

        double leftDistanceXFinal;
        double leftDistanceYFinal;

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            if (matrixDistX > 0) {
                leftDistanceXFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f - matrixDistX);
            } else {
                leftDistanceXFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f + (matrixDistX * -1));
            }
            if (matrixDistY > 0) {
                leftDistanceYFinal = ((mScaleFactor) - 1f + matrixDistY);
            } else {
                leftDistanceYFinal = ((mScaleFactor) - 1f - (matrixDistY * -1));
            }
        } else {
            if (matrixDistX > 0) {
                leftDistanceXFinal = ((mScaleFactor) - 1f - matrixDistX);
            } else {
                leftDistanceXFinal = ((mScaleFactor) - 1f + (matrixDistX * -1));
            }
            if (matrixDistY > 0) {
                leftDistanceYFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f + matrixDistY);
            } else {
                leftDistanceYFinal = ((mScaleFactor / mRenderer.getAspectRatio()) - 1f - (matrixDistY * -1));
            }
        }
        //Get pixel area of 1 point on screen.
        double onePixelXDown;
        double onePixelYDown;

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            onePixelXDown = 896.0 / ((mScaleFactor / mRenderer.getAspectRatio()) * 2);
            onePixelYDown = 896.0 / (mScaleFactor * 2);
        } else {
            onePixelXDown = 896.0 / (mScaleFactor * 2);
            onePixelYDown = 896.0 / ((mScaleFactor / mRenderer.getAspectRatio()) * 2);
        }
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            x = (x * mRenderer.getAspectRatio());
        } else {
            y = (y * mRenderer.getAspectRatio());
        }

        float finalX = (float) ((leftDistanceXFinal * onePixelXDown) + (x / mScaleFactor));
        float finalY = (float) ((leftDistanceYFinal * onePixelYDown) + (y / mScaleFactor));

        // Moves shorter than 4 layer pixels on both axes are skipped, limiting redraws. A longer
        // move adds a quadratic curve with the previous point as control, ending halfway to the
        // new point: from (100, 100) to (110, 102) it ends at (105, 101). The whole path since the
        // touch-down is drawn again each time.
        float dx = Math.abs(finalX - mX);
        float dy = Math.abs(finalY - mY);
        if (dx >= 4.0f || dy >= 4.0f) {
            mPath.quadTo(mX, mY, (finalX + mX) / 2, (finalY + mY) / 2);
            mX = finalX;
            mY = finalY;
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);

            mColoringView.queueEvent(() -> mRenderer.pathDrawRefresh());
        }
    }


    /**
     * Object that will hold our obtained data while touching screen and send it to algorithm
     */
    public class CoordinatesAsyns {
        /**
         * Pixel coordinates already checked to lie inside the layer, the ARGB fill colour, and the
         * layer bitmap object itself rather than a copy; as an inner class, each instance also
         * keeps a reference to this fragment.
         */
        public int X;
        public int Y;
        public int ColorBucket;
        public Bitmap ColoringBitmap;

        /**
         * Package-private, so within this code only handleFloodFillTouch builds these, after its
         * bounds check.
         */
        CoordinatesAsyns(int x, int y, int colorBucket, Bitmap coloringBitmap) {
            X = x;
            Y = y;
            ColorBucket = colorBucket;
            ColoringBitmap = coloringBitmap;
        }
    }

}
