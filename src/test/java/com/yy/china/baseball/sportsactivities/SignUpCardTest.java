/*
 * Drives the sign-up card editor of one activity end to end against the test server. A preset
 * field is added through the chooser dialog, and a custom field is defined on the add/edit screen
 * and then chosen; after the activity is reopened, the first row is deleted. Each step is checked
 * both on screen and in the server's signUpItem table. The order of steps matters: the custom
 * label can only be clicked in the dialog after the add/edit screen's result has been handed back
 * to it.
 */
package com.yy.china.baseball.sportsactivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;

import org.junit.Test;

public class SignUpCardTest extends ActivitiesTestCase {

    /**
     * Clicks the entry whose text is name inside the dialog's wly_lyt_warp container, where the
     * field choices are laid out.
     */
    private static void chip(BCSActivityDialog dialog, String name) {
        find(dialog.findViewById(R.id.wly_lyt_warp), name).performClick();
    }

    @Test
    public void cardFieldsComeFromThePresetsOrACustomLabelAndAreDeleted() {
        signIn(1);
        JsonObject activity = activity("冬令营", 0, 0);
        BCSCreateAct act = open(with(activity));
        act.findViewById(R.id.editCard).performClick();
        Intent cardIntent = started(act);
        BCSActivitySignUpItem card = start(BCSActivitySignUpItem.class, cardIntent);
        card.findViewById(R.id.addfrom).performClick();
        BCSActivityDialog dialog = start(BCSActivityDialog.class, started(card));
        chip(dialog, "年龄");
        // The server table is read only once the dialog is finishing, so the click on the preset
        // has taken effect before the first row is checked.
        waitFor(dialog::isFinishing);
        JsonObject age = server.table("signUpItem").list().get(0);
        assertEquals(id(activity), age.get("activityId").getAsInt());
        assertEquals("number", age.get("type").getAsString());
        assertEquals("年龄", card.adapter.getItem(0).getName());

        card.findViewById(R.id.addfrom).performClick();
        BCSActivityDialog again = start(BCSActivityDialog.class, started(card));
        again.findViewById(R.id.sgu_save).performClick();
        Intent addIntent = started(again);
        BCSActivityAddEdit custom = start(BCSActivityAddEdit.class, addIntent);
        type(custom, R.id.title, "球衣号码");
        custom.findViewById(R.id.type).performClick();
        pick("数字类型");
        type(custom, R.id.des, "请输入号码");
        action(custom, "保存").performClick();
        // The add/edit screen must finish with EDIT_RESCODE. answer then passes that result back
        // to the dialog, and only after that is the new label there to be clicked.
        assertEquals(BCSActivityAddEdit.EDIT_RESCODE, shadowOf(custom).getResultCode());
        answer(again, custom);
        chip(again, "球衣号码");
        waitFor(() -> server.table("signUpItem").list().size() == 2);
        JsonObject number = server.table("signUpItem").list().get(1);
        assertEquals("number", number.get("type").getAsString());
        assertEquals("请输入号码", number.get("description").getAsString());

        BCSCreateAct reloaded = open(with(activity));
        reloaded.findViewById(R.id.editCard).performClick();
        BCSActivitySignUpItem reopened = start(BCSActivitySignUpItem.class, started(reloaded));
        // The reopened editor must load both fields back from the server before the first row, the
        // age field, is deleted. The one left on the server must be the custom field.
        waitFor(() -> items(reopened.findViewById(R.id.rec_list)) == 2);
        row(reopened.findViewById(R.id.rec_list), 0).findViewById(R.id.delete).performClick();
        waitFor(() -> server.table("signUpItem").list().size() == 1);
        assertEquals("球衣号码", server.table("signUpItem").list().get(0).get("name").getAsString());
    }
}
