/*
 * Holds a single postcode lookup response and converts it into the same LocatorSearchResult array
 * shape that location search uses.
 */
package bbc.mobile.weather.json;

import bbc.mobile.weather.App;
import bbc.mobile.weather.R;

public class PostcodeJson {
	public Response response;
	
	public class Response {
		public String id;
		public String name;
		public String placeType;
		public String language;
		public Double latitude;
		public Double longitude;
		public String timezone;
	}
		
	/**
	 * A null response gives null; otherwise one entry copies id and name and takes the postcode
	 * label as container, while coordinates and timezone are not carried over.
	 */
	public LocatorSearchResult[] getResults() {	
		LocatorSearchResult[] rv = null;
		if (response != null) {
			rv = new LocatorSearchResult[1];
			rv[0] = new LocatorSearchResult();
			rv[0].id = response.id;
			rv[0].name = response.name;
			rv[0].container = App.context.getString(R.string.postcode);
		}
		return rv;		
	}

	public String toString() {
		return "PostcodeJson(response[" +
			((response == null) ? "null" : response.toString()) +
			"])";			
	}
}
