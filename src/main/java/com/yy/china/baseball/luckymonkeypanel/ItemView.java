package com.yy.china.baseball.luckymonkeypanel;

/**
 * 游戏中单个抽奖盒子的接口所有的盒子的动作通过该接口实现，包括设置焦点，设置文字和设置文字颜色
 */
public interface ItemView {

    // 设置盒子获得焦点，比如实现盒子的边框高亮等
    void setFocus(boolean focus);

    // 设置盒子的文字内容，即礼物内容
    void setText(String text);

    // 设置盒子文字的颜色
    void setTextColor(int color);
}
