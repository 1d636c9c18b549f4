/*
 * Shows a news page in a web view with a custom title bar. onCreate reads the "url" and "title"
 * extras, fills the bar, and adds a full-size YYWebView to the content layout. onStart loads the
 * URL, so the page loads again each time the screen is started. The back button walks web history
 * before closing, and the bar is hidden in landscape.
 */
package com.yy.china.baseball.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.webview.YYWebView;

public class BBNewsDetailActivity extends BBActivity{
    private String webUrl;
    private View back,close;
    private TextView title_Tv;
    private View bb_new_actionbar;
    private String title;
    private YYWebView web;

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, where the title bar is shown again.
        if (newConfig.orientation == 1) {
            bb_new_actionbar.setVisibility(View.VISIBLE);
        }

        //横屏
        if (newConfig.orientation == 2) {
            // Orientation 2 is landscape; the bar is removed from layout so the page gets the full
            // height.
            bb_new_actionbar.setVisibility(View.GONE);

        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.bb_home_news_detail);
        // Looked up before any configuration change can reach onConfigurationChanged.
        bb_new_actionbar = findViewById(R.id.bb_new_actionbar);
        webUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        initActionBar();
        // Must follow initActionBar's setup of the title, and must run before onStart uses web.
        initContent();
    }

    /**
     * The web view is built in code and added to the content container filling its width and
     * height.
     */
    private void initContent(){
        LinearLayout rootView = findViewById(R.id.content);
        web = new YYWebView(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(web,layoutParam);
    }

    private void initActionBar(){
        title_Tv = (TextView) findViewById(R.id.new_title);
        close = findViewById(R.id.close);
        back = findViewById(R.id.back);
        title_Tv.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Steps back through the web view's history first and closes the screen only when
                // no earlier page remains.
                if(web.canGoBack()){
                    web.goBack();
                }else{
                    finish();
                }

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    @Override protected void onStart() {
        super.onStart();
        //加载Web资源
        if (!TextUtils.isEmpty(webUrl)) {
            // An empty or missing URL leaves the web view blank.
            web.loadUrl(webUrl);
        }
    }


    /**
     * These overrides only call the base implementations and add no behaviour.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
