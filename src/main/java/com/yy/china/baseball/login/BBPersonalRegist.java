/*
 * Runs the personal-user sign-up screen: the user types name, password twice and phone, picks a
 * province then a city, and can open a further-options screen that returns an updated user object.
 * Submitting checks the fields in a fixed order, copies them into the shared CSUser, and posts it
 * to the register endpoint on a background thread. The server's code then picks a success dialog
 * that closes the screen or a failure dialog with the server's message. The user field is the
 * single state that the picker, the options screen and the submit step all read and write.
 */
package com.yy.china.baseball.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.ConfigLocalCity;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.actionbar.BBActionBar.Action;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class BBPersonalRegist extends BBActivity {
    private EditText usercode, password, repassword, phone;
    private TextView regist_xz, xtxm,ECParea;
    private HashMap<String, Object> reqDATA;
    private BBActionBar action_bar;
    /**
     * Intent extra key under which the user object is sent to the options screen and read back
     * from its result.
     */
    public static String _CSUSER = "_KEYUSER";
    /**
     * Request code matched in onActivityResult to recognise the options screen's reply.
     */
    public static final int _CSUSER_CODE = 12321;
    String[] allProv;
    HashMap cityMap;

    /**
     * Accumulates everything the form and the options screen collect; getPostParams() on it builds
     * the request body.
     */
    CSUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_personalregist);
        initView();
        initActionBar();
        // The field starts null, so a fresh empty user exists before any click or result can touch
        // it.
        if (user == null) {
            user = new CSUser();
        }
        // Province names feed the first picker step; cityMap maps each province name to its city
        // array for the second step.
        allProv=ConfigLocalCity.instance(this).getProvince();
        cityMap=ConfigLocalCity.instance(this).getCity();
    }

    private void initView() {
        usercode = (EditText) findViewById(R.id.usercode);
        password = (EditText) findViewById(R.id.password);
        repassword = (EditText) findViewById(R.id.repassword);
        phone = (EditText) findViewById(R.id.phone);
        regist_xz = (TextView) findViewById(R.id.regist_xz);
        xtxm = (TextView) findViewById(R.id.xtxm);
        ECParea = (TextView) findViewById(R.id.ECParea);

        // Only these two views are wired here; the submit button and the area field reach
        // onClick(View) by their ids.
        regist_xz.setOnClickListener(regist_xzClick);
        xtxm.setOnClickListener(xtxmClick);
    }

    private void initActionBar() {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle("个人用户注册");
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new Action() {
            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }

            @Override
            public void performAction(View view) {
                context.finish();
            }
        });
    }

    private OnClickListener regist_xzClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context, BBRegisteDescription.class);
            intent.putExtra(TITLE_KEY, "个人注册须知");
            startActivity(intent);
        }
    };

    /**
     * Hands the current user to the options screen so values already gathered travel with it and
     * come back in the result.
     */
    private OnClickListener xtxmClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, BBRegistePersonalOpt.class);
            intent.putExtra(_CSUSER, user);
            startActivityForResult(intent, _CSUSER_CODE);
        }
    };

    private Login_spinner selectPopWin;
    private SelectOnclickLister selectPopOnclickLister;
    private String area="";

    /**
     * Dispatches on view id: the submit button runs validation and registration, the area field
     * opens the province picker.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.per_regist_button:
                // Checks run in this order: name non-empty, password rule, password match, phone
                // format, area chosen; the first failure shows a dialog and returns without
                // sending anything.
                String str = usercode.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.showDialog(this, R.mipmap.ic_launcher, "注册失败", "用户名不能为空", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                }
                str = password.getText().toString();
                if (!StringUtils.isPwd(str)) {
                    ToastUtils.showDialog(this, R.mipmap.ic_launcher, "注册失败", "请输入规范密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                }
                // Compares against the password already known to pass isPwd, so a mismatch is only
                // reported once the password itself is valid.
                if (!str.equals(repassword.getText().toString())) {
                    ToastUtils.showDialog(this, R.mipmap.ic_launcher, "注册失败", "两次密码输入不一致", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                }
                String phonestr = phone.getText().toString();
                if (!StringUtils.isPhone(phonestr)) {
                    ToastUtils.showDialog(this, R.mipmap.ic_launcher, "注册失败", "请输入正确号码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    return;
                }
                // Area lives only on the user object, set by the second picker step, so choosing a
                // province without a city still fails here.
                if(StringUtils.isEmpty(user.getArea())){
                    ToastUtils.showDialog(this, R.mipmap.ic_launcher, "注册失败", "请输入地址", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    return;
                }

                // Typed values are copied onto the user only after every check passes, overwriting
                // whatever the options screen returned for these fields.
                user.setLogin(usercode.getText().toString());
                user.setPasswd(password.getText().toString());
                user.setCell(phone.getText().toString());
                user.setType(0);
                // The dialog stays up until the callback in regist() removes it on either result
                // or error.
                showProgressDialog("正在注册");
                // Network work is kept off the UI thread; any UI updates from the result go
                // through exeSuccsse's runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        regist();
                    }
                }).start();

                break;
            case R.id.ECParea:
                showPopFormBottom(allProv,true);
                break;
        }
    }

    // Two-step picker: a province first, then one of its cities.
    private void showPopFormBottom(String[] Data,boolean boo) {
        if (selectPopOnclickLister == null) {
            selectPopOnclickLister = new SelectOnclickLister();
        }
        selectPopWin = new Login_spinner(this, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each step builds a new popup, so the current one is dismissed before the next
                // opens or the text is set.
                selectPopWin.dismiss();
                String tag= (String) v.getTag();
                if(boo){
                    // First step: the picked province starts the area string and its cities are
                    // looked up to open the second step.
                    area=tag;
                    showPopFormBottom((String[]) cityMap.get(tag), false);
                }else{
                    // Second step appends the city, e.g. province "A" then city "B" gives "A-B",
                    // which is shown and stored on the user.
                    area+="-"+tag;
                    ECParea.setText(area);
                    user.setArea(ECParea.getText().toString());
                }
            }

        }, Data);
        selectPopWin.showAtLocation((View) findViewById(R.id.login_body),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Posts the user's params to the base IP plus the register path; the accessor is a shared
     * instance, so the URL is set right before each post.
     */
    private void regist() {
        HttpDataAccessor serverCall = HttpDataAccessor.getInstance();
        serverCall.setUrl(Configure.getIP() + Configure.registerUser);
        serverCall.post(user.getPostParams(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject result) {
                removeProgressDialog();
                // Code "0" means registered and "1" means rejected with a message in "msg"; any
                // other code only dismisses the progress dialog.
                if (result.optString("code").equals("0")) {
                    exeSuccsse(true, result);
                } else if (result.optString("code").equals("1")) {
                    exeSuccsse(false, result);
                }
            }

            @Override
            public void onError(String err) {
                removeProgressDialog();
            }
        });
    }

    /**
     * Marshals the outcome dialog onto the UI thread because the callback may arrive on the worker
     * thread.
     */
    private void exeSuccsse(final boolean b, final JSONObject result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (b) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "注册成功", "确认将登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        // Confirming success finishes this screen, returning to whatever launched
                        // it.
                        finish();
                        }
                    });
                } else {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "注册失败", result.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a flat request map from the user, reusing one map across calls so every put
     * overwrites the previous value for that key.
     */
    private HashMap<String, Object> getReqDATA() {
        if (reqDATA == null) {
            reqDATA = new HashMap<String, Object>();
        }
        reqDATA.put("login", user.getLogin());
        reqDATA.put("passwd", user.getPasswd());
        reqDATA.put("email", user.getEmail());
        reqDATA.put("name", user.getName());
        // Numeric fields are turned into strings by appending an empty string.
        reqDATA.put("sex", user.getSex() + "");
        reqDATA.put("idcard", user.getIdcard());
        reqDATA.put("cell", user.getCell());
        // Photo paths are sent as File objects, and only when a path is present.
        if (!TextUtils.isEmpty(user.getIdcardphoto())) {
            reqDATA.put("idcardphoto", new File(user.getIdcardphoto()));
        }
        if (!TextUtils.isEmpty(user.getPhoto())) {
            reqDATA.put("photo", new File(user.getPhoto()));
        }
        if (!TextUtils.isEmpty(user.getStuidcard())) {
            reqDATA.put("stuidcard", new File(user.getStuidcard()));
        }
        reqDATA.put("workspace", user.getWorkspace());
        reqDATA.put("registerOrg", user.getRegisterOrg());
        reqDATA.put("schoolid", user.getSchoolid() + "");
        reqDATA.put("grade", user.getGrade());
        reqDATA.put("classes", user.getClasses());
        reqDATA.put("type", user.getType());
        reqDATA.put("schoolNo", user.getSchoolNo());
        reqDATA.put("position", user.getPosition());
        reqDATA.put("brithday", user.getBrithday());
        reqDATA.put("height", user.getHeight());
        reqDATA.put("weight", user.getWeight());
        reqDATA.put("ECPName", user.getECPName());
        reqDATA.put("ECPPhone", user.getECPPhone());
        reqDATA.put("ECPRelation", user.getECPRelation());
        reqDATA.put("nation", user.getNation());
        reqDATA.put("bloodType", user.getBloodType());
        reqDATA.put("anaphylactic", user.getAnaphylactic());
        reqDATA.put("coatSize", user.getCoatSize());
        reqDATA.put("shoeSize", user.getShoeSize());
        return reqDATA;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1123 from the options screen replaces the user; any other result keeps
        // the current object, area included.
        if (_CSUSER_CODE == requestCode && resultCode == 1123) {
            user = (CSUser) data.getSerializableExtra(_CSUSER);
        }
    }


    /**
     * Picker listener that writes the tapped item's tag into the TextView given by setFv, then
     * closes the popup.
     */
    private class SelectOnclickLister implements OnClickListener {

        TextView fv;

        public void setFv(TextView fv) {
            this.fv = fv;
        }

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // fv must be set through setFv before a click reaches this, or setText has no target.
            fv.setText(tag);
            selectPopWin.dismiss();
        }

    }
}
