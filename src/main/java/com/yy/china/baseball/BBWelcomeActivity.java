/*
 * Launch activity that only runs the BBActivity onCreate and sets no layout of its own.
 */
package com.yy.china.baseball;

import android.os.Bundle;

public class BBWelcomeActivity extends BBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
