package com.torvenor.kyc_native_camera;

public final class R {

    private R() {}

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
        public static int torvenor_black_50 = 2131099774;
        public static int torvenor_white = 2131099788;
    }

    public static final class dimen {
        public static int fab_margin = 2131166100;
        public static int margin_medium = 2131166509;
        public static int small = 2131166820;
    }

    public static final class drawable {
        public static int ic_pause = 2131231015;
        public static int ic_play_arrow = 2131231016;
    }

    public static final class id {
        public static int captured_image_preview = 2131362026;
        public static int center = 2131362049;
        public static int centerCrop = 2131362050;
        public static int centerInside = 2131362051;
        public static int torvenor_lnr_prev_otp = 2131362167;
        public static int fitCenter = 2131362252;
        public static int imagePlay = 2131362309;
        public static int imagePreview = 2131362310;
        public static int layout_progress = 2131362385;
        public static int native_camera_root = 2131362522;
        public static int nav_host_fragment_container = 2131362525;
        public static int off = 2131362555;
        public static int on = 2131362561;
        public static int onTouch = 2131362565;
        public static int oval = 2131362604;
        public static int player_seekbar = 2131362630;
        public static int rectangle = 2131362700;
        public static int retake_image = 2131362710;
        public static int retake_video = 2131362711;
        public static int submit_video = 2131362821;
        public static int txt_current_time = 2131362962;
        public static int txt_prev_otp_torvenor = 2131362970;
        public static int txt_total_time = 2131362975;
        public static int use_this_image = 2131362991;
        public static int video_view = 2131362999;
        public static int view1 = 2131363000;
        public static int viewbottom = 2131363012;
    }

    public static final class layout {
        public static int activity_native_camera = 2131558442;
        public static int torvenor_camera_workflow = 2131558481;
        public static int torvenor_preview_video = 2131558489;
    }

    public static final class string {
        public static int action_settings = 2132017192;
        public static int app_name = 2132017207;
        public static int camera_capture = 2132017232;
        public static int cancel = 2132017233;
        public static int do_not_cancel = 2132017296;
        public static int file_storage = 2132017344;
        public static int kyc_cancel_message = 2132017382;
        public static int starting_torvenor = 2132017648;
        public static int storage_selection = 2132017652;
    }

    public static final class style {
        public static int TorvenorKycSDKTheme = 2132082989;
    }

    public static final class styleable {
        public static int[] CropImageView = {2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988};
        public static int CropImageView_cropAspectRatioX;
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
        public static int[] TorvenorRoundBorderView = {2130968814};
        public static int TorvenorRoundBorderView_circle;
        public static int[] TorvenorRoundTextureView = {2130969031, 2130969256, 2130969695};
        public static int TorvenorRoundTextureView_torvenor_radius;
        public static int TorvenorRoundTextureView_isRectangle = 1;
        public static int TorvenorRoundTextureView_setOpaque = 2;
    }

    public static final class xml {
        public static int file_paths = 2132213765;
    }
}
