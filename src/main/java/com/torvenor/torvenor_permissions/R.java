package com.torvenor.torvenor_permissions;

public final class R {
    public final static class id {
        public static int buttonAllow = 0x7f0a00cc;
        public static int buttonCardAllow = 0x7f0a00cd;
        public static int buttonCardDeny = 0x7f0a00ce;
        public static int buttonDeny = 0x7f0a00cf;
        public static int permissionRationale = 0x7f0a0343;
    }

    public final static class layout {
        public static int rationale_layout = 0x7f0d00ea;
    }

    public final static class style {
        public static int TorvenorPermissions_Transparent = 0x7f15012f;
    }

    private R() {
    }
}
