/*
 * Relays APK download progress to the login screen and, once the file is saved, starts the system
 * package installer on it. Progress goes out as percentage messages on BBLogin.handler, with 100
 * sent on success. The install Intent is started for a result so that BBLogin.onActivityResult can
 * react to it. If the installer can't be started, a dialog with manual-install instructions is
 * shown instead.
 */
package com.yy.china.baseball.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.yy.china.baseball.R;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.RxToast;
import com.yy.china.baseball.util.ToastUtils;

import java.io.File;

import org.xutils.common.Callback;

class ApkDownloadCallback implements Callback.ProgressCallback<File> {
    /**
     * Owning login screen; its handler, context and application context are all used from these
     * download callbacks.
     */
    final BBLogin activity;

    ApkDownloadCallback(BBLogin login) {
        activity = login;
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Converts bytes to a whole percent carried as the message code, e.g. current 512 of total
        // 2048 gives 0.25 * 100 = 25, which BBLogin.handler puts on the progress bar.
        activity. handler.sendEmptyMessage((int) (current * 1.0f / total * 100));
        LogMa.v("onloading", "total: " + total + "current :" + current);
    }

    @Override
    public void onSuccess(final File result) {
        // Sending 100 first lets the handler mark the bar finished and retitle the dialog before
        // the file existence check runs.
        activity.handler.sendEmptyMessage(100);
        if (!result.exists()) {
            RxToast.error("下载失败，检测网络环境退出重新下载");
        } else {
            //更新页面的ui，需要在主线程运行
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // From API 24 the installer needs a content Uri from FileProvider plus a
                        // read grant; older versions take a plain file Uri.
                        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                            Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.yy.china.baseball.fileprovider", result);//FileProvider 需要在清单文件中添加provider
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.parse("file://" + result.toString()), "application/vnd.android.package-archive");
                        }

                        // 111 与 BBLogin.onActivityResult 中的请求码一致
                        activity.context.startActivityForResult(intent, 111);
                    } catch (Exception e) {
                        // Any exception while building or starting the install Intent lands here;
                        // confirming the dialog finishes the login screen.
                        ToastUtils.showDialog(activity.context, R.mipmap.ic_launcher, "安装失败", "请在手机打开文件管理-->Android/" + "data" + "/" + "com.yy.china.baseball" + "/" + "files" + "/baseball/" + "BB" + "/" + "ball"
                                + ".apk  点击手动安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.context.finish();
                            }
                        });
                    }

                }
            }, 300);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onFinished() {
    }
}
