/*
 * Provides a RelativeLayout that inflates bb_grad as its single child and keeps references to the
 * child's name, image and delete views. Only the two-argument constructor, which Android uses when
 * inflating from XML, builds this content. The other constructors call super and leave every field
 * null.
 */
package com.yy.china.baseball.controls.selectview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.china.baseball.R;

public class BB_Select_Item extends RelativeLayout {

	
	private Context context;
	private RelativeLayout mBarView;
	private LayoutInflater mInflater;
	private TextView name;
	private ImageView image, delete;

	public BB_Select_Item(Context context) {
		// Passes null attrs straight to super rather than to the inflating constructor, so no
		// child layout is added on this path.
		super(context, null);
	}

	public BB_Select_Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so bb_grad's root layout params are not applied before
		// addView.
		mBarView = (RelativeLayout) mInflater.inflate(R.layout.bb_grad, null);
		this.addView(mBarView);

		name = (TextView) mBarView.findViewById(R.id.name);
		image = (ImageView) mBarView.findViewById(R.id.image);
		delete = (ImageView) mBarView.findViewById(R.id.delete);
	}
	public BB_Select_Item(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@SuppressLint("NewApi")
	public BB_Select_Item(Context context, AttributeSet attrs, int defStyle,int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
	
}
