/*
 * Area of the API server stand-in (see ApiServer): personal centre, profiles, members, managers,
 * certificates, addresses, paper copies, refunds, examiners, activity types.
 *
 * Groups, the users' "parties" entries and parent groups are as Home keeps them. Members of a group
 * are the users with an entry for it or with it as their parent; sub-groups are the groups with it
 * as their parent. Their rows are the user records with pkId and joinStatus added.
 * Tables: "manager" (a group's managers: partyId, login, password, description, status),
 * "certificate" (BBCertifica and userId; applyStatus 1 applying, 2 approved, 3 refused; an approved
 * one is also listed in the user record's "certificates" as {pkid, name, level}), "address"
 * (BBAddress and userId), "paper" (paper copy orders, BBOrder: certificateId, addressId, userId,
 * status 0 unpaid / 1 paid / 2 shipped, order = the Billing order string, kind "paper"),
 * "examiner" (itemId, userId, item1). Refund lists read Activities' "signingUp" (refundStatus 1
 * asked). The association's account (Home.ASSOCIATION) reviews every certificate and ships the
 * paper copies; a group reviews its joined members' certificates.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.Predicate;

public class Members {

    private static final String[] TYPES = {"裁判员证书", "教练员证书", "运动员等级证书"};
    private static final String[] LEVELS = {"国际级", "国家级", "一级", "二级", "三级"};
    private static final String[] REFEREE_TYPES = {"快投垒球", "慢投垒球", "棒球"};

    static void register(ApiServer s) {
        Table users = s.table("user");
        Table managers = s.table("manager");
        Table certificates = s.table("certificate");
        Table addresses = s.table("address");
        Table papers = s.table("paper");
        Table examiners = s.table("examiner");

        // members (joined users) and sub-groups (child groups) of a group, the signed-in one by default
        s.route("UserManager/getUsersFromParty", req -> {
            int party = req.has("partyId") ? req.intParam("partyId") : req.userId();
            return ApiServer.ok(Table.array(users.filter(u -> Home.entry(u, party) != null || Table.num(u, "type") != 1 && Table.num(u, "parentId") == party),
                    u -> row(u, Home.entry(u, party) != null ? Table.num(Home.entry(u, party), "joinStatus") : Table.num(u, "parentPartyStatus"))));
        });
        s.route("UserManager/getChildParties", req -> {
            int party = req.has("userId") ? req.intParam("userId") : req.userId();
            return ApiServer.ok(Table.array(users.filter(u -> Table.num(u, "type") == 1 && Table.num(u, "parentId") == party),
                    u -> row(u, Table.num(u, "parentPartyStatus"))));
        });
        // "全部通过": the members (or sub-groups) of the users list join the signed-in group
        ApiServer.Op agreeAll = req -> {
            int me = req.userId();
            for (JsonElement id : req.array("users")) {
                JsonObject user = users.need(id.getAsInt(), "用户不存在");
                JsonObject entry = Home.entry(user, me);
                if (entry != null) {
                    entry.addProperty("joinStatus", 1);
                    entry.addProperty("joinDatetime", System.currentTimeMillis());
                }
                if (Table.num(user, "parentId") == me) user.addProperty("parentPartyStatus", 1);
            }
            return ApiServer.ok("");
        };
        s.route("UserManager/agreeJoinPartyByUserId", agreeAll);
        s.route("UserManager/agreeJoinParentPartyByUserId", agreeAll);
        s.route("UserManager/deleteChildUser", req -> {
            if (!leave(users.need(req.intParam("userId"), "用户不存在"), req.userId())) return ApiServer.fail("该用户不是本团体会员");
            return ApiServer.ok("");
        });
        s.route("UserManager/deleteChildParty", req -> {
            if (!leave(users.need(req.intParam("partyId"), "团体不存在"), req.userId())) return ApiServer.fail("该团体不是本团体的下级团体");
            return ApiServer.ok("");
        });
        s.route("UserManager/exitParty", req -> leaveOwn(req));
        s.route("UserManager/exitParentParty", req -> leaveOwn(req));
        s.route("uu/searchUser", req -> {
            String keyword = req.need("keyword", "请输入关键字");
            return ApiServer.ok(Table.array(users.filter(u -> Table.str(u, "name").contains(keyword))));
        });

        // a group's managers
        s.route("uu/getManagerList", req -> ApiServer.ok(Table.array(managers.filter(m -> Table.num(m, "partyId") == req.userId()))));
        s.route("uu/addPartyManager", req -> {
            JsonObject manager = manager(req);
            manager.addProperty("partyId", req.userId());
            return ApiServer.ok(managers.add(manager));
        });
        s.route("uu/updatePartyManager", req ->
                ApiServer.ok(managers.update(Table.id(own(managers, req.intParam("pkid"), "partyId", req.userId(), "管理员不存在")), manager(req))));
        s.route("uu/removePartyManager", req -> {
            managers.delete(Table.id(own(managers, req.intParam("managerId"), "partyId", req.userId(), "管理员不存在")));
            return ApiServer.ok("");
        });

        // certificates: apply, review, the electronic certificate
        s.route("uu/applyCertificate", req -> {
            int type = req.intParam("type");
            if (type < 1 || type > TYPES.length || req.intParam("level") <= 0) return ApiServer.fail("请填写完整信息");
            req.need("file1", "必须上传一张附件");
            JsonObject certificate = req.record();
            int pkid = Table.id(certificate);
            if (pkid > 0 && Table.num(own(certificates, pkid, "userId", req.userId(), "证书不存在"), "applyStatus") == 2) {
                return ApiServer.fail("证书已批准");
            }
            certificate.addProperty("userId", req.userId());
            certificate.addProperty("name", TYPES[type - 1]);
            certificate.addProperty("applyStatus", 1);
            certificate.addProperty("createTime", System.currentTimeMillis());
            return ApiServer.ok(certificates.put(certificate));
        });
        s.route("uu/getCertificateList", req -> {
            JsonObject me = req.user();
            return ApiServer.ok(Table.array(certificates.filter(c -> req.intParam("type") == 0 ? Table.num(c, "userId") == Table.id(me) : reviews(s, me, c))));
        });
        s.route("uu/getCertificate", req -> {
            JsonObject certificate = certificates.need(req.intParam("certificateId"), "证书不存在");
            if (Table.num(certificate, "userId") != req.userId() && !reviews(s, req.user(), certificate)) return ApiServer.fail("证书不存在");
            return ApiServer.ok(detail(s, certificate));
        });
        s.route("uu/agreeCertificate", req -> {
            JsonObject certificate = certificates.need(req.intParam("certificateId"), "证书不存在");
            if (!reviews(s, req.user(), certificate)) return ApiServer.fail("没有审核权限");
            if (Table.num(certificate, "applyStatus") != 1) return ApiServer.fail("该申请已处理");
            boolean agree = req.intParam("agree") == 1;
            if (!agree) certificate.addProperty("refuse", req.need("refuse", "拒绝原因不能为空"));
            certificate.addProperty("applyStatus", agree ? 2 : 3);
            if (agree) {
                JsonObject user = users.need(Table.num(certificate, "userId"), "用户不存在");
                if (!user.has("certificates")) user.add("certificates", new JsonArray());
                JsonObject held = new JsonObject();
                held.add("pkid", certificate.get("pkid"));
                held.add("name", certificate.get("name"));
                held.addProperty("level", level(Table.num(certificate, "level")));
                user.getAsJsonArray("certificates").add(held);
            }
            return ApiServer.ok(certificate);
        });
        s.route("uu/buildCertificateImage", req -> {
            JsonObject certificate = own(certificates, req.intParam("certificateId"), "userId", req.userId(), "证书不存在");
            if (Table.num(certificate, "applyStatus") != 2) return ApiServer.fail("证书未通过审核");
            int count = Table.num(certificate, "certificateImageCount");
            if (count >= 10) return ApiServer.fail("证书最多只能申请10次");
            String text = Table.str(certificate, "name") + " " + Table.str(req.user(), "name") + " No." + Table.id(certificate);
            certificate.addProperty("certificateImage", req.keep("certificate.png", QrCodes.png(text).bytes));
            certificate.addProperty("certificateImageCount", count + 1);
            return ApiServer.ok(detail(s, certificate));
        });

        // delivery addresses
        s.route("activity/getAddressList", req -> ApiServer.ok(Table.array(addresses.filter(a -> Table.num(a, "userId") == req.userId()))));
        s.route("activity/storeAddress", req -> {
            req.need("name", "请填写收货人");
            req.need("address", "请填写详细地址");
            JsonObject address = req.record();
            if (Table.id(address) > 0) own(addresses, Table.id(address), "userId", req.userId(), "地址不存在");
            address.addProperty("userId", req.userId());
            return ApiServer.ok(addresses.put(address));
        });
        s.route("activity/removeAddress", req -> {
            addresses.delete(Table.id(own(addresses, req.intParam("addressId"), "userId", req.userId(), "地址不存在")));
            return ApiServer.ok("");
        });

        // paper copies of approved certificates: order (unpaid, see Billing), pay, ship
        s.route("uu/applyPaper", req -> {
            int me = req.userId();
            JsonObject certificate = own(certificates, req.intParam("certificateId"), "userId", me, "证书不存在");
            if (Table.num(certificate, "applyStatus") != 2) return ApiServer.fail("证书未通过审核");
            own(addresses, req.intParam("addressId"), "userId", me, "请先点击选择地址");
            JsonObject paper = papers.first(p -> Table.num(p, "certificateId") == Table.id(certificate) && status(s, p) == 0);
            if (paper == null) {
                paper = new JsonObject();
                paper.add("certificateId", certificate.get("pkid"));
                paper.addProperty("userId", me);
                paper.addProperty("status", 0);
                paper.addProperty("createTime", System.currentTimeMillis());
                papers.add(paper);
            }
            paper.addProperty("addressId", req.intParam("addressId"));
            paper.addProperty("payType", req.intParam("payType"));
            paper.addProperty("order", Billing.order(s, me, "paper", Table.id(paper), 60, req.record()));
            return ApiServer.ok(paperDetail(s, paper));
        });
        s.route("uu/getPaperDetail", req -> {
            JsonObject paper = papers.need(req.intParam("paperId"), "订单不存在");
            if (Table.num(paper, "userId") != req.userId() && req.userId() != Home.ASSOCIATION) return ApiServer.fail("订单不存在");
            return ApiServer.ok(paperDetail(s, paper));
        });
        s.route("uu/getMyPagerList", req -> ApiServer.ok(Table.array(papers.filter(p -> Table.num(p, "userId") == req.userId()), p -> paperDetail(s, p))));
        s.route("uu/getDeliveryPagerList", req -> {
            if (req.userId() != Home.ASSOCIATION) return ApiServer.fail("没有权限");
            return ApiServer.ok(Table.array(papers.filter(p -> status(s, p) >= 1), p -> paperDetail(s, p)));
        });
        s.route("uu/deliveryPager", req -> {
            if (req.userId() != Home.ASSOCIATION) return ApiServer.fail("没有权限");
            JsonObject paper = papers.need(req.intParam("paperId"), "订单不存在");
            if (status(s, paper) != 1) return ApiServer.fail("订单未付款或已发货");
            paper.addProperty("deliveryCompanyName", req.need("deliveryCompanyName", "请填写快递公司"));
            paper.addProperty("deliveryNo", req.need("deliveryNo", "请填写快递单号"));
            paper.addProperty("deliveryTime", System.currentTimeMillis());
            paper.addProperty("status", 2);
            Home.send(s, Table.num(paper, "userId"), 19, "纸质证书已发货", Table.str(paper, "deliveryCompanyName") + " "
                    + Table.str(paper, "deliveryNo"), Table.id(paper), "paper", 0);
            return ApiServer.ok(paperDetail(s, paper));
        });

        // refund applications of activity sign-ups: those of the user's activities, and all for the association
        s.route("activity/getApplyRefundSigningUpList", req -> {
            int me = req.userId();
            return refunds(s, r -> Table.num(r, "refundStatus") == 1
                    && (me == Home.ASSOCIATION || Table.num(s.table("activity").need(Table.num(r, "activityId"), "活动不存在"), "partyId") == me));
        });
        s.route("activity/getRefundList", req -> refunds(s, r -> Table.num(r, "refundStatus") > 0));

        // the six examiners of an activity item, and the sport types of an activity
        s.route("activity/setExaminerList", req -> {
            int item = Table.id(s.table("activityItem").need(req.intParam("itemId"), "子活动不存在"));
            req.need("examiners", "请选择考官");
            JsonArray list = req.array("examiners");
            examiners.removeIf(e -> Table.num(e, "itemId") == item);
            for (JsonElement e : list) {
                JsonObject examiner = e.getAsJsonObject();
                users.need(Table.num(examiner, "userId"), "用户不存在");
                examiner.addProperty("itemId", item);
                examiners.add(examiner);
            }
            return ApiServer.ok("");
        });
        // the six slots in the screens' order (entry i fills slot i), an unset one with userId 0 and no name
        s.route("activity/getExaminerList", req -> {
            JsonArray list = new JsonArray();
            for (String slot : new String[]{"run1", "runall", "throws", "pass", "bowling", "batting"}) {
                JsonObject e = examiners.first(x -> Table.num(x, "itemId") == req.intParam("itemId") && Table.str(x, "item1").equals(slot));
                JsonObject row = e == null ? new JsonObject() : e.deepCopy();
                row.addProperty("item1", slot);
                row.addProperty("userId", Table.num(e, "userId"));
                row.addProperty("name", Table.str(users.get(e, "userId"), "name"));
                list.add(row);
            }
            return ApiServer.ok(list);
        });
        s.route("activity/setActivityTypeList", req -> {
            JsonObject activity = s.table("activity").need(req.intParam("activityId"), "活动不存在");
            activity.add("activityTypeList", JsonParser.parseString(req.need("activityTypeList", "请选择运动项目")));
            return ApiServer.ok(activity);
        });

    }

    /** The record of the table that the owner field gives to the user, or Fail(msg). */
    private static JsonObject own(Table table, int pkid, String ownerField, int user, String msg) {
        JsonObject record = table.need(pkid, msg);
        if (Table.num(record, ownerField) != user) throw new ApiServer.Fail(msg);
        return record;
    }

    /** A member or sub-group row: the record with pkId and joinStatus. */
    private static JsonObject row(JsonObject user, int joinStatus) {
        JsonObject row = user.deepCopy();
        row.add("pkId", user.get("pkid"));
        row.addProperty("joinStatus", joinStatus);
        return row;
    }

    /** Takes the user (or group) out of the group: its entry, or its parent; false when in neither. */
    private static boolean leave(JsonObject user, int party) {
        JsonObject entry = Home.entry(user, party);
        if (entry != null) user.getAsJsonArray("parties").remove(entry);
        if (Table.num(user, "parentId") != party) return entry != null;
        user.addProperty("parentId", 0);
        user.addProperty("parentPartyName", "");
        user.addProperty("parentPartyStatus", 0);
        return true;
    }

    /** The signed-in user leaves the group "partyId"; answers the user record as it is now. */
    private static JsonObject leaveOwn(Req req) {
        JsonObject me = req.user();
        if (!leave(me, req.intParam("partyId"))) return ApiServer.fail("未加入该团体");
        return ApiServer.ok(me);
    }

    private static JsonObject manager(Req req) {
        JsonObject manager = new JsonObject();
        manager.addProperty("login", req.need("login", "请输入用户名"));
        manager.addProperty("password", req.need("password", "请输入密码"));
        manager.addProperty("description", req.param("description", ""));
        manager.addProperty("status", req.intParam("status"));
        return manager;
    }

    /** Whether the user reviews the certificate: the association, or a group its applicant joined. */
    private static boolean reviews(ApiServer s, JsonObject user, JsonObject certificate) {
        JsonObject applicant = s.table("user").get(certificate, "userId");
        JsonObject entry = applicant == null ? null : Home.entry(applicant, Table.id(user));
        return Table.id(user) == Home.ASSOCIATION || entry != null && Table.num(entry, "joinStatus") == 1;
    }

    /** The level as the app shows it: 1-5, or a referee level "type 0 grade" (203: 慢投垒球-二级). */
    static String level(int code) {
        if (code < 100) return code >= 1 && code <= LEVELS.length ? LEVELS[code - 1] : "";
        int type = code / 100;
        return REFEREE_TYPES[type - 1] + "-" + LEVELS[code % 100 - (type == 1 ? 1 : 0)];
    }

    private static JsonObject detail(ApiServer s, JsonObject certificate) {
        JsonObject detail = certificate.deepCopy();
        detail.add("user", s.table("user").get(certificate, "userId"));
        return detail;
    }

    /** The paper order's status, paid (1) once Billing says so. */
    private static int status(ApiServer s, JsonObject paper) {
        if (Table.num(paper, "status") == 0 && Billing.paid(s, "paper", Table.id(paper))) {
            paper.addProperty("status", 1);
            paper.addProperty("payTime", System.currentTimeMillis());
        }
        return Table.num(paper, "status");
    }

    private static JsonObject paperDetail(ApiServer s, JsonObject paper) {
        status(s, paper);
        JsonObject detail = paper.deepCopy();
        JsonObject certificate = s.table("certificate").get(paper, "certificateId");
        detail.add("certificate", certificate);
        detail.add("certificateName", certificate == null ? null : certificate.get("name"));
        detail.add("address", s.table("address").get(paper, "addressId"));
        detail.add("user", s.table("user").get(paper, "userId"));
        return detail;
    }

    /** The sign-ups with a refund that pass, as refund rows (BBApplyRefundSigningUp). */
    private static JsonObject refunds(ApiServer s, Predicate<JsonObject> test) {
        return ApiServer.ok(Table.array(s.table("signingUp").filter(test), r -> {
            JsonObject row = r.deepCopy();
            JsonObject activity = s.table("activity").get(r, "activityId");
            JsonObject user = s.table("user").get(r, "userId");
            row.addProperty("activityName", Table.str(activity, "name"));
            row.addProperty("userName", Table.str(user, "name"));
            row.addProperty("loginName", Table.str(user, "login"));
            row.addProperty("content", Table.str(r, "refundCommits"));
            row.add("createTime", r.get("applyRefundTime"));
            int price = 0;
            for (JsonElement item : r.has("items") ? r.getAsJsonArray("items") : new JsonArray()) {
                price += Table.num(s.table("activityItem").need(item.getAsInt(), "项目不存在"), "price");
            }
            row.addProperty("price", price);
            return row;
        }));
    }
}
