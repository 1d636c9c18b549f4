/*
 * Holds one image entry: its file string plus the matchId and pkid stored with it, in a
 * Serializable class with plain getters and setters and no checks.
 */
package com.yy.china.baseball.game.creategm.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private String file;//图片
    private int matchId;//所属赛事
    private int pkid;

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }
    public int getPkid() {
        return pkid;
    }

    public void setFile(String file) {
        this.file = file;
    }
    public String getFile() {
        return file;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }
    public int getMatchId() {
        return matchId;
    }
}
