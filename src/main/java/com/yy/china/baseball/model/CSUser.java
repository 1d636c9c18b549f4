/*
 * Holds one user record shared by athlete, school and organization accounts: login and identity
 * documents, the owning unit's details, and athlete profile data. It inherits the integer key and
 * map conversion from BBBean, so the key stays -1 until setPkid is called. Nearly every member is
 * a plain field with a getter and setter; the only accessor pair with logic is idtype, whose
 * setter stores 2 as 3 and whose getter reports 3 as 2.
 */
package com.yy.china.baseball.model;

/**
 * 用户表
 */
// 学校运动员实体类和社运动员使用的是同一个实体类，去掉学生证图片就是学校没有的
public class CSUser extends BBBean {

	/**
	 * These eight strings start as empty strings, so their getters return "" rather than null
	 * until set, unlike cell, login and most later strings, which start as null.
	 */
	private String passwd = "";
	private String grade = "";
	private String idcard = "";
	private String idphoto = "";
	private String email = "";
	private String photo = "";
	private String idcardphoto = "";
	private String stuidcard = "";
	private String cell;
	private String login;
	/**
	 * userKey and userKeyUrl have no initial value and stay null until set.
	 */
	private String userKey;// 唯一标识

	private String userKeyUrl;// 后台标识码URL

	/* 单位部分 */
	private int schoolid;
	/**
	 * Unit fields default to 0 or null; the class does not tie schoolid, parentId or type to each
	 * other.
	 */
	private String classes;
	private int isCharge;
	private int type; // 单位身份
	private int nature;// 单位性质
	private String decription;// 详细描述

	private String partyMaster;// 负责人
	private String company;// 负责人所属单位名称
	private String address;// 详细地址
	private String addrProvince;// 省
	private String addrCity;// 市
	private String parentPartyName;// 上级组织名字
	private String ciu;// ciu码
	/**
	 * Holds the parent account's id as an int, so 0 is what an account with no parent reports
	 * unless a caller sets another value.
	 */
	private int parentId;// 社级别账号的父级账号
	private String corporationPhoto;// 法人 身份证 + 组织机构代码证
	private String noJurCommendOr;// 无法提供组织机构代码证原因
	private int areaType;
	private String schoolNo;
	private String nation;// 民族

	/* 运动员部分 */

	private String workspace;
	/**
	 * name is the only string in the athlete part that starts as empty text instead of null.
	 */
	private String name = "";
	private int sex;

	/**
	 * Both dates are stored as raw longs defaulting to 0, with no unit or range checks here.
	 */
	private long brithday; // 出生日期
	private long datetime;// 创建日期
	/**
	 * status is the one int field in this class that defaults to 1 rather than 0.
	 */
	private int status = 1;

	private String registerOrg; // 注册组织
	private int isRootUser; // 是否为首位(超级管理员)

	private int parentPartyStatus; // 所属组织级别状态
	private String refuse;// 拒绝反馈信息

	private int height;
	private int weight;
	private String position;// 位置
	private String ECPName;// 应急联系人
	private String ECPPhone; // 应急联系人电话
	private String ECPRelation;// 应急联系人关系

	private String bloodType;// 血型
	private String anaphylactic;// 过敏源
	private String coatSize;// 上衣尺寸
	private String shoeSize;// 鞋子尺寸
	private String bowling;// 投球
	private String strike;// 击球
	private String area;// 所属赛区
	/**
	 * A primitive boolean, so it reads false until setIsFace(true) is called.
	 */
	private boolean isFace;// 是否人脸识别
	/**
	 * Holds the stored form of the id type: 2 is never kept here, because setIdtype rewrites it to
	 * 3.
	 */
	private int idtype = 0;

	/**
	 * Runs BBBean's constructor, so pkid starts at -1.
	 */
	public CSUser() {
		super();
	}

	/**
	 * Shifts only the value 2 up by one before storing: setIdtype(2) stores 3, while 0, 1, 3 or
	 * any other value is stored as given, so setIdtype(3) also stores 3.
	 */
	public void setIdtype(int idtype) {
		if (idtype == 2) {
			this.idtype = idtype + 1;
		} else {
			this.idtype = idtype;
		}
	}

	/**
	 * Reverses the shift in setIdtype by reporting a stored 3 as 2; e.g. after setIdtype(2) or
	 * setIdtype(3) this returns 2, so the two inputs cannot be told apart afterwards.
	 */
	public int getIdtype() {
		if (idtype == 3) {
			return 2;
		} else {
			return idtype;
		}
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade() {
		return grade;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public String getCell() {
		return cell;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhoto() {
		return photo;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}

	public void setIdcardphoto(String idcardphoto) {
		this.idcardphoto = idcardphoto;
	}

	public String getIdcardphoto() {
		return idcardphoto;
	}

	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	public String getWorkspace() {
		return workspace;
	}

	public void setStuidcard(String stuidcard) {
		this.stuidcard = stuidcard;
	}

	public String getStuidcard() {
		return stuidcard;
	}

	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}

	public int getSchoolid() {
		return schoolid;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getClasses() {
		return classes;
	}

	/**
	 * Replaces the default of 1 with any int, unchecked.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setRegisterOrg(String registerOrg) {
		this.registerOrg = registerOrg;
	}

	public String getRegisterOrg() {
		return registerOrg;
	}

	public void setUserKeyUrl(String userKeyUrl) {
		this.userKeyUrl = userKeyUrl;
	}

	public String getUserKeyUrl() {
		return userKeyUrl;
	}

	/**
	 * Any int is accepted; type has no fixed range in this class.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setIsCharge(int isCharge) {
		this.isCharge = isCharge;
	}

	public int getIsCharge() {
		return isCharge;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public int getNature() {
		return nature;
	}

	public void setPartyMaster(String partyMaster) {
		this.partyMaster = partyMaster;
	}

	public String getPartyMaster() {
		return partyMaster;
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

	public void setDecription(String decription) {
		this.decription = decription;
	}

	public String getDecription() {
		return decription;
	}

	public void setParentPartyName(String parentPartyName) {
		this.parentPartyName = parentPartyName;
	}

	public String getParentPartyName() {
		return parentPartyName;
	}

	public void setCiu(String ciu) {
		this.ciu = ciu;
	}

	public String getCiu() {
		return ciu;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setCorporationPhoto(String corporationPhoto) {
		this.corporationPhoto = corporationPhoto;
	}

	public String getCorporationPhoto() {
		return corporationPhoto;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	public int getAreaType() {
		return areaType;
	}

	public void setNoJurCommendOr(String noJurCommendOr) {
		this.noJurCommendOr = noJurCommendOr;
	}

	public String getNoJurCommendOr() {
		return noJurCommendOr;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public long getDatetime() {
		return datetime;
	}

	/**
	 * Keeps the brithday spelling of the field, so callers must use setBrithday and getBrithday.
	 */
	public void setBrithday(long brithday) {
		this.brithday = brithday;
	}

	public long getBrithday() {
		return brithday;
	}

	public void setSchoolNo(String schoolNo) {
		this.schoolNo = schoolNo;
	}

	public String getSchoolNo() {
		return schoolNo;
	}

	public void setIsRootUser(int isRootUser) {
		this.isRootUser = isRootUser;
	}

	public int getIsRootUser() {
		return isRootUser;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return company;
	}

	public void setParentPartyStatus(int parentPartyStatus) {
		this.parentPartyStatus = parentPartyStatus;
	}

	public int getParentPartyStatus() {
		return parentPartyStatus;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public String getRefuse() {
		return refuse;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getECPName() {
		return ECPName;
	}

	/**
	 * The parameter name differs from the field only by case, so the bare assignment reaches the
	 * field without needing this.
	 */
	public void setECPName(String eCPName) {
		ECPName = eCPName;
	}

	public String getECPPhone() {
		return ECPPhone;
	}

	public void setECPPhone(String eCPPhone) {
		ECPPhone = eCPPhone;
	}

	public String getECPRelation() {
		return ECPRelation;
	}

	public void setECPRelation(String eCPRelation) {
		ECPRelation = eCPRelation;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	/**
	 * 血型
	 */
	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getAnaphylactic() {
		return anaphylactic;
	}

	public void setAnaphylactic(String anaphylactic) {
		this.anaphylactic = anaphylactic;
	}

	// XL 尺码
	public String getCoatSize() {
		return coatSize;
	}

	public void setCoatSize(String coatSize) {
		this.coatSize = coatSize;
	}

	public String getShoeSize() {
		return shoeSize;
	}

	public void setShoeSize(String shoeSize) {
		this.shoeSize = shoeSize;
	}

	/**
	 * Returns "" rather than null when no id photo was set, because of the field's initial value.
	 */
	public String getIdphoto() {
		return idphoto;
	}

	public void setIdphoto(String idphoto) {
		this.idphoto = idphoto;
	}

	public String getBowling() {
		return bowling;
	}

	public void setBowling(String bowling) {
		this.bowling = bowling;
	}

	public String getStrike() {
		return strike;
	}

	public void setStrike(String strike) {
		this.strike = strike;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setIsFace(boolean isFace) {
		this.isFace = isFace;
	}

	/**
	 * Uses a get prefix for a boolean, so bean introspection sees a property named isFace rather
	 * than face.
	 */
	public boolean getIsFace() {
		return isFace;
	}
}
