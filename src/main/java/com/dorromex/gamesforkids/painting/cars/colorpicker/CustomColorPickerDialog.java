/*
 * Shows a dialog that picks a color in HSV form: a square sets saturation along x and value along
 * y for the current hue, and a horizontal strip sets the hue. The currentColorHsv array holds the
 * picked color; each touch handler writes into it, moves the matching cursor and repaints the oval
 * preview, which also updates mActualColor. The starting color and a brush flag come in through
 * newInstance arguments, and onDismiss hands the last color and that flag to the listener. Cursors
 * are placed only after the first layout pass, since their positions need measured view sizes.
 */
package com.dorromex.gamesforkids.painting.cars.colorpicker;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;

public class CustomColorPickerDialog extends DialogFragment {

    /**
     * Its padding is subtracted when placing the hue cursor.
     */
    private RelativeLayout mHueBgrRootView;

    /**
     * The values are stored as fragment arguments, read back in onCreate; fromBrushes is not used
     * for picking and is only echoed back to the listener.
     */
    public static CustomColorPickerDialog newInstance(int actualColor, boolean fromBrushes) {
        CustomColorPickerDialog colorPickerDialog = new CustomColorPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("init_color", actualColor);
        bundle.putBoolean("init_brush_from", fromBrushes);
        colorPickerDialog.setArguments(bundle);
        return colorPickerDialog;
    }

    public interface CustomColorPickerListener {
        void onColorPick(int color, boolean fromBrush);
    }

    public void setListener(CustomColorPickerListener listener) {
        mListener = listener;
    }

    private CustomColorPickerListener mListener;

    private View mRootView;
    private View mActualSelectedColorView;
    private ImageView mSelectColorCursor;
    private ImageView mHueCursor;
    private ImageView mHueBgrView;
    private int mActualColor;
    private boolean mFromBrush;
    private CustomColorPickerSquare mSelectColorBgr;
    /**
     * Holds [hue 0..360, saturation 0..1, value 0..1] and is the working copy that getColor
     * converts to an int color.
     */
    final float[] currentColorHsv = new float[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mActualColor = getArguments().getInt("init_color");
            mFromBrush = getArguments().getBoolean("init_brush_from");
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_custom_color_picker, container);

        // A tap on the area around the picker plays a sound and dismisses, and the dismissal
        // delivers the color through onDismiss.
        mRootView.setOnClickListener(view -> {
            MySoundManager.getInstance(getActivity()).playTap();
            dismiss();
        });
        // Swallows clicks so that taps on the picker itself don't dismiss the dialog
        mRootView.findViewById(R.id.color_picker_bgr_root).setOnClickListener(view -> {

        });

        mActualSelectedColorView = mRootView.findViewById(R.id.color_picker_actual_color);
        // Paints the preview with the starting color before any touch.
        setActualColor(mActualColor);
        mActualSelectedColorView.setOnClickListener(view -> {
            MySoundManager.getInstance(getActivity()).playTap();
            dismiss();
        });

        mSelectColorCursor = mRootView.findViewById(R.id.color_picker_select_cursor);
        mSelectColorBgr = mRootView.findViewById(R.id.color_picker_select_color);
        mHueCursor = mRootView.findViewById(R.id.hue_cursor);
        mHueBgrView = mRootView.findViewById(R.id.hue_bgr);
        mHueBgrRootView = mRootView.findViewById(R.id.hue_bgr_root);

        // Seeds the HSV state from the starting color so the square and both cursors begin at that
        // color.
        Color.colorToHSV(mActualColor, currentColorHsv);
        mSelectColorBgr.setHue(getHue());

        // Touch points are clamped to the square, so dragging past an edge pins to that edge. For
        // example, on a 200×200 square a touch at (50, 50) gives saturation 0.25 and value 0.75,
        // with the top being brightest.
        mSelectColorBgr.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_UP) {
                float x = event.getX();
                float y = event.getY();
                if (x < 0) x = 0;
                if (x > mSelectColorBgr.getWidth()) x = mSelectColorBgr.getWidth();
                if (y < 0) y = 0;
                if (y > mSelectColorBgr.getHeight()) y = mSelectColorBgr.getHeight();
                setSat((1f / mSelectColorBgr.getWidth()) * x);
                setVal(1 - (1f / mSelectColorBgr.getHeight()) * y);
                moveSelectColorCursor();
                setActualColor(getColor());
                return true;
            } else return false;
        });

        // Hue falls from left to right. For example, on a 360-wide strip x=90 gives hue 270, and
        // x=0 gives 360, which is wrapped to 0. A touch past the right edge is clamped just short
        // of the width, giving a small positive hue.
        mHueBgrView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_UP) {
                float x = event.getX();
                if (x < 0) x = 0;
                if (x > mHueBgrView.getWidth()) x = mHueBgrView.getWidth() - 0.001f;
                float hue = 360f - (360f / mHueBgrView.getWidth()) * x;
                if (hue == 360) hue = 0;
                setHue(hue);
                // The square is redrawn for the new hue while saturation and value stay the same.
                mSelectColorBgr.setHue(getHue());
                moveHueCursor();
                setActualColor(getColor());
                return true;
            } else return false;
        });

        // View widths are zero before layout, so the cursors are placed once the first layout is
        // done. The listener then removes itself so later layouts do not move them again.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        moveHueCursor();
                        moveSelectColorCursor();
                        removeOnGlobalLayoutListener(mRootView, this);
                    }
                }
        );
        return mRootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onColorPick(mActualColor, mFromBrush);
        }
    }

    /**
     * Keeps the preview oval and mActualColor in step; every color change goes through here.
     */
    private void setActualColor(int color) {
        ShapeDrawable colorDrawable = new ShapeDrawable(new OvalShape());
        colorDrawable.getPaint().setColor(color);
        mActualSelectedColorView.setBackground(colorDrawable);
        mActualColor = color;
    }

    private void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    protected void moveHueCursor() {
        // Reverses the touch mapping. On a 360-wide strip, hue 270 is placed at 90. Hue 0 would
        // land at the full width and is moved to 0, matching the handler that turns x=0 into hue
        // 0.
        float newHuePosition = mHueBgrView.getWidth() - (getHue() * mHueBgrView.getWidth() / 360);
        if (newHuePosition == mHueBgrView.getWidth()) newHuePosition = 0f;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHueCursor.getLayoutParams();
        // Centers the cursor horizontally on the hue position and vertically on the strip's top
        // edge. Margins are measured inside the root's padding, which is why that padding is
        // subtracted.
        layoutParams.leftMargin = (int) (mHueBgrView.getLeft() + newHuePosition
                - getResources().getDimension(R.dimen.color_picker_hue_cursor_size) / 2
                - mHueBgrRootView.getPaddingLeft());
        layoutParams.topMargin = (int) (mHueBgrView.getTop() - mHueCursor.getMeasuredHeight() / 2f - mHueBgrRootView.getPaddingTop());
        mHueCursor.setLayoutParams(layoutParams);
    }

    protected void moveSelectColorCursor() {
        // Reverses the square's touch mapping, with the cursor centered by half its size.
        float newX = getSat() * mSelectColorBgr.getWidth();
        float newY = (1 - getVal()) * mSelectColorBgr.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSelectColorCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (mSelectColorBgr.getLeft() + newX - getResources().getDimension(R.dimen.color_picker_cursor_size) / 2);
        layoutParams.topMargin = (int) (mSelectColorBgr.getTop() + newY - getResources().getDimension(R.dimen.color_picker_cursor_size) / 2);
        mSelectColorCursor.setLayoutParams(layoutParams);
    }

    private int getColor() {
        return Color.HSVToColor(currentColorHsv);
    }

    private float getHue() {
        return currentColorHsv[0];
    }

    private float getSat() {
        return currentColorHsv[1];
    }

    private float getVal() {
        return currentColorHsv[2];
    }

    private void setHue(float hue) {
        currentColorHsv[0] = hue;
    }

    /**
     * Only the upper bound is clamped; values stay at or above 0 because the touch handler already
     * clamps x to be at least 0.
     */
    private void setSat(float s) {
        if (s > 1) s = 1;
        currentColorHsv[1] = s;
    }

    private void setVal(float v) {
        // Values stay at or above 0 because the touch handler keeps y within the square's height.
        if (v > 1) v = 1;
        currentColorHsv[2] = v;
    }
}
