/*
 * Stand-in for RongCloud IMLib's Group model: NOT the real SDK. A group chat's id, name and
 * portrait, as the app hands them to RongIM's group info cache.
 */
package io.rong.imlib.model;

import android.net.Uri;

/**
 * The SDK's Group has getPortraitUri; here the portrait appears only in toString.
 */
public class Group {

    private String id;
    private String name;
    private Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Group{" + id + ", " + name + ", " + portraitUri + "}";
    }
}
