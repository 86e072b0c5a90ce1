/*
 * Stand-in for RongCloud IMLib's RongIMClient: NOT the real SDK. It keeps the connection state
 * of this device in memory (no network, no IM server), tells the app's ConnectionStatusListener
 * about status changes and keeps each conversation's notification status (NOTIFY unless set). Written for this app
 * from its call sites; only the members the app (and the other stand-ins) use are here.
 *
 * The stand-in's "token" passed to connect() is the IM user id itself (e.g. "parent_12"): there
 * is no RongCloud server to issue and check tokens.
 *
 * Test hook: reportConnectionStatus(status) plays the server side, e.g. being kicked offline by a
 * login on another device (KICKED_OFFLINE_BY_OTHER_CLIENT) or the link dropping (DISCONNECTED).
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps this device's connection status, user id and per-conversation notification settings in
 * memory, and reports status changes to the listener on the main thread. Unlike the SDK, nothing
 * goes over the network, so any non-empty token completes a connection, and it does so
 * synchronously when connect is called on the main thread.
 */
public class RongIMClient {

    private static final String TAG = "RongIMClient(stand-in)";

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static ConnectionStatusListener sStatusListener;

    private ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;

    /** Notification status per "type/targetId"; absent means NOTIFY. */
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new IM session on this device: disconnected, no user, every conversation notifying. The context is
     * not kept.
     */
    public static void init(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            INSTANCE.currentUserId = null;
            INSTANCE.notificationStatus.clear();
        }
        Log.d(TAG, "init " + (context == null ? "" : context.getPackageName()));
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    /**
     * Connects as the user the token names (the stand-in's token is the IM user id). The status goes
     * CONNECTING then CONNECTED; the listener and the callback are told on the main thread. An empty
     * token answers onTokenIncorrect.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        synchronized (INSTANCE) {
            if (INSTANCE.status == ConnectionStatusListener.ConnectionStatus.CONNECTED
                    && token.equals(INSTANCE.currentUserId)) {
                // Already connected as this user: nothing changes.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(token);
                        }
                    }
                });
                return;
            }
        }
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (INSTANCE) {
                    INSTANCE.currentUserId = token;
                }
                INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                Log.d(TAG, "connected as " + token);
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /**
     * The app's own logout: the user is gone and the status is DISCONNECTED. The listener is not
     * told, since it reports changes the app did not ask for.
     */
    public void logout() {
        synchronized (this) {
            currentUserId = null;
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        }
        Log.d(TAG, "logout");
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        synchronized (this) {
            return status;
        }
    }

    /** The connected IM user id, or null when nobody is connected. */
    public String getCurrentUserId() {
        synchronized (this) {
            return status == ConnectionStatusListener.ConnectionStatus.CONNECTED ? currentUserId : null;
        }
    }

    /**
     * Test hook (the "server side"): the connection changes to the given status and the listener is
     * told on the main thread (at once when called on it). KICKED_OFFLINE_BY_OTHER_CLIENT and
     * TOKEN_INCORRECT end the session's user; any status but CONNECTED makes getCurrentUserId null.
     */
    public static void reportConnectionStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (newStatus == ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
                || newStatus == ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT) {
            synchronized (INSTANCE) {
                INSTANCE.currentUserId = null;
            }
        }
        INSTANCE.setStatus(newStatus);
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        synchronized (this) {
            status = newStatus;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = sStatusListener;
                if (listener != null) {
                    listener.onChanged(newStatus);
                }
            }
        });
    }

    // ---- a conversation's notification status (kept per conversation; needs a connection) ----

    public void getConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                // The SDK gets this setting from its own store and the server. Here it comes only
                // from the in-memory map, which init clears, so after init every conversation
                // reports NOTIFY.
                if (getCurrentUserId() == null) {
                    callback.onError(ErrorCode.IPC_DISCONNECT);
                    return;
                }
                Conversation.ConversationNotificationStatus s;
                synchronized (RongIMClient.this) {
                    s = notificationStatus.get(type.getName() + "/" + targetId);
                }
                callback.onSuccess(s == null ? Conversation.ConversationNotificationStatus.NOTIFY : s);
            }
        });
    }

    public void setConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  final Conversation.ConversationNotificationStatus status,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The SDK saves the setting on the server so it follows the user across devices.
                // Here it lives only in this process's map and is lost on the next init.
                if (getCurrentUserId() == null || type == null || TextUtils.isEmpty(targetId) || status == null) {
                    if (callback != null) {
                        callback.onError(getCurrentUserId() == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
                    }
                    return;
                }
                synchronized (RongIMClient.this) {
                    notificationStatus.put(type.getName() + "/" + targetId, status);
                }
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        });
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    // ---- listener and callback types ----

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        /**
         * Only six statuses exist here. The SDK's enum has more, such as SERVER_INVALID, so a
         * listener here never receives those.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "网络不可用"),
            CONNECTED(0, "连接成功"),
            CONNECTING(1, "连接中"),
            DISCONNECTED(2, "断开连接"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "用户账户在其他设备登录，本机会被踢掉线"),
            TOKEN_INCORRECT(4, "Token 不正确");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /**
     * Only two codes exist here, and they are the only ones this stub ever reports. The SDK's
     * ErrorCode has many more.
     */
    public enum ErrorCode {
        IPC_DISCONNECT(-2, "未连接"),
        PARAMETER_ERROR(33003, "参数错误");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ConnectCallback {
        /** @param userId the connected IM user id */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }
}
