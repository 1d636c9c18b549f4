/*
 * Loads the user's addresses from the server into a list and edits them in one form that stays on
 * the page. openForm copies an address into the fields and remembers it in editing. saveAddress
 * validates the fields, writes them back into that object and posts it; removeAddress posts a
 * delete. Both go through updateServer, which on code "0" hides the form and calls loadServer, so
 * the list shows the server's data after each successful change. Tapping a row either picks it, in
 * select mode, or opens it in the form.
 */
package com.yy.china.baseball.certificate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.certificate.bean.BBAddress;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.YYUDALocal;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址: the user's delivery addresses, added and edited in the form below the list. Opened
 * with "select", a tap picks the address: it answers 1001 with "BBAddress" and is kept as the
 * default address ("DEF_ADDRESS") that the next certificate order starts with.
 */
public class BBAddressList extends BBActivity {
    /**
     * Key in YYUDALocal app storage; the value is the chosen address as Gson JSON.
     */
    public static final String DEF_ADDRESS = "DEF_ADDRESS";

    private List<BBAddress> dataList;
    private AddressAdapter adapter;
    /**
     * Comes from the "select" intent extra and is false when absent; it decides what a row tap
     * does.
     */
    private boolean select;
    private View form;
    private EditText tagEdit, nameEdit, phoneEdit, provinceEdit, cityEdit, addressEdit;
    /**
     * The address being edited in the form; a new one keeps pkid -1.
     */
    private BBAddress editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_address_list);
        select = getIntent().getBooleanExtra("select", false);
        initActionBar(select ? "选择收货地址" : "收货地址");
        action_bar.addTextAction(new DefActionText("添加地址") {
            @Override
            public void performAction(View view) {
                // A fresh BBAddress, so saving posts a new address instead of an edit.
                openForm(new BBAddress());
            }
        });
        form = findViewById(R.id.address_form);
        tagEdit = findViewById(R.id.tag);
        nameEdit = findViewById(R.id.name);
        phoneEdit = findViewById(R.id.phone);
        provinceEdit = findViewById(R.id.province);
        cityEdit = findViewById(R.id.city);
        addressEdit = findViewById(R.id.address);
        findViewById(R.id.save).setOnClickListener(v -> saveAddress());
        // initRecList creates the adapter before loadServer runs, and loadServer's response hands
        // the list to that adapter.
        initRecList();
        loadServer();
    }

    private void initRecList() {
        RecyclerView reclistView = initLinearRec_list(R.id.rec_list);
        initSwipeRefreshLayout(R.id.swipeLayout, () -> {
            // The pull spinner stops at once; loadServer's progress dialog shows the reload
            // instead.
            mSwipeRefreshLayout.setRefreshing(false);
            loadServer();
        });
        // dataList is still unset here; loadServer later supplies the rows through setNewData.
        adapter = new AddressAdapter(dataList);
        reclistView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.bb_empty_view, reclistView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BBAddress address = (BBAddress) adapter.getItem(position);
                if (select) {
                    // Stored locally as well as returned, so the default holds even for a caller
                    // that does not read the result.
                    YYUDALocal.setAppLocal(context, DEF_ADDRESS, new Gson().toJson(address));
                    Intent data = new Intent();
                    data.putExtra("BBAddress", address);
                    setResult(1001, data);
                    context.finish();
                } else {
                    openForm(address);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BBAddress address = (BBAddress) adapter.getItem(position);
                // Deletion waits for confirmation; the cancel handler does nothing.
                showDialogOkCancel("确认删除该地址？", (dialog, which) -> removeAddress(address), (dialog, which) -> {
                });
            }
        });
    }

    private void openForm(BBAddress address) {
        // For an existing row, editing is the list's own object, so saveAddress writes into it
        // before the server answers; the reload after success replaces it.
        editing = address;
        tagEdit.setText(address.getTag());
        nameEdit.setText(address.getName());
        phoneEdit.setText(address.getPhone());
        provinceEdit.setText(address.getProvince());
        cityEdit.setText(address.getCity());
        addressEdit.setText(address.getAddress());
        form.setVisibility(View.VISIBLE);
    }

    private void saveAddress() {
        String phone = phoneEdit.getText().toString();
        // Receiver name and detailed address are required; tag, province and city may be empty.
        if (TextUtils.isEmpty(nameEdit.getText()) || TextUtils.isEmpty(addressEdit.getText())) {
            RxToast.warning("请填写收货人和详细地址");
            return;
        }
        if (!StringUtils.isPhone(phone)) {
            RxToast.warning("请输入正确的手机号");
            return;
        }
        editing.setTag(tagEdit.getText().toString());
        editing.setName(nameEdit.getText().toString());
        editing.setPhone(phone);
        editing.setProvince(provinceEdit.getText().toString());
        editing.setCity(cityEdit.getText().toString());
        editing.setAddress(addressEdit.getText().toString());
        // New and edited addresses post to the same URL with the object's own params.
        updateServer(Configure.activityStoreAddressURL, editing.getPostParams());
    }

    private void removeAddress(BBAddress address) {
        // A removed default address no longer starts the next order.
        String def = YYUDALocal.getAppLocal(context, DEF_ADDRESS);
        // Compared by pkid; the local default is cleared before the delete request is sent.
        if (!TextUtils.isEmpty(def) && new Gson().fromJson(def, BBAddress.class).getPkid() == address.getPkid()) {
            YYUDALocal.deleteAppLocal(context, DEF_ADDRESS);
        }
        HashMap<String, Object> params = new HashMap<>();
        // The server identifies the address by its pkid.
        params.put("addressId", address.getPkid());
        updateServer(Configure.removeAddressURL, params);
    }

    /**
     * Saves or removes an address, then closes the form and reloads the list.
     */
    private void updateServer(String url, HashMap<String, Object> params) {
        showProgressDialog("");
        HttpDataAccessor yydp = HttpDataAccessor.getInstance();
        yydp.setUrl(Configure.getIP() + url);
        yydp.post(params, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                // Code "0" closes the form and reloads; code "1" shows the server's message; any
                // other code only removes the progress dialog.
                if (response.optString("code").equals("0")) {
                    form.setVisibility(View.GONE);
                    loadServer();
                } else if (response.optString("code").equals("1")) {
                    showErrorMsg(response);
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        });
    }

    private void loadServer() {
        showProgressDialog("");
        HttpDataAccessor yydp = HttpDataAccessor.getInstance();
        yydp.setUrl(Configure.getIP() + Configure.activityGetAddressListURL);
        yydp.post(new HashMap<String, Object>(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                if (response.optString("code").equals("0")) {
                    JSONArray data = response.optJSONArray("data");
                    // A missing data array is read as "[]", which gives an empty list, so the
                    // empty view shows.
                    dataList = new Gson().fromJson(data == null ? "[]" : data.toString(), new TypeToken<List<BBAddress>>() {
                    }.getType());
                    adapter.setNewData(dataList);
                    adapter.notifyDataSetChanged();
                } else if (response.optString("code").equals("1")) {
                    showErrorMsg(response);
                }
            }

            @Override
            public void onError(String error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        });
    }

    /**
     * Static, so the adapter holds no reference to the activity.
     */
    private static class AddressAdapter extends BaseQuickAdapter<BBAddress, BaseViewHolder> {

        AddressAdapter(List<BBAddress> data) {
            super(R.layout.bb_address_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BBAddress item) {
            helper.setText(R.id.tag, item.getTag());
            helper.setText(R.id.name, item.getName());
            helper.setText(R.id.phone, item.getPhone());
            // Null parts print as empty text: province null, city "CityA" and address "No. 1" give
            // " CityA No. 1".
            helper.setText(R.id.address, text(item.getProvince()) + " " + text(item.getCity()) + " " + text(item.getAddress()));
            // Registers the delete button, so its taps reach onItemChildClick instead of the row
            // click.
            helper.addOnClickListener(R.id.delete);
        }

        private static String text(String s) {
            return s == null ? "" : s;
        }
    }
}
