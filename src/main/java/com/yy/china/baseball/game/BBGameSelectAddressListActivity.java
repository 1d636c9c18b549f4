/*
 * Presents a selectable list of JSON items, either passed in through the intent or fetched from a
 * server path, and returns the chosen items to the caller as JSON text under "result" with result
 * code 111. Intent flags choose between single selection, where a tap returns at once, and
 * multi-selection with a done action and a maximum count. Other flags add an optional select-all
 * toggle and a local-only mode. Items are wrapped as DataItem objects in datas, a list the adapter
 * shares: fanyi refills it after a server load and getlistCheck collects the checked ones. Tapping
 * the header opens a team picker, whose result switches the path to that party's users and
 * reloads.
 */
package com.yy.china.baseball.game;

import android.content.Intent;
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
import com.yy.china.baseball.search.DataItem;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBGameSelectAddressListActivity extends BBActivity {
    private String title;
    private String url;
    private RecyclerView mRView;
    private BBSelectAddressAdapter adapter;
    private boolean singSelect = false;
    private String name;
    private TextView name_tv;
    /**
     * Request code for the team picker. onActivityResult also requires result code 11 from that
     * picker.
     */
    private int reques_1 = 1113;
    /**
     * Result code set on every return to the caller, in both single and multi mode.
     */
    private static final int SINGCODE = 111;
    public static final String SINGSELECT = "singSelect";
    public static final String MAXSELECT = "MaxSelect";
    public static final String ALLSELECT = "_ALL_SELECT";
    public static final String LODELOCA = "loadloca";
    /**
     * JSON array text of the items to show when loadloca is true.
     */
    private String selectdata_str;
    /**
     * Shared with the adapter. Both loading paths fill this same list object.
     */
    LinkedList<DataItem> datas;
    private boolean loadLoca;
    private boolean allSelect;
    /**
     * Passed to the adapter. It defaults to 10000 when the extra is absent.
     */
    private int maxSelect;
    private View title_body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.bb_gm_selectlist );

        name_tv = findViewById(R.id.name);
        title_body = findViewById(R.id.title_body);
        title = getIntent().getStringExtra( "title" );
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        selectdata_str = getIntent().getStringExtra("selectdata");
        singSelect = getIntent().getBooleanExtra(SINGSELECT, false);
        loadLoca = getIntent().getBooleanExtra(LODELOCA, false);
        allSelect = getIntent().getBooleanExtra(ALLSELECT, false);
        maxSelect = getIntent().getIntExtra(MAXSELECT, 10000);
        // Must run after the extras are read, because it uses loadLoca, selectdata_str, singSelect
        // and maxSelect.
        initRecyclerView();

        initActionBar( title );
        if(allSelect){
            // The label is set before the action is added because that action's getText returns
            // allselectString.
            allselectString = "全选";
            action_bar.addTextAction(actionText1);
        }
        // Multi-select gets a done action. Single select returns straight from the item tap
        // instead.
        if(!singSelect)
            action_bar.addTextAction(actionText);
        // Returns at once in local mode, keeping the intent's items on screen.
        loadServer();

        // The header row appears only when a name was passed; otherwise it is hidden.
        if(!StringUtils.isEmpty(name))
            setString2Text(name_tv, name);
        else
            title_body.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.child:
                // Opens the team picker with the current name and the partyId from the launching
                // intent (-1 if that extra is absent).
                Intent intent = new Intent( context, BBGameSelectTeamActivity.class);
                intent.putExtra("name",name);
                intent.putExtra("partyId",getIntent().getIntExtra("partyId", -1));
                startActivityForResult( intent, reques_1 );
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and result code 11 must match. The picked partyId becomes a query
        // parameter, e.g. partyId 7 gives getUsersFromPartyUser + "?partyId=7", and the header
        // shows the picked name. In local mode loadServer still returns without fetching.
        if(resultCode==11&&requestCode==reques_1){
            int id =data.getIntExtra("partyId",-1);
            String name =data.getStringExtra("name");
            url = Configure.getUsersFromPartyUser+"?partyId="+id;
            name_tv.setText(name);
            loadServer();
        }
    }

    /**
     * Created on the first getlistCheck call and kept for later calls.
     */
    private JSONArray arrayCheck;
    BBActionBar.ActionText actionText = new BBActionBar.ActionText() {

        @Override
        public String getText() {
            return "完成";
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
            // With nothing checked, a toast is shown and the screen stays open. Otherwise the
            // collected array goes back to the caller as JSON text.
            getlistCheck();
            if(arrayCheck==null||arrayCheck.length()<=0){
                ToastUtils.showShort(context,"未选择");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("result", arrayCheck.toString());
            context.setResult(SINGCODE, intent);
            finish();
        }
    };

    private String allselectString;

    /**
     * Sets the select-all flag on the adapter and redraws the list. It then removes both text
     * actions and adds them again, select-all first and done second, so the changed label is read
     * again through getText.
     */
    private void refreshUI(boolean aflg,BBActionBar.ActionText actionText1,BBActionBar.ActionText actionText2){
        adapter.setAllSelect(aflg);
        adapter.notifyDataSetChanged();
        action_bar.removeAction(actionText1);
        action_bar.removeAction(actionText2);
        action_bar.addTextAction(actionText1);
        action_bar.addTextAction(actionText2);
    }
    BBActionBar.ActionText actionText1 = new BBActionBar.ActionText() {

        @Override
        public String getText() {

            return allselectString;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public int getTextColor() {
            return 0xFFFFFFFF;
        }

        // This action is added only when allSelect is true. So the first branch passes true and
        // selects all, and the second passes false and clears the selection, while the label
        // toggles between "全选" and "撤销".
        @Override
        public void performAction(View view) {
            if ("全选".equals(allselectString)){
                allselectString = "撤销";
                refreshUI(allSelect,actionText1,actionText);
            }else {
                allselectString = "全选";
                refreshUI(!allSelect,actionText1,actionText);
            }

        }
    };

    private void initRecyclerView() {
        mRView = findViewById(R.id.select_recyclerview);
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(this);

        mRView.setLayoutManager(myLayoutManager);

        datas = new LinkedList<>();
        // In local mode the intent's JSON array is loaded before the adapter is built. A malformed
        // string is caught, and the list stays empty.
        if(loadLoca) {
            try {
                translateArray2Datas(new JSONArray(selectdata_str), datas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter = new BBSelectAddressAdapter(this, datas);
        adapter.setSingSelect(singSelect);
        adapter.setMaxSelect(maxSelect);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBSelectAddressAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int postion) {
                // Only a single-select tap returns and finishes the screen. In multi mode a tap
                // does nothing here, and results leave through the done action.
                if(singSelect){
                    Intent intent = new Intent();
                    intent.putExtra("result", adapter.getItemObj(postion).getObj().toString());
                    context.setResult(SINGCODE, intent);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
    }
    /**
     * Names already added by translateArray2Datas, each mapped to its first index. Because it is a
     * field, names seen in an earlier call are skipped too.
     */
    Map<String,Integer> mapStr = new HashMap<String,Integer>();
    /**
     * Wraps each object as a DataItem titled by its name, keeping only the first object for each
     * name. For example, names A, B, A give two items: A from index 0 and B.
     */
    private void translateArray2Datas(JSONArray ssArray, LinkedList<DataItem> datas) throws JSONException {
        if(ssArray!=null&&ssArray.length()>0)
            for(int i = 0; i < ssArray.length(); i++){
                JSONObject jsonObject = ssArray.getJSONObject(i);
                String keyss = jsonObject.optString("name");
                if(!mapStr.containsKey(keyss)){
                    mapStr.put(keyss,i);
                    DataItem dateItem = new DataItem();
                    dateItem.setTitle(keyss);
                    dateItem.setObj(jsonObject);
                    datas.add(dateItem);
                }
            }
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Posts an empty form to the base IP plus url. Only code "0" rebuilds the list, and other
     * codes or errors leave the rows unchanged.
     */
    private void loadServer() {
        if(loadLoca)
            return;
        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        dataAccessor.post(new HashMap<>(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                if( result.optString("code").equals("0") ){
                    // 成功
                    fanyi(result.optJSONArray("data"));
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

    /**
     * Refills the shared datas list in place, without the per-name de-duplication used for local
     * data. An entry that is not an object is printed and skipped.
     */
    private void fanyi(JSONArray ssArray ) {
        datas.clear();
        for(int i = 0; i < ssArray.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = ssArray.getJSONObject(i);
                DataItem dateItem = new DataItem();
                dateItem.setTitle(jsonObject.optString("name"));
                dateItem.setObj(jsonObject);
                datas.add(dateItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();

    }

    /**
     * Appends the wrapped object of every checked item, in list order, to arrayCheck and returns
     * that array.
     */
    public JSONArray getlistCheck(){
        if( arrayCheck == null )
            arrayCheck = new JSONArray();
        for( DataItem dataItem : datas ){
            if( dataItem.isCheck() )
                arrayCheck.put(  dataItem.getObj() );
        }
        return arrayCheck;
    }
}
