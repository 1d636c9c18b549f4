/*
 * Tests a group's managers. BBGroupAdministrator lists rows from the test server's "manager" table
 * and starts BBAdministratorEdit when the add button or a row is tapped. The edit screen checks
 * input, saves or removes through the server and finishes on success. Each next screen is opened
 * by passing the intent the previous one started into start, which follows the app's own
 * navigation. Further tests check that typed edits survive a stop and restart, and that a failed
 * remove still lets a later save update the manager.
 */
package com.yy.china.baseball.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.R;
import com.yy.china.baseball.personalcenter.MembersTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;

/** Job 4: a group's managers (BBGroupAdministrator, BBAdministratorEdit). */
public class ManagersTest extends MembersTestCase {

    /**
     * Fills the login and password fields that both adding and editing require.
     */
    private static void login(BBAdministratorEdit edit, String login, String password) {
        type(edit, R.id.admin_login, login);
        type(edit, R.id.admin_password, password);
    }

    @Test
    public void managersAreAddedUpdatedAndRemoved() {
        JsonObject club = signIn(user("海淀垒球俱乐部", 1));
        BBGroupAdministrator list = start(BBGroupAdministrator.class, new Intent());
        click(list, "添加管理员");
        BBAdministratorEdit edit = start(BBAdministratorEdit.class, started(list));
        // Saving with an empty login is refused with a toast before anything is sent.
        edit.findViewById(R.id.save).performClick();
        toast("请输入用户名");
        login(edit, "admin1", "123456");
        type(edit, R.id.description, "报名审核");
        ((CheckBox) edit.findViewById(R.id.status_check)).setChecked(true);
        edit.findViewById(R.id.save).performClick();
        // Saving is asynchronous, so the test waits for the screen to finish before reading the
        // table.
        waitFor(edit::isFinishing);
        JsonObject manager = server.table("manager").list().get(0);
        // The new manager belongs to the signed-in club through partyId, and the ticked status box
        // is stored as 1.
        assertEquals(club.get("pkid"), manager.get("partyId"));
        assertEquals(1, manager.get("status").getAsInt());

        BBGroupAdministrator again = start(BBGroupAdministrator.class, new Intent());
        RecyclerView rows = again.findViewById(R.id.admin_recyclerview);
        // The list loads asynchronously, so await polls the first row until it shows the login.
        await("用户名：admin1", () -> text(row(rows, 0), R.id.login));
        row(rows, 0).performClick();
        edit = start(BBAdministratorEdit.class, started(again));
        assertEquals("报名审核", text(edit, R.id.description));
        login(edit, "admin1", "654321");
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        // manager is the table's own object, so the updated password appears in it once the server
        // has handled the save.
        await("654321", () -> manager.get("password").getAsString());

        // Opening the edit screen with just the pkid and data extras is enough for remove to empty
        // the table.
        edit = start(BBAdministratorEdit.class, new Intent().putExtra("pkid", id(manager)).putExtra("data", manager.toString()));
        edit.findViewById(R.id.remove).performClick();
        waitFor(edit::isFinishing);
        assertTrue(server.table("manager").list().isEmpty());
    }

    /** Opens the club's one manager (admin1) from its list, as the club taps the row. */
    private Intent openManager(JsonObject club) {
        // The row's partyId ties it to the club, so it appears in the club's list.
        server.table("manager").add(json("{login:'admin1',password:'123456',description:'报名审核',status:1,partyId:" + id(club) + "}"));
        BBGroupAdministrator list = start(BBGroupAdministrator.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.admin_recyclerview);
        await("用户名：admin1", () -> text(row(rows, 0), R.id.login));
        row(rows, 0).performClick();
        return started(list);
    }

    @Test
    public void editsSurviveLeavingTheScreenBeforeSaving() {
        JsonObject club = signIn(user("海淀垒球俱乐部", 1));
        ActivityController<BBAdministratorEdit> edit = Robolectric.buildActivity(BBAdministratorEdit.class, openManager(club)).setup();
        login(edit.get(), "admin1", "654321");
        type(edit.get(), R.id.description, "赛程编排");
        // The activity is stopped and restarted without being recreated, and the typed values must
        // still be saved afterwards.
        edit.pause().stop().restart().start().resume();
        edit.get().findViewById(R.id.save).performClick();
        waitFor(edit.get()::isFinishing);
        JsonObject manager = server.table("manager").list().get(0);
        assertEquals("654321", manager.get("password").getAsString());
        assertEquals("赛程编排", manager.get("description").getAsString());
    }

    @Test
    public void aFailedRemoveThenSaveUpdatesTheManager() {
        JsonObject club = signIn(user("海淀垒球俱乐部", 1));
        BBAdministratorEdit edit = start(BBAdministratorEdit.class, openManager(club));
        // route replaces the remove endpoint with a failure. The screen shows the server's message
        // as a toast and stays open, and a following save still updates the existing row's
        // password.
        server.route("uu/removePartyManager", req -> ApiServer.fail("删除失败"));
        edit.findViewById(R.id.remove).performClick();
        toast("删除失败");
        login(edit, "admin1", "654321");
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("654321", server.table("manager").list().get(0).get("password").getAsString());
    }
}
