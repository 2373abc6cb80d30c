package j2ab.android.appstar;

public final class R {

    public static final class string {

    	public static final int alert_check_net_connection = 2131165714;
    	public static final int alert_retry = 2131165715;
    	public static final int alert_quite = 2131165716;
    	public static final int btn_invite = 2131165734;
    	
    	public static final int dcn_d_user_center = 2131165266;
    	public static final int dcn_enter_game = 2131165265;
    	public static final int dcn_account_balance = 2131165267;

    	public static final int dcn_change_register_method_title = 2131165248;
    	public static final int dcn_change_register_method_name = 2131165249;

    	public static final int dcn_change_password = 2131165272;
    	public static final int dcn_binding_phone_number = 2131165273;

    	public static final int dcn_change_your_password = 2131165286;

    	public static final int dcn_dialog_cancel = 2131165281;
    	public static final int dcn_dialog_restart = 2131165282;

    	public static final int dcn_account = 2131165331;
    	public static final int dcn_balance = 2131165332;

    	public static final int dcn_current_account = 2131165349;
    	public static final int dcn_current_account_balance = 2131165350;

    	public static final int dcn_check_account_progress = 2131165384;
    	public static final int dcn_check_failed = 2131165385;

    	public static final int dcn_checking_answer_progress = 2131165386;

    	public static final int dcn_cancel_login = 2131165362;

    	public static final int dcn_check_bind_phone = 2131165411;
    	public static final int dcn_check_question_answer = 2131165414;
    	public static final int dcn_bind_phone_failed = 2131165418;
    	public static final int dcn_change_phone_failed = 2131165419;
    	public static final int dcn_check_phone_success_to_bind_new_phone = 2131165420;
    	public static final int dcn_change_phone_success = 2131165421;
    	public static final int dcn_bind_phone_success = 2131165422;

    	public static final int dcn_change_password_progress = 2131165429;
    	public static final int dcn_change_password_fail_warning = 2131165430;
    	public static final int dcn_change_password_success = 2131165431;

    	public static final int dcn_cancel_pay = 2131165438;
    	public static final int dcn_check_phone_code_failed = 2131165449;

    	public static final int dcn_check_answer_success = 2131165448;

    	public static final int dcn_answer_length_exceed = 2131165446;
    	public static final int dcn_answer_length_short = 2131165447;

    	public static final int dcn_binding_answer_progress = 2131165469;
    	public static final int dcn_bind_answer_failed = 2131165470;
    	public static final int dcn_bind_answer_success = 2131165472;
    	public static final int dcn_change_answer_failed = 2131165471;
    	public static final int dcn_change_answer_success = 2131165473;

    	public static final int dcn_check_password = 2131165478;
    	public static final int dcn_check_phone_notice_label = 2131165480;
    	public static final int dcn_check_security_notice_label = 2131165481;

    	public static final int dcn_check_question = 2131165304;
    	public static final int dcn_check_sign_failed = 2131165458;

    	public static final int dcn_about_company = 2131165486;
    	public static final int dcn_about_phone_num = 2131165487;

    	public static final int dcn_about_title = 2131165483;
    	public static final int dcn_about_version = 2131165484;
    	public static final int dcn_about_url = 2131165485;

    	public static final int dcn_enter_account = 2131165495;

    	public static final int dcn_check_condition = 2131165500;

    	public static final int dcn_by_phone = 2131165513;
    	public static final int dcn_by_question = 2131165514;

    	public static final int dcn_can_not_retrieve_warning = 2131165510;

    	public static final int dcn_back_to_login = 2131165511;
    	public static final int dcn_cancel_pay_password_progress = 2131165453;

    	public static final int dcn_cancel_pay_password_success = 2131165456;

    	public static final int dcn_check_phone_num = 2131165303;

    	public static final int dcn_bound = 2131165276;
    	public static final int dcn_binding_phone_num = 2131165291;
    	public static final int dcn_binding_phone_num_label = 2131165293;
    	public static final int dcn_change_binding_phone_num = 2131165292;

    	public static final int dcn_enter_code_label = 2131165296;
    	public static final int dcn_change_phone_num = 2131165299;
    	public static final int dcn_binding_ok = 2131165298;
    	public static final int dcn_enter_binding_phone_num = 2131165294;

    	public static final int dcn_check_success_goto_set_question = 2131165464;
    	public static final int dcn_check_answer_failed = 2131165463;
    	public static final int dcn_check_answer_progress = 2131165462;
    	public static final int dcn_check_success_goto_next = 2131165465;
    	public static final int dcn_enter_answer_six_length = 2131165313;
    	public static final int dcn_enter_answer = 2131165312;

    	public static final int OAUTH_ERROR = 2131166302;

    	public static final int OAUTH_RequestToken_ACCESS = 2131166303;
    	public static final int OAUTH_RequestToken_ERROR = 2131166304;

    	public static final int OAUTH_AccessToken_ACCESS = 2131166305;
    	public static final int OAUTH_AccessToken_ERROR = 2131166306;

    	public static final int OAUTH_AccessToken_SXPIRED = 2131166307;

    	public static final int Weibo_Message_NULL = 2131166308;
    	public static final int Weibo_Message_LONG = 2131166309;
    	public static final int Weibo_Share_Success = 2131166310;
    	public static final int Weibo_Share_Error = 2131166311;
    	public static final int Weibo_Share_Repeat = 2131166312;

    	public static final int arena_name = 2131166162;
    	public static final int Rcing_1 = 2131166281;
    	public static final int Rcing_2 = 2131166282;
    	public static final int Rcing_3 = 2131166283;
    	public static final int Rcing_4 = 2131166284;
    	public static final int Rcing_5 = 2131166285;
    	public static final int Rcing_6 = 2131166286;
    	public static final int Rcing_7 = 2131166287;
    	public static final int Rcing_8 = 2131166288;
    	public static final int Rcing_9 = 2131166289;
    	public static final int Rcing_10 = 2131166290;
    	public static final int Win_Point_tip0 = 2131166291;
    	public static final int WorldBoss_tip0 = 2131166292;
    	public static final int WorldBoss_tip1 = 2131166293;
    	public static final int WorldBoss_tip2 = 2131166294;
    	public static final int WorldBoss_tip3 = 2131166295;

    	public static final int battle_menu1 = 2131165516;
    	public static final int battle_menu2 = 2131165517;
    	public static final int battle_menu3 = 2131165518;

    	public static final int battle_tip1 = 2131165519;
    	public static final int battle_tip2 = 2131165520;
    	public static final int battle_tip3 = 2131165521;
    	public static final int battle_tip4 = 2131165522;
    	public static final int battle_tip5 = 2131165523;
    	public static final int battle_getskill = 2131165524;
    	public static final int battle_lastwind = 2131165525;
    	public static final int battle_actionegg = 2131165526;
    	public static final int battle_actionflower = 2131165527;
    	public static final int battle_powerattack1 = 2131165528;
    	public static final int battle_powerattack2 = 2131165529;
    	public static final int battle_weather_thunder = 2131165530;
    	public static final int battle_weather_mirror = 2131165531;
    	public static final int battle_weather_fire = 2131165532;
    	public static final int battle_weather_moon = 2131165533;
    	public static final int battle_weather_eclipse = 2131165534;
    	public static final int battle_weather_meteorite = 2131165535;
    	public static final int battle_weather_manna = 2131165536;
    	public static final int battle_weather_typhoon = 2131165537;
    	public static final int battle_weather_hole = 2131165538;
    	public static final int battle_blackholetask = 2131165539;
    	public static final int battle_mannatask = 2131165540;
    	public static final int battle_meteoritetask = 2131165541;
    	public static final int battle_firetask = 2131165542;
    	public static final int battle_mirrortask = 2131165543;
    	public static final int battle_thundertask = 2131165544;
    	public static final int battle_moontask = 2131165545;
    	public static final int battle_eclipsetask = 2131165546;
    	public static final int battle_typhoontask = 2131165547;
    	public static final int battle_doubleshot = 2131165548;
    	public static final int battle_maptype1 = 2131165549;
    	public static final int battle_maptype2 = 2131165550;
    	public static final int battle_maptype3 = 2131165551;
    	public static final int battle_round = 2131165552;
    	public static final int battle_lib = 2131165553;
    	public static final int battle_gameresult = 2131165554;
    	public static final int battle_skipround = 2131165555;
    	public static final int battle_useskill1 = 2131165556;
    	public static final int battle_useskill2 = 2131165557;
    	public static final int battle_useskill3 = 2131165558;
    	public static final int battle_useskill4 = 2131165559;
    	public static final int battle_useskill5 = 2131165560;
    	public static final int battle_changepos_item = 2131165561;
    	public static final int battle_no_item = 2131165562;
    	public static final int battle_itembuy_confirm = 2131165563;
    	public static final int battle_youraction = 2131165564;
    	public static final int battle_dead = 2131165565;
    	public static final int battle_you = 2131165566;
    	public static final int battle_himself = 2131165567;
    	public static final int battle_passivetip = 2131165568;
    	public static final int battle_passivetip2 = 2131165569;
    	public static final int battle_eclipsetip = 2131165570;

    	public static final int battle_skill1 = 2131165571;
    	public static final int battle_skill2 = 2131165572;
    	public static final int battle_skill3 = 2131165573;
    	public static final int battle_skill4 = 2131165574;
    	public static final int battle_skill5 = 2131165575;
    	
    	public static final int battle_youuseskill = 2131165576;

    	public static final int battle_attack1 = 2131165577;
    	public static final int battle_attack2 = 2131165578;
    	public static final int battle_damage1 = 2131165579;
    	public static final int battle_damage2 = 2131165580;
    	public static final int battle_crit1 = 2131165581;
    	public static final int battle_crit2 = 2131165582;
    	public static final int battle_deadactiona1 = 2131165583;
    	public static final int battle_deadactiona2 = 2131165584;
    	public static final int battle_deadactiona3 = 2131165585;
    	public static final int battle_deadactiona4 = 2131165586;
    	public static final int battle_deadactionb1 = 2131165587;
    	public static final int battle_deadactionb2 = 2131165588;
    	public static final int battle_deadactionb3 = 2131165589;
    	public static final int battle_deadactionb4 = 2131165590;
    	public static final int battle_damage_crit = 2131165591;
    	public static final int battle_damage_msg = 2131165592;
    	public static final int battle_disable_skills = 2131165593;
    	public static final int battle_disable_item = 2131165594;

    	public static final int chat_empty = 2131165595;
    	public static final int chat_tip1 = 2131165596;
    	public static final int chat_tip2 = 2131165597;
    	public static final int chat_tip3 = 2131165598;
    	public static final int chat_tip4 = 2131165599;
    	public static final int chat_tip5 = 2131165600;
    	public static final int chat_tip6 = 2131165601;
    	public static final int chat_tip7 = 2131165602;
    	public static final int chat_tip8 = 2131165603;
    	public static final int chat_tip9 = 2131165604;
    	public static final int chat_tip10 = 2131165605;
    	public static final int chat_tip11 = 2131165606;
    	public static final int chat_tip12 = 2131165607;
    	public static final int chat_want_say = 2131165608;
    	public static final int chat_choose_people = 2131165609;
    	public static final int chat_btn1 = 2131165610;
    	public static final int chat_btn2 = 2131165611;
    	public static final int chat_btn3 = 2131165612;
    	public static final int chat_btn4 = 2131165613;
    	public static final int chat_btn5 = 2131165614;
    	public static final int chat_btn6 = 2131165615;
    	public static final int chat_btn14 = 2131165616;
    	public static final int chat_btn15 = 2131165617;
    	public static final int chat_btn7 = 2131165618;
    	public static final int chat_btn8 = 2131165619;
    	public static final int chat_btn9 = 2131165620;
    	public static final int chat_btn10 = 2131165621;
    	public static final int chat_btn11 = 2131165622;
    	public static final int chat_btn12 = 2131165623;
    	public static final int chat_btn13 = 2131165624;

    	public static final int data_channel1 = 2131165625;
    	public static final int data_channel2 = 2131165626;
    	public static final int data_channel3 = 2131165627;
    	public static final int data_channel4 = 2131165628;
    	public static final int data_channel5 = 2131165629;
    	public static final int data_channel6 = 2131165630;
    	public static final int data_channel7 = 2131165631;
    	public static final int data_channel8 = 2131165632;
    	public static final int data_nolink = 2131165633;
    	public static final int data_menu_remai = 2131165634;
    	public static final int data_menu_youhui = 2131165635;
    	public static final int data_menu_wuqi = 2131165636;
    	public static final int data_menu_fangju = 2131165637;
    	public static final int data_menu_shoushi = 2131165638;
    	public static final int data_menu_gongneng = 2131165639;
    	public static final int data_menu_teshu = 2131165640;
    	public static final int data_menu_qita = 2131165641;
    	public static final int data_menu_zhuangbei = 2131165642;
    	public static final int data_menu_daoju = 2131165643;
    	public static final int data_menu_duihuan = 2131165644;
    	public static final int data_menu_shizhuang = 2131165645;
    	public static final int data_menu_qianghuaxiangqian = 2131165646;
    	public static final int data_sociaty = 2131165647;
    	public static final int data_task = 2131165648;

    	public static final int battle_guide1 = 2131165649;
    	public static final int battle_guide2 = 2131165650;
    	public static final int battle_guide3 = 2131165651;
    	public static final int battle_guide4 = 2131165652;
    	public static final int battle_guide5 = 2131165653;
    	public static final int battle_guide6 = 2131165654;
    	public static final int battle_guide7 = 2131165655;
    	public static final int battle_guide8 = 2131165656;
    	public static final int battle_guide9 = 2131165657;
    	public static final int battle_guide10 = 2131165658;
    	public static final int battle_guide11 = 2131165659;
    	public static final int battle_guide12 = 2131165660;
    	public static final int battle_guide13 = 2131165661;
    	public static final int battle_guide14 = 2131165662;
    	public static final int battle_guide15 = 2131165663;
    	public static final int battle_guide16 = 2131165664;
    	public static final int battle_guide17 = 2131165665;
    	public static final int battle_guide18 = 2131165666;
    	public static final int battle_guide19 = 2131165667;
    	public static final int battle_guide20 = 2131165668;
    	public static final int battle_guide21 = 2131165669;
    	public static final int battle_guide22 = 2131165670;
    	public static final int battle_guide23 = 2131165671;
    	public static final int battle_guide24 = 2131165672;
    	public static final int battle_guide25 = 2131165673;
    	public static final int battle_guide26 = 2131165674;
    	public static final int battle_guide27 = 2131165675;
    	public static final int battle_guide28 = 2131165676;
    	public static final int battle_guide29 = 2131165677;
    	public static final int battle_guide30 = 2131165678;
    	public static final int battle_guide31 = 2131165679;
    	public static final int battle_guide32 = 2131165680;
    	public static final int battle_guide33 = 2131165681;
    	public static final int battle_guide34 = 2131165682;
    	public static final int battle_guide35 = 2131165683;
    	public static final int battle_guide36 = 2131165684;
    	public static final int battle_guide37 = 2131165685;
    	public static final int battle_guide38 = 2131165686;
    	public static final int battle_guide39 = 2131165687;
    	public static final int battle_guide40 = 2131165688;
    	public static final int battle_guide41 = 2131165689;
    	public static final int battle_guide42 = 2131165690;
    	public static final int battle_guide43 = 2131165691;
    	public static final int battle_guild44 = 2131165692;

    	public static final int bug_query = 2131166133;
    	public static final int bug_tip = 2131166134;
    	public static final int bug_renewals = 2131166135;

    	public static final int avatar_set_success = 2131166136;
    	public static final int avatar_get_pic_error = 2131166137;
    	public static final int avatar_upload = 2131166138;
    	public static final int avatar_name = 2131166139;
    	public static final int avarar_tip0 = 2131166140;
    	public static final int avarar_tip1 = 2131166141;
    	public static final int avatar_tip2 = 2131166142;
    	public static final int avatar_tip8 = 2131166143;
    	public static final int avatar_tip3 = 2131166144;
    	public static final int avatar_tip4 = 2131166145;
    	public static final int avatar_tip5 = 2131166146;
    	public static final int avatar_tip6 = 2131166147;
    	public static final int avatar_tip7 = 2131166148;
    	public static final int avatar_tip9 = 2131166149;

    	public static final int auction_input_price = 2131166087;
    	public static final int auction_choose_item = 2131166088;
    	public static final int auction_put_item = 2131166089;
    	public static final int auction_input_bid_price = 2131166090;
    	public static final int auction_input_a_price = 2131166091;
    	public static final int auction_query = 2131166092;
    	public static final int auction_input_count = 2131166093;

    	public static final int auction_cancel = 2131166094;
    	public static final int auction_your_bid = 2131166095;
    	public static final int auction_has_bid = 2131166096;
    	public static final int auction_bid_price = 2131166097;
    	public static final int auction_a_price = 2131166098;
    	public static final int auction_bid_query = 2131166099;
    	public static final int auction_buy_query = 2131166100;
    	public static final int auction_highest_price = 2131166101;
    	public static final int auction_btn1 = 2131166102;
    	public static final int auction_btn2 = 2131166103;
    	public static final int auction_btn3 = 2131166104;
    	public static final int auction_btn4 = 2131166105;
    	public static final int chest_not_enough = 2131166106;

    	public static final int bag_btn_expansion = 2131166113;
    	public static final int bag_expansion = 2131166114;
    	public static final int bag_expansion_2 = 2131166115;
    	public static final int bag_item_expired = 2131166116;
    	public static final int bag_not_enough_level = 2131166117;
    	public static final int bag_query_bind = 2131166118;
    	public static final int bag_choose_sale_items = 2131166119;
    	public static final int bag_has_placed = 2131166120;
    	public static final int bag_choose_sale_count = 2131166121;
    	public static final int bag_query_sale = 2131166122;
    	public static final int bag_no_item_sale = 2131166123;
    	public static final int bag_double_exp = 2131166125;
    	public static final int bag_has_activation_exp = 2131166126;
    	public static final int bag_not_activated_exp = 2131166127;
    	public static final int bag_sale_price = 2131166124;
    	public static final int bag_double_honor = 2131166128;
    	public static final int bag_has_activation_honor = 2131166129;
    	public static final int bag_not_activated_honor = 2131166130;
    	public static final int bag_smithy_open = 2131166131;
    	public static final int bag_unlock_grid = 2131166132;

    	public static final int bag_protect_tip1 = 2131166254;
    	public static final int bag_protect_tip2 = 2131166255;
    	public static final int bag_protect_tip3 = 2131166256;
    	public static final int bag_protect_tip4 = 2131166257;
    	public static final int bag_protect_tip5 = 2131166258;
    	public static final int bag_protect_tip6 = 2131166259;
    	public static final int bag_protect_tip7 = 2131166260;
    	public static final int bag_protect_tip8 = 2131166261;
    	public static final int bag_protect_tip9 = 2131166262;
    	public static final int bag_protect_tip10 = 2131166263;
    	public static final int bag_protect_tip11 = 2131166264;
    	public static final int bag_protect_tip12 = 2131166265;
    	public static final int bag_protect_tip13 = 2131166266;
    	public static final int bag_protect_tip14 = 2131166267;
    	public static final int bag_protect_tip15 = 2131166268;
    	public static final int bag_protect_tip16 = 2131166269;
    	public static final int bag_protect_tip17 = 2131166270;
    	public static final int bag_protect_tip18 = 2131166271;
    	public static final int bag_protect_tip19 = 2131166272;
    	public static final int bag_protect_tip20 = 2131166273;
    	public static final int bag_protect_tip21 = 2131166274;
    	public static final int bag_protect_tip22 = 2131166275;

    	public static final int btn_cancel = 2131166246;

    	public static final int close_countdown = 2131166239;

    	public static final int btn_sure = 2131166245;

    	public static final int btn_activated = 2131166249;

    	public static final int btn_study = 2131166247;
    	public static final int btn_upgrade = 2131166248;

    	public static final int day = 2131166229;
    	public static final int btn_quick_upgrade = 2131166250;
    	public static final int btn_smithy_destroy = 2131166251;
    	public static final int btn_smithy_disassemble = 2131166252;
    	public static final int btn_buy = 2131166253;

    	public static final int count_input = 2131166392;

    	public static final int app_id = 2131166403;

    	public static final int app_name_ptgame = 2131166386;
    	public static final int app_name_mf_ddt = 2131166385;
    }
    
    public static final class style {
        public static final int Theme_UPPay = 2131230733;
        public static final int ContentOverlay = 2131230741;
        public static final int dialogWindowAnim = 2131230737;
        public static final int dcn_Activity_Transparent = 2131230732;
        public static final int dcn_dialog_floating = 2131230728;
        public static final int dcn_dialog_login = 2131230726;
        public static final int dcn_dialog_ucenter = 2131230736;
        public static final int dcn_dialog_waiting = 2131230727;
        public static final int dcn_float_memu_text = 2131230734;
        public static final int dcn_full_screen_dialog = 2131230729;
        public static final int dcn_login_progress = 2131230730;
        public static final int dcn_progress_loading = 2131230731;
        public static final int dcn_ucenter_navigation = 2131230735;
        public static final int loading_bg_ani = 2131230738;
        public static final int loading_bg_ani_full = 2131230739;
        public static final int loading_theme = 2131230740;
        public static final int mf_style_label_text = 2131230725;
        public static final int mf_style_margin_10 = 2131230720;
        public static final int mf_style_margin_20_horizontal = 2131230722;
        public static final int mf_style_margin_20_top = 2131230721;
        public static final int mf_style_padding_button = 2131230723;
        public static final int mf_style_padding_nav_bar_right_button = 2131230724;
    }
    
    public static final class styleable {
        public static final int line[] = {};
    }
}
