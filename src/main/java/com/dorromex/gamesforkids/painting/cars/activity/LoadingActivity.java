package com.dorromex.gamesforkids.painting.cars.activity;

import android.os.Bundle;

import com.dorromex.gamesforkids.painting.cars.R;

/**
 * Launcher screen. LoadingFragment, declared in the layout, sets the daily reminder and opens
 * MainActivity after its countdown.
 */
public class LoadingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
    }
}
