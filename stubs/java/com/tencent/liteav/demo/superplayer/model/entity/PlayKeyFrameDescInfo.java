package com.tencent.liteav.demo.superplayer.model.entity;

/**
 * Replacement for the SuperPlayer kit's key frame description; the plugin only hands it on.
 */
public class PlayKeyFrameDescInfo {
}
