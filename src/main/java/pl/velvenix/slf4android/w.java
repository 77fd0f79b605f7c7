package pl.velvenix.slf4android;

/**
 * Supplies the v entries, each pairing a pattern with its appender.
 */
interface w {
    Iterable<? extends v> a();

}
