/*
 * Shows match lists grouped by category tabs, loaded from the server in one request and then
 * filtered locally by name. init reads two string arrays in the same order, one with tab labels
 * and one with the keys of the response's data object, then builds the tabs, search box and list,
 * and starts the load. loadServer fills allData with one list per key and shows the first key's
 * list. Selecting a tab swaps in the cached list for its key, and a search filters that same
 * cached list. Tapping a row opens the match management screen, while the child view that the
 * adapter registers opens the details screen through browseMatch.
 */
package com.yy.china.baseball.game;

import android.content.Context;
import android.content.Intent;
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
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.creategm.BBSSDetails;
import com.yy.china.baseball.game.matchmanage.BBMathManageActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.sportsactivities.BBSportsActList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBMatchActivityFragments extends BBFragment {
    private RecyclerView            mRView;
    private BBMatchAtcAdapter adapter;
    /**
     * Starts as an empty array only so the adapter can be created with an empty list before the
     * server responds.
     */
    private JSONArray               dataArray;
    /**
     * Position of the selected tab, used as the index into arrayTags to choose which cached list
     * is shown or searched; it starts at 0, which matches the first tab.
     */
    private int      mIndex;

    /**
     * Keys in the same order as arrayTabs, so tab i shows the list stored under arrayTags[i]; a
     * tab position past the end of this array makes the lookups throw.
     */
    private  String[] arrayTags;

    private EditText searchEdit;

    /**
     * Cache of row lists keyed by the arrayTags entries; it stays empty until a successful
     * response arrives.
     */
    private HashMap<String, List> allData = new HashMap<>(4);

    private String[] arrayTabs;
    private CSUser user;

    @Override
    protected void init() {
        user = BBApplication.getInstance().getUser_2();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabMode);
        arrayTabs = getContext().getResources().getStringArray(R.array.all_mach_type);
        arrayTags = getContext().getResources().getStringArray(R.array.all_mach_type_key);
        // Adds one tab per label in array order, so each tab position lines up with the same index
        // in arrayTags.
        for (String str : arrayTabs)
            tabLayout.addTab(tabLayout.newTab().setText(str));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mIndex = tab.getPosition();
                // This is null before loadServer's response arrives, and in that case the list is
                // left as it was.
                List data = allData.get(arrayTags[mIndex]);
                if(data != null){
                    adapter.setNewData(data);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // initRecyclerView creates the adapter, so it must run before loadServer, whose callback
        // writes to the adapter.
        initsearchView();
        initRecyclerView();
        initSwipeRefreshLayout();
        loadServer();
    }
    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.rec_list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        dataArray = new JSONArray();
        mRView.setLayoutManager(llm);
        // The adapter starts on a list converted from the empty dataArray; real rows arrive later
        // through setNewData.
        adapter = new BBMatchAtcAdapter(Configure.JSONobj2List(dataArray));
        mRView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are the JSONObjects of the list currently shown; optInt gives 0 and
                // optString gives an empty string when a key is absent.
                JSONObject obj = (JSONObject) adapter.getItem(position);
                int pkid = obj.optInt("pkid");
                String name = obj.optString("partyName");
                Intent intent = new Intent(getContext(), BBMathManageActivity.class);
                intent.putExtra("partyName", name);
                intent.putExtra("pkid", pkid);
                intent.putExtra("matchName", obj.optString("name"));
                // The whole row is also passed as JSON text, so the next screen can read any field
                // from it.
                intent.putExtra("matchData", obj.toString());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Fires for the info view that BBMatchAtcAdapter registers, and opens the details
                // screen instead of the management screen.
                JSONObject obj = (JSONObject) adapter.getItem(position);
                int pkid = obj.optInt("pkid");
                String name = obj.optString("partyName");
                browseMatch(getContext(),pkid,name);
            }
        });
        // There is no paging: each load-more request just calls loadMoreEnd after 400 ms, so no
        // further items are ever loaded.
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
    }

    /**
     * Opens BBSSDetails with a fixed title, a "_type_" extra of 2, and the match's pkid and party
     * name; it is static so any caller with a Context can use it.
     */
    public static void browseMatch(Context context,int pkid,String name) {
        Intent intent = new Intent(context, BBSSDetails.class);
        intent.putExtra("title","查看赛事");
        intent.putExtra("_type_",2);
        intent.putExtra("partyName",name);
        intent.putExtra("pkid",pkid);
        context.startActivity(intent);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the view with id act is handled; it opens the activity list with searchType 1.
        if (id == R.id.act) {
            Intent intent = new Intent(getActivity(), BBSportsActList.class);
            intent.putExtra("searchType",1);
            intent.putExtra("title","活动");
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bb_game;
    }

    private void loadServer(){
        // Loads every category in one call; the callback expects "data" to hold one JSON array for
        // each key in arrayTags.
        HttpDataAccessor.request("chnsb/Match/getAllMatchList", new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
               // Code "0" means success and "1" shows the server's message; any other code, and
               // onError, leave the list unchanged.
               if(jsonObject.optString("code").equals("0")){
                   JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                   for (String str : arrayTags){
                       // Every key is stored again, replacing earlier results, so one reload
                       // refreshes all tabs at once.
                       allData.put(str,Configure.JSONobj2List(jsonObject1.optJSONArray(str)));
                   }
                   // Shows the first key's list without changing mIndex.
                   adapter.setNewData(allData.get(arrayTags[0]));
                   adapter.notifyDataSetChanged();
               }else if(jsonObject.optString("code").equals("1")){
                   showErrorMsg(jsonObject);
               }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * The keyboard's search action runs the same filter as the search button, and blank text is
     * ignored; returning false leaves the event to default handling.
     */
    private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId==EditorInfo.IME_ACTION_SEARCH){
                String key = searchEdit.getText().toString();
                if(TextUtils.isEmpty(key)) return false;
                searchLoadServer(key);
            }
            return false;
        }
    };
    private void searchLoadServer(String key){
        // Searches only the cached list of the selected tab, not the rows currently on screen.
        List data = allData.get(arrayTags[mIndex]);
        // nothing loaded for this tab yet
        if(data == null) return;
        List<JSONObject> user_2s = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            JSONObject jsonObject = (JSONObject) data.get(i);
            // Case-sensitive substring match on "name": the key "Cup" matches "Spring Cup" but not
            // "cup final".
            if(jsonObject.optString("name").contains(key))
                user_2s.add(jsonObject);
        }
        // When nothing matches, the current list stays on screen instead of going empty.
        if(user_2s.size() > 0){
            // Results replace the adapter's list but not allData, so selecting a tab again
            // restores the full list.
            adapter.setNewData(user_2s);
            adapter.notifyDataSetChanged();
        }
    }
    private void initsearchView()
    {
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(serachOnEditorAction);
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = searchEdit.getText().toString();
                if(TextUtils.isEmpty(key)) return;
                searchLoadServer(key);
            }
        });
    }
}
