/*
 * Collects a group's registration details (description, commending organisation, company, ciu,
 * phone, party master, parent party, two spinner choices and two photos) into the CSUser passed in
 * the intent. onCreate binds the views and, in edit mode, fills them from that user. Photo taps
 * and the parent-party search both report back through onActivityResult, which records the picked
 * image path or the chosen party. Saving copies every field back into the user, then either posts
 * it with sendHttp (edit mode) or hands it back to the caller under result code 1123.
 */
package com.yy.china.baseball.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.search.BBSearch;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYFileUtil;
import com.yy.china.baseball.util.YYUDALocal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BBRegisteGroupOpt extends BBActivity {
    /**
     * Request code for the BBSearch party lookup; onActivityResult matches it to fill the parent
     * party.
     */
    private static final int PARTYCODE = 1234;
    private BBActionBar action_bar;

    private EditText decription, noJurCommendOr, company, ciu, cell, partyMaster;
    private TextView parentPartyName;
    private ImageView personal_img, id_card_img;
    private Spinner spinner_1, spinner_2;
    private Login_spinner takePhotoPopWin;

    CSUser user;
    /**
     * IDCODE and PROCODE travel with a photo pick so onActivityResult and showImg2Control know
     * which image the result belongs to.
     */
    private final int IDCODE = 1232, PROCODE = 1231, PartyCODE = 1231;
    /**
     * Spinner positions, written by the spinner listeners or by setUserdata, and copied into the
     * user on save.
     */
    private int areaType, isCharge;
    private boolean editStatus;
    /**
     * Each starts as the user's stored photo value in edit mode and becomes a local file path once
     * a new image is picked.
     */
    private String id_card_imgsrc, personal_imgsrc;
    String title = "实名认证";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_group_optional);
        // In edit mode, setUserdata dereferences this user; getReqDATA does so on every path.
        user = (CSUser) getIntent().getSerializableExtra(BBPersonalRegist._CSUSER);
        editStatus = getIntent().getBooleanExtra("edit", false);
        // Spinners and views must be bound first, because setUserdata writes straight into them.
        initActionBar();
        initSpinner1();
        initSpinner2();
        initView();
        if (editStatus)
            setUserdata();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setUserdata() {
        setString2Text(decription, user.getDecription());
        setString2Text(noJurCommendOr, user.getNoJurCommendOr());
        if (!StringUtils.isEmpty(user.getParentPartyName()))
            setString2Text(parentPartyName, user.getParentPartyName());
        if (!StringUtils.isEmpty(user.getCiu()))
            setString2Text(ciu, user.getCiu());
        setString2Text(cell, user.getCell());
        setString2Text(partyMaster, user.getPartyMaster());
        setString2Text(company, user.getCompany());
        areaType = user.getAreaType();
        isCharge = user.getIsCharge();
        // Stored values are used directly as adapter positions, so an areaType of 2 selects the
        // third entry of R.array.field.
        spinner_1.setSelection(areaType);
        spinner_2.setSelection(isCharge);

        // Keeping the stored photo values means a save without a new pick writes the same values
        // back.
        id_card_imgsrc = user.getCorporationPhoto();
        personal_imgsrc = user.getPhoto();
        if (!StringUtils.isEmpty(id_card_imgsrc))
            setSrc2Image(id_card_img, id_card_imgsrc);
        if (!StringUtils.isEmpty(personal_imgsrc))
            setSrc2Image(personal_img, personal_imgsrc);

        // Cell, party master and the description label are made visible only here, in edit mode.
        cell.setVisibility(View.VISIBLE);
        partyMaster.setVisibility(View.VISIBLE);
        findViewById(R.id.Decription_t).setVisibility(View.VISIBLE);
        findViewById(R.id.cell_t).setVisibility(View.VISIBLE);
    }

    private void initView() {
        decription = (EditText) findViewById(R.id.Decription);
        personal_img = (ImageView) findViewById(R.id.personal_img);
        id_card_img = (ImageView) findViewById(R.id.id_card_img);
        noJurCommendOr = (EditText) findViewById(R.id.noJurCommendOr);
        company = (EditText) findViewById(R.id.company);
        ciu = (EditText) findViewById(R.id.ciu);
        cell = (EditText) findViewById(R.id.cell);
        partyMaster = (EditText) findViewById(R.id.partyMaster);
        parentPartyName = (TextView) findViewById(R.id.parentPartyName);
        // The parent party name is shown even outside edit mode when the incoming user already has
        // one.
        if (!StringUtils.isEmpty(user.getParentPartyName()))
            setString2Text(parentPartyName, user.getParentPartyName());
        initClick();
    }

    private void initClick() {
        personal_img.setOnClickListener(personal_imgClick);
        id_card_img.setOnClickListener(id_card_imgClick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.parentPartyName) {
            // The search screen opens in registration mode; a picked party returns with result
            // code 1213 under PARTYCODE.
            Intent intent = new Intent(this, BBSearch.class);
            intent.putExtra("isRegest", true);
            startActivityForResult(intent, PARTYCODE);
        }
    }

    private View.OnClickListener personal_imgClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Both images offer the same album/camera choice; only the request code decides which
            // image gets updated.
            showPopFormBottom("相册,拍照", PROCODE);
        }
    };

    private View.OnClickListener id_card_imgClick = new View.OnClickListener() {
        public void onClick(View v) {
            showPopFormBottom("相册,拍照", IDCODE);
        }
    };

    /**
     * Copies every field into the user and returns false, so the save handler never stops early.
     * Photo fields take whatever the image-source fields hold.
     */
    private boolean collectUserData() {
        user.setDecription(decription.getText().toString());
        user.setNoJurCommendOr(noJurCommendOr.getText().toString());
        user.setCiu(ciu.getText().toString());
        user.setCell(cell.getText().toString());
        user.setPartyMaster(partyMaster.getText().toString());
        user.setAreaType(areaType);
        user.setIsCharge(isCharge);
        user.setCorporationPhoto(id_card_imgsrc);
        user.setPhoto(personal_imgsrc);
        user.setCompany(company.getText().toString());

        return false;
    }

    private void initActionBar() {
        action_bar = (BBActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle(title);
        action_bar.setBackgroundColor(Color.WHITE);
        action_bar.setHomeAction(new BBActionBar.Action() {
            @Override
            public void performAction(View view) {
                context.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_select;
            }
        });

        action_bar.addTextAction(new BBActionBar.ActionText() {
            @Override
            public void performAction(View view) {
                if (collectUserData())
                    return;
                if (editStatus) {
                    sendHttp(context, user);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(BBPersonalRegist._CSUSER, user);
                    // 1123 is the same value as BBRegistePersonalOpt._RESULTUSER.
                    setResult(1123, intent);
                    finish();
                }

            }

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public String getText() {
                return "保存";
            }

            @Override
            public int getTextColor() {
                return Color.WHITE;
            }
        });
    }


    private void initSpinner1() {

        spinner_1 = (Spinner) findViewById(R.id.spinner_1);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.field, R.layout.spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_1.setAdapter(adapter);
        spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is stored as is, so the first entry gives areaType 0.
                areaType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initSpinner2() {

        spinner_2 = (Spinner) findViewById(R.id.spinner_2);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.bool, R.layout.spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_2.setAdapter(adapter);
        spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                isCharge = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Remembers which image a pending capture belongs to, since capture reads it rather than
     * taking a parameter.
     */
    private int currentRequset;

    public void showPopFormBottom(String items, int requset) {
        currentRequset = requset;
        open(currentRequset);
    }

    private String albumPath;

    private void open(int requset) {
        // Each open gets a fresh random jpg name under external storage.
        albumPath = BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath();
        photo(albumPath, requset);
    }

    private void photo(String picPath, int requset) {
        // The request code passes through, so the result comes back to onActivityResult under the
        // same code.
        selectPhoto(picPath, requset, 1);
    }


    private void capture() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        albumPath = BBitmapUtil.getExternalStorageRandomFileName(BBRegisteGroupOpt.this, "jpg").getPath();
        // The camera writes the full image to the file at albumPath instead of returning it in the
        // intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.parse("file://" + albumPath));
        openCameraIntent.putExtra("return-data", false);
        startActivityForResult(openCameraIntent, currentRequset);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PARTYCODE && resultCode == 1213) {
            // The party id defaults to -1 when the result carries none.
            int id = data.getIntExtra("partyId", -1);
            user.setParentId(id);
            user.setParentPartyName(data.getStringExtra("name"));
            setString2Text(parentPartyName, user.getParentPartyName());
        } else if (requestCode == IDCODE && resultCode == Activity.RESULT_OK) {
            savePhoto(data, requestCode);
        } else if (requestCode == PROCODE && resultCode == Activity.RESULT_OK) {
            savePhoto(data, requestCode);

        }
    }

    private void savePhoto(Intent data, int requestCode) {
        // Only the first selected photo is used, and albumPath is replaced by the path of its
        // compressed copy.
        ArrayList<String> picList = BBImagePicker.getSelectedPhotos(data);
        if (picList != null && picList.size() > 0) {
            albumPath = BBitmapUtil.compressImage(context, picList.get(0), 0);

            if (data == null && !YYFileUtil.exists(albumPath)) {
                ToastUtils.showShort(BBRegisteGroupOpt.this, "MediaStore.Images no photo return");
                return;
            }

            showImg2Control(albumPath, requestCode);
        }
    }

    /**
     * The displayed path is also stored in the matching field, so the next save carries the new
     * image.
     */
    private void showImg2Control(String path, int requestCode) {
        if (requestCode == IDCODE) {
            setSrc2Image(id_card_img, path);
            id_card_imgsrc = path;
        } else if (requestCode == PROCODE) {
            setSrc2Image(personal_img, path);
            personal_imgsrc = path;
        }
    }

    /**
     * Posts the user (of this screen or of BBRegistePersonalOpt's edit mode) and, on code "0",
     * stores the returned data JSON locally and makes it the app's current user before closing.
     * Code "1" shows the server message; any other code or an error only hides the progress dialog.
     */
    static void sendHttp(final BBActivity context, CSUser user) {
        context.showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        // The accessor is a shared instance, so the URL is set on every call before posting.
        instance.setUrl(Configure.getIP() + Configure.storeUserurl);
        instance.post(user.getPostParams(), new YYUDACallback() {
            @Override
            public void onResult(JSONObject receiveData) {
                context.removeProgressDialog();
                // Codes are compared as strings; optString gives "" when the key is missing, which
                // matches neither branch.
                if (receiveData.optString("code").equals("0")) {
                    String result = receiveData.optJSONObject("data").toString();
                    YYUDALocal.setAppLocal(context, "_USERINFO_", result);
                    CSUser user = new Gson().fromJson(result, CSUser.class);
                    // The parsed user becomes the app's current user only if Gson produced one.
                    if (user != null)
                        BBApplication.getInstance().setUser(user);
                    context.finish();
                } else if (receiveData.optString("code").equals("1")) {
                    ToastUtils.showDialog(context, R.mipmap.ic_launcher, "修改失败", receiveData.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
            }

            @Override
            public void    onError(String msg) {
                context.removeProgressDialog();
            }
        });
    }

    /**
     * Builds the request map from the user's fields. A photo is added as a File only when its
     * value is non-empty and does not start with "http", so a value still holding a remote address
     * is left out.
     */
    private HashMap<String, Object> getReqDATA() {
        HashMap<String, Object> parm = new HashMap<>();
        parm.put("pkid", user.getPkid());
        parm.put("decription", user.getDecription());
        parm.put("parentId", user.getParentId());
        parm.put("parentPartyName", user.getParentPartyName());
        parm.put("ciu", user.getCiu());
        // The key here is "noJurCommendOrg", while the getter is getNoJurCommendOr.
        parm.put("noJurCommendOrg", user.getNoJurCommendOr());
        parm.put("areaType", user.getAreaType());
        parm.put("isCharge", user.getIsCharge());
        parm.put("company", user.getCompany());
        if (!TextUtils.isEmpty(user.getCorporationPhoto())&& !user.getCorporationPhoto().startsWith("http"))
            parm.put("corporationPhoto", new File(user.getCorporationPhoto()));
        if (!TextUtils.isEmpty(user.getPhoto())&& !user.getPhoto().startsWith("http"))
            parm.put("photo", new File(user.getPhoto()));
        return parm;
    }



}
