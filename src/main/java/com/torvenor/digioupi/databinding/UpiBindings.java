/*
 * Declares an empty final class with no fields or methods.
 */
package com.torvenor.digioupi.databinding;

public final class UpiBindings {
}
