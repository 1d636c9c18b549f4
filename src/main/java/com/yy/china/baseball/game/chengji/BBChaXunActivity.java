/*
 * Shows a list of match records fetched from the server and lets the user switch between two lists
 * with the join and creat tabs. onCreate builds the RecyclerView around an empty JSONArray and
 * then loads the first list; each tab tap restyles both tabs and reloads from its own URL.
 * loadServer posts an empty parameter map and, when the reply code is "0", replaces the adapter's
 * data. Tapping a row opens BBCX2Activity with that row's name and pkid, and expanding a row fills
 * two TextViews with the row's partyName.
 */
package com.yy.china.baseball.game.chengji;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.BBSaiShiAdapter;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBChaXunActivity extends BBActivity {
    private BBSaiShiAdapter adapter;
    private RecyclerView mRView;
    /**
     * Holds the latest "data" array. It starts empty so the adapter has data before the first
     * reply, and each successful load replaces it.
     */
    private JSONArray ssArray;
    private TextView tv_jcreat;
    private TextView tv_join;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cj_chaxun);
        initActionBar("成绩查询");
        initRecyclerView();
        initView();
        // The first load uses the same URL as the join tab, so the screen opens on that list.
        loadServer(Configure.get0MatchListURL);
    }

    private void initView() {
        tv_join = findViewById(R.id.join);
        tv_jcreat = findViewById(R.id.creat);
    }

    @Override
    public void onClick(View v) {
        // Each tab first restyles both tabs and then reloads its list. Ids other than these two do
        // nothing.
        switch (v.getId()) {
            case R.id.join: // 作为参赛方
                selectTVview(1);
                loadServer(Configure.get0MatchListURL);
                break;
            case R.id.creat: // 作为主办方
                selectTVview(2);
                loadServer(Configure.get1MatchListURL);
                break;
        }
    }

    /**
     * A value of 1 gives the join tab the solid background and white text, with the outlined style
     * on the creat tab. Any other value reverses the styles, so 2 and 0 behave the same way.
     */
    private void selectTVview(int i) {
        if (i == 1) {
            tv_join.setBackgroundResource(R.drawable.bb_bg_leftsolid);
            tv_join.setTextColor(Color.parseColor("#ffffff"));
            tv_jcreat.setBackgroundResource(R.drawable.bb_bg_rightstroke);
            tv_jcreat.setTextColor(Color.parseColor("#479500"));
        } else {
            tv_join.setBackgroundResource(R.drawable.bb_bg_leftstroke);
            tv_join.setTextColor(Color.parseColor("#479500"));
            tv_jcreat.setBackgroundResource(R.drawable.bb_bg_rightsolid);
            tv_jcreat.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initRecyclerView() {
        mRView = findViewById(R.id.sm_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // An empty array lets the adapter be built before loadServer delivers real rows.
        ssArray = new JSONArray(); //初始化列表数据

        mRView.setLayoutManager(layoutManager);
        // 1. 给RecyclerView设置适配器
        adapter = new BBSaiShiAdapter(BBChaXunActivity.this, ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent;
                try {
                    // getItemObj can throw JSONException. The catch only prints it, so a failed
                    // lookup simply opens nothing.
                    JSONObject obj = adapter.getItemObj(position);

                    intent = new Intent(context, BBCX2Activity.class);
                    // optString and optInt fall back to "" and 0 when a key is missing, so
                    // BBCX2Activity still starts with those defaults.
                    intent.putExtra("title", obj.optString("name"));
                    intent.putExtra("pkid", obj.optInt("pkid"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        //赛事列表项扩展时显示主办单位
        adapter.setOnItemExtendChangeListener(new BBSaiShiAdapter.OnItemExtendChangeListener() {
            @Override
            public void onItemExtendChange(TextView mopen_tv, TextView mtext, JSONObject obj) {
                // An empty partyName leaves both TextViews as the adapter set them.
                String hostUnitName = obj.optString("partyName");
                if (!StringUtils.isEmpty(hostUnitName))
                    try {
                        addView2Group(mopen_tv, mtext, hostUnitName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }

        });
    }


    /**
     * Relabels the first view and puts the party name in the second. mopen_tv is cast to TextView,
     * so callers must pass one.
     */
    private void addView2Group(View mopen_tv, TextView mtext, String hostUnitName) throws JSONException {
        //设置主办单位
        ((TextView) mopen_tv).setText("主办单位: ");
        mtext.setText(hostUnitName);
    }

    private void loadServer(String urlStr) {
        HttpDataAccessor mHttpDataAccessor = HttpDataAccessor.getInstance();
        // The full address is the server base from Configure.getIP() with the list path appended.
        mHttpDataAccessor.setUrl(Configure.getIP() + urlStr);
        Map<String, String> map = new HashMap<>();

        mHttpDataAccessor.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                // The code is compared as a string. A missing code gives "", which matches neither
                // branch, and any reply other than "0" leaves the current list on screen.
                if (result.optString("code").equals("0")) {

                    ssArray = result.optJSONArray("data");
                    // Passing the new array and then notifying redraws every row. Both calls are
                    // needed for the new rows to appear.
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();

                } else if (result.optString("code").equals("1")) {
                }
            }

            @Override
            public void onError(String errorCode) {
                // On a network error only the progress dialog is dismissed, and the previous list
                // stays visible.
                BBChaXunActivity.this.removeProgressDialog();

            }
        });
    }
}
