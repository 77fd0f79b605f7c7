package pl.velvenix.slf4android;

/**
 * Called by z after its dialog is dismissed.
 */
interface f {
    void a();
}
