/*
 * Shows the ranking of teams in one group, each row naming a team and its points. The group comes
 * from the "groupId" extra. The list is fetched again on every onStart, replacing both ssArray and
 * the adapter's data. Tapping a row opens BBCX4Activity with that row's teamId, and getTeamIds
 * reads the same shared array.
 */
package com.yy.china.baseball.game.chengji;

import android.content.DialogInterface;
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
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class BBCX3Activity extends BBActivity {

    private RecyclerView mRView;
    private BBSaiShiAdapter adapter;

    private JSONArray ssArray;//排行列表

    private int _type;
    /**
     * -1 when absent, and sent unchanged in the query.
     */
    private int groupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);
        String tDes = this.getIntent().getStringExtra("title");
        _type = this.getIntent().getIntExtra(TYPE_KEY, -1);
        groupId = this.getIntent().getIntExtra("groupId", -1);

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
        // Starts empty so the adapter and getTeamIds have an array before the server answers.
        ssArray = new JSONArray();
        mRView.setLayoutManager(layoutManager);
        adapter = new BBSaiShiAdapter(this, ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    JSONObject jobj = adapter.getItemObj(position);
                    Intent intent = new Intent(context, BBCX4Activity.class);
                    intent.putExtra(TITLE_KEY, "比分详情");
                    // The next screen is keyed by the row's "teamId", not its "pkid".
                    intent.putExtra("teamId", jobj.optInt("teamId"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        adapter.setOnItemTitleChangeListener(new BBSaiShiAdapter.OnItemTitleChangeListener() {//设置item标题
            @Override
            public void onItemExtendChange(TextView tTView, TextView subTitleView, ImageView imageView, JSONObject jobj) {
                tTView.setText(jobj.optString("teamName"));
                // optInt gives 0 when "score" is missing, so such a row shows 积分 ： 0分.
                subTitleView.setText("积分 ： " + jobj.optInt("score") + "分");

            }
        });
    }

    private void loadServer() {

        HttpDataAccessor accessor = HttpDataAccessor.getInstance();
        // groupId goes in the query; code "0" swaps in the "data" array, code "1" shows the
        // server's msg, and any other code changes nothing.
        accessor.setUrl(Configure.getIP() + Configure.getRankingListURL + "?groupId=" + groupId);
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
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", json.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();

            }
        });


    }

    /**
     * 列表各项的 pkid
     *
     * @return pkid 的 JSON 数组字符串
     */
    public String getTeamIds() {
        // Order follows the list, and a row without "pkid" contributes -1: rows {"pkid":3} and
        // {"teamId":4} give "[3,-1]". Before the first load this returns "[]".
        JSONArray ary = new JSONArray();
        for (int i = 0; i < ssArray.length(); i++) {
            JSONObject json = ssArray.optJSONObject(i);
            ary.put(json.optInt("pkid", -1));

        }
        return ary.toString();
    }
}
