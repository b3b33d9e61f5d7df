/*
 * Holds a flat table of named int constants for colours, one static final field each, with no
 * methods and no instance state. Every value has the same upper sixteen bits, 0x7f06. The lower
 * half rises from 0x0000 on Accent to 0x0107 on yellow as the fields go down the class. Fields are
 * declared in ASCII order of their names, so upper-case letters and digits sort before lower-case
 * ones and a shorter prefix comes first. Callers read the fields directly by name, and nothing
 * here computes, checks or looks up a value.
 */
package com.norvalia;

/**
 * Each field is a compile-time constant expression, so the compiler inlines its value into every
 * class that reads it instead of loading it from here at run time. A changed number only reaches
 * those callers once they are recompiled too. The same property lets these names serve as case
 * labels in a switch. The class is final, so it cannot be subclassed, but it declares no
 * constructor and so gets the default public one.
 */
public final class ColorResources {
    /**
     * Accent sits first because capital A (0x41) sorts before every lower-case letter, even though
     * its name reads like the accent_material pair further down. Its value, 0x7f060000, is the
     * lowest in the table. Two names that differ only in case are separate constants, so any
     * lookup by name must match case exactly.
     */
    public static final int Accent = 0x7f060000;
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060001;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060002;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060003;
    public static final int abc_btn_colored_text_material = 0x7f060004;
    public static final int abc_color_highlight_material = 0x7f060005;
    public static final int abc_decor_view_status_guard = 0x7f060006;
    public static final int abc_decor_view_status_guard_light = 0x7f060007;
    public static final int abc_hint_foreground_material_dark = 0x7f060008;
    public static final int abc_hint_foreground_material_light = 0x7f060009;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000a;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000b;
    public static final int abc_primary_text_material_dark = 0x7f06000c;
    public static final int abc_primary_text_material_light = 0x7f06000d;
    public static final int abc_search_url_text = 0x7f06000e;
    public static final int abc_search_url_text_normal = 0x7f06000f;
    public static final int abc_search_url_text_pressed = 0x7f060010;
    public static final int abc_search_url_text_selected = 0x7f060011;
    public static final int abc_secondary_text_material_dark = 0x7f060012;
    public static final int abc_secondary_text_material_light = 0x7f060013;
    public static final int abc_tint_btn_checkable = 0x7f060014;
    public static final int abc_tint_default = 0x7f060015;
    public static final int abc_tint_edittext = 0x7f060016;
    public static final int abc_tint_seek_thumb = 0x7f060017;
    public static final int abc_tint_spinner = 0x7f060018;
    public static final int abc_tint_switch_track = 0x7f060019;
    public static final int accent_material_dark = 0x7f06001a;
    public static final int accent_material_light = 0x7f06001b;
    /**
     * The numbers skip here: accent_material_light is 0x7f06001b and this field is 0x7f06001d. Ids
     * are therefore not a dense index, and no colour can be derived from another by adding an
     * offset. Across the 202 fields the low halves span 0x000 to 0x107, which is 264 slots, so 62
     * numbers are unused.
     */
    public static final int androidx_core_ripple_material_light = 0x7f06001d;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f06001e;
    public static final int background_floating_material_dark = 0x7f06001f;
    public static final int background_floating_material_light = 0x7f060020;
    public static final int background_material_dark = 0x7f060021;
    public static final int background_material_light = 0x7f060022;
    public static final int background_tab_pressed = 0x7f060023;
    public static final int bg_all = 0x7f060024;
    public static final int bg_login = 0x7f060025;
    public static final int bkg_card = 0x7f060026;
    public static final int black = 0x7f060027;
    public static final int bright_foreground_disabled_material_dark = 0x7f060028;
    public static final int bright_foreground_disabled_material_light = 0x7f060029;
    public static final int bright_foreground_inverse_material_dark = 0x7f06002a;
    public static final int bright_foreground_inverse_material_light = 0x7f06002b;
    public static final int bright_foreground_material_dark = 0x7f06002c;
    public static final int bright_foreground_material_light = 0x7f06002d;
    public static final int btn_text = 0x7f06002e;
    public static final int btn_text_shadow = 0x7f06002f;
    public static final int button_material_dark = 0x7f060030;
    public static final int button_material_light = 0x7f060031;
    public static final int cardview_dark_background = 0x7f060032;
    public static final int cardview_light_background = 0x7f060033;
    public static final int cardview_shadow_end_color = 0x7f060034;
    public static final int cardview_shadow_start_color = 0x7f060035;
    public static final int chat_company_reply_background_color = 0x7f060036;
    public static final int chat_user_reply_background_color = 0x7f060037;
    /**
     * Another skip, from chat_user_reply_background_color at 0x7f060037 to this field at
     * 0x7f060039. colorAccentApp follows the chat_ names because "col" sorts after "cha", and
     * values still rise in name order across the skip.
     */
    public static final int colorAccentApp = 0x7f060039;
    public static final int colorDeviderSendMoney = 0x7f06003a;
    public static final int colorDialogText = 0x7f06003b;
    public static final int colorPrimaryApp = 0x7f06003d;
    public static final int colorPrimaryDark = 0x7f06003e;
    /**
     * colorVerifyTextBottom comes before colorVerifylineview because 'T' (0x54) is below 'l'
     * (0x6c) in ASCII. The order is by character code, not by a case-folded alphabet.
     */
    public static final int colorVerifyTextBottom = 0x7f06003f;
    public static final int colorVerifylineview = 0x7f060040;
    public static final int common_google_signin_btn_text_dark = 0x7f060041;
    public static final int common_google_signin_btn_text_dark_default = 0x7f060042;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f060043;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f060044;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f060045;
    public static final int common_google_signin_btn_text_light = 0x7f060046;
    public static final int common_google_signin_btn_text_light_default = 0x7f060047;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f060048;
    public static final int common_google_signin_btn_text_light_focused = 0x7f060049;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f06004a;
    public static final int common_google_signin_btn_tint = 0x7f06004b;
    public static final int default_indicator_color_selected = 0x7f06004c;
    public static final int default_indicator_color_unselected = 0x7f06004d;
    public static final int design_bottom_navigation_shadow_color = 0x7f06004e;
    public static final int design_default_color_primary = 0x7f06004f;
    public static final int design_default_color_primary_dark = 0x7f060050;
    public static final int design_error = 0x7f060051;
    public static final int design_fab_shadow_end_color = 0x7f060052;
    public static final int design_fab_shadow_mid_color = 0x7f060053;
    public static final int design_fab_shadow_start_color = 0x7f060054;
    public static final int design_fab_stroke_end_inner_color = 0x7f060055;
    public static final int design_fab_stroke_end_outer_color = 0x7f060056;
    public static final int design_fab_stroke_top_inner_color = 0x7f060057;
    public static final int design_fab_stroke_top_outer_color = 0x7f060058;
    public static final int design_snackbar_background_color = 0x7f060059;
    public static final int design_tint_password_toggle = 0x7f06005a;
    public static final int dialogErrorBackgroundColor = 0x7f06005b;
    public static final int dialogInfoBackgroundColor = 0x7f06005c;
    public static final int dialogNoticeBackgroundColor = 0x7f06005d;
    public static final int dialogProgressBackgroundColor = 0x7f06005e;
    public static final int dialogSuccessBackgroundColor = 0x7f06005f;
    public static final int dialogWarningBackgroundColor = 0x7f060060;
    /**
     * dialogWarningBackgroundColor precedes this field because 'W' (0x57) sorts below '_' (0x5f),
     * so camel-case and underscore names interleave by code point.
     */
    public static final int dialog_top_color = 0x7f060061;
    public static final int dim_foreground_disabled_material_dark = 0x7f060062;
    public static final int dim_foreground_disabled_material_light = 0x7f060063;
    public static final int dim_foreground_material_dark = 0x7f060064;
    public static final int dim_foreground_material_light = 0x7f060065;
    public static final int error_color_material_dark = 0x7f060066;
    public static final int error_color_material_light = 0x7f060067;
    public static final int fall = 0x7f060068;
    /**
     * foreground_material_dark is 0x7f06006b, three above fall at 0x7f060068. The next field,
     * gray, jumps again to 0x7f060072, so the lower halves rise strictly but by uneven steps.
     */
    public static final int foreground_material_dark = 0x7f06006b;
    public static final int foreground_material_light = 0x7f06006c;
    public static final int gray = 0x7f060072;
    public static final int green = 0x7f060073;
    public static final int greyed_out = 0x7f060074;
    public static final int heading_text = 0x7f060075;
    public static final int highlighted_text_material_dark = 0x7f060076;
    public static final int highlighted_text_material_light = 0x7f060077;
    public static final int input_login = 0x7f060079;
    public static final int lightgray = 0x7f06007a;
    /**
     * lightgray02 follows lightgray because a name that is a prefix of another sorts first. Its
     * value is one higher, 0x7f06007b against 0x7f06007a.
     */
    public static final int lightgray02 = 0x7f06007b;
    public static final int material_blue_grey_800 = 0x7f06007c;
    public static final int material_blue_grey_900 = 0x7f06007d;
    public static final int material_blue_grey_950 = 0x7f06007e;
    public static final int material_deep_teal_200 = 0x7f06007f;
    public static final int material_deep_teal_500 = 0x7f060080;
    public static final int material_grey_100 = 0x7f060081;
    public static final int material_grey_300 = 0x7f060082;
    /**
     * material_grey_50 lands between 300 and 600 because the digits compare as text: "50" sorts
     * after "300" since '5' is above '3'. The number inside a name says nothing about the field's
     * position or value.
     */
    public static final int material_grey_50 = 0x7f060083;
    public static final int material_grey_600 = 0x7f060084;
    public static final int material_grey_800 = 0x7f060085;
    public static final int material_grey_850 = 0x7f060086;
    public static final int material_grey_900 = 0x7f060087;
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f060088;
    public static final int mtrl_bottom_nav_item_tint = 0x7f060089;
    public static final int mtrl_btn_bg_color_disabled = 0x7f06008a;
    public static final int mtrl_btn_bg_color_selector = 0x7f06008b;
    public static final int mtrl_btn_ripple_color = 0x7f06008c;
    public static final int mtrl_btn_stroke_color_selector = 0x7f06008d;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f06008e;
    public static final int mtrl_btn_text_color_disabled = 0x7f06008f;
    public static final int mtrl_btn_text_color_selector = 0x7f060090;
    public static final int mtrl_btn_transparent_bg_color = 0x7f060091;
    public static final int mtrl_chip_background_color = 0x7f060092;
    public static final int mtrl_chip_close_icon_tint = 0x7f060093;
    public static final int mtrl_chip_ripple_color = 0x7f060094;
    public static final int mtrl_chip_text_color = 0x7f060095;
    public static final int mtrl_fab_ripple_color = 0x7f060096;
    public static final int mtrl_scrim_color = 0x7f060097;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060098;
    public static final int mtrl_tabs_icon_color_selector = 0x7f060099;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f06009a;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f06009b;
    public static final int mtrl_tabs_ripple_color = 0x7f06009c;
    public static final int mtrl_text_btn_text_color_selector = 0x7f06009d;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06009e;
    public static final int mtrl_textinput_disabled_color = 0x7f06009f;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0600a0;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0600a1;
    public static final int notification_action_color_filter = 0x7f0600a2;
    public static final int notification_icon_bg_color = 0x7f0600a3;
    public static final int notification_material_background_media_default_color = 0x7f0600a4;
    public static final int orange = 0x7f0600ab;
    public static final int primary_dark_material_dark = 0x7f0600ac;
    public static final int primary_dark_material_light = 0x7f0600ad;
    public static final int primary_material_dark = 0x7f0600ae;
    public static final int primary_material_light = 0x7f0600af;
    public static final int primary_text_default_material_dark = 0x7f0600b0;
    public static final int primary_text_default_material_light = 0x7f0600b1;
    public static final int primary_text_disabled_material_dark = 0x7f0600b2;
    public static final int primary_text_disabled_material_light = 0x7f0600b3;
    /**
     * The widest jump in the table is here. primary_text_disabled_material_light is 0x7f0600b3 and
     * ripple_material_dark is 0x7f0600dd, 42 apart, so 41 numbers between them are unused.
     */
    public static final int ripple_material_dark = 0x7f0600dd;
    public static final int ripple_material_light = 0x7f0600de;
    public static final int secondary_text_default_material_dark = 0x7f0600e0;
    public static final int secondary_text_default_material_light = 0x7f0600e1;
    public static final int secondary_text_disabled_material_dark = 0x7f0600e2;
    public static final int secondary_text_disabled_material_light = 0x7f0600e3;
    public static final int sky_blue = 0x7f0600e4;
    public static final int spring = 0x7f0600e5;
    /**
     * statusBarColor1 precedes statusBarColorApp because the digit '1' (0x31) sorts below 'A'
     * (0x41).
     */
    public static final int statusBarColor1 = 0x7f0600e6;
    public static final int statusBarColorApp = 0x7f0600e7;
    public static final int summer = 0x7f0600e8;
    public static final int switch_thumb_disabled_material_dark = 0x7f0600e9;
    public static final int switch_thumb_disabled_material_light = 0x7f0600ea;
    public static final int switch_thumb_material_dark = 0x7f0600eb;
    public static final int switch_thumb_material_light = 0x7f0600ec;
    public static final int switch_thumb_normal_material_dark = 0x7f0600ed;
    public static final int switch_thumb_normal_material_light = 0x7f0600ee;
    public static final int textview_all = 0x7f0600ef;
    /**
     * today is 0x7f0600f1 while textview_all is 0x7f0600ef, so 0x7f0600f0 is skipped. Always read
     * the actual number rather than inferring it from a neighbour.
     */
    public static final int today = 0x7f0600f1;
    public static final int tooltip_background_dark = 0x7f0600f2;
    public static final int tooltip_background_light = 0x7f0600f3;
    public static final int transparent = 0x7f0600f4;
    public static final int ucrop_color_crop_background = 0x7f0600f5;
    public static final int ucrop_color_default_crop_frame = 0x7f0600f6;
    public static final int ucrop_color_default_crop_grid = 0x7f0600f7;
    public static final int ucrop_color_default_dimmed = 0x7f0600f8;
    public static final int ucrop_color_default_logo = 0x7f0600f9;
    public static final int ucrop_color_progress_wheel_line = 0x7f0600fa;
    public static final int ucrop_color_statusbar = 0x7f0600fb;
    public static final int ucrop_color_toolbar = 0x7f0600fc;
    public static final int ucrop_color_toolbar_widget = 0x7f0600fd;
    public static final int ucrop_color_widget = 0x7f0600fe;
    public static final int ucrop_color_widget_active = 0x7f0600ff;
    public static final int ucrop_color_widget_background = 0x7f060100;
    public static final int ucrop_color_widget_text = 0x7f060101;
    public static final int ucrop_scale_text_view_selector = 0x7f060102;
    /**
     * white at 0x7f060105 follows ucrop_scale_text_view_selector at 0x7f060102, skipping two
     * numbers.
     */
    public static final int white = 0x7f060105;
    public static final int winter = 0x7f060106;
    /**
     * yellow holds the highest value, 0x7f060107. Its low half, 0x107, is 263 in decimal, and with
     * Accent at 0 that gives the 264-slot span, of which 202 are used.
     */
    public static final int yellow = 0x7f060107;
}
