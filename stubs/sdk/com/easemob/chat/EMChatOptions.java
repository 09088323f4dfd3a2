// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

public class EMChatOptions {
    int numberOfMessagesLoaded = 20;

    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setUseRoster(boolean value) {
    }

    public void setRequireAck(boolean value) {
    }

    public void setRequireDeliveryAck(boolean value) {
    }

    /** How many of a conversation's newest messages are loaded when conversations are loaded. */
    public void setNumberOfMessagesLoaded(int count) {
        numberOfMessagesLoaded = count;
    }

    public void setNotifyBySoundAndVibrate(boolean value) {
    }

    public void setShowNotificationInBackgroud(boolean value) {
    }
}
