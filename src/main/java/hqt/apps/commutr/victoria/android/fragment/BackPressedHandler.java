/*
 * Declares one no-argument callback that returns a boolean for handling a back press.
 */
package hqt.apps.commutr.victoria.android.fragment;

public interface BackPressedHandler {

    boolean onBackPressed();
}
