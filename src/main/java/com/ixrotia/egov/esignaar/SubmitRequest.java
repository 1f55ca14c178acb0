package com.ixrotia.egov.esignaar;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** A form request to the ESP server: its fields are the map handed in. */
public final class SubmitRequest extends StringRequest {
    public final HashMap<String, String> params;

    public SubmitRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, HashMap params, int method) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
