/*
 * Edits the players who take part in one game for one team. The existing rows are loaded from the
 * server, padded to at least ten rows and shown in a list. Tapping a row picks a player from the
 * team; the team's player list is fetched once, cached in playerStr, and passed to a selection
 * screen started for result, and currentPos remembers which row to fill. The number and position
 * cells change the row's JSONObject in place, but only after a player has been chosen. Saving
 * posts only the rows that have a positive gameId. The activity and its adapter work on the same
 * ssArray row objects.
 */
package com.yy.china.baseball.game.team;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.RecycleViewDivider;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑比赛出场队员：选择队员、填写背号和位置
 */

public class BPTeamEditActivity extends BBActivity {

    private String title;

    private RecyclerView mRView;

    private JSONArray ssArray, searchssArray;

    private int gameId, teamId;

    private BPTeamEditAdapter adapter;

    private String url;

    private String matchData;
    private String matchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);

        title = getIntent().getStringExtra(BBActivity.TITLE_KEY);
        // gameId and teamId default to 0 when the extras are missing, and 0 then goes into every
        // request and into the rows that get filled.
        gameId = getIntent().getIntExtra("gameId", 0);

        teamId = getIntent().getIntExtra("teamId", 0);
        url = Configure.getGamePersonsURL;
        matchData = getIntent().getStringExtra("matchData");
        matchName = getIntent().getStringExtra("matchName");

        initActionBar(title);
        // The action-bar text "保存" calls storeGamePersion through actionText.
        action_bar.addTextAction(actionText);
        initRecyclerView();
        initView();

        loadServer();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // On first creation ssArray is still null here, so the adapter starts with an empty array
        // until loadServer supplies the rows.
        if (ssArray == null) {
            ssArray = new JSONArray();
        }

        mRView.setLayoutManager(manager);
        adapter = new BPTeamEditAdapter(this, ssArray);
        mRView.setAdapter(adapter);
        mRView.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.VERTICAL));

        adapter.setOnItemClickListener(new BPTeamEditAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Opens player selection for this row. The result comes back later through
                // onActivityResult, using currentPos.
                loadDataPlayer(position);
            }

            @Override
            public void onItemNumberClick(View view, int pos) {

                JSONObject item = ssArray.optJSONObject(pos);

                // Number editing is refused with a warning until the row has a personName.
                if (isPerson(item)) {
                    return;
                }
                // A new EditText is made for each dialog and kept in the field edit, which the
                // confirm listener reads.
                edit = new EditText(context);
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                ToastUtils.showDialogEditOkCancel(context, R.mipmap.ic_launcher, "输入背号", edit, "取消", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Empty input is stored as -1. Input that is not a valid int, for
                            // example "99999999999", which overflows int, throws
                            // NumberFormatException; it is caught and the row is left unchanged.
                            item.put("playNumber", getPlayNumber(edit.getText().toString()));
                            adapter.notifyItemChangedCus(pos);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // The field is cleared after confirm whether or not the value was stored.
                        edit.setText("");
                    }
                });

            }

            @Override
            public void onItemPosClick(View view, int pos) {
                JSONObject item = ssArray.optJSONObject(pos);

                if (isPerson(item)) {
                    return;
                }
                ToastUtils.showDialogListSelect(context, "请选择位置", positions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The stored value is the index into positions, so choosing "捕手"
                            // stores 1.
                            item.put("position", which);
                            adapter.notifyItemChangedCus(pos);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        });
    }

    private boolean isPerson(JSONObject item) {
        // optString returns an empty string for a missing key, so padding rows and rows without a
        // chosen player both count as having no player.
        if (TextUtils.isEmpty(item.optString("personName"))) {
            RxToast.warning("没有选择队员");
            return true;
        }
        return false;
    }

    /**
     * The order matters because rows store the index, not the text; reordering would change the
     * meaning of saved positions.
     */
    public static String[] positions = new String[]{"投手", "捕手",
            "一垒手", "二垒手", "三垒手", "游击手", "左外场手", "中外场手", "右外场手", "指定击球员", "替补击球员", "替补跑垒员",
            "自由人", "第十人", "OPO"};

    private int getPlayNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return -1;
        }
        // Integer.valueOf throws NumberFormatException for text that is not a valid int; the
        // number dialog's confirm listener catches it.
        return Integer.valueOf(num);
    }

    private void loadServer() {
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();

        String url = Configure.getIP() + this.url;
        instance.setUrl(url);
        HashMap map = new HashMap();
        // The POST body carries gameId and teamId, so the server returns the rows for this game
        // and team.
        map.put("gameId", gameId);
        map.put("teamId", teamId);

        instance.post(map, new YYUDACallback() {
            @Override
            public void onError(String error) {
                removeProgressDialog();

            }

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                if (result.optString("code").equals("0")) {
                    ssArray = result.optJSONArray("data");
                    // Short lists are padded with empty objects. For example 7 rows get 3 empty
                    // JSONObjects added, 12 rows are left as they are, and a missing array becomes
                    // 10 empty rows.
                    if (ssArray == null || ssArray.length() < 10) {
                        if (ssArray == null) {
                            ssArray = new JSONArray();
                        }
                        // 至少显示 10 行
                        int width = 10 - ssArray.length();
                        if (width > 0) {
                            for (int i = 0; i < width; i++) {
                                ssArray.put(new JSONObject());

                            }
                        }
                    }

                    // The adapter was built on the earlier empty array, so the new array has to be
                    // passed to it before the list is refreshed.
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();

                } else if (result.optString("code").equals("1")) {
                }


            }
        });
    }

    /*
       保存数据
     */
    private void storeGamePersion() {
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();

        String url = Configure.getIP() + Configure.storeGamePersonURL;
        instance.setUrl(url);
        HashMap<String, Object> map = new HashMap();
        // Only the rows that pass checkList are sent, under the key "list".
        map.put("list", checkList(ssArray));

        instance.post(map, new YYUDACallback() {
            @Override
            public void onError(String error) {
                removeProgressDialog();

            }

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                if (result.optString("code").equals("0")) {
                    // For both code "0" and code "1" the server's msg is shown in the same success
                    // toast.
                    RxToast.success(result.optString("msg"));

                } else if (result.optString("code").equals("1")) {
                    RxToast.success(result.optString("msg"));
                }


            }
        });

    }

    /*
       检查数据
     */
    private JSONArray checkList(JSONArray array) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            // optInt falls back to -1 when gameId is missing, so empty padding rows are skipped. A
            // row gets gameId when a player is picked, but if the activity's gameId is 0 even rows
            // with a chosen player are left out.
            if (array.optJSONObject(i).optInt("gameId", -1) > 0) {
                list.put(array.optJSONObject(i));
            }
        }

        return list;
    }

    BBActionBar.ActionText actionText = new BBActionBar.ActionText() {
        @Override
        public String getText() {
            return "保存";
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

        @Override
        public void performAction(View view) {
            storeGamePersion();


        }
    };
    /**
     * Links startActivityForResult in selectP to the check in onActivityResult.
     */
    private static final int REQ_CODE = 1102;

    EditText edit;

    /**
     * Set by selectP just before the selection screen starts; it says which row the returned
     * player belongs to.
     */
    int currentPos;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only when the request code matches and data is present; resultCode is
        // not checked.
        if (REQ_CODE == requestCode && data != null) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {

                try {
                    // The returned JSON gives name and pkid. teamId and gameId are also written,
                    // so checkList will include this row when saving.
                    JSONObject o = new JSONObject(result);
                    String userName = o.optString("name");
                    int pkid = o.optInt("pkid");
                    ssArray.optJSONObject(currentPos).put("personName", userName);
                    ssArray.optJSONObject(currentPos).put("userId", pkid);
                    ssArray.optJSONObject(currentPos).put("teamId", teamId);
                    ssArray.optJSONObject(currentPos).put("gameId", gameId);
                    adapter.notifyItemChangedCus(currentPos);
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }
    }

    private void initView() {
    }

    private void loadDataPlayer(final int position) {
        //本地读取选择 否则从队伍详情里面读取
        if (!TextUtils.isEmpty(playerStr)) {

            selectP(playerStr, position);
            return;
        }
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        String url = Configure.getIP() + Configure.getTeamDetailURL;
        instance.setUrl(url);
        HashMap<String, Integer> map = new HashMap();
        map.put("teamId", teamId);

        instance.post(map, new YYUDACallback() {
            @Override
            public void onError(String error) {
                removeProgressDialog();
            }

            @Override
            public void onResult(JSONObject result) {
                if (result.optString("code").equals("0")) {

                    JSONObject team = result.optJSONObject("data");
                    if (team == null) {
                        // If the data object or its player array is missing, nothing opens and
                        // playerStr stays unset, so the next tap asks the server again.
                        return;
                    }
                    JSONArray player = team.optJSONArray("player");
                    if (player == null) {
                        return;
                    }

                    // The cache is set only after a successful fetch, so a failed request is tried
                    // again on the next tap.
                    playerStr = player.toString();
                    selectP(player.toString(), position);
                } else if (result.optString("code").equals("1")) {

                    // Code "1" shows the server's msg in a dialog whose OK listener does nothing.
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "提示", result.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });
    }

    private void selectP(String data, int position) {
        Intent intent = new Intent(context, BBGameSelectListActivity.class);
        intent.putExtra("url", Configure.getUsersFromPartyUser);
        intent.putExtra("title", "选择");
        // The selection screen gets the cached player list under "selectdata", with the flags
        // "loadloca" and "singSelect" set to true.
        intent.putExtra("loadloca", true);
        intent.putExtra("selectdata", data);
        intent.putExtra("singSelect", true);
        // Must be set before the activity starts, because onActivityResult writes the chosen
        // player into this row.
        currentPos = position;
        startActivityForResult(intent, REQ_CODE);
    }

    /**
     * Holds the team's player array as a JSON string; it stays null until the first successful
     * fetch in loadDataPlayer.
     */
    String playerStr;
}
