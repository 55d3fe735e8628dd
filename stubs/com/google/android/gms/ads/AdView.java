// Stand-in for Google Mobile Ads (not served here): a plain, empty View that keeps its banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.mWidthDp * density));
        setMinimumHeight(Math.round(adSize.mHeightDp * density));
    }

    // A banner is as large as its ad size, whatever room its parent offers
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    // No ad to fetch: the view stays empty
    public void loadAd(AdRequest adRequest) {
    }
}
