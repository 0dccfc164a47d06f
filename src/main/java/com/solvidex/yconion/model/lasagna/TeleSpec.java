package com.solvidex.yconion.model.lasagna;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a slideshow plays: a title, the content (the document's file path for SlideShowWordActivity,
 * the text itself for SlideShowActivity), the font size level and the scroll speed level.
 */
public class TeleSpec implements Parcelable {
    private String title;
    private String content;
    private int fontSize;
    private int scrollSpeed;

    public TeleSpec() {
    }

    protected TeleSpec(Parcel in) {
        title = in.readString();
        content = in.readString();
        fontSize = in.readInt();
        scrollSpeed = in.readInt();
    }

    public static final Creator<TeleSpec> CREATOR = new Creator<TeleSpec>() {
        @Override
        public TeleSpec createFromParcel(Parcel in) {
            return new TeleSpec(in);
        }

        @Override
        public TeleSpec[] newArray(int size) {
            return new TeleSpec[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(fontSize);
        dest.writeInt(scrollSpeed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }
}
