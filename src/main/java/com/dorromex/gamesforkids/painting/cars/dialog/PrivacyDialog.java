/*
 * Shows a non-cancelable privacy notice whose only button plays a tap sound, stores privacy
 * acceptance in Preferences and closes the dialog. The text carries a tappable bold link after the
 * message string. A host can register a PrivacyDialogListener: it is told each time the dialog's
 * view is built and again when the dialog is dismissed. The button gets a press-and-release bounce
 * from two AnimatorSets that are loaded once in onCreate and reused by its touch listener.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

public class PrivacyDialog extends DialogFragment {

    /**
     * Optional host callback, set through setListener. It may stay null, and every use checks for
     * that.
     */
    private PrivacyDialogListener mPrivacyDialogListener;
    /**
     * Press and release animations loaded in onCreate and retargeted to the touched view on each
     * event. onCreateView runs after onCreate, so they exist before any touch arrives.
     */
    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    public static PrivacyDialog newInstance() {

        return new PrivacyDialog();
    }

    public void setListener (PrivacyDialogListener listener)
    {
        mPrivacyDialogListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);
        // Back presses and outside taps do not close the dialog, so the button is the only way to
        // dismiss it and record acceptance.
        setCancelable(false);
        mButtonInAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_privacy, container, false);
        // Without an attached activity, no font, assets, sound or preferences are available, so
        // the views are returned with no setup. onLoadAction is still called below in that case.
        if(getActivity()!=null) {

            Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cooper_black.ttf");

            TextView button = rootView.findViewById(R.id.dialog_privacy_button);
            setTouchEffect(button);

            button.setTypeface(regularTypeface);

            // Preferences are written before dismiss(), so by the time onDismiss notifies the
            // listener, the privacy flag is already stored.
            button.setOnClickListener(v -> {

                MySoundManager.getInstance(getActivity()).playTap();

                new Preferences(getActivity()).setPrivacy(true);

                dismiss();
            });

            TextView text = rootView.findViewById(R.id.privacy_text);

            text.setTypeface(regularTypeface);
            // LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps.
            // Without it, the link would show as styled text only.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(Html.fromHtml(getString(R.string.privacy_msg) + " " +
                    "<b><a href=\"http://games-studio.example/privacy_policy.html\">" + getString(R.string.privacy_details) + "</a></b>  "));
        }

        // Runs on every view creation, not just the first, so a recreated view triggers
        // onLoadAction again.
        if(mPrivacyDialogListener!=null)
            mPrivacyDialogListener.onLoadAction();

        return rootView;
    }

    // Bounces the button in on press and back out on release, cancel or when the touch leaves it
    private void setTouchEffect(final View v)
    {
        // Runs before the view's own touch handling. Because it returns false, the button still
        // receives the events and its click listener fires.
        v.setOnTouchListener((view, motionEvent) -> {

            Rect viewRect = new Rect();
            int location[] = new int[2];
            view.getDrawingRect(viewRect);
            view.getLocationOnScreen(location);
            // getDrawingRect gives local bounds, and offsetting them by the on-screen position
            // puts the rectangle in screen coordinates. These can then be compared with the raw
            // pointer coordinates that ACTION_MOVE uses.
            viewRect.offset(location[0], location[1]);

            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            }
            else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
            {
                // If the press animation has not finished, the release animation is chained to its
                // end so the two do not fight over the scale.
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

                // Only animates back when the view is visibly scaled. For example, scaleX 0.9
                // gives 0.1 > 0.01 and starts the release animation, while 1.005 is treated as
                // already at rest.
                if(!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1.0f) > 0.01)
                {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }
            else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
            {
                // Dragging the finger off the button restores its size, even though the gesture
                // has not ended yet.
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
            // The event is not consumed, so normal press, release and click handling still happen.
            return false;
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is called before the base class finishes the dismissal.
        if(mPrivacyDialogListener!=null)
            mPrivacyDialogListener.onDismissAction();
        super.onDismiss(dialog);
    }
}
