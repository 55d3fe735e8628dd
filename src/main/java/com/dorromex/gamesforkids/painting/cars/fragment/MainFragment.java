/*
 * Runs the main menu screen: it wires the play, shop, more and rate buttons, a slide-out sound and
 * music panel, and a press-and-release scale effect shared by those buttons. onCreate starts the
 * UMP consent check, counts launches and inflates the button animators; onViewCreated builds the
 * views and then shows the privacy dialog, or the notification dialog on Android 13+ once privacy
 * is accepted. A Handler loop driven by mUpdater rewrites a text view every 32 ms while the
 * fragment is resumed; onResume starts it, and onPause, onDestroy and showMoreDialog stop it.
 * Dialog-open flags live in MainViewModel so a recreated fragment does not stack a second copy of
 * a dialog.
 */
package com.dorromex.gamesforkids.painting.cars.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.BaseActivity;
import com.dorromex.gamesforkids.painting.cars.activity.SelectPictureActivity;
import com.dorromex.gamesforkids.painting.cars.activity.ShopActivity;
import com.dorromex.gamesforkids.painting.cars.dialog.AllowNotificationDialog;
import com.dorromex.gamesforkids.painting.cars.dialog.AllowNotificationDialogListener;
import com.dorromex.gamesforkids.painting.cars.dialog.MoreDialogFragment;
import com.dorromex.gamesforkids.painting.cars.dialog.PrivacyDialog;
import com.dorromex.gamesforkids.painting.cars.dialog.PrivacyDialogListener;
import com.dorromex.gamesforkids.painting.cars.dialog.RateDialogFragment;
import com.dorromex.gamesforkids.painting.cars.firebase.ConfigSingleton;
import com.dorromex.gamesforkids.painting.cars.task.TaskFragment;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;
import com.dorromex.gamesforkids.painting.cars.viewmodel.MainViewModel;

public class MainFragment extends TaskFragment{

    /**
     * Scoped to this fragment, so the dialog-open flags it carries outlive configuration changes
     * that recreate the view.
     */
    private MainViewModel viewModel;

    private View mRootView;
    private TextView mFuGoogleTv;
    /**
     * Alternates between 9 and 10 on each tick of mUpdater; the value shown is the one before the
     * flip.
     */
    private int mCounter=9;

    private RelativeLayout mSoundRootRelativelayout;
    private ImageView mSoundIconImageView;
    private ImageView mMusicIconImageView;
    private MySoundManager mSoundManager;

    private Preferences mPreferences;

    /**
     * One pair of animators is shared by every button given setTouchEffect; setTarget retargets
     * them to whichever view was touched last.
     */
    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    /**
     * Self-reposting tick. The text is only set when the view exists, the TaskFragment reports
     * ready, the fragment is resumed and attached. The repost happens either way, so the loop
     * keeps running until the handler is cleared. Example: counter 9 shows "9" and becomes 10; 32
     * ms later "10" is shown and it returns to 9.
     */
    private Runnable mUpdater=new Runnable() {
        @Override
        public void run() {
            if (mFuGoogleTv != null) {
                if (isTaskFragmentReady()) {
                    if (isResumed()) {
                        if (getActivity() != null) {
                            mFuGoogleTv.setText(String.valueOf(mCounter));
                            if (mCounter == 9) {
                                mCounter = 10;
                            } else {
                                mCounter = 9;
                            }
                        }
                    }
                }
            }
            // Clearing the whole queue before reposting keeps at most one pending tick, even if
            // run() was entered from two posts.
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler.postDelayed(mUpdater,32);
        }
    };

    /**
     * Written by loadForm's success callback and read by showForm; null until the first form
     * loads.
     */
    private ConsentForm fragmentConsentForm;
    private ConsentInformation consentInformation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel= new ViewModelProvider(this).get(MainViewModel.class);
        // Touches the singleton early so it exists before renderView reads isCrossOn().
        ConfigSingleton.getInstance();
        // Called before mSoundManager and mPreferences are set; the consent flow touches neither.
        checkAdsContestDialog();
        mSoundManager= MySoundManager.getInstance(getContext());
        mPreferences=new Preferences(getActivity());
        // Incremented on every onCreate, including a recreation after a configuration change, so
        // it counts fragment creations rather than strictly app starts.
        mPreferences.setLaunch(mPreferences.getLaunch()+1);

        // Inflated once here and reused by all buttons through setTouchEffect.
        mButtonInAnimator =
                (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator =
                (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read by mUpdater, which checks it for null because the loop may run before this
        // assignment.
        mFuGoogleTv=mRootView.findViewById(R.id.fu_android_tv);
        renderView();
        renderSoundView();
        // Privacy comes first; the notification dialog is otherwise reached from the privacy
        // dialog's dismiss callback, so the two never open together on the first run.
        if (!mPreferences.isPrivacy()) {
            showPrivacyDialog();
        }
        else {
            // Show the notification dialog on Android 13+ (API 33+).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!mPreferences.isNotificationDialog()) {
                    showNotificationDialog();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Clearing before posting means resuming twice in a row still leaves a single running
            // loop.
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler.post(mUpdater);
        }
        catch (Exception ex){
            Log.e("error",ex.toString());
        }

        // Visibility of the plus button is reapplied on each resume from the current isCrossOn()
        // value, not only the one read in renderView.
        runTaskCallback(()->{
            ImageView plusImageView = mRootView.findViewById(R.id.main_plus_button);
            if (ConfigSingleton.getInstance().isCrossOn()) {
                plusImageView.setVisibility(View.VISIBLE);
            } else {
                plusImageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops the tick loop while paused; onResume starts it again.
            mTimerHandler.removeCallbacksAndMessages(null);
        }
        catch (Exception ex){
            Log.e("error",ex.toString());
        }
        viewModel.saveState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only mUpdater is removed here, unlike the full clear in onPause.
            mTimerHandler.removeCallbacks(mUpdater);
        }
        catch (Exception ex){
            Log.e("error",ex.toString());
        }
    }

    /**
     * Looks up each menu button in mRootView, so it must run after onCreateView has set that
     * field.
     */
    private void renderView(){
        ImageView playImageView=mRootView.findViewById(R.id.main_play_button);
        setTouchEffect(playImageView);
        // Each tap plays the tap sound first; navigation is skipped if the fragment is detached,
        // and overridePendingTransition swaps in the custom enter and exit animations.
        playImageView.setOnClickListener(view -> {
            mSoundManager.playTap();
            if(getActivity()!=null) {
                Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation3,R.anim.animation4);
            }
        });

        ImageView shopImageView=mRootView.findViewById(R.id.main_shop_button);
        setTouchEffect(shopImageView);
        shopImageView.setOnClickListener(view -> {
            mSoundManager.playTap();
            if(getActivity()!=null) {
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation3,R.anim.animation4);
            }
        });

        ImageView plusImageView=mRootView.findViewById(R.id.main_plus_button);
        setTouchEffect(plusImageView);
        plusImageView.setOnClickListener(view -> {
            mSoundManager.playTap();
            showMoreDialog();
        });

        // The plus button is shown or removed from layout according to the config flag; GONE frees
        // its space, unlike the INVISIBLE used for rate.
        if(ConfigSingleton.getInstance().isCrossOn()){
            plusImageView.setVisibility(View.VISIBLE);
        }
        else{
            plusImageView.setVisibility(View.GONE);
        }

        ImageView rateImageView=mRootView.findViewById(R.id.main_rate_button);
        setTouchEffect(rateImageView);
        rateImageView.setOnClickListener(view -> {
            mSoundManager.playTap();
            showRateDialog();
        });

        // With a stored count of 0 before this creation, onCreate raises it to 1 and the rate
        // button is hidden but keeps its space; from the second creation (count 2) it is visible.
        if(mPreferences.getLaunch()==1){
            rateImageView.setVisibility(View.INVISIBLE);
        }
        else{
            rateImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests consent status with the under-age tag set to true. On success, and only if a form
     * is available, loadForm is called; failure is silently ignored, so no form is shown.
     */
    private void checkAdsContestDialog() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(true)
                .build();
        if (getActivity()!=null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(getActivity());
            consentInformation.requestConsentInfoUpdate(
                    getActivity(),
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // Reads the field rather than a local so the same instance is reused
                            // later by showForm.
                            if (consentInformation.isConsentFormAvailable()) {
                                loadForm();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError error) {
                        }
                    });
        }
    }

    /**
     * Shows the stored form only when a form is loaded, consent information exists, the fragment
     * is attached and the status is REQUIRED; any other status is a silent no-op.
     */
    private void showForm() {
        if (fragmentConsentForm != null) {
            if (consentInformation != null) {
                if (getActivity() != null) {
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        fragmentConsentForm.show(
                                getActivity(),
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(@Nullable FormError formError){
                                        // Handle dismissal by reloading form.
                                        loadForm();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Loading a form feeds straight into showForm, so loadForm and showForm together form the
     * display loop; a load failure ends it silently.
     */
    private void loadForm() {
        if(getActivity()!=null) {
            UserMessagingPlatform.loadConsentForm(
                    getActivity(),
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                            fragmentConsentForm = consentForm;
                            showForm();
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {
                        }
                    });
        }
    }

    /**Sound START*/
    private void renderSoundView(){
        // The panel's left margin is either 0 or the main_sound_margin_left dimension; that margin
        // is what the toggle below tests.
        mSoundRootRelativelayout=mRootView.findViewById(R.id.sound_settings_root);

        mSoundIconImageView=mRootView.findViewById(R.id.sound_sound_icon);
        // Flips the stored sound setting and its icon together; only the preference changes, no
        // sound is started or stopped here.
        mSoundIconImageView.setOnClickListener(view ->{
            if(mPreferences.isSoundSettings()){
                mPreferences.setSoundSettings(false);
                mSoundIconImageView.setImageResource(R.drawable.main_sound_normal_off);
            }
            else{
                mPreferences.setSoundSettings(true);
                mSoundIconImageView.setImageResource(R.drawable.main_sound_normal);
            }
        });
        // Initial icons mirror the stored settings so the panel matches preferences on each view
        // creation.
        if(mPreferences.isSoundSettings()){
            mSoundIconImageView.setImageResource(R.drawable.main_sound_normal);
        }
        else{
            mSoundIconImageView.setImageResource(R.drawable.main_sound_normal_off);
        }

        mMusicIconImageView=mRootView.findViewById(R.id.sound_music_icon);
        // Unlike the sound icon, toggling music also starts or stops the activity's background
        // music immediately.
        mMusicIconImageView.setOnClickListener(view ->{
            if(mPreferences.isMusicSettings()){
                mPreferences.setMusicSettings(false);
                mMusicIconImageView.setImageResource(R.drawable.main_sound_music_off);
                stopBgrSound();
            }
            else{
                mPreferences.setMusicSettings(true);
                mMusicIconImageView.setImageResource(R.drawable.main_sound_music);
                startBgrSound();
            }
        });
        if(mPreferences.isMusicSettings()){
            mMusicIconImageView.setImageResource(R.drawable.main_sound_music);
        }
        else{
            mMusicIconImageView.setImageResource(R.drawable.main_sound_music_off);
        }

        ImageView soundIconImageView=mRootView.findViewById(R.id.sound_settings_icon);
        soundIconImageView.setOnClickListener(view ->{
            mSoundManager.playTap();
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mSoundRootRelativelayout.getLayoutParams();
            // Margin 0 means closed. Example with the dimension D = 200 px: it animates
            // translationX to 200, then on end moves the margin to 200 and resets translation to
            // 0, so the view stays put but its layout position now matches.
            if(rlp.leftMargin==0) {
                mSoundRootRelativelayout.animate()
                        .translationX(getResources().getDimensionPixelSize(R.dimen.main_sound_margin_left))
                        .setDuration(300)
                        .setInterpolator(new BounceInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                final RelativeLayout.LayoutParams rlp =
                                        (RelativeLayout.LayoutParams) mSoundRootRelativelayout.getLayoutParams();
                                // Committing the move to the margin and zeroing translation keeps
                                // the next toggle's margin test correct; without it leftMargin
                                // would stay 0 and the panel would never close.
                                rlp.leftMargin=getResources().getDimensionPixelSize(R.dimen.main_sound_margin_left);
                                mSoundRootRelativelayout.setTranslationX(0);
                                mSoundRootRelativelayout.setLayoutParams(rlp);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        })
                        .start();
            }
            else{
                // Open state: translation to -D slides it back visually, then the margin returns
                // to 0 with translation reset, restoring the closed layout.
                mSoundRootRelativelayout.animate()
                        .translationX(getResources().getDimensionPixelSize(R.dimen.main_sound_margin_left)*-1)
                        .setDuration(300)
                        .setInterpolator(new BounceInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                final RelativeLayout.LayoutParams rlp =
                                        (RelativeLayout.LayoutParams) mSoundRootRelativelayout.getLayoutParams();
                                rlp.leftMargin=0;
                                mSoundRootRelativelayout.setTranslationX(0);
                                mSoundRootRelativelayout.setLayoutParams(rlp);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Silently does nothing unless the host activity is a BaseActivity.
     */
    private void startBgrSound(){
        if(getActivity()!=null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).playBgrMusic();
            }
        }
    }

    private void stopBgrSound(){
        if(getActivity()!=null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).stopBgrMusic();
            }
        }
    }
    /**Sound END*/

    private void showRateDialog(){
        if(getActivity()!=null) {
            RateDialogFragment rateDialog = RateDialogFragment.newInstance();
            // Empty listener; the dialog's callback needs no action here.
            rateDialog.setListener(() -> {

            });
            rateDialog.show(getActivity().getSupportFragmentManager(), "rate_dialog");
        }
    }

    /**
     * Created with the no-arg constructor, so it posts to the Looper of the thread constructing
     * the fragment.
     */
    private final Handler mTimerHandler = new Handler();

    private void showMoreDialog(){
        try {
            // Halts the tick loop before the more dialog opens; it is restarted by the next
            // onResume.
            mTimerHandler.removeCallbacksAndMessages(null);
        }
        catch (Exception ex){
            Log.e("error",ex.toString());
        }
        MoreDialogFragment moreDialogFragment=MoreDialogFragment.newInstance();
        if(getActivity()!=null) {
            moreDialogFragment.show(getActivity().getSupportFragmentManager(), "more_dialog");
        }
    }

    /**
     * Posts through runTaskCallback; the view-model flag stops a second privacy dialog from being
     * added while one is open, including after recreation.
     */
    private void showPrivacyDialog(){
        runTaskCallback(()->{
            if(getActivity()!=null) {
                if (!viewModel.mIsPrivacyDialogOpened) {
                    viewModel.mIsPrivacyDialogOpened = true;
                    PrivacyDialogListener privacyDialogListener = new PrivacyDialogListener() {

                        @Override
                        public void onLoadAction() {
                        }

                        @Override
                        public void onDismissAction() {
                            // Clearing the flag on dismiss lets the dialog be shown again later,
                            // then chains to the notification dialog on API 33+ if it was never
                            // shown.
                            viewModel.mIsPrivacyDialogOpened = false;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                if (!mPreferences.isNotificationDialog()) {
                                    showNotificationDialog();
                                }
                            }
                        }

                    };
                    PrivacyDialog privacyDialog = PrivacyDialog.newInstance();
                    privacyDialog.setListener(privacyDialogListener);
                    if (getActivity() != null) {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        // commitAllowingStateLoss lets the add go through even after state is
                        // saved, at the price of the dialog possibly not being restored.
                        ft.add(privacyDialog, "PrivacyDialog");
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /**
     * Shared by every notification dialog this fragment opens.
     */
    private final AllowNotificationDialogListener allowNotificationDialogListener = new AllowNotificationDialogListener() {

        @Override
        public void onLoadAction() {

        }

        @Override
        public void onDismissAction() {
            viewModel.mIsNotificationDialogOpened = false;
            // Marking the preference on dismiss means the notification dialog is offered once;
            // later checks of isNotificationDialog skip it.
            mPreferences.setNotificationDialog(true);
        }
    };

    /**
     * Guarded by mIsNotificationDialogOpened so repeated calls, such as from onViewCreated and the
     * privacy dismiss callback, add only one dialog.
     */
    public void showNotificationDialog(){
        if(getActivity()!=null) {
            if (!viewModel.mIsNotificationDialogOpened) {
                viewModel.mIsNotificationDialogOpened = true;
                AllowNotificationDialog allowNotificationDialog = AllowNotificationDialog.newInstance();
                allowNotificationDialog.setListener(allowNotificationDialogListener);
                if (getActivity() != null) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // This tag is the one onCustomRequestPermissionsResult looks up to dismiss the
                    // dialog.
                    ft.add(allowNotificationDialog, "allow_notification_dialog");
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Adds a shrink-on-press, grow-on-release effect; returning false from the listener lets the
     * view still handle the touch, so its click listener keeps firing.
     */
    private void setTouchEffect(View view){
        view.setOnTouchListener((v,event)->{
            Rect rect = new Rect();
            int[] point = new int [2];
            v.getDrawingRect(rect);
            v.getLocationOnScreen(point);
            // Offsetting the drawing rect by the on-screen location puts it in screen coordinates,
            // matching getRawX and getRawY used for ACTION_MOVE.
            rect.offset(point[0], point[1]);

            if(event.getAction()== MotionEvent.ACTION_DOWN){
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            }
            else if(event.getAction()== MotionEvent.ACTION_UP) {
                // If the press animation is still running on release, a listener chains the
                // release animation after it ends and then removes all listeners so it fires once.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                // Scale differing from 1 by more than 0.01 means the button is still shrunk.
                // Example: scaleX 0.9 gives 0.1 > 0.01, so the press animation is cancelled and
                // the release animation starts; at 0.995 nothing happens.
                if ((!mButtonOutAnimator.isRunning()) && (Math.abs(v.getScaleX() - 1) > 0.01)) {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }
            else if(event.getAction()==MotionEvent.ACTION_MOVE){
                // Dragging the finger outside the button's screen rect restores its size early,
                // unless the release animation is already running or the scale is back to about 1.
                if(!rect.contains((int)event.getRawX(),(int)event.getRawY())){
                    if(!mButtonOutAnimator.isRunning()){
                        if(Math.abs(v.getScaleX()-1)>0.01){
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }
                    }
                }
            }
            else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                // A cancelled gesture is treated like a release, so the button never stays shrunk;
                // unlike UP, the press animation is not cancelled first.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                if ((!mButtonOutAnimator.isRunning()) && (Math.abs(v.getScaleX() - 1) > 0.01)) {
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }
            return false;
        });
    }

    public void onCustomRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // Only results for REQUEST_CODE_NOTIFICATION are handled. Whatever the permission result,
        // the notification dialog is then dismissed.
        if(requestCode==AllowNotificationDialog.REQUEST_CODE_NOTIFICATION) {
            // The dialog is found by the tag used when it was added in showNotificationDialog; the
            // type check skips any other fragment under that tag.
            if(getActivity()!=null) {
                try {
                    Fragment dialogFragment = getActivity().getSupportFragmentManager()
                            .findFragmentByTag("allow_notification_dialog");
                    if (dialogFragment instanceof AllowNotificationDialog) {
                        ((AllowNotificationDialog) dialogFragment).dismiss();
                    }
                }
                catch (Exception ex){
                    Log.e("error",ex.toString());
                }
            }
        }
    }
}
