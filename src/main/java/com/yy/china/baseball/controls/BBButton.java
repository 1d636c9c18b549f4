/*
 * A selectable label for one sign-up item: it shows the item's name, and each click flips a
 * checked flag between a filled green style and a green outline style. When a listener is
 * attached, the click also writes the new state into the item and hands the item to the listener,
 * so callers learn about selections through the callback.
 */
package com.yy.china.baseball.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yy.china.baseball.R;
import com.yy.china.baseball.sportsactivities.bean.SignUpItem;

public class BBButton extends TextView implements View.OnClickListener {
    /**
     * Padding in pixels on all four sides, because setPadding takes raw pixels.
     */
    private int pading = 15;
    private boolean check = false;
    SignUpItem item;

    public BBButton(Context context, SignUpItem item) {
        super(context);
        this.item = item;
        init();
    }


    public BBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The item field is always null at this point, so a new item is created just to carry the
     * label text.
     */
    public BBButton(Context context, String str) {
        super(context);
        if (item == null) {
            item = new SignUpItem();
        }
        item.setName(str);
        init();
    }

    public BBButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.line_shape_corner);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#5b9a28"));
        setPadding(pading, pading, pading, pading);
        setOnClickListener(this);
        setText(item.getName());
    }

    private BBTCheckLister checkLister;

    /**
     * Styles by the old state, then stores the flipped one; for example, an unchecked button turns
     * white text on the green background.
     */
    public void onClick(View v) {

        if (!check) {
            setBackgroundResource(R.drawable.line_shape_corner_green);
            setTextColor(Color.parseColor("#ffffff"));
        } else {
            setBackgroundResource(R.drawable.line_shape_corner);
            setTextColor(Color.parseColor("#5b9a28"));
        }
        boolean n=!check;
        check=n;
        // Without a listener only the view's own flag changes, and the item keeps its old check
        // value.
        if (checkLister != null) {
            item.setCheck(n);
            checkLister.onCheck(item);
        }
    }

    public void setCheckLister(BBTCheckLister checkLister) {
        this.checkLister = checkLister;
    }


    public interface BBTCheckLister {
        void onCheck(SignUpItem item);
    }

    public View build(BBTCheckLister checkLister) {
        setCheckLister(checkLister);
        return this;
    }

    public void setCheck(boolean check) {
        this.check =check;
        setBackgroundResource(R.drawable.line_shape_corner_green);
        setTextColor(Color.parseColor("#ffffff"));
    }
}
