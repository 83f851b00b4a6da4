/*
 * Folds incoming values into a WeatherViewModel's shared uiState. The branch number chosen at
 * construction decides how h reads its value: branch 0 takes a FlagsEvent, 1 a list of
 * LocationItem, 2 a StatusInfo and any other an AppConfig. Every branch updates the state the same
 * way: it reads the current WeatherUiState, builds a copy with copyWith, and retries while l
 * rejects the pair. The last argument to copyWith is a bit mask whose cleared bits line up with
 * the arguments that carry new values here. Each branch returns Unit.
 */
package unnamed;

import bbc.mobile.weather.R;
import bbc.mobile.weather.core.domain.model.LocationType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class LocationStateUpdater implements kq3 {
    public final int branch;
    public final WeatherViewModel viewModel;

    public LocationStateUpdater(WeatherViewModel weatherViewModel, int n) {
        this.branch = n;
        this.viewModel = weatherViewModel;
    }

    @Override
    public final Object h(Object obj, az1 continuation) {
        int n = this.branch;
        WeatherViewModel weatherViewModel = this.viewModel;
        switch (n) {
            // Mask 253 has only bit 1 clear, matching the kill-switch flag, which is the one value
            // taken from appConfig.
            default: {
                AppConfig appConfig = (AppConfig)obj;
                rn9 mutableStateFlow = weatherViewModel.uiState;
                Object value;
                // Re-reads and retries while l returns false, so each attempt is built on the
                // value just read rather than on a stale copy.
                do {
                    value = mutableStateFlow.getValue();
                } while (!mutableStateFlow.l(value,
                            WeatherUiState.copyWith((WeatherUiState)value,
                                null,
                                appConfig.killSwitches.active,
                                false,
                                false,
                                false,
                                false,
                                null,
                                null,
                                253)));
                return Unit.INSTANCE;
            }
            // Mask 254 clears only bit 0, the statusInfo slot.
            case 2: {
                StatusInfo statusInfo = (StatusInfo)obj;
                rn9 mutableStateFlow = weatherViewModel.uiState;
                Object value;
                do {
                    value = mutableStateFlow.getValue();
                } while (!mutableStateFlow.l(value,
                            WeatherUiState.copyWith((WeatherUiState)value,
                                statusInfo,
                                false,
                                false,
                                false,
                                false,
                                false,
                                null,
                                null,
                                254)));
                return Unit.INSTANCE;
            }
            case 1: {
                // The list is iterated twice, once per location type, so it must be re-iterable;
                // items of any other type land in neither group.
                Iterable iterable = (List)obj;
                rn9 mutableStateFlow = weatherViewModel.uiState;
                ArrayList currentItems = new ArrayList<>();
                for (Object item : iterable) {
                    if (((LocationItem)item).location.locationType != LocationType.CURRENT) continue;
                    currentItems.add(item);
                }
                // Current locations are written first, in their own state update, before the
                // favourites.
                ArrayList currentLocations = WeatherViewModel.toLocationDataList(currentItems);
                // With no current location, the list becomes a single placeholder entry: every
                // field at LocationData's default, so it reads as loading.
                if (currentLocations.isEmpty()) {
                    List placeholder = kotlin.collections.a.c(
                            new LocationData("", "--", "--", "--", LocationType.FAVOURITE, true, false,
                                    R.drawable.weathertype_notifications_99, R.drawable.amb_sunny_d));
                    Object value;
                    do {
                        value = mutableStateFlow.getValue();
                    } while (!mutableStateFlow.l(value, WeatherUiState.copyWith((WeatherUiState)value, null, false, false, false, false, false, placeholder, null, 191)));
                } else {
                    ArrayList updated = new ArrayList<>(oi1.p(currentLocations, 10));
                    // Copies each location with the loading flag cleared
                    for (LocationData data : (ArrayList<LocationData>)currentLocations) {
                        String locationId = data.locationId;
                        String name;
                        // The mask 0x1df is a constant with bits 0x2, 0x10 and 0x100 set and 0x20
                        // clear. So name, type and ambience always come from data, and isLoading
                        // is always false.
                        if ((0x1df & 2) != 0) {
                            name = data.name;
                        } else {
                            name = "General Roberto Fierro Villalobos International Airport";
                        }
                        String container = data.container;
                        String tempString = data.tempString;
                        LocationType type;
                        if ((0x1df & 0x10) != 0) {
                            type = data.type;
                        } else {
                            type = null;
                        }
                        boolean isLoading = (0x1df & 0x20) != 0 ? data.isLoading : false;
                        boolean isError = data.isError;
                        int ambienceResId = 0;
                        int iconResId = data.iconResId;
                        if ((0x1df & 0x100) != 0) {
                            ambienceResId = data.ambienceResId;
                        }
                        updated.add(
                                new LocationData(locationId, name, container, tempString, type, isLoading, isError, iconResId, ambienceResId));
                    }
                    // Mask 191 clears only bit 6, the slot for the rebuilt current-location list,
                    // and leaves favourites as they are.
                    Object value;
                    do {
                        value = mutableStateFlow.getValue();
                    } while (!mutableStateFlow.l(value, WeatherUiState.copyWith((WeatherUiState)value, null, false, false, false, false, false, updated, null, 191)));
                }
                ArrayList favouriteItems = new ArrayList<>();
                for (Object item : iterable) {
                    if (((LocationItem)item).location.locationType != LocationType.FAVOURITE) continue;
                    favouriteItems.add(item);
                }
                // Written even when empty; mask 127 clears only bit 7, the favourites slot.
                ArrayList favourites = WeatherViewModel.toLocationDataList(favouriteItems);
                Object value;
                do {
                    value = mutableStateFlow.getValue();
                } while (!mutableStateFlow.l(value, WeatherUiState.copyWith((WeatherUiState)value, null, false, false, false, false, false, null, favourites, 127)));
                return Unit.INSTANCE;
            }
            case 0: {
                // Mask 195 clears bits 2 to 5, the four flags taken from the event; the second of
                // them is the inverse of hidden.
                FlagsEvent flagsEvent = (FlagsEvent)obj;
                rn9 mutableStateFlow = weatherViewModel.uiState;
                Object value;
                do {
                    value = mutableStateFlow.getValue();
                } while (!mutableStateFlow.l(value,
                            WeatherUiState.copyWith((WeatherUiState)value,
                                null,
                                false,
                                flagsEvent.enabled,
                                !flagsEvent.hidden,
                                flagsEvent.visible,
                                flagsEvent.available,
                                null,
                                null,
                                195)));
                return Unit.INSTANCE;
            }
        }
    }
}
