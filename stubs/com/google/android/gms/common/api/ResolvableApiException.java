// Stand-in for Play services' com.google.android.gms.common.api.ResolvableApiException: an
// ApiException whose Status carries a resolution the user can be shown.
package com.google.android.gms.common.api;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }
}
