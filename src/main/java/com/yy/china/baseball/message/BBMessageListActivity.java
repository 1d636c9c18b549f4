/*
 * Lists the current user's messages, one row per message type. On start it asks the server for
 * messages newer than a timestamp stored per user, saves them to the local MsgDBSql store and
 * rebuilds the list from the newest stored row of each appId. The server is asked only until one
 * fetch succeeds; after that, later starts and swipe refreshes just reread the local store.
 * Tapping a row marks that type as read and opens its detail screen, and a long press deletes
 * every stored message of that type after confirmation.
 */
package com.yy.china.baseball.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSMessage;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**消息中心*/
public class BBMessageListActivity extends BBActivity {

    //xutils db
    private MsgDBSql sql = null;

    /**
     * Set before the first request and cleared only on failure, so once a fetch succeeds every
     * later loadServer call just reloads from the database.
     */
    private boolean mIsLoad;

    public final static String MSG_LIST = "msglist";
    private final static String MSG_TITLE = "title";

    /**
     * Rows the adapter shows, one per appId; refreshList replaces them on every rebuild.
     */
    private List<Msg> msgShootList;
    /**
     * Latest server batch; it is used only between parsing and saving, then cleared by
     * refreshList.
     */
    private List<CSMessage> msgList;
    private MsgRecyclerAdapternew mAdapter;

    private String mUserId;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.bb_a_list );
        this.initActionBar( getResourcesString( R.string.bb_msg_title ) );
        this.init();
    }

    private void init() {
        BBApplication.getInstance().setMsgBoolean( true );
        sql = new MsgDBSql();
        initRecyclerView();
        // Swipe-to-refresh calls loadServer, so it follows the same mIsLoad rule as onStart.
        initSwipeRefreshLayout( this::loadServer);
        mUserId = "" + BBApplication.getInstance().getUser_2().getPkid();
    }


    private void initRecyclerView() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rec_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        msgShootList = new ArrayList<Msg>();
        msgList = new ArrayList<>();
        mAdapter = new MsgRecyclerAdapternew(this, msgShootList, sql);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MsgRecyclerAdapternew.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Opens BBMessageDetailActivity with the appId as both the list key and the type,
                // plus the row's name and text.
                Intent itent = new Intent(BBMessageListActivity.this, BBMessageDetailActivity.class);
                Msg msg = msgShootList.get(position);

                try {
                    // Sets isRead to 0 on every stored message of this appId for the user; saveMsg
                    // stores new rows with 1.
                    sql.update(
                            WhereBuilder.b("appId", "=",msg.getAppId())
                                    .and("userId", "=", mUserId)
                            ,
                            new KeyValue("isRead", "0")
                    );
                } catch (DbException e) {
                    e.printStackTrace();
                }

                itent.putExtra(MSG_LIST, msg.getAppId());
                itent.putExtra(MSG_TITLE, msg.getMessageName());
                itent.putExtra("MessageInfo", msg.getMessageInfo());
                itent.putExtra("type", msg.getAppId());
                BBApplication.getInstance().setMsgBoolean(false);
                startActivity(itent);

            }
            @Override
            public void onItemLongClick(View view, final int postion) {
                String appid = msgShootList.get(postion).getAppId();
                removeItem(appid, postion);

            }
        });
    }

    /**
     * 从服务获取消息数据，保存到本地后刷新列表
     */
    private void loadServer() {

        if (mIsLoad) {
            refreshList();

            mSwipeRefreshLayout.setRefreshing(false);

            return;
        }
        mIsLoad = true;

        // The key includes the user id, so each account keeps its own cursor; the stored value is
        // sent as datetime.
        String dateTime = YYUDALocal.getAppLocal(this, "_msg_date_time" + mUserId);
        HttpDataAccessor.request( Configure.getIP() + Configure.msgUser + "?datetime=" + dateTime, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {

                mSwipeRefreshLayout.setRefreshing(false);

                if( HttpDataAccessor.isSuccess( response ) ){

                    Type type = new TypeToken<ArrayList<CSMessage>>(){}.getType();

                    msgList =  new Gson().fromJson(
                            response.optString("data")
                            ,type
                    );

                    if( msgList == null || msgList.size() == 0 ){

                        refreshList();

                        return;
                    }

                    // The datetime of the first item becomes the cursor for the next request.
                    YYUDALocal.setAppLocal(BBMessageListActivity.this, "_msg_date_time" + mUserId, "" + msgList.get( 0 ).getDatetime() );

                    mAdapter.notifyDataSetChanged();

                    // Saving ends with refreshList, which rebuilds the rows from the database.
                    saveMsg( (ArrayList<CSMessage>) msgList );

                }else{
                    showErrorMsg( response );
                    mIsLoad = false;
                }

            }

            @Override
            public void onError(String error) {
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoad = false;
                showErrorMsg(error);
            }
        });
    }

    protected void saveMsg(ArrayList<CSMessage> list) {

        if( list == null ){ return; }

        // Saves from the last item back to the first, so item 0 is stored last. Because
        // refreshList picks max(id) per appId, the item nearest the front of the server list
        // stands for its type, provided ids grow with each save.
        for ( int i = list.size() - 1; i >= 0; i-- ) {
            saveMsg(list.get(i));
        }
        refreshList();
    }

    private void refreshList() {
        // the server may return no data, leaving msgList null
        if (msgList != null) {
            msgList.clear();
        }
        msgShootList.clear();

        try {
            // The inner select finds the highest id per appId for this user, the join fetches that
            // row's fields, and sorting by id desc puts the type with the newest message first. On
            // a DbException the cleared list stays empty.
            msgShootList = sql.groupBy(
                    "select m.appId,m.messageDate" +
                            ",m.messageName,m.messageInfo,m.userId " +
                            "from " +
                            "(select appId,max(id) as id " +
                            "from Msg where userId='" + mUserId + "' group by appId) t " +
                            "left join Msg m on t.appId=m.appId and t.id=m.id " +
                            "order by t.id desc"
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        mAdapter.setDatas(msgShootList);
        mAdapter.notifyDataSetChanged();
    }

    private void removeItem(final String appid, final int pos) {

        ToastUtils.showDialogOkCancel(this, R.mipmap.ic_launcher, "消息提示", "确认将删除消息",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            sql.delete(
                                    WhereBuilder
                                            .b("appId", "=", appid)
                                            .and("userId", "=", mUserId)
                            );
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // The row leaves the list that taps read as well as the adapter's copy;
                        // the DB delete covers every message of that appId.
                        msgShootList.remove(pos);
                        mAdapter.removeData(pos);
                    }
                }, ( dialog, which ) -> {});
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onStart() {
        super.onStart();
        this.initData();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        BBApplication.getInstance().setMsgBoolean(false);
        super.onDestroy();
    }

    private void initData(){
        this.loadServer();
    }

//消息的本地化
    /** 保存消息从后台*/
    public void saveMsg(  final CSMessage this_message ) {

        if( this_message.getPkid() <= 0 ){ //没有ID的数据没有必要保存。可能是脏数据
            Log.d("DB", "这个是一条脏数据");
            return;
        }

        // Maps the server message to a local row: the id becomes messageId, the type becomes appId
        // (the grouping key), the params JSON becomes messageList, and isRead stays 1 until the
        // row is tapped.
        Msg msg = new Msg();
        msg.setMessageId("" + this_message.getPkid() );
        msg.setMessageName( this_message.getTitle() );
        msg.setUserId( mUserId );
        msg.setMessageInfo( this_message.getContent() );
        msg.setMessageDate( DateUtils.getTime( this_message.getDatetime() ));
        msg.setIsRead( 1);
        msg.setMessageImage( "" );
        msg.setMessageStatus(this_message.getStatus());

        msg.setMessageList(this_message.getParams());
        msg.setAppId("" + this_message.getType());

        try {
            // A DbException is only logged, and a batch save goes on with the next message.
            sql.saveSql( msg );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    private void refreshTabsum(){
    }

}
