/*
 * Describes one location search match, and builds one-row placeholder arrays whose name and
 * container carry localized message text read through App.context.
 */
package bbc.mobile.weather.json;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;

public class LocatorSearchResult {
	/**
	 * Static, so all instances and calls share one value; set it before getEmptySearchResults to
	 * choose the postcode message over the location message.
	 */
	public static boolean isPostcode;
	public String id;
	public String name;
	public String container;
	public String language;
	public Double distance;
	
	public String toString() {
		return "LocatorSearchResult(" + 
				"id=" + id + 
				" name=" + name + 
				" container=" + container +
				" language=" + language +
				" distance=" + distance +
				")";
	}
	
	/**
	 * Truncates toward zero: 2.9 gives 2 and -1.5 gives -1; a null distance gives 0.
	 */
	public int getDistance() {
		return distance != null ? (int)distance.doubleValue() : 0; 
	}

	/** Helper to create a 'no results' LocatorSearchResult array */
	public static LocatorSearchResult[] getEmptySearchResults() {
		LocatorSearchResult[] rv = new LocatorSearchResult[1];
		rv[0] = new LocatorSearchResult();
		rv[0].id = "";
		rv[0].name = App.context.getString(isPostcode ? R.string.noPostcodeFound : R.string.noLocationsFound);
		rv[0].container = App.context.getString(R.string.pleaseTryAgain);
		return rv;	
	}

	/** Helper to create a result array when search is disabled. */
	public static LocatorSearchResult[] getSearchProhibitedResults() {
		LocatorSearchResult[] rv = new LocatorSearchResult[1];
		rv[0] = new LocatorSearchResult();
		rv[0].id = "";
		rv[0].name = App.context.getString(R.string.searchDisabledHeadlineShort);
		rv[0].container = App.context.getString(R.string.searchDisabledDetail); 
		return rv;	
	}
}
