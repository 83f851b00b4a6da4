/*
 * A serializable record of a nearby place's id, name and container, with a conversion into a
 * Location for code that expects that type.
 */
package bbc.mobile.weather.datamodel;

import java.io.Serializable;

public class NearbyLocation implements Serializable{
 
    private static final String TAG = "NearbyLocation";
    /**
     * Fixed at 1, so serialized instances stay readable as long as the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String mLocationId;
    private String mLocationName;
    private String mLocationContainer;
       
    public NearbyLocation(final String locationId, final String locationName, final String locationContainer) {
        mLocationId = locationId;
        mLocationName = locationName;
        mLocationContainer = locationContainer;
    }
    
    public String getLocationId() {
        return mLocationId;
    }
    
    public String getLocationName() {
        return mLocationName;
    }
    
    public String getLocationContainer() {
        return mLocationContainer;
    }
            
    /**
     * @return Location object containing truncated data from NearbyLocation
     */
    public Location getAsLocation() {
        // Passes null as the second Location argument, so the result carries only the id, name and
        // container held here.
        return new Location(mLocationId, null, mLocationName, mLocationContainer);
    }
        
    @Override
    public String toString() {
        return "NearbyLocation(" + "mLocationId=" + mLocationId + " mLocationName=" + mLocationName + " mLocationContainer=" + mLocationContainer + ")";
    }
}
