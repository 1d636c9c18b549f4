/*
 * Exercises the two refund-application lists against the fake server. It seeds one club-owned
 * activity with two sign-ups by the same player, one with refundStatus 1 and one with 4. It then
 * checks the rows shown by BBApplyRefundSigningUpList and BBXHApplyRefundSigningUpList and the
 * Intent each row's click launches. signingUp builds the stored rows that both lists read.
 */
package com.yy.china.baseball.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.personalcenter.MembersTestCase;
import com.yy.china.baseball.sportsactivities.BCSActivityApplyOrder;

import org.junit.Test;

/** Job 6: refund applications (the organiser's and the association's lists) open the order. */
public class RefundsTest extends MembersTestCase {

    /**
     * Stores one priced activity item, then a signingUp row that points at it by the pkid the
     * server assigned. A refundStatus of 4 also sets status 4; any other value sets status 1, so
     * the finished and pending refunds differ in both fields.
     */
    private JsonObject signingUp(JsonObject activity, JsonObject user, int refundStatus) {
        JsonObject item = new JsonObject();
        item.add("activityId", activity.get("pkid"));
        // The organiser's list is expected to show this 12000 as "120元" (checked below), a factor
        // of 100.
        item.addProperty("price", 12000);
        JsonArray items = new JsonArray();
        items.add(server.table("activityItem").add(item).get("pkid"));
        JsonObject s = new JsonObject();
        s.add("userId", user.get("pkid"));
        s.add("activityId", activity.get("pkid"));
        s.add("items", items);
        s.addProperty("status", refundStatus == 4 ? 4 : 1);
        s.addProperty("refundStatus", refundStatus);
        s.addProperty("refundCommits", "临时有事");
        s.addProperty("applyRefundTime", System.currentTimeMillis());
        return server.table("signingUp").add(s);
    }

    @Test
    public void refundApplicationsAreListedAndOpenTheOrder() {
        JsonObject club = user("海淀垒球俱乐部", 1);
        JsonObject activity = new JsonObject();
        activity.addProperty("name", "夏令营");
        activity.add("partyId", club.get("pkid"));
        server.table("activity").add(activity);
        JsonObject player = user("张三", 0);
        // Only the pending sign-up (refundStatus 1) is kept, because it is the row the organiser's
        // list must show and open.
        JsonObject asked = signingUp(activity, player, 1);
        signingUp(activity, player, 4);
        signIn(club);

        BBApplyRefundSigningUpList list = start(BBApplyRefundSigningUpList.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rec_list);
        // The organiser's list is expected to settle at one row, while the association's list
        // below settles at two on the same data.
        await(1, () -> items(rows));
        assertEquals("夏令营", text(row(rows, 0), R.id.name));
        assertEquals("张三", text(row(rows, 0), R.id.user));
        assertEquals("临时有事", text(row(rows, 0), R.id.content));
        assertEquals("120元", text(row(rows, 0), R.id.money));
        assertEquals("退款中", text(row(rows, 0), R.id.status));
        row(rows, 0).performClick();
        Intent order = started(list);
        assertEquals(BCSActivityApplyOrder.class.getName(), screen(order));
        // The -1 default makes the assertion fail if the order screen is opened without a
        // signingId extra.
        assertEquals(id(asked), order.getIntExtra("signingId", -1));

        BBXHApplyRefundSigningUpList all = start(BBXHApplyRefundSigningUpList.class, new Intent());
        RecyclerView allRows = all.findViewById(R.id.rec_list);
        // The second row is the refundStatus 4 sign-up, shown with the finished status.
        await(2, () -> items(allRows));
        assertEquals("已完结", text(row(allRows, 1), R.id.status));
        row(allRows, 0).performClick();
        // Orders opened from the association's list carry isMsg true; the false default catches a
        // missing extra.
        assertTrue(started(all).getBooleanExtra("isMsg", false));
    }
}
