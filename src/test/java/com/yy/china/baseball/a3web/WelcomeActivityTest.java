/*
 * Tests the consent dialog shown when WelcomeActivity launches. Agreeing stores "true" under
 * _TAG_POLICY and, after a 600 ms delay, opens BBTabActivity and finishes. Once the flag is
 * stored, a later launch shows no new dialog and still opens the tabs. The dialog text holds two
 * clickable spans that open BBNewsDetailActivity on the two policy URLs. Refusing shows a toast,
 * finishes the activity and leaves the flag empty.
 */
package com.yy.china.baseball.a3web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.http.HttpConfig;
import com.yy.china.baseball.homepage.BBNewsDetailActivity;
import com.yy.china.baseball.util.YYUDALocal;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WelcomeActivityTest extends AppTestCase {

    private static WelcomeActivity launch() {
        return start(WelcomeActivity.class, new Intent());
    }

    /** The screen the welcome page opens 600 ms after the consent, or null. */
    private static Intent opened(WelcomeActivity activity) {
        // idleFor runs tasks posted with delays up to 600 ms, so a delayed start has happened by
        // the time started reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return started(activity);
    }

    @Test
    public void agreeingOpensTheTabsAndTheNextLaunchSkipsTheDialog() {
        WelcomeActivity first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Even after 600 ms nothing has been started, so the launch waits for the dialog.
        assertNull(opened(first));

        dialog.findViewById(R.id.agreeTv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", YYUDALocal.getAppLocal(first, "_TAG_POLICY"));
        assertEquals(BBTabActivity.class.getName(), screen(opened(first)));
        assertTrue(first.isFinishing());

        WelcomeActivity second = launch();
        // The latest dialog is still the first one, which shows the second launch created no
        // dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(BBTabActivity.class.getName(), screen(opened(second)));
    }

    @Test
    public void policyLinksOpenTheirPagesAndRefusingCloses() {
        WelcomeActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.contentTv);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Span i must open pages[i]: the first opens BB_PRIVATE_USER and the second BB_PRIVATE.
        assertEquals(2, links.length);
        String[] pages = {HttpConfig.BB_PRIVATE_USER, HttpConfig.BB_PRIVATE};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(content);
            Intent page = started(activity);
            assertEquals(BBNewsDetailActivity.class.getName(), screen(page));
            assertEquals(pages[i], page.getStringExtra("url"));
        }

        dialog.findViewById(R.id.disAgreeTv).performClick();
        assertEquals(activity.getString(R.string.AGREEMENT_TOAST), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The flag reads back as an empty string, not null, when consent was never given.
        assertEquals("", YYUDALocal.getAppLocal(activity, "_TAG_POLICY"));
    }
}
