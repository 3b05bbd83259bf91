package com.dorsaza.update;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f05005d;
		public static final int activity_vertical_margin=0x7f050065;
	}

	public static final class drawable {
		public static final int backgourd_1=0x7f060061;
		public static final int ic_launcher=0x7f06008a;
		public static final int dorsaza_button_cancel_bg_focused=0x7f060095;
		public static final int dorsaza_update_btn_check_off_focused_holo_light=0x7f060096;
		public static final int dorsaza_update_btn_check_off_holo_light=0x7f060097;
		public static final int dorsaza_update_btn_check_off_pressed_holo_light=0x7f060098;
		public static final int dorsaza_update_btn_check_on_focused_holo_light=0x7f060099;
		public static final int dorsaza_update_btn_check_on_holo_light=0x7f06009a;
		public static final int dorsaza_update_btn_check_on_pressed_holo_light=0x7f06009b;
		public static final int dorsaza_update_button_cancel_bg_normal=0x7f06009c;
		public static final int dorsaza_update_button_cancel_bg_selector=0x7f06009d;
		public static final int dorsaza_update_button_cancel_bg_tap=0x7f06009e;
		public static final int dorsaza_update_button_check_selector=0x7f06009f;
		public static final int dorsaza_update_button_close_bg_selector=0x7f0600a0;
		public static final int dorsaza_update_button_ok_bg_focused=0x7f0600a1;
		public static final int dorsaza_update_button_ok_bg_normal=0x7f0600a2;
		public static final int dorsaza_update_button_ok_bg_selector=0x7f0600a3;
		public static final int dorsaza_update_button_ok_bg_tap=0x7f0600a4;
		public static final int dorsaza_update_close_bg_normal=0x7f0600a5;
		public static final int dorsaza_update_close_bg_tap=0x7f0600a6;
		public static final int dorsaza_update_dialog_bg=0x7f0600a7;
		public static final int dorsaza_update_title_bg=0x7f0600a8;
		public static final int dorsaza_update_wifi_disable=0x7f0600a9;
	}

	public static final class id {
		public static final int dorsaza_update_content=0x7f0700c4;
		public static final int dorsaza_update_frame=0x7f0700c5;
		public static final int dorsaza_update_id_close=0x7f0700c7;
		public static final int dorsaza_update_id_ignore=0x7f0700c8;
		public static final int dorsaza_update_id_ok=0x7f0700c9;
		public static final int dorsaza_update_ingore=0x7f0700ca;
		public static final int dorsaza_update_wifi_indicator=0x7f0700cb;
		public static final int dorsaza_update_id_cancel=0x7f0700c6;
		public static final int notificationImage=0x7f0700ed;
		public static final int notificationPercent=0x7f0700ee;
		public static final int notificationProgress=0x7f0700ef;
		public static final int notificationTitle=0x7f0700f0;
	}

	public static final class layout {
		public static final int dorsaza_update=0x7f090047;
		public static final int notification_item=0x7f090051;
	}

	public static final class string {
		 public static final int UMAppUpdate = 0x7f0b0003;
		 public static final int UMBreak_Network = 0x7f0b0004;
		 public static final int UMDialog_InstallAPK = 0x7f0b0005;
		 public static final int UMGprsCondition = 0x7f0b0006;
		 public static final int UMIgnore = 0x7f0b0007;
		 public static final int UMNewVersion = 0x7f0b0008;
		 public static final int UMNotNow = 0x7f0b0009;
		 public static final int UMTargetSize = 0x7f0b000a;
		 public static final int UMToast_IsUpdating = 0x7f0b000b;
		 public static final int UMUpdateCheck = 0x7f0b000c;
		 public static final int UMUpdateContent = 0x7f0b000d;
		 public static final int UMUpdateNow = 0x7f0b000e;
		 public static final int UMUpdateSize = 0x7f0b000f;
		 public static final int UMUpdateTitle = 0x7f0b0010;
		public static final int is_downing=0x7f0b0058;
		public static final int insert_card=0x7f0b0057;
		public static final int down_fail=0x7f0b0035;
		public static final int down_sucess=0x7f0b0036;
		public static final int umeng_common_action_cancel=0x7f0b0091;
		public static final int umeng_common_action_continue=0x7f0b0092;
		public static final int umeng_common_action_info_exist=0x7f0b0093;
		public static final int umeng_common_action_pause=0x7f0b0094;
		public static final int umeng_common_download_failed=0x7f0b0095;
		public static final int umeng_common_download_finish=0x7f0b0096;
		public static final int umeng_common_download_notification_prefix=0x7f0b0097;
		public static final int umeng_common_icon=0x7f0b0098;
		public static final int umeng_common_info_interrupt=0x7f0b0099;
		public static final int umeng_common_network_break_alert=0x7f0b009a;
		public static final int umeng_common_patch_finish=0x7f0b009b;
		public static final int umeng_common_pause_notification_prefix=0x7f0b009c;
		public static final int umeng_common_silent_download_finish=0x7f0b009d;
		public static final int umeng_common_start_download_notification=0x7f0b009e;
		public static final int umeng_common_start_patch_notification=0x7f0b009f;
	}

	public static final class style {
		public static final int AppBaseTheme=0x7f0c0006;
		public static final int AppTheme=0x7f0c0007;
	}
}
