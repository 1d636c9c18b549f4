/*
 * Base fragment for showing a web page through an IWebView supplied by a subclass. The newInstance
 * overloads pack WindowParams into the arguments of a new WebViewFragment, and onCreate unpacks
 * them. init shows the title bar and buttons, attaches the subclass's web view and starts the
 * load. It then registers the "softBridge" JavaScript interface. Back presses go through execBack,
 * which hands them to page script, web history or the host activity. Resume, stop and hide
 * callbacks call the page's sbPageOnResume and sbPageOnStop.
 */
package com.yy.china.baseball.a3web.bridge.window;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.BBUtils;
import com.yy.china.baseball.a3web.bridge.BBExposedJsApi;
import com.yy.china.baseball.a3web.bridge.webview.IWebView;
import com.yy.china.baseball.a3web.bridge.webview.OnLoadWebListener;
import com.yy.china.baseball.a3web.http.HttpConfig;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;

import org.json.JSONObject;

public abstract class IWebFragment extends BBFragment {
    /**
     * Request code used by pickFile; WebViewFragment.onActivityResult matches it to deliver the
     * chosen image.
     */
    public static final int RESULT_CODE = 12;
    /**
     * When both the request code and the result code equal this value, the page's sbPageReload()
     * is run.
     */
    public static final int RESULT_CODE_BACK = 545;
    public static final String _TITLE = "title";
    private static final String _DATA = "url";
    /**
     * Title sentinel: the overloads without a title pass it, and init hides the search bar when
     * mTitle equals it.
     */
    private static final String _NO_TITLE_BAR = "noTitleBar";
    private static final String _BACK = "back";
    private static final String _CLOSE = "close";
    private static final String _IS_SHARE = "isShare";
    private static final String _WINDOE = "_WINDOE";
    /**
     * Static, so every newInstance call overwrites it for all instances; it is read only by the
     * log line in addOnLoadWebListener.
     */
    private static int mEngine;
    protected String mTitle;
    protected String mUrl;
    protected IWebView mIWeb;
    //网页加载错误提示页面
    protected TextView mWebError;

    SelectOnclickLister selectPopOnclickLister;
    Login_spinner selectPopWin;

    /**
     * The overloads without an engine use 0, and the overloads without a title use the no-title
     * sentinel; none of them enable back, close or share.
     */
    public static IWebFragment newInstance(String url) {
        return newInstance(new WindowParams(url, _NO_TITLE_BAR, 0));
    }
    public static IWebFragment newInstance(String url, String title) {
        return newInstance(new WindowParams(url, title, 0));
    }
    public static IWebFragment newInstance(String url, int engine) {
        return newInstance(new WindowParams(url, _NO_TITLE_BAR, engine));
    }

    public static IWebFragment newInstance(String url, String title, int engine) {
        return newInstance(new WindowParams(url, title, engine));
    }

    public static IWebFragment newInstance(WindowParams windowParams) {
        // A WebViewFragment is created whatever the engine value.
        IWebFragment fragment = new WebViewFragment();
        mEngine = windowParams.getEngine();
        Bundle bundle = new Bundle();
        bundle.putString(_DATA, windowParams.getUrl());
        bundle.putString(_TITLE, windowParams.getTitle());
        bundle.putBoolean(_BACK, windowParams.isBack());
        bundle.putBoolean(_CLOSE, windowParams.isClose());
        bundle.putBoolean(_IS_SHARE, windowParams.isShare());
        // The whole params object is stored as well, so that share settings and share content are
        // available after recreation.
        bundle.putSerializable(_WINDOE, windowParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView mTitleTextView;
    protected boolean mIsBack;
    protected boolean mIsClose;

    private WindowParams mWindowParams;
    private boolean mGoBack;

    @Override
    protected int getLayoutId() {
        return R.layout.bb3_main_web_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields stay null or false, and a null mWindowParams keeps the
        // share button hidden.
        if (getArguments() != null) {
            mUrl = getArguments().getString(_DATA);
            mTitle = getArguments().getString(_TITLE);
            mIsBack = getArguments().getBoolean(_BACK);
            mIsClose = getArguments().getBoolean(_CLOSE);
            mWindowParams = (WindowParams) getArguments().getSerializable(_WINDOE);

        }
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    protected void init() {
        addBackListener();
        mWebError = mView.findViewById(R.id.bb_web_error);
        RelativeLayout contentLayout = mView.findViewById(R.id.content);
        // The constant is the receiver, so a null title falls through to the else branch and sets
        // null text.
        if (_NO_TITLE_BAR.equals(mTitle)) {
            //没有标题栏
            View b = findViewById(R.id.search_bar);
            b.setVisibility(View.GONE);
        } else {
            mTitleTextView = (TextView) findViewById(R.id.title);
            if (mTitleTextView != null) {
                mTitleTextView.setText(mTitle);
            }
        }
        View view1 = initIWebView(mView);
        contentLayout.addView(view1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts the page load; this happens before the softBridge interface below is added.
        addOnLoadWebListener();

        //添加接口类
        mIWeb.addJavascriptInterface(new BBExposedJsApi((BBActivity) getPreActivity(), this), "softBridge");
    }

    protected void addOnLoadWebListener() {
        mIWeb.setOnLoadWebListener(new OnLoadWebListener() {

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished() {

            }
        });
        // HttpConfig.getUrlPath turns the stored URL into the one actually loaded; the listener's
        // callbacks do nothing.
        Log.d("WebViewFragment","engine :"+mEngine+"weburl: " + mUrl);
        mIWeb.loadWebUrl(HttpConfig.getUrlPath(mUrl));
    }

    public abstract View initIWebView(View view);

    protected void addBackListener() {
        // Each button is shown only when its flag is set; back calls execBack(false) and close
        // calls execBack(true).
        if (mIsBack) {
            View b = findViewById(R.id.back);
            b.setVisibility(View.VISIBLE);
            b.setOnClickListener(v -> execBack(false));
        }
        if (mIsClose) {
            View b = findViewById(R.id.close);
            b.setVisibility(View.VISIBLE);
            b.setOnClickListener(v -> execBack(true));
        }
        // The share button needs mWindowParams, which exists only when the arguments carried it.
        if(mWindowParams!=null && mWindowParams.isShare()){
            View share = findViewById(R.id.bb_share);
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(v -> share());
        }
    }

    private void share() {
        showPopFormBottom();
    }

    /**
     * A new popup is built for each tap, while the click listener is created once and reused.
     */
    private void showPopFormBottom() {

        if (selectPopOnclickLister == null) {
            selectPopOnclickLister = new SelectOnclickLister();
        }

        selectPopWin = new Login_spinner(getContext(), selectPopOnclickLister, "发给好友,分享朋友圈");
        selectPopWin.showAtLocation(findViewById(R.id.bb_share), Gravity.CENTER, 0, 0);
    }

    /**
     * 为弹出窗口实现监听类
     */
    private class SelectOnclickLister implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // A tag equal to the literal here selects share type 0, and any other tag, including
            // null, selects 1. The URL and share text come from mWindowParams.
            BBUtils.wxShare(getContext(), "发给好友".equals(tag) ? 0 : 1, mWindowParams.getUrl(), mWindowParams.getShareContent());

            selectPopWin.dismiss();
        }
    }

    private void execBack(boolean close) {
        // If the page asked to handle going back, the native side only runs sb.goBack(close); for
        // example, the close button runs "sb.goBack(true)". Otherwise a plain back with history
        // goes back in the page, and close or an empty history goes to the activity.
        if (mGoBack) {
            mIWeb.loadJavascript("sb.goBack(" + close + ")");
        } else if (!close && mIWeb.canGoBack()) {
            mIWeb.goBack();
        } else {
            // the window's own back handling: BBWebActivity closes, BBTabActivity asks for a second press
            getPreActivity().onBackPressed();
        }
    }

    /**
     * 处理返回按钮
     */
    public boolean onKeyDown(int keyCode) {
        // Only the back key is handled, and it is always reported as consumed; every other key
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            execBack(false);
            return true;
        }
        return false;
    }

    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        // Opens a picker restricted to images. The result arrives in this fragment's
        // onActivityResult under RESULT_CODE.
        startActivityForResult(chooserIntent, RESULT_CODE);
    }


    public abstract void destroyWebView();

    public void setOnGoBackChange(boolean goBack) {
        // Also changed from the page through setNav's listenerGoBack key.
        this.mGoBack = goBack;
    }

    public void loadJavascript(String javascript) {
        mIWeb.loadJavascript(javascript);
    }

    public void reLoadWebView() {
        // Posted to the UI thread, so callers on other threads can ask for a reload.
        getPreActivity().runOnUiThread(() -> {
            mIWeb.reLoadWebView();
        });
    }

    /**
     * Null data is ignored. A missing title key gives "" through optString and so blanks the
     * title. listenerGoBack changes only when its key is present.
     */
    public void setNav(JSONObject data) {
        if (data == null) {
            return;
        }
        String title = data.optString(_TITLE);
        if (data.has("listenerGoBack")) {
            mGoBack = data.optBoolean("listenerGoBack");
        }
        //设置标题
        getPreActivity().runOnUiThread(() -> {
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
        });
    }


    @Override
    public void onResume() {
        // The && guard calls sbPageOnResume only when it is truthy, so pages without the hook are
        // not broken.
        loadJavascript("sbPageOnResume && sbPageOnResume()");
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding and showing through fragment transactions do not pass through onStop or onResume,
        // so the same page hooks are called here.
        if (hidden) {
            loadJavascript("sbPageOnStop && sbPageOnStop()");
        } else {
            loadJavascript("sbPageOnResume && sbPageOnResume()");
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        loadJavascript("sbPageOnStop && sbPageOnStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
