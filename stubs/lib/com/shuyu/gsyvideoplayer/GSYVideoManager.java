/*
 * Stand-in for GSYVideoPlayer (com.shuyu), which no registry serves: closes the full-screen
 * player window of an activity.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    /** Closes the activity's full-screen player; false when none was open. */
    public static boolean backFromWindowFull(Context context) {
        return StandardGSYVideoPlayer.quitWindowFullscreen(context);
    }
}
