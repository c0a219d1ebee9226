package com.renlavel.android.gms.common;

import android.app.DialogFragment;

/**
 * A fragment to open an error dialog.
 *
 */
public class ErrorDialogFragment extends DialogFragment {
}
