/*
 * Shows one web page inside a fragment. newInstance stores the URL in the arguments bundle,
 * onCreate copies it into mUrl, and init builds a YYWebView, fills the content container with it
 * and loads mUrl, so init relies on onCreate having run first.
 */
package com.yy.china.baseball.webview;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.bridge.webview.YYWebView;

public class WebViewFragment extends BBFragment {
    /**
     * newInstance writes and onCreate reads this bundle key; if they used different keys the URL
     * would never reach mUrl.
     */
    private static final String _DATA="url";
    private String mUrl;

    public static WebViewFragment newInstance(String str) {
        WebViewFragment webViewFragment=new WebViewFragment();
        Bundle bundle=new Bundle();
        bundle.putString(_DATA,str);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            // mUrl stays null when the fragment was made without arguments; newInstance always
            // sets them.
            mUrl=getArguments().getString(_DATA);
        }
    }

    @Override
    protected void init() {
        // The layout from getLayoutId must hold a LinearLayout with id content, or this cast
        // fails.
        LinearLayout linearLayout=(LinearLayout) findViewById(R.id.content);
        WebView w=new YYWebView(getPreActivity());
        linearLayout.addView(w,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        Log.d("WebViewFragment","weburl: "+mUrl);
        w.loadUrl(mUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bb_main_web_view;
    }

    @Override
    public void onClick(View v) {

    }
}
