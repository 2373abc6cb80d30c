package com.dorvafen.platform;

public final class R {

	public static final class string {

		public static final int petTrainTip2 = 2131165736;

		public static final int pet_EvolveSuccess = 2131165741;

		public static final int pet_EvolveFail = 2131165742;

		public static final int pet_final = 2131165740;

		public static final int pet_EatSucess = 2131165743;

		public static final int pet_SelectFood = 2131165744;

		public static final int pet_SelectProp = 2131165745;

		public static final int pet_renameSuccess = 2131165751;

		public static final int pet_renameTitle = 2131165752;

		public static final int pet_firstRenameTips = 2131165753;

		public static final int pet_renameDefault = 2131165754;

		public static final int pet_nameNull = 2131165755;

		public static final int pet_skillDiscription = 2131165757;

		public static final int pet_skillUnload = 2131165758;

		public static final int pet_skillDelete = 2131165759;

		public static final int pet_study = 2131165760;

		public static final int pet_noPetStudySkill = 2131165762;

		public static final int pet_abandonName = 2131165763;

		public static final int pet_abandonTips = 2131165764;

		public static final int pet_levelnotenough = 2131165765;

		public static final int pet_boosProperty = 2131165766;

		public static final int pet_achieveNew = 2131165767;

		public static final int pet_equipStars = 2131165768;

		public static final int pet_equipRepair = 2131165769;

		public static final int pet_buy_reqairStone = 2131165770;
		public static final int pet_stone_need = 2131165771;

		public static final int pet_stone_max = 2131165772;

		public static final int pet_item_noLasting = 2131165773;

		public static final int pet_not_enough_level = 2131165774;

		public static final int pet_not_needRepair = 2131165775;

		public static final int pet_Help = 2131165776;

		public static final int pet_fightValueShowInfo = 2131165777;

		public static final int pet_fightTreasure = 2131165778;

		public static final int pet_TreasureToFight = 2131165779;

		public static final int pet_stateTreasureVip = 2131165780;

		public static final int pet_stateTreasureError = 2131165781;

		public static final int pet_speedupTreasuer = 2131165782;

		public static final int pet_PauseTreasure = 2131165783;

		public static final int pet_bankOpenPrice = 2131165784;

		public static final int pet_bankOpenSat = 2131165785;

		public static final int pet_Quary_UpdateSat = 2131165786;

		public static final int pet_Quary_Achieve = 2131165787;

		public static final int pet_buy = 2131165788;

		public static final int pet_shop1 = 2131165789;

		public static final int pet_shop2 = 2131165790;

		public static final int pet_shop3 = 2131165791;

		public static final int pet_shoplist1 = 2131165792;

		public static final int pet_bankAward = 2131165793;

		public static final int pet_bankAwardTotle = 2131165794;

		public static final int pet_bank_dot = 2131165795;

		public static final int pet_bank_notAddation = 2131165796;

		public static final int pet_bank_notOpen = 2131165797;

		public static final int pet_bank_butItem = 2131165798;

		public static final int pet_bank_noItem = 2131165799;

		public static final int pet_noPet = 2131165800;

		public static final int pet_refreash_coin = 2131165801;

		public static final int pet_overflow = 2131165802;

		public static final int pet_battle_times = 2131165803;

		public static final int pet_coin_left = 2131165804;

		

		public static final int string_ok = 2131166393;

		public static final int string_back = 2131166394;

		public static final int string_exit = 2131166395;

		public static final int string_exitquery = 2131166396;

		public static final int string_cancel = 2131166397;

		public static final int string_notification = 2131166398;

		public static final int string_performance = 2131166399;

		public static final int piece = 2131166228;

		public static final int seconds = 2131166232;

		public static final int press_enter_key_continue = 2131166240;

		public static final int reg_account_input = 2131166387;

		public static final int reg_pass_input = 2131166388;

		public static final int reg_invite_input = 2131166389;

		public static final int share_tip0 = 2131166296;

		public static final int share_code_success = 2131166297;

		public static final int share_code_cancel = 2131166298;

		public static final int share_code_deny = 2131166299;

		public static final int share_code_unknown = 2131166300;

		public static final int share_url = 2131166301;

		public static final int sharing = 2131166313;

		public static final int room_no_weapon = 2131166150;

		public static final int room_start_tip_1 = 2131166151;

		public static final int room_start_tip_2 = 2131166152;

		public static final int room_start_tip_3 = 2131166153;

		public static final int room_start_tip_4 = 2131166154;

		public static final int room_start_tip_5 = 2131166155;

		public static final int room_list_tip_1 = 2131166156;

		public static final int room_list_tip_2 = 2131166157;

		public static final int room_list_tip_3 = 2131166158;

		public static final int room_enter_room_id = 2131166159;

		public static final int room_master_people = 2131166160;

		public static final int room_people_count = 2131166161;

		public static final int room_more_goods = 2131166163;

		public static final int room_goods_list = 2131166165;

		public static final int room_dup_dif = 2131166164;

		public static final int room_dup_open_level = 2131166167;

		public static final int room_dup_select = 2131166166;

		public static final int room_dup_select_tip_1 = 2131166168;

		public static final int room_dup_select_tip_2 = 2131166169;

		public static final int room_dup_select_tip_3 = 2131166170;

		public static final int room_dup_guide_over = 2131166171;

		public static final int room_arena_tip_1 = 2131166172;

		public static final int room_arena_tip_2 = 2131166173;

		public static final int room_arena_tip_3 = 2131166174;

		public static final int room_arena_tip_4 = 2131166175;

		public static final int room_mode_tip = 2131166176;

		public static final int room_open_dup_dif = 2131166177;

		public static final int room_open_dup = 2131166178;

		public static final int skill = 2131166180;

		public static final int solution = 2131166179;

		public static final int time_remaining = 2131166181;

		public static final int skill_query_study = 2131166182;

		public static final int skill_study_tip = 2131166183;

		public static final int skill_opened = 2131166184;

		public static final int skill_time_remianing = 2131166185;

		public static final int skill_ok = 2131166186;

		public static final int skill_not_ok = 2131166187;

		public static final int skill_level_text = 2131166188;

		public static final int skill_not_enough = 2131166189;

		public static final int skill_cost_money = 2131166190;

		public static final int task_choose_item = 2131166193;

		public static final int task_join_guild = 2131166191;

		public static final int task_join_love = 2131166192;

		public static final int task_tip1 = 2131166194;

		public static final int task_tip2 = 2131166195;

		public static final int role_select_friend = 2131166110;

		public static final int role_select_guild = 2131166111;

		public static final int role_select_online = 2131166112;

		public static final int sociaty_depotnotopen = 2131165917;
		public static final int sociaty_functionnotopen = 2131165918;
		public static final int sociaty_notopen1 = 2131165967;
		public static final int sociaty_seldupfirst1 = 2131165968;
		public static final int sociaty_moredrops = 2131165969;
		public static final int sociaty_moredrops1 = 2131165970;
		public static final int sociaty_moredrops2 = 2131165971;
		public static final int sociaty_moredrops3 = 2131165972;
		public static final int sociaty_exitteamfirst = 2131165966;

		public static final int sociaty_limit1 = 2131165919;
		public static final int sociaty_limit2 = 2131165920;
		public static final int sociaty_limit3 = 2131165921;
		public static final int sociaty_props1 = 2131165832;
		public static final int sociaty_props2 = 2131165833;
		public static final int sociaty_props3 = 2131165834;
		public static final int sociaty_props4 = 2131165835;
		public static final int sociaty_props5 = 2131165836;
		public static final int sociaty_huoxing = 2131165837;
		public static final int sociaty_days = 2131165838;
		public static final int sociaty_name = 2131165845;
		public static final int sociaty_explore1 = 2131165846;
		public static final int sociaty_explore2 = 2131165847;
		public static final int sociaty_explore3 = 2131165848;
		public static final int sociaty_explore4 = 2131165849;
		public static final int sociaty_team = 2131165856;
		public static final int sociaty_team2 = 2131165857;
		public static final int sociaty_team3 = 2131165858;
		public static final int sociaty_team4 = 2131165859;
		public static final int sociaty_team5 = 2131165860;
		public static final int sociaty_team6 = 2131165861;
		public static final int sociaty_start = 2131165862;
		public static final int sociaty_beat = 2131165877;
		public static final int sociaty_drop = 2131165878;
		public static final int sociaty_left = 2131165879;
		public static final int sociaty_unlock = 2131165880;
		public static final int sociaty_level1 = 2131165882;
		public static final int sociaty_level2 = 2131165883;
		public static final int sociaty_buyquery = 2131165885;
		public static final int sociaty_join1 = 2131165886;
		public static final int sociaty_join2 = 2131165887;
		public static final int sociaty_join3 = 2131165888;
		public static final int sociaty_enter = 2131165884;
		public static final int sociaty_chat = 2131165869;
		public static final int sociaty_mail = 2131165870;
		public static final int sociaty_view = 2131165864;
		public static final int sociaty_join = 2131165865;
		public static final int sociaty_exit = 2131165866;
		public static final int sociaty_sociaty = 2131165867;
		public static final int sociaty_friend = 2131165868;
		public static final int sociaty_kick = 2131165871;
		public static final int sociaty_permission = 2131165874;
		public static final int sociaty_wealth = 2131165876;
		public static final int sociaty_exp = 2131165875;
		public static final int sociaty_up = 2131165872;
		public static final int sociaty_down = 2131165873;
		public static final int sociaty_remove = 2131165863;


		public static final int sociaty_inputname = 2131165839;
		public static final int sociaty_inputname2 = 2131165840;
		public static final int sociaty_activate = 2131165891;

		public static final int sociaty_donatehint = 2131165902;
		public static final int sociaty_donatesuccess = 2131165903;
		public static final int sociaty_donatetodo = 2131165904;

		public static final int sociaty_donatenow = 2131165905;
		public static final int sociaty_donateget = 2131165906;
		public static final int sociaty_donateadd = 2131165907;
		public static final int sociaty_donatewealth = 2131165908;
		public static final int sociaty_notopen = 2131165881;
		public static final int sociaty_lefttime = 2131165890;
		public static final int sociaty_teamleader = 2131165889;
		public static final int sociaty_lasttime = 2131165896;
		public static final int sociaty_activateskill = 2131165897;
		public static final int sociaty_activateskill2 = 2131165898;
		public static final int sociaty_wealthwarning = 2131165895;
		public static final int sociaty_needwealth = 2131165894;
		public static final int sociaty_unlockskill = 2131165893;
		public static final int sociaty_donate = 2131165892;
		public static final int sociaty_take = 2131165899;
		public static final int sociaty_input = 2131165900;
		public static final int sociaty_save = 2131165901;
		public static final int sociaty_donate_input = 2131165909;
		public static final int sociaty_donate_sorry = 2131165910;
		
		public static final int sociaty_accept = 2131165940;
		public static final int sociaty_deny = 2131165941;
		public static final int sociaty_buy = 2131165942;
		public static final int sociaty_yijiao = 2131165939;
		public static final int sociaty_welcome_join = 2131165931;
		public static final int sociaty_inputnone = 2131165932;
		public static final int sociaty_select = 2131165844;
		public static final int sociaty_welcome = 2131165843;
		public static final int sociaty_notfound = 2131165842;
		public static final int sociaty_nocreate = 2131165841;
		public static final int sociaty_manager = 2131165911;
		public static final int sociaty_kickout = 2131165914;
		public static final int sociaty_permission_sorry = 2131165913;
		public static final int sociaty_exitquery = 2131165912;
		public static final int sociaty_zhuanyi = 2131165916;
		public static final int sociaty_actionneed = 2131165915;
		
		public static final int sociaty_upgrade = 2131165922;
		public static final int sociaty_wealthless = 2131165925;
		public static final int sociaty_upgradeneedwealth = 2131165924;
		public static final int sociaty_percent = 2131165923;
		public static final int sociaty_leveltip1 = 2131165926;
		public static final int sociaty_leveltip2 = 2131165927;
		public static final int sociaty_leveltip3 = 2131165928;
		public static final int sociaty_leveltip4 = 2131165929;
		public static final int sociaty_leveltip5 = 2131165930;
		
		
		public static final int sociaty_president1 = 2131165933;
		public static final int sociaty_president2 = 2131165934;
		public static final int sociaty_president3 = 2131165935;
		public static final int sociaty_president4 = 2131165936;
		public static final int sociaty_president5 = 2131165937;
		public static final int sociaty_president6 = 2131165938;
		
		public static final int sociaty_attack1 = 2131165850;
		public static final int sociaty_attack2 = 2131165851;
		public static final int sociaty_attack3 = 2131165852;
		public static final int sociaty_attack4 = 2131165853;
		public static final int sociaty_attack5 = 2131165854;
		public static final int sociaty_attack6 = 2131165855;
		
		public static final int sociaty_upgradewealth = 2131165965;
		public static final int sociaty_invitetip1 = 2131165948;
		public static final int sociaty_invitetip2 = 2131165949;
		public static final int sociaty_invitetip3 = 2131165959;
		public static final int sociaty_permisstip1 = 2131165950;
		public static final int sociaty_permisstip2 = 2131165951;
		public static final int sociaty_maxroletip = 2131165960;
		public static final int sociaty_facitip1 = 2131165961;
		public static final int sociaty_facitip2 = 2131165962;
		public static final int sociaty_facitip3 = 2131165963;
		public static final int sociaty_facitip4 = 2131165964;

		public static final int sociaty_duptip1 = 2131165947;
		public static final int sociaty_dupmenutext1 = 2131165954;
		public static final int sociaty_duptip2 = 2131165955;
		public static final int sociaty_permisstip3 = 2131165956;
		public static final int sociaty_permisstip4 = 2131165957;
		public static final int sociaty_permisstip5 = 2131165958;
		public static final int sociaty_notenough = 2131165975;
		public static final int sociaty_remaintime = 2131165974;
		public static final int sociaty_store = 2131165973;
		public static final int sociaty_needlevel = 2131165976;
		public static final int sociaty_needlevel2 = 2131165977;
		public static final int sociaty_actived = 2131165978;
		public static final int sociaty_treetip1 = 2131165979;
		public static final int sociaty_treetip2 = 2131165980;
		public static final int sociaty_treetip3 = 2131165981;
		public static final int sociaty_treetip4 = 2131165982;
		public static final int sociaty_treetip5 = 2131165983;
		public static final int sociaty_treetip6 = 2131165984;
		public static final int sociaty_treetip7 = 2131165985;
		public static final int sociaty_treetip8 = 2131165986;
		public static final int sociaty_treetip9 = 2131165987;
		public static final int sociaty_treetip10 = 2131165988;
		public static final int sociaty_treetip11 = 2131165989;
		public static final int sociaty_treetip12 = 2131165990;
		public static final int sociaty_treetip13 = 2131165991;
		public static final int sociaty_faci_tip1 = 2131165994;
		public static final int sociaty_faci_tip2 = 2131165995;
		public static final int sociaty_faci_tip3 = 2131165996;
		public static final int sociaty_faci_tip4 = 2131165997;
		public static final int sociaty_faci_tip5 = 2131165998;
		public static final int sociaty_faci_tip6 = 2131165999;
		public static final int sociaty_skill1 = 2131165993;
		public static final int sociaty_shop5 = 2131165992;

		public static final int sociaty_fight_tip1 = 2131166002;
		public static final int sociaty_havenomoney = 2131166007;

		public static final int sociaty_move_tip = 2131166006;
		
		public static final int sociaty_storage_tip1 = 2131166003;
		
		public static final int sociaty_teamfight_tip1 = 2131166000;
		public static final int sociaty_teamfight_tip2 = 2131166001;
		public static final int sociaty_teamfight_tip3 = 2131166004;
		public static final int sociaty_teamfight_tip4 = 2131166005;
		public static final int society_contribute_need = 2131166008;
		public static final int society_contribute_tip = 2131166009;
		public static final int sociaty_shop1 = 2131165943;
		public static final int sociaty_shop2 = 2131165944;
		public static final int sociaty_shop3 = 2131165945;
		public static final int sociaty_shop4 = 2131165952;
		public static final int sociaty_shoplist1 = 2131165946;
		public static final int sociaty_contri = 2131165953;
		
		public static final int square_btn1 = 2131166051;
		public static final int square_btn2 = 2131166052;
		public static final int square_btn3 = 2131166053;
		public static final int square_btn4 = 2131166054;
		public static final int square_btn5 = 2131166055;
		public static final int square_btn6 = 2131166056;
		public static final int square_btn7 = 2131166057;
		
		public static final int square_text1 = 2131166058;
		public static final int square_text2 = 2131166059;
		public static final int square_text3 = 2131166060;
		public static final int square_text4 = 2131166061;
		public static final int square_text5 = 2131166062;
		public static final int square_text6 = 2131166063;
		public static final int square_text7 = 2131166064;
		public static final int square_text8 = 2131166065;
		public static final int square_text9 = 2131166066;
		public static final int square_text10 = 2131166067;
		public static final int square_text11 = 2131166068;
		public static final int square_text12 = 2131166069;
		public static final int square_text14 = 2131166070;
		public static final int square_text15 = 2131166071;
		public static final int square_text16 = 2131166072;
		public static final int square_text17 = 2131166073;
		public static final int square_text18 = 2131166074;
		public static final int square_text19 = 2131166075;
		public static final int square_text20 = 2131166076;
		public static final int square_text21 = 2131166077;
		public static final int square_text22 = 2131166078;
		public static final int square_text23 = 2131166079;
		public static final int square_text24 = 2131166080;
		
		public static final int square_tip_search = 2131166046;
		public static final int square_query_user_action1 = 2131166047;
		public static final int square_query_user_action2 = 2131166048;
		public static final int square_query_user_action3 = 2131166049;
		public static final int square_query_user_action4 = 2131166050;
		
		public static final int square_tip1 = 2131166010;
		public static final int square_tip2 = 2131166011;
		public static final int square_tip3 = 2131166012;
		public static final int square_tip4 = 2131166013;
		public static final int square_tip5 = 2131166014;
		public static final int square_tip6 = 2131166015;
		public static final int square_tip7 = 2131166016;
		public static final int square_tip8 = 2131166017;
		public static final int square_tip9 = 2131166018;
		public static final int square_tip10 = 2131166019;
		public static final int square_tip11 = 2131166020;
		public static final int square_tip12 = 2131166021;
		public static final int square_tip13 = 2131166022;
		public static final int square_tip14 = 2131166023;
		public static final int square_tip15 = 2131166024;
		public static final int square_tip16 = 2131166025;
		public static final int square_tip17 = 2131166026;
		public static final int square_tip18 = 2131166027;
		public static final int square_tip19 = 2131166028;
		
		public static final int square_tip20 = 2131166029;
		public static final int square_tip21 = 2131166030;
		public static final int square_tip22 = 2131166031;
		public static final int square_tip23 = 2131166032;
		public static final int square_tip24 = 2131166033;
		public static final int square_tip25 = 2131166034;
		
		public static final int square_tip27 = 2131166035;
		public static final int square_tip28 = 2131166036;
		
		public static final int square_tip30 = 2131166037;
		public static final int square_tip31 = 2131166038;
		public static final int square_tip32 = 2131166039;
		public static final int square_tip33 = 2131166040;
		public static final int square_tip34 = 2131166041;
		
		public static final int square_tip35 = 2131166042;
		public static final int square_tip36 = 2131166043;
		public static final int square_tip37 = 2131166044;
		public static final int square_tip38 = 2131166084;
		public static final int square_tip39 = 2131166085;
		
		public static final int square_tip40 = 2131166045;
		
		public static final int square_reward_time = 2131166086;
		
		public static final int square_commit_hellot1 = 2131166081;
		public static final int square_commit_hellot2 = 2131166082;
		public static final int square_commit_hellot3 = 2131166083;

	}

}
