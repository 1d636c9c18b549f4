/*
 * Robolectric tests of the About screen and of simple pages, run on AppTestCase's fresh server and
 * install. The first test checks that privacy and help open the right screens, that the support
 * call waits for a confirm dialog before dialling, and that sharing runs without throwing. The
 * second checks the empty message page, the info dialog's lines and its close button, and that the
 * web dialog loads the URL it is given.
 */
package com.yy.china.baseball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.china.baseball.configure.Configure;
import com.yy.china.baseball.homepage.BBDetailMsgActivity;
import com.yy.china.baseball.homepage.BBNewsDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** About (privacy, help, support call, share) and the plain pages: message, info dialog, web dialog (the web tab: BBTabActivityTest). */
public class AboutAndPlainPagesTest extends AppTestCase {

    @Test
    public void aboutOpensPrivacyAndHelpPagesAndDialsSupport() {
        BBAbout about = start(BBAbout.class, new Intent());
        // performClick only queues the screen start, and started() takes it from the shadow's
        // queue, so each check uses up one intent.
        about.findViewById(R.id.yszc).performClick();
        Intent privacy = started(about);
        assertEquals(BBNewsDetailActivity.class.getName(), screen(privacy));
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        about.findViewById(R.id.bb_help).performClick();
        // server.address() is joined straight to the path, so it already includes the trailing
        // separator.
        assertEquals("http://" + server.address() + "chnsbhelp/index.html", started(about).getStringExtra("url"));

        about.findViewById(R.id.call_xh).performClick();
        // A null result shows the call item opens a dialog first. confirm() then presses its
        // positive button.
        assertNull(started(about));
        confirm();
        Intent dial = started(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialler with the number filled in, without placing the call.
        assertEquals("tel:" + about.callNumber, dial.getDataString());

        // the share goes to the WeChat SDK, which sends only where WeChat is installed
        click(about, "分享");
    }

    @Test
    public void plainPagesShowWhatTheyAreGiven() {
        BBDetailMsgActivity msg = start(BBDetailMsgActivity.class, new Intent());
        assertNotNull(find(msg.getWindow().getDecorView(), "暂无消息内容"));

        // Each string becomes one line of msgBody, so child 1 holds the second string.
        Configure.openDialogMsgAct(msg, new String[]{"证书编号：A1", "姓名：李"});
        BBDiaInfoAct info = next(msg, BBDiaInfoAct.class);
        LinearLayout lines = info.findViewById(R.id.msgBody);
        assertEquals("姓名：李", ((TextView) lines.getChildAt(1)).getText().toString());
        find(info.getWindow().getDecorView(), "知道了").performClick();
        // isFinishing shows that the button closed the screen.
        assertTrue(info.isFinishing());

        Intent web = new Intent(RuntimeEnvironment.getApplication(), BBDiaWebAct.class).putExtra("url", "http://" + server.address() + "insure");
        BBDiaWebAct page = start(BBDiaWebAct.class, web);
        // The shadow records the last URL passed to loadUrl, which shows the extra reached the
        // WebView unchanged.
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.body)).getLastLoadedUrl());
    }
}
