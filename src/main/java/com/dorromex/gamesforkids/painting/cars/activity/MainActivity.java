/*
 * Main menu screen: it inflates activity_main, keeps the MainFragment that layout declares, and
 * records the main screen view through EventsTracker. Permission results reach the activity first
 * and are passed on to that fragment.
 */
package com.dorromex.gamesforkids.painting.cars.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.fragment.MainFragment;
import com.dorromex.gamesforkids.painting.cars.utility.EventsTracker;

public class MainActivity extends BaseActivity {

    private MainFragment mMainFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentManager fragmentManager= getSupportFragmentManager();
        // findFragmentById only finds the fragment once setContentView has inflated the layout. A
        // null result is allowed, because onRequestPermissionsResult then skips forwarding.
        mMainFragment =(MainFragment)fragmentManager.findFragmentById(R.id.main_fragment);

        EventsTracker.trackMainScreen(getApplication());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is passed to the fragment only after the base class has handled it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AllowNotificationDialog asks through the activity, so the result is handed on to the
        // fragment, which dismisses the dialog.
        if (mMainFragment != null) {
            mMainFragment.onCustomRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
