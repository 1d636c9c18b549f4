/*
 * Lets the user build the list of people assigned to a match, as referees when the type extra is 8
 * or as recorders for any other type, and send that list to the server. On start it loads the
 * people the server already holds for the match into a grid. The add button opens a picker whose
 * result is appended to the same list, and a long press removes an entry. recorderDatas backs both
 * the grid and the upload, so what it holds when the commit button is pressed is what gets sent,
 * and confirming the success dialog closes the screen.
 */
package com.yy.china.baseball.game.bpgm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.game.baoming.BBSelectGridAdapter;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人界面
 */
public class BBGameRefRecoderActivity extends BBActivity {

    private static final int LEADERCODE = 1037;
    /**
     * Request code for the person picker, matched again in onActivityResult; the two uses must
     * stay equal or picked people are dropped.
     */
    private static final int REFEREECODE = 1039;
    private String title;
    /**
     * From TYPE_KEY, -1 when absent: 8 selects the referee endpoint and keeps the layout's
     * heading, any other value selects recorders; it is also sent as "type" when loading.
     */
    private int _type;
    private int partyId;
    /**
     * Stays -1 when no match id is passed; the upload then omits matchId, while the load still
     * sends -1.
     */
    private int pkid = -1;//当前比赛id
    /**
     * Filled by the server load and the picker, shrunk by long press and serialised on commit; it
     * is created in initrefereeRecyclerView.
     */
    LinkedList<DataItem> recorderDatas;
    BBSelectGridAdapter recorderAdapter;
    RecyclerView recorder_recy;
    private String commitUrl;//上传选人的url


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_referee_recorder);

        title = this.getIntent().getStringExtra(BBActivity.TITLE_KEY);
        _type = this.getIntent().getIntExtra(BBActivity.TYPE_KEY, -1);
        partyId = getIntent().getIntExtra("partyId", -1);
        pkid = getIntent().getIntExtra("pkid", -1);
        initActionBar(title);
        initView();
        // Must run before loadRegereeServer, because the load callback appends to recorderDatas
        // and notifies recorderAdapter, both created here.
        initrefereeRecyclerView();
        if (_type != 8) {//非裁判时显示记录员标题
            TextView center_title = (TextView) findViewById(R.id.center_title);
            center_title.setText("当前已选记录员");
        }
        loadRegereeServer();
    }

    private Button commit_button;//上传

    private void initView() {
        commit_button = (Button) findViewById(R.id.commit_button);
        if (_type == 8) {//裁判
            commitUrl = Configure.allocMatchRefereeURL;
        } else {//记录员
            commitUrl = Configure.allocMatchRecorderURL;
        }

    }

    /**
     * 向服务器请求数据
     */
    private void loadRegereeServer() {
        HttpDataAccessor accessor = HttpDataAccessor.getInstance();
        // Posts matchId and type; code "0" passes "data" to runUIData, code "1" shows the server's
        // msg in a dialog whose button does nothing, and any other code is ignored.
        accessor.setUrl(Configure.getIP() + Configure.getMatchPersonURL);
        HashMap<String, Object> prams = new HashMap<>();
        prams.put("matchId", pkid);
        prams.put("type", _type);
        accessor.post(prams, new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                removeProgressDialog();
                if (json.optString("code").equals("0")) {
                    JSONArray ary = json.optJSONArray("data");
                    try {
                        runUIData(ary);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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

    private void runUIData(JSONArray ary) throws JSONException {
        // optJSONArray gives null when "data" is missing or not an array, leaving the grid as it
        // was.
        if (ary == null) return;

        // Appends rather than replaces; if an element is not a JSON object, the exception skips
        // the refresh, but elements converted before it stay in the list.
        translateArray2Datas(ary, recorderDatas);
        recorderAdapter.setDatas(recorderDatas);
        recorderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, BBGameSelectListActivity.class);
        switch (v.getId()) {
            case R.id.commit_button://上传服务器

                commitData2Srever();
                break;
            case R.id.referee_add://添加记录人
                // The picker gets the party's user-list URL with partyId in the query; its choice
                // returns through onActivityResult under REFEREECODE.
                intent.putExtra("url", Configure.getUsersFromPartyUser + "?partyId=" + partyId);
                intent.putExtra("title", "选人");
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("partyId", partyId);
                intent.putExtra("_ALL_SELECT", true);
                startActivityForResult(intent, REFEREECODE);
                break;
        }
    }

    /**
     * 上传服务器
     */
    private void commitData2Srever() {
        HttpDataAccessor accessor = HttpDataAccessor.getInstance();
        // The endpoint follows _type; on code "0" the screen finishes only when the dialog button
        // is pressed, while code "1" shows the server message and keeps the screen open.
        accessor.setUrl(Configure.getIP() + commitUrl);
        accessor.post(collectUploadData(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject json) {
                if (json.optString("code").equals("0")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "保存成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.finish();
                        }
                    });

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
     * Example: pkid 12 and two people with ids 5 and 7 give {matchId=12, users="[5,7]"}; with pkid
     * -1 only users is sent.
     */
    private HashMap<String, Object> collectUploadData() {
        HashMap<String, Object> map = new HashMap<>();
        if (pkid != -1) {//有比赛id时才上传
            map.put("matchId", pkid);
        }
        map.put("users", array2String(recorderDatas));

        return map;
    }

    /**
     * A null list gives "" and an empty one "[]"; ids keep grid order.
     */
    private String array2String(LinkedList<DataItem> list) {
        if (list != null) {
            JSONArray ary = new JSONArray();

            for (DataItem item : list) {
                JSONObject jobj = (JSONObject) item.getObj();
                String filter = "pkId";
                // The id may sit under "pkId" or "pkid": {"pkId":5} yields 5, {"pkid":7} falls
                // back and yields 7, and an object with neither yields -1.
                int id = jobj.optInt(filter, -1);
                if (id == -1) {//没有 pkId 时改用 pkid
                    filter = "pkid";
                }
                ary.put(jobj.optInt(filter, -1));
            }
            return ary.toString();
        }
        return "";
    }


    private void initrefereeRecyclerView() {
        recorder_recy = (RecyclerView) findViewById(R.id.referee_recy);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        recorder_recy.setLayoutManager(layoutManager);
        recorderDatas = new LinkedList<>();
        recorderAdapter = new BBSelectGridAdapter(this, recorderDatas);
        recorder_recy.setAdapter(recorderAdapter);
        recorderAdapter.setOnItemClickListener(new BBSelectGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
                deleteItemGrid(position, recorderDatas, recorderAdapter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 111 with REFEREECODE is handled; any other result leaves the list
        // untouched.
        switch (resultCode) {
            case 111: {
                switch (requestCode) {

                    case REFEREECODE: {
                        String jsonStr = data.getStringExtra("result");
                        try {
                            // Appended, so a person already shown and picked again appears twice.
                            translateArray2Datas(new JSONArray(jsonStr), recorderDatas);
                            recorderAdapter.setDatas(recorderDatas);
                            recorderAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each object becomes one DataItem holding "name", "photo" and the whole object, which
     * array2String later casts back to read the id.
     */
    private void translateArray2Datas(JSONArray ary, LinkedList<DataItem> datas) throws JSONException {
        if (ary != null && ary.length() > 0) {
            for (int i = 0; i < ary.length(); i++) {
                JSONObject json = ary.getJSONObject(i);
                DataItem myItem = new DataItem();
                myItem.setTitle(json.optString("name"));
                myItem.setDes(json.optString("photo"));
                myItem.setObj(json);
                datas.add(myItem);
            }
        }
    }

    /**
     * 移除列表
     *
     * @param position 位置
     * @param datas    原数据
     * @param adapter  列表适配器
     */
    private void deleteItemGrid(int position, LinkedList<DataItem> datas, BBSelectGridAdapter adapter) {
        // Positions at or past the end are ignored, so a long press on a row that is already gone
        // does nothing.
        if (datas.size() <= position) {
            return;
        }
        datas.remove(position);
        adapter.removeItem(position);
    }
}
