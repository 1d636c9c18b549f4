/*
 * Shows a title, subtitle, description and an image taken from the "url" extra, and shares that
 * page through WeChat. The action bar button opens a popup at the centre of the screen. A click in
 * the popup picks the Friend or Zone target from the clicked view's tag. A background thread then
 * downloads the bytes at url and passes url, title, des and those bytes to WechatShareTools. The
 * title, des and url fields are filled in onCreate and read later by the click handler, so
 * onCreate must run first.
 */
package com.yy.china.baseball.activityQr;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.controls.yypopupwindow.Login_spinner;
import com.yy.china.baseball.util.BBitmapUtil;
import com.yy.china.baseball.util.RxImageUtils;
import com.yy.china.baseball.util.wechat.share.WechatShareModel;
import com.yy.china.baseball.util.wechat.share.WechatShareTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public class BBActivityQR extends BBActivity {
    private String title ;
    private String des ;
    private String url ;
    Login_spinner  selectPopWin ;
    SelectOnclickLister selectPopOnclickLister ;
    private  ImageView userKeyUrl ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_activity_share);
        title = getIntent().getStringExtra("title") ;
        String subTitle = getIntent().getStringExtra("subTitle") ;
        des = getIntent().getStringExtra("des") ;
        url = getIntent().getStringExtra("url") ;
        initActionBar("");

        TextView titleText = (TextView) findViewById(R.id.title) ;
        TextView subTitleText = (TextView) findViewById(R.id.subTitle) ;
        TextView desText = (TextView) findViewById(R.id.des) ;
        titleText.setText(title);
        subTitleText.setText(subTitle);
        setString2Text(desText,des);
        userKeyUrl = (ImageView) findViewById(R.id.userKeyUrl) ;
        action_bar.addImgTextAction(new BBActionBar.ActionImgText() {
            @Override
            public void performAction(View view) {
                // The text passed here is given to Login_spinner, which builds the choice buttons
                // that SelectOnclickLister later reads by tag.
                showPopFormBottom("发给好友,分享朋友圈");
            }

            @Override
            public int getDrawable() {
                return  R.drawable.shear;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getTextColor() {
                return 0;
            }
        });
        // The same url is both the image shown here and the link that gets shared.
        loadServer(url);
    }

    private  void loadServer(String url){
        BBitmapUtil.glideLoadImg(context,userKeyUrl, url, true);
    }

    private void showPopFormBottom(String txt) {
        // The listener is created once and reused, but a new popup is built on every tap.
        if (selectPopOnclickLister==null){
            selectPopOnclickLister = new SelectOnclickLister() ;
        }
        selectPopWin = new Login_spinner(BBActivityQR.this, selectPopOnclickLister,txt);
        //显示窗口
        selectPopWin.showAtLocation(action_bar,
                Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置

    }
    /**
     * Handles a choice made in the popup. It reads the share target from the tag of the clicked
     * view.
     */
    private class SelectOnclickLister implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            WechatShareTools.SharePlace place ;
            String txt = (String) v.getTag() ;
            // Only the exact tag "发给好友" selects Friend; any other tag, including null, selects
            // Zone.
            if ("发给好友".equals(txt)){
                place = WechatShareTools.SharePlace.Friend ;
            }else{
                place = WechatShareTools.SharePlace.Zone ;
            }

            final  WechatShareTools.SharePlace t = place ;
            // The download runs off the main thread because Android throws
            // NetworkOnMainThreadException for network I/O on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WechatShareTools.shareURL(new WechatShareModel(url,title,des,getUrlBaty(url)),t);
                }
            }).start();

            // The popup closes right away, without waiting for the download or share to finish.
            selectPopWin.dismiss();

        }
    }
    /**
     * Reads the whole resource at url into memory through 1024-byte buffers, using
     * RxImageUtils.copy.
     */
    private byte[] getUrlBaty(String url){
        BufferedInputStream in = null;
        BufferedOutputStream out= null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(),1024);
            ByteArrayOutputStream outs = new ByteArrayOutputStream();
            out = new BufferedOutputStream(outs,1024);
            RxImageUtils.copy(in,out);
            // Flushing pushes the bytes still held in the buffered stream into outs; without it,
            // toByteArray could miss up to the last 1024 bytes.
            out.flush();
            byte[] content = outs.toByteArray();
            return  content ;
        }catch (IOException e){

        }
        // Returned when opening or reading the URL throws IOException, so the share model then
        // gets null image bytes.
        return null ;
    }


}
