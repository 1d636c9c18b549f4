/*
 * Lists the games of one group and opens a game screen to view or add one. onCreate reads the
 * title, groupId and type, and builds a list whose adapter wraps a JSONArray. The add icon is
 * shown unless the type is -2. The list is fetched in onStart, so it is reloaded each time the
 * activity becomes visible, including after returning from a game screen. Adapter callbacks fill
 * each row's name, status, address and date from its JSON object.
 */
package com.yy.china.baseball.game.bpgm;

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
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.game.BBSaiShiAdapter;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBGameBPSaiCiActivity extends BBActivity{

    private RecyclerView mRView;
    private BBSaiShiAdapter adapter;
    private int groupId;
    private int _type;
    /**
     * Starts as an empty array so the adapter has data before the first response replaces it.
     */
    private JSONArray ssArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);

        String title = getIntent().getStringExtra("title");
        groupId = getIntent().getIntExtra("groupId",-1);
        _type = getIntent().getIntExtra(BBActivity.TYPE_KEY,-1);

        initActionBar(title);
        initRecyclerView();

        // Type -2 leaves out the add icon while still allowing rows to be opened.
        if (_type != -2) {
            addActionIcon();
        }
    }

    private void addActionIcon(){
        action_bar.addAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Adding passes type 0 and no gameId or data, unlike opening an existing row.
                Intent in = new Intent(context, BBGameBPChangci.class);
                in.putExtra("groupId",groupId);
                in.putExtra(BBActivity.TYPE_KEY,0);
                in.putExtra(BBActivity.TITLE_KEY,"添加场次");
                startActivity(in);
            }

            @Override
            public int getDrawable() {
                return R.drawable.add;
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();

        loadServer();
    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ssArray = new JSONArray();
        mRView.setLayoutManager(layoutManager);
        adapter = new BBSaiShiAdapter(this, ssArray);
        mRView.setAdapter(adapter);


        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // getItemObj can throw JSONException; it is caught and no screen opens.
                    JSONObject object = adapter.getItemObj(position);

                    Intent in = new Intent(context, BBGameBPChangci.class);
                    in.putExtra("groupId",groupId);
                    // The game screen gets the pkid as gameId, the full row JSON, and this
                    // screen's type.
                    in.putExtra("gameId",object.optInt("pkid"));
                    in.putExtra("data",object.toString());
                    in.putExtra(BBActivity.TYPE_KEY,_type);
                    in.putExtra(BBActivity.TITLE_KEY,"场次");
                    startActivity(in);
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
            public void onItemExtendChange(TextView time, TextView num, ImageView iv,JSONObject object) {

                // The view passed as time receives the game name, and the view passed as num
                // receives the status label.
                setString2Text(time,object.optString("name"));
                setString2Text(num,getStatus(object.optInt("status")));
            }
        });

        adapter.setOnItemExtendChangeListener(new BBSaiShiAdapter.OnItemExtendChangeListener() {
            @Override
            public void onItemExtendChange(TextView address, TextView time,JSONObject object) {

                setString2Text(address, object.optString("address"));
                // gameDate is read as a long and formatted by DateUtils.getTime; a missing value
                // is read as 0.
                setString2Text(time, DateUtils.getTime(object.optLong("gameDate")));
            }
        });

    }

    private void loadServer() {

        HttpDataAccessor dataAccess = HttpDataAccessor.getInstance();
        // groupId travels in the query string, so the posted map stays empty.
        dataAccess.setUrl(Configure.getIP() + Configure.getGameListURL +"?groupId=" + groupId);
        HashMap<String, Object> param = new HashMap<String, Object>();

        dataAccess.post(param, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                removeProgressDialog();
                if(data.optString("code").equals("0")){

                    // optJSONArray gives null when data is absent or not an array, and that null
                    // is then handed to the adapter.
                    ssArray = data.optJSONArray("data");
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                }else if(data.optString("code").equals("1")){
                    ToastUtils.showDialog(context,R.mipmap.ic_launcher,"提示",data.optString("msg"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                removeProgressDialog();
            }
        });
    }


    /**
     * Maps 1 to in progress and 0 to unfinished; any other status shows an empty label.
     */
    private String getStatus(int status) {
        switch (status) {
            case 1:
                return "正在比赛";
            case 0:
                return "未完成";
            default:
                return "";
        }
    }
}
