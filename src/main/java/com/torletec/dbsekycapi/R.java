package com.torletec.dbsekycapi;

/**
 * The e-gov DBS library's generated resource class, which the tree does not hold: so far the
 * strings of XmlApiClient and the DBS flow's layouts, ids, colours and drawables. The numbers are pinned in res/values/public.xml.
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

    public static final class layout {
        public static final int activity_ekyc_dbs = 0x7f0d0300;
        public static final int activity_fingerprint_capture_dbs = 0x7f0d0301;
        public static final int activity_esign_layout = 0x7f0d0302;
        public static final int activity_web_view = 0x7f0d0303;
        private layout() {
        }
    }

    public static final class id {
        public static final int sp_consent = 0x7f0a0600;
        public static final int error = 0x7f0a0601;
        public static final int aspId = 0x7f0a0602;
        public static final int dateTime = 0x7f0a0603;
        public static final int transcId = 0x7f0a0604;
        public static final int etEkycAadhaarNo = 0x7f0a0605;
        public static final int ch_consent = 0x7f0a0606;
        public static final int btnProceed = 0x7f0a0607;
        public static final int tvBtnText = 0x7f0a0608;
        public static final int cancel = 0x7f0a0609;
        public static final int authDesc = 0x7f0a060a;
        public static final int authImage = 0x7f0a060b;
        public static final int back = 0x7f0a060c;
        public static final int btnProceedForFingerprint = 0x7f0a060d;
        public static final int webview = 0x7f0a060e;
        private id() {
        }
    }

    public static final class color {
        public static final int colorBlue = 0x7f060500;
        public static final int colorButtonEnabled = 0x7f060501;
        private color() {
        }
    }

    public static final class drawable {
        public static final int biometric = 0x7f080300;
        public static final int eye_scanner = 0x7f080301;
        public static final int face_scanner = 0x7f080302;
        private drawable() {
        }
    }

    private R() {
    }
}
