/*
 * Shows a second rate-style dialog with two styled text lines and a single button that plays a tap
 * sound and closes the dialog. It opens no store page, writes no preferences and exposes no
 * listener. The button uses a press-and-release bounce driven by two AnimatorSets, which are
 * loaded once in onCreate and retargeted to the touched view by the touch listener.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;

public class RateDialogTwoFragment extends DialogFragment {

    /**
     * Created in onCreate, before onCreateView attaches the touch listener that uses them.
     */
    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    public static RateDialogTwoFragment newInstance() {

        return new RateDialogTwoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not made non-cancelable, so back presses and outside taps also close this dialog.
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);

        mButtonInAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.dialog_rate_two, container, false);

        // Needs an attached activity for its assets. No null check is made.
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cooper_black.ttf");

        TextView text = rootView.findViewById(R.id.rate_text);
        text.setTypeface(regularTypeface);

        // The variable is reused for the second text view. The first view keeps the typeface
        // already set on it.
        text = rootView.findViewById(R.id.rate_the_game);
        text.setTypeface(regularTypeface);

        TextView button = rootView.findViewById(R.id.rate_rate_now);
        button.setTypeface(regularTypeface);

        // The click only gives feedback and closes the dialog. No result is reported to the host.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MySoundManager.getInstance(getActivity()).playTap();
                dismiss();
            }
        });


        setTouchEffect(button);


        return rootView;
    }

    // Bounces the button in on press and back out on release, cancel or when the touch leaves it
    private void setTouchEffect(final View v)
    {
        // Touch handling that does not consume events, because it returns false. The click
        // listener above therefore still fires on release.
        v.setOnTouchListener((view, motionEvent) -> {

            Rect viewRect = new Rect();
            int location[] = new int[2];
            view.getDrawingRect(viewRect);
            view.getLocationOnScreen(location);
            // The local bounds are shifted by the on-screen position so they can be tested against
            // the raw pointer coordinates on ACTION_MOVE.
            viewRect.offset(location[0], location[1]);

            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            }
            else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
            {
                // If the press animation is still running on release, the release animation is
                // queued to start from its end instead of interrupting it.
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

                // Skips the release animation while one is already running or the scale is already
                // about 1. For example, 0.92 differs by 0.08, which exceeds 0.01, so it plays.
                if(!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1.0f) > 0.01)
                {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }
            else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
            {
                // Leaving the button's screen bounds during a drag brings its scale back.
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
                // A cancelled gesture is handled like a release, so the button does not stay
                // pressed-in.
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
}
