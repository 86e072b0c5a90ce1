/*
 * Stand-in for RongCloud IMLib's UserInfo model: NOT the real SDK. An IM user's id, display name
 * and portrait, as the app hands them to RongIM's user info cache.
 */
package io.rong.imlib.model;

import android.net.Uri;

/**
 * The SDK's UserInfo has getPortraitUri; here the portrait appears only in toString.
 */
public class UserInfo {

    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "UserInfo{" + userId + ", " + name + ", " + portraitUri + "}";
    }
}
