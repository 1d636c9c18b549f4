/*
 * Lists the games of one team. Each row shows both team names and the score, and its expanded part
 * shows the date and place. The team comes from the "teamId" extra. The list is refetched on every
 * onStart, replacing ssArray and the adapter's data, and getTeamIds builds an id array from that
 * same list.
 */
package com.yy.china.baseball.game.chengji;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.BBSaiShiAdapter;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分战分详情
 */
public class BBCX4Activity extends BBActivity  {
	
	private RecyclerView mRView;
	private BBSaiShiAdapter adapter;
	
	private JSONArray ssArray;//比分列表
	
	private int _type;
	
	/**
	 * -1 when absent, and sent unchanged in the query.
	 */
	private int teamId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_bmmanagedet);
		String tDes = this.getIntent().getStringExtra("title");
		_type = this.getIntent().getIntExtra(TYPE_KEY, -1);
		teamId = this.getIntent().getIntExtra("teamId", -1);
		
		initActionBar(tDes);
		initRecyclerView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadServer();
	}

	private void initRecyclerView() {
		mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		// Starts empty so the adapter and getTeamIds have an array before the server answers.
		ssArray = new JSONArray();
		mRView.setLayoutManager(layoutManager);
		adapter = new BBSaiShiAdapter(this, ssArray);
		mRView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				try {
					adapter.getItemObj(position);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
		adapter.setOnItemTitleChangeListener(new BBSaiShiAdapter.OnItemTitleChangeListener() {//设置item标题
			@Override
			public void onItemExtendChange(TextView tTView, TextView subTitleView, ImageView imageView, JSONObject jobj) {
				// Example: {"teamAName":"A","scoreA":3,"scoreB":2,"teamBName":"B"} gives "A 3 : 2
				// B"; a missing score prints as 0 because of optInt.
				tTView.setText(jobj.optString("teamAName") + " " + jobj.optInt("scoreA")+" : "+jobj.optInt("scoreB") +"  "+jobj.optString("teamBName"));
				subTitleView.setVisibility(View.GONE);

			}
		});
		adapter.setOnItemExtendChangeListener(new BBSaiShiAdapter.OnItemExtendChangeListener() {//添加recyclerview展开数据
			@Override
			public void onItemExtendChange(TextView tvv, TextView extView, JSONObject jobj) {
				// gameDate is read as a long, with 0 when missing, and formatted by
				// DateUtils.getTimeyymmdd; extView is made visible before it is given the address.
				tvv.setText(   DateUtils.getTimeyymmdd(jobj.optLong("gameDate")));
				extView.setVisibility(View.VISIBLE);
				extView.setText(jobj.optString("address"));
			}
		});
	}

	private void loadServer() {

		HttpDataAccessor accessor = HttpDataAccessor.getInstance();
		// teamId goes in the query and the posted map is empty; code "0" swaps in "data", code "1"
		// shows the server's msg, and other codes change nothing.
		accessor.setUrl( Configure.getIP()+Configure.getScoreListByTeamIdURL + "?teamId=" + teamId);
		HashMap<String, Object> prams = new HashMap<>();
		accessor.post(prams, new YYUDACallback() {
			@Override
			public void onResult(JSONObject json) {
				removeProgressDialog();
				if (json.optString("code").equals("0")) {
					ssArray = json.optJSONArray("data");
					adapter.setDatas(ssArray);
					adapter.notifyDataSetChanged();
				} else if (json.optString("code").equals("1")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", json.optString("msg"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				}
			}

			@Override
			public void onError(String error) {
				removeProgressDialog();

			}
		});


	}
	
	/**
	 * 列表各项的 pkid
	 * @return pkid 的 JSON 数组字符串
	 */
	public String getTeamIds(){
		// Each row's "pkid" is taken in list order, with -1 when it is missing: rows {"pkid":8}
		// and {} give "[8,-1]", and an empty list gives "[]".
		JSONArray ary = new JSONArray();
		for(int i =0;i<ssArray.length();i++){
			JSONObject json = ssArray.optJSONObject(i);
			ary.put(json.optInt("pkid",-1));
			
		}
		return ary.toString();
	}
}
