/*
 * Stand-in for RongCloud IMKit's GroupUserInfo model: NOT the real SDK. A member's nickname
 * inside one group, as the app hands it to RongIM's group member cache.
 */
package io.rong.imkit.model;

public class GroupUserInfo {

    private String groupId;
    private String userId;
    private String nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "GroupUserInfo{" + groupId + ", " + userId + ", " + nickname + "}";
    }
}
