/*
 * Area of the API server stand-in (see ApiServer): home cards (uu/getPortal), news, messages, party search and groups, feedback, about.
 *
 * Tables: "news" (CSNews: title, url, img, ext, time, datetime; nothing in the app writes it),
 * "message" (CSMessage plus the recipient userId; params is JSON text with infoId, infoType,
 * agreeId), "feedback" (Question/*: title, content, photo1-3, status 0 open / 1 done / 2 refused,
 * refuse, datetime, endDatetime, userId). Groups are "user" records of type 1; a user's joined
 * groups are the array "parties" of the user record ({pkid, name, nature, joinStatus 0 pending /
 * 1 joined / 2 refused, joinDatetime}, what getUserDetails and getJoinedParyies give back); a
 * group's parent is its parentId, parentPartyName and parentPartyStatus. Join and quit requests
 * (a pending quit is the entry's quitReason) send the group a message, which agree / refuse
 * answer with one back. Team sign-ups and their approval (Matches), activities sent for review and
 * refund requests (Activities) and shipped paper copies (Members) send their messages too.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Home {
    /** The association's account (pkid 99 in the app): it reviews every feedback and certificate. */
    static final int ASSOCIATION = 99;

    static void register(ApiServer s) {
        Table users = s.table("user");
        Table messages = s.table("message");
        Table feedback = s.table("feedback");

        s.route("uu/getPortal", req -> {
            JsonArray cards = new JsonArray();
            List<JsonObject> news = newest(s.table("news").list());
            news.forEach(n -> {
                if (!n.has("time")) n.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Table.time(n, "datetime"))));
            });
            cards.add(card(0, "", "", news.stream().filter(n -> !Table.str(n, "img").isEmpty()).collect(Collectors.toList())));
            cards.add(card(1, "协会公告", "", news));
            cards.add(card(2, "等级测试", "activity/list?type=2", activities(s, a -> Table.num(a, "type") == 2)));
            cards.add(card(3, "夏/冬令营", "activity/list?type=0", activities(s, a -> Table.num(a, "type") < 2)));
            cards.add(card(4, "赛事", "match/list", s.table("match").list()));
            cards.add(card(5, "裁判员", "", people(s, 1)));
            cards.add(card(6, "教练员", "", people(s, 2)));
            JsonElement links = s.settings.get("friendLinks");
            cards.add(card(7, "友情链接", "", links == null ? List.of() : list(links.getAsJsonArray())));
            JsonObject data = new JsonObject();
            data.add("dataList", cards);
            return ApiServer.ok(data);
        });

        s.route("News/getNews", req -> ApiServer.ok(Table.array(newest(s.table("news").list()))));

        s.route("Message/getMessages", req -> {
            int me = req.userId();
            long since = req.longParam("datetime");
            return ApiServer.ok(Table.array(newest(messages.filter(m -> Table.num(m, "userId") == me
                    && Table.time(m, "datetime") > since))));
        });

        s.route("UserManager/findParty", req -> {
            String keyword = req.param("keyword", "");
            return ApiServer.ok(Table.array(users.filter(u -> Table.num(u, "type") == 1
                    && Table.str(u, "name").contains(keyword)
                    && (!req.has("nature") || Table.str(u, "nature").equals(req.param("nature"))))));
        });
        s.route("UserManager/joinParty", req -> {
            JsonObject me = req.user();
            JsonObject party = party(users, req.intParam("partyId"));
            JsonObject entry = entry(me, Table.id(party));
            if (entry != null && Table.num(entry, "joinStatus") != 2) return ApiServer.fail("已申请加入该团体");
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("pkid", Table.id(party));
                parties(me).add(entry);
            }
            entry.addProperty("name", Table.str(party, "name"));
            entry.addProperty("nature", Table.num(party, "nature"));
            entry.addProperty("joinStatus", 0);
            send(s, Table.id(party), 1, "加入团体申请", Table.str(me, "name") + " 申请加入 " + Table.str(party, "name"),
                    Table.id(me), "", Table.id(me));
            return ApiServer.ok(entry);
        });
        s.route("UserManager/getJoinedParyies", req -> ApiServer.ok(parties(req.user())));
        s.route("UserManager/agreeJoinParty", req -> {
            JsonObject party = req.user();
            JsonObject user = users.need(req.intParam("agreeId"), "用户不存在");
            JsonObject entry = entry(user, Table.id(party));
            if (entry == null || Table.num(entry, "joinStatus") != 0) return ApiServer.fail("没有待审批的申请");
            boolean agree = req.intParam("isAgree") == 0;
            entry.addProperty("joinStatus", agree ? 1 : 2);
            entry.addProperty("joinDatetime", System.currentTimeMillis());
            answered(messages, req);
            send(s, Table.id(user), agree ? 2 : 3, agree ? "加入团体已通过" : "加入团体被拒绝",
                    agree ? Table.str(party, "name") : req.param("refuse", ""), Table.id(party), "party", 0);
            return ApiServer.ok("");
        });

        s.route("UserManager/joinParentParty", req -> {
            JsonObject me = req.user();
            JsonObject parent = party(users, req.intParam("partyId"));
            JsonObject changes = new JsonObject();
            changes.addProperty("parentId", Table.id(parent));
            changes.addProperty("parentPartyName", Table.str(parent, "name"));
            changes.addProperty("parentPartyStatus", 0);
            users.update(Table.id(me), changes);
            send(s, Table.id(parent), 8, "加入上级团体申请", Table.str(me, "name") + " 申请加入 " + Table.str(parent, "name"),
                    Table.id(me), "party", Table.id(me));
            return ApiServer.ok("");
        });
        s.route("UserManager/agreeJoinParentParty", req -> {
            JsonObject parent = req.user();
            JsonObject child = users.need(req.intParam("agreeId"), "用户不存在");
            if (Table.num(child, "parentId") != Table.id(parent) || Table.num(child, "parentPartyStatus") != 0) {
                return ApiServer.fail("没有待审批的申请");
            }
            child.addProperty("parentPartyStatus", req.intParam("isAgree") == 0 ? 1 : 2);
            answered(messages, req);
            send(s, Table.id(child), 10, "上级团体申请已处理", req.param("refuse", ""), Table.id(parent), "party", 0);
            return ApiServer.ok("");
        });

        s.route("uu/applyQuitParty", req -> {
            JsonObject me = req.user();
            JsonObject entry = entry(me, req.intParam("partyId"));
            if (entry == null || Table.num(entry, "joinStatus") != 1) return ApiServer.fail("未加入该团体");
            entry.addProperty("quitReason", req.param("reason", ""));
            send(s, req.intParam("partyId"), 14, "退出团体申请", Table.str(me, "name") + " 申请退出：" + req.param("reason", ""),
                    Table.id(me), "", Table.id(me));
            return ApiServer.ok("");
        });
        s.route("uu/agreeToQuitParty", req -> quit(s, req, true));
        s.route("uu/refuseToQuitParty", req -> quit(s, req, false));

        s.route("Question/create", req -> {
            JsonObject question = new JsonObject();
            question.addProperty("title", req.need("title", "请输入标题"));
            question.addProperty("content", req.need("content", "请输入内容"));
            for (String photo : new String[]{"photo1", "photo2", "photo3"}) {
                if (req.uploads.containsKey(photo)) question.addProperty(photo, req.uploads.get(photo));
            }
            question.addProperty("status", 0);
            question.addProperty("userId", req.userId());
            question.addProperty("datetime", System.currentTimeMillis());
            return ApiServer.ok(feedback.add(question));
        });
        s.route("Question/getList", req -> {
            int me = req.userId();
            return ApiServer.ok(Table.array(newest(feedback.filter(q -> me == ASSOCIATION || Table.num(q, "userId") == me))));
        });
        s.route("Question/getDetailById", req -> ApiServer.ok(feedback.need(req.intParam("questionId"), "问题不存在")));
        s.route("Question/agreeQuestion", req -> {
            req.user();
            JsonObject question = feedback.need(req.intParam("questionId"), "问题不存在");
            if (Table.num(question, "status") != 0) return ApiServer.fail("该问题已处理");
            boolean agree = req.intParam("isAgree") == 0;
            question.addProperty("status", agree ? 1 : 2);
            question.addProperty("refuse", req.param("refuse", ""));
            question.addProperty("endDatetime", System.currentTimeMillis());
            send(s, Table.num(question, "userId"), 7, "问题反馈已处理", Table.str(question, "title"), Table.id(question), "", 0);
            return ApiServer.ok(question);
        });
    }

    /**
     * Sends a message to a user: the type says which screen opens it (BBMessageDetailnewActivity),
     * infoId and infoType are what it opens, agreeId whom an agree / refuse answers (a team's
     * sign-up, infoType "team", also carries the teamId Configure.agreeJoinSever answers by).
     */
    public static JsonObject send(ApiServer s, int userId, int type, String title, String content, int infoId, String infoType, int agreeId) {
        JsonObject params = new JsonObject();
        params.addProperty("infoId", infoId);
        params.addProperty("infoType", infoType);
        params.addProperty("agreeId", agreeId);
        if (infoType.equals("team")) params.addProperty("teamId", infoId);
        JsonObject message = new JsonObject();
        message.addProperty("userId", userId);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("params", params.toString());
        message.addProperty("type", type);
        message.addProperty("status", 0);
        message.addProperty("datetime", System.currentTimeMillis());
        return s.table("message").add(message);
    }

    private static Object quit(ApiServer s, Req req, boolean agree) {
        JsonObject party = req.user();
        JsonObject user = s.table("user").need(req.intParam("applyId"), "用户不存在");
        JsonObject entry = entry(user, Table.id(party));
        if (entry == null || !entry.has("quitReason")) return ApiServer.fail("没有待审批的申请");
        entry.remove("quitReason");
        if (agree) parties(user).remove(entry);
        send(s, Table.id(user), agree ? 10 : 3, agree ? "退出团体已通过" : "退出团体被拒绝",
                agree ? Table.str(party, "name") : req.param("refuse", ""), Table.id(party), "party", 0);
        return ApiServer.ok("");
    }

    /** Marks the answered message (messageId) handled. */
    private static void answered(Table messages, Req req) {
        JsonObject message = messages.get(req.intParam("messageId"));
        if (message != null) message.addProperty("status", 1);
    }

    private static JsonObject party(Table users, int pkid) {
        JsonObject party = users.get(pkid);
        if (party == null || Table.num(party, "type") != 1) throw new ApiServer.Fail("团体不存在");
        return party;
    }

    private static JsonArray parties(JsonObject user) {
        if (!user.has("parties")) user.add("parties", new JsonArray());
        return user.getAsJsonArray("parties");
    }

    /** The user's entry for the group in "parties", or null. */
    static JsonObject entry(JsonObject user, int partyId) {
        if (!user.has("parties")) return null;
        for (JsonElement e : user.getAsJsonArray("parties")) {
            if (Table.id(e.getAsJsonObject()) == partyId) return e.getAsJsonObject();
        }
        return null;
    }

    /** Holders of approved certificates of a type (1 referee, 2 coach) as the people card's items. */
    private static List<JsonObject> people(ApiServer s, int type) {
        Predicate<JsonObject> approved = c -> Table.num(c, "type") == type && Table.num(c, "applyStatus") == 2;
        return s.table("certificate").filter(approved).stream().map(c -> {
            JsonObject user = s.table("user").get(c, "userId");
            JsonObject item = new JsonObject();
            item.addProperty("title", Members.level(Table.num(c, "level")));
            item.addProperty("name", user != null ? Table.str(user, "name") : Table.str(c, "name"));
            item.addProperty("photo", Table.str(user, "photo"));
            return item;
        }).collect(Collectors.toList());
    }

    /** The activities that pass, as the activity lists give them (Activities: items, organisers). */
    private static List<JsonObject> activities(ApiServer s, Predicate<JsonObject> test) {
        return s.table("activity").filter(test).stream().map(a -> Activities.activity(s, a)).collect(Collectors.toList());
    }

    private static JsonObject card(int uiType, String title, String moreUrl, List<JsonObject> items) {
        JsonObject card = new JsonObject();
        card.addProperty("uiType", uiType);
        card.addProperty("title", title);
        card.addProperty("moreUrl", moreUrl);
        card.add("items", Table.array(items));
        return card;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        array.forEach(e -> rows.add(e.getAsJsonObject()));
        return rows;
    }

    /** Newest first: by datetime, then by pkid. */
    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.<JsonObject>comparingLong(r -> Table.time(r, "datetime"))
                .thenComparingInt(r -> Table.id(r)).reversed());
        return rows;
    }
}
