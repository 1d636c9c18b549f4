/*
 * getDrawable returns 0 and getText returns the stored text, so BBActionBar draws this action as a
 * rounded text button, or as an empty icon slot when the text is null or empty.
 */
package com.yy.china.baseball.controls.actionbar;

import android.graphics.Color;

/**
 * 只有文字的标题栏操作：文字由构造时给出（加到标题栏之前可用 setText 改），白色，无图标；子类只需实现 performAction。
 */
public abstract class DefActionText implements BBActionBar.ActionText {

    private String text;

    public DefActionText(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getDrawable() {
        return 0;
    }
}
