/*
 * Shows the About screen. onCreate sets the layout, a titled action bar from the base class, and a
 * share action that sends the app's store page to WeChat friends. onClick is reached through the
 * base activity's click hook. It opens the privacy policy or the help page in the news detail
 * activity, passing url and title extras, or it asks for confirmation before opening the dialer
 * with the service number.
 */
package com.yy.china.baseball;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.controls.actionbar.DefActionText;
import com.yy.china.baseball.homepage.BBNewsDetailActivity;
import com.yy.china.baseball.util.wechat.share.WechatShareModel;
import com.yy.china.baseball.util.wechat.share.WechatShareTools;

public class BBAbout extends BBActivity {
    /**
     * Used both in the confirmation text and in the tel: URI, so the number shown and the number
     * dialed always match.
     */
    String callNumber="000-00000000-0000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb_about);
        initActionBar("关于");
        action_bar.addTextAction(new DefActionText("分享") {
            @Override
            public void performAction(View view) {
                WechatShareModel model=new WechatShareModel("https://sj.qq.com/myapp/detail.htm?apkName=com.yy.china.baseball",
                        "中国棒垒球","中国棒垒球",
                        null);
                WechatShareTools.shareURL(model, WechatShareTools.SharePlace.Friend);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.yszc:
                Intent intent = new Intent(context, BBNewsDetailActivity.class);
                intent.putExtra("url", "http://help.example/help/private.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;

            case R.id.call_xh:
                showDialogOkCancel("确认将呼叫客服： " + callNumber, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still places the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + callNumber);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond closing the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;

            case R.id.bb_help:
                Intent i_help = new Intent(context, BBNewsDetailActivity.class);
                // The help address is built from the configured host prefix plus the help path,
                // unlike the fixed privacy address above.
                i_help.putExtra("url", Configure.getNoDomainIP() + Configure.shelpurl);
                i_help.putExtra("title", "帮助");
                startActivity(i_help);
                break;
        }
    }
}
