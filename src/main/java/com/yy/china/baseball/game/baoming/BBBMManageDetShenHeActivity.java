/*
 * Lists the teams registered in one group, fetched from the server by the "groupId" extra each
 * time the screen starts. Each row shows the team name and a status name, and tapping one opens
 * the sign-up screen with that single team in its "groups" extra. An action-bar button labelled
 * "全部通过" collects the pkid of every loaded row through getTeamIds and hands them all to
 * Configure.agreeJoinSever in one call. The rows live in ssArray, which the adapter refresh sets
 * and getTeamIds reads.
 */
package com.yy.china.baseball.game.baoming;

import android.content.DialogInterface;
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
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.game.BBSaiShiAdapter;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBBMManageDetShenHeActivity extends BBActivity {
    private RecyclerView mRView;
    private BBSaiShiAdapter adapter;
    private JSONArray ssArray;
    private int _type;
    private int groupId;


    /**
     * Added to the action bar in onCreate; pressing it sends the ids of whatever rows ssArray
     * holds at that moment, which is "[]" until the first fetch succeeds.
     */
    BBActionBar.ActionText action = new BBActionBar.ActionText() {
        @Override
        public void performAction(View view) {
            Configure.agreeJoinSever(context,"",0,"",getTeamIds(),4,-1);
        }
        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

        @Override
        public int getDrawable() {
            return R.drawable.actionbar_select;
        }

        @Override
        public String getText() {
            return "全部通过";
        }
    } ;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);
        String title=getIntent().getStringExtra("title");
        _type=getIntent().getIntExtra(TYPE_KEY,-1);
        // Set to -1 if the caller omits it; the value is used only in the fetch URL.
        groupId=getIntent().getIntExtra("groupId",-1);

        initActionBar(title);
        action_bar.addTextAction(action);
        initRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so coming back from the sign-up screen fetches the teams and
        // their statuses again.
        loadServer();
    }
    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Starts empty; rows appear only after loadServer gets a "0" code.
        ssArray=new JSONArray();
        mRView.setLayoutManager(layoutManager);
        adapter=new BBSaiShiAdapter(this,ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击事件处理
                JSONObject jo = null;
                try {
                    jo = adapter.getItemObj(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    Intent intent = new Intent(context, BBGameBaoMing.class);

                    // STATUS_TYPE is 3 here and 2 in the group screen's edit path; the row is
                    // wrapped as a one-element array string for "groups".
                    intent.putExtra("STATUS_TYPE",3);
                    intent.putExtra("title", "报名参赛");
                    intent.putExtra("name",jo.optString("matchName"));
                    intent.putExtra("teamId",jo.optInt("pkid"));
                    intent.putExtra("groups","["+jo.toString()+"]");
                    intent.putExtra("matchData",getIntent().getStringExtra("matchData"));
                    startActivity(intent);

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        adapter.setOnItemTitleChangeListener(new BBSaiShiAdapter.OnItemTitleChangeListener() {

            @Override
            public void onItemExtendChange(TextView textView, TextView signupCountTextView, ImageView imageView, JSONObject jsonObject) {
                // Team rows take their title from "name", not from "groupName" as group rows do,
                // and a missing status falls back to 0.
                textView.setText(jsonObject.optString("name"));
                String status=Configure.getZuiBiestatusName(jsonObject.optInt("status",0));
                signupCountTextView.setText(status);
            }
        });
    }
    private void loadServer() {
        HttpDataAccessor da=HttpDataAccessor.getInstance();

        // The group id goes in the query string, because the map posted below stays empty.
        da.setUrl(Configure.getIP()+Configure.getTeamByGroupIDURL+"?groupId="+groupId);
        HashMap<String, Object> map = new HashMap<String, Object>();
        YYUDACallback yyudaCallback=new YYUDACallback() {

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // A "0" code replaces the rows; a "1" code shows the server's "msg" in a dialog
                // whose button does nothing more; other codes leave the list as it was.
                if (result.optString("code").equals("0")) {
                    ssArray = result.optJSONArray("data");
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                }else if (result.optString("code").equals("1")) {
                    ToastUtils.showDialog(context,R.mipmap.ic_launcher,"提示",result.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                }
            }
            @Override
            public void onError(String errorMessgage) {
                removeProgressDialog();
            }
        };
        da.post(map, yyudaCallback);
    }

    /**
     * Builds a JSON array string of each row's pkid in list order, using -1 for a row that has
     * none. For example, rows with pkid 12 and 15 give "[12,15]", and an empty list gives "[]".
     */
    public String getTeamIds(){
        JSONArray array = new JSONArray();
        for(int i=0;i< ssArray.length();i++){
            array.put(ssArray.optJSONObject(i).optInt("pkid",-1));
        }
        return array.toString();
    }
}
