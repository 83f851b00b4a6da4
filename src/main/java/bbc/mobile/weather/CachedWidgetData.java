/*
 * Holds one widget's cached state. The status is set at construction and may change later, while
 * the forecast stays null until setForecast stores one.
 */
package bbc.mobile.weather;

import java.io.Serializable;

import bbc.mobile.weather.model.Forecast;

/**
 * What is kept per widget id between broadcasts (serialised into the widget preferences): the
 * widget's last status and the forecast it last drew.
 */
public class CachedWidgetData implements Serializable {
    /**
     * A fixed id lets Java serialisation read back instances written earlier while the fields keep
     * their shape; a non-null forecast must itself be Serializable.
     */
    private static final long serialVersionUID = 1L;
    private WidgetBase.Status mStatus;
    private Forecast mForecast;

    public CachedWidgetData(WidgetBase.Status status) {
        mStatus = status;
    }

    public WidgetBase.Status getStatus() {
        return mStatus;
    }

    public void setStatus(WidgetBase.Status status) {
        mStatus = status;
    }

    public Forecast getForecast() {
        return mForecast;
    }

    public void setForecast(Forecast forecast) {
        mForecast = forecast;
    }
}
