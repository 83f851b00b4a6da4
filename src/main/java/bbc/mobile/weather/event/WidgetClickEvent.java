/*
 * Describes a widget tap. The two-argument constructor always means opening a given location and
 * day. The enum constructor sets both position and day to Constants.INVALID_POSITION.
 */
package bbc.mobile.weather.event;

import bbc.mobile.weather.Constants;

public class WidgetClickEvent implements Event {

    public enum Interaction {
        SHOW_CURRENT_LOCATION_SETTING,
        OPEN_SELECTED_LOCATION_AND_DAY,
        SEARCH_FOR_LOCATION
    }

    private Interaction mInteraction;
    private int mPosition;
    private int mDay;

    public WidgetClickEvent(int position, int day) {
        mInteraction = Interaction.OPEN_SELECTED_LOCATION_AND_DAY;
        mPosition = position;
        mDay = day;
    }

    public WidgetClickEvent(Interaction interaction) {
        mInteraction = interaction;
        mDay = Constants.INVALID_POSITION;
        mPosition = Constants.INVALID_POSITION;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getDay() {
        return mDay;
    }

    public Interaction getInteraction() {
        return mInteraction;
    }

    /**
     * False when either the position or the day equals INVALID_POSITION. So events from the enum
     * constructor always fail this check.
     */
    public boolean containsValidPositionData() {
        return !(mPosition == Constants.INVALID_POSITION || mDay == Constants.INVALID_POSITION);
    }
}
