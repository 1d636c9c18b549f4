/*
 * Forwards log calls to android.util.Log only while DEBUG is true, so builds where it is false
 * print nothing. Each method maps to the Log level of the same name.
 */
package com.yy.china.baseball.util;

import android.util.Log;

import com.yy.china.baseball.a3web.BB3Config;

/**
 * log 管理类
 */
public final class LogMa
{
    private static final String LOG_FORMAT = "%1$s\n%2$s";
    /**
     * Read once from BB3Config.isDebuggable() when the class initializes, and fixed for the life
     * of the process.
     */
    private static final boolean DEBUG = BB3Config.isDebuggable();
    private static final String TAG = "DEBUG";

    /**
     * 在发布版本中将不输入log
     * 
     * @param msg
     */
    public static void e(String tag, String msg)
    {
        if (DEBUG)
        {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg)
    {
        if (DEBUG)
        {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg)
    {

        if (DEBUG)
        {
            Log.d(tag, msg);
        }
    }
    
    public static void i(String tag, String msg)
    {
        if (DEBUG)
        {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        if (DEBUG)
        {
            Log.d(tag, msg, tr);
        }
    }

}
