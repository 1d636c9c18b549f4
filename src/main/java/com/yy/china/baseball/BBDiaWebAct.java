/*
 * Loads the URL from the Intent's "url" extra into the layout's WebView, and destroys that WebView
 * when the activity is destroyed.
 */
package com.yy.china.baseball;

import android.os.Bundle;
import android.webkit.WebView;

public class BBDiaWebAct extends BBActivity {

    private WebView web;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_webview);
        web = (WebView) findViewById(R.id.body);
        url = getIntent().getStringExtra("url");
        web.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy. Clearing the field keeps a repeated
        // call from touching a destroyed view.
        if(web != null){
            web.destroy();
            web = null;
        }
        super.onDestroy();
    }
}
