/*
 * Holds one activity's data in private fields behind plain setter and getter pairs, with no logic
 * beyond storing and returning values. It nests a list of CSActivityItem entries and a list of
 * SigningUpItems entries. CSMyActivity in this package holds one Activity next to a user's order
 * and refund data. Each setter replaces its field outright and each getter returns it as stored,
 * so a list passed in is the same reference handed back.
 */
package com.yy.china.baseball.sportsactivities.bean;

import com.yy.china.baseball.model.BBBean;

import java.util.List;

public class Activity extends BBBean {
    /**
     * Both list fields stay null until their setters are called, so code that reads items or
     * signingUpItems must handle a null result as well as an empty list.
     */
    private List<CSActivityItem> items;
    private List<SigningUpItems> signingUpItems;
    private String photo;
    private String area;
    private String name;
    /**
     * type, approveId, partyId and status are plain ints that default to 0 when unset, and this
     * class gives none of their values a meaning.
     */
    private int type;
    private int approveId;
    private String approveName;
    /**
     * The datetime fields and endDate are longs that default to 0 when never set, so an unset time
     * cannot be told apart from a stored 0, and nothing here checks their units or their order.
     */
    private long approveDatetime;
    private long deletedDatetime;
    private long createDatetime;
    private long closedDatetime;
    private long commitDatetime;
    private long endDate;
    /**
     * Unlike CSActivity, status here has no initializer, so an unset Activity reports status 0
     * rather than -1.
     */
    private int status;
    private int partyId;
    private String partyName;

    public void setClosedDatetime(long closedDatetime) {
        this.closedDatetime = closedDatetime;
    }

    public long getClosedDatetime() {
        return closedDatetime;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setSigningUpItems(List<SigningUpItems> signingUpItems) {
        this.signingUpItems = signingUpItems;
    }

    public List<SigningUpItems> getSigningUpItems() {
        return signingUpItems;
    }

    public void setApproveDatetime(long approveDatetime) {
        this.approveDatetime = approveDatetime;
    }

    public long getApproveDatetime() {
        return approveDatetime;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setCommitDatetime(long commitDatetime) {
        this.commitDatetime = commitDatetime;
    }

    public long getCommitDatetime() {
        return commitDatetime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setApproveId(int approveId) {
        this.approveId = approveId;
    }

    public int getApproveId() {
        return approveId;
    }

    public void setCreateDatetime(long createDatetime) {
        this.createDatetime = createDatetime;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDeletedDatetime(long deletedDatetime) {
        this.deletedDatetime = deletedDatetime;
    }

    public long getDeletedDatetime() {
        return deletedDatetime;
    }

    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }

    public String getApproveName() {
        return approveName;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setItems(List<CSActivityItem> items) {
        this.items = items;
    }

    public List<CSActivityItem> getItems() {
        return items;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
