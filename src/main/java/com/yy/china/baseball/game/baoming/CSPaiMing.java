/*
 * Holds one ranking entry: match, group and team ids and names, a user id and name, a creation
 * time and the rank. It only stores values through plain getters and setters, with no checks.
 */
package com.yy.china.baseball.game.baoming;

import com.yy.china.baseball.model.BBBean;

public class CSPaiMing extends BBBean {

    /**
     * Ranking starts at -1, so an entry whose rank was never set can be told apart from a real
     * rank; the ids default to 0 and the strings to null.
     */
    private int ranking=-1,userId,matchId,teamId,groupId;
    private long createTime;
    private String matchName,name,teamName,groupName;
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getRanking() {
        return ranking;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public int getMatchId() {
        return matchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
