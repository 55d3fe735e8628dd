/*
 * Shows one page of a picture picker as a grid of six tiles and routes taps either to an
 * activity-scoped view model or out to other apps. The page index given to newInstance selects
 * list entries index*6 through index*6+5. renderView then sets each tile's visibility, click
 * handler, press animation, thumbnail, plus badge and background from its entry. The list is built
 * in onCreate from 76 numbered pictures, with up to five promotional entries spliced in when the
 * stored preference flags and remote config allow it and the promoted package is not installed.
 * All six tiles share one pair of bounce animators, which each touch retargets.
 */
package com.dorromex.gamesforkids.painting.cars.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.firebase.ConfigSingleton;
import com.dorromex.gamesforkids.painting.cars.task.TaskFragment;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;
import com.dorromex.gamesforkids.painting.cars.viewmodel.SelectPictureViewModel;

import java.util.ArrayList;

/**
 * One pager page, created per position through newInstance so the position survives fragment
 * re-creation through the arguments bundle rather than a constructor.
 */
public class SelectPicturePagerFragment extends TaskFragment {

    /**
     * Provide cross marketing array
     */
    public final static String[] CROSS_MARKETING_URL_ARRAY = new String[] {"market://details?id=com.example.crossapp1&referrer=utm_source%3Dimage%26utm_medium%3Dcars",
            "market://details?id=com.example.crossapp2&referrer=utm_source%3Dimage%26utm_medium%3Dcars",
            "market://details?id=com.example.crossapp3&referrer=utm_source%3Dimage%26utm_medium%3Dcars",
            "market://details?id=com.example.crossapp4&referrer=utm_source%3Dimage%26utm_medium%3Dcars",
            "market://details?id=com.example.crossapp5&referrer=utm_source%3Dimage%26utm_medium%3Dcars"
    };

    /**
     * The URL, package and image arrays are read in parallel: entry k of each describes the same
     * promoted app, and initSmallList reads indices 0 to 4 explicitly, so all three must keep at
     * least five entries in the same order.
     */
    public final static String[] CROSS_MARKETING_PACKAGE_ARRAY = new String[] {"com.example.crossapp1",
            "com.example.crossapp2",
            "com.example.crossapp3",
            "com.example.crossapp4",
            "com.example.crossapp5"
    };

    public final static int[] CROSS_MARKETING_IMG_ARRAY = new int[] {R.drawable.crossm_animals,
            R.drawable.crossm_princess,
            R.drawable.crossm_unicorn,
            R.drawable.crossm_halloween,
            R.drawable.crossm_adult
    };
    /**
     * Argument key under which newInstance stores the page index and onCreate reads it back.
     */
    private static final String ATTR_POSITION = "position";

    /**
     * Full ordered catalog for all pages, rebuilt per fragment instance in onCreate; a tile's list
     * index is page*6 plus its slot, so insertions shift every later picture one slot forward.
     */
    private ArrayList<SmallObject> mSmallList;

    /**
     * Zero-based page index; stays 0 if the fragment has no arguments bundle.
     */
    private int mPosition;

    /**
     * Thumbnail views for the six slots, filled by setImage.
     */
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;
    private ImageView mImageView5;
    private ImageView mImageView6;

    /**
     * Badge views shown only on promotional tiles.
     */
    private ImageView mPlusImageView1;
    private ImageView mPlusImageView2;
    private ImageView mPlusImageView3;
    private ImageView mPlusImageView4;
    private ImageView mPlusImageView5;
    private ImageView mPlusImageView6;

    /**
     * Tappable tile containers that carry the click handler, touch animation and background.
     */
    private RelativeLayout mRootView1;
    private RelativeLayout mRootView2;
    private RelativeLayout mRootView3;
    private RelativeLayout mRootView4;
    private RelativeLayout mRootView5;
    private RelativeLayout mRootView6;

    private View mRootView;

    /**
     * Bounce-in and bounce-out animator sets shared by all six tiles; setTarget moves them to
     * whichever tile is touched.
     */
    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    /**
     * Obtained from the activity's ViewModelProvider, so every page of the pager talks to the same
     * instance.
     */
    private SelectPictureViewModel viewModel;

    /**
     * Packs the page index into the arguments bundle; for position 2 the page shows list entries
     * 12 through 17.
     */
    public static SelectPicturePagerFragment newInstance(int position) {
        SelectPicturePagerFragment f = new SelectPicturePagerFragment();
        Bundle args = new Bundle();
        args.putInt(ATTR_POSITION, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to requireActivity shares the view model across pages; this throws if the
        // fragment is not yet attached.
        viewModel = new ViewModelProvider(requireActivity()).get(SelectPictureViewModel.class);
        // Builds the catalog here rather than in onCreateView; it needs a context for the
        // preferences and package checks, which onCreate has.
        initSmallList();
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ATTR_POSITION);
        }
        // Loaded once per fragment; the inflated sets are cast to AnimatorSet, so the animator
        // resources must have a set as root.
        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_small_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_small_out);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the pager attaches the returned view. All 18 lookups below
        // assume the layout defines every id.
        mRootView = inflater.inflate(R.layout.fragment_select_picture_pager, container, false);
        mImageView1 = mRootView.findViewById(R.id.pic_1);
        mImageView2 = mRootView.findViewById(R.id.pic_2);
        mImageView3 = mRootView.findViewById(R.id.pic_3);
        mImageView4 = mRootView.findViewById(R.id.pic_4);
        mImageView5 = mRootView.findViewById(R.id.pic_5);
        mImageView6 = mRootView.findViewById(R.id.pic_6);
        mRootView1 = mRootView.findViewById(R.id.pic_1_root);
        mRootView2 = mRootView.findViewById(R.id.pic_2_root);
        mRootView3 = mRootView.findViewById(R.id.pic_3_root);
        mRootView4 = mRootView.findViewById(R.id.pic_4_root);
        mRootView5 = mRootView.findViewById(R.id.pic_5_root);
        mRootView6 = mRootView.findViewById(R.id.pic_6_root);

        mPlusImageView1 = mRootView.findViewById(R.id.pic_1_plus);
        mPlusImageView2 = mRootView.findViewById(R.id.pic_2_plus);
        mPlusImageView3 = mRootView.findViewById(R.id.pic_3_plus);
        mPlusImageView4 = mRootView.findViewById(R.id.pic_4_plus);
        mPlusImageView5 = mRootView.findViewById(R.id.pic_5_plus);
        mPlusImageView6 = mRootView.findViewById(R.id.pic_6_plus);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView so the view fields are set and the catalog from onCreate is
        // ready.
        renderView();
    }

    /**
     * Slot k on page p maps to list index k + p*6; with 76 pictures and no promotions, page 12
     * uses indices 72 to 77, so slots 5 and 6 hold nothing and are hidden.
     */
    private void renderView() {
        // Each tile gets its click handler and its press animation; the touch listener returns
        // false, so the click still fires.
        setRootClicable(mRootView1, 0 + mPosition * 6);
        setTouchEffect(mRootView1);
        setRootClicable(mRootView2, 1 + mPosition * 6);
        setTouchEffect(mRootView2);
        setRootClicable(mRootView3, 2 + mPosition * 6);
        setTouchEffect(mRootView3);
        setRootClicable(mRootView4, 3 + mPosition * 6);
        setTouchEffect(mRootView4);
        setRootClicable(mRootView5, 4 + mPosition * 6);
        setTouchEffect(mRootView5);
        setRootClicable(mRootView6, 5 + mPosition * 6);
        setTouchEffect(mRootView6);

        // Thumbnails; slots past the end of the list are cleared.
        setImage(mImageView1, 0 + mPosition * 6);
        setImage(mImageView2, 1 + mPosition * 6);
        setImage(mImageView3, 2 + mPosition * 6);
        setImage(mImageView4, 3 + mPosition * 6);
        setImage(mImageView5, 4 + mPosition * 6);
        setImage(mImageView6, 5 + mPosition * 6);

        // Badges appear only on promotional entries.
        setPlusImage(mPlusImageView1, 0 + mPosition * 6);
        setPlusImage(mPlusImageView2, 1 + mPosition * 6);
        setPlusImage(mPlusImageView3, 2 + mPosition * 6);
        setPlusImage(mPlusImageView4, 3 + mPosition * 6);
        setPlusImage(mPlusImageView5, 4 + mPosition * 6);
        setPlusImage(mPlusImageView6, 5 + mPosition * 6);

        // Background differs between promotional and regular tiles.
        setBgrImage(mRootView1, 0 + mPosition * 6);
        setBgrImage(mRootView2, 1 + mPosition * 6);
        setBgrImage(mRootView3, 2 + mPosition * 6);
        setBgrImage(mRootView4, 3 + mPosition * 6);
        setBgrImage(mRootView5, 4 + mPosition * 6);
        setBgrImage(mRootView6, 5 + mPosition * 6);
    }

    /**
     * Returns false for a null context; otherwise it asks PackageManager for the package and
     * treats any thrown exception, normally the not-found case, as not installed.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        if (context == null)
            return false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            // Logs the lookup failure; with a missing package this fires on every check, including
            // at each tap on a promotional tile.
            Log.e("SelectPicture", "error: " + e.toString());
        }
        return false;
    }

    /**
     * Hides tiles beyond the list with INVISIBLE rather than GONE, so the six-slot grid keeps its
     * layout on a short last page.
     */
    private void setRootClicable(View view, final int index) {
        if (mSmallList.size() > index) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        // The index is captured at render time; the handler reads mSmallList when tapped, so the
        // entry must still exist then.
        view.setOnClickListener(v -> {
            // Promotional entries open either the store link or the app itself; which one depends
            // on installation at tap time, not at list build time.
            if (mSmallList.get(index).mCrossMarketing) {
                // Not installed: opens the entry's URL with ACTION_VIEW; if no activity can handle
                // it, the ActivityNotFoundException is logged and the tap does nothing.
                if (!isPackageInstalled(mSmallList.get(index).mPackageName, getActivity())) {
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(mSmallList.get(index).mMarketingURL));
                    try {
                        getActivity().startActivity(launchBrowser);
                    } catch (ActivityNotFoundException e) {
                        Log.e("error", e.toString());
                    }
                } else {
                    // Installed: starts the package's launcher activity.
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(mSmallList.get(index).mPackageName);
                    startActivity(launchIntent);
                }
            } else {
                // Regular pictures pass mDrawableNumber, the picture's own number, not the list
                // index, so inserted promotions do not change which picture opens. Example: with a
                // promotion at index 11, list index 12 still carries number 11.
                if (viewModel != null) {
                    viewModel.onPictureClicked(mSmallList.get(index).mDrawableNumber);
                }
            }
        });
    }

    /**
     * GONE for both regular entries and empty slots, so the badge takes no space unless the entry
     * is promotional.
     */
    private void setPlusImage(ImageView view, final int index) {
        if (mSmallList.size() > index) {
            if (mSmallList.get(index).mCrossMarketing) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setImage(ImageView view, final int index) {
        if (mSmallList.size() > index) {
            view.setImageResource(mSmallList.get(index).mDrawable);
        } else {
            // Resource id 0 clears any drawable from a previous bind.
            view.setImageResource(0);
        }
    }

    /**
     * main_menu_pic_2 marks promotional tiles; regular tiles and empty slots get main_menu_pic_1.
     */
    private void setBgrImage(RelativeLayout view, final int index) {
        if (mSmallList.size() > index) {
            if (mSmallList.get(index).mCrossMarketing) {
                ViewCompat.setBackground(view, ResourcesCompat.getDrawable(getResources(), R.drawable.main_menu_pic_2, null));
            } else {
                ViewCompat.setBackground(view, ResourcesCompat.getDrawable(getResources(), R.drawable.main_menu_pic_1, null));
            }
        } else {
            ViewCompat.setBackground(view, ResourcesCompat.getDrawable(getResources(), R.drawable.main_menu_pic_1, null));
        }
    }

    /**
     * Scales the touched tile in on press and back out on release, cancel or drag-off, using the
     * shared animators, and returns false so click handling proceeds.
     */
    private void setTouchEffect(View v) {
        v.setOnTouchListener((touched, event) -> {
            // The view's drawing rect is shifted by its screen position so it can be compared with
            // the event's raw screen coordinates during ACTION_MOVE.
            Rect rect = new Rect();
            int[] location = new int[2];
            touched.getDrawingRect(rect);
            touched.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);
            // Press: retargets the shared in-animator to this tile and starts it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimator.setTarget(touched);
                mButtonInAnimator.start();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Release while the press animation is still running: queues a listener that
                // starts the out-animation once the in-animation ends.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Clears listeners so later presses do not stack copies of this
                            // one-shot listener.
                            mButtonInAnimator.removeAllListeners();

                            mButtonOutAnimator.setTarget(touched);
                            mButtonOutAnimator.start();

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
                // If no out-animation is running and the tile is still scaled by more than 0.01
                // from 1.0, the in-animation is cancelled and the out-animation starts at once; a
                // tile already at scale 1 is left alone.
                if (!mButtonOutAnimator.isRunning()) {
                    if (Math.abs(touched.getScaleX() - 1.0f) > 0.01) {
                        mButtonInAnimator.cancel();
                        mButtonOutAnimator.setTarget(touched);
                        mButtonOutAnimator.start();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Drag: only once the finger leaves the tile's screen rect does the tile bounce
                // back, and only if it is scaled and not already animating out.
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    if (!mButtonOutAnimator.isRunning()) {
                        if (Math.abs(touched.getScaleX() - 1.0f) > 0.01) {

                            mButtonOutAnimator.setTarget(touched);
                            mButtonOutAnimator.start();

                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Cancel, for example when the pager takes over the gesture: same
                // queue-then-bounce-back handling as release, but without cancelling the
                // in-animator first.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(touched);
                            mButtonOutAnimator.start();

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
                if (!mButtonOutAnimator.isRunning()) {
                    if (Math.abs(touched.getScaleX() - 1.0f) > 0.01) {
                        mButtonOutAnimator.setTarget(touched);
                        mButtonOutAnimator.start();
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // sees the gesture.
            return false;
        });
    }

    /**
     * Builds 76 regular entries numbered 0 to 75, then may insert promotional entries; runs on the
     * fragment instance lock.
     */
    synchronized private void initSmallList() {
        mSmallList = new ArrayList<>();
        // Each regular entry pairs a thumbnail with its picture number and has no URL or package.
        mSmallList.add(new SmallObject(R.drawable.small_picture_0, 0, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_1, 1, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_2, 2, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_3, 3, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_4, 4, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_5, 5, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_6, 6, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_7, 7, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_8, 8, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_9, 9, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_10, 10, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_11, 11, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_12, 12, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_13, 13, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_14, 14, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_15, 15, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_16, 16, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_17, 17, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_18, 18, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_19, 19, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_20, 20, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_21, 21, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_22, 22, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_23, 23, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_24, 24, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_25, 25, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_26, 26, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_27, 27, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_28, 28, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_29, 29, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_30, 30, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_31, 31, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_32, 32, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_33, 33, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_34, 34, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_35, 35, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_36, 36, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_37, 37, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_38, 38, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_39, 39, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_40, 40, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_41, 41, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_42, 42, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_43, 43, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_44, 44, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_45, 45, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_46, 46, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_47, 47, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_48, 48, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_49, 49, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_50, 50, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_51, 51, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_52, 52, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_53, 53, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_54, 54, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_55, 55, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_56, 56, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_57, 57, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_58, 58, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_59, 59, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_60, 60, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_61, 61, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_62, 62, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_63, 63, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_64, 64, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_65, 65, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_66, 66, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_67, 67, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_68, 68, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_69, 69, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_70, 70, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_71, 71, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_72, 72, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_73, 73, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_74, 74, false, null, null));
        mSmallList.add(new SmallObject(R.drawable.small_picture_75, 75, false, null, null));

        // First promotional slot is list index 11, the last tile of page 1, since pages hold
        // indices 0-5, 6-11 and so on.
        int crossMarketingIndex = 11;
        /**
         * Cross marketing. Entries of apps not yet installed are inserted every 12 positions
         */
        Preferences preferences = new Preferences(getContext());
        // Promotions are added only when both preference flags are false and the remote config
        // singleton reports them on.
        if (!preferences.isPremiumAllInOne() && !preferences.isPremiumRemoveAds() && ConfigSingleton.getInstance().isCrossOn()) {
            // Each app is checked in array order; an installed one is skipped and does not use up
            // a slot. Example: all five missing puts them at 11, 23, 35, 47 and 59, growing the
            // list from 76 to 81; if the first is installed, the second takes index 11.
            if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[0], getContext())) {
                // Inserts at the target index when the list is long enough, otherwise appends to
                // the end.
                if (mSmallList.size() > crossMarketingIndex) {
                    mSmallList.add(crossMarketingIndex, new SmallObject(CROSS_MARKETING_IMG_ARRAY[0], -1, true, CROSS_MARKETING_URL_ARRAY[0], CROSS_MARKETING_PACKAGE_ARRAY[0]));
                } else {
                    mSmallList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[0], -1, true, CROSS_MARKETING_URL_ARRAY[0], CROSS_MARKETING_PACKAGE_ARRAY[0]));
                }
                // Advancing by 12 places the next promotion in the last tile of every second page,
                // counting the entry just inserted.
                crossMarketingIndex += 12;
            }
            if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[1], getContext())) {
                if (mSmallList.size() > crossMarketingIndex) {
                    mSmallList.add(crossMarketingIndex, new SmallObject(CROSS_MARKETING_IMG_ARRAY[1], -1, true, CROSS_MARKETING_URL_ARRAY[1], CROSS_MARKETING_PACKAGE_ARRAY[1]));
                } else {
                    mSmallList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[1], -1, true, CROSS_MARKETING_URL_ARRAY[1], CROSS_MARKETING_PACKAGE_ARRAY[1]));
                }
                crossMarketingIndex += 12;
            }
            if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[2], getContext())) {
                if (mSmallList.size() > crossMarketingIndex) {
                    mSmallList.add(crossMarketingIndex, new SmallObject(CROSS_MARKETING_IMG_ARRAY[2], -1, true, CROSS_MARKETING_URL_ARRAY[2], CROSS_MARKETING_PACKAGE_ARRAY[2]));
                } else {
                    mSmallList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[2], -1, true, CROSS_MARKETING_URL_ARRAY[2], CROSS_MARKETING_PACKAGE_ARRAY[2]));
                }
                crossMarketingIndex += 12;
            }
            if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[3], getContext())) {
                if (mSmallList.size() > crossMarketingIndex) {
                    mSmallList.add(crossMarketingIndex, new SmallObject(CROSS_MARKETING_IMG_ARRAY[3], -1, true, CROSS_MARKETING_URL_ARRAY[3], CROSS_MARKETING_PACKAGE_ARRAY[3]));
                } else {
                    mSmallList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[3], -1, true, CROSS_MARKETING_URL_ARRAY[3], CROSS_MARKETING_PACKAGE_ARRAY[3]));
                }
                crossMarketingIndex += 12;
            }
            // The fifth promotion does not advance the index since nothing follows it.
            if (!isPackageInstalled(CROSS_MARKETING_PACKAGE_ARRAY[4], getContext())) {
                if (mSmallList.size() > crossMarketingIndex) {
                    mSmallList.add(crossMarketingIndex, new SmallObject(CROSS_MARKETING_IMG_ARRAY[4], -1, true, CROSS_MARKETING_URL_ARRAY[4], CROSS_MARKETING_PACKAGE_ARRAY[4]));
                } else {
                    mSmallList.add(new SmallObject(CROSS_MARKETING_IMG_ARRAY[4], -1, true, CROSS_MARKETING_URL_ARRAY[4], CROSS_MARKETING_PACKAGE_ARRAY[4]));
                }
            }
        }
    }

    /**
     * One catalog entry; inner class so each instance holds a reference to the fragment.
     */
    class SmallObject {

        /**
         * Drawable resource shown as the thumbnail.
         */
        public int mDrawable;
        /**
         * Picture number sent to the view model; -1 for promotional entries, which never send it.
         */
        public int mDrawableNumber;
        /**
         * True for promotional entries, which use the URL and package fields below; false for
         * regular pictures, where those fields are null.
         */
        public boolean mCrossMarketing;
        public String mMarketingURL;
        public String mPackageName;

        /**
         * Stores the values as given without checks; callers pass null URL and package for regular
         * pictures.
         */
        public SmallObject(int drawable, int drawableNumber, boolean crossMarketing, String marketingURL, String packageName) {
            mDrawable = drawable;
            mCrossMarketing = crossMarketing;
            mDrawableNumber = drawableNumber;
            mMarketingURL = marketingURL;
            mPackageName = packageName;
        }
    }
}
