package com.tencent.liteav.demo.superplayer.model.entity;

/**
 * Replacement for the SuperPlayer kit's video quality: a title and the url that plays it.
 */
public class VideoQuality {

    public String title;
    public String url;

    public VideoQuality() {
    }

    public VideoQuality(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
