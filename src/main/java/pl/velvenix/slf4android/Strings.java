/*
 * Small string helpers; PatternAppender uses isNullOrEmpty to reject a missing pattern, though a
 * text of spaces passes.
 */
package pl.velvenix.slf4android;

final class Strings {

    /**
     * True for a null or empty text.
     */
    static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
