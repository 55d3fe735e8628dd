package com.dorromex.gamesforkids.painting.cars.task;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs shown by the task fragments. Its subclasses only use what DialogFragment
 * itself offers.
 */
public class TaskDialogFragment extends DialogFragment {
}
