/*
 * Area of the API server stand-in (see ApiServer): sports activities (camps, training, level tests), their items, organisers, sign-up fields, sign-ups and orders.
 *
 * Tables: "activity" (fields of CSActivity; status 0 saved, 1 committed, 2 published; refuse =
 * the reviewer's reason), "activityItem" (CSActivityItem, activityId), "organizer" (CSOrganizer),
 * "signUpItem" (SignUpItem: a field of an activity's sign-up card), "signingUp" (userId,
 * activityId, items = the item pkids, content = the filled card, status 0 unpaid / 1 paid /
 * 4 refunded, applyRefundTime, refundCommits, refundStatus 1 asked / 3 refused / 4 refunded,
 * refundAmount, refundTime). A sign-up is paid only when Billing says its order ("signingUp",
 * pkid) is paid. Replies carry what the screens read: an activity with its "items",
 * "organizer" and, once its card has fields, "signingUpItems"; a sign-up as CSMyActivity
 * (activity, items, orderInfo).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Activities {

    private static final String[] ACTIVITY_FIELDS = {"name", "area", "type", "photo", "contactsId", "beginDate", "endDate", "closingDate"};
    private static final String[] ITEM_FIELDS = {"activityId", "name", "photo", "phone", "contactsPhone", "commits", "content",
            "paymentRule", "type", "contactsId", "maxCount", "certificateType", "beginDate", "endDate", "closingDate", "price",
            "highestLevel", "examTypeId"};
    private static final String[] TIMES = {"beginDate", "endDate", "closingDate", "createDatetime", "commitDatetime",
            "approveDatetime", "createTime", "applyRefundTime", "refundTime", "payTime"};

    static void register(ApiServer s) {
        Table activities = s.table("activity");
        Table items = s.table("activityItem");
        Table organizers = s.table("organizer");
        Table fields = s.table("signUpItem");
        Table signings = s.table("signingUp");

        s.route("activity/create", req -> {
            JsonObject user = req.user();
            JsonObject activity = new JsonObject();
            activity.addProperty("status", 0);
            activity.add("partyId", user.get("pkid"));
            activity.add("partyName", user.get("name"));
            activity.addProperty("createDatetime", System.currentTimeMillis());
            return ApiServer.ok(activities.add(activity));
        });
        s.route("activity/update", req -> {
            JsonObject activity = activities.need(req.intParam("pkid"), "活动不存在");
            if (Table.num(activity, "status") != 0) throw new ApiServer.Fail("活动已提交，不能修改");
            activities.update(Table.id(activity), pick(req.record(), ACTIVITY_FIELDS));
            return ApiServer.ok(activity(s, activity));
        });
        s.route("activity/get", req -> ApiServer.ok(activity(s, activities.need(req.intParam("activityId"), "活动不存在"))));
        s.route("activity/search", req -> {
            int me = req.userId();
            int searchType = req.intParam("searchType");
            int type = req.has("type") ? req.intParam("type") : -1;
            String area = req.param("area", "");
            String name = req.param("name", "");
            int sport = req.intParam("activityType");
            JsonArray found = new JsonArray();
            for (JsonObject a : activities.list()) {
                int status = Table.num(a, "status");
                if (searchType == 0 ? Table.num(a, "partyId") != me : status != (searchType == 2 ? 1 : 2)) continue;
                if (type >= 0 && Table.num(a, "type") != type) continue;
                if (!area.isEmpty() && !Table.str(a, "area").equals(area)) continue;
                if (!Table.str(a, "name").contains(name)) continue;
                if (sport > 0 && !Table.str(a, "activityTypeList").matches(".*[\\[,]\\s*" + sport + "\\s*[,\\]].*")) continue;
                found.add(activity(s, a));
            }
            return ApiServer.ok(found);
        });
        s.route("activity/commit", req -> {
            JsonObject activity = activities.need(req.intParam("activityId"), "活动不存在");
            if (Table.num(activity, "status") != 0) throw new ApiServer.Fail("活动已提交");
            if (items.first(i -> Table.num(i, "activityId") == Table.id(activity)) == null) {
                throw new ApiServer.Fail("请先添加活动项目");
            }
            activity.addProperty("status", 1);
            activity.addProperty("commitDatetime", System.currentTimeMillis());
            Home.send(s, Home.ASSOCIATION, 16, "活动审核申请", Table.str(activity, "partyName") + " 提交 " + Table.str(activity, "name"),
                    Table.id(activity), "activity", 0);
            return ApiServer.ok(activity(s, activity));
        });
        s.route("activity/agree", req -> {
            JsonObject user = req.user();
            JsonObject activity = activities.need(req.intParam("activityId"), "活动不存在");
            if (Table.num(activity, "status") != 1) throw new ApiServer.Fail("活动未提交审批");
            boolean agree = req.intParam("agree") == 1;
            if (!agree) activity.addProperty("refuse", req.need("refuse", "拒绝原因不能为空"));
            activity.addProperty("status", agree ? 2 : 0);
            activity.add("approveId", user.get("pkid"));
            activity.add("approveName", user.get("name"));
            activity.addProperty("approveDatetime", System.currentTimeMillis());
            return ApiServer.ok(activity(s, activity));
        });
        s.route("activity/delete", req -> {
            int id = req.intParam("activityId");
            if (!activities.delete(id)) throw new ApiServer.Fail("活动不存在");
            for (Table t : new Table[]{items, organizers, fields}) {
                t.removeIf(r -> Table.num(r, "activityId") == id);
            }
            return ApiServer.ok("");
        });

        s.route("activity/storeItem", req -> {
            JsonObject item = pick(req.record(), ITEM_FIELDS);
            activities.need(Table.num(item, "activityId"), "活动不存在");
            if (Table.str(item, "name").trim().isEmpty()) throw new ApiServer.Fail("项目名称不能为空");
            int pkid = req.intParam("pkid");
            return ApiServer.ok(item(s, items.get(pkid) != null ? items.update(pkid, item) : items.add(item)));
        });
        s.route("activity/deleteItem", req -> {
            if (!items.delete(req.intParam("itemId"))) throw new ApiServer.Fail("项目不存在");
            return ApiServer.ok("");
        });
        // the item types the server knows, by code: a setting ({} until a test or the start puts it)
        s.route("activity/getActivityItemType", req ->
                ApiServer.ok(s.settings.getOrDefault("activityItemType", new JsonObject())));

        s.route("activity/getOrganizerList", req -> ApiServer.ok(organizers(s, req.intParam("activityId"))));
        s.route("activity/addOrganizer", req -> {
            JsonObject organizer = pick(req.record(), "activityId", "type", "name", "orderIndex");
            activities.need(Table.num(organizer, "activityId"), "活动不存在");
            if (Table.str(organizer, "name").trim().isEmpty()) throw new ApiServer.Fail("单位名称不能为空");
            return ApiServer.ok(organizers.add(organizer));
        });
        s.route("activity/storeOrganizer", req ->
                ApiServer.ok(organizers.update(req.intParam("pkid"), pick(req.record(), "type", "name", "orderIndex"))));
        s.route("activity/deleteOrganizer", req -> {
            if (!organizers.delete(req.intParam("pkid"))) throw new ApiServer.Fail("单位不存在");
            return ApiServer.ok("");
        });

        s.route("activity/storeSigningUpItem", req -> {
            JsonObject field = pick(req.record(), "activityId", "name", "type", "description");
            activities.need(Table.num(field, "activityId"), "活动不存在");
            int pkid = req.intParam("pkid");
            return ApiServer.ok(fields.get(pkid) != null ? fields.update(pkid, field) : fields.add(field));
        });
        s.route("activity/deleteSigningUpItem", req -> {
            if (!fields.delete(req.intParam("itemId"))) throw new ApiServer.Fail("条目不存在");
            return ApiServer.ok("");
        });

        s.route("activity/signingUp", req -> {
            JsonObject user = req.user();
            if (Table.str(user, "idcard").isEmpty()) throw new ApiServer.Fail("请补充身份证号码");
            JsonObject activity = activities.need(req.intParam("activityId"), "活动不存在");
            if (Table.num(activity, "status") != 2) throw new ApiServer.Fail("活动未发布");
            JsonArray chosen = req.array("items");
            if (chosen.size() == 0) throw new ApiServer.Fail("请选择报名项目");
            for (JsonElement id : chosen) {
                JsonObject item = items.need(id.getAsInt(), "项目不存在");
                if (Table.num(item, "activityId") != Table.id(activity)) throw new ApiServer.Fail("项目不存在");
                int status = Table.num(item(s, item), "signingStatus");
                if (status != 0) throw new ApiServer.Fail(Table.str(item, "name") + (status == 1 ? "已满员" : "已停止报名"));
            }
            JsonObject signing = new JsonObject();
            signing.add("userId", user.get("pkid"));
            signing.add("activityId", activity.get("pkid"));
            signing.add("items", chosen);
            signing.addProperty("content", req.param("content", ""));
            signing.addProperty("status", 0);
            signing.addProperty("createTime", System.currentTimeMillis());
            return ApiServer.ok(signing(s, signings.add(signing)));
        });
        s.route("activity/getSigningUpList", req -> {
            int me = req.userId();
            return ApiServer.ok(Table.array(signings.filter(r -> Table.num(r, "userId") == me), r -> signing(s, r)));
        });
        s.route("activity/getSigningUp", req -> ApiServer.ok(signing(s, signings.need(req.intParam("signingId"), "报名不存在"))));
        s.route("activity/deleteSigningUp", req -> {
            JsonObject signing = signing(s, signings.need(req.intParam("signingId"), "报名不存在"));
            if (Table.num(signing, "status") == 1 && amount(s, signing) > 0) throw new ApiServer.Fail("已支付的报名请申请退款");
            signings.delete(Table.id(signing));
            return ApiServer.ok("");
        });
        s.route("activity/getSigningUpListByActivityItem", req -> {
            JsonObject item = items.need(req.intParam("itemId"), "项目不存在");
            JsonArray list = new JsonArray();
            int amount = 0;
            for (JsonObject r : signings.filter(r -> has(r, Table.id(item)))) {
                JsonObject signing = signing(s, r);
                JsonObject enrolment = pick(signing, "pkid", "userId", "activityId", "content", "status", "createTime",
                        "applyRefundTime", "refundTime", "refundAmount");
                enrolment.addProperty("name", Table.str(s.table("user").get(r, "userId"), "name"));
                enrolment.add("price", item.get("price"));
                if (Table.num(signing, "status") == 1) amount += Table.num(item, "price");
                list.add(enrolment);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            data.addProperty("amount", amount);
            data.add("list", list);
            return ApiServer.ok(data);
        });

        s.route("pay/createSignUpOrder", req -> {
            JsonObject signing = signing(s, signings.need(req.intParam("orderId"), "报名不存在"));
            if (Table.num(signing, "status") != 0) throw new ApiServer.Fail("该报名已支付");
            JsonObject order = new JsonObject();
            order.addProperty("payType", req.intParam("payType"));
            return ApiServer.ok(Billing.order(s, req.userId(), "signingUp", Table.id(signing), amount(s, signing), order));
        });
        s.route("activity/applyRefundSigningUp", req -> {
            JsonObject signing = signing(s, signings.need(req.intParam("signingId"), "报名不存在"));
            if (Table.num(signing, "status") != 1) throw new ApiServer.Fail("未支付的报名不能退款");
            JsonObject changes = new JsonObject();
            changes.addProperty("applyRefundTime", System.currentTimeMillis());
            changes.addProperty("refundCommits", req.param("description", ""));
            changes.addProperty("refundStatus", 1);
            // to those who answer it: the activity's party and the association
            for (int to : new int[]{Table.num(activities.get(signing, "activityId"), "partyId"), Home.ASSOCIATION}) {
                Home.send(s, to, 18, "退款申请", Table.str(req.user(), "name") + " 申请退款：" + req.param("description", ""),
                        Table.id(signing), "signingUp", Table.num(signing, "userId"));
            }
            return ApiServer.ok(signing(s, signings.update(Table.id(signing), changes)));
        });
        ApiServer.Op refund = req -> {
            JsonObject signing = signing(s, signings.need(req.intParam("signingId"), "报名不存在"));
            if (Table.num(signing, "refundStatus") != 1) throw new ApiServer.Fail("没有待审批的退款申请");
            int paid = amount(s, signing);
            int amount = req.has("amount") ? req.intParam("amount") : paid;
            if (amount <= 0 || amount > paid) throw new ApiServer.Fail("退款金额应大于0且不超过支付金额");
            JsonObject changes = new JsonObject();
            changes.addProperty("refundAmount", amount);
            changes.addProperty("refundTime", System.currentTimeMillis());
            changes.addProperty("refundStatus", 4);
            changes.addProperty("status", 4);
            return ApiServer.ok(signing(s, signings.update(Table.id(signing), changes)));
        };
        s.route("activity/agreeRefundSigningUp", refund);
        // Both refund routes run this one operation, so agreeRefundAndPay pays nothing out either:
        // it only records the amount and time and sets refundStatus and status to 4.
        s.route("activity/agreeRefundAndPay", refund);
        s.route("activity/refuseRefundSigningUp", req -> {
            JsonObject signing = signing(s, signings.need(req.intParam("signingId"), "报名不存在"));
            if (Table.num(signing, "refundStatus") != 1) throw new ApiServer.Fail("没有待审批的退款申请");
            JsonObject changes = new JsonObject();
            changes.addProperty("refundStatus", 3);
            changes.addProperty("refuse", req.need("refuse", "请输入拒绝原因"));
            return ApiServer.ok(signing(s, signings.update(Table.id(signing), changes)));
        });
    }

    /** The given fields of a request's record (times as numbers). */
    private static JsonObject pick(JsonObject record, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            if (record.has(key)) picked.add(key, record.get(key));
        }
        return times(picked);
    }

    private static JsonObject times(JsonObject record) {
        for (String key : TIMES) {
            if (record.has(key) && record.get(key).isJsonPrimitive()) {
                try {
                    record.addProperty(key, Long.parseLong(Table.str(record, key)));
                } catch (NumberFormatException e) {
                    record.remove(key);
                }
            }
        }
        return record;
    }

    /** An activity as the screens read it: with its items, sign-up card fields and organisers. */
    static JsonObject activity(ApiServer s, JsonObject stored) {
        JsonObject activity = stored.deepCopy();
        int id = Table.id(stored);
        activity.addProperty("contactsName", Table.str(s.table("user").get(stored, "contactsId"), "name"));
        activity.add("items", Table.array(s.table("activityItem").filter(i -> Table.num(i, "activityId") == id), i -> item(s, i)));
        List<JsonObject> fields = s.table("signUpItem").filter(f -> Table.num(f, "activityId") == id);
        if (!fields.isEmpty()) activity.add("signingUpItems", Table.array(fields));
        activity.add("organizer", organizers(s, id));
        return activity;
    }

    private static JsonArray organizers(ApiServer s, int activityId) {
        List<JsonObject> list = new ArrayList<>(s.table("organizer").filter(o -> Table.num(o, "activityId") == activityId));
        list.sort(Comparator.comparingInt(o -> Table.num(o, "orderIndex")));
        return Table.array(list);
    }

    /** An item with signingStatus: 2 when its closing date has passed, 1 when full, else 0. */
    private static JsonObject item(ApiServer s, JsonObject stored) {
        JsonObject item = stored.deepCopy();
        int id = Table.id(stored);
        long closing = Table.time(stored, "closingDate");
        int max = Table.num(stored, "maxCount");
        int count = s.table("signingUp").filter(r -> has(r, id) && Table.num(r, "status") != 4).size();
        item.addProperty("signingStatus", closing > 0 && closing < System.currentTimeMillis() ? 2 : max > 0 && count >= max ? 1 : 0);
        item.addProperty("contactsName", Table.str(s.table("user").get(stored, "contactsId"), "name"));
        return item;
    }

    private static boolean has(JsonObject signing, int itemId) {
        for (JsonElement id : signing.getAsJsonArray("items")) {
            if (id.getAsInt() == itemId) return true;
        }
        return false;
    }

    /** A sign-up as CSMyActivity: its activity and items, paid once Billing has its order paid. */
    private static JsonObject signing(ApiServer s, JsonObject stored) {
        JsonObject signing = stored.deepCopy();
        int id = Table.id(stored);
        JsonObject activity = s.table("activity").get(stored, "activityId");
        if (activity != null) signing.add("activity", activity(s, activity));
        JsonArray items = new JsonArray();
        for (JsonElement itemId : stored.getAsJsonArray("items")) {
            JsonObject item = s.table("activityItem").get(itemId.getAsInt());
            if (item != null) items.add(item(s, item));
        }
        signing.add("items", items);
        List<JsonObject> paid = Billing.paidOrders(s, "signingUp", id);
        if (!paid.isEmpty()) {
            JsonObject order = paid.get(0);
            if (Table.num(stored, "status") == 0) signing.addProperty("status", 1);
            JsonObject orderInfo = new JsonObject();
            orderInfo.addProperty("payType", Table.num(order, "payType"));
            orderInfo.addProperty("transactionId", Table.str(order, "pkid"));
            signing.add("orderInfo", orderInfo);
        }
        return signing;
    }

    private static int amount(ApiServer s, JsonObject signing) {
        int amount = 0;
        for (JsonElement item : signing.getAsJsonArray("items")) {
            amount += Table.num(item.getAsJsonObject(), "price");
        }
        return amount;
    }
}
