/*
 * Screen for adding, editing or only viewing a sports field record, driven by the status int and
 * JSON in the launching intent. In add or edit mode the user can pick a location from
 * BBAMapActivity, which fills the name, address, coordinates and up to three POI photos. Photos
 * can also be picked one slot at a time through the image picker. Both results arrive in
 * onActivityResult and are kept in the path and coordinate fields, which collect turns into
 * uploadMap before loadServerToField posts it. In view-only mode (status 2) photos open a
 * full-size viewer and a button hands the coordinates to an installed map app.
 */
package com.yy.china.baseball.game.field;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.personalcenter.BBUserPhoto;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.StringUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BBAddField extends BBActivity {
    Login_spinner takePhotoPopWin;
    ImageView photo1, photo2, photo3;
    private EditText name;
    private TextView tv_snippet;

    /**
     * Each slot holds one of three things: an absolute local path after a pick and compress, a URL
     * from the POI search, the stored value from field data, or an empty string. collect treats
     * values starting with "/" as local files to upload.
     */
    private String photp1Path, photp2Path, photp3Path;

    /**
     * Rebuilt on every collect call and read by loadServerToField, so collect must run before each
     * post.
     */
    private HashMap<String, Object> uploadMap;

    /**
     * Kept as strings and null until the map picker or field data sets them; they are parsed to
     * doubles only for navigation.
     */
    private String longitude, latitude;
    PoiItem poiItem = null;

    private int requsetPhotoCode;

    private JSONObject fieldDataObj;
    /**
     * -1 when the intent carries no TYPE_KEY, meaning a new field; BBFieldManageActivity passes 1
     * for editable and 2 for view-only.
     */
    private int type_status = -1;
    /**
     * Server key of the field being edited; stays -1 for a new field, and collect sends it only
     * when positive.
     */
    private int pkid = -1;

    private static final int MAPREQ = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_field_add);

        initView();

        initActionBar("添加场地");

        type_status = getIntent().getIntExtra(TYPE_KEY, -1);
        // A missing or non-positive status means a new field, so the form stays empty.
        if (type_status < 1) {
            return;
        }
        fieldDataObj = Configure.string2JSON(getIntent().getStringExtra("fieldData"));
        // Field data that cannot be parsed also leaves an empty form.
        if (fieldDataObj == null) {
            return;
        }
        setdata2Ui();
    }

    private void setdata2Ui() {
        setString2Text(name, fieldDataObj.optString("name"));
        setString2Text(tv_snippet, fieldDataObj.optString("address"));
        photp1Path = fieldDataObj.optString("photo1");
        photp2Path = fieldDataObj.optString("photo2");
        photp3Path = fieldDataObj.optString("photo3");
        longitude = fieldDataObj.optString("longitude");
        latitude = fieldDataObj.optString("latitude");
        // optInt gives 0 when pkid is absent, which collect then omits, just as it omits a new
        // field's -1.
        pkid = fieldDataObj.optInt("pkid");
        setSrc2Image(photo1, photp1Path);
        setSrc2Image(photo2, photp2Path);
        setSrc2Image(photo3, photp3Path);

        // View-only mode locks the name, hides saving and shows the navigate button; the photo
        // click cases below also switch to the viewer in this mode.
        if (type_status == 2) {
            name.setEnabled(false);
            findViewById(R.id.save_button).setVisibility(View.GONE);
            findViewById(R.id.daohangdaozheli).setVisibility(View.VISIBLE);
        }
    }

    private void initView() {

        name = (EditText) findViewById(R.id.name);
        tv_snippet = (TextView) findViewById(R.id.tv_snippet);
        photo1 = (ImageView) findViewById(R.id.photo1);
        photo2 = (ImageView) findViewById(R.id.photo2);
        photo3 = (ImageView) findViewById(R.id.photo3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daohang:
                // Location cannot be changed in view-only mode; otherwise the map picker is opened
                // and its POI comes back through onActivityResult.
                if (type_status == 2) {
                    return;
                }

                startActivityForResult(new Intent(BBAddField.this, BBAMapActivity.class), MAPREQ);
                break;
            case R.id.photo1:
                if (type_status == 2) {
                    // In view-only mode tapping a photo opens it in BBUserPhoto instead of
                    // replacing it.
                    Intent intent = new Intent(context, BBUserPhoto.class);
                    intent.putExtra("photo", photp1Path);
                    startActivity(intent);
                    return;
                }

                // A random file path is handed to the picker; onActivityResult stores the
                // compressed copy of the chosen image.
                // Request codes 1001 to 1003 match the photo slots in onActivityResult, and 1002
                // is also the value of MAPREQ.
                photo(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), 1001);
                break;
            case R.id.photo2:
                if (type_status == 2) {
                    Intent intent = new Intent(context, BBUserPhoto.class);
                    intent.putExtra("photo", photp2Path);
                    startActivity(intent);
                    return;
                }
                photo(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), 1002);
                break;
            case R.id.photo3:
                if (type_status == 2) {
                    Intent intent = new Intent(context, BBUserPhoto.class);
                    intent.putExtra("photo", photp3Path);
                    startActivity(intent);
                    return;
                }
                photo(BBitmapUtil.getExternalStorageRandomFileName(context, "jpg").getPath(), 1003);
                break;
            case R.id.daohangdaozheli:
                daohang();
                break;
            case R.id.save_button:
                // collect returns true only when the name is empty, after showing its own toast.
                if (collect()) {
                    RxToast.error("请填写完整信息");
                    return;
                }
                loadServerToField();
                break;
            default:
                break;
        }
    }

    private void loadServerToField() {
        showProgressDialog("");

        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + Configure.fieldstoreURL);

        httpDataAccessor.post(uploadMap, new YYUDACallback() {
            @Override
            public void onResult(JSONObject dataJson) {
                removeProgressDialog();
                // Code 0 closes the screen, so BBFieldManageActivity, which reloads in onStart,
                // shows the saved field; code 1 shows the server message; any other code only
                // dismisses the dialog.
                if (dataJson.optString("code").equals("0")) {//保存成功
                    RxToast.success("保存成功");
                    context.finish();
                } else if (dataJson.optString("code").equals("1")) {
                    try {
                        RxToast.error(dataJson.getString("msg"));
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

    private boolean collect() {
        uploadMap = new HashMap<>();

        String nam = name.getText().toString();
        String snippet = tv_snippet.getText().toString();

        if (StringUtils.isEmpty(nam)) {
            RxToast.error("请输入场馆名称");
            return true;
        }

        uploadMap.put("name", nam);
        // Coordinates and address are put as they stand, so they are null if no location was
        // picked or loaded.
        uploadMap.put("longitude", longitude);
        uploadMap.put("latitude", latitude);
        uploadMap.put("address", snippet);

        // Example: a compressed pick stored under a path starting with "/" is sent as a File,
        // while a POI photo URL or an empty string is sent as plain text.
        if (!StringUtils.isEmpty(photp1Path) && photp1Path.startsWith("/")) {
            uploadMap.put("photo1", new File(photp1Path));
        } else {
            uploadMap.put("photo1", photp1Path);
        }
        if (!StringUtils.isEmpty(photp2Path) && photp2Path.startsWith("/")) {
            uploadMap.put("photo2", new File(photp2Path));
        } else {
            uploadMap.put("photo2", photp2Path);
        }
        if (!StringUtils.isEmpty(photp3Path) && photp3Path.startsWith("/")) {
            uploadMap.put("photo3", new File(photp3Path));
        } else {
            uploadMap.put("photo3", photp3Path);
        }

        // New fields omit pkid, so the server gets it only when updating an existing record.
        if (pkid > 0) {
            uploadMap.put("pkid", pkid);
        }

        return false;
    }

    /**
     * Remembers the slot's request code, then opens the picker for one image; the result returns
     * to onActivityResult under the same code.
     */
    private void photo(String path, int requestCode) {
        requsetPhotoCode = requestCode;
        selectPhoto(path, requestCode, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or map returns no data, so the current values are kept.
        if (data == null) {
            return;
        }

        // The map result is recognised by result code and checked first, so a 1222 result is never
        // taken as a photo pick even though MAPREQ shares 1002 with slot 2.
        if (resultCode == 1222) {//1222 是地图得结果码
            poiItem = data.getParcelableExtra("poiItem");
            latitude = poiItem.getLatLonPoint().getLatitude() + "";
            longitude = poiItem.getLatLonPoint().getLongitude() + "";

            // A picked POI replaces the name, builds the address from province, city and snippet,
            // and replaces all three photo slots.
            setString2Text(name, poiItem.getTitle());
            setString2Text(tv_snippet, poiItem.getProvinceName() + "   " + poiItem.getCityName() + " " + poiItem.getSnippet());
            setPhoto(poiItem.getPhotos());
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // Only the first selected image is used; the path returned by compressImage
                    // replaces the picked path, so the compressed copy is what gets uploaded.
                    photp1Path = BBImagePicker.getSelectedPhotos(data).get(0);
                    photp1Path = BBitmapUtil.compressImage(context, photp1Path, 0);
                    setSrc2Image(photo1, photp1Path);
                    break;
                case 1002:
                    photp2Path = BBImagePicker.getSelectedPhotos(data).get(0);
                    photp2Path = BBitmapUtil.compressImage(context, photp2Path, 0);
                    setSrc2Image(photo2, photp2Path);
                    break;
                case 1003:
                    photp3Path = BBImagePicker.getSelectedPhotos(data).get(0);
                    photp3Path = BBitmapUtil.compressImage(context, photp3Path, 0);
                    setSrc2Image(photo3, photp3Path);
                    break;
                default:
                    break;
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Clears all three slots first, then fills them in order from the first three photos and
     * ignores the rest. Example: two photos fill slots 1 and 2 and leave slot 3 as an empty
     * string.
     */
    public void setPhoto(List<Photo> photos) {
        clearPhoto();
        if (photos == null || photos.size() <= 0) {
            return;
        }

        for (int i = 0; i < photos.size(); i++) {
            Photo pp = photos.get(i);
            if (i == 0) {
                photp1Path = pp.getUrl();
            }
            if (i == 1) {
                photp2Path = pp.getUrl();
            }
            if (i == 2) {
                photp3Path = pp.getUrl();
            }
        }

        setSrc2Image(photo1, photp1Path);
        setSrc2Image(photo2, photp2Path);
        setSrc2Image(photo3, photp3Path);
    }

    /**
     * Blanks only the image views whose slot has a path, then resets all three paths to empty
     * strings so photos from an earlier pick are not uploaded.
     */
    private void clearPhoto() {
        if (!StringUtils.isEmpty(photp1Path)) {
            photo1.setImageBitmap(null);
        }
        if (!StringUtils.isEmpty(photp3Path)) {
            photo3.setImageBitmap(null);
        }
        if (!StringUtils.isEmpty(photp2Path)) {
            photo2.setImageBitmap(null);
        }

        photp1Path = "";
        photp2Path = "";
        photp3Path = "";
    }

    private void daohang() {
        // Passes the two choices as one comma-separated string to the Login_spinner popup.
        String items = "高德地图,百度地图";
        showPopFormBottom(items);
    }

    private void showPopFormBottom(String items) {
        takePhotoPopWin = new Login_spinner(this, showPopFormBottomClick, items);
        // 显示窗口
        takePhotoPopWin.showAtLocation((View) findViewById(R.id.login_body),
                Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    private View.OnClickListener showPopFormBottomClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The option label comes from the clicked view's tag. Double.valueOf throws on null or
            // non-numeric coordinates, and the catch turns that into a location-error toast; the
            // popup is dismissed either way.
            String siluetuType = (String) v.getTag();
            try {
                Double dlat = Double.valueOf(latitude);
                Double dlon = Double.valueOf(longitude);
                if ("高德地图".equals(siluetuType)) {
                    setUpGaodeAppByMine(dlat, dlon);
                } else if ("百度地图".equals(siluetuType)) {
                    // The conversion returns longitude first, so index 1 is the latitude passed to
                    // openBaiduNavi.
                    double bb[] = gaoDeToBaidu(dlon, dlat);
                    openBaiduNavi(bb[1], bb[0]);
                } else if ("腾讯地图".equals(siluetuType)) {


                } else if ("网页地图".equals(siluetuType)) {


                }
            } catch (Exception e) {
                RxToast.info("位置信息有误");
            }
            takePhotoPopWin.dismiss();
        }
    };

    /**
     * Builds an AMap route URI from the current position to the given point; a malformed URI is
     * only logged.
     */
    void setUpGaodeAppByMine(double lat, double lon) {
        Intent intent = null;
        try {
            intent = Intent.getIntent("androidamap://route?sourceApplication=垒球比赛&sname=我的位置&dlat=" + lat + "&dlon=" + lon + "&dev=0&m=0&t=1");
            // The route request is started directly; if no app can handle it, the warning is shown.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                RxToast.warning("没有安装高德地图客户端");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    //打开百度导航
    private void openBaiduNavi(double latitude, double longitude) {
        //启动调用路线规划页面
        Intent intent = new Intent();
        // Any failure, including no app handling the baidumap scheme, shows the not-installed
        // warning.
        try {
            intent.setData(Uri.parse("baidumap://map/direction?destination=" + latitude + "," + longitude + "&mode=driving"));
            startActivity(intent);
        } catch (Exception e) {
            RxToast.warning("没有安装百度地图客户端");
        }
    }

    //高德转百度
    public static double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        // Converts AMap coordinates to Baidu ones: the point is taken to polar form, radius and
        // angle are adjusted by small sine and cosine terms, then fixed offsets are added. Degrees
        // in and out, result ordered {longitude, latitude}.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        double mm[] = {bd_lon, bd_lat};
        return mm;
    }
}
