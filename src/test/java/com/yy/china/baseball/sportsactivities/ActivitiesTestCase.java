package com.yy.china.baseball.sportsactivities;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.china.baseball.AppTestCase;
import com.yy.china.baseball.sportsactivities.bean.CSActivity;

/** The signed-in user's activities, items, card fields and sign-ups, kept by the server, for the sports activity tests. */
abstract class ActivitiesTestCase extends AppTestCase {
    /**
     * Id of the user signed in last. activity() uses it as partyId and signing() uses it as
     * userId, so sign in before calling either.
     */
    protected int me;

    /** Signs a new user of the type (0 individual, 1 group) in. */
    protected JsonObject signIn(int type) {
        JsonObject user = signIn(user(type == 0 ? "张三" : "北京垒球协会", type));
        me = id(user);
        return user;
    }

    /**
     * Stores an activity owned by me. Its end date is 20 days ahead: 20 × 86400000 = 1728000000 ms
     * past now.
     */
    protected JsonObject activity(String name, int type, int status) {
        JsonObject a = new JsonObject();
        a.addProperty("name", name);
        a.addProperty("type", type);
        a.addProperty("status", status);
        a.addProperty("area", "北京");
        a.addProperty("partyId", me);
        a.addProperty("endDate", System.currentTimeMillis() + 20 * 86400000L);
        // Tests keep the returned row and read the server's later changes on it, such as a new
        // status.
        return server.table("activity").add(a);
    }

    /**
     * Prices are in hundredths, so 10000 shows as 100 yuan.
     */
    protected JsonObject item(JsonObject activity, String name, int price) {
        JsonObject i = new JsonObject();
        i.add("activityId", activity.get("pkid"));
        i.addProperty("name", name);
        i.addProperty("price", price);
        // Every item allows 10 places.
        i.addProperty("maxCount", 10);
        return server.table("activityItem").add(i);
    }

    /** A field of the activity's sign-up card. */
    protected JsonObject field(JsonObject activity, String name, String type) {
        JsonObject f = new JsonObject();
        f.add("activityId", activity.get("pkid"));
        f.addProperty("name", name);
        f.addProperty("type", type);
        return server.table("signUpItem").add(f);
    }

    /** My sign-up for the items, unpaid. */
    protected JsonObject signing(JsonObject activity, JsonObject... items) {
        JsonObject s = new JsonObject();
        s.addProperty("userId", me);
        s.add("activityId", activity.get("pkid"));
        JsonArray ids = new JsonArray();
        for (JsonObject i : items) ids.add(i.get("pkid"));
        s.add("items", ids);
        s.addProperty("content", "");
        s.addProperty("status", 0);
        s.addProperty("createTime", System.currentTimeMillis());
        return server.table("signingUp").add(s);
    }

    /**
     * The activity is passed to screens as a CSActivity bean built from the row.
     */
    protected static Intent with(JsonObject activity) {
        return new Intent().putExtra("activity", new Gson().fromJson(activity, CSActivity.class));
    }

    /** Opens the activity screen and waits until it has loaded the activity from the server. */
    protected static BCSCreateAct open(Intent intent) {
        BCSCreateAct screen = start(BCSCreateAct.class, intent);
        // Fields are read only after this wait, when the screen has loaded.
        waitForAnswer();
        return screen;
    }
}
