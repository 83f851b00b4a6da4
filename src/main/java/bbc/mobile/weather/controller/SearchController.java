/*
 * Shows one search result row, a name above a container line, and forwards a click on it to the
 * listener with the location's id, name, container and country. Two bind overloads cover postcode
 * responses and place locations. A listener must be set before binding, because binding only
 * attaches the click handler when one has been registered.
 */
package bbc.mobile.weather.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bbc.mobile.weather.R;
import bbc.mobile.weather.listener.OnSearchClickListener;
import bbc.mobile.weather.model.Locator;
import bbc.mobile.weather.util.ResourceUtil;

public class SearchController extends Controller {

    /**
     * Becomes true on the first listener registration and stays true.
     */
    private boolean mOnSearchItemClickListenerAvailable;

    private OnSearchClickListener mOnSearchItemClickListener;

    private LinearLayout UILayout;
    private TextView UIName;
    private TextView UIContainer;

    public SearchController(View view) {
        super(view);

        this.mOnSearchItemClickListenerAvailable = false;

        this.UILayout = view.findViewById(R.id.item);
        this.UIName = view.findViewById(R.id.name);
        this.UIContainer = view.findViewById(R.id.container);
    }

    public void setOnSearchItemClickListener(OnSearchClickListener onSearchItemClickListener) {
        this.mOnSearchItemClickListener = onSearchItemClickListener;
        mOnSearchItemClickListenerAvailable = true;
    }

    public boolean isOnSearchItemClickListenerAvailable() {
        return mOnSearchItemClickListenerAvailable;
    }

    /**
     * Postcode responses carry no container or country of their own, so the postcode string
     * resource fills the container and the country passed on is gb.
     */
    public void bindLocatorData(final Locator.Response location) {
        if (isOnSearchItemClickListenerAvailable()) {
            UILayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnSearchItemClickListener.onSearchClick(location.getId(), location.getName(), ResourceUtil.getInstance().getString(R.string.postcode), "gb");
                }
            });
        }
        UIName.setText(location.getName());
        UIContainer.setText(R.string.postcode);
    }

    /**
     * Passes the location's own container and country through to the listener.
     */
    public void bindLocatorData(final Locator.Location location) {
        if (isOnSearchItemClickListenerAvailable()) {
            UILayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnSearchItemClickListener.onSearchClick(location.getId(), location.getName(), location.getContainer(), location.getCountry());
                }
            });
        }
        UIName.setText(location.getName());
        UIContainer.setText(location.getContainer());
    }

    public LinearLayout getLayout() {
        return UILayout;
    }

    public TextView getName() {
        return UIName;
    }

    public TextView getContainer() {
        return UIContainer;
    }

}
