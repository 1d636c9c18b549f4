/*
 * Lists the games of one match and lets the user filter them by name and open a game's lineup
 * editor. onCreate reads the match id from the intent, builds the request path and attaches an
 * empty adapter. onStart then posts to the server each time the screen starts, and a "0" code
 * replaces both the full list and the adapter's data. A search copies matching games from ssArray
 * into searchssArray and shows those, and an empty search shows the full list again. Tapping a row
 * starts BPTeamEditActivity with that game's pkid and teamId.
 */
package com.yy.china.baseball.game.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BPTeamListActivity extends BBActivity {
    private String title;
    private RecyclerView mRView;
    private BPTeamListAdapter adapter;
    /**
     * The full list from the last successful load, which each search filters.
     */
    private JSONArray ssArray;
    private String url;
    private int matchId;
    private String matchData;
    private String matchName;

    private EditText searchEdit;
    /**
     * The filtered rows now shown, rebuilt from scratch on each search.
     */
    private JSONArray searchssArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens, even though it has a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.bb_gm_bmmanage);
        title = getIntent().getStringExtra(BBActivity.TITLE_KEY);
        // A missing matchId becomes 0 and is still sent in the query.
        matchId = getIntent().getIntExtra("matchId",0);
        // Only the path and query are stored here, and loadServer prefixes Configure.getIP() on
        // each request.
        url = Configure.getGameListByMasterURL+"?matchId="+matchId;
        matchData = getIntent().getStringExtra("matchData");
        matchName = getIntent().getStringExtra("matchName");
        initActionBar(title);

        initRecyclerView();
        initView();
    }


    private void initView(){
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(serachOnEditorAction);
    }


    // 搜索框回车监听
    private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action triggers filtering, and returning false leaves the
            // key's default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchStr = searchEdit.getText().toString();
                // An empty query shows the full list without filtering.
                if (TextUtils.isEmpty(searchStr)){
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                    return false;
                }
                try {
                    // Cleared first because searchResult only creates a new array when this is
                    // null, so without the reset matches from earlier searches would pile up.
                    searchssArray = null;
                    searchResult(searchStr);
                    adapter.setDatas(searchssArray);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    private  void searchResult(String searchStr) throws JSONException {
        // With no data loaded, searchssArray stays null and the adapter shows zero rows.
        if (ssArray == null) {
            return;
        }

        if ( searchssArray == null) {
            searchssArray = new JSONArray();
        }

        for (int i = 0; i < ssArray.length(); i++) {
            JSONObject obj = ssArray.getJSONObject(i);
            // 按名称搜索
            String name = obj.optString("name");

            // Matching is a case-sensitive substring test, so "Tig" finds "Tigers" but "tig" does
            // not.
            if (name.contains(searchStr)) {
                searchssArray.put(obj);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Reloads whenever the screen starts, including on return from the editor, and the result
        // replaces any search filter then shown.
        loadServer();

    }

    private void initRecyclerView() {
        mRView = findViewById(R.id.sm_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Starts with an empty array so the list has zero rows until the server answers.
        ssArray = new JSONArray();
        mRView.setLayoutManager(layoutManager);
        adapter = new BPTeamListAdapter(this, ssArray);
        mRView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BPTeamListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try {
                    // The position refers to the adapter's current data, so during a search it
                    // selects from the filtered results.
                    JSONObject obj = adapter.getItemObj(position);

                    Intent intent = new Intent(context, BPTeamEditActivity.class);
                    // The game's pkid is passed as gameId, and a missing key gives 0.
                    intent.putExtra("gameId",obj.optInt("pkid"));
                    intent.putExtra("teamId",obj.optInt("teamId"));
                    intent.putExtra("title","编辑上场队员");

                    startActivity(intent);


                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }


    private void loadServer() {
        showProgressDialog("");
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + url);
        HashMap<String, Object> params = new HashMap<>();
        // The progress dialog shown above is removed on both the result and error paths.
        httpDataAccessor.post(params, new YYUDACallback() {

            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                // The code is compared as a string, and any value other than "0" leaves the
                // current list unchanged.
                if (jsonObject.optString("code").equals("0")) {
                    // optJSONArray gives null when "data" is missing, which shows zero rows and
                    // makes searches return nothing.
                    ssArray = jsonObject.optJSONArray("data");
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                } else if (jsonObject.optString("code").equals("1")) {

                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }
}
