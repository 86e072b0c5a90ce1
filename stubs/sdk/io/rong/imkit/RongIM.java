/*
 * Stand-in for RongCloud IMKit's RongIM: NOT the real SDK. No network and no IM service: it keeps,
 * in memory, the user/group/group-member info the app hands it (caches and providers), the local
 * conversation list, and opens conversations by firing the same link the real kit fires,
 *   ACTION_VIEW rong://<package>/conversation/<private|group>?targetId=<id>&title=<title>
 * which the app's manifest routes to ui.activity.ConversationActivity. Connection state and
 * conversation notification status live in the RongIMClient stand-in. Written for this app from
 * its call sites.
 *
 * Test reading: getGroupUserInfo (cache, then provider), as the kit asks when it names a group's
 * member.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    private static final String TAG = "RongIM(stand-in)";

    private static final RongIM INSTANCE = new RongIM();

    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static GroupInfoProvider sGroupInfoProvider;
    private static boolean sCacheGroupInfo;
    private static GroupUserInfoProvider sGroupUserInfoProvider;
    private static boolean sCacheGroupUserInfo;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupCache = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUserInfoCache = new HashMap<>();
    /** Newest first. */
    private final List<Conversation> conversations = new ArrayList<>();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a fresh kit on this device: caches, providers and the conversation list are emptied,
     * and the client is reset (disconnected). The context is not kept.
     */
    public static void init(Context context) {
        // No app key is read here, unlike RongCloud's init(Context), which takes it from the
        // RONG_CLOUD_APP_KEY meta-data in the manifest.
        synchronized (INSTANCE) {
            INSTANCE.userInfoCache.clear();
            INSTANCE.groupCache.clear();
            INSTANCE.groupUserInfoCache.clear();
            INSTANCE.conversations.clear();
        }
        sUserInfoProvider = null;
        sGroupInfoProvider = null;
        sGroupUserInfoProvider = null;
        RongIMClient.init(context);
    }

    /** See RongIMClient.connect: the stand-in's token is the IM user id. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    // ---- providers and caches ----

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
        sCacheGroupInfo = isCacheGroupInfo;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        sGroupUserInfoProvider = provider;
        sCacheGroupUserInfo = isCacheGroupUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        synchronized (this) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group == null || group.getId() == null) {
            return;
        }
        synchronized (this) {
            groupCache.put(group.getId(), group);
        }
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        if (groupUserInfo == null || groupUserInfo.getGroupId() == null || groupUserInfo.getUserId() == null) {
            return;
        }
        synchronized (this) {
            groupUserInfoCache.put(key(groupUserInfo.getGroupId(), groupUserInfo.getUserId()), groupUserInfo);
        }
    }

    /** The cached user, else what the provider answers (cached when the provider asked for it). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (this) {
            UserInfo cached = userInfoCache.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        UserInfoProvider provider = sUserInfoProvider;
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info != null && !userId.equals(info.getUserId())) {
            // A provider that answers someone else is not an answer for this id.
            return null;
        }
        if (info != null && sCacheUserInfo) {
            refreshUserInfoCache(info);
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        synchronized (this) {
            Group cached = groupCache.get(groupId);
            if (cached != null) {
                return cached;
            }
        }
        GroupInfoProvider provider = sGroupInfoProvider;
        Group group = provider == null ? null : provider.getGroupInfo(groupId);
        if (group != null && !groupId.equals(group.getId())) {
            return null;
        }
        if (group != null && sCacheGroupInfo) {
            refreshGroupInfoCache(group);
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) {
            return null;
        }
        synchronized (this) {
            GroupUserInfo cached = groupUserInfoCache.get(key(groupId, userId));
            if (cached != null) {
                return cached;
            }
        }
        GroupUserInfoProvider provider = sGroupUserInfoProvider;
        GroupUserInfo info = provider == null ? null : provider.getGroupUserInfo(groupId, userId);
        if (info != null && sCacheGroupUserInfo) {
            refreshGroupUserInfoCache(info);
        }
        return info;
    }

    private static String key(String groupId, String userId) {
        return groupId + "\n" + userId;
    }

    // ---- conversations ----

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    /**
     * Puts the conversation at the top of the local list and fires the rong:// conversation link
     * for the context's package.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || type == null || TextUtils.isEmpty(targetId)) {
            Log.w(TAG, "startConversation: context, type and targetId are needed");
            return;
        }
        String shownTitle = title == null ? "" : title;
        synchronized (this) {
            Conversation conversation = null;
            for (int i = 0; i < conversations.size(); i++) {
                Conversation c = conversations.get(i);
                if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                    conversation = conversations.remove(i);
                    break;
                }
            }
            if (conversation == null) {
                conversation = Conversation.obtain(type, targetId, shownTitle);
            } else {
                conversation.setConversationTitle(shownTitle);
            }
            conversations.add(0, conversation);
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", shownTitle)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The local conversation list, most recently opened first (a copy). */
    public List<Conversation> getConversationList() {
        synchronized (this) {
            return new ArrayList<>(conversations);
        }
    }

    // ---- conversation notification status (kept by the client stand-in) ----

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    // ---- provider interfaces ----

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }
}
