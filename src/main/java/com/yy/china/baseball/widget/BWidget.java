/*
 * A widget supplies its root view and the LinearLayout params to place it with.
 */
package com.yy.china.baseball.widget;

import android.view.View;
import android.widget.LinearLayout;

public interface BWidget {

    LinearLayout.LayoutParams getLayoutParams();

    View getView();
}
