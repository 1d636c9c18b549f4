/*
 * Runs a QR scanning screen. Once camera and storage permissions are held, the ZXing view starts
 * the camera and begins spotting. Each decoded text, whether it comes from the camera or from a
 * gallery image decoded on a background task, goes to openUser. openUser looks for a system_code=
 * parameter, decodes its value with XDesEncrypt into JSON, and dispatches on the JSON type to a
 * match screen, a team join request, a certificate dialog or a user profile. Plain http text that
 * openUser does not handle opens in the news detail web view. The camera starts in onStart, stops
 * in onStop, and is released in onDestroy.
 */
package com.yy.china.baseball.zxing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.game.creategm.BBCreateGame;
import com.yy.china.baseball.homepage.BBNewsDetailActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.security.XDesEncrypt;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.RxToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BBZxingActivity extends BBActivity implements EasyPermissions.PermissionCallbacks, QRCodeView.Delegate {
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    private QRCodeView mQRCodeView;
    /**
     * Tracks whether the flashlight is currently on; the shan button flips both the torch and this
     * flag.
     */
    private boolean flashLightAvailable;
    private String TAG = "zxingcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_zxing_layout);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        // Starts the scanner at once if both permissions are already held, or after the permission
        // answer otherwise; initCode on the next line runs regardless.
        requestCodeQRCodePermissions();
        initCode();
    }

    private void initCode() {
        mQRCodeView.setDelegate(this);
        // The delegate is set first so that decoded results reach onScanQRCodeSuccess.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the camera and spotting each time the activity becomes visible, pairing with
        // the stop in onStop.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Spotting is stopped before the camera is released.
        mQRCodeView.stopSpot();
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shan:
                if (!flashLightAvailable) {
                    mQRCodeView.openFlashlight(); // 打开闪光灯
                    flashLightAvailable = true;
                } else {
                    mQRCodeView.closeFlashlight(); // 关闭闪光灯
                    flashLightAvailable = false;
                }
                break;
            case R.id.shibie:
                // Opens the image picker for a single photo; the choice comes back in
                // onActivityResult under this request code.
                BBImagePicker.choicePhotoWrapper(this, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY, 1, null);
                break;
            case R.id.shibie1:
                mQRCodeView.startSpot();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan rectangle is shown again on every activity result, including a cancelled pick.
        mQRCodeView.showScanRect();
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // Only the first chosen photo is decoded, matching the one-photo limit passed to the
            // picker.
            final String picturePath = BBImagePicker.getSelectedPhotos(data).get(0);
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // File decoding runs off the UI thread. The result is handled in onPostExecute
                    // on the main thread, where a null or empty result shows a no-QR-code toast.
                    return QRCodeDecoder.syncDecodeQRCode(picturePath);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(BBZxingActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                    } else {
                        // The return value is ignored here, so gallery text that is not a
                        // system_code link is never opened as a web page.
                        openUser(result);
                    }
                }
            }.execute();
        }
    }

    /**
     * EasyPermissions接管权限处理逻辑
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call onPermissionsGranted or onPermissionsDenied
        // and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == REQUEST_CODE_QRCODE_PERMISSIONS) {
            // This checks only that CAMERA was among the requested names, not grantResults, so
            // initCode runs on any answer to this request.
            for (String per : permissions) {
                if (Manifest.permission.CAMERA.equals(per)) {
                    initCode();
                }
            }
            Log.v("permissions", "");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        mQRCodeView.setDelegate(this);
    }


    /**
     * EasyPermissions calls this method again once every permission for this request code is
     * granted, and it then reaches initCode.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String p[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, p)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限", REQUEST_CODE_QRCODE_PERMISSIONS, p);
        } else {
            initCode();
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    //二维码返回结果
    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Spotting is restarted so the camera keeps decoding after this hit.
        mQRCodeView.startSpot();
        boolean m = openUser(result);
        // Opens a web page only for text starting with "http" that openUser did not handle; other
        // text is ignored while scanning continues. A null result throws inside openUser, is
        // caught, and returns false.
        if (!TextUtils.isEmpty(result) && result.startsWith("http") && !m) {
            openHtml(result);
            finish();
        }
    }

    private boolean openUser(String result) {
        try {
            // ss[1] is the text after the first system_code=, up to any second occurrence, so
            // "x?system_code=ABC" gives "ABC". A trailing "system_code=" with nothing after it
            // yields length 1 and returns false.
            String[] ss = result.split("system_code=");
            if (ss.length < 2) {
                return false;
            }
            XDesEncrypt coder = XDesEncrypt.getInstance();
            // The decoded bytes must form UTF-8 JSON text; any failure in decoding or parsing
            // lands in a catch block and returns false.
            byte[] esb2 = coder.decode(ss[1].getBytes("UTF-8"));
            JSONObject ent = new JSONObject(new String(esb2, "UTF-8"));
            String type = ent.optString("type");
            if (type.equals("match")) {
                openMactch(ent);
                return true;
            } else if (type.equals("team")) {
                joinTeam(ent);
                return true;
            } else if (type.equals("cert")) {
                openCert(ent);
                return true;
            } else {
                // Any other type, including a missing one (which optString returns as empty), is
                // handled as a user profile lookup by pkid.
                Configure.lookUserInfo(context, ent.optInt("pkid"), true, ent.optString("type", ""));
                finish();
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private void openHtml(String result) {
        Intent it = new Intent(context, BBNewsDetailActivity.class);
        it.putExtra("url", result);
        startActivity(it);
    }

    private void openCert(JSONObject res) {
        String certNo = res.optString("certNo");
        String userName = res.optString("userName");
        // Shows the certificate number and holder name as two dialog lines, then closes the
        // scanner.
        Configure.openDialogMsgAct(this, new String[]{"证书编号：" + certNo, "姓名：" + userName});
        finish();
    }

    private void joinTeam(JSONObject res) {
        // A missing pkid becomes 0 and a missing key becomes an empty string through optInt and
        // optString.
        joinTeamServer(res.optInt("pkid"), res.optString("key"));
    }

    private void joinTeamServer(int pkid, String key) {
        showProgressDialog("");
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(Configure.getIP() + Configure.joinTeamURL);
        HashMap<String, Object> param = new HashMap<>();
        param.put("key", key);
        param.put("teamId", pkid);
        httpDataAccessor.post(param, new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                removeProgressDialog();
                // A warning with the server's msg appears only when code is exactly "1"; any other
                // code, including "0", only dismisses the progress dialog.
                if (!response.optString("code").equals("0") && response.optString("code").equals("1")) {
                    RxToast.warning(response.optString("msg"));
                }
            }

            @Override
            public void onError(String errorCode) {
                // On a network error the dialog is dismissed with no message shown.
                removeProgressDialog();
            }
        });
    }

    private void openMactch(JSONObject res) {
        int code = Configure.getpkid(res);
        String name = res.optString("name");
        // Opens BBCreateGame with a fixed _type_ extra and the match pkid, then closes the
        // scanner.
        Intent it = new Intent(this, BBCreateGame.class);
        it.putExtra("_type_", 4);
        it.putExtra("pkid", code);
        startActivity(it);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera open failure is only logged, and the screen stays open.
        Log.e(TAG, "打开相机出错");
    }

}
