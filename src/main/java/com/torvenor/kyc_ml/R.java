package com.torvenor.kyc_ml;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int circle = 0x7f0400ee;
        public static int cropAspectRatioX = 0x7f04017d;
        public static int cropAspectRatioY = 0x7f04017e;
        public static int cropAutoZoomEnabled = 0x7f04017f;
        public static int cropBackgroundColor = 0x7f040180;
        public static int cropBorderCornerColor = 0x7f040181;
        public static int cropBorderCornerLength = 0x7f040182;
        public static int cropBorderCornerOffset = 0x7f040183;
        public static int cropBorderCornerThickness = 0x7f040184;
        public static int cropBorderLineColor = 0x7f040185;
        public static int cropBorderLineThickness = 0x7f040186;
        public static int cropFixAspectRatio = 0x7f040187;
        public static int cropFlipHorizontally = 0x7f040188;
        public static int cropFlipVertically = 0x7f040189;
        public static int cropGuidelines = 0x7f04018a;
        public static int cropGuidelinesColor = 0x7f04018b;
        public static int cropGuidelinesThickness = 0x7f04018c;
        public static int cropInitialCropWindowPaddingRatio = 0x7f04018d;
        public static int cropMaxCropResultHeightPX = 0x7f04018e;
        public static int cropMaxCropResultWidthPX = 0x7f04018f;
        public static int cropMaxZoom = 0x7f040190;
        public static int cropMinCropResultHeightPX = 0x7f040191;
        public static int cropMinCropResultWidthPX = 0x7f040192;
        public static int cropMinCropWindowHeight = 0x7f040193;
        public static int cropMinCropWindowWidth = 0x7f040194;
        public static int cropMultiTouchEnabled = 0x7f040195;
        public static int cropSaveBitmapToInstanceState = 0x7f040196;
        public static int cropScaleType = 0x7f040197;
        public static int cropShape = 0x7f040198;
        public static int cropShowCropOverlay = 0x7f040199;
        public static int cropShowProgressBar = 0x7f04019a;
        public static int cropSnapRadius = 0x7f04019b;
        public static int cropTouchRadius = 0x7f04019c;
        public static int torvenor_radius = 0x7f0401c7;
        public static int isRectangle = 0x7f0402a8;
        public static int setOpaque = 0x7f04045f;
    }

    public static final class color {
        public static int colorAccent = 0x7f060042;
        public static int colorPrimary = 0x7f060046;
        public static int colorPrimaryDark = 0x7f060047;
        public static int torvenor_black = 0x7f06007d;
        public static int torvenor_black_50 = 0x7f06007e;
        public static int torvenor_btn_enabled = 0x7f060082;
        public static int torvenor_silver = 0x7f060088;
        public static int torvenor_transparent = 0x7f06008b;
        public static int torvenor_white = 0x7f06008c;
        public static int translucent = 0x7f060370;
    }

    public static final class dimen {
        public static int button_size_big = 0x7f070351;
        public static int fab_margin = 0x7f070394;
        public static int margin_medium = 0x7f07052d;
        public static int padding_medium = 0x7f07064f;
        public static int small = 0x7f070664;
        public static int spacing_small = 0x7f070667;
        public static int text_size_small = 0x7f07066e;
        public static int text_size_xsmall = 0x7f07066f;
        public static int text_size_xxsmall = 0x7f070670;
    }

    public static final class drawable {
        public static int baseline_photo_camera_white_24 = 0x7f08009d;
        public static int bg_rectangle_corner = 0x7f08009e;
        public static int torvenor_baseline_refresh_white_24 = 0x7f0800db;
        public static int torvenor_close = 0x7f0800df;
        public static int torvenor_left_arrow = 0x7f0800e3;
        public static int torvenor_right_arrow = 0x7f0800e4;
        public static int torvenor_rotate = 0x7f0800e5;
        public static int ic_drop_down = 0x7f08010f;
        public static int ic_drop_up = 0x7f080110;
        public static int ic_pause = 0x7f080127;
        public static int ic_play_arrow = 0x7f080128;
        public static int ic_refresh = 0x7f08012b;
        public static int ic_take_video = 0x7f080130;
        public static int stop_shape_button = 0x7f0801c9;
        public static int triangle_down = 0x7f0801d6;
    }

    public static final class id {
        public static int btn_capture = 0x7f0a00c2;
        public static int btn_retake = 0x7f0a00c6;
        public static int btn_use_this = 0x7f0a00ca;
        public static int capture_button = 0x7f0a00e9;
        public static int center = 0x7f0a0101;
        public static int centerCrop = 0x7f0a0102;
        public static int centerInside = 0x7f0a0103;
        public static int chronometer = 0x7f0a0115;
        public static int control = 0x7f0a0130;
        public static int torvenor_graphic_overlay = 0x7f0a0791;
        public static int crop_image_menu_crop = 0x7f0a0138;
        public static int crop_image_menu_flip = 0x7f0a0139;
        public static int crop_image_menu_flip_horizontally = 0x7f0a013a;
        public static int crop_image_menu_flip_vertically = 0x7f0a013b;
        public static int crop_image_menu_rotate_left = 0x7f0a013c;
        public static int crop_image_menu_rotate_right = 0x7f0a013d;
        public static int torvenor_close_screen = 0x7f0a016e;
        public static int torvenor_direction_icon = 0x7f0a016f;
        public static int torvenor_direction_left = 0x7f0a0170;
        public static int torvenor_img_preview = 0x7f0a0171;
        public static int torvenor_instruction_img = 0x7f0a0172;
        public static int torvenor_instruction_img_up = 0x7f0a0173;
        public static int torvenor_lnr_direction_layout = 0x7f0a0174;
        public static int torvenor_lnr_error = 0x7f0a0175;
        public static int torvenor_lnr_otp = 0x7f0a0176;
        public static int torvenor_lnr_prev_otp = 0x7f0a0177;
        public static int torvenor_progress_direction = 0x7f0a0178;
        public static int torvenor_rl_msg = 0x7f0a0179;
        public static int torvenor_timer_layout = 0x7f0a017b;
        public static int torvenor_toast_layout = 0x7f0a017c;
        public static int torvenor_txt_capture = 0x7f0a017d;
        public static int torvenor_txt_description = 0x7f0a017e;
        public static int torvenor_txt_message = 0x7f0a017f;
        public static int torvenor_txt_message1 = 0x7f0a0180;
        public static int torvenor_txt_message2 = 0x7f0a0181;
        public static int torvenor_txt_small_instruction = 0x7f0a0182;
        public static int torvenor_txt_toast = 0x7f0a0184;
        public static int torvenor_txt_user_instruction = 0x7f0a0185;
        public static int torvenor_txt_user_instruction_more = 0x7f0a0186;
        public static int fabRecordVideo = 0x7f0a01b7;
        public static int fabRecordVideo_layout = 0x7f0a01b8;
        public static int fabstopVideo = 0x7f0a01b9;
        public static int fitCenter = 0x7f0a01cc;
        public static int header_layout = 0x7f0a01f0;
        public static int imagePlay = 0x7f0a0205;
        public static int imagePreview = 0x7f0a0206;
        public static int image_view = 0x7f0a0209;
        public static int layout_progress = 0x7f0a0251;
        public static int lnr_retake_layout = 0x7f0a0265;
        public static int ml_camera_graphic_overlay = 0x7f0a02ab;
        public static int ml_nav_host_fragment = 0x7f0a02ac;
        public static int off = 0x7f0a02fb;
        public static int on = 0x7f0a0301;
        public static int onTouch = 0x7f0a0305;
        public static int oval = 0x7f0a032c;
        public static int player_seekbar = 0x7f0a0346;
        public static int preview_view = 0x7f0a035c;
        public static int rectangle = 0x7f0a038c;
        public static int retake_video = 0x7f0a0397;
        public static int submit_video = 0x7f0a0405;
        public static int txt_button_msg = 0x7f0a048f;
        public static int txt_call_otp = 0x7f0a0490;
        public static int txt_chronometer_total = 0x7f0a0491;
        public static int txt_current_time = 0x7f0a0492;
        public static int txt_instruction = 0x7f0a0495;
        public static int txt_otp_torvenor = 0x7f0a0498;
        public static int txt_powered_torvenor = 0x7f0a0499;
        public static int txt_prev_otp_torvenor = 0x7f0a049a;
        public static int txt_total_time = 0x7f0a049f;
        public static int video_view = 0x7f0a04b7;
        public static int view1 = 0x7f0a04b8;
        public static int viewFinder = 0x7f0a04b9;
        public static int viewbottom = 0x7f0a04c4;
    }

    public static final class layout {
        public static int activity_ml_camera = 0x7f0d0029;
        public static int torvenor_ml_video_frag_layout = 0x7f0d0055;
        public static int torvenor_preview_video = 0x7f0d0059;
        public static int fragment_torvenor_camera_x = 0x7f0d006a;
    }

    public static final class menu {
        public static int crop_image_menu = 0x7f0f0000;
    }

    public static final class string {
        public static int aadhaar_number = 0x7f140007;
        public static int action_settings = 0x7f140028;
        public static int app_name = 0x7f140037;
        public static int camera_capture = 0x7f140050;
        public static int cancel = 0x7f140051;
        public static int captcha_code = 0x7f140054;
        public static int crop_image_activity_no_permissions = 0x7f140073;
        public static int crop_image_activity_title = 0x7f140074;
        public static int crop_image_menu_crop = 0x7f140075;
        public static int crop_image_menu_flip = 0x7f140076;
        public static int crop_image_menu_flip_horizontally = 0x7f140077;
        public static int crop_image_menu_flip_vertically = 0x7f140078;
        public static int crop_image_menu_rotate_left = 0x7f140079;
        public static int crop_image_menu_rotate_right = 0x7f14007a;
        public static int torvenor_agree_and_proceed = 0x7f14008b;
        public static int torvenor_consent_1 = 0x7f14008c;
        public static int torvenor_consent_2 = 0x7f14008e;
        public static int torvenor_consent_3 = 0x7f14008f;
        public static int do_not_cancel = 0x7f140090;
        public static int enter_aadhaar = 0x7f140095;
        public static int enter_aadhaar_message = 0x7f140096;
        public static int enter_captcha = 0x7f140097;
        public static int enter_otp = 0x7f140098;
        public static int file_storage = 0x7f1400c0;
        public static int finish_ekyc = 0x7f1400c9;
        public static int kyc_cancel_message = 0x7f1400e6;
        public static int loading_captcha = 0x7f1400e8;
        public static int offline_kyc = 0x7f140197;
        public static int pick_image_intent_chooser_title = 0x7f1401a2;
        public static int powered_by_torvenor = 0x7f1401a7;
        public static int pref_key_camera_live_viewport = 0x7f1401bb;
        public static int pref_key_camerax_target_analysis_size = 0x7f1401bc;
        public static int request_otp = 0x7f1401e1;
        public static int resend_otp = 0x7f1401e2;
        public static int retake = 0x7f1401e4;
        public static int share_code = 0x7f1401eb;
        public static int share_code_helper = 0x7f1401ec;
        public static int starting_torvenor = 0x7f1401f0;
        public static int starting_uidai = 0x7f1401f2;
        public static int storage_selection = 0x7f1401f4;
        public static int use_this = 0x7f14020a;
    }

    public static final class style {
        public static int TorvenorKycSDKTheme = 0x7f15012d;
    }

    public static final class styleable {
        public static int CropImageView_cropAspectRatioX = 0x00000000;
        public static int CropImageView_cropAspectRatioY = 0x00000001;
        public static int CropImageView_cropAutoZoomEnabled = 0x00000002;
        public static int CropImageView_cropBackgroundColor = 0x00000003;
        public static int CropImageView_cropBorderCornerColor = 0x00000004;
        public static int CropImageView_cropBorderCornerLength = 0x00000005;
        public static int CropImageView_cropBorderCornerOffset = 0x00000006;
        public static int CropImageView_cropBorderCornerThickness = 0x00000007;
        public static int CropImageView_cropBorderLineColor = 0x00000008;
        public static int CropImageView_cropBorderLineThickness = 0x00000009;
        public static int CropImageView_cropFixAspectRatio = 0x0000000a;
        public static int CropImageView_cropFlipHorizontally = 0x0000000b;
        public static int CropImageView_cropFlipVertically = 0x0000000c;
        public static int CropImageView_cropGuidelines = 0x0000000d;
        public static int CropImageView_cropGuidelinesColor = 0x0000000e;
        public static int CropImageView_cropGuidelinesThickness = 0x0000000f;
        public static int CropImageView_cropInitialCropWindowPaddingRatio = 0x00000010;
        public static int CropImageView_cropMaxCropResultHeightPX = 0x00000011;
        public static int CropImageView_cropMaxCropResultWidthPX = 0x00000012;
        public static int CropImageView_cropMaxZoom = 0x00000013;
        public static int CropImageView_cropMinCropResultHeightPX = 0x00000014;
        public static int CropImageView_cropMinCropResultWidthPX = 0x00000015;
        public static int CropImageView_cropMinCropWindowHeight = 0x00000016;
        public static int CropImageView_cropMinCropWindowWidth = 0x00000017;
        public static int CropImageView_cropMultiTouchEnabled = 0x00000018;
        public static int CropImageView_cropSaveBitmapToInstanceState = 0x00000019;
        public static int CropImageView_cropScaleType = 0x0000001a;
        public static int CropImageView_cropShape = 0x0000001b;
        public static int CropImageView_cropShowCropOverlay = 0x0000001c;
        public static int CropImageView_cropShowProgressBar = 0x0000001d;
        public static int CropImageView_cropSnapRadius = 0x0000001e;
        public static int CropImageView_cropTouchRadius = 0x0000001f;
        public static int TorvenorRoundBorderView_circle = 0x00000000;
        public static int TorvenorRoundTextureView_torvenor_radius = 0x00000000;
        public static int TorvenorRoundTextureView_isRectangle = 0x00000001;
        public static int TorvenorRoundTextureView_setOpaque = 0x00000002;
        public static int[] CropImageView = {0x7f04017d, 0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f040182, 0x7f040183, 0x7f040184, 0x7f040185, 0x7f040186, 0x7f040187, 0x7f040188, 0x7f040189, 0x7f04018a, 0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f04018e, 0x7f04018f, 0x7f040190, 0x7f040191, 0x7f040192, 0x7f040193, 0x7f040194, 0x7f040195, 0x7f040196, 0x7f040197, 0x7f040198, 0x7f040199, 0x7f04019a, 0x7f04019b, 0x7f04019c};
        public static int[] TorvenorRoundBorderView = {0x7f0400ee};
        public static int[] TorvenorRoundTextureView = {0x7f0401c7, 0x7f0402a8, 0x7f04045f};
    }
}
