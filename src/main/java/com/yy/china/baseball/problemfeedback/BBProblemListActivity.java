/*
 * Lists questions fetched from the list-question endpoint in a RecyclerView backed by
 * BBSaiShiAdapter. Each row shows the title, a status label and a fixed icon. Tapping a row opens
 * BBFeedbackDetailActivity with the row's JSON and with TYPE_KEY set to 1 for status 0 or 2
 * otherwise. When _type is 2, an action-bar button opens BBFeedbackActivity. Because loading
 * happens in onStart, coming back from the feedback or detail screen fetches the list again.
 */
package com.yy.china.baseball.problemfeedback;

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
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.game.BBSaiShiAdapter;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBProblemListActivity extends BBActivity {


    private RecyclerView mRView;
    private JSONArray ssArray;

    private BBSaiShiAdapter adapter;

    /**
     * Action-bar button that opens the new-question screen. It is added only when _type is 2.
     */
    BBActionBar.Action action = new BBActionBar.Action() {
        @Override
        public void performAction(View view) {
            BBProblemListActivity.this.startActivity(new Intent(BBProblemListActivity.this.context, BBFeedbackActivity.class));
        }

        @Override
        public int getDrawable() {
            return R.drawable.add;
        }
    };


    private int _type, reportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanagedet);
        String title = getIntent().getStringExtra("title");
        _type = getIntent().getIntExtra(TYPE_KEY, -1);
        reportId = getIntent().getIntExtra("pkid", -1);
        initActionBar(title);
        initRecyclerView();

        if (_type == 2) {
            action_bar.addAction(action);
        }
    }

    protected void onStart() {
        super.onStart();

        // _type 0 skips loading, so the list stays as it was. A missing extra (-1) does load.
        if (_type == 0) {

        } else {
            loadServer();
        }

    }


    private void loadServer() {


        HttpDataAccessor hDA = HttpDataAccessor.getInstance();
        hDA.setUrl(Configure.getIP() + Configure.getListQuestionURL);

        // The list request sends no parameters.
        hDA.post(new HashMap<String, Object>(), new YYUDACallback() {

            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();


                if (result.optString("code").equals("0")) {
                    // Replaces the adapter's data with the returned array. Code "1" and errors
                    // leave the previous list on screen.
                    ssArray = result.optJSONArray("data");
                    adapter.setDatas(ssArray);
                    adapter.notifyDataSetChanged();
                } else if (result.optString("code").equals("1")) {

                }
            }

            @Override
            public void onError(String status) {
                removeProgressDialog();

            }
        });
    }


    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Starts with an empty array so the adapter has data to bind before the first reply
        // arrives.
        ssArray = new JSONArray();
        mRView.setLayoutManager(mLayoutManager);
        adapter = new BBSaiShiAdapter(this, ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BBSaiShiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try {
                    // getItemObj can throw JSONException. In that case the error is logged and no
                    // screen opens.
                    JSONObject jsonObject = adapter.getItemObj(position);
                    Intent intent = new Intent(context, BBFeedbackDetailActivity.class);
                    // A missing status counts as 0 and maps to TYPE_KEY 1. The detail screen pairs
                    // TYPE_KEY 1 with user pkid 99 to show its approval form.
                    if (jsonObject.optInt("status", 0) == 0) {
                        intent.putExtra(TYPE_KEY, 1);

                    } else {
                        intent.putExtra(TYPE_KEY, 2);
                    }
                    intent.putExtra("data", jsonObject.toString());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        adapter.setOnItemTitleChangeListener(new BBSaiShiAdapter.OnItemTitleChangeListener() {
            @Override
            public void onItemExtendChange(TextView t1, TextView t2, ImageView v1, JSONObject v) {
                t1.setText(v.optString("title"));
                t2.setText(statusName(v.optInt("status", 0)));
                v1.setImageResource(R.drawable.question);
            }


        });

    }

    /**
     * Uses the same mapping as the detail screen: 0, 1 and 2 get labels, and any other value gives
     * an empty string.
     */
    private String statusName(int i) {

        String sString = "";
        switch (i) {


            case 0:
                sString = "未处理";
                break;
            case 1:
                sString = "已处理";
                break;
            case 2:
                sString = "已拒绝";
                break;

            default:
                sString = "";
                break;
        }
        return sString;
    }

}
