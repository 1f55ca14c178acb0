/*
 * Exposes one shared constant, defaultState, which refers to RetrofitClient.INSTANCE for any
 * implementer or caller.
 */
package com.torvenor.digioupi.data.remote;

public interface ApiDefaults {
    public static final RetrofitClient defaultState = RetrofitClient.INSTANCE;
}
