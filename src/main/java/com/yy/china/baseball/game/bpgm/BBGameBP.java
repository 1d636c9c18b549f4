/*
 * Screen for arranging a match, where each button opens a further screen for that match. onCreate
 * parses the "matchData" intent extra as JSON into fields, shows the match name and loads the
 * current user. onClick then reads those fields and the "pkid" extra, so it relies on onCreate
 * having run first. For a user whose type is 0, some actions go ahead only when the user's pkid
 * equals the director, referee or recorder id from the JSON. Users of any other type skip these
 * checks.
 */
package com.yy.china.baseball.game.bpgm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.game.jifen.BBGameJFListActivity;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.personalcenter.BBElectronicCertificateMatchActivity;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BBGameBP extends BBActivity {

    /**
     * Loaded in onCreate and read by the type and pkid checks in onClick.
     */
    private CSUser user;
    private JSONObject matchData_OBJ;
    /**
     * The int fields stay 0 and the strings stay null when there is no match data, because the
     * parse is skipped or fails.
     */
    int matchLevel;
    private int recorderId;
    private int directorId;
    private int refereeId;
    String matchName;
    private int matchId;
    private String partyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bp1);
        initActionBar("赛事编排");

        //活动赛事的信息
        String matchData = getIntent().getStringExtra("matchData");
        // When the extra is empty, parsing is skipped and every field keeps its default value.
        if (!StringUtils.isEmpty(matchData)) {
            try {
                matchData_OBJ = new JSONObject(matchData);

                // optInt returns 0 for a missing or non-numeric key. For example, with no
                // "directorId" key, directorId is 0.
                matchLevel = matchData_OBJ.optInt("matchLevel");

                recorderId = matchData_OBJ.optInt("recorderId");
                directorId = matchData_OBJ.optInt("directorId");
                refereeId = matchData_OBJ.optInt("refereeId");
                matchName = matchData_OBJ.optString("name");
                partyName = matchData_OBJ.optString("partyName");
                // matchId comes from "pkid" in the JSON; the other buttons read the "pkid" extra
                // the callers send, defaulting to -1, and the two values are not checked against
                // each other.
                matchId = matchData_OBJ.optInt("pkid");

            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, since the opt getters do not. On
                // malformed JSON, matchData_OBJ stays null and every field keeps its default.
                e.printStackTrace();
            }
        }

        user = BBApplication.getInstance().getUser_2();

        // Shows the parsed match name, which is null when no data was parsed.
        setString2Text((TextView) findViewById(R.id.name), matchName);

    }

    /**
     * 用户类型为 0 时需要是对应的裁判、记录员或竞赛主任才有权限操作
     */
    @Override
    public void onClick(View v) {
        // Any view id not listed below is ignored.
        switch (v.getId()) {
            //编排记录员
            case R.id.bp_recorder: {
                Intent intent = new Intent(BBGameBP.this, BBGameBPList1Activity.class);
                intent.putExtra(BBCreateGame.TITLE_KEY, "编排记录员-选择组别");
                intent.putExtra("matchId", getIntent().getIntExtra("pkid", -1));
                // The same list screen is opened with TYPE_KEY 2 for recorders, 1 for referees and
                // 0 for match rounds.
                intent.putExtra(TYPE_KEY, 2);
                startActivity(intent);
            }
            break;

            //编排裁判
            case R.id.bp_referee: {
                Intent intent = new Intent(BBGameBP.this, BBGameBPList1Activity.class);
                intent.putExtra(BBCreateGame.TITLE_KEY, "编排裁判-选择组别");
                intent.putExtra("matchId", getIntent().getIntExtra("pkid", -1));
                intent.putExtra(TYPE_KEY, 1);
                startActivity(intent);
            }
            break;

            //编排赛次
            case R.id.bp_match: {

                //只有管理员，球队才可以编排赛次
                if (user.getType() == 0) {
                    // A type-0 user passes only when their pkid equals directorId. For example,
                    // pkid 15 with directorId 15 continues, while a directorId of 0 from missing
                    // data blocks every nonzero pkid.
                    if (user.getPkid() != directorId) {
                        RxToast.info("只有团体和竞赛主任可以编排赛次");
                        return;
                    }
                }
                Intent intent = new Intent(BBGameBP.this, BBGameBPList1Activity.class);
                intent.putExtra(BBCreateGame.TITLE_KEY, "编排赛次-选择组别");
                intent.putExtra(TYPE_KEY, 0);
                intent.putExtra("matchId", getIntent().getIntExtra("pkid", -1));
                startActivity(intent);
            }
            break;

            //添加裁判
            case R.id.add_referee: {
                //只有管理员，球队才可以添加裁判
                if (user.getType() == 0) {
                    // The match's referee or its director may add referees.
                    if (user.getPkid() != refereeId && user.getPkid() != directorId) {
                        RxToast.info("您没有权限添加裁判");
                        return;
                    }
                }
                Intent intent2 = new Intent(BBGameBP.this, BBGameRefRecoderActivity.class);
                intent2.putExtra(BBCreateGame.TITLE_KEY, "添加裁判");
                // BBGameRefRecoderActivity is shared by two buttons: "_type_" 8 here adds referees
                // and 9 adds recorders.
                intent2.putExtra("_type_", 8);
                // partyId and partyName come from the parsed JSON, while pkid comes from the
                // launching intent.
                intent2.putExtra("partyId", matchData_OBJ.optInt("partyId"));
                intent2.putExtra("name", matchData_OBJ.optString("partyName"));
                intent2.putExtra("pkid", getIntent().getIntExtra("pkid", -1));
                startActivity(intent2);
            }
            break;


            //添加记录员
            case R.id.add_recorder: {
                //只有管理员，球队才可以添加记录员
                if (user.getType() == 0) {
                    // The match's recorder or its director may add recorders.
                    if (user.getPkid() != recorderId && user.getPkid() != directorId) {
                        RxToast.info("您没有权限添加记录员");
                        return;
                    }
                }
                Intent intent3 = new Intent(BBGameBP.this, BBGameRefRecoderActivity.class);
                intent3.putExtra(BBCreateGame.TITLE_KEY, "添加记录员");
                intent3.putExtra("_type_", 9);
                intent3.putExtra("partyId", matchData_OBJ.optInt("partyId"));
                intent3.putExtra("name", matchData_OBJ.optString("partyName"));
                intent3.putExtra("pkid", getIntent().getIntExtra("pkid", -1));
                startActivity(intent3);
            }
            break;

            //赛事修改
            case R.id.change: {
                // Only the director may edit the match when the user type is 0.
                if (user.getType() == 0) {
                    if (user.getPkid() != directorId) {
                        RxToast.info("只有团体和竞赛主任可以修改赛事");
                        return;
                    }
                }

                Intent intent5 = new Intent(BBGameBP.this, BBCreateGame.class);
                intent5.putExtra(BBCreateGame.TITLE_KEY, "修改赛事");
                // Opens the create-game screen with "_type_" 3 and the match pkid, titled as
                // editing a match.
                intent5.putExtra("_type_", 3);
                intent5.putExtra("pkid", getIntent().getIntExtra("pkid", -1));
                startActivity(intent5);
            }
            break;

            //数据纠正
            case R.id.contnum: {
                // Data correction has no permission check, so any user can open it.
                Intent intent5 = new Intent(BBGameBP.this, BBGameJFListActivity.class);
                intent5.putExtra(BBCreateGame.TITLE_KEY, "选择组别");
                intent5.putExtra(TYPE_KEY, 0);
                intent5.putExtra("matchId", getIntent().getIntExtra("pkid", -1));
                startActivity(intent5);
            }
            break;

            //电子证书
            case R.id.dzzh: {
                Intent intent = new Intent(context, BBElectronicCertificateMatchActivity.class);
                // A matchId of 0 or less, which includes missing data, makes this button do
                // nothing. The QR address ends with the id, so matchId 42 gives Configure.getIP()
                // + Configure.qrMatchURL + "42".
                if (matchId > 0) {
                    intent.putExtra("photo", Configure.getIP() + Configure.qrMatchURL + matchId);
                    intent.putExtra("partyName", partyName);
                    intent.putExtra("name", matchName);
                    startActivity(intent);
                }
            }
            break;
        }
    }
}
