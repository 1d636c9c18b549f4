/*
 * Extends Throwable directly, so callers must declare or catch it.
 */
package com.yy.china.baseball.a3web.bridge;

public class BBException extends Throwable {

    public BBException(String msg) {
        super(msg);
    }
}
