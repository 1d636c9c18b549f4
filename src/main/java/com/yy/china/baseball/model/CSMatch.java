/*
 * Holds one match's settings: its name, level, venue, registration and closing deadlines, start
 * and end times, the user ids of its officials, and int flags for which kinds of party may enter.
 * It does not extend BBBean, so it carries its own pkid and has no map conversion. Every accessor
 * is a plain get or set with no validation or conversion.
 */
package com.yy.china.baseball.model;

/**
 * 赛事实体类
 */
public class CSMatch {

	/**
	 * Defaults to -1 rather than 0, the same starting value BBBean gives its key, so an instance
	 * whose key was never set reports -1.
	 */
	private int pkid = -1;

	private String matchName;
	private int refereeId;// 裁判
	private int matchLevel;// 赛事级别
	/**
	 * These permission flags are ints that default to 0; the class accepts any int and leaves
	 * their meaning to callers.
	 */
	private int isAllowAllParty;//是否允许所有社账号参加
	private int isAllowAssociationParty;//是否允许协会级别以下参加
	private int isAllowSchoolParty;//是否允许学校级别以下参加
	private int isAllowBaseParty;//是否允许基层政府以下参加
	private int isAllowClubParty;//是否允许俱乐部组织参加
	private int isAllowOtherParty;//是否允许其他单位参加

	private String addrProvince;// 省
	private String addrCity;// 市
	private String address;// 详细地址
	/**
	 * The four time fields are longs defaulting to 0, and no order such as registration before
	 * beginDate is enforced here.
	 */
	private long registrationDate;// 报名截止日
	private long closingDate;// 封箱日
	private long beginDate;// 赛事开始时间
	private long endDate;// 赛事结束时间
	/**
	 * Official ids are held as ints, so 0 is what an unset official reports.
	 */
	private int directorId; // 总监
	private int recorderId;// 记分员
	private int technicalId; // 技术总监
	/**
	 * Stored as an int flag like the permission fields, defaulting to 0.
	 */
	private int isUpdateData; // 是否全球更新

	public void setPkid(int pkid) {
		this.pkid = pkid;
	}

	public int getPkid() {
		return pkid;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public String getMatchName() {
		return matchName;
	}

	public void setMatchLevel(int matchLevel) {
		this.matchLevel = matchLevel;
	}

	public int getMatchLevel() {
		return matchLevel;
	}

	public void setAddrProvince(String addrProvince) {
		this.addrProvince = addrProvince;
	}

	public String getAddrProvince() {
		return addrProvince;
	}

	public void setAddrCity(String addrCity) {
		this.addrCity = addrCity;
	}

	public String getAddrCity() {
		return addrCity;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Takes any long, including one earlier than registrationDate or later than endDate; checking
	 * the schedule is up to the caller.
	 */
	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setRegistrationDate(long registrationDate) {
		this.registrationDate = registrationDate;
	}

	public long getRegistrationDate() {
		return registrationDate;
	}

	public void setClosingDate(long closingDate) {
		this.closingDate = closingDate;
	}

	public long getClosingDate() {
		return closingDate;
	}

	public void setDirectorId(int directorId) {
		this.directorId = directorId;
	}

	public int getDirectorId() {
		return directorId;
	}

	public void setRefereeId(int refereeId) {
		this.refereeId = refereeId;
	}

	public int getRefereeId() {
		return refereeId;
	}

	public void setRecorderId(int recorderId) {
		this.recorderId = recorderId;
	}

	public int getRecorderId() {
		return recorderId;
	}

	public void setTechnicalId(int technicalId) {
		this.technicalId = technicalId;
	}

	public int getTechnicalId() {
		return technicalId;
	}

	public void setIsUpdateData(int isUpdateData) {
		this.isUpdateData = isUpdateData;
	}

	public int getIsUpdateData() {
		return isUpdateData;
	}

	/**
	 * The flag setters copy the int as given, so values other than 0 and 1 are kept unchanged.
	 */
	public void setIsAllowAllParty(int isAllowAllParty) {
		this.isAllowAllParty = isAllowAllParty;
	}

	public int getIsAllowAllParty() {
		return isAllowAllParty;
	}

	public void setIsAllowSchoolParty(int isAllowSchoolParty) {
		this.isAllowSchoolParty = isAllowSchoolParty;
	}

	public int getIsAllowSchoolParty() {
		return isAllowSchoolParty;
	}

	public void setIsAllowAssociationParty(int isAllowAssociationParty) {
		this.isAllowAssociationParty = isAllowAssociationParty;
	}

	public int getIsAllowAssociationParty() {
		return isAllowAssociationParty;
	}

	public void setIsAllowBaseParty(int isAllowBaseParty) {
		this.isAllowBaseParty = isAllowBaseParty;
	}

	public int getIsAllowBaseParty() {
		return isAllowBaseParty;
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

}
