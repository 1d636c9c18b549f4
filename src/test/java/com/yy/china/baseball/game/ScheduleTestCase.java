package com.yy.china.baseball.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.model.CSUser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Accounts;
import apiserver.Table;

/**
 * Base of the scheduling, results, field and line-up tests: a match of an organising party with
 * one group, two teams and a field kept straight in the stand-in server's tables, and helpers to
 * follow the screens as the app opens them.
 */
public abstract class ScheduleTestCase extends AppTestCase {
    protected JsonObject party, match, group, teamA, teamB, field;

    /** A member (type 0, joined to the party parentId) or a party (type 1) under the party parentId. */
    protected JsonObject user(String name, int type, int parentId) {
        return Accounts.addUser(server, json("{login:'" + name + "',passwd:'pw',name:'" + name + "',type:" + type
                + ",parentId:" + parentId + (type == 0 ? ",parties:[{pkid:" + parentId + ",joinStatus:1}]" : "") + "}"));
    }

    protected void signIn(JsonObject user) {
        HttpDataAccessor.getInstance().setToken(Accounts.signIn(server, Table.num(user, "pkid")));
        BBApplication.getInstance().setUser(new Gson().fromJson(user, CSUser.class));
    }

    /** The match, group, teams and field, with the organising party signed in. */
    protected void seedMatch() {
        party = user("北京垒球协会", 1, 0);
        int partyId = Table.num(party, "pkid");
        match = server.table("match").add(json("{name:'春季联赛',status:1,partyId:" + partyId + ",partyName:'北京垒球协会'}"));
        group = server.table("group").add(json("{groupName:'男子组',matchId:" + Table.num(match, "pkid") + "}"));
        teamA = team("猛虎队", "#FFFFFF", "#0000FF");
        teamB = team("雄鹰队", "#FFFF00", "#FF0000");
        field = server.table("field").add(json("{name:'一号场',address:'朝阳路1号',longitude:'116.4',latitude:'39.9'}"));
        signIn(party);
    }

    protected JsonObject team(String name, String light, String deep) {
        return server.table("team").add(json("{name:'" + name + "',groupId:" + Table.num(group, "pkid")
                + ",matchId:" + Table.num(match, "pkid") + ",lightColor:'" + light + "',deepColor:'" + deep + "'}"));
    }

    /** A game of the group on the field between the two teams. */
    protected JsonObject game(String name) {
        return server.table("game").add(json("{name:'" + name + "',groupId:" + Table.num(group, "pkid")
                + ",fieldId:" + Table.num(field, "pkid") + ",teamA:" + Table.num(teamA, "pkid") + ",teamB:"
                + Table.num(teamB, "pkid") + ",gameDate:1712000000000,status:0}"));
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    protected static int id(JsonObject row) {
        return Table.num(row, "pkid");
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** Opens the screen the activity started last, with the extras it sent. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Opens the picker the activity started for a result. */
    protected static <T extends Activity> T picker(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null && screen.getName()
                .equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        return start(screen, shadowOf(from).peekNextStartedActivityForResult().intent);
    }

    /** Hands the picker's answer back to the screen that asked for it. */
    protected static void answer(Activity from, Activity picker) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> true);
    }

    /** Row i of the screen's list, laid out. */
    protected static View row(Activity activity, int listId, int i) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Taps the action-bar action at index i (from the left). */
    protected static void action(Activity activity, int i) {
        ViewGroup bar = activity.findViewById(R.id.action_bar);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(i).performClick();
        waitFor(() -> true);
    }

    /** Presses the positive button of the dialog on screen. */
    protected static void confirm() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** The message of the dialog on screen. */
    protected static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** The text of the latest toast (RxToast shows its text in a view of its own). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    protected static int actionCount(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.action_bar);
        return ((ViewGroup) bar.getChildAt(2)).getChildCount();
    }
}
