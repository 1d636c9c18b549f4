/*
 * Collects server path constants, most formed by prefixing domain to an endpoint path, plus getIP.
 * getIP chooses the debug or release host from Configure according to BB3Config.isDebuggable.
 * webUrl is the only constant built with getIP, so its host is fixed once when the class
 * initializes. The other paths carry no host.
 */
package com.yy.china.baseball.configure;

import com.yy.china.baseball.a3web.BB3Config;

/**
 * 功能描述: 包含了地址配置等
 */
public class NewConfig {

    public static final String ICON_START = "mobile/icon/";
    /**
     * Not final, like several paths below, so other code can reassign them at runtime; they also
     * have no domain prefix.
     */
    public static String webInvoicePath = "invoice";
    public static String webInsurePath = "insure";
    // 配置文件地址
    public static final String configUrl = "mobile/appcenter.json";
    /**
     * Writes out the chnsb/ prefix itself instead of using domain, and includes its query string.
     */
    public static final String HOME_KEY = "chnsb/configure/get?key=homeConfig"; //首页底部图标

    // 接口路径前缀
    private static final String domain = "chnsb/";

    public static String activityTypeListUrl = domain + "activity/getActivityTypeList";// 活动子类型
    public static final String imageStart = domain + "sso/";

    public static  String getIP(){
        if(BB3Config.isDebuggable()){
            return "http://"+Configure.debugIp;
        }
        return "http://" + Configure.IP;
    }

    // H5
    public static final String webUrl = getIP()+ "mobile/index"+".html#/";
    public static String loginUser = domain + "UserManager/login";//登录


    public static String sendVerificationCode = domain + "uu/sendVerificationCode";

    public static String registerFace = domain + "uu/registerFace";

    public static String checkFace = domain + "uu/checkFace";

    public static String changePassword = domain + "uu/changePassword";
    public static String setExaminerListUrl = domain + "activity/setExaminerList";// 设置参加工作队成员
    public static final String getMatchList = domain + "Match/getMatchList"; // 赛事列表
    public static final String getAllMatchList = domain + "Match/getAllMatchList";// 所有赛事列表

    public static final String getMatchSeqGroupList = domain + "Match/getMatchSeqGroupList"; // 按组查询赛程列表
    public static String getExaminerListUrl = domain + "activity/getExaminerList";// 获取参加工作队成员
    public static String setActivityTypeListUrl = domain + "activity/setActivityTypeList"; // 设置活动子类型
    public static String deployCertificateUrl = domain + "activity/exam/deployCertificate";
    public static String getPortal = domain + "uu/getPortal";
    public static final String purchaseTeamExpense = domain
            + "Team/purchaseTeamExpense"; // 购买球队资质
    public static final String queryPurchaseInfo = domain + "Team/queryPurchaseInfo"; // 查询球队资质购买信息

    public static String getActivityItemType = domain + "activity/getActivityItemType"; // 活动类型
    public static String getMatchSequenceList = domain + "Match/getMatchSequenceList";// 赛程列表
    public static String activityItemQRUrl = domain + "qr/activityItem";// 获取活动二维码
    public static String activityQRUrl = domain + "qr/activity";// 获取活动小组二维码
    /**
     * Unlike its neighbours it has no domain prefix, so its value is just
     * activity/checkSigningupInfo.
     */
    public static final String checkSigningupInfo = "activity/checkSigningupInfo"; // 查询选手信息

    /**
     * These two start with a slash and write out /chnsb/ themselves. The second ends with
     * groupId=, so a caller appends the id directly, e.g. groupId=7.
     */
    public static String getVideoGroupList = "/chnsb/video/getVideoGroupList";  // 视频列表
    public static String getVideoListByGroupId = "/chnsb/video/getVideoListByGroupId?groupId=";  // 视频相关
}
