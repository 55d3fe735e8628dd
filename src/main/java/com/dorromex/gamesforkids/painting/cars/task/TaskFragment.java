package com.dorromex.gamesforkids.painting.cars.task;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for fragments whose callbacks may arrive at any time (handlers, ads, billing, dialogs).
 * Work that touches views or commits transactions goes through runTaskCallback, so it never runs
 * after the state was saved.
 */
public class TaskFragment extends Fragment {

    private boolean mIsReady = false;
    private final List<Runnable> mPendingCallbacks = new ArrayList<>();

    /**
     * Runs the callback now while the fragment is ready; otherwise keeps it until the next resume.
     */
    public void runTaskCallback(Runnable callback) {
        if (isTaskFragmentReady()) {
            callback.run();
        } else {
            mPendingCallbacks.add(callback);
        }
    }

    /**
     * Ready between onResume and onPause, and not while the fragment is being removed.
     */
    public boolean isTaskFragmentReady() {
        return mIsReady && !isRemoving();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsReady = true;
        // A copy, because a kept callback may itself call runTaskCallback.
        List<Runnable> callbacks = new ArrayList<>(mPendingCallbacks);
        mPendingCallbacks.clear();
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    @Override
    public void onPause() {
        // Cleared before super, as onSaveInstanceState can follow straight after.
        mIsReady = false;
        super.onPause();
    }
}
