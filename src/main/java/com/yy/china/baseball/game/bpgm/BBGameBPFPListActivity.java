/*
 * Shows the games for one group and field, fetched from the server each time the screen starts,
 * and opens an assignment screen for the tapped game. onCreate reads the type, field and group
 * from the launching intent. It then builds the RecyclerView around an empty JSONArray. onStart
 * posts groupId and fieldId to the game-list URL; on code "0" the returned "data" array replaces
 * the adapter's rows. A tap hands that row's JSON to exetNext, which chooses the target screen
 * from _type and forwards the row plus this screen's own "members" extra.
 */
package com.yy.china.baseball.game.bpgm;

import android.content.DialogInterface;
import android.content.Intent;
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

public class BBGameBPFPListActivity extends BBActivity {
    private JSONArray ssArray;
    private BBSaiShiAdapter adapter;
    /**
     * RecyclerView
     */
    private RecyclerView mRView;
    private int _type;
    private int fieldId;
    private int groupId;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);
        String titile = getIntent().getStringExtra(TITLE_KEY);
        // Defaults to -1 when the extra is absent; exetNext only has targets for 1 (referee
        // screen) and 2 (recorder screen).
        this._type = getIntent().getIntExtra(TYPE_KEY, -1);
        // Both ids default to -1 and are posted exactly as read, with no check.
        fieldId = getIntent().getIntExtra("fieldId", -1);
        groupId = getIntent().getIntExtra("groupId", -1);
        initActionBar(titile);
        initRecyclerView();
    }

    /**
     * Runs on every return to this screen, including after an assignment screen finishes, so the
     * list is fetched again each time.
     */
    protected void onStart() {
        loadServer();
        super.onStart();
    }

    private void loadServer() {
        HttpDataAccessor hda = HttpDataAccessor.getInstance();
        // The URL is set right before post because the same getInstance accessor is also pointed
        // at other URLs by the assignment screens.
        hda.setUrl(Configure.getIP() + Configure.getGameListURL);
        HashMap<String, Object> data = new HashMap();
        data.put("groupId", groupId);
        data.put("fieldId", fieldId);
        hda.post(data, new YYUDACallback() {
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // Code "0" replaces ssArray with the server's "data" array and redraws. Code "1"
                // shows the server's "msg" in a dialog whose button only closes it. Any other code
                // changes nothing on screen.
                if (result.optString("code").equals("0")) {
                    ssArray = result.optJSONArray("data");
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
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
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // 找到控件
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        // 设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Starts empty so the adapter has a non-null array to show before the first response
        // arrives.
        ssArray = new JSONArray();
        mRView.setLayoutManager(manager);
        // 设置adapter
        adapter = new BBSaiShiAdapter(this, ssArray);
        mRView.setAdapter(adapter);
        // 点击Item事件监听
        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                JSONObject obj;
                try {
                    // If getItemObj throws, the exception is only printed and the tap opens
                    // nothing.
                    obj = adapter.getItemObj(position);
                    exetNext(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        this.adapter.setOnItemTitleChangeListener(new BBSaiShiAdapter.OnItemTitleChangeListener() {
            @Override
            public void onItemExtendChange(TextView bt, TextView extra, ImageView iv, JSONObject item) {
                // Row heading is the game name, two spaces, then gameDate (a long read with
                // optLong, 0 if absent) formatted by DateUtils.getTime; the extra line is always
                // blanked.
                bt.setText(item.optString("name") + "  " + DateUtils.getTime(item.optLong("gameDate")));
                extra.setText("");
            }
        });
    }

    private void exetNext(JSONObject obj) {
        Intent intent = null;
        switch (_type) {
            case 1:// 裁判
                intent = new Intent(context, BBGameBPFPReferee.class);
                break;
            case 2:// 记录员
                intent = new Intent(context, BBGameBPFPRecoder.class);
                break;
        }
        // The game name becomes the next screen's title, and the whole row JSON is sent as a
        // string that the target's data2UI parses again.
        intent.putExtra(BBActivity.TITLE_KEY, obj.optString("name"));
        intent.putExtra("teamData", obj.toString());
        // "members" is passed through unchanged from this screen's intent; the target screens
        // build their candidate lists from it.
        intent.putExtra("members", getIntent().getStringExtra("members"));
        startActivity(intent);
    }
}
