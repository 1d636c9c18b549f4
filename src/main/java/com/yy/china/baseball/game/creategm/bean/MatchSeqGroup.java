/*
 * Holds one group record (pkid, seqLevelId, level, matchRanking, seqId and groupName) as a
 * Serializable class with plain accessors. Setters store values as given, and the int fields read
 * 0 until set.
 */
package com.yy.china.baseball.game.creategm.bean;

import java.io.Serializable;

public class MatchSeqGroup implements Serializable {

    private int pkid;   //赛次组

    /**
     * Declared above the groupName field, which Java allows, since a method can use a field
     * declared later in the class.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    private int seqLevelId;
    private int level;
    private int matchRanking;
    private int seqId;
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }
    public int getPkid() {
        return pkid;
    }

    public void setSeqLevelId(int seqLevelId) {
        this.seqLevelId = seqLevelId;
    }
    public int getSeqLevelId() {
        return seqLevelId;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    public int getLevel() {
        return level;
    }

    public void setMatchRanking(int matchRanking) {
        this.matchRanking = matchRanking;
    }
    public int getMatchRanking() {
        return matchRanking;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }
    public int getSeqId() {
        return seqId;
    }
}
