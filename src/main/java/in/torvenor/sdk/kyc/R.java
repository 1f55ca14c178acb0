package in.torvenor.sdk.kyc;

/** The KYC SDK's resources that the built code names, pinned in res/values/public.xml; its graphs are XML resources in res/xml. */
public final class R {
    public static final class navigation {
        public static int okyc = 0x7f170020;
        public static int workflow = 0x7f170021;
    }
}
