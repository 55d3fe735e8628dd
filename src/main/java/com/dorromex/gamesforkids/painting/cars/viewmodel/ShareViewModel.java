/*
 * Persists one public int, imageResourceTag, through SavedStateHandle, defaulting to 0 when
 * nothing was saved.
 */
package com.dorromex.gamesforkids.painting.cars.viewmodel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class ShareViewModel extends ViewModel {
    public int imageResourceTag = 0;
    private static final String TAG_IMAGE_RESOURCES = "ShareViewModelTAG_IMAGE_RESOURCES";
    private SavedStateHandle state;

    public ShareViewModel(SavedStateHandle state) {
        this.state = state;
        Integer holdImageResourceTag = state.get(TAG_IMAGE_RESOURCES);
        if (holdImageResourceTag != null) {
            imageResourceTag = holdImageResourceTag;
        }
    }

    /**
     * The field is not saved when it changes, so the owner must call this for a new value to
     * survive.
     */
    public void saveViewModelData() {
        if (state != null) {
            state.set(TAG_IMAGE_RESOURCES, imageResourceTag);
        }
    }
}
