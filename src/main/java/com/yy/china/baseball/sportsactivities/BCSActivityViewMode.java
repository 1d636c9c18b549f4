/*
 * Hands out two lazily created live-data holders for lists of sign-up items. Both fields are
 * static, so every instance of this view model, whichever screen asked for it, shares the same
 * holders and their latest value for as long as the process lives.
 */
package com.yy.china.baseball.sportsactivities;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.yy.china.baseball.sportsactivities.bean.SignUpItem;

import java.util.List;

public class BCSActivityViewMode extends AndroidViewModel {

    private static MutableLiveData<List<SignUpItem>> signUpItemMutableLiveData;

    private static MutableLiveData<List<SignUpItem>> locationSignList;

    public BCSActivityViewMode(Application application) {
        super(application);

    }

    public MutableLiveData<List<SignUpItem>> getSignUpItemMutableLiveData() {

        if (signUpItemMutableLiveData == null) {
            signUpItemMutableLiveData = new MutableLiveData<>();
        }
        return signUpItemMutableLiveData;
    }

    public MutableLiveData<List<SignUpItem>> getLocationSignList() {
        if (locationSignList == null) {
            locationSignList = new MutableLiveData<>();
        }
        return locationSignList;
    }
}
