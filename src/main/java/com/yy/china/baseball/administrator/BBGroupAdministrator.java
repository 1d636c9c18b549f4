/*
 * Lists the party managers and opens the editor for them. The "添加管理员" action opens
 * BBAdministratorEdit empty, in add mode. Tapping a row opens the editor with that record's pkid
 * and its full JSON. The list is fetched in onStart, so it reloads each time the screen becomes
 * visible again, including after returning from the editor. A "0" code replaces the adapter's data
 * with the response's "data" array.
 */
package com.yy.china.baseball.administrator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//管理员
public class BBGroupAdministrator extends BBActivity {
    BBActionBar.ActionText actionText = new BBActionBar.ActionText() {
        @Override
        public void performAction(View view) {
            openEdit(null);
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return "添加管理员";
        }

        @Override
        public int getTextColor() {
            return -1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_administrator);
        initView();
        initActionBar("管理员");
        action_bar.addTextAction(actionText);
    }

    /**
     * With null the editor opens empty. A record without a "pkid" passes 0 through optInt, which
     * the editor also treats as a new manager.
     */
    private void openEdit(JSONObject obj) {
        Intent intent = new Intent(this.context, BBAdministratorEdit.class);
        if (obj != null) {
            intent.putExtra("pkid", obj.optInt("pkid"));
            intent.putExtra("data", obj.toString());
        }
        this.startActivity(intent);
    }

    private void initView() {
        initRecyclerView();
    }

    private RecyclerView mRView;
    private AdministraorListAdapter adapter;
    private JSONArray ssArray;

    private void initRecyclerView() {
        mRView = findViewById(R.id.admin_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Starts with an empty array so the adapter has data to count before the first response
        // arrives.
        ssArray = new JSONArray();
        mRView.setLayoutManager(llm);
        adapter = new AdministraorListAdapter(this, ssArray);
        mRView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdministraorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                try {
                    // getItemObj throws when the entry is not an object; the exception is only
                    // logged and no editor opens.
                    JSONObject obj = adapter.getItemObj(pos);
                    openEdit(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadServerManagerList();
    }

    private void loadServerManagerList() {
        showProgressDialog("");
        HttpDataAccessor remote = HttpDataAccessor.getInstance();
        remote.setUrl(Configure.getIP() + Configure.getManagerListURL);
        // The list request posts an empty parameter map.
        remote.post(new HashMap(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                if (result.optString("code").equals("0")) {
                    // optJSONArray gives null when "data" is missing or is not an array, and the
                    // adapter then shows zero rows.
                    refresh(result.optJSONArray("data"));
                } else if (result.optString("code").equals("1")) {
                    try {
                        RxToast.error(result.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Replaces both this screen's array and the adapter's data, then redraws the whole list.
     */
    private void refresh(JSONArray ssArray) {
        this.ssArray = ssArray;
        adapter.setDatas(ssArray);
        adapter.notifyDataSetChanged();
    }
}
