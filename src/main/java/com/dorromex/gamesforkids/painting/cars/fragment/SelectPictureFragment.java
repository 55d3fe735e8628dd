/*
 * Shows a swipeable pager of pictures with left and right arrow buttons and a "position / total"
 * counter, and opens the chosen picture in ColoringActivity. Choosing a picture works through the
 * activity-scoped SelectPictureViewModel: when its current selected image turns into anything
 * other than -1, the observer either shows the first interstitial or calls startPlayActivity right
 * away. If the ad is shown, the picture opens from the ad's dismiss or failed-to-show callback.
 * When the coloring screen returns, the result callback shows the second interstitial, but only if
 * mOpenedFromPlay says the return followed a launch from startPlayActivity. Both ads are requested
 * in onResume, and only when neither premium flag is set and the remote config turns ads on.
 */
package com.dorromex.gamesforkids.painting.cars.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dorromex.gamesforkids.painting.cars.CarsPaintingApplication;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.BaseActivity;
import com.dorromex.gamesforkids.painting.cars.activity.ColoringActivity;
import com.dorromex.gamesforkids.painting.cars.adapter.SelectPictureAdapter;
import com.dorromex.gamesforkids.painting.cars.algorithm.QueueLinearFloodFillerSingleton;
import com.dorromex.gamesforkids.painting.cars.firebase.ConfigSingleton;
import com.dorromex.gamesforkids.painting.cars.task.TaskFragment;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;
import com.dorromex.gamesforkids.painting.cars.viewmodel.SelectPictureViewModel;

public class SelectPictureFragment extends TaskFragment {

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of the same activity that
     * asks for SelectPictureViewModel gets this same instance.
     */
    private SelectPictureViewModel viewModel;

    private SelectPictureAdapter mViewPagerAdapter;
    private ViewPager2 mViewPager;

    private Preferences mPreferences;

    private View mRootView;
    private TextView mFuGoogleTv;
    private TextView mCenterTextView;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    /**
     * Shown before a picture opens; set to null once it is shown or fails, so the next onResume
     * loads a fresh one.
     */
    private InterstitialAd mInterstitial;
    /**
     * Shown after returning from the coloring screen; like mInterstitial, it is set to null once
     * used so onResume can reload it.
     */
    private InterstitialAd mInterstitial2;
    
    private MySoundManager mMySoundManager;

    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    /**
     * Set true after startPlayActivity launches the coloring screen, then checked and cleared by
     * the result callback. It is also reset to false just before the first interstitial is shown.
     */
    private boolean mOpenedFromPlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws if the fragment is not attached, so this must stay in onCreate or
        // later.
        viewModel = new ViewModelProvider(requireActivity()).get(SelectPictureViewModel.class);
        mPreferences = new Preferences(getActivity());
        if (getActivity() != null) mMySoundManager = MySoundManager.getInstance(getActivity().getApplicationContext());
        // Both arrow buttons share these two animator sets, so each use calls setTarget with the
        // touched view before start.
        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
        mOpenedFromPlay = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_select_picture, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFuGoogleTv = mRootView.findViewById(R.id.fu_android_tv);
        mViewPager = mRootView.findViewById(R.id.view_pager);
        // Keeps one page on each side of the current one created while swiping.
        mViewPager.setOffscreenPageLimit(1);
        mImageViewLeft = mRootView.findViewById(R.id.select_picture_btn_left);
        mImageViewRight = mRootView.findViewById(R.id.select_picture_btn_right);
        mCenterTextView = mRootView.findViewById(R.id.select_picture_text);

        renderView();

        // Tied to the view lifecycle owner, so the observer stops delivering once the view is
        // destroyed and is added again when the view is recreated.
        viewModel.getCurrentSelectedImage().observe(getViewLifecycleOwner(), selectedImageObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load is started only when no ad is held; the load methods check the same null
        // condition again.
        if (mInterstitial2 == null) loadInterestial2();
        if (mInterstitial == null) loadInterestial();

        runTaskCallback(() -> {
                if (mCenterTextView != null && mViewPagerAdapter != null && mViewPager != null) {
                    // The pager index is zero-based, so current item 2 with 12 items shows "3 /
                    // 12".
                    mCenterTextView.setText((mViewPager.getCurrentItem() + 1) + "\u200a/" + mViewPagerAdapter.getItemCount());
                    mViewPagerAdapter.notifyChanges();
                } });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null){
            viewModel.saveViewModelData();
        }
        try{
            // Clears every pending callback on this handler, including any pending mUpdater.
            mTimerHandler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            Log.e("error", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            mTimerHandler.removeCallbacks(mUpdater);
        }catch (Exception e){
            Log.e("error", e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in renderView, which runs again on the next onViewCreated.
        mViewPager.unregisterOnPageChangeCallback(viewPagerListener);
    }

    private void loadInterestial(){
        // Ads load only when both premium flags are off, remote config enables ads, no ad is
        // already held and the fragment is attached.
        if (!mPreferences.isPremiumAllInOne() && !mPreferences.isPremiumRemoveAds() && ConfigSingleton.getInstance().isReklamyOn() && mInterstitial == null && getActivity() != null){
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(), getString(R.string.admob_play_1_interstitial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitial = interstitialAd;
                    mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (getActivity() != null && getActivity() instanceof BaseActivity)
                                ((BaseActivity) getActivity()).resumeBgrMusic();
                            // The tap that brought up the ad opens its picture only after the ad
                            // closes.
                            runTaskCallback(SelectPictureFragment.this::startPlayActivity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad is dropped and the tap still opens its picture.
                            mInterstitial = null;
                            runTaskCallback(SelectPictureFragment.this::startPlayActivity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared as soon as the ad shows, so the same ad object is never
                            // shown twice.
                            mInterstitial = null;
                            if (getActivity() != null && getActivity() instanceof BaseActivity)
                                ((BaseActivity) getActivity()).pauseBgrMusic();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitial = null;
                }
            });
        }
    }

    private void loadInterestial2(){
        if (!mPreferences.isPremiumAllInOne() && !mPreferences.isPremiumRemoveAds() && ConfigSingleton.getInstance().isReklamyOn() && mInterstitial2 == null && getActivity() != null){
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(), getString(R.string.admob_play_2_interstitial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitial2 = interstitialAd;
                    mInterstitial2.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Unlike the first ad, dismissing this one only resumes the music,
                            // because it appears after returning from coloring and has nothing to
                            // open.
                            if (getActivity() != null && getActivity() instanceof BaseActivity)
                                ((BaseActivity) getActivity()).resumeBgrMusic();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitial2 = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            mInterstitial2 = null;
                            if (getActivity() != null && getActivity() instanceof BaseActivity)
                                ((BaseActivity) getActivity()).pauseBgrMusic();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitial2 = null;
                }
            });
        }
    }

    private void renderView() {
        // The adapter uses the child fragment manager and this fragment's lifecycle.
        mViewPagerAdapter = new SelectPictureAdapter(getChildFragmentManager(), getLifecycle(), getActivity());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.registerOnPageChangeCallback(viewPagerListener);

        setTouchEffect(mImageViewLeft);
        mImageViewLeft.setOnClickListener(v -> {
            // On the first page the left arrow leaves the screen by finishing the activity instead
            // of paging back.
            if (mViewPager.getCurrentItem() == 0) {
                mMySoundManager.playTap();
                if(getActivity() != null){
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.animation1, R.anim.animation2);
                }
            }
            else{
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
            }
        });

        setTouchEffect(mImageViewRight);
        mImageViewRight.setOnClickListener(v -> {
            // On the last page (index 11 of 12 items) the right arrow does nothing.
            if (mViewPager.getCurrentItem() != mViewPagerAdapter.getItemCount() - 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
        });

        if (getActivity() != null) {
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cooper_black.ttf");
            // Before any page change, the counter starts at page 1.
            mCenterTextView.setText("1\u200a/" + mViewPagerAdapter.getItemCount());
            mCenterTextView.setTypeface(font);
        }
    }

    /**
     * Gives a view a press bounce: the "in" animator runs on touch down, and the "out" animator
     * restores it. The listener returns false, so the view's click listener still gets the touch
     * events.
     */
    private void setTouchEffect(View view){
        view.setOnTouchListener((touched, event) -> {
            Rect rect = new Rect();
            int[] location = new int[2];

            // The view's rectangle is moved into screen coordinates so it can be compared with the
            // raw event coordinates on ACTION_MOVE.
            touched.getDrawingRect(rect);
            touched.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimator.setTarget(touched);
                mButtonInAnimator.start();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // If the press-in animation is still running when the finger lifts, the release
                // animation is put off until it ends, through a listener that removes itself.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(touched);
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                    });
                }
                // The release animation runs only if the view is still visibly scaled. For
                // example, scaleX 0.95 is 0.05 away from 1 (more than 0.01), so it runs; at scaleX
                // 1.0 it is skipped.
                if (!mButtonOutAnimator.isRunning() && (Math.abs(touched.getScaleX() - 1f) > 0.01)) {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(touched);
                    mButtonOutAnimator.start();
                }

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving the finger off the button springs it back while the touch goes on;
                // nothing happens while the pointer stays inside the rectangle.
                if (!rect.contains((int) (event.getRawX()), (int) (event.getRawY()))) {
                    if (!mButtonOutAnimator.isRunning() && (Math.abs(touched.getScaleX() - 1f) > 0.01)) {
                        mButtonOutAnimator.setTarget(touched);
                        mButtonOutAnimator.start();
                    }
                }
            } else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                // A cancelled gesture is handled like a lift, except that the running press-in
                // animator is not cancelled here.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(touched);
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                    });
                }
                if (!mButtonOutAnimator.isRunning() && (Math.abs(touched.getScaleX() - 1f) > 0.01)) {
                    mButtonOutAnimator.setTarget(touched);
                    mButtonOutAnimator.start();
                }
            }

            // The event is not consumed, so normal click handling continues.
            return false;
        });
    }

    private final ViewPager2.OnPageChangeCallback viewPagerListener = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            // On each page change, a tap sound plays, the counter updates and a newly inflated
            // bounce animator set plays on the counter.
            runTaskCallback(() -> {
                mMySoundManager.playTap();
                mCenterTextView.setText((position + 1) + "\u200a/" + mViewPagerAdapter.getItemCount());
                AnimatorSet numberButtonEffect = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.number_bounce_effect);
                numberButtonEffect.setTarget(mCenterTextView);
                numberButtonEffect.start();
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    private final ActivityResultLauncher<Intent> coloringActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The ad conditions are checked again when the result arrives, so buying premium
                // in the meantime stops this ad.
                final boolean adsOn = !mPreferences.isPremiumAllInOne() && !mPreferences.isPremiumRemoveAds() && ConfigSingleton.getInstance().isReklamyOn();
                // The second ad shows only when this return follows a launch from
                // startPlayActivity; if no ad is loaded, the flag is still cleared.
                if (adsOn && mOpenedFromPlay) {
                    mOpenedFromPlay = false;
                    if (mInterstitial2 != null && getActivity() != null){
                        mInterstitial2.show(getActivity());
                    }
                } });

    /**
     * -1 means no picture is selected, and the method then does nothing. Before launching, it
     * clears the application-held singleton and the flood filler image, so the coloring screen
     * starts with no leftover drawing state.
     */
    private synchronized void startPlayActivity(){
        if (viewModel.selectedImage != -1) {
            if (getActivity() != null && getActivity().getApplication() != null && getActivity().getApplication() instanceof CarsPaintingApplication) {
                ((CarsPaintingApplication) getActivity().getApplication()).setSingleton(null);
            }
            QueueLinearFloodFillerSingleton.getInstance().clearImage();
            if (getActivity() != null && getActivity() instanceof BaseActivity){
                mMySoundManager.playZTexturesMenu();
            }
            if (getActivity() != null){
                Intent intent = new Intent(getActivity(), ColoringActivity.class);
                // The coloring screen receives the selected image value under the key
                // "INTENT_IMAGE_RESOURCE".
                intent.putExtra("INTENT_IMAGE_RESOURCE", viewModel.selectedImage);
                coloringActivityLauncher.launch(intent);
                getActivity().overridePendingTransition(R.anim.animation3, R.anim.animation4);
            }
            // Set after launch so the result callback knows this return may show the second ad.
            mOpenedFromPlay = true;
            viewModel.onPictureOpenedClear();
        }
    }

    /**
     * Reacts only to a real selection (not -1). The first interstitial is offered only when ads
     * are enabled and getNumberPlayed is above zero; otherwise the picture opens at once.
     */
    final Observer<Integer> selectedImageObserver = selectedImage -> {
        if (selectedImage != -1) {
            runTaskCallback(() -> {
                if (!mPreferences.isPremiumAllInOne() && !mPreferences.isPremiumRemoveAds() && ConfigSingleton.getInstance().isReklamyOn() && mPreferences.getNumberPlayed() > 0) {
                    mOpenedFromPlay = false;
                    if (mInterstitial != null){
                        // Once shown, the picture opens from the ad's dismiss or failed-to-show
                        // callback, not here. With no activity, it falls through to
                        // startPlayActivity.
                        if (getActivity() != null) mInterstitial.show(getActivity());
                        else startPlayActivity();
                    }else{
                        startPlayActivity();
                    }
                } else {
                    startPlayActivity();
                }
            });
        }
    };

    /**
     * Flips between 9 and 10 each time mUpdater writes it.
     */
    private int mCounter = 9;

    /**
     * When run, it writes mCounter to mFuGoogleTv every 32 ms and flips it, but only while the
     * fragment is task-ready, resumed and attached. It reposts itself even when those checks fail.
     * Clearing the handler first keeps at most one pending post.
     */
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            if (mFuGoogleTv != null && isTaskFragmentReady() && isResumed() && getActivity() != null){
                mFuGoogleTv.setText(String.valueOf(mCounter));
                if (mCounter == 9) mCounter = 10;
                else mCounter = 9;
            }
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler.postDelayed(this, 32);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this fragment.
     */
    private final Handler mTimerHandler = new Handler();
}
