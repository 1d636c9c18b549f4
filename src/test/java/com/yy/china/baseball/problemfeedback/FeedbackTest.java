/*
 * Drives the problem-feedback screens end to end against the in-test server. A signed-in user
 * files a report from the list's action button, with or without a picked photo. The association
 * account then approves or rejects reports, and the user reads the outcome from a message. Screens
 * are started from intents built the way the app-centre tile or a message builds them. Each test
 * then checks both the widgets and the rows left in the server's feedback and message tables.
 */
package com.yy.china.baseball.problemfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Feedback: a user's reports with photos, and the association account's approve / reject. */
public class FeedbackTest extends AppTestCase {

    @Test
    public void userFilesAReportWithAPhotoAndSeesItListed() throws Exception {
        signIn(user("li", 0));
        // Type 2 opens the list as an ordinary user. The new-report button is found on the action
        // bar by the tag the screen keeps in its action field.
        ActivityController<BBProblemListActivity> list = Robolectric.buildActivity(BBProblemListActivity.class, tile(2)).setup();
        list.get().findViewById(R.id.action_bar).findViewWithTag(list.get().action).performClick();
        // The click only records a start request, so the intent is taken from the shadow and the
        // feedback screen is started from it by hand.
        Intent newReport = shadowOf(list.get()).getNextStartedActivity();

        BBFeedbackActivity report = start(BBFeedbackActivity.class, newReport);
        type(report, R.id.title, "灯光不足");
        type(report, R.id.content, "三号场夜间太暗");
        report.findViewById(R.id.photo1).performClick();
        // Answers the photo pick with a file Uri for the PNG from photo(), as a gallery would.
        picked(report, new Intent().setData(Uri.fromFile(photo())));
        report.findViewById(R.id.save_button).performClick();
        // Saving is asynchronous, so the table is read only once the screen finishes.
        waitFor(report::isFinishing);
        JsonObject stored = server.table("feedback").list().get(0);
        assertEquals("三号场夜间太暗", stored.get("content").getAsString());
        // photo1 holds the key by which server.file finds the upload, so a non-null file shows the
        // photo reached the server.
        assertNotNull(server.file(stored.get("photo1").getAsString()));

        // Cycling the list through stop and restart makes it load again, so the new report appears
        // without rebuilding the activity.
        list.pause().stop().restart().start().resume();
        RecyclerView rows = list.get().findViewById(R.id.sm_recyclerview);
        waitFor(() -> rows.getChildCount() == 1);
        assertNotNull(find(rows, "灯光不足"));
        assertNotNull(find(rows, "未处理"));
    }

    @Test
    public void cancelledPhotoPickStillFilesTheReport() {
        signIn(user("li", 0));
        BBFeedbackActivity report = start(BBFeedbackActivity.class, new Intent());
        type(report, R.id.title, "灯光不足");
        type(report, R.id.content, "三号场夜间太暗");
        report.findViewById(R.id.photo1).performClick();
        // Delivers a cancelled result with no data to the request the photo click started.
        shadowOf(report).receiveResult(started(report), Activity.RESULT_CANCELED, null);
        // Lets the main looper handle that result before saving.
        idle();
        report.findViewById(R.id.save_button).performClick();
        waitFor(report::isFinishing);
        JsonObject stored = server.table("feedback").list().get(0);
        assertEquals("三号场夜间太暗", stored.get("content").getAsString());
        // With the pick cancelled, the stored row carries no photo1 key at all.
        assertFalse(stored.has("photo1"));
    }

    @Test
    public void reportNeedsTitleAndContent() {
        signIn(user("li", 0));
        BBFeedbackActivity report = start(BBFeedbackActivity.class, new Intent());
        report.findViewById(R.id.save_button).performClick();
        // The title is checked first, so with both fields empty only the title prompt appears.
        assertEquals("请输入标题", toast());
        type(report, R.id.title, "灯光不足");
        report.findViewById(R.id.save_button).performClick();
        assertEquals("请输入内容", toast());
        // Runs pending work so that any stray request would have reached the server before the
        // empty-table check.
        idle();
        assertTrue(server.table("feedback").list().isEmpty());
    }

    @Test
    public void associationApprovesOrRejectsWithAReasonAndTheUserSeesTheOutcome() {
        JsonObject user = user("li", 0);
        JsonObject association = association();
        // Both reports are seeded straight into the server with status 0. Their server ids are
        // kept for the status checks below.
        int first = report(user, "灯光不足"), second = report(user, "草皮破损");

        signIn(association);
        BBProblemListActivity list = start(BBProblemListActivity.class, tile(1));
        RecyclerView rows = list.findViewById(R.id.sm_recyclerview);
        waitFor(() -> rows.getChildCount() == 2);
        clickText(rows, "灯光不足");
        BBFeedbackDetailActivity detail = next(list, BBFeedbackDetailActivity.class);
        // A pending report hides the status section on the detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.status_body).getVisibility());
        detail.findViewById(R.id.agree_button).performClick();
        waitForDialog("审批成功");
        confirm();
        // The detail screen finishes only after the success dialog is confirmed.
        assertTrue(detail.isFinishing());
        // Approval stores status 1; the rejection below stores status 2.
        assertEquals(1, server.table("feedback").get(first).get("status").getAsInt());

        clickText(rows, "草皮破损");
        BBFeedbackDetailActivity other = next(list, BBFeedbackDetailActivity.class);
        other.findViewById(R.id.reject_button).performClick();
        assertEquals("请输入拒绝原因", toast());
        type(other, R.id.reject_edit, "重复反馈");
        other.findViewById(R.id.reject_button).performClick();
        waitForDialog("审批成功");
        confirm();
        assertEquals(2, server.table("feedback").get(second).get("status").getAsInt());

        signIn(user);
        // Index 1 takes the second message addressed to the user, which the test expects to be for
        // the rejected report. Its params field is a JSON string whose infoId names the report.
        JsonObject message = server.table("message").filter(m -> m.get("userId").getAsInt() == user.get("pkid").getAsInt()).get(1);
        // The screen gets only the id, with loadServer set, so the status and reason it shows must
        // come from the server.
        Intent fromMessage = new Intent(RuntimeEnvironment.getApplication(), BBFeedbackDetailActivity.class)
                .putExtra(BBActivity.TYPE_KEY, 2).putExtra("pkid", new Gson().fromJson(message.get("params").getAsString(),
                        JsonObject.class).get("infoId").getAsInt()).putExtra("loadServer", true);
        BBFeedbackDetailActivity seen = start(BBFeedbackDetailActivity.class, fromMessage);
        waitFor(() -> "已拒绝".equals(text(seen, R.id.status_)));
        assertEquals("重复反馈", text(seen, R.id.refuse));
        // The user sees the outcome but not the association's reject controls.
        assertEquals(View.GONE, seen.findViewById(R.id.reject_body).getVisibility());
    }

    /** The app-centre tile: 1 for the association, 2 for a user. */
    private static Intent tile(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), BBProblemListActivity.class)
                .putExtra("title", "问题反馈").putExtra(BBActivity.TYPE_KEY, type);
    }

    /**
     * Builds a pending report owned by the user and returns the pkid the server table assigns on
     * add.
     */
    private int report(JsonObject user, String title) {
        JsonObject question = new JsonObject();
        question.addProperty("title", title);
        question.addProperty("content", "内容");
        question.addProperty("status", 0);
        question.addProperty("userId", user.get("pkid").getAsInt());
        question.addProperty("datetime", System.currentTimeMillis());
        return server.table("feedback").add(question).get("pkid").getAsInt();
    }

    private File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "court.png");
        // A blank 8x8 RGB image is enough to give a valid PNG for the upload path.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

}
