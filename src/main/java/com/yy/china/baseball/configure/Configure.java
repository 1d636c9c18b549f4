/*
 * Central static configuration and helper class for the app. It builds server URLs from a scheme,
 * a host that can be switched between debug and release, a fixed path prefix and the many relative
 * endpoint strings declared as fields. It also resolves local storage folders, posts join-approval
 * requests through the shared HttpDataAccessor singleton, and converts between JSON, lists and
 * maps. The remaining methods read the package version, open user-info screens with Intents,
 * convert money values and map integer codes to display labels. All state is in public static
 * fields, so any reassignment, for example through setServerIp, is seen by every later caller.
 */
package com.yy.china.baseball.configure;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.yy.china.baseball.BBActivity;
import com.yy.china.baseball.BBDiaInfoAct;
import com.yy.china.baseball.R;
import com.yy.china.baseball.a3web.BB3Config;
import com.yy.china.baseball.http.HttpDataAccessor;
import com.yy.china.baseball.http.YYUDACallback;
import com.yy.china.baseball.personalcenter.BBUserInfo;
import com.yy.china.baseball.personalcenter.BBUserInfodes;
import com.yy.china.baseball.util.LogMa;
import com.yy.china.baseball.util.StringUtils;
import com.yy.china.baseball.util.ToastUtils;
import com.yy.china.baseball.util.YYFileUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configure {
    /**
     * Scheme prefix that getIP and getNoDomainIP put in front of the host.
     */
    private static final String HTTP = "http://";
    /**
     * Release host and port, with a trailing slash. It is public and mutable: setServerIp replaces
     * it at runtime, and getIP reads it on every call, so URLs built after the change use the new
     * host.
     */
    public static String IP = "server.example:9218/";
    /**
     * Path segment that getIP appends after the host, so every endpoint below resolves under this
     * prefix. getNoDomainIP leaves it out.
     */
    private static final String DOMAIN = "chnsb/";
    /**
     * versionURL is a relative file name. debugIp replaces IP whenever BB3Config.isDebuggable() is
     * true, in both getIP and getNoDomainIP.
     */
    public static String versionURL = "version.json", debugIp = "debug-server.example:92/";
    public static String videoUrl = "https://cdn.zhibo.wstvb.com/s1/14/live.m3u8";
    public static String zhibo = "http://live.nagasoft.cn/watch/2072015";

    /**
     * Leading and trailing slashes let getStorageDirectory append this directly to an absolute
     * root path, and let TEMP be appended directly after it.
     */
    public static String FILEPATH = "/baseball/BB/";
    public static String TEMP = "temp/";
    public static final String USER_INFO = "_USERINFO_";
    /**
     * Each endpoint below is a relative path, and callers join it to getIP(). Alias fields are
     * initialised from the base field when the class loads, so reassigning the base string later
     * does not change its alias.
     */
    public static String MESSAGE = "Message/getMessages";
    public static String msgUser = MESSAGE;//消息

    public static String NEWS = "News/getNews";
    public static String newSUser = NEWS;//新闻

    public static String LOGOUT = "UserManager/logout";
    public static String logoutSUser = LOGOUT;//注销

    public static String MODIFYPWD = "UserManager/modifyPasswd";
    public static String modifyPasswdSUser = MODIFYPWD;//修改密码

    public static String FINDPARTY = "UserManager/findParty";
    public static String findPartySUser = FINDPARTY;//查找Party

    public static String JoinedParyie = "UserManager/getJoinedParyies";
    public static String JoinedParyieSUser = JoinedParyie;//已加入的Party

    public static String joinParty = "UserManager/joinParty";
    public static String joinPartySUser = joinParty;//加入Party

    public static String userDetails = "UserManager/getUserDetails";
    public static String userDetailsUser = userDetails;//查看个人信息用户

    public static String exitParty = "UserManager/exitParty";
    public static String exitPartyUser = exitParty;//退出党派用户

    public static String applyQuitParty = "uu/applyQuitParty";
    public static String applyQuitPartyURL = applyQuitParty;//申请退出党派

    public static String agreeJoinParty = "UserManager/agreeJoinParty";
    public static String agreeJoinPartyUser = agreeJoinParty;//同意加入二级用户

    public static String registerParty = "UserManager/registerParty";
    public static String registerPartyUser = registerParty;//登记注册二级用户

    public static String registerUser = "UserManager/registerUser";//注册用户

    public static String getChildParties = "UserManager/getChildParties";
    public static String getChildPartiesUser = getChildParties;//查看用户二级用户

    public static String getUsersFromParty = "UserManager/getUsersFromParty";
    public static String getUsersFromPartyUser = getUsersFromParty;//查看党派中的用户

    public static String deleteChildParty = "UserManager/deleteChildParty";
    public static String deleteChildPartyUser = deleteChildParty;//删除二级用户

    public static String deleteChildUser = "UserManager/deleteChildUser";
    public static String deleteChildsUser = deleteChildUser;//删除二级用户

    public static String getPasswdByEmail = "UserManager/getPasswdByEmail";
    public static String getPasswdByEmailUser = getPasswdByEmail;//找回密码

    public static String deleteMessage = "Message/deleteMessage";
    public static String deleteMessageUser = deleteMessage;//删除消息

    public static String storeUser = "UserManager/storeUser";
    public static String storeUserurl = storeUser;//注册/注册信息完善

    public static String help = "chnsbhelp/index.html", shelpurl = help;//帮助

    /**
     * The three match-list endpoints carry their type filter (1, 2 or 0) as a query parameter in
     * the path itself, so callers must not add a second "type" parameter.
     */
    public static String get1MatchList = "Match/getMatchList?type=1";
    public static String get1MatchListURL = get1MatchList;//订阅

    public static String get2MatchList = "Match/getMatchList?type=2";
    public static String get2MatchListURL = get2MatchList;//大项

    public static String get0MatchList = "Match/getMatchList?type=0";
    public static String get0MatchListURL = get0MatchList;//热门列表

    public static String createTeam = "Team/create";
    public static String createTeamURL = createTeam;//创建队伍

    public static String getSignUpMatchListList = "Match/getSignUpMatchList";
    public static String getSignUpMatchListListURL = getSignUpMatchListList;//获赛事报名

    public static String getMatchGroup = "Match/getMatchGroup";
    public static String getMatchGroupURL = getMatchGroup;//获取比赛信息

    public static String getMatchRanking = "Match/getMatchRanking";
    public static String getMatchRankingURL = getMatchRanking;//获取赛事积分

    public static String createMatchRanking = "Match/createMatchRanking";
    public static String createMatchRankingURL = createMatchRanking;//创建赛事积分

    public static String deleteMatch = "Match/deleteMatch";
    public static String deleteMatchURL = deleteMatch;//删除赛事

    public static String getMatchGroupWithStatus = "Match/getMatchGroupWithStatus";
    public static String getMatchGroupWithStatusURL = getMatchGroupWithStatus;//赛事审核

    public static String storeTeam = "Team/store";
    public static String storeTeamURL = storeTeam;//保存队伍信息

    public static String getTeamDetail = "Team/getTeamDetail";
    public static String getTeamDetailURL = getTeamDetail;//获队伍信息

    public static String getTeamByGroupID = "Match/getTeamByGroupID";
    public static String getTeamByGroupIDURL = getTeamByGroupID;//获队伍信息

    public static String agreeJoinMatch = "Match/agreeJoinMatch";
    public static String agreeJoinMatchURL = agreeJoinMatch;//同意加入赛事

    public static String createMatch = "Match/create";
    public static String createMatchURL = createMatch;//创建赛事

    public static String getMatch = "Match/getMatch";
    public static String getMatchURL = getMatch;//获赛事

    public static String storeMatch = "Match/store";
    public static String storeMatchURL = storeMatch;//保存赛事

    public static String storeGame = "Match/storeGame";
    public static String storeGameURL = storeGame;//保存场次

    public static String storeGameScore = "game/storeGameScore";
    public static String storeGameScoreURL = storeGameScore;//保存场次比分

    public static String getGameList = "Match/getGameList";
    public static String getGameListURL = getGameList;//获场次

    public static String getGame = "Match/getGame";
    public static String getGameURL = getGame;//获场次

    public static String getRankingList = "Match/getRankingList";
    public static String getRankingListURL = getRankingList;//获取排名列表

    public static String getScoreListByTeamId = "Match/getScoreListByTeamId";
    public static String getScoreListByTeamIdURL = getScoreListByTeamId;//获取队伍比分列表

    public static String getMatchField = "Match/getMatchField";
    public static String getMatchFieldURL = getMatchField;//展示场地信息

    public static String storeGameReferee = "Match/storeGameReferee";
    public static String storeGameRefereeURL = storeGameReferee;//保存赛事裁判人员

    public static String storeGameRecorder = "Match/storeGameRecorder";
    public static String storeGameRecorderURL = storeGameRecorder;//保存赛事记分员

    public static String getMatchFieldAndReferee = "Match/getMatchFieldAndReferee";
    public static String getMatchFieldAndRefereeURL = getMatchFieldAndReferee;//查询赛事裁判人员

    public static String getMatchFieldAndRecorder = "Match/getMatchFieldAndRecorder";
    public static String getMatchFieldAndRecorderURL = getMatchFieldAndRecorder;//查询赛事记分员

    public static String storeFieldRecorder = "Match/storeFieldRecorder";
    public static String storeFieldRecorderURL = storeFieldRecorder;//保存赛事记分员

    public static String storeFieldReferee = "Match/storeFieldReferee";
    public static String storeFieldRefereeURL = storeFieldReferee;//保存赛事裁判员

    public static String allocMatchReferee = "Match/allocMatchReferee";
    public static String allocMatchRefereeURL = allocMatchReferee;//获取当前用户可以担任指定赛事的指定场次的裁判员

    public static String getMatchPerson = "Match/getMatchPerson";
    public static String getMatchPersonURL = getMatchPerson;//获取赛事人员

    public static String allocMatchRecorder = "Match/allocMatchRecorder";
    public static String allocMatchRecorderURL = allocMatchRecorder;//分配赛事记分员

    public static String getMatchListOnAllocReferee = "Match/getMatchListOnAllocReferee";
    public static String getMatchListOnAllocRefereeURL = getMatchListOnAllocReferee;//获取当前用户可以担任指定赛事的场次

    public static String getListQuestion = "Question/getList";
    public static String getListQuestionURL = getListQuestion;//问答

    public static String createQuestion = "Question/create";
    public static String createQuestionURL = createQuestion;//创建问题

    public static String agreeQuestion = "Question/agreeQuestion";
    public static String agreeQuestionURL = agreeQuestion;//赞同问题

    public static String getDetailById = "Question/getDetailById";
    public static String getDetailByIdURL = getDetailById;//问答详情

    /**
     * Region choices for pickers. Index 0 is the choose-all entry, so a real region starts at
     * index 1.
     */
    public static String[] citys = {"全部", "北京", "天津", "上海", "重庆", "河北省", "山西省", "内蒙古", "辽宁省", "吉林省",
            "黑龙江省", "江苏省", "浙江省", "安徽省", "福建省", "江西省", "山东省", "河南省", "湖北省", "湖南省", "广东省",
            "广西省", "海南省", "四川省", "贵州省", "云南省", "西藏", "陕西省", "甘肃省", "青海省", "宁夏", "新疆", "香港", "澳门", "台湾"};

    public static String agreeJoinPartyByUserId = "UserManager/agreeJoinPartyByUserId";
    public static String agreeJoinPartyByUserIdURL = agreeJoinPartyByUserId;//按用户同意加入党派

    public static String agreeJoinParentPartyURL = "UserManager/agreeJoinParentParty";//同意申请加入至上级党派

    public static String agreeJoinParentPartyByUserIdURL = "UserManager/agreeJoinParentPartyByUserId";//同意申请加入至上级党派

    public static String exitParentParty = "UserManager/exitParentParty";
    public static String exitParentPartyURL = exitParentParty;//申请退出上级党派

    public static String joinParentParty = "UserManager/joinParentParty";
    public static String joinParentPartyURL = joinParentParty;//申请加入上级党派

    public static String activityStoreAddressURL = "activity/storeAddress";// 保存个人地址

    public static String activityGetAddressListURL = "activity/getAddressList";// 获取个人地址列表

    public static String removeAddressURL = "activity/removeAddress";// 删除个人地址

    public static String activityCommitURL = "activity/commit";// 提交活动

    public static String activitySearchURL = "activity/search";// 搜索活动

    public static String activitySigningUp = "activity/signingUp";// 上传报名信息
    public static String activitySigningUpURL = "activity/signingUp";

    public static String activitystoreSigningUpItem = "activity/storeSigningUpItem";// 保存报名信息
    public static String activitystoreSigningUpItemURL = "activity/storeSigningUpItem";

    public static String activitydeleteSigningUpItem = "activity/deleteSigningUpItem";// 删除报名信息
    public static String activitydeleteSigningUpItemURL = "activity/deleteSigningUpItem";

    public static String getSigningUpListByActivityItem = "activity/getSigningUpListByActivityItem";// 获得报名列表
    public static String getSigningUpListByActivityItemURL = "activity/getSigningUpListByActivityItem";

    public static String agreeRefundAndPay = "activity/agreeRefundAndPay";// 同意（已经支付后的）退款
    public static String agreeRefundAndPayURL = "activity/agreeRefundAndPay";

    public static String activityCreate = "activity/create";// 创建活动
    public static String activityCreateURL = "activity/create";

    public static String activityDeleteURL = "activity/delete";// 删除活动

    public static String activityUpdateURL = "activity/update";// 更新活动

    public static String activityGetURL = "activity/get";// 获得活动

    public static String activityDeleteSigningUp = "activity/deleteSigningUp";// 删除报名信息
    public static String activityDeleteSigningUpURL = "activity/deleteSigningUp";

    public static String activityGetSigningUpList = "activity/getSigningUpList";// 获取报名列表
    public static String activityGetSigningUpListURL = "activity/getSigningUpList";

    public static String activityGetSigningUp = "activity/getSigningUp";// 获取报名的详细信息
    public static String activityGetSigningUpURL = "activity/getSigningUp";

    public static String activityAgree = "activity/agree";// 同意活动
    public static String activityAgreeURL = "activity/agree";

    public static String activityStoreItem = "activity/storeItem";// 保存活动项目信息
    public static String activityStoreItemURL = "activity/storeItem";

    public static String activityDeleteItem = "activity/deleteItem";// 删除活动项目信息
    public static String activityDeleteItemURL = "activity/deleteItem";

    public static String agreeRefundSigningUpURL = "activity/agreeRefundSigningUp";// 同意退款

    public static String applyRefundSigningUp = "activity/applyRefundSigningUp";// 申请退款
    public static String applyRefundSigningUpURL = "activity/applyRefundSigningUp";

    public static String getApplyRefundSigningUpListURL = "activity/getApplyRefundSigningUpList";// 获取退款申请列表

    public static String refuseRefundSigningUp = "activity/refuseRefundSigningUp";// 不同意退款
    public static String refuseRefundSigningUpURL = "activity/refuseRefundSigningUp";


    public static String createOrderURL = "pay/createOrder";// 创建订单

    public static String getVideoInfoURL = "video/getVideoInfo";// 获取视频信息

    public static String payToUserURL = "video/payToUser";// 向用户支付

    public static String getBalanceURL = "pay/getBalance";// 请求查询余额

    public static String luckDrawURL = "pay/luckDraw";// 抽奖

    public static String getMaxLuckDrawURL = "pay/getMaxLuckDraw";// 获取最大抽奖

    public static String getLuckDrawListURL = "pay/getLuckDrawList";// 得到抽奖列表

    public static String getPayListURL = "pay/getPayList";// 得到支付列表

    public static String getVideoMessageURL = "video/getVideoMessage";// 得到视频信息

    public static String getVideoListURL = "video/getVideoList";// 得到视频列表

    public static String storeVideoTeamURL = "video/storeVideoTeam";// 保存看球队伍

    public static String getPrizeListURL = "video/getPrizeList";// 得到奖品列表

    public static String payCreateSignUpOrder = "pay/createSignUpOrder";// 创建报名订单
    public static String payCreateSignUpOrderURL = "pay/createSignUpOrder";

    public static String purchaseItemURL = "item/purchaseItem";// 购买道具

    public static String getItemListURL = "item/getItemList";// 获取道具列表

    public static String getOrganizerListURL = "activity/getOrganizerList";// 获得协办关系

    public static String addOrganizerURL = "activity/addOrganizer";// 添加协办关系

    public static String deleteOrganizerURL = "activity/deleteOrganizer";// 删除协办关系

    public static String storeOrganizerURL = "activity/storeOrganizer";// 修改协办关系

    public static String getRefundList = "activity/getRefundList";// 获取、查询活动退款列表
    public static String getRefundListURL = "activity/getRefundList";

    public static String getGamePersonsURL = "game/getGamePersons";// 游戏中对应的裁判人员

    public static String getGameRoleTypeURL = "fields/getGameRoleType";// 场地的人员中对应的比赛角色

    public static String storeGamePersonURL = "game/storeGamePerson";// 保存裁判人员 记分人员 更新上面2个接口

    /**
     * Path that already ends in a query key, so a caller appends the rest of that parameter to it.
     */
    public static String getActionListURL = "Match/getActionList?matchId";// 得到赛事信息
    public static String getFinalMatchURL = "xq/getFinalMatch";// 得到决赛信息

    /**
     * Several query-style endpoints pass the operation name in the "q" parameter of the path
     * rather than in the posted body.
     */
    public static String getAllMatchByXHURL = "xq/query?q=getAllMatchByXH";// 得到主页面元素

    public static String allmatchURL = "xq/query?q=getAllMatch";// 得到查看全部赛事列表

    public static String getGameListByMasterURL = "game/getGameListByMaster";// 获取正在比赛或者刚刚完成比赛列表(全部)

    public static String getMatchTypeURL = "xq/getMatchType";// 获取赛事类型

    public static String searchMatchURL = "xq/query?q=searchMatch";// 查询比赛

    public static String searchUseURL = "uu/searchUser";// 查询用户

    public static String fieldstoreURL = "fields/store";// 保存比赛和场地的关系

    public static String getPartitionMatchURL = "xq/getPartitionMatch";// 获得热门赛事和热门队伍

    /**
     * The permission name to check is fixed in the query string, so this URL only checks that
     * single permission.
     */
    public static String checkFieldPermissionURL = "permission/checkPermission?name=editMatchField";// 检测当前人是否有编辑赛事的比赛场地的权限

    public static String deliveryPagetURL = "uu/deliveryPager";// 推荐副主管

    public static String getDeliveryPagerListURL = "uu/getDeliveryPagerList";// 得到备用主管列表

    public static String getMyPagerListURL = "uu/getMyPagerList";// 得到备用主管列表

    public static String getCertificateURL = "uu/getCertificate";// 获得证书

    public static String applyCertificateURL = "uu/applyCertificate";// 申领证书

    public static String agreeCertificateURL = "uu/agreeCertificate";// 同意申领证书

    public static String getManagerListURL = "uu/getManagerList";// 获取主管

    public static String addPartyManagerURL = "uu/addPartyManager";// 添加主管

    public static String updatePartyManagerURL = "uu/updatePartyManager";// 修改主管

    public static String removePartyManagerURL = "uu/removePartyManager";// 删除主管

    public static String getCertificateListURL = "uu/getCertificateList";// 获得证书列表

    public static String buildCertificateImageURL = "uu/buildCertificateImage";// 获取在证书的申领的验证码

    public static String applyPaperURL = "uu/applyPaper";// 获取试卷信息

    public static String getPaperDetailtURL = "uu/getPaperDetail";// 获取试卷详情

    public static String agreeToQuitPartyURL = "uu/agreeToQuitParty";// 同意退出党派

    public static String refuseToQuitPartyURL = "uu/refuseToQuitParty";// 拒绝退出党派

    public static String joinTeamURL = "Team/joinTeam"; // 加入队伍

    public static String getTeamListURL = "Team/getTeamList"; // 获取队伍列表

    public static String publishMatchURL = "Match/publishMatch"; // 发布赛事

    public static String checkPartyIsAllowJoinMatchURL = "Match/checkPartyIsAllowJoinMatch"; // 检查党派是否允许参加赛事

    /**
     * The three QR endpoints end with "id=", so the caller appends the numeric id directly, for
     * example qrTeamURL + 42.
     */
    public static String qrTeamURL = "qr/team?id="; // 获得二维码地址

    public static String qrMatchURL = "qr/match?id="; // 获得二维码地址

    public static String qrUserURL = "qr/user?id="; // 获得二维码地址

    /**
     * Activity type labels. Callers index into this array, so code values 0 to 2 are the only ones
     * that have a label.
     */
    public static String[] actTypes = {"冬夏令营", "训练班", "等级考试"};


    /**
     * Returns the scheme, then debugIp or IP depending on the build's debuggable flag, then the
     * path prefix. Because IP is read on each call, a URL built before setServerIp keeps the old
     * host.
     */
    public static String getIP() {
        if (BB3Config.isDebuggable()) {
            return HTTP + debugIp + DOMAIN;
        }

        return HTTP + IP + DOMAIN;
    }

    /**
     * Normalises the host so that it always ends with exactly one slash added by this method;
     * getIP concatenates without a separator. For example "h:1" is stored as "h:1/", and "h:1/" is
     * kept unchanged.
     */
    public static void setServerIp(String ip) {
        IP = ip.endsWith("/") ? ip : ip + "/";
    }

    public static String getNoDomainIP() {
        if (BB3Config.isDebuggable()) {
            return HTTP + debugIp;
        }

        String http = HTTP + IP;
        String[] split = http.split("/");
        if (split.length > 0) {
            String url = split[0] + "//" + split[2] + "/";
            return url;
        }
        return HTTP + IP;
    }

    /**
     * Picks the root folder: on API 23 and above, the app-specific external files directory; below
     * that, the shared external storage root. FILEPATH is appended to either one, so the result
     * ends with "/".
     */
    public static String getStorageDirectory(Context act) {
        String cropPath = "";
        if (Build.VERSION.SDK_INT >= 23) {
            cropPath = act.getExternalFilesDir(null).getAbsolutePath() + FILEPATH;
        } else {
            cropPath = Environment.getExternalStorageDirectory().getAbsolutePath() + FILEPATH;
        }
        return cropPath;
    }

    /**
     * Builds the temp subfolder under the storage directory and creates it, including parents,
     * when it does not exist. The result of mkdirs is not checked, so the returned path may still
     * be missing on disk.
     */
    public static String getStorageDirectorytemp(Context act) {
        if (new File(getStorageDirectory(act) + TEMP).exists()) {
        } else {
            new File(getStorageDirectory(act) + TEMP).mkdirs();
        }
        // The returned path ends with "/" because TEMP does, so callers can append a file name
        // directly.
        String cropPath = getStorageDirectory(act) + TEMP;
        return cropPath;
    }

    /**
     * Calling getStorageDirectorytemp first means the temp folder is created if absent, and then
     * the folder is handed to the recursive delete.
     */
    public static void clearImgcahe(Context act) {
        YYFileUtil.deleteFileDir(new File(getStorageDirectorytemp(act)));
    }

    /**
     * Parses text into a JSONObject. It returns null both for empty input and for text that fails
     * to parse, so callers must null-check rather than expect an exception.
     */
    public static JSONObject string2JSON(String src) {

        if (StringUtils.isEmpty(src)) {

            return null;

        }

        try {

            return new JSONObject(src);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;

    }

    /**
     * Same contract as string2JSON but for arrays: null on empty input and null on a parse
     * failure, which is only logged.
     */
    public static JSONArray string2JSONArray(String src) {

        if (StringUtils.isEmpty(src)) {

            return null;

        }

        try {

            return new JSONArray(src);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;

    }

    /**
     * Posts an approve or refuse decision and reports the outcome in dialogs. The endpoint depends
     * on type: 4 with a non-empty teamId selects the match-join endpoint and adds teamId to the
     * body; 1 with a non-empty agreeId selects party join; 8 with a non-empty agreeId selects
     * parent-party join.
     */
    public static void agreeJoinSever(
            final Activity activity, String agreeId,
            final int agree, String refuse, String teamId, final int type, int messageId) {
        // The accessor is a shared singleton, so the URL set below stays on that instance and is
        // read by the post call.
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(teamId) && type == 4) {
            httpDataAccessor.setUrl(getIP() + agreeJoinMatchURL);
            map.put("teamId", teamId);
        }

        if (!StringUtils.isEmpty(agreeId) && type == 1) {
            httpDataAccessor.setUrl(getIP() + agreeJoinPartyUser);
        }

        if (!StringUtils.isEmpty(agreeId) && type == 8) {
            httpDataAccessor.setUrl(getIP() + agreeJoinParentPartyURL);
        }


        // These four keys go into the body in every case; agree is the isAgree flag, and refuse
        // carries the reason text.
        map.put("agreeId", agreeId);
        map.put("messageId", messageId);
        map.put("isAgree", agree);
        map.put("refuse", refuse);
        httpDataAccessor.post(map, new YYUDACallback() {
            @Override
            public void onResult(JSONObject data) {
                // A code of "0" counts as success. Only in that case does dismissing the dialog
                // finish the calling activity; on any other code the server's msg is shown and the
                // activity stays open.
                if (data.optString("code").equals("0")) {
                    ToastUtils.showDialog(activity, R.mipmap.ic_launcher, "提示", "操作成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
                } else {
                    ToastUtils.showDialog(activity, R.mipmap.ic_launcher, "提示", data.optString("msg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }

            // Network errors give the user no feedback in this overload.
            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Same endpoint selection and body as the other overload, but the response goes to the
     * caller's callback, so no dialog is shown and the activity is not finished here.
     */
    public static void agreeJoinSever(
            final Activity activity, String agreeId,
            final int agree, String refuse, String teamId, final int type, int messageId, YYUDACallback callback) {
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(teamId) && type == 4) {
            httpDataAccessor.setUrl(getIP() + agreeJoinMatchURL);
            map.put("teamId", teamId);
        }
        if (!StringUtils.isEmpty(agreeId) && type == 1) {
            httpDataAccessor.setUrl(getIP() + agreeJoinPartyUser);
        }

        if (!StringUtils.isEmpty(agreeId) && type == 8) {
            httpDataAccessor.setUrl(getIP() + agreeJoinParentPartyURL);
        }
        map.put("agreeId", agreeId);
        map.put("messageId", messageId);
        map.put("isAgree", agree);
        map.put("refuse", refuse);
        httpDataAccessor.post(map, callback);
    }

    /**
     * 获取当前本地apk的版本
     */
    public static String getVersion(Context mContext) {
        // Reads versionName from the installed package and prefixes it with a fixed label. On any
        // failure it returns the label alone, so the result is never null.
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            String version = info.versionName;
            return "当前版本: " + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "当前版本:";
        }
    }

    /**
     * Returns -1 when the package info cannot be read, which lets callers tell a failure apart
     * from a real version code.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = -1;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Starts from a fixed "unknown" label, which is returned if the lookup throws.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "未知版本";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Options for full-size viewing: animated GIFs are kept animated, the memory cache is skipped,
     * and the image is scaled to fit inside the view without cropping.
     */
    public static org.xutils.image.ImageOptions getBigimageOptions() {
        return new org.xutils.image.ImageOptions.Builder()//对gif图片作为动图进行显示
                .setIgnoreGif(false)
                .setUseMemCache(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .build();
    }

    /**
     * Like getBigimageOptions but it fills the view by cropping and leaves the memory cache
     * setting at the builder's default.
     */
    public static org.xutils.image.ImageOptions getBigimageOptionsid() {
        return new org.xutils.image.ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setIgnoreGif(false)
                .build();
    }

    /**
     * Looks up a label in the level string array. An index at or beyond the array length yields an
     * empty string instead of an exception.
     */
    public static String getLevel(int level, BBActivity act) {
        CharSequence[] charSequences = act.getResources().getTextArray(R.array.level);
        if (charSequences != null && charSequences.length > level)
            return charSequences[level].toString();
        else
            return "";
    }

    /**
     * @description 判断网络状态
     */
    public static boolean getIsConnect(Context context) {
        // Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED
        // state. A null manager or null info array falls through to false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            LogMa.i("NetWorkState", "Unavailabel");
        else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        LogMa.i("NetWorkState", "Availabel");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the id under "pkid" and falls back to "pkId" when that value is missing or not
     * positive, since optInt gives 0 for missing keys. For example {"pkId":7} gives 7, {"pkid":5}
     * gives 5, and a null object gives 0.
     */
    public static int getpkid(JSONObject object) {
        if (object == null) {
            return 0;
        }
        int id = object.optInt("pkid") <= 0 ? object.optInt("pkId") : object.optInt("pkid");
        return id;

    }

    /**
     * Copies each element that is a JSON object into a raw list. Elements that are not objects
     * throw inside the loop, are logged and skipped, so the list can be shorter than the array. A
     * null array gives an empty list.
     */
    public static List JSONobj2List(JSONArray json) {
        List list = new ArrayList();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                try {
                    list.add(json.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Parses an integer string and returns 0 for empty input and for any parse failure. For
     * example "12" gives 12, while "1.5", "abc" and a value past the int range all give 0.
     */
    public static int string2Num(String num) {
        if (TextUtils.isEmpty(num)) return 0;
        try {
            return Integer.valueOf(num);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Flattens the top-level keys of a JSON object into a map. Every value is read with optString,
     * so numbers and nested objects become their string form. If the JSON is invalid, the map is
     * never created and null is returned.
     */
    public static Map<String, Object> getMap(String json, String... keys) {
        HashMap<String, Object> resultMap = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keyIterator = jsonObject.keys();
            resultMap = new HashMap<>();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = jsonObject.optString(key);
                // A string value that starts with "/storage" is stored as a File instead of a
                // String, so a map built from a form can carry local file paths as File objects.
                if (value != null && value.startsWith("/storage")) {
                    File file = new File(value);
                    resultMap.put(key, file);
                } else {
                    resultMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Serialises the object's fields with Gson and flattens them through the String overload. The
     * cast holds because that overload builds a HashMap, and a null result stays null.
     */
    public static HashMap getMap(Object object) {
        return (HashMap) getMap(new Gson().toJson(object), "");
    }

    /**
     * Opens the user profile screen read-only, with no type.
     */
    public static void lookUserInfo(BBActivity act, int pkid) {
        lookUserInfo(act, pkid, true);
    }

    public static void lookUserInfo(BBActivity act, int pkid, boolean read) {
        lookUserInfo(act, pkid, read, "");
    }

    /**
     * Always puts pkid and read into the Intent. Only when type equals "party" does it also add
     * the "party" marker and repeat read under "party_read"; any other value, including empty,
     * adds nothing more.
     */
    public static void lookUserInfo(BBActivity act, int pkid, boolean read, String type) {//type只有一个值，party
        Intent intent = new Intent(act, BBUserInfo.class);
        intent.putExtra("pkid", pkid);
        intent.putExtra("read", read);
        if (!TextUtils.isEmpty(type) && "party".equals(type)) {
            intent.putExtra("party", type);
            intent.putExtra("party_read",read);
        }
        act.startActivity(intent);
    }


    /**
     * Opens the detail profile screen, always in read mode.
     */
    public static void lookUserInfoDes(BBActivity act, int pkid) {
        Intent intent = new Intent(act, BBUserInfodes.class);
        intent.putExtra("pkid", pkid);
        intent.putExtra("read", true);
        act.startActivity(intent);
    }

    /**
     * Requests a user's details by posting the id under the key "id" to the user-details endpoint.
     * The response goes straight to the caller's callback.
     */
    public static void loadUserInfo(int pkid, YYUDACallback yyudaCallback) {
        HttpDataAccessor httpDataAccessor = HttpDataAccessor.getInstance();
        httpDataAccessor.setUrl(getIP() + userDetailsUser);
        HashMap map = new HashMap();
        map.put("id", pkid);
        httpDataAccessor.post(map, yyudaCallback);
    }

    /**
     * Passes the message array to the dialog-style activity under the "msgs" extra.
     */
    public static void openDialogMsgAct(BBActivity act, String[] msgs) {
        Intent intent = new Intent(act, BBDiaInfoAct.class);
        intent.putExtra("msgs", msgs);
        act.startActivity(intent);
    }

    /**
     * Turns a decimal money string into a value 100 times larger. Going through Float.toString
     * keeps the shortest decimal form, so "12.5" becomes 12.5 and then 1250, without the long
     * binary expansion that new BigDecimal(float) would give. Input that is null or not numeric
     * throws.
     */
    public static int getMoney(String money) {
        return new BigDecimal(Float.toString(Float.valueOf(money))).movePointRight(2).intValue();
    }

    /**
     * Delegates with isFen2Yuan false, so the value is multiplied by 100: 3 gives 300.
     */
    public static int getMoney(int fen) {
        return getMoney(fen, false);
    }

    /**
     * With isFen2Yuan true, values below 100 are returned unchanged and larger values are divided
     * by 100 with truncation: 99 gives 99, 250 gives 2. With false the value is multiplied by 100,
     * and large inputs can overflow int.
     */
    public static int getMoney(int money, boolean isFen2Yuan) {
        return isFen2Yuan ? money < 100 ? money : money / 100 : money * 100;
    }

    /**
     * @param json
     * @description json转集合
     */
    public static List JSON2List(JSONArray json) {
        // Same copying rules as JSONobj2List: elements that are not objects are logged and
        // skipped, and a null array gives an empty list.
        List list = new ArrayList();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                try {
                    list.add(json.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * @param IsCharge
     * @description 获得是否收费的状态
     */
    public static String getIsCharge(int IsCharge) {
        // Codes 0 and 1 map to the no and yes labels; any other value gives the not-selected
        // label.
        switch (IsCharge) {
            case 0:
                return "否";
            case 1:
                return "是";
            default:
                return "未选择";
        }
    }

    /**
     * @param Nature
     * @description 获得场地的属性
     */
    public static String getNature(int Nature) {
        // Site-nature labels for codes 0 to 4; any other code falls back to the not-selected
        // label.
        switch (Nature) {
            case 0:
                return "实验学校";
            case 1:
                return "高水平后备人才基地";
            case 2:
                return "俱乐部";
            case 3:
                return "实验基地或协会";
            case 4:
                return "其他团队";
            default:
                return "未选择";
        }
    }


    /**
     * @param status
     * @description 获得状态
     */
    public static String getStatus(int status) {
        // Codes 0 to 2 map to pending, joined and refused; anything else gives the not-selected
        // label.
        switch (status) {
            case 0:
                return "待审批";
            case 1:
                return "已加入";
            case 2:
                return "已拒绝";
            default:
                return "未选择";
        }
    }

    public static String getLei(int lei) {
        // Base labels for codes 0 to 3 are padded with spaces on both sides for inline display;
        // any other code returns an empty string.
        switch (lei) {
            case 0:
                return " 无 ";
            case 1:
                return " 一垒 ";
            case 2:
                return " 二垒 ";
            case 3:
                return " 三垒 ";
        }
        return "";
    }

    public static String getZuiBiestatusName(int zuibeiStatus) {
        // Code 6 marks a temporarily stored entry whose label tells the user to tap to delete it.
        // Codes 3 to 5 and all other unlisted values return an empty string.
        switch (zuibeiStatus) {
            case 0:
                return "已报名";
            case 1:
                return "已审批";
            case 2:
                return "已拒绝";
            case 6:
                return "暂存数据，点此删除";
            default:
                return "";
        }
    }

    public static String getareaType(int type) {//场地类型 0：无，1：棒球场，2：垒球场，3：软式棒垒球场
        // Codes 0 to 3 follow the field-type mapping in the trailing comment; any other code
        // returns the not-selected label.
        switch (type) {
            case 0:
                return "无";
            case 1:
                return "棒球场";
            case 2:
                return "垒球场";
            case 3:
                return "软式棒垒球场";
        }
        return "未选择";
    }

    public static String getVideoType(int type) {
        // Prize labels for codes 1 to 4, padded with spaces. Any other code returns null rather
        // than an empty string, so callers must check for null before using the result.
        switch (type) {
            case 1:
                return " 1个金手套 ";
            case 2:
                return " 1个金球棒 ";
            case 3:
                return " 1个金球 ";
            case 4:
                return " 1个软球 ";
        }
        return null;
    }

    public static int getVideoDrawable(int type) {
        // Code 2 has no case of its own and falls to the default drawable, as does every unlisted
        // code; -1 selects the launcher icon.
        switch (type) {
            case 1:
                return R.drawable.jinshou;
            case 4:
                return R.drawable.ruanqiu;
            case 3:
                return R.drawable.jinqiubang;
            case -1:
                return R.drawable.ic_launcher;
            default:
                return R.drawable.jinbang;
        }
    }
}
