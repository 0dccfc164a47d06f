package com.solvidex.yconion.model.lasagna;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * A teleprompter document: its title, text and the path of its HTML file, stored by DocService.
 * id is the stored row id, 0 while the doc is new; cloudId is null until a cloud copy exists.
 */
public class Doc extends LitePalSupport implements Parcelable {
    private long id;
    private String cloudId;
    private String title = "";
    private String text = "";
    private String path;
    private String userId;

    public Doc() {
    }

    protected Doc(Parcel in) {
        id = in.readLong();
        cloudId = in.readString();
        title = in.readString();
        text = in.readString();
        path = in.readString();
        userId = in.readString();
    }

    public static final Creator<Doc> CREATOR = new Creator<Doc>() {
        @Override
        public Doc createFromParcel(Parcel in) {
            return new Doc(in);
        }

        @Override
        public Doc[] newArray(int size) {
            return new Doc[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(cloudId);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(path);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isNew() {
        return id <= 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
