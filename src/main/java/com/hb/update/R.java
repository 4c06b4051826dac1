package com.hb.update;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int grant_btn_textcolor=2131624072;
        public static final int grant_line=2131624073;
        public static final int grant_txt_black=2131624074;
        public static final int update_button=2131624255;
        public static final int update_line=2131624256;
        public static final int update_title=2131624257;
        public static final int white=2131624262;
    }
    public static final class dimen {
        public static final int base_pad=2131361873;
        public static final int h0=2131361899;
        public static final int h1=2131361900;
        public static final int h2=2131361901;
        public static final int h3=2131361902;
        public static final int h4=2131361903;
        public static final int h5=2131361904;
        public static final int h6=2131361905;
    }
    public static final class drawable {
        public static final int grant_dialog_bg=2130837623;
        public static final int ic_launcher=2130837676;
        public static final int umeng_update_button_cancel_bg_focused=2130837976;
        public static final int umeng_update_button_cancel_bg_normal=2130837977;
        public static final int umeng_update_button_cancel_bg_selector=2130837978;
        public static final int umeng_update_button_cancel_bg_tap=2130837979;
        public static final int umeng_update_button_ok_bg_focused=2130837980;
        public static final int umeng_update_button_ok_bg_normal=2130837981;
        public static final int umeng_update_button_ok_bg_selector=2130837982;
        public static final int umeng_update_button_ok_bg_tap=2130837983;
        public static final int update_dialog_bg=2130837984;
    }
    public static final class id {
        public static final int btn_cancel=2131689761;
        public static final int btn_ok=2131689744;
        public static final int btn_sure=2131689631;
        public static final int img_icon=2131689768;
        public static final int layout_newVersion=2131689968;
        public static final int tv_changeLog=2131689971;
        public static final int tv_first_text=2131689767;
        public static final int tv_newVersion=2131689969;
        public static final int tv_second_text=2131689769;
        public static final int tv_status=2131689970;
        public static final int tv_title=2131689833;
        public static final int update_common_notification=2131689973;
        public static final int update_common_notification_controller=2131689977;
        public static final int update_common_progress_bar=2131689976;
        public static final int update_common_progress_text=2131689975;
        public static final int update_common_rich_notification_cancel=2131689979;
        public static final int update_common_rich_notification_continue=2131689978;
        public static final int update_common_title=2131689974;
        public static final int update_icon=2131689972;
        public static final int view_line_1=2131689770;
        public static final int view_line_2=2131689771;
    }
    public static final class layout {
        public static final int grant_dlg_prompt=2130903133;
        public static final int grant_permission_activity=2130903134;
        public static final int update_dialog=2130903263;
        public static final int update_download_notification=2130903264;
    }
    public static final class string {
        public static final int UMAppUpdate=2131230938;
        public static final int UMBreak_Network=2131230939;
        public static final int UMDialog_InstallAPK=2131230940;
        public static final int UMGprsCondition=2131230941;
        public static final int UMIgnore=2131230942;
        public static final int UMNewVersion=2131230943;
        public static final int UMNotNow=2131230944;
        public static final int UMTargetSize=2131230945;
        public static final int UMToast_IsUpdating=2131230946;
        public static final int UMUpdateContent=2131230947;
        public static final int UMUpdateNow=2131230948;
        public static final int UMUpdateSize=2131230949;
        public static final int UMUpdateTitle=2131230950;
        public static final int app_name=2131230983;
        public static final int grant_dlg_cancel=2131231053;
        public static final int grant_dlg_content=2131231054;
        public static final int grant_dlg_sure=2131231055;
        public static final int grant_dlg_title=2131231056;
        public static final int update_common_action_cancel=2131231215;
        public static final int update_common_action_continue=2131231216;
        public static final int update_common_action_info_exist=2131231217;
        public static final int update_common_action_pause=2131231218;
        public static final int update_common_download_failed=2131231219;
        public static final int update_common_download_finish=2131231220;
        public static final int update_common_download_notification_prefix=2131231221;
        public static final int update_common_info_interrupt=2131231222;
        public static final int update_common_network_break_alert=2131231223;
        public static final int update_common_patch_finish=2131231224;
        public static final int update_common_pause_notification_prefix=2131231225;
        public static final int update_common_silent_download_finish=2131231226;
        public static final int update_common_start_download_notification=2131231227;
        public static final int update_common_start_patch_notification=2131231228;
        public static final int update_dialog_changelog=2131231229;
        public static final int update_dialog_newversion=2131231230;
        public static final int update_dialog_status=2131231231;
        public static final int update_dialog_title=2131231232;
        public static final int update_network_timeout=2131231233;
        public static final int update_notnow=2131231234;
        public static final int update_now=2131231235;
        public static final int update_now_new_app=2131231236;
    }
    public static final class style {
        public static final int grant_activity_style=2131427706;
        public static final int grant_dialog_style=2131427707;
        public static final int update_dialog_style=2131427722;
    }
}
