/*
 * Shows and edits the sign-up items of one activity. The activity id and an optional JSON list of
 * items come from the launching intent. A non-empty list is parsed and pushed into the shared view
 * model's live data, whose observer feeds the RecyclerView adapter. A delete posts a request only
 * for items that already carry a server id, then drops the row at once. The adapter's auto-update
 * callback posts a store request, and a successful reply writes the server-assigned pkid back into
 * the list and refreshes that row.
 */
package com.yy.china.baseball.sportsactivities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.SignUpItem;
import com.yy.china.baseball.util.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BCSActivitySignUpItem extends BBActivity implements View.OnClickListener {

    SignUpAdapter adapter;
    private int activityId;

    /**
     * The adapter is built on this initially empty list in initRec_list; initViewModel may later
     * point this field at the parsed list, and the adapter's rows change through the observer's
     * setNewData.
     */
    private List<SignUpItem> signUpItems = new ArrayList();
    BCSActivityViewMode viewModel;

    private static final int SINGIP_REQ = 1013;
    public static final String SIGNINGUPITEMS = "SIGNINGUPITEMS";
    private String signUpString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_cs_act_signupitem);
        initActionBar(getResourcesString(R.string.createActSignUpItem));
        // Falls back to -1 when the intent has no "activity" extra; this id is stamped onto each
        // item sent to the server and forwarded to the dialog screen.
        activityId = getIntent().getIntExtra("activity", -1);
        signUpString = getIntent().getStringExtra(SIGNINGUPITEMS);
        // initView must run before initViewModel, because the observer calls adapter, which only
        // initRec_list creates.
        initView();
        initViewModel();
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(BCSActivityViewMode.class);
        Observer<List<SignUpItem>> observerSignUpList = new Observer<List<SignUpItem>>() {

            @Override
            public void onChanged(List<SignUpItem> signUpItems) {
                adapter.setNewData(signUpItems);
                adapter.notifyDataSetChanged();
            }
        };

          // Only a non-empty extra replaces the live data; otherwise the observer gets whatever
          // list the static live data already holds, possibly one left by an earlier screen.
          if (!TextUtils.isEmpty(signUpString)) {
                signUpItems = new Gson().fromJson(signUpString, new TypeToken<List<SignUpItem>>() {

                }.getType());
                viewModel.getSignUpItemMutableLiveData().setValue(signUpItems);
         }

        // Registered after setValue, the observer still receives the current list once this
        // activity is started, so the seeded items reach the adapter.
        viewModel.getSignUpItemMutableLiveData().observe(this, observerSignUpList);
    }


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Launches the dialog screen with the activity id under the key "activityId", tagged with
        // SINGIP_REQ.
        if (id == R.id.addfrom) {

            Intent intent = new Intent(this, BCSActivityDialog.class);
            intent.putExtra("activityId", activityId);
            startActivityForResult(intent, SINGIP_REQ);
        }
    }

    RecyclerView rec_list;


    private void initView() {
        PlayerView playerView = new PlayerView();
        playerView.setPlayerInfoFormAct(this, null, true);
        initRec_list();


    }

    private void initRec_list() {
        rec_list = (RecyclerView) findViewById(R.id.rec_list);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        rec_list.setLayoutManager(mgr);

        adapter = new SignUpAdapter(signUpItems);
        rec_list.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SignUpItem item = (SignUpItem) adapter.getItem(position);

                int id = view.getId();
                if (id == R.id.delete) {
                    // An item with pkid 12 posts a delete and then loses its row; one with pkid -1
                    // was never stored, so only the row goes. The row is removed without waiting
                    // for the server reply.
                    if (item.getPkid() > -1) {
                        BCSActivitySignUpItem.this.loadServerData(item, Configure.activitydeleteSigningUpItemURL, position, true);

                    }
                    adapter.remove(position);

                }

            }
        });

        adapter.setAutoUpdateLister(new SignUpAdapter.AutoUpdateLister() {
            @Override
            public void selectItem(SignUpItem item) {

                BCSActivitySignUpItem.this.loadServerData(item, Configure.activitystoreSigningUpItemURL, 0, false);
            }
        });

    }


    /**
     * Mutates the item itself by setting its activity id, then turns it into request parameters
     * through Configure.getMap.
     */
    private void loadServerData(SignUpItem item, String url, int pos, boolean isDel) {
        item.setActivityId(activityId);
        HashMap<String, Object> params = Configure.getMap(item);
        updateServer(url, params, pos, isDel);
    }

    private void updateServer(String url, HashMap params, int pos, boolean isDel) {
        showProgressDialog("");
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + url);
        if (isDel) {
            // The delete endpoint receives the item id under "itemId", copied from the map's
            // "pkid" entry; the "pkid" entry is also kept.
            params.put("itemId", params.get("pkid"));
        }
        httpDataAccessor.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // On code "0" a store reply's "data" string is parsed as a SignUpItem, and its
                // pkid is copied into the item at pos; only that row is redrawn. Deletes need no
                // follow-up here.
                if (result.optString("code").equals("0")) {
                    if (!isDel) {
                        Gson gson = new Gson();
                        String str = result.optString("data");
                        SignUpItem signUpItemNew = gson.fromJson(str, SignUpItem.class);
                        signUpItems.get(pos).setPkid(signUpItemNew.getPkid());
                        adapter.notifyItemChanged(pos);
                    }

                } else if (result.optString("code").equals("1")) {


                    // Code "1" shows the server's "msg" as a warning; any other code only closes
                    // the progress dialog.
                    RxToast.warning(result.optString("msg"));

                }
            }


            @Override
            public void onError(String errorMsg) {
                // A failed request only dismisses the progress dialog; a deleted row stays removed
                // locally.
                removeProgressDialog();
            }

        });
    }


    private HashMap collectData() {

        return null;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
