/*
 * Switches an activity between immersive full screen and its normal layout. Entering sets the hide
 * flags on the window's decor view and removes the given views from layout; exiting reverses both.
 * No mode is recorded, so either call can repeat.
 */
package com.yy.china.baseball.video;

import android.app.Activity;
import android.view.View;

public class FullScreenManager {
	private Activity mContext;
	private View[] views;

	public FullScreenManager(Activity context, View... views) {
		mContext = context;
		this.views = views;
	}

	public void enterFullScreen() {
		hideSystemUI(mContext.getWindow().getDecorView());
		for (View view : views) {
			view.setVisibility(View.GONE);
			view.invalidate();
		}
	}

	public void exitFullScreen() {
		showSystemUI(mContext.getWindow().getDecorView());
		for (View view : views) {
			view.setVisibility(View.VISIBLE);
			view.invalidate();
		}
	}

	private void hideSystemUI(View mDecorView) {
		mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	private void showSystemUI(View mDecorView) {
		// Leaving only the stable-layout flag clears the hide flags set by hideSystemUI.
		mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}
}
