package com.torletec.webclient;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** The eSign response that the server gives for an auth: status "1" with the document signatures, else "0" with its error. */
@Root(name = "EsignResp", strict = false)
public final class EsignResponse {
    @Attribute
    public String status;
    @Attribute(required = false)
    public String ts;
    @Attribute(required = false)
    public String txn;
    @Attribute(required = false)
    public String resCode;
    @Attribute(required = false)
    public String errCode;
    @Attribute(required = false)
    public String errMsg;
    @ElementList(name = "Signatures", entry = "DocSignature", required = false)
    public List<String> signatures;
}
