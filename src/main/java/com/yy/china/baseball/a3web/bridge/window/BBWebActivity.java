/*
 * Shows a single web page in full-window form, driven by intent extras. onCreate reads url, title,
 * share flag, share text and listenerGoBack. It finishes at once on an empty url; otherwise it
 * builds an IWebFragment with back and close buttons and adds it to content_frame. The back key is
 * handed to the fragment, and the fragment's web view is destroyed after the activity is
 * destroyed.
 */
package com.yy.china.baseball.a3web.bridge.window;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;

public class BBWebActivity extends BBActivity {
    public static final String URL = "url";
    public static final String TITLE = "title";
    private IWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb3_activity_web);
        String url = getIntent().getStringExtra(URL);
        String title = getIntent().getStringExtra(TITLE);
        // These three extras are read by literal keys, not by the URL and TITLE constants.
        boolean isShare = getIntent().getBooleanExtra("isShare", false);
        String shareContent = getIntent().getStringExtra("shareContent");
        boolean goBack = getIntent().getBooleanExtra("listenerGoBack", false);

        // Returns before any fragment exists, so webFragment stays null; onDestroy checks for
        // that.
        if (TextUtils.isEmpty(url)) {finish(); return;}

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        webFragment = getWebFragment(url, title, isShare, shareContent);
        // Set before the commit, so the page's own go-back handling is in effect from the first
        // back press.
        webFragment.setOnGoBackChange(goBack);
        ft.add(R.id.content_frame,webFragment).commit();
    }

    private IWebFragment getWebFragment(String url,String title, boolean isShare, String shareContent) {
        // Back and close buttons are both always enabled for pages opened this way.
        WindowParams windowParams = new WindowParams(url, title, true, true,isShare, shareContent);
        return IWebFragment.newInstance(windowParams);
    }

    @Override
    public boolean onKeyDown(int KeyCode,KeyEvent event){
        if(KeyCode == KeyEvent.KEYCODE_BACK){
            // The back key is always consumed here, whatever the fragment returns. The fragment's
            // execBack decides whether to run page script, go back in history or call
            // onBackPressed.
            webFragment.onKeyDown(KeyCode);
            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webFragment != null) webFragment.destroyWebView();
    }
}
