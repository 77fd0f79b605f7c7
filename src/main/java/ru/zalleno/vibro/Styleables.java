/*
 * Re-exports the generated ThreeStateButton attribute array from R under a public class of its
 * own.
 */
package ru.zalleno.vibro;

public final class Styleables {
    // Attrs from res/values/attrs.xml, in aapt id order: drawableOff, drawableOn, drawableUnknown, initialState.
    public static final int[] ThreeStateButton = R.styleable.ThreeStateButton;
}
