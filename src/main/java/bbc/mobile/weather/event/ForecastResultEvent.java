package bbc.mobile.weather.event;

import bbc.mobile.weather.model.Forecast;

/**
 * Reports a forecast load for one fragment position. getForecast() is null unless the forecast
 * constructor was used.
 */
public class ForecastResultEvent implements Event {

    public enum Type {
        READY,
        ERROR
    }

    private Type mType;
    private int mPosition; // Corresponds to the position of the UI Fragment (i.e. 0, 1, 2, 3 ...)
    private Forecast mForecast;

    /**
     * Forecasts have either loaded successfully, or have encountered a problem.
     * @param position The position of the fragment.
     */
    public ForecastResultEvent(int position) {
        // The position-only form always means ERROR and leaves the forecast null.
        mType = Type.ERROR;
        mPosition = position;
    }

    /**
     * Forecasts have either loaded successfully, or have encountered a problem.
     * @param position The position of the fragment.
     * @param type The type of message.
     */
    public ForecastResultEvent(int position, Type type) {
        // The type is taken as given, so this form can produce READY with a null forecast.
        mType = type;
        mPosition = position;
    }


    /**
     * Forecasts have either loaded successfully, or have encountered a problem.
     * Called on success.
     * @param position The position of the fragment.
     * @param forecast The forecast object.
     */
    public ForecastResultEvent(int position, Forecast forecast) {
        // READY is set without checking the forecast, so a null forecast still counts as READY.
        mType = Type.READY;
        mPosition = position;
        mForecast = forecast;
    }

    public Type getType() {
        return mType;
    }

    public int getPosition() {
        return mPosition;
    }

    public Forecast getForecast() {
        return mForecast;
    }
}
