/*
 * Single-method callback that asks for a map refresh.
 */
package de.velleren.common.library.map;

public interface IUpdateMap {
    void update();
}
