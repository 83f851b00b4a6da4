/*
 * Shows location search results in a RecyclerView, one SearchController row per entry in the
 * current Locator. setLocator swaps the result set and refreshes the list, and
 * setOnSearchClickListener supplies the click target that each bound row receives; the two
 * availability flags record whether each setter has run. performFirstSearchActionIfAvailable fires
 * the same listener for the first result without a tap, so setOnSearchClickListener must have been
 * called before it.
 */
package bbc.mobile.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import bbc.mobile.weather.R;
import bbc.mobile.weather.controller.SearchController;
import bbc.mobile.weather.listener.OnSearchClickListener;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.util.ResourceUtil;

public class SearchAdapter extends RecyclerView.Adapter<SearchController> {

    private Locator mLocator;

    private boolean mLocatorAvailable;

    private OnSearchClickListener mOnSearchClickListener;
    private boolean mOnSearchClickListenerAvailable;

    public void setLocator(Locator locator) {
        mLocator = locator;
        mLocatorAvailable = true;
        notifyDataSetChanged();
    }

    public Locator getLocator() {
        return mLocator;
    }

    public boolean locatorAvailable() {
        return mLocatorAvailable;
    }

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        mOnSearchClickListener = onSearchClickListener;
        mOnSearchClickListenerAvailable = true;
    }

    public boolean onSearchClickListenerAvailable() {
        return mOnSearchClickListenerAvailable;
    }

    /**
     * Sends the first result to the listener, with a fixed "gb" as the last argument. A postcode
     * lookup passes the postcode response's id and name with the localized postcode label. A
     * location lookup passes response 0 with its container. Any other lookup value, a null locator
     * or a size below one does nothing.
     */
    public void performFirstSearchActionIfAvailable() {
        if (mLocator != null && mLocator.getSize() >= 1) {
            switch (mLocator.getLookup()) {
                case POSTCODE:
                    mOnSearchClickListener.onSearchClick(mLocator.getPostcodeResponse().getId(),
                                                         mLocator.getPostcodeResponse().getName(),
                                                         ResourceUtil.getInstance().getString(R.string.postcode),
                                                         "gb");
                    break;
                case LOCATION:
                    mOnSearchClickListener.onSearchClick(mLocator.getResponse(0).getId(),
                                                         mLocator.getResponse(0).getName(),
                                                         mLocator.getResponse(0).getContainer(),
                                                         "gb");
                    break;
            }
        }

    }

    @Override
    public SearchController onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchController(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search_item, parent, false));
    }

    /**
     * For a postcode lookup every position binds the same postcode response, while a location
     * lookup binds the response at the row's position; rows bound before setLocator get only the
     * listener.
     */
    @Override
    public void onBindViewHolder(SearchController holder, int position) {
        if (mOnSearchClickListenerAvailable) {
            holder.setOnSearchItemClickListener(mOnSearchClickListener);
        }
        if (mLocatorAvailable) {
            if (mLocator.getLookup().equals(Locator.Lookup.POSTCODE)) {
                holder.bindLocatorData(mLocator.getPostcodeResponse());
            } else {
                holder.bindLocatorData(mLocator.getResponse(position));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Zero until a locator is set, so an unset or empty search shows no rows.
        return mLocator != null ? mLocator.getSize() : 0;
    }
}
