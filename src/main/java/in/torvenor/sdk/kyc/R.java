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
        public static int loading_captcha = 0x7f1400e8;
        public static int starting_uidai = 0x7f1401f2;
        public static int storage_selection = 0x7f1401f4;
        public static int pref_key_camera_live_viewport = 0x7f1401bb;
        public static int pref_key_camerax_target_analysis_size = 0x7f1401bc;
    }

    public static final class id {
        public static int aadhaar_number = 0x7f0a001c;
        public static int bottom_action = 0x7f0a00ad;
        public static int captcha_layout = 0x7f0a00e6;
        public static int captcha_message = 0x7f0a00e7;
        public static int captcha_title = 0x7f0a00e8;
        public static int consent_layout = 0x7f0a0126;
        public static int consent_text_1 = 0x7f0a0127;
        public static int consent_text_2 = 0x7f0a0128;
        public static int consent_text_3 = 0x7f0a0129;
        public static int offlineKycFragment = 0x7f0a02fc;
        public static int okyc_container = 0x7f0a02ff;
        public static int otp_input_layout = 0x7f0a0327;
        public static int otp_layout = 0x7f0a0328;
        public static int powered_by = 0x7f0a0356;
        public static int resend_otp_layout = 0x7f0a0395;
        public static int share_code_input_layout = 0x7f0a03cb;
        public static int share_code_layout = 0x7f0a03cc;
        public static int topLayout = 0x7f0a044a;
        public static int top_scroll = 0x7f0a0454;
        public static int web_view_container = 0x7f0a04df;
        public static int action_workflow_to_mlCamera = 0x7f0a070d;
        public static int action_workflow_to_offline_ekyc = 0x7f0a070e;
        public static int action_workflow_to_video = 0x7f0a070f;
        public static int btn_retake = 0x7f0a00c6;
        public static int btn_use_this = 0x7f0a00ca;
        public static int capture_button = 0x7f0a00e9;
        public static int torvenor_close_screen = 0x7f0a016e;
        public static int torvenor_direction_icon = 0x7f0a016f;
        public static int torvenor_direction_left = 0x7f0a0170;
        public static int torvenor_img_preview = 0x7f0a0171;
        public static int torvenor_lnr_direction_layout = 0x7f0a0174;
        public static int torvenor_lnr_error = 0x7f0a0175;
        public static int torvenor_progress_direction = 0x7f0a0178;
        public static int torvenor_txt_capture = 0x7f0a017d;
        public static int torvenor_txt_description = 0x7f0a017e;
        public static int torvenor_txt_message = 0x7f0a017f;
        public static int torvenor_txt_message1 = 0x7f0a0180;
        public static int torvenor_txt_message2 = 0x7f0a0181;
        public static int lnr_retake_layout = 0x7f0a0265;
        public static int preview_view = 0x7f0a035c;
        public static int graphic_overlay = 0x7f0a0790;
        public static int chronometer = 0x7f0a0115;
        public static int fabRecordVideo = 0x7f0a01b7;
        public static int fabstopVideo = 0x7f0a01b9;
        public static int ml_camera_graphic_overlay = 0x7f0a02ab;
        public static int torvenor_instruction_img = 0x7f0a0172;
        public static int torvenor_instruction_img_up = 0x7f0a0173;
        public static int torvenor_toast_layout = 0x7f0a017c;
        public static int torvenor_txt_toast = 0x7f0a0184;
        public static int torvenor_txt_user_instruction = 0x7f0a0185;
        public static int torvenor_txt_user_instruction_more = 0x7f0a0186;
        public static int txt_call_otp = 0x7f0a0490;
        public static int txt_chronometer_total = 0x7f0a0491;
        public static int txt_otp_torvenor = 0x7f0a0498;
        public static int viewFinder = 0x7f0a04b9;
        public static int imagePlay = 0x7f0a0205;
        public static int imagePreview = 0x7f0a0206;
        public static int layout_progress = 0x7f0a0251;
        public static int player_seekbar = 0x7f0a0346;
        public static int retake_video = 0x7f0a0397;
        public static int submit_video = 0x7f0a0405;
        public static int torvenor_lnr_prev_otp = 0x7f0a0177;
        public static int txt_current_time = 0x7f0a0492;
        public static int txt_prev_otp_torvenor = 0x7f0a049a;
        public static int txt_total_time = 0x7f0a049f;
        public static int video_view = 0x7f0a04b7;
        public static int torvenorVideoFragment = 0x7f0a0710;
        public static int torvenorVideoPreviewFragment = 0x7f0a0711;
        public static int action_video_to_preview = 0x7f0a0712;
    }

    public static final class drawable {
        public static int ic_pause = 0x7f080127;
        public static int ic_play_arrow = 0x7f080128;
    }

    public static final class layout {
        public static int torvenor_preview_video = 0x7f0d0059;
        public static int torvenor_video_fragment = 0x7f0d0804;
        public static int aadhaar_screen = 0x7f0d0800;
        public static int offline_kyc_fragment = 0x7f0d0801;
        public static int otp_screen = 0x7f0d0802;
        public static int share_code_screen = 0x7f0d0803;
        public static int fragment_torvenor_camera_x = 0x7f0d006a;
    }
}
