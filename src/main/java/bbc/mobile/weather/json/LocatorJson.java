/*
 * Wraps location search results in two nested levels, response then results, around an array;
 * getResults unwraps both levels, and each toString builds the text form one level at a time.
 */
package bbc.mobile.weather.json;

public class LocatorJson {
	public Response response;
	
	public class Response {
		public Results results;
		
		public String toString() {
			return "Results[" +
				((results == null) ? "null" : results.toString()) +
				"])";
		}
	}
	
	public class Results {
		public LocatorSearchResult[] results;
		
		public String toString() {
			String r = "";
			if (results != null)
				for (LocatorSearchResult l : results)
					r += " " + l.toString();
			return "Result[" +
				r +
				"])";
		}
	}
		
	/**
	 * Returns null, not an empty array, when either wrapper level is missing.
	 */
	public LocatorSearchResult[] getResults() {	
		return (response != null && response.results != null) ? response.results.results : null;		
	}

	public String toString() {
		return "LocatorJson(response[" +
			((response == null) ? "null" : response.toString()) +
			"])";			
	}
}
