package com.yy.china.baseball.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.R;
import com.yy.china.baseball.controls.actionbar.BBActionBar;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.model.CSUser;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Accounts;
import apiserver.Table;

/** Base of the match area's tests: accounts, matches, groups and teams in the stand-in server, and view helpers. */
public abstract class MatchesTestCase extends AppTestCase {
    protected static final long DAY = 24L * 3600 * 1000;

    /** A new account (type 1 a party, 0 a person), signed in as BBLogin does. */
    protected JsonObject signIn(String name, int type) {
        JsonObject user = addUser(name, type);
        HttpDataAccessor.getInstance().setToken(Accounts.signIn(server, Table.num(user, "pkid")));
        BBApplication.getInstance().setUser(new Gson().fromJson(user, CSUser.class));
        return user;
    }

    protected JsonObject addUser(String name, int type) {
        JsonObject fields = new JsonObject();
        fields.addProperty("login", name);
        fields.addProperty("passwd", "secret");
        fields.addProperty("name", name);
        fields.addProperty("type", type);
        return Accounts.addUser(server, fields);
    }

    /** A match of the party, status 1 published; sign-up open for a week, played from day 10 to 12. */
    protected JsonObject addMatch(JsonObject party, String name, int status) {
        long now = System.currentTimeMillis();
        JsonObject match = new JsonObject();
        match.addProperty("name", name);
        match.addProperty("address", "体育场");
        match.add("partyId", party.get("pkid"));
        match.add("partyName", party.get("name"));
        match.addProperty("status", status);
        match.addProperty("isAllowAllParty", 1);
        match.addProperty("registrationDate", now + 7 * DAY);
        match.addProperty("beginDate", now + 10 * DAY);
        match.addProperty("endDate", now + 12 * DAY);
        match.addProperty("countPlayer", 3);
        match.addProperty("minPlayer", 1);
        return server.table("match").add(match);
    }

    protected JsonObject addGroup(JsonObject match, String name, int expenseType, int price) {
        JsonObject group = new JsonObject();
        group.addProperty("groupName", name);
        group.addProperty("expenseType", expenseType);
        group.addProperty("price", price);
        group.add("matchId", match.get("pkid"));
        group.add("matchName", match.get("name"));
        return server.table("group").add(group);
    }

    protected JsonObject addTeam(JsonObject group, JsonObject user, String name, int status) {
        JsonObject team = new JsonObject();
        team.addProperty("name", name);
        team.addProperty("status", status);
        team.add("userId", user.get("pkid"));
        team.add("partyId", user.get("pkid"));
        for (String key : new String[]{"matchId", "matchName", "groupName"}) team.add(key, group.get(key));
        team.add("groupId", group.get("pkid"));
        return server.table("team").add(team);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity the given one started last, with its intent. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next);
        }
        return start(type, next);
    }

    /** Clicks the action bar's action with that text (null: its first icon action). */
    protected static void clickAction(Activity activity, String text) {
        ViewGroup bar = activity.findViewById(R.id.action_bar);
        View view = findAction(bar, text);
        if (view == null) throw new AssertionError("no action " + text);
        view.performClick();
    }

    protected static View findAction(View view, String text) {
        Object tag = view.getTag();
        if (tag instanceof BBActionBar.Action) {
            String label = tag instanceof BBActionBar.ActionText ? ((BBActionBar.ActionText) tag).getText() : null;
            if (text == null ? label == null : text.equals(label)) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findAction(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view of a list's row, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, RxToast's (a TextView) or a plain one. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Runs what the main looper has delayed by up to that many milliseconds (the clock is paused). */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks "确定" on the latest dialog, then waits for the requests it starts. */
    protected static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** Waits until the latest dialog is a new one showing that message. */
    protected static void waitForDialog(String message) {
        waitFor(() -> dialog() != null && dialog().isShowing() && dialogMessage().contains(message));
    }
}
