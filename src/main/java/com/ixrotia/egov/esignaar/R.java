package com.ixrotia.egov.esignaar;

/**
 * The Aadhaar eSign library's generated resource class, which the tree does not hold: the OTP
 * and face screens' layouts, views and strings. The numbers are pinned in res/values/public.xml.
 */
public final class R {
    public static final class id {
        public static final int AuthBtn = 0x7f0a0700;
        public static final int btn_cancel_generate = 0x7f0a0701;
        public static final int btn_generate_otp = 0x7f0a0702;
        public static final int btn_resend_otp = 0x7f0a0703;
        public static final int buttoncancel = 0x7f0a0704;
        public static final int buttonsubmit = 0x7f0a0705;
        public static final int checkbox_consent = 0x7f0a0706;
        public static final int checkbox_consentIris = 0x7f0a0707;
        public static final int img_otp_visibility = 0x7f0a0708;
        public static final int otp_aadhaar = 0x7f0a0709;
        public static final int otp_input = 0x7f0a070a;
        public static final int txt_adhaarText = 0x7f0a070b;
        public static final int txt_info = 0x7f0a070c;
        public static final int txt_device_title = 0x7f0a0720;
        public static final int button_close = 0x7f0a0721;
        public static final int radio_inbuild = 0x7f0a0722;
        public static final int radio_wired = 0x7f0a0723;
        public static final int radio_wired_mantra = 0x7f0a0724;
        public static final int device_spinner = 0x7f0a0725;
        public static final int bt_enable = 0x7f0a0726;
        public static final int bt_devices = 0x7f0a0727;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_face_authentication = 0x7f0d0700;
        public static final int activity_otp = 0x7f0d0701;
        public static final int iris_device_dialog = 0x7f0d0710;
        public static final int activity_without_otg = 0x7f0d0711;
        public static final int activity_bt_discovery = 0x7f0d0712;
        public static final int activity_fingerprint = 0x7f0d0713;

        private layout() {
        }
    }

    public static final class string {
        public static final int Somethingwentwrong = 0x7f140700;
        public static final int Somethingwentwrongfornetwork = 0x7f140701;
        public static final int Timeoutforconnectionexceeded = 0x7f140702;
        public static final int cancelbtn = 0x7f140703;
        public static final int eSignsuccessfullforgiveninputxmlrequest = 0x7f140704;
        public static final int enteraadharvid = 0x7f140705;
        public static final int validenteraadharvid = 0x7f140706;
        public static final int esignprogress = 0x7f140707;
        public static final int loding = 0x7f140708;
        public static final int networknotavailable = 0x7f140709;
        public static final int otpcancel = 0x7f14070a;
        public static final int afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf = 0x7f14070b;
        public static final int b71fbb6c3854e097f8aa89a3c9ebc318d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf = 0x7f14070c;
        public static final int f_a_cbb6b12854cabf96ba0549fe0af9dfba = 0x7f14070d;
        public static final int f_f_a4f49e3d84ef371914cfda82feaa59ac = 0x7f14070e;
        public static final int f_pd_20d61a0bc41b3dee43191465ef4b53d1 = 0x7f14070f;
        public static final int n01ae87ec52edc1b94726f739b2b058bd = 0x7f140710;
        public static final int n0a66a0713f3c2f1f6f733998b2efba93 = 0x7f140711;
        public static final int n0fb405858a246a14e79e325ec52bd6bf5d6cbee1b0b6dab4e949db563554cff9 = 0x7f140712;
        public static final int n0fdcd355f1e769b60910fc8fb72f5ce1 = 0x7f140713;
        public static final int n16f27fdc0c7b3685642e4b76cf528bd7 = 0x7f140714;
        public static final int n1c7911f1c75e50ddf3c559dcca8e0f2b = 0x7f140715;
        public static final int n1ccd1497b8804dc034bafb4f646f3da2 = 0x7f140716;
        public static final int n2335314313a1d742e15c4dcb751e4d9e = 0x7f140717;
        public static final int n262f6be2018ae99d5125822e2c4241fe3c5e5d5179e1b355ebc98154bdd95ef0 = 0x7f140718;
        public static final int n39a642b94c3cb81529a43b45c5d4147f = 0x7f140719;
        public static final int n405f0ffcd4afa4d88b71f405f0ff405f0ffbb6c3854e097f8aa89a3c9ebc31405f0ffcd4afa4d888d65dd4405f0ffcd4afa4d88fbe561160f5ce2Kf = 0x7f14071a;
        public static final int n4a761a8a5ed458635e70b25419c97627 = 0x7f14071b;
        public static final int n6fc762d02a9c0ab3539925ae1766082b = 0x7f14071c;
        public static final int n8b296e11dfa2587332551af1eff3d9e4 = 0x7f14071d;
        public static final int nd961c5428e915e5a83ca5401f8f953f2 = 0x7f14071e;
        public static final int ne21ccb3d6b6387623724fa9b149190de = 0x7f14071f;

        private string() {
        }
    }

    private R() {
    }
}
