package com.dorromex.gamesforkids.painting.cars.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.utility.EventsTracker;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

public class RateDialogFragment extends DialogFragment {

    /**
     * Told only when the player postpones rating through the later button or by cancelling. Rate
     * now does not call it. May be null.
     */
    private RateDialogListener mRateDialogListener;
    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;
    /**
     * Called after every dismissal, set through setDismissListener. May be null.
     */
    private onCustomDismissListener mDismissListener;

    public static RateDialogFragment newInstance() {

        return new RateDialogFragment();
    }

    public void setListener (RateDialogListener listener)
    {
        mRateDialogListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog keeps the default cancelable state, so back and outside taps reach onCancel.
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);

        // Loaded once and shared by both buttons. setTarget moves them to whichever button was
        // touched last.
        mButtonInAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.dialog_rate, container, false);

        // Assumes an attached activity. There is no null check here, unlike PrivacyDialog.
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cooper_black.ttf");

        TextView text = rootView.findViewById(R.id.rate_text);
        text.setTypeface(regularTypeface);

        TextView button = rootView.findViewById(R.id.rate_rate_now);
        button.setTypeface(regularTypeface);

        button.setOnClickListener(v -> {

            // A failure while tracking is logged and swallowed, so the store intent is still
            // attempted.
            try {
                EventsTracker.trackRateClick(getActivity().getApplication());
            }
            catch (Exception e)
            {
                Log.e("tag", e.toString());
            }

            MySoundManager.getInstance(getActivity()).playTap();
            final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorromex.gamesforkids.painting.cars"));
            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("tag", e.toString());
            }

            // Marked rated once the store intent has been tried, before the dialog closes.
            new Preferences(getActivity()).setRated(true);
            dismiss();
        });


        setTouchEffect(button);
        // Repeating bounce on the rate button, restarted with a longer pause after each run
        final AnimatorSet animatorSet = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_repeating_bounce_effect);
        animatorSet.setTarget(button);
        // The first run waits 1000 ms. Later runs wait 2500 ms, because onAnimationEnd replaces
        // the delay before restarting.
        animatorSet.setStartDelay(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting from onAnimationEnd keeps the bounce looping while the dialog's view
                // is in its window.
                if (!rootView.isAttachedToWindow()) return;
                animatorSet.setStartDelay(2500);
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();

        // The same local variable is reused for the later button. The rate button keeps its
        // listeners and animations, since they were attached to the view itself.
        button = rootView.findViewById(R.id.rate_later);
        button.setTypeface(regularTypeface);
        // Dismisses first and then reports onLaterDismiss, so the custom dismiss listener fires
        // before the later callback.
        button.setOnClickListener(v -> {

            MySoundManager.getInstance(getActivity()).playTap();
            dismiss();
            if(mRateDialogListener!=null)
                mRateDialogListener.onLaterDismiss();
        });

        setTouchEffect(button);

        return rootView;
    }

    /**
     * Runs for back presses and outside taps. It reports the same onLaterDismiss as the later
     * button, and the DialogFragment's dismissal then follows through onDismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if(mRateDialogListener!=null)
            mRateDialogListener.onLaterDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires for every way the dialog closes: rate now, later and cancel.
        super.onDismiss(dialog);
        if(mDismissListener != null) mDismissListener.onDismiss();
    }

    // Bounces the button in on press and back out on release, cancel or when the touch leaves it
    private void setTouchEffect(final View v)
    {
        // Returns false, so the button's click listener still runs after these animations are
        // triggered.
        v.setOnTouchListener((view, motionEvent) -> {

            Rect viewRect = new Rect();
            int location[] = new int[2];
            view.getDrawingRect(viewRect);
            view.getLocationOnScreen(location);
            // Converts the local drawing bounds to screen coordinates so they match getRawX and
            // getRawY.
            viewRect.offset(location[0], location[1]);

            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            }
            else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
            {
                // A release that arrives during the press animation defers the release animation
                // until the press animation ends.
                if(mButtonInAnimator.isRunning() )
                {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) { }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) { }
                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                    });
                }

                // A scale within 0.01 of 1 counts as rest. For example, scaleX 0.95 differs by
                // 0.05, so the press animation is cancelled and the release animation plays.
                if(!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1.0f) > 0.01)
                {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }
            else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
            {
                // Restores the size once the pointer moves outside the button, even before the
                // finger lifts.
                if( !viewRect.contains((int)motionEvent.getRawX(),(int)motionEvent.getRawY()))
                {
                    if(!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1.0f) > 0.01)
                    {
                        mButtonOutAnimator.setTarget(v);
                        mButtonOutAnimator.start();
                    }
                }
            }
            else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // A cancelled gesture follows the same path as a release, except it does not
                // cancel a finished press animation before shrinking back.
                if(mButtonInAnimator.isRunning())
                {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) { }
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) { }
                        @Override
                        public void onAnimationRepeat(Animator animation) { }
                    });
                }

                if(!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1.0f) > 0.01)
                {
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }
            return false;
        });
    }

    public void setDismissListener(onCustomDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public interface RateDialogListener
    {
        void onLaterDismiss();
    }

    public interface onCustomDismissListener {
        void onDismiss();
    }
}
