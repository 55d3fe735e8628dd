package com.dorromex.gamesforkids.painting.cars.activity;

import android.os.Bundle;

import com.dorromex.gamesforkids.painting.cars.R;

/**
 * Hosts ShopFragment, declared in the layout. The fragment finishes the screen itself from its
 * back button.
 */
public class ShopActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
    }
}
