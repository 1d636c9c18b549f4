/*
 * Shows a full-screen popup with one tappable row per string and a 1-pixel gray divider after each
 * row. Each row's root carries its text as the plain tag and its position under the pop_id tag, so
 * a click handler can tell which row was chosen. Callers pass either a raw OnClickListener, or an
 * OnItemSelectLister that SelectOnclickLister wraps to call onSelect(index, text) and then
 * dismiss. Tapping the dimmed backdrop or the cancel row also dismisses. setBotom switches to a
 * top-aligned, content-height variant with its own animation.
 */
package com.yy.china.baseball.controls.yypopupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.util.DensityUtil;

public class Login_spinner extends PopupWindow {
	private Context mContext;
	private LinearLayout view;
	private LinearLayout btn_cancel;
	private LinearLayout pop_content;

	public Login_spinner(Context context, OnClickListener selectLister,
			String token) {
		// Comma-separated input: "a,b,c" gives three rows with indexes 0, 1 and 2; a null token
		// throws before any view is built.
		init(context, selectLister, token.split(","));
	}

	public Login_spinner(Context context, OnClickListener selectLister,
			String[] token) {
		init(context, selectLister, token);
	}

	public Login_spinner(Context context, OnItemSelectLister selectLister,
			String[] token) {
		if (this.lister == null) {
			// Wrapping the item listener lets rows report their index and text instead of the raw
			// view.
			this.lister = new SelectOnclickLister(selectLister);
		}
		init(context, lister, token);
	}

	private void init(Context mContext, OnClickListener selectLister,
			String[] token) {

		view = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.yyppop_window, null);
		btn_cancel = (LinearLayout) view.findViewById(R.id.cancel);

		pop_content = (LinearLayout) view.findViewById(R.id.content);
		// Clears any children the layout file already places in the content container, so only the
		// generated rows appear.
		pop_content.removeAllViews();

		String text;
		LinearLayout layout;
		for (int i = 0; i < token.length; i++) {
			text = token[i];
			View item = LayoutInflater.from(mContext).inflate(
					R.layout.yyppop_window_item, null);
			layout = (LinearLayout) item.findViewById(R.id.pop_noname);
			// 设置按钮文本
			((TextView) item.findViewById(R.id.text)).setText(text);
			// Both tags are read back in SelectOnclickLister.onClick, which casts them to String
			// and Integer.
			layout.setTag(text);
			layout.setTag(R.id.pop_id, i);
			layout.setOnClickListener(selectLister);
			pop_content.addView(item, new LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 45)));
			TextView v = new TextView(mContext);
			v.setBackgroundColor(Color.GRAY);
			v.setHeight(1);
			pop_content.addView(v);
		}

		// The root fills the whole window, so a tap outside the rows lands here and closes the
		// popup.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置外部可点击
		this.setOutsideTouchable(true);
		// 设置弹出窗体的宽和高
		this.setContentView(view);
		
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// A semi-transparent black backdrop; the window is MATCH_PARENT in both directions, so it
		// dims the whole screen behind the rows.
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.yyppop_anim);

	}

	@Override
	public void setAnimationStyle(int id) {
		super.setAnimationStyle(id);
	}

	@Override
	public void setHeight(int id) {
		super.setHeight(id);
	}

	/**
	 * Content-height window with the root's gravity set to TOP makes the rows drop from the top
	 * edge instead of filling the screen.
	 */
	public void setBotom(){
		setAnimationStyle(R.style.yyppop_upTodown);
		setHeight(LayoutParams.WRAP_CONTENT);
		this.view.setGravity(Gravity.TOP);
	}
	private OnItemSelectLister selectLister;
	private SelectOnclickLister lister;

	public void setSelectLister(OnItemSelectLister selectLister) {
		this.selectLister = selectLister;
	}

	private class SelectOnclickLister implements OnClickListener {
		private OnItemSelectLister onItemLister;

		public SelectOnclickLister(OnItemSelectLister onItemLister) {
			this.onItemLister = onItemLister;
		}

		@Override
		public void onClick(View v) {
			// Row index stored under pop_id in init; the unboxing cast requires that tag to be
			// present on the clicked view.
			int tag = (Integer) v.getTag(R.id.pop_id);
			String text = (String) v.getTag();
			onItemLister.onSelect(tag, text);
			dismiss();
		}
	}

	public interface OnItemSelectLister {

		public void onSelect(int index, String text);
	}
}
