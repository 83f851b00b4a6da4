/*
 * Reads and writes the app's settings in two Android SharedPreferences stores: the default store,
 * seeded from the settings XML resource when the singleton is built, and a private file named
 * APPLICATION_PREFERENCES. Typed getters turn stored strings and ints into Forecast enums, hours
 * or alpha values, falling back to fixed defaults when a key is missing. Generic get, set and
 * remove helpers give callers direct access to either store by key. The forced-upgrade flag is a
 * version string compared with Constants.VERSION, stale-cache removal is rate-limited by a stored
 * timestamp, and Serializable objects can be turned into Base64 text and back so they can be kept
 * as strings.
 */
package bbc.mobile.weather.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64InputStream;

import bbc.mobile.weather.App;
import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.WidgetBase;
import bbc.mobile.weather.model.Forecast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.springframework.util.support.Base64;

public class PreferenceUtil
{
	public enum HasStatusChanged
	{
		YES,
		NO
	}
	
	/**
	 * YES records the running version as the one that must be upgraded; NO clears any recorded
	 * version.
	 */
	public enum MustUpgradeApp
	{
		YES,
		NO
	}
	
	private static String TAG = PreferenceUtil.class.getSimpleName();
	
	public static PreferenceUtil getInstance()
	{
		return InstanceHolder.mInstance;
	}
	
	/**
	 * The holder class is loaded only on the first getInstance call, so the single instance is
	 * created then, under the JVM's class-initialisation lock.
	 */
	private static class InstanceHolder 
	{
		private static final PreferenceUtil mInstance = new PreferenceUtil();
	}
	
	private PreferenceUtil()
	{
		// With readAgain false, the XML defaults are applied only once per install and never
		// overwrite values the user has already set.
		PreferenceManager.setDefaultValues(App.getContext(), R.xml.settings, false);
	}
	
	public boolean showCurrentLocation()
	{
		// When the key has never been written, the default is the opposite of
		// App.SUPPORTS_API_23_MARSHMALLOW.
		return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("PrefsAllowAutoLocation", ! App.SUPPORTS_API_23_MARSHMALLOW);
	}
	
	public boolean areFloodAlertsEnabled()
	{
		return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("PrefsUkFloodWarnings", true);
	}
	
	public boolean shouldShowLastUpdatedTimeForAllWidgets()
	{
		// The store is not read at all unless App.DEBUG is true; release builds always get false.
		return App.DEBUG && PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("PrefsShowWidgetsLastUpdatedTime", true);
	}
	
	public boolean shouldWipeOldConfig()
	{
		// Returns true until setOldConfigWiped has stored true under the same key, so callers wipe
		// first and then call setOldConfigWiped.
		return ! PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("PrefsWipeContentForV3", false);
	}
	
	public void setOldConfigWiped()
	{
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
		putBoolean("PrefsWipeContentForV3", true).commit();
	}
	
	public Forecast.Temperature getUnitsForTemperature()
	{
		// matches tests the whole string as a regex, so only exactly "C" gives Celsius; "F" or any
		// other value gives Fahrenheit.
		return PreferenceManager.getDefaultSharedPreferences(App.getContext()).
		getString("PrefsTemperatureUnits", "C").matches("C") ? Forecast.Temperature.Celsius : Forecast.Temperature.Fahrenheit;
	}
	
	public Forecast.WindSpeed getUnitsForWindSpeed()
	{
		// Only exactly "mph" gives Mph; "kph" or any other stored value gives Kph.
		return PreferenceManager.getDefaultSharedPreferences(App.getContext()).
		getString("PrefsWindSpeedUnits", "mph").matches("mph") ? Forecast.WindSpeed.Mph : Forecast.WindSpeed.Kph;
	}
	
	public Forecast.Environmental getUVLevel()
	{
		String uvLevel = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("PrefsEnvironmentUV", "1");

		Forecast.Environmental environmental;
		
		// "0" maps to Never and "1" to Moderate; any other string, such as "2", maps to Always. An
		// unset key reads as "1", so the default is Moderate.
		switch (uvLevel)
		{
			case "0":
				environmental = Forecast.Environmental.Never;
				break;
			case "1":
				environmental = Forecast.Environmental.Moderate;
				break;
			default:
				environmental = Forecast.Environmental.Always;
				break;
		}
		
		return environmental;
	}
	
	public Forecast.Environmental getPollenLevel()
	{
		String pollenLevel = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("PrefsEnvironmentPollen", "1");
	
		Forecast.Environmental environmental;
		
		// Same mapping as the UV level: "0" Never, "1" or unset Moderate, anything else Always.
		switch (pollenLevel)
		{
			case "0":
				environmental = Forecast.Environmental.Never;
				break;
			case "1":
				environmental = Forecast.Environmental.Moderate;
				break;
			default:
				environmental = Forecast.Environmental.Always;
				break;
		}
		
		return environmental;
	}
	
	public Forecast.Environmental getPollutionLevel()
	{
		String pollutionLevel = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("PrefsEnvironmentPollution", "1");
	
		Forecast.Environmental environmental;
		
		// Same mapping again: "0" Never, "1" or unset Moderate, anything else Always.
		switch (pollutionLevel)
		{
			case "0":
				environmental = Forecast.Environmental.Never;
				break;
			case "1":
				environmental = Forecast.Environmental.Moderate;
				break;
			default:
				environmental = Forecast.Environmental.Always;
				break;
		}
		
		return environmental;
	}
	
	public int getWidgetRefreshFrequency()
	{
		String refreshFrequency = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(
		"PrefsWidgetRefreshFrequency", "240");
		
		int refreshFrequencyInHours;
		
		// Stored strings are minute counts converted to hours: "60" gives 1, "120" gives 2, "720"
		// gives 12. "240", the default, and any unknown value give 4.
		switch (refreshFrequency)
		{
			case "60":
				refreshFrequencyInHours = 1;
				break;
			case "120":
				refreshFrequencyInHours = 2;
				break;
			case "720":
				refreshFrequencyInHours = 12;
				break;
			default:
				refreshFrequencyInHours = 4;
				break;
		}
		
		return refreshFrequencyInHours;
	}
	
	public int getWidgetOpacity()
	{
		int invertedOpacity = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(
		"PrefsWidgetTransparencySlider", 0);
		
		// The slider stores transparency, so it is inverted into an alpha value: 0 gives 255
		// (fully opaque), and 55 gives 200.
		return 255 - invertedOpacity;
	}
	
	public boolean areAnalyticsEnabled()
	{
		return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("PrefsAllowAnalytics", true);
	}
	
	public void setNHWidgetType(int widgetId, WidgetBase.WidgetType widgetType)
	{
		// Stores the enum ordinal keyed by widget id, written with apply, which saves in the
		// background, unlike the commit calls elsewhere.
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
		putInt("NHW" + widgetId, widgetType.ordinal()).apply();
	}
	
	public WidgetBase.WidgetType getNHWidgetType(int widgetId)
	{
		// The stored ordinal indexes values(), so reordering the WidgetType constants changes
		// which type saved widgets read back. An unset id yields LARGE.
		return WidgetBase.WidgetType.values()[PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(
			"NHW" + widgetId, WidgetBase.WidgetType.LARGE.ordinal())];
	}

	public boolean userMustUpgradeApp()
	{
		String deadVersion = getStringSharedPreference("PrefsForcedUpgradeAtVersion", "");
		
		boolean userMustUpgradeApp;
		
		// An empty string, which is the default when nothing is stored, means no forced upgrade is
		// pending.
		if (deadVersion.isEmpty())
		{
			userMustUpgradeApp = false;
		}
		else if (deadVersion.equals(Constants.VERSION))
		{
			userMustUpgradeApp = true;
		}
		else
		{
			// A stored version that differs from the running one is removed, so later calls find
			// the empty default and return false without reaching this branch.
			setUserMustUpgradeApp(MustUpgradeApp.NO);
			userMustUpgradeApp = false;
		}
		
		Logger.d(TAG, "userMustUpgradeApp: deadVersion = " + deadVersion + " current version = " + Constants.VERSION
		+ " therefore userMustUpgradeApp = " + userMustUpgradeApp);
		
		return userMustUpgradeApp;
	}
	
	public void setUserMustUpgradeApp(MustUpgradeApp mustUpgradeApp)
	{
		if (mustUpgradeApp == MustUpgradeApp.YES)
		{
			Logger.d(TAG, "Setting deadVersion = " + Constants.VERSION);
			setStringSharedPreference("PrefsForcedUpgradeAtVersion", Constants.VERSION);
		}
		else
		{
			String deadVersion = getStringSharedPreference("PrefsForcedUpgradeAtVersion", "");
			
			// Removal happens only when TextUtil reports a non-empty stored version, so clearing
			// an already clear flag writes nothing.
			if (! TextUtil.getInstance().isNullOrEmpty(deadVersion))
			{
				Logger.d(TAG, "Removing dead version = " + deadVersion);
				removeStringSharedPreference("PrefsForcedUpgradeAtVersion");
			}
		}
	}
	
	/**
	 * The set/get/remove helpers without "Shared" in their names use the private
	 * APPLICATION_PREFERENCES file, while those with "Shared" use the default store. A key written
	 * to one store is not visible in the other.
	 */
	public void setBooleanPreference(String key, boolean value)
	{
		App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).
		edit().putBoolean(key, value).commit();
	}
	
	public void setBooleanDefaultSharedPreference(String key, boolean value)
	{
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
		putBoolean(key, value).commit();
	}
	
	public void setLongPreference(String key, long value)
	{
		App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).
		edit().putLong(key, value).commit();
	}
	
	public void setStringPreference(String key, String value)
	{
		App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).
		edit().putString(key, value).commit();
	}

	public String getStringPreference(String key, String value)
	{
		return App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).
		getString(key, value);
	}

    public void removeStringPreference(String key)
	{
		App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).edit().remove(key).commit();
	}
	
	public boolean getBooleanPreference(String key, boolean defaultValue)
	{
		return App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).
		getBoolean(key, defaultValue);
	}
	
	public void setBooleanSharedPreference(String key, boolean value)
	{
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
		putBoolean(key, value).commit();
	}
	
	public boolean getBooleanSharedPreference(String key, boolean defaultValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(App.getContext()).
		getBoolean(key, defaultValue);
	}
	
	public void setStringSharedPreference(String key, String value)
	{
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
		putString(key, value).commit();
	}
	
	public String getStringSharedPreference(String key, String defaultValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(App.getContext()).
		getString(key, defaultValue);
	}
	
	public void removeStringSharedPreference(String key)
	{
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
		remove(key).commit();
	}
	
	public void removeBooleanPreference(String key)
	{
		App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).edit().
		remove(key).commit();
	}
	
	public void setIntSharedPreference(String key, int value)
	{
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().
		putInt(key, value).commit();
	}
	
	public int getIntSharedPreference(String key, int defaultValue)
	{
		return PreferenceManager.getDefaultSharedPreferences(App.getContext()).
		getInt(key, defaultValue);
	}
	
	public boolean shouldRemoveStaleCache()
	{
		final String REMOVAL_TIME = "LastStaleCacheRemovalTimeInMillis";
		
		// A missing timestamp reads as 0, the epoch, so the very first call always returns true
		// and records the current time.
		long lastRemovalTimeInMillis = App.getContext().getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).
		getLong(REMOVAL_TIME, 0);

		DateTime startDate = new DateTime(lastRemovalTimeInMillis);
		DateTime endDate = new DateTime(System.currentTimeMillis());
		
		Hours timePeriodInHours = Hours.hoursBetween(startDate, endDate);

		boolean shouldRemoveStaleCache = false;
		
		// hoursBetween counts only whole hours and isGreaterThan is strict, so one is subtracted.
		// For example, with a resource value of 24 the threshold is 23, and removal fires once 24
		// whole hours have passed.
		Hours minimumTimePeriodToPurgeCache = Hours.hours(ResourceUtil.getInstance().getInteger(R.integer.hours_to_purge_cache) - 1);
		
		if (timePeriodInHours.isGreaterThan(minimumTimePeriodToPurgeCache))
		{
			shouldRemoveStaleCache = true;
			
			// Recording the time inside the check means a true result is returned only once per
			// period, so a caller that gets true is expected to purge.
			setLongPreference(REMOVAL_TIME, System.currentTimeMillis());
		}
		
		return shouldRemoveStaleCache;
	}
	
	/**
	 * Serialises the object to raw bytes, then Base64-encodes those bytes into a second buffer. It
	 * returns null if writing fails with an IOException or runs out of memory.
	 */
	public String objectToString(Serializable object)
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		String result;
		
		try
		{
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(object);
			
			byte[] bytes = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			
			// A fresh buffer keeps the encoded text separate from the raw serialised bytes that
			// were just copied out.
			byteArrayOutputStream = new ByteArrayOutputStream();
			
			Base64.OutputStream base64OutputStream = new Base64.OutputStream(byteArrayOutputStream);
			base64OutputStream.write(bytes);
			// The Base64 stream is closed before the buffer is read, which writes out any final
			// partial group and its padding.
			base64OutputStream.close();
			byteArrayOutputStream.close();
			
			result = new String(byteArrayOutputStream.toByteArray());
		}
		catch (IOException | OutOfMemoryError e)
		{
			Logger.w(TAG, "Error marshalling object");
			result = null;
		}
		
		return result;
	}

	public Object stringToObject(String encodedObject)
	{
		Object result;
		
		try
		{
			// Reverses objectToString by decoding Base64 with default flags and then
			// deserialising. Any failure, including a null argument, is caught and yields null,
			// and callers must cast the result.
			result = new ObjectInputStream(new Base64InputStream(new ByteArrayInputStream(encodedObject.getBytes()), 0)).readObject();
		}
		catch (Exception e)
		{
			Logger.w(TAG, "Error unmarshalling string");
			result = null;
		}
		
		return result;
	}
}
