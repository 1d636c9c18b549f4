/*
 * Form to add, update or remove one manager. An optional "data" JSON extra fills the fields, and a
 * "pkid" greater than 0 marks an existing record: the save URL switches to update and the remove
 * button appears. onClick picks the URL and calls loadServerManager, which posts the map built by
 * collectData to Configure.getIP() + saveUrl. A "0" code shows a toast and closes the screen.
 * saveUrl and dataMap are shared fields written before each request.
 */
package com.yy.china.baseball.administrator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.util.RxToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BBAdministratorEdit extends BBActivity implements View.OnClickListener {
    TextView admin_login;
    TextView admin_password;
    CheckBox status_check;
    TextView description;
    /**
     * Starts as the add URL; onCreate and onClick overwrite it before any request is sent.
     */
    private String saveUrl = Configure.addPartyManagerURL;
    /**
     * -1, or any value of 0 or less, means a new manager is being added.
     */
    int pkid = -1;
    /**
     * Created once and reused for every request, so keys from an earlier call stay in the map. For
     * example, "managerId" written by a remove is still present in a later save.
     */
    HashMap dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_admin_edit);
        initActionBar("添加管理员");
        initView();
        // Prefill only sets the view fields; the mode is decided separately by the pkid read next.
        loadData(getIntent().getStringExtra("data"));
        pkid = getIntent().getIntExtra("pkid", -1);
        if (pkid > 0) {
            saveUrl = Configure.updatePartyManagerURL;
            findViewById(R.id.remove).setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        admin_login = findViewById(R.id.admin_login);
        admin_password = findViewById(R.id.admin_password);
        status_check = findViewById(R.id.status_check);
        description = findViewById(R.id.description);
    }

    private void loadData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            admin_login.setText(obj.optString("login"));
            admin_password.setText(obj.optString("password"));
            description.setText(obj.optString("description"));
            status_check.setChecked(obj.optInt("status") == 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.remove:
                saveUrl = Configure.removePartyManagerURL;
                loadServerManager(false);
                break;
            case R.id.save:
                // The URL is chosen again here because a remove tap may have switched saveUrl to
                // the remove endpoint.
                saveUrl = pkid > 0 ? Configure.updatePartyManagerURL : Configure.addPartyManagerURL;
                loadServerManager(true);
                break;
            default:
                break;
        }
    }

    private void loadServerManager(boolean isAdd) {
        showProgressDialog("");
        HttpDataAccessor remote = HttpDataAccessor.getInstance();
        // The target URL is set on the accessor before post sends the data.
        remote.setUrl(Configure.getIP() + saveUrl);
        remote.post(collectData(isAdd), new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // Code "0" means success and closes the screen; code "1" shows the server's msg;
                // other codes only remove the progress dialog.
                if (result.optString("code").equals("0")) {
                    RxToast.info("保存成功");
                    context.finish();
                } else if (result.optString("code").equals("1")) {
                    try {
                        // getString throws when "msg" is missing; the exception is logged and no
                        // toast is shown.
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
     * With isAdd false, only managerId is added for a removal. Otherwise pkid is included when it
     * is greater than 0, followed by the form fields. A checked box becomes status 1 and an
     * unchecked box 0; for example pkid 7 with a checked box adds pkid 7 and status 1.
     */
    private HashMap<String, ?> collectData(boolean isAdd) {
        if (dataMap == null) {
            dataMap = new HashMap();
        }
        if(!isAdd){
            dataMap.put("managerId", pkid);
            return dataMap;
        }

        if (pkid > 0) {
            dataMap.put("pkid", pkid);
        }
        dataMap.put("password", admin_password.getText().toString());
        dataMap.put("description", description.getText().toString());
        dataMap.put("login", admin_login.getText().toString());
        dataMap.put("status", status_check.isChecked() ? 1 : 0);
        return dataMap;
    }
}
