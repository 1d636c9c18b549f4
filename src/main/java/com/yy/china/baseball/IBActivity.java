/*
 * Lets callers show or remove a progress dialog and get an activity.
 */
package com.yy.china.baseball;

import android.app.Activity;

public interface IBActivity {

    public void showProgressDialog(String message);

    public void removeProgressDialog();

    public Activity getPreActivity();
}
