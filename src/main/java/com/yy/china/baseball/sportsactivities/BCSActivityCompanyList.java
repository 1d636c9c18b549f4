/*
 * Lists an activity's organizers and, unless opened read-only, lets the user add, edit and delete
 * them. onStart loads the list every time the screen becomes visible, so returning from
 * BCSActivityCompany refreshes it. Add and edit open BCSActivityCompany with activityId, plus the
 * tapped organizer for an edit. Deletion uses the same request method with the row position and,
 * on success, removes only that row without reloading.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.CSOrganizer;
import com.yy.china.baseball.util.RxToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BCSActivityCompanyList extends BBActivity {

    private BBAddCompanyAdapter adapter;
    private List<CSOrganizer> organizerList;
    private RecyclerView reclistView;
    private int activityId;

    /**
     * From the readOnly extra. When true, the add action is not added and row clicks are ignored.
     * It is also passed to the adapter.
     */
    boolean readOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_a_list);


        activityId = getIntent().getIntExtra("activityId", -1);

        initActionBar("相关单位列表");
        readOnly = getIntent().getBooleanExtra("readOnly", false);


        initRecList();

        // Returns only after the list is set up, so a read-only screen still shows organizers.
        if (readOnly) return;
        action_bar.addTextAction(new DefActionText("添加单位") {
            @Override
            public void performAction(View view) {

                Intent intent = new Intent(context, BCSActivityCompany.class);
                intent.putExtra("activityId", activityId);
                startActivity(intent);
            }
        });
    }

    private void initRecList() {

        reclistView = initLinearRec_list(R.id.rec_list);
        initSwipeRefreshLayout(R.id.swipeLayout, null);
        // organizerList is still null here. Rows arrive when the load in onStart calls setNewData.
        adapter = new BBAddCompanyAdapter(organizerList);
        adapter.setReadOnly(readOnly);

        reclistView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.bb_empty_view, reclistView);

        reclistView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (readOnly) return;

                Intent intent = new Intent(context, BCSActivityCompany.class);
                intent.putExtra("activityId", activityId);
                intent.putExtra("CSOrganizer", (CSOrganizer) adapter.getItem(position));
                startActivity(intent);

            }
        });


        // Sends the tapped row's pkid to the delete URL along with its position, so the reply
        // removes exactly that row.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


                HashMap m = new HashMap();
                m.put("pkid", ((CSOrganizer) adapter.getItem(position)).getPkid());
                loadSearchServer(Configure.deleteOrganizerURL, m, position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts with an empty map; loadSearchServer adds activityId. An index of -1 marks this as
        // a list load.
        HashMap m = new HashMap();
        loadSearchServer(Configure.getOrganizerListURL, m, -1);
    }

    /**
     * index selects the reply handling: -1 parses data into a new list, and any other value
     * removes that row. Example: deleting row 3 calls adapter.remove(3) on code "0" and parses
     * nothing.
     */
    private void loadSearchServer(String url, HashMap<String, Object> m, final int index) {

        showProgressDialog("");

        HttpDataAccessor dataAccessor = HttpDataAccessor.getInstance();
        dataAccessor.setUrl(Configure.getIP() + url);
        // Adds activityId to the caller's map, so every request, including deletes, carries it.
        m.put("activityId", activityId);
        dataAccessor.post(m, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {

                removeProgressDialog();

                String code = jsonObject.optString("code");
                if (code.equals("0")) {

                    if (index > -1) {

                        adapter.remove(index);
                        return;
                    }

                    JSONArray arr = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    // Gson needs the TypeToken so the array becomes a list of CSOrganizer, not of
                    // generic maps.
                    organizerList = gson.fromJson(arr.toString(), new TypeToken<List<CSOrganizer>>() {
                    }.getType());

                    adapter.setNewData(organizerList);
                    adapter.notifyDataSetChanged();


                } else if (code.equals("1")) {

                    // Code "1" shows the server msg as a warning toast. Other codes are ignored,
                    // and onError only removes the progress dialog.
                    RxToast.warning(jsonObject.optString("msg"));


                }
            }

            @Override
            public void onError(String err) {

                removeProgressDialog();


            }


        });
    }
}
