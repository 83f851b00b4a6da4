/*
 * Holds one forecast timeslot, keeping every temperature and speed in both units and choosing one
 * per call from the Helper settings. The constructor classifies the slot: only a slot of length 12
 * whose dayGroup is "day" or "night" becomes DAY or NIGHT and receives a temperature range and a
 * most-likely value, while any other slot is NORMAL and those fields stay null. getBestTemperature
 * relies on that classification, returning the most-likely high or low when
 * hasValidMostLikelyTemperature finds the needed fields present, and the plain point temperature
 * otherwise. The next-day flag and column day name can be changed after construction through their
 * setters.
 */
package bbc.mobile.weather.datamodel;

import android.content.Context;

import bbc.mobile.weather.App;
import bbc.mobile.weather.utils.Constants;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.Logger;

import java.io.Serializable;

public class WeatherDayTimeslot implements Serializable
{
    private static final long   serialVersionUID = 1L;
    private static final String TAG              = "WeatherDayTimeslot";

    /**
     * NORMAL covers every slot that is not a 12-hour day or night slot, including a 12-hour slot
     * with an unrecognised group.
     */
    public enum TimeslotType
    {
        NORMAL,
        DAY,
        NIGHT
    }

    private String              mTimeslot;
    private int                 mTimeslotLength;
    private Integer             mWeatherType;
    private String              mWeatherTypeText;
    private Integer             mTemperatureC;
    private Integer             mTemperatureF;
    private Integer             mWindSpeedMph;
    private Integer             mWindSpeedKph;
    private Integer             mWindGustSpeedKph;
    private Integer             mWindGustSpeedMph;
    private String              mWindDirection;
    private String              mWindDirectionFull;
    private Integer             mHumidity;
    private String              mVisibility;
    private Integer             mPressure;
    private boolean             mIsNextDay;
    private boolean             mShouldUseMostLikelyTemps;
    private TimeslotType        mTimeslotType;
    /**
     * Null until setColumnDayName is called; the constructor never sets it.
     */
    private String              mColumnDayName;
    private Integer             mMinTemperatureC;
    private Integer             mMinTemperatureF;
    private Integer             mMaxTemperatureC;
    private Integer             mMaxTemperatureF;
    private Integer             mMostLikelyHighTemperatureC;
    private Integer             mMostLikelyHighTemperatureF;
    private Integer             mMostLikelyLowTemperatureC;
    private Integer             mMostLikelyLowTemperatureF;
    /**
     * Public, and never written by this class, so it holds whatever callers set, false by default.
     */
    public boolean              mIsExpanded;

    public WeatherDayTimeslot(String timeslot, Integer timeslotLength, Integer weatherType, String weatherTypeText, Integer temperatureC, Integer temperatureF, String windDirection, String windDirectionFull,
            Integer windSpeedMph, Integer windSpeedKph, Integer humidity, String visibility, Integer pressure, boolean isNextDay, Integer lowermaxTemperatureC, Integer lowermaxTemperatureF,
            Integer uppermaxTemperatureC, Integer uppermaxTemperatureF, Integer lowerminTemperatureC, Integer lowerminTemperatureF, Integer upperminTemperatureC, Integer upperminTemperatureF,
            Integer mostLikelyHighTemperatureC, Integer mostLikelyHighTemperatureF, Integer mostLikelyLowTemperatureC, Integer mostLikelyLowTemperatureF, String dayGroup, Integer gustSpeedKph,
            Integer gustSpeedMph)
    {
        this.mTimeslot = timeslot;
        // A null length becomes 1, so such a slot never enters the 12-hour branch below.
        this.mTimeslotLength = (timeslotLength != null ? timeslotLength : 1);
        this.mWeatherType = weatherType;
        this.mWeatherTypeText = weatherTypeText;
        this.mTemperatureC = temperatureC;
        this.mTemperatureF = temperatureF;
        this.mWindSpeedMph = windSpeedMph;
        this.mWindSpeedKph = windSpeedKph;
        this.mWindGustSpeedKph = gustSpeedKph;
        this.mWindGustSpeedMph = gustSpeedMph;
        this.mWindDirection = windDirection;
        this.mWindDirectionFull = windDirectionFull;
        this.mHumidity = humidity;
        this.mVisibility = visibility;
        this.mPressure = pressure;
        this.mIsNextDay = isNextDay;

        // Only a length of exactly 12 is classified; dayGroup must be non-null here because equals
        // is called on it, and the match is case-sensitive.
        if (this.mTimeslotLength == 12)
        {
            this.mShouldUseMostLikelyTemps = true;
            if (dayGroup.equals("day"))
            {
                this.mTimeslotType = TimeslotType.DAY;
                // A day slot's range is the spread of the maximum (lower to upper max), and only
                // the most-likely high is stored, so the most-likely low pair stays null.
                mMinTemperatureC = lowermaxTemperatureC;
                mMinTemperatureF = lowermaxTemperatureF;
                mMaxTemperatureC = uppermaxTemperatureC;
                mMaxTemperatureF = uppermaxTemperatureF;
                mMostLikelyHighTemperatureC = mostLikelyHighTemperatureC;
                mMostLikelyHighTemperatureF = mostLikelyHighTemperatureF;
            }
            else if (dayGroup.equals("night"))
            {
                this.mTimeslotType = TimeslotType.NIGHT;
                // A night slot's range is the spread of the minimum, and only the most-likely low
                // is stored, leaving the high pair null.
                mMinTemperatureC = lowerminTemperatureC;
                mMinTemperatureF = lowerminTemperatureF;
                mMaxTemperatureC = upperminTemperatureC;
                mMaxTemperatureF = upperminTemperatureF;
                mMostLikelyLowTemperatureC = mostLikelyLowTemperatureC;
                mMostLikelyLowTemperatureF = mostLikelyLowTemperatureF;
            }
            else
            {
                // Shouldn't happen...
                Logger.w(TAG, "12-hour timeslot but not day or night -> defaulting");
                this.mTimeslotType = TimeslotType.NORMAL;
            }
        }
        else
        {
            this.mTimeslotType = TimeslotType.NORMAL;
        }
    }

    public String getTimeslot()
    {
        return this.mTimeslot;
    }

    public int getTimeslotLength()
    {
        return this.mTimeslotLength;
    }

    public Integer getWeatherType()
    {
        return this.mWeatherType;
    }

    public String getWeatherTypeText()
    {
        return this.mWeatherTypeText;
    }

    public int getWeatherTypeResID(Context context, Helper.WeatherGraphicSize size)
    {
        return Helper.getWeatherTypeResID(context, this.getWeatherType(), size);
    }

    public boolean hasValidMostLikelyTemperature()
    {
        // && binds tighter than ||, so this reads as (DAY with both most-likely highs, or NIGHT
        // with both lows) and all four range bounds non-null. Example: a DAY slot with both highs
        // but a null min in C returns false.
        return (this.mTimeslotType == TimeslotType.DAY && this.mMostLikelyHighTemperatureF != null && this.mMostLikelyHighTemperatureC != null || this.mTimeslotType == TimeslotType.NIGHT
                && this.mMostLikelyLowTemperatureF != null && this.mMostLikelyLowTemperatureC != null)
                && this.mMaxTemperatureF != null
                && this.mMaxTemperatureC != null
                && this.mMinTemperatureF != null && this.mMinTemperatureC != null;
    }

    public Integer getBestTemperature()
    {
        switch (this.mTimeslotType)
        {
            case DAY:
                // Example: a DAY slot that passes the check returns the most-likely high in the
                // current unit; one that fails breaks out to the point temperature below.
                if (hasValidMostLikelyTemperature())
                    return Helper.isTemperatureInFahrenheit() ? mMostLikelyHighTemperatureF : mMostLikelyHighTemperatureC;
                break;
            case NIGHT:
                if (hasValidMostLikelyTemperature())
                    return Helper.isTemperatureInFahrenheit() ? mMostLikelyLowTemperatureF : mMostLikelyLowTemperatureC;
                break;
            case NORMAL:
                break;
            default:
                break;
        }
        
        // Reached for NORMAL slots and for DAY or NIGHT slots that fail
        // hasValidMostLikelyTemperature; it can itself return null.
        return getTemperature();
    }

    public Integer getTemperature()
    {
        return Helper.isTemperatureInFahrenheit() ? mTemperatureF : mTemperatureC;
    }

    public Integer getTemperatureInC()
    {
        // Returns the Celsius value whatever the unit setting.
        return mTemperatureC;
    }

    public Integer getMinTemperature()
    {
        return Helper.isTemperatureInFahrenheit() ? mMinTemperatureF : mMinTemperatureC;
    }

    public Integer getMaxTemperature()
    {
        return Helper.isTemperatureInFahrenheit() ? mMaxTemperatureF : mMaxTemperatureC;
    }

    public Integer getMostLikelyHighTemperature()
    {
        // Null for NIGHT and NORMAL slots, because only the DAY branch of the constructor stores a
        // high.
        return Helper.isTemperatureInFahrenheit() ? mMostLikelyHighTemperatureF : mMostLikelyHighTemperatureC;
    }

    public Integer getMostLikelyLowTemperature()
    {
        // Null for DAY and NORMAL slots, because only the NIGHT branch stores a low.
        return Helper.isTemperatureInFahrenheit() ? mMostLikelyLowTemperatureF : mMostLikelyLowTemperatureC;
    }

    public Integer getMinTemperatureInC()
    {
        return mMinTemperatureC;
    }

    public Integer getMaxTemperatureInC()
    {
        return mMaxTemperatureC;
    }

    public String getWindDirection()
    {
        return this.mWindDirection;
    }

    public String getWindDirectionFull()
    {
        return this.mWindDirectionFull;
    }

    public Integer getWindSpeed()
    {
        return Helper.isWindSpeedInKph() ? this.mWindSpeedKph : this.mWindSpeedMph;
    }

    public Integer getHumidity()
    {
        return this.mHumidity;
    }

    public String getVisibility()
    {
        return this.mVisibility;
    }

    public Integer getPressure()
    {
        return this.mPressure;
    }

    public int getWindDirectionResID()
    {
        return Helper.getWindDirectionResID(this.mWindDirection);
    }

    public Integer getGustSpeed()
    {
        return Helper.isWindSpeedInKph() ? this.mWindGustSpeedKph : this.mWindGustSpeedMph;
    }

    public int getWindGustResID()
    {
        return Helper.getWindGustResID(this.mWindDirection);
    }

    public boolean isWindGust()
    {
        // Compares the mph gust against the minGustSpeedMph setting whatever speed unit is
        // displayed; a null mph gust gives false even when the kph gust is set.
        return this.mWindGustSpeedMph != null && mWindGustSpeedMph >= App.getNumberConfigSetting("minGustSpeedMph", Constants.CONFIG_MIN_GUST_SPEED_MPH_DEFAULT_VALUE);
    }

    public boolean getIsNextDay()
    {
        return this.mIsNextDay;
    }

    public void setIsNextDay(boolean nextDay)
    {
        this.mIsNextDay = nextDay;
    }

    public String getColumnDayName()
    {
        return mColumnDayName;
    }

    public void setColumnDayName(String nextDayShortName)
    {
        mColumnDayName = nextDayShortName;
    }

    public boolean is12HourTimeslot()
    {
        // Gives the same result as isRangeTimeslot: true for DAY and NIGHT slots.
        return mTimeslotType == TimeslotType.DAY || mTimeslotType == TimeslotType.NIGHT;
    }

    public boolean isRangeTimeslot()
    {
        return mTimeslotType == TimeslotType.DAY || mTimeslotType == TimeslotType.NIGHT;
    }

    public TimeslotType getTimeslotType()
    {
        return mTimeslotType;
    }

    @Override
    public String toString()
    {
        // The temperature shown is in the unit active at the moment this is called.
        return "WeatherDayTimeslot(timeslot=" + this.getTimeslot() + " temperature=" + this.getTemperature() + ")";
    }
}
