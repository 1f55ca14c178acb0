package com.torvenor.digioupi;

public final class R {
  private R() {}

  public static final class color {
    public static int black=2131099689;
    public static int torvenor_black=2131099773;
    public static int torvenor_blue=2131099776;
    public static int torvenor_card_shadow=2131099779;
    public static int torvenor_cd_color=2131099780;
    public static int torvenor_divider_color=2131099781;
    public static int torvenor_light_grey=2131099782;
    public static int torvenor_stork_=2131099785;
    public static int torvenor_transparent=2131099787;
    public static int purple_200=2131100497;
    public static int purple_500=2131100498;
    public static int purple_700=2131100499;
    public static int teal_200=2131100521;
    public static int teal_700=2131100522;
    public static int white=2131100579;
  }
  public static final class drawable {
    public static int close_dg_=2131230904;
    public static int torvenor=2131230938;
    public static int torvenor_shape=2131230950;
    public static int torvenor_shape_white=2131230951;
    public static int failed_anim=2131230961;
    public static int npci_img=2131231124;
    public static int secured=2131231170;
    public static int success_anim=2131231178;
    public static int upi_=2131231218;
  }
  public static final class font {
    public static int latoregular=2131296256;
  }
  public static final class id {
    public static int action_upi_bottom_sheet_to_upi_status_fragment=2131361892;
    public static int cons_data=2131362084;
    public static int cons_secure=2131362085;
    public static int d_loader_layout=2131362128;
    public static int d_status_layout=2131362129;
    public static int data_tv=2131362134;
    public static int data_tv_=2131362135;
    public static int dd_loader_layout=2131362138;
    public static int dd_status_layout=2131362139;
    public static int dg_close=2131362154;
    public static int guideline=2131362286;
    public static int icon_app=2131362301;
    public static int img=2131362319;
    public static int img_torvenor=2131362333;
    public static int img_torvenor_=2131362334;
    public static int img_secured=2131362335;
    public static int img_secured_=2131362336;
    public static int img_success=2131362337;
    public static int img_success_=2131362338;
    public static int img_upi=2131362339;
    public static int master_status=2131362421;
    public static int master_status_=2131362422;
    public static int nav_host_container=2131362524;
    public static int navigation=2131362527;
    public static int penny_drop_graph=2131362623;
    public static int penny_drop_sheet=2131362624;
    public static int progressCircular=2131362660;
    public static int progressCircular_=2131362661;
    public static int recyclerView=2131362702;
    public static int recyclerView_container=2131362703;
    public static int text_max_amount=2131362863;
    public static int text_redirect=2131362865;
    public static int tv_collection=2131362920;
    public static int tv_create_manadate=2131362921;
    public static int tv_debit_frequency=2131362922;
    public static int tv_declaration=2131362923;
    public static int tv_max_amount=2131362927;
    public static int tv_progressCircular=2131362928;
    public static int tv_progressCircular_=2131362929;
    public static int tv_purpose=2131362930;
    public static int tv_secured=2131362934;
    public static int tv_secured_=2131362935;
    public static int tv_setup=2131362936;
    public static int tv_start_end_date=2131362937;
    public static int txt_msg_brief=2131362966;
    public static int txt_msg_brief_=2131362967;
    public static int txt_retry=2131362971;
    public static int txt_retry_=2131362972;
    public static int txt_status_msg=2131362973;
    public static int txt_status_msg_=2131362974;
    public static int upi_app_name=2131362986;
    public static int upi_bottom_sheet=2131362987;
    public static int upi_status_fragment=2131362988;
    public static int view_divider=2131363003;
  }
  public static final class layout {
    public static int torvenor_loader=2131558484;
    public static int torvenor_penny_drop_layout=2131558486;
    public static int torvenor_penny_drop_status=2131558487;
    public static int torvenor_penydrop_loader=2131558488;
    public static int torvenor_status_layout=2131558490;
    public static int torvenor_upi_activity=2131558491;
    public static int torvenor_upi_layout=2131558492;
    public static int pennydrop_items=2131558610;
    public static int upi_items=2131558667;
  }
  public static final class navigation {
    public static int mandate_graph=0x7f170028;
    public static int penny_drop_graph=0x7f170029;
  }
  public static final class style {
    public static int ActivityTransparentBackground=2132082688;
    public static int D_BaseBottomSheetDialog=2132082984;
    public static int D_BottomSheet=2132082985;
    public static int D_BottomSheetDialogTheme=2132082986;
    public static int Theme_AppCompat_Transparent_NoActionBar=2132083322;
    public static int TransparentDialogTheme=2132083524;
    public static int digioupimageViewRounded=2132083920;
    public static int text_style10=2132083921;
    public static int text_style12_dark=2132083922;
    public static int text_style12_grey=2132083923;
    public static int text_style14=2132083924;
    public static int text_style18=2132083925;
  }
}
