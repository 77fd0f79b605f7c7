/*
 * Contract for DismissClickListener, with a single no-argument notification.
 */
package pl.velvenix.slf4android;

/**
 * Called by DismissClickListener after its dialog is dismissed.
 */
interface DismissCallback {
    void onDismissed();
}
