/*
 * Tests the activity item editor BCSCreateActItem and the way BCSCreateAct opens it, against the
 * in-test ApiServer. Each test signs in, builds activity and item rows with inherited helpers, and
 * starts screens with a deserialized CSActivity or CSActivityItem extra. It then drives them by
 * clicks, typed text and popup picks, and checks the server's activityItem table or the intents
 * that were started. Results from child screens, such as the picked photo, the crop and the
 * contact picker, are fed back with receiveResult in the order in which the screen starts them.
 */
package com.yy.china.baseball.sportsactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.activityQr.BBActivityQR;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.examiner.BBExaminerAct;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;
import com.yy.china.baseball.sportsactivities.bean.CSActivityItem;

import java.io.File;

import org.junit.Test;

public class ActItemTest extends ActivitiesTestCase {

    @Test
    public void addedItemIsSavedWithItsCroppedPhotoAndShowsInTheActivity() {
        signIn(1);
        // Item types are served as a key-to-label map; picking the label stored under key 1 later
        // must save type 1.
        server.settings.put("activityItemType", json("{0: '普通活动', 1: '等级考试'}"));
        JsonObject activity = activity("暑期等级考试", 2, 0);
        Intent intent = new Intent().putExtra("activity", new Gson().fromJson(activity, CSActivity.class));
        BCSCreateAct act = start(BCSCreateAct.class, intent);
        ((BBFromView) act.findViewById(R.id.endDatetime)).setValue("2030-07-20 17:00:00");
        act.findViewById(R.id.addItem).performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent itemIntent = started(act);
        // The item screen receives an item already tied to the activity's pkid.
        assertEquals(id(activity), ((CSActivityItem) itemIntent.getSerializableExtra("activity-item")).getActivityId());
        BCSCreateActItem screen = start(BCSCreateActItem.class, itemIntent);

        screen.findViewById(R.id.photo).performClick();
        picked(screen, new Intent().setData(Uri.fromFile(new File("/sdcard/a.jpg"))));
        // The picked photo must go to uCrop with a 3:1 aspect ratio.
        Intent crop = started(screen);
        assertEquals(3f, crop.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0), 0);
        assertEquals(1f, crop.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0), 0);
        Uri cropped = crop.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        // The crop's own output uri is handed back as its result, and it must reappear as the
        // saved item's photo path.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", cropped));

        type(screen, R.id.name, "U12 等级考试");
        type(screen, R.id.price, "200");
        type(screen, R.id.maxCount, "30");
        type(screen, R.id.beginDate, "2030-07-01 09:00:00");
        type(screen, R.id.endDate, "2030-07-02 17:00:00");
        type(screen, R.id.closingDate, "2030-06-20 00:00:00");
        screen.findViewById(R.id.type).performClick();
        // The type field opens a popup window, so the test waits for it before picking a label.
        waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        pick("等级考试");
        // Choosing the exam type reveals the kaoshibody section, which holds the highest level and
        // certificate type fields.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kaoshibody).getVisibility());
        screen.findViewById(R.id.highestLevel).performClick();
        pick("6");
        screen.findViewById(R.id.certificateType).performClick();
        pick("慢投垒球组");
        screen.findViewById(R.id.contactsId).performClick();
        // The contact picker answers with request code 111 and a JSON string; its pkid must become
        // the item's contactsId.
        shadowOf(screen).receiveResult(started(screen), 111, new Intent().putExtra("result", "{pkid:" + id(activity) + ",name:'王考官'}"));
        action(screen, "保存").performClick();
        waitFor(screen::isFinishing);

        JsonObject item = server.table("activityItem").list().get(0);
        assertEquals("U12 等级考试", item.get("name").getAsString());
        // The typed price of 200 is stored as 20000, which is 100 times the entered value.
        assertEquals(20000, item.get("price").getAsInt());
        assertEquals(30, item.get("maxCount").getAsInt());
        assertEquals(1, item.get("type").getAsInt());
        assertEquals(6, item.get("highestLevel").getAsInt());
        assertEquals(1, item.get("certificateType").getAsInt());
        assertEquals(id(activity), item.get("contactsId").getAsInt());
        assertEquals(cropped.getPath(), item.get("photo").getAsString());
        // answer returns the finished item screen's result to the activity screen, whose list must
        // then show exactly one row.
        answer(act, screen);
        waitFor(() -> act.adapter.getItemCount() == 1);
        assertEquals("U12 等级考试", act.adapter.getItem(0).getName());
    }

    @Test
    public void anItemNeedsTheActivityEndTimeAndASavedItemIsDeleted() {
        signIn(1);
        JsonObject activity = activity("训练班", 1, 0);
        // Without endDate, addItem shows a dialog instead of opening the item screen.
        activity.remove("endDate");
        BCSCreateAct act = start(BCSCreateAct.class, new Intent().putExtra("activity", new Gson().fromJson(activity, CSActivity.class)));
        act.findViewById(R.id.addItem).performClick();
        waitForDialog("活动结束时间未输入");
        CSActivityItem unsaved = new CSActivityItem();
        // An item with no saved row cannot be deleted; the screen only shows a toast asking to
        // save first.
        BCSCreateActItem fresh = start(BCSCreateActItem.class, new Intent().putExtra("activity-item", unsaved));
        fresh.findViewById(R.id.delete_button).performClick();
        assertEquals("请先保存一个项目", toast());
        JsonObject item = item(activity, "基础班", 0);
        // A saved item's delete removes its row from the server and closes the screen.
        BCSCreateActItem screen = start(BCSCreateActItem.class,
                new Intent().putExtra("activity-item", new Gson().fromJson(item, CSActivityItem.class)));
        screen.findViewById(R.id.delete_button).performClick();
        waitFor(screen::isFinishing);
        assertTrue(server.table("activityItem").list().isEmpty());
    }

    @Test
    public void readOnlyItemShowsItsQrAndOnlyTheEditorPicksExaminers() {
        signIn(1);
        JsonObject item = item(activity("等级考试", 2, 2), "U12", 100);
        Intent intent = new Intent().putExtra("activity-item", new Gson().fromJson(item, CSActivityItem.class));
        // The copy keeps the editor's intent apart from the searchType that is added to intent
        // further down.
        BCSCreateActItem editor = start(BCSCreateActItem.class, new Intent(intent));
        editor.findViewById(R.id.otherContactsId).performClick();
        Intent examiners = started(editor);
        assertEquals(BBExaminerAct.class.getName(), screen(examiners));
        assertEquals(id(item), examiners.getIntExtra("itemId", -1));
        // searchType 1 opens the item read-only, so the examiner field only shows a toast instead
        // of opening BBExaminerAct.
        BCSCreateActItem viewer = start(BCSCreateActItem.class, intent.putExtra("searchType", 1));
        viewer.findViewById(R.id.otherContactsId).performClick();
        assertEquals(viewer.getString(R.string.bb_check_examiner_), toast());
        viewer.findViewById(R.id.erweima_act).performClick();
        Intent qr = started(viewer);
        assertEquals(BBActivityQR.class.getName(), screen(qr));
        // The QR page gets a url ending in the item's pkid and uses the item name as its title.
        assertTrue(qr.getStringExtra("url").endsWith("qr/activityItem?id=" + id(item)));
        assertEquals("U12", qr.getStringExtra("title"));
    }
}
