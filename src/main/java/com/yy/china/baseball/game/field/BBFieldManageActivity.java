/*
 * Lists fields fetched from the server and lets the user filter them by name, open one in
 * BBAddField, or add a new one from the action bar. On create it sets up the list and search box,
 * asks the server whether the user may manage fields, and requests coarse location permission. The
 * list itself is fetched in onStart, so it refreshes each time the screen comes back to the front.
 * A denied permission check switches _status to 2, which removes the add action and makes later
 * item taps open BBAddField read-only.
 */
package com.yy.china.baseball.game.field;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BBFieldManageActivity extends BBActivity implements EasyPermissions.PermissionCallbacks {

    public static final String _TITLE_ = "title";
    private String title;
    private RecyclerView mRView;
    /**
     * Full list from the last successful load; null until then.
     */
    private List<JSONObject> ssArray;
    private BBFieldAdapter adapter;

    private EditText searchEdit;
    /**
     * Filtered results; callers set it to null before each search so searchResult starts a fresh
     * list instead of appending to the previous one.
     */
    private List<JSONObject> searchssArray;

    /**
     * Passed to BBAddField as TYPE_KEY: 1 allows editing, 2 (set by checkFieldPermission) is
     * view-only.
     */
    private int _status = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_gm_bmmanage);
        title = getIntent().getStringExtra(_TITLE_);

        initActionBar(title);
        action_bar.addTextAction(actionText);

        initRecyclerView();
        initView();

        checkFieldPermission();//校验检测权限


        requestCodeQRCodePermissions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same search as the keyboard search action: empty text restores the full list,
            // otherwise the name filter is shown.
            case R.id.searchEdit:
                String ss = searchEdit.getText().toString();
                if (TextUtils.isEmpty(ss)) {
                    adapter.setNewData(ssArray);
                    adapter.notifyDataSetChanged();
                    return;
                }
                try {
                    searchssArray = null;
                    searchResult(ss);
                    adapter.setNewData(searchssArray);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    BBActionBar.ActionText actionText = new BBActionBar.ActionText() {
        @Override
        public void performAction(View view) {
            // No TYPE_KEY is put, so BBAddField opens in add mode with an empty form.
            Intent intent = new Intent(context, BBAddField.class);
            intent.putExtra(BBCreateGame.TITLE_KEY, "新建场地");
            startActivity(intent);
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return "添加场地";
        }

        @Override
        public int getTextColor() {
            return Color.WHITE;
        }

    };

    private void initView() {
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(serachOnEditorAction);
    }

    private TextView.OnEditorActionListener serachOnEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search key triggers filtering; returning false leaves the event unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String ss = searchEdit.getText().toString();
                if (TextUtils.isEmpty(ss)) {
                    adapter.setNewData(ssArray);
                    adapter.notifyDataSetChanged();
                    return false;
                }
                try {
                    searchssArray = null;
                    searchResult(ss);
                    adapter.setNewData(searchssArray);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    private void searchResult(String keystr) throws JSONException {
        // Before the first load there is nothing to filter and searchssArray stays null, so the
        // adapter is given null.
        if (ssArray == null) {
            return;
        }

        if (searchssArray == null) {
            searchssArray=new ArrayList<>();
        }
        String _name;
        JSONObject ddObj;
        for (int i = 0; i < ssArray.size(); i++) {
            ddObj = ssArray.get(i);
            _name = ddObj.optString("name");

            // Plain case-sensitive substring match on name. Example: key "Park" keeps "North Park"
            // but drops "north park".
            if (_name.contains(keystr)) {
                searchssArray.add(ddObj);
            }
        }
    }
    private void requestCodeQRCodePermissions() {
        // Asks for coarse location with request code 1111 if not yet granted; the callbacks below
        // take no action on either outcome.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "需要定位权限", 1111, perms);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so a field saved in BBAddField appears once that screen finishes.
        loadServer();//重新加载所以信息
    }

    private void initRecyclerView() {
        mRView = (RecyclerView) findViewById(R.id.sm_recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRView.setLayoutManager(mLayoutManager);

        // ssArray is still null here; loadServer supplies the data later through setNewData.
        adapter = new BBFieldAdapter(ssArray);
        mRView.setAdapter(adapter);

        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                Intent intent = new Intent(context, BBAddField.class);
                // _status is read at tap time, so a permission downgrade applies to taps after the
                // check returns; the item's JSON goes as a string that BBAddField parses.
                intent.putExtra(TYPE_KEY, _status);
                intent.putExtra("fieldData", baseQuickAdapter.getItem(pos).toString());
                startActivity(intent);
            }
        });
    }

    private void loadServer() {
        // The request carries no parameters.
        HashMap<String, Object> infos = new HashMap<>();


        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + Configure.getMatchFieldURL);

        httpDataAccessor.post(infos, new YYUDACallback() {
            @Override
            public void onResult(JSONObject dataJson) {
                removeProgressDialog();
                if (dataJson.optString("code").equals("0")) {
                    // On code 0 the full list is replaced and shown unfiltered even if search text
                    // is present; other codes keep the current list.
                    ssArray = Configure.JSONobj2List(dataJson.optJSONArray("data"));
                    adapter.setNewData(ssArray);
                    adapter.notifyDataSetChanged();
                } else if (dataJson.optString("code").equals("1")) {
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    private void checkFieldPermission() {
        HashMap<String, Object> infos = new HashMap<>();
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + Configure.checkFieldPermissionURL);

        httpDataAccessor.post(infos, new YYUDACallback() {
            @Override
            public void onResult(JSONObject dataJson) {
                removeProgressDialog();
                // Code 0 changes nothing; code 1 shows the server message and switches to
                // view-only mode.
                if (dataJson.optString("code").equals("0")) {
                } else if (dataJson.optString("code").equals("1")) {
                    RxToast.info(dataJson.optString("msg"));

                    _status = 2;
                    updateUi();
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
            }
        });
    }

    private void updateUi() {
        // Removes the add action so no new field can be started from this screen.
        action_bar.removeAction(actionText);
    }
}
