/*
 * Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), which no registry serves: the scan view the
 * layout names; see QRCodeView (the camera is a device and is not rebuilt).
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
