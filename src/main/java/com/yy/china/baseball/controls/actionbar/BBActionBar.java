/*
 * Builds the bar in code as a RelativeLayout with three children: a hidden home group on the left,
 * a centred single-line title capped at three fifths of the screen width, and a right-aligned row
 * of action views. setHomeAction shows the home group and sends its clicks to the action. The
 * three add methods share one path: it skips an action already present, builds either an icon view
 * or a rounded text button, and tags the view with its action. removeAction finds views by that
 * tag.
 */
package com.yy.china.baseball.controls.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.china.baseball.util.DensityUtil;

/**
 * 各页面顶部的标题栏（布局里的 @id/action_bar）：左边返回键（图标 + 可选文字），中间标题，右边一排操作。
 * 操作可以是图标（Action）、文字（ActionText）或图标加文字（ActionImgText）；
 * 带文字的操作画成彩色圆角按钮，文字用操作给出的颜色（给 0 时为白色）。
 */
public class BBActionBar extends RelativeLayout {

    /** 图标操作 */
    public interface Action {
        /** 图标资源，0 表示没有 */
        int getDrawable();

        void performAction(View view);
    }

    /** 文字操作 */
    public interface ActionText extends Action {
        String getText();

        int getTextColor();
    }

    /** 图标加文字的操作 */
    public interface ActionImgText extends ActionText {
    }

    private static final int TITLE_COLOR = 0xFF333333;
    private static final int ACTION_BG_COLOR = 0xFF3A7BD5;

    private final LinearLayout homeLayout;
    private final ImageView homeIcon;
    private final TextView homeTitle;
    private final TextView titleView;
    private final LinearLayout actionsLayout;

    public BBActionBar(Context context) {
        this(context, null);
    }

    public BBActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 48 dp is only a minimum, so the bar can still grow with its content.
        setMinimumHeight(dp(48));

        homeLayout = new LinearLayout(context);
        homeLayout.setOrientation(LinearLayout.HORIZONTAL);
        homeLayout.setGravity(Gravity.CENTER_VERTICAL);
        homeLayout.setPadding(dp(8), 0, dp(8), 0);
        // Hidden until setHomeAction is called, so a page without a back action shows no home
        // area.
        homeLayout.setVisibility(GONE);
        homeIcon = new ImageView(context);
        homeLayout.addView(homeIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        homeTitle = new TextView(context);
        homeTitle.setTextColor(TITLE_COLOR);
        homeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Hidden until setHomeTitle gets non-empty text.
        homeTitle.setVisibility(GONE);
        homeLayout.addView(homeTitle);
        LayoutParams homeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        homeLp.addRule(ALIGN_PARENT_LEFT);
        homeLp.addRule(CENTER_VERTICAL);
        addView(homeLayout, homeLp);

        titleView = new TextView(context);
        titleView.setTextColor(TITLE_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Example: on a screen 1080 px wide the title is capped at 648 px and ellipsized past
        // that, leaving room for the side groups.
        titleView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleView, titleLp);

        actionsLayout = new LinearLayout(context);
        actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionsLayout.setGravity(Gravity.CENTER_VERTICAL);
        actionsLayout.setPadding(0, 0, dp(8), 0);
        LayoutParams actionsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionsLp.addRule(ALIGN_PARENT_RIGHT);
        actionsLp.addRule(CENTER_VERTICAL);
        addView(actionsLayout, actionsLp);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 返回键旁的文字，空串时不显示。
     */
    public void setHomeTitle(String title) {
        homeTitle.setText(title);
        homeTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * 设置左边的返回键：显示 action 的图标，点击时调用它。
     */
    public void setHomeAction(final Action action) {
        // A drawable of 0 leaves whatever icon homeIcon already has.
        if (action.getDrawable() != 0) {
            homeIcon.setImageResource(action.getDrawable());
        }
        // The whole home group, icon and text together, takes the click.
        homeLayout.setOnClickListener(action::performAction);
        homeLayout.setVisibility(VISIBLE);
    }

    /**
     * The three adders differ only in parameter type. The view that gets built depends on the
     * action's runtime type and text, not on which adder was called.
     */
    public void addAction(Action action) {
        addActionView(action);
    }

    public void addTextAction(ActionText action) {
        addActionView(action);
    }

    public void addImgTextAction(ActionImgText action) {
        addActionView(action);
    }

    /**
     * 去掉这个操作；它不在栏上时什么也不做。
     */
    public void removeAction(Action action) {
        // Walks backwards so a removal does not shift the indexes still to be checked; every view
        // tagged with this action is removed.
        for (int i = actionsLayout.getChildCount() - 1; i >= 0; i--) {
            // Tags are compared by identity, so only the same action instance matches, not an
            // equal one.
            if (actionsLayout.getChildAt(i).getTag() == action) {
                actionsLayout.removeViewAt(i);
            }
        }
    }

    /**
     * 同一个操作只放一次，后加的排在右边。
     */
    private void addActionView(final Action action) {
        for (int i = 0; i < actionsLayout.getChildCount(); i++) {
            // Uses the same identity check as removeAction, so a repeated instance returns before
            // any view is built.
            if (actionsLayout.getChildAt(i).getTag() == action) {
                return;
            }
        }
        View view;
        // Only an ActionText can carry text. A plain Action, or a text action whose text is null
        // or empty, takes the icon branch.
        String text = action instanceof ActionText ? ((ActionText) action).getText() : null;
        if (TextUtils.isEmpty(text)) {
            ImageView image = new ImageView(getContext());
            // An action with drawable 0 still gets a 40 dp view, just with no image.
            image.setImageResource(action.getDrawable());
            image.setPadding(dp(8), dp(8), dp(8), dp(8));
            view = image;
            actionsLayout.addView(view, new LinearLayout.LayoutParams(dp(40), dp(40)));
        } else {
            view = textActionView((ActionText) action, text);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp(6);
            actionsLayout.addView(view, lp);
        }
        // addActionView and removeAction both match on this tag, so it must be the action object
        // itself.
        view.setTag(action);
        view.setOnClickListener(action::performAction);
    }

    private View textActionView(ActionText action, String text) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setPadding(dp(10), dp(5), dp(10), dp(5));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ACTION_BG_COLOR);
        bg.setCornerRadius(dp(14));
        button.setBackground(bg);
        // The icon is added only for an ActionImgText with a non-zero drawable; a plain ActionText
        // that has a drawable shows its text alone.
        if (action instanceof ActionImgText && action.getDrawable() != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(action.getDrawable());
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(18), dp(18));
            iconLp.rightMargin = dp(4);
            button.addView(icon, iconLp);
        }
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A colour of 0 always selects white, so fully transparent text cannot be requested.
        label.setTextColor(action.getTextColor() == 0 ? Color.WHITE : action.getTextColor());
        button.addView(label);
        return button;
    }

    private int dp(float value) {
        return DensityUtil.dip2px(getContext(), value);
    }
}
