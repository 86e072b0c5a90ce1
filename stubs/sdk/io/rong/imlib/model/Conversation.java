/*
 * Stand-in for RongCloud IMLib's Conversation model: NOT the real SDK. One entry of the
 * stand-in's local conversation list (type, target id, title) and the
 * ConversationType enum whose names ("private", "group") appear in the rong:// links; the
 * ConversationNotificationStatus a conversation can be set to.
 */
package io.rong.imlib.model;

/**
 * Keeps only a conversation's type, target id and title. The SDK's Conversation also carries
 * message, unread-count and time fields, and its ConversationType has more values than PRIVATE and
 * GROUP.
 */
public class Conversation {

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;

    private Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        return new Conversation(type, targetId, title);
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    @Override
    public String toString() {
        return "Conversation{" + conversationType.getName() + ", " + targetId + ", " + conversationTitle + "}";
    }

    public enum ConversationType {
        PRIVATE(1, "private"),
        GROUP(3, "group");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /** The lower-case name used in rong:// links, e.g. "private". */
        public String getName() {
            return name;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0),
        NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
