/*
 * Tracks the index of the selected picture, with -1 meaning none, and exposes it as LiveData for
 * observers. Clicks change the index only when it differs, and clearing resets it to -1.
 * saveViewModelData persists the index in the handle.
 */
package com.dorromex.gamesforkids.painting.cars.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class SelectPictureViewModel extends ViewModel {
    private static final String TAG_SELECTED_IMAGE = "SelectPictureViewModel_TAG_SELECTED_IMAGE";
    /**
     * -1 means no picture is selected; it is also the value used when the handle has no saved
     * index.
     */
    public int selectedImage = -1;
    private SavedStateHandle state;
    private MutableLiveData<Integer> currentSelectedImage;

    public SelectPictureViewModel(SavedStateHandle state) {
        this.state = state;

        Integer holdSelectedImage = state.get(TAG_SELECTED_IMAGE);
        if (holdSelectedImage != null) {
            selectedImage = holdSelectedImage;
        }
    }

    public MutableLiveData<Integer> getCurrentSelectedImage() {
        if (currentSelectedImage == null) {
            // Seeded with selectedImage, so a restored selection reaches the first observer
            // without a click.
            currentSelectedImage = new MutableLiveData<>(selectedImage);
        }

        return currentSelectedImage;
    }

    public void saveViewModelData() {
        if (state != null) {
            state.set(TAG_SELECTED_IMAGE, selectedImage);
        }
    }

    public void onPictureClicked(int index) {
        // Clicking the already selected index emits nothing, so observers see no repeated value.
        if (selectedImage != index) {
            selectedImage = index;
            getCurrentSelectedImage().setValue(selectedImage);
        }
    }

    /**
     * Emits -1 even when nothing was selected, unlike onPictureClicked.
     */
    public void onPictureOpenedClear() {
        selectedImage = -1;
        getCurrentSelectedImage().setValue(-1);
    }
}
