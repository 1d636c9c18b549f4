/*
 * Follows an organiser from the activity list to the people signed up for one item, then into one
 * sign-up card. An individual account is made first so its id can own a paid sign-up. A group
 * account then takes over the activity and adds an unpaid sign-up of its own. Each screen is
 * started from the intent the previous click recorded.
 */
package com.yy.china.baseball.sportsactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.BBFromView;

import org.junit.Test;

import apiserver.Billing;

public class EnrolmentTest extends ActivitiesTestCase {

    @Test
    public void organiserSeesWhoSignedUpForAnItemAndTheirCard() {
        signIn(0);
        // Keeps the individual's id before signIn(1) replaces me.
        int player = me;
        server.table("user").get(player).addProperty("name", "李四");
        JsonObject activity = activity("训练班", 1, 2);
        signIn(1);
        // The activity was created under the individual, so it is moved to the group to appear in
        // the group's list.
        activity.addProperty("partyId", me);
        JsonObject item = item(activity, "U10", 10000);
        JsonObject signing = signing(activity, item);
        // signing() files under me, the group, so the row is handed to the player. It is given a
        // card with one age field whose value is 12.
        signing.addProperty("userId", player);
        signing.addProperty("content", "{\"signUpItem\":[{\"key\":1,\"value\":\"12\",\"name\":\"年龄\",\"type\":\"number\"}],"
                + "\"playerInfo\":{\"name\":\"李四\",\"sex\":0}}");
        Billing.markPaid(server, "signingUp", id(signing));
        // A second, unpaid sign-up for the same item, made by the group.
        signing(activity, item);

        BBSportsActList mine = start(BBSportsActList.class, new Intent());
        waitFor(() -> mine.adapter.getItemCount() == 1);
        row(mine.rec_list, 0).performClick();
        BCSCreateAct act = start(BCSCreateAct.class, started(mine));
        waitFor(() -> act.adapter.getItemCount() == 1);
        row(act.rec_list, 0).findViewById(R.id.more_people).performClick();
        Intent enrolments = started(act);
        assertEquals(id(item), enrolments.getIntExtra("itemId", -1));

        BCActEnrolment list = start(BCActEnrolment.class, enrolments);
        waitFor(() -> list.adapter.getItemCount() == 2);
        assertEquals("2", ((BBFromView) list.findViewById(R.id.count)).getValue());
        // The count includes both sign-ups. The amount, 100, matches only the paid one's price of
        // 10000 in hundredths.
        assertEquals("100", ((BBFromView) list.findViewById(R.id.amount)).getValue());
        assertEquals("李四", text(row(list.rec_list, 0), R.id.name));
        assertEquals("已支付", text(row(list.rec_list, 0), R.id.status));
        // The paid sign-up is listed first; the unpaid one shows as saved.
        assertEquals("已保存", text(row(list.rec_list, 1), R.id.status));
        row(list.rec_list, 0).performClick();

        BCSActEnrolmentSignUp card = start(BCSActEnrolmentSignUp.class, started(list));
        // The card rebuilds its fields from content, so the first child is the age field.
        BBFromView age = (BBFromView) ((LinearLayout) card.findViewById(R.id.body_edit)).getChildAt(0);
        assertEquals("12", age.getValue());
        waitFor(() -> text(card, R.id.player_name).equals("姓名：李四"));
        action(card, "人员详情").performClick();
        assertTrue(screen(started(card)).endsWith("BBUserInfo"));
    }
}
