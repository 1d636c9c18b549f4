package com.yy.china.baseball.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;

import java.time.Duration;

/** Base of the match area's tests: matches, groups and teams in the stand-in server. */
public abstract class MatchesTestCase extends AppTestCase {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    protected static final long DAY = 24L * 3600 * 1000;

    /** A match of the party, status 1 published; sign-up open for a week, played from day 10 to 12. */
    protected JsonObject addMatch(JsonObject party, String name, int status) {
        // The dates count from now, so the tests behave the same whatever day they run.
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
        // The returned object carries the pkid the table assigned, which callers read as
        // match.get("pkid").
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
        // The team's party is the signing user's own pkid.
        team.add("partyId", user.get("pkid"));
        // The group already holds matchId, matchName and groupName, so the team copies them
        // instead of looking them up again.
        for (String key : new String[]{"matchId", "matchName", "groupName"}) team.add(key, group.get(key));
        team.add("groupId", group.get("pkid"));
        return server.table("team").add(team);
    }

    /** Runs what the main looper has delayed by up to that many milliseconds (the clock is paused). */
    protected static void later(long millis) {
        // With the clock paused, idleFor moves it forward and runs only the tasks that fall due
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
