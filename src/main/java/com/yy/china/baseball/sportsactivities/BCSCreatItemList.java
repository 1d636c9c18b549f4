/*
 * Lets the user choose which items of an activity to sign up for. On start it either parses the
 * sign-up JSON passed in the intent or fetches the activity from the server. Either way the object
 * is kept as _tempData, and its "items" array is converted into CSActivityItem rows. Tapping an
 * open row hands its pkid to the adapter, which shares checkMap with this screen. The next-step
 * action filters the array by that map and passes the resulting JSON to the fill-in screen. Back
 * finishes every screen registered with FinishActivityManager.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.FinishActivityManager;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.CSActivityItem;
import com.yy.china.baseball.util.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BCSCreatItemList extends BBActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String SIGNING_UP_ITEMS = "signingUpItems";
    SportsActItemListAdapter adapter;

    SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView rec_list;

    private int activityId;

    private String signingUpData;

    private ArrayList<CSActivityItem> csActivityItems;
    /**
     * The action does nothing until reshLocaUi has loaded an items array.
     */
    DefActionText actionText = new DefActionText("下一步") {
        @Override
        public void performAction(View view) {

            if (items == null) {
                return;
            }
            Intent intent = new Intent(BCSCreatItemList.this.context, BCSActivityFillSignUp.class);


            try {
            intent.putExtra("signingUpData", getSigningUpData());

            // getSigningUpData removes entries from items itself, so this length counts what
            // survived. For example, three items all marked false leave 0 and show the warning
            // instead of opening the next screen.
            if (items != null && items.length() > 0) {
                startActivity(intent);
            } else {
                RxToast.warning("没有项目可以报名");
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    private JSONObject _tempData;

    private JSONArray items;

    /**
     * Keyed by item pkid and handed to the adapter through setCheckMap, so this screen and the
     * adapter read the same entries.
     */
    Map<Integer, Boolean> checkMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_action_list);
        initActionBar("选择项目列表");
        initRec_list();
        // Defaults to -1 when absent; this value is posted as "activityId" by loadServer.
        activityId = getIntent().getIntExtra("activityId", -1);

        signingUpData = getIntent().getStringExtra("signingUpData");


        action_bar.addTextAction(actionText);

        // Registering here lets back() finish this screen together with the others held by the
        // manager.
        FinishActivityManager.getManager().addActivity(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, all screens registered with FinishActivityManager are
        // finished, not only this one.
        back();
    }


    private void back() {
        FinishActivityManager.getManager().finishAllActivity();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String getSigningUpData() throws JSONException {

        // items stays null until an "items" array has been parsed, so nothing can be filtered yet.
        if (items == null) {

            return "";
        }

        Set<Integer> itemIds = checkMap.keySet();

        Iterator<Integer> iterator = itemIds.iterator();


        // drop every unchecked item from the list that is passed on
        while (iterator.hasNext()) {

            Integer key = iterator.next();

            // Only items that have an entry in checkMap are considered; an item never passed to
            // the adapter's checkMap has no key and stays in the array.
            if (!checkMap.get(key)) {

                for (int i = 0; i < items.length(); i++) {

                    JSONObject objItem = items.optJSONObject(i);

                    // A non-object entry ends the scan for this key, so later entries are not
                    // compared with it.
                    if (objItem == null) {
                        break;
                    }
                    // An item without "pkid" counts as 0, so it only matches a key of 0.
                    int itemId = objItem.optInt("pkid", 0);

                    if (key == itemId) {
                        // Breaking right after the removal avoids the index shift it causes; each
                        // false key removes at most one item.
                        items.remove(i);
                        break;
                    }
                }
            }
        }

        // Only "items" is replaced, so every other field of the loaded object is passed on
        // unchanged.
        _tempData.put("items", items);
        return _tempData.toString();
    }


    private void initRec_list() {


        rec_list = (RecyclerView) findViewById(R.id.rec_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        LinearLayoutManager mgr = new LinearLayoutManager(this);
        rec_list.setLayoutManager(mgr);

        // csActivityItems is still null at this point; rows arrive later through setNewData in
        // reshLocaUi.
        adapter = new SportsActItemListAdapter(csActivityItems);
        adapter.setCheckMap(checkMap);
        rec_list.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CSActivityItem item = (CSActivityItem) adapter.getItem(position);

                // Status 2 shows the sign-up-closed message and status 1 the full message; neither
                // reaches the adapter's checkMap.
                if (item.getSigningStatus() == 2) {
                    RxToast.info("该项目已经停止报名");
                    return;
                }

                if (item.getSigningStatus() == 1) {
                    RxToast.info("该项目已经满员");
                    return;
                }


                int itemId = item.getPkid();
                ((SportsActItemListAdapter) adapter).checkMap(itemId);


                // Only the tapped row is redrawn, so it shows its new state from the shared map.
                adapter.notifyItemChanged(position);

            }
        });

    }

    @Override
    public void onRefresh() {
        // A pull only clears the spinner; it does not reload anything.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the screen returns to the foreground. Without passed data
        // the server fetch repeats. With passed data the same string is parsed again, so a fresh
        // _tempData brings back items removed by an earlier filter, while checkMap keeps its
        // entries.
        if (TextUtils.isEmpty(signingUpData)) {
            loadServer();
        } else {
            try {
                _tempData = new JSONObject(signingUpData);
                reshLocaUi(_tempData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadServer() {
        String url = Configure.activityGetURL;
        showProgressDialog("");
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + url);

        HashMap<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        httpDataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // Only code "0" replaces _tempData and the list; other codes leave the screen as
                // it was.
                if (result.optString("code").equals("0")) {
                    JSONObject data = result.optJSONObject("data");
                    _tempData = data;
                    reshLocaUi(data);
                } else if (result.optString("code").equals("1")) {

                }
            }


            @Override
            public void onError(String errorMsg) {
                removeProgressDialog();
            }

        });

    }

    private void reshLocaUi(JSONObject data) {

        try {
            // When "items" is missing the exception is only printed, and items keeps its previous
            // value, which is null on the first load.
            items = data.getJSONArray("items");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any non-null array passes this check, including an empty one, which clears the list.
        if (items != null && items.length() >= 0) {
            Gson gson1 = new Gson();
            // The local variable shadows the field: this.items is the JSON array, converted
            // through its string form by Gson into CSActivityItem objects.
            ArrayList<CSActivityItem> items = gson1.fromJson(this.items.toString(), new TypeToken<List<CSActivityItem>>() {
            }.getType());
            csActivityItems = items;
            adapter.setNewData(items);
            adapter.notifyDataSetChanged();
        }
    }


}
