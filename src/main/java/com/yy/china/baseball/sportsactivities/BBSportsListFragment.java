/*
 * Shows a pull-to-refresh list of sports activities filtered by the type passed to newInstance,
 * and opens an activity's detail screen when a row is tapped. onCreate reads the type from the
 * arguments, init builds the list and refresh layout, and then loadSearchServer posts the search
 * map. A successful reply replaces both mActivitys and the adapter's data with the parsed list. A
 * swipe refresh and a returned result with result code 1894 both rerun the same search, and
 * browseActivity is static so other screens can open the same detail screen with their own search
 * type.
 */
package com.yy.china.baseball.sportsactivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;
import com.yy.china.baseball.util.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体育活动列表界面,newInstance入参(int type)["type"]
 */
public class BBSportsListFragment extends BBFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the activity type; the same key names the type parameter in the search
     * request.
     */
    public static final String ACT_TYPE = "type";
    RecyclerView rec_list;
    SportsActListAdapter adapter;
    private ArrayList<CSActivity> mActivitys;
    private final int mSearchType = 1;
    /**
     * Stays -1 when the fragment is created without arguments, and that -1 is then sent as the
     * type.
     */
    private int type = -1;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Puts param1 in the arguments Bundle rather than a field, so the type survives the system
     * recreating the fragment.
     */
    public static BBSportsListFragment newInstance(int param1) {
        BBSportsListFragment fragment = new BBSportsListFragment();
        Bundle args = new Bundle();
        args.putInt(ACT_TYPE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ACT_TYPE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.bb_action_list;
    }

    @Override
    protected void init() {
        hiddenActionBar();
        findViewById(R.id.search_body).setVisibility(View.GONE);
        initRec_list();
        // Runs the first search only after the views and adapter exist, because the response
        // handler writes into adapter.
        loadSearchServer(Configure.activitySearchURL, getSearchMAp());
    }

    private void initRec_list() {
        rec_list = (RecyclerView) findViewById(R.id.rec_list);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置刷新时动画的颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rec_list.setLayoutManager(manager);
        // mActivitys is still unset here; rows appear only when a search reply calls setNewData.
        adapter = new SportsActListAdapter(mActivitys);
        rec_list.setAdapter(adapter);

        rec_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Skips the Glide calls once the host activity is finishing.
                if (getActivity().isFinishing()) {
                    return;
                }
                // Pauses image loads while the list is dragged or flinging and resumes them when
                // it settles, so decoding does not compete with scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });
        adapter.setOnItemClickListener((adapter, view, i) -> {
            // Position i indexes mActivitys, which is the same list last passed to setNewData, so
            // rows and this list stay in step.
            CSActivity activity = mActivitys.get(i);
            browseActivity(requireActivity(), activity, mSearchType);
        });
    }

    public static void browseActivity(Activity fromActivity, CSActivity activity, int searchType) {
        Intent intent = new Intent(fromActivity, BCSCreateAct.class);
        intent.putExtra("activity", activity);
        intent.putExtra(BBSportsListFragment.SEARCH_TYPE, searchType);
        // The request code is 1894; onActivityResult here compares the result code with the same
        // number.
        fromActivity.startActivityForResult(intent, 1894);
    }

    @Override
    public void onRefresh() {
        // Reissues the same search; the spinner is turned off as soon as the request is sent, not
        // when the reply arrives.
        loadSearchServer(Configure.activitySearchURL, getSearchMAp());
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds the POST body from the fixed searchType 1, the fragment's type, and empty strings for
     * area and name.
     */
    private HashMap<String, Object> getSearchMAp() {
        HashMap<String, Object> params = new HashMap<>();
        params.put(BBSportsListFragment.SEARCH_TYPE, mSearchType);
        params.put(BBSportsListFragment.ACT_TYPE, type);
        params.put("area", "");
        params.put("name", "");
        return params;
    }

    @Override
    public void onClick(View v) {

    }

    public static final String SEARCH_TYPE = "searchType";

    /**
     * 查询活动列表
     */
    private void loadSearchServer(String urlStr, HashMap<String, Object> map) {
        HttpDataAccessor accessor = HttpDataAccessor.getInstance();
        accessor.setUrl(Configure.getIP() + urlStr);
        accessor.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject obj) {
                // Code "0" means the activity array is under data, and code "1" shows msg as a
                // warning. Any other code, and onError, leave the current list on screen.
                if (obj.optString("code").equals("0")) {
                    JSONArray array = obj.optJSONArray("data");
                    // Gson turns the JSON array into a list of CSActivity; reassigning mActivitys
                    // keeps click positions matched to the displayed rows.
                    mActivitys = new Gson().fromJson(array.toString(), new TypeToken<List<CSActivity>>() {
                    }.getType());
                    adapter.setNewData(mActivitys);
                    adapter.notifyDataSetChanged();
                } else if (obj.optString("code").equals("1")) {
                    RxToast.warning(obj.optString("msg"));
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks resultCode, not requestCode, against 1894, so only a screen that returns that
        // result triggers a reload.
        if (resultCode == 1894) {
            onRefresh();
        }
    }

}
