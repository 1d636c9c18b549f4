/*
 * Measures how long named operations take. startLog records the current time under a key, and
 * endLog removes that entry and logs the elapsed milliseconds through LogMa. Both methods are
 * synchronized because they share one HashMap of start times.
 */
package com.yy.china.baseball.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 耗时日志：startLog 记下开始时刻，endLog 用 LogMa 打出同一 key 经过的毫秒数。
 */
public enum BBlLog {
    INSTANCE;

    private static final String TAG = "BBlLog";
    private final Map<String, Long> starts = new HashMap<>();

    public synchronized void startLog(String key, String desc) {
        starts.put(key, System.currentTimeMillis());
        LogMa.d(TAG, desc + " [" + key + "] 开始");
    }

    /**
     * 没有对应 startLog 的 key 只打结束，不计时。
     */
    public synchronized void endLog(String key, String desc) {
        // Because the entry is removed, a second endLog for the same key logs no duration. Calling
        // startLog twice before endLog keeps only the later start.
        Long start = starts.remove(key);
        if (start == null) {
            LogMa.d(TAG, desc + " [" + key + "] 结束");
        } else {
            LogMa.d(TAG, desc + " [" + key + "] 结束，耗时 " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
