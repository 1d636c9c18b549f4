/*
 * Drives the examiner editor for one activity item. It picks an examiner through the
 * user-selection screen, copies the pick to another slot, saves, and then reopens the same item in
 * the read-only screen. Both screens get the same caller Intent, so the read-only view loads
 * exactly what the editor saved. A second test checks that the editor refuses to save when no
 * itemId is given.
 */
package com.yy.china.baseball.examiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.BBFromView;
import com.yy.china.baseball.game.BBGameSelectListActivity;
import com.yy.china.baseball.personalcenter.BBUserInfo;
import com.yy.china.baseball.personalcenter.MembersTestCase;

import org.junit.Test;

/** Job 7: the examiners of an activity item (BBExaminerAct, read-only BBExaminerReadAct). */
public class ExaminersTest extends MembersTestCase {

    /**
     * The cast assumes the id belongs to a BBFromView; any other view type throws
     * ClassCastException.
     */
    private static String slot(android.app.Activity page, int id) {
        return ((BBFromView) page.findViewById(id)).getValue();
    }

    @Test
    public void examinersArePickedCopiedSavedAndShownReadOnly() {
        JsonObject club = signIn(user("海淀垒球俱乐部", 1));
        JsonObject examiner = user("王考官", 0);
        JsonObject item = new JsonObject();
        item.addProperty("name", "一级考试");
        int itemId = id(server.table("activityItem").add(item));
        // The same Intent is reused for BBExaminerReadAct below, so both screens work on this item
        // and party.
        Intent caller = new Intent().putExtra("itemId", itemId).putExtra("all", id(club)).putExtra("allName", "海淀垒球俱乐部");
        BBExaminerAct page = start(BBExaminerAct.class, caller);

        page.findViewById(R.id.run1).performClick();
        // The run1 slot opens a single-select list of the party's users, and started returns the
        // Intent that click launched.
        Intent select = started(page);
        assertEquals(BBGameSelectListActivity.class.getName(), screen(select));
        assertEquals("UserManager/getUsersFromParty", select.getStringExtra("url"));
        assertTrue(select.getBooleanExtra("singSelect", false));
        // The selection comes back as request code 111, carrying the chosen user as JSON text
        // under "result".
        shadowOf(page).receiveResult(select, 111, new Intent().putExtra("result", examiner.toString()));
        assertEquals("王考官", slot(page, R.id.run1));
        // runalladd copies run1's examiner into runall without another selection.
        page.findViewById(R.id.runalladd).performClick();
        assertEquals("王考官", slot(page, R.id.runall));
        page.findViewById(R.id.pass).performClick(); // throws left unset
        // The pass slot opens the same selection screen and is answered with the same examiner.
        shadowOf(page).receiveResult(started(page), 111, new Intent().putExtra("result", examiner.toString()));
        page.findViewById(R.id.save).performClick();
        // Saving stores the rows on the server and then finishes the page; waitFor polls until it
        // is finishing.
        waitFor(page::isFinishing);
        JsonArray stored = new JsonArray();
        server.table("examiner").list().forEach(stored::add);
        // The three filled slots (run1, runall, pass) give three rows, and the unset throws slot
        // adds none. That slot reads empty in the read-only screen below.
        assertEquals(3, stored.size());
        // Each stored row names its slot by the slot's id text in item1.
        assertEquals("run1", stored.get(0).getAsJsonObject().get("item1").getAsString());
        assertEquals(id(examiner), stored.get(1).getAsJsonObject().get("userId").getAsInt());

        BBExaminerReadAct read = start(BBExaminerReadAct.class, caller);
        // The read-only screen loads asynchronously, so the test polls until the pass slot shows
        // the saved examiner.
        await("王考官", () -> slot(read, R.id.pass));
        assertEquals("", slot(read, R.id.bb_throws));
        assertEquals(View.GONE, read.findViewById(R.id.save).getVisibility());
        // In read-only mode, tapping a filled slot opens that user's profile with the user's key
        // as pkid.
        read.findViewById(R.id.pass).performClick();
        Intent profile = started(read);
        assertEquals(BBUserInfo.class.getName(), screen(profile));
        assertEquals(id(examiner), profile.getIntExtra("pkid", -1));
    }

    @Test
    public void anUnsavedItemCannotHaveExaminers() {
        signIn(user("海淀垒球俱乐部", 1));
        // Without an itemId extra the item counts as unsaved, and save only shows this toast.
        BBExaminerAct page = start(BBExaminerAct.class, new Intent());
        page.findViewById(R.id.save).performClick();
        assertEquals("当前子活动还没有保存到系统，不能设置考官", toast());
    }
}
