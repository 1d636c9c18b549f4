/*
 * Stand-in for GSYVideoPlayer (com.shuyu), which no registry serves: the player's callbacks,
 * each doing nothing until overridden.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    /** The video is ready to play (never, in the stand-in player: it renders no video). */
    public void onPrepared(String url, Object... objects) {
    }

    /** The full-screen window closed; objects are the title and the player shown again. */
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
