/*
 * Shows video groups in two two-column grids: one filled from the server's "directSeeding" array,
 * the other from its "recording" array. onCreate builds both grids and then requests the group
 * list. Each successful reply replaces both adapters' data. Completion stops the refresh spinner,
 * re-enables load-more and removes the progress dialog. Pull-to-refresh disables load-more and
 * repeats the request after 300 ms. Tapping an item opens either the article screen or the video
 * player, passing the item's fields as extras.
 */
package com.yy.china.baseball.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.homepage.BBNewsDetailActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYHttpCallback;
import com.yy.china.baseball.video.player.DanmkuVideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerList extends BBActivity implements SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private PlayerListAdapter adapterRecording;
	private PlayerListAdapter adapterHistory;
	private List<JSONObject> recordingArray;
	private List<JSONObject> historyArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbplayer_list);
		// Only the first list exists before the adapters are built; historyArray stays null until
		// the first successful reply assigns it.
		recordingArray = new ArrayList<>();
		this.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
		initRecyclerView();
		initHistoryRecyclerView();
		loadServer(false);
	}

	private void initRecyclerView() {
		RecyclerView list = (RecyclerView) findViewById(R.id.player_list);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		list.setLayoutManager(gridLayoutManager);
		adapterRecording = new PlayerListAdapter(recordingArray);
		list.setAdapter(adapterRecording);
		adapterRecording.setOnItemClickListener((adapter, view, position) -> {
			JSONObject json = (JSONObject) adapter.getItem(position);
			Intent intent;
			// techType 1 opens the article screen. Any other value opens the video player,
			// including a missing key, for which optInt gives 0.
			if (json.optInt("techType") == 1) {
				intent = new Intent(context, BBNewsDetailActivity.class);
			} else {
				intent = new Intent(context, DanmkuVideoActivity.class);
			}
			String url = json.optString("url");
			// The item's name is sent under both "title" and "name", so either screen can read it.
			intent.putExtra("title", json.optString("name"));
			intent.putExtra("name", json.optString("name"));
			intent.putExtra("url", url);
			intent.putExtra("groupId", json.optInt("pkid"));
			startActivity(intent);
		});
	}

	private void initHistoryRecyclerView() {
		RecyclerView list = (RecyclerView) findViewById(R.id.history_list);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		list.setLayoutManager(gridLayoutManager);
		adapterHistory = new PlayerListAdapter(historyArray);
		list.setAdapter(adapterHistory);
		adapterHistory.setOnItemClickListener((adapter, view, position) -> {
			// History items always open the player and send no url, only pkid as groupId and the
			// name.
			Intent intent = new Intent(context, DanmkuVideoActivity.class);
			JSONObject json = (JSONObject) adapter.getItem(position);
			int groupId = json.optInt("pkid");
			intent.putExtra("groupId", json.optInt("pkid"));
			intent.putExtra("name", json.optString("name"));
			startActivity(intent);
		});
	}

	@Override
	public void onRefresh() {
		// Load-more stays off while refreshing and is switched back on in the request's complete
		// callback.
		adapterRecording.setEnableLoadMore(false);
		adapterHistory.setEnableLoadMore(false);
		Handler handler = new Handler();
		// The reload is posted to the main thread's looper and runs 300 ms after the pull.
		handler.postDelayed(() -> {
            loadServer(true);
        }, 300L);
	}

	private void loadServer(boolean isRef) {
		HttpDataAccessor.request(NewConfig.getVideoGroupList, new YYHttpCallback() {

			@Override
			public void complete(String igm) {
				// Undoes what onRefresh switched off and closes any progress dialog.
				mSwipeRefreshLayout.setRefreshing(false);
				adapterRecording.setEnableLoadMore(true);
				adapterHistory.setEnableLoadMore(true);
				removeProgressDialog();
			}

			@Override
			public void onSuccess(JSONObject json) {
				// Only the data object is passed on; when it is absent, optJSONObject gives null
				// and exeLoadUi leaves both grids unchanged.
				json = json.optJSONObject("data");
				exeLoadUi(json);
			}

		});
	}

	private void exeLoadUi(JSONObject json) {
		if (json == null)
			return;
		JSONArray directSeeding = json.optJSONArray("directSeeding");
    	// Each array becomes a new list handed to its adapter, replacing the earlier contents
    	// instead of appending to them.
    	recordingArray = Configure.JSON2List(directSeeding);
		adapterRecording.setNewData(recordingArray);
		adapterRecording.notifyDataSetChanged();
		JSONArray recording = json.optJSONArray("recording");
		historyArray = Configure.JSON2List(recording);
		adapterHistory.setNewData(historyArray);
		adapterHistory.notifyDataSetChanged();
	}

}
