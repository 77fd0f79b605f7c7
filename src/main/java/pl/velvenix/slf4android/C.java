package pl.velvenix.slf4android;

final class C {

    /**
     * True for a null or empty text.
     */
    static boolean a(String text) {
        return text == null || text.isEmpty();
    }
}
