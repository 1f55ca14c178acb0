package com.torletec.webclient;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The biometric auth that the DBS flow sends for a transaction: the Aadhaar / VID, the consent and the RD device's PidData. */
@Root(name = "EsignAuth")
public final class EsignAuthRequest {
    @Attribute
    public String txn;
    @Attribute
    public String aadhaar;
    @Attribute
    public String authMode;
    @Attribute
    public String bioType;
    @Element(name = "Consent")
    public String consent;
    @Element(name = "PidData", data = true)
    public String pidData;
}
