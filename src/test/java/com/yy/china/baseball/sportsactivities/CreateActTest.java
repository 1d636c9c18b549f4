/*
 * Tests the sports-activity screen in the roles set by the searchType extra: 0 for an organiser
 * editing a draft, 2 for a reviewer, and 1 for a viewer who may sign up. Each test seeds an
 * activity row through the base class and opens the screen with it. It then drives the action-bar
 * actions and pickers. Finally it checks the server's activity row and the messages or intents
 * that follow.
 */
package com.yy.china.baseball.sportsactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.util.DateUtils;

import org.junit.Test;

public class CreateActTest extends ActivitiesTestCase {

    private static BCSCreateAct open(JsonObject activity, int searchType) {
        return open(with(activity).putExtra("searchType", searchType));
    }

    /**
     * Sets a form field's value directly, skipping its date or text picker.
     */
    private static void set(BCSCreateAct screen, int field, String value) {
        ((BBFromView) screen.findViewById(field)).setValue(value);
    }

    @Test
    public void organiserSavesTheFormThenCommitsItForApproval() throws Exception {
        signIn(1);
        JsonObject activity = activity("", 0, 0);
        item(activity, "青少年组", 20000);
        // The seeded activity is an unnamed draft with status 0.
        BCSCreateAct screen = open(activity, 0);
        set(screen, R.id.name, "暑期训练营");
        screen.findViewById(R.id.area).performClick();
        pick("上海");
        screen.findViewById(R.id.type).performClick();
        // Picking 训练班 is saved as type 1.
        pick("训练班");
        set(screen, R.id.beginDate, "2030-07-01 09:00:00");
        set(screen, R.id.endDatetime, "2030-07-20 17:00:00");
        set(screen, R.id.closingDate, "2030-06-20 00:00:00");
        action(screen, "提交").performClick();
        // Waits on the name because the save is asynchronous. The row read next is the server's
        // own object, so later updates show through saved.
        waitFor(() -> "暑期训练营".equals(server.table("activity").get(id(activity)).get("name").getAsString()));
        JsonObject saved = server.table("activity").get(id(activity));
        assertEquals("上海", saved.get("area").getAsString());
        assertEquals(1, saved.get("type").getAsInt());
        assertEquals(DateUtils.stringToLong("2030-06-20 00:00:00", "yyyy-MM-dd HH:mm:ss"), saved.get("closingDate").getAsLong());
        // Committing first saves the form, then asks for confirmation before the commit.
        waitForDialog("保存成功,确认将继续提交");
        confirm();
        waitFor(screen::isFinishing);
        // A confirmed commit moves the status from 0 to 1.
        assertEquals(1, saved.get("status").getAsInt());
        assertEquals(id(activity), sent(99, 16).get("infoId").getAsInt()); // the association reviews it
        // The calling list is told to refresh through the result code.
        assertEquals(BBActivity.ON_REFRESH_LIST, shadowOf(screen).getResultCode());
    }

    @Test
    public void anUnnamedActivityIsNeitherSavedNorCommittedAndADeletedOneIsGone() {
        signIn(1);
        JsonObject activity = activity("", 0, 0);
        BCSCreateAct screen = open(activity, 0);
        // An unnamed draft offers no delete.
        assertEquals(View.GONE, screen.findViewById(R.id.delete).getVisibility());
        action(screen, "保存").performClick();
        assertEquals("名称不能为空", toast());
        action(screen, "提交").performClick();
        idle();
        // The commit is refused too, so no commitDatetime is written.
        assertFalse(server.table("activity").get(id(activity)).has("commitDatetime"));
        BCSCreateAct named = open(activity("冬令营", 0, 0), 0);
        named.findViewById(R.id.delete).performClick();
        waitForDialog("是否确认删除");
        confirm();
        waitFor(named::isFinishing);
        // Of the two seeded rows, only the unnamed draft remains.
        assertEquals(1, server.table("activity").list().size());
    }

    @Test
    public void reviewerRefusesWithAReasonAndNeedsOneForOtherReasons() {
        signIn(1);
        JsonObject activity = activity("等级考试", 2, 1);
        BCSCreateAct screen = open(activity, 2);
        // The reviewer has no save action.
        assertNull(action(screen, "保存"));
        action(screen, "拒绝").performClick();
        pick("其它原因");
        // Choosing 其它原因 asks for text. Pressing the dialog's negative button with none is refused,
        // and the status stays 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("拒绝原因不能为空", toast());
        assertEquals(1, activity.get("status").getAsInt());
        action(screen, "拒绝").performClick();
        pick("用户无权限举办此类活动");
        // A preset reason refuses at once: the status returns to 0 and the reason is stored in
        // refuse.
        waitFor(() -> activity.get("status").getAsInt() == 0);
        assertEquals("用户无权限举办此类活动", activity.get("refuse").getAsString());
    }

    @Test
    public void viewerSignsUpOnlyAsAnIndividual() {
        signIn(1);
        JsonObject activity = activity("训练班", 1, 2);
        // The group account that owns the activity gets no sign-up action.
        assertNull(action(open(activity, 1), "我要报名"));
        signIn(0);
        BCSCreateAct screen = open(activity, 1);
        screen.findViewById(R.id.area).performClick();
        // Area is read only for a viewer, so clicking it opens no popup.
        assertNull("read only", shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        action(screen, "我要报名").performClick();
        Intent next = started(screen);
        assertEquals(BCSCreatItemList.class.getName(), screen(next));
        assertEquals(id(activity), next.getIntExtra("activityId", -1));
        // The next screen receives the activity id and its serialized data, which includes the
        // name.
        assertTrue(next.getStringExtra(BCSCreateAct.SIGNING_UP_DATA).contains("训练班"));
    }
}
