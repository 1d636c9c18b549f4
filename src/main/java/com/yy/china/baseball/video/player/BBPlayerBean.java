/*
 * Carries one video's id, anchor, name, description, photo, url and tech type as a Parcelable.
 * Gson fills lists of it from the server's JSON, matching JSON keys to these field names.
 * TabsFragment then passes those lists through fragment arguments.
 */
package com.yy.china.baseball.video.player;

import android.os.Parcel;
import android.os.Parcelable;

public class BBPlayerBean implements Parcelable {

    private int pkid;
    private String name;
    private String description;
    private String photo;
    private String url;
    private int techType;
    private int anchor;;
    /**
     * Reads in exactly the order writeToParcel writes: pkid, anchor, the four strings, then
     * techType. Changing only one side shifts every later field.
     */
    protected BBPlayerBean(Parcel in) {
        pkid = in.readInt();
        anchor = in.readInt();
        name = in.readString();
        description = in.readString();
        photo = in.readString();
        url = in.readString();
        techType = in.readInt();
    }

    /**
     * Parcel and Bundle use CREATOR to rebuild beans, for example the list TabsFragment reads back
     * with getParcelableArrayList.
     */
    public static final Creator<BBPlayerBean> CREATOR = new Creator<BBPlayerBean>() {
        @Override
        public BBPlayerBean createFromParcel(Parcel in) {
            return new BBPlayerBean(in);
        }

        @Override
        public BBPlayerBean[] newArray(int size) {
            return new BBPlayerBean[size];
        }
    };

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public int getPkid() {
        return pkid;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public int getAnchor(){
        return anchor;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTechType(int techType) {
        this.techType = techType;
    }

    public int getTechType() {
        return techType;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pkid);
        dest.writeInt(this.anchor);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.photo);
        dest.writeString(this.url);
        dest.writeInt(this.techType);
    }

}
