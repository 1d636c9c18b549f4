/*
 * Holds the settings of one event as plain fields with a getter and a setter each, and carries
 * them between components through Java serialization. It has no logic: setters store values as
 * given, with no checks and no updates to other fields, so an id and its matching name (for
 * example refereeId and refereeName) stay consistent only if both are set. Numbers default to 0
 * and most strings and lists to null, while addrCity, addrProvince and address start as empty
 * strings. Three ImageItem lists hold the image entries for registrations, rules and notices.
 */
package com.yy.china.baseball.game.creategm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes its three lists, so they must be a Serializable List
 * type such as ArrayList, or writeObject throws NotSerializableException.
 */
public class BBEvent implements Serializable {

    /**
     * Four date values stored as long; this class fixes no unit, and each reads 0 both before it
     * is set and after an explicit zero.
     */
    private long endDate,closingDate,registrationDate,beginDate;
    /**
     * Primitive ints, so a value never set reads back as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int refereeId,isAllowAllParty,halfRoundPointLimit,matchType,playersNum;
    /**
     * Kept apart from the four dates above; no method derives one from another.
     */
    private long datetime;
    private int halfRoundOutNum;
    private String directorName;
    /**
     * isUpdateData is an int, not a boolean, so callers test it against a number.
     */
    private int allowSubForeignCount,countPlayer,partyId,isUpdateData,technicalId;
    /**
     * partyName is not tied to partyId, nor matchKeyUrl to matchKey; each setter changes only its
     * own field.
     */
    private String partyName,matchKeyUrl;
    /**
     * Null until setRegistrations is called.
     */
    private List<ImageItem> registrations;
    private int matchLevel,directorId,beginBadBall,recorderId;
    /**
     * addrCity starts as an empty string, so getAddrCity on a new object returns that rather than
     * null; setAddrCity(null) still stores null.
     */
    private String technicalName,addrCity = "",name;
    private int fixedHitter,extendRunner,beginGoodBall,isAllowAssociationParty;
    private int status,countManager,countMaster;
    private String refereeName;
    /**
     * Limits such as minPlayer are not checked against playersNum or any count field, so any
     * combination of values is accepted.
     */
    private int ruleType,isAllowSubJoin,minPlayer,countViceLeader;
    private int roundsNum,countLeader,parentId,isAllowSchoolParty,countViceMaster,allowSubRank,isAllowBaseParty;
    private int countDoctor,isAllowClubParty,isAllowOtherParty,countTranslate,seqId,seqLevelId,parentSeqLevelId;

    /**
     * Same empty-string default as addrCity.
     */
    private String addrProvince = "";
    private String matchKey;
    /**
     * Because all three address parts start empty, concatenating them on a new object gives no
     * "null" text.
     */
    private String address = "";
    private List<ImageItem> rules;
    private String recorderName;
    private String seqLevelName,parentSeqLevelName;
    private List<ImageItem> notices;
    /**
     * Like every int here, reads 0 until set.
     */
    private int pkid;

    /**
     * Setters store the value unchecked, so negative or out-of-range numbers are kept as given.
     */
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

    /**
     * Stores the list reference itself, so later changes to the caller's list show through
     * getRules.
     */
    public void setRules(List<ImageItem> rules) {
        this.rules = rules;
    }
    /**
     * Returns the stored list, not a copy, so a caller that modifies it changes this object's
     * rules.
     */
    public List<ImageItem> getRules() {
        return rules;
    }

    /**
     * Only the getters for closingDate, registrationDate and beginDate are here; their setters
     * follow further down.
     */
    public long getClosingDate() {
        return closingDate;
    }

    public long getRegistrationDate() {
        return registrationDate;
    }

    public long getBeginDate() {
        return beginDate;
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

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }
    public String getDirectorName() {
        return directorName;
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

    public void setPlayersNum(int playersNum) {
        this.playersNum = playersNum;
    }
    public int getPlayersNum() {
        return playersNum;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
    public String getPartyName() {
        return partyName;
    }

    /**
     * Stores the reference, the same as setRules, so the list is shared with the caller.
     */
    public void setRegistrations(List<ImageItem> registrations) {
        this.registrations = registrations;
    }
    public List<ImageItem> getRegistrations() {
        return registrations;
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

    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }
    public int getMatchLevel() {
        return matchLevel;
    }

    public void setIsUpdateData(int isUpdateData) {
        this.isUpdateData = isUpdateData;
    }
    public int getIsUpdateData() {
        return isUpdateData;
    }

    public void setMatchKeyUrl(String matchKeyUrl) {
        this.matchKeyUrl = matchKeyUrl;
    }
    public String getMatchKeyUrl() {
        return matchKeyUrl;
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

    public void setTechnicalId(int technicalId) {
        this.technicalId = technicalId;
    }
    public int getTechnicalId() {
        return technicalId;
    }

    public void setRecorderId(int recorderId) {
        this.recorderId = recorderId;
    }
    public int getRecorderId() {
        return recorderId;
    }

    public void setTechnicalName(String technicalName) {
        this.technicalName = technicalName;
    }
    public String getTechnicalName() {
        return technicalName;
    }

    public void setAddrCity(String addrCity) {
        this.addrCity = addrCity;
    }
    public String getAddrCity() {
        return addrCity;
    }

    /**
     * Setters for the three dates whose getters appear earlier; each writes only its own field.
     */
    public void setClosingDate(long closingDate) {
        this.closingDate = closingDate;
    }
    public void setRegistrationDate(long registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public void setFixedHitter(int fixedHitter) {
        this.fixedHitter = fixedHitter;
    }
    public int getFixedHitter() {
        return fixedHitter;
    }

    /**
     * Stored unchecked; null and empty strings are accepted.
     */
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

    public void setRefereeName(String refereeName) {
        this.refereeName = refereeName;
    }
    public String getRefereeName() {
        return refereeName;
    }

    /**
     * Passing null replaces the empty-string default with null.
     */
    public void setAddrProvince(String addrProvince) {
        this.addrProvince = addrProvince;
    }
    public String getAddrProvince() {
        return addrProvince;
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

    /**
     * Stores the reference, so the caller and this object share one notices list.
     */
    public void setNotices(List<ImageItem> notices) {
        this.notices = notices;
    }
    public List<ImageItem> getNotices() {
        return notices;
    }

    public void setIsAllowSchoolParty(int isAllowSchoolParty) {
        this.isAllowSchoolParty = isAllowSchoolParty;
    }
    public int getIsAllowSchoolParty() {
        return isAllowSchoolParty;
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
     * seqId, seqLevelId and parentSeqLevelId each stand alone; changing one leaves the others and
     * seqLevelName and parentSeqLevelName unchanged.
     */
    public int getSeqId() {
        return seqId;
    }
    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public int getSeqLevelId() {
        return seqLevelId;
    }
    public void setSeqLevelId(int seqLevelId) {
        this.seqLevelId = seqLevelId;
    }

    public int getParentSeqLevelId() {
        return parentSeqLevelId;
    }
    public void setParentSeqLevelId(int parentSeqLevelId) {
        this.parentSeqLevelId = parentSeqLevelId;
    }

    /**
     * Independent of recorderId; setting the name does not update the id.
     */
    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }
    public String getRecorderName() {
        return recorderName;
    }

    public String getSeqLevelName() {
        return seqLevelName;
    }
    /**
     * Changes only the name; seqLevelId keeps its value.
     */
    public void setSeqLevelName(String seqLevelName) { this.seqLevelName = seqLevelName; }
    public String getParentSeqLevelName() {
        return parentSeqLevelName;
    }
    /**
     * Changes only the name; parentSeqLevelId keeps its value.
     */
    public void setParentSeqLevelName(String parentSeqLevelName) { this.parentSeqLevelName = parentSeqLevelName; }
}
