/*
 * Extends Intent with chainable build overloads that put a String, int, boolean or long extra
 * under a key and return the same intent. This lets a caller add several extras in one expression
 * before starting the target class.
 */
package com.yy.china.baseball.configure;

import android.content.Context;
import android.content.Intent;

public class IntentBuild extends Intent {
    public IntentBuild(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    public IntentBuild build(String key, String value) {
        this.putExtra(key, value);
        return this;
    }

    public IntentBuild build(String key, int value) {
        this.putExtra(key, value);
        return this;
    }

    public IntentBuild build(String key, boolean value) {
        this.putExtra(key, value);
        return this;
    }

    public IntentBuild build(String key, long value) {
        this.putExtra(key, value);
        return this;
    }
}
