package j2ab.android.appstar;

/** Application resources/elements.
 */
public final class R {
	
	// Images/drawables.
	public static final class drawable {
		public static final int angle2 = 0x7f02000c;
		
		public static final int angle3 = 0x7f02000d;
		
		public static final int app_icon = 0x7f02000e;
		
		public static final int arean_model_change = 0x7f02000f;
		
		public static final int arena_bg = 0x7f020010;
		
		public static final int arena_hl = 0x7f020011;
		
		public static final int arena_list_icos = 0x7f020012;
		
		public static final int arena_room_icos = 0x7f020013;
		
		public static final int arena_room_list = 0x7f020014;
		
		public static final int arena_texts_01 = 0x7f020015;
		
		public static final int arena_title = 0x7f020016;
		
		public static final int as_back_btn = 0x7f020017;
		
		public static final int as_bg = 0x7f020018;
		
		public static final int as_bg2 = 0x7f020019;
		
		public static final int as_bottom = 0x7f02001a;
		
		public static final int as_cell_bg = 0x7f02001b;
		
		public static final int as_pay_l = 0x7f02001c;
		
		public static final int as_text_4 = 0x7f02001d;
		
		public static final int as_text_5 = 0x7f02001e;
		
		public static final int as_title = 0x7f02001f;
		
		public static final int attackhere = 0x7f020020;
		
		public static final int auction_bg = 0x7f020021;
		
		public static final int auction_btn_01 = 0x7f020022;
		
		public static final int auction_btn_02 = 0x7f020023;
		
		public static final int auction_btn_menu = 0x7f020024;
		
		public static final int auction_btn_text = 0x7f020025;
		
		public static final int auction_hl = 0x7f020026;
		
		public static final int auction_icos = 0x7f020027;
		
		public static final int auction_icos_2 = 0x7f020028;
		
		public static final int auction_icos_3 = 0x7f020029;
		
		public static final int auction_icos_4 = 0x7f02002a;
		
		public static final int auction_line = 0x7f02002b;
		
		public static final int auction_menu_text = 0x7f02002c;
		
		public static final int auction_search_text = 0x7f02002d;
		
		public static final int auction_title = 0x7f02002e;
		
		public static final int avatar_banzhuang = 0x7f02002f;
		
		public static final int avatar_btn_text = 0x7f020030;
		
		public static final int avatar_buy_bg1 = 0x7f020031;
		
		public static final int avatar_buy_bg2 = 0x7f020032;
		
		public static final int avatar_bz_texts = 0x7f020033;
		
		public static final int avatar_charm_ranking_text = 0x7f020034;
		
		public static final int avatar_charm_text = 0x7f020035;
		
		public static final int avatar_comment_title = 0x7f020036;
		
		public static final int avatar_constellation_list_bg = 0x7f020037;
		
		public static final int avatar_constellation_text = 0x7f020038;
		
		public static final int avatar_cost_icos = 0x7f020039;
		
		public static final int avatar_flower = 0x7f02003a;
		
		public static final int avatar_line_bg = 0x7f02003b;
		
		public static final int avatar_man = 0x7f02003c;
		
		public static final int avatar_mm = 0x7f02003d;
		
		public static final int avatar_photo_bg_top = 0x7f02003e;
		
		public static final int avatar_pic_radio = 0x7f02003f;
		
		public static final int avatar_ranking_icos = 0x7f020040;
		
		public static final int avatar_ranking_num = 0x7f020041;
		
		public static final int avatar_ranking_text = 0x7f020042;
		
		public static final int avatar_signature_bg = 0x7f020043;
		
		public static final int avatar_woman = 0x7f020044;
		
		public static final int avatar_xh_texts = 0x7f020045;
		
		public static final int aw_bg1 = 0x7f020046;
		
		public static final int aw_bg2 = 0x7f020047;
		
		public static final int aw_text1 = 0x7f020048;
		
		public static final int aw_text2 = 0x7f020049;
		
		public static final int award_line = 0x7f02004a;
		
		public static final int b_bg2 = 0x7f02004b;
		
		public static final int b_btn1 = 0x7f02004c;
		
		public static final int bag_bg_border = 0x7f02004d;
		
		public static final int bag_texts_01 = 0x7f02004e;
		
		public static final int bag_texts_02 = 0x7f02004f;
		
		public static final int bag_type_texts = 0x7f020050;
		
		public static final int bantouming = 0x7f020051;
		
		public static final int bantoumingline = 0x7f020052;
		
		public static final int battle_anger = 0x7f020053;
		
		public static final int battle_angereffect = 0x7f020054;
		
		public static final int battle_angerfull = 0x7f020055;
		
		public static final int battle_anglebutton = 0x7f020056;
		
		public static final int battle_animianger = 0x7f020057;
		
		public static final int battle_attack = 0x7f020058;
		
		public static final int battle_background = 0x7f020059;
		
		public static final int battle_block = 0x7f02005a;
		
		public static final int battle_blood = 0x7f02005b;
		
		public static final int battle_buttonfly = 0x7f02005c;
		
		public static final int battle_buttonwater = 0x7f02005d;
		
		public static final int battle_doubleshot = 0x7f02005e;
		
		public static final int battle_fire = 0x7f02005f;
		
		public static final int battle_fly = 0x7f020060;
		
		public static final int battle_flyeffect = 0x7f020061;
		
		public static final int battle_friend = 0x7f020062;
		
		public static final int battle_gamestart = 0x7f020063;
		
		public static final int battle_goback = 0x7f020064;
		
		public static final int battle_guideball = 0x7f020065;
		
		public static final int battle_guidebomb = 0x7f020066;
		
		public static final int battle_hpeffect = 0x7f020067;
		
		public static final int battle_message = 0x7f020068;
		
		public static final int battle_meteorite = 0x7f020069;
		
		public static final int battle_meteorite2 = 0x7f02006a;
		
		public static final int battle_monster1 = 0x7f02006b;
		
		public static final int battle_monster2 = 0x7f02006c;
		
		public static final int battle_powereffect0 = 0x7f02006d;
		
		public static final int battle_powereffect1 = 0x7f02006e;
		
		public static final int battle_powereffect2 = 0x7f02006f;
		
		public static final int battle_powereffect3 = 0x7f020070;
		
		public static final int battle_powereffect4 = 0x7f020071;
		
		public static final int battle_powereffect5 = 0x7f020072;
		
		public static final int battle_selectskill = 0x7f020073;
		
		public static final int battle_skill = 0x7f020074;
		
		public static final int battle_skillleftcount = 0x7f020075;
		
		public static final int battle_strength = 0x7f020076;
		
		public static final int battle_weapon0 = 0x7f020077;
		
		public static final int battle_weaponeffect0 = 0x7f020078;
		
		public static final int battle_weaponhp = 0x7f020079;
		
		public static final int battle_weaponpower0 = 0x7f02007a;
		
		public static final int battle_weaponpower1 = 0x7f02007b;
		
		public static final int battle_weaponpower2 = 0x7f02007c;
		
		public static final int battle_weaponpower3 = 0x7f02007d;
		
		public static final int battle_weaponpower4 = 0x7f02007e;
		
		public static final int battle_weaponpower5 = 0x7f02007f;
		
		public static final int battle_weathertip = 0x7f020080;
		
		public static final int battle_wind = 0x7f020081;
		
		public static final int bg_pay_frame = 0x7f020082;

		public static final int bg_select_frame = 0x7f020083;

		public static final int bg_top = 0x7f020084;

		public static final int blackstone = 0x7f020085;

		public static final int blacktemple_bg = 0x7f020086;

		public static final int blacktemple_hl = 0x7f020087;

		public static final int blood_1 = 0x7f020088;

		public static final int bomb = 0x7f020089;

		public static final int bombeffect = 0x7f02008a;

		public static final int box_activity = 0x7f02008b;

		public static final int box_black = 0x7f02008c;

		public static final int box_chat_1 = 0x7f02008d;

		public static final int box_close = 0x7f02008e;

		public static final int box_close_2 = 0x7f02008f;

		public static final int box_dialog_02 = 0x7f020090;

		public static final int box_img_07 = 0x7f020091;

		public static final int box_img_19 = 0x7f020092;

		public static final int box_img_20 = 0x7f020093;

		public static final int box_img_21 = 0x7f020094;

		public static final int box_img_22 = 0x7f020095;

		public static final int box_img_23 = 0x7f020096;

		public static final int box_img_24 = 0x7f020097;

		public static final int box_img_25 = 0x7f020098;

		public static final int box_img_26 = 0x7f020099;

		public static final int box_img_27 = 0x7f02009a;

		public static final int box_img_28 = 0x7f02009b;

		public static final int box_img_29 = 0x7f02009c;

		public static final int box_img_31 = 0x7f02009d;

		public static final int box_img_32 = 0x7f02009e;

		public static final int box_img_33 = 0x7f02009f;

		public static final int box_img_as = 0x7f0200a0;

		public static final int box_img_as1 = 0x7f0200a1;

		public static final int box_img_as2 = 0x7f0200a2;

		public static final int box_img_bag = 0x7f0200a3;

		public static final int box_img_calendar = 0x7f0200a4;

		public static final int box_img_msg = 0x7f0200a5;

		public static final int box_img_q1 = 0x7f0200a6;

		public static final int box_img_q3 = 0x7f0200a7;

		public static final int box_img_q6 = 0x7f0200a8;

		public static final int box_img_q7 = 0x7f0200a9;

		public static final int box_img_q8 = 0x7f0200aa;

		public static final int box_pay = 0x7f0200ab;

		public static final int box_pop = 0x7f0200ac;

		public static final int box_pop2 = 0x7f0200ad;

		public static final int box_q4 = 0x7f0200ae;

		public static final int box_q5 = 0x7f0200af;

		public static final int box_role_02 = 0x7f0200b0;

		public static final int box_title_bg = 0x7f0200b1;

		public static final int box_title_text = 0x7f0200b2;

		public static final int box_wing = 0x7f0200b3;

		public static final int box_zz_g = 0x7f0200b4;

		public static final int btn_2t_b = 0x7f0200b5;

		public static final int btn_2t_green = 0x7f0200b6;

		public static final int btn_2t_red = 0x7f0200b7;

		public static final int btn_2t_rosy = 0x7f0200b8;

		public static final int btn_2t_wave = 0x7f0200b9;

		public static final int btn_2t_y = 0x7f0200ba;

		public static final int btn_2t_yellow = 0x7f0200bb;

		public static final int btn_3t_b = 0x7f0200bc;

		public static final int btn_3t_g_s = 0x7f0200bd;

		public static final int btn_3t_s_b = 0x7f0200be;

		public static final int btn_3t_small = 0x7f0200bf;

		public static final int btn_3t_y = 0x7f0200c0;

		public static final int btn_3t_y_s = 0x7f0200c1;

		public static final int btn_4t_b = 0x7f0200c2;

		public static final int btn_4t_red = 0x7f0200c3;

		public static final int btn_4t_y = 0x7f0200c4;

		public static final int btn_award_bg = 0x7f0200c5;

		public static final int btn_award_text = 0x7f0200c6;

		public static final int btn_bg2_01 = 0x7f0200c7;

		public static final int btn_bg2_02 = 0x7f0200c8;

		public static final int btn_bg2_03 = 0x7f0200c9;

		public static final int btn_bg2_04 = 0x7f0200ca;

		public static final int btn_bg2_05 = 0x7f0200cb;

		public static final int btn_bg2_09 = 0x7f0200cc;

		public static final int btn_bg_2t_1 = 0x7f0200cd;

		public static final int btn_bg_2t_2 = 0x7f0200ce;

		public static final int btn_bg_3t_1 = 0x7f0200cf;

		public static final int btn_bg_3t_2 = 0x7f0200d0;

		public static final int btn_bg_3t_s = 0x7f0200d1;

		public static final int btn_bg_4t_1 = 0x7f0200d2;

		public static final int btn_bg_4t_2 = 0x7f0200d3;

		public static final int btn_bg_role = 0x7f0200d4;

		public static final int btn_bg_touming_4 = 0x7f0200d5;

		public static final int btn_icos_01 = 0x7f0200d6;

		public static final int btn_menu_1 = 0x7f0200d7;

		public static final int btn_music_close = 0x7f0200d8;

		public static final int btn_pink = 0x7f0200d9;

		public static final int btn_s_2t_b = 0x7f0200da;

		public static final int btn_s_2t_y = 0x7f0200db;

		public static final int btn_smithy_bg_1 = 0x7f0200dc;

		public static final int btn_smithy_bg_2 = 0x7f0200dd;

		public static final int btn_text_ok_cancel = 0x7f0200de;

		public static final int btn_text_refuse_all = 0x7f0200df;

		public static final int btn_texts = 0x7f0200e0;

		public static final int btn_texts_01 = 0x7f0200e1;

		public static final int btn_view_01 = 0x7f0200e2;

		public static final int btn_wave = 0x7f0200e3;

		public static final int buglebg1 = 0x7f0200e4;

		public static final int button_selector = 0x7f0200e5;

		public static final int buy_line = 0x7f0200e6;

		public static final int c_bg2 = 0x7f0200e7;

		public static final int c_bg3 = 0x7f0200e8;

		public static final int c_btn_text10 = 0x7f0200e9;

		public static final int c_express = 0x7f0200ea;

		public static final int c_headimg = 0x7f0200eb;

		public static final int c_invite_bg = 0x7f0200ec;

		public static final int c_line_bg = 0x7f0200ed;

		public static final int c_list_bg = 0x7f0200ee;

		public static final int c_menu_btn = 0x7f0200ef;

		public static final int c_refresh = 0x7f0200f0;

		public static final int c_search_icon = 0x7f0200f1;

		public static final int c_sex = 0x7f0200f2;

		public static final int c_text1 = 0x7f0200f3;

		public static final int c_text2 = 0x7f0200f4;

		public static final int c_text3 = 0x7f0200f5;

		public static final int c_text4 = 0x7f0200f6;

		public static final int c_text5 = 0x7f0200f7;

		public static final int c_text6 = 0x7f0200f8;

		public static final int c_text7 = 0x7f0200f9;

		public static final int change_btn_bg = 0x7f0200fa;

		public static final int change_icos = 0x7f0200fb;

		public static final int channel_dl = 0x7f0200fc;

		public static final int chat_bg10 = 0x7f0200fd;

		public static final int chat_bg11 = 0x7f0200fe;

		public static final int chat_bg12 = 0x7f0200ff;

		public static final int chat_bg13 = 0x7f020100;

		public static final int chat_bg14 = 0x7f020101;

		public static final int chat_bg15 = 0x7f020102;

		public static final int chat_bg4 = 0x7f020103;

		public static final int chat_bg5 = 0x7f020104;

		public static final int chat_bg7 = 0x7f020105;

		public static final int chat_bg8 = 0x7f020106;

		public static final int chat_bg9 = 0x7f020107;

		public static final int chat_btn2 = 0x7f020108;

		public static final int chat_btn3 = 0x7f020109;

		public static final int chat_btn5 = 0x7f02010a;

		public static final int chat_btn6 = 0x7f02010b;

		public static final int chat_btn7 = 0x7f02010c;

		public static final int chat_btn8 = 0x7f02010d;

		public static final int chat_new = 0x7f02010e;

		public static final int chat_text10 = 0x7f02010f;

		public static final int chat_text11 = 0x7f020110;

		public static final int chat_text6 = 0x7f020111;

		public static final int chat_text7 = 0x7f020112;

		public static final int chat_text8 = 0x7f020113;

		public static final int chat_text9 = 0x7f020114;

		public static final int chat_vip1_9 = 0x7f020115;

		public static final int chest_box_bg = 0x7f020116;

		public static final int chest_title_bg = 0x7f020117;

		public static final int circle_small = 0x7f020118;

		public static final int close_focus = 0x7f020119;

		public static final int close_unfocus = 0x7f02011a;

		public static final int cloud = 0x7f02011b;

		public static final int copyres_wenzi = 0x7f02011c;

		public static final int count_btn_ico = 0x7f02011d;

		public static final int count_text_icos = 0x7f02011e;

		public static final int countdownnumber = 0x7f02011f;

		public static final int create_input = 0x7f020120;

		public static final int create_random = 0x7f020121;

		public static final int create_role_bg_1 = 0x7f020122;

		public static final int create_role_bg_2 = 0x7f020123;

		public static final int create_role_btn = 0x7f020124;

		public static final int curenumber = 0x7f020125;

		public static final int damagenumber = 0x7f020126;

		public static final int dashi_text = 0x7f020127;

		public static final int dcn_action_bar_bg = 0x7f020128;

		public static final int dcn_action_bar_help = 0x7f020129;

		public static final int dcn_action_bar_xiala = 0x7f02012a;

		public static final int dcn_action_btn_normal = 0x7f02012b;

		public static final int dcn_action_btn_pressed = 0x7f02012c;

		public static final int dcn_all = 0x7f02012d;

		public static final int dcn_anwser = 0x7f02012e;

		public static final int dcn_back = 0x7f02012f;

		public static final int dcn_back_btn_selector = 0x7f020130;

		public static final int dcn_back_choosed = 0x7f020131;

		public static final int dcn_back_ic = 0x7f020132;

		public static final int dcn_back_to_game_gray = 0x7f020133;

		public static final int dcn_back_to_game_light_blue = 0x7f020134;

		public static final int dcn_badge_number_bg = 0x7f020135;

		public static final int dcn_bg_dialog = 0x7f020136;

		public static final int dcn_bg_new_msg = 0x7f020137;

		public static final int dcn_blue_btn_selector = 0x7f020138;

		public static final int dcn_btn_arrow = 0x7f020139;

		public static final int dcn_btn_back_to_game = 0x7f02013a;

		public static final int dcn_btn_blue = 0x7f02013b;

		public static final int dcn_btn_blue_pressed = 0x7f02013c;

		public static final int dcn_btn_divider_blue = 0x7f02013d;

		public static final int dcn_btn_divider_orange = 0x7f02013e;

		public static final int dcn_btn_help_normal = 0x7f02013f;

		public static final int dcn_btn_help_pressed = 0x7f020140;

		public static final int dcn_btn_help_selector = 0x7f020141;

		public static final int dcn_btn_pay_normal = 0x7f020142;

		public static final int dcn_btn_pay_pressed = 0x7f020143;

		public static final int dcn_btn_read_all_disable = 0x7f020144;

		public static final int dcn_btn_read_all_enable = 0x7f020145;

		public static final int dcn_btn_webview_close = 0x7f020146;

		public static final int dcn_btn_webview_close_normal = 0x7f020147;

		public static final int dcn_btn_webview_close_pressed = 0x7f020148;

		public static final int dcn_btn_webview_close_selector = 0x7f020149;

		public static final int dcn_button_green = 0x7f02014a;

		public static final int dcn_button_green_choosed = 0x7f02014b;

		public static final int dcn_check_box = 0x7f02014c;

		public static final int dcn_check_box_normal = 0x7f02014d;

		public static final int dcn_dangle_top_up_line = 0x7f02014e;

		public static final int dcn_dj_logo = 0x7f02014f;

		public static final int dcn_edit = 0x7f020150;

		public static final int dcn_edit_delete = 0x7f020151;

		public static final int dcn_edit_down = 0x7f020152;

		public static final int dcn_edit_up = 0x7f020153;

		public static final int dcn_error_icon = 0x7f020154;

		public static final int dcn_expand = 0x7f020155;

		public static final int dcn_float_menu_center_bg = 0x7f020156;

		public static final int dcn_float_menu_horizontal_divider = 0x7f020157;

		public static final int dcn_float_menu_vertical_divider = 0x7f020158;

		public static final int dcn_floating_icon_blink = 0x7f020159;

		public static final int dcn_floating_icon_normal = 0x7f02015a;

		public static final int dcn_floating_icon_pressed = 0x7f02015b;

		public static final int dcn_floating_menu_bg = 0x7f02015c;

		public static final int dcn_floating_menu_center_normal = 0x7f02015d;

		public static final int dcn_floating_menu_center_pressed = 0x7f02015e;

		public static final int dcn_floating_menu_center_selector = 0x7f02015f;

		public static final int dcn_floating_menu_forum_normal = 0x7f020160;

		public static final int dcn_floating_menu_forum_pressed = 0x7f020161;

		public static final int dcn_floating_menu_forum_selector = 0x7f020162;

		public static final int dcn_floating_menu_hide_normal = 0x7f020163;

		public static final int dcn_floating_menu_hide_pressed = 0x7f020164;

		public static final int dcn_floating_menu_hide_selector = 0x7f020165;

		public static final int dcn_floating_menu_message_normal = 0x7f020166;

		public static final int dcn_floating_menu_message_pressed = 0x7f020167;

		public static final int dcn_floating_menu_message_selector = 0x7f020168;

		public static final int dcn_floating_menu_prefecture_normal = 0x7f020169;

		public static final int dcn_floating_menu_prefecture_pressed = 0x7f02016a;

		public static final int dcn_floating_menu_prefecture_selector = 0x7f02016b;

		public static final int dcn_floating_menu_recharge_normal = 0x7f02016c;

		public static final int dcn_floating_menu_recharge_pressed = 0x7f02016d;

		public static final int dcn_floating_menu_recharge_selector = 0x7f02016e;

		public static final int dcn_get_back_choosed = 0x7f02016f;

		public static final int dcn_get_back_unchoosed = 0x7f020170;

		public static final int dcn_get_code_disable = 0x7f020171;

		public static final int dcn_hide_user = 0x7f020172;

		public static final int dcn_icon_bg = 0x7f020173;

		public static final int dcn_icon_default = 0x7f020174;

		public static final int dcn_icon_freedback = 0x7f020175;

		public static final int dcn_icon_go = 0x7f020176;

		public static final int dcn_icon_item_11 = 0x7f020177;

		public static final int dcn_icon_item_12 = 0x7f020178;

		public static final int dcn_icon_item_21 = 0x7f020179;

		public static final int dcn_icon_item_22 = 0x7f02017a;

		public static final int dcn_icon_item_31 = 0x7f02017b;

		public static final int dcn_icon_item_32 = 0x7f02017c;

		public static final int dcn_icon_progress = 0x7f02017d;

		public static final int dcn_icon_user = 0x7f02017e;

		public static final int dcn_img_chapter_down_normal = 0x7f02017f;

		public static final int dcn_img_chapter_down_pressed = 0x7f020180;

		public static final int dcn_img_chapter_down_selector = 0x7f020181;

		public static final int dcn_img_chapter_up_normal = 0x7f020182;

		public static final int dcn_img_chapter_up_pressed = 0x7f020183;

		public static final int dcn_img_chapter_up_selector = 0x7f020184;

		public static final int dcn_img_help_first_level_divider = 0x7f020185;

		public static final int dcn_img_help_second_level_divider = 0x7f020186;

		public static final int dcn_info = 0x7f020187;

		public static final int dcn_info_bg = 0x7f020188;

		public static final int dcn_info_title_line = 0x7f020189;

		public static final int dcn_infoicon = 0x7f02018a;

		public static final int dcn_install_btn_selector = 0x7f02018b;

		public static final int dcn_ledou_ic = 0x7f02018c;

		public static final int dcn_line_listview = 0x7f02018d;

		public static final int dcn_list_installation_normal = 0x7f02018e;

		public static final int dcn_list_installation_pressed = 0x7f02018f;

		public static final int dcn_list_jiantou_zhankai = 0x7f020190;

		public static final int dcn_list_selected = 0x7f020191;

		public static final int dcn_login_box_bg = 0x7f020192;

		public static final int dcn_login_box_btn_bg = 0x7f020193;

		public static final int dcn_login_box_btn_pressed = 0x7f020194;

		public static final int dcn_login_box_input = 0x7f020195;

		public static final int dcn_login_box_logo = 0x7f020196;

		public static final int dcn_login_box_logo_02 = 0x7f020197;

		public static final int dcn_login_box_password = 0x7f020198;

		public static final int dcn_login_box_password_new = 0x7f020199;

		public static final int dcn_login_box_pay = 0x7f02019a;

		public static final int dcn_login_box_phone = 0x7f02019b;
	}
}
