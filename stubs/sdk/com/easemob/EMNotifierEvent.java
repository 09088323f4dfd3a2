// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob;

/** One event handed to the app's EMEventListeners: its kind and the message it concerns. */
public class EMNotifierEvent {
    public enum Event { EventNewMessage, EventOfflineMessage, EventNewCMDMessage, EventDeliveryAck, EventReadAck }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
