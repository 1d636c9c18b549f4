/*
 * Shows the list of videos handed in through newInstance and passes a tapped video to the host
 * activity. The host must be a DanmkuVideoActivity whose mPlayerSelectUrlListener is set, since
 * the tap handler casts to it and calls that listener directly. Pull to refresh only ends the
 * refresh animation; the list keeps the items given at creation.
 */
package com.yy.china.baseball.video.player.tabs;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yy.china.baseball.BBFragment;
import com.yy.china.baseball.R;
import com.yy.china.baseball.video.player.BBPlayerBean;
import com.yy.china.baseball.video.player.DanmkuVideoActivity;

import java.util.ArrayList;

public class VideoListFragment extends BBFragment {
    private ArrayList<BBPlayerBean> mList;
    /**
     * Implemented through the host activity's mPlayerSelectUrlListener field, which receives the
     * tapped bean.
     */
    public interface PlayerSelectUrlListener {
        void onSelectUrl(BBPlayerBean playerInfo);
    }
    public static VideoListFragment newInstance(ArrayList<? extends Parcelable> portal) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("PORTAL_DATA", portal);
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mList = getArguments().getParcelableArrayList("PORTAL_DATA");
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.bb_list;
    }
    @Override
    protected void init() {
        initSwipeRefreshLayout(R.id.swipeLayout, mSwipeListener);
        RecyclerView recyclerView = initLinearRec_list(R.id.rec_list);
        // The adapter uses mList, which holds the items put into the arguments by newInstance.
        recyclerView.setAdapter(new VideoListAdapter(mList));
        ((VideoListAdapter) recyclerView.getAdapter()).setOnItemClickListener((adapter, view, position) -> {
            ((DanmkuVideoActivity)getPreActivity()).mPlayerSelectUrlListener.onSelectUrl((BBPlayerBean) adapter.getItem(position));
        });
    }
    SwipeRefreshLayout.OnRefreshListener mSwipeListener = () -> {
        getPortalData();
    };
    /**
     * Only turns off the refreshing state so the spinner hides; no data is requested.
     */
    private void getPortalData() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {

    }
}
