/*
 * Area of the API server stand-in (see ApiServer): matches, their groups, rules and photos, team
 * sign-ups, review and ranking. Tables: "match" (the fields of MatchBean / BBEvent as the app posts
 * them; status 0 saved, 1 published), "group" (a match's groups: groupName, price, expenseType,
 * seqGroupId..., matchId), "team" (sign-ups: the fields BBGameBaoMing posts, role lists as arrays of
 * users, groupId, matchId, userId of the account that signed up, status 0 signed up, 1 approved,
 * 2 refused), "ranking" (teamId, ranking, groupId, matchId), "matchPhoto" (file, kind, matchId),
 * "series" and "seriesGroup" (the match series of MatchSequence / MatchSeqGroup: nothing in the app
 * writes them, so they start empty). Entry fees go through Billing (kind "teamExpense", refId the
 * group), unpaid.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class Matches {

    private static final String[] PHOTO_KINDS = {"notice", "rules", "registration"};
    private static final String[] ROLES = {"viceMaster", "doctor", "manager", "translate", "viceLeader", "player"};

    static void register(ApiServer s) {
        Table matches = s.table("match");
        Table groups = s.table("group");
        Table teams = s.table("team");

        s.route("Match/create", req -> ApiServer.ok(storeMatch(s, req, new JsonObject())));
        s.route("Match/store", req -> ApiServer.ok(storeMatch(s, req, owned(s, req, req.intParam("pkid")))));
        s.route("Match/getMatch", req -> ApiServer.ok(detail(s, match(s, req.intParam("matchId")))));
        s.route("Match/publishMatch", req -> {
            JsonObject match = owned(s, req, req.intParam("matchId"));
            if (groupsOf(s, Table.id(match)).isEmpty()) return ApiServer.fail("请先设置比赛组别");
            match.addProperty("status", 1);
            return ApiServer.ok(match);
        });
        s.route("Match/deleteMatch", req -> {
            int matchId = Table.id(owned(s, req, req.intParam("matchId")));
            for (String table : new String[]{"group", "team", "ranking", "matchPhoto"}) {
                s.table(table).removeIf(r -> Table.num(r, "matchId") == matchId);
            }
            matches.delete(matchId);
            return ApiServer.ok("");
        });

        // the 赛事 tab: keys of all_mach_type_key; published matches and the user's own saved ones
        s.route("Match/getAllMatchList", req -> {
            JsonObject user = req.user();
            long now = System.currentTimeMillis();
            List<JsonObject> all = matches.filter(m -> published(m) || owner(m, user));
            JsonObject data = new JsonObject();
            data.add("all", Table.array(all));
            data.add("signUp", Table.array(all.stream().filter(m -> published(m) && !closed(m, now)).collect(Collectors.toList())));
            data.add("ongoing", Table.array(all.stream().filter(m -> published(m)
                    && Table.time(m, "beginDate") <= now && now <= Table.time(m, "endDate")).collect(Collectors.toList())));
            data.add("ended", Table.array(all.stream().filter(m -> Table.time(m, "endDate") > 0 && Table.time(m, "endDate") < now)
                    .collect(Collectors.toList())));
            return ApiServer.ok(data);
        });
        // type 0 published matches (to take part in), 1 / create the user's own, join those the user signed up to
        s.route("Match/getMatchList", req -> {
            JsonObject user = req.user();
            String type = req.param("type", "0");
            List<JsonObject> list = matches.filter(m -> type.equals("0") ? published(m)
                    : type.equals("join") ? !myTeams(s, user, Table.id(m)).isEmpty() : owner(m, user));
            return ApiServer.ok(Table.array(list, m -> withGroups(m, groupsOf(s, Table.id(m)))));
        });
        // the matches the user signed teams up to, each with those teams as "groups"
        s.route("Match/getSignUpMatchList", req -> {
            JsonObject user = req.user();
            return ApiServer.ok(Table.array(matches.filter(m -> !myTeams(s, user, Table.id(m)).isEmpty()),
                    m -> withGroups(m, myTeams(s, user, Table.id(m)))));
        });
        s.route("Match/getActionList", req -> {
            JsonObject user = req.user();
            JsonObject match = match(s, req.intParam("matchId"));
            JsonArray actions = new JsonArray();
            if (owner(match, user)) {
                for (String code : new String[]{"browseMatch", "matchMgr", "fieldMgr", "approveTeam", "deleteMatch"}) {
                    actions.add(action(code));
                }
                // the ranking is reported once the match has begun
                if (published(match) && Table.time(match, "beginDate") <= System.currentTimeMillis()) actions.add(action("reportMatchScore"));
            } else if (published(match)) {
                actions.add(action("browseMatch"));
                actions.add(action("joinMatch"));
            }
            if (!myTeams(s, user, Table.id(match)).isEmpty()) actions.add(action("editTeam"));
            return ApiServer.ok(actions);
        });
        s.route("Match/checkPartyIsAllowJoinMatch", req -> {
            JsonObject user = req.user();
            JsonObject match = match(s, req.intParam("matchId"));
            if (!published(match)) return ApiServer.fail("比赛尚未发布");
            if (closed(match, System.currentTimeMillis())) return ApiServer.fail("报名已截止");
            boolean listed = false;
            for (JsonElement party : array(match.get("allowParty"))) {
                listed |= Table.id(party.getAsJsonObject()) == Table.id(user);
            }
            if (Table.num(match, "isAllowAllParty") != 1 && !listed) return ApiServer.fail("您的团体不在允许参赛的范围内");
            return ApiServer.ok("");
        });

        s.route("Match/getMatchGroup", req -> ApiServer.ok(Table.array(groupsOf(s, Table.id(match(s, req.intParam("matchId")))))));
        s.route("Match/getMatchGroupWithStatus", req -> {
            List<JsonObject> list = groupsOf(s, Table.id(owned(s, req, req.intParam("matchId"))));
            return ApiServer.ok(Table.array(list, g -> {
                JsonObject row = g.deepCopy();
                for (int status = 0; status < 2; status++) {
                    int st = status;
                    row.addProperty("s" + status, teams.filter(t -> Table.num(t, "groupId") == Table.id(g)
                            && Table.num(t, "status") == st).size());
                }
                return row;
            }));
        });
        s.route("Match/getTeamByGroupID", req ->
                ApiServer.ok(Table.array(teams.filter(t -> Table.num(t, "groupId") == req.intParam("groupId")))));
        s.route("Match/agreeJoinMatch", req -> {
            JsonObject user = req.user();
            req.need("teamId", "请选择队伍");
            for (JsonElement id : req.array("teamId")) {
                JsonObject team = teams.need(id.getAsInt(), "队伍不存在");
                if (!owner(match(s, Table.num(team, "matchId")), user)) return ApiServer.fail("只有主办方可以审核参赛队");
                boolean agree = req.intParam("isAgree") == 0;
                if (!agree && req.param("refuse", "").trim().isEmpty()) return ApiServer.fail("请输入拒绝原因");
                team.addProperty("status", agree ? 1 : 2);
                team.addProperty("refuse", agree ? "" : req.param("refuse"));
                if (agree) Home.send(s, Table.num(team, "userId"), 5, "报名赛事已通过", Table.str(team, "name") + " 报名 "
                        + Table.str(team, "matchName"), Table.num(team, "matchId"), "match", 0);
            }
            return ApiServer.ok("");
        });

        s.route("Match/getMatchRanking", req -> ApiServer.ok(Table.array(ranking(s, req.intParam("groupId")))));
        s.route("Match/createMatchRanking", req -> {
            JsonObject group = groups.need(req.intParam("groupId"), "组别不存在");
            owned(s, req, Table.num(group, "matchId"));
            if (!ranking(s, Table.id(group)).isEmpty()) return ApiServer.fail("排名已提交，不能重复提交");
            // teams: a JSON array, or one JSON object per value (xUtils sends a JSONArray so)
            JsonArray list = req.array("teams");
            for (JsonObject team : teams.filter(t -> Table.num(t, "groupId") == Table.id(group))) {
                boolean ranked = false;
                for (JsonElement e : list) {
                    ranked |= Table.num(e.getAsJsonObject(), "teamId") == Table.id(team) && Table.num(e.getAsJsonObject(), "ranking") > 0;
                }
                if (!ranked) return ApiServer.fail("请为每支队伍输入名次");
            }
            for (JsonElement e : list) {
                JsonObject team = teams.need(Table.num(e.getAsJsonObject(), "teamId"), "队伍不存在");
                JsonObject row = new JsonObject();
                row.addProperty("teamId", Table.id(team));
                row.addProperty("teamName", Table.str(team, "name"));
                row.addProperty("ranking", Table.num(e.getAsJsonObject(), "ranking"));
                row.add("groupId", group.get("pkid"));
                row.add("groupName", group.get("groupName"));
                row.add("matchId", group.get("matchId"));
                row.add("matchName", group.get("matchName"));
                row.addProperty("createTime", System.currentTimeMillis());
                s.table("ranking").add(row);
            }
            return ApiServer.ok(Table.array(ranking(s, Table.id(group))));
        });

        s.route("Team/create", req -> {
            JsonObject team = storeTeam(s, req, new JsonObject());
            Home.send(s, Table.num(match(s, Table.num(team, "matchId")), "partyId"), 4, "报名赛事申请",
                    Table.str(team, "name") + " 报名 " + Table.str(team, "matchName"), Table.id(team), "team", Table.num(team, "userId"));
            return ApiServer.ok(team);
        });
        s.route("Team/store", req -> {
            JsonObject team = teams.need(req.intParam("pkid"), "队伍不存在");
            if (Table.num(team, "userId") != req.userId()) return ApiServer.fail("只能修改本团体的报名");
            return ApiServer.ok(storeTeam(s, req, team));
        });
        s.route("Team/getTeamDetail", req -> ApiServer.ok(teams.need(req.intParam("teamId"), "队伍不存在")));
        s.route("Team/queryPurchaseInfo", req -> {
            int groupId = req.intParam("groupId");
            JsonObject data = new JsonObject();
            List<JsonObject> paid = Billing.paidOrders(s, "teamExpense", groupId);
            data.addProperty("isPaid", !paid.isEmpty());
            data.addProperty("purchaseNumber", paid.stream().mapToInt(o -> Table.num(o, "count")).sum());
            return ApiServer.ok(data);
        });
        s.route("Team/purchaseTeamExpense", req -> {
            JsonObject user = req.user();
            JsonObject group = groups.need(req.intParam("groupId"), "组别不存在");
            if (Table.num(group, "expenseType") == 0) return ApiServer.fail("当前组别不需要支付");
            int count = Table.num(group, "expenseType") == 1 ? 1 : Math.max(1, req.intParam("count"));
            int amount = Table.num(group, "price") * count;
            if (req.intParam("price") != amount) return ApiServer.fail("支付金额不正确");
            JsonObject order = req.record();
            order.addProperty("count", count);
            return ApiServer.ok(Billing.order(s, Table.id(user), "teamExpense", Table.id(group), amount, order));
        });

        s.route("Match/getMatchSequenceList", req -> ApiServer.ok(Table.array(s.table("series").list())));
        s.route("Match/getMatchSeqGroupList", req -> ApiServer.ok(Table.array(s.table("seriesGroup").filter(g ->
                Table.num(g, "seqId") == req.intParam("seqId") && Table.num(g, "seqLevelId") == req.intParam("seqLevelId")))));
    }

    /** Create or store of a match: the form's fields, its groups (matchGroups), photos and allowed parties. */
    private static JsonObject storeMatch(ApiServer s, Req req, JsonObject match) {
        JsonObject user = req.user();
        req.need("name", "请输入比赛名称");
        req.need("address", "请输入比赛地点");
        JsonObject fields = req.record();
        fields.keySet().removeIf(k -> k.equals("matchGroups") || k.equals("allowParty") || k.contains("_file_") || k.endsWith("_delete"));
        for (String key : new String[]{"beginDate", "endDate", "registrationDate", "closingDate"}) {
            if (fields.has(key)) fields.addProperty(key, Table.time(fields, key));
        }
        if (match.has("pkid")) {
            fields.remove("partyId");
            fields.remove("partyName");
            s.table("match").update(Table.id(match), fields);
        } else {
            fields.addProperty("partyId", Table.id(user));
            fields.addProperty("partyName", Table.str(user, "name"));
            fields.addProperty("status", 0);
            fields.addProperty("datetime", System.currentTimeMillis());
            match = s.table("match").add(fields);
        }
        int matchId = Table.id(match);
        if (req.has("allowParty")) {
            match.add("allowParty", s.table("user").records(req.array("allowParty")));
        }
        if (req.has("matchGroups")) {
            JsonArray list = req.array("matchGroups");
            List<Integer> kept = new java.util.ArrayList<>();
            for (JsonElement e : list) {
                JsonObject group = e.getAsJsonObject().deepCopy();
                group.addProperty("matchId", matchId);
                group.add("matchName", match.get("name"));
                if (s.table("group").get(Table.id(group)) == null) group.remove("pkid");
                kept.add(Table.id(s.table("group").put(group)));
            }
            s.table("group").removeIf(g -> Table.num(g, "matchId") == matchId && !kept.contains(Table.id(g)));
        }
        Table photos = s.table("matchPhoto");
        for (String kind : PHOTO_KINDS) {
            for (int i = 0; i < req.intParam(kind + "_file_count"); i++) {
                JsonObject photo = new JsonObject();
                photo.addProperty("file", req.need(kind + "_file_" + i, "图片上传失败"));
                photo.addProperty("kind", kind);
                photo.addProperty("matchId", matchId);
                photos.add(photo);
            }
            for (JsonElement id : req.array(kind + "_delete")) {
                JsonObject photo = photos.get(id.getAsInt());
                if (photo != null && Table.num(photo, "matchId") == matchId) photos.delete(id.getAsInt());
            }
        }
        return match;
    }

    /** getMatch: the match with its groups, photos and the names of its officials. */
    private static JsonObject detail(ApiServer s, JsonObject match) {
        JsonObject data = match.deepCopy();
        data.add("matchGroups", Table.array(groupsOf(s, Table.id(match))));
        for (String kind : PHOTO_KINDS) {
            data.add(kind.equals("rules") ? "rules" : kind + "s", Table.array(s.table("matchPhoto").filter(p ->
                    Table.num(p, "matchId") == Table.id(match) && Table.str(p, "kind").equals(kind))));
        }
        for (String role : new String[]{"director", "referee", "recorder", "technical"}) {
            JsonObject person = s.table("user").get(match, role + "Id");
            if (person != null) data.add(role + "Name", person.get("name"));
        }
        return data;
    }

    /** Team/create and Team/store: the sign-up card, role lists turned from ids into users. */
    private static JsonObject storeTeam(ApiServer s, Req req, JsonObject team) {
        JsonObject user = req.user();
        req.need("name", "请输入队伍名称");
        JsonObject group = s.table("group").need(req.intParam("groupId"), "请选择组别");
        JsonObject fields = req.record();
        for (String role : ROLES) {
            JsonArray people = new JsonArray();
            for (JsonElement e : req.array(role)) {
                JsonObject person = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                int id = e.isJsonObject() ? Table.num(person, "userId") : e.getAsInt();
                JsonObject known = s.table("user").get(id);
                person.addProperty("pkid", id);
                person.addProperty("userId", id);
                if (known != null) {
                    person.add("name", known.get("name"));
                    person.add("photo", known.get("photo"));
                }
                people.add(person);
            }
            fields.add(role, people);
        }
        for (String role : new String[]{"leader", "master"}) {
            fields.addProperty(role + "Name", Table.str(s.table("user").get(req.intParam(role + "Id")), "name"));
        }
        if (req.intParam("partyId") <= 0) fields.addProperty("partyId", Table.id(user));
        fields.addProperty("userId", Table.id(user));
        fields.add("matchId", group.get("matchId"));
        fields.add("matchName", group.get("matchName"));
        fields.add("groupName", group.get("groupName"));
        fields.addProperty("status", 0);
        if (team.has("pkid")) return s.table("team").update(Table.id(team), fields);
        fields.addProperty("datetime", System.currentTimeMillis());
        return s.table("team").add(fields);
    }

    private static JsonObject match(ApiServer s, int pkid) {
        return s.table("match").need(pkid, "赛事不存在");
    }

    /** The match, when the signed-in user organises it (its party or its director). */
    private static JsonObject owned(ApiServer s, Req req, int matchId) {
        JsonObject match = match(s, matchId);
        if (!owner(match, req.user())) throw new ApiServer.Fail("只有主办方可以管理该赛事");
        return match;
    }

    static boolean owner(JsonObject match, JsonObject user) {
        int pkid = Table.id(user);
        return Table.num(match, "partyId") == pkid || Table.num(match, "directorId") == pkid;
    }

    private static boolean published(JsonObject match) {
        return Table.num(match, "status") == 1;
    }

    /** Sign-up closed: the registration deadline (a date, to its end) has passed. */
    private static boolean closed(JsonObject match, long now) {
        long deadline = Table.time(match, "registrationDate");
        return deadline > 0 && now >= deadline + 24L * 3600 * 1000;
    }

    private static List<JsonObject> groupsOf(ApiServer s, int matchId) {
        return s.table("group").filter(g -> Table.num(g, "matchId") == matchId);
    }

    static List<JsonObject> myTeams(ApiServer s, JsonObject user, int matchId) {
        return s.table("team").filter(t -> Table.num(t, "matchId") == matchId && Table.num(t, "userId") == Table.id(user));
    }

    private static List<JsonObject> ranking(ApiServer s, int groupId) {
        List<JsonObject> rows = s.table("ranking").filter(r -> Table.num(r, "groupId") == groupId);
        rows.sort(Comparator.comparingInt(r -> Table.num(r, "ranking")));
        return rows;
    }

    private static JsonObject withGroups(JsonObject match, List<JsonObject> groups) {
        JsonObject row = match.deepCopy();
        row.add("groups", Table.array(groups));
        return row;
    }

    private static JsonObject action(String code) {
        JsonObject action = new JsonObject();
        action.addProperty("code", code);
        return action;
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
