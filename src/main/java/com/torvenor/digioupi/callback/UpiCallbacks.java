/*
 * Declares an empty final class that holds no state and has no behavior.
 */
package com.torvenor.digioupi.callback;

public final class UpiCallbacks {
}
