/*
 * Runs a highlight around eight boxes with one Runnable on a main-looper Handler that reposts
 * itself after delay milliseconds. startGame resets the state and posts it, and each run moves the
 * highlight one box clockwise and speeds up by 15ms down to 60ms. After tryToStop sets stopping
 * and a target, each run slows by 30ms up to 400ms until the stop rule holds, and gameRunning
 * drops to false. Detaching from the window cancels the Runnable.
 */
package com.yy.china.baseball.luckymonkeypanel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抽奖面板：3×3 方格，外圈 8 个盒子（PanelItemView）顺时针排列，中间空着。
 * startGame 后高亮在盒子间轮转并逐渐加速；tryToStop(value) 后减速，至少再转一圈，停在奖品 value 相同的盒子上。
 */
public class LuckyMonkeyPanelView extends LinearLayout {

    private static final int BOX_COUNT = 8;
    /** 从左上角起顺时针，每个盒子所在的 {行, 列} */
    private static final int[][] POSITIONS = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {2, 2}, {2, 1}, {2, 0}, {1, 0}};
    private static final long START_DELAY = 200;
    private static final long FASTEST_DELAY = 60;
    private static final long SLOWEST_DELAY = 400;

    /**
     * Index i is the i-th box clockwise from the top left, the same index used for data items and
     * stopIndex.
     */
    private final ItemView[] boxes = new ItemView[BOX_COUNT];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JSONArray data;
    private int currentIndex = 0;
    private boolean gameRunning = false;
    private boolean stopping = false;
    /** 要停的盒子，-1 表示在下一格就停 */
    private int stopIndex = -1;
    /**
     * Steps taken since the latest stop request; a target is accepted only once a full lap of 8
     * has passed.
     */
    private int stepsSinceStop = 0;
    private long delay = START_DELAY;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            boxes[currentIndex].setFocus(false);
            currentIndex = (currentIndex + 1) % BOX_COUNT;
            boxes[currentIndex].setFocus(true);
            if (stopping) {
                stepsSinceStop++;
                // Stops on the step right after a request with no target, or on the first arrival
                // at the target after at least 8 steps: with the highlight on box 2 and target 3,
                // box 3 is reached at steps 1 and 9, so it stops at step 9.
                if (stopIndex < 0 || (stepsSinceStop >= BOX_COUNT && currentIndex == stopIndex)) {
                    gameRunning = false;
                    return;
                }
                // From the fastest 60ms, 12 slowing steps reach the 400ms cap.
                delay = Math.min(delay + 30, SLOWEST_DELAY);
            } else {
                // From the 200ms start, 10 steps reach the 60ms floor.
                delay = Math.max(delay - 15, FASTEST_DELAY);
            }
            // Not reached once the stop rule holds, so the loop ends without removeCallbacks.
            handler.postDelayed(this, delay);
        }
    };

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int margin = (int) (3 * context.getResources().getDisplayMetrics().density);
        View[][] cells = new View[3][3];
        for (int i = 0; i < BOX_COUNT; i++) {
            PanelItemView box = new PanelItemView(context);
            boxes[i] = box;
            // Each box goes into the grid cell that its clockwise index names.
            cells[POSITIONS[i][0]][POSITIONS[i][1]] = box;
        }
        // A plain view fills the middle so the middle row still splits into three equal weights.
        cells[1][1] = new View(context);
        for (int r = 0; r < 3; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < 3; c++) {
                // Width 0 with weight 1 gives the three cells of a row equal widths; rows get
                // equal heights the same way below.
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(margin, margin, margin, margin);
                row.addView(cells[r][c], lp);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        for (ItemView box : boxes) {
            box.setFocus(false);
        }
        // Only the box at currentIndex is lit at start.
        boxes[currentIndex].setFocus(true);
    }

    /** 面板保持正方形，边长取给定的宽 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is forced to the width, so with equal weights each cell is about as tall as it is
        // wide, minus margins.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    /**
     * 8 个奖品，顺时针依次放进盒子；每项显示 "name"，没有 name 时显示 "value" 球币。
     */
    public void setData(JSONArray array) {
        data = array;
        for (int i = 0; i < BOX_COUNT; i++) {
            // Slots past the array's end give null here and get their text cleared instead of
            // failing.
            JSONObject item = array.optJSONObject(i);
            String text = "";
            if (item != null) {
                text = item.optString("name", item.optInt("value", 0) + "球币");
            }
            boxes[i].setText(text);
        }
    }

    public void startGame() {
        gameRunning = true;
        stopping = false;
        stopIndex = -1;
        stepsSinceStop = 0;
        delay = START_DELAY;
        // Removing any pending step first keeps a second startGame from running two loops at once,
        // which would double the speed.
        handler.removeCallbacks(step);
        handler.postDelayed(step, delay);
    }

    /**
     * 没有抽奖结果时停下：在下一格停住。
     */
    public void tryToStop() {
        tryToStopAt(-1);
    }

    /**
     * 按抽中的奖品停下：减速后停在 "value" 等于 value 的第一个盒子；没有这样的盒子时在下一格停住。
     */
    public void tryToStop(int value) {
        int index = -1;
        if (data != null) {
            for (int i = 0; i < BOX_COUNT; i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null && item.optInt("value", Integer.MIN_VALUE) == value) {
                    index = i;
                    break;
                }
            }
        }
        tryToStopAt(index);
    }

    private void tryToStopAt(int index) {
        // A stop request before startGame, or after the loop has ended, is ignored.
        if (!gameRunning) {
            return;
        }
        stopIndex = index;
        // Resetting the count makes a later request start a fresh full lap.
        stepsSinceStop = 0;
        stopping = true;
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    /**
     * 高亮回到第一个盒子（左上角）。
     */
    public void clearcurrentIndex() {
        // Does not cancel the loop; if called while running, the highlight carries on from the
        // first box.
        boxes[currentIndex].setFocus(false);
        currentIndex = 0;
        boxes[currentIndex].setFocus(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending step so the Handler no longer holds and updates a detached view.
        handler.removeCallbacks(step);
        gameRunning = false;
        super.onDetachedFromWindow();
    }
}
