/*
 * Area of the API server stand-in (see ApiServer): coins, lucky draw and prizes, video groups and
 * tipping. Balances are Billing's (they start at 0; top-up orders stay unpaid); every change made
 * here is kept in "coinLog" (userId, kind, description, value, balance after it, name of the user,
 * datetime), which pay/getPayList lists newest first. Tables the tests fill (nothing in the app
 * creates them): "prize" the 8 lucky-draw boxes (name, value: coins won), "item" the prizes to
 * exchange (name, value: coins, photo), "gift" the video gifts (name, value: coins, image) and
 * "video": groups (no groupId; live 1 lists it under directSeeding, else under recording) and their
 * videos (groupId; anchor: user pkid; teamAId, teamBId: "team" records).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class Wallet {

    /** The coins one lucky draw costs. */
    public static final int DRAW_COST = 10;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer s) {
        Table log = s.table("coinLog");
        Table videos = s.table("video");

        s.route("pay/getBalance", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("balance", Billing.balance(s, req.userId()));
            return ApiServer.ok(data);
        });
        s.route("pay/getPayList", req -> {
            int userId = req.userId();
            List<JsonObject> rows = log.filter(r -> Table.num(r, "userId") == userId);
            Collections.reverse(rows);
            int length = req.intParam("pageLength") > 0 ? req.intParam("pageLength") : rows.size();
            return ApiServer.ok(Table.array(rows.stream().skip((long) req.intParam("startPage") * length)
                    .limit(length).collect(Collectors.toList())));
        });
        s.route("pay/createOrder", req -> {
            int userId = req.userId();
            int money = req.intParam("money");
            if (money <= 0) throw new ApiServer.Fail("请输入充值金额");
            return ApiServer.ok(Billing.order(s, userId, "coins", userId, money, req.record()));
        });

        s.route("pay/getLuckDrawList", req -> ApiServer.ok(Table.array(s.table("prize").list())));
        s.route("pay/luckDraw", req -> {
            JsonObject user = req.user();
            List<JsonObject> prizes = s.table("prize").list();
            if (prizes.size() != 8) throw new ApiServer.Fail("抽奖活动未开启");
            change(s, user, -DRAW_COST, "spend", "抽奖");
            JsonObject prize = prizes.get(RANDOM.nextInt(prizes.size()));
            change(s, user, Table.num(prize, "value"), "luckDraw", "抽奖获得" + Table.str(prize, "name"));
            return ApiServer.ok(prize);
        });
        s.route("pay/getMaxLuckDraw", req -> ApiServer.ok(Table.array(log.filter(r -> Table.str(r, "kind").equals("luckDraw"))
                .stream().sorted(Comparator.comparingInt(r -> -Table.num(r, "value"))).limit(10).collect(Collectors.toList()))));

        s.route("item/getItemList", req -> ApiServer.ok(Table.array(s.table("item").list())));
        s.route("item/purchaseItem", req -> {
            JsonObject user = req.user();
            JsonObject item = s.table("item").need(req.intParam("itemId"), "奖品不存在");
            change(s, user, -Table.num(item, "value"), "spend", "兑换" + Table.str(item, "name"));
            return ApiServer.ok(item);
        });

        s.route("video/getVideoGroupList", req -> {
            JsonObject data = new JsonObject();
            data.add("directSeeding", Table.array(videos.filter(v -> !v.has("groupId") && Table.num(v, "live") == 1)));
            data.add("recording", Table.array(videos.filter(v -> !v.has("groupId") && Table.num(v, "live") != 1)));
            return ApiServer.ok(data);
        });
        s.route("video/getVideoListByGroupId", req -> ApiServer.ok(Table.array(
                videos.filter(v -> v.has("groupId") && Table.num(v, "groupId") == req.intParam("groupId")))));
        s.route("video/getVideoInfo", req -> {
            JsonObject info = videos.need(req.intParam("videoId"), "视频不存在").deepCopy();
            info.addProperty("anchorId", Table.num(info, "anchor"));
            info.addProperty("anchorName", Table.str(s.table("user").get(info, "anchor"), "name"));
            for (String side : new String[]{"A", "B"}) {
                JsonObject team = s.table("team").get(info, "team" + side + "Id");
                if (team == null) continue;
                info.addProperty("team" + side + "Name", Table.str(team, "name"));
                JsonObject players = new JsonObject();
                players.add("player", players(team));
                info.add("team" + side, players);
            }
            return ApiServer.ok(info);
        });
        s.route("video/storeVideoTeam", req -> {
            JsonObject teams = new JsonObject();
            teams.addProperty("teamAId", req.intParam("teamAId"));
            teams.addProperty("teamBId", req.intParam("teamBId"));
            return ApiServer.ok(videos.update(req.intParam("videoId"), teams));
        });
        s.route("video/getPrizeList", req -> ApiServer.ok(Table.array(s.table("gift").list())));
        s.route("video/payToUser", req -> {
            JsonObject user = req.user();
            videos.need(req.intParam("videoId"), "视频不存在");
            JsonObject gift = s.table("gift").need(req.intParam("type"), "礼物不存在");
            JsonObject to = s.table("user").need(req.intParam("userId"), "用户不存在");
            int value = Table.num(gift, "value");
            change(s, user, -value, "spend", "打赏" + Table.str(to, "name") + Table.str(gift, "name"));
            change(s, to, value, "gift", "收到" + Table.str(user, "name") + "的" + Table.str(gift, "name"));
            return ApiServer.ok("");
        });
    }

    /** The team's players: its "player" field, kept as an array or as the JSON text of one. */
    static JsonArray players(JsonObject team) {
        JsonElement players = team.get("player");
        if (players != null && players.isJsonPrimitive() && !players.getAsString().isEmpty()) {
            players = JsonParser.parseString(players.getAsString());
        }
        return players != null && players.isJsonArray() ? players.getAsJsonArray() : new JsonArray();
    }

    /**
     * Spends coins (coins < 0; Billing refuses "余额不足") or credits coins won or received from
     * another user's coins, and keeps the change in the user's coin log.
     */
    private static void change(ApiServer s, JsonObject user, int coins, String kind, String description) {
        int userId = Table.id(user);
        if (coins < 0) {
            Billing.spend(s, userId, -coins);
        } else {
            Billing.addCoins(s, userId, coins);
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("name", Table.str(user, "name"));
        row.addProperty("kind", kind);
        row.addProperty("description", description);
        row.addProperty("value", coins);
        row.addProperty("balance", Billing.balance(s, userId));
        row.addProperty("datetime", System.currentTimeMillis());
        s.table("coinLog").add(row);
    }
}
