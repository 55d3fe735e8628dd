/*
 * Builds a shop screen with a back button and one remove-ads purchase button. onCreate loads the
 * bounce animators and gets the shared billing lifecycle from the application. It registers that
 * lifecycle as an observer and adds a billing listener under a per-instance key, and reads the
 * remove-ads price if product details are already present. After the view exists, renderView wires
 * the back button and the touch effects, and renderPurchasesView shows either a purchased label or
 * the price with a click handler that starts the billing flow. When purchases load, the listener
 * refreshes the price and renders again; onDestroy removes the listener by the same key.
 */
package com.dorromex.gamesforkids.painting.cars.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.dorromex.gamesforkids.painting.cars.CarsPaintingApplication;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.billing.BillingClientLifecycle;
import com.dorromex.gamesforkids.painting.cars.task.TaskFragment;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ShopFragment extends TaskFragment{

    private BillingClientLifecycle billingClientLifecycle;
    /**
     * Called by the billing lifecycle when purchases have loaded. Both the price refresh and the
     * re-render are passed to runTaskCallback as one block.
     */
    private final BillingClientLifecycle.BillingListener billingListener = new BillingClientLifecycle.BillingListener() {
        @Override
        public void onPurchasesLoaded() {
            runTaskCallback(() -> {
                // Each link of the chain is checked: the map, the "remove_ads" entry, its one-time
                // offer details and the formatted price. Any null skips the assignment and keeps
                // the previous price, which may still be null.
                if(billingClientLifecycle != null && billingClientLifecycle.productWithSkuDetails != null &&
                        billingClientLifecycle.productWithSkuDetails.get("remove_ads") != null && billingClientLifecycle.productWithSkuDetails.get("remove_ads").getOneTimePurchaseOfferDetails() != null
                        && billingClientLifecycle.productWithSkuDetails.get("remove_ads").getOneTimePurchaseOfferDetails().getFormattedPrice() != null) {
                    mPriceRemoveAds = billingClientLifecycle.productWithSkuDetails.get("remove_ads").getOneTimePurchaseOfferDetails().getFormattedPrice();
                }
                // Runs whether or not a price was found, so a purchase already recorded in
                // preferences still switches the label to the purchased text.
                renderPurchasesView();
            });
        }
    };

    private View mRootView;

    private RelativeLayout mRemoveAdsButton;

    private TextView mRemoveAdsTextView;

    private MySoundManager mSoundManager;
    private Preferences mPreferences;

    /**
     * Formatted price shown on the remove-ads button. It stays null until product details supply
     * one; a TextView shows null text as empty.
     */
    private String mPriceRemoveAds;

    // Random suffix keeps this fragment's billing listener key unique
    private Random random = new Random();
    /**
     * nextInt(100000) yields 0 to 99999, so the suffix is 1 to 100000; for example, a draw of 41
     * gives the key "shop_fragment_42".
     */
    private int randomInt = random.nextInt(100000) + 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSoundManager = MySoundManager.getInstance(getActivity());
        mPreferences = new Preferences(getActivity());

        // The animators are loaded once here and reused for every touch. The full-size pair serves
        // the back button and the small pair serves the remove-ads button, so both must be set
        // before renderView runs.
        mButtonInAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);

        mButtonInAnimatorSmall = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_small_in);
        mButtonOutAnimatorSmall = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_small_out);

        // Billing setup happens only while attached to an activity, because the billing lifecycle
        // comes from the activity's application.
        if(getActivity() != null) {
            billingClientLifecycle = ((CarsPaintingApplication) getActivity().getApplication()).getBillingClientLifecycle();
            // Registering the billing lifecycle as an observer ties it to this fragment's
            // lifecycle events.
            getLifecycle().addObserver(billingClientLifecycle);
            // The key is built the same way in onDestroy; the two strings must match for the
            // removal to find this listener.
            billingClientLifecycle.addBillingListener("shop_fragment_" + String.valueOf(randomInt), billingListener);

            // Reads the price now in case product details loaded before this fragment registered;
            // otherwise the listener supplies it later.
            if(billingClientLifecycle != null && billingClientLifecycle.productWithSkuDetails != null &&
                    billingClientLifecycle.productWithSkuDetails.get("remove_ads") != null && billingClientLifecycle.productWithSkuDetails.get("remove_ads").getOneTimePurchaseOfferDetails() != null
                    && billingClientLifecycle.productWithSkuDetails.get("remove_ads").getOneTimePurchaseOfferDetails().getFormattedPrice() != null) {
                mPriceRemoveAds = billingClientLifecycle.productWithSkuDetails.get("remove_ads").getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The button and text references are cached
        // for renderView and renderPurchasesView, which run later in onViewCreated.
        mRootView = inflater.inflate(R.layout.fragmnet_shop, container, false);
        mRemoveAdsTextView = mRootView.findViewById(R.id.shop_remove_ads_text);
        mRemoveAdsButton = mRootView.findViewById(R.id.shop_remove_ads_button);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // renderView adds the touch effect to the remove-ads button and renderPurchasesView adds
        // its click listener; both need the views cached in onCreateView.
        renderView();
        renderPurchasesView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Rebuilds the key from the same randomInt chosen at construction.
        billingClientLifecycle.removeBillingListener("shop_fragment_" + String.valueOf(randomInt));
    }

    private void renderView()
    {
        // Tapping back plays the tap sound, finishes the host activity and applies the custom exit
        // animation pair. overridePendingTransition is called right after finish so that it
        // applies to that transition.
        ImageView backButton = mRootView.findViewById(R.id.shop_back_button);
        setTouchEffect(backButton);
        backButton.setOnClickListener(view -> {
            mSoundManager.playTap();
            if (getActivity() != null) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.animation1, R.anim.animation2);
            }
        });

        // Only the touch effect is attached here; the click behaviour depends on purchase state
        // and is set in renderPurchasesView.
        setTouchEffectSmall(mRemoveAdsButton);
    }

    /**
     * Chooses between two states from the stored premium flag: purchased shows the purchased
     * label, otherwise the price text plus a click handler for buying. Both branches set the views
     * inside runTaskCallback.
     */
    private void renderPurchasesView()
    {
        if(mPreferences.isPremiumRemoveAds()){
            runTaskCallback(() -> mRemoveAdsTextView.setText(getString(R.string.shop_purchased)));
        }else{
            runTaskCallback(() -> {
                mRemoveAdsTextView.setText(mPriceRemoveAds);
                mRemoveAdsButton.setOnClickListener(view -> {
                    mSoundManager.playTap();
                    if (getActivity() != null) {
                        // Product details are looked up at click time rather than at render time,
                        // so details that arrive after rendering are still used. If the map or
                        // entry is missing, the click only plays the tap sound.
                        ProductDetails productDetails = billingClientLifecycle.productWithSkuDetails != null
                                ? billingClientLifecycle.productWithSkuDetails.get("remove_ads") : null;
                        if(billingClientLifecycle.productWithSkuDetails != null && productDetails != null){
                            // The list holds exactly one product, so each billing flow buys only
                            // the remove-ads item.
                            List < BillingFlowParams.ProductDetailsParams > billingParams =
                                    Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build());
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(billingParams).build();
                            // Launch the billing flow for the remove-ads purchase
                            billingClientLifecycle.launchBillingFlow(getActivity(), billingFlowParams);
                        }
                    }
                });
            });
        }
    }

    /**
     * Assigned in onCreate; the touch listeners read these fields on every event.
     */
    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    private AnimatorSet mButtonInAnimatorSmall;
    private AnimatorSet mButtonOutAnimatorSmall;

    /**
     * Scales the button with the bounce animators. A down event starts the in-animation; up or
     * cancel plays the out-animation either after the in-animation ends or at once; moving off the
     * button plays it early. The listener always returns false, so the event still reaches normal
     * handling and the click listener can fire.
     */
    private void setTouchEffect(View button)
    {

        button.setOnTouchListener((view, event) -> {
            // getDrawingRect gives view-local bounds, so they are shifted by the view's screen
            // position to compare with the screen-based getRawX/getRawY. Example: a 100x50 view at
            // screen (200, 500) gives (200,500)-(300,550), so a raw touch at (310, 520) falls
            // outside.
            Rect rect = new Rect();
            int[] location = new int[2];
            view.getDrawingRect(rect);
            view.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimator.setTarget(view);
                mButtonInAnimator.start();
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // If the press animation has not finished, the out-animation is chained to its
                    // end. That end callback clears the in-animator's listeners before starting
                    // the out-animation.
                    if (mButtonInAnimator.isRunning()) {
                        mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mButtonInAnimator.removeAllListeners();
                                mButtonOutAnimator.setTarget(view);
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

                    // Plays the out-animation only when the scale is visibly off 1.0. For example,
                    // scaleX 0.9 differs by 0.1 and restores; 1.005 differs by 0.005 and is
                    // skipped. The in-animation is cancelled first so that it stops driving the
                    // scale.
                    if (!mButtonOutAnimator.isRunning()
                            && Math.abs(view.getScaleX() - 1.0f) > 0.01) {
                        mButtonInAnimator.cancel();
                        mButtonOutAnimator.setTarget(view);
                        mButtonOutAnimator.start();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Sliding the finger off the button restores the scale without waiting for the
                    // finger to lift.
                    if (!rect.contains((int) (event.getRawX()), (int) (event.getRawY()))) {
                        if (!mButtonOutAnimator.isRunning()
                                && Math.abs(view.getScaleX() - 1.0f) > 0.01) {
                            mButtonOutAnimator.setTarget(view);
                            mButtonOutAnimator.start();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture is handled like an up event, except the in-animation is
                    // not cancelled before the out-animation starts.
                    if (mButtonInAnimator.isRunning()) {
                        mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mButtonInAnimator.removeAllListeners();
                                mButtonOutAnimator.setTarget(view);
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
                    if (!mButtonOutAnimator.isRunning()
                            && Math.abs(view.getScaleX() - 1.0f) > 0.01) {

                        mButtonOutAnimator.setTarget(view);
                        mButtonOutAnimator.start();
                    }
                }
                // Not consuming the event lets the view's own click handling run.
                return false;
            }

            return false;
        });
    }

    /**
     * Same touch logic as setTouchEffect, but driven by the small animator pair; used for the
     * remove-ads button.
     */
    private void setTouchEffectSmall(View button)
    {

        button.setOnTouchListener((view, event) -> {
            Rect rect = new Rect();
            int[] location = new int[2];
            view.getDrawingRect(rect);
            view.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimatorSmall.setTarget(view);
                mButtonInAnimatorSmall.start();
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mButtonInAnimatorSmall.isRunning()) {
                        mButtonInAnimatorSmall.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mButtonInAnimatorSmall.removeAllListeners();
                                mButtonOutAnimatorSmall.setTarget(view);
                                mButtonOutAnimatorSmall.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    if (!mButtonOutAnimatorSmall.isRunning()
                            && Math.abs(view.getScaleX() - 1.0f) > 0.01) {
                        mButtonInAnimatorSmall.cancel();
                        mButtonOutAnimatorSmall.setTarget(view);
                        mButtonOutAnimatorSmall.start();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Screen-coordinate bounds from above; a move outside them starts the small
                    // out-animation if the view is still scaled.
                    if (!rect.contains((int) (event.getRawX()), (int) (event.getRawY()))) {
                        if (!mButtonOutAnimatorSmall.isRunning()
                                && Math.abs(view.getScaleX() - 1.0f) > 0.01) {
                            mButtonOutAnimatorSmall.setTarget(view);
                            mButtonOutAnimatorSmall.start();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mButtonInAnimatorSmall.isRunning()) {
                        mButtonInAnimatorSmall.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mButtonInAnimatorSmall.removeAllListeners();
                                mButtonOutAnimatorSmall.setTarget(view);
                                mButtonOutAnimatorSmall.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    if (!mButtonOutAnimatorSmall.isRunning()
                            && Math.abs(view.getScaleX() - 1.0f) > 0.01) {

                        mButtonOutAnimatorSmall.setTarget(view);
                        mButtonOutAnimatorSmall.start();
                    }
                }
                // Returning false lets the click listener set in renderPurchasesView receive the
                // tap.
                return false;
            }

            return false;
        });
    }
}
