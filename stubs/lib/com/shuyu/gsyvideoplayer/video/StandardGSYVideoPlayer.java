/*
 * Stand-in for GSYVideoPlayer (com.shuyu), which no registry serves. A video renderer is not
 * rebuilt: this plain view takes the url, title and callbacks of a video, shows the title and the
 * player's state (not started, loading, paused), and has the back, full-screen and lock buttons
 * the screen wires up. Its full-screen mode is a copy of the player over the whole window.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {

    private static final int FULLSCREEN_ID = View.generateViewId();
    private static final String STATE_NORMAL = "未播放";
    private static final String STATE_PREPARING = "正在加载";
    private static final String STATE_PAUSE = "已暂停";

    private final TextView titleView;
    private final TextView stateView;
    private final TextView backButton;
    private final TextView fullscreenButton;
    private final TextView lockButton;
    private String url;
    private String title;
    private GSYSampleCallBack callBack;
    private LockClickListener lockClickListener;
    private boolean needLockFull;
    private boolean locked;
    private String state = STATE_NORMAL;
    private String stateBeforePause;
    /** The full-screen copy of this player, while it is shown. */
    private StandardGSYVideoPlayer fullPlayer;
    /** For a full-screen copy: the player it was made from. */
    private StandardGSYVideoPlayer smallPlayer;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleView = addText("", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        stateView = addText(STATE_NORMAL, Gravity.CENTER);
        backButton = addText("返回", Gravity.TOP | Gravity.START);
        fullscreenButton = addText("全屏", Gravity.BOTTOM | Gravity.END);
        lockButton = addText("锁定", Gravity.CENTER_VERTICAL | Gravity.START);
        lockButton.setVisibility(GONE);
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            lockButton.setText(locked ? "解锁" : "锁定");
            backButton.setEnabled(!locked);
            fullscreenButton.setEnabled(!locked);
            if (lockClickListener != null) {
                lockClickListener.onClick(v, locked);
            }
        });
    }

    private TextView addText(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** Takes the video to show; it starts with startPlayLogic. */
    public void setUp(String url, String title, GSYSampleCallBack callBack, LockClickListener lockClickListener,
                      boolean needLockFull) {
        this.url = url;
        this.title = title;
        this.callBack = callBack;
        this.lockClickListener = lockClickListener;
        this.needLockFull = needLockFull;
        titleView.setText(title);
        setState(STATE_NORMAL);
    }

    /** Starts loading the video: with no renderer, the player stays loading. */
    public void startPlayLogic() {
        setState(STATE_PREPARING);
    }

    /** Lets the video go: with no renderer, the player goes back to not started. */
    public void release() {
        setState(STATE_NORMAL);
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public View getBackButton() {
        return backButton;
    }

    /** The full-screen copy while it is shown, else this player. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public void onVideoPause() {
        if (!STATE_NORMAL.equals(state) && !STATE_PAUSE.equals(state)) {
            stateBeforePause = state;
            setState(STATE_PAUSE);
        }
    }

    public void onVideoResume(boolean seek) {
        if (STATE_PAUSE.equals(state)) {
            setState(stateBeforePause);
        }
    }

    public boolean isIfCurrentIsFullscreen() {
        return smallPlayer != null || fullPlayer != null;
    }

    /** Shows a copy of this player over the whole window, without the status bar if statusBar. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (fullPlayer != null) {
            return fullPlayer;
        }
        Activity activity = (Activity) context;
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.setId(FULLSCREEN_ID);
        full.setUp(url, title, callBack, lockClickListener, needLockFull);
        full.setState(state);
        full.stateBeforePause = stateBeforePause;
        full.smallPlayer = this;
        full.lockButton.setVisibility(needLockFull ? VISIBLE : GONE);
        full.backButton.setOnClickListener(v -> full.quitFullscreen());
        full.fullscreenButton.setOnClickListener(v -> full.quitFullscreen());
        fullPlayer = full;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(full,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return full;
    }

    /** Follows a turn of the screen: full screen in landscape, back in portrait. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean actionBar, boolean statusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isIfCurrentIsFullscreen()) {
                startWindowFullscreen(activity, actionBar, statusBar);
            }
        } else if (fullPlayer != null) {
            fullPlayer.quitFullscreen();
        }
    }

    /** Closes the full-screen copy shown over this activity's window; false when there is none. */
    public static boolean quitWindowFullscreen(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        View full = ((Activity) context).getWindow().getDecorView().findViewById(FULLSCREEN_ID);
        if (!(full instanceof StandardGSYVideoPlayer)) {
            return false;
        }
        ((StandardGSYVideoPlayer) full).quitFullscreen();
        return true;
    }

    private void quitFullscreen() {
        Activity activity = (Activity) getContext();
        ((ViewGroup) getParent()).removeView(this);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StandardGSYVideoPlayer small = smallPlayer;
        small.fullPlayer = null;
        small.stateBeforePause = stateBeforePause;
        small.setState(state);
        if (callBack != null) {
            callBack.onQuitFullscreen(url, title, small);
        }
    }

    private void setState(String state) {
        this.state = state;
        stateView.setText(state);
    }
}
