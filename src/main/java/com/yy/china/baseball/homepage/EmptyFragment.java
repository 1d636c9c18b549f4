/*
 * Fragment that only inflates the empty-state layout, does no setup and ignores clicks.
 */
package com.yy.china.baseball.homepage;

import android.view.View;

import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;

public class EmptyFragment extends BBFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.bb_empty_view;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onClick(View v) {

    }


}
