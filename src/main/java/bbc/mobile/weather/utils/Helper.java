/*
 * Holds the app's static helpers for display formatting, persistence of saved locations and cached
 * data in App.prefs, drawable lookup for weather, wind and ambience, and cached reads of user
 * settings. Locations are written as delimited text records, and forecasts, warnings and GPS
 * overrides are stored as Base64 text of Java-serialised objects, through objectToString and
 * stringToObject. restoreLocations rebuilds App.mLocations, App.mGpsOverrides and App.mGpsLocation
 * from those preferences, and the persist methods and tidyUpPreferences keep them in step
 * afterwards. The settings getters each read a preference once into a static field;
 * clearCachedPreferences resets seven of those fields so the next get reads the preference again.
 * Analytics page views must be recorded before user action events are sent.
 */
package bbc.mobile.weather.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Base64InputStream;

import bbc.mobile.weather.App;
import bbc.mobile.weather.BuildConfig;
import bbc.mobile.weather.MainActivity;
import bbc.mobile.weather.R;
import bbc.mobile.weather.datamodel.Location;
import bbc.mobile.weather.datamodel.LocationOverride;
import bbc.mobile.weather.datamodel.LocationWarnings;
import bbc.mobile.weather.datamodel.LocationWeather;
import bbc.mobile.weather.datamodel.UkWarnings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.util.support.Base64;

public class Helper
{
	private static final String TAG = "Helper";
	/**
	 * Two-way lookup between ambience drawable ids and their names, so an ambience can be saved as
	 * a stable name and turned back into a resource id; filled once by the static block below.
	 */
	private static BiDirectionalMap<Integer, String> ambienceMappings = new BiDirectionalMap<Integer, String>();
	static
	{
		// Map between ambience drawable resource IDs and their names.
		ambienceMappings.add(R.drawable.sky_1, "SKY_1");
		ambienceMappings.add(R.drawable.sky_1_n, "SKY_1_N");
		ambienceMappings.add(R.drawable.sky_2, "SKY_2");
		ambienceMappings.add(R.drawable.sky_2_n, "SKY_2_N");
		ambienceMappings.add(R.drawable.sky_2b, "SKY_2B");
		ambienceMappings.add(R.drawable.sky_2b_n, "SKY_2B_N");
		ambienceMappings.add(R.drawable.sky_3b, "SKY_3B");
		ambienceMappings.add(R.drawable.sky_3b_n, "SKY_3B_N");
		ambienceMappings.add(R.drawable.sky_5, "SKY_5");
		ambienceMappings.add(R.drawable.sky_5b, "SKY_5B");
		ambienceMappings.add(R.drawable.sky_5b_n, "SKY_5B_N");
		ambienceMappings.add(R.drawable.sky_5_n, "SKY_5_N");
		ambienceMappings.add(R.drawable.sky_8, "SKY_8");
		ambienceMappings.add(R.drawable.sky_8_n, "SKY_8_N");
		ambienceMappings.add(R.drawable.sky_9, "SKY_9");
		ambienceMappings.add(R.drawable.sky_9_n, "SKY_9_N");
		ambienceMappings.add(R.drawable.sky_11, "SKY_11");
		ambienceMappings.add(R.drawable.sky_11b, "SKY_11B");
		ambienceMappings.add(R.drawable.sky_11b_n, "SKY_11B_N");
		ambienceMappings.add(R.drawable.sky_13, "SKY_13");
	}

	/**
	 * Short day name in the default locale, used for abbreviated day labels.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dfDayAbbreviated = new SimpleDateFormat("E");

	/**
	 * Full day name in the default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dfDayInFull = new SimpleDateFormat("EEEE");

	/**
	 * Day of the month with no leading zero, such as 7 or 22, which showDayDateWithSuffix parses
	 * back into a number.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dfDayDate = new SimpleDateFormat("d");

	/**
	 * Cached settings: null means not read yet, and the matching getter loads the preference on
	 * first use.
	 */
	private static WidgetTransparency mWidgetTransparency = null;

	private static String mTemperatureUnit = null;

	private static String mWindSpeedUnit = null;

	/**
	 * Cached result of userMustUpgradeApp; set to true directly by forceUserToUpgradeApp.
	 */
	private static Boolean mUserMustUpgradeApp = null;

	/**
	 * Returns "--" as the placeholder for a missing value, otherwise the value's own text.
	 */
	public static String formatForDisplay(Object o)
	{
		return (o != null) ? o.toString() : "--";
	}

	public static String formatForDisplay(Object o, Context context, int formatID)
	{
		return (o != null) ? context.getString(formatID, o) : "--";
	}

	/**
	 * Only the first value is checked for null; the second is passed to the format string as it
	 * is.
	 */
	public static String formatForDisplay(Object a, Object b, Context context, int formatID)
	{
		return (a != null) ? context.getString(formatID, a, b) : "--";
	}

	/**
	 * isToday takes precedence over the date: today gives the tonight or today string depending on
	 * isNight, even when date is null. Other days give the formatted day name, or "--" when there
	 * is no date.
	 */
	public static String showDay(Date date, boolean isToday, boolean isNight, boolean abbreviated)
	{
		String day = "--";

		if (!isToday)
		{
			if (date != null)
			{
				day = (abbreviated) ? dfDayAbbreviated.format(date) : dfDayInFull.format(date);
			}
		}
		else
		{
			day = App.context.getString((isNight) ? R.string.dayNameTonight : R.string.dayNameToday);
		}

		return day;
	}

	/**
	 * Adds the English ordinal suffix to the day of the month: 22 gives "22nd", 1 gives "1st", 3
	 * gives "3rd" and 30 gives "30th".
	 */
	public static String showDayDateWithSuffix(Date date)
	{
		String dayDate = showDayDate(date);
		String response = "--";

		try
		{
			// A null date makes showDayDate return "--", which fails to parse; the empty catch
			// then leaves the response as "--".
			int num = Integer.parseInt(dayDate);

			StringBuilder b = new StringBuilder(dayDate);

			// 11, 12 and 13 take "th" even though their last digit is 1, 2 or 3, so 12 gives
			// "12th" rather than "12nd".
			if (num >= 11 && num <= 13)
			{
				response = b.append("th").toString();
			}
			else
			{
				switch (num % 10)
				{
					case 1:
						response = b.append("st").toString();
						break;

					case 2:
						response = b.append("nd").toString();
						break;

					case 3:
						response = b.append("rd").toString();
						break;

					default:
						response = b.append("th").toString();
						break;
				}
			}
		}
		catch (NumberFormatException e)
		{
		}

		return response;
	}

	public static String showDayDate(Date date)
	{
		return (date != null) ? dfDayDate.format(date) : "--";
	}

	public static String showDay(Date date, boolean abbreviated)
	{
		return showDay(date, false, false, abbreviated);
	}

	/**
	 * Serialises the object with Java serialisation and then Base64-encodes the bytes so they can
	 * be stored as a preference string. Returns null if writing fails or runs out of memory, so
	 * callers check for null before storing.
	 */
	public static String objectToString(Serializable o)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;

		try
		{
			oos = new ObjectOutputStream(baos);
			oos.writeObject(o);

			byte[] data = baos.toByteArray();
			baos.close();

			baos = new ByteArrayOutputStream();
			Base64.OutputStream encoder = new Base64.OutputStream(baos);
			encoder.write(data);
			// Closing the encoder flushes the last partial group and its padding, so the bytes
			// must be read only after this close.
			encoder.close();

			baos.close();

			// Base64 output is ASCII, so the platform default charset gives the same text.
			return new String(baos.toByteArray());
		}

		catch (IOException e)
		{
			e.printStackTrace();
		}

		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reverses objectToString: Base64-decodes with the default flags and then deserialises. Any
	 * failure, including a null or corrupt string, is caught and gives null, so callers must
	 * handle null as well as cast the result.
	 */
	public static Object stringToObject(String s)
	{
		Object object = null;

		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes());

			ObjectInputStream ois = new ObjectInputStream(new Base64InputStream(bais, 0));

			object = ois.readObject();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * Appends one location record whose fields are joined by "!%!": id, GSS id, name and
	 * container. A separator "!%%!" goes first when the builder already holds a record, giving
	 * "a!%!b!%!c!%!d!%%!e!%!f!%!g!%!h" for two locations.
	 */
	private static void persistLocation(Location location, StringBuilder sb)
	{
		if (sb.length() > 0)
		{
			sb.append("!%%!");
		}

		sb.append(location.getLocationId());
		sb.append("!%!").append(location.getGssId());
		sb.append("!%!").append(location.getLocationName());
		sb.append("!%!").append(location.getLocationContainer());
	}

	/**
	 * Rewrites the whole saved list in one preference. The lock on App.mLocations keeps the list
	 * from changing while it is being written out.
	 */
	public static void persistLocations()
	{
		Logger.d(TAG, "persistLocations");

		/* The persisted list contains items in the order that they appear in App.mLocations. */

		synchronized (App.mLocations)
		{
			StringBuilder sb = new StringBuilder();

			for (Location location : App.mLocations)
			{
				persistLocation(location, sb);
				Logger.d(TAG, "persistLocations: remembering location " + location.getLocationName());
			}

			// commit writes synchronously, so the list is on disk when this returns.
			App.prefs.edit().putString("PrefsLocations", sb.toString()).commit();
		}
	}

	/**
	 * The override map is serialised while its lock is held, and the resulting string is written
	 * after the lock is released.
	 */
	public static void saveLocationOverrides()
	{
		/* We serialize the structure and place the whole object in a preference */

		String serializedOverrides;

		synchronized (App.mGpsOverrides)
		{
			serializedOverrides = objectToString(App.mGpsOverrides);
		}

		App.prefs.edit().putString("PrefsGpsOverrides", serializedOverrides).commit();
	}

	/**
	 * Replaces the GPS location in memory and in PrefsGpsLocation, using the same record format as
	 * the saved list. It then resets the location's refresh-attempt flag and asks the main
	 * activity, if one exists, to redraw the GPS location.
	 */
	public static void setGpsLocation(Location location)
	{
		App.mGpsLocation = location;

		StringBuilder sb = new StringBuilder();
		persistLocation(location, sb);
		App.prefs.edit().putString("PrefsGpsLocation", sb.toString()).commit();

		location.clearRefreshEverAttempted();

		if (App.mMainActivity != null)
		{
			App.mMainActivity.refreshDisplayedGpsLocationFromBackgroundThread();
		}
	}

	/**
	 * Checks the GPS location first and then the saved locations in list order, returning the
	 * first whose id matches. Returns null when nothing matches, which the two id-based persist
	 * methods treat as nothing to save.
	 */
	public static Location getLocationById(String locationId)
	{
		Location result = null;

		if (App.mGpsLocation != null && App.mGpsLocation.getLocationId().equals(locationId))
		{
			result = App.mGpsLocation;
		}
		else
		{
			for (Location location : App.mLocations)
			{
				if (location.getLocationId().equals(locationId))
				{
					result = location;
					break;
				}
			}
		}

		return result;
	}

	public static void persistLocationWeather(String locationId)
	{
		Location location = getLocationById(locationId);
		
		if (location != null)
		{
			persistLocationWeather(location);
		}
	}
	
	public static void persistLocationWarnings(String locationId)
	{
		Location location = getLocationById(locationId);
		
		if (location != null)
		{
			persistLocationWarnings(location);
		}
	}
	
	/**
	 * Warnings are keyed by GSS id rather than by location id, so locations that share a GSS id
	 * share one stored entry.
	 */
	public static void persistLocationWarnings(Location location)
	{
		String serializedWarnings = objectToString(location.getLocationWarnings());

		if (serializedWarnings != null)
		{
			App.prefs.edit().putString("PrefsLocationWarnings_" + location.getGssId(), serializedWarnings).commit();
			Logger.d(TAG, "persisting locationWarnings: " + location.hasWarnings());
		}
	}

	/**
	 * Nothing is written for a location without forecasts, so an entry stored earlier stays until
	 * tidyUpPreferences removes it.
	 */
	public static void persistLocationWeather(Location location)
	{
		if (location.hasWeatherForecasts())
		{
			String serializedForecasts = objectToString(location.getLocationWeather());

			if (serializedForecasts != null)
			{
				App.prefs.edit().putString("PrefsLocationWeather_" + location.getLocationId(), serializedForecasts).commit();
			}
		}
	}
	
	public static void persistUkWarnings(UkWarnings warnings)
	{
		String warningsData = objectToString(warnings);
		
		if (warningsData != null)
		{
			App.prefs.edit().putString("PrefsUkWarningsData", warningsData).commit();
		}
	}
	
	/**
	 * Never returns null: a missing entry, or one that no longer deserialises, gives a new empty
	 * UkWarnings.
	 */
	public static UkWarnings getUkWarnings()
	{
		UkWarnings result = null;
		
		String existingData = App.prefs.getString("PrefsUkWarningsData", "");
		
		if (existingData.length() != 0)
		{
			result = (UkWarnings)stringToObject(existingData);
		}
		
		if (result == null)
		{
			result = new UkWarnings();
		}

		return result;
	}
	
	/**
	 * Stores an empty UkWarnings rather than removing the key, so getUkWarnings then deserialises
	 * an empty instance.
	 */
	public static void clearUkWarnings()
	{
		persistUkWarnings(new UkWarnings());
	}

	/**
	 * Adds the weather and warnings keys that tidyUpPreferences must keep for this location; the
	 * map is used as a set of keys. Keys are added only when the location has forecasts, so a
	 * location without forecasts keeps neither its weather entry nor its warnings entry.
	 */
	private static void rememberPreference(Location location, HashMap<String, String> prefs)
	{
		if (location.hasWeatherForecasts())
		{
			String preference = "PrefsLocationWeather_" + location.getLocationId();
			prefs.put(preference, preference);

			Logger.d(TAG, "rememberPreference for forecast " + location.getLocationName());
			
			preference = "PrefsLocationWarnings_" + location.getGssId();
			prefs.put(preference, preference);

			Logger.d(TAG, "rememberPreference for warnings " + location.getLocationName() + " hasFloodWarnings " + location.hasWarnings());
		}
	}

	/**
	 * First removes the weather and warning preferences that no saved or GPS location claims, all
	 * in one commit. It then removes GPS overrides that hold no actual override and do not belong
	 * to the current GPS location, and saves the map only if something was removed.
	 */
	public static void tidyUpPreferences()
	{
		Logger.d(TAG, "tidyUpPreferences");

		/* Remove stored weather and warnings preferences that no longer
		 * belong to any known location, then drop redundant GPS overrides.
		 */

		HashMap<String, String> prefs = new HashMap<String, String>();
		SharedPreferences.Editor ed = App.prefs.edit();
		boolean commit = false;
		
		synchronized (App.mLocations)
		{
			for (Location location : App.mLocations)
			{
				rememberPreference(location, prefs);
			}

			if (App.mGpsLocation != null)
			{
				rememberPreference(App.mGpsLocation, prefs);
			}

			// Only keys with the two cached-data prefixes are considered; every other preference
			// is left alone.
			for (String key : App.prefs.getAll().keySet())
			{
				if (key.startsWith("PrefsLocationWeather_"))
				{
					if (!prefs.containsKey(key))
					{
						Logger.d(TAG, "tidyUpPreferences: removing preference " + key);

						ed.remove(key);
						commit = true;
					}
				}

				if (key.startsWith("PrefsLocationWarnings_"))
				{
					if (!prefs.containsKey(key))
					{
						Logger.d(TAG, "tidyUpPreferences: removing preference " + key);

						ed.remove(key);
						commit = true;
					}
				}
			}

			// Writes only when at least one key was removed, which avoids a disk write on every
			// call.
			if (commit)
			{
				Logger.d(TAG, "tidyUpPreferences: persisting changes");

				ed.commit();
			}
		}

		// Tidy up GPS overrides
		boolean saveOverrides = false;

		synchronized (App.mGpsOverrides)
		{
			// Overrides without an actual override are kept only for the
			// actual GPS location id, or failing that the current GPS
			// location; all others are deleted.

			ArrayList<String> locationsToDelete = new ArrayList<String>();

			// An entry with no override survives only if its id matches App.mActualGpsLocationId,
			// or, when that is null, the current GPS location id. With neither set, every such
			// entry is deleted.
			for (String locationId : App.mGpsOverrides.keySet())
			{
				LocationOverride override = App.mGpsOverrides.get(locationId);

				if (!override.hasOverride())
				{
					if (App.mActualGpsLocationId != null)
					{
						if (!App.mActualGpsLocationId.equals(locationId))
						{
							locationsToDelete.add(locationId);
						}
					}
					else if (App.mGpsLocation != null)
					{
						if (!App.mGpsLocation.getLocationId().equals(locationId))
						{
							locationsToDelete.add(locationId);
						}
					}
					else
					{
						locationsToDelete.add(locationId);
					}
				}
			}

			// Ids are collected first and removed afterwards, because removing from the map while
			// iterating over its key set would throw ConcurrentModificationException.
			if (locationsToDelete.size() > 0)
			{
				saveOverrides = true;

				for (String locationId : locationsToDelete)
				{
					App.mGpsOverrides.remove(locationId);
				}
			}
		}

		// Called outside the lock, because saveLocationOverrides takes the same lock itself.
		if (saveOverrides)
		{
			saveLocationOverrides();
		}
	}

	/**
	 * Parses one record written by persistLocation and attaches any stored forecast and warnings.
	 * Three fields are read as a record with no GSS id, and four as a full record. Any other
	 * count, including the single empty field that an empty string splits into, gives null.
	 */
	private static Location restoreLocation(String locationString)
	{
		Location location = null;

		String[] locationFields = locationString.split("!%!");

		if (locationFields.length == 3)
		{
			// Format without a GSS ID
			location = new Location(locationFields[0], null, locationFields[1], locationFields[2]);

			if (App.prefs.contains("PrefsLocationWeather_" + location.getLocationId()))
			{
				String forecastString = App.prefs.getString("PrefsLocationWeather_" + location.getLocationId(), "");
				LocationWeather weather = (LocationWeather) Helper.stringToObject(forecastString);
				Logger.d(TAG, "restoring locationWeather for " + location.getLocationName());
				location.setLocationWeather(weather);
			}
		}

		else if (locationFields.length == 4)
		{
			// Fields are in persisted order: id, GSS id, name, container.
			location = new Location(locationFields[0], locationFields[1], locationFields[2], locationFields[3]);

			if (App.prefs.contains("PrefsLocationWeather_" + location.getLocationId()))
			{
				String forecastString = App.prefs.getString("PrefsLocationWeather_" + location.getLocationId(), "");
				LocationWeather weather = (LocationWeather) Helper.stringToObject(forecastString);
				Logger.d(TAG, "restoring locationWeather for " + location.getLocationName());
				location.setLocationWeather(weather);
			}

			// Warnings are attached only when they deserialise. Weather is set even when
			// stringToObject returns null.
			if (App.prefs.contains("PrefsLocationWarnings_" + location.getGssId()))
			{
				String warningsString = App.prefs.getString("PrefsLocationWarnings_" + location.getGssId(), "");
				LocationWarnings warnings = (LocationWarnings) Helper.stringToObject(warningsString);

				if (warnings != null)
				{
					Logger.d(TAG, "restoring locationWarnings for " + location.getLocationName() + " had warnings " + warnings.hasWarnings());
					location.setLocationWarnings(warnings);
				}
			}
		}

		return location;
	}

	/**
	 * Rebuilds the saved locations, GPS overrides, GPS location and actual GPS location id from
	 * preferences. Locations are appended to App.mLocations without clearing it first, so a second
	 * call would add every location again.
	 */
	public static void restoreLocations()
	{
		synchronized (App.mLocations)
		{
			String storedLocations = App.prefs.getString("PrefsLocations", "");

			// With nothing stored, "" splits into one empty string; restoreLocation returns null
			// for it, so no location is added.
			String[] locationStrings = storedLocations.split("!%%!");

			if (locationStrings.length > 0)
			{
				for (String locationString : locationStrings)
				{
					Location location = restoreLocation(locationString);

					if (location != null)
					{
						// Records that fail to parse are dropped, and the others keep their stored
						// order.
						App.mLocations.add(location);
					}
				}
			}
		}

		// The saved override map is restored only when something was stored. The cast is
		// unchecked, so a stored object of another type would fail only when the map is used.
		String storedGpsOverrides = App.prefs.getString("PrefsGpsOverrides", "");

		if (storedGpsOverrides != null && storedGpsOverrides.length() > 0)
		{
			App.mGpsOverrides = (HashMap<String, LocationOverride>) Helper.stringToObject(storedGpsOverrides);
		}

		// Falls back to an empty map when nothing was stored or the stored text did not
		// deserialise, so App.mGpsOverrides is never left null here.
		if (App.mGpsOverrides == null || storedGpsOverrides == null || storedGpsOverrides.length() == 0)
		{
			App.mGpsOverrides = new HashMap<String, LocationOverride>();
		}

		// Uses the same record format as the saved list. If nothing is stored, or the record does
		// not parse, the current GPS location is kept.
		String gpsLocationString = App.prefs.getString("PrefsGpsLocation", "");
		Location location = restoreLocation(gpsLocationString);

		if (location != null)
		{
			App.mGpsLocation = location;
		}

		// May be null when no id has been stored; tidyUpPreferences then falls back to the GPS
		// location's id.
		App.mActualGpsLocationId = App.prefs.getString("PrefsActualGpsLocationId", null);
	}

	/**
	 * Maps each of the 16 compass-point strings to a wheel drawable. Null or any other string
	 * gives wheel_00.
	 */
	public static int getWindDirectionResID(String key)
	{
		int value = R.drawable.wheel_00;

		if (key != null)
		{
			if (key.equals("SSW"))
			{
				value = R.drawable.wheel_01;
			}
			else if (key.equals("SW"))
			{
				value = R.drawable.wheel_02;
			}
			else if (key.equals("WSW"))
			{
				value = R.drawable.wheel_02b;
			}
			else if (key.equals("W"))
			{
				value = R.drawable.wheel_03;
			}
			else if (key.equals("WNW"))
			{
				value = R.drawable.wheel_04;
			}
			else if (key.equals("NW"))
			{
				value = R.drawable.wheel_05;
			}
			else if (key.equals("NNW"))
			{
				value = R.drawable.wheel_05b;
			}
			else if (key.equals("N"))
			{
				value = R.drawable.wheel_06;
			}
			else if (key.equals("NNE"))
			{
				value = R.drawable.wheel_07;
			}
			else if (key.equals("NE"))
			{
				value = R.drawable.wheel_08;
			}
			else if (key.equals("ENE"))
			{
				value = R.drawable.wheel_08b;
			}
			else if (key.equals("E"))
			{
				value = R.drawable.wheel_09;
			}
			else if (key.equals("ESE"))
			{
				value = R.drawable.wheel_10;
			}
			else if (key.equals("SE"))
			{
				value = R.drawable.wheel_11;
			}
			else if (key.equals("SSE"))
			{
				value = R.drawable.wheel_11b;
			}
			else if (key.equals("S"))
			{
				value = R.drawable.wheel_12;
			}
		}

		return value;
	}

	/**
	 * Uses the same compass points as getWindDirectionResID but returns gust drawables. An
	 * unrecognised string gives gust_00.
	 */
	public static int getWindGustResID(String key)
	{
		int value = R.drawable.gust_00;

		if (key == null)
		{
			value = R.drawable.wheel_00;
		}
		else if (key.equals("SSW"))
		{
			value = R.drawable.gust_01;
		}
		else if (key.equals("SW"))
		{
			value = R.drawable.gust_02;
		}
		else if (key.equals("WSW"))
		{
			value = R.drawable.gust_02b;
		}
		else if (key.equals("W"))
		{
			value = R.drawable.gust_03;
		}
		else if (key.equals("WNW"))
		{
			value = R.drawable.gust_04;
		}
		else if (key.equals("NW"))
		{
			value = R.drawable.gust_05;
		}
		else if (key.equals("NNW"))
		{
			value = R.drawable.gust_05b;
		}
		else if (key.equals("N"))
		{
			value = R.drawable.gust_06;
		}
		else if (key.equals("NNE"))
		{
			value = R.drawable.gust_07;
		}
		else if (key.equals("NE"))
		{
			value = R.drawable.gust_08;
		}
		else if (key.equals("ENE"))
		{
			value = R.drawable.gust_08b;
		}
		else if (key.equals("E"))
		{
			value = R.drawable.gust_09;
		}
		else if (key.equals("ESE"))
		{
			value = R.drawable.gust_10;
		}
		else if (key.equals("SE"))
		{
			value = R.drawable.gust_11;
		}
		else if (key.equals("SSE"))
		{
			value = R.drawable.gust_11b;
		}
		else if (key.equals("S"))
		{
			value = R.drawable.gust_12;
		}

		return value;
	}

	/**
	 * Builds a drawable name from the size and weather type and resolves it at run time. For
	 * example, LARGE and 7 give "weathertype_large_7". SMALL_REVERSE gives the "small_reverse_"
	 * prefix.
	 */
	public static int getWeatherTypeResID(Context context, Integer weatherType, WeatherGraphicSize size)
	{
		// Look the drawable up by name through the given context's resources
		int sizeCode_weatherType = context.getResources().getIdentifier("weathertype_" + ((size == WeatherGraphicSize.SMALL) ? "small_" : (size == WeatherGraphicSize.LARGE) ? "large_" : (size == WeatherGraphicSize.MEDIUM) ? "medium_" : "small_reverse_")
				+ weatherType, "drawable", context.getPackageName());

		// Unknown weather type
		if (sizeCode_weatherType == 0)
		{
			// getIdentifier returns 0 when no drawable has that name, for example for a null type,
			// which builds "weathertype_small_null". The code then falls back to type 99 for that
			// size.
			sizeCode_weatherType = (size == WeatherGraphicSize.SMALL) ? R.drawable.weathertype_small_99 : (size == WeatherGraphicSize.LARGE) ? R.drawable.weathertype_large_99 : R.drawable.weathertype_small_reverse_99;
		}

		return sizeCode_weatherType;
	}

	/**
	 * The listed weather types give TYPE_3; every other value, including null, gives TYPE_1_OR_2.
	 */
	public static AmbienceType getAmbienceType(Integer weatherType)
	{
		if (weatherType != null)
		{
			switch (weatherType)
			{
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 13:
				case 14:
				case 15:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
					return AmbienceType.TYPE_3;
			}
		}

		return AmbienceType.TYPE_1_OR_2;
	}

	/**
	 * Looks up the name stored for a drawable id in ambienceMappings.
	 */
	public static String getAmbienceName(int ambienceResourceId)
	{
		return ambienceMappings.getForward(ambienceResourceId);
	}

	/**
	 * Reverse lookup from a stored ambience name to its drawable id, so a saved name can be turned
	 * back into an image.
	 */
	public static int getAmbienceResourceId(String ambienceName)
	{
		return ambienceMappings.getBackward(ambienceName);
	}

	/**
	 * Chooses a sky background for a weather type. isNight only changes the result for types 7, 8,
	 * 11, 12, 15, 18, 21, 24 and 27; for example, 8 at night gives sky_11b_n, and by day sky_11b.
	 * Other types map to one fixed image. Null or unknown types log a warning and keep sky_1.
	 */
	public static int getAmbienceResourceId(Integer weatherType, boolean isNight)
	{
		// Fallback for a null or unknown weather type
		int imageCode = R.drawable.sky_1;

		if (weatherType != null)
		{
			switch (weatherType)
			{
				case 0:
					imageCode = R.drawable.sky_1_n;
					break;

				case 1:
					imageCode = R.drawable.sky_1;
					break;

				case 2:
					imageCode = R.drawable.sky_2_n;
					break;

				case 3:
					imageCode = R.drawable.sky_2;
					break;

				case 4:
				case 5:
				case 6:
					imageCode = R.drawable.sky_13;
					break;

				case 7:
					imageCode = isNight ? R.drawable.sky_5_n : R.drawable.sky_5;
					break;

				case 8:
					imageCode = isNight ? R.drawable.sky_11b_n : R.drawable.sky_11b;
					break;

				case 9:
				case 16:
					imageCode = R.drawable.sky_2b_n;
					break;

				case 10:
				case 17:
					imageCode = R.drawable.sky_2b;
					break;

				case 11:
				case 12:
				case 18:
					imageCode = isNight ? R.drawable.sky_5b_n : R.drawable.sky_5b;
					break;

				case 13:
				case 19:
					imageCode = R.drawable.sky_3b_n;
					break;

				case 14:
				case 20:
					imageCode = R.drawable.sky_3b;
					break;

				case 15:
				case 21:
					imageCode = isNight ? R.drawable.sky_8_n : R.drawable.sky_8;
					break;

				case 22:
				case 25:
					imageCode = R.drawable.sky_9_n;
					break;

				case 23:
				case 26:
					imageCode = R.drawable.sky_9;
					break;

				case 24:
				case 27:
					imageCode = isNight ? R.drawable.sky_9_n : R.drawable.sky_9;
					break;

				case 28:
				case 29:
				case 30:
				case 31:
					imageCode = R.drawable.sky_11;
					break;

				case 32:
					imageCode = R.drawable.sky_13;
					break;

				default:
					Logger.w(TAG, "Unknown weather type " + weatherType);
					break;
			}
		}
		else
		{
			Logger.w(TAG, "Weather type is null");
		}

		int ambienceResourceId = imageCode;
		return ambienceResourceId;
	}

	/**
	 * Resets the cached settings so the next getter reads them from preferences again.
	 */
	public static void clearCachedPreferences()
	{
		mTemperatureUnit = null;
		mWindSpeedUnit = null;
		mWidgetTransparency = null;
		mShowEnvironmentUV = null;
		mShowEnvironmentPollution = null;
		mShowEnvironmentPollen = null;
		mServerType = null;
	}

	/**
	 * Before Honeycomb the setting is ignored and there is no transparency. Otherwise "85", the
	 * default, gives SOME, "70" gives LOTS, and any other value gives NO_TRANSPARENCY.
	 */
	public static WidgetTransparency getWidgetTransparency()
	{
		if (mWidgetTransparency == null)
		{
			if (!App.SUPPORTS_API_11_HONEYCOMB)
			{
				mWidgetTransparency = WidgetTransparency.NO_TRANSPARENCY;
			}
			else
			{
				String setting = App.prefs.getString("PrefsWidgetTransparency", "85");

				if (setting.equals("85"))
				{
					mWidgetTransparency = WidgetTransparency.SOME_TRANSPARENCY;
				}
				else if (setting.equals("70"))
				{
					mWidgetTransparency = WidgetTransparency.LOTS_OF_TRANSPARENCY;
				}
				else
				{
					mWidgetTransparency = WidgetTransparency.NO_TRANSPARENCY;
				}
			}
		}

		return mWidgetTransparency;
	}

	/**
	 * Cached after the first read; the default is "C".
	 */
	public static String getTemperatureUnit()
	{
		if (mTemperatureUnit == null)
		{
			mTemperatureUnit = App.prefs.getString("PrefsTemperatureUnits", "C");
		}

		return mTemperatureUnit;
	}

	public static boolean isTemperatureInFahrenheit()
	{
		return getTemperatureUnit().equals("F");
	}

	/**
	 * Cached after the first read; the default is "mph". isWindSpeedInKph matches only the exact
	 * text "km/h".
	 */
	public static String getWindSpeedUnit()
	{
		if (mWindSpeedUnit == null)
		{
			mWindSpeedUnit = App.prefs.getString("PrefsWindSpeedUnits", "mph");
		}

		return mWindSpeedUnit;
	}

	public static boolean isWindSpeedInKph()
	{
		return getWindSpeedUnit().equals("km/h");
	}

	public static String getVersionName()
	{
		return getVersionName(false);
	}

	/**
	 * Falls back to "unknown" if the package lookup fails. With the build number, the result is
	 * the version name, a dot, and the version code.
	 */
	public static String getVersionName(boolean includeBuildNumber)
	{
		String value = "unknown";
		try
		{
			PackageInfo pInfo = App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0);
			if (includeBuildNumber)
			{
				value = pInfo.versionName + "." + pInfo.versionCode;
			}
			else
			{
				value = pInfo.versionName;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns 0 if the package lookup fails.
	 */
	public static int getVersionCode()
	{
		int value = 0;
		try
		{
			PackageInfo pInfo = App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0);
			value = pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The default of 240 minutes gives 240 × 60 × 1000 = 14,400,000 ms. A non-numeric preference
	 * throws NumberFormatException to the caller.
	 */
	public static long getWidgetRefreshFrequency()
	{
		// The preference holds minutes; return milliseconds.

		return Long.parseLong(App.prefs.getString("PrefsWidgetRefreshFrequency", "240")) * 60 * 1000;
	}

	/**
	 * An upgrade is required only while the installed version name equals the version recorded by
	 * forceUserToUpgradeApp. A different name means the app has changed since then, so the record
	 * is removed and the answer is false. The result is cached for later calls.
	 */
	public static boolean userMustUpgradeApp()
	{
		if (mUserMustUpgradeApp == null)
		{
			String deadVersion = App.prefs.getString("PrefsForcedUpgradeAtVersion", "");

			Logger.d(TAG, "userMustUpgradeApp: deadVersion=" + deadVersion);

			if (deadVersion.length() == 0)
			{
				mUserMustUpgradeApp = false;
			}
			else if (deadVersion.equals(Helper.getVersionName()))
			{
				mUserMustUpgradeApp = true;
			}
			else
			{
				App.prefs.edit().remove("PrefsForcedUpgradeAtVersion").commit();
				mUserMustUpgradeApp = false;
			}
		}

		return mUserMustUpgradeApp;
	}

	/**
	 * Records the running version as the one that must be upgraded, so userMustUpgradeApp stays
	 * true across restarts until the version name changes, then redraws the pager.
	 */
	public static void forceUserToUpgradeApp()
	{
		App.prefs.edit().putString("PrefsForcedUpgradeAtVersion", Helper.getVersionName()).commit();
		mUserMustUpgradeApp = true;
		MainActivity.forceRedrawVerticalViewpager();
	}

	/**
	 * True if either the GPS provider or the network provider is enabled; false when the location
	 * service is unavailable.
	 */
	public static boolean areLocationServicesEnabled()
	{
		boolean isEnabled = false;

		LocationManager lm = (LocationManager) App.context.getSystemService(App.context.LOCATION_SERVICE);

		if (lm != null)
		{
			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				isEnabled = true;
			}
			else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{
				isEnabled = true;
			}
		}

		return isEnabled;
	}

	/**
	 * Set by the first recorded page view; user action events are logged as errors and not sent
	 * while it is false.
	 */
	private static boolean mPageViewEventOccurred = false;

	/**
	 * Normalises the page name into a tag: lower-cased, with spaces and hyphens turned into
	 * underscores, and ".page" added if it is missing. For example, "Daily Forecast" becomes
	 * "daily_forecast.page".
	 */
	@SuppressLint("DefaultLocale")
	public static void recordAnalyticsPageView(String pageName)
	{
		if (App.mAllowAnalytics & App.mEchoClient != null && App.getBooleanConfigSetting("analyticsEnabled", true))
		{
			String pageTag = pageName.toLowerCase().replace(" ", "_").replace("-", "_");

			if (!pageTag.endsWith(".page"))
			{
				pageTag += ".page";
			}

			Logger.d(TAG, "recordAnalyticsPageView: " + pageTag);

			App.mEchoClient.viewEvent(pageTag, null);

			mPageViewEventOccurred = true;
		}
	}

	/**
	 * Same tag rules as the single-argument version, with the labels passed on to the view event.
	 */
	@SuppressLint("DefaultLocale")
	public static void recordAnalyticsPageView(String pageName, HashMap<String, String> labels)
	{
		if (App.mAllowAnalytics & App.mEchoClient != null && App.getBooleanConfigSetting("analyticsEnabled", true))
		{
			String pageTag = pageName.toLowerCase().replace(" ", "_").replace("-", "_");

			if (!pageTag.endsWith(".page"))
			{
				pageTag += ".page";
			}

			Logger.d(TAG, "recordAnalyticsPageView: " + pageTag);

			App.mEchoClient.viewEvent(pageTag, labels);

			mPageViewEventOccurred = true;
		}
	}

	/**
	 * Category and action are sent lower-cased. Nothing is sent until a page view has been
	 * recorded in this process.
	 */
	@SuppressLint("DefaultLocale")
	public static void recordAnalyticsEvent(String eventCategory, String eventAction)
	{
		if (App.mAllowAnalytics && App.getBooleanConfigSetting("analyticsEnabled", true))
		{
			Logger.d(TAG, "recordAnalyticsEvent: actionType=" + eventCategory + " actionName=" + eventAction);

			if (App.mEchoClient != null)
			{
				if (mPageViewEventOccurred)
				{
					App.mEchoClient.userActionEvent(eventCategory.toLowerCase(), eventAction.toLowerCase(), null);
				}
				else
				{
					Logger.e(TAG, "recordAnalyticsEvent: event attempted before page view occurred");
				}
			}
		}
	}

	/**
	 * Same as the two-argument version, with the labels passed on to the user action event.
	 */
	@SuppressLint("DefaultLocale")
	public static void recordAnalyticsEvent(String eventCategory, String eventAction, HashMap<String, String> labels)
	{
		if (App.mAllowAnalytics && App.getBooleanConfigSetting("analyticsEnabled", true))
		{
			Logger.d(TAG, "recordAnalyticsEvent: actionType=" + eventCategory + " actionName=" + eventAction);

			if (App.mEchoClient != null)
			{
				if (mPageViewEventOccurred)
				{
					App.mEchoClient.userActionEvent(eventCategory.toLowerCase(), eventAction.toLowerCase(), labels);
				}
				else
				{
					Logger.e(TAG, "recordAnalyticsEvent: event attempted before page view occurred");
				}
			}
		}
	}

	/**
	 * Cached flag that is read once from preferences; it only ever moves from false to true.
	 */
	private static Boolean mAnyLocationsEverDeleted = null;

	public static boolean getAnyLocationsEverDeleted()
	{
		if (mAnyLocationsEverDeleted == null)
		{
			mAnyLocationsEverDeleted = App.prefs.getBoolean("PrefsAnyLocationsEverDeleted", false);
		}

		return mAnyLocationsEverDeleted;
	}

	/**
	 * Writes the preference only the first time, so later calls cost nothing.
	 */
	public static void setAnyLocationsEverDeleted()
	{
		if (mAnyLocationsEverDeleted == null || !mAnyLocationsEverDeleted)
		{
			mAnyLocationsEverDeleted = true;
			App.prefs.edit().putBoolean("PrefsAnyLocationsEverDeleted", true).commit();
		}

	}

	/**
	 * Cached flag that is read once from preferences; it only ever moves from false to true.
	 */
	private static Boolean mAnyLocationsEverReordered = null;

	public static boolean getAnyLocationsEverReordered()
	{
		if (mAnyLocationsEverReordered == null)
		{
			mAnyLocationsEverReordered = App.prefs.getBoolean("PrefsAnyLocationsEverReordered", false);
		}

		return mAnyLocationsEverReordered;
	}

	/**
	 * Writes the preference only the first time, so later calls cost nothing.
	 */
	public static void setAnyLocationsEverReordered()
	{
		if (mAnyLocationsEverReordered == null || !mAnyLocationsEverReordered)
		{
			mAnyLocationsEverReordered = true;
			App.prefs.edit().putBoolean("PrefsAnyLocationsEverReordered", true).commit();
		}

	}

	/**
	 * Looks at the enabled providers and reports whether any of them is not the passive provider;
	 * passive alone counts as inactive.
	 */
	public static boolean anyLocationProvidersActive()
	{
		boolean areAnyProvidersActive = false;

		LocationManager locationManager = (LocationManager) App.context.getSystemService(App.context.LOCATION_SERVICE);

		if (locationManager != null)
		{
			List<String> providers = locationManager.getProviders(true);

			if (providers.size() > 0)
			{
				// Any enabled provider other than the passive one counts
				for (String provider : providers)
				{
					if (!provider.equals(LocationManager.PASSIVE_PROVIDER))
					{
						areAnyProvidersActive = true;
						break;
					}
				}
			}
		}

		return areAnyProvidersActive;
	}

	/**
	 * Cached setting; the default is true when nothing is stored.
	 */
	private static Boolean mAllowAutoLocation = null;

	public static boolean getAllowAutoLocation()
	{
		if (mAllowAutoLocation == null)
		{
			mAllowAutoLocation = App.prefs.getBoolean("PrefsAllowAutoLocation", true);
		}

		return mAllowAutoLocation;
	}

	/**
	 * Writes only when the value changes or has not been read yet, keeping the cache and the
	 * preference equal.
	 */
	public static void setAllowAutoLocation(boolean value)
	{
		if (mAllowAutoLocation == null || mAllowAutoLocation.booleanValue() != value)
		{
			App.prefs.edit().putBoolean("PrefsAllowAutoLocation", value).commit();
			mAllowAutoLocation = value;
		}
	}

	/**
	 * Size variants used to build the weathertype drawable names in getWeatherTypeResID.
	 */
	public enum WeatherGraphicSize
	{
		LARGE, MEDIUM, SMALL_REVERSE, SMALL
	}

	public enum AmbienceType
	{
		TYPE_1_OR_2, TYPE_3
	}

	public enum WidgetTransparency
	{
		NO_TRANSPARENCY, SOME_TRANSPARENCY, LOTS_OF_TRANSPARENCY
	}

	/**
	 * Cached server environment name, reset by clearCachedPreferences.
	 */
	private static String mServerType = null;

	public static String getServerType()
	{
		if (mServerType == null)
		{
			// Only debug builds honour the stored server choice, defaulting to the build's
			// environment; other builds always use "live".
			mServerType = (App.DEBUG_MODE) ? App.prefs.getString("PrefsDebugServer", BuildConfig.SERVER_ENVIRONMENT.toString()) : ServerEnvironment.LIVE.toString();
		}

		return mServerType;
	}

	/**
	 * toString returns the lower-case name used in preferences, so stored values match these
	 * constants.
	 */
	public enum ServerEnvironment
	{
		LIVE("live"), STAGE("stage"), TEST("test"), INT("int");

		private String name;

		private ServerEnvironment(String aName)
		{
			name = aName;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	public enum ShowEnvironmentSetting
	{
		NEVER, MEDIUM_OR_HIGHER_EXCEPT_AT_NIGHT, LOW_OR_HIGHER_INCLUDING_AT_NIGHT
	}

	private static ShowEnvironmentSetting mShowEnvironmentUV = null;

	/**
	 * Reads "0", "1" or "2" into a setting, with "1" as the default. Any other number leaves the
	 * field null, so null is returned and the preference is read again next time. Non-numeric text
	 * throws NumberFormatException.
	 */
	public static ShowEnvironmentSetting getShowEnvironmentUV()
	{
		if (mShowEnvironmentUV == null)
		{
			switch (Integer.parseInt(App.prefs.getString("PrefsEnvironmentUV", "1")))
			{
				case 0:
					mShowEnvironmentUV = ShowEnvironmentSetting.NEVER;
					break;

				case 1:
					mShowEnvironmentUV = ShowEnvironmentSetting.MEDIUM_OR_HIGHER_EXCEPT_AT_NIGHT;
					break;

				case 2:
					mShowEnvironmentUV = ShowEnvironmentSetting.LOW_OR_HIGHER_INCLUDING_AT_NIGHT;
					break;
			}
		}

		return mShowEnvironmentUV;
	}

	private static ShowEnvironmentSetting mShowEnvironmentPollution = null;

	/**
	 * Uses the same parsing rules as getShowEnvironmentUV, applied to the pollution preference.
	 */
	public static ShowEnvironmentSetting getShowEnvironmentPollution()
	{
		if (mShowEnvironmentPollution == null)
		{
			switch (Integer.parseInt(App.prefs.getString("PrefsEnvironmentPollution", "1")))
			{
				case 0:
					mShowEnvironmentPollution = ShowEnvironmentSetting.NEVER;
					break;

				case 1:
					mShowEnvironmentPollution = ShowEnvironmentSetting.MEDIUM_OR_HIGHER_EXCEPT_AT_NIGHT;
					break;

				case 2:
					mShowEnvironmentPollution = ShowEnvironmentSetting.LOW_OR_HIGHER_INCLUDING_AT_NIGHT;
					break;
			}
		}

		return mShowEnvironmentPollution;
	}

	private static ShowEnvironmentSetting mShowEnvironmentPollen = null;

	/**
	 * Uses the same parsing rules as getShowEnvironmentUV, applied to the pollen preference.
	 */
	public static ShowEnvironmentSetting getShowEnvironmentPollen()
	{
		if (mShowEnvironmentPollen == null)
		{
			switch (Integer.parseInt(App.prefs.getString("PrefsEnvironmentPollen", "1")))
			{
				case 0:
					mShowEnvironmentPollen = ShowEnvironmentSetting.NEVER;
					break;

				case 1:
					mShowEnvironmentPollen = ShowEnvironmentSetting.MEDIUM_OR_HIGHER_EXCEPT_AT_NIGHT;
					break;

				case 2:
					mShowEnvironmentPollen = ShowEnvironmentSetting.LOW_OR_HIGHER_INCLUDING_AT_NIGHT;
					break;
			}
		}

		return mShowEnvironmentPollen;
	}
}
