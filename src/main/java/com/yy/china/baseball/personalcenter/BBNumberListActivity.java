/*
 * Shows either a list of child parties or a list of party members, picked from the title extra,
 * and lets the user open, delete, search and approve all pending entries at once. onCreate picks
 * the list, delete and approve endpoints from the title. initView then sets up the RecyclerView,
 * loads the list and connects the search views. Each server call sets its URL on the
 * HttpDataAccessor instance just before post, and reads a code field in the reply where "0" means
 * success. numArray keeps the last full list, while search results replace only the adapter's
 * data.
 */
package com.yy.china.baseball.personalcenter;

import android.content.DialogInterface;
import android.graphics.Color;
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
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBNumberListActivity extends BBActivity {
    /**
     * Replaced in onCreate by the title extra. If that extra is missing, getStringExtra gives
     * null, the label comparison fails, and the screen runs in member-list mode.
     */
    private String title = "会员列表";
    private CSUser user;
    /**
     * The last full list returned by the list endpoint. The approve action reads it, and an empty
     * search puts it back in the adapter.
     */
    private JSONArray numArray;
    /**
     * The latest search result. The adapter shows it in place of numArray until the next load or
     * an empty search.
     */
    private JSONArray searchssArray;

    private RecyclerView mRView;
    private BBUserNumberAdapter adapter;
    private String url;
    /**
     * 0 for the member list and 1 for the child-party list. performAction uses it to choose the
     * approve endpoint.
     */
    private int type;
    /**
     * JSON array text of pending pkIds, built by getagree in performAction and sent by
     * agreeJoinByUserId.
     */
    private String users;
    /**
     * The delete endpoint paired with url. exitUser posts to it.
     */
    private String delet_url;
    private EditText searchEdit;
    private View search_btn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_numberlist);
        title = getIntent().getStringExtra("title");
        initActionBar(title);
        user = BBApplication.getInstance().getUser_2();
        // The title also works as the mode switch. The same literal is compared again in both
        // click handlers, so they must all match.
        if("下级团体".equals(title)){
            type = 1;
            url = Configure.getChildPartiesUser;
            delet_url = Configure.deleteChildPartyUser;
        }else{
            type = 0;
            url = Configure.getUsersFromPartyUser;
            delet_url = Configure.deleteChildsUser;
        }
        // actionText is a field initializer, so it already exists when onCreate runs.
        action_bar.addTextAction(actionText);
        initView();
    }
    BBActionBar.ActionText actionText = new BBActionBar.ActionText() {
        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return "全部通过";
        }

        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

        @Override
        public void performAction(View view) {
             // Scans numArray, the full list, rather than the adapter's current data. So approving
             // while search results are shown still covers every pending entry.
             users = getagree(numArray);
             if(StringUtils.isEmpty(users)){
                 RxToast.info("没有需要审批的");
                 return;
             }
             if(type == 0){
                 agreeJoinByUserId(Configure.agreeJoinPartyByUserIdURL);
             }else {
                 agreeJoinByUserId(Configure.agreeJoinParentPartyByUserIdURL);
             }
        }
    };
    /*
    获取全部同意Id的Json
     */
    private String getagree(JSONArray  numArray){
        // Collects the pkId of each entry whose joinStatus is not 1. For example, entries (pkId 5,
        // status 1), (7, 0) and (9, 2) give "[7,9]". A null array gives "".
        if(numArray !=null){
            JSONArray agree_userIds = new JSONArray();
            for (int i=0;i<numArray.length();i++){
                JSONObject json = numArray.optJSONObject(i);
                int status = json.optInt("joinStatus");
                if(status != 1){ //不是已审批的
                    agree_userIds.put(json.optInt("pkId"));
                }
            }
            // The ids are sent as JSON array text in one form field; "" when none is waiting.
            String agree = agree_userIds.toString();
            return agree_userIds.length() > 0 ? agree : "";
        }
        return  "";
    }
    private void initView(){
        initRecyclerView();
        // The list starts empty and fills in when this asynchronous request returns. The search
        // views are connected right after, without waiting for it.
        loadServergetChildParties();
        initsearchView();
    }

    private void initRecyclerView(){
        mRView = (RecyclerView) findViewById(R.id.number_list);
        //如果不加这一行则出现异常 java.lang.IllegalArgumentException: No layout manager attached; skipping layout
        //设置layoutManager来确定其排列方式，这个布局可以很方便地来设置ListView和表格

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRView.setLayoutManager(layoutManager);
        //设置适配器
        numArray = new JSONArray();
        adapter = new BBUserNumberAdapter(this, numArray);
        mRView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BBUserNumberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    JSONObject json = adapter.getItemObj(position);
                    // Entries may carry the id as pkId or as pkid, so both keys are tried. If
                    // neither is present, -1 is passed on.
                    int key = json.optInt("pkId", -1);
                    if (key == -1) {
                        key = json.optInt("pkid", -1);
                    }
                    // Child-party entries are opened with the party flag; member entries use the
                    // plain overload.
                    if("下级团体".equals(title)){
                        Configure.lookUserInfo(context, key, true, "party");
                    }else {
                        Configure.lookUserInfo(context, key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onItemLongClick(View view,final int pos) {
                ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "提示", "是否删除该条用户", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject json = adapter.getItemObj(pos);
                            // Refuses to delete an approved entry (joinStatus 1) when the current
                            // user's nature is 0, and shows a warning instead.
                            if(user.getNature() ==0 && json.optInt("joinStatus") == 1){
                                RxToast.warning("当前为学校团体类型，不能删除该学生");
                                return;
                            }
                            int key = json.optInt("pkId", -1);
                            if (key == -1) {
                                key = json.optInt("pkid", -1);
                            }
                            if("下级团体".equals(title)){
                                // -1 tells exitUser to leave that field out. So the child-party
                                // list sends only partyId, and the member list sends only userId.
                                exitUser(key,-1);
                            }else {
                                exitUser(-1,key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消的时候..
                    }
                });
            }
        });
    }


    /*
    删除用户
     */
    private void exitUser(int partyId,int userId){
        // Posts to the delete endpoint chosen in onCreate. Any argument equal to -1 is left out of
        // the form. If the reply code is "1", the server's msg is shown in a dialog.
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        hda.setUrl(Configure.getIP() + delet_url);
        Map<String, Object> map = new HashMap<>();
        if(partyId != -1){
            map.put("partyId", partyId);
        }
        if(userId != -1){
            map.put("userId", userId);
        }
        hda.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject msg) {
                if (msg.optString("code").equals("1")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "请求失败", msg.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else if (msg.optString("code").equals("0")) {
                     // The list is reloaded from the server rather than removing the row locally,
                     // so numArray and the adapter stay in step.
                     loadServergetChildParties();
                }
            }

            @Override
            public void onError(String msg) {
                RxToast.error(msg);
            }
        });

    }
    /*
    下级团体或者会员列表
     */
    private void loadServergetChildParties() {
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        // Posts an empty form to the list endpoint chosen in onCreate.
        hda.setUrl(Configure.getIP() + url);
        Map<String, Object> map = new HashMap<String, Object>();
        hda.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject msg) {
                removeProgressDialog();
                if (msg.optString("code").equals("0")) {
                    // Replaces both numArray and the adapter's data. This also clears any search
                    // results on screen.
                    numArray = msg.optJSONArray("data");
                    adapter.setDatas(numArray);
                    adapter.notifyDataSetChanged();
                } else if (msg.optString("code").equals("1")) {
                }
            }
            @Override
            public void onError(String msg) {
                removeProgressDialog();
            }
        });
    }

    /*
    全部通过
    */
    private void agreeJoinByUserId(String url){
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        // Posts the users text built in performAction as one form field. The endpoint depends on
        // type.
        hda.setUrl(Configure.getIP() + url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("users",users);
        hda.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject msg) {
                removeProgressDialog();
                if (msg.optString("code").equals("0")) {
                    RxToast.success("已全部审批");
                    // Reloads so the list shows the server's state after approval.
                    loadServergetChildParties();
                } else if (msg.optString("code").equals("1")) {
                }
            }
            @Override
            public void onError(String msg) {
                removeProgressDialog();
            }
        });
    }
    /*
    搜索 用户
     */
    private void searchUser(String name){
        // Blank input sends no request and leaves the current list on screen.
        if(TextUtils.isEmpty(name)){
            return;
        }
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        hda.setUrl(Configure.getIP() + Configure.searchUseURL);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("keyword",name);
        hda.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject msg) {
                removeProgressDialog();
                if (msg.optString("code").equals("0")) {
                    searchssArray = msg.optJSONArray("data");
                    // A missing or empty result puts the full numArray back in the adapter before
                    // the warning, so a search that finds nothing returns the view to the whole
                    // list.
                    if(searchssArray ==null || searchssArray.length() < 1){
                        adapter.setDatas(numArray);
                        adapter.notifyDataSetChanged();
                        RxToast.warning("未搜索到相关人员");
                    }else {
                        // A non-empty result replaces the adapter's data only; numArray keeps the
                        // full list.
                        adapter.setDatas(searchssArray);
                        adapter.notifyDataSetChanged();
                    }

                } else if (msg.optString("code").equals("1")) {
                    RxToast.warning("未搜索到相关人员: " + msg.optString("msg"));
                }
            }

            @Override
            public void onError(String msg) {
                removeProgressDialog();
            }
        });
    }
    private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Only the keyboard's search action starts a search. Returning false leaves the event
            // unconsumed, so the default editor handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String serachKey = searchEdit.getText().toString();
                searchUser(serachKey);
            }
            return false;
        }
    };
    private void initsearchView(){
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        search_btn = findViewById(R.id.search_btn);
        searchEdit.setOnEditorActionListener(serachOnEditorAction);
        // The button runs the same search as the keyboard action, using the current text.
        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = searchEdit.getText().toString();
                searchUser(key);
            }
        });
    }
    private void searchResult(String key) throws JSONException {
        // Appends to searchssArray, creating it if it is null, each entry of numArray whose name
        // contains key. Earlier contents are kept, not cleared. For example, key "ab" matches
        // "abc" and "cab". A missing name reads as "", which matches only an empty key.
        if(numArray==null){
            return;
        }
        if(searchssArray == null){
            searchssArray = new JSONArray();
        }
        for(int i=0;i<numArray.length();i++){
            JSONObject json = numArray.getJSONObject(i);
            String name = json.optString("name");
            if(name.contains(key)){
                searchssArray.put(json);
            }
        }
    }

}
