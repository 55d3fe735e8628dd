/*
 * Keeps two image ints that survive process death through SavedStateHandle, and runs flood fills
 * in the background through TaskRunner. A fill request goes through runFloodFill, which wraps the
 * tap data and algorithm in a LongRunningTask. The task's completion callback sets updateOpenGL to
 * true so observers can redraw, then clears the running flag. Only one fill is started at a time;
 * requests made while one is pending are dropped, not queued.
 */
package com.dorromex.gamesforkids.painting.cars.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dorromex.gamesforkids.painting.cars.algorithm.QueueLinearFloodFillerSingleton;
import com.dorromex.gamesforkids.painting.cars.fragment.ColoringFragment;
import com.dorromex.gamesforkids.painting.cars.task.TaskRunner;

import java.util.concurrent.Callable;

public class ColoringViewModel extends ViewModel {
    private static final String TAG_IMAGE_RESOURCE = "ColoringViewModelTAG_IMAGE_RESOURCE_";
    private static final String TAG_IMAGE_RESOURCE_TAG = "ColoringViewModelTAG_IMAGE_RESOURCE_TAG";

    public int imageResource = 0;
    public int imageResourceTag = 0;
    private SavedStateHandle state;
    private MutableLiveData<Boolean> updateOpenGL;

    private final TaskRunner taskRunner = new TaskRunner();
    private boolean isTaskRunning = false;

    /**
     * On first creation the handle has neither key, so both fields stay 0; after a restore they
     * take the last values written by saveViewModelData.
     */
    public ColoringViewModel(SavedStateHandle state) {
        this.state = state;
        Integer holdImageResource = state.get(TAG_IMAGE_RESOURCE);
        Integer holdImageResourceTag = state.get(TAG_IMAGE_RESOURCE_TAG);
        if (holdImageResource != null) {
            imageResource = holdImageResource;
        }
        if (holdImageResourceTag != null) {
            imageResourceTag = holdImageResourceTag;
        }
    }

    public MutableLiveData<Boolean> getUpdateOpenGL() {
        // Created lazily with no initial value, so observers receive nothing until the first fill
        // completes.
        if (updateOpenGL == null) {
            updateOpenGL = new MutableLiveData<>();
        }

        return updateOpenGL;
    }

    /**
     * The public fields are not written to the handle when they change, so the owner must call
     * this before state is saved or the latest values are lost.
     */
    public void saveViewModelData() {
        if (state != null) {
            state.set(TAG_IMAGE_RESOURCE, imageResource);
            state.set(TAG_IMAGE_RESOURCE_TAG, imageResourceTag);
        }
    }

    public void runFloodFill(ColoringFragment.CoordinatesAsyns input, QueueLinearFloodFillerSingleton algorithmSingleton) {
        // A second tap while a fill is pending is ignored rather than queued, so runFloodFill
        // starts no overlapping fill on the same bitmap.
        if (!isTaskRunning) {
            isTaskRunning = true;

            // The callback ignores the task's Boolean, so a task that skipped the fill because of
            // null input still sets updateOpenGL to true.
            taskRunner.executeAsync(new LongRunningTask(input, algorithmSingleton), data -> {
                //observe Live Value
                getUpdateOpenGL().setValue(true);
                isTaskRunning = false;
            });
        }
    }

    class LongRunningTask implements Callable<Boolean> {
        private final ColoringFragment.CoordinatesAsyns input;
        private final QueueLinearFloodFillerSingleton algorithmSingleton;

        public LongRunningTask(ColoringFragment.CoordinatesAsyns input, QueueLinearFloodFillerSingleton algorithmSingleton) {
            this.input = input;
            this.algorithmSingleton = algorithmSingleton;
        }

        @Override
        public Boolean call() {
            // Null input or a null algorithm returns false without touching the bitmap; otherwise
            // floodFillFinish follows every floodFill call.
            if (input != null && algorithmSingleton != null) {
                algorithmSingleton.floodFill(input.X, input.Y, input.ColorBucket, input.ColoringBitmap);
                algorithmSingleton.floodFillFinish();
                return true;
            }

            return false;
        }
    }
}
