/*
 * Shows a loading screen that runs a five-step countdown through delayed main-looper messages,
 * then finishes the host activity and starts MainActivity with a custom transition. While the
 * fragment is resumed, a separate timer runnable flips a text view between 9 and 10 every 32 ms.
 * onResume starts that timer, and onPause and onDestroy stop it. On creation the fragment also
 * schedules a repeating daily wake-up alarm at 17:30 that broadcasts to
 * NotificationBroadcastReceiver.
 */
package com.dorromex.gamesforkids.painting.cars.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.MainActivity;
import com.dorromex.gamesforkids.painting.cars.service.NotificationBroadcastReceiver;
import com.dorromex.gamesforkids.painting.cars.task.TaskFragment;

import java.util.Calendar;

public class LoadingFragment extends TaskFragment {
    /**
     * Each queued message post-decrements this value, so handleMessage sees 4, 3, 2, 1 and then 0.
     */
    private int mCountDown = 5;
    /**
     * The value to show next, which mUpdater swaps between 9 and 10 on each tick that updates the
     * view.
     */
    private int mCounter = 9;

    private Runnable mUpdater = new Runnable() {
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
            // Clearing the queue before reposting leaves at most one pending tick. The runnable
            // reposts whether or not it updated the view, so only removing it stops the loop.
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler.postDelayed(this, 32);
        }
    };

    private final Handler mTimerHandler = new Handler();
    private TextView mFuGoogleTv;
    private View mRootView;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The branches test the field, not msg.what. Each of the four branches for 4 through 1
            // queues the next step 330 ms later. Trace: onViewCreated queues one message and moves
            // the value from 5 to 4, then handling at 4, 3, 2 and 1 queues four more. The 0 branch
            // therefore runs about 5 × 330 = 1650 ms after the view is created.
            if (mCountDown == 4) {
                runTaskCallback(() -> {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(mCountDown--), 330);
                });
            } else if (mCountDown == 3) {
                runTaskCallback(() -> {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(mCountDown--), 330);
                });
            } else if (mCountDown == 2) {
                runTaskCallback(() -> {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(mCountDown--), 330);
                });
            } else if (mCountDown == 1) {
                runTaskCallback(() -> {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(mCountDown--), 330);
                });
            } else if (mCountDown == 0) {
                runTaskCallback(() -> {

                    // The null check guards against the fragment being detached when the last step
                    // arrives. The transition uses animation3 for the entering screen and
                    // animation4 for the exiting one.
                    if (getActivity() != null) {
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.animation3, R.anim.animation4);
                    }

                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getActivity() != null) {
                // Called only for its effect; the returned instance is not kept.
                FirebaseAnalytics.getInstance(getActivity());
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Seconds and milliseconds stay from the current time. If 17:30 has already passed
            // today, the first alarm fires tomorrow and then daily.
            calendar.set(Calendar.HOUR_OF_DAY, 17);
            calendar.set(Calendar.MINUTE, 30);
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);

            Intent intent = new Intent(getActivity(), NotificationBroadcastReceiver.class);
            PendingIntent pendingIntent = null;
            // FLAG_IMMUTABLE exists only from API 23 (M), so older devices get FLAG_UPDATE_CURRENT
            // alone. Request code 0 and the same intent give one PendingIntent each time, and
            // setRepeating with a matching intent replaces the earlier alarm instead of adding
            // another.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(
                        getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (getActivity() != null) {
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP counts in wall-clock time and wakes the device, then repeats every
                // INTERVAL_DAY from the computed start.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_loading, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mRootView is the same view that onCreateView returned. The text view is looked up before
        // the countdown starts.
        mFuGoogleTv = mRootView.findViewById(R.id.fu_android_tv);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(mCountDown--), 330);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Clearing first prevents two copies of the ticker from running after repeated
            // resumes.
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler.post(mUpdater);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
            mTimerHandler.removeCallbacks(mUpdater);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }
}
