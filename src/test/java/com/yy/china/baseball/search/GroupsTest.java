package com.yy.china.baseball.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.homepage.BBaddGroupActivity;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.model.CSUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.Accounts;

/** Search and groups: find a group by nature and join it, or hand it back to the caller; joined groups. */
public class GroupsTest extends AppTestCase {
    private JsonObject me;

    @Before
    public void signIn() {
        me = account("li", 0, 0);
        HttpDataAccessor.getInstance().setToken(Accounts.signIn(server, me.get("pkid").getAsInt()));
        BBApplication.getInstance().setUser(new Gson().fromJson(me, CSUser.class));
    }

    @Test
    public void clubFoundByNatureIsJoinedAndListedPending() {
        JsonObject star = account("星队", 1, 2);
        account("月队", 1, 2);
        account("星星中学", 1, 0);
        ActivityController<BBaddGroupActivity> groups = Robolectric.buildActivity(BBaddGroupActivity.class).setup();
        groups.get().findViewById(R.id.add_group).performClick();
        Intent searchIntent = shadowOf(groups.get()).getNextStartedActivity();
        assertEquals(2, searchIntent.getIntExtra("nature", -1));

        BBSearch search = Robolectric.buildActivity(BBSearch.class, searchIntent).setup().get();
        RecyclerView list = search(search, "星");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("星队", ((TextView) list.getChildAt(0).findViewById(R.id.title_item)).getText().toString());
        list.getChildAt(0).performClick();
        waitFor(search::isFinishing);
        assertEquals(star.get("pkid"), server.table("message").list().get(0).get("userId"));

        groups.pause().stop().restart().start().resume();
        RecyclerView clubs = groups.get().findViewById(R.id.club_recycler);
        waitFor(() -> clubs.getChildCount() == 1);
        assertEquals("待审批", ((TextView) clubs.getChildAt(0).findViewById(R.id.des_item)).getText().toString());
    }

    @Test
    public void pickedGroupGoesBackToTheCallerUnjoined() {
        JsonObject star = account("星队", 1, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSearch.class).putExtra("isRegest", true);
        BBSearch search = Robolectric.buildActivity(BBSearch.class, intent).setup().get();
        RecyclerView list = search(search, "星");
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        assertEquals(1213, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(star.get("pkid").getAsInt(), result.getIntExtra("partyId", -1));
        assertEquals("星队", result.getStringExtra("name"));
        assertEquals("星队", ((DataItem) result.getSerializableExtra("data")).getTitle());
        assertTrue(server.table("message").list().isEmpty());
    }

    @Test
    public void aGroupAccountAsksToJoinAParentGroup() {
        JsonObject parent = account("省协会", 1, 3);
        me.addProperty("type", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSearch.class).putExtra("party", "party");
        BBSearch search = Robolectric.buildActivity(BBSearch.class, intent).setup().get();
        RecyclerView list = search(search, "协会");
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitFor(search::isFinishing);
        assertEquals(parent.get("pkid"), me.get("parentId"));
        assertEquals(0, me.get("parentPartyStatus").getAsInt());
        assertEquals(8, server.table("message").list().get(0).get("type").getAsInt());
    }

    @Test
    public void foundKeywordsAreRememberedNewestFirstAndCanBeCleared() {
        account("星队", 1, 2);
        account("月队", 1, 2);
        ActivityController<BBSearch> first = Robolectric.buildActivity(BBSearch.class).setup();
        RecyclerView list = search(first.get(), "星");
        waitFor(() -> list.getChildCount() == 1);
        first.pause().stop().destroy();
        // a fresh screen: setText there has no old text for BBSearch's text watcher to search too,
        // whose answer would race the new one
        ActivityController<BBSearch> second = Robolectric.buildActivity(BBSearch.class).setup();
        RecyclerView found = search(second.get(), "月");
        waitFor(() -> found.getChildCount() == 1
                && "月队".equals(((TextView) found.getChildAt(0).findViewById(R.id.title_item)).getText().toString()));
        search(second.get(), "无此团体");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        second.pause().stop().destroy();

        ActivityController<BBSearch> again = Robolectric.buildActivity(BBSearch.class).setup();
        again.get().findViewById(R.id.searchEdit).requestFocus();
        RecyclerView history = again.get().findViewById(R.id.list_recycler);
        waitFor(() -> history.getChildCount() == 2);
        assertEquals("月", ((TextView) history.getChildAt(0).findViewById(R.id.title_item)).getText().toString());
        history.getChildAt(1).performClick();
        assertEquals("星", ((EditText) again.get().findViewById(R.id.searchEdit)).getText().toString());
        again.get().findViewById(R.id.clear_history).performClick();
        again.pause().stop().destroy();
        BBSearch cleared = Robolectric.buildActivity(BBSearch.class).setup().get();
        assertEquals(View.GONE, cleared.findViewById(R.id.clear_history).getVisibility());
    }

    @Test
    public void aJoinedSchoolBlocksAnotherAndASecondRequestIsRefused() {
        JsonObject school = account("星星中学", 1, 0);
        account("星队", 1, 2);
        BBSearch search = Robolectric.buildActivity(BBSearch.class).setup().get();
        RecyclerView list = search(search, "星队");
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitFor(search::isFinishing);
        BBSearch twice = Robolectric.buildActivity(BBSearch.class).setup().get();
        RecyclerView list2 = search(twice, "星队");
        waitFor(() -> list2.getChildCount() == 1);
        list2.getChildAt(0).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("已申请加入该团体", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        JsonObject entry = new JsonObject();
        entry.addProperty("pkid", school.get("pkid").getAsInt());
        entry.addProperty("name", "星星中学");
        entry.addProperty("nature", 0);
        entry.addProperty("joinStatus", 1);
        me.getAsJsonArray("parties").add(entry);
        BBaddGroupActivity groups = Robolectric.buildActivity(BBaddGroupActivity.class).setup().get();
        waitFor(() -> "星星中学".equals(((TextView) groups.findViewById(R.id.syschool0)).getText().toString()));
        assertEquals("已加入", ((TextView) groups.findViewById(R.id.addstatus0)).getText().toString());
        groups.findViewById(R.id.syschool0).performClick();
        assertNull(shadowOf(groups).getNextStartedActivity());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("只能加入一个实验学校或基地"));
    }

    private static RecyclerView search(BBSearch search, String keyword) {
        ((EditText) search.findViewById(R.id.searchEdit)).setText(keyword);
        search.findViewById(R.id.search_btn).performClick();
        return search.findViewById(R.id.list_recycler);
    }

    private JsonObject account(String name, int type, int nature) {
        JsonObject fields = new JsonObject();
        fields.addProperty("login", name);
        fields.addProperty("passwd", "pw");
        fields.addProperty("name", name);
        fields.addProperty("type", type);
        fields.addProperty("nature", nature);
        return Accounts.addUser(server, fields);
    }
}
