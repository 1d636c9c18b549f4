/*
 * Score query screen that sets its action-bar title and reloads the current user from the
 * application object on every start. Its click handler does nothing.
 */
package com.yy.china.baseball.game;

import android.os.Bundle;
import android.view.View;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.model.CSUser;

public class BBGame extends BBActivity {
    private CSUser user;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.bb_game );
        initActionBar( "成绩查询" );

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart, so a user change made while this screen was hidden is picked up when it
        // returns.
        user = BBApplication.getInstance().getUser_2();

    }

    @Override
    public void onClick( View view ) {

    }
}
