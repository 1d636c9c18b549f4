/*
 * Shows a match's entries in one list screen whose behaviour depends on the integer type passed in
 * the launching intent. Type 0 lists the sign-up cards handed over as the "saishi" JSON string,
 * while any other type fetches the match's groups from the server by matchId and replaces the
 * adapter's rows. The adapter is built once in onCreate, and later refreshes only swap its data,
 * so the listeners set on it keep working. Tapping a row opens an editing, review or ranking
 * screen for types 0, 1 and 2, and passes the caller's "matchData" extra along unchanged.
 */
package com.yy.china.baseball.game.baoming;

import android.content.Intent;
import android.graphics.Color;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBBMManageDetActivity extends BBActivity {
    private RecyclerView mRView;
    /**
     * Created once in initRecyclerView; loadServer only replaces its rows, so the click and text
     * listeners set on it stay in place.
     */
    private BBSaiShiAdapter adapter;
    /**
     * Holds the current rows: first the parsed "saishi" string, then the "data" array of each
     * successful fetch.
     */
    private JSONArray ssArray;
    private String arrayStr="";
    /**
     * Read from TYPE_KEY, with -1 when absent; it picks whether to fetch, which screen a tap opens
     * and which text each row shows.
     */
    private int _type;
    private int matchId; //就是指 matchID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);
        String title=getIntent().getStringExtra("title");
        _type=getIntent().getIntExtra(TYPE_KEY,-1);
       // The match id arrives under the "pkid" key; if it is missing, -1 is used and sent as
       // matchId=-1 in the request.
       matchId=getIntent().getIntExtra("pkid",-1);
        // The list's rows at first (the sign-ups of type 0); other types then load the groups.
        arrayStr=getIntent().getStringExtra("saishi");
        initActionBar(title);
        initRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With _type 0 nothing is fetched: the list shows the sign-ups passed as "saishi". Every
        // other value, including the -1 default, triggers a reload on each onStart, which
        // refreshes counts after returning from a child screen.
        if(_type!=0)
            loadServer();

    }

    private void loadServer() {
        showProgressDialog("");
        HttpDataAccessor da=HttpDataAccessor.getInstance();

        // The id goes only in the query string, because the map posted below is left empty.
        da.setUrl(Configure.getIP()+Configure.getMatchGroupWithStatusURL+"?matchId="+matchId);
        HashMap<String, Object> map = new HashMap<String, Object>();
        YYUDACallback yyudaCallback=new YYUDACallback() {

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // Only a "0" code replaces the rows; on other codes or on errors the list keeps
                // what it showed before.
                if(result.optString("code").equals("0")){
                        ssArray = result.optJSONArray("data");
                        adapter.setDatas(ssArray);
                        adapter.notifyDataSetChanged();
                        exeSuccsse(true, ssArray);
                } else if(result.optString("code").equals("1")){

                }
            }

            @Override
            public void onError(String errorMessgage) {
                // The progress dialog is closed on failure too, and no message is shown.
                removeProgressDialog();
            }
        };
        da.post(map, yyudaCallback);
    }

    private void exeSuccsse(boolean ret,JSONArray ssArray){
    }
    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        try {
            // Without a "saishi" extra the catch supplies the empty array the adapter starts with.
            ssArray=new JSONArray(arrayStr == null ? "" : arrayStr);
        } catch (JSONException e) {
            e.printStackTrace();
            ssArray=new JSONArray();
        }
        mRView.setLayoutManager(layoutManager);
        // The adapter keeps this array until loadServer hands it a new one through setDatas.
        adapter=new BBSaiShiAdapter(this,ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击事件处理
                try {
                    JSONObject jo=adapter.getItemObj(position);
                    // Each type opens a different screen with the tapped row's pkid; a _type
                    // outside 0 to 2, such as the -1 default, makes taps do nothing.
                    if(_type==0){
                        Intent intent = new Intent(context, BBGameBaoMing.class);
                        intent.putExtra("teamId",jo.optInt("pkid"));
                        intent.putExtra("title", "编辑报名卡");
                        intent.putExtra("name",jo.optString("matchName"));
                        // The single row is wrapped as a one-element JSON array string, so
                        // {"pkid":7} becomes [{"pkid":7}].
                        intent.putExtra("groups","["+jo.toString()+"]");
                        intent.putExtra("STATUS_TYPE",2);
                        intent.putExtra("matchData",getIntent().getStringExtra("matchData"));
                        startActivity(intent);
                    }else if(_type==1) {
                        Intent intent = new Intent(context, BBBMManageDetShenHeActivity.class);
                        intent.putExtra("title", "待审核队伍");
                        // For groups the row's pkid is passed as groupId, which the review screen
                        // uses to fetch that group's teams.
                        intent.putExtra("groupId", jo.optInt("pkid"));
                        intent.putExtra("matchData", getIntent().getStringExtra("matchData"));
                        startActivity(intent);
                    }else if(_type==2) {
                        Intent intent = new Intent(context, BBBMManagePaiMinActivity.class);
                        intent.putExtra("title", "队伍排名");
                        intent.putExtra("groupId", jo.optInt("pkid"));
                        // The ranking screen also gets the match id and the group name along with
                        // the group's pkid.
                        intent.putExtra("matchId",matchId);
                        intent.putExtra("groupName",jo.optString("groupName"));
                        intent.putExtra("matchData", getIntent().getStringExtra("matchData"));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        adapter.setOnItemTitleChangeListener(new BBSaiShiAdapter.OnItemTitleChangeListener() {

            @Override
            public void onItemExtendChange(TextView textView, TextView signupCountTextView, ImageView imageView, JSONObject jsonObject) {
                textView.setText(jsonObject.optString("groupName"));
                // Type 0 rows show a status name looked up from the row's integer status, which is
                // 0 if absent; other types hide that second text view.
                if(_type==0) {
                    String status=Configure.getZuiBiestatusName(jsonObject.optInt("status",0));
                    signupCountTextView.setText(status);
                }else {
                    signupCountTextView.setVisibility(View.GONE);
                }
            }
        });

        adapter.setOnItemExtendChangeListener(new BBSaiShiAdapter.OnItemExtendChangeListener() {

            @Override
            public void onItemExtendChange(TextView textView, TextView teamCountTextView, JSONObject jsonObject) {
                // Counts appear only in the review list (type 1) and only for rows that carry
                // "s0"; s1 falls back to -1 if missing. Example: s0=3 and s1=5 give red text "未审核:
                // 3 ,  已审核: 5", while s0=0 makes it gray.
                if(_type == 1 && jsonObject.has("s0")) {
                    int s0 = jsonObject.optInt("s0", -1);
                    int s1 = jsonObject.optInt("s1", -1);
                    String t1 = "未审核: " + s0;
                    String t2 = "已审核: " + s1;
                    if(s0>0) {
                        teamCountTextView.setTextColor(Color.RED);
                    }else {
                        teamCountTextView.setTextColor(Color.GRAY);
                    }
                    teamCountTextView.setText(t1 + " ,  " + t2);
                    teamCountTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
