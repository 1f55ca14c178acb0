/*
 * Static factories for ApiResponse. error keeps the given string and Integer, while loading keeps
 * only the string, and both pass null as the second constructor argument.
 */
package com.torvenor.digioupi.data.remote;

public final class ApiResponses {
    public static ApiResponse error(String str, Integer num) {
        return new ApiResponse(ApiStatus.ERROR, null, str, num);
    }

    public static ApiResponse loading(String str) {
        return new ApiResponse(ApiStatus.LOADING, null, str, null);
    }
}
