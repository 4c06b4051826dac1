package com.hb.prefakestudy;

public final class R {

	public static final class anim {
		public static final int photo_dialog_in_anim = 0x7f040011;

		public static final int photo_dialog_out_anim = 0x7f040012;
	}


	public static final class attr {

		public static final int auto_play = 0x7f0100ee;

		public static final int civ_border_color = 0x7f01011d;

		public static final int civ_border_overlay = 0x7f01011e;

		public static final int civ_border_width = 0x7f01011c;

		public static final int civ_fill_color = 0x7f01011f;

		public static final int commonlogo = 0x7f0100f2;

		public static final int src = 0x7f0100f3;
	}


	public static final class color {

		public static final int Fdarkblue = 0x7f0e0000;

		public static final int aliceblue = 0x7f0e0007;

		public static final int antiquewhite = 0x7f0e0008;

		public static final int aqua = 0x7f0e0009;

		public static final int aquamarine = 0x7f0e000a;

		public static final int azure = 0x7f0e000b;

		public static final int beige = 0x7f0e0011;

		public static final int bisque = 0x7f0e0019;

		public static final int black = 0x7f0e001a;

		public static final int blanchedalmond = 0x7f0e001c;

		public static final int blue = 0x7f0e001d;

		public static final int blue_deep = 0x7f0e001e;

		public static final int blue_tint = 0x7f0e001f;

		public static final int blueviolet = 0x7f0e0020;

		public static final int brown = 0x7f0e0027;

		public static final int burlywood = 0x7f0e0028;

		public static final int cadetblue = 0x7f0e002e;

		public static final int chartreuse = 0x7f0e0031;

		public static final int chocolate = 0x7f0e0033;

		public static final int common_bg = 0x7f0e0038;

		public static final int common_blue = 0x7f0e0039;

		public static final int coral = 0x7f0e003b;

		public static final int cornflowerblue = 0x7f0e003c;

		public static final int cornsilk = 0x7f0e003d;

		public static final int crimson = 0x7f0e003f;

		public static final int cyan = 0x7f0e0040;

		public static final int darkcyan = 0x7f0e0041;

		public static final int darkgoldenrod = 0x7f0e0042;

		public static final int darkgray = 0x7f0e0043;

		public static final int darkgreen = 0x7f0e0044;

		public static final int darkkhaki = 0x7f0e0045;

		public static final int darkmagenta = 0x7f0e0046;

		public static final int darkolivegreen = 0x7f0e0047;

		public static final int darkorange = 0x7f0e0048;

		public static final int darkorchid = 0x7f0e0049;

		public static final int darkred = 0x7f0e004a;

		public static final int darksalmon = 0x7f0e004b;

		public static final int darkseagreen = 0x7f0e004c;

		public static final int darkslateblue = 0x7f0e004d;

		public static final int darkslategray = 0x7f0e004e;

		public static final int darkslategrey = 0x7f0e004f;

		public static final int darkturquoise = 0x7f0e0050;

		public static final int darkviolet = 0x7f0e0051;

		public static final int deeppink = 0x7f0e0052;

		public static final int deepskyblue = 0x7f0e0053;

		public static final int dimgray = 0x7f0e0062;

		public static final int dimgrey = 0x7f0e0063;

		public static final int dlg_cancel_color = 0x7f0e0064;

		public static final int dlg_content_color = 0x7f0e0065;

		public static final int dlg_line = 0x7f0e0066;

		public static final int dlg_ok_color = 0x7f0e0067;

		public static final int dodgerblue = 0x7f0e0068;

		public static final int dropdownmenu_line = 0x7f0e0069;

		public static final int exam_black = 0x7f0e006e;

		public static final int firebrick = 0x7f0e0075;

		public static final int floralwhite = 0x7f0e0076;

		public static final int font_btn_blue = 0x7f0e0077;

		public static final int font_btn_gray = 0x7f0e0078;

		public static final int font_content = 0x7f0e007a;

		public static final int font_list_grey = 0x7f0e007b;

		public static final int font_more_light_gray = 0x7f0e007c;

		public static final int font_user = 0x7f0e007e;

		public static final int forestgreen = 0x7f0e0081;

		public static final int fuchsia = 0x7f0e0082;

		public static final int gainsboro = 0x7f0e0083;

		public static final int gallery_backgroud = 0x7f0e0084;

		public static final int ghostwhite = 0x7f0e0085;

		public static final int gold = 0x7f0e0086;

		public static final int goldenrod = 0x7f0e0087;

		public static final int grant_btn_textcolor = 0x7f0e0088;

		public static final int grant_line = 0x7f0e0089;

		public static final int grant_txt_black = 0x7f0e008a;

		public static final int gray = 0x7f0e008b;

		public static final int gray_smoke = 0x7f0e008c;

		public static final int green = 0x7f0e008d;

		public static final int greenyellow = 0x7f0e008e;

		public static final int grey = 0x7f0e008f;

		public static final int honeydew = 0x7f0e0095;

		public static final int hotpink = 0x7f0e0096;

		public static final int indianred = 0x7f0e0097;

		public static final int indigo = 0x7f0e0098;

		public static final int ivory = 0x7f0e0099;

		public static final int khaki = 0x7f0e009a;

		public static final int lavender = 0x7f0e009b;

		public static final int lavenderblush = 0x7f0e009c;

		public static final int lawngreen = 0x7f0e009d;

		public static final int lemonchiffon = 0x7f0e009e;

		public static final int light_grey = 0x7f0e009f;

		public static final int light_white = 0x7f0e00a0;

		public static final int lightblue = 0x7f0e00a1;

		public static final int lightcoral = 0x7f0e00a2;

		public static final int lightcyan = 0x7f0e00a3;

		public static final int lightgoldenrodyellow = 0x7f0e00a4;

		public static final int lightgray = 0x7f0e00a5;

		public static final int lightgreen = 0x7f0e00a6;

		public static final int lightgrey = 0x7f0e00a7;

		public static final int lightorange = 0x7f0e00a8;

		public static final int lightpink = 0x7f0e00a9;

		public static final int lightsalmon = 0x7f0e00aa;

		public static final int lightseagreen = 0x7f0e00ab;

		public static final int lightskyblue = 0x7f0e00ac;

		public static final int lightslategray = 0x7f0e00ad;

		public static final int lightslategrey = 0x7f0e00ae;

		public static final int lightsteelblue = 0x7f0e00af;

		public static final int lightyellow = 0x7f0e00b0;

		public static final int lime = 0x7f0e00b1;

		public static final int limegreen = 0x7f0e00b2;

		public static final int linen = 0x7f0e00b3;

		public static final int linktext_bg = 0x7f0e00b4;

		public static final int login_button = 0x7f0e00b5;

		public static final int login_button_text = 0x7f0e00b6;

		public static final int magenta = 0x7f0e00b7;

		public static final int main_content = 0x7f0e00b8;

		public static final int maroon = 0x7f0e00b9;

		public static final int mediumaquamarine = 0x7f0e00c6;

		public static final int mediumblue = 0x7f0e00c7;

		public static final int mediumorchid = 0x7f0e00c8;

		public static final int mediumpurple = 0x7f0e00c9;

		public static final int mediumseagreen = 0x7f0e00ca;

		public static final int mediumslateblue = 0x7f0e00cb;

		public static final int mediumspringgreen = 0x7f0e00cc;

		public static final int mediumturquoise = 0x7f0e00cd;

		public static final int mediumvioletred = 0x7f0e00ce;

		public static final int middle_grey = 0x7f0e00cf;

		public static final int midnightblue = 0x7f0e00d0;

		public static final int mintcream = 0x7f0e00d1;

		public static final int mistyrose = 0x7f0e00d2;

		public static final int moccasin = 0x7f0e00d3;

		public static final int navajowhite = 0x7f0e00d4;

		public static final int navy = 0x7f0e00d5;

		public static final int navy_blue = 0x7f0e00d6;

		public static final int oldlace = 0x7f0e00d7;

		public static final int olive = 0x7f0e00d8;

		public static final int olivedrab = 0x7f0e00d9;

		public static final int orange = 0x7f0e00da;

		public static final int orangered = 0x7f0e00db;

		public static final int orchid = 0x7f0e00dc;

		public static final int palegoldenrod = 0x7f0e00de;

		public static final int palegreen = 0x7f0e00df;

		public static final int paleturquoise = 0x7f0e00e0;

		public static final int palevioletred = 0x7f0e00e1;

		public static final int papayawhip = 0x7f0e00e2;

		public static final int pdf_bar_bg = 0x7f0e00e3;

		public static final int peachpuff = 0x7f0e00e7;

		public static final int peru = 0x7f0e00e8;

		public static final int pink = 0x7f0e00f0;

		public static final int player_font_blue = 0x7f0e00f2;

		public static final int plum = 0x7f0e00f3;

		public static final int pop_submit_button_normal = 0x7f0e00f4;

		public static final int pop_submit_button_press = 0x7f0e00f5;

		public static final int powderblue = 0x7f0e00f6;

		public static final int pre_fake_study_bg = 0x7f0e00f8;

		public static final int pre_fake_study_btn_bg = 0x7f0e00f9;

		public static final int pre_fake_study_btn_txt = 0x7f0e00fa;

		public static final int pre_fake_study_face_bg = 0x7f0e00fb;

		public static final int pre_fake_study_face_text = 0x7f0e00fc;

		public static final int pre_fake_study_photo_padding_bg = 0x7f0e00fd;

		public static final int purple = 0x7f0e0106;

		public static final int rectangles_backgroud = 0x7f0e0107;

		public static final int red = 0x7f0e0108;

		public static final int reference_color = 0x7f0e0109;

		public static final int register_bg = 0x7f0e010a;

		public static final int rosybrown = 0x7f0e010d;

		public static final int royalblue = 0x7f0e0111;

		public static final int saddlebrown = 0x7f0e0112;

		public static final int salmon = 0x7f0e0113;

		public static final int sandybrown = 0x7f0e0114;

		public static final int seagreen = 0x7f0e0115;

		public static final int seashell = 0x7f0e0116;

		public static final int sienna = 0x7f0e011d;

		public static final int silver = 0x7f0e011e;

		public static final int skyblue = 0x7f0e0123;

		public static final int slateblue = 0x7f0e0124;

		public static final int slategray = 0x7f0e0125;

		public static final int slategrey = 0x7f0e0126;

		public static final int snow = 0x7f0e0127;

		public static final int springgreen = 0x7f0e0128;

		public static final int steelblue = 0x7f0e0129;

		public static final int tan = 0x7f0e012e;

		public static final int teal = 0x7f0e012f;

		public static final int thistle = 0x7f0e0135;

		public static final int tips_bg = 0x7f0e0136;

		public static final int title = 0x7f0e0137;

		public static final int titlebar_bottomline = 0x7f0e0138;

		public static final int tomato = 0x7f0e0139;

		public static final int trains_panel_bg = 0x7f0e013c;

		public static final int transparent = 0x7f0e013d;

		public static final int turquoise = 0x7f0e013e;

		public static final int view_focused = 0x7f0e0142;

		public static final int view_light_trans = 0x7f0e0143;

		public static final int violet = 0x7f0e0144;

		public static final int wheat = 0x7f0e0145;

		public static final int white = 0x7f0e0146;

		public static final int white_transparent = 0x7f0e0147;

		public static final int whitesmoke = 0x7f0e0148;

		public static final int yahei = 0x7f0e0149;

		public static final int yellow = 0x7f0e014a;
	}


	public static final class dimen {

		public static final int base_pad = 0x7f0a0051;

		public static final int h0 = 0x7f0a006b;

		public static final int h1 = 0x7f0a006c;

		public static final int h2 = 0x7f0a006d;

		public static final int h3 = 0x7f0a006e;

		public static final int h4 = 0x7f0a006f;

		public static final int h5 = 0x7f0a0070;

		public static final int h6 = 0x7f0a0071;

		public static final int header_height = 0x7f0a0072;

		public static final int header_side_min_width = 0x7f0a0073;

		public static final int paper_paddingbottom = 0x7f0a0080;

		public static final int quiz_padding_leftright = 0x7f0a008e;
	}


	public static final class drawable {

		public static final int arrow = 0x7f020053;

		public static final int bg_et_clear = 0x7f020055;

		public static final int btn_bg = 0x7f020057;

		public static final int btn_normal = 0x7f020059;

		public static final int btn_select_photo_normal = 0x7f02005b;

		public static final int btn_select_photo_pressed = 0x7f02005c;

		public static final int custom_title_side_bg = 0x7f020062;

		public static final int default_photo = 0x7f020063;

		public static final int dlg_background = 0x7f02006a;

		public static final int grant_dialog_bg = 0x7f020077;

		public static final int ic_header_back = 0x7f02009b;

		public static final int ic_header_back_normal = 0x7f02009c;

		public static final int ic_header_back_pressed = 0x7f02009d;

		public static final int ic_header_close_bg = 0x7f02009e;

		public static final int ic_header_close_normal = 0x7f02009f;

		public static final int ic_header_close_pressed = 0x7f0200a0;

		public static final int ic_header_del = 0x7f0200a1;

		public static final int ic_header_menu = 0x7f0200a2;

		public static final int ic_header_menu_normal = 0x7f0200a3;

		public static final int ic_header_menu_pressed = 0x7f0200a4;

		public static final int ic_header_new = 0x7f0200a5;

		public static final int ic_header_refresh = 0x7f0200a6;

		public static final int ic_header_refresh_normal = 0x7f0200a7;

		public static final int ic_header_refresh_pressed = 0x7f0200a8;

		public static final int ic_header_search = 0x7f0200a9;

		public static final int ic_header_search_normal = 0x7f0200aa;

		public static final int ic_header_search_pressed = 0x7f0200ab;

		public static final int ic_launcher = 0x7f0200ac;

		public static final int ic_loading = 0x7f0200ad;

		public static final int ic_loading_progress = 0x7f0200ae;

		public static final int ic_show_normal = 0x7f0200ba;

		public static final int ic_show_selected = 0x7f0200bb;

		public static final int icon = 0x7f0200c0;

		public static final int img_bg = 0x7f0200c3;

		public static final int login_btn_company_right = 0x7f0200c9;

		public static final int login_btn_company_right_sel = 0x7f0200ca;

		public static final int login_ic_company = 0x7f0200cb;

		public static final int login_ic_password = 0x7f0200cc;

		public static final int login_ic_user = 0x7f0200cd;

		public static final int point_normal = 0x7f02013a;

		public static final int point_selected = 0x7f02013b;

		public static final int questionview_default = 0x7f020182;

		public static final int setting_dialog = 0x7f020185;

		public static final int tips_icon = 0x7f0201d6;

		public static final int tips_img = 0x7f0201d7;
	}


	public static final class id {

		public static final int agreement_webview = 0x7f0f0091;

		public static final int area_header_center = 0x7f0f0164;

		public static final int area_header_left = 0x7f0f0165;

		public static final int area_header_right = 0x7f0f0166;

		public static final int btn_cancel = 0x7f0f0121;

		public static final int btn_header_left = 0x7f0f00fb;

		public static final int btn_header_left_text = 0x7f0f00fc;

		public static final int btn_header_right = 0x7f0f00fe;

		public static final int btn_header_right_text = 0x7f0f00ff;

		public static final int btn_ok = 0x7f0f0110;

		public static final int btn_photograph = 0x7f0f0134;

		public static final int btn_pick_photo = 0x7f0f0137;

		public static final int btn_sure = 0x7f0f009f;

		public static final int btn_take_photo = 0x7f0f0136;

		public static final int custom_header_msg = 0x7f0f00fd;

		public static final int default_photo = 0x7f0f0093;

		public static final int default_photo_layout = 0x7f0f0092;

		public static final int editPhotograph = 0x7f0f0094;

		public static final int footer_progressBar = 0x7f0f0172;

		public static final int footer_tipsTextView = 0x7f0f0171;

		public static final int head_arrowImageView = 0x7f0f0175;

		public static final int head_contentLayout = 0x7f0f0173;

		public static final int head_lastUpdatedTextView = 0x7f0f0178;

		public static final int head_layout_image = 0x7f0f0174;

		public static final int head_progressBar = 0x7f0f0176;

		public static final int head_progressBar_Old = 0x7f0f0179;

		public static final int head_tipsTextView = 0x7f0f0177;

		public static final int img_icon = 0x7f0f0128;

		public static final int iv_hint = 0x7f0f0133;

		public static final int iv_photo = 0x7f0f0132;

		public static final int pop_layout = 0x7f0f0135;

		public static final int read_agreement = 0x7f0f0095;

		public static final int read_btn = 0x7f0f0090;

		public static final int tv_content = 0x7f0f0123;

		public static final int tv_first_text = 0x7f0f0127;

		public static final int tv_header_center = 0x7f0f0100;

		public static final int tv_loading_info = 0x7f0f0154;

		public static final int tv_second_text = 0x7f0f0129;

		public static final int view_line_1 = 0x7f0f012a;

		public static final int view_line_2 = 0x7f0f012b;

		public static final int view_titleBar = 0x7f0f008f;
	}


	public static final class layout {

		public static final int activity_agreement = 0x7f03001b;

		public static final int activity_datum_photograph = 0x7f03001c;

		public static final int custom_title_left = 0x7f030032;

		public static final int custom_title_right = 0x7f030033;

		public static final int custom_titlebar_center = 0x7f030034;

		public static final int dlg_confirm_pre = 0x7f030048;

		public static final int dlg_prefakestudy = 0x7f030053;

		public static final int dlg_select_photo = 0x7f030054;

		public static final int grant_dlg_prompt = 0x7f03005d;

		public static final int grant_permission_activity = 0x7f03005e;

		public static final int list_footer = 0x7f030086;

		public static final int list_header = 0x7f030087;

		public static final int loading_progress = 0x7f030089;

		public static final int titlebar = 0x7f0300de;
	}


	public static final class string {

		public static final int allow_write_settings = 0x7f0800f8;

		public static final int app_name = 0x7f080107;

		public static final int cancel = 0x7f0800bd;

		public static final int click_photograph = 0x7f08011a;

		public static final int complete_read_agrement = 0x7f08011b;

		public static final int data_error = 0x7f08012b;

		public static final int data_loading = 0x7f0800c0;

		public static final int edit_datun_photograph = 0x7f080136;

		public static final int face_recognition = 0x7f080145;

		public static final int find_sdcard_none = 0x7f080148;

		public static final int grant_dlg_cancel = 0x7f08014d;

		public static final int grant_dlg_content = 0x7f08014e;

		public static final int grant_dlg_sure = 0x7f08014f;

		public static final int grant_dlg_title = 0x7f080150;

		public static final int login = 0x7f0800c5;

		public static final int ok = 0x7f0800cb;

		public static final int pack_name_file = 0x7f080181;

		public static final int pick_photo = 0x7f080192;

		public static final int read_agreement = 0x7f0801c0;

		public static final int read_cound_down = 0x7f0801c1;

		public static final int refreshing = 0x7f0800d1;

		public static final int take_photo = 0x7f0801d5;
	}


	public static final class style {

		public static final int AppTheme = 0x7f0b0094;

		public static final int custom_header_side = 0x7f0b016f;

		public static final int custom_header_side_text = 0x7f0b0170;

		public static final int grant_activity_style = 0x7f0b017a;

		public static final int grant_dialog_style = 0x7f0b017b;

		public static final int select_photo_dialog_animstyle = 0x7f0b017e;

		public static final int style_common_edittext = 0x7f0b017f;

		public static final int style_course_list_name = 0x7f0b0181;

		public static final int style_dialog_info = 0x7f0b0182;

		public static final int style_list_view = 0x7f0b0183;

		public static final int style_paper_question = 0x7f0b0184;

		public static final int style_progress_dialog = 0x7f0b0186;

		public static final int transparentFrameWindowStyle = 0x7f0b0189;
	}


	public static final class styleable {

		public static final int[] GifImageView = new int[]{0x7f0100ee};

		public static final int GifImageView_auto_play = 0;

		public static final int[] ListEmptyView = new int[]{android.R.attr.text, 0x7f0100f2};

		public static final int ListEmptyView_android_text = 0;

		public static final int ListEmptyView_commonlogo = 1;

		public static final int[] LoadingView = new int[]{android.R.attr.background, 0x7f0100f3, 0x7f0100f4};

		public static final int LoadingView_src = 1;

		public static final int[] RoundImageView = new int[]{0x7f01011c, 0x7f01011d, 0x7f01011e, 0x7f01011f};

		public static final int RoundImageView_civ_border_color = 1;

		public static final int RoundImageView_civ_border_overlay = 2;

		public static final int RoundImageView_civ_border_width = 0;

		public static final int RoundImageView_civ_fill_color = 3;
	}


	public static final class xml {

		public static final int prefakestudy_file_paths = 0x7f060003;
	}

}
