package com.dorromex.gamesforkids.painting.cars.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Saturation/value square of one hue: saturation grows to the right, value falls downwards,
 * matching how CustomColorPickerDialog maps touches to colours.
 */
public class CustomColorPickerSquare extends View {
    private final Paint mPaint = new Paint();
    private final float[] mColorHsv = new float[]{0f, 1f, 1f};

    public CustomColorPickerSquare(Context context) {
        super(context);
    }

    public CustomColorPickerSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomColorPickerSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHue(float hue) {
        mColorHsv[0] = hue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shaders are built per draw, since they depend on both the size and the hue.
        Shader valueShader = new LinearGradient(0f, 0f, 0f, getMeasuredHeight(),
                Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturationShader = new LinearGradient(0f, 0f, getMeasuredWidth(), 0f,
                Color.WHITE, Color.HSVToColor(mColorHsv), Shader.TileMode.CLAMP);
        mPaint.setShader(new ComposeShader(valueShader, saturationShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0f, 0f, getMeasuredWidth(), getMeasuredHeight(), mPaint);
    }
}
