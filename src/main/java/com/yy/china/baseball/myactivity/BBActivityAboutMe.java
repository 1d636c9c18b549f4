/*
 * Shows a tabbed list of matches, where each tab is paired by position with a server type tag
 * passed in through the launching intent. Each tag's list is fetched once and cached in allData,
 * so switching back to a tab reuses the cached list instead of requesting it again. The field
 * mIndex holds the selected tab position and is read by the tab listener, loadServer and the local
 * search. The search filters only the current tab's cached list by match name. Tapping a row opens
 * match management, and tapping a row's child view opens the match details screen.
 */
package com.yy.china.baseball.myactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.game.BBMatchAtcAdapter;
import com.yy.china.baseball.game.creategm.BBSSDetails;
import com.yy.china.baseball.game.matchmanage.BBMathManageActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBActivityAboutMe extends BBActivity {
    private RecyclerView mRView;
    private JSONArray dataArray;
    private BBMatchAtcAdapter adapter;
    private String[] arrayTabs;
    private String[] arrayTags;
    /**
     * Position of the selected tab, and also the index into arrayTags for both the request and the
     * cache lookup; it starts at 0 for the first tab.
     */
    private int mIndex;
    /**
     * Cache of fetched match lists keyed by tag; a tag with no entry has not been loaded
     * successfully yet.
     */
    private HashMap<String, List> allData = new HashMap<>(2);
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_a_tab_list);
        // Both extras are comma-separated and aligned by position, so "a,b" with "x,y" pairs tab
        // "a" with tag "x"; tags needs an entry for each tab.
        String atc = getIntent().getStringExtra(TITLE_KEY);
        String tabs = getIntent().getStringExtra("tabs");
        String tags = getIntent().getStringExtra("tags");
        if (!TextUtils.isEmpty(tags)) {
            arrayTags = tags.split(",");
        }
        if (!TextUtils.isEmpty(tabs)) {
            arrayTabs = tabs.split(",");
        }

        // Tabs are added before the listener is attached, so the automatic selection of the first
        // tab fires no callback.
        TabLayout tabMode = findViewById(R.id.tabMode);

        for (String tab : arrayTabs) {
            tabMode.addTab(tabMode.newTab().setText(tab));
        }

        tabMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The local variable shadows the field, so it is copied into the outer mIndex for
                // loadServer and the search to read.
                int mIndex = tab.getPosition();
                BBActivityAboutMe.this.mIndex = mIndex;
                List list = allData.get(arrayTags[mIndex]);
                if (list != null) {
                    adapter.setNewData(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // A missing cache entry is the only case that triggers a request; a tab whose
                    // earlier request failed is retried here.
                    loadServer();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initActionBar(atc);
        initRecyclerView();
        initsearchView();
        // The first tab's list has to be requested here because its selection happened before the
        // listener existed; initRecyclerView must run first so the callback has an adapter.
        loadServer();
    }

    /**
     * Only the keyboard search action with non-empty text filters the list; false is returned in
     * every case so the default editor handling still runs.
     */
    private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    String key = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        return false;
                    }
                    searchLoadServer(key);
                    break;
            }
            return false;
        }
    };

    private void loadServer() {
        showProgressDialog("正在加载");
        HashMap<String, Object> map = new HashMap<>();
        // The tag is captured when the request is sent, so a reply that arrives after the user
        // switched tabs is filed under the right tag.
        final String tag = arrayTags[mIndex];
        map.put("type", tag);
        map.put("includedGroup", true);
        HttpDataAccessor.request(NewConfig.getIP() + "chnsb/Match/getMatchList", map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                // Code "0" carries the list in "data" and code "1" shows the server's error
                // message; any other code leaves the list and cache untouched.
                if (response.optString("code").equals("0")) {
                    JSONArray array = response.optJSONArray("data");
                    // The result is stored under the tag it was requested for, and shown only
                    // while that tag's tab is still selected.
                    allData.put(tag, Configure.JSONobj2List(array));
                    if (tag.equals(arrayTags[mIndex])) {
                        adapter.setNewData(allData.get(tag));
                        adapter.notifyDataSetChanged();
                    }
                } else if (response.optString("code").equals("1")) {
                    showErrorMsg(response);
                }
            }

            @Override
            public void onError(String err) {
                // On failure nothing is cached, so the next selection of this tab requests it
                // again.
                removeProgressDialog();
            }
        });
    }

    private void initRecyclerView() {
        mRView = findViewById(R.id.rec_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The adapter starts with an empty list until the first reply replaces it.
        dataArray = new JSONArray();
        mRView.setLayoutManager(layoutManager);
        adapter = new BBMatchAtcAdapter(Configure.JSONobj2List(dataArray));
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JSONObject ssJson = (JSONObject) adapter.getItem(position);
                int ssid = ssJson.optInt("pkid");
                String ugroupname = ssJson.optString("partyName");
                Intent i = new Intent(context, BBMathManageActivity.class);
                i.putExtra("partyName", ugroupname);
                i.putExtra("pkid", ssid);
                // The whole match object is forwarded as a JSON string alongside the separate
                // fields.
                i.putExtra("matchName", ssJson.optString("name"));
                i.putExtra("matchData", ssJson.toString());
                startActivity(i);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                JSONObject ssJson = (JSONObject) adapter.getItem(position);
                int ssid = ssJson.optInt("pkid");
                String ugroupname = ssJson.optString("partyName");
                Intent i = new Intent(context, BBSSDetails.class);
                i.putExtra("title", "查看赛事");
                i.putExtra("_type_", 2);
                i.putExtra("partyName", ugroupname);
                i.putExtra("pkid", ssid);
                startActivity(i);
            }
        });

        // Each load-more request ends after 400 ms without fetching anything, so a tab shows only
        // what one request returned.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mRView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        adapter.loadMoreEnd();
                    }
                }, 400);
            }
        }, mRView);
        adapter.disableLoadMoreIfNotFullPage();
    }


    /**
     * Filters the current tab's cached list without any request, keeping entries whose "name"
     * contains the key as a case-sensitive substring: key "Cup" keeps "Spring Cup" but not "spring
     * cup". Nothing happens if the tab has no cache, and the display is left unchanged when
     * nothing matches. The cache itself is not modified, so selecting another tab and coming back
     * shows the full list again.
     */
    private void searchLoadServer(String key) {
        List<JSONObject> list1 = allData.get(arrayTags[mIndex]);
        if (list1 == null) {
            return;
        }
        List<JSONObject> tempList = new ArrayList<>();
        for (int i = 0; i < list1.size(); i++) {
            JSONObject obj = list1.get(i);
            String name = obj.optString("name");
            if (name.contains(key)) {
                tempList.add(obj);
            }
        }
        if (tempList.size() > 0) {
            adapter.setNewData(tempList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化搜索框和搜索按钮
     */
    private void initsearchView() {
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(serachOnEditorAction);
        // The button applies the same non-empty check as the keyboard search action.
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = searchEdit.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                searchLoadServer(key);
            }
        });
    }
}
