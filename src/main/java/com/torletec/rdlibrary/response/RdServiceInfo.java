/*
 * Maps an RD service app's RDService XML with Simple XML: every attribute and the interface list
 * are optional, and strict false skips unknown content, so a partial answer still parses with the
 * missing fields left null.
 */
package com.torletec.rdlibrary.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** The RDService answer of an RD service app's INFO intent: its status and its interfaces. */
@Root(name = "RDService", strict = false)
public class RdServiceInfo {
    @Attribute(name = "status", required = false)
    public String status;
    @Attribute(name = "info", required = false)
    public String info;
    /**
     * Inline: each Interface element sits directly under RDService, with no wrapper element.
     */
    @ElementList(entry = "Interface", inline = true, required = false)
    public List<Interface> interfaces;

    @Root(name = "Interface", strict = false)
    public static class Interface {
        @Attribute(name = "id", required = false)
        public String id;
        @Attribute(name = "path", required = false)
        public String path;
    }
}
