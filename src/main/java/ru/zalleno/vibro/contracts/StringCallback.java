/*
 * Single-method callback that hands a string result to its caller.
 */
package ru.zalleno.vibro.contracts;

public interface StringCallback {
    void onResult(String value);
}
