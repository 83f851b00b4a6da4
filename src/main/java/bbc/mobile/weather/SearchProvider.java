/*
 * Serves the search-suggestion dropdown with place results from a remote location search. query
 * matches the URI and takes the typed text from its last segment. For suggestion URIs it calls
 * doComms, which checks connectivity, runs the search and writes the results into the shared
 * App.locatorResults field. query then reads that field back and turns each result into a row, or
 * adds a single message row when there is no connection or search is disabled. doComms must run
 * before the rows are built, and the numeric code it returns decides which rows appear; inserts,
 * updates and deletes change nothing.
 */
package bbc.mobile.weather;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import bbc.mobile.weather.json.LocatorSearchResult;
import bbc.mobile.weather.utils.LocationFeedHandler;
import bbc.mobile.weather.utils.Logger;
import bbc.mobile.weather.utils.NetworkHandler;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.springframework.web.client.HttpClientErrorException;

/**
 * Supply Search results to the Suggest interface.
 */
public class SearchProvider extends ContentProvider {

    private static final String TAG = "SearchProvider";
    /**
     * Must match the authority the provider is registered under, or no URI matches
     * buildUriMatcher's patterns and getType throws for every URI.
     */
    public static final String AUTHORITY = "bbc.mobile.weather.locationsearch";
    private LocationFeedHandler locationFeedHandler;

    public SearchProvider() {
        // Runs at construction, before onCreate, so the handler is ready for the first doComms
        // call.
        locationFeedHandler = LocationFeedHandler.getLocationFeedHandler();
    }

    // UriMatcher stuff
    private static final int SEARCH_SUGGEST = 0;
    private static final int SHORTCUT_REFRESH = 1;
    /**
     * Built once when the class loads and shared by getType and query.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Build and return a {@link UriMatcher} that catches all {@link Uri}
     * variations supported by this {@link ContentProvider}.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
         /*
         * The "/*" character is used as a wildcard which matches any group of
         * characters.
         */
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,SEARCH_SUGGEST);
        // Both the bare path and the path with text appended map to SEARCH_SUGGEST; query filters
        // out the bare form by comparing the last segment with the path name.
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        /*
         * When a suggestion in the dropdown is selected, the default is to put
         * the concatenation of SUGGEST_COLUMN_INTENT_DATA and (if available)
         * SUGGEST_COLUMN_INTENT_DATA_ID as the Uri in an Intent and start it.
         * If SUGGEST_COLUMN_INTENT_DATA is not included in the cursor, then the
         * query text is used instead.
         */
       uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_REFRESH);
       // Shortcut URIs get a code too, but query adds no rows for them.
       uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*",SHORTCUT_REFRESH);

        Logger.d(TAG, "URIs added");
        return uriMatcher;
    }

    /**
     * Writes are not supported: nothing is removed and 0 rows are reported, and insert and update
     * behave the same way.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d(TAG, "delete");
        return 0;
    }

    /**
     * Maps each match code to the MIME type the search framework expects; anything else, including
     * NO_MATCH, throws IllegalArgumentException instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        Logger.d(TAG, "getType");
        String returnVal = null;
        switch (sUriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                returnVal = SearchManager.SUGGEST_MIME_TYPE;
                break;

            case SHORTCUT_REFRESH:
                returnVal = SearchManager.SHORTCUT_MIME_TYPE;
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return returnVal;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d(TAG, "insert");
        return null;
    }

    /**
     * Returning true reports the provider as loaded; no setup is needed because the feed handler
     * is obtained in the constructor.
     */
    @Override
    public boolean onCreate() {
        Logger.d(TAG, "onCreate");
        return true;
    }

    /**
     * Returns null, not an empty cursor, when the trimmed lower-case text has fewer than two
     * characters or is the suggest path itself; for example "  Pa " becomes "pa" and is searched,
     * while "p" returns null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        final String query = uri.getLastPathSegment().toLowerCase().trim();
        MatrixCursor cursor = null;

        if (!query.equals(SearchManager.SUGGEST_URI_PATH_QUERY) && query.length() >= 2) {
            Logger.d(TAG, "query=" + query);

            int returnCode = -1;
            // The four columns the suggestion UI reads: row id, two text lines, and the intent
            // data handed back when a row is picked.
            cursor = new MatrixCursor(new String[]{
                    BaseColumns._ID,
                    SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_TEXT_2,
                    SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            });

            switch (sUriMatcher.match(uri)) {
                case SEARCH_SUGGEST:
                    Logger.d(TAG, "query: SEARCH_SUGGEST");
                    // doComms fills App.locatorResults as a side effect; codes 2 and 4 match no
                    // case below, so a timeout or encoding failure returns a cursor with no rows.
                    returnCode = doComms(query);
                     switch(returnCode) {
                         case 1: // results available
                             LocatorSearchResult[] locatorResultsList = App.locatorResults;
                             // Null here when the search returned null for a phrase under four
                             // characters while searching is allowed, and then no rows are added.
                             if(locatorResultsList != null) {
                                 // Row ids count up from 1 in display order.
                                 int i = 1;
                                 // London, Canada is held back and listed after the next result
                                 LocatorSearchResult thirdEntry = null;
                                 // Example: results [London (Canada), London (UK), Londonderry]
                                 // come out as London UK with id 1, London Canada with id 2 and
                                 // Londonderry with id 3; if London Canada is last or alone it is
                                 // added after the loop.
                                 for(LocatorSearchResult locator : locatorResultsList){
                                     if(locator.name.equals("London") && locator.container != null && locator.container.equals("Canada")){
                                         thirdEntry = locator;
                                     } else {
                                         // Intent data joins id, name and container with "::", so
                                         // id 42, "Paris", "France" gives "42::Paris::France"; a
                                         // null container appears as the text "null".
                                         cursor.addRow(new Object[]{i++, locator.name, locator.container, locator.id + "::" + locator.name + "::" + locator.container});

                                         if(thirdEntry != null){
                                             cursor.addRow(new Object[]{i++, thirdEntry.name, thirdEntry.container, thirdEntry.id + "::" + thirdEntry.name + "::" + thirdEntry.container});
                                             thirdEntry = null;
                                         }
                                     }
                                 }
                                 if(thirdEntry != null){
                                     cursor.addRow(new Object[]{i++, thirdEntry.name, thirdEntry.container, thirdEntry.id + "::" + thirdEntry.name + "::" + thirdEntry.container});
                                 }
                             }
                             break;
                         case 3: // no connection
                             // Message rows use id 0 and empty intent data, so they carry no
                             // location.
                             cursor.addRow(new Object[]{0, App.context.getString(R.string.noConnectionHeadline), App.context.getString(R.string.noConnectionDetail), ""});
                             break;
                         case 6: // search disabled
                             cursor.addRow(new Object[]{0, App.context.getString(R.string.searchDisabledHeadline), App.context.getString(R.string.searchDisabledDetail), ""});
                             break;
                     }
                    break;

                case SHORTCUT_REFRESH:
                    Logger.d(TAG, "query: SHORTCUT_REFRESH");
                    break;

                default:
                    break;
            }
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Logger.d(TAG, "update");
        return 0;
    }

    /**
     * Returns 1 when results are in App.locatorResults, 2 on a socket timeout, 3 when offline, 4
     * on an encoding failure and 6 when searches are not allowed. An HTTP client error is also
     * reported as 1, with the empty-results placeholder stored.
     */
    private int doComms(String searchPhrase){

        int returnCode;

        // When offline no request is made and App.locatorResults keeps its earlier value.
        if(!NetworkHandler.isConnected()) {
            returnCode = 3;
        } else {

            returnCode = 1;
            try {
                App.locatorResults = locationFeedHandler.search(searchPhrase);
                // A null result counts as a refusal only when LocationFeedHandler also reports
                // searches disallowed; the prohibited placeholder is stored, but for code 6 query
                // shows only the search-disabled message.
                if(App.locatorResults == null &&  !LocationFeedHandler.areLocationSearchesAllowed()){
                    App.locatorResults = LocatorSearchResult.getSearchProhibitedResults();
                    returnCode = 6;
                } else if ((App.locatorResults == null || App.locatorResults.length == 0) &&
                        searchPhrase.length() >= 4) {
                    // For phrases of four or more characters an empty or null result becomes the
                    // empty-search placeholder, so the dropdown still gets rows; shorter phrases
                    // keep whatever the search returned.
                    App.locatorResults = LocatorSearchResult.getEmptySearchResults();
                }
            } catch (SocketTimeoutException e) {
                Logger.w(TAG, "SocketTimeoutException");
                // The assignment never completed, so App.locatorResults keeps its earlier value.
                returnCode = 2;
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                Logger.w(TAG, "UnsupportedEncodingException");
                returnCode = 4;
                e.printStackTrace();
            } catch (HttpClientErrorException e) {
                Logger.w(TAG, "HttpClientErrorException" + e.getMessage());
                returnCode = 1;
                App.locatorResults = LocatorSearchResult.getEmptySearchResults();
                Logger.w(TAG, e.getMessage());
            }
        }
        return returnCode;
    };
}
