package hqt.apps.commutr.victoria.android;

import android.support.v4.app.DialogFragment;

/**
 * Interface for Activities and Fragments that show dialogs
 * Ensures methods to show a DialogFragment are implemented
 */

public interface ShowsDialog {
    /**
     * Implementers decide how the given dialog fragment is shown.
     */
    void showDialogFragment(DialogFragment dialogFragment);
}
