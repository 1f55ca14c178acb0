package com.torvenor.digioupi.utils;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface UtilityMarker {
}
