package bbc.mobile.weather.datamodel;

import java.io.Serializable;

/**
 * Data model for the Nearby and Override Location object. An override location is one of the
 * nearby locations, selected by its index in the nearby locations set.
 */
public class LocationOverride implements Serializable {
  
  private static final String TAG = "NearbyLocation";
  private static final long serialVersionUID = 1L;

  private String mLocationId; // The location id that this object refers to
  /**
   * Index 0 means no override, as hasOverride shows, so the first nearby entry can never count as
   * an override.
   */
  private int mOverrideLocationIndex; // The index of the override location as found in the mNearbyLocations array
  private NearbyLocation[] mNearbyLocations;

  public LocationOverride(String locationId, NearbyLocation[] nearbyLocations) {
    mOverrideLocationIndex = 0;
    mLocationId = locationId;
    mNearbyLocations = nearbyLocations;
  }

  public boolean hasOverride() {
    return (mOverrideLocationIndex > 0);
  }

  public int getOverrideLocationIndex() {
    return mOverrideLocationIndex;
  }

  /**
   * With no override this returns entry 0. A null array or an out-of-range index throws.
   */
  public Location getOverrideLocation() {
    return mNearbyLocations[mOverrideLocationIndex].getAsLocation();
  }
  
  public NearbyLocation[] getNearbyLocations() {
    return mNearbyLocations;
  }
  
  public void setNearbyLocations(NearbyLocation[] nearbyLocations) {
    if (mOverrideLocationIndex > 0) {
      // See if we can find the location ID in the new list of nearbyLocations
      if (nearbyLocations != null && nearbyLocations.length >= 2) {
        // This reads from the old array, so it must run before the assignment at the end replaces
        // it.
        NearbyLocation overrideLocation = mNearbyLocations[mOverrideLocationIndex];
        String overrideLocationId = overrideLocation.getLocationId();
        boolean foundOverrideLocationId = false;
        for (int i = 0; i < nearbyLocations.length; i++) {
          NearbyLocation nearbyLocation = nearbyLocations[i];
          // If the id is found at index 0, hasOverride returns false afterwards.
          if (nearbyLocation.getLocationId().equals(overrideLocationId)) {
            mOverrideLocationIndex = i;
            foundOverrideLocationId = true;
            break;
          }
        }
        // If the id is not found, the last slot of the passed array is overwritten, which changes
        // the caller's array. Requiring at least 2 entries keeps this index at 1 or more, so the
        // override survives.
        if (!foundOverrideLocationId) {
          // Put the NearbyLocation object at the end of the new array
          mOverrideLocationIndex = nearbyLocations.length - 1;
          nearbyLocations[mOverrideLocationIndex] = overrideLocation;
        }
      } else {
        // The new list cannot hold an override, so clear it
        mOverrideLocationIndex = 0;
      }
    }
    
    // In any case, update the list of nearby locations to be the new list
    mNearbyLocations = nearbyLocations;
  }
  
  /**
   * Sets the index of the override location.
   * @return true if the index has been changed, false otherwise
   */
  public boolean setOverrideLocationIndex(int overrideLocationIndex) {
    // Returns true only when the new value differs from the stored one.
    boolean indexHasChanged = false;
    if (mOverrideLocationIndex != overrideLocationIndex) {
      mOverrideLocationIndex = overrideLocationIndex;
      indexHasChanged = true;
    }
    return indexHasChanged;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("OverrideLocation(");
    sb.append("mLocationId=").append(mLocationId);
    sb.append(" mNearbyLocations=").append((mNearbyLocations != null) ? mNearbyLocations.length : "null");
    sb.append(")");
    return sb.toString();
  }

}
