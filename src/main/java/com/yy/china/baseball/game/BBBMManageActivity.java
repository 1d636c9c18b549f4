/*
 * Shows a list of match records fetched from a server path passed in the launching intent, with a
 * local name search, and opens a screen picked by the intent's type when a row is tapped. onCreate
 * reads the title, relative URL and type, adds the action-bar buttons for that type, and then
 * builds the list and the search box. onStart reloads from the server each time the screen becomes
 * visible. The full server list is held in ssArray and a filtered copy in searchssArray, and the
 * search listener switches which one the adapter shows. The type also decides how each row's extra
 * area is filled: group names and statuses for type 0, and the organiser name for types 1 and 2.
 */
package com.yy.china.baseball.game;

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
import com.yy.china.baseball.game.baoming.BBBMManageDetActivity;
import com.yy.china.baseball.game.baoming.BBBMMatchActivity;
import com.yy.china.baseball.game.bpgm.BBGameBP;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 报名管理
public class BBBMManageActivity extends BBActivity{
    private String title;
    private String url;
    private RecyclerView mRView;
    private BBSaiShiAdapter adapter;
    /**
     * Last full list from the server. It starts as an empty array so the adapter and the search
     * have something to use before the first response.
     */
    private JSONArray ssArray;

    /**
     * Screen mode from the intent: 0 for registration management, 1 for team review, 2 for BP
     * reporting (matching the inline comments below). It is -1 when the extra is absent.
     */
    private int _type;
    private EditText searchEdit;
    /**
     * Filtered subset for the current query. The search listener sets it to null before each
     * rebuild because searchResult only appends to it.
     */
    private JSONArray searchssArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.bb_gm_bmmanage );
        title = getIntent().getStringExtra( TITLE_KEY );
        url = getIntent().getStringExtra( "_url_" );
        _type = getIntent().getIntExtra( TYPE_KEY, -1 );

        initActionBar(title);
        // Only type 0 gets the icon action that opens the match registration screen.
        if(_type==0){
            action_bar.addAction(action);
        }
        // The text action for starting a match needs both type 2 and a current user whose type is
        // 1.
        if(_type==2&& BBApplication.getInstance().getUser_2().getType()==1){
            action_bar.addTextAction(actionText);
        }
        initRecyclerView();

        initView();
    }

    private void initView() {
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(serachOnEditorAction);
    }
    /**
     * Appends every object in ssArray whose name contains str (a case-sensitive substring test) to
     * searchssArray, creating that array if it is null. For example, with names "Spring Cup" and
     * "Autumn Cup", the query "Cup" adds both and "Spring" adds one. It returns without change
     * when ssArray is null, which happens after a success response that has no data.
     */
    private void searchResult(String str) throws JSONException {
        if(ssArray==null){
            return;
        }
        if(searchssArray==null){
            searchssArray = new JSONArray();
        }
        for(int i=0;i<ssArray.length();i++){
            JSONObject obj=ssArray.getJSONObject(i);
            String name2=obj.optString("name");
            if(name2.contains(str)){
                searchssArray.put(obj);
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list each time the user comes back
        // from a detail or creation screen.
        loadServer();
    }
    // 查询报名列表
    private void loadServer() {
        // Both callbacks remove this dialog, so it closes on success, on a failure code and on a
        // network error.
        showProgressDialog("");
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        dataAccessor.post(new HashMap<>(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // Only code "0" replaces the list. The adapter receives the same array that
                // ssArray now holds, so a later search filters what is on screen. Any other code
                // leaves the previous rows in place.
                if( result.optString("code").equals("0") ){
                    // 成功
                    ssArray = result.optJSONArray("data");
                    adapter.setDatas( ssArray );
                    adapter.notifyDataSetChanged();
                }
                else if( result.optString("code").equals("1") ){
                    // 失败

                }
            }
            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }

    private void initRecyclerView() {
        mRView = findViewById(R.id.sm_recyclerview);
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(this);
        // Empty array so the list shows zero rows until the server replies.
        ssArray = new JSONArray();

        mRView.setLayoutManager(myLayoutManager);

        adapter = new BBSaiShiAdapter(this, ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int postion) {
                try {
                    JSONObject itemObj = adapter.getItemObj(postion);
                    Intent intent = null;
                    // Types 0 and 1 open the same detail screen. They differ only in the title
                    // extra: the match name for type 0 and a fixed review title for type 1.
                    if(_type==0){//报名管理
                        intent = new Intent( context, BBBMManageDetActivity.class);
                        intent.putExtra("pkid",itemObj.optInt("pkid"));
                        intent.putExtra(TYPE_KEY, _type );
                        intent.putExtra("title", itemObj.optString("name"));
                        intent.putExtra("name", itemObj.optString("name"));
                        intent.putExtra("matchData", itemObj.toString());
                    }else if(_type==1){//参赛队审核
                        intent = new Intent( context, BBBMManageDetActivity.class);
                        intent.putExtra("pkid",itemObj.optInt("pkid"));
                        intent.putExtra(TYPE_KEY, _type );
                        intent.putExtra("title", "参赛队审核");
                        intent.putExtra("name", itemObj.optString("name"));
                        intent.putExtra("matchData", itemObj.toString());
                    }else if(_type==2){//比赛BP上报
                        intent = new Intent( context, BBGameBP.class);
                        intent.putExtra("pkid",itemObj.optInt("pkid"));
                        intent.putExtra("matchData", itemObj.toString());
                    }
                    // Extras common to every type: the type again, and the row's groups array
                    // serialised as a JSON string under "saishi".
                    intent.putExtra(TYPE_KEY, _type );
                    intent.putExtra("saishi", itemObj.optJSONArray("groups").toString());

                    startActivity( intent );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
        adapter.setOnItemExtendChangeListener(new BBSaiShiAdapter.OnItemExtendChangeListener(){

            @Override
            public void onItemExtendChange( TextView status,TextView textView, JSONObject itemObj ) {
                // The adapter calls this to fill a row's two extra text views. The second test is
                // a separate if, not else-if, but the types do not overlap, so each row gets at
                // most one layout.
                if(_type==0){//报名管理
                    baomimgEXEUi(status,textView,itemObj);
                }if(_type==1||_type==2){//参赛队审核,比赛BP上报
                    matchEXEUi(status,textView,itemObj);
                }
            }

        });
    }
    /**
     * Only the first view is filled, with the organiser taken from partyName. The second view is
     * left as the adapter set it.
     */
    private void matchEXEUi( TextView status,TextView textView, JSONObject itemObj ){
        status.setText("主办单位: "+itemObj.optString("partyName"));
    }
    /**
     * Rows without a groups array are left untouched. A JSON error while reading a group is
     * printed, and both views keep their earlier text because the text is set only after the loop.
     */
    private void baomimgEXEUi( TextView status,TextView textView, JSONObject itemObj ){
        JSONArray groups = itemObj.optJSONArray("groups");
        if(groups!=null)
            try {
                addView2Group( status,textView, groups );
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
    // parent shows the group names, status shows each group's status
    private void addView2Group( View parent,TextView status, JSONArray itemObj ) throws JSONException {
        // Builds two parallel newline-separated columns, one line per group, so each name lines up
        // with its status. For example, group A with status 1 and group B with no status (default
        // 0) give "A\nB\n" and the status names for 1 and 0. The parent view must be a TextView
        // because it is cast.
        String nameStr="";
        String statusStr="";
        for(int i=0;i<itemObj.length();i++){
            int statusInt=itemObj.getJSONObject(i).optInt("status",0);
            nameStr+=itemObj.getJSONObject(i).optString("groupName")+"\n";

            statusStr+=Configure.getZuiBiestatusName(statusInt) +"\n";
        }
        ((TextView)parent).setText(nameStr);
        status.setText(statusStr);
    }

    /**
     * Icon action for type 0 that opens the match registration screen with no extras.
     */
    BBActionBar.Action action = new BBActionBar.Action() {
        @Override
        public int getDrawable() {
            return R.drawable.add;
        }

        @Override
        public void performAction(View view) {
            startActivity(new Intent(context, BBBMMatchActivity.class));
        }
    };

    /**
     * Text action for type 2 that opens BBCreateGame with a fixed title. Its text colour is opaque
     * white in ARGB.
     */
    BBActionBar.ActionText actionText = new BBActionBar.ActionText() {


        @Override
        public String getText() {
            return "发起比赛";
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public int getTextColor() {
            return 0xFFFFFFFF;
        }

        @Override
        public void performAction(View view) {
            Intent intent = new Intent( context, BBCreateGame.class);
            intent.putExtra(BBCreateGame.TITLE_KEY,"创建赛事");
            startActivity(intent);
        }
    };

    private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled. An empty query restores the full
            // ssArray. Any other query rebuilds searchssArray from scratch. Every path returns
            // false, so the event is never reported as consumed.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    String searchStr = searchEdit.getText().toString();
                    if(TextUtils.isEmpty(searchStr)){
                        adapter.setDatas( ssArray );
                        adapter.notifyDataSetChanged();
                        return false;
                    }
                    try {
                        searchssArray=null;
                        searchResult(searchStr);
                        adapter.setDatas(searchssArray);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    };
}
