/*
 * Keeps the Application given at startup so that code without a Context can reach one, and builds
 * the camera-capture intent.
 */
package com.yy.china.baseball.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 应用级工具入口：init 在启动时保存 Application，供不带 Context 的 RxToast 使用。
 */
public class RxUtils {

    private static Application application;

    /**
     * Must be called before getContext or RxToast is used. Until then getContext returns null.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * 调起相机拍照；不给输出文件，相机在结果的 "data" 里返回缩略图 Bitmap。
     */
    public static Intent takePhotoIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }
}
