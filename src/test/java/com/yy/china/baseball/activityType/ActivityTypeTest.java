/*
 * Signs in as a group, adds an activity to the test server's "activity" table, opens the type
 * selector for it with one name preselected, toggles rows and saves, then checks the type list the
 * server stored on that activity.
 */
package com.yy.china.baseball.activityType;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.personalcenter.MembersTestCase;

import org.junit.Test;

/** Job 9: an activity's sport types (BBActivityTypeAct). */
public class ActivityTypeTest extends MembersTestCase {

    @Test
    public void theTickedTypesAreSaved() {
        signIn(user("海淀垒球俱乐部", 1));
        JsonObject activity = new JsonObject();
        activity.addProperty("name", "夏令营");
        server.table("activity").add(activity);
        BBActivityTypeAct page = start(BBActivityTypeAct.class,
                new Intent().putExtra("activityId", id(activity)).putExtra("activityNames", "慢投垒球"));
        RecyclerView rows = page.findViewById(R.id.select_recyclerview);
        // The selector always shows five rows here, starting with the one asserted next.
        assertEquals(5, items(rows));
        assertEquals("快投垒球", text(row(rows, 0), R.id.name));
        // Three taps toggle rows 4, 1 and 0 on top of the preselected name. The test pins the
        // saved list to [1,5], so changing row order or what a tap toggles changes that result.
        row(rows, 4).performClick();
        row(rows, 1).performClick();
        row(rows, 0).performClick();
        click(page, "完成");
        waitForDialog("保存成功");
        // The object added to the table is the one the server updates, so the saved list is read
        // straight from it after the save dialog.
        assertEquals("[1,5]", activity.get("activityTypeList").toString());
    }
}
