/*
 * Callbacks from AllowNotificationDialog: one when its view is built, one after each dismissal.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

public interface AllowNotificationDialogListener {
    void onLoadAction();
    void onDismissAction();
}
