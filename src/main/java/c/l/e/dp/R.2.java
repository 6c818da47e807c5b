/*
 * Maps resource names to int identifiers, grouped by resource kind into six nested final classes
 * in the layout of an Android R class. Code refers to a resource through a constant such as
 * R.layout.droidplugin_install_confirm instead of writing the number. Every field is a
 * compile-time constant, so Java copies its value into each class that reads it when that class is
 * built. Within each group the values rise in declaration order, and the groups' ranges never
 * overlap, so no two constants share a value.
 */
package c.l.e.dp;

/**
 * Final, with a private constructor and only static members, so it cannot be subclassed or
 * instantiated from outside and serves only as a namespace for the nested groups.
 */
public final class R {
	private R() {

	}
	/**
	 * Eight animation identifiers, consecutive from 2130771986 to 2130771993; these are the lowest
	 * values in the class.
	 */
	public static final class anim {
		/**
		 * Each nested group repeats this private empty constructor, so R.anim and its siblings are
		 * likewise never instantiated from outside R.
		 */
		private anim() {
		}
		/**
		 * These fields are constant variables, so changing a number here does not reach classes
		 * already built against the old value; they keep the copied number until they are rebuilt.
		 */
		public static final int droidplugin_anim_loading_activity_enter = 2130771986;
		public static final int droidplugin_anim_loading_activity_exit = 2130771987;
		public static final int droidplugin_fade_in = 2130771988;
		public static final int droidplugin_fade_out = 2130771989;
		public static final int droidplugin_slide_in_left = 2130771990;
		public static final int droidplugin_slide_in_right = 2130771991;
		public static final int droidplugin_slide_out_left = 2130771992;
		public static final int droidplugin_slide_out_right = 2130771993;
	}
	/**
	 * Ten drawable identifiers that rise with gaps, from 2131230875 to 2131231625; for example
	 * app_privacy is 2131230875 and bg_animal 2131230889, a step of 14, so a value cannot be
	 * worked out by adding one to its neighbour.
	 */
	public static final class drawable {
		private drawable() {
		}
		public static final int app_privacy = 2131230875;
		public static final int bg_animal = 2131230889;
		public static final int bg_makeup = 2131230905;
		public static final int bg_sea = 2131230907;
		public static final int card_background = 2131230944;
		/**
		 * This entry and the next form one of only two adjacent pairs in the group (2131231010,
		 * 2131231011); the hz_ pair at 2131231121 and 2131231122 is the other.
		 */
		public static final int droidplugin_activity_loading = 2131231010;
		public static final int droidplugin_activity_loading_bitmap = 2131231011;
		public static final int hz_app_privacy = 2131231121;
		public static final int hz_user_privacy = 2131231122;
		public static final int user_privacy = 2131231625;
	}
	/**
	 * Twenty-nine view identifiers. The 23 droidplugin_ entries run without gaps from 2131296491
	 * to 2131296513; the last six jump, for example icon at 2131296609 after game_user_privacy at
	 * 2131296573.
	 */
	public static final class id {
		private id() {
		}
		public static final int droidplugin_app_icon = 2131296491;
		public static final int droidplugin_app_name = 2131296492;
		public static final int droidplugin_app_snippet = 2131296493;
		public static final int droidplugin_buttons_panel = 2131296494;
		public static final int droidplugin_cancel_button = 2131296495;
		public static final int droidplugin_center_explanation = 2131296496;
		public static final int droidplugin_center_text = 2131296497;
		public static final int droidplugin_content = 2131296498;
		public static final int droidplugin_divider = 2131296499;
		public static final int droidplugin_done_button = 2131296500;
		public static final int droidplugin_install_confirm_panel = 2131296501;
		public static final int droidplugin_install_confirm_question = 2131296502;
		public static final int droidplugin_launch_button = 2131296503;
		public static final int droidplugin_leftSpacer = 2131296504;
		public static final int droidplugin_ok_button = 2131296505;
		public static final int droidplugin_ok_panel = 2131296506;
		public static final int droidplugin_performInstall = 2131296507;
		public static final int droidplugin_prepareInstall = 2131296508;
		public static final int droidplugin_progress_bar = 2131296509;
		public static final int droidplugin_rightSpacer = 2131296510;
		public static final int droidplugin_top_divider = 2131296511;
		public static final int droidplugin_uninstall_holder = 2131296512;
		public static final int droidplugin_uninstalling_scrollview = 2131296513;
		/**
		 * game_app_privacy and game_user_privacy differ by 2 (2131296571 and 2131296573), not by
		 * 1.
		 */
		public static final int game_app_privacy = 2131296571;
		public static final int game_user_privacy = 2131296573;
		public static final int icon = 2131296609;
		public static final int layout_game_license = 2131296685;
		/**
		 * text1 and text2 sit at adjacent values (2131297033 and 2131297034), the highest in this
		 * group.
		 */
		public static final int text1 = 2131297033;
		public static final int text2 = 2131297034;
	}
	/**
	 * Eleven layout identifiers in two consecutive runs: three activity_game_license_ entries from
	 * 2131492896, then eight droidplugin_ entries from 2131492960 to 2131492967.
	 */
	public static final class layout {
		private layout() {
		}
		/**
		 * The three license layouts differ only in their suffix (_ds, _hz, _kh) and take adjacent
		 * values.
		 */
		public static final int activity_game_license_ds = 2131492896;
		public static final int activity_game_license_hz = 2131492897;
		public static final int activity_game_license_kh = 2131492898;
		public static final int droidplugin_activity_installer = 2131492960;
		public static final int droidplugin_app_details = 2131492961;
		public static final int droidplugin_install_confirm = 2131492962;
		public static final int droidplugin_install_start = 2131492963;
		public static final int droidplugin_layout_activity_stub = 2131492964;
		public static final int droidplugin_op_progress = 2131492965;
		public static final int droidplugin_resolve_list_item = 2131492966;
		public static final int droidplugin_uninstall_progress = 2131492967;
	}
	/**
	 * Seventy-two string identifiers, all prefixed droidplugin_, in one unbroken run from
	 * 2131755176 to 2131755247 (2131755247 − 2131755176 + 1 = 72).
	 */
	public static final class string {
		private string() {
		}
		public static final int droidplugin_activity_resolver_use_always = 2131755176;
		public static final int droidplugin_activity_resolver_use_once = 2131755177;
		public static final int droidplugin_app_crash_message = 2131755178;
		public static final int droidplugin_app_name_unknown = 2131755179;
		public static final int droidplugin_app_not_found_dlg_text = 2131755180;
		public static final int droidplugin_app_not_found_dlg_title = 2131755181;
		public static final int droidplugin_appops_dialog_request_permission_cancel1 = 2131755182;
		public static final int droidplugin_appops_dialog_request_permission_cancel2 = 2131755183;
		public static final int droidplugin_appops_dialog_request_permission_message = 2131755184;
		public static final int droidplugin_appops_dialog_request_permission_ok = 2131755185;
		public static final int droidplugin_appops_dialog_request_permission_title = 2131755186;
		public static final int droidplugin_appops_request_permission_fail = 2131755187;
		public static final int droidplugin_authenticator_label = 2131755188;
		public static final int droidplugin_cancel = 2131755189;
		public static final int droidplugin_confirm = 2131755190;
		public static final int droidplugin_done = 2131755191;
		public static final int droidplugin_install = 2131755192;
		public static final int droidplugin_install_confirm_msg = 2131755193;
		public static final int droidplugin_install_done = 2131755194;
		public static final int droidplugin_install_fail = 2131755195;
		/**
		 * droidplugin_install_fail (2131755195) and droidplugin_install_failed (2131755196) are
		 * separate constants whose names differ only by the trailing ed, so picking the wrong one
		 * still compiles.
		 */
		public static final int droidplugin_install_failed = 2131755196;
		public static final int droidplugin_install_failed_cpu_abi_incompatible = 2131755197;
		public static final int droidplugin_install_failed_file_not_found = 2131755198;
		public static final int droidplugin_install_failed_inconsistent_certificates = 2131755199;
		public static final int droidplugin_install_failed_invalid_apk = 2131755200;
		public static final int droidplugin_install_failed_no_requested_permission = 2131755201;
		public static final int droidplugin_install_failed_older_sdk = 2131755202;
		public static final int droidplugin_install_failed_verify_failed = 2131755203;
		public static final int droidplugin_install_failed_verify_timeout = 2131755204;
		public static final int droidplugin_install_progress_msg = 2131755205;
		public static final int droidplugin_install_success = 2131755206;
		public static final int droidplugin_launchapp_no_launchintent_msg = 2131755207;
		public static final int droidplugin_loading = 2131755208;
		public static final int droidplugin_manage_device_administrators = 2131755209;
		public static final int droidplugin_message_staging = 2131755210;
		public static final int droidplugin_noApplications = 2131755211;
		public static final int droidplugin_ok = 2131755212;
		public static final int droidplugin_open = 2131755213;
		public static final int droidplugin_service_name_plugin_manager_service = 2131755214;
		public static final int droidplugin_service_name_plugin_regulators_service = 2131755215;
		public static final int droidplugin_stub_name_activity = 2131755216;
		public static final int droidplugin_stub_name_povider = 2131755217;
		public static final int droidplugin_stub_name_service = 2131755218;
		public static final int droidplugin_uninstall_application_text = 2131755219;
		public static final int droidplugin_uninstall_application_title = 2131755220;
		public static final int droidplugin_uninstall_blocked_device_owner = 2131755221;
		public static final int droidplugin_uninstall_blocked_profile_owner = 2131755222;
		public static final int droidplugin_uninstall_confirm_msg = 2131755223;
		public static final int droidplugin_uninstall_done = 2131755224;
		/**
		 * The same pattern holds here: droidplugin_uninstall_fail (2131755225) and
		 * droidplugin_uninstall_failed (2131755226) are distinct constants.
		 */
		public static final int droidplugin_uninstall_fail = 2131755225;
		public static final int droidplugin_uninstall_failed = 2131755226;
		public static final int droidplugin_uninstall_failed_device_policy_manager = 2131755227;
		public static final int droidplugin_uninstall_failed_msg = 2131755228;
		public static final int droidplugin_uninstall_progress_msg = 2131755229;
		public static final int droidplugin_uninstall_success = 2131755230;
		public static final int droidplugin_uninstall_update_title = 2131755231;
		public static final int droidplugin_uninstalling = 2131755232;
		public static final int droidplugin_upgrade_confirm_msg = 2131755233;
		public static final int droidplugin_upgrade_fail = 2131755234;
		public static final int droidplugin_upgrade_progress_msg = 2131755235;
		public static final int droidplugin_upgrade_success = 2131755236;
		public static final int droidplugin_use_a_different_app = 2131755237;
		/**
		 * Each which name from here down has a Named twin one value higher, for example
		 * droidplugin_whichApplication at 2131755238 and droidplugin_whichApplicationNamed at
		 * 2131755239.
		 */
		public static final int droidplugin_whichApplication = 2131755238;
		public static final int droidplugin_whichApplicationNamed = 2131755239;
		public static final int droidplugin_whichEditApplication = 2131755240;
		public static final int droidplugin_whichEditApplicationNamed = 2131755241;
		public static final int droidplugin_whichHomeApplication = 2131755242;
		public static final int droidplugin_whichHomeApplicationNamed = 2131755243;
		public static final int droidplugin_whichSendApplication = 2131755244;
		public static final int droidplugin_whichSendApplicationNamed = 2131755245;
		public static final int droidplugin_whichViewApplication = 2131755246;
		public static final int droidplugin_whichViewApplicationNamed = 2131755247;
	}
	/**
	 * Nine style identifiers: eight consecutive values from 2131820747 to 2131820754, then
	 * kh_title at 2131821126, the highest value in the class.
	 */
	public static final class style {
		private style() {
		}
		public static final int DroidPlugin_Theme_AlertDialogActivity = 2131820747;
		public static final int DroidPlugin_Theme_DialogWhenLarge = 2131820748;
		public static final int DroidPluginLoadingActivityAnimation = 2131820749;
		public static final int DroidPluginTheme = 2131820750;
		public static final int DroidPluginThemeDialog = 2131820751;
		public static final int DroidPluginThemeDialogOld = 2131820752;
		public static final int DroidPluginThemeErrorDialog = 2131820753;
		public static final int DroidPluginThemeOld = 2131820754;
		/**
		 * kh_title is the only style whose name does not begin with DroidPlugin, and it sits well
		 * above the run before it.
		 */
		public static final int kh_title = 2131821126;
	}
}
