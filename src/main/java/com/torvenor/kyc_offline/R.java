package com.torvenor.kyc_offline;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int circle = 2130968814;
        public static int cropAspectRatioX = 2130968957;
        public static int cropAspectRatioY = 2130968958;
        public static int cropAutoZoomEnabled = 2130968959;
        public static int cropBackgroundColor = 2130968960;
        public static int cropBorderCornerColor = 2130968961;
        public static int cropBorderCornerLength = 2130968962;
        public static int cropBorderCornerOffset = 2130968963;
        public static int cropBorderCornerThickness = 2130968964;
        public static int cropBorderLineColor = 2130968965;
        public static int cropBorderLineThickness = 2130968966;
        public static int cropFixAspectRatio = 2130968967;
        public static int cropFlipHorizontally = 2130968968;
        public static int cropFlipVertically = 2130968969;
        public static int cropGuidelines = 2130968970;
        public static int cropGuidelinesColor = 2130968971;
        public static int cropGuidelinesThickness = 2130968972;
        public static int cropInitialCropWindowPaddingRatio = 2130968973;
        public static int cropMaxCropResultHeightPX = 2130968974;
        public static int cropMaxCropResultWidthPX = 2130968975;
        public static int cropMaxZoom = 2130968976;
        public static int cropMinCropResultHeightPX = 2130968977;
        public static int cropMinCropResultWidthPX = 2130968978;
        public static int cropMinCropWindowHeight = 2130968979;
        public static int cropMinCropWindowWidth = 2130968980;
        public static int cropMultiTouchEnabled = 2130968981;
        public static int cropSaveBitmapToInstanceState = 2130968982;
        public static int cropScaleType = 2130968983;
        public static int cropShape = 2130968984;
        public static int cropShowCropOverlay = 2130968985;
        public static int cropShowProgressBar = 2130968986;
        public static int cropSnapRadius = 2130968987;
        public static int cropTouchRadius = 2130968988;
        public static int torvenor_radius = 2130969031;
        public static int isRectangle = 2130969256;
        public static int setOpaque = 2130969695;
    }

    public static final class color {
        public static int colorAccent = 2131099714;
        public static int colorPrimary = 2131099718;
        public static int colorPrimaryDark = 2131099719;
        public static int torvenor_black = 2131099773;
        public static int torvenor_black_50 = 2131099774;
        public static int torvenor_btn_enabled = 2131099778;
        public static int torvenor_silver = 2131099784;
        public static int torvenor_transparent = 2131099787;
        public static int torvenor_white = 2131099788;
        public static int translucent = 2131100528;
    }

    public static final class dimen {
        public static int button_size_big = 2131166033;
        public static int fab_margin = 2131166100;
        public static int margin_medium = 2131166509;
        public static int padding_medium = 2131166799;
        public static int small = 2131166820;
        public static int spacing_small = 2131166823;
        public static int text_size_small = 2131166830;
        public static int text_size_xsmall = 2131166831;
        public static int text_size_xxsmall = 2131166832;
    }

    public static final class drawable {
        public static int ic_refresh = 2131231019;
    }

    public static final class id {
        public static int aadhaarScreen = 2131361817;
        public static int aadhaar_et = 2131361818;
        public static int aadhaar_et_layout = 2131361819;
        public static int aadhaar_number = 2131361820;
        public static int action_aadhaar_screen = 2131361866;
        public static int action_otp_screen = 2131361887;
        public static int action_share_code_screen = 2131361890;
        public static int bottom_action = 2131361965;
        public static int captcha = 2131362019;
        public static int captcha_et = 2131362020;
        public static int captcha_et_layout = 2131362021;
        public static int captcha_layout = 2131362022;
        public static int captcha_message = 2131362023;
        public static int captcha_title = 2131362024;
        public static int center = 2131362049;
        public static int centerCrop = 2131362050;
        public static int centerInside = 2131362051;
        public static int consent_layout = 2131362086;
        public static int consent_text_1 = 2131362087;
        public static int consent_text_2 = 2131362088;
        public static int consent_text_3 = 2131362089;
        public static int dg_captcha_progress = 2131362153;
        public static int fitCenter = 2131362252;
        public static int nav_host_fragment_container = 2131362525;
        public static int off = 2131362555;
        public static int offlineKycFragment = 2131362556;
        public static int offlineKycWebView = 2131362557;
        public static int okyc = 2131362558;
        public static int okyc_container = 2131362559;
        public static int okyc_web_view = 2131362560;
        public static int on = 2131362561;
        public static int onTouch = 2131362565;
        public static int otpScreen = 2131362596;
        public static int otp_input = 2131362598;
        public static int otp_input_layout = 2131362599;
        public static int otp_layout = 2131362600;
        public static int otp_root_view = 2131362601;
        public static int oval = 2131362604;
        public static int powered_by = 2131362646;
        public static int proceed_button = 2131362656;
        public static int progress_bar = 2131362662;
        public static int rectangle = 2131362700;
        public static int refresh_captcha_button = 2131362705;
        public static int resend_otp_button = 2131362708;
        public static int resend_otp_layout = 2131362709;
        public static int rootView = 2131362721;
        public static int shareCodeScreen = 2131362761;
        public static int share_code_input = 2131362762;
        public static int share_code_input_layout = 2131362763;
        public static int share_code_layout = 2131362764;
        public static int share_root_view = 2131362765;
        public static int topLayout = 2131362890;
        public static int top_scroll = 2131362900;
        public static int web_view_container = 2131363039;
    }

    public static final class layout {
        public static int aadhaar_screens = 2131558401;
        public static int activity_offline_kyc = 2131558443;
        public static int o_kyc_fragment = 2131558602;
        public static int otp_screens = 2131558607;
        public static int share_code_screens = 2131558646;
    }

    public static final class navigation {
        public static int okyc = 2131820545;
        public static int okyc_screen = 2131820546;
        public static int okyc_web_view = 2131820547;
    }

    public static final class string {
        public static int aadhaar_number = 2132017159;
        public static int action_settings = 2132017192;
        public static int app_name = 2132017207;
        public static int camera_capture = 2132017232;
        public static int cancel = 2132017233;
        public static int captcha_code = 2132017236;
        public static int crop_image_activity_no_permissions = 2132017267;
        public static int crop_image_activity_title = 2132017268;
        public static int crop_image_menu_crop = 2132017269;
        public static int crop_image_menu_flip = 2132017270;
        public static int crop_image_menu_flip_horizontally = 2132017271;
        public static int crop_image_menu_flip_vertically = 2132017272;
        public static int crop_image_menu_rotate_left = 2132017273;
        public static int crop_image_menu_rotate_right = 2132017274;
        public static int torvenor_agree_and_proceed = 2132017291;
        public static int torvenor_consent_1 = 2132017292;
        public static int torvenor_consent_1_new = 2132017293;
        public static int torvenor_consent_2 = 2132017294;
        public static int torvenor_consent_3 = 2132017295;
        public static int do_not_cancel = 2132017296;
        public static int enter_aadhaar = 2132017301;
        public static int enter_aadhaar_message = 2132017302;
        public static int enter_captcha = 2132017303;
        public static int enter_otp = 2132017304;
        public static int file_storage = 2132017344;
        public static int finish_ekyc = 2132017353;
        public static int kyc_cancel_message = 2132017382;
        public static int loading_captcha = 2132017384;
        public static int offline_kyc = 2132017559;
        public static int pick_image_intent_chooser_title = 2132017570;
        public static int powered_by_torvenor = 2132017575;
        public static int pref_key_camera_live_viewport = 2132017595;
        public static int pref_key_camerax_target_analysis_size = 2132017596;
        public static int request_otp = 2132017633;
        public static int resend_otp = 2132017634;
        public static int retake = 2132017636;
        public static int share_code = 2132017643;
        public static int share_code_helper = 2132017644;
        public static int starting_torvenor = 2132017648;
        public static int starting_uidai = 2132017650;
        public static int storage_selection = 2132017652;
        public static int use_this = 2132017674;
    }

    public static final class style {
        public static int TorvenorKycSDKTheme = 2132082989;
        public static int TorvenorSDKTheme = 2132082992;
    }

    public static final class styleable {
        public static int CropImageView_cropAspectRatioX = 0;
        public static int CropImageView_cropAspectRatioY = 1;
        public static int CropImageView_cropAutoZoomEnabled = 2;
        public static int CropImageView_cropBackgroundColor = 3;
        public static int CropImageView_cropBorderCornerColor = 4;
        public static int CropImageView_cropBorderCornerLength = 5;
        public static int CropImageView_cropBorderCornerOffset = 6;
        public static int CropImageView_cropBorderCornerThickness = 7;
        public static int CropImageView_cropBorderLineColor = 8;
        public static int CropImageView_cropBorderLineThickness = 9;
        public static int CropImageView_cropFixAspectRatio = 10;
        public static int CropImageView_cropFlipHorizontally = 11;
        public static int CropImageView_cropFlipVertically = 12;
        public static int CropImageView_cropGuidelines = 13;
        public static int CropImageView_cropGuidelinesColor = 14;
        public static int CropImageView_cropGuidelinesThickness = 15;
        public static int CropImageView_cropInitialCropWindowPaddingRatio = 16;
        public static int CropImageView_cropMaxCropResultHeightPX = 17;
        public static int CropImageView_cropMaxCropResultWidthPX = 18;
        public static int CropImageView_cropMaxZoom = 19;
        public static int CropImageView_cropMinCropResultHeightPX = 20;
        public static int CropImageView_cropMinCropResultWidthPX = 21;
        public static int CropImageView_cropMinCropWindowHeight = 22;
        public static int CropImageView_cropMinCropWindowWidth = 23;
        public static int CropImageView_cropMultiTouchEnabled = 24;
        public static int CropImageView_cropSaveBitmapToInstanceState = 25;
        public static int CropImageView_cropScaleType = 26;
        public static int CropImageView_cropShape = 27;
        public static int CropImageView_cropShowCropOverlay = 28;
        public static int CropImageView_cropShowProgressBar = 29;
        public static int CropImageView_cropSnapRadius = 30;
        public static int CropImageView_cropTouchRadius = 31;
        public static int[] CropImageView = new int[]{2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988};
        public static int TorvenorRoundBorderView_circle = 0;
        public static int[] TorvenorRoundBorderView = new int[]{2130968814};
        public static int TorvenorRoundTextureView_torvenor_radius = 0;
        public static int TorvenorRoundTextureView_isRectangle = 1;
        public static int TorvenorRoundTextureView_setOpaque = 2;
        public static int[] TorvenorRoundTextureView = new int[]{2130969031, 2130969256, 2130969695};
    }
}
