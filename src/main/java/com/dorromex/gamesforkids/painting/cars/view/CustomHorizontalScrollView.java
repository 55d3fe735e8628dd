package com.dorromex.gamesforkids.painting.cars.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells a listener whether it sits at its left end, its right end or
 * in between, so the palette arrows can be shown or hidden as it scrolls.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface CustomScrollListener {
        void onRightReached();

        void onLeftReached();

        void onNonReached();
    }

    private CustomScrollListener mCustomScrollListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCustomScrollListener(CustomScrollListener listener) {
        mCustomScrollListener = listener;
    }

    /**
     * True when the content's right edge is in view, including when it fits without scrolling.
     */
    public boolean hasReachedEnd() {
        View child = getChildAt(0);
        return child == null || getScrollX() >= child.getWidth() - getWidth();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCustomScrollListener == null) {
            return;
        }
        if (l <= 0) {
            mCustomScrollListener.onLeftReached();
        } else if (hasReachedEnd()) {
            mCustomScrollListener.onRightReached();
        } else {
            mCustomScrollListener.onNonReached();
        }
    }
}
