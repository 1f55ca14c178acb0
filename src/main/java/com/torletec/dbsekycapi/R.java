package com.torletec.dbsekycapi;

/**
 * The e-gov DBS library's generated resource class, which the tree does not hold: so far the
 * strings of XmlApiClient. The numbers are pinned in res/values/public.xml.
 */
public final class R {
    public static final class string {
        public static final int xml_type = 0x7f140300;
        public static final int io_exception = 0x7f140301;
        public static final int unable_to_serialize__xml = 0x7f140302;
        public static final int unable_serialize_response_xml = 0x7f140303;
        public static final int internal_err_occurred = 0x7f140304;

        private string() {
        }
    }

    private R() {
    }
}
