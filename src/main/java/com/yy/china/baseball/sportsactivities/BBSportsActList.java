/*
 * Shows a searchable, filterable list of sports activities loaded from the server, and lets the
 * user open one or create a new one. Every filter choice, search, pull-to-refresh and return from
 * a detail screen builds a query map in getSearchMAp and posts it through loadSearchServer. That
 * map reads the shared fields area, type, activityType, name and searchType. On success the
 * callback replaces csActivitys and the adapter's data together. Tapping an item opens
 * BCSCreateAct with extras chosen from the item's status. The create action first asks the server
 * for a new activity, then opens BCSCreateAct with the record it returns.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;
import com.yy.china.baseball.util.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运动列表
 */
public class BBSportsActList extends BBActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Intent extra keys read in onCreate; the item click passes the same "searchType" key on to
     * BCSCreateAct.
     */
    public static final String ACT_TYPE = "type";
    public static final String SEARCH_TYPE = "searchType";
    /**
     * Defaults used when the starting intent omits the extras; type -1 is still sent to the server
     * as is, unlike activityType, which is left out when not positive.
     */
    private int searchType = 0;
    private int type = -1;


    /**
     * Filter values shared by every query; name stays empty until a search is made.
     */
    private String area = "";
    private String name = "";

    /**
     * Null until the first successful load, then replaced wholesale by each result; item clicks
     * index into it, so it must stay the same list the adapter shows.
     */
    private ArrayList<CSActivity> csActivitys;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SportsActListAdapter adapter;
    RecyclerView rec_list;
    private String title = "我的活动";


    /**
     * One listener is reused for every filter popup, while a new popup window is built each time
     * one is shown.
     */
    SelectPopOnclickLister selectPopOnclickLister;
    Login_spinner selectPopWin;
    /**
     * Action-bar button that runs createServer; it appears only when selectSearchType adds it.
     */
    DefActionText actionText = new DefActionText("新建活动") {
        @Override
        public void performAction(View view) {
            createServer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_action_list);
        title = getIntent().getStringExtra(TITLE_KEY);

        // getStringExtra returns null when the extra is missing, and TextUtils.isEmpty covers both
        // null and empty, so either falls back to the default title.
        if (TextUtils.isEmpty(title)) {
            title = "我的活动";
        }
        searchType = getIntent().getIntExtra(SEARCH_TYPE, 0);
        type = getIntent().getIntExtra(ACT_TYPE, -1);
        initActionBar(title);
        // The list and adapter are set up before the first load so the response callback has an
        // adapter to fill.
        initRec_list();
        findViewById(R.id.filter).setVisibility(View.VISIBLE);
        // Runs after initActionBar because it adds the create button to action_bar.
        selectSearchType(searchType);

        initsearchView();
        // First load uses the intent's searchType and type with empty area and name.
        loadSearchServer(Configure.activitySearchURL, getSearchMAp());
    }


    /**
     * searchType 0 always shows the create button, 1 shows it only when the logged-in user's type
     * is 1, and any other value shows none; the local type shadows the field of the same name.
     */
    private void selectSearchType(int searchType) {
        switch (searchType) {
            case 0:
                action_bar.addTextAction(actionText);
                break;
            case 1:
                int type = BBApplication.getInstance().getUser_2().getType();
                if (type == 1) {
                    action_bar.addTextAction(actionText);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each filter button opens a dropdown and passes a code from 1 to 3 that the popup
        // listener switches on to know which filter was chosen.
        switch (v.getId()) {
            case R.id.filter1:
                showPopFormBottom(Configure.citys, 1);
                break;
            case R.id.filter2:
                showPopFormBottom(Configure.actTypes, 2);
                break;
            case R.id.filter3:
                showPopFormBottom(new String[]{"不限", "快投垒球", "慢投垒球", "软式棒垒球", "5人制棒球", "棒球"}, 3);
                break;
            default:
                break;
        }
    }

    /**
     * fv is set before the popup is built so the shared listener writes the choice into the right
     * field; the popup hangs under the filter bar.
     */
    private void showPopFormBottom(String[] str, int fv) {
        if (selectPopOnclickLister == null) {
            selectPopOnclickLister = new SelectPopOnclickLister();
        }
        selectPopOnclickLister.setFv(fv);

        selectPopWin = new Login_spinner(this, selectPopOnclickLister, str);
        selectPopWin.showAsDropDown(findViewById(R.id.filter));

    }

    private class SelectPopOnclickLister implements View.OnClickListener {

        int fv;

        public void setFv(int fv) {
            this.fv = fv;
        }

        @Override
        public void onClick(View v) {

            // The clicked row's tag holds its text, used for area and type; filter 3 reads a
            // separate R.id.pop_id tag holding an int instead.
            String text = (String) v.getTag();

            switch (fv) {

                case 1:
                    area = text;
                    break;
                case 2:
                    // Converts the chosen label to the numeric type through BCSCreateAct.getType.
                    type = BCSCreateAct.getType(text);
                    break;
                case 3:
                    activityType = (int) (v.getTag(R.id.pop_id));
                    break;

            }
            // Every choice reloads at once with all current filters, then closes the popup; an fv
            // outside 1 to 3 changes no field but still reloads.
            loadSearchServer(Configure.activitySearchURL, getSearchMAp());
            selectPopWin.dismiss();

        }
    }

    private void initRec_list() {

        rec_list = (RecyclerView) findViewById(R.id.rec_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        LinearLayoutManager manager = new LinearLayoutManager(this);
         /*设置布局管理器*/
        rec_list.setLayoutManager(manager);
        /*
         * 创建 Adapter 适配器，在里面会提供数据项，以及创建ViewHolder并将
         * 数据与视图进行绑定
         * */
        adapter = new SportsActListAdapter(csActivitys);

        //设置适配器
        rec_list.setAdapter(adapter);
        // Pauses Glide image loads while the list moves and resumes them once it is idle, doing
        // neither once the activity is finishing.
        rec_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (BBSportsActList.this.context.isFinishing()) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    Glide.with(BBSportsActList.this.context).resumeRequests();
                } else {
                    Glide.with(BBSportsActList.this.context).pauseRequests();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent;

                intent = new Intent(BBSportsActList.this, BCSCreateAct.class);
                // i is the adapter position, read from csActivitys, which loadSearchServer keeps
                // in step with the adapter's data.
                CSActivity csActivity = csActivitys.get(i);
                intent.putExtra("activity", csActivity);
                intent.putExtra("searchType", searchType);
                // Example: status 2 opened from searchType 0 sends searchType 1 and Enrolment
                // true, while status 0 sends searchType 0 unchanged; from any other searchType
                // only the original value is sent.
                if (csActivity.getStatus() >= 1) {
                    if (BBSportsActList.this.searchType == 0) {
                        intent.putExtra("searchType", 1);
                    }
                }
                if (csActivity.getStatus() >= 2) {
                    if (BBSportsActList.this.searchType == 0) {
                        intent.putExtra("Enrolment", true);
                    }
                }
                // Request code 1894 is the same number onActivityResult compares the result code
                // against before refreshing.
                startActivityForResult(intent, 1894);
            }

        });


    }

    @Override
    public void onRefresh() {
        loadSearchServer(Configure.activitySearchURL,
                getSearchMAp());


        // The swipe spinner is cleared right after the request is sent, not when it answers; the
        // progress dialog covers the wait.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    private int activityType = -1;

    //查询用的信息
    private HashMap<String, Object> getSearchMAp() {

        // A fresh map per call; picking 全部 for area also resets the field itself to empty, so
        // later queries send an empty area.
        HashMap<String, Object> hashMap = new HashMap<>();
        if ("全部".equals(area)) {
            area = "";
        }
        hashMap.put("searchType", searchType);
        hashMap.put("type", type);
        hashMap.put("area", area);
        hashMap.put("name", name);
        // activityType starts at -1 and is sent only when positive: 3 is sent, while 0 or -1
        // leaves the key out.
        if (activityType > 0) {
            hashMap.put("activityType", activityType);
        }
        return hashMap;
    }


    private void loadSearchServer(String url, HashMap<String, Object> params) {

        // The dialog is removed in both the result and error callbacks, so each request closes it
        // whatever the outcome.
        showProgressDialog("");
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        // The URL is set on the accessor before post, since post itself takes only the parameters.
        httpDataAccessor.setUrl(Configure.getIP() + url);
        httpDataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                // Code 0 replaces the list with the parsed data array, and code 1 shows the server
                // message; any other code only closes the dialog and keeps the current list.
                if (jsonObject.optString("code").equals("0")) {

                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    csActivitys = gson.fromJson(jsonArray.toString(), new TypeToken<List<CSActivity>>() {
                    }.getType());

                    // The field and the adapter get the same new list, so clicked positions match
                    // the rows shown.
                    adapter.setNewData(csActivitys);
                    adapter.notifyDataSetChanged();

                } else if (jsonObject.optString("code").equals("1")) {
                    RxToast.warning(jsonObject.optString("msg"));
                }

            }

            @Override
            public void onError(String throwable) {
                removeProgressDialog();
            }
        });
    }


    private void createServer() {
        String url = Configure.activityCreateURL;
        showProgressDialog("");

        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + url);
        // Posts no parameters; on code 0 the returned record is parsed into a CSActivity and
        // opened, while other codes only close the dialog.
        httpDataAccessor.post(new HashMap<>(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();

                if (jsonObject.optString("code").equals("0")) {

                    JSONObject jsonObjectActivity = jsonObject.optJSONObject("data");
                    Gson gson = new Gson();
                    CSActivity csActivity = gson.fromJson(jsonObjectActivity.toString(), CSActivity.class);
                    Intent intent = new Intent(BBSportsActList.this, BCSCreateAct.class);
                    intent.putExtra("activity", csActivity);
                    // Started without asking for a result, so coming back from this screen does
                    // not refresh the list.
                    startActivity(intent);


                } else if (jsonObject.optString("code").equals("1")) {

                }
            }

            @Override
            public void onError(String throwable) {
                removeProgressDialog();
            }
        });

    }

    private EditText searchEdit;
    private View search_btn;

    private void initsearchView() {

        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(searchOnEditorAction);
        search_btn = findViewById(R.id.search_btn);
        searchEdit.setOnEditorActionListener(searchOnEditorAction);
        // The button uses the text as it is, so an empty field clears the name filter; the
        // keyboard search action instead ignores empty text.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = searchEdit.getText().toString();
                name = s;
                loadSearchServer(Configure.activitySearchURL, getSearchMAp());

            }
        });
        // The Handler is made on the UI thread during onCreate and closes the keyboard 300 ms
        // later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeKeyBoard(context, searchEdit);
            }
        }, 300);
    }


    private TextView.OnEditorActionListener searchOnEditorAction = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {

            // Only the keyboard's search action triggers a query; returning false leaves the
            // editor's default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchStr = searchEdit.getText().toString();
                if (TextUtils.isEmpty(searchStr))
                    return false;
                name = searchStr;
                loadSearchServer(Configure.activitySearchURL, getSearchMAp());
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes when the opened screen finishes with result code 1894, the same number used as
        // the request code.
        if (resultCode == 1894) {
            onRefresh();
        }
    }
}
