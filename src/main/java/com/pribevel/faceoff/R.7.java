package com.pribevel.faceoff;

/**
 * Holds the resource identifier constants for layouts, raw resources,
 * strings, styles and styleables.
 */
public final class R {

	public static final class layout {
		public static final int about=0x7f030000;
		public static final int activity_detail_source=0x7f030001;
		public static final int activity_detail_works=0x7f030002;
		public static final int activity_login=0x7f030003;
		public static final int activity_main_tab=0x7f030004;
		public static final int activity_make_video=0x7f030005;
		public static final int activity_my_collection=0x7f030006;
		public static final int activity_nickname=0x7f030007;
		public static final int activity_personal=0x7f030008;
		public static final int activity_register=0x7f030009;
		public static final int activity_search=0x7f03000a;
		public static final int activity_setting=0x7f03000b;
		public static final int activity_splash=0x7f03000c;
		public static final int activity_upload=0x7f03000d;
		public static final int activity_video_player=0x7f03000e;
		public static final int base_tab=0x7f03000f;
		public static final int base_topbar=0x7f030010;
		public static final int fragment_home=0x7f030011;
		public static final int fragment_mine=0x7f030012;
		public static final int fragment_works=0x7f030013;
		public static final int grid_image_video=0x7f030014;
		public static final int grid_item_video=0x7f030015;
		public static final int incold_fragment_work_top=0x7f030016;
		public static final int incold_guanzhu_item=0x7f030017;
		public static final int incold_speak_item=0x7f030018;
		public static final int incold_title=0x7f030019;
		public static final int incold_video=0x7f03001a;
		public static final int incold_video1=0x7f03001b;
		public static final int incold_workframent_headview=0x7f03001c;
		public static final int infalter_ho_title=0x7f03001d;
		public static final int infalter_home=0x7f03001e;
		public static final int infalter_type=0x7f03001f;
		public static final int infalter_type_va=0x7f030020;
		public static final int item_relative_video=0x7f030021;
		public static final int item_tags_card=0x7f030022;
		public static final int item_tags_text=0x7f030023;
		public static final int list_item_grid_video=0x7f030024;
		public static final int list_item_video=0x7f030025;
		public static final int list_item_video1=0x7f030026;
		public static final int list_item_video_remove=0x7f030027;
		public static final int list_item_work_center=0x7f030028;
		public static final int list_video=0x7f030029;
		public static final int mediacontroller=0x7f03002a;
		public static final int mywork=0x7f03002b;
		public static final int noread_message=0x7f03002c;
		public static final int nullxml=0x7f03002d;
		public static final int pagerlayout=0x7f03002e;
		public static final int removelayouer=0x7f03002f;
		public static final int skyblue_editpage=0x7f030030;
		public static final int skyblue_editpage_at_layout=0x7f030031;
		public static final int skyblue_editpage_inc_image_layout=0x7f030032;
		public static final int skyblue_share_actionbar=0x7f030033;
		public static final int skyblue_share_platform_list=0x7f030034;
		public static final int skyblue_share_platform_list_item=0x7f030035;
		public static final int speak_title=0x7f030036;
		public static final int view_category=0x7f030037;
		public static final int view_character_replace=0x7f030038;
		public static final int view_character_replace_work=0x7f030039;
		public static final int view_clip_loading=0x7f03003a;
		public static final int view_list_empty=0x7f03003b;
		public static final int view_list_video=0x7f03003c;
		public static final int view_media_controller=0x7f03003d;
		public static final int view_superior=0x7f03003e;
		public static final int view_tag_input=0x7f03003f;
		public static final int view_video_player_tiny=0x7f030040;
		public static final int view_xlistview_footer=0x7f030041;
		public static final int view_xlistview_header=0x7f030042;
		public static final int vv=0x7f030043;
		public static final int widget_alertdialog=0x7f030044;
		public static final int widget_cycle_pager=0x7f030045;
		public static final int widget_item_button=0x7f030046;
		public static final int widget_item_edittext=0x7f030047;
		public static final int widget_loading_dialog=0x7f030048;
		public static final int widget_tab=0x7f030049;
		public static final int widget_topbar=0x7f03004a;
		public static final int xieyi=0x7f03004b;
	}

	public static final class raw {
		public static final int libarm=0x7f050000;
	}

	public static final class string {
		public static final int VideoView_error_button=0x7f07000b;
		public static final int VideoView_error_text_invalid_progressive_playback=0x7f070009;
		public static final int VideoView_error_text_unknown=0x7f07000a;
		public static final int VideoView_error_title=0x7f070008;
		public static final int alert_unvalid_network=0x7f070096;
		public static final int app_name=0x7f070064;
		public static final int app_name_test=0x7f070063;
		public static final int auth_cancel=0x7f0700a0;
		public static final int auth_complete=0x7f0700a2;
		public static final int auth_error=0x7f0700a1;
		public static final int author=0x7f07007e;
		public static final int baidutieba=0x7f070059;
		public static final int baidutieba_client_inavailable=0x7f07002b;
		public static final int bluetooth=0x7f07004f;
		public static final int cancel=0x7f07000e;
		public static final int cancel1=0x7f07006b;
		public static final int cancel_make_video=0x7f0700bb;
		public static final int cant_be_null=0x7f0700c5;
		public static final int categoryA=0x7f07009b;
		public static final int categoryB=0x7f07009c;
		public static final int character_replace=0x7f070088;
		public static final int collect=0x7f070082;
		public static final int collect_cancel_success=0x7f0700b5;
		public static final int collect_success=0x7f0700b4;
		public static final int collected=0x7f070084;
		public static final int commitspeaksuccess=0x7f070069;
		public static final int conference=0x7f07008d;
		public static final int do_my_works=0x7f070086;
		public static final int douban=0x7f07003c;
		public static final int download=0x7f070074;
		public static final int dropbox=0x7f070046;
		public static final int edt_hint_video_name=0x7f0700cc;
		public static final int email=0x7f070037;
		public static final int empty_nickname=0x7f0700c8;
		public static final int empty_video_category=0x7f0700c2;
		public static final int empty_video_name=0x7f0700c1;
		public static final int evernote=0x7f07003e;
		public static final int existed_tags=0x7f0700c6;
		public static final int facebook=0x7f070033;
		public static final int facebookmessenger=0x7f070058;
		public static final int favor=0x7f070083;
		public static final int favor_cancel_success=0x7f0700b7;
		public static final int favor_success=0x7f0700b6;
		public static final int favored=0x7f070085;
		public static final int feedback=0x7f07009d;
		public static final int feedback_hint=0x7f07009f;
		public static final int finish=0x7f07000f;
		public static final int finish1=0x7f07006e;
		public static final int flickr=0x7f070044;
		public static final int forgot_password=0x7f0700a5;
		public static final int foursquare=0x7f070041;
		public static final int from_camera=0x7f070097;
		public static final int from_gallary=0x7f070098;
		public static final int give_up_execution=0x7f07009a;
		public static final int google_plus_client_inavailable=0x7f070022;
		public static final int googleplus=0x7f070040;
		public static final int head_image=0x7f070093;
		public static final int hint_add_tag=0x7f0700ce;
		public static final int hint_select_category=0x7f0700cd;
		public static final int home=0x7f070065;
		public static final int image_upload_ing=0x7f0700b9;
		public static final int image_upload_success=0x7f0700ba;
		public static final int input_password_hint=0x7f0700a4;
		public static final int input_phone_hint=0x7f0700a3;
		public static final int instagram=0x7f070048;
		public static final int instagram_client_inavailable=0x7f070025;
		public static final int instapager_email_or_password_incorrect=0x7f070057;
		public static final int instapager_login_html=0x7f07000d;
		public static final int instapaper=0x7f070052;
		public static final int instapaper_email=0x7f070053;
		public static final int instapaper_login=0x7f070055;
		public static final int instapaper_logining=0x7f070056;
		public static final int instapaper_pwd=0x7f070054;
		public static final int is_not_phone_num=0x7f0700c0;
		public static final int kaixin=0x7f070036;
		public static final int kakaostory=0x7f07004d;
		public static final int kakaostory_client_inavailable=0x7f070029;
		public static final int kakaotalk=0x7f07004c;
		public static final int kakaotalk_client_inavailable=0x7f070028;
		public static final int laiwang=0x7f07005a;
		public static final int laiwang_client_inavailable=0x7f07002c;
		public static final int laiwangmoments=0x7f07005b;
		public static final int line=0x7f07004e;
		public static final int line_client_inavailable=0x7f070027;
		public static final int linkedin=0x7f07003f;
		public static final int list_empty_hint=0x7f0700ca;
		public static final int list_friends=0x7f070017;
		public static final int loading_video_hint=0x7f0700cb;
		public static final int login=0x7f070070;
		public static final int login_success=0x7f0700b2;
		public static final int logout=0x7f070072;
		public static final int logout_current_accounts=0x7f07009e;
		public static final int make=0x7f070087;
		public static final int make_finished_hint=0x7f070099;
		public static final int make_video_fail_hint=0x7f0700c9;
		public static final int make_video_success=0x7f0700bd;
		public static final int mediacontroller_play_pause=0x7f07000c;
		public static final int mine=0x7f070068;
		public static final int mingdao=0x7f07004b;
		public static final int mingdao_share_content=0x7f07005f;
		public static final int multi_share=0x7f070013;
		public static final int my_collection=0x7f070091;
		public static final int my_works=0x7f070090;
		public static final int neteasemicroblog=0x7f07003b;
		public static final int nickname=0x7f070094;
		public static final int no_role_replaced=0x7f0700bc;
		public static final int num_collect=0x7f070080;
		public static final int num_favor=0x7f070081;
		public static final int num_play=0x7f07007f;
		public static final int oauth_login=0x7f0700a7;
		public static final int ok=0x7f07006a;
		public static final int permission_group_tools_description=0x7f070003;
		public static final int permission_group_tools_label=0x7f070002;
		public static final int permission_receive_messages_description=0x7f070005;
		public static final int permission_receive_messages_label=0x7f070004;
		public static final int permission_write_providers_description=0x7f070007;
		public static final int permission_write_providers_label=0x7f070006;
		public static final int personal_center=0x7f070092;
		public static final int pinterest=0x7f070043;
		public static final int pinterest_client_inavailable=0x7f070024;
		public static final int play=0x7f07007b;
		public static final int pocket=0x7f070051;
		public static final int pull_to_refresh=0x7f070019;
		public static final int qq=0x7f070042;
		public static final int qq_client_inavailable=0x7f070023;
		public static final int quit=0x7f07006c;
		public static final int qzone=0x7f07002f;
		public static final int refreshing=0x7f07001b;
		public static final int register=0x7f070071;
		public static final int register_phone=0x7f0700a6;
		public static final int register_success=0x7f0700b1;
		public static final int relative_video_list=0x7f07008b;
		public static final int relative_videos=0x7f07007d;
		public static final int release_to_refresh=0x7f07001a;
		public static final int renren=0x7f070035;
		public static final int replace=0x7f070089;
		public static final int request_error=0x7f0700a8;
		public static final int response_error=0x7f0700a9;
		public static final int response_error13=0x7f0700aa;
		public static final int search=0x7f07006d;
		public static final int select_a_friend=0x7f07001d;
		public static final int select_one_plat_at_least=0x7f070016;
		public static final int sending=0x7f0700be;
		public static final int set_network=0x7f070095;
		public static final int setting=0x7f07006f;
		public static final int shake2share=0x7f07001c;
		public static final int share=0x7f070012;
		public static final int share1=0x7f070076;
		public static final int share_canceled=0x7f070015;
		public static final int share_completed=0x7f070014;
		public static final int share_failed=0x7f070018;
		public static final int share_to=0x7f070011;
		public static final int share_to_baidutieba=0x7f07005c;
		public static final int share_to_mingdao=0x7f070060;
		public static final int share_to_qq=0x7f07005e;
		public static final int share_to_qzone=0x7f07005d;
		public static final int share_to_qzone_default=0x7f070061;
		public static final int sharing=0x7f070010;
		public static final int shortmessage=0x7f070038;
		public static final int sinaweibo=0x7f07002d;
		public static final int sohumicroblog=0x7f070039;
		public static final int sohusuishenkan=0x7f07003a;
		public static final int source=0x7f070067;
		public static final int source_detail=0x7f07007a;
		public static final int submit_success=0x7f0700bf;
		public static final int tag=0x7f070073;
		public static final int tencentweibo=0x7f07002e;
		public static final int tumblr=0x7f070045;
		public static final int twitter=0x7f070034;
		public static final int unlogin=0x7f07008f;
		public static final int unlogin_hint=0x7f0700b3;
		public static final int update_data_success=0x7f0700c7;
		public static final int upload=0x7f070075;
		public static final int upload_success=0x7f0700c3;
		public static final int upload_video=0x7f07008e;
		public static final int use_login_button=0x7f070062;
		public static final int user_regist_alert_message_confirm_password_differ=0x7f070078;
		public static final int user_regist_alert_message_input_user_password_syntax=0x7f070077;
		public static final int video_category=0x7f0700cf;
		public static final int video_info=0x7f07007c;
		public static final int video_list=0x7f07008a;
		public static final int video_load_fail=0x7f0700b8;
		public static final int video_studio=0x7f07008c;
		public static final int vitamio_init_decoders=0x7f070001;
		public static final int vitamio_library_app_name=0x7f070000;
		public static final int vkontakte=0x7f070047;
		public static final int wait_for_img_uploading=0x7f0700c4;
		public static final int website=0x7f07001f;
		public static final int wechat=0x7f070030;
		public static final int wechat_client_inavailable=0x7f070021;
		public static final int wechatfavorite=0x7f070032;
		public static final int wechatmoments=0x7f070031;
		public static final int weibo_oauth_regiseter=0x7f07001e;
		public static final int weibo_upload_content=0x7f070020;
		public static final int whatsapp=0x7f070050;
		public static final int whatsapp_client_inavailable=0x7f07002a;
		public static final int works=0x7f070066;
		public static final int works_detail=0x7f070079;
		public static final int xlistview_footer_hint_normal=0x7f0700af;
		public static final int xlistview_footer_hint_ready=0x7f0700b0;
		public static final int xlistview_header_hint_loading=0x7f0700ad;
		public static final int xlistview_header_hint_normal=0x7f0700ab;
		public static final int xlistview_header_hint_ready=0x7f0700ac;
		public static final int xlistview_header_last_time=0x7f0700ae;
		public static final int yixin=0x7f070049;
		public static final int yixin_client_inavailable=0x7f070026;
		public static final int yixinmoments=0x7f07004a;
		public static final int youdao=0x7f07003d;
	}

	public static final class style {
		public static final int AlertDialogStyle=0x7f080007;
		public static final int AppBaseTheme=0x7f080002;
		public static final int AppTheme=0x7f080003;
		public static final int ClipLoading=0x7f080006;
		public static final int DividerLineStyle=0x7f080008;
		public static final int DividerLineStylev=0x7f080009;
		public static final int MediaController_SeekBar=0x7f080000;
		public static final int MediaController_Text=0x7f080001;
		public static final int RotateLoading=0x7f080004;
		public static final int VideoDetailItemLine=0x7f08000a;
		public static final int VideoDetailItemTitle=0x7f08000b;
		public static final int center=0x7f080005;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a ItemButton.
		 * 
		 * @see #ItemButton_hide_bottom_divider
		 * @see #ItemButton_hide_top_divider
		 * @see #ItemButton_left_image
		 * @see #ItemButton_left_text
		 */
		public static final int[] ItemButton = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#hide_bottom_divider} attribute's value
		 * can be found in the {@link #ItemButton} array.
		 */
		public static final int ItemButton_hide_bottom_divider = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#hide_top_divider} attribute's value can
		 * be found in the {@link #ItemButton} array.
		 */
		public static final int ItemButton_hide_top_divider = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#left_image} attribute's value can be
		 * found in the {@link #ItemButton} array.
		 */
		public static final int ItemButton_left_image = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#left_text} attribute's value can be
		 * found in the {@link #ItemButton} array.
		 */
		public static final int ItemButton_left_text = 3;

		/**
		 * Attributes that can be used with a ItemEditText.
		 * 
		 * @see #ItemEditText_edit_hint
		 * @see #ItemEditText_edit_maxLength
		 * @see #ItemEditText_edit_number_input
		 * @see #ItemEditText_edit_password_input
		 * @see #ItemEditText_hide_bottom_divider
		 * @see #ItemEditText_hide_top_divider
		 * @see #ItemEditText_left_image
		 */
		public static final int[] ItemEditText = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#edit_hint} attribute's value can be
		 * found in the {@link #ItemEditText} array.
		 */
		public static final int ItemEditText_edit_hint = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#edit_maxLength} attribute's value can
		 * be found in the {@link #ItemEditText} array.
		 */
		public static final int ItemEditText_edit_maxLength = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#edit_number_input} attribute's value
		 * can be found in the {@link #ItemEditText} array.
		 */
		public static final int ItemEditText_edit_number_input = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#edit_password_input} attribute's value
		 * can be found in the {@link #ItemEditText} array.
		 */
		public static final int ItemEditText_edit_password_input = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#hide_bottom_divider} attribute's value
		 * can be found in the {@link #ItemEditText} array.
		 */
		public static final int ItemEditText_hide_bottom_divider = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#hide_top_divider} attribute's value can
		 * be found in the {@link #ItemEditText} array.
		 */
		public static final int ItemEditText_hide_top_divider = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.pribevel.faceoff.R.attr#left_image} attribute's value can be
		 * found in the {@link #ItemEditText} array.
		 */
		public static final int ItemEditText_left_image = 0;
	}
}
