package com.yy.china.baseball.problemfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.model.CSUser;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Accounts;

/** Feedback: a user's reports with photos, and the association account's approve / reject. */
public class FeedbackTest extends AppTestCase {

    @Test
    public void userFilesAReportWithAPhotoAndSeesItListed() throws Exception {
        signIn(account("li"));
        ActivityController<BBProblemListActivity> list = Robolectric.buildActivity(BBProblemListActivity.class, tile(2)).setup();
        list.get().findViewById(R.id.action_bar).findViewWithTag(list.get().action).performClick();
        Intent newReport = shadowOf(list.get()).getNextStartedActivity();

        BBFeedbackActivity report = Robolectric.buildActivity(BBFeedbackActivity.class, newReport).setup().get();
        ((EditText) report.findViewById(R.id.title)).setText("灯光不足");
        ((EditText) report.findViewById(R.id.content)).setText("三号场夜间太暗");
        report.findViewById(R.id.photo1).performClick();
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        report.findViewById(R.id.save_button).performClick();
        waitFor(report::isFinishing);
        JsonObject stored = server.table("feedback").list().get(0);
        assertEquals("三号场夜间太暗", stored.get("content").getAsString());
        assertNotNull(server.file(stored.get("photo1").getAsString()));

        list.pause().stop().restart().start().resume();
        RecyclerView rows = list.get().findViewById(R.id.sm_recyclerview);
        waitFor(() -> rows.getChildCount() == 1);
        assertNotNull(find(rows, "灯光不足"));
        assertNotNull(find(rows, "未处理"));
    }

    @Test
    public void reportNeedsTitleAndContent() {
        signIn(account("li"));
        BBFeedbackActivity report = Robolectric.buildActivity(BBFeedbackActivity.class).setup().get();
        report.findViewById(R.id.save_button).performClick();
        assertEquals("请输入标题", toast());
        ((EditText) report.findViewById(R.id.title)).setText("灯光不足");
        report.findViewById(R.id.save_button).performClick();
        assertEquals("请输入内容", toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.table("feedback").list().isEmpty());
    }

    @Test
    public void associationApprovesOrRejectsWithAReasonAndTheUserSeesTheOutcome() {
        JsonObject user = account("li");
        for (int i = 0; i < 97; i++) server.table("user").add(new JsonObject());
        JsonObject association = account("xiehui");
        assertEquals(99, association.get("pkid").getAsInt());
        int first = report(user, "灯光不足"), second = report(user, "草皮破损");

        signIn(association);
        BBProblemListActivity list = Robolectric.buildActivity(BBProblemListActivity.class, tile(1)).setup().get();
        RecyclerView rows = list.findViewById(R.id.sm_recyclerview);
        waitFor(() -> rows.getChildCount() == 2);
        clickable(find(rows, "灯光不足")).performClick();
        BBFeedbackDetailActivity detail = Robolectric.buildActivity(BBFeedbackDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.status_body).getVisibility());
        detail.findViewById(R.id.agree_button).performClick();
        answer("审批成功");
        assertTrue(detail.isFinishing());
        assertEquals(1, server.table("feedback").get(first).get("status").getAsInt());

        clickable(find(rows, "草皮破损")).performClick();
        BBFeedbackDetailActivity other = Robolectric.buildActivity(BBFeedbackDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        other.findViewById(R.id.reject_button).performClick();
        assertEquals("请输入拒绝原因", toast());
        ((EditText) other.findViewById(R.id.reject_edit)).setText("重复反馈");
        other.findViewById(R.id.reject_button).performClick();
        answer("审批成功");
        assertEquals(2, server.table("feedback").get(second).get("status").getAsInt());

        signIn(user);
        JsonObject message = server.table("message").filter(m -> m.get("userId").getAsInt() == user.get("pkid").getAsInt()).get(1);
        Intent fromMessage = new Intent(RuntimeEnvironment.getApplication(), BBFeedbackDetailActivity.class)
                .putExtra(BBActivity.TYPE_KEY, 2).putExtra("pkid", new Gson().fromJson(message.get("params").getAsString(),
                        JsonObject.class).get("infoId").getAsInt()).putExtra("loadServer", true);
        BBFeedbackDetailActivity seen = Robolectric.buildActivity(BBFeedbackDetailActivity.class, fromMessage).setup().get();
        waitFor(() -> "已拒绝".equals(((TextView) seen.findViewById(R.id.status_)).getText().toString()));
        assertEquals("重复反馈", ((TextView) seen.findViewById(R.id.refuse)).getText().toString());
        assertEquals(View.GONE, seen.findViewById(R.id.reject_body).getVisibility());
    }

    /** The app-centre tile: 1 for the association, 2 for a user. */
    private static Intent tile(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), BBProblemListActivity.class)
                .putExtra("title", "问题反馈").putExtra(BBActivity.TYPE_KEY, type);
    }

    private int report(JsonObject user, String title) {
        JsonObject question = new JsonObject();
        question.addProperty("title", title);
        question.addProperty("content", "内容");
        question.addProperty("status", 0);
        question.addProperty("userId", user.get("pkid").getAsInt());
        question.addProperty("datetime", System.currentTimeMillis());
        return server.table("feedback").add(question).get("pkid").getAsInt();
    }

    private void answer(String expected) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && expected.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "court.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private void signIn(JsonObject user) {
        HttpDataAccessor.getInstance().setToken(Accounts.signIn(server, user.get("pkid").getAsInt()));
        BBApplication.getInstance().setUser(new Gson().fromJson(user, CSUser.class));
    }

    private JsonObject account(String login) {
        JsonObject fields = new JsonObject();
        fields.addProperty("login", login);
        fields.addProperty("passwd", "pw");
        fields.addProperty("name", login);
        return Accounts.addUser(server, fields);
    }

    private static TextView find(View view, String text) {
        return com.yy.china.baseball.homepage.HomeCardsTest.find(view, text);
    }

    private static View clickable(View view) {
        return com.yy.china.baseball.homepage.HomeCardsTest.clickable(view);
    }
}
