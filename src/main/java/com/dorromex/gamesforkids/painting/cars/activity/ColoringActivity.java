/*
 * Hosts the coloring screen: the layout declares a ColoringFragment, which is looked up after the
 * layout is set and receives every back press.
 */
package com.dorromex.gamesforkids.painting.cars.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.fragment.ColoringFragment;

public class ColoringActivity extends BaseActivity {

    /**
     * Intent extra key for the image resource to color.
     */
    public static final String INTENT_IMAGE_RESOURCE="INTENT_IMAGE_RESOURCE";
    public static final int PERMISSION_CALLBACK_ID=34;
    private ColoringFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);

        FragmentManager fragmentManager= getSupportFragmentManager();
        // Must follow setContentView, because the fragment exists only once the layout has been
        // inflated.
        mFragment=(ColoringFragment)fragmentManager.findFragmentById(R.id.colouring_fragment);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so the fragment alone decides whether the
        // activity closes.
        mFragment.onBackPressed();

    }
}
