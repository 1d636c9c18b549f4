/*
 * Contract for showing and removing a progress dialog and returning an activity.
 */
package com.yy.china.baseball;

import android.app.Activity;

public interface ShowProgress {

    public void showProgressDialog(String msg);

    public void removeProgressDialog();

    public Activity getpPreActivity();

}
