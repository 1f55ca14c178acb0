package in.torvenor.sdk.gateway;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int large = 2131166119;
        public static int medium = 2131166583;
        public static int small = 2131166820;
        public static int text_medium = 2131166827;
        public static int text_small = 2131166833;
    }

    public static final class color {
        public static int torvenor_blue = 2131099776;
        public static int green = 2131099802;
        public static int icon_gray = 2131099810;
        public static int red = 2131100500;
        public static int white = 2131100579;
    }

    public static final class drawable {
        public static int ic_auth_error = 2131230975;
        public static int ic_link_error = 2131230997;
        public static int ic_no_wifi = 2131231006;
        public static int ic_page_load_error = 2131231012;
        public static int ic_server_error = 2131231021;
        public static int ic_warning = 2131231026;
        public static int time_out_icon = 2131231185;
    }

    public static final class string {
        public static int app_name = 2132017207;
        public static int back_online = 2132017213;
        public static int cancel = 2132017233;
        public static int cancel_message = 2132017234;
        public static int do_not_cancel = 2132017296;
        public static int file_storage = 2132017344;
        public static int loading = 2132017383;
        public static int no_internet_connection = 2132017553;
        public static int okyc_web_file = 2132017560;
        public static int reload = 2132017632;
        public static int retry = 2132017637;
        public static int save_as = 2132017638;
        public static int starting_torvenor = 2132017648;
        public static int starting_npci = 2132017649;
        public static int starting_uidai = 2132017650;
        public static int update = 2132017673;
        public static int user_cancel = 2132017675;
        public static int web = 2132017684;
        public static int webview_error = 2132017686;
        public static int webview_error_low_memory = 2132017687;
        public static int webview_error_unknown = 2132017688;
        public static int webview_error_version = 2132017689;
        public static int webview_not_installed = 2132017690;
    }

    public static final class style {
        public static int TorvenorSDKTheme = 2132082992;
        public static int TorvenorSDKTheme_TransparentBackground = 2132082993;
    }

    public static final class attr {
        public static int linearProgressColor = 2130969382;
        public static int progressColor = 2130969641;
        public static int trackColor = 2130969966;
    }

    public static final class id {
        public static int error_code_text = 2131362219;
        public static int error_description_text = 2131362220;
        public static int error_heading_text = 2131362221;
        public static int error_page_icon = 2131362222;
        public static int error_screen = 2131362223;
        public static int error_screen_main = 2131362224;
        public static int internet_text = 2131362358;
        public static int internet_view = 2131362359;
        public static int loading_msg_txtV = 2131362406;
        public static int nav_host_fragment_container_gateway = 2131362526;
        public static int progressBar = 2131362659;
        public static int progress_bar_layout = 2131362663;
        public static int reload_button = 2131362706;
        public static int swipe_refresh_container = 2131362823;
        public static int toolbar_close = 2131362884;
        public static int toolbar_faq = 2131362885;
        public static int top_tool_bar = 2131362901;
        public static int webView = 2131363037;
        public static int webViewLayout = 2131363038;
    }

    public static final class layout {
        public static int torvenor_activity = 2131558480;
        public static int error_screen = 2131558495;
        public static int webview = 2131558670;
    }

    public static final class styleable {
        public static int[] InfiniteCircularProgressBar = {in.torvenor.sdk.gateway.R.attr.progressColor};
        public static int InfiniteCircularProgressBar_progressColor = 0;
        public static int[] LinearProgressBar = {in.torvenor.sdk.gateway.R.attr.linearProgressColor, in.torvenor.sdk.gateway.R.attr.trackColor};
        public static int LinearProgressBar_linearProgressColor = 0;
        public static int LinearProgressBar_trackColor = 1;
    }
}
