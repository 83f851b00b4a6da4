package uk.co.quarator.uas.reads;

import java.util.List;

import uk.co.quarator.uas.UASListener;
import uk.co.quarator.uas.filters.UASFilter;

/**
 * ReadsManager interface.
 */
public interface ReadsManager {

    /**
     * Method to add a read.
     *
     * @param read the read.
     * @param listener    UASListener callback
     */
    void addRead(UASRead read, UASListener<UASRead> listener);

    /**
     * Method to add a list of reads.
     *
     * @param uasItemStates the reads.
     * @param listener    UASListener callback
     */
    void addReads(List<UASRead> uasItemStates, UASListener<List<UASRead>> listener);

    /**
     * Method to delete an item.
     *
     * @param uasItemState  item to be deleted
     * @param listener  UASListener callback to receive the item
     */
    void deleteRead(UASRead uasItemState, UASListener<UASRead> listener);

    /**
     * Method to load a read.
     *
     * @param resourceType  the resource type ie, series etc
     * @param resourceId    the resource id
     * @param listener      UASListener callback to receive the item
     */
    void fetchReadForResourceId(String resourceType, String resourceId, UASListener<UASRead> listener);

    /**
     * Method to load reads according to filters.
     *
     * @param filters      a list of filters
     * @param listener  UASListener callback to receive the items
     */
    void fetchReads(List<UASFilter> filters, UASListener<List<UASRead>> listener);

    /**
     * Method to load all reads.
     *
     * @param listener    UASListener callback to receive the items
     */
    void fetchReads(UASListener<List<UASRead>> listener);
}
