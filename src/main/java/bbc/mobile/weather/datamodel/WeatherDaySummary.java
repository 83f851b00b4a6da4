/*
 * Holds one forecast day: the daily figures given to the constructor, plus a list of timeslots
 * added later through addTimeslot, which also keeps a running minimum and maximum of slot
 * temperatures. Getters that take no unit ask Helper for the current setting on each call and
 * return the Celsius or Fahrenheit field (or the kph or mph field), so the same object answers in
 * whichever unit is active. The getBest* getters return the most-likely high and low only when all
 * four of those values were present at construction. The UV, pollution and pollen indexes become
 * label strings and scale drawables through fixed bands, checked against thresholds read through
 * App.getNumberConfigSetting.
 */
package bbc.mobile.weather.datamodel;

import android.annotation.SuppressLint;
import android.content.Context;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;
import bbc.mobile.weather.utils.Helper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeatherDaySummary implements Serializable
{
    private static final long        serialVersionUID  = 1L;

    /**
     * One parser shared by every instance; it expects a four-digit year, two-digit month and
     * two-digit day joined by hyphens.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat YYYY_MM_DD         = new SimpleDateFormat("yyyy-MM-dd");
    private static final String TAG = "WeatherDaySummary";
    /**
     * Slots in the order addTimeslot received them; created empty in the constructor, so it is
     * never null.
     */
    private ArrayList<WeatherDayTimeslot> mTimeslots;
    private Date                     mLocalDate;
    private Integer                  mWeatherType;
    private String                   mWeatherDescription;
    private Integer                  mMaxTempC;
    private Integer                  mMinTempC;
    private Integer                  mMaxTempF;
    private Integer                  mMinTempF;
    private Integer                  mMostLikelyHighTemperatureC;
    private Integer                  mMostLikelyHighTemperatureF;
    private Integer                  mMostLikelyLowTemperatureC;
    private Integer                  mMostLikelyLowTemperatureF;
    private String                   mWindDirection;
    private String                   mWindDirectionFull;
    private Integer                  mWindSpeedMph;
    private Integer                  mWindSpeedKph;
    private String                   mSunriseTime;
    private String                   mSunsetTime;
    private Integer                  mPollenIndex;
    private Integer                  mPollutionIndex;
    private Integer                  mUVIndex;
    /**
     * Lowest and highest non-null slot temperature seen by addTimeslot, in the unit active when
     * each slot was added; both stay null until a slot with a temperature arrives.
     */
    private Integer                  mMinSlotTemp;
    private Integer                  mMaxSlotTemp;
    /**
     * Set once in the constructor: true only when all four most-likely values (high and low, each
     * in C and F) are non-null, so getBestMaxTemp and getBestMinTemp always switch source
     * together.
     */
    private boolean                  mShouldUseMostLikelyTemps;

    public WeatherDaySummary(String localDate, Integer weatherType, String weatherDescription, Integer maxTempC, Integer minTempC, Integer maxTempF, Integer minTempF, Integer mostLikelyHighTemperatureC, Integer mostLikelyHighTemperatureF,
            Integer mostLikelyLowTemperatureC, Integer mostLikelyLowTemperatureF, String windDirection, String windDirectionFull, Integer windSpeedMph, Integer windSpeedKph,
            String sunriseTime, String sunsetTime, Integer pollenIndex, Integer pollutionIndex, Integer uvIndex)
    {
        this.mTimeslots = new ArrayList<WeatherDayTimeslot>();

        try
        {
            // A string that does not parse leaves mLocalDate null, so callers of getLocalDate must
            // handle null.
            this.mLocalDate = YYYY_MM_DD.parse(localDate);
        }
        catch (ParseException e)
        {
            this.mLocalDate = null;
        }

        this.mWeatherType = weatherType;
        this.mWeatherDescription = weatherDescription;
        this.mMaxTempC = maxTempC;
        this.mMinTempC = minTempC;
        this.mMaxTempF = maxTempF;
        this.mMinTempF = minTempF;
        this.mMostLikelyHighTemperatureC = mostLikelyHighTemperatureC;
        this.mMostLikelyHighTemperatureF = mostLikelyHighTemperatureF;
        this.mMostLikelyLowTemperatureC = mostLikelyLowTemperatureC;
        this.mMostLikelyLowTemperatureF = mostLikelyLowTemperatureF;
        this.mWindDirection = windDirection;
        this.mWindDirectionFull = windDirectionFull;
        this.mWindSpeedMph = windSpeedMph;
        this.mWindSpeedKph = windSpeedKph;
        this.mSunriseTime = sunriseTime;
        this.mSunsetTime = sunsetTime;
        this.mPollenIndex = pollenIndex;
        this.mPollutionIndex = pollutionIndex;
        this.mUVIndex = uvIndex;
        this.mShouldUseMostLikelyTemps = this.mMostLikelyHighTemperatureC != null &&
                this.mMostLikelyHighTemperatureF != null &&
                this.mMostLikelyLowTemperatureC != null &&
                this.mMostLikelyLowTemperatureF != null;

    }

    public void addTimeslot(WeatherDayTimeslot w)
    {
        this.mTimeslots.add(w);

        // getTemperature answers in the unit set at this moment, so the cached bounds are in that
        // unit and are not recomputed if the unit changes later. Example: slots at 12, null, 9 and
        // 15 give min 9 and max 15, and the null slot is skipped.
        Integer t = w.getTemperature();
        if (t != null)
        {
            if (mMinSlotTemp == null || t < mMinSlotTemp)
                mMinSlotTemp = t;
            if (mMaxSlotTemp == null || t > mMaxSlotTemp)
                mMaxSlotTemp = t;
        }
    }

    public ArrayList<WeatherDayTimeslot> getTimeslots()
    {
        // Returns the list held by this object, so slots added through it bypass the min and max
        // tracking in addTimeslot.
        return this.mTimeslots;
    }

    public Date getLocalDate()
    {
        return this.mLocalDate;
    }

    public Integer getWeatherType()
    {
        return this.mWeatherType;
    }

    public int getWeatherAmbienceResID(boolean isNight)
    {
        return Helper.getAmbienceResourceId(this.mWeatherType, isNight);
    }

    public String getWeatherDescription()
    {
        return this.mWeatherDescription;
    }

    public Integer getMostLikelyHighTemperature()
    {
        return Helper.isTemperatureInFahrenheit() ? this.mMostLikelyHighTemperatureF : this.mMostLikelyHighTemperatureC;
    }

    public Integer getMostLikelyLowTemperature()
    {
        return Helper.isTemperatureInFahrenheit() ? this.mMostLikelyLowTemperatureF : this.mMostLikelyLowTemperatureC;
    }

    public Integer getBestMaxTemp()
    {
        // Example: with most-likely high C of 18 but most-likely low F null, the flag is false and
        // this returns the plain maximum from getMaxTemp.
        return mShouldUseMostLikelyTemps ? getMostLikelyHighTemperature() : getMaxTemp();
    }

    public Integer getBestMinTemp()
    {
        return mShouldUseMostLikelyTemps ? getMostLikelyLowTemperature() : getMinTemp();
    }

    public Integer getMaxTemp()
    {
        return Helper.isTemperatureInFahrenheit() ? this.mMaxTempF : this.mMaxTempC;
    }

    public Integer getMinTemp()
    {
        return Helper.isTemperatureInFahrenheit() ? this.mMinTempF : this.mMinTempC;
    }

    public Integer getMaxSlotTemp()
    {
        return mMaxSlotTemp;
    }

    public Integer getMinSlotTemp()
    {
        return mMinSlotTemp;
    }

    public String getSunriseTime()
    {
        return this.mSunriseTime;
    }

    public String getSunsetTime()
    {
        return this.mSunsetTime;
    }

    public String getWindDirection()
    {
        return this.mWindDirection;
    }

    public String getWindDirectionFull()
    {
        return this.mWindDirectionFull;
    }

    public int getWindDirectionResID()
    {
        return Helper.getWindDirectionResID(this.mWindDirection);
    }

    public Integer getWindSpeed()
    {
        return Helper.isWindSpeedInKph() ? this.mWindSpeedKph : this.mWindSpeedMph;
    }

    public Integer getUvIndex()
    {
        return this.mUVIndex;
    }

    public Integer getPollutionIndex()
    {
        return this.mPollutionIndex;
    }

    public Integer getPollenIndex()
    {
        return this.mPollenIndex;
    }

    /**
     * Below the MinUVAlert setting (3 passed as the second argument) the result is null; above it,
     * 5, 7 and 10 are upper bounds. With a threshold of 3, index 3 to 5 gives moderate, 6 to 7
     * high, 8 to 10 very high and 11 or more extreme.
     */
    public String getUvIndexString()
    {
        // only do alerts if value at or above threshold
        if (mUVIndex == null || mUVIndex < App.getNumberConfigSetting("MinUVAlert", 3))
            return null;
        else
        {
            if (mUVIndex <= 5)
                return App.context.getString(R.string.environmentModerate);
            if (mUVIndex <= 7)
                return App.context.getString(R.string.environmentHigh);
            if (mUVIndex <= 10)
                return App.context.getString(R.string.environmentVeryHigh);
            return App.context.getString(R.string.environmentExtreme);
        }
    }

    /**
     * Same pattern as the UV label, but with the MinPollutionAlert setting (4 passed), bounds 6
     * and 9 and no extreme band: with a threshold of 4, index 4 to 6 gives moderate, 7 to 9 high,
     * 10 or more very high.
     */
    public String getPollutionIndexString()
    {
        // only do alerts if value at or above threshold
        if (mPollutionIndex == null || mPollutionIndex < App.getNumberConfigSetting("MinPollutionAlert", 4))
            return null;
        else
        {
            if (mPollutionIndex <= 6)
                return App.context.getString(R.string.environmentModerate);
            if (mPollutionIndex <= 9)
                return App.context.getString(R.string.environmentHigh);
            return App.context.getString(R.string.environmentVeryHigh);
        }
    }

    /**
     * Uses the MinPollenAlert setting (4 passed) and bounds 5 and 7: with a threshold of 4, index
     * 4 to 5 gives moderate, 6 to 7 high, 8 or more very high.
     */
    public String getPollenIndexString()
    {
        // only do alerts if value at or above threshold
        if (mPollenIndex == null || mPollenIndex < App.getNumberConfigSetting("MinPollenAlert", 4))
            return null;
        else
        {
            if (mPollenIndex <= 5)
                return App.context.getString(R.string.environmentModerate);
            if (mPollenIndex <= 7)
                return App.context.getString(R.string.environmentHigh);
            return App.context.getString(R.string.environmentVeryHigh);
        }
    }

    public int getWeatherTypeResID(Context context, Helper.WeatherGraphicSize size)
    {
        return Helper.getWeatherTypeResID(context, this.getWeatherType(), size);
    }

    /**
     * Returns null when the index is null, when the pollen display setting is NEVER, or at night
     * unless the setting is LOW_OR_HIGHER_INCLUDING_AT_NIGHT. An index at or below MinPollenAlert
     * gets scale_low unless the setting is MEDIUM_OR_HIGHER_EXCEPT_AT_NIGHT, in which case it
     * stays null; above it, bounds 5 and 7 choose medium, high or very high.
     */
    public Integer getPollenIndexResID(boolean isNight)
    {
        Integer ret = null;
        Helper.ShowEnvironmentSetting showEnv = Helper.getShowEnvironmentPollen();
        if (this.mPollenIndex != null && showEnv != Helper.ShowEnvironmentSetting.NEVER && (!isNight || showEnv == Helper.ShowEnvironmentSetting.LOW_OR_HIGHER_INCLUDING_AT_NIGHT))
        {
            // This test uses <= while getPollenIndexString uses <, so with the threshold at 4 an
            // index of 4 gets scale_low here and the moderate label there.
            if (this.mPollenIndex <= App.getNumberConfigSetting("MinPollenAlert", 4))
            {
                if (showEnv != Helper.ShowEnvironmentSetting.MEDIUM_OR_HIGHER_EXCEPT_AT_NIGHT)
                    ret = R.drawable.scale_low;
            }
            else
            {
                if (this.mPollenIndex <= 5)
                    ret = R.drawable.scale_medium;
                else if (this.mPollenIndex <= 7)
                    ret = R.drawable.scale_high;
                else
                    ret = R.drawable.scale_veryhigh;
            }
        }
        return ret;
    }

    /**
     * Same gating as the pollen drawable, using the pollution display setting and the
     * MinPollutionAlert threshold; above it, bounds 6 and 9 apply. Example with the threshold at
     * 4: index 7 gives scale_high and 10 gives scale_veryhigh.
     */
    public Integer getPollutionIndexResID(boolean isNight)
    {
        Integer ret = null;
        Helper.ShowEnvironmentSetting showEnv = Helper.getShowEnvironmentPollution();
        if (this.mPollutionIndex != null && showEnv != Helper.ShowEnvironmentSetting.NEVER && (!isNight || showEnv == Helper.ShowEnvironmentSetting.LOW_OR_HIGHER_INCLUDING_AT_NIGHT))
        {
            if (this.mPollutionIndex <= App.getNumberConfigSetting("MinPollutionAlert", 4))
            {
                if (showEnv != Helper.ShowEnvironmentSetting.MEDIUM_OR_HIGHER_EXCEPT_AT_NIGHT)
                    ret = R.drawable.scale_low;
            }
            else
            {
                if (this.mPollutionIndex <= 6)
                    ret = R.drawable.scale_medium;
                else if (this.mPollutionIndex <= 9)
                    ret = R.drawable.scale_high;
                else
                    ret = R.drawable.scale_veryhigh;
            }
        }
        return ret;
    }

    /**
     * Same gating, using the UV display setting and the MinUVAlert threshold (3 passed), with an
     * extra band above 10. Example: index 3 gives scale_low, or null under
     * MEDIUM_OR_HIGHER_EXCEPT_AT_NIGHT; 6 gives scale_high and 11 gives scale_extreme.
     */
    public Integer getUVIndexResID(boolean isNight)
    {
        Integer ret = null;
        Helper.ShowEnvironmentSetting showEnv = Helper.getShowEnvironmentUV();
        if (this.mUVIndex != null && showEnv != Helper.ShowEnvironmentSetting.NEVER && (!isNight || showEnv == Helper.ShowEnvironmentSetting.LOW_OR_HIGHER_INCLUDING_AT_NIGHT))
        {
            if (this.mUVIndex <= App.getNumberConfigSetting("MinUVAlert", 3))
            {
                if (showEnv != Helper.ShowEnvironmentSetting.MEDIUM_OR_HIGHER_EXCEPT_AT_NIGHT)
                {
                    ret = R.drawable.scale_low;
                }
            }
            else
            {
                if (this.mUVIndex <= 5)
                    ret = R.drawable.scale_medium;
                else if (this.mUVIndex <= 7)
                    ret = R.drawable.scale_high;
                else if (this.mUVIndex <= 10)
                    ret = R.drawable.scale_veryhigh;
                else
                    ret = R.drawable.scale_extreme;
            }
        }
        return ret;
    }
}
