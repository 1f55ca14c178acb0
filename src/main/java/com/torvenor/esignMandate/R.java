package com.torvenor.esignMandate;

public final class R {
  private R() {}

  public static final class id {
    public static int headerTextDialog = 2131362287;
    public static int main = 2131362418;
  }

  public static final class dimen {
    public static int margin_medium = 2131166509;
  }

  public static final class color {
    public static int torvenor_blue = 2131099776;
    public static int white = 2131100579;
  }

  public static final class style {
    public static int TorvenorSDKTheme = 2132082992;
    public static int TorvenorSDKTheme_TransparentBackground = 2132082993;
  }

  public static final class string {
    public static int download_rd = 2132017297;
    public static int rd_service_msg = 2132017629;
    public static int rd_service_msg_prod = 2132017630;
    public static int waiting_rd_service = 2132017682;
  }

  public static final class layout {
    public static int activity_esign_otp = 2131558436;
    public static int dialog_for_waiting = 2131558479;
  }
}
