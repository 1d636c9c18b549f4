/*
 * Shows a news list. On init it hides the action bar, sets up a RecyclerView with
 * NewsRecyclerAdapter and posts an empty request to the news endpoint. A response with code "0" is
 * parsed by Gson into CSNews objects that replace the list on the UI thread; other codes show the
 * server message in a dialog. Tapping a row opens BBNewsDetailActivity with that item's url and
 * title.
 */
package com.yy.china.baseball.homepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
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

public class NewsFragment extends BBFragment {
    /**
     * Reassigned by each successful load; the click handler indexes it by position, so it must
     * stay the same list the adapter was last given.
     */
    List<CSNews> msgList;
    NewsRecyclerAdapter mAdapter;

    @Override
    protected void init() {
        hiddenActionBar();
        // The recycler view and adapter are created before the request is sent, so mAdapter exists
        // when the response arrives.
        initRecyclerView();
        initData();
    }

    private void initData() {
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        instance.setUrl(Configure.getIP() + Configure.newSUser);
        instance.post(new HashMap<String, String>(), new YYUDACallback() {
            @Override
            public void onResult(final JSONObject data) {
                if (data.optString("code").equals("0")) {
                    JSONArray jsonary = data.optJSONArray("data");
                    Type type = new TypeToken<ArrayList<CSNews>>() {
                    }.getType();
                    // The "data" array is serialized back to text and fed to Gson, which builds an
                    // ArrayList of CSNews through the TypeToken's generic type.
                    msgList = new Gson().fromJson(jsonary.toString(), type);
                    // The adapter's data swap and redraw are posted to the activity's UI thread.
                    getActivity().runOnUiThread(() -> {
                        mAdapter.setDatas(msgList);
                        mAdapter.notifyDataSetChanged();
                    });
                } else {
                    getActivity().runOnUiThread(() ->
                            ToastUtils.showDialog(getActivity(), R.mipmap.ic_launcher, "新闻", data.optString("msg"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }));
                }
            }

            @Override
            public void onError(String data) {
                // An error only removes the progress dialog; the list keeps its previous items.
                removeProgressDialog();
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.new_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        msgList = new ArrayList<>();
        mAdapter = new NewsRecyclerAdapter(getActivity(), msgList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {//监听recyclerView滑动状态
            // Holds the direction of the most recent scroll step and is read when scrolling stops.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的itemPosition
                    int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Example: with 20 items, stopping with item 19 fully visible after a positive
                    // dy triggers a full redraw; stopping there after scrolling back with dy <= 0
                    // does not.
                    int itemCount = layoutManager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastItemPosition == (itemCount - 1) && isSlidingToLast) {
                        //刷新列表
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    //大于0表示正在向上滑动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向下滑动
                    isSlidingToLast = false;
                }
            }
        });

        mAdapter.setOnItemClickListener(new NewsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), BBNewsDetailActivity.class);
                // The position indexes msgList directly, which matches the adapter only while both
                // hold the same list.
                intent.putExtra("url", msgList.get(position).getUrl());
                intent.putExtra("title", msgList.get(position).getTitle());
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bb_home_news;
    }

    @Override
    public void onClick(View v) {

    }
}
