/*
 * Shows a screen whose content is the msg layout resource, adding nothing else to the base
 * activity.
 */
package com.yy.china.baseball.homepage;

import android.os.Bundle;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;

public class BBDetailMsgActivity extends BBActivity{
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
    }
}
