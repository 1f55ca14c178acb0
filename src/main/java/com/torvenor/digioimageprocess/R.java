package com.torvenor.digioimageprocess;

public final class R {
    public final static class attr {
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

    public final static class color {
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

    public final static class dimen {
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

    public final static class drawable {
        public static int torvenor_rotate = 0x7f0800e5;
    }

    public final static class id {
        public static int CropOverlayView = 0x7f0a0005;
        public static int CropProgressBar = 0x7f0a0006;
        public static int ImageView_image = 0x7f0a0009;
        public static int bottom_bar = 0x7f0a00ae;
        public static int center = 0x7f0a0101;
        public static int centerCrop = 0x7f0a0102;
        public static int centerInside = 0x7f0a0103;
        public static int cropImageView = 0x7f0a0137;
        public static int crop_image_menu_crop = 0x7f0a0138;
        public static int crop_image_menu_flip = 0x7f0a0139;
        public static int crop_image_menu_flip_horizontally = 0x7f0a013a;
        public static int crop_image_menu_flip_vertically = 0x7f0a013b;
        public static int crop_image_menu_rotate_left = 0x7f0a013c;
        public static int crop_image_menu_rotate_right = 0x7f0a013d;
        public static int torvenor_btn_cancel = 0x7f0a016c;
        public static int torvenor_btn_crop = 0x7f0a016d;
        public static int torvenor_rotate = 0x7f0a017a;
        public static int torvenor_txt_title = 0x7f0a0183;
        public static int fitCenter = 0x7f0a01cc;
        public static int off = 0x7f0a02fb;
        public static int on = 0x7f0a0301;
        public static int onTouch = 0x7f0a0305;
        public static int oval = 0x7f0a032c;
        public static int rectangle = 0x7f0a038c;
    }

    public final static class layout {
        public static int torvenor_crop_image_activity = 0x7f0d0052;
        public static int torvenor_crop_image_view = 0x7f0d0053;
    }

    public final static class menu {
        public static int crop_image_menu = 0x7f0f0000;
    }

    public final static class string {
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

    public final static class style {
        public static int TorvenorKycSDKTheme = 0x7f15012d;
    }

    public final static class styleable {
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
        public static int TorvenorRoundBorderView_circle = 0;
        public static int TorvenorRoundTextureView_torvenor_radius = 0;
        public static int TorvenorRoundTextureView_isRectangle = 1;
        public static int TorvenorRoundTextureView_setOpaque = 2;
        public static int[] CropImageView = {0x7f04017d, 0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f040182, 0x7f040183, 0x7f040184, 0x7f040185, 0x7f040186, 0x7f040187, 0x7f040188, 0x7f040189, 0x7f04018a, 0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f04018e, 0x7f04018f, 0x7f040190, 0x7f040191, 0x7f040192, 0x7f040193, 0x7f040194, 0x7f040195, 0x7f040196, 0x7f040197, 0x7f040198, 0x7f040199, 0x7f04019a, 0x7f04019b, 0x7f04019c};
        public static int[] TorvenorRoundBorderView = {0x7f0400ee};
        public static int[] TorvenorRoundTextureView = {0x7f0401c7, 0x7f0402a8, 0x7f04045f};
    }

    private R() {
    }
}
