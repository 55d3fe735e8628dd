/*
 * Holds three flags recording whether the more, privacy and notification dialogs are open, so they
 * can reopen after process death. The constructor restores the flags from SavedStateHandle, and
 * saveState writes them back; nothing is saved automatically.
 */
package com.dorromex.gamesforkids.painting.cars.viewmodel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel {
    /**
     * These keys link restoreState and saveState, so renaming one silently loses any value saved
     * under the old name.
     */
    private final String TAG_IS_MORE_DIALOG_OPENED = "TAG_IS_MORE_DIALOG_OPENED";
    private final String TAG_IS_PRIVACY_DIALOG_OPENED = "TAG_IS_PRIVACY_DIALOG_OPENED";
    private final String TAG_IS_NOTIFICATION_DIALOG_OPENED = "TAG_IS_NOTIFICATION_DIALOG_OPENED";

    public boolean mIsMoreDialogOpened = false;
    public boolean mIsPrivacyDialogOpened = false;
    public boolean mIsNotificationDialogOpened = false;
    private SavedStateHandle state;

    public MainViewModel(SavedStateHandle state) {
        this.state = state;
        restoreState(state);
    }

    /**
     * A key absent from the handle leaves its flag at false, so on first launch no dialog is
     * treated as open.
     */
    private void restoreState(SavedStateHandle state) {
        Boolean isMoreDialogOpened = state.get(TAG_IS_MORE_DIALOG_OPENED);
        Boolean isPrivacyDialogOpened = state.get(TAG_IS_PRIVACY_DIALOG_OPENED);
        Boolean isNotificationDialogOpened = state.get(TAG_IS_NOTIFICATION_DIALOG_OPENED);

        if (isMoreDialogOpened != null) {
            mIsMoreDialogOpened = isMoreDialogOpened;
        }

        if (isPrivacyDialogOpened != null) {
            mIsPrivacyDialogOpened = isPrivacyDialogOpened;
        }

        if (isNotificationDialogOpened != null) {
            mIsNotificationDialogOpened = isNotificationDialogOpened;
        }
    }

    /**
     * Call this before state is saved; changes to the public flags are not written to the handle
     * on their own.
     */
    public void saveState() {
        state.set(TAG_IS_MORE_DIALOG_OPENED, mIsMoreDialogOpened);
        state.set(TAG_IS_PRIVACY_DIALOG_OPENED, mIsPrivacyDialogOpened);
        state.set(TAG_IS_NOTIFICATION_DIALOG_OPENED, mIsNotificationDialogOpened);
    }
}
