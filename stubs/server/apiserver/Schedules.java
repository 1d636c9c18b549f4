/*
 * Area of the API server stand-in (see ApiServer): scheduling, referees and recorders, scores and
 * results, fields, line-ups.
 *
 * Tables: "game" (the scheduled games of a group, as Match/storeGame receives them: name, groupId,
 * fieldId, teamA, teamB, gameDate, colorA, colorB, scoreA, scoreB, status 0 unplayed / 1 scored and
 * the staff ids refereeId, refereeAId..CId, recorderId, viceRecorderId), "field" (name, address,
 * longitude, latitude, photo1..3), "referee" (the referee group (type 1) or recorder group (type 2)
 * of a field in a group: fieldId, groupId, teamLeaderId, viceRefereeId, referee / recorder: ids),
 * "matchPerson" (the users a match allots as referees (type 8) or recorders (type 9)) and
 * "gamePerson" (line-ups: gameId, teamId, userId, personName, playNumber, position). Games are
 * answered with the names the screens show (teams, field, group, staff) looked up by id in "team",
 * "field", "group" and "user".
 *
 * The lists of matches, groups, teams, parties and users these screens read are the Matches and
 * Members areas' routes.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Schedules {

    static void register(ApiServer s) {
        Table games = s.table("game");
        Table fields = s.table("field");
        Table staff = s.table("referee");
        Table persons = s.table("matchPerson");
        Table lineUps = s.table("gamePerson");

        // Games of a group (and field).
        s.route("Match/getGameList", req -> ApiServer.ok(Table.array(games.filter(g ->
                Table.num(g, "groupId") == req.intParam("groupId")
                        && (!req.has("fieldId") || Table.num(g, "fieldId") == req.intParam("fieldId"))), g -> game(s, g))));
        s.route("Match/getGame", req -> ApiServer.ok(game(s, games.need(req.intParam("gameId"), "比赛不存在"))));
        s.route("Match/storeGame", req -> {
            req.user();
            JsonObject game = req.record();
            req.need("name", "场次名称不能为空");
            game.addProperty("gameDate", req.longParam("gameDate"));
            if (games.get(req.intParam("pkid")) == null) game.addProperty("status", 0);
            return ApiServer.ok(game(s, games.put(game)));
        });
        s.route("game/storeGameScore", req -> {
            JsonObject score = new JsonObject();
            score.addProperty("scoreA", req.intParam("scoreA"));
            score.addProperty("scoreB", req.intParam("scoreB"));
            score.addProperty("status", 1);
            games.need(req.intParam("gameId"), "比赛不存在");
            return ApiServer.ok(game(s, games.update(req.intParam("gameId"), score)));
        });
        s.route("Match/storeGameReferee", req -> ApiServer.ok(game(s, games.update(req.intParam("pkid"),
                pick(req, "refereeId", "refereeAId", "refereeBId", "refereeCId")))));
        s.route("Match/storeGameRecorder", req -> ApiServer.ok(game(s, games.update(req.intParam("pkid"),
                pick(req, "recorderId", "viceRecorderId")))));
        // The user may score a game as its recorder, vice recorder or one of its field's recorders,
        // or as its match's party or director (数据纠正).
        s.route("fields/getGameRoleType", req -> {
            JsonObject game = games.need(req.intParam("gameId"), "比赛不存在");
            int user = req.userId();
            JsonObject recorders = staff.first(r -> Table.num(r, "type") == 2 && same(r, game, "fieldId") && same(r, game, "groupId"));
            JsonObject match = s.table("match").get(s.table("group").get(game, "groupId"), "matchId");
            if (Table.num(game, "recorderId") == user || Table.num(game, "viceRecorderId") == user || Matches.owner(match, req.user())
                    || recorders != null && (Table.num(recorders, "teamLeaderId") == user || ids(recorders.get("recorder")).contains(user))) {
                return ApiServer.ok("recorder");
            }
            return ApiServer.fail("您不是本场比赛的记录员");
        });

        // Fields: all of them, or those the games of a group are played on.
        s.route("Match/getMatchField", req -> {
            if (!req.has("groupId")) return ApiServer.ok(Table.array(fields.list()));
            List<Integer> used = new ArrayList<>();
            games.filter(g -> Table.num(g, "groupId") == req.intParam("groupId")).forEach(g -> used.add(Table.num(g, "fieldId")));
            return ApiServer.ok(Table.array(fields.filter(f -> used.contains(Table.id(f)))));
        });
        s.route("fields/store", req -> {
            req.need("name", "请输入场馆名称");
            return ApiServer.ok(fields.put(req.record()));
        });
        s.route("permission/checkPermission?name=editMatchField", req ->
                Table.num(req.user(), "type") == 0 ? ApiServer.fail("只有团体可以编辑比赛场地") : ApiServer.ok(""));

        // Referee and recorder groups of a field in a group.
        s.route("Match/getMatchFieldAndReferee", req -> ApiServer.ok(fieldStaff(s, req, 1)));
        s.route("Match/getMatchFieldAndRecorder", req -> ApiServer.ok(fieldStaff(s, req, 2)));
        s.route("Match/storeFieldReferee", req -> ApiServer.ok(storeFieldStaff(s, req, 1, "referee")));
        s.route("Match/storeFieldRecorder", req -> ApiServer.ok(storeFieldStaff(s, req, 2, "recorder")));

        // The referees (type 8) and recorders (type 9) of a match.
        s.route("Match/getMatchPerson", req -> {
            JsonObject row = persons.first(p -> Table.num(p, "matchId") == req.intParam("matchId") && Table.num(p, "type") == req.intParam("type"));
            return ApiServer.ok(s.table("user").records(row == null ? null : row.get("users")));
        });
        s.route("Match/allocMatchReferee", req -> ApiServer.ok(allot(s, req, 8)));
        s.route("Match/allocMatchRecorder", req -> ApiServer.ok(allot(s, req, 9)));

        // Results: the points of the teams of a group (win 2, draw 1) and a team's scored games.
        s.route("Match/getRankingList", req -> {
            Map<Integer, JsonObject> table = new LinkedHashMap<>();
            for (JsonObject team : s.table("team").filter(t -> Table.num(t, "groupId") == req.intParam("groupId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("teamId", Table.id(team));
                row.addProperty("teamName", Table.str(team, "name"));
                row.addProperty("score", 0);
                table.put(Table.id(team), row);
            }
            for (JsonObject g : games.filter(g -> Table.num(g, "groupId") == req.intParam("groupId") && Table.num(g, "status") == 1)) {
                int diff = Table.num(g, "scoreA") - Table.num(g, "scoreB");
                addPoints(table.get(Table.num(g, "teamA")), diff > 0 ? 2 : diff == 0 ? 1 : 0);
                addPoints(table.get(Table.num(g, "teamB")), diff < 0 ? 2 : diff == 0 ? 1 : 0);
            }
            List<JsonObject> rows = new ArrayList<>(table.values());
            rows.sort((a, b) -> Table.num(b, "score") - Table.num(a, "score"));
            return ApiServer.ok(Table.array(rows));
        });
        s.route("Match/getScoreListByTeamId", req -> ApiServer.ok(Table.array(games.filter(g -> Table.num(g, "status") == 1
                && (Table.num(g, "teamA") == req.intParam("teamId") || Table.num(g, "teamB") == req.intParam("teamId"))), g -> game(s, g))));

        // Line-ups: the games of a match in which the user signed a team up (as Matches offers editTeam), with that team.
        s.route("game/getGameListByMaster", req -> {
            List<JsonObject> mine = Matches.myTeams(s, req.user(), req.intParam("matchId"));
            JsonArray list = new JsonArray();
            for (JsonObject g : games.list()) {
                JsonObject group = s.table("group").get(g, "groupId");
                if (group == null || Table.num(group, "matchId") != req.intParam("matchId")) continue;
                for (String side : new String[]{"teamA", "teamB"}) {
                    JsonObject team = s.table("team").get(g, side);
                    if (mine.contains(team)) {
                        JsonObject row = game(s, g);
                        row.addProperty("teamId", Table.id(team));
                        list.add(row);
                    }
                }
            }
            return ApiServer.ok(list);
        });
        s.route("game/getGamePersons", req -> ApiServer.ok(Table.array(lineUps.filter(p ->
                Table.num(p, "gameId") == req.intParam("gameId") && Table.num(p, "teamId") == req.intParam("teamId")))));
        s.route("game/storeGamePerson", req -> {
            List<JsonObject> rows = new ArrayList<>();
            req.array("list").forEach(r -> rows.add(r.getAsJsonObject()));
            if (rows.isEmpty()) return ApiServer.fail("没有选择队员");
            for (JsonObject row : rows) {
                lineUps.removeIf(p -> same(p, row, "gameId") && same(p, row, "teamId"));
            }
            rows.forEach(r -> {
                r.remove("pkid");
                lineUps.add(r);
            });
            return ApiServer.ok(Table.array(rows));
        });
    }

    /** A copy of the game with the names the screens show. */
    static JsonObject game(ApiServer s, JsonObject stored) {
        JsonObject g = stored.deepCopy();
        for (String side : new String[]{"A", "B"}) {
            JsonObject team = s.table("team").get(g, "team" + side);
            if (team == null) continue;
            g.addProperty("team" + side + "Name", Table.str(team, "name"));
            g.addProperty("team" + side + "LightColor", Table.str(team, "lightColor"));
            g.addProperty("team" + side + "DeepColor", Table.str(team, "deepColor"));
        }
        JsonObject field = s.table("field").get(g, "fieldId");
        if (field != null) {
            g.addProperty("fieldName", Table.str(field, "name"));
            for (String key : new String[]{"address", "longitude", "latitude"}) g.addProperty(key, Table.str(field, key));
        }
        JsonObject group = s.table("group").get(g, "groupId");
        if (group != null) {
            g.addProperty("groupName", Table.str(group, "groupName"));
            g.addProperty("matchId", Table.num(group, "matchId"));
        }
        for (String role : new String[]{"referee", "refereeA", "refereeB", "refereeC", "recorder", "viceRecorder"}) {
            JsonObject user = s.table("user").get(g, role + "Id");
            if (user != null) g.addProperty(role + "Name", Table.str(user, "name"));
        }
        return g;
    }

    /** The referee (type 1) or recorder (type 2) group of the request's field and group, with its users, or null. */
    private static JsonObject fieldStaff(ApiServer s, Req req, int type) {
        JsonObject row = s.table("referee").first(r -> Table.num(r, "type") == type
                && Table.num(r, "fieldId") == req.intParam("fieldId") && Table.num(r, "groupId") == req.intParam("groupId"));
        if (row == null) return null;
        JsonObject data = new JsonObject();
        data.addProperty("pkid", Table.id(row));
        data.add("teamLeader", s.table("user").get(row, "teamLeaderId"));
        if (type == 1) {
            data.add("viceReferee", s.table("user").get(row, "viceRefereeId"));
            data.add("referees", s.table("user").records(row.get("referee")));
        } else {
            data.add("recorder", s.table("user").records(row.get("recorder")));
        }
        return data;
    }

    private static JsonObject storeFieldStaff(ApiServer s, Req req, int type, String list) {
        Table staff = s.table("referee");
        JsonObject row = req.record();
        row.addProperty("type", type);
        row.add(list, idArray(req.array(list)));
        JsonObject old = staff.first(r -> Table.num(r, "type") == type
                && same(r, row, "fieldId") && same(r, row, "groupId"));
        if (old != null) row.addProperty("pkid", Table.id(old));
        return staff.put(row);
    }

    /** Replaces the match's referees (8) or recorders (9) by the users the request names. */
    private static JsonArray allot(ApiServer s, Req req, int type) {
        int matchId = Integer.parseInt(req.need("matchId", "赛事不存在"));
        Table persons = s.table("matchPerson");
        persons.removeIf(p -> Table.num(p, "matchId") == matchId && Table.num(p, "type") == type);
        JsonObject row = new JsonObject();
        row.addProperty("matchId", matchId);
        row.addProperty("type", type);
        row.add("users", idArray(req.array("users")));
        return s.table("user").records(persons.add(row).get("users"));
    }

    /** The ids above 0 (the app sends -1 for a user it has no id of). */
    private static JsonArray idArray(JsonArray values) {
        JsonArray ids = new JsonArray();
        values.forEach(id -> {
            if (id.getAsInt() > 0) ids.add(id.getAsInt());
        });
        return ids;
    }

    private static List<Integer> ids(JsonElement array) {
        List<Integer> ids = new ArrayList<>();
        if (array != null && array.isJsonArray()) array.getAsJsonArray().forEach(id -> ids.add(id.getAsInt()));
        return ids;
    }

    private static JsonObject pick(Req req, String... keys) {
        JsonObject changes = new JsonObject();
        for (String key : keys) changes.addProperty(key, req.intParam(key));
        return changes;
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return Table.num(a, key) == Table.num(b, key);
    }

    private static void addPoints(JsonObject row, int points) {
        if (row != null) row.addProperty("score", Table.num(row, "score") + points);
    }

}
