package com.tencent.rtmp.liteavsdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131492927;
        public static final int bit_rate = 2131492928;
        public static final int close = 2131492929;
        public static final int exit = 2131493193;
        public static final int fps = 2131493194;
        public static final int ijkplayer_dummy = 2131493197;
        public static final int load_cost = 2131493199;
        public static final int media_information = 2131493200;
        public static final int mi__selected_audio_track = 2131493201;
        public static final int mi__selected_subtitle_track = 2131493202;
        public static final int mi__selected_video_track = 2131493203;
        public static final int mi_bit_rate = 2131493204;
        public static final int mi_channels = 2131493205;
        public static final int mi_codec = 2131493206;
        public static final int mi_frame_rate = 2131493207;
        public static final int mi_language = 2131493208;
        public static final int mi_length = 2131493209;
        public static final int mi_media = 2131493210;
        public static final int mi_pixel_format = 2131493211;
        public static final int mi_player = 2131493212;
        public static final int mi_profile_level = 2131493213;
        public static final int mi_resolution = 2131493214;
        public static final int mi_sample_rate = 2131493215;
        public static final int mi_stream_fmt1 = 2131493216;
        public static final int mi_type = 2131493217;
        public static final int recent = 2131493219;
        public static final int sample = 2131493220;
        public static final int seek_cost = 2131493222;
        public static final int seek_load_cost = 2131493223;
        public static final int settings = 2131493224;
        public static final int show_info = 2131493225;
        public static final int tcp_speed = 2131493241;
        public static final int toggle_player = 2131493242;
        public static final int toggle_ratio = 2131493243;
        public static final int toggle_render = 2131493244;
        public static final int tracks = 2131493245;
        public static final int v_cache = 2131493293;
        public static final int vdec = 2131493294;
        public static final int N_A = 2131492864;
        public static final int TrackType_audio = 2131492865;
        public static final int TrackType_metadata = 2131492866;
        public static final int TrackType_subtitle = 2131492867;
        public static final int TrackType_timedtext = 2131492868;
        public static final int TrackType_unknown = 2131492869;
        public static final int TrackType_video = 2131492870;
        public static final int VideoView_ar_16_9_fit_parent = 2131492871;
        public static final int VideoView_ar_4_3_fit_parent = 2131492872;
        public static final int VideoView_ar_aspect_fill_parent = 2131492873;
        public static final int VideoView_ar_aspect_fit_parent = 2131492874;
        public static final int VideoView_ar_aspect_wrap_content = 2131492875;
        public static final int VideoView_ar_match_parent = 2131492876;
        public static final int VideoView_error_button = 2131492877;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131492878;
        public static final int VideoView_error_text_unknown = 2131492879;
        public static final int VideoView_player_AndroidMediaPlayer = 2131492880;
        public static final int VideoView_player_IjkExoMediaPlayer = 2131492881;
        public static final int VideoView_player_IjkMediaPlayer = 2131492882;
        public static final int VideoView_player_none = 2131492883;
        public static final int VideoView_render_none = 2131492884;
        public static final int VideoView_render_surface_view = 2131492885;
        public static final int VideoView_render_texture_view = 2131492886;
        public static final int a_cache = 2131492887;

        private string() {
        }
    }

    public static final class id {
        public static final int fill = 2131165315;
        public static final int none = 2131165399;

        private id() {
        }
    }
}
