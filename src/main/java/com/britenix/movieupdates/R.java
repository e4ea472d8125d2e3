package com.britenix.movieupdates;

public final class R {
    private R() {}

    public static final class array {
        public static final int quality_list = 2130903040;
        public static final int sites_list = 2130903041;

        private array() {}
    }

    public static final class color {
        public static final int colorAccent = 2131099697;
        public static final int colorPrimary = 2131099698;
        public static final int colorPrimaryDark = 2131099699;
        public static final int ic_launcher_background = 2131099759;
        public static final int link_color = 2131099760;
        public static final int text_color = 2131100270;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_about_white_24dp = 2131230876;
        public static final int ic_add = 2131230877;
        public static final int ic_bit_depth = 2131230878;
        public static final int ic_codec = 2131230880;
        public static final int ic_dot = 2131230881;
        public static final int ic_facebook = 2131230882;
        public static final int ic_fb_icon = 2131230883;
        public static final int ic_full_version_white_24dp = 2131230884;
        public static final int ic_hdr = 2131230885;
        public static final int ic_insta_icon = 2131230886;
        public static final int ic_instagram = 2131230887;
        public static final int ic_instructions_white_24dp = 2131230888;
        public static final int ic_interval = 2131230889;
        public static final int ic_launcher_background = 2131230891;
        public static final int ic_launcher_foreground = 2131230892;
        public static final int ic_linkedin_icon = 2131230893;
        public static final int ic_movie = 2131230897;
        public static final int ic_notification = 2131230902;
        public static final int ic_quality = 2131230903;
        public static final int ic_refresh = 2131230904;
        public static final int ic_settings = 2131230905;
        public static final int ic_site = 2131230906;
        public static final int ic_telegram = 2131230907;
        public static final int ic_three_dot_menu = 2131230908;
        public static final int ic_tv = 2131230909;
        public static final int ic_upgrade = 2131230910;

        private drawable() {}
    }

    public static final class id {
        public static final int StopService = 2131296268;
        public static final int _1080p = 2131296271;
        public static final int _2160p = 2131296272;
        public static final int _480p = 2131296273;
        public static final int _720p = 2131296274;
        public static final int about = 2131296275;
        public static final int adView = 2131296333;
        public static final int add = 2131296334;
        public static final int any = 2131296346;
        public static final int availability = 2131296354;
        public static final int bitDepthSwitch = 2131296360;
        public static final int btnAdd = 2131296372;
        public static final int btnBuy = 2131296373;
        public static final int btnRestore = 2131296374;
        public static final int btnSave = 2131296375;
        public static final int cancel = 2131296379;
        public static final int check = 2131296391;
        public static final int checkingInterval = 2131296394;
        public static final int delete = 2131296429;
        public static final int description1 = 2131296432;
        public static final int description2 = 2131296433;
        public static final int description3 = 2131296434;
        public static final int description4 = 2131296435;
        public static final int description5 = 2131296436;
        public static final int description6 = 2131296437;
        public static final int description7 = 2131296438;
        public static final int divider = 2131296452;
        public static final int editWatchlist = 2131296466;
        public static final int episode = 2131296475;
        public static final int fab = 2131296479;
        public static final int foregroundSwitch = 2131296493;
        public static final int icon = 2131296513;
        public static final int image1 = 2131296520;
        public static final int image2 = 2131296521;
        public static final int image3 = 2131296522;
        public static final int image4 = 2131296523;
        public static final int image5 = 2131296524;
        public static final int image6 = 2131296525;
        public static final int image7 = 2131296526;
        public static final int instructions = 2131296531;
        public static final int interval = 2131296532;
        public static final int intervalMain = 2131296533;
        public static final int lastChecked = 2131296541;
        public static final int menu = 2131296581;
        public static final int next_episode = 2131296626;
        public static final int no_content_layout = 2131296629;
        public static final int not_found = 2131296634;
        public static final int notice = 2131296635;
        public static final int open = 2131296642;
        public static final int prev_episode = 2131296661;
        public static final int priceSub = 2131296662;
        public static final int pro1 = 2131296663;
        public static final int pro2 = 2131296664;
        public static final int pro3 = 2131296665;
        public static final int pullRefreshLayout = 2131296668;
        public static final int quality = 2131296669;
        public static final int qualityMain = 2131296670;
        public static final int qualitySpinner = 2131296671;
        public static final int radioGroup = 2131296673;
        public static final int rbMovie = 2131296675;
        public static final int rbTV = 2131296676;
        public static final int recyclerview = 2131296678;
        public static final int rgCodec = 2131296680;
        public static final int rgQuality = 2131296681;
        public static final int search = 2131296699;
        public static final int season = 2131296710;
        public static final int seriesDetails = 2131296714;
        public static final int service = 2131296715;
        public static final int setting1 = 2131296716;
        public static final int setting2 = 2131296717;
        public static final int setting3 = 2131296718;
        public static final int setting4 = 2131296719;
        public static final int setting5 = 2131296720;
        public static final int setting6 = 2131296721;
        public static final int setting7 = 2131296722;
        public static final int settings = 2131296723;
        public static final int site = 2131296731;
        public static final int site1 = 2131296732;
        public static final int site2 = 2131296733;
        public static final int site3 = 2131296734;
        public static final int site4 = 2131296735;
        public static final int site5 = 2131296736;
        public static final int site6 = 2131296737;
        public static final int sitesSpinner = 2131296738;
        public static final int startService = 2131296762;
        public static final int startupSwitch = 2131296765;
        public static final int statusText = 2131296768;
        public static final int textView13 = 2131296796;
        public static final int textView14 = 2131296797;
        public static final int textView15 = 2131296798;
        public static final int textView16 = 2131296799;
        public static final int textView18 = 2131296800;
        public static final int textView20 = 2131296801;
        public static final int textView5 = 2131296802;
        public static final int textView7 = 2131296803;
        public static final int title = 2131296814;
        public static final int titleWatchlist = 2131296816;
        public static final int top_card = 2131296821;
        public static final int tvProPrice = 2131296831;
        public static final int tv_layout = 2131296832;
        public static final int txtMovie = 2131296833;
        public static final int txtQuality = 2131296834;
        public static final int txtSite = 2131296835;
        public static final int upgrade = 2131296840;
        public static final int watchlist = 2131296851;
        public static final int x264 = 2131296861;
        public static final int x265 = 2131296862;

        private id() {}
    }

    public static final class layout {
        public static final int activity_about = 2131492892;
        public static final int activity_instructions = 2131492893;
        public static final int activity_main = 2131492894;
        public static final int activity_main_new = 2131492895;
        public static final int activity_settings = 2131492896;
        public static final int activity_settings_new = 2131492897;
        public static final int activity_upgrade = 2131492898;
        public static final int dialog_add_new = 2131492918;
        public static final int dialog_codec = 2131492919;
        public static final int dialog_importing_process = 2131492920;
        public static final int dialog_interval = 2131492921;
        public static final int dialog_quality = 2131492922;
        public static final int dialog_sources = 2131492923;
        public static final int sample_movie_item = 2131492993;

        private layout() {}
    }

    public static final class menu {
        public static final int main_menu = 2131623936;
        public static final int movie_item_menu = 2131623937;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_foreground = 2131689473;
        public static final int ic_launcher_round = 2131689474;

        private mipmap() {}
    }

    public static final class raw {
        public static final int third_party_license_metadata = 2131820546;
        public static final int third_party_licenses = 2131820547;

        private raw() {}
    }

    public static final class string {
        public static final int _1080p = 2131886080;
        public static final int _1337x = 2131886081;
        public static final int _2160p_4k = 2131886082;
        public static final int _480p = 2131886083;
        public static final int _60 = 2131886084;
        public static final int _60min = 2131886085;
        public static final int _720p = 2131886086;
        public static final int about = 2131886114;
        public static final int about_app = 2131886115;
        public static final int add = 2131886116;
        public static final int always_check_for_new_releases_when_starting_the_app = 2131886117;
        public static final int any = 2131886119;
        public static final int app_description = 2131886120;
        public static final int app_name = 2131886121;
        public static final int available = 2131886123;
        public static final int battery_saver_problem = 2131886124;
        public static final int beta = 2131886125;
        public static final int buy = 2131886132;
        public static final int by_purchasing_the_full_version = 2131886133;
        public static final int cancel = 2131886134;
        public static final int changes_discarded = 2131886135;
        public static final int check = 2131886139;
        public static final int check_internet = 2131886140;
        public static final int check_now = 2131886141;
        public static final int check_on_startup = 2131886142;
        public static final int checking_every = 2131886143;
        public static final int checking_interval = 2131886144;
        public static final int checking_interval_thing = 2131886145;
        public static final int checking_site = 2131886146;
        public static final int choose_codec = 2131886147;
        public static final int choose_quality = 2131886148;
        public static final int choose_website_s_to_check_for_new_uploads = 2131886149;
        public static final int clear_data = 2131886150;
        public static final int codec = 2131886152;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886153;
        public static final int connec_failed = 2131886172;
        public static final int connection_problem = 2131886173;
        public static final int contribute_url = 2131886174;
        public static final int default_web_client_id = 2131886185;
        public static final int define_how_often_the_app_should_check_for_updates_nthe_value_should_be_greater_than_20_minutes_due_to_android_limitations = 2131886186;
        public static final int div = 2131886187;
        public static final int div2 = 2131886188;
        public static final int divider = 2131886189;
        public static final int edit_value = 2131886190;
        public static final int edit_watchlist = 2131886191;
        public static final int ettv = 2131886194;
        public static final int every_little_contibution_means_a_lot_to_me = 2131886195;
        public static final int facebook_icon = 2131886199;
        public static final int failed_gplay = 2131886200;
        public static final int find_me_on = 2131886204;
        public static final int firebase_database_url = 2131886205;
        public static final int foreground_service = 2131886206;
        public static final int foreground_service_description = 2131886207;
        public static final int free_limit_description = 2131886208;
        public static final int free_limit_reached = 2131886209;
        public static final int full_features = 2131886210;
        public static final int gcm_defaultSenderId = 2131886211;
        public static final int get_full_version = 2131886212;
        public static final int google_api_key = 2131886213;
        public static final int google_app_id = 2131886214;
        public static final int google_crash_reporting_api_key = 2131886215;
        public static final int google_storage_bucket = 2131886216;
        public static final int hdr_only = 2131886217;
        public static final int hdr_releases_are_included_by_default_but_when_this_setting_is_enabled_all_non_hdr_releases_get_filtered_out = 2131886218;
        public static final int help = 2131886219;
        public static final int https_thetechified_blogspot_com_2020_01_movie_updates_html = 2131886221;
        public static final int imp_list = 2131886223;
        public static final int important = 2131886224;
        public static final int importantTitle = 2131886225;
        public static final int ins_list = 2131886226;
        public static final int instagram_icon = 2131886227;
        public static final int instructions = 2131886228;
        public static final int instructionsTitle = 2131886229;
        public static final int interval = 2131886230;
        public static final int last_checked = 2131886232;
        public static final int last_checked_colon = 2131886233;
        public static final int linkedin_icon = 2131886237;
        public static final int metadata = 2131886269;
        public static final int minutes = 2131886270;
        public static final int more_apps_url = 2131886271;
        public static final int movie_title_year = 2131886272;
        public static final int movie_updates_for_android = 2131886273;
        public static final int movie_updates_pro = 2131886274;
        public static final int must_have_internet = 2131886331;
        public static final int my_info = 2131886332;
        public static final int my_info_lbl = 2131886333;
        public static final int not_available = 2131886335;
        public static final int notification_thing = 2131886336;
        public static final int ok = 2131886344;
        public static final int p_already = 2131886346;
        public static final int p_cancelled = 2131886347;
        public static final int p_failed = 2131886348;
        public static final int p_restored = 2131886349;
        public static final int p_success = 2131886350;
        public static final int pahe_pahe_in = 2131886351;
        public static final int playstore_thing = 2131886357;
        public static final int please_purchase_the_pro_version_to_select_multiple_sources_nuncheck_the_selected_item_to_choose_a_different_source = 2131886358;
        public static final int pro_features = 2131886360;
        public static final int project_id = 2131886361;
        public static final int psarips = 2131886362;
        public static final int quality = 2131886363;
        public static final int quality_colon = 2131886364;
        public static final int quality_thing = 2131886365;
        public static final int rarbg = 2131886366;
        public static final int restore_purchase = 2131886367;
        public static final int save = 2131886375;
        public static final int saved = 2131886376;
        public static final int select_the_quality_of_the_releases_your_prefer = 2131886378;
        public static final int settings = 2131886379;
        public static final int site = 2131886380;
        public static final int sources = 2131886381;
        public static final int status = 2131886382;
        public static final int steps = 2131886384;
        public static final int stop = 2131886385;
        public static final int stop_service = 2131886386;
        public static final int string_yts2 = 2131886387;
        public static final int support_the_development_of_app = 2131886388;
        public static final int textview = 2131886389;
        public static final int than_20 = 2131886390;
        public static final int thank_u_for_pro = 2131886391;
        public static final int thank_you = 2131886392;
        public static final int the_codec_used_to_encode_the_videos_choosing_one_may_affect_movie_detection_because_file_names_of_some_releases_don_t_contain_the_codec = 2131886393;
        public static final int upgrade_to_pro = 2131886394;
        public static final int version = 2131886395;
        public static final int watchlist2 = 2131886396;
        public static final int x264 = 2131886397;
        public static final int x265 = 2131886398;
        public static final int yify = 2131886399;
        public static final int you_can_get_the_pro_version_from_play_store_for_only_1 = 2131886400;
        public static final int yts = 2131886401;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131951623;
        public static final int RobotoEditTextStyle = 2131951923;
        public static final int RobotoTextViewStyle = 2131951924;

        private style() {}
    }
}
