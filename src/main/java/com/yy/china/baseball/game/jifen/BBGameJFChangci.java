/*
 * Loads one game's details and lets the user record its score. onCreate reads groupId and gameId
 * from the intent, and loadServerGetGame fetches that game. data2UI then copies it into the form
 * and into fields, and Read(false) locks everything except the two score boxes. A click runs
 * clectData and then loadServer, which posts either just the scores or the whole game record.
 * gameData, pkid and the scores are the state shared between the load and the save. A successful
 * save sets result 100 and finishes the activity.
 */
package com.yy.china.baseball.game.jifen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.DateTimePickDialogUtil;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BBGameJFChangci extends BBActivity {
	private static final int A_TAMECODE = 1001;
	private static final int B_TAMECODE = 1002;
	private static final int GAME_ADDCODE = 1003;

	int teamA;
	int teamB;
	String name;
	String address;
	private TextView a_game, b_game;
	private TextView game_add;
	private EditText game_name;
	private TextView tv_time, tv_date;
	private int groupId;
	private TextView color_ke, color_zhu;
	private int currentColorType;
	private DateTimePickDialogUtil dateDialog;

	private int fieldId;

	private long gameDate;
	private String colorA;
	private String colorB;
	private String latitude;
	private String longitude;
	private EditText scoreA_edit, scoreB_edit;
	/**
	 * The loaded scores, later overwritten by clectData from the edit boxes; loadServer uses them
	 * to pick which endpoint to post to.
	 */
	private int scoreA, scoreB;
	private String teamAlightColor, teamAdeepColor, teamBlightColor, teamBdeepColor;
	/**
	 * Stays null until a load returns code "0"; loadServer will not post the full record without
	 * it.
	 */
	private JSONObject gameData;
	/**
	 * -1 means no game has been loaded; data2UI uses optInt without a default, so a response
	 * lacking "pkid" sets it to 0.
	 */
	private int pkid = -1;
	private int _type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bb_gm_jf_changci);
		// -1 when the extra is absent; the value is sent unchanged as "groupId" in the full-record
		// save.
		groupId = getIntent().getIntExtra("groupId", -1);
		_type = getIntent().getIntExtra(TYPE_KEY, 0);
		initActionBar(getIntent().getStringExtra(TITLE_KEY));
		initView();
		// Defaults to 0 when the caller passes no "gameId", and is posted as is.
		int gameId = getIntent().getIntExtra("gameId", 0);
		loadServerGetGame(gameId);
	}

	private void initView() {
		tv_time = (TextView) findViewById(R.id.time);
		tv_date = (TextView) findViewById(R.id.date);
		a_game = (TextView) findViewById(R.id.a_game);
		b_game = (TextView) findViewById(R.id.b_game);
		game_add = (TextView) findViewById(R.id.game_add);
		game_name = (EditText) findViewById(R.id.game_name);
		scoreA_edit = (EditText) findViewById(R.id.scoreA);
		scoreB_edit = (EditText) findViewById(R.id.scoreB);
		initcolor();
	}

	private void initcolor() {
		color_ke = (TextView) findViewById(R.id.color_ke);
		color_zhu = (TextView) findViewById(R.id.color_zhu);
	}

	@Override
	public void onClick(View v) {
		// clectData must run first so that loadServer sees the scores currently typed in, not the
		// loaded ones.
		clectData();
		loadServer();

	}

	private boolean clectData() {
		try {
			// Integer.valueOf throws on empty or non-numeric text. If scoreA parses but scoreB
			// fails, scoreA is updated while scoreB keeps its previous value.
			scoreA = Integer.valueOf(scoreA_edit.getText().toString());
			scoreB = Integer.valueOf(scoreB_edit.getText().toString());
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void data2UI(JSONObject formatJson) throws JSONException {
		// json: data
		game_add.setText(formatJson.optString("address"));
		fieldId = formatJson.optInt("fieldId", -1);
		game_name.setText(formatJson.optString("name"));
		// optLong returns 0 when the key is missing; this value is sent back unchanged by
		// clectDAta2Map.
		gameDate = formatJson.optLong("gameDate");
		String formatS = "yyyy-MM-dd HH:mm:ss";
		try {

			String dateStr = DateUtils.longToString(gameDate, formatS);
			// The format puts exactly one space between the date and the time, so s[0] goes to the
			// date view and s[1] to the time view. With fewer than two parts, both views keep
			// their old text.
			String s[] = dateStr.split(" ");
			if (s.length > 1) {
				tv_date.setText(s[0]);
				tv_time.setText(s[1]);

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		pkid = formatJson.optInt("pkid");
		teamA = formatJson.optInt("teamA");
		teamB = formatJson.optInt("teamB");

		a_game.setText(formatJson.optString("teamAName"));
		b_game.setText(formatJson.optString("teamBName"));
		// 队伍色
		teamAlightColor = formatJson.optString("teamALightColor");
		teamAdeepColor = formatJson.optString("teamADeepColor");
		teamBlightColor = formatJson.optString("teamBLightColor");
		teamBdeepColor = formatJson.optString("teamBDeepColor");

		colorA = formatJson.optString("colorA");
		colorB = formatJson.optString("colorB");

		// colorB paints color_ke and colorA paints color_zhu; the raw strings are kept for the
		// full-record save.
		color_ke.setBackgroundColor(getColor2Str(colorB));
		color_zhu.setBackgroundColor(getColor2Str(colorA));

		longitude = formatJson.optString("longitude");
		latitude = formatJson.optString("latitude");
		scoreA = formatJson.optInt("scoreA");
		scoreB = formatJson.optInt("scoreB");

		// optInt gives 0 for a missing score, so the boxes then show "0".
		setString2Text(scoreA_edit, scoreA + "");
		setString2Text(scoreB_edit, scoreB + "");
	}

	/**
	 * 获取信息
	 * 
	 * @param gameId
	 */
	private void loadServerGetGame(int gameId) {
		HttpDataAccessor mDataAccessor = HttpDataAccessor.getInstance();
		mDataAccessor.setUrl(Configure.getIP() + Configure.getGameURL);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gameId", gameId);

		mDataAccessor.post(map, new YYUDACallback() {
			@Override
			public void onResult(JSONObject formatJson) {
				removeProgressDialog();
				// "0" means success. "1" shows the server's msg in a dialog whose button does
				// nothing. Any other code, like onError, only removes the progress dialog.
				if (formatJson.optString("code").equals("0")) {
					try {
						gameData = formatJson.optJSONObject("data");
						data2UI(gameData);
						// Called after the form is filled, so only scoreA_edit and scoreB_edit
						// stay editable.
						Read(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (formatJson.optString("code").equals("1")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", formatJson.optString("msg"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
				}
			}

			@Override
			public void onError(String errMessage) {
				removeProgressDialog();
			}
		});
	}

	private void Read(boolean state) {
		game_add.setEnabled(state);
		game_name.setEnabled(state);
		tv_date.setEnabled(state);
		tv_time.setEnabled(state);
		a_game.setEnabled(state);
		b_game.setEnabled(state);
		color_zhu.setEnabled(state);
		color_ke.setEnabled(state);

	}

	private void loadServer() {
		HttpDataAccessor mDataAccessor = HttpDataAccessor.getInstance();

		HashMap<String, Object> map = new HashMap<String, Object>();

		// Both scores zero or negative sends the full record; otherwise only the scores go out.
		// For example, 3 and 0 take the score branch, while 0 and 0 take the full branch.
		if (scoreA <= 0 && scoreB <= 0) {
			if (gameData == null) {
				// Without a loaded game there are no referee or recorder ids to send, so nothing
				// is posted.
				return;
			}
			mDataAccessor.setUrl(Configure.getIP() + Configure.storeGameURL);
			clectDAta2Map(map);
		} else {
			mDataAccessor.setUrl(Configure.getIP() + Configure.storeGameScoreURL);
			// The score endpoint is keyed by the loaded pkid and receives no other game fields.
			map.put("gameId", pkid);
			map.put("scoreB", scoreB);
			map.put("scoreA", scoreA);

		}

		mDataAccessor.post(map, new YYUDACallback() {
			@Override
			public void onResult(JSONObject formatJson) {
				removeProgressDialog();
				if (formatJson.optString("code").equals("0")) {
					// 100 is the result code that BBGameJFSaiCiActivity checks before reloading
					// its list.
					context.setResult(100);
					context.finish();
				} else if (formatJson.optString("code").equals("1")) {
					ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", formatJson.optString("msg"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
				}
			}

			@Override
			public void onError(String errMessage) {
				removeProgressDialog();
			}
		});
	}

	/**
	 * 收集比赛数据到 map
	 */
	private HashMap<String, Object> clectDAta2Map(HashMap<String, Object> map) {
		// Team ids, fieldId, gameDate and colors come from the loaded game rather than from the
		// views; only the name is read from the form.
		map.put("teamA", teamA);
		map.put("teamB", teamB);
		map.put("name", game_name.getText().toString());
		map.put("groupId", groupId);
		map.put("fieldId", fieldId);
		map.put("gameDate", gameDate);
		map.put("colorA", colorA);
		map.put("colorB", colorB);
		map.put("scoreB", scoreB);
		map.put("scoreA", scoreA);

		// gameData is set only by a successful load; loadServer does not call this while it is
		// still null.
		map.put("refereeId", gameData.optInt("refereeId"));

		map.put("recorderId", gameData.optInt("recorderId"));
		map.put("refereeCId", gameData.optInt("refereeCId"));
		map.put("refereeBId", gameData.optInt("refereeBId"));
		map.put("refereeAId", gameData.optInt("refereeAId"));
		map.put("viceRecorderId", gameData.optInt("viceRecorderId"));
		map.put("scoreA", scoreA);
		// Added only once data2UI has run; if the server omitted "pkid" it is 0 here and is still
		// sent.
		if (pkid != -1) {
			map.put("pkid", pkid);
		}
		return map;
	}
}
