package com.dorromex.gamesforkids.painting.cars.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Always measures square: both sides get the smaller of the two incoming measure spec sizes. The
 * parent measure is not called, so the image drawable plays no part in the size.
 */
public class AspectImageView extends AppCompatImageView {
    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This sets a sqare dimnesion based on the shortest signal to the view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height) {
            this.setMeasuredDimension(height, height);
        } else {
            this.setMeasuredDimension(width, width);
        }
    }
}
