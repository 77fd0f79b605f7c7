/*
 * Empty interface with no members; implementing it adds no behaviour.
 */
package ru.zalleno.vibro.contracts;

public interface Marker {
}
