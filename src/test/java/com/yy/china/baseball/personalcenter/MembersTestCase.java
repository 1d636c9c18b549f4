package com.yy.china.baseball.personalcenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;

/** Memberships and certificates as the server keeps them, for the personal centre tests. */
public abstract class MembersTestCase extends AppTestCase {

    /** Puts the user into the group's "parties" with the join status. */
    protected static void join(JsonObject user, JsonObject party, int joinStatus) {
        // The array is created on the first join; later joins append, so entries follow the order
        // of the calls.
        if (!user.has("parties")) user.add("parties", new JsonArray());
        JsonObject entry = new JsonObject();
        entry.add("pkid", party.get("pkid"));
        entry.add("name", party.get("name"));
        // Every entry gets nature 2, whatever the nature of the party itself.
        entry.addProperty("nature", 2);
        entry.addProperty("joinStatus", joinStatus);
        user.getAsJsonArray("parties").add(entry);
    }

    /** A certificate (裁判员证书, 快投垒球-一级) of the user as the server keeps it. */
    protected JsonObject certificate(JsonObject user, int applyStatus) {
        JsonObject c = new JsonObject();
        c.add("userId", user.get("pkid"));
        c.addProperty("type", 1);
        c.addProperty("level", 103);
        c.addProperty("name", "裁判员证书");
        c.addProperty("file1", "a.jpg");
        c.addProperty("applyStatus", applyStatus);
        // The row goes into the server's certificate table, where the screens that read
        // certificates find it.
        return server.table("certificate").add(c);
    }
}
