/*
 * Shows the registration groups of one match by merging the server's groups with one locally saved
 * draft. The user can search the groups by name, open one for editing, delete the draft, or start
 * a new registration. onCreate reads the match from the intent and builds the list. onStart
 * reloads from the server each time the screen becomes visible. ssArray holds the full list and
 * searchssArray holds a filtered copy, and the adapter is pointed at one or the other. The
 * action-bar button fetches the match's groups and opens BBGameBaoMing for a new entry.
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
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBBMListActivity extends BBActivity {
    private RecyclerView mRView;
    private BBBMListAdapter adapter;
    private String title;
    private String url;
    private EditText searchEdit;
    private int matchId;
    private String matchData;
    private String matchName;
    /**
     * Full group list for this match, including the local draft marked with new_item; search
     * results are filtered from it.
     */
    private JSONArray ssArray;
    private JSONArray searchssArray;
    private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action filters; an empty query restores the full list,
            // and false is returned in every case so the event is not consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchStr = searchEdit.getText().toString();
                if (TextUtils.isEmpty(searchStr)) {
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                    return false;
                }
                try {
                    // Resetting to null makes searchResult allocate a fresh array instead of
                    // appending to the previous results.
                    searchssArray = null;
                    searchResult(searchStr);
                    adapter.setDatas(searchssArray);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanage);
        title = getIntent().getStringExtra(TITLE_KEY);
        // Relative server path, later appended to Configure.getIP() in loadServer.
        url = getIntent().getStringExtra("_url_");
        // Defaults to 0 when absent; it selects the server entry and also keys the local draft.
        matchId = getIntent().getIntExtra("matchId", 0);
        matchData = getIntent().getStringExtra("matchData");
        matchName = getIntent().getStringExtra("matchName");
        initActionBar(title);
        action_bar.addAction(action);
        YYUDALocal.getAppLocal(context, BBApplication.getInstance().getUser_2().getPkid() + "_" + matchId);
        initRecyclerView();
        initView();
    }

    private void initView() {
        // 输入内容监听器
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(serachOnEditorAction);
    }

    /**
     * 搜索
     * @param str
     * @throws JSONException
     */
    private void searchResult(String str) throws JSONException {
        // Matching is a case-sensitive substring test on each item's name, e.g. query "Tig"
        // matches "Tigers" but not "tigers".
        if (ssArray == null)
            return;
        if (searchssArray == null)
            searchssArray = new JSONArray();
        for (int i = 0; i < ssArray.length(); i++) {
            JSONObject item = ssArray.getJSONObject((i));
            String key = "name";
            String value = item.optString(key);
            if (value.contains(str))
                searchssArray.put(item);
        }
    }

    @Override
    protected void onStart() {
        // Reloads on every start, so returning from the edit screen shows the server's current
        // groups.
        super.onStart();
        loadServer();
    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BBBMListActivity.this);
        // A fresh array holding only the local draft, if any, lets the list show it before the
        // server responds.
        ssArray = new JSONArray();
        addFirst();
        mRView.setLayoutManager(linearLayoutManager);
        adapter = new BBBMListAdapter(BBBMListActivity.this, ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBBMListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Reads from the adapter's current data, so during a search the position
                    // refers to the filtered list.
                    JSONObject obj = adapter.getItemObj(position);
                    Intent intent = new Intent(context, BBGameBaoMing.class);
                    intent.putExtra("teamId", obj.optInt("pkid"));
                    intent.putExtra("title", "编辑报名卡");
                    intent.putExtra("name", obj.optString("matchName"));
                    // The single group is wrapped as a one-element JSON array string, the same
                    // form loadGroupServer passes for new registrations.
                    intent.putExtra("groups", "[" + obj.toString() + "]");
                    // 2 is used for server groups; a local draft is switched to 1 below, the value
                    // new registrations also use.
                    intent.putExtra("STATUS_TYPE", 2);
                    intent.putExtra("matchData", getIntent().getStringExtra("matchData"));
                    // 获取本地数据
                    boolean isNew = obj.optBoolean("new_item", false);
                    if (isNew) {
                        intent.putExtra("STATUS_TYPE", 1);
                        // The draft's isLocation object is forwarded as a JSON string along with
                        // the new_item flag.
                        intent.putExtra("isLocation", obj.optJSONObject("isLocation").toString());
                        intent.putExtra("new_item", true);
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onChildClick(View view, int position) {
                // 取消
                adapter.removeItem(position);
                YYUDALocal.deleteAppLocal(BBBMListActivity.this.context, BBApplication.getInstance().getUser_2().getPkid() + "_" + matchId);
                BBBMListActivity.this.showDialog("删除成功", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
            }

        });

    }

    /**
     * 加载报名分组列表
     */
    private void loadServer() {
        // The progress dialog is dismissed in both onResult and onError.
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        instance.setUrl(Configure.getIP() + url);
        Map<String, String> param = new HashMap<String, String>();
        instance.post(param, new YYUDACallback() {

            @Override
            public void onResult(JSONObject object) {
                BBBMListActivity.this.removeProgressDialog();
                // Code "0" is success; any other code, including "1", leaves the list unchanged.
                if (object.optString("code").equals("0")) {
                    JSONArray SSJArray = object.optJSONArray("data");
                    if (SSJArray == null) {
                        return;
                    } else {
                        for (int i = 0; i < SSJArray.length(); i++) {
                            JSONObject smObject = SSJArray.optJSONObject(i);
                            // Takes the first entry whose pkid equals matchId, replaces ssArray
                            // with its groups and appends the draft; entries without pkid read as
                            // -1.
                            if (smObject.optInt("pkid", -1) == matchId) {
                                ssArray = smObject.optJSONArray("groups");
                                addFirst();
                                break;
                            }
                        }
                    }
                    // Appends the draft only when the list is still empty, so a list that already
                    // received it above does not get a second copy.
                    if (ssArray.length() == 0)
                        addFirst();
                    // The adapter is given ssArray by reference, so rows removed through the
                    // adapter also disappear from ssArray.
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                } else if (object.optString("code").equals("1")) {

                }
            }

            @Override
            public void onError(String errorStr) {
                BBBMListActivity.this.removeProgressDialog();

            }

        });

    }

    /**
     * 追加本地保存的报名数据
     */
    private void addFirst() {
        // The draft key is the user's pkid joined to matchId by an underscore, e.g. user 12 and
        // match 5 give "12_5"; onChildClick deletes under the same key.
        String localStr = YYUDALocal.getAppLocal(context, BBApplication.getInstance().getUser_2().getPkid() + "_" + matchId);
        if (TextUtils.isEmpty(localStr))
            return;
        JSONObject localObj;
        try {
            localObj = new JSONObject(localStr);
            // new_item marks the row as a local draft, which onItemClick checks to open it in
            // new-entry mode.
            localObj.put("new_item", true);
            ssArray.put(localObj);
        } catch (JSONException e) {
            // Stored text that does not parse as JSON is logged and not added.
            e.printStackTrace();
        }
    }

    BBActionBar.Action action = new BBActionBar.Action() {
        @Override
        public void performAction(View view) {
            // 服务页面，添加报名
            BBBMListActivity.this.loadGroupServer();
        }

        @Override
        public int getDrawable() {
            return R.drawable.add;
        }
    };

    /**
     * 去报名第几组
     */
    private void loadGroupServer() {
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        // The match id travels as a query parameter; the posted parameter map is empty.
        instance.setUrl(Configure.getIP() + Configure.getMatchGroupURL + "?matchId="
                + matchId);
        Map<String, String> param = new HashMap<String, String>();
        instance.post(param, new YYUDACallback() {

            @Override
            public void onResult(JSONObject object) {
                BBBMListActivity.this.removeProgressDialog();

                // On success the returned data array becomes the groups extra with STATUS_TYPE 1;
                // code "1" shows the server's msg in a dialog.
                if (object.optString("code").equals("0")) {
                    JSONArray array = object.optJSONArray("data");
                    Intent intent = new Intent(context, BBGameBaoMing.class);
                    intent.putExtra("title", "报名参赛");
                    intent.putExtra("pkid", matchId);
                    intent.putExtra("STATUS_TYPE", 1);
                    intent.putExtra("groups", array.toString());
                    intent.putExtra("name", matchName);
                    intent.putExtra("matchData", matchData);
                    startActivity(intent);
                } else if (object.optString("code").equals("1")) {
                    ToastUtils.showDialog(context ,
                            R.mipmap.ic_launcher, "提示", object.optString("msg"),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {

                                }
                            });
                }
            }

            @Override
            public void onError(String errorStr) {
                BBBMListActivity.this.removeProgressDialog();

            }

        });

    }

}
