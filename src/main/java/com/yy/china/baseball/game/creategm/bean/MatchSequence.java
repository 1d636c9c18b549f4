/*
 * Holds one record with a name, pkid, year, two long values us and ts, id and name pairs for
 * insurance, master, master2 and coach, and five boolean flags. It is a Serializable class with
 * plain getters and setters and no logic, so each id and its name are set separately and stay
 * consistent only if both are set. Flags default to false, ints and longs to 0, and strings to
 * null.
 */
package com.yy.china.baseball.game.creategm.bean;

import java.io.Serializable;

public class MatchSequence implements Serializable {


    private String name;
    private int pkid;   //赛次
    /**
     * Two longs whose unit this class does not fix; both read 0 until set.
     */
    private long us,ts;
    private int insuranceId;
    private String insuranceName;
    /**
     * year is a String, not a number, so callers compare it as text or parse it themselves.
     */
    private String year;
    private int masterId;
    private String masterName;
    private int coachId;
    private String coachName;
    private int master2Id;
    private String master2Name;
    /**
     * Five independent flags; nothing stops several of them from being true at once.
     */
    private boolean isProvince,isCity,isState,isMaster,isArea;//是否省市州国级

    public void setIsProvince(boolean isProvince) {
        this.isProvince = isProvince;
    }
    /**
     * Returns the stored primitive, which is false until setIsProvince(true) is called.
     */
    public boolean getIsProvince() {
        return isProvince;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }
    public String getCoachName() {
        return coachName;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }
    public int getPkid() {
        return pkid;
    }

    public void setYear(String year) {
        this.year = year;
    }
    public String getYear() {
        return year;
    }

    public void setMaster2Name(String master2Name) {
        this.master2Name = master2Name;
    }
    public String getMaster2Name() {
        return master2Name;
    }

    public void setCoachId(int coachId) {
        this.coachId = coachId;
    }
    public int getCoachId() {
        return coachId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }
    public int getMasterId() {
        return masterId;
    }

    public void setIsCity(boolean isCity) {
        this.isCity = isCity;
    }
    public boolean getIsCity() {
        return isCity;
    }

    public void setIsState(boolean isState) {
        this.isState = isState;
    }
    public boolean getIsState() {
        return isState;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }
    public boolean getIsMaster() {
        return isMaster;
    }

    public void setIsArea(boolean isArea) {
        this.isArea = isArea;
    }
    public boolean getIsArea() {
        return isArea;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setInsuranceId(int insuranceId) {
        this.insuranceId = insuranceId;
    }
    public int getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }
    public String getInsuranceName() {
        return insuranceName;
    }

    /**
     * master2Id and master2Name form a second id and name pair beside masterId and masterName, and
     * each field is set on its own.
     */
    public void setMaster2Id(int master2Id) {
        this.master2Id = master2Id;
    }
    public int getMaster2Id() {
        return master2Id;
    }

    public void setUs(long us) {
        this.us = us;
    }
    public long getUs() {
        return us;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
    public long getTs() {
        return ts;
    }


    /**
     * Stored independently of masterId; setting one leaves the other unchanged.
     */
    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }
    public String getMasterName() {
        return masterName;
    }
}
