package com.dorromex.gamesforkids.painting.cars.activity;

import android.os.Bundle;

import com.dorromex.gamesforkids.painting.cars.R;

/**
 * Hosts SelectPictureFragment, declared in the layout. The fragment finishes the screen itself
 * from its left button, so nothing here needs a reference to it.
 */
public class SelectPictureActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
    }
}
