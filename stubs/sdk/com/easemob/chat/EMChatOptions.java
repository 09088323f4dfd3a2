// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

public class EMChatOptions {
    boolean acceptInvitationAlways;
    boolean useRoster;
    boolean requireAck;
    boolean requireDeliveryAck;
    boolean notifyBySoundAndVibrate;
    boolean showNotificationInBackground;
    int numberOfMessagesLoaded = 20;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setUseRoster(boolean value) {
        useRoster = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    /** How many of a conversation's newest messages are loaded when conversations are loaded. */
    public void setNumberOfMessagesLoaded(int count) {
        numberOfMessagesLoaded = count;
    }

    public void setNotifyBySoundAndVibrate(boolean value) {
        notifyBySoundAndVibrate = value;
    }

    public void setShowNotificationInBackgroud(boolean value) {
        showNotificationInBackground = value;
    }
}
