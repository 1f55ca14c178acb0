package com.selmedor.origin;

public final class R {

    public static final class attr {
        public static int appWidgetInnerRadius = 2130968642;
        public static int appWidgetPadding = 2130968643;
        public static int appWidgetRadius = 2130968644;

        public attr() {
        }
    }

    public static final class color {
        public static int F5F5F5 = 2131099649;
        public static int arrow_color = 2131099682;
        public static int back_color = 2131099683;
        public static int black = 2131099689;
        public static int black22_color = 2131099690;
        public static int blue = 2131099692;
        public static int blueCF = 2131099693;
        public static int blueObColor = 2131099694;
        public static int button_color = 2131099705;
        public static int dimGray = 2131099790;
        public static int exactBlue = 2131099798;
        public static int gray = 2131099801;
        public static int green = 2131099802;
        public static int grey_dark = 2131099803;
        public static int ic_launcher_background = 2131099809;
        public static int jetBlack = 2131099812;
        public static int light_blue_200 = 2131099813;
        public static int light_blue_50 = 2131099814;
        public static int light_blue_600 = 2131099815;
        public static int light_blue_900 = 2131099816;
        public static int light_blue_9ff = 2131099817;
        public static int notification_icon_background = 2131100480;
        public static int offWhite = 2131100483;
        public static int onyxBlack = 2131100486;
        public static int purple_200 = 2131100497;
        public static int purple_500 = 2131100498;
        public static int purple_700 = 2131100499;
        public static int red = 2131100500;
        public static int rounded_buy_more = 2131100504;
        public static int rounded_color = 2131100505;
        public static int royalBlue = 2131100506;
        public static int seaSellWhite = 2131100507;
        public static int splash_screen_background = 2131100513;
        public static int steelGray = 2131100514;
        public static int teal_200 = 2131100521;
        public static int teal_700 = 2131100522;
        public static int text_color = 2131100523;
        public static int text_color_one = 2131100524;
        public static int text_color_two = 2131100525;
        public static int white = 2131100579;
        public static int yellowColor = 2131100580;

        public color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131166025;
        public static int activity_vertical_margin = 2131166026;
        public static int appbar_padding = 2131166027;
        public static int appbar_padding_top = 2131166028;
        public static int fab_margin = 2131166100;
        public static int widget_margin = 2131166896;

        public dimen() {
        }
    }

    public static final class drawable {
        public static int add_fund = 2131230863;
        public static int add_fund_button_border = 2131230864;
        public static int add_fund_widget_background = 2131230865;
        public static int app_widget_background = 2131230866;
        public static int app_widget_inner_view_background = 2131230867;
        public static int archive_add = 2131230868;
        public static int arrow_down = 2131230869;
        public static int arrow_downward_indices = 2131230870;
        public static int arrow_drop_down = 2131230871;
        public static int arrow_drop_up = 2131230872;
        public static int arrow_up = 2131230873;
        public static int attach_money_light = 2131230874;
        public static int border_bottom = 2131230880;
        public static int border_radius_5_px = 2131230881;
        public static int border_top = 2131230882;
        public static int bottom_curve = 2131230883;
        public static int bottom_curve_light = 2131230884;
        public static int button_back_buy_dark = 2131230893;
        public static int button_back_dark = 2131230894;
        public static int button_back_light = 2131230895;
        public static int button_back_light_openpos = 2131230896;
        public static int button_bg_blue = 2131230897;
        public static int button_bg_white = 2131230898;
        public static int button_white_bg = 2131230900;
        public static int corner_curve = 2131230925;
        public static int corner_curve_light = 2131230926;
        public static int dot_menu_horizontal = 2131230953;
        public static int down_arrow = 2131230954;
        public static int down_arrow_drawable = 2131230955;
        public static int empty_transparent = 2131230956;
        public static int equityindices = 2131230957;
        public static int example_appwidget_preview = 2131230958;
        public static int ic_add_watchlist = 2131230967;
        public static int ic_add_watchlist_light = 2131230968;
        public static int ic_app = 2131230970;
        public static int ic_baseline_attach_money_24 = 2131230976;
        public static int ic_baseline_connect_light = 2131230977;
        public static int ic_baseline_connect_without_contact_24 = 2131230978;
        public static int ic_launcher_background = 2131230995;
        public static int ic_mb = 2131231001;
        public static int ic_notification = 2131231007;
        public static int ic_order_book = 2131231009;
        public static int ic_order_book_light = 2131231010;
        public static int ic_portfolio = 2131231017;
        public static int ic_portfolio_light = 2131231018;
        public static int img_bg = 2131231029;
        public static int img_bg_light = 2131231030;
        public static int indices_widget_info = 2131231032;
        public static int iposnapshot = 2131231033;
        public static int launch_background = 2131231034;
        public static int layout_indices_widget = 2131231035;
        public static int left_arrow_png = 2131231037;
        public static int moversandshakers = 2131231071;
        public static int netpos_corner_curve = 2131231110;
        public static int old_poll = 2131231125;
        public static int open_positions = 2131231126;
        public static int option = 2131231127;
        public static int orders = 2131231128;
        public static int poll = 2131231137;
        public static int positions = 2131231138;
        public static int positions_rounded_container_border = 2131231139;
        public static int profit_loss = 2131231141;
        public static int refresh_icon = 2131231143;
        public static int research = 2131231144;
        public static int right_arrow_png = 2131231146;
        public static int rounded_corner_black = 2131231148;
        public static int rounded_corner_blue = 2131231149;
        public static int rounded_corner_buymore = 2131231150;
        public static int rounded_corner_buymore_light = 2131231151;
        public static int rounded_corner_gray = 2131231152;
        public static int rounded_corner_indices_bg = 2131231153;
        public static int rounded_corner_indices_black = 2131231154;
        public static int rounded_corner_indices_light = 2131231155;
        public static int rounded_corner_light = 2131231156;
        public static int rounded_corner_light_blue = 2131231157;
        public static int rounded_corner_pnl_card = 2131231158;
        public static int rounded_gray = 2131231159;
        public static int rounded_light = 2131231160;
        public static int shortcuts_preview = 2131231171;
        public static int sync_data = 2131231179;
        public static int sync_data_white = 2131231180;
        public static int tab_design_selector = 2131231181;
        public static int tab_selected = 2131231182;
        public static int tab_unselected = 2131231183;
        public static int top_stocks = 2131231189;
        public static int up_arrow = 2131231216;
        public static int up_arrow_drawable = 2131231217;
        public static int watchlist = 2131231219;
        public static int work = 2131231220;
        public static int yes_bank_logo = 2131231221;

        public drawable() {
        }
    }

    public static final class id {
        public static int ImageView = 2131361800;
        public static int IndicesCurrenciesTab = 2131361802;
        public static int IndicesEquityTab = 2131361803;
        public static int IndicesWorldTab = 2131361804;
        public static int ListContentTiles = 2131361805;
        public static int MoversAndShakersListView = 2131361807;
        public static int RecyclerViewAppG = 2131361809;
        public static int addFundErrorMsg = 2131361901;
        public static int addFundLastUpdated = 2131361902;
        public static int addFundProgressIndicator = 2131361903;
        public static int addFundSyncData = 2131361904;
        public static int add_fund_widget = 2131361905;
        public static int app_logo = 2131361925;
        public static int arrowImageNiftyBank = 2131361929;
        public static int arrowImageNiftyFifty = 2131361930;
        public static int arrowImageNiftyFifty1 = 2131361931;
        public static int arrowImageNiftyHundred = 2131361932;
        public static int arrowNiftyBank = 2131361933;
        public static int arrowNiftyFifty = 2131361934;
        public static int arrowNiftyFifty1 = 2131361935;
        public static int arrowNiftyHundred = 2131361936;
        public static int arrowUp = 2131361937;
        public static int b_iv_image = 2131361947;
        public static int btnNo = 2131361976;
        public static int btnYes = 2131361979;
        public static int btn_add_fund = 2131361983;
        public static int btn_sdk_btn_block = 2131361991;
        public static int btn_sdk_btn_ignore = 2131361992;
        public static int buy = 2131362005;
        public static int buy2 = 2131362006;
        public static int buy3 = 2131362007;
        public static int buyIpoButton = 2131362009;
        public static int cancelOrderButton = 2131362016;
        public static int changePercent = 2131362058;
        public static int changePercentNiftyBank = 2131362059;
        public static int changePercentNiftyFifty = 2131362060;
        public static int changePercentNiftyFifty1 = 2131362061;
        public static int changePercentNiftyHundred = 2131362062;
        public static int cl_buttons = 2131362071;
        public static int currentProfit = 2131362110;
        public static int data = 2131362131;
        public static int dataTwo = 2131362133;
        public static int diiTab = 2131362183;
        public static int entryPrice = 2131362217;
        public static int fiDiiTileDate = 2131362235;
        public static int fiDiiTilePrice = 2131362236;
        public static int fiiDerivativeTab = 2131362237;
        public static int fiiDiiTabCurrMonth = 2131362238;
        public static int fiiTab = 2131362239;
        public static int imgFive = 2131362320;
        public static int imgFive_light = 2131362321;
        public static int imgFour = 2131362322;
        public static int imgFour_light = 2131362323;
        public static int imgMenuOption = 2131362324;
        public static int imgMenuOption_light = 2131362325;
        public static int imgOne = 2131362326;
        public static int imgOne_light = 2131362327;
        public static int imgThree = 2131362328;
        public static int imgThree_light = 2131362329;
        public static int imgTwo = 2131362330;
        public static int imgTwo_light = 2131362331;
        public static int img_danger = 2131362332;
        public static int indexValue = 2131362343;
        public static int indexValueNiftyBank = 2131362344;
        public static int indexValueNiftyHundred = 2131362345;
        public static int indicesArrowUp = 2131362346;
        public static int indicesLastUpdatedAt = 2131362347;
        public static int indicesLayout = 2131362348;
        public static int indicesList = 2131362349;
        public static int indicesParent = 2131362350;
        public static int indicesPrice = 2131362351;
        public static int indicesStockName = 2131362352;
        public static int indicesTextView = 2131362353;
        public static int indicesTileLastUpdateAt = 2131362354;
        public static int indices_progress_bar = 2131362355;
        public static int info_ll = 2131362357;
        public static int investedPrice = 2131362360;
        public static int ipoCompanyName = 2131362363;
        public static int ipoName = 2131362364;
        public static int ipoSnapshotList = 2131362365;
        public static int issueAmount = 2131362367;
        public static int issueClose = 2131362368;
        public static int issueOpen = 2131362369;
        public static int issueSize = 2131362370;
        public static int item_text_view = 2131362372;
        public static int listView = 2131362398;
        public static int listedSnapshotTab = 2131362400;
        public static int ll_app_name = 2131362402;
        public static int loginAgainTextView = 2131362408;
        public static int logo_alert_screen = 2131362409;
        public static int longTerm = 2131362411;
        public static int lotSize = 2131362412;
        public static int ltp = 2131362413;
        public static int maHeaderOne = 2131362416;
        public static int maSubHeaderOne = 2131362417;
        public static int midTerm = 2131362470;
        public static int modifyOrderButton = 2131362477;
        public static int mostActive = 2131362485;
        public static int moverAndShakerArrow = 2131362487;
        public static int moverAndShakerStockPercentChange = 2131362488;
        public static int moverAndShakerStockPrice = 2131362489;
        public static int moverAndShakerStockPriceChange = 2131362490;
        public static int moverAndShakerStockSymbol = 2131362491;
        public static int moverTab = 2131362492;
        public static int moversAndShakersLastUpdatedAt = 2131362493;
        public static int moversAndShakersLayout = 2131362494;
        public static int movers_and_shakers_progress_bar = 2131362495;
        public static int my_empty_view = 2131362520;
        public static int name = 2131362521;
        public static int netPositionProgressIndicator = 2131362535;
        public static int netPositionSyncData = 2131362536;
        public static int netPositionsPNLErrorMsg = 2131362537;
        public static int nfoSnapshotTab = 2131362542;
        public static int nifty100Layout = 2131362543;
        public static int nifty50Layout = 2131362544;
        public static int niftyBankLayout = 2131362545;
        public static int noDataText = 2131362546;
        public static int openSnapshotTab = 2131362566;
        public static int orderBuyButton = 2131362581;
        public static int orderCancelledTab = 2131362582;
        public static int orderCompletedTab = 2131362583;
        public static int orderListView = 2131362584;
        public static int orderOpenButton = 2131362585;
        public static int orderOpenTab = 2131362586;
        public static int orderPlacedAt = 2131362587;
        public static int orderPrice = 2131362588;
        public static int orderProduct = 2131362589;
        public static int orderQty = 2131362590;
        public static int orderRejectedTab = 2131362591;
        public static int orderStockExchange = 2131362592;
        public static int orderStockName = 2131362593;
        public static int orderTitle = 2131362594;
        public static int orderWidget = 2131362595;
        public static int pNLErrorMsg = 2131362606;
        public static int pNlCurrentInvestedRow = 2131362607;
        public static int parentIndicesLayout = 2131362611;
        public static int parentOpenPosLayout = 2131362612;
        public static int parentProfitLossLayout = 2131362614;
        public static int parentShortcutLayout = 2131362616;
        public static int parentTopStock = 2131362617;
        public static int pl = 2131362629;
        public static int pnLTodayPNL = 2131362631;
        public static int pnlAmountRow = 2131362632;
        public static int pnlLastUpdated = 2131362633;
        public static int pnlLinearLayoutId = 2131362634;
        public static int pnlProgressIndicator = 2131362635;
        public static int pnlSyncData = 2131362636;
        public static int position = 2131362638;
        public static int position2 = 2131362639;
        public static int position3 = 2131362640;
        public static int positionTextView4 = 2131362641;
        public static int positionsLayout = 2131362642;
        public static int positionsLinearLayoutId = 2131362643;
        public static int positionsPNlRow = 2131362644;
        public static int price = 2131362653;
        public static int priceAmount = 2131362654;
        public static int priceChangePercent = 2131362655;
        public static int profitLossText = 2131362658;
        public static int returnName = 2131362712;
        public static int returnPercent = 2131362713;
        public static int rootPoll = 2131362720;
        public static int shakersTab = 2131362760;
        public static int shortTerm = 2131362768;
        public static int snopShotTitle = 2131362784;
        public static int somethingWentWrongTextView = 2131362785;
        public static int stockName = 2131362812;
        public static int stockSymbol = 2131362813;
        public static int stockname = 2131362814;
        public static int sub = 2131362818;
        public static int syncIndicesData = 2131362825;
        public static int syncMoversAndShakersData = 2131362826;
        public static int targetPrice = 2131362843;
        public static int textView3 = 2131362855;
        public static int textView6 = 2131362856;
        public static int textView7 = 2131362857;
        public static int todaysPnl = 2131362880;
        public static int todaysPnlPercentage = 2131362881;
        public static int topGainer = 2131362889;
        public static int topLooser = 2131362891;
        public static int topStocksLastUpdated = 2131362893;
        public static int topStocksList = 2131362894;
        public static int topStocksProgressIndicator = 2131362895;
        public static int topStocksSyncData = 2131362896;
        public static int top_cl = 2131362899;
        public static int totalPercentage = 2131362902;
        public static int totalProfit = 2131362903;
        public static int tv_faq = 2131362925;
        public static int tv_sdk_description = 2131362931;
        public static int tv_sdk_nav = 2131362932;
        public static int tv_sdk_title = 2131362933;
        public static int txtFive = 2131362941;
        public static int txtFour = 2131362942;
        public static int txtHead = 2131362943;
        public static int txtHeadOP = 2131362944;
        public static int txtIn = 2131362945;
        public static int txtMoversAndShakersHead = 2131362946;
        public static int txtNi50Head = 2131362947;
        public static int txtOne = 2131362948;
        public static int txtOrderHeading = 2131362949;
        public static int txtQuestion = 2131362950;
        public static int txtTS1 = 2131362951;
        public static int txtTS2 = 2131362952;
        public static int txtTS3 = 2131362953;
        public static int txtThree = 2131362954;
        public static int txtTwo = 2131362955;
        public static int txtVotes = 2131362956;
        public static int txt_amount = 2131362958;
        public static int unRealizedPNL = 2131362980;
        public static int upcomingSnapshotTab = 2131362985;
        public static int viewReport = 2131363002;
        public static int volumeShockersTab = 2131363015;
        public static int warning_info = 2131363016;
        public static int widgetHeader = 2131363042;
        public static int widgetHeader2 = 2131363043;
        public static int widgetHeader3 = 2131363044;
        public static int widgetMoversAndShakers = 2131363045;
        public static int widgetOrder = 2131363046;
        public static int widgetPl = 2131363047;
        public static int widgetRoot = 2131363048;
        public static int yesBankLogoImage = 2131363064;
        public static int yesReccomend = 2131363065;

        public id() {
        }
    }

    public static final class layout {
        public static int activity_orders = 2131558444;
        public static int alert_layout_logo = 2131558448;
        public static int app_list_alert_item_view = 2131558449;
        public static int fii_dii_activity = 2131558498;
        public static int fii_dii_table_row = 2131558499;
        public static int fii_dii_tile = 2131558500;
        public static int image_view = 2131558511;
        public static int indices_data_widget = 2131558514;
        public static int indices_widget = 2131558515;
        public static int ipo_snapshot = 2131558516;
        public static int ipo_snapshot_data_widget = 2131558517;
        public static int layout_add_fund_widget = 2131558519;
        public static int layout_indices_widget = 2131558520;
        public static int layout_positions = 2131558521;
        public static int login_again = 2131558523;
        public static int movers_and_shakers_layout = 2131558552;
        public static int movers_and_shakers_list_tile = 2131558553;
        public static int no_data_layout = 2131558586;
        public static int open_positions = 2131558604;
        public static int order_list_tile = 2131558605;
        public static int point_widget_layout = 2131558611;
        public static int poll = 2131558612;
        public static int profit_loss_new = 2131558629;
        public static int research_for_you = 2131558635;
        public static int research_for_you_list_tile = 2131558636;
        public static int research_list = 2131558637;
        public static int shortcuts_items = 2131558647;
        public static int something_went_wrong = 2131558649;
        public static int top_stocks = 2131558658;
        public static int top_stocks_data_widget = 2131558659;

        public layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        public mipmap() {
        }
    }

    public static final class raw {
        public static int featuredev = 2131951616;
        public static int featureprod = 2131951617;
        public static int ysl_ssl = 2131951629;

        public raw() {
        }
    }

    public static final class string {
        public static int add_funds = 2132017194;
        public static int add_widget = 2132017195;
        public static int app_name = 2132017207;
        public static int app_widget_description = 2132017208;
        public static int appwidget_text = 2132017210;
        public static int available_fund_for_trading = 2132017211;
        public static int default_web_client_id = 2132017276;
        public static int dynamic_application_id = 2132017299;
        public static int facebook_app_id = 2132017337;
        public static int facebook_client_token = 2132017338;
        public static int fb_login_protocol_scheme = 2132017342;
        public static int flutter_downloader_notification_canceled = 2132017354;
        public static int flutter_downloader_notification_complete = 2132017355;
        public static int flutter_downloader_notification_failed = 2132017356;
        public static int flutter_downloader_notification_in_progress = 2132017357;
        public static int flutter_downloader_notification_paused = 2132017358;
        public static int flutter_downloader_notification_started = 2132017359;
        public static int gcm_defaultSenderId = 2132017361;
        public static int google_api_key = 2132017366;
        public static int google_app_id = 2132017367;
        public static int google_crash_reporting_api_key = 2132017368;
        public static int google_storage_bucket = 2132017370;
        public static int pl = 2132017571;
        public static int project_id = 2132017627;
        public static int short_term = 2132017645;
        public static int subtype_label = 2132017654;
        public static int tab_text_1 = 2132017656;
        public static int tab_text_2 = 2132017657;
        public static int title_activity_main = 2132017658;

        public string() {
        }
    }

    public static final class style {
        public static int AlertDialogCustom = 2132082691;
        public static int Divider = 2132082994;
        public static int Divider_Vertical = 2132082995;
        public static int Divider_Vertical_light = 2132082996;
        public static int Divider_light = 2132082997;
        public static int LaunchTheme = 2132083000;
        public static int NormalTheme = 2132083035;
        public static int TabIndicatorTextStyle = 2132083169;
        public static int Theme_Android_AppBarOverlay = 2132083295;
        public static int Theme_Android_AppWidgetContainer = 2132083296;
        public static int Theme_Android_AppWidgetContainerParent = 2132083297;
        public static int Theme_Android_NoActionBar = 2132083298;
        public static int Theme_Android_PopupOverlay = 2132083299;
        public static int Widget_Android_AppWidget_Container = 2132083532;
        public static int Widget_Android_AppWidget_InnerView = 2132083533;

        public style() {
        }
    }

    public static final class styleable {
        public static int[] AppWidgetAttrs = {attr.appWidgetInnerRadius, attr.appWidgetPadding, attr.appWidgetRadius};
        public static int AppWidgetAttrs_appWidgetInnerRadius = 0;
        public static int AppWidgetAttrs_appWidgetPadding = 1;
        public static int AppWidgetAttrs_appWidgetRadius = 2;

        public styleable() {
        }
    }

    public static final class xml {
        public static int add_fund_widget = 2132213760;
        public static int demo = 2132213762;
        public static int digital_assets_links = 2132213764;
        public static int image_app_widget = 2132213771;
        public static int indices_widget_info = 2132213773;
        public static int ipo_snapshot_widget = 2132213774;
        public static int mover_and_shakers_widget = 2132213775;
        public static int my_backup_rules = 2132213776;
        public static int net_positions = 2132213777;
        public static int network_security_config = 2132213778;
        public static int open_positions_info = 2132213779;
        public static int order_widget = 2132213780;
        public static int point_widget_info = 2132213781;
        public static int poll_info = 2132213782;
        public static int profit_loss_info = 2132213783;
        public static int provider_paths_app = 2132213785;
        public static int reserch_foryou = 2132213786;
        public static int shortcut_items_info = 2132213787;
        public static int top_stock_widget = 2132213788;

        public xml() {
        }
    }

    private R() {
    }
}
