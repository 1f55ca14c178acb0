package in.torvenor.sdk.kyc;

/** The KYC SDK's resources that the built code names, pinned in res/values/public.xml; its graphs are XML resources in res/xml. */
public final class R {
    public static final class navigation {
        public static int okyc = 0x7f170020;
        public static int workflow = 0x7f170021;
    }

    public static final class string {
        public static int camera_capture = 0x7f140050;
        public static int file_storage = 0x7f1400c0;
        public static int kyc_cancel_message = 0x7f1400e6;
        public static int storage_selection = 0x7f1401f4;
    }

    public static final class id {
        public static int action_workflow_to_mlCamera = 0x7f0a070d;
        public static int action_workflow_to_offline_ekyc = 0x7f0a070e;
        public static int action_workflow_to_video = 0x7f0a070f;
    }
}
