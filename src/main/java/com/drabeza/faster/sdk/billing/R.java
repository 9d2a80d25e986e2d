package com.drabeza.faster.sdk.billing;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fragment_fast_out_extra_slow_in = 2130771992;

        private anim() {
        }
    }

    public static final class attr {
        public static int adSize = 2130968612;
        public static int adSizes = 2130968613;
        public static int adUnitId = 2130968614;
        public static int alpha = 2130968620;
        public static int buttonSize = 2130968646;
        public static int circleCrop = 2130968656;
        public static int colorScheme = 2130968671;
        public static int coordinatorLayoutStyle = 2130968682;
        public static int font = 2130968718;
        public static int fontProviderAuthority = 2130968720;
        public static int fontProviderCerts = 2130968721;
        public static int fontProviderFetchStrategy = 2130968722;
        public static int fontProviderFetchTimeout = 2130968723;
        public static int fontProviderPackage = 2130968724;
        public static int fontProviderQuery = 2130968725;
        public static int fontStyle = 2130968727;
        public static int fontVariationSettings = 2130968728;
        public static int fontWeight = 2130968729;
        public static int imageAspectRatio = 2130968740;
        public static int imageAspectRatioAdjust = 2130968741;
        public static int keylines = 2130968747;
        public static int layout_anchor = 2130968752;
        public static int layout_anchorGravity = 2130968753;
        public static int layout_behavior = 2130968754;
        public static int layout_dodgeInsetEdges = 2130968755;
        public static int layout_insetEdge = 2130968756;
        public static int layout_keyline = 2130968757;
        public static int scopeUris = 2130968814;
        public static int statusBarBackground = 2130968835;
        public static int ttcIndex = 2130968887;

        private attr() {
        }
    }

    public static final class color {
        public static int browser_actions_bg_grey = 2131099692;
        public static int browser_actions_divider_color = 2131099693;
        public static int browser_actions_text_color = 2131099694;
        public static int browser_actions_title_color = 2131099695;
        public static int common_google_signin_btn_text_dark = 2131099698;
        public static int common_google_signin_btn_text_dark_default = 2131099699;
        public static int common_google_signin_btn_text_dark_disabled = 2131099700;
        public static int common_google_signin_btn_text_dark_focused = 2131099701;
        public static int common_google_signin_btn_text_dark_pressed = 2131099702;
        public static int common_google_signin_btn_text_light = 2131099703;
        public static int common_google_signin_btn_text_light_default = 2131099704;
        public static int common_google_signin_btn_text_light_disabled = 2131099705;
        public static int common_google_signin_btn_text_light_focused = 2131099706;
        public static int common_google_signin_btn_text_light_pressed = 2131099707;
        public static int common_google_signin_btn_tint = 2131099708;
        public static int notification_action_color_filter = 2131099782;
        public static int notification_icon_bg_color = 2131099783;
        public static int notification_material_background_media_default_color = 2131099784;
        public static int primary_text_default_material_dark = 2131099789;
        public static int ripple_material_light = 2131099794;
        public static int secondary_text_default_material_dark = 2131099795;
        public static int secondary_text_default_material_light = 2131099796;

        private color() {
        }
    }

    public static final class dimen {
        public static int browser_actions_context_menu_max_width = 2131165277;
        public static int browser_actions_context_menu_min_padding = 2131165278;
        public static int compat_button_inset_horizontal_material = 2131165279;
        public static int compat_button_inset_vertical_material = 2131165280;
        public static int compat_button_padding_horizontal_material = 2131165281;
        public static int compat_button_padding_vertical_material = 2131165282;
        public static int compat_control_corner_material = 2131165283;
        public static int compat_notification_large_icon_max_height = 2131165284;
        public static int compat_notification_large_icon_max_width = 2131165285;
        public static int notification_action_icon_size = 2131165312;
        public static int notification_action_text_size = 2131165313;
        public static int notification_big_circle_margin = 2131165314;
        public static int notification_content_margin_start = 2131165315;
        public static int notification_large_icon_height = 2131165316;
        public static int notification_large_icon_width = 2131165317;
        public static int notification_main_column_padding_top = 2131165318;
        public static int notification_media_narrow_margin = 2131165319;
        public static int notification_right_icon_size = 2131165320;
        public static int notification_right_side_padding_top = 2131165321;
        public static int notification_small_icon_background_padding = 2131165322;
        public static int notification_small_icon_size_as_large = 2131165323;
        public static int notification_subtext_size = 2131165324;
        public static int notification_top_pad = 2131165325;
        public static int notification_top_pad_large_text = 2131165326;
        public static int subtitle_corner_radius = 2131165327;
        public static int subtitle_outline_width = 2131165328;
        public static int subtitle_shadow_offset = 2131165329;
        public static int subtitle_shadow_radius = 2131165330;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int common_full_open_on_phone = 2131230813;
        public static int common_google_signin_btn_icon_dark = 2131230814;
        public static int common_google_signin_btn_icon_dark_focused = 2131230815;
        public static int common_google_signin_btn_icon_dark_normal = 2131230816;
        public static int common_google_signin_btn_icon_dark_normal_background = 2131230817;
        public static int common_google_signin_btn_icon_disabled = 2131230818;
        public static int common_google_signin_btn_icon_light = 2131230819;
        public static int common_google_signin_btn_icon_light_focused = 2131230820;
        public static int common_google_signin_btn_icon_light_normal = 2131230821;
        public static int common_google_signin_btn_icon_light_normal_background = 2131230822;
        public static int common_google_signin_btn_text_dark = 2131230823;
        public static int common_google_signin_btn_text_dark_focused = 2131230824;
        public static int common_google_signin_btn_text_dark_normal = 2131230825;
        public static int common_google_signin_btn_text_dark_normal_background = 2131230826;
        public static int common_google_signin_btn_text_disabled = 2131230827;
        public static int common_google_signin_btn_text_light = 2131230828;
        public static int common_google_signin_btn_text_light_focused = 2131230829;
        public static int common_google_signin_btn_text_light_normal = 2131230830;
        public static int common_google_signin_btn_text_light_normal_background = 2131230831;
        public static int googleg_disabled_color_18 = 2131230832;
        public static int googleg_standard_color_18 = 2131230833;
        public static int notification_action_background = 2131230945;
        public static int notification_bg = 2131230946;
        public static int notification_bg_low = 2131230947;
        public static int notification_bg_low_normal = 2131230948;
        public static int notification_bg_low_pressed = 2131230949;
        public static int notification_bg_normal = 2131230950;
        public static int notification_bg_normal_pressed = 2131230951;
        public static int notification_icon_background = 2131230952;
        public static int notification_template_icon_bg = 2131230953;
        public static int notification_template_icon_low_bg = 2131230954;
        public static int notification_tile_bg = 2131230955;
        public static int notify_panel_notification_icon_bg = 2131230956;

        private drawable() {
        }
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131361798;
        public static int accessibility_custom_action_0 = 2131361799;
        public static int accessibility_custom_action_1 = 2131361800;
        public static int accessibility_custom_action_10 = 2131361801;
        public static int accessibility_custom_action_11 = 2131361802;
        public static int accessibility_custom_action_12 = 2131361803;
        public static int accessibility_custom_action_13 = 2131361804;
        public static int accessibility_custom_action_14 = 2131361805;
        public static int accessibility_custom_action_15 = 2131361806;
        public static int accessibility_custom_action_16 = 2131361807;
        public static int accessibility_custom_action_17 = 2131361808;
        public static int accessibility_custom_action_18 = 2131361809;
        public static int accessibility_custom_action_19 = 2131361810;
        public static int accessibility_custom_action_2 = 2131361811;
        public static int accessibility_custom_action_20 = 2131361812;
        public static int accessibility_custom_action_21 = 2131361813;
        public static int accessibility_custom_action_22 = 2131361814;
        public static int accessibility_custom_action_23 = 2131361815;
        public static int accessibility_custom_action_24 = 2131361816;
        public static int accessibility_custom_action_25 = 2131361817;
        public static int accessibility_custom_action_26 = 2131361818;
        public static int accessibility_custom_action_27 = 2131361819;
        public static int accessibility_custom_action_28 = 2131361820;
        public static int accessibility_custom_action_29 = 2131361821;
        public static int accessibility_custom_action_3 = 2131361822;
        public static int accessibility_custom_action_30 = 2131361823;
        public static int accessibility_custom_action_31 = 2131361824;
        public static int accessibility_custom_action_4 = 2131361825;
        public static int accessibility_custom_action_5 = 2131361826;
        public static int accessibility_custom_action_6 = 2131361827;
        public static int accessibility_custom_action_7 = 2131361828;
        public static int accessibility_custom_action_8 = 2131361829;
        public static int accessibility_custom_action_9 = 2131361830;
        public static int action0 = 2131361831;
        public static int action_container = 2131361839;
        public static int action_divider = 2131361841;
        public static int action_image = 2131361842;
        public static int action_text = 2131361848;
        public static int actions = 2131361849;
        public static int adjust_height = 2131361859;
        public static int adjust_width = 2131361860;
        public static int async = 2131361864;
        public static int auto = 2131361865;
        public static int blocking = 2131361867;
        public static int bottom = 2131361868;
        public static int browser_actions_header_text = 2131361869;
        public static int browser_actions_menu_item_icon = 2131361870;
        public static int browser_actions_menu_item_text = 2131361871;
        public static int browser_actions_menu_items = 2131361872;
        public static int browser_actions_menu_view = 2131361873;
        public static int cancel_action = 2131361879;
        public static int chronometer = 2131361885;
        public static int dark = 2131361893;
        public static int dialog_button = 2131361896;
        public static int end = 2131361899;
        public static int end_padder = 2131361900;
        public static int forever = 2131361906;
        public static int fragment_container_view_tag = 2131361907;
        public static int icon = 2131361911;
        public static int icon_group = 2131361912;
        public static int icon_only = 2131361913;
        public static int info = 2131361917;
        public static int italic = 2131361918;
        public static int left = 2131361922;
        public static int light = 2131361923;
        public static int line1 = 2131361924;
        public static int line3 = 2131361925;
        public static int media_actions = 2131362065;
        public static int none = 2131362071;
        public static int normal = 2131362072;
        public static int notification_background = 2131362073;
        public static int notification_main_column = 2131362074;
        public static int notification_main_column_container = 2131362075;
        public static int right = 2131362087;
        public static int right_icon = 2131362088;
        public static int right_side = 2131362089;
        public static int standard = 2131362115;
        public static int start = 2131362116;
        public static int status_bar_latest_event_content = 2131362117;
        public static int tag_accessibility_actions = 2131362121;
        public static int tag_accessibility_clickable_spans = 2131362122;
        public static int tag_accessibility_heading = 2131362123;
        public static int tag_accessibility_pane_title = 2131362124;
        public static int tag_screen_reader_focusable = 2131362128;
        public static int tag_transition_group = 2131362130;
        public static int tag_unhandled_key_event_manager = 2131362131;
        public static int tag_unhandled_key_listeners = 2131362132;
        public static int text = 2131362134;
        public static int text2 = 2131362135;
        public static int time = 2131362138;
        public static int title = 2131362139;
        public static int top = 2131362142;
        public static int visible_removing_fragment_view_tag = 2131362154;
        public static int wide = 2131362155;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131427330;
        public static int google_play_services_version = 2131427332;
        public static int status_bar_notification_info_maxnum = 2131427333;

        private integer() {
        }
    }

    public static final class layout {
        public static int browser_actions_context_menu_page = 2131558433;
        public static int browser_actions_context_menu_row = 2131558434;
        public static int custom_dialog = 2131558435;
        public static int notification_action = 2131558478;
        public static int notification_action_tombstone = 2131558479;
        public static int notification_media_action = 2131558480;
        public static int notification_media_cancel_action = 2131558481;
        public static int notification_template_big_media = 2131558482;
        public static int notification_template_big_media_custom = 2131558483;
        public static int notification_template_big_media_narrow = 2131558484;
        public static int notification_template_big_media_narrow_custom = 2131558485;
        public static int notification_template_custom_big = 2131558486;
        public static int notification_template_icon_group = 2131558487;
        public static int notification_template_lines_media = 2131558488;
        public static int notification_template_media = 2131558489;
        public static int notification_template_media_custom = 2131558490;
        public static int notification_template_part_chronometer = 2131558491;
        public static int notification_template_part_time = 2131558492;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131755043;
        public static int common_google_play_services_enable_button = 2131755049;
        public static int common_google_play_services_enable_text = 2131755050;
        public static int common_google_play_services_enable_title = 2131755051;
        public static int common_google_play_services_install_button = 2131755052;
        public static int common_google_play_services_install_text = 2131755053;
        public static int common_google_play_services_install_title = 2131755054;
        public static int common_google_play_services_notification_channel_name = 2131755055;
        public static int common_google_play_services_notification_ticker = 2131755056;
        public static int common_google_play_services_unknown_issue = 2131755061;
        public static int common_google_play_services_unsupported_text = 2131755062;
        public static int common_google_play_services_update_button = 2131755064;
        public static int common_google_play_services_update_text = 2131755065;
        public static int common_google_play_services_update_title = 2131755066;
        public static int common_google_play_services_updating_text = 2131755068;
        public static int common_google_play_services_wear_update_text = 2131755069;
        public static int common_open_on_phone = 2131755070;
        public static int common_signin_button_text = 2131755071;
        public static int common_signin_button_text_long = 2131755072;
        public static int s1 = 2131755156;
        public static int s2 = 2131755157;
        public static int s3 = 2131755158;
        public static int s4 = 2131755159;
        public static int s5 = 2131755160;
        public static int s6 = 2131755161;
        public static int s7 = 2131755162;
        public static int status_bar_notification_info_overflow = 2131755164;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131820784;
        public static int TextAppearance_Compat_Notification_Info = 2131820785;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131820786;
        public static int TextAppearance_Compat_Notification_Line2 = 2131820787;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131820788;
        public static int TextAppearance_Compat_Notification_Media = 2131820789;
        public static int TextAppearance_Compat_Notification_Time = 2131820790;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131820791;
        public static int TextAppearance_Compat_Notification_Title = 2131820792;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131820793;
        public static int Theme_IAPTheme = 2131820821;
        public static int Widget_Compat_NotificationActionContainer = 2131820907;
        public static int Widget_Compat_NotificationActionText = 2131820908;
        public static int Widget_Support_CoordinatorLayout = 2131820909;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] AdsAttrs = {2130968612, 2130968613, 2130968614};
        public static int AdsAttrs_adSize = 0;
        public static int AdsAttrs_adSizes = 1;
        public static int AdsAttrs_adUnitId = 2;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968620, 2130968748};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] CoordinatorLayout = {2130968747, 2130968835};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757};
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] FontFamily = {2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968718, 2130968727, 2130968728, 2130968729, 2130968887};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int FragmentContainerView_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
        public static int Fragment_android_id = 1;
        public static int Fragment_android_name = 0;
        public static int Fragment_android_tag = 2;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] LoadingImageView = {2130968656, 2130968740, 2130968741};
        public static int LoadingImageView_circleCrop = 0;
        public static int LoadingImageView_imageAspectRatio = 1;
        public static int LoadingImageView_imageAspectRatioAdjust = 2;
        public static int[] SignInButton = {2130968646, 2130968671, 2130968814};
        public static int SignInButton_buttonSize = 0;
        public static int SignInButton_colorScheme = 1;
        public static int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }
}
