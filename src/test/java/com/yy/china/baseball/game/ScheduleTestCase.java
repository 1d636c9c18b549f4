package com.yy.china.baseball.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.R;

/**
 * Base of the scheduling, results, field and line-up tests: a match of an organising party with
 * one group, two teams and a field kept straight in the stand-in server's tables, and helpers to
 * follow the screens as the app opens them.
 */
public abstract class ScheduleTestCase extends AppTestCase {
    protected JsonObject party, match, group, teamA, teamB, field;

    /** A member (type 0, joined to the party parentId) or a party (type 1) under the party parentId. */
    protected JsonObject user(String name, int type, int parentId) {
        JsonObject user = user(name, type);
        user.addProperty("parentId", parentId);
        // The array is wrapped in an object so json() can parse it; joinStatus 1 records the
        // member as joined to the party.
        if (type == 0) user.add("parties", json("{p:[{pkid:" + parentId + ",joinStatus:1}]}").get("p"));
        return user;
    }

    /** The match, group, teams and field, with the organising party signed in. */
    protected void seedMatch() {
        party = user("北京垒球协会", 1, 0);
        match = server.table("match").add(json("{name:'春季联赛',status:1,partyId:" + id(party) + ",partyName:'北京垒球协会'}"));
        group = server.table("group").add(json("{groupName:'男子组',matchId:" + id(match) + "}"));
        teamA = team("猛虎队", "#FFFFFF", "#0000FF");
        teamB = team("雄鹰队", "#FFFF00", "#FF0000");
        field = server.table("field").add(json("{name:'一号场',address:'朝阳路1号',longitude:'116.4',latitude:'39.9'}"));
        // Signing in comes last, so the organising party is the current user when a test starts.
        signIn(party);
    }

    protected JsonObject team(String name, String light, String deep) {
        return server.table("team").add(json("{name:'" + name + "',groupId:" + id(group)
                + ",matchId:" + id(match) + ",lightColor:'" + light + "',deepColor:'" + deep + "'}"));
    }

    /** A game of the group on the field between the two teams. */
    protected JsonObject game(String name) {
        // The fixed gameDate and status 0 keep games the same from one run to the next.
        return server.table("game").add(json("{name:'" + name + "',groupId:" + id(group) + ",fieldId:" + id(field)
                + ",teamA:" + id(teamA) + ",teamB:" + id(teamB) + ",gameDate:1712000000000,status:0}"));
    }

    /** Opens the picker the activity started for a result. */
    protected static <T extends Activity> T picker(Activity from, Class<T> screen) {
        // Peeking does not consume, so this waits until the next started-for-result activity is
        // the wanted screen.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null && screen.getName()
                .equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // getNext consumes that intent, so a later picker call sees the activity started after it.
        return start(screen, shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Row i of the screen's list, laid out. */
    protected static View row(Activity activity, int listId, int i) {
        return row((RecyclerView) activity.findViewById(listId), i);
    }

    protected static int rows(Activity activity, int listId) {
        return items(activity.findViewById(listId));
    }

    protected static int actionCount(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.action_bar);
        // The third child of the action bar holds the action views.
        return ((ViewGroup) bar.getChildAt(2)).getChildCount();
    }
}
