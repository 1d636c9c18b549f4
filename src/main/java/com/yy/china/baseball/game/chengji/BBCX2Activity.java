/*
 * Shows the groups of one match and lets the user open each group. The list starts from the
 * "groups" JSON string in the intent. Each time onStart runs, it is replaced by the server's group
 * list, so returning to the screen refetches it. A tap opens the group's standings on
 * BBBMManagePaiMinActivity in view-only mode, and a long press opens BBCX3Activity for the same
 * group.
 */
package com.yy.china.baseball.game.chengji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.BBSaiShiAdapter;
import com.yy.china.baseball.game.baoming.BBBMManagePaiMinActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛成绩
 */
public class BBCX2Activity extends BBActivity {

    /**
     * JSON array string from the "groups" extra, parsed once in initRecyclerView, so it only
     * shapes the list until the first load returns.
     */
    private String arrayStr;
    private RecyclerView mRView;
    private BBSaiShiAdapter adapter;

    /**
     * Read directly by the long-press handler; loadServer gives this same array to the adapter, so
     * positions in both stay aligned.
     */
    private JSONArray ssArray;//分组列表

    private int matchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);
        String tDes = this.getIntent().getStringExtra("title");
        // -1 when absent; it is sent in the group query and passed on to the standings screen.
        matchId = this.getIntent().getIntExtra("pkid", -1);
        arrayStr = this.getIntent().getStringExtra("groups");
        initActionBar(tDes);
        initRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadServer();
    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        try {
            // A null or empty extra gives an empty list; malformed JSON is only logged, so ssArray
            // stays unset when the adapter is built.
            if (StringUtils.isEmpty(arrayStr)) {
                ssArray = new JSONArray();
            } else {
                ssArray = new JSONArray(arrayStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRView.setLayoutManager(layoutManager);
        adapter = new BBSaiShiAdapter(this, ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The row's "pkid" becomes groupId and LOOK_ONLY is 1; a JSONException from
                    // getItemObj is only logged, so the tap does nothing.
                    JSONObject jobj = adapter.getItemObj(position);
                    Intent intent = new Intent(context, BBBMManagePaiMinActivity.class);
                    intent.putExtra("title", "排行榜");
                    intent.putExtra("groupId", jobj.optInt("pkid"));
                    intent.putExtra("matchId", matchId);
                    intent.putExtra("LOOK_ONLY", 1);
                    intent.putExtra("groupName", jobj.optString("groupName"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press opens the group's points table instead.
                Intent intent = new Intent(context, BBCX3Activity.class);
                intent.putExtra("title", "排行榜");
                // Reads ssArray instead of the adapter; this matches the tapped row because
                // loadServer assigns both the same array.
                intent.putExtra("groupId", ssArray.optJSONObject(position).optInt("pkid"));
                startActivity(intent);
            }
        });
        adapter.setOnItemTitleChangeListener(new BBSaiShiAdapter.OnItemTitleChangeListener() {//设置item标题
            @Override
            public void onItemExtendChange(TextView tTView, TextView subTitleView, ImageView imageView, JSONObject jobj) {
                tTView.setText(jobj.optString("groupName"));
                // Rows show only the group name; the subtitle is hidden.
                subTitleView.setVisibility(View.GONE);

            }
        });
    }

    private void loadServer() {

        HttpDataAccessor accessor = HttpDataAccessor.getInstance();
        // matchId travels in the query string and the posted map is empty; code "1" is ignored, so
        // a failure silently keeps the previous list.
        accessor.setUrl(Configure.getIP() +Configure.getMatchGroupURL + "?matchId=" + matchId);
        HashMap<String, Object> prams = new HashMap<>();
        accessor.post(prams, new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                removeProgressDialog();
                if (json.optString("code").equals("0")) {
                    ssArray = json.optJSONArray("data");
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                } else if (json.optString("code").equals("1")) {

                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();

            }
        });


    }

}
