/*
 * Shows a non-cancelable yes/no dialog whose message is a string resource passed through the
 * fragment arguments. Each button first notifies the optional ChoiseListener, then plays the tap
 * sound and dismisses, so the caller's callback runs while the dialog is still showing. Both
 * buttons share one pair of press animators, driven by the same touch logic as the notification
 * dialog.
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

public class ChoiseDialog extends DialogFragment {
    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    /**
     * Read from the arguments in onCreate. It stays 0 when no arguments were set.
     */
    private int mTextStringResource;
    /**
     * Not kept in the arguments, so after recreation it is null until setListener is called again.
     * Taps then only close the dialog.
     */
    private ChoiseListener mListener;

    public interface ChoiseListener {
        void onPossitive();
        void onNegative();
    }

    /**
     * The message id goes into the arguments, so it survives the fragment being recreated by the
     * system.
     */
    public static ChoiseDialog newInstance(int textStringResId) {
        ChoiseDialog fragment = new ChoiseDialog();
        Bundle args = new Bundle();
        args.putInt("text_string", textStringResId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);
        if (getArguments() != null) {
            mTextStringResource = getArguments().getInt("text_string");
        }
        // Back presses and outside touches are ignored. The only way out is one of the two
        // buttons, so with a listener set, exactly one callback fires per showing.
        setCancelable(false);

        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_choise, container, false);
        // getActivity() is not null-checked here, so the fragment must be attached when its view
        // is created.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cooper_black.ttf");

        TextView textView = root.findViewById(R.id.choise_ok);
        setTouchEffect(textView);
        textView.setTypeface(typeface);
        textView.setOnClickListener(view -> {
            // The callback runs before dismiss(), so the listener sees the dialog still attached.
            if (mListener != null) {
                mListener.onPossitive();
            }
            MySoundManager.getInstance(getActivity()).playTap();
            dismiss();
        });

        textView = root.findViewById(R.id.choise_cancel);
        setTouchEffect(textView);
        textView.setTypeface(typeface);
        textView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onNegative();
            }
            MySoundManager.getInstance(getActivity()).playTap();
            dismiss();
        });

        textView = root.findViewById(R.id.choise_text);
        textView.setTypeface(typeface);
        textView.setText(mTextStringResource);

        return root;
    }

    public void setListener(ChoiseListener listener) {
        mListener = listener;
    }

    /**
     * Uses the same press feedback as the notification dialog. Touches are never consumed, pointer
     * positions are compared in screen coordinates, and the release is chained after a
     * still-running press animation.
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
                    // The release is queued to start when the press shrink ends, and the listener
                    // clears itself when it fires.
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

                // Starts the release only if the view is visibly scaled: scaleX 0.9 differs from 1
                // by 0.1, so it plays, while 1.0 differs by 0, so it is skipped.
                if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Restores the button's size as soon as the finger leaves its screen bounds.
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

                // The press animator is not cancelled here, unlike on ACTION_UP.
                if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }

            return false;
        });
    }
}
