package com.tencent.liteav.demo.superplayer;

/**
 * Replacement for the SuperPlayer kit's player definitions.
 */
public class SuperPlayerDef {

    public enum PlayerMode {
        WINDOW, FULLSCREEN, FLOAT
    }

    public enum PlayerState {
        INIT, PLAYING, PAUSE, LOADING, END
    }

    public enum PlayerType {
        VOD, LIVE
    }
}
