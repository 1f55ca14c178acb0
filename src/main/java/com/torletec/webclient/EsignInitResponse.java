package com.torletec.webclient;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The eSign server's answer to the request XML (ESignActivity's start-up step): status "1" with the
 * auth mode for the biometric flow, or the page and trace URLs of the web flow; status "0" with an error.
 */
@Root(name = "EsignInitResp", strict = false)
public final class EsignInitResponse {
    @Attribute
    public String status;
    @Attribute(required = false)
    public String txn;
    @Attribute(required = false)
    public String authMode;
    @Attribute(required = false)
    public String esignUrl;
    @Attribute(required = false)
    public String traceUrl;
    @Attribute(required = false)
    public String errCode;
    @Attribute(required = false)
    public String errMsg;
}
