/*
 * Shows the finished coloring saved as images/image_full<tag>.png in the app files directory, lets
 * the child share it, and handles leaving the screen. The tag comes from the launching intent or
 * the activity-scoped ShareViewModel, and both the preview and the share intent build the same
 * file path from it. Leaving the screen may show an interstitial that loads in onResume, and the
 * activity finishes only after the ad is dismissed or fails to show. A self-reposting timer on the
 * main thread flips a text view between 9 and 10 while the fragment is resumed, and a rating
 * prompt may appear depending on how many times the game has been played.
 */
package com.dorromex.gamesforkids.painting.cars.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.BaseActivity;
import com.dorromex.gamesforkids.painting.cars.dialog.RateDialogFragment;
import com.dorromex.gamesforkids.painting.cars.firebase.ConfigSingleton;
import com.dorromex.gamesforkids.painting.cars.task.TaskFragment;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;
import com.dorromex.gamesforkids.painting.cars.viewmodel.ShareViewModel;

import java.io.File;

public class ShareFragment extends TaskFragment {

    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;
    private ImageView mShareImageView;
    private ImageView mShareButtonImageView;
    private ImageView mBackImageView;
    private Preferences mPreferences;
    /**
     * Set once a rating prompt has been chosen for this fragment; it starts true when the
     * coloring-finished extra is true, so no prompt appears on that visit.
     */
    private boolean mDialogShowed;
    private TextView mFuGoogleTv;
    /**
     * Gates both loading and showing the interstitial; it stays false unless the launching intent
     * marks the coloring as finished.
     */
    private boolean mShowInterstitial=false;
    private InterstitialAd mInterstitial;
    private ShareViewModel viewModel;

    // SOUNDS //
    private MySoundManager mSoundManager;
    /**
     * Alternates between 9 and 10 on each timer tick and is written to mFuGoogleTv.
     */
    private int mCounter=9;
    private ReviewManager reviewManager;

    /**
     * Runs every 32 ms while posted, so the text changes about 30 times a second, and it only
     * touches the view when it exists and the fragment is resumed and attached.
     */
    private Runnable mUpdater=new Runnable() {
        @Override
        public void run() {

                if (mFuGoogleTv != null && isTaskFragmentReady() && isResumed() && getActivity() != null) {
                    mFuGoogleTv.setText(String.valueOf(mCounter));
                    if (mCounter == 9) {
                        mCounter = 10;
                    } else {
                        mCounter = 9;
                    }
                }
                // Clearing every pending message first leaves at most one queued copy of this
                // runnable, even if onResume or the dialog dismiss listener has already posted
                // one.
                mTimerHandler.removeCallbacksAndMessages(null);
                mTimerHandler.postDelayed(mUpdater,32);

        }
    };

    /**
     * Created on the thread that builds the fragment, normally the main thread, so mUpdater may
     * touch views.
     */
    private final Handler mTimerHandler=new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the image tag set here or restored by the ViewModel stays
        // shared across fragment recreation.
        viewModel=new ViewModelProvider(requireActivity()).get(ShareViewModel.class);
        if (getContext()!=null){
            reviewManager= ReviewManagerFactory.create(getContext());
        }
        mPreferences=new Preferences(getActivity());
        mDialogShowed = false;

        if(getActivity() != null && getActivity().getIntent() != null) {
            int imageResourceTag = getActivity().getIntent().getIntExtra("INTENT_IMAGE_RESOURCE", 0);
            // A value of 0 means the extra is missing, so the tag already in the ViewModel is kept
            // rather than overwritten.
            if(imageResourceTag != 0) {
                viewModel.imageResourceTag=imageResourceTag;
            }
            // Both flags take the same extra: a finished coloring enables the interstitial and
            // suppresses the rating prompt.
            mShowInterstitial = mDialogShowed = getActivity().getIntent().getBooleanExtra("INTENT_COLORING_FINISHED", false);
        }
        mSoundManager=MySoundManager.getInstance(getActivity());
        mButtonInAnimator= (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),R.animator.button_bounce_effect_in);
        mButtonOutAnimator= (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),R.animator.button_bounce_effect_out);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentLayout=inflater.inflate(R.layout.fragment_share,container,false);

        mShareImageView = fragmentLayout.findViewById(R.id.share_image);
        mShareButtonImageView = fragmentLayout.findViewById(R.id.share_button);
        mFuGoogleTv=fragmentLayout.findViewById(R.id.fu_android_tv);
        mBackImageView = fragmentLayout.findViewById(R.id.share_back);

        return fragmentLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            if(getActivity() != null) {
                // For tag 7 the file is <filesDir>/images/image_full7.png, and getUriForFile turns
                // it into a content URI through the app's FileProvider authority.
                File imagePath = new File(getActivity().getFilesDir(), "images");
                File newFile = new File(imagePath, "image_full" + viewModel.imageResourceTag + ".png");
                Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.dorromex.gamesforkids.painting.cars.fileprovider", newFile);

                // Disk and memory caching are off because the same file name is reused for the
                // same tag, so a cached copy could show an earlier drawing.
                Glide.with(this)
                        .load(fileUri)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))
                        .into(mShareImageView);
            }

        } catch (Exception e) {
            // getUriForFile throws if the path is outside the provider's configured roots, and any
            // failure here falls back to a bundled placeholder picture.
            Log.e("ShareFragment", e.toString());
            mShareImageView.setImageResource(R.drawable.small_picture_0);
        }

        setTouchEffect(mBackImageView);
        // The interstitial is shown only when the user has neither premium flag, the coloring is
        // finished, ConfigSingleton's isReklamyOn is true and an ad has loaded; otherwise the
        // activity finishes at once. When the ad is shown, the finish happens later in its dismiss
        // or failure callback.
        mBackImageView.setOnClickListener(v -> runTaskCallback(()->{
                        mSoundManager.playTap();
                        if (!mPreferences.isPremiumAllInOne() && !mPreferences.isPremiumRemoveAds() && mShowInterstitial && ConfigSingleton.getInstance().isReklamyOn()) {
                            if (mInterstitial != null) {
                                if (getActivity() != null) {
                                    mInterstitial.show(getActivity());
                                } else {
                                    finishActivity();
                                }
                            } else {
                                finishActivity();
                            }
                        } else {
                            finishActivity();
                        }
                    }));

        setTouchEffect(mShareButtonImageView);
        // Sharing uses the same file path as the preview, so it sends the current drawing for this
        // tag.
        mShareButtonImageView.setOnClickListener(v -> {
            mSoundManager.playTap();
            shareImageThroughIntent();
        });
        boolean rated=mPreferences.isRated();
        final int numberPLayed=mPreferences.getNumberPlayed();

        // Prompts only on the listed play counts and only if the app is not marked as rated; for
        // example a count of 13 opens the custom dialog and a count of 5 tries the store review
        // flow.
        if ((numberPLayed==3||numberPLayed==5||numberPLayed==8||numberPLayed==13||numberPLayed==17||numberPLayed==26||numberPLayed==34||numberPLayed==44) && !rated) {
            if (!mDialogShowed) {
                mDialogShowed = true;
                if (numberPLayed==5||numberPLayed==8||numberPLayed==17){
                    showRateNative();
                }else{
                    showRateDialog();
                }
            }
        }
    }
    /**
     * Requests review info from the Play in-app review API and launches the flow only if the
     * fragment is still attached; if the request fails it falls back to the custom rate dialog.
     */
    private void showRateNative(){
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if(task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                if (getActivity()!=null){
                    reviewManager.launchReviewFlow(getActivity(),reviewInfo)
                            .addOnCompleteListener(task2->{

                            });
                }

            } else {
// error ocured
                showRateDialog();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restarts the blinking counter, clearing any pending post first so only one loop
            // runs.
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler.post(mUpdater);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        // Loads the interstitial on each resume while none is held; loadInterestial itself
        // rechecks mShowInterstitial, so nothing loads unless the coloring is finished.
        runTaskCallback(()->{
            if (!mPreferences.isPremiumAllInOne() && !mPreferences.isPremiumRemoveAds() && ConfigSingleton.getInstance().isReklamyOn()) {
                if (mInterstitial == null) {
                    loadInterestial();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the ViewModel state whenever the screen goes to the background, before the timer
        // is stopped.
        if (viewModel != null) {
            viewModel.saveViewModelData();
        }
        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Removes only mUpdater, as a last cleanup in case a post survived onPause.
            mTimerHandler.removeCallbacks(mUpdater);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Builds an ACTION_SEND chooser for the saved PNG, with a store link as extra text.
     */
    private void shareImageThroughIntent() {
        if(getActivity() != null) {
            File imagePath = new File(getActivity().getFilesDir(), "images");
            File newFile = new File(imagePath, "image_full" + viewModel.imageResourceTag + ".png");
            Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.dorromex.gamesforkids.painting.cars.fileprovider", newFile);

            if(fileUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Lets the receiving app read the content URI, which it could not open without
                // this grant.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type comes from the FileProvider through the content resolver rather
                // than being fixed here.
                shareIntent.setDataAndType(fileUri, getActivity().getContentResolver().getType(fileUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.putExtra(Intent.EXTRA_EMAIL, "");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dorromex.gamesforkids.painting.cars");
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
        }

    }


    /**
     * Adds a bounce animation to a button: press plays the in animation, and release, cancel or
     * dragging outside the view plays the out animation that restores it.
     */
    private void setTouchEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            final Rect  rect = new Rect();
            final int[] location = new int[2];

            // The drawing rect is moved to screen coordinates so it can be compared with getRawX
            // and getRawY, which are screen-relative.
            v.getDrawingRect(rect);
            v.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // If the press animation is still running on release, the out animation is chained
                // to its end instead of cutting it short.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
                }

                // Plays the out animation now only if it is not already running and the scale has
                // left 1 by more than 0.01, for example a view at 0.9 scale.
                if (! mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // A finger dragged outside the button bounds restores its size at once, though the
                // gesture continues.
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    if (! mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                        mButtonOutAnimator.setTarget(v);
                        mButtonOutAnimator.start();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture restores the button the same way a release does.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
                }

                if (! mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }

            // Returning false lets the view go on to handle the touch, so the click listeners
            // still fire.
            return false;
        });
    }

    /**
     * Stops the counter loop while the dialog is open and restarts it when the dialog is
     * dismissed.
     */
    private void showRateDialog() {
        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        final RateDialogFragment dialog = RateDialogFragment.newInstance();
        dialog.setListener(() -> {
        });
        dialog.setDismissListener(() -> {
            try {
                mTimerHandler.removeCallbacksAndMessages(null);
                mTimerHandler.post(mUpdater);
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        });

        if (getActivity() != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "rate_dialog");
        }
    }

    /**
     * The custom transition must be set right after finish for the exit animation to apply.
     */
    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.animation3, R.anim.animation4);
        }
    }

    /**
     * Rechecks every ad condition, including that no ad is already held, so repeated resumes
     * cannot start a second load over one already loaded.
     */
    private void loadInterestial() {
        if (!mPreferences.isPremiumAllInOne() && mShowInterstitial && !mPreferences.isPremiumRemoveAds() && ConfigSingleton.getInstance().isReklamyOn() && mInterstitial == null) {
            if (getActivity() != null) {
                final AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(getActivity(), getString(R.string.admob_share_interstitial), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
                        // The loaded ad is kept here until it is shown or fails to show, and the
                        // back paths read it to decide whether to show an ad or finish.
                        mInterstitial = interstitialAd;
                        mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Background music resumes after the ad is dismissed, and the
                                // activity then finishes, ending the back navigation.
                                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).resumeBgrMusic();
                                }
                                runTaskCallback(() -> finishActivity());
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // The ad is dropped and back still closes the screen.
                                mInterstitial = null;
                                runTaskCallback(() -> finishActivity());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // An interstitial can be shown only once, so the reference is
                                // dropped as soon as it is on screen.
                                mInterstitial = null;
                                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).pauseBgrMusic();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError e) {
                        // Leaving it null makes back finish the activity right away, and the next
                        // onResume tries to load again.
                        mInterstitial = null;
                    }
                });
            }
        }
    }

    /**
     * Applies the same ad-or-finish choice as the on-screen back button, for the system back key.
     */
    public void onBackPressed() {
        if (!mPreferences.isPremiumAllInOne() && !mPreferences.isPremiumRemoveAds() && mShowInterstitial && ConfigSingleton.getInstance().isReklamyOn()) {
            if (mInterstitial != null) {
                if (getActivity() != null) {
                    mInterstitial.show(getActivity());
                } else {
                    finishActivity();
                }
            } else {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }
}
