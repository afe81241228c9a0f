/*
 * Holds 819 named int constants that code elsewhere can refer to by name instead of by raw number,
 * with no behaviour, state or required call order of its own. Fields appear in character order of
 * their names, and each value is exactly one greater than the field above it, running from
 * 0x7f080007 to 0x7f080339. Because the run is contiguous and strictly rising, no two fields share
 * a value. Code that needs one of these numbers reads the matching field directly; nothing here
 * looks values up, checks them or changes them.
 */
package com.gy.jaltenia;

/**
 * Cannot be instantiated or subclassed: the class is final and its only constructor is private, so
 * it serves purely as a namespace for the constants below. Every field is a public static final
 * int set to a literal, which makes each a compile-time constant under the Java language rules.
 * Such constants are copied into the bytecode of any class that reads them when that class is
 * compiled. If a value here changes, callers compiled earlier keep the old number until they are
 * compiled again. The same rule lets each field be used as a case label in a switch statement.
 */
public final class R$drawable {
  /**
   * Starts the sequence at 0x7f080007, the lowest value in the class; 0x7f080000 through
   * 0x7f080006 belong to no field here. The field at zero-based position n holds 0x7f080007 + n.
   * For example, the field on this line is position 0 and holds 0x7f080007 + 0 = 0x7f080007.
   * Because the fields sit in name order, adding a field whose name sorts before another shifts
   * the value of every field after it by one.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;

  public static final int abc_btn_colored_material = 0x7f08000d;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000e;

  public static final int abc_btn_radio_material = 0x7f08000f;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080010;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080011;

  /**
   * The two fields here differ only in their numeric suffix but are separate constants with
   * neighbouring values, 0x7f080012 and 0x7f080013. The suffix text has no arithmetic link to the
   * value: 00012 minus 00001 is 11, while the values differ by 1.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080012;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080013;

  public static final int abc_cab_background_internal_bg = 0x7f080014;

  public static final int abc_cab_background_top_material = 0x7f080015;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080016;

  public static final int abc_control_background_material = 0x7f080017;

  public static final int abc_dialog_material_background = 0x7f080018;

  public static final int abc_edit_text_material = 0x7f080019;

  public static final int abc_ic_ab_back_material = 0x7f08001a;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001b;

  public static final int abc_ic_clear_material = 0x7f08001c;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001d;

  public static final int abc_ic_go_search_api_material = 0x7f08001e;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001f;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080020;

  public static final int abc_ic_menu_overflow_material = 0x7f080021;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080022;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080023;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080024;

  public static final int abc_ic_search_api_material = 0x7f080025;

  public static final int abc_ic_star_black_16dp = 0x7f080026;

  public static final int abc_ic_star_black_36dp = 0x7f080027;

  public static final int abc_ic_star_black_48dp = 0x7f080028;

  public static final int abc_ic_star_half_black_16dp = 0x7f080029;

  public static final int abc_ic_star_half_black_36dp = 0x7f08002a;

  public static final int abc_ic_star_half_black_48dp = 0x7f08002b;

  public static final int abc_ic_voice_search_api_material = 0x7f08002c;

  public static final int abc_item_background_holo_dark = 0x7f08002d;

  public static final int abc_item_background_holo_light = 0x7f08002e;

  public static final int abc_list_divider_material = 0x7f08002f;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080030;

  public static final int abc_list_focused_holo = 0x7f080031;

  public static final int abc_list_longpressed_holo = 0x7f080032;

  public static final int abc_list_pressed_holo_dark = 0x7f080033;

  public static final int abc_list_pressed_holo_light = 0x7f080034;

  /**
   * The dark and light variants on this line and the next sit side by side (0x7f080035 and
   * 0x7f080036) only because their names differ just in the final word and so sort next to each
   * other. Nothing in the class ties a dark value to a light one, so code must name each field
   * explicitly.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080035;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080036;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080037;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080038;

  public static final int abc_list_selector_holo_dark = 0x7f080039;

  public static final int abc_list_selector_holo_light = 0x7f08003a;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003b;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003c;

  public static final int abc_ratingbar_indicator_material = 0x7f08003d;

  public static final int abc_ratingbar_material = 0x7f08003e;

  public static final int abc_ratingbar_small_material = 0x7f08003f;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080040;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080041;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080042;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080043;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080044;

  public static final int abc_seekbar_thumb_material = 0x7f080045;

  public static final int abc_seekbar_tick_mark_material = 0x7f080046;

  public static final int abc_seekbar_track_material = 0x7f080047;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080048;

  public static final int abc_spinner_textfield_background_material = 0x7f080049;

  public static final int abc_switch_thumb_material = 0x7f08004a;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004b;

  public static final int abc_tab_indicator_material = 0x7f08004c;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004d;

  public static final int abc_text_cursor_material = 0x7f08004e;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004f;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080050;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080051;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080052;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080053;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080054;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080055;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080056;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080058;

  public static final int abc_textfield_search_material = 0x7f080059;

  public static final int abc_vector_test = 0x7f08005a;

  /**
   * Worked example of the position rule: this field is the 85th in the class (zero-based position
   * 84), so its value is 0x7f080007 + 84 = 7 + 84 = 91 = 0x5b, giving 0x7f08005b as written. The
   * field before it, at position 83, holds 0x7f08005a, one less.
   */
  public static final int across_cover_merge = 0x7f08005b;

  public static final int across_cover_single = 0x7f08005c;

  public static final int anim_down = 0x7f08005d;

  public static final int anim_eye = 0x7f08005e;

  public static final int anim_left = 0x7f08005f;

  public static final int anim_mouth = 0x7f080060;

  public static final int anim_right = 0x7f080061;

  public static final int anim_up = 0x7f080062;

  public static final int avd_hide_password = 0x7f080063;

  public static final int avd_show_password = 0x7f080064;

  public static final int bg_audit_corners_gray = 0x7f080065;

  public static final int bg_big_conner_dray = 0x7f080066;

  public static final int bg_big_conner_orange = 0x7f080067;

  public static final int bg_big_conner_white = 0x7f080068;

  public static final int bg_circle_dialog = 0x7f080069;

  public static final int bg_circle_white = 0x7f08006a;

  public static final int bg_conner_left_bottom = 0x7f08006b;

  public static final int bg_conner_line_logout = 0x7f08006c;

  public static final int bg_conner_logout_failed = 0x7f08006d;

  public static final int bg_conner_logout_success = 0x7f08006e;

  public static final int bg_conner_logouting = 0x7f08006f;

  public static final int bg_conner_right_bottom_theme_color = 0x7f080070;

  public static final int bg_contract_add = 0x7f080071;

  public static final int bg_contract_corners_blue_dcecfd = 0x7f080072;

  public static final int bg_contract_edit = 0x7f080073;

  public static final int bg_contract_progress = 0x7f080074;

  public static final int bg_contract_status_blue = 0x7f080075;

  public static final int bg_contract_status_gray = 0x7f080076;

  public static final int bg_contract_status_green = 0x7f080077;

  public static final int bg_contract_status_orange = 0x7f080078;

  public static final int bg_contract_status_yellow = 0x7f080079;

  public static final int bg_corners_459fe3 = 0x7f08007a;

  public static final int bg_corners_blue = 0x7f08007b;

  public static final int bg_corners_f7f8f8 = 0x7f08007c;

  public static final int bg_corners_fluorescent = 0x7f08007d;

  public static final int bg_corners_green = 0x7f08007e;

  public static final int bg_corners_orange = 0x7f08007f;

  public static final int bg_corners_white = 0x7f080080;

  public static final int bg_count = 0x7f080081;

  public static final int bg_dash_line = 0x7f080082;

  public static final int bg_employee_detail = 0x7f080083;

  /**
   * The three step fields hold adjacent values 0x7f080084, 0x7f080085 and 0x7f080086 (positions
   * 125 to 127, since 7 + 125 = 132 = 0x84). That adjacency comes only from name order. A new
   * field whose name sorts between two of them would push the later ones up by one, so code should
   * refer to each field by name rather than adding an offset to the first.
   */
  public static final int bg_guide_step1 = 0x7f080084;

  public static final int bg_guide_step2 = 0x7f080085;

  public static final int bg_guide_step3 = 0x7f080086;

  public static final int bg_join_signatory_qr_share = 0x7f080087;

  public static final int bg_letter = 0x7f080088;

  public static final int bg_logoutaccount_tip_bottom = 0x7f080089;

  public static final int bg_personal_info = 0x7f08008a;

  public static final int bg_personal_info_card = 0x7f08008b;

  public static final int bg_pic = 0x7f08008c;

  public static final int bg_protect = 0x7f08008d;

  public static final int bg_pwd_btn_selector = 0x7f08008e;

  public static final int bg_pwd_text_selector = 0x7f08008f;

  public static final int bg_rect_blue_top_5 = 0x7f080090;

  public static final int bg_rect_camera = 0x7f080091;

  public static final int bg_rect_white_5 = 0x7f080092;

  public static final int bg_rect_white_bottom_5 = 0x7f080093;

  public static final int bg_rect_white_top_5 = 0x7f080094;

  public static final int bg_round_point_out = 0x7f080095;

  public static final int bg_round_signatory = 0x7f080096;

  public static final int bg_safety_certificate = 0x7f080097;

  public static final int bg_seal_usage_flag = 0x7f080098;

  public static final int bg_seal_use_detail_nodes_shape = 0x7f080099;

  public static final int bg_search = 0x7f08009a;

  public static final int bg_search_gray = 0x7f08009b;

  public static final int bg_search_gray_selected = 0x7f08009c;

  public static final int bg_search_gray_selector = 0x7f08009d;

  /**
   * The two shadow fields on this line and the next are distinct constants, 0x7f08009e and
   * 0x7f08009f. The bottom variant comes first only because "bottom" sorts before "top".
   */
  public static final int bg_shadow_bottom = 0x7f08009e;

  public static final int bg_shadow_top = 0x7f08009f;

  public static final int bg_shape_crop_edit = 0x7f0800a0;

  public static final int bg_shape_rectangle_round_top = 0x7f0800a1;

  public static final int bg_sign_operate = 0x7f0800a2;

  public static final int bg_signatory = 0x7f0800a3;

  public static final int bg_tips = 0x7f0800a4;

  public static final int bg_tips_no = 0x7f0800a5;

  public static final int bg_white_conner_3 = 0x7f0800a6;

  public static final int bg_white_ripple = 0x7f0800a7;

  public static final int blue_point = 0x7f0800a8;

  public static final int btn_circle_black = 0x7f0800a9;

  public static final int btn_circle_blue = 0x7f0800aa;

  public static final int btn_circle_red = 0x7f0800ab;

  public static final int btn_common_selector = 0x7f0800ac;

  public static final int btn_common_selector_border = 0x7f0800ad;

  public static final int btn_common_shape_click = 0x7f0800ae;

  public static final int btn_common_shape_disabled = 0x7f0800af;

  public static final int btn_common_shape_normal = 0x7f0800b0;

  public static final int btn_common_shape_normal_border = 0x7f0800b1;

  public static final int btn_delete = 0x7f0800b2;

  public static final int btn_disabled = 0x7f0800b3;

  public static final int btn_line_d9_3 = 0x7f0800b4;

  public static final int btn_round_line_blue = 0x7f0800b5;

  public static final int btn_round_line_disable = 0x7f0800b6;

  public static final int btn_solid_4c596e_3 = 0x7f0800b7;

  public static final int btn_solid_c1c6cd_3 = 0x7f0800b8;

  public static final int btn_text_color_selector = 0x7f0800b9;

  public static final int button_bg_more = 0x7f0800ba;

  public static final int button_stroke_normal = 0x7f0800bb;

  public static final int button_stroke_pressed = 0x7f0800bc;

  public static final int button_stroke_selector = 0x7f0800bd;

  public static final int camera_shutter = 0x7f0800be;

  public static final int camera_shutter_click = 0x7f0800bf;

  public static final int camera_shutter_normal = 0x7f0800c0;

  public static final int cert_signature_location = 0x7f0800c1;

  public static final int certificate_edge = 0x7f0800c2;

  public static final int certificate_star = 0x7f0800c3;

  public static final int check_box_selector = 0x7f0800c4;

  public static final int check_normal = 0x7f0800c5;

  public static final int check_selected = 0x7f0800c6;

  public static final int check_un = 0x7f0800c7;

  public static final int checkbox_style_on_off = 0x7f0800c8;

  public static final int checkbox_style_payment = 0x7f0800c9;

  public static final int circle_avatar_bg = 0x7f0800ca;

  public static final int circle_grey_second = 0x7f0800cb;

  public static final int circle_grey_third = 0x7f0800cc;

  public static final int circle_red = 0x7f0800cd;

  public static final int circle_shadow_bg = 0x7f0800ce;

  public static final int circle_white = 0x7f0800cf;

  public static final int clip_thumb = 0x7f0800d0;

  public static final int collect_image_close_selector = 0x7f0800d1;

  public static final int collect_image_voice_selector = 0x7f0800d2;

  public static final int common_buttom_disable = 0x7f0800d3;

  public static final int common_buttom_full_disable_radius5 = 0x7f0800d4;

  public static final int common_buttom_full_normal_radius5 = 0x7f0800d5;

  public static final int common_buttom_full_normal_selector = 0x7f0800d6;

  public static final int common_buttom_full_second_radius5 = 0x7f0800d7;

  public static final int common_buttom_hightlight_radius2 = 0x7f0800d8;

  public static final int common_buttom_hightlight_radius5 = 0x7f0800d9;

  public static final int common_buttom_line_disable_radius5 = 0x7f0800da;

  public static final int common_buttom_line_normal_radius5 = 0x7f0800db;

  public static final int common_buttom_normal_radius3 = 0x7f0800dc;

  public static final int common_button_3f_radius2 = 0x7f0800dd;

  public static final int common_button_full_f7f8f8_r4 = 0x7f0800de;

  public static final int common_button_full_fce3db_radius2 = 0x7f0800df;

  public static final int common_button_full_orange_radius4 = 0x7f0800e0;

  public static final int common_button_line_normal_radius3 = 0x7f0800e1;

  public static final int common_button_line_red_radius2 = 0x7f0800e2;

  public static final int company_company = 0x7f0800e3;

  public static final int contract_privatetopublic = 0x7f0800e4;

  public static final int customer_dialog_bg = 0x7f0800e5;

  public static final int dary_rc = 0x7f0800e6;

  public static final int date = 0x7f0800e7;

  public static final int design_bottom_navigation_item_background = 0x7f0800e8;

  public static final int design_fab_background = 0x7f0800e9;

  public static final int design_ic_visibility = 0x7f0800ea;

  public static final int design_ic_visibility_off = 0x7f0800eb;

  public static final int design_password_eye = 0x7f0800ec;

  public static final int design_snackbar_background = 0x7f0800ed;

  public static final int divider_line = 0x7f0800ee;

  public static final int edit_common_bg_selector = 0x7f0800ef;

  public static final int edit_cursor = 0x7f0800f0;

  public static final int edit_line_error = 0x7f0800f1;

  public static final int edit_line_focused = 0x7f0800f2;

  public static final int edit_line_normal = 0x7f0800f3;

  public static final int edit_line_selector = 0x7f0800f4;

  public static final int edit_rect_focused = 0x7f0800f5;

  public static final int edit_rect_normal = 0x7f0800f6;

  public static final int edit_rect_selector = 0x7f0800f7;

  public static final int edit_round_line = 0x7f0800f8;

  public static final int edit_stroke_disable = 0x7f0800f9;

  public static final int edit_stroke_error = 0x7f0800fa;

  public static final int edit_stroke_normal = 0x7f0800fb;

  public static final int edit_stroke_selector = 0x7f0800fc;

  public static final int frame_00a0e9_1px_2r = 0x7f0800fd;

  public static final int frame_78889f_1px_2r = 0x7f0800fe;

  /**
   * Worked example of the sequence crossing a byte boundary: this field is at position (in
   * zero-based order) 248, so its value is 7 + 248 = 255 = 0xff, giving 0x7f0800ff. The next field
   * is one greater, 0x7f080100, so the low 16 bits simply keep counting past 0xff with no gap.
   */
  public static final int gt3_dialog_shape = 0x7f0800ff;

  public static final int gt3_lin_bg_shape = 0x7f080100;

  public static final int gt3_lin_click_shape = 0x7f080101;

  public static final int gt3_lin_file_shape = 0x7f080102;

  public static final int gt3_lin_success_shape = 0x7f080103;

  public static final int gt3_lin_wait_shape = 0x7f080104;

  public static final int gt3_new_bind_logo = 0x7f080105;

  public static final int gt3_new_error = 0x7f080106;

  public static final int gt3logo = 0x7f080107;

  public static final int help_gray = 0x7f080108;

  public static final int hint_point4 = 0x7f080109;

  public static final int home_start_button_bg = 0x7f08010a;

  public static final int ic_across_seal_select = 0x7f08010b;

  public static final int ic_add_pic = 0x7f08010c;

  public static final int ic_add_thick = 0x7f08010d;

  public static final int ic_arrow = 0x7f08010e;

  public static final int ic_arrow_drop_down_white_24dp = 0x7f08010f;

  public static final int ic_category = 0x7f080110;

  public static final int ic_check_flag = 0x7f080111;

  public static final int ic_check_white_18dp = 0x7f080112;

  public static final int ic_classify = 0x7f080113;

  public static final int ic_close = 0x7f080114;

  public static final int ic_cross_gray = 0x7f080115;

  public static final int ic_cross_white = 0x7f080116;

  public static final int ic_date = 0x7f080117;

  public static final int ic_date_checked = 0x7f080118;

  public static final int ic_date_select = 0x7f080119;

  public static final int ic_date_start = 0x7f08011a;

  public static final int ic_delete = 0x7f08011b;

  public static final int ic_detail_info_comlete = 0x7f08011c;

  public static final int ic_detail_info_reject = 0x7f08011d;

  public static final int ic_detail_info_waitting = 0x7f08011e;

  public static final int ic_doc = 0x7f08011f;

  public static final int ic_dot_list = 0x7f080120;

  public static final int ic_drawer_more = 0x7f080121;

  public static final int ic_edit_clear = 0x7f080122;

  public static final int ic_empty_zhihu = 0x7f080123;

  public static final int ic_file_upload = 0x7f080124;

  public static final int ic_file_upload_error = 0x7f080125;

  public static final int ic_file_upload_wait = 0x7f080126;

  public static final int ic_gif = 0x7f080127;

  /**
   * Position 290 holds 7 + 290 = 297 = 0x129, matching the literal 0x7f080128 plus one on the next
   * line. The field on this line is position 289, giving 0x7f080128.
   */
  public static final int ic_input_code_delete = 0x7f080128;

  public static final int ic_launcher_background = 0x7f080129;

  public static final int ic_launcher_foreground = 0x7f08012a;

  public static final int ic_list_point = 0x7f08012b;

  public static final int ic_loading = 0x7f08012c;

  public static final int ic_minus = 0x7f08012d;

  public static final int ic_more = 0x7f08012e;

  public static final int ic_mtrl_chip_checked_black = 0x7f08012f;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080130;

  public static final int ic_mtrl_chip_close_circle = 0x7f080131;

  public static final int ic_number = 0x7f080132;

  public static final int ic_off = 0x7f080133;

  public static final int ic_on = 0x7f080134;

  public static final int ic_param_location = 0x7f080135;

  public static final int ic_param_location_complete = 0x7f080136;

  public static final int ic_param_location_disable = 0x7f080137;

  public static final int ic_photo_camera_white_24dp = 0x7f080138;

  public static final int ic_play_circle_outline_white_48dp = 0x7f080139;

  public static final int ic_plus = 0x7f08013a;

  public static final int ic_radio_normal = 0x7f08013b;

  public static final int ic_radio_select = 0x7f08013c;

  public static final int ic_refresh = 0x7f08013d;

  public static final int ic_refresh_blue = 0x7f08013e;

  public static final int ic_remark = 0x7f08013f;

  public static final int ic_seal_select = 0x7f080140;

  public static final int ic_search = 0x7f080141;

  public static final int ic_search_gray = 0x7f080142;

  public static final int ic_sender = 0x7f080143;

  public static final int ic_sign = 0x7f080144;

  public static final int ic_sign_checked = 0x7f080145;

  public static final int ic_sign_effective = 0x7f080146;

  public static final int ic_sign_select = 0x7f080147;

  public static final int ic_signatory_checked = 0x7f080148;

  public static final int ic_title = 0x7f080149;

  public static final int ic_triangle_checked = 0x7f08014a;

  public static final int ic_triangle_normal = 0x7f08014b;

  public static final int icon_add_blue = 0x7f08014c;

  public static final int icon_addfujian = 0x7f08014d;

  public static final int icon_album = 0x7f08014e;

  public static final int icon_annex = 0x7f08014f;

  public static final int icon_arrow_down = 0x7f080150;

  public static final int icon_arrow_line_right = 0x7f080151;

  public static final int icon_arrow_up = 0x7f080152;

  public static final int icon_attention_yellow = 0x7f080153;

  public static final int icon_autograph = 0x7f080154;

  public static final int icon_back = 0x7f080155;

  public static final int icon_back_black = 0x7f080156;

  public static final int icon_back_blue = 0x7f080157;

  public static final int icon_bluetooth_seal_sdk = 0x7f080158;

  public static final int icon_camera = 0x7f080159;

  public static final int icon_camera_new = 0x7f08015a;

  public static final int icon_captcha = 0x7f08015b;

  public static final int icon_cert_company_bg = 0x7f08015c;

  /**
   * Character-order sorting puts the numbered help fields in the order 1, 10, 11, 12, 2, 3 up to
   * 9. This first one is position 342, so it holds 7 + 342 = 349 = 0x15d. help10 through help12
   * follow at 0x15e to 0x160, and help2 comes after them at 0x161. Consequently help2 has a larger
   * value than help12. Code that loops over these fields in numeric-suffix order cannot step
   * through the values by adding one.
   */
  public static final int icon_cert_help1 = 0x7f08015d;

  public static final int icon_cert_help10 = 0x7f08015e;

  public static final int icon_cert_help11 = 0x7f08015f;

  public static final int icon_cert_help12 = 0x7f080160;

  public static final int icon_cert_help2 = 0x7f080161;

  public static final int icon_cert_help3 = 0x7f080162;

  public static final int icon_cert_help4 = 0x7f080163;

  public static final int icon_cert_help5 = 0x7f080164;

  public static final int icon_cert_help6 = 0x7f080165;

  public static final int icon_cert_help7 = 0x7f080166;

  public static final int icon_cert_help8 = 0x7f080167;

  public static final int icon_cert_help9 = 0x7f080168;

  public static final int icon_cert_intime_free = 0x7f080169;

  public static final int icon_cert_person_bg = 0x7f08016a;

  public static final int icon_cert_seal_bg = 0x7f08016b;

  public static final int icon_certified = 0x7f08016c;

  public static final int icon_check_normal = 0x7f08016d;

  public static final int icon_check_selected = 0x7f08016e;

  public static final int icon_check_signatory_normal = 0x7f08016f;

  public static final int icon_check_single_checked = 0x7f080170;

  public static final int icon_check_single_normal = 0x7f080171;

  public static final int icon_checked = 0x7f080172;

  public static final int icon_checked_blue = 0x7f080173;

  public static final int icon_checked_gray = 0x7f080174;

  /**
   * The numbered circle fields alternate with their _done partners, so values for the same state
   * step by two rather than one. icon_circle_1 is 0x7f080175, icon_circle_2 is 0x7f080177,
   * icon_circle_3 is 0x7f080179 and icon_circle_4 is 0x7f08017b. Each _done field is the plain
   * value plus one, for example 0x175 + 1 = 0x176.
   */
  public static final int icon_circle_1 = 0x7f080175;

  public static final int icon_circle_1_done = 0x7f080176;

  public static final int icon_circle_2 = 0x7f080177;

  public static final int icon_circle_2_done = 0x7f080178;

  public static final int icon_circle_3 = 0x7f080179;

  public static final int icon_circle_3_done = 0x7f08017a;

  public static final int icon_circle_4 = 0x7f08017b;

  public static final int icon_circle_4_done = 0x7f08017c;

  public static final int icon_circle_blue_check_normal = 0x7f08017d;

  public static final int icon_circle_blue_check_selected = 0x7f08017e;

  public static final int icon_circle_shadow = 0x7f08017f;

  public static final int icon_close = 0x7f080180;

  public static final int icon_close_new = 0x7f080181;

  public static final int icon_close_seal_sdk = 0x7f080182;

  public static final int icon_cloud_sign_company = 0x7f080183;

  public static final int icon_company_auth = 0x7f080184;

  public static final int icon_company_auth_change = 0x7f080185;

  public static final int icon_company_auth_no = 0x7f080186;

  public static final int icon_company_auth_yes = 0x7f080187;

  public static final int icon_company_unchecked = 0x7f080188;

  public static final int icon_contact_select = 0x7f080189;

  public static final int icon_contour = 0x7f08018a;

  public static final int icon_contour_done = 0x7f08018b;

  public static final int icon_contract_local = 0x7f08018c;

  public static final int icon_contract_template = 0x7f08018d;

  public static final int icon_coupon_history = 0x7f08018e;

  public static final int icon_coupon_left = 0x7f08018f;

  public static final int icon_coupon_right = 0x7f080190;

  public static final int icon_coupon_right_empty = 0x7f080191;

  public static final int icon_crop_customer_select = 0x7f080192;

  public static final int icon_crop_customer_unselect = 0x7f080193;

  public static final int icon_crop_fixed_select = 0x7f080194;

  public static final int icon_crop_fixed_unselect = 0x7f080195;

  public static final int icon_cross_blue = 0x7f080196;

  public static final int icon_cross_gray = 0x7f080197;

  public static final int icon_date_gray = 0x7f080198;

  public static final int icon_date_signed = 0x7f080199;

  /**
   * The two default portrait fields differ only by a suffix and hold neighbouring values,
   * 0x7f08019a and 0x7f08019b. They are separate constants, and swapping one name for the other
   * changes which number the caller receives.
   */
  public static final int icon_default_portrait = 0x7f08019a;

  public static final int icon_default_portrait_login = 0x7f08019b;

  public static final int icon_delete = 0x7f08019c;

  public static final int icon_delete_image = 0x7f08019d;

  public static final int icon_delete_red = 0x7f08019e;

  public static final int icon_dialog = 0x7f08019f;

  public static final int icon_dialog_done = 0x7f0801a0;

  public static final int icon_doc = 0x7f0801a1;

  public static final int icon_doc_across = 0x7f0801a2;

  public static final int icon_doc_company_large = 0x7f0801a3;

  public static final int icon_doc_list = 0x7f0801a4;

  public static final int icon_doc_personal_large = 0x7f0801a5;

  public static final int icon_doc_time_large = 0x7f0801a6;

  public static final int icon_docment_end = 0x7f0801a7;

  public static final int icon_docx = 0x7f0801a8;

  public static final int icon_done_circle = 0x7f0801a9;

  public static final int icon_down_load = 0x7f0801aa;

  public static final int icon_dragview_control = 0x7f0801ab;

  public static final int icon_drawer = 0x7f0801ac;

  public static final int icon_edit = 0x7f0801ad;

  public static final int icon_edit_album = 0x7f0801ae;

  public static final int icon_edit_camera = 0x7f0801af;

  public static final int icon_edit_clear = 0x7f0801b0;

  public static final int icon_edit_filter = 0x7f0801b1;

  public static final int icon_empty_contacts = 0x7f0801b2;

  public static final int icon_empty_contract = 0x7f0801b3;

  public static final int icon_empty_contract_category = 0x7f0801b4;

  public static final int icon_empty_coupon = 0x7f0801b5;

  public static final int icon_empty_data = 0x7f0801b6;

  public static final int icon_empty_message = 0x7f0801b7;

  public static final int icon_empty_network = 0x7f0801b8;

  public static final int icon_empty_record = 0x7f0801b9;

  public static final int icon_empty_seal = 0x7f0801ba;

  public static final int icon_empty_search = 0x7f0801bb;

  public static final int icon_empty_sign = 0x7f0801bc;

  public static final int icon_error = 0x7f0801bd;

  public static final int icon_error_new = 0x7f0801be;

  public static final int icon_error_seal_sdk = 0x7f0801bf;

  public static final int icon_expand = 0x7f0801c0;

  public static final int icon_failure = 0x7f0801c1;

  public static final int icon_file = 0x7f0801c2;

  public static final int icon_file_download = 0x7f0801c3;

  public static final int icon_file_uplaod = 0x7f0801c4;

  public static final int icon_filter = 0x7f0801c5;

  public static final int icon_filter_select = 0x7f0801c6;

  public static final int icon_fingerprint = 0x7f0801c7;

  public static final int icon_help = 0x7f0801c8;

  public static final int icon_home_operate = 0x7f0801c9;

  public static final int icon_home_start = 0x7f0801ca;

  public static final int icon_home_tool = 0x7f0801cb;

  public static final int icon_initiate = 0x7f0801cc;

  public static final int icon_invite = 0x7f0801cd;

  public static final int icon_invite_logo = 0x7f0801ce;

  public static final int icon_join = 0x7f0801cf;

  public static final int icon_leave_employee_hide = 0x7f0801d0;

  public static final int icon_leave_employee_show = 0x7f0801d1;

  public static final int icon_light_auto = 0x7f0801d2;

  public static final int icon_light_off = 0x7f0801d3;

  public static final int icon_light_on = 0x7f0801d4;

  public static final int icon_list = 0x7f0801d5;

  public static final int icon_location = 0x7f0801d6;

  public static final int icon_location_sign = 0x7f0801d7;

  public static final int icon_logo = 0x7f0801d8;

  public static final int icon_message_contract_read = 0x7f0801d9;

  public static final int icon_message_contract_unread = 0x7f0801da;

  public static final int icon_message_others_read = 0x7f0801db;

  public static final int icon_message_others_unread = 0x7f0801dc;

  public static final int icon_message_system_read = 0x7f0801dd;

  public static final int icon_message_system_unread = 0x7f0801de;

  public static final int icon_mine_name = 0x7f0801df;

  public static final int icon_modify_person = 0x7f0801e0;

  public static final int icon_more_white = 0x7f0801e1;

  public static final int icon_name_gray = 0x7f0801e2;

  public static final int icon_name_signed = 0x7f0801e3;

  public static final int icon_number = 0x7f0801e4;

  public static final int icon_overdue = 0x7f0801e5;

  /**
   * The two password fields hold 0x7f0801e6 for the first name and 0x7f0801e7 for the second. They
   * sort in this order because "invisiable" precedes "visiable" in character order.
   */
  public static final int icon_password_invisiable = 0x7f0801e6;

  public static final int icon_password_visiable = 0x7f0801e7;

  public static final int icon_pay_checked = 0x7f0801e8;

  public static final int icon_pay_fail = 0x7f0801e9;

  public static final int icon_pay_normal = 0x7f0801ea;

  public static final int icon_pay_success = 0x7f0801eb;

  public static final int icon_pdf = 0x7f0801ec;

  public static final int icon_person = 0x7f0801ed;

  public static final int icon_person_authed = 0x7f0801ee;

  public static final int icon_person_unauth = 0x7f0801ef;

  public static final int icon_person_unregister = 0x7f0801f0;

  public static final int icon_personal_info_verify = 0x7f0801f1;

  public static final int icon_photo = 0x7f0801f2;

  public static final int icon_plus = 0x7f0801f3;

  public static final int icon_pop_up_back = 0x7f0801f4;

  public static final int icon_ppt = 0x7f0801f5;

  public static final int icon_pptx = 0x7f0801f6;

  public static final int icon_private = 0x7f0801f7;

  public static final int icon_refuse = 0x7f0801f8;

  public static final int icon_reject = 0x7f0801f9;

  public static final int icon_report = 0x7f0801fa;

  public static final int icon_ring = 0x7f0801fb;

  public static final int icon_rotate = 0x7f0801fc;

  public static final int icon_scan = 0x7f0801fd;

  public static final int icon_scan_line = 0x7f0801fe;

  public static final int icon_seal = 0x7f0801ff;

  public static final int icon_seal_add = 0x7f080200;

  public static final int icon_seal_add_edit = 0x7f080201;

  public static final int icon_seal_complete_item = 0x7f080202;

  public static final int icon_seal_loudou = 0x7f080203;

  public static final int icon_seal_photo_unupload_tip = 0x7f080204;

  public static final int icon_seal_record = 0x7f080205;

  public static final int icon_seal_setyl_check = 0x7f080206;

  /**
   * Fields in this group are placed by exact spelling, not by any grouping of meaning. Because
   * "stasu" sorts before "status", this field (0x7f080207) comes before the three status fields
   * that follow, at 0x208, 0x209 and 0x20a.
   */
  public static final int icon_seal_stasu_complete = 0x7f080207;

  public static final int icon_seal_status_ing = 0x7f080208;

  public static final int icon_seal_status_reject = 0x7f080209;

  public static final int icon_seal_status_wait = 0x7f08020a;

  public static final int icon_seal_tips = 0x7f08020b;

  public static final int icon_seal_tips_big = 0x7f08020c;

  public static final int icon_seal_tips_big_seal_sdk = 0x7f08020d;

  /**
   * The plain name and its longer _seal_sdk variant are separate constants, 0x7f08020e and
   * 0x7f08020f. The longer one follows immediately because a name always sorts directly after any
   * shorter name that is its exact prefix, unless some other field falls in between.
   */
  public static final int icon_seal_tong = 0x7f08020e;

  public static final int icon_seal_tong_seal_sdk = 0x7f08020f;

  public static final int icon_seal_use_mobile = 0x7f080210;

  public static final int icon_seal_use_yky = 0x7f080211;

  public static final int icon_search = 0x7f080212;

  public static final int icon_search_back = 0x7f080213;

  public static final int icon_search_category = 0x7f080214;

  public static final int icon_seek_bar_thumb_white = 0x7f080215;

  public static final int icon_setting_layout_ischeck_no = 0x7f080216;

  public static final int icon_setting_layout_ischeck_select_yes = 0x7f080217;

  public static final int icon_share = 0x7f080218;

  public static final int icon_sign_add = 0x7f080219;

  public static final int icon_signatory_add = 0x7f08021a;

  public static final int icon_signatory_auth = 0x7f08021b;

  public static final int icon_signatory_company = 0x7f08021c;

  public static final int icon_signatory_delete = 0x7f08021d;

  public static final int icon_signatory_delete_progress = 0x7f08021e;

  public static final int icon_signatory_drag = 0x7f08021f;

  public static final int icon_signatory_edit = 0x7f080220;

  public static final int icon_signatory_help_new = 0x7f080221;

  public static final int icon_signatory_personal = 0x7f080222;

  public static final int icon_signatory_send = 0x7f080223;

  public static final int icon_splash_logo = 0x7f080224;

  /**
   * The three square-check fields hold consecutive values, 0x7f080225 to 0x7f080227, in the order
   * disable, normal, selected. That is simply the alphabetical order of those suffixes.
   */
  public static final int icon_square_check_disable = 0x7f080225;

  public static final int icon_square_check_normal = 0x7f080226;

  public static final int icon_square_check_selected = 0x7f080227;

  public static final int icon_start_album = 0x7f080228;

  public static final int icon_start_camera = 0x7f080229;

  public static final int icon_start_text = 0x7f08022a;

  public static final int icon_success = 0x7f08022b;

  public static final int icon_tag_done = 0x7f08022c;

  public static final int icon_tag_highlight = 0x7f08022d;

  public static final int icon_tag_no = 0x7f08022e;

  public static final int icon_tag_reject = 0x7f08022f;

  public static final int icon_tag_waiting = 0x7f080230;

  public static final int icon_templete_empty = 0x7f080231;

  public static final int icon_uncertified = 0x7f080232;

  public static final int icon_used = 0x7f080233;

  public static final int icon_wait = 0x7f080234;

  public static final int icon_warning_orange = 0x7f080235;

  public static final int icon_watermark = 0x7f080236;

  public static final int icon_watermark_small = 0x7f080237;

  public static final int icon_web_login = 0x7f080238;

  public static final int icon_weixin_circle = 0x7f080239;

  /**
   * The two names on this line and the next differ by spelling and sort apart from icon_wx further
   * down. They are three independent constants, 0x7f08023a, 0x7f08023b for the next field, and
   * 0x7f080241, each with its own value.
   */
  public static final int icon_wexin = 0x7f08023a;

  public static final int icon_wfm_arrow_right = 0x7f08023b;

  public static final int icon_wfm_initiate = 0x7f08023c;

  public static final int icon_wfm_seqencing = 0x7f08023d;

  public static final int icon_wfm_sequence = 0x7f08023e;

  public static final int icon_write_spread_new = 0x7f08023f;

  public static final int icon_wrong_circle = 0x7f080240;

  public static final int icon_wx = 0x7f080241;

  public static final int icon_xls = 0x7f080242;

  public static final int icon_xlsx = 0x7f080243;

  public static final int icon_yes = 0x7f080244;

  public static final int icon_zfb = 0x7f080245;

  public static final int icon_zoom_in_seal_sdk = 0x7f080246;

  public static final int icon_zoom_out_seal_sdk = 0x7f080247;

  public static final int image_choose_bg = 0x7f080248;

  public static final int image_delete_btn_selector = 0x7f080249;

  public static final int img_physical_seal = 0x7f08024a;

  public static final int leak_canary_icon = 0x7f08024b;

  public static final int leak_canary_notification = 0x7f08024c;

  public static final int leak_canary_toast_background = 0x7f08024d;

  public static final int line_blue_3dp = 0x7f08024e;

  public static final int line_dot = 0x7f08024f;

  public static final int list_divider = 0x7f080250;

  public static final int liveness_phoneimage = 0x7f080251;

  public static final int login_top_bg = 0x7f080252;

  public static final int logout_result = 0x7f080253;

  public static final int mtrl_snackbar_background = 0x7f080254;

  public static final int mtrl_tabs_default_indicator = 0x7f080255;

  public static final int navigation_empty_icon = 0x7f080256;

  public static final int notification_action_background = 0x7f080257;

  public static final int notification_bg = 0x7f080258;

  public static final int notification_bg_low = 0x7f080259;

  public static final int notification_bg_low_normal = 0x7f08025a;

  public static final int notification_bg_low_pressed = 0x7f08025b;

  public static final int notification_bg_normal = 0x7f08025c;

  public static final int notification_bg_normal_pressed = 0x7f08025d;

  public static final int notification_icon_background = 0x7f08025e;

  public static final int notification_template_icon_bg = 0x7f08025f;

  public static final int notification_template_icon_low_bg = 0x7f080260;

  public static final int notification_tile_bg = 0x7f080261;

  public static final int notify_panel_notification_icon_bg = 0x7f080262;

  public static final int pic_autograph_fuzzy = 0x7f080263;

  public static final int pic_autograph_much = 0x7f080264;

  public static final int pic_autograph_ok = 0x7f080265;

  public static final int pic_autograph_small = 0x7f080266;

  public static final int pic_close_blue_seal_sdk = 0x7f080267;

  public static final int pic_close_gray_seal_sdk = 0x7f080268;

  public static final int pic_close_white_seal_sdk = 0x7f080269;

  public static final int pic_compression = 0x7f08026a;

  public static final int pic_one = 0x7f08026b;

  public static final int pic_seal = 0x7f08026c;

  public static final int pic_signature_camera_upload = 0x7f08026d;

  public static final int pic_signature_draw_upload = 0x7f08026e;

  public static final int pic_sitting = 0x7f08026f;

  public static final int pic_white_blue_seal_sdk = 0x7f080270;

  public static final int pop_across_more = 0x7f080271;

  public static final int pop_bg = 0x7f080272;

  public static final int pop_bg_more = 0x7f080273;

  public static final int pop_tag = 0x7f080274;

  public static final int progressbar_uploadfinished = 0x7f080275;

  public static final int progressbar_uploading = 0x7f080276;

  public static final int qys_seal_btn_common_selector_0 = 0x7f080277;

  public static final int qys_seal_btn_common_selector_2 = 0x7f080278;

  public static final int qys_seal_button_solid_disable_0 = 0x7f080279;

  public static final int qys_seal_button_solid_disable_2 = 0x7f08027a;

  public static final int qys_seal_button_solid_normal_0 = 0x7f08027b;

  public static final int qys_seal_button_solid_normal_2 = 0x7f08027c;

  public static final int qys_seal_button_solid_pressed_0 = 0x7f08027d;

  public static final int qys_seal_button_solid_pressed_2 = 0x7f08027e;

  public static final int qys_seal_button_stroke_normal = 0x7f08027f;

  public static final int qys_seal_button_stroke_pressed = 0x7f080280;

  public static final int qys_seal_button_stroke_selector = 0x7f080281;

  public static final int radio_button_style = 0x7f080282;

  public static final int radio_button_style_diss = 0x7f080283;

  public static final int radio_check_selector = 0x7f080284;

  public static final int radio_normal = 0x7f080285;

  public static final int radio_selected = 0x7f080286;

  public static final int real_made_tip_pic_1 = 0x7f080287;

  public static final int real_made_tip_pic_2 = 0x7f080288;

  public static final int real_made_tip_pic_3 = 0x7f080289;

  public static final int real_made_tip_pic_4 = 0x7f08028a;

  public static final int real_photo_tip = 0x7f08028b;

  public static final int rect_blue = 0x7f08028c;

  public static final int rect_blue_00a0e9 = 0x7f08028d;

  public static final int rect_edit = 0x7f08028e;

  public static final int rect_filter_selected = 0x7f08028f;

  public static final int rect_gap_sign_location = 0x7f080290;

  public static final int rect_gap_sign_location_disable = 0x7f080291;

  /**
   * The names on this line and the next differ by one letter but are distinct constants: this one
   * is position 651, so it holds 7 + 651 = 658 = 0x292, and the next holds 0x293. Picking the
   * wrong spelling compiles without error yet yields a different number.
   */
  public static final int rect_gray = 0x7f080292;

  public static final int rect_grey = 0x7f080293;

  public static final int rect_invite_blue = 0x7f080294;

  public static final int rect_invite_edit = 0x7f080295;

  /**
   * Like the pair above, the err and error fields are separate constants with consecutive values,
   * 0x7f080296 and 0x7f080297. The compiler treats them as unrelated names, so a typo between them
   * is not caught.
   */
  public static final int rect_invite_edit_err = 0x7f080296;

  public static final int rect_invite_edit_error = 0x7f080297;

  public static final int rect_line = 0x7f080298;

  public static final int rect_line_blue_r3 = 0x7f080299;

  public static final int rect_look_cert_signature_location = 0x7f08029a;

  public static final int rect_round_edit = 0x7f08029b;

  public static final int rect_round_edit_disable = 0x7f08029c;

  public static final int rect_round_f5f5f5 = 0x7f08029d;

  public static final int rect_round_gray = 0x7f08029e;

  public static final int rect_round_tab_white = 0x7f08029f;

  public static final int rect_round_white = 0x7f0802a0;

  public static final int rect_sign_select = 0x7f0802a1;

  public static final int rect_sign_select_red = 0x7f0802a2;

  public static final int rect_signed_location = 0x7f0802a3;

  public static final int rect_white_radius_3 = 0x7f0802a4;

  public static final int rect_white_radius_3_selector = 0x7f0802a5;

  public static final int rectangle_cert = 0x7f0802a6;

  public static final int ripple_blue_20 = 0x7f0802a7;

  public static final int ripple_primary_mask = 0x7f0802a8;

  public static final int ripple_white_20 = 0x7f0802a9;

  public static final int round_signatory_checked = 0x7f0802aa;

  public static final int round_signatory_ff_bg = 0x7f0802ab;

  /**
   * The five seal_create fields form an unbroken run, 0x7f0802ac through 0x7f0802b0. Only the name
   * order keeps them together, so a new field whose name sorts inside the run would split it.
   */
  public static final int seal_create_1 = 0x7f0802ac;

  public static final int seal_create_2 = 0x7f0802ad;

  public static final int seal_create_3 = 0x7f0802ae;

  public static final int seal_create_4 = 0x7f0802af;

  public static final int seal_create_5 = 0x7f0802b0;

  public static final int seal_guild = 0x7f0802b1;

  /**
   * The step-one suffixes go 1, 2, 3, 5 while the values stay contiguous: step1_3 is 0x7f0802b4
   * and step1_5 is 0x7f0802b5. Suffix gaps in a name therefore never leave gaps in the values.
   */
  public static final int seal_guild_step1_1 = 0x7f0802b2;

  public static final int seal_guild_step1_2 = 0x7f0802b3;

  public static final int seal_guild_step1_3 = 0x7f0802b4;

  public static final int seal_guild_step1_5 = 0x7f0802b5;

  public static final int seal_guild_step2_1 = 0x7f0802b6;

  public static final int seal_guild_step3_1 = 0x7f0802b7;

  public static final int seal_guild_step3_2 = 0x7f0802b8;

  public static final int seal_guild_step3_3 = 0x7f0802b9;

  public static final int seal_guild_step4_1 = 0x7f0802ba;

  public static final int seal_guild_step4_2 = 0x7f0802bb;

  public static final int seal_guild_step4_3 = 0x7f0802bc;

  public static final int seal_guild_step4_4 = 0x7f0802bd;

  public static final int seal_seam = 0x7f0802be;

  public static final int seal_seam_blue = 0x7f0802bf;

  public static final int seal_use_bg = 0x7f0802c0;

  public static final int selector_frame_edit = 0x7f0802c1;

  public static final int set_mine_info_auth = 0x7f0802c2;

  public static final int set_mine_info_auth0 = 0x7f0802c3;

  /**
   * The setting fields from here down sort by their full names, so the three switch track entries
   * (off, on, selector) end up at 0x7f0802ca through 0x7f0802cc, after the switch thumb at
   * 0x7f0802c9.
   */
  public static final int setting_actionlive_checkbox_button_selector = 0x7f0802c4;

  public static final int setting_image_close_selector = 0x7f0802c5;

  public static final int setting_layout_bottom_round = 0x7f0802c6;

  public static final int setting_layout_radius = 0x7f0802c7;

  public static final int setting_layout_top_round = 0x7f0802c8;

  public static final int setting_switch_thumb = 0x7f0802c9;

  public static final int setting_switch_track_off = 0x7f0802ca;

  public static final int setting_switch_track_on = 0x7f0802cb;

  public static final int setting_switch_track_selector = 0x7f0802cc;

  public static final int setting_toast_layout_radius = 0x7f0802cd;

  public static final int shadow_tab = 0x7f0802ce;

  public static final int shadows = 0x7f0802cf;

  public static final int shape_5r_ff = 0x7f0802d0;

  public static final int shape_battery_full = 0x7f0802d1;

  public static final int shape_battery_low = 0x7f0802d2;

  public static final int shape_battery_warning = 0x7f0802d3;

  public static final int shape_bg_e5e7ea_12 = 0x7f0802d4;

  public static final int shape_bottom_radius_white = 0x7f0802d5;

  public static final int shape_cert_help_bg = 0x7f0802d6;

  public static final int shape_circle_black = 0x7f0802d7;

  public static final int shape_circle_blue = 0x7f0802d8;

  public static final int shape_circle_bluetooth = 0x7f0802d9;

  public static final int shape_circle_gray = 0x7f0802da;

  public static final int shape_circle_green = 0x7f0802db;

  public static final int shape_circle_red = 0x7f0802dc;

  public static final int shape_circle_tong = 0x7f0802dd;

  public static final int shape_circle_white = 0x7f0802de;

  public static final int shape_common_dialog_input = 0x7f0802df;

  public static final int shape_contract_detail_copysend_item_bg = 0x7f0802e0;

  public static final int shape_contract_detail_head_bg = 0x7f0802e1;

  public static final int shape_contract_sign_toast_blue = 0x7f0802e2;

  public static final int shape_doc_index = 0x7f0802e3;

  public static final int shape_dotted_line = 0x7f0802e4;

  public static final int shape_edittext_focus_bord = 0x7f0802e5;

  public static final int shape_eidttext_line_rectangle4 = 0x7f0802e6;

  public static final int shape_eidttext_line_rectangle4_enable_no = 0x7f0802e7;

  public static final int shape_frame = 0x7f0802e8;

  public static final int shape_frame_4 = 0x7f0802e9;

  public static final int shape_frame_white = 0x7f0802ea;

  public static final int shape_indicator = 0x7f0802eb;

  public static final int shape_inverted_triangle = 0x7f0802ec;

  public static final int shape_inverted_triangle_white = 0x7f0802ed;

  public static final int shape_photo_bg_normal = 0x7f0802ee;

  public static final int shape_photo_bg_red = 0x7f0802ef;

  public static final int shape_r1_blue_line = 0x7f0802f0;

  public static final int shape_r1_green_line = 0x7f0802f1;

  public static final int shape_r2_blue_line = 0x7f0802f2;

  /**
   * The shape_r fields order by the character after "r" and then by the rest of the name. All the
   * r3 entries (0x2f3 to 0x2f8) come before the r4 entries (0x2f9 to 0x300), and those come before
   * r6 at 0x301.
   */
  public static final int shape_r3_blue = 0x7f0802f3;

  public static final int shape_r3_blue_line = 0x7f0802f4;

  public static final int shape_r3_dd = 0x7f0802f5;

  public static final int shape_r3_e6_line = 0x7f0802f6;

  public static final int shape_r3_f5 = 0x7f0802f7;

  public static final int shape_r3_white = 0x7f0802f8;

  public static final int shape_r4_2489f2_rect = 0x7f0802f9;

  public static final int shape_r4_color_bg = 0x7f0802fa;

  public static final int shape_r4_color_divider = 0x7f0802fb;

  public static final int shape_r4_divide_dash = 0x7f0802fc;

  public static final int shape_r4_e5e7ea_dash_width = 0x7f0802fd;

  public static final int shape_r4_line_blue = 0x7f0802fe;

  public static final int shape_r4_line_e5e7ea = 0x7f0802ff;

  public static final int shape_r4_line_red = 0x7f080300;

  public static final int shape_r6_ff = 0x7f080301;

  public static final int shape_radius_f6f7f9_top = 0x7f080302;

  public static final int shape_radius_white_bottom = 0x7f080303;

  public static final int shape_radius_white_top = 0x7f080304;

  public static final int shape_real_name = 0x7f080305;

  public static final int shape_red_dot_f56c6c = 0x7f080306;

  public static final int shape_seal_use_circle = 0x7f080307;

  public static final int shape_seal_use_more_bg = 0x7f080308;

  public static final int shape_search_bg = 0x7f080309;

  public static final int shape_sector_bg = 0x7f08030a;

  public static final int shape_shadow_r2_bg = 0x7f08030b;

  public static final int shape_to_customer_bg = 0x7f08030c;

  public static final int shape_top_radius_colorprimary = 0x7f08030d;

  public static final int shape_top_radius_primary = 0x7f08030e;

  /**
   * This field comes after both top_radius fields, at 0x7f08030f, because "tos" sorts after "top".
   * The underscore in "to_customer" sorts before the "p" in "top", which is why that field sits
   * earlier, at 0x7f08030c.
   */
  public static final int shape_tosat = 0x7f08030f;

  public static final int shape_triangle = 0x7f080310;

  public static final int shape_triangle_blue = 0x7f080311;

  public static final int shape_triangle_gray = 0x7f080312;

  public static final int shape_triangle_gray1 = 0x7f080313;

  public static final int shape_triangle_green = 0x7f080314;

  public static final int shape_white_r10 = 0x7f080315;

  public static final int shape_white_r3 = 0x7f080316;

  public static final int sidebar_background = 0x7f080317;

  public static final int signature_seek_bar_style = 0x7f080318;

  public static final int solid_e6e6e6_2 = 0x7f080319;

  public static final int special_audit_fill = 0x7f08031a;

  public static final int success_button_recollect_selector = 0x7f08031b;

  public static final int success_button_return_selector = 0x7f08031c;

  /**
   * The unsuffixed name and its _0 and _1 variants are three separate constants, 0x7f08031d,
   * 0x7f08031e and 0x7f08031f. The unsuffixed name is not an alias for either variant.
   */
  public static final int tab_album = 0x7f08031d;

  public static final int tab_album_0 = 0x7f08031e;

  public static final int tab_album_1 = 0x7f08031f;

  public static final int tab_contract = 0x7f080320;

  public static final int tab_contract_normal = 0x7f080321;

  public static final int tab_contract_pressed = 0x7f080322;

  public static final int tab_home = 0x7f080323;

  public static final int tab_home_normal = 0x7f080324;

  public static final int tab_home_pressed = 0x7f080325;

  public static final int tab_scan = 0x7f080326;

  public static final int tab_scan_0 = 0x7f080327;

  public static final int tab_scan_1 = 0x7f080328;

  public static final int title_bg = 0x7f080329;

  public static final int tooltip_frame_dark = 0x7f08032a;

  public static final int tooltip_frame_light = 0x7f08032b;

  public static final int un_uploaded = 0x7f08032c;

  public static final int upsdk_btn_emphasis_normal_layer = 0x7f08032d;

  public static final int upsdk_cancel_bg = 0x7f08032e;

  public static final int upsdk_cancel_normal = 0x7f08032f;

  public static final int upsdk_cancel_pressed_bg = 0x7f080330;

  public static final int upsdk_third_download_bg = 0x7f080331;

  public static final int upsdk_update_all_button = 0x7f080332;

  public static final int vector_logo = 0x7f080333;

  public static final int virtual_mfa_progress_bar_style = 0x7f080334;

  public static final int virtual_mfa_progress_bar_style2 = 0x7f080335;

  public static final int warn = 0x7f080336;

  public static final int warning = 0x7f080337;

  public static final int weixin = 0x7f080338;

  /**
   * Ends the sequence: this is position 818, so it holds 7 + 818 = 825 = 0x339, giving 0x7f080339.
   * With 819 fields spread over 819 consecutive values, each number in that range belongs to
   * exactly one field. The largest value is still below 0x7fffffff, so every constant is a
   * positive int and compares correctly with signed int operations.
   */
  public static final int weixin_circle = 0x7f080339;

  /**
   * Private and empty, this constructor means no code outside the class can create an instance,
   * and because the class is final it also cannot be extended. The constants are reached only
   * through the class name.
   */
  private R$drawable() {
  }
}
