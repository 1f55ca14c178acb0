/*
 * Simple XML mapping for reading a PidData answer. The root, Resp and DeviceInfo are non-strict,
 * so unknown elements and attributes there are ignored. Param, Skey and Data keep the default
 * strict reading. Resp and its errCode are required, so an answer without them fails to read.
 * Every other part may be absent and is then null.
 */
package com.torletec.rdlibrary.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.List;

/**
 * The PidData answer of an RD service app: Resp (errCode "0" is a capture), the device's info, the
 * session key, the HMAC and the encrypted PID block.
 */
@Root(name = "PidData", strict = false)
public class CaptureResponse {
    /**
     * Required: a PidData without Resp fails to read.
     */
    @Element(name = "Resp")
    public Resp resp;
    @Element(name = "DeviceInfo", required = false)
    public DeviceInfo deviceInfo;
    @Element(name = "Skey", required = false)
    public Skey skey;
    /**
     * Read as the plain text of the Hmac element.
     */
    @Element(name = "Hmac", required = false)
    public String hmac;
    @Element(name = "Data", required = false)
    public Data data;

    @Root(name = "Resp", strict = false)
    public static class Resp {
        /**
         * Required; "0" marks a capture, and errInfo may explain any other code.
         */
        @Attribute(name = "errCode")
        public String errCode;
        @Attribute(name = "errInfo", required = false)
        public String errInfo;
        @Attribute(name = "fCount", required = false)
        public String fCount;
        @Attribute(name = "fType", required = false)
        public String fType;
        @Attribute(name = "iCount", required = false)
        public String iCount;
        @Attribute(name = "iType", required = false)
        public String iType;
        @Attribute(name = "pCount", required = false)
        public String pCount;
        @Attribute(name = "pType", required = false)
        public String pType;
        @Attribute(name = "nmPoints", required = false)
        public String nmPoints;
        @Attribute(name = "qScore", required = false)
        public String qScore;
    }

    @Root(name = "DeviceInfo", strict = false)
    public static class DeviceInfo {
        @Attribute(name = "dpId", required = false)
        public String dpId;
        @Attribute(name = "rdsId", required = false)
        public String rdsId;
        @Attribute(name = "rdsVer", required = false)
        public String rdsVer;
        @Attribute(name = "dc", required = false)
        public String dc;
        @Attribute(name = "mi", required = false)
        public String mi;
        @Attribute(name = "mc", required = false)
        public String mc;
        /**
         * Reuses the Param entry type; when the list is absent, the field stays null.
         */
        @ElementList(name = "additional_info", entry = "Param", required = false)
        public List<Param> additionalInfo;
    }

    @Root(name = "Param")
    public static class Param {
        /**
         * Required, unlike value.
         */
        @Attribute(name = "name")
        public String name;
        @Attribute(name = "value", required = false)
        public String value;
    }

    @Root(name = "Skey")
    public static class Skey {
        @Attribute(name = "ci", required = false)
        public String ci;
        /**
         * The element's text; ci comes from its attribute.
         */
        @Text(required = false)
        public String value;
    }

    @Root(name = "Data")
    public static class Data {
        @Attribute(name = "type", required = false)
        public String type;
        /**
         * The Data element's text, with its type attribute read alongside.
         */
        @Text(required = false)
        public String value;
    }
}
