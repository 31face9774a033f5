package com.tencent.liteav.demo.superplayer;

import java.util.List;

/**
 * Replacement for the SuperPlayer kit's play model: what to play, filled from script JSON.
 */
public class SuperPlayerModel {

    public int appId;
    public String url = "";
    public List<SuperPlayerURL> multiURLs;
    public int playDefaultIndex;
    public SuperPlayerVideoId videoId;
    public SuperPlayerVideoIdV2 videoIdV2;

    public static class SuperPlayerURL {
        public String url;
        public String qualityName;
    }

    public static class SuperPlayerVideoId {
        public String fileId;
        public String pSign;
    }

    /**
     * The plugin does not play these; no field is read.
     */
    public static class SuperPlayerVideoIdV2 {
    }
}
