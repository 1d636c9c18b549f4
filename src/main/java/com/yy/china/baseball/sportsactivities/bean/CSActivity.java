/*
 * Holds one activity's data as private fields behind setter and getter pairs. It shares most
 * fields with Activity and adds begin and closing dates, an organizer list, a contact and an img
 * string, but it has no signing-up list. Each setter overwrites its field and each getter returns
 * the stored value unchanged. The one field with a non-default starting value is status, which
 * begins at -1.
 */
package com.yy.china.baseball.sportsactivities.bean;

import com.yy.china.baseball.model.BBBean;

import java.util.List;

/**
 * No field is checked on the way in, so nulls, negative ids and out-of-order dates are all stored
 * as given.
 */
public class CSActivity extends BBBean {
    private List<CSActivityItem> items;
    private String photo;
    private String area;
    private String name;
    private int type;
    private int approveId;
    private String approveName;
    private String partyName;
    private long approveDatetime;
    private long deletedDatetime;
    private long createDatetime;
    private long closedDatetime;
    private long commitDatetime;
    private long endDate;
    /**
     * Starting at -1 means an object whose setStatus was never called reads as -1, not 0. Activity
     * starts at 0, so the two classes report an unset status differently.
     */
    private int status = -1;
    private int partyId;
    private long beginDate;
    /**
     * closingDate is a field separate from closedDatetime and endDate. All three are longs that
     * default to 0, and nothing in this class compares or orders them.
     */
    private long closingDate;//截止日期
    /**
     * organizer holds CSOrganizer entries and, like items, stays null until its setter runs, so
     * callers must check for null before iterating.
     */
    private List<CSOrganizer> organizer;
    private int contactsId;
    private String contactsName;
    /**
     * img and photo are independent strings. Both getters here return the raw stored value,
     * whereas CSActivityItem.getPhoto passes its photo through BBitmapUtil.translateImageUrl
     * before returning it.
     */
    private String img;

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

    public void setApproveDatetime(long approveDatetime) {
        this.approveDatetime = approveDatetime;
    }

    public long getApproveDatetime() {
        return approveDatetime;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns photo exactly as stored, with no URL translation. Code that needs the same handling
     * as an item's photo must call BBitmapUtil itself.
     */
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

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public List<CSOrganizer> getOrganizer() {
        return organizer;
    }

    public void setOrganizer(List<CSOrganizer> organizer) {
        this.organizer = organizer;
    }

    public int getContactsId() {
        return contactsId;
    }

    public void setContactsId(int contactsId) {
        this.contactsId = contactsId;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getApproveName() {
        return approveName;
    }

    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getClosingDate() {
        return closingDate;
    }

    public void setClosingDate(long closingDate) {
        this.closingDate = closingDate;
    }

    public List<CSActivityItem> getItems() {
        return items;
    }

    public void setItems(List<CSActivityItem> items) {
        this.items = items;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
