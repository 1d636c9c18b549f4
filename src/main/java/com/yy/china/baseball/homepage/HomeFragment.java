/*
 * Builds the home screen from portal JSON. The string passed to newInstance is parsed at init and
 * turned into a vertical stack of widgets, and a swipe-to-refresh fetches fresh portal data from
 * the network and rebuilds the same stack. Each build clears the container first, so a refresh
 * replaces the widgets rather than appending to them.
 */
package com.yy.china.baseball.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.BBlLog;
import com.yy.china.baseball.widget.BBWidgetFactory;
import com.yy.china.baseball.widget.BWidget;
import com.yy.china.baseball.widget.MemberSettingWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BBFragment {
    private String portalData;
    private LinearLayout mRoot;

    /**
     * The portal JSON string travels in the fragment arguments, so onCreate can read it back when
     * the fragment is recreated.
     */
    public static HomeFragment newInstance(String portalData) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("PORTAL_DATA", portalData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            portalData = getArguments().getString("PORTAL_DATA");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bb_home_view;
    }

    @Override
    protected void init() {
        mRoot = (LinearLayout) findViewById(R.id.home_body);
        initSwipeRefreshLayout(R.id.swipeLayout, mSwipeListener);
        loadData();
    }

    private void loadData() {
        try {
            // Malformed portal JSON is only logged, which leaves the container empty.
            transformation(new JSONObject(portalData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPortalData() {
        BBlLog.INSTANCE.startLog("home_request", "请求主页");
        HttpDataAccessor.request(NewConfig.getPortal, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                // Only a successful response rebuilds the screen; the refresh spinner is stopped
                // on every result and on error.
                if (HttpDataAccessor.isSuccess(data)) {
                    transformation(data.optJSONObject("data"));
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String data) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    SwipeRefreshLayout.OnRefreshListener mSwipeListener = () -> getPortalData();

    @Override
    public void onClick(View v) {

    }

    private void transformation(JSONObject rootJson) {
        mRoot.removeAllViews();
        JSONArray array = rootJson.optJSONArray("dataList");
        BBlLog.INSTANCE.startLog("home_init_w", "初始化Widget");
        for (int i = 0; i < array.length(); i++) {
            // The member settings widget is inserted just before the second card. Example: with
            // cards A, B and C the order is A, settings, B, C; with a single card no settings
            // widget is shown.
            if (i == 1) {
                MemberSettingWidget settingWidget = new MemberSettingWidget(requireActivity());
                mRoot.addView(settingWidget.getView(), settingWidget.getLayoutParams());
            }
            addView(BBWidgetFactory.getViewByCardJson(getActivity(), array.optJSONObject(i)));
        }
        BBlLog.INSTANCE.endLog("home_init_w", "初始化Widget");
    }

    private void addView(BWidget view) {
        // A card the factory returns as null is skipped without adding any view.
        if (view == null) {
            return;
        }
        mRoot.addView(view.getView(), view.getLayoutParams());
    }
}
