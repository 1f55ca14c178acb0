/*
 * Simple XML mapping of the capture request. It has a PidOptions root with ver and optional env
 * attributes, one Opts child whose set fields become attributes, and an optional CustOpts list of
 * Param entries. Opts and custOpts start non-null so callers fill them in place. Param is
 * Serializable, so a list of them can travel in an intent extra.
 */
package com.torletec.rdlibrary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The PidOptions request that an RD service app takes: the version and UIDAI environment, the
 * capture options and the custom parameters. ECSBioCaptureActivity.toXml writes it.
 */
@Root(name = "PidOptions")
public class PidOptions {
    /**
     * Defaults to 1.0 and, being required, is always written.
     */
    @Attribute(name = "ver")
    public String ver = "1.0";
    /**
     * Optional; when null the attribute is left out.
     */
    @Attribute(name = "env", required = false)
    public String env;
    @Element(name = "Opts")
    public Opts opts = new Opts();
    @ElementList(name = "CustOpts", entry = "Param", required = false)
    public List<Param> custOpts = new ArrayList<>();

    @Root(name = "Opts")
    public static class Opts {
        /**
         * Every Opts attribute is optional, so null fields are left out of the XML; counts and
         * types are strings, such as fCount "1" with fType "0".
         */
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
        @Attribute(name = "format", required = false)
        public String format;
        @Attribute(name = "pidVer", required = false)
        public String pidVer;
        @Attribute(name = "timeout", required = false)
        public String timeout;
        @Attribute(name = "otp", required = false)
        public String otp;
        @Attribute(name = "wadh", required = false)
        public String wadh;
        @Attribute(name = "posh", required = false)
        public String posh;
    }

    /** A custom option: the CUSTPOTS extra is a list of these. */
    @Root(name = "Param")
    public static class Param implements Serializable {
        @Attribute(name = "name")
        public String name;
        @Attribute(name = "value")
        public String value;

        /**
         * No-argument constructor that Simple XML needs to read a Param back.
         */
        public Param() {
        }

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
