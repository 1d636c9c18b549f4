/*
 * Lets a user fill in and submit a certificate application, and lets a reviewer view one and
 * approve or reject it, all on one screen backed by a BBCertifica object. The certificate comes
 * from the launching intent or starts empty. String arrays from resources are turned into 1-based
 * code maps before any view is filled. The TYPE_KEY extra picks the mode: edit, read-only, or
 * review, which fetches the full record and the applicant. Every server call goes through
 * createServer, which either finishes the screen with REFRESH_LOAD or replaces the certificate and
 * redraws the views. Picker popups, photo selection and image download write back into that same
 * certificate field.
 */
package com.yy.china.baseball.certificate;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.SelectImageLister;
import com.yy.china.baseball.certificate.bean.BBCertifica;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.model.CSUser;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.RxImageUtils;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BBApplyCertificate extends BBActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Screen mode read from the TYPE_KEY extra in setStatus; compared against CREAT_CODE,
     * APPLY_CODE and LOOK_CODE.
     */
    private int ceCode;
    View content;
    BBFromView certicate_type;
    BBFromView certicate_level;
    BBApplyCertificate.SelectOnclickLister selectPopOnclickLister;
    View applyUser;
    Login_spinner selectPopWin;
    private String[] certificateLevels;
    private String[] certificateTypes;
    BBFromView referee_level;
    ImageView fiel1View, fiel2View, fiel3View, certicatePhoto;
    BBCertifica certificate;
    private CSUser csUser;
    private static final int CERTICATEREQCODE = 1001;
    public static final String CERTIFICA_TYPE = "CERTIFICA_TYPE";
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 666;
    /**
     * Both maps key each resource string by its 1-based position, so code 0 always means "not
     * chosen".
     */
    Map<Integer, String> typeMap;
    Map<Integer, String> leveMap;
    public static final int REFRESH_LOAD = 1024;
    /**
     * Set after any successful server response; onBackPressed then returns REFRESH_LOAD so the
     * caller reloads.
     */
    private boolean mFirst = false;
    private TextView title;
    public static final int CREAT_CODE = 0;
    public static final int APPLY_CODE = 1; //申请证书
    public static final int LOOK_CODE = 2;
    private String[] referee_types;
    private String[] referee_level_0s;
    private String[] referee_level_1s;

    /**
     * Approve button for the action bar; setStatus adds it only in LOOK_CODE mode, and it sends
     * agree = 1 with an empty reason.
     */
    DefActionText commText = new DefActionText("同意") {
        @Override
        public void performAction(View view) {
            agreeAct(1, "");
        }
    };

    /**
     * Reject button: it asks for a reason in an edit dialog and sends agree = 0 only from the
     * confirm button, while cancel does nothing.
     */
    DefActionText agsText = new DefActionText("拒绝") {
        @Override
        public void performAction(View view) {
            final EditText editText = new EditText(context);
            ToastUtils.showDialogEditOkCancel(context, R.drawable.ic_launcher, "请输入拒绝原因", editText, "取消", "拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    agreeAct(0, editText.getText().toString());
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the maps must exist before loadDataToUI turns codes into labels, the
        // views must be bound before they are filled, and setStatus may then hide parts of the
        // filled layout or start a fetch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_certicate_apply);
        initActionBar("证书");
        certificate = (BBCertifica) getIntent().getSerializableExtra(CERTIFICA_TYPE);
        // A missing extra means a new application, so later setters and getters never meet a null
        // certificate.
        if (certificate == null) certificate = new BBCertifica();
        initLevelANDTypeData();
        initView();
        loadDataToUI();
        setStatus();
    }

    /**
     * Picks the mode from the intent and the stored apply status; the two checks are independent,
     * so any other mode leaves the form editable.
     */
    private void setStatus() {
        int applyStatus = certificate.getApplyStatus();
        ceCode = getIntent().getIntExtra(TYPE_KEY, -1);
        // An application with status 2 is shown read-only, with the top panel visible and the
        // detail content collapsed (app_info toggles it back).
        if (ceCode == APPLY_CODE && applyStatus == 2) {
            readOnly();
            findViewById(R.id.top).setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }

        // Review mode adds the approve and reject buttons, shows the applicant block, locks the
        // form, and reloads the certificate with its user by id; isfinsh false keeps the screen
        // open and redraws it from the response.
        if (ceCode == LOOK_CODE) {
            action_bar.addTextAction(commText);
            action_bar.addTextAction(agsText);
            applyUser.setVisibility(View.VISIBLE);
            readOnly();
            HashMap<String, Object> hashMap = new HashMap<>(1);
            hashMap.put("certificateId", certificate.getPkid());
            createServer(Configure.getCertificateURL, hashMap, false);
        }
    }

    /**
     * Asks for confirmation before requesting the electronic certificate image to be built; on OK
     * the response replaces the certificate, so the new image and count show without leaving the
     * screen.
     */
    private void openCertificatePhoto(String msg) {
        showDialogOkCancel(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object> hashMap = new HashMap<>(1);
                hashMap.put("certificateId", certificate.getPkid());
                createServer(Configure.buildCertificateImageURL, hashMap, false);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Sends the review decision; a rejection (apply 0) with an empty reason stops at a warning
     * before any request, and a success closes the screen with REFRESH_LOAD.
     */
    private void agreeAct(int apply, String reason) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("certificateId", certificate.getPkid());
        hashMap.put("agree", apply);
        if (apply == 0 && TextUtils.isEmpty(reason)) {
            RxToast.warning("拒绝原因不能为空");
            return;
        }
        hashMap.put("refuse", reason);
        createServer(Configure.agreeCertificateURL, hashMap, true);
    }

    /**
     * Redraws every field from the current certificate, and from csUser once a review fetch has
     * supplied it; it is called again after each non-finishing server response.
     */
    private void loadDataToUI() {
        certicate_level.setValue(getLevel(certificate.getLevel()));
        certicate_type.setValue(getType(certificate.getType()));

        setSrc2Image(fiel1View, certificate.getFile1());
        setSrc2Image(fiel2View, certificate.getFile2());
        setSrc2Image(fiel3View, certificate.getFile3());
        setSrc2Image(certicatePhoto, certificate.getCertificateImage());
        setString2Text(title, "恭喜您获得了" + certificate.getName());
        if (csUser != null) {
            setString2Text(((TextView) findViewById(R.id.applyName)), csUser.getName());
            setString2Text(((TextView) findViewById(R.id.applyCell)), csUser.getCell());
            setSrc2Image(((ImageView) findViewById(R.id.applyPhoto)), csUser.getPhoto());
        }
    }

    /**
     * Set only by readOnly and never cleared; it blocks commit, popups and photo picking, and
     * makes the file images open a preview instead.
     */
    boolean read;

    private void readOnly() {
        read = true;
        findViewById(R.id.commit_button).setVisibility(View.GONE);
    }

    private void initView() {
        content = findViewById(R.id.content);
        certicate_type = (BBFromView) findViewById(R.id.certicate_type);
        certicate_level = (BBFromView) findViewById(R.id.certicate_level);
        referee_level = (BBFromView) findViewById(R.id.referee_level);
        applyUser = findViewById(R.id.applyUser);
        title = (TextView) findViewById(R.id.title);
        // Keeps the certificate's level code in step with the displayed text; a value containing
        // "-" is read as a referee "type-grade" pair and encoded by getRefereeLevel.
        certicate_level.setOnChangeLister(new BBFromView.TextChangeLister() {
            @Override
            public void onChange(final String newValue) {
                if (newValue.contains("-")) {
                    String[] split = newValue.split("-");
                    //裁判等级特殊处理
                    certificate.setLevel(getRefereeLevel(split));
                } else certificate.setLevel(getLevel(newValue));
            }
        });
        certicate_type.setOnChangeLister(new BBFromView.TextChangeLister() {
            @Override
            public void onChange(final String newValue) {
                certificate.setType(getType(newValue));
            }
        });
        fiel1View = (ImageView) findViewById(R.id.file1);
        fiel2View = (ImageView) findViewById(R.id.file2);
        fiel3View = (ImageView) findViewById(R.id.file3);
        certicatePhoto = (ImageView) findViewById(R.id.certicatephoto);
    }

    /**
     * Encodes a referee pair as the decimal digits of the type index, a literal 0, then the grade
     * index, each 1-based; for example, the second type with its third grade gives "2"+"0"+"3" =
     * 203. A name not found keeps its default of 1.
     */
    private int getRefereeLevel(String[] split) {
        String type = split[0];
        String grade = split[1];
        int t = 1;
        int g = 1;
        for (int i = 0; i < referee_types.length; i++) {
            if (type.equals(referee_types[i])) {
                t = i + 1;
                break;
            }
        }

        String[] levels;
        // The first referee type uses the referee_level_0 grades and every other type uses
        // referee_level_1, the same split getRefereeName and the level popup make.
        if (t == 1) {
            levels = referee_level_0s;
        } else {
            levels = referee_level_1s;
        }

        for (int i = 0; i < levels.length; i++) {
            if (grade.equals(levels[i])) {
                g = i + 1;
                break;
            }
        }
        return Integer.parseInt(t + "0" + g);
    }

    /**
     * Reverse lookup of a label through the map; it returns 0 when nothing matches, which the
     * commit check treats as unfilled.
     */
    private int getLevel(final String newValue) {
        Set<Integer> integers = leveMap.keySet();
        for (int integer : integers) {
            if (newValue.equals(leveMap.get(integer))) return integer;
        }
        return 0;
    }

    private int getType(final String newValue) {
        Set<Integer> integers = typeMap.keySet();
        for (int integer : integers) {
            if (newValue.equals(typeMap.get(integer))) return integer;
        }
        return 0;
    }

    /**
     * Codes above 100 are taken as referee codes from getRefereeLevel; smaller ones are plain
     * 1-based indexes into certicateLevels.
     */
    private String getLevel(int i) {
        if (i > 100) {
            return getRefereeName(i);
        }
        return leveMap.get(i);
    }

    /**
     * Decodes a referee code by splitting its digits on "0"; for example, 101 gives ["1","1"], so
     * the first referee type with the first referee_level_0 grade, joined with "-" to match the
     * picker text.
     */
    private String getRefereeName(int i) {
        String s = i + "";
        String[] split = s.split("0");
        int type = Integer.parseInt(split[0]);
        int level = Integer.parseInt(split[1]);
        String[] levels;
        if (type == 1) {
            levels = referee_level_0s;
        } else {
            levels = referee_level_1s;
        }
        String show_level = referee_types[type - 1] + "-" + levels[level - 1];
        return show_level;
    }

    private String getType(int i) {
        return typeMap.get(i);
    }

    /**
     * The arrays are loaded only once, but the map fill runs on every call and overwrites the same
     * 1-based keys, so calling it again gives the same maps.
     */
    private void initLevelANDTypeData() {
        if (certificateTypes == null) {
            certificateTypes = getResourcesStringArray(R.array.certicateTypes);
            typeMap = new HashMap<>(certificateTypes.length);
        }
        if (certificateLevels == null) {
            certificateLevels = getResourcesStringArray(R.array.certicateLevels);
            leveMap = new HashMap<>(certificateLevels.length);
        }
        if (referee_types == null) {
            referee_types = getResourcesStringArray(R.array.referee_type);
        }
        if (referee_level_0s == null) {
            referee_level_0s = getResourcesStringArray(R.array.referee_level_0);
        }
        if (referee_level_1s == null) {
            referee_level_1s = getResourcesStringArray(R.array.referee_level_1);
        }
        for (int i = 0; i < certificateTypes.length; i++) {
            typeMap.put(i + 1, certificateTypes[i]);
        }

        for (int i = 0; i < certificateLevels.length; i++) {
            leveMap.put(i + 1, certificateLevels[i]);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_info:
                // Toggles the detail section that setStatus collapses for an approved application.
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                } else {
                    content.setVisibility(View.GONE);
                }
                break;
            case R.id.commit_button:
                // Nothing is submitted while locked; otherwise a type, a level and at least the
                // first attachment are required before posting, and success finishes the screen.
                if (read) return;
                if (certificate.getType() <= 0 || certificate.getLevel() <= 0) {
                    RxToast.warning("请填写完整信息");
                    return;
                }
                if (TextUtils.isEmpty(certificate.getFile1())) {
                    RxToast.warning("必须上传一张附件");
                    return;
                }
                createServer(Configure.applyCertificateURL, certificate.getPostParams(), true);
                break;
            case R.id.file1:
                // Camera and storage permission must already be held; if not, the request is shown
                // and this tap does nothing more.
                if (requestCodeQRCodePermissions()) return;
                if (read) {
                    openLookPhoto(certificate.getFile1());
                    return;
                }
                selectPhoto(1);
                break;
            case R.id.file2:
                if (requestCodeQRCodePermissions()) return;
                if (read) {
                    openLookPhoto(certificate.getFile2());
                    return;
                }
                selectPhoto(2);
                break;
            case R.id.file3:
                if (requestCodeQRCodePermissions()) return;
                if (read) {
                    openLookPhoto(certificate.getFile3());
                    return;
                }
                selectPhoto(3);
                break;
            case R.id.certicate_type:
                // Certificate types are picked in one step, straight into the type field.
                showPopFormBottom(certificateTypes, certicate_type, false);
                break;
            case R.id.certicate_level:
                // Levels always start from the referee type list; SelectOnclickLister then opens a
                // second popup with that type's grades.
                showPopFormBottom(referee_types, certicate_level, true);
                break;
            case R.id.certicatephoto:
                // With no generated image yet, tapping the photo offers to build one instead of
                // opening the viewer.
                if (TextUtils.isEmpty(certificate.getCertificateImage())) {
                    openCertificatePhoto("当前还没有生成电子证书，确认将申请电子证书");
                    return;
                }
                Intent intent = new Intent(context, BBCertificatePhoto.class);
                intent.putExtra(CERTIFICA_TYPE, certificate);
                startActivity(intent);
                break;
            case R.id.applyPaper:
                openapplyPager();
                break;
            case R.id.applay:
                if (TextUtils.isEmpty(certificate.getCertificateImage())) {
                    openCertificatePhoto("当前还没有生成电子证书，确认将申请电子证书");
                    return;
                }
                // An image already exists, so the confirm dialog shows how many times one has been
                // requested before asking again.
                openCertificatePhoto("证书最多只能申请10次，当前已经申请： " + certificate.getCertificateImageCount() + "次");
                break;
            case R.id.save:
                if (TextUtils.isEmpty(certificate.getCertificateImage())) {
                    openCertificatePhoto("当前还没有生成电子证书，确认将申请电子证书");
                    return;
                }
                // Downloads the full image as a bitmap; mSimpleTarget saves it to the gallery and
                // closes the progress dialog.
                loadImageSimpleTarget(certificate.getCertificateImage(), mSimpleTarget);
                break;
        }
    }

    private void openapplyPager() {
        Intent intent = new Intent(this, BBApplyPager.class);
        intent.putExtra("certificate", certificate);
        intent.putExtra("showPay", true);
        startActivity(intent);
    }

    /**
     * Opens the picker with a fresh external jpg path; the callback ignores other request codes
     * and empty results, compresses the first image, and stores it in slot tag. Filling slot 1
     * reveals slot 2 and filling slot 2 reveals slot 3, so attachments are added in order.
     */
    private void selectPhoto(final int tag) {
        selectPhoto(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), CERTICATEREQCODE, new SelectImageLister() {
            @Override
            public void onResSrc(int requestCode, ArrayList<String> pathList) {
                if (CERTICATEREQCODE == requestCode) {
                    if (pathList != null && pathList.size() > 0) {
                        String filePath = BBitmapUtil.compressImage(context, pathList.get(0), 0);
                        switch (tag) {
                            case 1:
                                certificate.setFile1(filePath);
                                setSrc2Image(fiel1View, filePath);
                                fiel2View.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                setSrc2Image(fiel2View, filePath);
                                certificate.setFile2(filePath);
                                fiel3View.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                setSrc2Image(fiel3View, filePath);
                                certificate.setFile3(filePath);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    private String[] getResourcesStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    /**
     * One shared click listener for the picker popups; showPopFormBottom sets its target field and
     * referee flag before each popup opens.
     */
    private class SelectOnclickLister implements View.OnClickListener {
        BBFromView fv;
        boolean isReferee;

        public void setFv(BBFromView fv) {
            this.fv = fv;
        }

        @Override
        public void onClick(View v) {
            String value = (String) v.getTag();
            // A plain pick sets the field and closes the popup. A referee type pick is stored as
            // the field's pre-value and opens a second, non-referee popup of the matching grades,
            // whose pick then sets the field.
            if (!isReferee) {
                fv.setValue(value);
                selectPopWin.dismiss();
            } else {
                selectPopWin.dismiss();
                fv.setPreValue(value);
                showPopFormBottom("快投垒球".equals(value) ? referee_level_0s : referee_level_1s, fv, false);
            }
        }

        public void setReferee(boolean isReferee) {
            this.isReferee = isReferee;
        }
    }

    /**
     * Does nothing when locked; each call builds a new popup over the body view and keeps it in
     * selectPopWin so the listener can dismiss it.
     */
    private void showPopFormBottom(String[] items, BBFromView v, boolean isReferee) {
        if (read) return;
        if (selectPopOnclickLister == null) {
            selectPopOnclickLister = new BBApplyCertificate.SelectOnclickLister();
        }
        selectPopOnclickLister.setFv(v);
        selectPopOnclickLister.setReferee(isReferee);
        selectPopWin = new Login_spinner(BBApplyCertificate.this, selectPopOnclickLister, items);
        selectPopWin.showAtLocation((View) findViewById(R.id.body),
                Gravity.CENTER, 0, 0);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Returns true when permissions were missing and a request was started, so callers stop
     * handling the tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private boolean requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            //第二个参数是被拒绝后再次申请该权限的解释
            //第三个参数是请求码
            //第四个*是要申请的权限
            EasyPermissions.requestPermissions(this, "添加照片需要打开相机的权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
            return true;
        }
        return false;
    }

    /**
     * Posts the params to the configured host plus subUrl behind a progress dialog. On code "0",
     * isfinsh closes the screen with REFRESH_LOAD; otherwise the "data" object replaces the
     * certificate and its "user" field fills csUser. Code "1" shows the server's error; any other
     * code only closes the dialog.
     */
    private void createServer(final String subUrl, HashMap<String, Object> hashMap, final boolean isfinsh) {
        showProgressDialog("");
        HttpDataAccessor instance = HttpDataAccessor.getInstance();
        instance.setUrl(Configure.getIP() + subUrl);
        instance.post(hashMap, new YYUDACallback() {
            @Override
            public void onError(String message) {
                removeProgressDialog();
                showDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }

            @Override
            public void onResult(JSONObject data) {
                removeProgressDialog();
                if (data.optString("code").equals("0")) {
                    if (isfinsh) {
                        mFirst = true;
                        setResult(REFRESH_LOAD);
                        context.finish();
                    } else {
                        JSONObject object = data.optJSONObject("data");
                        // A success without a data object leaves the screen unchanged and does not
                        // set mFirst.
                        if (object == null) return;
                        certificate = new Gson().fromJson(object.toString(), BBCertifica.class);
                        csUser = new Gson().fromJson(object.optString("user"), CSUser.class);
                        loadDataToUI();
                        mFirst = true;
                    }
                } else if (data.optString("code").equals("1")) {
                    showErrorMsg(data);
                }
            }
        });
    }

    private void loadImageSimpleTarget(String url, SimpleTarget target) {
        // Absolute URLs have the "SM_" marker removed, and other paths go through
        // translateImageUrl before loading.
        url = url.startsWith("http") ? url.replace("SM_", "") :
                BBitmapUtil.translateImageUrl(url, true);
        showProgressDialog("正在下载");
        Glide.with(this).asBitmap().load(url).into(target);
    }

    /**
     * Closes the download progress dialog on both success and failure; a toast appears only when
     * the gallery save reports success.
     */
    private SimpleTarget<Bitmap> mSimpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            removeProgressDialog();
            if (RxImageUtils.saveImageToGallery(BBApplyCertificate.this.context, resource)) {
                RxToast.info("保存成功");
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            removeProgressDialog();
        }
    };

    @Override
    public void onBackPressed() {
        // Tells the caller to refresh if any request succeeded during this visit, even when the
        // user leaves with back.
        if (mFirst) {
            setResult(REFRESH_LOAD);
        }
        super.onBackPressed();
    }

}
