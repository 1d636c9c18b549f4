/*
 * Stand-in for GSYVideoPlayer (com.shuyu), which no registry serves: told when the lock button of
 * the full-screen player locks or unlocks it.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
