/*
 * Assigns four referees to one game and saves the choice, in the same way as the recorder screen
 * but with four slots. onCreate reads the game row ("teamData") and "members" from the intent.
 * data2UI fills the header and the current names and ids. data2Members builds one shared candidate
 * list. Each slot opens the single-select picker with its own request code; a result with code 111
 * updates that slot. Save posts pkid with all four ids, and on code "0" the screen closes from the
 * dialog.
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

public class BBGameBPFPReferee extends BBActivity {
    /**
     * Request codes 101 to 104 map in order to the views referee, referee1, referee2 and referee3.
     */
    private static final int REFEREECODE = 101;
    private static final int REFEREE1CODE = 102;
    private static final int REFEREE2CODE = 103;
    private static final int REFEREE3CODE = 104;

    TextView gameDate_tv;
    TextView address_tv;
    TextView teamAName_tv;
    TextView teamBName_tv;
    private TextView referee;
    private TextView referee1;
    private TextView referee2;// 裁判A
    private TextView referee3;// 裁判B
    private String titile;
    private String members;
    private JSONArray referees;
    private JSONObject teamDataJson;
    private String teamDatastr;
    /**
     * Views and ids pair with shifted letters: referee holds refereeId, referee1 holds refereeAId,
     * referee2 holds refereeBId and referee3 holds refereeCId. optInt leaves 0 for any id absent
     * from teamData.
     */
    private int refereeId;
    private int refereeAId;
    private int refereeBId;
    private int refereeCId;
    private int pkid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bpfenpeireferee);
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
        referee = (TextView) findViewById(R.id.referee);
        referee1 = (TextView) findViewById(R.id.referee1);
        referee2 = (TextView) findViewById(R.id.referee2);
        referee3 = (TextView) findViewById(R.id.referee3);

        data2UI();
        data2Members();
    }

    private void data2Members() {
        // With a null or empty "members" extra no candidate list is built and referees stays
        // unset.
        if (!TextUtils.isEmpty(members)) {
            JSONObject members_obj = null;
            try {
                members_obj = new JSONObject(members);
                // The "viceReferee" object, held here in a local named recorder, and teamLeader
                // are appended after the "referees" array in that order, e.g. 4 referees give 6
                // candidates.
                JSONObject recorder = members_obj.optJSONObject("viceReferee");
                JSONObject teamLeader = members_obj.optJSONObject("teamLeader");

                referees = members_obj.optJSONArray("referees");
                referees.put(recorder);
                referees.put(teamLeader);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void data2UI() {
        if (!TextUtils.isEmpty(teamDatastr)) {
            try {
                teamDataJson = new JSONObject(teamDatastr);
                gameDate_tv.setText(DateUtils.getTime(teamDataJson.optLong("gameDate")));
                address_tv.setText(teamDataJson.optString("address"));
                teamAName_tv.setText(teamDataJson.optString("teamAName"));
                teamBName_tv.setText(teamDataJson.optString("teamBName"));
                // Each view shows the name matching its id field, e.g. referee1 shows refereeAName
                // because it is tied to refereeAId.
                referee.setText(teamDataJson.optString("refereeName"));
                referee1.setText(teamDataJson.optString("refereeAName"));// 副裁判
                referee2.setText(teamDataJson.optString("refereeBName"));// 裁判A
                referee3.setText(teamDataJson.optString("refereeCName"));// 裁判B
                refereeId = teamDataJson.optInt("refereeId");
                refereeAId = teamDataJson.optInt("refereeAId");
                refereeBId = teamDataJson.optInt("refereeBId");
                refereeCId = teamDataJson.optInt("refereeCId");
                // pkid identifies the game in the save request and is never changed here.
                pkid = teamDataJson.optInt("pkid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is built for every click; the four slots differ only in request code, and all
        // of them offer the same candidate list.
        Intent intent = new Intent(context, BBGameSelectListActivity.class);
        intent.putExtra("url", Configure.getUsersFromPartyUser);
        intent.putExtra("title", "选择裁判");
        intent.putExtra("loadloca", true);
        intent.putExtra("selectdata", referees.toString());
        intent.putExtra("singSelect", true);// 设置单选

        switch (v.getId()) {
            case R.id.commit_button://保存
                loadCommitServer();
                break;
            case R.id.referee:// 选择裁判
                startActivityForResult(intent, REFEREECODE);
                break;
            case R.id.referee1:// 选择副裁判
                startActivityForResult(intent, REFEREE1CODE);
                break;
            case R.id.referee2:// 选择裁判A
                startActivityForResult(intent, REFEREE2CODE);
                break;
            case R.id.referee3:// 选择裁判B
                startActivityForResult(intent, REFEREE3CODE);
                break;
        }
    }

    private void loadCommitServer() {
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        hda.setUrl(Configure.getIP() + Configure.storeGameRefereeURL);
        // The post carries all four referee ids, so a slot not re-picked is resent with the value
        // loaded from teamData.
        hda.post(this.collectUploadData(), new YYUDACallback() {
            public void onResult(JSONObject result) {
                // On success the dialog's button finishes this screen, and the list screen reloads
                // in its onStart.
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
     * Five int entries whose keys must match what the store-referee URL expects.
     */
    private HashMap<String, ?> collectUploadData() {
        HashMap data = new HashMap();
        data.put("pkid", pkid);
        data.put("refereeId", refereeId);
        data.put("refereeAId", refereeAId);
        data.put("refereeBId", refereeBId);
        data.put("refereeCId", refereeCId);
        return data;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 111 is handled; a cancelled or other result leaves every slot
        // unchanged.
        switch (resultCode) {
            case 111:
                switch (requestCode) {
                    case REFEREECODE:// 选择裁判
                        // "result" holds one picked person as a JSON object with "name" and
                        // "pkid".
                        String referres = data.getStringExtra("result");
                        try {
                            this.translateJSON2Datas(referres, referee);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case REFEREE1CODE:// 选择副裁判
                        String referres1 = data.getStringExtra("result");
                        try {
                            this.translateJSON2Datas(referres1, referee1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case REFEREE2CODE:// 选择裁判A
                        String referres2 = data.getStringExtra("result");
                        try {
                            this.translateJSON2Datas(referres2, referee2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case REFEREE3CODE:// 选择裁判B
                        String referres3 = data.getStringExtra("result");
                        try {
                            this.translateJSON2Datas(referres3, referee3);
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
        // Shows the picked "name" on the tapped view, then picks which id to update from that
        // view's id. Example: choosing pkid 12 on referee2 sets refereeBId to 12, following the
        // shifted-letter pairing.
        JSONObject json = new JSONObject(referres);
        tv.setText(json.optString("name"));
        switch (tv.getId()) {
            case R.id.referee: {
                refereeId = json.optInt("pkid");
            }
            break;
            case R.id.referee1: {
                refereeAId = json.optInt("pkid");
            }
            break;
            case R.id.referee2: {
                refereeBId = json.optInt("pkid");
            }
            break;
            case R.id.referee3: {
                refereeCId = json.optInt("pkid");
            }
            break;
        }
    }
}
