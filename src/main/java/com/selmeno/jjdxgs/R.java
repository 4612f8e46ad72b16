package com.selmeno.jjdxgs;

/**
 * Wrapper class for the resources of the application.
 * 
 * This class provides access to all resources via auto-generated variables.
 * 
 */
public final class R {

	/**
	 * Resources of style
	 * 
	 */
	public static final class style {

		/**
		 * AppBaseTheme for app style.
		 * 
		 */
		public static final int AppBaseTheme = 0x7f090000;

		/**
		 * AppTheme for app theme.
		 * 
		 */
		public static final int AppTheme = 0x7f090001;

		/**
		 * Style for MediaController SeekBar
		 * 
		 */
		public static final int MediaController_SeekBar = 0x7f090003;
		public static final int MediaController_Text = 0x7f090004;

		public static final int default_font_14_white = 0x7f090005;
		public static final int dialog = 0x7f090002;

	}

	/**
	 * Resources of string
	 * 
	 */
	public static final class string {

		public static final int action_settings = 0x7f08003e;
		public static final int app_downloading = 0x7f08003a;
		public static final int app_name = 0x7f08003d;
		public static final int cancel = 0x7f080000;
		public static final int douban = 0x7f080026;
		public static final int download_faield = 0x7f080039;
		public static final int dropbox = 0x7f080030;
		public static final int email = 0x7f080021;
		public static final int evernote = 0x7f080028;
		public static final int facebook = 0x7f08001d;
		public static final int failed_to_start_incentive_page = 0x7f080038;
		public static final int finish = 0x7f080001;
		public static final int flickr = 0x7f08002e;
		public static final int foursquare = 0x7f08002b;
		public static final int google_plus_client_inavailable = 0x7f080012;
		public static final int googleplus = 0x7f08002a;
		public static final int hello_world = 0x7f08003f;
		public static final int incentive_title = 0x7f080037;
		public static final int instagram = 0x7f080032;
		public static final int instagram_client_inavailable = 0x7f080015;
		public static final int kaixin = 0x7f080020;
		public static final int linkedin = 0x7f080029;
		public static final int list_friends = 0x7f080009;
		public static final int mediacontroller_play_pause = 0x7f080052;
		public static final int mingdao = 0x7f080035;
		public static final int mingdao_share_content = 0x7f08003b;
		public static final int multi_share = 0x7f080005;
		public static final int neteasemicroblog = 0x7f080025;
		public static final int permission_group_tools_description = 0x7f080049;
		public static final int permission_group_tools_label = 0x7f080048;
		public static final int permission_receive_messages_description = 0x7f08004b;
		public static final int permission_receive_messages_label = 0x7f08004a;
		public static final int permission_write_providers_description = 0x7f08004d;
		public static final int permission_write_providers_label = 0x7f08004c;
		public static final int pinterest = 0x7f08002d;
		public static final int pinterest_client_inavailable = 0x7f080014;
		public static final int pull_to_refresh = 0x7f08000b;
		public static final int qq = 0x7f08002c;
		public static final int qq_client_inavailable = 0x7f080013;
		public static final int qzone = 0x7f080019;
		public static final int refreshing = 0x7f08000d;
		public static final int release_to_refresh = 0x7f08000c;
		public static final int renren = 0x7f08001f;
		public static final int select_one_plat_at_least = 0x7f080008;
		public static final int share = 0x7f080004;
		public static final int share_canceled = 0x7f080007;
		public static final int share_completed = 0x7f080006;
		public static final int share_failed = 0x7f08000a;
		public static final int share_to = 0x7f080003;
		public static final int share_to_mingdao = 0x7f08003c;
		public static final int share_to_qzone = 0x7f080036;
		public static final int sharing = 0x7f080002;
		public static final int shortmessage = 0x7f080022;
		public static final int sinaweibo = 0x7f080017;
		public static final int sohumicroblog = 0x7f080023;
		public static final int sohusuishenkan = 0x7f080024;
		public static final int tencentweibo = 0x7f080018;
		public static final int tumblr = 0x7f08002f;
		public static final int twitter = 0x7f08001e;
		public static final int UMAppUpdate = 0x7f080076;
		public static final int UMBreak_Network = 0x7f08006e;
		public static final int UMDialog_InstallAPK = 0x7f08007a;
		public static final int UMGprsCondition = 0x7f080074;
		public static final int UMIgnore = 0x7f080078;
		public static final int UMNewVersion = 0x7f080070;
		public static final int UMNotNow = 0x7f080077;
		public static final int UMTargetSize = 0x7f080073;
		public static final int UMToast_IsUpdating = 0x7f080079;
		public static final int UMUpdateCheck = 0x7f08007b;
		public static final int UMUpdateContent = 0x7f080071;
		public static final int UMUpdateNow = 0x7f080075;
		public static final int UMUpdateSize = 0x7f080072;
		public static final int UMUpdateTitle = 0x7f08006f;
		public static final int umeng_common_action_cancel = 0x7f080057;
		public static final int umeng_common_action_continue = 0x7f080056;
		public static final int umeng_common_action_info_exist = 0x7f080053;
		public static final int umeng_common_action_pause = 0x7f080055;
		public static final int umeng_common_download_failed = 0x7f08005c;
		public static final int umeng_common_download_finish = 0x7f08005d;
		public static final int umeng_common_download_notification_prefix = 0x7f080058;
		public static final int umeng_common_icon = 0x7f08005f;
		public static final int umeng_common_info_interrupt = 0x7f080054;
		public static final int umeng_common_network_break_alert = 0x7f08005b;
		public static final int umeng_common_patch_finish = 0x7f08005e;
		public static final int umeng_common_start_download_notification = 0x7f080059;
		public static final int umeng_common_start_patch_notification = 0x7f08005a;
		public static final int umeng_fb_back = 0x7f080062;
		public static final int umeng_fb_contact_info = 0x7f080065;
		public static final int umeng_fb_contact_info_hint = 0x7f080060;
		public static final int umeng_fb_contact_title = 0x7f080064;
		public static final int umeng_fb_contact_update_at = 0x7f080061;
		public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f08006c;
		public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f08006b;
		public static final int umeng_fb_notification_ticker_text = 0x7f08006a;
		public static final int umeng_fb_powered_by = 0x7f08006d;
		public static final int umeng_fb_reply_content_default = 0x7f080068;
		public static final int umeng_fb_reply_content_hint = 0x7f080066;
		public static final int umeng_fb_reply_date_default = 0x7f080069;
		public static final int umeng_fb_send = 0x7f080067;
		public static final int umeng_fb_title = 0x7f080063;
		public static final int VideoView_error_button = 0x7f080051;
		public static final int VideoView_error_text_invalid_progressive_playback = 0x7f08004f;
		public static final int VideoView_error_text_unknown = 0x7f080050;
		public static final int VideoView_error_title = 0x7f08004e;
		public static final int vitamio_init_decoders = 0x7f080047;
		public static final int vitamio_library_app_name = 0x7f080046;
		public static final int vkontakte = 0x7f080031;
		public static final int website = 0x7f08000f;
		public static final int wechat = 0x7f08001a;
		public static final int wechat_client_inavailable = 0x7f080011;
		public static final int wechatfavorite = 0x7f08001c;
		public static final int wechatmoments = 0x7f08001b;
		public static final int weibo_oauth_regiseter = 0x7f08000e;
		public static final int weibo_upload_content = 0x7f080010;
		public static final int xlistview_footer_hint_normal = 0x7f080044;
		public static final int xlistview_footer_hint_ready = 0x7f080045;
		public static final int xlistview_header_hint_loading = 0x7f080042;
		public static final int xlistview_header_hint_normal = 0x7f080040;
		public static final int xlistview_header_hint_ready = 0x7f080041;
		public static final int xlistview_header_last_time = 0x7f080043;
		public static final int yixin = 0x7f080033;
		public static final int yixin_client_inavailable = 0x7f080016;
		public static final int yixinmoments = 0x7f080034;
		public static final int youdao = 0x7f080027;

	}

	/**
	 * Resources of raw
	 * 
	 */
	public static final class raw {

		public static final int libarm = 0x7f050000;

	}

	/**
	 * Resources of menu
	 */
	public static final class menu {

		public static final int luobu_main = 0x7f0a0000;
		public static final int menu = 0x7f0a0001;

	}

	/**
	 * Resources of layout
	 * 
	 */
	public static final class layout {

		public static final int activity_download_item = 0x7f030000;
		public static final int activity_download_progress = 0x7f030001;
		public static final int activity_luobu_aboutus = 0x7f030002;
		public static final int activity_luobu_handbook_item = 0x7f030003;
		public static final int activity_luobu_handbook_item_bak = 0x7f030004;
		public static final int activity_luobu_index = 0x7f030005;
		public static final int activity_luobu_index_item = 0x7f030006;
		public static final int activity_luobu_info_detail = 0x7f030007;
		public static final int activity_luobu_navigation = 0x7f030008;
		public static final int activity_luobu_setting = 0x7f030009;
		public static final int activity_luobu_share_layout = 0x7f03000a;
		public static final int activity_luobu_text_item = 0x7f03000b;
		public static final int activity_luobu_topic = 0x7f03000c;
		public static final int activity_luobu_topic_image_item = 0x7f03000d;
		public static final int activity_main = 0x7f03000e;
		public static final int activity_showimage = 0x7f03000f;
		public static final int activity_sns_share = 0x7f030010;
		public static final int ad_page = 0x7f030011;
		public static final int flash_page = 0x7f030012;
		public static final int handbook_property_cell = 0x7f030013;
		public static final int loading = 0x7f030014;
		public static final int mediacontroller = 0x7f030015;
		public static final int mediacontroller_top = 0x7f030016;
		public static final int mediacontroller_video_loading = 0x7f030017;
		public static final int mediacontroller_video_player = 0x7f030018;
		public static final int mediacontroller_video_player_popup = 0x7f030019;
		public static final int mediacontroller_video_player_top_popup = 0x7f03001a;
		public static final int more_button_layout = 0x7f03001b;
		public static final int toast = 0x7f03001c;
		public static final int umeng_common_download_notification = 0x7f03001d;
		public static final int umeng_fb_activity_contact = 0x7f03001e;
		public static final int umeng_fb_activity_conversation = 0x7f03001f;
		public static final int umeng_fb_list_header = 0x7f030020;
		public static final int umeng_fb_list_item = 0x7f030021;
		public static final int umeng_fb_new_reply_alert_dialog = 0x7f030022;
		public static final int umeng_update_dialog = 0x7f030023;
		public static final int xlistview_footer = 0x7f030024;
		public static final int xlistview_header = 0x7f030025;

	}

	/**
	 * Resources of id
	 * 
	 */
	public static final class id {

		public static final int about = 0x7f0b0026;
		public static final int aboutus_desc = 0x7f0b000c;
		public static final int aboutus_version = 0x7f0b000d;
		public static final int action_settings = 0x7f0b008a;
		public static final int ad_img = 0x7f0b003e;
		public static final int back_btn = 0x7f0b004e;
		public static final int back_img = 0x7f0b001a;
		public static final int banner_back = 0x7f0b0036;
		public static final int banner_loading = 0x7f0b001d;
		public static final int banner_title = 0x7f0b0037;
		public static final int c_hd = 0x7f0b005c;
		public static final int c_sd = 0x7f0b005b;
		public static final int c_shd = 0x7f0b005d;
		public static final int cattype = 0x7f0b0012;
		public static final int choose_episode_layout = 0x7f0b0051;
		public static final int clear_cache = 0x7f0b0022;
		public static final int content_list = 0x7f0b001f;
		public static final int control_bottom_root = 0x7f0b0046;
		public static final int control_top_root = 0x7f0b004c;
		public static final int d_hd = 0x7f0b005f;
		public static final int d_sd = 0x7f0b005e;
		public static final int d_shd = 0x7f0b0060;
		public static final int desc = 0x7f0b0003;
		public static final int download = 0x7f0b0004;
		public static final int episode_name = 0x7f0b0052;
		public static final int episode_num = 0x7f0b0053;
		public static final int episode_setting = 0x7f0b0050;
		public static final int exit = 0x7f0b008c;
		public static final int feedback = 0x7f0b0024;
		public static final int flash = 0x7f0b0032;
		public static final int flash_logo = 0x7f0b003f;
		public static final int game_banner = 0x7f0b0011;
		public static final int imageView1 = 0x7f0b0021;
		public static final int imageView2 = 0x7f0b0023;
		public static final int imageView3 = 0x7f0b0025;
		public static final int info_banner = 0x7f0b0035;
		public static final int infolist = 0x7f0b000a;
		public static final int itemImg = 0x7f0b0030;
		public static final int itemName = 0x7f0b0031;
		public static final int item_img = 0x7f0b000e;
		public static final int iv = 0x7f0b0033;
		public static final int layout_left = 0x7f0b004d;
		public static final int layout_right = 0x7f0b004f;
		public static final int main = 0x7f0b0000;
		public static final int mainLogo = 0x7f0b0014;
		public static final int mainMods = 0x7f0b0015;
		public static final int mediacontroller_file_name = 0x7f0b004b;
		public static final int mediacontroller_play_pause = 0x7f0b0047;
		public static final int mediacontroller_seekbar = 0x7f0b0048;
		public static final int mediacontroller_time_current = 0x7f0b0049;
		public static final int mediacontroller_time_total = 0x7f0b004a;
		public static final int modsGrid = 0x7f0b0016;
		public static final int modsImg = 0x7f0b0018;
		public static final int modsLayout = 0x7f0b0017;
		public static final int modsName = 0x7f0b0019;
		public static final int more_book_notif_left = 0x7f0b0005;
		public static final int more_book_progress_bar = 0x7f0b0009;
		public static final int more_book_progress_text = 0x7f0b0007;
		public static final int more_book_title = 0x7f0b0008;
		public static final int name = 0x7f0b000f;
		public static final int operation_bg = 0x7f0b0056;
		public static final int operation_full = 0x7f0b0057;
		public static final int operation_percent = 0x7f0b0058;
		public static final int operation_volume_brightness = 0x7f0b0055;
		public static final int pic = 0x7f0b0006;
		public static final int progressBar1 = 0x7f0b0044;
		public static final int propertable = 0x7f0b0010;
		public static final int property = 0x7f0b0040;
		public static final int property1 = 0x7f0b0041;
		public static final int property2 = 0x7f0b0042;
		public static final int refresh = 0x7f0b001c;
		public static final int rrl = 0x7f0b003d;
		public static final int save_pic = 0x7f0b0034;
		public static final int scrollView1 = 0x7f0b000b;
		public static final int send = 0x7f0b0038;
		public static final int setting = 0x7f0b008b;
		public static final int setting_popup = 0x7f0b005a;
		public static final int setup_img = 0x7f0b0013;
		public static final int share = 0x7f0b001b;
		public static final int sns_content_et = 0x7f0b003a;
		public static final int sns_more_layout = 0x7f0b002d;
		public static final int sns_pic = 0x7f0b003b;
		public static final int sns_qzone_layout = 0x7f0b0029;
		public static final int sns_share_content_layout = 0x7f0b0039;
		public static final int sns_share_left_count = 0x7f0b003c;
		public static final int sns_tencentweibo_layout = 0x7f0b002b;
		public static final int sns_title_layout = 0x7f0b0028;
		public static final int sns_toolbar = 0x7f0b0027;
		public static final int sns_weibo_layout = 0x7f0b002c;
		public static final int sns_weixin_layout = 0x7f0b002a;
		public static final int submit = 0x7f0b0061;
		public static final int surface_view = 0x7f0b0054;
		public static final int tagImg = 0x7f0b0001;
		public static final int time_tv = 0x7f0b0059;
		public static final int title = 0x7f0b0002;
		public static final int toast = 0x7f0b0062;
		public static final int toast_text = 0x7f0b0063;
		public static final int update = 0x7f0b0020;
		public static final int videoTag = 0x7f0b002e;
		public static final int vPager = 0x7f0b002f;
		public static final int wait_loading = 0x7f0b0043;
		public static final int wait_loading_text = 0x7f0b0045;
		public static final int webview = 0x7f0b001e;
		public static final int xlistview_footer_content = 0x7f0b0082;
		public static final int xlistview_footer_hint_textview = 0x7f0b0084;
		public static final int xlistview_footer_progressbar = 0x7f0b0083;
		public static final int xlistview_header_arrow = 0x7f0b0088;
		public static final int xlistview_header_content = 0x7f0b0085;
		public static final int xlistview_header_hint_textview = 0x7f0b0087;
		public static final int xlistview_header_progressbar = 0x7f0b0089;
		public static final int xlistview_header_text = 0x7f0b0086;
		public static final int umeng_common_icon_view = 0x7f0b0064;
		public static final int umeng_common_notification_controller = 0x7f0b0065;
		public static final int umeng_common_rich_notification_continue = 0x7f0b0066;
		public static final int umeng_common_rich_notification_cancel = 0x7f0b0067;
		public static final int umeng_common_notification = 0x7f0b0068;
		public static final int umeng_common_title = 0x7f0b0069;
		public static final int umeng_common_progress_text = 0x7f0b006a;
		public static final int umeng_common_progress_bar = 0x7f0b006b;
		public static final int umeng_fb_back = 0x7f0b006d;
		public static final int umeng_fb_contact_header = 0x7f0b006c;
		public static final int umeng_fb_save = 0x7f0b006e;
		public static final int umeng_fb_contact_info = 0x7f0b006f;
		public static final int umeng_fb_contact_update_at = 0x7f0b0070;
		public static final int umeng_fb_conversation_contact_entry = 0x7f0b0072;
		public static final int umeng_fb_conversation_header = 0x7f0b0071;
		public static final int umeng_fb_conversation_list_wrapper = 0x7f0b0073;
		public static final int umeng_fb_conversation_umeng_logo = 0x7f0b0078;
		public static final int umeng_fb_list_reply_header = 0x7f0b0079;
		public static final int umeng_fb_reply_list = 0x7f0b0074;
		public static final int umeng_fb_reply_content_wrapper = 0x7f0b0075;
		public static final int umeng_fb_send = 0x7f0b0076;
		public static final int umeng_fb_reply_content = 0x7f0b0077;
		public static final int umeng_fb_reply_date = 0x7f0b007a;
		public static final int umeng_update_wifi_indicator = 0x7f0b007b;
		public static final int umeng_update_id_close = 0x7f0b007c;
		public static final int umeng_update_content = 0x7f0b007d;
		public static final int umeng_update_id_check = 0x7f0b007e;
		public static final int umeng_update_id_ok = 0x7f0b007f;
		public static final int umeng_update_id_cancel = 0x7f0b0080;
		public static final int umeng_update_id_ignore = 0x7f0b0081;

	}

	/**
	 * Resouces of drawable
	 * 
	 */
	public static final class drawable {

		public static final int aboutus = 0x7f020000;
		public static final int auth_follow_cb_chd = 0x7f020001;
		public static final int auth_follow_cb_unc = 0x7f020002;
		public static final int auth_title_back = 0x7f020003;
		public static final int back_button = 0x7f020004;
		public static final int back_button_icon = 0x7f020005;
		public static final int back_button_normal = 0x7f020006;
		public static final int back_button_press = 0x7f020007;
		public static final int btn_back_nor = 0x7f020008;
		public static final int btn_cancel_back = 0x7f020009;
		public static final int button_layout = 0x7f02000a;
		public static final int card_main_bg = 0x7f02000b;
		public static final int card_top_bg = 0x7f02000c;
		public static final int contact_code = 0x7f02000d;
		public static final int default_img = 0x7f02000e;
		public static final int default_img_l = 0x7f02000f;
		public static final int default_img_ll = 0x7f020010;
		public static final int dot_not_selected = 0x7f020011;
		public static final int dot_selected = 0x7f020012;
		public static final int download_button_normal = 0x7f020013;
		public static final int download_button_press = 0x7f020014;
		public static final int download_button_selecter = 0x7f020015;
		public static final int edittext_back = 0x7f020016;
		public static final int flash = 0x7f020017;
		public static final int gray_point = 0x7f020018;
		public static final int ic_launcher = 0x7f020019;
		public static final int icon_1 = 0x7f02001a;
		public static final int icon_2 = 0x7f02001b;
		public static final int icon_3 = 0x7f02001c;
		public static final int icon_4 = 0x7f02001d;
		public static final int icon_5 = 0x7f02001e;
		public static final int icon_6 = 0x7f02001f;
		public static final int icon_about = 0x7f020020;
		public static final int icon_clear_cache = 0x7f020021;
		public static final int icon_feedback = 0x7f020022;
		public static final int icon_version = 0x7f020023;
		public static final int img_cancel = 0x7f020024;
		public static final int item_bg_bottom = 0x7f020025;
		public static final int item_line = 0x7f020026;
		public static final int list_item_selecter = 0x7f020027;
		public static final int loading = 0x7f020028;
		public static final int logo_douban = 0x7f020029;
		public static final int logo_dropbox = 0x7f02002a;
		public static final int logo_email = 0x7f02002b;
		public static final int logo_evernote = 0x7f02002c;
		public static final int logo_facebook = 0x7f02002d;
		public static final int logo_flickr = 0x7f02002e;
		public static final int logo_foursquare = 0x7f02002f;
		public static final int logo_googleplus = 0x7f020030;
		public static final int logo_instagram = 0x7f020031;
		public static final int logo_kaixin = 0x7f020032;
		public static final int logo_linkedin = 0x7f020033;
		public static final int logo_mingdao = 0x7f020034;
		public static final int logo_neteasemicroblog = 0x7f020035;
		public static final int logo_pinterest = 0x7f020036;
		public static final int logo_qq = 0x7f020037;
		public static final int logo_qzone = 0x7f020038;
		public static final int logo_renren = 0x7f020039;
		public static final int logo_shortmessage = 0x7f02003a;
		public static final int logo_sinaweibo = 0x7f02003b;
		public static final int logo_sohumicroblog = 0x7f02003c;
		public static final int logo_sohusuishenkan = 0x7f02003d;
		public static final int logo_tencentweibo = 0x7f02003e;
		public static final int logo_tumblr = 0x7f02003f;
		public static final int logo_twitter = 0x7f020040;
		public static final int logo_vkontakte = 0x7f020041;
		public static final int logo_wechat = 0x7f020042;
		public static final int logo_wechatfavorite = 0x7f020043;
		public static final int logo_wechatmoments = 0x7f020044;
		public static final int logo_yixin = 0x7f020045;
		public static final int logo_yixinmoments = 0x7f020046;
		public static final int logo_youdao = 0x7f020047;
		public static final int main_mods_bg = 0x7f020048;
		public static final int main_mods_bottom = 0x7f020049;
		public static final int mediacontroller_bar_bg = 0x7f02004a;
		public static final int mediacontroller_bg = 0x7f02004b;
		public static final int mediacontroller_pause01 = 0x7f02004c;
		public static final int mediacontroller_pause02 = 0x7f02004d;
		public static final int mediacontroller_pause_button = 0x7f02004e;
		public static final int mediacontroller_play01 = 0x7f02004f;
		public static final int mediacontroller_play02 = 0x7f020050;
		public static final int mediacontroller_play_button = 0x7f020051;
		public static final int mediacontroller_play_button_bg = 0x7f020052;
		public static final int mediacontroller_play_last_btn_bg = 0x7f020053;
		public static final int mediacontroller_play_next_btn_bg = 0x7f020054;
		public static final int mediacontroller_progress_loading = 0x7f020055;
		public static final int mediacontroller_seekbar = 0x7f020056;
		public static final int mediacontroller_seekbar_bg = 0x7f020057;
		public static final int mediacontroller_seekbar_progress = 0x7f020058;
		public static final int mediacontroller_seekbar_thumb = 0x7f020059;
		public static final int mediacontroller_thumb_normal = 0x7f02005a;
		public static final int mediacontroller_thumb_press = 0x7f02005b;
		public static final int mediacontroller_topbar_bg = 0x7f02005c;
		public static final int mediacontroller_video_loading = 0x7f02005d;
		public static final int more_button_list_selecter = 0x7f02005e;
		public static final int more_button_normal = 0x7f02005f;
		public static final int more_button_press = 0x7f020060;
		public static final int more_button_selecter = 0x7f020061;
		public static final int pin = 0x7f020062;
		public static final int play_button_icon_pause = 0x7f020063;
		public static final int play_button_icon_play = 0x7f020064;
		public static final int play_button_normal_bg = 0x7f020065;
		public static final int play_button_press_bg = 0x7f020066;
		public static final int play_control_bg = 0x7f020067;
		public static final int play_last_nor = 0x7f020068;
		public static final int play_last_press = 0x7f020069;
		public static final int play_next_nor = 0x7f02006a;
		public static final int play_next_press = 0x7f02006b;
		public static final int press_background = 0x7f02006c;
		public static final int progress_loading = 0x7f02006d;
		public static final int progressbar = 0x7f02006e;
		public static final int refresh_btn = 0x7f02006f;
		public static final int refresh_button = 0x7f020070;
		public static final int refresh_button_selecter = 0x7f020071;
		public static final int refresh_normal = 0x7f020072;
		public static final int refresh_pressed = 0x7f020073;
		public static final int save_btn = 0x7f020074;
		public static final int save_normal = 0x7f020075;
		public static final int save_press = 0x7f020076;
		public static final int scrubber_control_disabled_holo = 0x7f020077;
		public static final int scrubber_control_focused_holo = 0x7f020078;
		public static final int scrubber_control_normal_holo = 0x7f020079;
		public static final int scrubber_control_pressed_holo = 0x7f02007a;
		public static final int scrubber_control_selector_holo = 0x7f02007b;
		public static final int scrubber_primary_holo = 0x7f02007c;
		public static final int scrubber_progress_horizontal_holo_dark = 0x7f02007d;
		public static final int scrubber_secondary_holo = 0x7f02007e;
		public static final int scrubber_track_holo_dark = 0x7f02007f;
		public static final int setting = 0x7f020080;
		public static final int setting_button_normal = 0x7f020081;
		public static final int setting_button_press = 0x7f020082;
		public static final int setting_button_selecter = 0x7f020083;
		public static final int share_button = 0x7f020084;
		public static final int share_input_bg = 0x7f020085;
		public static final int share_tb_back = 0x7f020086;
		public static final int share_vp_back = 0x7f020087;
		public static final int sns_more_icon = 0x7f020088;
		public static final int sns_qq_icon = 0x7f020089;
		public static final int sns_qzone_icon = 0x7f02008a;
		public static final int sns_sina_icon = 0x7f02008b;
		public static final int sns_tencentweibo_icon = 0x7f02008c;
		public static final int sns_weixin_timeline_icon = 0x7f02008d;
		public static final int ssdk_auth_title_back = 0x7f02008e;
		public static final int ssdk_back_arr = 0x7f02008f;
		public static final int ssdk_logo = 0x7f020090;
		public static final int ssdk_oks_ptr_ptr = 0x7f020091;
		public static final int ssdk_title_div = 0x7f020092;
		public static final int title_back = 0x7f020093;
		public static final int title_shadow = 0x7f020094;
		public static final int tool_button = 0x7f020095;
		public static final int tool_button_press = 0x7f020096;
		public static final int top_banner = 0x7f020097;
		public static final int topic_item_bg = 0x7f020098;
		public static final int video_brightness_bg = 0x7f0200d0;
		public static final int video_num_bg = 0x7f0200d1;
		public static final int video_num_front = 0x7f0200d2;
		public static final int video_tag = 0x7f0200d3;
		public static final int video_volumn_bg = 0x7f0200d4;
		public static final int white_point = 0x7f0200d5;
		public static final int xlistview_arrow = 0x7f0200d6;
		public static final int umeng_common_gradient_green = 0x7f020099;
		public static final int umeng_common_gradient_orange = 0x7f02009a;
		public static final int umeng_common_gradient_red = 0x7f02009b;
		public static final int umeng_fb_arrow_right = 0x7f02009c;
		public static final int umeng_fb_back_normal = 0x7f02009d;
		public static final int umeng_fb_back_selected = 0x7f02009e;
		public static final int umeng_fb_back_selector = 0x7f02009f;
		public static final int umeng_fb_bar_bg = 0x7f0200a0;
		public static final int umeng_fb_btn_bg_selector = 0x7f0200a1;
		public static final int umeng_fb_conversation_bg = 0x7f0200a2;
		public static final int umeng_fb_gradient_green = 0x7f0200a3;
		public static final int umeng_fb_gradient_orange = 0x7f0200a4;
		public static final int umeng_fb_gray_frame = 0x7f0200a5;
		public static final int umeng_fb_list_item = 0x7f0200a6;
		public static final int umeng_fb_list_item_pressed = 0x7f0200a7;
		public static final int umeng_fb_list_item_selector = 0x7f0200a8;
		public static final int umeng_fb_logo = 0x7f0200a9;
		public static final int umeng_fb_point_new = 0x7f0200aa;
		public static final int umeng_fb_point_normal = 0x7f0200ab;
		public static final int umeng_fb_reply_left_bg = 0x7f0200ac;
		public static final int umeng_fb_reply_right_bg = 0x7f0200ad;
		public static final int umeng_fb_see_list_normal = 0x7f0200ae;
		public static final int umeng_fb_see_list_pressed = 0x7f0200af;
		public static final int umeng_fb_see_list_selector = 0x7f0200b0;
		public static final int umeng_fb_statusbar_icon = 0x7f0200b1;
		public static final int umeng_fb_submit_selector = 0x7f0200b2;
		public static final int umeng_fb_tick_normal = 0x7f0200b3;
		public static final int umeng_fb_tick_selected = 0x7f0200b4;
		public static final int umeng_fb_tick_selector = 0x7f0200b5;
		public static final int umeng_fb_top_banner = 0x7f0200b6;
		public static final int umeng_fb_user_bubble = 0x7f0200b7;
		public static final int umeng_fb_write_normal = 0x7f0200b8;
		public static final int umeng_fb_write_pressed = 0x7f0200b9;
		public static final int umeng_fb_write_selector = 0x7f0200ba;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f0200bb;
		public static final int umeng_update_btn_check_off_holo_light = 0x7f0200bc;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f0200bd;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f0200be;
		public static final int umeng_update_btn_check_on_holo_light = 0x7f0200bf;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f0200c0;
		public static final int umeng_update_button_cancel_bg_focused = 0x7f0200c1;
		public static final int umeng_update_button_cancel_bg_normal = 0x7f0200c2;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f0200c3;
		public static final int umeng_update_button_cancel_bg_tap = 0x7f0200c4;
		public static final int umeng_update_button_check_selector = 0x7f0200c5;
		public static final int umeng_update_button_close_bg_selector = 0x7f0200c6;
		public static final int umeng_update_button_ok_bg_focused = 0x7f0200c7;
		public static final int umeng_update_button_ok_bg_normal = 0x7f0200c8;
		public static final int umeng_update_button_ok_bg_selector = 0x7f0200c9;
		public static final int umeng_update_button_ok_bg_tap = 0x7f0200ca;
		public static final int umeng_update_close_bg_normal = 0x7f0200cb;
		public static final int umeng_update_close_bg_tap = 0x7f0200cc;
		public static final int umeng_update_dialog_bg = 0x7f0200cd;
		public static final int umeng_update_title_bg = 0x7f0200ce;
		public static final int umeng_update_wifi_disable = 0x7f0200cf;

	}

	/**
	 * Resouces of dimension
	 */
	public static final class dimen {

		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;

	}

	/**
	 * Resources of colors
	 */
	public static final class color {

		public static final int banner_txt_color = 0x7f060045;
		public static final int bg_1 = 0x7f060028;
		public static final int bg_10 = 0x7f060030;
		public static final int bg_12 = 0x7f060031;
		public static final int bg_14 = 0x7f060032;
		public static final int bg_15 = 0x7f060033;
		public static final int bg_16 = 0x7f060034;
		public static final int bg_17 = 0x7f060035;
		public static final int bg_2 = 0x7f060029;
		public static final int bg_3 = 0x7f06002a;
		public static final int bg_4 = 0x7f06002b;
		public static final int bg_5 = 0x7f06002c;
		public static final int bg_6 = 0x7f06002d;
		public static final int bg_7 = 0x7f06002e;
		public static final int bg_9 = 0x7f06002f;
		public static final int bg_sex_female = 0x7f060038;
		public static final int bg_sex_male = 0x7f060037;
		public static final int bg_timeline_interact_sel = 0x7f060036;
		public static final int black = 0x7f06003a;
		public static final int black_overlay = 0x7f06003c;
		public static final int choose_bg = 0x7f06003d;
		public static final int divide_1 = 0x7f060022;
		public static final int divide_2 = 0x7f060023;
		public static final int divide_3 = 0x7f060024;
		public static final int divide_4 = 0x7f060025;
		public static final int divide_5 = 0x7f060026;
		public static final int divide_6 = 0x7f060027;
		public static final int divide_bg = 0x7f06000e;
		public static final int divider_color = 0x7f060005;
		public static final int enter_btn_nor = 0x7f06000d;
		public static final int enter_btn_press = 0x7f06000c;
		public static final int gray = 0x7f06003b;
		public static final int hero_play_divider = 0x7f060009;
		public static final int homepage_bg = 0x7f060011;
		public static final int login_bg = 0x7f060000;
		public static final int main_bg = 0x7f060004;
		public static final int more_list_bg = 0x7f06003f;
		public static final int more_list_press = 0x7f060040;
		public static final int most_bg = 0x7f060003;
		public static final int press_background = 0x7f060012;
		public static final int progress_bg = 0x7f060006;
		public static final int register_btn_nor = 0x7f060010;
		public static final int register_btn_press = 0x7f06000f;
		public static final int tab_bg = 0x7f060001;
		public static final int tab_selected_bg = 0x7f060002;
		public static final int text_list_bg = 0x7f060041;
		public static final int text_list_bg_press = 0x7f060042;
		public static final int toast_bg = 0x7f060007;
		public static final int toast_text = 0x7f060008;
		public static final int transparent = 0x7f06003e;
		public static final int tv_1 = 0x7f060013;
		public static final int tv_11 = 0x7f060019;
		public static final int tv_14 = 0x7f06001a;
		public static final int tv_15 = 0x7f06001b;
		public static final int tv_16 = 0x7f06001c;
		public static final int tv_17 = 0x7f06001d;
		public static final int tv_18 = 0x7f06001e;
		public static final int tv_19 = 0x7f06001f;
		public static final int tv_2 = 0x7f060014;
		public static final int tv_3 = 0x7f060015;
		public static final int tv_5 = 0x7f060016;
		public static final int tv_6 = 0x7f060017;
		public static final int tv_8 = 0x7f060018;
		public static final int tv_timeline_dark = 0x7f060020;
		public static final int tv_timeline_light = 0x7f060021;
		public static final int umeng_fb_color_btn_normal = 0x7f060044;
		public static final int umeng_fb_color_btn_pressed = 0x7f060043;
		public static final int welcome_btn_nor = 0x7f06000b;
		public static final int welcome_btn_press = 0x7f06000a;
		public static final int white = 0x7f060039;

	}

	/**
	 * Resources of attributes
	 * 
	 */
	public static final class attr {

	}

	/**
	 * Resources of animations
	 * 
	 */
	public static final class anim {

		public static final int umeng_fb_slide_in_from_left = 0x7f040000;
		public static final int umeng_fb_slide_in_from_right = 0x7f040001;
		public static final int umeng_fb_slide_out_from_left = 0x7f040002;
		public static final int umeng_fb_slide_out_from_right = 0x7f040003;

	}

}
