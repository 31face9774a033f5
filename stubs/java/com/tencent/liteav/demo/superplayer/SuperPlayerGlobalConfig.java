package com.tencent.liteav.demo.superplayer;

/**
 * Replacement for the SuperPlayer kit's global settings. renderMode, maxCacheItem and
 * playShiftDomain feed rendering, cache and time shift, which are not rebuilt: they are kept only.
 */
public class SuperPlayerGlobalConfig {

    private static final SuperPlayerGlobalConfig sInstance = new SuperPlayerGlobalConfig();

    public static SuperPlayerGlobalConfig getInstance() {
        return sInstance;
    }

    public int renderMode;
    public int maxCacheItem;
    public boolean enableFloatWindow = true;
    public boolean enableHWAcceleration = true;
    public String playShiftDomain;
    public TXRect floatViewRect = new TXRect(0, 0, 810, 540);

    public static class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;

        public TXRect() {
        }

        public TXRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
