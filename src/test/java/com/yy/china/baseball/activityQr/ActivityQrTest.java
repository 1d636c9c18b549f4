/*
 * Opens BBActivityQR as a signed-in group with a title, subtitle, description and a QR URL built
 * from NewConfig, checks that the three texts are shown, then opens the share popup and picks the
 * friend row, which must dismiss it.
 */
package com.yy.china.baseball.activityQr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.yy.china.baseball.R;
import com.yy.china.baseball.configure.NewConfig;
import com.yy.china.baseball.personalcenter.MembersTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 8: an activity item's QR code page, shared to WeChat. */
public class ActivityQrTest extends MembersTestCase {

    @Test
    public void showsTheItemAndSharesItToAFriend() {
        signIn(user("海淀垒球俱乐部", 1));
        Intent caller = new Intent().putExtra("title", "一级考试").putExtra("subTitle", "周六上午")
                .putExtra("des", "扫一扫二维码，报名参加活动").putExtra("url", NewConfig.getIP() + NewConfig.activityItemQRUrl + "?id=1");
        BBActivityQR page = start(BBActivityQR.class, caller);
        assertEquals("一级考试", text(page, R.id.title));
        assertEquals("周六上午", text(page, R.id.subTitle));
        assertEquals("扫一扫二维码，报名参加活动", text(page, R.id.des));

        // The popup opened by the action press is fetched as the application's latest one before
        // pick chooses a row in it.
        action(page, null).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick("发给好友");
        assertFalse(share.isShowing());
    }
}
