/*
 * An empty final class with no fields or methods.
 */
package com.torvenor.digioupi.events;

public final class EventUtils {
}
