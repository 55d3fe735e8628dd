/*
 * Asks the user to allow notifications, with a periodically bouncing allow button and a skip
 * button. Both buttons get a press-and-release scale effect. On API 33 (TIRAMISU) and later,
 * tapping allow requests POST_NOTIFICATIONS from the host activity when it isn't granted yet. When
 * the permission is already granted, or on earlier versions, the tap just dismisses. An optional
 * listener is told when the view is built and again on every dismissal.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.task.TaskDialogFragment;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;

public class AllowNotificationDialog extends TaskDialogFragment {
    /**
     * The permission result reaches the host activity's permission callback carrying this code, so
     * the host has to match on this value.
     */
    public static final int REQUEST_CODE_NOTIFICATION = 889;

    /**
     * Optional, and not kept in the arguments. It must be set through setListener before
     * onCreateView runs for onLoadAction to fire, and a recreated fragment has none until it is
     * set again.
     */
    private AllowNotificationDialogListener mAllowNotificationDialogListener;
    /**
     * The in and out animators are shared by both buttons, and setTouchEffect retargets them to
     * whichever view is touched. They are loaded in onCreate so they exist before the first touch.
     */
    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    public static AllowNotificationDialog newInstance() {
        return new AllowNotificationDialog();
    }

    public void setListener(AllowNotificationDialogListener listener) {
        mAllowNotificationDialogListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);

        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.dialog_allow_notification, container, false);

        // Without an activity, neither fonts nor buttons are set up and the bare layout is
        // returned, but the listener is still notified below.
        if (getActivity() != null) {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cooper_black.ttf");
            TextView allowNotificationText = root.findViewById(R.id.allow_notification_text);
            allowNotificationText.setTypeface(typeface);

            TextView allowNowButton = root.findViewById(R.id.allow_now_button);
            allowNowButton.setTypeface(typeface);
            allowNowButton.setOnClickListener(view -> {
                MySoundManager.getInstance(getActivity()).playTap();
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that the
                // dialog simply closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (getActivity() != null) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            // This branch does not dismiss, so the dialog stays on screen behind
                            // the system permission prompt.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION);
                        } else {
                            dismiss();
                        }
                    }
                } else {
                    dismiss();
                }

            });
            setTouchEffect(allowNowButton);

            // Loaded fresh on each view creation and kept separate from the press animators.
            final AnimatorSet buttonAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_repeating_bounce_effect);
            buttonAnimator.setTarget(allowNowButton);
            // First bounce comes after 1 s. The end listener switches to 2.5 s and restarts, so
            // the bounce repeats until the view leaves its window.
            buttonAnimator.setStartDelay(1000);
            buttonAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Ends the restart loop once the dialog's view is detached, so the animator
                    // does not keep restarting after the dialog is gone.
                    if (!root.isAttachedToWindow()) return;
                    buttonAnimator.setStartDelay(2500);
                    buttonAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            buttonAnimator.start();

            TextView skipButton = root.findViewById(R.id.skip_button);
            skipButton.setTypeface(typeface);
            skipButton.setOnClickListener(view -> {
                MySoundManager.getInstance(getActivity()).playTap();
                dismiss();
            });
            setTouchEffect(skipButton);
        }

        // Runs on every onCreateView, including when the view is rebuilt.
        if (mAllowNotificationDialogListener != null) {
            mAllowNotificationDialogListener.onLoadAction();
        }

        return root;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires after every dismissal: skip, allow when already granted or below API 33, and a
        // back press or outside touch, since a cancel is also followed by onDismiss.
        super.onDismiss(dialog);
        if (mAllowNotificationDialogListener != null) {
            mAllowNotificationDialogListener.onDismissAction();
        }
    }

    /**
     * Adds scale feedback without consuming touches: returning false lets the view's own click
     * handling still fire. rect is the view's drawing bounds shifted into screen coordinates, so
     * it can be compared with the raw pointer position. On down the in animator plays. On up or
     * cancel the out animator plays, chained after the in animator if that is still running. A
     * move outside the bounds plays the out animator early.
     */
    private void setTouchEffect(final View v) {
        v.setOnTouchListener((view, motionEvent) -> {
            Rect rect = new Rect();
            int[] location = new int[2];
            v.getDrawingRect(rect);
            view.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (mButtonInAnimator.isRunning()) {
                    // While the press shrink is still running, the release is queued to start when
                    // it ends. The listener then removes all listeners, including itself.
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

                // The 0.01 tolerance checks whether the view is still visibly scaled. For example,
                // scaleX 0.9 gives 0.1 and starts the release, while 1.0 gives 0 and skips it, so
                // a view at rest isn't bounced.
                if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Dragging the finger off the button restores its size while the finger is still
                // down.
                if (!rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                        mButtonOutAnimator.setTarget(v);
                        mButtonOutAnimator.start();
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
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

                // Unlike the ACTION_UP branch, the running press animator is not cancelled before
                // the release starts.
                if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }

            return false;
        });
    }
}
