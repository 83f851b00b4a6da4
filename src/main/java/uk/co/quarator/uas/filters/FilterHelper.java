package uk.co.quarator.uas.filters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to construct urls with query parameters
 */
public class FilterHelper {
    /**
     * Create url with valid UASFilters as query parameters
     *
     * @param url Basic url to request from
     * @param filters Valid UASFilters available
     * @param extraFilters Any additional filters required
     */
    public static String createUrlWithFilters(String url, List<UASFilter> filters, List<UASFilter> extraFilters) {
        HashMap<String, String> filterMap = new HashMap<>();

        // filters must not be null, though extraFilters may be. With no filters at all, url comes
        // back unchanged.
        if (filters.size() > 0) {
            for (UASFilter f : filters) {
                filterMap.put(f.getKey(), f.getValue());
            }
        }

        // Extra filters go in last, so they replace a filter with the same key:
        // resourceType=episode plus an extra resourceType=clip gives url?resourceType=clip.
        if (extraFilters != null) {
            for (UASFilter f : extraFilters) {
                filterMap.put(f.getKey(), f.getValue());
            }
        }

        StringBuilder resultUrl = new StringBuilder();
        resultUrl.append(url);

        int paramIndex = 0;

        // Parameters follow HashMap iteration order, not the order of either list.
        for (Map.Entry<String, String> entry : filterMap.entrySet()) {
            if (paramIndex == 0) {
                resultUrl.append("?");
            } else {
                resultUrl.append("&");
            }

            resultUrl.append(entry.getKey());
            resultUrl.append("=");
            resultUrl.append(entry.getValue());

            paramIndex++;
        }

        return resultUrl.toString();
    }
}
