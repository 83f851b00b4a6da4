package uk.co.quarator.uas.favourites;

import java.util.List;

import uk.co.quarator.uas.UASListener;
import uk.co.quarator.uas.filters.UASFilter;

/**
 * Public facing API to manage user favourites
 */
public interface FavouritesManager {
    /**
     * Add favourite, reporting the result to the callback
     *
     * @param favourite UASFavourite to add
     */
    void addFavourite(UASFavourite favourite, UASListener<UASFavourite> callback);

    /**
     * Add favourites, reporting the result to the callback
     *
     * @param favourites List of UASFavourites to add
     */
    void addFavourites(List<UASFavourite> favourites, UASListener<List<UASFavourite>> callback);

    /**
     * Return list of favourites filtered by the provided filters to the callback
     */
    void fetchFavourites(List<UASFilter> filters, UASListener<List<UASFavourite>> callback);

    /**
     * Return unfiltered list of favourites to the callback
     */
    void fetchFavourites(UASListener<List<UASFavourite>> callback);

    /**
     * Remove favourite, reporting the result to the callback
     *
     * @param favourite UASFavourite to remove
     */
    void removeFavourite(UASFavourite favourite, UASListener<UASFavourite> callback);
}
