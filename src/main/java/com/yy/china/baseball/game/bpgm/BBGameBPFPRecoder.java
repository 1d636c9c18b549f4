/*
 * Assigns a recorder and a vice recorder to one game and saves the choice. onCreate takes the game
 * row JSON ("teamData") and a "members" JSON from the intent. data2UI shows the game header and
 * current names, and keeps recorderId, viceRecorderId and pkid as the state to upload.
 * data2Members builds the candidate list. Tapping a role opens BBGameSelectListActivity with that
 * list; a result with code 111 overwrites that role's name and id. Save posts the three ids, and
 * on code "0" a dialog closes the screen.
 */
package com.yy.china.baseball.game.bpgm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.DateUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBGameBPFPRecoder extends BBActivity {
    /**
     * Request codes let onActivityResult tell which role the picker was opened for: 101 recorder,
     * 102 vice recorder.
     */
    private static final int REFEREECODE = 101;
    private static final int REFEREE1CODE = 102;

    TextView gameDate_tv;
    TextView address_tv;
    TextView teamAName_tv;
    TextView teamBName_tv;
    private TextView recorder;
    private TextView viceRecorder;
    private String titile;
    private String members;
    private JSONArray recorderArrays;
    private JSONObject teamDataJson;
    private String teamDatastr;
    /**
     * Filled from teamData with optInt, so a role missing there holds 0 and is uploaded as 0
     * unless a person is picked.
     */
    private int recorderId;
    private int viceRecorderId;
    /**
     * Game key sent with every save; it is read only from teamData and never changed here.
     */
    private int pkid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bpfenpeirecorder);
        titile = getIntent().getStringExtra(BBActivity.TITLE_KEY);
        initActionBar(titile);
        teamDatastr = getIntent().getStringExtra("teamData");
        members = getIntent().getStringExtra("members");
        initView();
    }

    private void initView() {
        gameDate_tv = (TextView) findViewById(R.id.gameDate_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        teamAName_tv = (TextView) findViewById(R.id.teamAName_tv);
        teamBName_tv = (TextView) findViewById(R.id.teamBName_tv);
        recorder = (TextView) findViewById(R.id.recorder);
        viceRecorder = (TextView) findViewById(R.id.viceRecorder);

        data2UI();
        data2Members();
    }

    private void data2Members() {
        // With a null or empty "members" extra no candidate list is built and recorderArrays stays
        // unset.
        if (!TextUtils.isEmpty(members)) {
            JSONObject members_obj = null;
            try {
                members_obj = new JSONObject(members);
                // The "teamLeader" member is appended to the recorder list, so the picker offers
                // it next to the recorders (a recorder group has no "viceReferee").
                JSONObject teamLeader = members_obj.optJSONObject("teamLeader");

                // Candidates are the "recorder" array from members with teamLeader appended last,
                // e.g. 3 recorders give a list of 4.
                recorderArrays = members_obj.optJSONArray("recorder");
                recorderArrays.put(teamLeader);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void data2UI() {
        if (!TextUtils.isEmpty(teamDatastr)) {
            try {
                teamDataJson = new JSONObject(teamDatastr);
                // gameDate is a long read with optLong (0 when absent) and formatted by
                // DateUtils.getTime, matching the list row heading.
                gameDate_tv.setText(DateUtils.getTime(teamDataJson.optLong("gameDate")));
                address_tv.setText(teamDataJson.optString("address"));
                teamAName_tv.setText(teamDataJson.optString("teamAName"));
                teamBName_tv.setText(teamDataJson.optString("teamBName"));
                recorder.setText(teamDataJson.optString("recorderName"));// 记录
                viceRecorder.setText(teamDataJson.optString("viceRecorderName"));// 副记录员
                // Keeping the current ids means a save without any new pick resends the existing
                // assignment.
                recorderId = teamDataJson.optInt("recorderId");
                viceRecorderId = teamDataJson.optInt("viceRecorderId");
                pkid = teamDataJson.optInt("pkid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves both roles; only the request code passed to startActivityForResult
        // differs. singSelect true asks the picker for one person, whose JSON comes back under
        // "result".
        Intent intent = new Intent(context, BBGameSelectListActivity.class);
        intent.putExtra("url", Configure.getUsersFromPartyUser);
        intent.putExtra("title", "选人");
        intent.putExtra("loadloca", true);
        // The candidate list is passed as serialized JSON text.
        intent.putExtra("selectdata", recorderArrays.toString());
        intent.putExtra("singSelect", true);// 设置单选

        switch (v.getId()) {
            case R.id.commit_button://保存
            	loadCommitServer();
                break;
            case R.id.recorder://记录员
                startActivityForResult(intent, REFEREECODE);
                break;
            case R.id.viceRecorder://副记录员
                startActivityForResult(intent, REFEREE1CODE);
                break;
        }
    }

    private void loadCommitServer() {
    	HttpDataAccessor hda = HttpDataAccessor.getInstance();
        hda.setUrl(Configure.getIP() + Configure.storeGameRecorderURL);
        // Posts pkid, viceRecorderId and recorderId as they stand when save is pressed.
        hda.post(this.collectUploadData(), new YYUDACallback() {
            public void onResult(JSONObject result) {
                // On success the dialog's button finishes this screen; the list screen's onStart
                // then fetches the games again.
                if (result.optString("code").equals("0")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", "保存成功",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    context.finish();
                                }
                            });
                } else if (result.optString("code").equals("1")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", result.optString("msg"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }
            }

            public void onError(String failMsg) {
                removeProgressDialog();
            }
        });
	}
    /**
     * Three entries with int values; the keys must match what the store-recorder URL expects.
     */
    private HashMap<String, ?> collectUploadData() {
		HashMap data = new HashMap();
		data.put("pkid", pkid);
		data.put("viceRecorderId", viceRecorderId);
		data.put("recorderId", recorderId);
		return data;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 111 is handled. Any other code, including a cancelled pick, leaves both
        // roles as they were.
        switch (resultCode) {
            case 111:
                switch (requestCode) {
                    case REFEREECODE:// 选择记录员
                        // "result" holds one picked person as a JSON object with "name" and
                        // "pkid".
                        String referres = data.getStringExtra("result");
                        try {
                            this.translateJSON2Datas(referres, recorder);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case REFEREE1CODE:// 选择副记录员
                        String referres1 = data.getStringExtra("result");
                        try {
                            this.translateJSON2Datas(referres1, viceRecorder);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 解析数据
     *
     * @param referres
     * @param tv
     * @throws JSONException
     */
    private void translateJSON2Datas(String referres, TextView tv) throws JSONException {
        // Sets the tapped field's text to the picked "name" and then chooses which id to update
        // from that TextView's view id, so one method serves both roles. Example: a pick with pkid
        // 7 on the vice recorder field sets viceRecorderId to 7, which the next save uploads.
        JSONObject json = new JSONObject(referres);
        tv.setText(json.optString("name"));
        switch (tv.getId()) {
            case R.id.recorder: {
                recorderId = json.optInt("pkid");
            }
            break;
            case R.id.viceRecorder: {
                viceRecorderId = json.optInt("pkid");
            }
            break;
        }
    }
}
