/*
 * Shows the actions available for one match: the match id and descriptive extras come from the
 * launching intent, the server is asked which actions are permitted, and only the matching buttons
 * are made visible. Each button opens another screen and forwards the match id and usually
 * matchData. The delete button instead asks for confirmation, posts a delete request and closes
 * the screen on success. Buttons are only ever switched to VISIBLE here, so any action missing
 * from the server's list keeps the visibility set by the layout.
 */
package com.yy.china.baseball.game.matchmanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.baoming.BBBMListActivity;
import com.yy.china.baseball.game.baoming.BBBMManageDetActivity;
import com.yy.china.baseball.game.bpgm.BBGameBP;
import com.yy.china.baseball.game.bpgm.BBGameBPList1Activity;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.game.field.BBFieldManageActivity;
import com.yy.china.baseball.game.team.BPTeamListActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛事查看：根据服务器返回的权限显示可用的操作入口
 */

public class BBMathManageActivity extends BBActivity {

    /**
     * The action views are filled by initView and then changed only by showAction, which can
     * reveal them but never hides them again.
     */
    View deleteMar, approveTeam, getMatchRanking, editTeam, joinMatch, matchMgr, browseMatch, fieldMgr;

    private CSUser user;
    /**
     * Defaults to -1 when the intent has no "pkid" extra, and that -1 is still sent in the
     * action-list and delete URLs.
     */
    private int matchId;
    private String partyName;

    private String matchData;
    private String matchName;

    /**
     * Passed as TYPE_KEY to the group-selection screen so that screen can tell a browse request
     * apart from the other type values used here, such as 1 and 2.
     */
    public static final int BROWSE_MATCH = -2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_game_match);
        initActionBar("赛事查看");
        // Must run before loadServer, because the result callback calls showAction, which uses
        // these view fields and would fail with a NullPointerException if they were still null.
        initView();
        user = BBApplication.getInstance().getUser_2();
        matchId = getIntent().getIntExtra("pkid", -1);
        partyName = getIntent().getStringExtra("partyName");
        matchData = getIntent().getStringExtra("matchData");
        matchName = getIntent().getStringExtra("matchName");
        // The match id is added directly after "=", so matchId 12 gives getActionListURL + "=12";
        // loadServer then puts the server address in front.
        loadServer(Configure.getActionListURL + "=" + matchId);


    }

    private void initView() {
        browseMatch = findViewById(R.id.browseMatch);
        matchMgr = findViewById(R.id.matchMgr);
        editTeam = findViewById(R.id.editTeam);
        joinMatch = findViewById(R.id.joinMatch);
        fieldMgr = findViewById(R.id.fieldMgr);
        deleteMar = findViewById(R.id.deleteMar);
        approveTeam = findViewById(R.id.approveTeam);
        getMatchRanking = findViewById(R.id.getMatchRanking);

    }

    @Override
    public void onClick(View view) {
        // Each case starts another screen with a new Intent; only deleteMar waits for user
        // confirmation first.
        switch (view.getId()) {
            case R.id.approveTeam:
                Intent intent = new Intent(context, BBBMManageDetActivity.class);
                intent.putExtra("pkid", matchId);
                // The same detail screen is used for reviewing teams and for ranking; only
                // TYPE_KEY (1 here, 2 below) and the title differ.
                intent.putExtra(TYPE_KEY, 1);
                intent.putExtra("title", "参赛队审核");
                intent.putExtra("matchData", matchData);
                startActivity(intent);
                break;
            case R.id.getMatchRanking:
                Intent intent2 = new Intent(context, BBBMManageDetActivity.class);
                intent2.putExtra("pkid", matchId);
                intent2.putExtra(TYPE_KEY, 2);
                intent2.putExtra("title", "选择组别进行排名");
                intent2.putExtra("matchData", matchData);
                startActivity(intent2);
                break;
            case R.id.joinMatch:
                Intent intent3 = new Intent(context, BBBMListActivity.class);
                intent3.putExtra(TITLE_KEY, "报名参赛");
                intent3.putExtra("matchId", matchId);
                intent3.putExtra("matchName", matchName);
                intent3.putExtra("matchData", matchData);
                intent3.putExtra("_url_", Configure.getSignUpMatchListListURL);
                startActivity(intent3);
                break;
            case R.id.matchMgr:
                Intent intent4 = new Intent(context, BBGameBP.class);
                intent4.putExtra(TITLE_KEY, "赛事管理");
                intent4.putExtra("pkid", matchId);
                intent4.putExtra("matchData", matchData);
                startActivity(intent4);
                break;
            case R.id.deleteMar:
                deleteMar();
                break;
            case R.id.fieldMgr:
                // Unlike the other entries, field management gets no match id, only a list URL and
                // type 1.
                Intent intent5 = new Intent(context, BBFieldManageActivity.class);
                intent5.putExtra(TITLE_KEY, "场地管理");
                intent5.putExtra("_url_", Configure.get1MatchListURL);
                intent5.putExtra(TYPE_KEY, 1);
                startActivity(intent5);
                break;
            case R.id.editTeam:
                Intent intent6 = new Intent(context, BPTeamListActivity.class);
                intent6.putExtra(TITLE_KEY, "队伍编排");
                intent6.putExtra("matchId", matchId);
                startActivity(intent6);
                break;
            case R.id.browseMatch:
                Intent intentbb1 = new Intent(this, BBGameBPList1Activity.class);
                intentbb1.putExtra(BBCreateGame.TITLE_KEY, "选择组别");
                intentbb1.putExtra(TYPE_KEY, BROWSE_MATCH);
                intentbb1.putExtra("matchId", matchId);

                startActivity(intentbb1);
                break;
        }

    }

    private void deleteMar() {

        // The delete request is sent only from the confirm listener; the cancel listener is empty,
        // so cancelling just closes the dialog.
        ToastUtils.showDialogOkCancel(context, R.drawable.ic_launcher, "删除赛事", "删除后不可恢复,是否确认删除该场比赛？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The match id goes in as a query parameter, so matchId 12 gives deleteMatchURL +
                // "?matchId=12".
                remove(Configure.deleteMatchURL + "?matchId=" + matchId);

            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

    }


    private void loadServer(String murl) {
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();

        // murl already contains the query, so the POST body below is an empty map.
        String url = Configure.getIP() + murl;
        instance.setUrl(url);
        instance.post(new HashMap(), new YYUDACallback() {
            @Override
            public void onError(String error) {
                // On failure the progress dialog is removed and nothing else happens, so the
                // buttons keep their layout visibility.
                removeProgressDialog();

            }

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // Only code "0" applies the permissions; code "1" and any other code just close
                // the progress dialog.
                if (result.optString("code").equals("0")) {
                    showAction(result);
                } else if (result.optString("code").equals("1")) {

                }

            }
        });
    }

    /**
     * 删除赛事
     *
     * @param murl
     */
    private void remove(String murl) {
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        String url = Configure.getIP() + murl;
        instance.setUrl(url);
        instance.post(new HashMap(), new YYUDACallback() {
            @Override
            public void onError(String error) {
                removeProgressDialog();

            }

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                if (result.optString("code").equals("0")) {
                    RxToast.info("删除成功");
                    // Closing the screen after a successful delete returns the user to the
                    // previous screen, so the deleted match is no longer shown here.
                    BBMathManageActivity.this.context.finish();

                } else if (result.optString("code").equals("1")) {

                }

            }
        });
    }

    /*
                show 可以查看的数据
             */
    private void showAction(JSONObject result) {
        // If the "data" array is missing, the method returns without changing any button.
        JSONArray data = result.optJSONArray("data");
        if (data == null) {
            return;
        }
        LogMa.v("yyyyy-", data.toString());
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.optJSONObject(i);
            // Each entry's "code" string selects one button. Unknown codes fall through the switch
            // and are ignored, and a repeated code just sets VISIBLE again.
            String code = o.optString("code");
            switch (code) {
                case "joinMatch":
                    //可以进行赛事报名
                    joinMatch.setVisibility(View.VISIBLE);
                    break;
                case "editTeam":
                    //可以进行报名赛事编辑
                    editTeam.setVisibility(View.VISIBLE);
                    break;
                case "browseMatch":
                    browseMatch.setVisibility(View.VISIBLE);
                    break;
                case "matchMgr":
                    matchMgr.setVisibility(View.VISIBLE);
                    break;
                case "fieldMgr":
                    //场地管理
                    fieldMgr.setVisibility(View.VISIBLE);
                    break;
                case "approveTeam":
                    //审核参赛队
                    approveTeam.setVisibility(View.VISIBLE);
                    break;
                // The server code "reportMatchScore" controls the ranking button, not a button
                // with a matching name.
                case "reportMatchScore":
                    getMatchRanking.setVisibility(View.VISIBLE);
                    break;
                // 赛事删除
                case "deleteMatch":
                    deleteMar.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

}
