/*
 * Shows and edits the officials assigned to one field in a match group: a team leader, a vice
 * referee and a grid of referees, or recorders when the type extra is 2. onCreate reads the field,
 * group and match ids from the intent, builds the views and then loads the current assignment. A
 * successful load fills the names, the stored ids, the referee grid and the record pkid, and adds
 * the action-bar text action. The leader, vice-referee and add views open a person picker for a
 * result, and each result updates the matching id or the grid. The commit button posts the ids and
 * referee pkids, and dismissing the success dialog reloads from the server.
 */
package com.yy.china.baseball.game.bpgm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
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

public class BBGameBPRefereeActivity extends BBActivity{

    /**
     * Request codes for the person picker; onActivityResult switches on them to route each result
     * to the leader, the vice referee or the referee grid.
     */
    private final static int LEADERCODE = 1037;
    private final static int VICEREFEREECODE = 1038;
    private final static int REFEREECODE = 1039;

    private TextView viceReferee, leader;
    private TextView center_title;
    private int groupId, fieldId, matchId;
    Button commit_button;
    private String title;
    private int _type;

    private int teamLeaderId;//队长id
    private int viceRefereeId;//助理裁判id
    /**
     * Stays -1 until runUIData replaces it with the loaded record's pkid, so collectUploadData
     * leaves out pkid only for an assignment never loaded.
     */
    private int pkid = -1;

    RecyclerView referee_recy;
    BBSelectGridAdapter refereeAdapter;
    LinkedList<DataItem> refereeDatas;
    private String titleRight;

    private JSONObject dataAll;//用于存储未分离用的，为了传给队员
    private boolean actionISadd;//是否已经添加右上角说明已经添加
    /**
     * Chosen in initView by type, so the same commit path stores either recorders or referees.
     */
    private String commitUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bpreferee);

        title = getIntent().getStringExtra(BBActivity.TITLE_KEY);
        _type = getIntent().getIntExtra(BBActivity.TYPE_KEY,-1);
        fieldId = getIntent().getIntExtra("fieldId",-1);
        groupId = getIntent().getIntExtra("groupId",-1);
        matchId = getIntent().getIntExtra("matchId",-1);

        initActionBar(title+"裁判组");

        initView();
        initrefereeRecyclerView();

        // Must run after initView and initrefereeRecyclerView, because runUIData writes to
        // commit_button, refereeDatas and refereeAdapter.
        loadRegereeServer();
    }

    private void initView() {
        viceReferee = (TextView) findViewById(R.id.viceReferee);
        leader = (TextView) findViewById(R.id.leader);
        center_title = (TextView) findViewById(R.id.center_title);
        commit_button = (Button) findViewById(R.id.commit_button);

        // Type 2 hides the vice-referee row and switches the URL and labels to recorders; every
        // other value, including the -1 default, uses the referee setup.
        if (_type == 2) {
            findViewById(R.id.viceRefereeBody).setVisibility(View.GONE);
            commitUrl = Configure.storeFieldRecorderURL;
            titleRight = "分配记录员";
            center_title.setText("当前已选记录员");

        } else {
            titleRight = "分配裁判";
            commitUrl = Configure.storeFieldRefereeURL;
        }
    }



    /**
     * Posts fieldId and groupId. Code "0" hands the data object to runUIData, and code "1" shows
     * the server msg in a dialog. Any other code, or a missing code (optString gives ""), matches
     * neither branch and changes nothing.
     */
    private void loadRegereeServer() {

        HttpDataAccessor dataAccess = HttpDataAccessor.getInstance();
        dataAccess.setUrl(Configure.getIP() + Configure.getMatchFieldAndRefereeURL);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("fieldId",fieldId);
        param.put("groupId",groupId);
        dataAccess.post(param, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                removeProgressDialog();
                if(data.optString("code").equals("0")){
                    JSONObject object = data.optJSONObject("data");
                    try {
                        runUIData(object);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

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
     * Returns before touching any state when data is null or has no viceReferee object, so the
     * action-bar action only appears for a response that carries a vice referee, even in recorder
     * mode.
     */
    private void runUIData(JSONObject data) throws JSONException{

        if (data == null) {
            return;
        }

        JSONObject viceRefereeObj = data.optJSONObject("viceReferee");
        if (viceRefereeObj == null) {
            return;
        }

        dataAll = data;

        // Removing before adding keeps the action single after the reload that follows a save.
        action_bar.removeAction(action);
        action_bar.addTextAction(action);
        actionISadd = true;
        commit_button.setText("修改");


        if(viceRefereeObj!=null){
            // getInt throws if pkid is absent. The exception reaches the catch in onResult after
            // dataAll, the action and the button text are already set, so the later fields stay
            // unset.
            viceRefereeId = viceRefereeObj.getInt("pkid");
            viceReferee.setText(viceRefereeObj.optString("name"));
        }

        JSONObject teamLeaderObj = data.optJSONObject("teamLeader");
        if(teamLeaderObj!=null){
            teamLeaderId = teamLeaderObj.getInt("pkid");
            leader.setText(teamLeaderObj.optString("name"));
        }

        // Appends to refereeDatas rather than replacing it; the save path clears the list before
        // reloading so items are not doubled.
        translateArray2Datas(data.optJSONArray("referees"),refereeDatas);
        refereeAdapter.setDatas(refereeDatas);
        refereeAdapter.notifyDataSetChanged();
        // optInt yields 0 when pkid is missing, so pkid becomes 0 rather than -1 and is then sent
        // with the next commit.
        pkid = data.optInt("pkid");
    }

    @Override
    public void onClick(View v) {

        // One intent serves all three pickers; the commit case builds it but never starts it.
        Intent in = new Intent(context,BBGameSelectListActivity.class);
        in.putExtra("url", Configure.getMatchPersonURL+"?matchId="+matchId + "&type=8");

        switch (v.getId()){

            case R.id.leader:
                in.putExtra("title","选人");
                // Leader and vice referee use single selection, while the referee picker allows up
                // to 5 per pick.
                in.putExtra("singSelect",true);
                startActivityForResult(in,LEADERCODE);

                break;
            case R.id.viceReferee:
                in.putExtra("title","选人");
                in.putExtra("singSelect",true);
                startActivityForResult(in,VICEREFEREECODE);
                break;
            case R.id.referee_add:

                in.putExtra("title","选人");
                in.putExtra("MaxSelect",5);
                startActivityForResult(in,REFEREECODE);
                break;
            case R.id.commit_button:
                commitData2Srever();
                break;
        }
    }

    /**
     * Posts collectUploadData to commitUrl. On code "0", the dialog's click adds the action if
     * missing, clears the referee list and reloads so the grid shows the server's stored state.
     */
    private void commitData2Srever() {
        HttpDataAccessor dataAccess = HttpDataAccessor.getInstance();
        dataAccess.setUrl(Configure.getIP() + commitUrl);
        dataAccess.post(collectUploadData(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject object) {
                if(object.optString("code").equals("0")){
                    ToastUtils.showDialog(context,R.mipmap.ic_launcher,"提示","保存成功",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dataAll check matters because performAction serialises dataAll,
                            // and it is null until a load succeeds.
                            if (!actionISadd && dataAll != null) {
                                action_bar.addTextAction(action);
                                actionISadd = true;
                            }

                            // Required before loadRegereeServer, since runUIData appends the
                            // referees to this same list.
                            refereeDatas.clear();
                            loadRegereeServer();
                        }
                    });
                }else if(object.optString("code").equals("1")){
                    ToastUtils.showDialog(context,R.mipmap.ic_launcher,"提示",object.optString("msg"),new DialogInterface.OnClickListener() {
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
     * Unpicked ids are still sent, as the int field default 0 or the last loaded value; in
     * recorder mode viceRefereeId is sent even though its row is hidden.
     */
    private HashMap<String,Object> collectUploadData() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        if(pkid!=-1){//-1代表新增
            param.put("pkid",pkid);
        }
        param.put("fieldId",fieldId);
        param.put("groupId",groupId);
        param.put("viceRefereeId",viceRefereeId);
        param.put("teamLeaderId",teamLeaderId);
        // Sent as a JSON array string of pkids, for example two grid items with pkids 7 and 9 give
        // "[7,9]".
        param.put("referee",array2String(refereeDatas));

        return param;
    }

    /**
     * Each item's obj must be the JSONObject stored by translateArray2Datas, because it is cast
     * and passed to Configure.getpkid; a null list gives "".
     */
    private String array2String(LinkedList<DataItem> datas) {

        if(datas!=null){
            JSONArray array = new JSONArray();
            for(DataItem it: datas){
                array.put(Configure.getpkid((JSONObject) it.getObj()));
            }
            return array.toString();
        }
        return "";
    }

    private void initrefereeRecyclerView(){

        referee_recy = (RecyclerView) findViewById(R.id.referee_recy);
        // Four referee cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        referee_recy.setLayoutManager(manager);
        refereeDatas = new LinkedList<DataItem>();
        refereeAdapter = new BBSelectGridAdapter(this,refereeDatas);
        referee_recy.setAdapter(refereeAdapter);
        refereeAdapter.setOnItemClickListener(new BBSelectGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int postion) {
                deleteItemGrid(postion,refereeDatas,refereeAdapter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 111 is handled; a cancelled or other result returns without changing
        // any field.
        if (resultCode != 111)
            return;

        switch (requestCode) {
            case VICEREFEREECODE:

                // Single pickers return one JSON object as a string, whose name and pkid go to the
                // tapped view and matching id.
                String resultViceRefereed = data.getStringExtra("result");

                try {
                    translateJSON2Datas(resultViceRefereed,viceReferee);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case LEADERCODE:

                String resultLeader = data.getStringExtra("result");

                try {
                    translateJSON2Datas(resultLeader,leader);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case REFEREECODE:
                String result = data.getStringExtra("result");

                try {
                    // The referee picker returns a JSON array string, whose items are appended
                    // after the existing grid items rather than replacing them.
                    JSONArray array = new JSONArray(result);
                    translateArray2Datas(array,refereeDatas);
                    refereeAdapter.setDatas(refereeDatas);
                    refereeAdapter.notifyDataSetChanged();
                }catch (JSONException e){
                    e.printStackTrace();
                }


                break;
        }
    }

    /**
     * Sets the view text to the picked name, then uses the view's id to decide which id field
     * receives the pkid; any other view only gets its text.
     */
    private void translateJSON2Datas(String result,TextView add) throws JSONException{
        JSONObject obj = new JSONObject(result);
        add.setText(obj.optString("name"));

        switch (add.getId()){
            case R.id.leader:
                teamLeaderId = Configure.getpkid(obj);
                break;
            case R.id.viceReferee:
                viceRefereeId = Configure.getpkid(obj);
                break;
        }
    }

    /**
     * Each array element becomes a DataItem with the name as title, the photo as description and
     * the raw object kept for array2String. A null or empty array adds nothing.
     */
    private void translateArray2Datas(JSONArray array,LinkedList<DataItem> datas) throws JSONException{

        if(array!=null && array.length()>0){
            for(int i=0;i<array.length();i++){
                JSONObject arrayOBj = array.getJSONObject(i);
                DataItem dataItem = new DataItem();
                dataItem.setTitle(arrayOBj.optString("name"));
                dataItem.setDes(arrayOBj.optString("photo"));
                dataItem.setObj(arrayOBj);
                datas.add(dataItem);
            }

        }

    }

    /**
     * A position equal to or past the list size is ignored; otherwise the entry is removed from
     * both the list and the adapter at the same index.
     */
    private void deleteItemGrid(int adapterPosition, LinkedList<DataItem> datas, BBSelectGridAdapter adapter) {

        if(datas.size()<=adapterPosition)
            return;

        datas.remove(adapterPosition);
        adapter.removeItem(adapterPosition);
    }




    /**
     * Its label comes from titleRight, so it reads as recorder or referee assignment depending on
     * type.
     */
    BBActionBar.ActionText action = new BBActionBar.ActionText() {
        @Override
        public String getText() {
            return titleRight;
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
        public void performAction(View view) {
            Intent in = new Intent(context,BBGameBPFPListActivity.class);
            in.putExtra(BBActivity.TITLE_KEY,title);
            in.putExtra("groupId",groupId);
            in.putExtra("fieldId",fieldId);
            // dataAll is the whole loaded response, passed on as the members JSON.
            in.putExtra("members",dataAll.toString());
            // Only type 1 is passed through; every other type, including 0 and -1, opens the list
            // with type 2.
            if (_type == 1) {
                in.putExtra(BBActivity.TYPE_KEY,1);
            } else {
                in.putExtra(BBActivity.TYPE_KEY,2);
            }
            // onActivityResult has no case for 1243, so the result of this screen changes nothing
            // here.
            startActivityForResult(in, 1243);
        }
    };
}
