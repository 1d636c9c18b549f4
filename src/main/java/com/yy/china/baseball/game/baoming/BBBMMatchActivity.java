/*
 * Lists the matches that can be joined and starts sign-up for one. loadServer fills ssArray with
 * the match list; the search box filters it by name into searchssArray, and an empty search
 * restores ssArray. Tapping a match stores it in matchItem and matchName, then asks the server
 * whether joining is allowed. If it is allowed, the match's groups are loaded and BBGameBaoMing
 * opens with the match, its groups and its name as extras. Each step starts from the previous
 * one's callback, so the order is always check, then groups, then the new screen.
 */
package com.yy.china.baseball.game.baoming;

import android.content.DialogInterface;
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

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.BBSaiShiAdapter;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBBMMatchActivity extends BBActivity {

    private String matchName;
    private JSONObject matchItem;
    /**
     * ssArray holds the full list from the server; searchssArray holds only the latest search's
     * matches and is rebuilt on each search.
     */
    private JSONArray ssArray, searchssArray;
    private BBSaiShiAdapter adapter;
    private RecyclerView mRView;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);

        initActionBar("团体参加比赛");
        initRecyclerView();
        initView();
        loadServer();
    }

    private void initView() {
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(serachOnEditorAction);
    }


    private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled; returning false in every case lets the keyboard's
            // default handling run as well.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = searchEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                    return false;
                }
                try {
                    // Reset before each search so searchResult starts a new array instead of
                    // appending to the previous results.
                    searchssArray = null;
                    searchResult(text);
                    adapter.setDatas(searchssArray);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    /**
     * Copies every match whose "name" contains the text, matching case exactly. For example, names
     * "Spring Cup" and "Autumn Cup" with text "Cup" give both, and "Spring" gives one. When
     * ssArray is null it returns early and searchssArray stays null.
     */
    private void searchResult(String text) throws JSONException {
        if (ssArray == null)
            return;
        if (searchssArray == null)
            searchssArray = new JSONArray();
        JSONObject item = null;
        for (int i = 0; i < ssArray.length(); i++) {
            item = ssArray.getJSONObject(i);
            if (item.optString("name").contains(text)) {
                searchssArray.put(item);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        mRView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty array so the adapter and the search have a list before the server
        // replies.
        ssArray = new JSONArray();
        adapter = new BBSaiShiAdapter(this, ssArray);
        mRView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                try {
                    // Stored in fields because loadGroupServer reads matchItem and matchName after
                    // two network calls have finished.
                    matchItem = adapter.getItemObj(postion);
                    matchName = matchItem.optString("name");
                    loadCheckServer(matchItem.optInt("pkid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
        adapter.setOnItemExtendChangeListener(new BBSaiShiAdapter.OnItemExtendChangeListener() {
            @Override
            public void onItemExtendChange(TextView view, TextView view1, JSONObject itemObj) {
                // The extend views are filled only when "partyName" has a value by
                // StringUtils.isEmpty.
                String v1 = itemObj.optString("partyName");
                if (!StringUtils.isEmpty(v1))
                    try {
                        addView2Group(view, view1, v1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
    }


    private void loadCheckServer(final int matchId) {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + Configure.checkPartyIsAllowJoinMatchURL);
        HashMap<String, Object> params = new HashMap<>();
        params.put("matchId", matchId);
        dataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(final JSONObject obj) {
                // Code "0" means joining is allowed and moves on to loading groups; code "1" shows
                // the server's reason as a toast; other codes do nothing.
                if (obj.optString("code").equals("0")) {
                    loadGroupServer(matchId);
                } else {
                    if (obj.optString("code").equals("1")) {
                        RxToast.info("您不能参加该比赛："+obj.optString("msg"));
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }
        });
    }

    private void loadGroupServer(final int matchId) {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        // The matchId goes in the query string, so the posted body is an empty map.
        dataAccessor.setUrl(Configure.getIP() + Configure.getMatchGroupURL + "?matchId=" + matchId);
        dataAccessor.post(new HashMap<>(), new YYUDACallback() {
            @Override
            public void onResult(final JSONObject obj) {
                removeProgressDialog();
                if (obj.optString("code").equals("0")) {
                    JSONArray groups = obj.optJSONArray("data");
                    Intent intent = new Intent(context, BBGameBaoMing.class);
                    intent.putExtra("title", "报名参赛");
                    intent.putExtra("pkid", matchId);
                    intent.putExtra("STATUS_TYPE", 1);
                    // Groups and the match are passed as JSON strings; the title and STATUS_TYPE 1
                    // are fixed for this sign-up entry.
                    intent.putExtra("groups", groups.toString());
                    intent.putExtra("name", matchName);
                    intent.putExtra("matchData", matchItem.toString());
                    startActivity(intent);
                } else {
                    if (obj.optString("code").equals("1")) {
                        ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", obj.optString("msg"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }
        });
    }

    /**
     * The first view gets a fixed label and the second the partyName text; the casts assume both
     * are TextViews.
     */
    private void addView2Group(View pk, TextView v1, String v2) throws JSONException {
        TextView vMainTeam, vActiveTeam;
        vMainTeam = (TextView) pk;
        vActiveTeam = (TextView) v1;
        vMainTeam.setText("主办单位: ");
        vActiveTeam.setText(v2);
    }


    private void loadServer() {
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + Configure.get0MatchListURL);
        dataAccessor.post(new HashMap<>(), new YYUDACallback() {
            @Override
            public void onResult(final JSONObject obj) {

                if (obj.optString("code").equals("0")) {
                    // optJSONArray gives null when "data" is missing or not an array, which would
                    // leave ssArray null.
                    ssArray = obj.optJSONArray("data");
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                } else {
                    if (obj.optString("code").equals("1")) {
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }
        });
    }
}
