package com.syvolin.lib.yiplayer;

public final class R {
	public static final class array {
		public static final int pref_entries_pixel_format = 0x7f030000;
		public static final int pref_entries_player = 0x7f030002;
		public static final int pref_entry_summaries_pixel_format = 0x7f030003;
		public static final int pref_entry_summaries_player = 0x7f030005;
		public static final int pref_entry_values_pixel_format = 0x7f030007;
		public static final int pref_entry_values_player = 0x7f030008;
	}
	public static final class attr {

		public static final int entrySummaries = 0x7f0400c6;
	}
	public static final class color {
		public static final int Grey_100 = 0x7f060000;
		public static final int Grey_200 = 0x7f060001;
		public static final int Grey_300 = 0x7f060002;
		public static final int Grey_400 = 0x7f060003;
		public static final int Grey_50 = 0x7f060004;
		public static final int Grey_500 = 0x7f060005;
		public static final int Grey_600 = 0x7f060006;
		public static final int Grey_700 = 0x7f060007;
		public static final int Grey_800 = 0x7f060008;
		public static final int Grey_900 = 0x7f060009;
	}
	public static final class dimen {
		public static final int seekbar_landscape_height = 0x7f070111;

		public static final int seekbar_landscape_interval = 0x7f070112;

		public static final int seekbar_landscape_textsize = 0x7f070113;

		public static final int seekbar_portrait_height = 0x7f070114;

		public static final int seekbar_portrait_interval = 0x7f070115;

		public static final int seekbar_portrait_textsize = 0x7f070116;
	}
	public static final class drawable {

		public static final int album_video_play_nor = 0x7f08005f;

		public static final int app_video_center_bg = 0x7f080060;

		public static final int ic_brightness_6_white_36dp = 0x7f080134;

		public static final int ic_chevron_left_white_36dp = 0x7f08013b;

		public static final int ic_fullscreen_exit_white_24dp = 0x7f080157;
		public static final int ic_fullscreen_exit_white_36dp = 0x7f080158;
		public static final int ic_fullscreen_white_24dp = 0x7f080159;
		public static final int ic_pause_arrow_white_24dp = 0x7f08016d;
		public static final int ic_play_arrow_white_24dp = 0x7f08016e;
		public static final int ic_play_circle_outline_white_36dp = 0x7f08016f;
		public static final int ic_stop_white_24dp = 0x7f08019d;
		public static final int ic_volume_off_white_36dp = 0x7f0801ae;
		public static final int ic_volume_up_white_36dp = 0x7f0801af;
		public static final int progress_holo_light = 0x7f08023f;
		public static final int video_back_normal = 0x7f080276;
		public static final int video_pause = 0x7f080278;

	}
	public static final class id {

		public static final int app_video_bottom_box = 0x7f090038;

		public static final int app_video_box = 0x7f090039;

		public static final int app_video_brightness = 0x7f09003a;
		public static final int app_video_brightness_box = 0x7f09003b;
		public static final int app_video_brightness_icon = 0x7f09003c;
		public static final int app_video_center_box = 0x7f09003d;
		public static final int app_video_currentTime = 0x7f09003e;
		public static final int app_video_endTime = 0x7f090040;
		public static final int app_video_fastForward = 0x7f090041;
		public static final int app_video_fastForward_all = 0x7f090042;
		public static final int app_video_fastForward_box = 0x7f090043;
		public static final int app_video_fastForward_target = 0x7f090044;
		public static final int app_video_finish = 0x7f090045;
		public static final int app_video_fullscreen = 0x7f090046;

		public static final int app_video_loading = 0x7f090047;
		public static final int app_video_play = 0x7f090048;
		public static final int app_video_replay = 0x7f090049;
		public static final int app_video_replay_icon = 0x7f09004a;
		public static final int app_video_seekBar = 0x7f09004b;
		public static final int app_video_status = 0x7f09004c;
		public static final int app_video_status_text = 0x7f09004d;

		public static final int app_video_title = 0x7f09004e;

		public static final int app_video_top_box = 0x7f09004f;

		public static final int app_video_volume = 0x7f090050;
		public static final int app_video_volume_box = 0x7f090051;
		public static final int app_video_volume_icon = 0x7f090052;

		public static final int name = 0x7f09022d;

		public static final int operation_bg = 0x7f09023b;

		public static final int table = 0x7f0902dd;

		public static final int value = 0x7f0903ad;

		public static final int video_view = 0x7f0903b1;
	}
	public static final class layout {

		public static final int table_media_info = 0x7f0b012f;

		public static final int table_media_info_row1 = 0x7f0b0130;

		public static final int table_media_info_row2 = 0x7f0b0131;

		public static final int table_media_info_section = 0x7f0b0132;

		public static final int yi_player = 0x7f0b0146;
	}
	public static final class string {

		public static final int N_A = 0x7f0f0001;
		public static final int TrackType_audio = 0x7f0f0003;
		public static final int TrackType_metadata = 0x7f0f0004;
		public static final int TrackType_subtitle = 0x7f0f0005;

		public static final int TrackType_timedtext = 0x7f0f0006;

		public static final int TrackType_unknown = 0x7f0f0007;

		public static final int TrackType_video = 0x7f0f0008;

		public static final int VideoView_ar_16_9_fit_parent = 0x7f0f0009;

		public static final int VideoView_ar_4_3_fit_parent = 0x7f0f000a;

		public static final int VideoView_ar_aspect_fill_parent = 0x7f0f000b;

		public static final int VideoView_ar_aspect_fit_parent = 0x7f0f000c;

		public static final int VideoView_ar_aspect_wrap_content = 0x7f0f000d;

		public static final int VideoView_ar_match_parent = 0x7f0f000e;

		public static final int VideoView_error_button = 0x7f0f000f;

		public static final int VideoView_error_text_invalid_progressive_playback = 0x7f0f0010;

		public static final int VideoView_error_text_unknown = 0x7f0f0011;
		public static final int VideoView_player_AndroidMediaPlayer = 0x7f0f0012;
		public static final int VideoView_player_IjkExoMediaPlayer = 0x7f0f0013;

		public static final int VideoView_player_IjkMediaPlayer = 0x7f0f0014;

		public static final int VideoView_player_none = 0x7f0f0015;

		public static final int VideoView_render_none = 0x7f0f0016;

		public static final int VideoView_render_surface_view = 0x7f0f0017;
		public static final int VideoView_render_texture_view = 0x7f0f0018;

		public static final int a_cache = 0x7f0f0019;

		public static final int app_name = 0x7f0f0071;

		public static final int bit_rate = 0x7f0f0080;

		public static final int can_not_play = 0x7f0f009e;

		public static final int close = 0x7f0f00b5;

		public static final int exit = 0x7f0f018f;
		public static final int fps = 0x7f0f01cf;
		public static final int load_cost = 0x7f0f0226;

		public static final int media_information = 0x7f0f024b;
		public static final int mi__selected_audio_track = 0x7f0f0266;

		public static final int mi__selected_subtitle_track = 0x7f0f0267;
		public static final int mi__selected_video_track = 0x7f0f0268;
		public static final int mi_bit_rate = 0x7f0f0269;
		public static final int mi_channels = 0x7f0f026a;
		public static final int mi_codec = 0x7f0f026b;

		public static final int mi_frame_rate = 0x7f0f026c;

		public static final int mi_language = 0x7f0f026d;

		public static final int mi_length = 0x7f0f026e;

		public static final int mi_media = 0x7f0f026f;

		public static final int mi_pixel_format = 0x7f0f0270;

		public static final int mi_player = 0x7f0f0271;

		public static final int mi_profile_level = 0x7f0f0272;

		public static final int mi_resolution = 0x7f0f0273;

		public static final int mi_sample_rate = 0x7f0f0274;

		public static final int mi_stream_fmt1 = 0x7f0f0275;

		public static final int mi_type = 0x7f0f0276;

		public static final int not_support = 0x7f0f02a1;

		public static final int pref_key_enable_background_play = 0x7f0f02d4;

		public static final int pref_key_enable_detached_surface_texture = 0x7f0f02d5;

		public static final int pref_key_enable_no_view = 0x7f0f02d6;

		public static final int pref_key_enable_surface_view = 0x7f0f02d7;

		public static final int pref_key_enable_texture_view = 0x7f0f02d8;

		public static final int pref_key_last_directory = 0x7f0f02d9;

		public static final int pref_key_media_codec_handle_resolution_change = 0x7f0f02db;

		public static final int pref_key_pixel_format = 0x7f0f02dc;

		public static final int pref_key_player = 0x7f0f02dd;

		public static final int pref_key_using_android_player = 0x7f0f02de;

		public static final int pref_key_using_media_codec = 0x7f0f02df;

		public static final int pref_key_using_media_codec_auto_rotate = 0x7f0f02e0;

		public static final int pref_key_using_mediadatasource = 0x7f0f02e1;

		public static final int pref_key_using_opensl_es = 0x7f0f02e2;

		public static final int pref_summary_enable_background_play = 0x7f0f02e5;

		public static final int pref_summary_enable_detached_surface_texture = 0x7f0f02e6;

		public static final int pref_summary_enable_no_view = 0x7f0f02e7;

		public static final int pref_summary_enable_surface_view = 0x7f0f02e8;

		public static final int pref_summary_enable_texture_view = 0x7f0f02e9;

		public static final int pref_summary_media_codec_handle_resolution_change = 0x7f0f02ea;

		public static final int pref_summary_using_android_player = 0x7f0f02ec;

		public static final int pref_summary_using_media_codec = 0x7f0f02ed;

		public static final int pref_summary_using_media_codec_auto_rotate = 0x7f0f02ee;

		public static final int pref_summary_using_mediadatasource = 0x7f0f02ef;

		public static final int pref_summary_using_opensl_es = 0x7f0f02f0;

		public static final int pref_title_enable_background_play = 0x7f0f02f1;

		public static final int pref_title_enable_detached_surface_texture = 0x7f0f02f2;

		public static final int pref_title_enable_no_view = 0x7f0f02f3;

		public static final int pref_title_enable_surface_view = 0x7f0f02f4;

		public static final int pref_title_enable_texture_view = 0x7f0f02f5;

		public static final int pref_title_general = 0x7f0f02f6;

		public static final int pref_title_ijkplayer_audio = 0x7f0f02f7;

		public static final int pref_title_ijkplayer_video = 0x7f0f02f8;

		public static final int pref_title_media_codec_handle_resolution_change = 0x7f0f02f9;

		public static final int pref_title_misc = 0x7f0f02fa;

		public static final int pref_title_pixel_format = 0x7f0f02fb;

		public static final int pref_title_player = 0x7f0f02fc;

		public static final int pref_title_render_view = 0x7f0f02fd;

		public static final int pref_title_using_android_player = 0x7f0f02fe;

		public static final int pref_title_using_media_codec = 0x7f0f02ff;

		public static final int pref_title_using_media_codec_auto_rotate = 0x7f0f0300;

		public static final int pref_title_using_mediadatasource = 0x7f0f0301;

		public static final int pref_title_using_opensl_es = 0x7f0f0302;

		public static final int recent = 0x7f0f0322;
		public static final int sample = 0x7f0f033f;
		public static final int seek_cost = 0x7f0f0351;
		public static final int seek_load_cost = 0x7f0f0352;
		public static final int small_problem = 0x7f0f03ac;
		public static final int tcp_speed = 0x7f0f03e7;

		public static final int settings = 0x7f0f0399;

		public static final int show_info = 0x7f0f03a7;

		public static final int toggle_player = 0x7f0f040a;

		public static final int toggle_ratio = 0x7f0f040b;

		public static final int toggle_render = 0x7f0f040c;

		public static final int tracks = 0x7f0f040f;

		public static final int giraffe_player_url_empty = 0x7f0f01d9;

		public static final int v_cache = 0x7f0f044e;
		public static final int vdec = 0x7f0f044f;
	}
	public static final class styleable {
		public static final int[] IjkListPreference = { 0x7f0400c6 };

		public static final int IjkListPreference_entrySummaries = 0;
	}
}
