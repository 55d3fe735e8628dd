/*
 * Holds app-wide state: a static reference for getContext, ad and billing setup at startup, and
 * one background music player shared by all activities. BaseActivity forwards each activity's
 * onStart, onResume and onStop here, so mActiveActivities counts started activities; music starts
 * on resume while at least one is started and stops when the count returns to zero. Tracks chain
 * on their own: a random first track plays, and each completion releases its player and starts the
 * next index in the cycle 0, 1, 2, 0. The music preference is read each time a track is about to
 * start, so switching it off ends the chain at the next track.
 */
package com.dorromex.gamesforkids.painting.cars;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.dorromex.gamesforkids.painting.cars.algorithm.QueueLinearFloodFillerSingleton;
import com.dorromex.gamesforkids.painting.cars.billing.BillingClientLifecycle;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CarsPaintingApplication extends MultiDexApplication {

    /**
     * Assigned in the constructor, so getContext returns this object as soon as the framework has
     * built the application.
     */
    private static CarsPaintingApplication mInstance;
    private QueueLinearFloodFillerSingleton mSingleton;

    /**
     * Track resource ids; generateRandomSoundIndex and generateNextSoundIndex both assume exactly
     * three entries, indexes 0 to 2.
     */
    private final int [] mBgrSounds=new int[]{R.raw.bgr_be_happy,R.raw.bgr_be_optimistic,R.raw.bgr_happy_sunshine};
    /**
     * Count of started activities: raised by onStart and lowered by onStop, which
     * BaseActivity.onStop calls.
     */
    private int mActiveActivities = 0;
    /**
     * The one current player; null means no track is loaded, which startSound and onResume use to
     * decide whether to create a new one.
     */
    private MediaPlayer mObjPlayer=null;

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }

    public CarsPaintingApplication(){
        super();
        mInstance=this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the counter so that counting starts at zero before any activity starts.
        mActiveActivities=0;
        try {
            // Class.forName loads and initializes the class on the thread running onCreate.
            Class.forName("android.os.AsyncTask");
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The initialization callback is empty; the request configuration below is set right
        // afterward without waiting for it.
        MobileAds.initialize(this, initializationStatus -> {
        });

        List<String> testDeviceIds = Arrays.asList("4E7A0540EFE7E46059E1ABB6A5A4866D");
        // Marks every ad request as child-directed and under the age of consent, caps content at
        // PG and registers the listed test device ids.
        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceIds).setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE).setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG).build();
        MobileAds.setRequestConfiguration(configuration);

        // Called only so the billing instance is created at startup; the returned object is
        // discarded.
        getBillingClientLifecycle();
    }

    public static Context getContext(){
        return mInstance;
    }



    public synchronized void setSingleton(QueueLinearFloodFillerSingleton queueLinearFloodFillerSingletonInstance) {
        mSingleton = queueLinearFloodFillerSingletonInstance;

    }

    /**
     * Returns without creating a player if music is off, leaving mObjPlayer unchanged. Errors are
     * logged and not rethrown, so a failed create can leave mObjPlayer null.
     */
    private void playBgrSound(int index){
        try{
            Preferences objPrefs=new Preferences(this);
            if(!objPrefs.isMusicSettings()){
                return;
            }

            mObjPlayer = MediaPlayer.create(this, mBgrSounds[index]);
            mObjPlayer.setVolume(0.45f, 0.45f);
            mObjPlayer.start();
            // On completion the finished player is released and cleared before the next track
            // starts, for example index 2 goes on to 0.
            mObjPlayer.setOnCompletionListener(mp -> {
                try{
                    mp.release();
                    mObjPlayer=null;
                    int nextIndex=generateNextSoundIndex(index);
                    playBgrSound(nextIndex);
                }catch(Exception e){
                    Log.e("Error",e.toString());
                }
            });
        }catch(Exception e){
            Log.e("Error",e.toString());
        }
    }

    /**
     * A new track starts only when no player exists; otherwise the random index is unused.
     */
    public void startSound() {
        int index=generateRandomSoundIndex();
        if(mObjPlayer==null){
            playBgrSound(index);
        }
    }

    private int generateRandomSoundIndex() {
        Random randomGenerator = new Random();
        // nextInt(3) gives 0, 1 or 2, matching the three tracks.
        return randomGenerator.nextInt(3);
    }

    public void onStart() {
        mActiveActivities++;
    }

    public void onResume() {
        // A player that exists but is not playing, for example after pauseSound, is released and
        // replaced by a new random track rather than resumed.
        if (mActiveActivities >= 1) {
            if(mObjPlayer==null){
                startSound();
            }else if (!mObjPlayer.isPlaying()) {
                stopSound();
                startSound();
            }
        }
    }

    public void onStop() {
        mActiveActivities--;
        // Reaching zero means the last started activity has stopped, so the music ends rather than
        // playing in the background.
        if (mActiveActivities == 0){
            stopSound();
        }
    }

    public void pauseSound() {
        try{
            if (mObjPlayer != null && mObjPlayer.isPlaying()) {
                mObjPlayer.pause();
            }
        }catch(Exception e){
            Log.e("error",e.toString());
        }
    }

    public void stopSound() {
        try{
            if (mObjPlayer != null) {
                mObjPlayer.stop();
                mObjPlayer.release();
                mObjPlayer = null;
            }
        }catch(Exception e){
            // The field is cleared even on failure so the next startSound builds a new player.
            mObjPlayer=null;
            Log.e("error",e.toString());
        }
    }

    public void resumeSound() {
        try{
            // Only continues a paused existing player; it does nothing when no player exists.
            if (mObjPlayer != null && !mObjPlayer.isPlaying()) {
                mObjPlayer.start();
            }
        }catch(Exception e){
            Log.e("error",e.toString());
        }
    }

    private int generateNextSoundIndex(int currentIndex) {
        // Wraps the last index back to the first: 0 to 1, 1 to 2, 2 to 0.
        if(currentIndex==2){
            return 0;
        }
        return currentIndex+1;
    }


}
