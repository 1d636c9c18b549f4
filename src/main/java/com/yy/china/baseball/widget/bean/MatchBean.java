/*
 * Holds one match's settings as a mutable bean. These cover dates, rule options, staff and player
 * counts, the ids of assigned officials and team-eligibility flags. Each field has one getter and
 * one setter, and the setters store the value as given, with no range check and no check across
 * fields. Every field except partyName starts at the Java default, which is 0 for numbers and null
 * for strings, until a setter runs.
 */
package com.yy.china.baseball.widget.bean;

public class MatchBean {
    private int refereeId;//裁判长ID
    private int isAllowAllParty;//是否允许全部的党政机关队、事业部队、 企业队
    /**
     * endDate, datetime, registrationDate, closingDate and beginDate are all longs, and this class
     * fixes no unit or time zone for them. Each reads 0 until set, and nothing orders them against
     * each other.
     */
    private long endDate;//比赛截止日期
    /**
     * The Java default of 0 already matches the documented default, so a bean that never calls the
     * setter reads as the 0 option.
     */
    private int halfRoundPointLimit;// 0=分阶段封顶；1=分阶段不封顶 半轮制对阵封顶值 默认:  0
    /**
     * The documented codes are 1 and 2. An unset bean holds 0, which matches neither code, and the
     * setter accepts any int.
     */
    private int matchType;//比赛类型 1=单报名；2=固定对阵
    private String addrProvince;//比赛地址省 用于搜索
    /**
     * playersNum, countPlayer and minPlayer are stored independently. Nothing here requires
     * minPlayer to be no greater than countPlayer.
     */
    private int playersNum;//应到人数
    private long datetime;//比赛日期
    /**
     * halfRoundOutNum, roundsNum and halfRoundPointLimit are described as half-round settings, but
     * they are kept and returned whatever ruleType holds.
     */
    private int halfRoundOutNum;//半轮制循环赛单胜出数
    private int allowSubForeignCount;//允许外援上场人数
    private int countPlayer;//上场队员数
    private long registrationDate;//报名截止日期
    /**
     * partyName is the only field with an initializer, so getPartyName returns "" rather than null
     * until a setter runs. Calling setPartyName(null) stores null.
     */
    private String partyName = "";//队名
    /**
     * The eligibility flags isAllowAllParty, isAllowBaseParty, isAllowAssociationParty,
     * isAllowSchoolParty, isAllowClubParty and isAllowOtherParty are separate ints. The class
     * neither combines them nor checks that they agree.
     */
    private int isAllowBaseParty;//仅允许党政机关队 1=是；0=否
    private int partyId;//队伍ID
    private int isUpdateData;//允许更新数据 1=是；0=否
    private int technicalId;//技术统计员ID
    private String img;//比赛封面图地址
    private int matchLevel;//竞赛级别
    /**
     * beginBadBall and beginGoodBall are plain counts, and both start at 0 until set.
     */
    private int beginBadBall;//开赛坏球数
    private int allowSubRank;//允许外援排名
    private long closingDate;//比赛闭幕时间
    private int recorderId;//记录员ID
    /**
     * An unset bean reads 0 here, which selects the first of the two documented options.
     */
    private int extendRunner;//延长局跑垒员 0=顺延，1=同延
    private String addrCity;//比赛地址市
    /**
     * Like extendRunner, an unset value of 0 selects the first documented option.
     */
    private int fixedHitter;// 0=自由打者；1=固定打者
    private String name;//比赛名称
    private int beginGoodBall;//开赛好球数
    private int isAllowAssociationParty;//仅浙江省体育协会下属各机关单位 1
    /**
     * The documented statuses run from 1 to 3, so the default 0 means no status has been set yet.
     */
    private int status;//比赛状态 1=报名；2=开赛；3=闭赛
    private int countManager;//领队数量
    private int countMaster;//教练数量
    /**
     * The default 0 falls on the first documented rule, so an unset bean reads as that rule rather
     * than as unknown.
     */
    private int ruleType;// 0=九局制；1=半轮制

    /**
     * The key is kept and returned exactly as given, and it is null until set.
     */
    private String matchKey;//需要被登录、验证的key
    private String matchKeyUrl;//标识密钥预览码
    private int directorId;//比赛总负责人ID
    private int countDoctor;//队医数量
    private int countViceLeader;//副领队数量
    private int roundsNum;//半轮制循环赛轮数
    private int countViceMaster;//副教练数量
    /**
     * The id is 0 until set, so a bean that was never filled in cannot be told apart from one
     * whose id really is 0.
     */
    private int pkid;//比赛ID

    private String address;//比赛地址
    private int countLeader;//队主数量
    /**
     * parentId reads 0 until set, the same as any other unset id field here.
     */
    private int parentId;//父流程id组别赛需用
    private int isAllowSchoolParty;//仅各在校学校 1=是；0=否
    private long beginDate;//比赛开始时间
    private int isAllowSubJoin;//允许外援参赛  1=是；0=否
    private int countTranslate;//翻译数量
    private int minPlayer;//最少上场人数
    private int isAllowClubParty;//仅中国棒球联赛各俱乐部 1
    private int isAllowOtherParty;//其他 1

    public void setRefereeId(int refereeId) {
        this.refereeId = refereeId;
    }

    public int getRefereeId() {
        return refereeId;
    }

    public void setIsAllowAllParty(int isAllowAllParty) {
        this.isAllowAllParty = isAllowAllParty;
    }

    public int getIsAllowAllParty() {
        return isAllowAllParty;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setHalfRoundPointLimit(int halfRoundPointLimit) {
        this.halfRoundPointLimit = halfRoundPointLimit;
    }

    public int getHalfRoundPointLimit() {
        return halfRoundPointLimit;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setAddrProvince(String addrProvince) {
        this.addrProvince = addrProvince;
    }

    public String getAddrProvince() {
        return addrProvince;
    }

    public void setPlayersNum(int playersNum) {
        this.playersNum = playersNum;
    }

    public int getPlayersNum() {
        return playersNum;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setHalfRoundOutNum(int halfRoundOutNum) {
        this.halfRoundOutNum = halfRoundOutNum;
    }

    public int getHalfRoundOutNum() {
        return halfRoundOutNum;
    }

    public void setAllowSubForeignCount(int allowSubForeignCount) {
        this.allowSubForeignCount = allowSubForeignCount;
    }

    public int getAllowSubForeignCount() {
        return allowSubForeignCount;
    }

    public void setCountPlayer(int countPlayer) {
        this.countPlayer = countPlayer;
    }

    public int getCountPlayer() {
        return countPlayer;
    }

    public void setRegistrationDate(long registrationDate) {
        this.registrationDate = registrationDate;
    }

    public long getRegistrationDate() {
        return registrationDate;
    }

    /**
     * Whatever is passed in replaces the "" default, including null or an empty string.
     */
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setIsAllowBaseParty(int isAllowBaseParty) {
        this.isAllowBaseParty = isAllowBaseParty;
    }

    public int getIsAllowBaseParty() {
        return isAllowBaseParty;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setIsUpdateData(int isUpdateData) {
        this.isUpdateData = isUpdateData;
    }

    public int getIsUpdateData() {
        return isUpdateData;
    }

    public void setTechnicalId(int technicalId) {
        this.technicalId = technicalId;
    }

    public int getTechnicalId() {
        return technicalId;
    }

    public void setMatchKeyUrl(String matchKeyUrl) {
        this.matchKeyUrl = matchKeyUrl;
    }

    public String getMatchKeyUrl() {
        return matchKeyUrl;
    }

    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }

    public int getMatchLevel() {
        return matchLevel;
    }

    public void setDirectorId(int directorId) {
        this.directorId = directorId;
    }

    public int getDirectorId() {
        return directorId;
    }

    public void setBeginBadBall(int beginBadBall) {
        this.beginBadBall = beginBadBall;
    }

    public int getBeginBadBall() {
        return beginBadBall;
    }

    public void setClosingDate(long closingDate) {
        this.closingDate = closingDate;
    }

    public long getClosingDate() {
        return closingDate;
    }

    public void setRecorderId(int recorderId) {
        this.recorderId = recorderId;
    }

    public int getRecorderId() {
        return recorderId;
    }

    public void setAddrCity(String addrCity) {
        this.addrCity = addrCity;
    }

    public String getAddrCity() {
        return addrCity;
    }

    public void setFixedHitter(int fixedHitter) {
        this.fixedHitter = fixedHitter;
    }

    public int getFixedHitter() {
        return fixedHitter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setExtendRunner(int extendRunner) {
        this.extendRunner = extendRunner;
    }

    public int getExtendRunner() {
        return extendRunner;
    }

    public void setBeginGoodBall(int beginGoodBall) {
        this.beginGoodBall = beginGoodBall;
    }

    public int getBeginGoodBall() {
        return beginGoodBall;
    }

    public void setIsAllowAssociationParty(int isAllowAssociationParty) {
        this.isAllowAssociationParty = isAllowAssociationParty;
    }

    public int getIsAllowAssociationParty() {
        return isAllowAssociationParty;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setCountManager(int countManager) {
        this.countManager = countManager;
    }

    public int getCountManager() {
        return countManager;
    }

    public void setCountMaster(int countMaster) {
        this.countMaster = countMaster;
    }

    public int getCountMaster() {
        return countMaster;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setIsAllowSubJoin(int isAllowSubJoin) {
        this.isAllowSubJoin = isAllowSubJoin;
    }

    public int getIsAllowSubJoin() {
        return isAllowSubJoin;
    }

    public void setMinPlayer(int minPlayer) {
        this.minPlayer = minPlayer;
    }

    public int getMinPlayer() {
        return minPlayer;
    }

    public void setCountViceLeader(int countViceLeader) {
        this.countViceLeader = countViceLeader;
    }

    public int getCountViceLeader() {
        return countViceLeader;
    }

    public void setRoundsNum(int roundsNum) {
        this.roundsNum = roundsNum;
    }

    public int getRoundsNum() {
        return roundsNum;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public int getPkid() {
        return pkid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public void setCountLeader(int countLeader) {
        this.countLeader = countLeader;
    }

    public int getCountLeader() {
        return countLeader;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setIsAllowSchoolParty(int isAllowSchoolParty) {
        this.isAllowSchoolParty = isAllowSchoolParty;
    }

    public int getIsAllowSchoolParty() {
        return isAllowSchoolParty;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setCountViceMaster(int countViceMaster) {
        this.countViceMaster = countViceMaster;
    }

    public int getCountViceMaster() {
        return countViceMaster;
    }

    public void setAllowSubRank(int allowSubRank) {
        this.allowSubRank = allowSubRank;
    }

    public int getAllowSubRank() {
        return allowSubRank;
    }

    public void setCountDoctor(int countDoctor) {
        this.countDoctor = countDoctor;
    }

    public int getCountDoctor() {
        return countDoctor;
    }

    public void setIsAllowClubParty(int isAllowClubParty) {
        this.isAllowClubParty = isAllowClubParty;
    }

    public int getIsAllowClubParty() {
        return isAllowClubParty;
    }

    public void setIsAllowOtherParty(int isAllowOtherParty) {
        this.isAllowOtherParty = isAllowOtherParty;
    }

    public int getIsAllowOtherParty() {
        return isAllowOtherParty;
    }

    public void setCountTranslate(int countTranslate) {
        this.countTranslate = countTranslate;
    }

    public int getCountTranslate() {
        return countTranslate;
    }

    /**
     * The accessors for img follow the same plain pattern as the others and return null until
     * setImg is called.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
