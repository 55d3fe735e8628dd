/*
 * Hosts the share screen: the layout declares a ShareFragment, which is looked up after the layout
 * is set and handles back presses. Permission results are only passed to the superclass.
 */
package com.dorromex.gamesforkids.painting.cars.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.fragment.ShareFragment;

public class ShareActivity extends BaseActivity {

    private ShareFragment mShareFragment;

    public static final String INTENT_IMAGE_RESOURCE="INTENT_IMAGE_RESOURCE";
    /**
     * Intent extra key for the coloring-finished flag.
     */
    public static final String INTENT_COLORING_FINISHED="INTENT_COLORING_FINISHED";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        FragmentManager fragmentManager= getSupportFragmentManager();
        // Must follow setContentView, because the fragment exists only once the layout has been
        // inflated.
        mShareFragment =(ShareFragment)fragmentManager.findFragmentById(R.id.share_fragment);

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
        mShareFragment.onBackPressed();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Nothing is handled here beyond the superclass call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
