package bbc.mobile.weather.event;

import bbc.mobile.weather.Constants;

public class TimeoutEvent implements Event {

    public enum Message {
        NONE,
        WARNINGS,
        FORECAST,
        GEO_LOOKUP,
        LOCATION,
        CONFIG
    }

    private Message mMessage;
    private int mPosition;

    /**
     * A timeout without a position; CONFIG messages get an invalid position, all others position 0.
     * @param message The type of message.
     */
    public TimeoutEvent(Message message) {
        mMessage = message;
        // CONFIG timeouts get INVALID_POSITION. Every other message gets 0, which cannot be told
        // apart from a real timeout at position 0.
        mPosition = (message == Message.CONFIG) ? Constants.INVALID_POSITION : 0;
    }

    /**
     * ID Maps forecast messages to locations.
     * @param message The type of message.
     * @param position The position of the fragment destined to receive this.
     */
    public TimeoutEvent(Message message, int position) {
        mMessage = message;
        // The position is stored without a check, so INVALID_POSITION or a negative value passes
        // through.
        mPosition = position;
    }

    public Message getMessage() {
        return mMessage;
    }


    public int getPosition() {
        return mPosition;
    }
}
