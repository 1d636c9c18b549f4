/*
 * Stand-in for GSYVideoPlayer (com.shuyu), which no registry serves: its error log.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    public static void printfError(String log) {
        Log.e("GSYVideoPlayer", log);
    }
}
