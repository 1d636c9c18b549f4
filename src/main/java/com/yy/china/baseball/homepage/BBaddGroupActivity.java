/*
 * Lets the user pick a baseball group to join: an experimental school, a reserve talent base, a
 * local association, a club or another organization. Each time the screen starts, it posts to the
 * joined-parties endpoint and sorts the returned entries by their nature code. School, base and
 * association entries are kept as single JSON objects shown in fixed text views, while clubs and
 * other organizations go into two lists backed by the same LinkedLists their adapters hold. Taps
 * on the fixed rows or the add buttons open BBSearch with the nature code, unless the matching
 * single entry is already joined.
 */
package com.yy.china.baseball.homepage;

import android.content.DialogInterface;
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
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.search.BBSearch;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBaddGroupActivity extends BBActivity {
    private RecyclerView other_recycler,club_recycler;
    /**
     * Shared with adapterClub; exeSuccsse clears and refills this list in place, so the adapter
     * sees the new rows once it is notified.
     */
    private LinkedList<DataItem> clubDatas;
    private LinkedList<DataItem> otherbDatas;
    private TextView dfxh3,syschool0,hbrcjd1;
    private TextView addstatus3,addstatus0,addstatus1;
    private BBActionBar action_bar;
    private BBGroupItemAdapter adapterClub;
    private BBGroupItemAdapter adapterOther;
    /**
     * Request body for loadServer, created lazily as an empty map by getReqDATA and reused on
     * every later load.
     */
    private HashMap<String, ?> reqDATA;
    /**
     * Nature codes matching the server's "nature" field; they are both sent to BBSearch as the
     * "nature" extra and used to sort response entries.
     */
    private static final int JIDI =1;
    private static final int JULEBU =2;
    private static final int XHUI =3;
    private static final int OTHER =4;
    private static final int SCHOOL =0;
    /**
     * Last response entries for the three single-choice groups, or null before any response lists
     * them; a later response without that nature leaves the old object in place. onClick reads
     * their joinStatus to decide whether a new join may start.
     */
    private JSONObject schoolJson,jdiJson,xhuiJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_home_addgroup);
        initActionBar();
        initView();
        // Both lists and their adapters must exist before onStart calls loadServer, since
        // exeSuccsse adds to clubDatas and otherbDatas and the UI refresh goes through both
        // adapters.
        other_RecyclerView();
        club_RecyclerView();
    }

    private void initView() {
        dfxh3 = (TextView)findViewById(R.id.dfxh3);
        syschool0 = (TextView)findViewById(R.id.syschool0);
        hbrcjd1 = (TextView)findViewById(R.id.hbrcjd1);
        addstatus3 = (TextView)findViewById(R.id.addstatus3);
        addstatus0 = (TextView)findViewById(R.id.addstatus0);
        addstatus1 = (TextView)findViewById(R.id.addstatus1);

    }
    private void initActionBar() {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle("加入团体");
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }

            @Override
            public void performAction(View view) {
                context.finish();
            }

        });
    }
    /**
     * nature 分类编号:    0 实验学校 1 棒球基地 2 俱乐部 3 地方协会 4 其他
     */
    private static final int GROUO_CODE = 3122;//俱乐部和学校基地
    /**
     * GROUO_CODE above tags searches for schools, bases and clubs; this code tags associations and
     * other organizations. onActivityResult passes both to super without further handling.
     */
    private static final int OTHER_CODE = 3211;//地方协会和其他
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, BBSearch.class);
        switch (v.getId()){
            case R.id.syschool0://实验学校
                JSONObject schoolObj=schoolJson;
                // -1 stands for "no entry", so a missing schoolJson or a missing joinStatus both
                // allow the search. Example: joinStatus 1 shows the dialog and returns without
                // starting BBSearch, while 0 (pending) or 2 (rejected) still opens BBSearch with
                // nature 0 and request code 3122.
                int mSchoolStatus=-1;
                if(null !=schoolObj){
                    mSchoolStatus=schoolObj.optInt("joinStatus",-1);
                }
                if(1==mSchoolStatus){//已加入
                    showDialgMSg("只能加入一个实验学校或基地，如果要加入新的团体，请先退出当前团体");
                    return;
                }
                intent.putExtra("nature", SCHOOL);
                startActivityForResult(intent, GROUO_CODE);
                break;
            case R.id.hbrcjd1://后备人才基地
                JSONObject jdiObj=jdiJson;
                // The base and association rows repeat the same check against their own stored
                // object.
                int mJdiStatus=-1;
                if(null !=jdiObj){
                    mJdiStatus=jdiObj.optInt("joinStatus",-1);
                }
                if(1==mJdiStatus){//已加入
                    showDialgMSg("只能加入一个后备人才基地，如果要加入新的团体，请先退出当前团体");
                    return;
                }
                intent.putExtra("nature", JIDI);
                startActivityForResult(intent, GROUO_CODE);
                break;
            case R.id.dfxh3://地方协会
                JSONObject xhuiObj=xhuiJson;
                int mXhuiStatus=-1;
                if(null !=xhuiObj){
                    mXhuiStatus=xhuiObj.optInt("joinStatus",-1);
                }
                if(1==mXhuiStatus){//已加入
                    showDialgMSg("只能加入一个地方协会，如果要加入新的团体，请先退出当前团体");
                    return;
                }
                intent.putExtra("nature", XHUI);
                startActivityForResult(intent, OTHER_CODE);
                break;
            // Clubs and other organizations have no joined check, so these buttons always open the
            // search.
            case R.id.add_group:
                intent.putExtra("nature", JULEBU);
                startActivityForResult(intent, GROUO_CODE);
                break;
            case R.id.add_other:
                intent.putExtra("nature", OTHER);
                startActivityForResult(intent, OTHER_CODE);
                break;

        }
    }

    private void showDialgMSg(String msg) {
        // Shows an informational dialog whose button only dismisses it.
        ToastUtils.showDialog(this, R.mipmap.ic_launcher, "提示", msg, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    private void club_RecyclerView() {
        club_recycler = (RecyclerView) findViewById(R.id.club_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        club_recycler.setLayoutManager(layoutManager);
        clubDatas = new LinkedList<>();
        adapterClub = new BBGroupItemAdapter(this, clubDatas);
        club_recycler.setAdapter(adapterClub);
        adapterClub.setOnItemClickListener(new BBGroupItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View v, int pos) {

            }
        });

}

    private void other_RecyclerView() {
        other_recycler = (RecyclerView) findViewById(R.id.other_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        other_recycler.setLayoutManager(layoutManager);
        otherbDatas = new LinkedList<>();
        adapterOther = new BBGroupItemAdapter(this, otherbDatas);
        other_recycler.setAdapter(adapterOther);

        adapterOther.setOnItemClickListener(new BBGroupItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View v, int pos) {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads every time the screen becomes visible, so coming back from BBSearch refreshes
        // the join states.
        loadServer();
    }

    private void loadServer() {
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        // The URL is set on the instance from getInstance immediately before posting, so this
        // request targets the joined-parties endpoint.
        instance.setUrl(Configure.getIP() + Configure.JoinedParyieSUser);
        instance.post(getReqDATA(), new YYUDACallback() {
            @Override
            public void onResult(final JSONObject data) {
                // The progress dialog is removed on both the result path and the error path.
                removeProgressDialog();
                try {
                    // Code "1" means failure and shows the server's msg in a dialog posted to the
                    // UI thread; code "0" means success; any other code is ignored.
                    if (data.optString("code").equals("1")) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请求失败", data.optString("msg"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            }
                        });
                    } else if (data.optString("code").equals("0")) {
                        exeSuccsse(true, data);
                    }
                } catch (JSONException e) {
                    // A JSONException from exeSuccsse, for example when "data" is not an array, is
                    // only logged, and no UI refresh runs.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String data) {
                removeProgressDialog();
            }
        });
    }

    private void exeSuccsse(boolean bl_data, JSONObject data) throws JSONException {
        JSONArray dataJony = data.getJSONArray("data");
        if (dataJony == null) return;
        // Both lists are emptied before parsing, so each load replaces the club and other rows
        // instead of appending to them.
        if (otherbDatas != null) {
            otherbDatas.clear();
        }
        if (clubDatas != null) {
            clubDatas.clear();
        }
        for (int i = 0; i < dataJony.length(); i++) {
            JSONObject jsonObj = dataJony.getJSONObject(i);
            // Entries without a nature get -1 and match no case, so they are dropped. Natures 0, 1
            // and 3 overwrite a single stored object, so if the array holds two schools only the
            // later one is kept.
            int nature=jsonObj.optInt("nature", -1);
            switch (nature){
                case SCHOOL://实验学校
                    schoolJson=jsonObj;
                    break;
                case JIDI://基地
                    jdiJson=jsonObj;
                    break;
                case JULEBU://俱乐部
                    DataItem datau = new DataItem();
                    datau.setTitle(jsonObj.optString("name"));
                    // optInt without a default returns 0 when joinStatus is absent, so such a club
                    // shows "待审批"; the fixed rows pass -1 instead and show "未选择".
                    datau.setDes(getStatus(jsonObj.optInt("joinStatus")));
                    datau.setObj(jsonObj);
                    clubDatas.add(datau);
                    break;
                case XHUI://协会
                    xhuiJson=jsonObj;
                    break;
                case OTHER://其它组织
                    DataItem dataUo = new DataItem();
                    dataUo.setTitle(jsonObj.optString("name"));
                    dataUo.setDes(getStatus(jsonObj.optInt("joinStatus")));
                    dataUo.setObj(jsonObj);
                    otherbDatas.add(dataUo);
                    break;

            }
        }
       // Model updates happen on the callback's thread; the view updates are handed to the UI
       // thread.
       runOnUiView();
    }

    private void runOnUiView() {
      runOnUiThread(new Runnable() {
          @Override
          public void run() {
              if(null !=schoolJson)
                  refershSchool(schoolJson);
              if(null !=jdiJson)
                  refershJdi(jdiJson);
              if(null !=xhuiJson)
                  refershXHui(xhuiJson);


              if(null != clubDatas)
                  refershClub(clubDatas);
              if(null != otherbDatas)
                  refershOther(otherbDatas);
          }
      });
    }

    private void refershOther(LinkedList<DataItem> data) {
        // setDatas receives the same list object the adapter was built with, and
        // notifyDataSetChanged redraws every row.
        adapterOther.setDatas(data);
        adapterOther.notifyDataSetChanged();
    }

    private void refershClub(LinkedList<DataItem> data) {
        adapterClub.setDatas(data);
        adapterClub.notifyDataSetChanged();

    }

    private void refershJdi(JSONObject jsonObject) {
        String name=jsonObject.optString("name");
        hbrcjd1.setText(name);
        // Text turns black once a base entry arrives, replacing the row's initial look with the
        // server-provided name.
        hbrcjd1.setTextColor(Color.parseColor("#000000"));
        addstatus1.setText(getStatus(jsonObject.optInt("joinStatus",-1)));

    }

    private void refershXHui(JSONObject jsonObject) {
        String name=jsonObject.optString("name");
        dfxh3.setText(name);
        dfxh3.setTextColor(Color.parseColor("#000000"));
        addstatus3.setText(getStatus(jsonObject.optInt("joinStatus",-1)));
    }

    private void refershSchool(JSONObject jsonObject) {
        String name=jsonObject.optString("name");
        syschool0.setText(name);
        syschool0.setTextColor(Color.parseColor("#000000"));
        addstatus0.setText(getStatus(jsonObject.optInt("joinStatus",-1)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    //    0：待审批；1：已加入；2已拒绝
    private String getStatus(int n) {
        // Labels start as "未选择", so any value other than 0, 1 or 2 keeps it, including the -1 used
        // for a missing status. Example: 2 gives "已拒绝", 5 gives "未选择".
        String status = "未选择";
        switch (n) {
            case 0:
                status = "待审批";
                break;
            case 1:
                status = "已加入";
                break;
            case 2:
                status = "已拒绝";
                break;

        }
        return status;

    }

    /**
     * Creates the empty request map on the first call and returns that same map afterwards.
     */
    public HashMap<String, ?> getReqDATA() {
        if (reqDATA == null) {
            reqDATA = new HashMap<>();
        }
        return reqDATA;
    }

}
