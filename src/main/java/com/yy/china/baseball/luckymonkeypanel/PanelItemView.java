/*
 * Shows one panel cell: a title text with an overlay view laid over it. The overlay is hidden when
 * the cell has focus and shown when it does not, so unfocused cells appear covered.
 */
package com.yy.china.baseball.luckymonkeypanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.china.baseball.R;

public class PanelItemView extends FrameLayout implements ItemView {

    private View overlay;
    private TextView title_name;

    public PanelItemView(Context context) {
        this(context, null);
    }

    public PanelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children to the cell itself, so
        // the child lookups below resolve inside it.
        inflate(context, R.layout.view_panel_item, this);
        overlay = findViewById(R.id.overlay);
        title_name = (TextView) findViewById(R.id.title_name);
    }

    @Override
    public void setFocus(boolean isFocus) {
        if (null != overlay) {
            // INVISIBLE rather than GONE keeps the overlay's space in the layout, so focusing a
            // cell does not resize it.
            overlay.setVisibility(isFocus ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void setTextColor(int color) {
        title_name.setTextColor(color);
    }

    @Override
    public void setText(String text) {
        title_name.setText(text);
    }
}
