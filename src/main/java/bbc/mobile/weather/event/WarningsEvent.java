package bbc.mobile.weather.event;

import bbc.mobile.weather.model.Warnings;

/**
 * Reports warnings for one fragment position. getWarnings() is null unless the warnings
 * constructor was used.
 */
public class WarningsEvent implements Event {

    public enum Type {
        Ready,
        Error
    }

    private Type mType;

    private int mPosition;
    private Warnings mWarnings;

    /**
     * The position-only form always means Error and leaves the warnings null.
     */
    public WarningsEvent(int position) {
        mType = Type.Error;
        mPosition = position;
    }

    /**
     * Use a WarningsEvent on success.
     * @param position The position of the fragment destined to receive this.
     * @param warnings The warnings model.
     */
    public WarningsEvent(int position, Warnings warnings) {
        mType = Type.Ready;
        mPosition = position;
        mWarnings = warnings;
    }

    public Type getType() {
        return mType;
    }


    public int getPosition() {
        return mPosition;
    }

    public Warnings getWarnings() {
        return mWarnings;
    }
}
