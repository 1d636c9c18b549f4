/*
 * Lists the stored messages of one message group for the signed-in user and opens a detail screen
 * when a row is tapped. onCreate builds the list and adapter, and onStart reloads the rows from
 * the local message table each time the screen becomes visible. The group key arrives as the
 * MSG_LIST extra and the screen title as the MSG_TITLE extra. A tap copies the row into a
 * CSMessage and passes its fields and selected JSON parameters to the next screen as extras.
 */
package com.yy.china.baseball.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.model.CSMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 消息列表
 *
 */

public class BBMessageDetailActivity extends BBActivity {
    public static final String MSG_LIST = "msglist";
    private static final String FIRST = "_HGFIRST_";
    private static final String MSG_TITLE = "title";

    private String title;
    /**
     * Primary key of the current user, taken once in onCreate; the query matches rows only against
     * this id.
     */
    private int userid;
    private MsgDBSql sql = null;
    private List<Msg> dataArray;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRView;
    private MsgDetailRecyclerAdapter mAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yypmessage_detail);
        sql = new MsgDBSql();
        userid = BBApplication.getInstance().getUser_2().getPkid();
        title = getIntent().getStringExtra(MSG_TITLE);
        initview();
        initActionBar(title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from the detail screen re-queries and shows status
        // changes; it relies on onCreate having already built dataArray and the adapter.
        initData();
    }

    private void initData() {
        String appId = getIntent().getStringExtra(MSG_LIST);
        // With a missing or empty group key nothing is queried and the list keeps its current
        // rows.
        if (!TextUtils.isEmpty(appId)) {
            dataArray.clear();
            try {
                // The where clause requires both the group key and the user id to match, so
                // another user's messages never appear.
                dataArray = sql.orderBy(null, "appId", WhereBuilder.b("appId", "=", appId)
                        .and("userId", "=", userid), "");
            } catch (DbException e) {
                // On failure dataArray stays as the list cleared above, so the adapter shows an
                // empty list.
                e.printStackTrace();
            }
            // The query result is a new list object, so it must be handed to the adapter
            // explicitly; clearing the old one alone would not show the new rows.
            mAdatper.setDatas(dataArray);
            mAdatper.notifyDataSetChanged();
        }
    }

    private void initview() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        dataArray = new ArrayList<>();
        mRView = (RecyclerView) findViewById(R.id.msg_detail_list);
        mLayoutManager = new LinearLayoutManager(this);
        mRView.setLayoutManager(mLayoutManager);
        mAdatper = new MsgDetailRecyclerAdapter(this, dataArray);
        mRView.setAdapter(mAdatper);
        mAdatper.setOnItemClickListener(new MsgDetailRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Msg msg = mAdatper.getItemObj(position);
                Intent intent = new Intent(context, BBMessageDetailnewActivity.class);
                CSMessage message = new CSMessage();
                message.setTitle(msg.getMessageName());
                message.setContent(msg.getMessageInfo());
                message.setParams(msg.getMessageList());
                message.setType(convertSrc2Int(msg.getAppId()));
                message.setPkid(convertSrc2Int(msg.getMessageId()));
                String status = msg.getMessageStatus() + "";
                message.setStatus(convertSrc2Int(status));
                String msgTitle = message.getTitle();
                try {
                    // Messages without parameters skip the JSON step and the CSMessage extra;
                    // optString gives an empty string and optInt gives 0 for missing keys.
                    if (message.getParams() != null) {
                        JSONObject dataParams = new JSONObject(
                                message.getParams());
                        String agreeId = dataParams.optString("agreeId");
                        String teamId = dataParams.optString("teamId");
                        int infoId = dataParams.optInt("infoId");
                        intent.putExtra("agreeId", agreeId);
                        intent.putExtra("teamId", teamId);
                        intent.putExtra("infoId", infoId);
                        // This extra is added only after the JSON parses; a parse error skips all
                        // four extras but still opens the screen.
                        intent.putExtra("CSMessage", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The group key is sent as an empty string, so if the opened screen reads it with
                // the same check as initData, it loads no group list.
                intent.putExtra(MSG_LIST, "");
                intent.putExtra(MSG_TITLE, msgTitle);
                intent.putExtra("MessageInfo", message.getContent());
                intent.putExtra("type", message.getType());
                intent.putExtra("status", message.getStatus());
                intent.putExtra("pkid", message.getPkid());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

}
