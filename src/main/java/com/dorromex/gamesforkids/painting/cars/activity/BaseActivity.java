/*
 * Base activity that keeps the screen on, routes the volume keys to the music stream, and ties
 * each activity's lifecycle to the application's shared music player. Each start, resume and stop
 * is forwarded to CarsPaintingApplication so it can count started activities and play or stop
 * music; resume also stores the current time as the last-opened time. The music helpers let
 * subclasses pause, resume, stop or start the track. Every forward first checks that the
 * application is a CarsPaintingApplication and otherwise does nothing.
 */
package com.dorromex.gamesforkids.painting.cars.activity;

import android.media.AudioManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dorromex.gamesforkids.painting.cars.CarsPaintingApplication;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

public class BaseActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Allow the volume controls to control the correct stream */
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        Preferences objPrefs=new Preferences(this);
        // Wall-clock milliseconds are saved on every resume, not only the first, so the stored
        // value is the most recent time any activity came to the front.
        long now=System.currentTimeMillis();
        objPrefs.setLastTimeOpened(now);
        if (getApplication()!= null && getApplication() instanceof CarsPaintingApplication) {
            CarsPaintingApplication objApplication = (CarsPaintingApplication) getApplication();
            // The framework calls onStart before onResume, so the count already includes this
            // activity and the application's check for at least one started activity passes.
            objApplication.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getApplication()!= null && getApplication() instanceof CarsPaintingApplication) {
            CarsPaintingApplication objApplication = (CarsPaintingApplication) getApplication();
            objApplication.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getApplication()!= null && getApplication() instanceof CarsPaintingApplication) {
            CarsPaintingApplication objApplication = (CarsPaintingApplication) getApplication();
            // The count is lowered after the superclass call; if this was the last started
            // activity, the application stops the music.
            objApplication.onStop();
        }
    }

    public void pauseBgrMusic(){
        if (getApplication()!= null && getApplication() instanceof CarsPaintingApplication) {
            CarsPaintingApplication objApplication = (CarsPaintingApplication) getApplication();
            objApplication.pauseSound();
        }
    }

    public void resumeBgrMusic(){
        if (getApplication()!= null && getApplication() instanceof CarsPaintingApplication) {
            CarsPaintingApplication objApplication = (CarsPaintingApplication) getApplication();
            objApplication.resumeSound();
        }
    }

    public void stopBgrMusic(){
        if (getApplication()!= null && getApplication() instanceof CarsPaintingApplication) {
            CarsPaintingApplication objApplication = (CarsPaintingApplication) getApplication();
            objApplication.stopSound();
        }
    }

    public void playBgrMusic(){
        if (getApplication()!= null && getApplication() instanceof CarsPaintingApplication) {
            CarsPaintingApplication objApplication = (CarsPaintingApplication) getApplication();
            objApplication.startSound();
        }
    }
}
