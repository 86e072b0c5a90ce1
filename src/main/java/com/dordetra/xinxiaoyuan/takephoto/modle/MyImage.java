/*
 * Represents one selectable image, with id, name, file path and selection flag, and is Parcelable
 * so a selection list can travel in an Intent. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, with the flag stored as a single byte.
 */
package com.dordetra.xinxiaoyuan.takephoto.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一张图片，选择结果以 ParcelableArrayList "images" 返回给调用者
 */
public class MyImage implements Parcelable {

    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public MyImage(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }

    /**
     * Field order must match writeToParcel exactly; changing one side alone would misread every
     * field after the change.
     */
    protected MyImage(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyImage> CREATOR = new Creator<MyImage>() {
        @Override
        public MyImage createFromParcel(Parcel in) {
            return new MyImage(in);
        }

        @Override
        public MyImage[] newArray(int size) {
            return new MyImage[size];
        }
    };
}
