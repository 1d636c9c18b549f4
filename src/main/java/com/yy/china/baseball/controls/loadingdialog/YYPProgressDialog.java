/*
 * Shows a modal loading dialog whose layout is chosen by the constructor: a plain loading layout,
 * a progress-bar layout, or any caller-supplied layout and style. The layout is inflated in
 * onCreate, which Dialog runs on the first show(), so view and msgTV stay null until then.
 * setTitle checks for that null case. showProgressbarDialog depends on show() having run onCreate
 * before it looks up the progress bar.
 */
package com.yy.china.baseball.controls.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.china.baseball.R;

public class YYPProgressDialog extends Dialog {
	private View view;
	private TextView msgTV;
	private Context context;
	private int layoutId;
	private String message;

	public YYPProgressDialog(Context context, String message) {
		super(context, R.style.common_progress_dialog);
		this.context = context;
		this.message = message;
		layoutId = R.layout.yyp_progress_dialog;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Calling this overload is what selects the progress-bar layout; onCreate later matches on
	 * this layout id to stretch it full screen.
	 */
	public YYPProgressDialog(Context context, String message, int flag) {
		super(context, R.style.common_progress_dialog);
		this.context = context;
		this.message = message;
		layoutId = R.layout.yyp_progressbar_dialog;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * This constructor makes no setCancelable calls, so cancel behaviour stays at Dialog's
	 * defaults and whatever the given style provides.
	 */
	public YYPProgressDialog(Context context, int style, int layoutId,
			String message) {
		super(context, style);
		this.context = context;
		this.message = message;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(context).inflate(layoutId, null);
		msgTV = (TextView) view.findViewById(R.id.loadingmsg_tv);
		// A null or empty message leaves the text that the layout itself defines.
		if (!TextUtils.isEmpty(message)) {
			msgTV.setText(message);
		}
		// Only the progress-bar layout gets MATCH_PARENT in both directions; other layouts go
		// through setContentView(view) without explicit params.
		if (R.layout.yyp_progressbar_dialog == layoutId) {
			setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			setContentView(view);
		}
	}

	/**
	 * Before the first show, msgTV is still null, so the text is dropped rather than stored.
	 */
	public void setTitle(String message) {
		if (msgTV != null)
			msgTV.setText(message);
	}

	/**
	 * Dismissing a visible dialog first means each call restarts it with show().
	 */
	public void showProgressDialog(String message) {
		if (isShowing()) {
			dismiss();
		}
		show();
	}

	public FlikerProgressBar showProgressbarDialog() {
		if (isShowing()) {
			dismiss();
		}
		show();
		// show() runs onCreate on first use, so view is set here; the cast requires the inflated
		// layout to hold a FlikerProgressBar under flikerbar.
		return (FlikerProgressBar) view.findViewById(R.id.flikerbar);
	}


	public void removeProgressDialog() {
		if (isShowing()) {
			dismiss();
		}
	}


}
