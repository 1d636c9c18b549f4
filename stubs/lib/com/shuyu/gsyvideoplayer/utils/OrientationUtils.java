/*
 * Stand-in for GSYVideoPlayer (com.shuyu), which no registry serves: turns the activity between
 * portrait and landscape for the player. Following the device's own rotation belongs to the
 * renderer, which is not rebuilt, so setEnable and releaseListener have nothing to switch.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private boolean landscape;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
    }

    /** The full-screen button: landscape from portrait, and back. */
    public void resolveByClick() {
        setLandscape(!landscape);
    }

    /** Back to portrait, when landscape. */
    public void backToProtVideo() {
        if (landscape) {
            setLandscape(false);
        }
    }

    public void releaseListener() {
    }

    private void setLandscape(boolean landscape) {
        this.landscape = landscape;
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
