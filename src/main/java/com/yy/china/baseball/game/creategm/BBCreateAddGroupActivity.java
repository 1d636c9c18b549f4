/*
 * Keeps the editable list of competition groups as a JSON array shown in a RecyclerView and hands
 * it back to the caller with result code 111. Groups arrive through the GROUP_KEY extra. They are
 * added or edited in BBCreateAddActivity, started with request code 1001, and merged back in
 * onActivityResult; a long press removes one. After a non-empty load and after each change, the
 * current array is set as the result. Closing through the home or 完成 action asks for confirmation
 * unless the type extra is 2.
 */
package com.yy.china.baseball.game.creategm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBCreateAddGroupActivity extends BBActivity {
    public static final String GROUP_KEY = "_groupkey";
    private RecyclerView mRView;
    /**
     * Add action: starts the form without a type extra, so it opens in add mode, forwarding the
     * match sequence the form needs to load series groups.
     */
    BBActionBar.Action action = new BBActionBar.Action() {
        @Override
        public void performAction(View view) {
            Intent intent = new Intent(BBCreateAddGroupActivity.this.context,BBCreateAddActivity.class);
            intent.putExtra("DATA_",BBCreateAddGroupActivity.this.getIntent().getSerializableExtra("DATA_"));
            startActivityForResult(intent,REQCODE);

        }

        @Override
        public int getDrawable() {
            return R.drawable.add;
        }
    };
    private BBCreateGroupAdapter adapter;
    private static final int  REQCODE = 1001;
    private JSONArray ssArray;
    /**
     * JSON array text passed in by the caller; onActivityResult later reuses it for the text the
     * form returns.
     */
    private String arrayStr = "";
    private int _type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);
        // Type 2 hides the add action and lets closeThis finish without asking; a missing extra
        // gives 0.
        _type = getIntent().getIntExtra(TYPE_KEY,0);
        arrayStr = getIntent().getStringExtra(GROUP_KEY);
        initActionBar("组别编辑");
        if(_type != 2){
            action_bar.addAction(action);
        }
        initRecyclerView();
        action_bar.addTextAction(new BBActionBar.ActionText() {
            @Override
            public String getText() {
                return  "完成";
            }

            @Override
            public int getTextColor() {
                return Color.WHITE;
            }

            @Override
            public void performAction(View view) {
                closeThis();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    @Override
    public void initActionBar(String title) {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle(title);
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
               closeThis();

            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });
    }

    /**
     * On confirm, the current array is returned with code 111; cancel leaves the screen open.
     */
    private void closeThis(){
        if(_type == 2){
            context.finish();
            return;
        }

        ToastUtils.showDialogOkCancel(context, R.mipmap.ic_launcher, "提示"
                , "是否完成组别编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.putExtra("result",ssArray.toString());
                setResult(111,intent);
                context.finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initRecyclerView() {

        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        try {
            if (!StringUtils.isEmpty(arrayStr)) {
                ssArray = new JSONArray(arrayStr);
                // Sets the unchanged list as the result at once, so the caller gets it back even
                // if the screen closes without edits.
                Intent intent = new Intent();
                intent.putExtra("result",ssArray.toString());
                setResult(111,intent);
            } else {
                ssArray = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRView.setLayoutManager(llm);
        adapter = new BBCreateGroupAdapter(this, ssArray);
        mRView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BBCreateGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    JSONObject data = adapter.getItemObj(position);
                    Intent intent = new Intent(context,BBCreateAddActivity.class);
                    intent.putExtra("title","添加组别");
                    // The position doubles as the form's type extra, which puts the form in edit
                    // mode and tells onActivityResult which entry to replace.
                    intent.putExtra(TYPE_KEY,position);
                    intent.putExtra("DATA_",BBCreateAddGroupActivity.this.getIntent().getSerializableExtra("DATA_"));
                    intent.putExtra("data",data.toString());
                    startActivityForResult(intent,REQCODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // JSONArray.remove shifts later items down, which keeps positions aligned with the
                // adapter's rows.
                ssArray.remove(position);
                adapter.itemRemoved(position);
                Intent intent = new Intent();
                intent.putExtra("result",ssArray.toString());
                setResult(111,intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the form with code 1002 are merged; leaving the form without saving
        // changes nothing.
        if(REQCODE == requestCode && resultCode == 1002){
            arrayStr = data.getStringExtra(GROUP_KEY);
            try {
                int _position = data.getIntExtra(TYPE_KEY,-1);
                // Edit returns one object, which replaces the entry at its position; add returns
                // an array, which is appended to the end. With 3 groups, editing position 1 leaves
                // 3, while adding a men's/women's pair gives 5.
                if(_position != -1){
                    ssArray.put(_position,new JSONObject(arrayStr));
                }else{
                    JSONArray sarray = new JSONArray(arrayStr);
                    for(int i = 0;i < sarray.length();i++){
                        ssArray.put(sarray.optJSONObject(i));
                    }
                }

                // The adapter is given the array and redraws, and the result is refreshed so the
                // caller receives the merged list.
                adapter.setDatas(ssArray);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("result",ssArray.toString());
                setResult(111,intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
