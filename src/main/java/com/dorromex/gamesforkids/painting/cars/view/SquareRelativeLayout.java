/*
 * Measures this layout as a square by passing the width measure spec in place of the height spec,
 * so the height follows the width constraint.
 */
package com.dorromex.gamesforkids.painting.cars.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded: a parent offering 300px of width and 500px of
        // height yields a 300x300 layout, and the children are measured within it.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
