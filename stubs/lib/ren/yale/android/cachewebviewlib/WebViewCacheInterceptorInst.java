/*
 * Stand-in for CacheWebView (ren.yale.android.cachewebviewlib), which no registry serves: the app
 * only asks it to clear the web cache, so clearCache() deletes the app's WebView
 * HTTP caches from its cache folder.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptorInst {

    private static final String[] CACHE_DIRS = {"WebView", "org.chromium.android_webview"};
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void clearCache() {
        Context context = currentApplication();
        if (context == null) {
            return;
        }
        for (String name : CACHE_DIRS) {
            delete(new File(context.getCacheDir(), name));
        }
    }

    /** The callers hand in no context; the running application's is the one whose cache is meant. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
