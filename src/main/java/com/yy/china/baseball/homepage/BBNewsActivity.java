/*
 * Lists association news in a RecyclerView and opens a detail screen for a tapped item. onCreate
 * sets up the action bar and an empty list with its adapter first, then initData posts a request.
 * On a "0" code the JSON data array is parsed into CSNews objects and handed to the adapter on the
 * UI thread; any other code shows the server's message in a dialog. The click handler reads the
 * same msgList field, so it sees whatever list the last successful load stored.
 */
package com.yy.china.baseball.homepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSNews;
import com.yy.china.baseball.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBNewsActivity extends BBActivity{

    private BBActionBar action_bar;
    private RecyclerView mRView;
    private NewsRecyclerAdapter mAdatper;
    /**
     * Shared between the network callback, which replaces it, and the click handler, which indexes
     * it by row position.
     */
    private List<CSNews> msgList;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_home_news);
        initActionBar();
        initRecyclerView();
        // Must run after initRecyclerView, since the callback uses mAdatper.
        initData();
    }

    private void initData(){
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + Configure.newSUser);
        // Posts an empty parameter map; the response is handled in the callback below.
        httpDataAccessor.post(new HashMap<>(), new YYUDACallback() {
            @Override public void onResult(JSONObject result) {
                String res = result.optString("code");
                // Only the string "0" counts as success; a missing code gives an empty string and
                // falls into the error branch.
                if(res.equals("0")){
                    JSONArray jsonArray = result.optJSONArray("data");
                    Type type = new TypeToken<ArrayList<CSNews>>(){}.getType();
                    // Replaces the field with a new list rather than filling the old one, so the
                    // adapter must be given it again below.
                    msgList = new Gson().fromJson(jsonArray.toString(),type);
                    // The adapter and its views are updated on the main thread through
                    // runOnUiThread, where view changes must happen.
                    context.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            mAdatper.setDatas(msgList);
                            mAdatper.notifyDataSetChanged();
                        }
                    });
                }else{
                    context.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // The dialog's button listener does nothing, so pressing it only
                            // closes the dialog.
                            ToastUtils.showDialog(context, R.mipmap.ic_launcher, "新闻", result.optString("msg"), new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                        }
                    });
                }

            }

            // A failed request only dismisses the progress dialog; the list stays as it was and no
            // message is shown.
            @Override public void onError(String msg) {
                removeProgressDialog();
            }
        });
    }

    private void initActionBar(){
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle("协会公告");
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(
                new BBActionBar.Action(){
                    @Override public void performAction(View view) {
                        // The home action closes this screen.
                        context.finish();
                    }
                    @Override public int getDrawable() {
                        return R.drawable.actionbar_select;
                    }
                }
        );
    }

    private void initRecyclerView(){
        mRView =(RecyclerView) findViewById(R.id.new_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRView.setLayoutManager(linearLayoutManager);
        msgList = new ArrayList<>();
        mAdatper = new NewsRecyclerAdapter(this,msgList);
        mRView.setAdapter(mAdatper);
        mRView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers whether the latest scroll moved toward the end of the list.
            boolean isSlidingToLast = false;
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        // Only rebinds the current data; no new items are requested here.
                        mAdatper.notifyDataSetChanged();
                    }
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward later items; any other value,
                // including 0, clears the flag.
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });

        mAdatper.setOnItemClickListener(new NewsRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Passes the item's url and title as the "url" and "title" extras, which
                // BBNewsDetailActivity reads in onCreate.
                Intent intent = new Intent(context, BBNewsDetailActivity.class);
                intent.putExtra("url",msgList.get(position).getUrl());
                intent.putExtra("title",msgList.get(position).getTitle());
                context.startActivity(intent);
            }

            @Override public void onItemLongClick(View view, int position) {

            }
        });
    }
}
