/*
 * Lets the user pick which sign-up fields an activity asks for, shown as a sheet of toggle buttons
 * along the bottom of the screen. Five preset fields become buttons, and any whose name is already
 * in the view model's list start checked. Checking a button adds its item to that list,
 * republishes the list and posts the item with the activity id to the server, and a success code
 * closes the screen. Custom fields come back from BCSActivityAddEdit and are added as further
 * buttons.
 */
package com.yy.china.baseball.sportsactivities;

import am.widget.wraplayout.WrapLayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.BBButton;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.sportsactivities.bean.SignUpItem;
import com.yy.china.baseball.util.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BCSActivityDialog extends BBActivity {
    /**
     * Request code for the add-field screen; onActivityResult ignores results that do not carry
     * it.
     */
    private static final int REQ_CODE = 1011;

    BCSActivityViewMode viewModel;
    private WrapLayout lytWrap;
    List<SignUpItem> list;

    /**
     * tags, types and dess are parallel arrays in which index i of each forms one preset field,
     * e.g. index 4 gives a datetime field, so all three must keep the same length and order
     * because the loop runs over tags.length.
     */
    private String[] tags = {"年龄", "性别", "所在城市", "毕业学校", "出生年月"};
    private String[] types = {"number", "string", "string", "string", "datetime"};
    private String[] dess = {"请输入年龄", "请输入性别", "您所在城市", "毕业学校", "出生年月"};
    /**
     * Read from the launching intent, -1 when the extra is absent, and set on every item sent to
     * the server.
     */
    private int activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bb_cs_act_sgu_dia);
        // Pinning the window to the bottom and stretching it to the full display width makes it
        // sit as a sheet along the lower edge.
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        getWindow().setAttributes(lp);
        activityId = getIntent().getIntExtra("activityId", -1);
        // The view model must exist before initView, which reads its list.
        initViewModel();
        initView();

    }


    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(BCSActivityViewMode.class);
    }


    private void initView() {
        // May be null when no fields are stored yet; check() and the listener both handle that
        // case.
        list = viewModel.getSignUpItemMutableLiveData().getValue();
        lytWrap = findViewById(R.id.wly_lyt_warp);
        lytWrap.setHorizontalSpacing(20);
        lytWrap.setVerticalSpacing(20);
        lytWrap.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            BBButton button = new BBButton(this, SignUpItem.build(tag, types[i], dess[i]));
            button.setCheckLister(checkLister);
            // Pre-checks the button when a stored item has the same name.
            check(tag, button);
            lytWrap.addView(button);
        }
    }

    /**
     * Matching is by exact name only; the first match checks the button and ends the scan.
     */
    private void check(String tag, BBButton button) {
        if (list == null)
            return;
        for (SignUpItem i : list) {
            if (tag.equals(i.getName())) {
                button.setCheck(true);
                return;
            }
        }
    }

    /**
     * Shared by preset and custom buttons. A checked item is appended, published and sent straight
     * away, before the server answers; an unchecked one shows an info toast and closes the dialog.
     */
    BBButton.BBTCheckLister checkLister = new BBButton.BBTCheckLister() {
        @Override
        public void onCheck(SignUpItem item) {
            if (item.isCheck()) {
                // An activity with no fields yet has no list: the first field starts one.
                if (list == null) list = new ArrayList<>();
                list.add(item);
                viewModel.getSignUpItemMutableLiveData().setValue(list);
                loadServerData(item, Configure.activitystoreSigningUpItemURL);
            } else {
                RxToast.info("该条目已添加");
                context.finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            // Cancel only closes; save does not save here but opens the add-field screen for a
            // result.
            case R.id.cancel:
                context.finish();
                break;
            case R.id.sgu_save:
                saveWrap();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1120 is the result code the add-field screen must return, with the new item under the
        // SingUp extra; any other code is ignored.
        if (requestCode == REQ_CODE && resultCode == 1120) {
            SignUpItem sgu = (SignUpItem) data.getSerializableExtra("SingUp");
            // Custom fields only get a button here; they reach the list and the server when
            // checked, like presets.
            lytWrap.addView(new BBButton(this, sgu).build(checkLister));
        }
    }

    private void saveWrap() {
        startActivityForResult(new Intent(this, BCSActivityAddEdit.class), REQ_CODE);
    }

    private void loadServerData(SignUpItem item, String url) {
        // Every request carries the dialog's activityId, which is -1 if none was passed.
        item.setActivityId(activityId);
        HashMap map = Configure.getMap(item);
        updateServer(url, map);
    }

    private void updateServer(String url, HashMap map) {
        // The progress dialog is removed in both callbacks, so every request needs either a result
        // or an error to clear it.
        showProgressDialog("");
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        // The URL is set on the shared accessor right before post, so this call uses this
        // request's address.
        httpDataAccessor.setUrl(Configure.getIP() + url);
        httpDataAccessor.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                removeProgressDialog();
                // Code "0" closes the dialog; "1" shows the server's msg as a warning and keeps
                // the dialog open; any other code only hides the progress dialog.
                if (jsonObject.optString("code").equals("0")) {
                    context.finish();
                } else if (jsonObject.optString("code").equals("1")) {
                    RxToast.warning(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(String errorStr) {
                // Errors show nothing, and the dialog stays open.
                removeProgressDialog();
            }
        });
    }

}
