/*
 * Adds, edits and deletes the organising units of an activity through the unit list and unit form
 * screens. Each change is checked in the server's organizer table. The list intent is kept so the
 * list can be reopened after the form finishes.
 */
package com.yy.china.baseball.sportsactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.BBFromView;

import org.junit.Test;

public class OrganiserTest extends ActivitiesTestCase {

    @Test
    public void organisersOfAnActivityAreAddedEditedAndDeleted() {
        signIn(1);
        JsonObject activity = activity("冬令营", 0, 0);
        BCSCreateAct act = start(BCSCreateAct.class, with(activity));
        act.findViewById(R.id.addCompony).performClick();
        Intent listIntent = started(act);
        BCSActivityCompanyList list = start(BCSActivityCompanyList.class, listIntent);
        action(list, "添加单位").performClick();

        BCSActivityCompany add = start(BCSActivityCompany.class, started(list));
        add.findViewById(R.id.type).performClick();
        // Picking 承办单位 is stored as type 1.
        pick("承办单位");
        type(add, R.id.name, "北京棒垒球协会");
        type(add, R.id.orderIndex, "2");
        action(add, "添加").performClick();
        waitFor(add::isFinishing);
        JsonObject unit = server.table("organizer").list().get(0);
        assertEquals(id(activity), unit.get("activityId").getAsInt());
        assertEquals(1, unit.get("type").getAsInt());
        assertEquals(2, unit.get("orderIndex").getAsInt());

        // Reopening the list from the same intent reloads the saved unit.
        BCSActivityCompanyList back = start(BCSActivityCompanyList.class, listIntent);
        waitFor(() -> items(back.findViewById(R.id.rec_list)) == 1);
        assertEquals("承办单位", text(row(back.findViewById(R.id.rec_list), 0), R.id.type));
        row(back.findViewById(R.id.rec_list), 0).performClick();
        BCSActivityCompany edit = start(BCSActivityCompany.class, started(back));
        assertEquals("北京棒垒球协会", ((BBFromView) edit.findViewById(R.id.name)).getValue());
        type(edit, R.id.name, "上海棒垒球协会");
        // On an existing unit, the 添加 action updates it: the row changes in place and the table
        // keeps one row.
        action(edit, "添加").performClick();
        waitFor(edit::isFinishing);
        assertEquals("上海棒垒球协会", unit.get("name").getAsString());
        assertEquals(1, server.table("organizer").list().size());

        // Deleting from the row removes it from both the list and the server.
        row(back.findViewById(R.id.rec_list), 0).findViewById(R.id.delete).performClick();
        waitFor(() -> items(back.findViewById(R.id.rec_list)) == 0);
        assertTrue(server.table("organizer").list().isEmpty());
    }
}
