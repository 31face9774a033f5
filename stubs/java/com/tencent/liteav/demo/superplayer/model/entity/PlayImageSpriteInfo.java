package com.tencent.liteav.demo.superplayer.model.entity;

/**
 * Replacement for the SuperPlayer kit's thumbnail sprite info; the plugin only hands it on.
 */
public class PlayImageSpriteInfo {
}
