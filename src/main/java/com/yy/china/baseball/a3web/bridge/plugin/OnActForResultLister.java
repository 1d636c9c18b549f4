/*
 * Callback for an activity's result codes and data; toFace registers one.
 */
package com.yy.china.baseball.a3web.bridge.plugin;

import android.content.Intent;

public interface OnActForResultLister {
    void onResult(int requestCode, int resultCode, Intent data);
}
