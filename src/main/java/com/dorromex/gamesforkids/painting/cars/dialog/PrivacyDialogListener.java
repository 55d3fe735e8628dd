/*
 * Callbacks PrivacyDialog fires on view creation and on dismissal.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

public interface PrivacyDialogListener {
    void onLoadAction();
    void onDismissAction();
}
