/*
 * Maps names to fixed int identifiers through public static final fields, with no methods and no
 * per-instance state, so callers only read ResourceIds.name to get a number. The fields fall into
 * two groups. The 260 fields up to whatsapp are initialized in their declarations with constant
 * expressions, which javac copies into each class that reads them. The 64 blank finals after them
 * get their values in the static block and are read from this class at run time. Every value lies
 * between 2131230727 and 2131231704, and no two fields share a value, so each number belongs to
 * exactly one name.
 */
package com.norvalia;

/**
 * Declared final, so no subclass can exist. It has only the implicit constructor and every member
 * is static, so nothing here depends on an instance. Because the first group are constant
 * variables, changing one of their numbers here does not reach classes already compiled against
 * the old value until those classes are recompiled too.
 */
public final class ResourceIds {
    /**
     * Within this first group the values rise strictly from top to bottom. They start here at
     * 2131230727 and usually step by one, as in 2131230728 on the next line.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    public static final int abc_star_black_48dp = 2131230790;
    public static final int abc_star_half_black_48dp = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_text_select_handle_left_mtrl = 2131230797;
    public static final int abc_text_select_handle_middle_mtrl = 2131230798;
    public static final int abc_text_select_handle_right_mtrl = 2131230799;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * add_money and addmoney differ only by an underscore but hold 2131230806 and 2131230807, so
     * swapping one name for the other yields a different identifier. The same holds for
     * bank_details and bankdetails below.
     */
    public static final int add_money = 2131230806;
    public static final int addmoney = 2131230807;
    /**
     * The sequence skips 2131230808 and 2131230809 here, and no field of this class holds them.
     * Other gaps are filled by the static-block group instead, such as 2131230877 (confirmation),
     * which sits between complaint_status and contact_us.
     */
    public static final int avd_hide_password = 2131230810;
    public static final int avd_show_password = 2131230811;
    public static final int background_tab = 2131230813;
    public static final int bank_details = 2131230816;
    public static final int bankdetails = 2131230817;
    /**
     * Checked, unchecked and the two transition states of the checkbox sit on four consecutive
     * values, 2131230827 to 2131230830. The radio-button set below does the same from 2131230834
     * to 2131230837.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230827;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230828;
    public static final int btn_checkbox_unchecked_mtrl = 2131230829;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230830;
    public static final int btn_radio_off_mtrl = 2131230834;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230835;
    public static final int btn_radio_on_mtrl = 2131230836;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230837;
    public static final int bus = 2131230838;
    public static final int buttonshape = 2131230839;
    public static final int buttonshape2 = 2131230840;
    public static final int calendar = 2131230841;
    public static final int chat = 2131230849;
    public static final int circle_background = 2131230853;
    public static final int common_full_open_on_phone = 2131230856;
    /**
     * The common_google_signin_btn names run on consecutive values from 2131230857 to 2131230874,
     * with dark, disabled and light variants for both the icon and the text style.
     */
    public static final int common_google_signin_btn_icon_dark = 2131230857;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230858;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230859;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230860;
    public static final int common_google_signin_btn_icon_disabled = 2131230861;
    public static final int common_google_signin_btn_icon_light = 2131230862;
    public static final int common_google_signin_btn_icon_light_focused = 2131230863;
    public static final int common_google_signin_btn_icon_light_normal = 2131230864;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230865;
    public static final int common_google_signin_btn_text_dark = 2131230866;
    public static final int common_google_signin_btn_text_dark_focused = 2131230867;
    public static final int common_google_signin_btn_text_dark_normal = 2131230868;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230869;
    public static final int common_google_signin_btn_text_disabled = 2131230870;
    public static final int common_google_signin_btn_text_light = 2131230871;
    public static final int common_google_signin_btn_text_light_focused = 2131230872;
    public static final int common_google_signin_btn_text_light_normal = 2131230873;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230874;
    public static final int complaint_registration = 2131230875;
    public static final int complaint_status = 2131230876;
    /**
     * contact_us is 2131230878 and contactus is 2131230879: two separate identifiers despite the
     * near-identical names.
     */
    public static final int contact_us = 2131230878;
    public static final int contactus = 2131230879;
    public static final int design_bottom_navigation_item_background = 2131230887;
    public static final int design_fab_background = 2131230888;
    public static final int design_ic_visibility = 2131230889;
    public static final int design_ic_visibility_off = 2131230890;
    public static final int design_password_eye = 2131230891;
    public static final int design_snackbar_background = 2131230892;
    public static final int dialog_btn_rounded = 2131230893;
    public static final int dialog_circle = 2131230894;
    public static final int dialog_round = 2131230895;
    public static final int download = 2131230898;
    public static final int dth_activation = 2131230910;
    public static final int ecommerce = 2131230912;
    public static final int enquiry = 2131230917;
    public static final int fast = 2131230919;
    public static final int fastag = 2131230920;
    public static final int flight = 2131230922;
    public static final int gas = 2131230924;
    public static final int googleg_disabled_color_18 = 2131230928;
    public static final int googleg_standard_color_18 = 2131230929;
    public static final int hotel = 2131230932;
    public static final int ic_arrow = 2131230935;
    public static final int ic_bbps = 2131230936;
    public static final int ic_circle_lar = 2131230943;
    public static final int ic_dialog_error = 2131230949;
    public static final int ic_dialog_warning = 2131230951;
    public static final int ic_more = 2131230966;
    public static final int ic_mtrl_chip_checked_black = 2131230968;
    public static final int ic_mtrl_chip_checked_circle = 2131230969;
    public static final int ic_mtrl_chip_close_circle = 2131230970;
    public static final int ic_notice = 2131230972;
    public static final int ic_share = 2131230982;
    public static final int ic_success = 2131230998;
    /**
     * After icon at 2131231018, the next value in this group, internal_circle_background, jumps to
     * 2131231449. The static-block fields imagenotavailable and indicator_ fill part of that span
     * with 2131231020 and 2131231436 to 2131231444.
     */
    public static final int icon = 2131231018;
    public static final int internal_circle_background = 2131231449;
    public static final int irctc = 2131231453;
    public static final int last_recharges = 2131231456;
    public static final int lastrecharge = 2131231457;
    public static final int light_bill = 2131231460;
    public static final int loan = 2131231461;
    public static final int loan_repayment = 2131231462;
    public static final int lower_arrow = 2131231464;
    public static final int memberdebit = 2131231465;
    public static final int mn = 2131231468;
    /**
     * moneytransfer holds 2131231470, while the similarly named money_transfer in the static block
     * holds 2131231469, one lower.
     */
    public static final int moneytransfer = 2131231470;
    public static final int movie_booking = 2131231472;
    public static final int mtrl_snackbar_background = 2131231473;
    public static final int mtrl_tabs_default_indicator = 2131231474;
    public static final int navigation_empty_icon = 2131231479;
    public static final int notification_action_background = 2131231481;
    public static final int notification_bg = 2131231482;
    public static final int notification_bg_low = 2131231483;
    public static final int notification_bg_low_normal = 2131231484;
    public static final int notification_bg_low_pressed = 2131231485;
    public static final int notification_bg_normal = 2131231486;
    public static final int notification_bg_normal_pressed = 2131231487;
    public static final int notification_icon_background = 2131231488;
    public static final int notification_template_icon_bg = 2131231489;
    public static final int notification_template_icon_low_bg = 2131231490;
    public static final int notification_tile_bg = 2131231491;
    public static final int notify_panel_notification_icon_bg = 2131231492;
    public static final int plus = 2131231522;
    public static final int refund = 2131231560;
    public static final int right_arrow = 2131231566;
    public static final int send_money = 2131231592;
    public static final int shape_btn_rounded = 2131231598;
    public static final int signout = 2131231600;
    /**
     * Three theme families follow, each with the same sixteen suffixes in the same order on
     * consecutive values. theme1 spans 2131231610 to 2131231625, theme2 starts 16 higher and
     * theme3 32 higher. For example, theme1_chat is 2131231611, theme2_chat is 2131231611 + 16 =
     * 2131231627 and theme3_chat is 2131231643, matching the declarations below.
     */
    public static final int theme1_bus_rtlr = 2131231610;
    public static final int theme1_chat = 2131231611;
    public static final int theme1_complaint_entry_rtlr = 2131231612;
    public static final int theme1_complaint_status_rtlr = 2131231613;
    public static final int theme1_dth_rtlr = 2131231614;
    public static final int theme1_flight_rtlr = 2131231615;
    public static final int theme1_hotel_rtlr = 2131231616;
    public static final int theme1_moneytransfer_rtlr = 2131231617;
    public static final int theme1_offlineservices_rtlr = 2131231618;
    public static final int theme1_postpaid_rtlr = 2131231619;
    public static final int theme1_prepaid_rtlr = 2131231620;
    public static final int theme1_redeem = 2131231621;
    public static final int theme1_report_rtlr = 2131231622;
    public static final int theme1_setting_rtlr = 2131231623;
    public static final int theme1_topuprequest = 2131231624;
    public static final int theme1_trnstatus_rtlr = 2131231625;
    /**
     * theme2_bus_rtlr at 2131231626 directly follows theme1_trnstatus_rtlr at 2131231625, so the
     * theme blocks leave no gap between them.
     */
    public static final int theme2_bus_rtlr = 2131231626;
    public static final int theme2_chat = 2131231627;
    public static final int theme2_complaint_entry_rtlr = 2131231628;
    public static final int theme2_complaint_status_rtlr = 2131231629;
    public static final int theme2_dth_rtlr = 2131231630;
    public static final int theme2_flight_rtlr = 2131231631;
    public static final int theme2_hotel_rtlr = 2131231632;
    public static final int theme2_moneytransfer_rtlr = 2131231633;
    public static final int theme2_offlineservices_rtlr = 2131231634;
    public static final int theme2_postpaid_rtlr = 2131231635;
    public static final int theme2_prepaid_rtlr = 2131231636;
    public static final int theme2_redeem = 2131231637;
    public static final int theme2_report_rtlr = 2131231638;
    public static final int theme2_setting_rtlr = 2131231639;
    public static final int theme2_topuprequest = 2131231640;
    public static final int theme2_trnstatus_rtlr = 2131231641;
    /**
     * The theme3 block ends at 2131231657 with theme3_trnstatus_rtlr. The offset of 16 per theme
     * holds for these three families only as they are declared here.
     */
    public static final int theme3_bus_rtlr = 2131231642;
    public static final int theme3_chat = 2131231643;
    public static final int theme3_complaint_entry_rtlr = 2131231644;
    public static final int theme3_complaint_status_rtlr = 2131231645;
    public static final int theme3_dth_rtlr = 2131231646;
    public static final int theme3_flight_rtlr = 2131231647;
    public static final int theme3_hotel_rtlr = 2131231648;
    public static final int theme3_moneytransfer_rtlr = 2131231649;
    public static final int theme3_offlineservices_rtlr = 2131231650;
    public static final int theme3_postpaid_rtlr = 2131231651;
    public static final int theme3_prepaid_rtlr = 2131231652;
    public static final int theme3_redeem = 2131231653;
    public static final int theme3_report_rtlr = 2131231654;
    public static final int theme3_setting_rtlr = 2131231655;
    public static final int theme3_topuprequest = 2131231656;
    public static final int theme3_trnstatus_rtlr = 2131231657;
    public static final int tooltip_frame_dark = 2131231661;
    public static final int tooltip_frame_light = 2131231662;
    public static final int topuptransfer = 2131231668;
    /**
     * trnstatus, trntoolstatus and trstatus are three distinct names on 2131231672, 2131231673 and
     * 2131231674. A one-letter slip between them still compiles but selects another value.
     */
    public static final int trnstatus = 2131231672;
    public static final int trntoolstatus = 2131231673;
    public static final int trstatus = 2131231674;
    /**
     * The ucrop_ entries take the twelve consecutive values 2131231676 to 2131231687.
     */
    public static final int ucrop_ic_angle = 2131231676;
    public static final int ucrop_ic_crop = 2131231677;
    public static final int ucrop_ic_cross = 2131231678;
    public static final int ucrop_ic_done = 2131231679;
    public static final int ucrop_ic_next = 2131231680;
    public static final int ucrop_ic_reset = 2131231681;
    public static final int ucrop_ic_rotate = 2131231682;
    public static final int ucrop_ic_scale = 2131231683;
    public static final int ucrop_shadow_upside = 2131231684;
    public static final int ucrop_vector_ic_crop = 2131231685;
    public static final int ucrop_vector_loader = 2131231686;
    public static final int ucrop_vector_loader_animated = 2131231687;
    public static final int upload_kyc = 2131231689;
    public static final int utility = 2131231692;
    public static final int wallet = 2131231698;
    public static final int welcome_intro_4 = 2131231702;
    /**
     * whatsapp, at 2131231703, is the largest value in the first group; only
     * white_background_border in the static block is higher.
     */
    public static final int whatsapp = 2131231703;
    /**
     * From here on the fields are blank finals, so the declaration gives no value. Java requires
     * the static block to assign each one exactly once, or the class does not compile. These 64
     * fields are not constant variables, so readers load them from this class at run time, and
     * they cannot serve as case labels in a switch, where the first group can.
     */
    public static final int confirmation;
    public static final int ctc;
    /**
     * The nine drawer_ fields take the consecutive values 2131230899 to 2131230907, assigned in
     * the static block in this same order.
     */
    public static final int drawer_chat;
    public static final int drawer_contactus;
    public static final int drawer_homepage;
    public static final int drawer_ministatement;
    public static final int drawer_notification;
    public static final int drawer_signout;
    public static final int drawer_synchronize;
    public static final int drawer_trnstatus;
    public static final int drawer_wallet;
    public static final int dth;
    /**
     * Each *_selected field pairs with an *_unselected one exactly one higher, for example
     * electricity_selected 2131230915 and electricity_unselected 2131230916. The same holds for
     * gas, insurance, internet, landline, water and the four indicator_ shapes.
     */
    public static final int electricity_selected;
    public static final int electricity_unselected;
    public static final int error;
    /**
     * gas_bill (2131230925) is separate from gas in the first group (2131230924) and from
     * gas_selected (2131230926).
     */
    public static final int gas_bill;
    public static final int gas_selected;
    public static final int gas_unselected;
    public static final int ic_aeps;
    public static final int ic_credit_card;
    public static final int ic_dialog_info;
    public static final int ic_dmr;
    /**
     * ic_fastag at 2131230956 is distinct from fastag (2131230920) and fast (2131230919) in the
     * first group.
     */
    public static final int ic_fastag;
    public static final int ic_gplay_recharge;
    public static final int ic_loan_repayment;
    public static final int ic_municipal_tax;
    public static final int ic_upi_cash;
    public static final int imagenotavailable;
    public static final int indicator_circle_selected;
    public static final int indicator_circle_unselected;
    public static final int indicator_dash_selected;
    public static final int indicator_dash_unselected;
    public static final int indicator_round_square_selected;
    public static final int indicator_round_square_unselected;
    public static final int indicator_square_selected;
    public static final int indicator_square_unselected;
    public static final int information;
    public static final int insurance_selected;
    public static final int insurance_unselected;
    public static final int internet_selected;
    public static final int internet_unselected;
    public static final int landline_selected;
    public static final int landline_unselected;
    public static final int money_transfer;
    public static final int offlineservices;
    public static final int outstanding;
    public static final int postpaid;
    public static final int prepaid;
    public static final int registration;
    public static final int reports;
    public static final int rounded_editbox;
    public static final int service;
    /**
     * setting and settings are assigned 2131231594 and 2131231596, and the first-group
     * theme*_setting_rtlr names hold separate values again. The singular and plural forms are
     * therefore not interchangeable.
     */
    public static final int setting;
    public static final int settings;
    public static final int success;
    public static final int topup;
    public static final int topuprequest;
    public static final int topuprequestlist;
    public static final int upitopup;
    public static final int voucher;
    public static final int voucher_summary;
    public static final int water_selected;
    public static final int water_unselected;
    public static final int white_background_border;

    static {
        // The static block runs once, when the class is initialized, for example on the first read
        // of one of the blank finals. Reading a first-group constant does not trigger it, since
        // that value is already copied into the reader. Each statement stores a literal and none
        // reads another field, so their order does not change the result.
        confirmation = 2131230877;
        ctc = 2131230880;
        drawer_chat = 2131230899;
        drawer_contactus = 2131230900;
        drawer_homepage = 2131230901;
        drawer_ministatement = 2131230902;
        drawer_notification = 2131230903;
        drawer_signout = 2131230904;
        drawer_synchronize = 2131230905;
        drawer_trnstatus = 2131230906;
        drawer_wallet = 2131230907;
        // dth gets 2131230908, one above drawer_wallet, and is a different identifier from the
        // theme*_dth_rtlr values in the first group.
        dth = 2131230908;
        electricity_selected = 2131230915;
        electricity_unselected = 2131230916;
        error = 2131230918;
        gas_bill = 2131230925;
        gas_selected = 2131230926;
        gas_unselected = 2131230927;
        // The ic_ assignments rise from 2131230934 to 2131231003 with gaps. Those gaps hold
        // first-group values such as ic_arrow 2131230935 and ic_bbps 2131230936.
        ic_aeps = 2131230934;
        ic_credit_card = 2131230947;
        ic_dialog_info = 2131230950;
        ic_dmr = 2131230952;
        ic_fastag = 2131230956;
        ic_gplay_recharge = 2131230958;
        ic_loan_repayment = 2131230964;
        ic_municipal_tax = 2131230971;
        ic_upi_cash = 2131231003;
        imagenotavailable = 2131231020;
        // The indicator_ values run from 2131231436 to 2131231444 but skip 2131231442, which no
        // field holds. So indicator_square_selected is 2131231443 rather than one above
        // indicator_round_square_unselected.
        indicator_circle_selected = 2131231436;
        indicator_circle_unselected = 2131231437;
        indicator_dash_selected = 2131231438;
        indicator_dash_unselected = 2131231439;
        indicator_round_square_selected = 2131231440;
        indicator_round_square_unselected = 2131231441;
        indicator_square_selected = 2131231443;
        indicator_square_unselected = 2131231444;
        information = 2131231446;
        insurance_selected = 2131231447;
        insurance_unselected = 2131231448;
        internet_selected = 2131231451;
        internet_unselected = 2131231452;
        landline_selected = 2131231454;
        landline_unselected = 2131231455;
        money_transfer = 2131231469;
        offlineservices = 2131231515;
        outstanding = 2131231517;
        postpaid = 2131231533;
        prepaid = 2131231550;
        registration = 2131231561;
        reports = 2131231564;
        rounded_editbox = 2131231568;
        service = 2131231593;
        setting = 2131231594;
        settings = 2131231596;
        success = 2131231605;
        // topup, topuprequest and topuprequestlist take 2131231663, 2131231666 and 2131231667. The
        // first group's topuptransfer sits at 2131231668, and the theme*_topuprequest names hold
        // their own values.
        topup = 2131231663;
        topuprequest = 2131231666;
        topuprequestlist = 2131231667;
        upitopup = 2131231688;
        voucher = 2131231695;
        voucher_summary = 2131231697;
        water_selected = 2131231700;
        water_unselected = 2131231701;
        // white_background_border, 2131231704, is the highest value in the class and the last
        // assignment of the static block.
        white_background_border = 2131231704;
    }
}
