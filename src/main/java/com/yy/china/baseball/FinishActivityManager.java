/*
 * Keeps one process-wide instance: addActivity records a page, and finishAllActivity closes the
 * pages still alive and then forgets all of them. Both methods lock that one instance.
 */
package com.yy.china.baseball;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记下一串流程里的页面（如活动报名、支付），流程结束时一起关闭。
 * 只弱引用页面，已被回收的不妨碍。
 */
public class FinishActivityManager {

    private static final FinishActivityManager MANAGER = new FinishActivityManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private FinishActivityManager() {
    }

    public static FinishActivityManager getManager() {
        return MANAGER;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 关闭记下的全部页面（还没关闭的），然后清空记录。
     */
    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Pages already finishing or already collected are skipped.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared, collected references included, so the list starts empty for the next flow.
        activities.clear();
    }
}
