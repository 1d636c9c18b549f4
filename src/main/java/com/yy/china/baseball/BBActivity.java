/*
 * Base class for the app's screens, holding helpers they share. These cover fade transitions on
 * open and close, an action bar whose home action finishes the screen, one reusable progress
 * dialog, dialogs routed through ToastUtils, keyboard and status-bar helpers, and RecyclerView and
 * SwipeRefreshLayout setup. Photo picking, cropping and openActivity start other activities whose
 * results come back through onActivityResult. That method forwards successful results to a stored
 * image listener and to a listener set by setOnActForResultLister. Subclasses override onClick to
 * handle clicks and call initActionBar after setContentView.
 */
package com.yy.china.baseball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yalantis.ucrop.UCrop;
import com.yy.china.baseball.a3web.bridge.plugin.OnActForResultLister;
import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.loadingdialog.YYPProgressDialog;
import com.yy.china.baseball.login.BBLogin;
import com.yy.china.baseball.personalcenter.BBUserPhoto;
import com.yy.china.baseball.util.BBImagePicker;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYFileUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BBActivity extends FragmentActivity implements IBActivity {
    /**
     * Result code set by backOnRefreshList. A caller that started this screen for a result
     * receives it in onActivityResult.
     */
    public static final int ON_REFRESH_LIST = 1894;

    public static final String _URL_ = "_url_";
    public static String TITLE_KEY = "title";

    public static String BB_BEAN = "_BB-Bean_";
    public static String TYPE_KEY = "_type_";
    /**
     * Points to this activity and is set in onCreate. Anonymous listeners use it because inside
     * them, this would mean the listener.
     */
    protected BBActivity context;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected BBActionBar action_bar;
    private YYPProgressDialog progressDialog;
    private SelectImageLister selectImageLister;
    private OnActForResultLister mOnActForResultLister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry fade is set here. finish sets the reverse fade after super.finish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish to affect the closing transition.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns true for null or an empty JSONArray. Any other object, such as an empty string or an
     * empty JSONObject, counts as not null.
     */
    public boolean isNull(Object object) {
        if (object instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) object;
            if (jsonArray.length() <= 0) {
                return true;
            }
        }
        if (object == null) {
            return true;
        }
        return false;
    }

    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform dimension by name. If it is not found, getIdentifier returns 0 and
        // so does this method.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A res_ID of 0 or less gives an empty string through getResourcesString.
     */
    public void showProgressDialog(int res_ID) {
        String content = getResourcesString(res_ID);
        showProgressDialog(content);
    }

    @Override
    public void showProgressDialog(String content) {
        // content is used only when the dialog is first created. Later calls reuse the existing
        // dialog, which keeps its first text.
        if (progressDialog == null) {
            progressDialog = new YYPProgressDialog(this, content);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // A dialog that is already showing is dismissed and shown again.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    /**
     * Uses the same dialog field as showProgressDialog. setCancelable(false) applies only when
     * this call creates the dialog; a dialog created earlier keeps its cancelable setting.
     */
    public void showProgressDialogOFFDismiss(String content) {
        if (progressDialog == null) {
            progressDialog = new YYPProgressDialog(this, content);
            progressDialog.setCancelable(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    @Override
    public void removeProgressDialog() {
        // Does nothing if no dialog was created or it is already hidden. The dialog object is kept
        // for reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void closeKeyBoard(Context context, EditText mEditText) {
        try {
            // Any failure, such as a null EditText, is caught and only printed.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showKeyBoard(Context context, EditText mEditText) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            // setStatusBarColor exists only from API 21, so older versions leave the bar
            // unchanged. The flag is needed for the window to paint the status bar background.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initActionBar(String name) {
        // Needs a layout with an action_bar view already set by setContentView. Otherwise
        // findViewById returns null and setTitle throws.
        action_bar = findViewById(R.id.action_bar);
        action_bar.setTitle(name);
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
    }

    public void setString2Text(TextView textView, String text) {
        // Empty text leaves the view's current text in place rather than clearing it.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    public void setSrc2Image(ImageView imageView, String imgPath, int width, int height) {
        // An empty path leaves the current image unchanged.
        if (StringUtils.isEmpty(imgPath)) {
            return;
        }
        BBitmapUtil.glideLoadImg(this, imageView, imgPath, width, height);
    }


    public void setSrc2Image(ImageView imageView, String imgPath) {
        setSrc2Image(imageView, imgPath, -1, -1);
    }

    public int convertSrc2Int(String data) {
        // Empty input returns -1. Non-numeric text throws NumberFormatException, unlike
        // getColor2Str, which catches errors.
        if (StringUtils.isEmpty(data)) {
            return -1;
        }
        return Integer.parseInt(data);
    }

    public int getColor2Str(String color) {
        // Returns -1 for empty or unparseable strings. Opaque white, for example "#FFFFFFFF", also
        // parses to -1, so the two cases cannot be told apart.
        if (StringUtils.isEmpty(color)) {
            return -1;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return -1;
        }
    }

    public String getResourcesString(int res_ID) {
        // Resource ids are positive, so 0 or less returns an empty string instead of throwing.
        if (res_ID <= 0) {
            return "";
        }
        return getResources().getString(res_ID);
    }

    protected RecyclerView initLinearRec_list(int rec_ID) {
        RecyclerView content_list = findViewById(rec_ID);
        content_list.setLayoutManager(new LinearLayoutManager(BBActivity.this));
        return content_list;
    }


    protected void initSwipeRefreshLayout(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        // Uses the default swipeLayout id, which the current layout must contain.
        initSwipeRefreshLayout(R.id.swipeLayout, refreshListener);
    }

    /**
     * 初始化刷新
     */
    protected SwipeRefreshLayout initSwipeRefreshLayout(int id_res_ID, SwipeRefreshLayout.OnRefreshListener refreshListener) {
        mSwipeRefreshLayout = findViewById(id_res_ID);
        if (refreshListener == null) {
            // Without a listener, a pull stops the spinner at once, so the indicator never stays
            // on.
            refreshListener = () -> mSwipeRefreshLayout.setRefreshing(false);
        }
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        return mSwipeRefreshLayout;
    }


    /**
     * 当需要接受获得图像的路径和 结果的时选择照片和路径
     */
    protected void selectPhoto(String filePath, int code, SelectImageLister lister) {

        // The listener is stored after the picker starts and stays set for later results.
        // onActivityResult passes it every OK result, whatever the request code.
        selectPhoto(filePath, code, 1);
        this.selectImageLister = lister;
    }

    /**
     * 选择照片
     */
    protected void selectPhoto(String filePath, int code) {
        selectPhoto(filePath, code, 1);
    }

    /**
     * 选择照片
     */
    protected void selectPhoto(String filePath, int code, int maxCountI) {
        File file = new File(filePath);
        if (YYFileUtil.exists(filePath)) {
            file.mkdir();
        }
        // The two shorter overloads pass 1 as maxCountI.
        BBImagePicker.choicePhotoWrapper(this, code, maxCountI, file);
    }

    /**
     * 选择照片和路径返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are forwarded. Both listeners get every such result regardless of
        // requestCode, so each must check its own code.
        if (selectImageLister != null && resultCode == RESULT_OK) {
            selectImageLister.onResSrc(requestCode, BBImagePicker.getSelectedPhotos(data));
        }

        if (mOnActForResultLister != null && resultCode == RESULT_OK) {
            mOnActForResultLister.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示错误信息
     */
    public void showErrorMsg(JSONObject jsono) {
        // optString returns an empty string when msg is missing, so the dialog then has no text.
        String msg = jsono.optString("msg");
        showErrorMsg(msg);
    }

    /**
     * 是否是错误信息并显示
     */
    public boolean isErrorMsg(JSONObject jsono) {

        // Only code 1 counts as an error. A missing code reads as 0, and any other value returns
        // false without a dialog; for example, {"code":2} gives false.
        if (jsono.optInt("code") != 1) {
            return false;
        } else {
            String msg = jsono.optString("msg");
            showErrorMsg(msg);
            return true;
        }
    }

    /**
     * 显示错误信息
     */
    public void showErrorMsg(String err) {
        // The OK listener does nothing, so the button only closes the dialog.
        ToastUtils.showDialog(this, R.mipmap.ic_launcher, "提示", err, (dialog, which) -> {

        });
    }

    /**
     * 查看照片
     */
    public void openLookPhoto(String filePath) {
        Intent intent = new Intent(this, BBUserPhoto.class);
        intent.putExtra("photo", filePath);
        startActivity(intent);
    }

    /**
     * 显示选择弹出框
     */
    public void showDialogOkCancel(String msg, DialogInterface.OnClickListener oklisten, DialogInterface.OnClickListener cancelLister) {
        ToastUtils.showDialogOkCancel(this, R.mipmap.ic_launcher, "提示", msg, oklisten, cancelLister);
    }


    /**
     * 显示选择弹出框
     */
    public void showDialogOkCancel(String msg, String cancelTxt, String okTxt, DialogInterface.OnClickListener oklisten, DialogInterface.OnClickListener cancelLister) {
        // The button texts go to ToastUtils in ok, cancel order, the reverse of this method's
        // parameter order.
        ToastUtils.showDialogOkCancel(this, R.mipmap.ic_launcher, "提示", msg, okTxt, cancelTxt, oklisten, cancelLister);
    }

    public void showDialog(String msg, DialogInterface.OnClickListener oklisten) {

        ToastUtils.showDialog(this, R.mipmap.ic_launcher, "提示", msg, oklisten);
    }

    /**
     * 提示框关闭活动
     */
    public void showDialogFinish(String title, String msg) {
        ToastUtils.showDialog(this, R.mipmap.ic_launcher, title, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing OK finishes the current screen.
                context.finish();
            }
        });
    }

    /**
     * 提示框
     */
    public void showDialog(String title, String msg) {
        ToastUtils.showDialog(this, R.mipmap.ic_launcher, title, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    public void cropImage(String path, int width, int heighy, int code) {
        // A timestamp file name in the app's temp directory gives each crop its own output file.
        // withAspectRatio sets a ratio, not a pixel size: 5 and 7 give a 5:7 frame. The result
        // returns to onActivityResult under code and can be read with UCrop.getOutput.
        Uri destinationUri = Uri.fromFile(new File(Configure.getStorageDirectorytemp(context), (System.currentTimeMillis() + ".jpg")));
        UCrop.of(Uri.fromFile(new File(path)), destinationUri)
                .withAspectRatio(width, heighy)
                .start(this, code);
    }

    public void logout(String msg) {
        // runOnUiThread lets callers on other threads, such as the receiver below, show the
        // dialog. Confirming opens the login screen without finishing this one.
        runOnUiThread(() -> showDialog(msg, (dialog, which) -> {
            Intent startBBnewsIntent = new Intent(context, BBLogin.class);
            context.startActivity(startBBnewsIntent);
        }));
    }


    public void onClick(View v) {

    }


    public class LoginOutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes an empty message, so the dialog shows no text.
            logout("");
        }
    }

    @Override
    public Activity getPreActivity() {
        // The base class reports no previous activity.
        return null;
    }

    public void clearStorage() {

    }

    public void backOnRefreshList() {
        // Only sets the result code. The activity still has to finish for the caller to receive
        // it.
        setResult(ON_REFRESH_LIST);
    }

    public void openActivity(Class classActivity, int requestCode) {
        Intent intent = new Intent(this, classActivity);
        // The result comes back through onActivityResult with requestCode.
        startActivityForResult(intent, requestCode);
    }

    public void openActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void setOnActForResultLister(OnActForResultLister mOnActForResultLister) {
        // Only one listener is kept, and a new one replaces the previous one.
        this.mOnActForResultLister = mOnActForResultLister;
    }
}
