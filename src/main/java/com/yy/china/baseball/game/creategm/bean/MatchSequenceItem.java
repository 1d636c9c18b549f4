/*
 * Builds a sequence item from a match's JSON object and prints only its sequence fields.
 */
package com.yy.china.baseball.game.creategm.bean;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 赛事的赛序（seqId、seqLevelId、parentSeqLevelId 及两级名称）：即赛事 BBEvent 的这几项，
 * 由赛事详情（Configure.getMatchURL 的 data）解析而来。
 */
public class MatchSequenceItem extends BBEvent {

    public static MatchSequenceItem build(JSONObject match) {
        // Gson maps the JSON text onto fields by name, so keys with no matching field are skipped
        // and absent keys leave defaults.
        return new Gson().fromJson(match.toString(), MatchSequenceItem.class);
    }

    @Override
    public String toString() {
        return "MatchSequenceItem{seqId=" + getSeqId()
                + ", seqLevelId=" + getSeqLevelId()
                + ", seqLevelName=" + getSeqLevelName()
                + ", parentSeqLevelId=" + getParentSeqLevelId()
                + ", parentSeqLevelName=" + getParentSeqLevelName() + "}";
    }
}
